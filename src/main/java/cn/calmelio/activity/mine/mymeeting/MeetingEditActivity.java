/*
 * Edits an existing meeting registration: standard name, mobile and email fields plus custom
 * fields defined by the meeting's ticket setting JSON (title mapped to a "y" required flag).
 * initVariables copies the cached ticket from m_IMCImpl, and initViews relies on those fields.
 * AddData turns the settings into "title,flag" rows and seeds m_hashMap with an empty answer per
 * index; AddOtherData then fills answers from the ticket's saved "other" JSON by position.
 * initMeetingDetil builds one editable row per field, and each row's watcher writes to m_hashMap.
 * On submit, the answers are validated and sent as JSON through ReJoinMeeting, and
 * FetchMeetingTicket updates the cache and returns the ticket to the caller.
 */
package cn.calmelio.activity.mine.mymeeting;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.listener.ResultArrayCallBackNew;
import cn.calmelio.model.ImsMeetingTicket;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.cmdpacket.CmdPacket;
import cn.calmelio.viewModel.UtilModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

public class MeetingEditActivity extends BaseActivity {

    /**
     * Each entry is "title,flag" from the ticket settings. Its list index is the key used in
     * m_hashMap and the row position in initMeetingDetil.
     */
    private List<String> m_dataList;
    /**
     * Saved answers as "title,value", in the order the saved JSON yields its keys.
     */
    private List<String> m_dataOtherList;
    /**
     * Field index to current answer, shared by AddData, AddOtherData, the row text watchers and
     * the submit handler.
     */
    private HashMap<Integer, String> m_hashMap;
    private Button m_btnEnter;
    private long m_ulMeetingTicketID;
    /**
     * Receives the decoded server reply. It differs by letter case from the next field, which
     * holds the cached ticket being edited.
     */
    private ImsMeetingTicket m_ImsMeetingTicket;
    private ImsMeetingTicket m_imsMeetingTicket;

    private TextView m_textMeetingName;
    private TextView m_textTicketPrice;
    private TextView m_textSellTime;
    private EditText m_editName;
    private EditText m_editMobile;
    private EditText m_editEmail;
    private LinearLayout m_layoutOther;


    private String m_szMeetingName;
    private String m_szTicketPrice;
    private String m_szTicketSetting;
    private String m_szTicketOther;
    private long m_ulTicketSellTime;
    private long m_ulMeetingID;


    private MyApplication m_application;

    @Override
    public int getMainLayout() {
        return R.layout.activity_meeting_edit;
    }

    @Override
    protected void initVariables() {
        m_application = (MyApplication) getApplication();
        m_ulMeetingTicketID = getIntent().getLongExtra("meetingticketid",0);
        m_ImsMeetingTicket = new ImsMeetingTicket();
        m_dataList = new ArrayList<>();
        m_dataOtherList = new ArrayList<>();
        m_hashMap = new HashMap<>();
        // Everything the screen shows and the custom fields it builds come from this cached ticket
        // and its meeting.
        m_imsMeetingTicket = m_application.m_IMCImpl.GetMeetingTicketInfo(m_ulMeetingTicketID);
        m_ulMeetingID = m_imsMeetingTicket.m_imsMeeting.m_ulMeetingID;
        m_szMeetingName = m_imsMeetingTicket.m_imsMeeting.m_szName;
        m_szTicketPrice = m_imsMeetingTicket.m_imsMeeting.m_szTicketPrice;
        m_ulTicketSellTime = m_imsMeetingTicket.m_imsMeeting.m_ulTicketOverTime;
        m_szTicketSetting = m_imsMeetingTicket.m_imsMeeting.m_szTicketSetting;
        m_szTicketOther = m_imsMeetingTicket.m_szOther;

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        m_btnEnter = (Button) findViewById(R.id.button_enter);
        m_textMeetingName = (TextView) findViewById(R.id.text_meeting_name);
        m_textTicketPrice = (TextView) findViewById(R.id.text_ticket_price);
        m_textSellTime = (TextView) findViewById(R.id.text_sell_time);
        m_editName = (EditText) findViewById(R.id.edit_name);
        m_editMobile = (EditText) findViewById(R.id.edit_mobile);
        m_editEmail = (EditText) findViewById(R.id.edit_email);
        m_layoutOther = (LinearLayout) findViewById(R.id.layout_other);


        setTitle("修改报名信息");
        m_textMeetingName.setText(m_szMeetingName);
        m_textTicketPrice.setText(m_szTicketPrice);
        m_textSellTime.setText(CMTool.getAllTime(m_ulTicketSellTime));
        m_editMobile.setInputType(InputType.TYPE_CLASS_PHONE); // 手机号数字
        m_editEmail.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);//邮箱

        m_editName.setText(m_imsMeetingTicket.m_szTicketName);
        m_editMobile.setText(m_imsMeetingTicket.m_szMobile);
        m_editEmail.setText(m_imsMeetingTicket.m_szEmail);
        // AddData must run first, because AddOtherData only fills indices below m_dataList.size(),
        // overwriting the empty answers AddData seeded.
        m_dataList = AddData();
        m_dataOtherList = AddOtherData();
        m_btnEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String szName = m_editName.getText().toString().trim();
                String szMoblie = m_editMobile.getText().toString().trim();
                String szEmail = m_editEmail.getText().toString().trim();

                if (szName.equals("")) {
                    toast("姓名不能为空，请填写");
                } else if (szMoblie.equals("")) {
                    toast("手机号不能为空，请填写");
                } else if (szEmail.equals("")) {
                    toast("邮箱不能为空，请填写");
                } else {
                    JSONObject jsonObject = new JSONObject();
                    m_hashMap.toString();
                    // Walks every custom-field answer. The first required field found empty stops
                    // the submit with a toast, and nothing is sent.
                    Iterator iter = m_hashMap.entrySet().iterator();
                    while (iter.hasNext()) {
                        Map.Entry entry = (Map.Entry) iter.next();
                        int key = (int) entry.getKey();
                        String val = entry.getValue().toString();
                        String str = m_dataList.get(key);
                        // For example, the setting entry "公司,y" gives the title 公司 and the flag
                        // "y".
                        String[] szCondition = str.split(",");
                        String szTitle = szCondition[0];
                        // Only an empty string counts as missing; custom answers are not trimmed,
                        // so whitespace passes.
                        if (szCondition[1].equals("y") && val.isEmpty()) {
                            toast(szTitle + "不能为空，请填写");
                            return;
                        }
                        try {
                            // The saved JSON is keyed by field title, the same shape AddOtherData
                            // reads back.
                            jsonObject.put(szTitle, val);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    String szOther = jsonObject.toString();

                    // Name, mobile and email are sent trimmed; custom fields go as one JSON
                    // string.
                    RejoinMeeting(m_ulMeetingTicketID,szName,szMoblie,szEmail,szOther,m_ulMeetingID);
                }
            }
        });
    }

    @Override
    protected void loadData() {
        updateSuccessView();
        initMeetingDetil();
    }


    private void RejoinMeeting(long ulMeetingTicketID,String szName,String szMobile,String szEmail,String szOther,long ulMeetingID) {
        // The request is tied to the current login through MyApplication.m_szSessionId.
        Call<Object> call = UtilHttpRequest.getIMeetingResource().ReJoinMeeting( MyApplication.m_szSessionId,szName,szMobile,szEmail,szOther,ulMeetingID, ulMeetingTicketID);
        UtilModel.FetchList(this, call, new ResultArrayCallBackNew() {
            @Override
            public void onSuccess(ArrayList jsonArray) {
                // Each returned string is decoded into a packet, and each packet goes through
                // FetchMeetingTicket, which sets the result and finishes the screen.
                for (int i=0;i<jsonArray.size();i++){
                    String strJson = (String) jsonArray.get(i);
                    CmdPacket cmdPacket = new CmdPacket();
                    cmdPacket.SetString(strJson);
                    FetchMeetingTicket(cmdPacket);
                }
            }

            @Override
            public void onFailure(String string) {
            }
        });
    }

    private List<String> AddData() {
        List<String> list = new ArrayList<>();
        // An empty setting string yields no custom fields and leaves m_hashMap empty. Malformed
        // JSON is only logged, and the list stays empty.
        if (!m_szTicketSetting.isEmpty()) {
            try {
                JSONObject jsonObject = new JSONObject(m_szTicketSetting);
                Iterator<String> iterator = jsonObject.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    String value = jsonObject.getString(key);
                    list.add(key + "," + value);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Every field starts with an empty answer, so later m_hashMap lookups by a valid index
            // are never null.
            for (int i = 0; i < list.size(); i++) {
                m_hashMap.put(i, "");
            }
        }
        return list;
    }

    private List<String> AddOtherData() {
        List<String> list = new ArrayList<>();
        // Saved answers are matched to fields by position, not by title. For example, with one
        // setting field and saved {"公司":"A","职位":"B"}, index 0 gets "A", and the list still holds
        // both entries.
        if (!m_szTicketOther.isEmpty()) {
            try {
                JSONObject jsonObject = new JSONObject(m_szTicketOther);
                Iterator<String> iterator = jsonObject.keys();
                int i = 0;
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    String value = jsonObject.getString(key);
                    list.add(key + "," + value);
                    // Extra saved answers beyond the defined fields are listed but never seeded
                    // into m_hashMap, so they are neither shown nor resubmitted.
                    if (i < m_dataList.size()) {
                        m_hashMap.put(i, value);
                    }
                    i++;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    private void initMeetingDetil() {

        int nOtherCount = m_dataList.size();
        for (int i = 0; i < nOtherCount; i++) {
            final int n = i;
            // Rows are inflated with the application context and no parent, then appended in field
            // order.
            View viewOther = LayoutInflater.from(getApplication()).inflate(R.layout.view_meeting_sign_up_other, null);
            TextView textTitle = (TextView) viewOther.findViewById(R.id.text_title);
            TextView textGrade = (TextView) viewOther.findViewById(R.id.text_grade);
            EditText editText = (EditText) viewOther.findViewById(R.id.edit_title);
            String[] szCondition = m_dataList.get(n).split(",");
            String szTitle = szCondition[0];
            textTitle.setText(szTitle);
            // The "y" flag marks a field as required (必填); any other value marks it optional (选填).
            if (szCondition[1].equals("y")) {
                textGrade.setText("（必填）");
            } else {
                textGrade.setText("（选填）");
            }
            // The field titled 手机 gets a dedicated phone-number hint; every other field is
            // prompted with its own title.
            if (szTitle.equals("手机")) {
                editText.setHint("请填写手机号");
            } else {
                editText.setHint("请填写" + szTitle);
            }
            // Fields beyond the saved answers are left empty. An empty saved value splits to
            // length 1 and is skipped.
            if(n < m_dataOtherList.size()){
                // Splitting on commas cuts a saved value at its first comma. For example, "A,B"
                // leaves "A" in szOther[1].
                String[] szOther = m_dataOtherList.get(n).split(",");
                if (szOther.length>1) {
                    String szContent = szOther[1];
                    if (!szContent.equals("")) {
                        editText.setText(szContent);
                    }
                }
            }
            // The watcher keeps m_hashMap in step with each edit, and the submit handler reads
            // from it.
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    m_hashMap.put(n, s.toString());
                }
            });
            // Setting the text from m_hashMap here restores the full saved value, such as "A,B",
            // which the comma split above truncated. Because the watcher is already attached, this
            // setText also writes the same value back.
            if (m_hashMap.get(n) != null) {
                editText.setText(m_hashMap.get(n));
            }
            m_layoutOther.addView(viewOther);
        }
    }

    private void FetchMeetingTicket(CmdPacket inCmdPacket) {
        // The reply packet is decoded into m_ImsMeetingTicket, and its ticket ID replaces the one
        // being edited.
        m_application.m_IMCImpl.PopCmdPacketToImsMeetingTicket(inCmdPacket, m_ImsMeetingTicket);
        m_ulMeetingTicketID = m_ImsMeetingTicket.m_ulTicketID;
        for (ImsMeetingTicket imsMeetingTicket : m_application.m_IMCImpl.GetMeetingTicket()) {
            if (imsMeetingTicket.m_ulTicketID == m_ulMeetingTicketID) {
                // The matching cached ticket is replaced and moved to the front of the list. The
                // break stops the for-each right after the list is changed, so its iterator is not
                // advanced again. If no ID matches, the cache is unchanged.
                m_application.m_IMCImpl.GetMeetingTicket().remove(imsMeetingTicket);
                m_application.m_IMCImpl.GetMeetingTicket().add(0,m_ImsMeetingTicket);
                break;
            }
        }
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // The caller receives the updated ticket as a Parcelable under "meetingticket", with
        // RESULT_OK.
        bundle.putParcelable("meetingticket", m_ImsMeetingTicket);
        intent.putExtras(bundle);
        setResult(RESULT_OK,intent);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        finish();
    }

}
