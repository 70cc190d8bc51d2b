/*
 * Collects meeting sign-up details for a main attendee plus optional proxy attendees, verifies the
 * main mobile number with a texted code, and submits the registration. initViews reads the meeting
 * data from the Intent, builds the field list in AddData, and draws the main form in
 * initMeetingDetil. Each proxy tap adds another block via initMeetingMore. The submit button
 * checks every visible block, then JoinMeeting sends the request, and reply packets pass through
 * OnC2SReceivedPacket to FetchMeetingTicket, which stores the ticket and opens its detail screen.
 * OnSendCode, CallSendCode and UpdateUITask send the code and run the countdown, while SmsObserver
 * fills the code in from incoming SMS. All of them find input fields by numeric view ids built
 * from a block number and a field index.
 */
package cn.calmelio.activity.homePage.meeting;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.activity.mine.mymeeting.MeetingTicketDetailActivity;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.listener.ResultArrayCallBackNew;
import cn.calmelio.model.ImsMeetingTicket;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.cmdpacket.CmdPacket;
import cn.calmelio.viewModel.UtilModel;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import retrofit2.Call;

public class MeetingSignUpActivity extends BaseActivity {

    private TextView m_textSellTime;
    private Button m_btnEnter;
    private MyApplication m_application;
    private ImsMeetingTicket m_ImsMeetingTicket;
    private LinearLayout m_layoutOther;
    /**
     * Number of fields per attendee, taken from m_dataList; every attendee block holds exactly
     * this many EditTexts, with ids derived from it.
     */
    private int m_nCount;
    private long m_ulMeetingID;
    private String m_szMeetingName;
    private String m_szTicketPrice;
    /**
     * JSON object text from the Intent whose keys are extra field titles and whose values are
     * required flags; AddData calls isEmpty on it, so the extra must be present.
     */
    private String m_szTicketSetting;
    private long m_ulTicketOverTime;
    /**
     * Quota and current head count; adding a proxy block increments m_ulPeople and cancelling one
     * decrements it.
     */
    private long m_ulQuota;
    private long m_ulPeople;
    private TextView m_textTicketPrice;
    /**
     * Entries of the form "title,flag", where flag "y" marks a required field; indexes 0, 1 and 2
     * are always name, mobile and email, and other methods check them by position.
     */
    private List<String> m_dataList;
    private TextView m_textMeetingName;
    /**
     * Pending SOAP send of the verification code, polled by the waiter thread started in
     * OnSendCode.
     */
    private FutureTask<Object> m_futureTask;

    /**
     * SOAP endpoint, namespace and method name; CallSendCode uses namespace plus method name as
     * the SOAP action.
     */
    private final String SERVICE_URL = "http://sms.example/SendMsg/SendMsgWebService.asmx";
    private final String SERVICE_NS = "http://tempuri.org/";
    private final String SEND_CODE = "Send";

    /**
     * SMS content provider URI, both observed for changes and queried for the newest message body.
     */
    private Uri SMS_INBOX = Uri.parse("content://sms/");

    private EditText m_editCode;
    private TextView m_textSendCode;

    /**
     * Proxy blocks ever added, cancelled ones included; it is also the view id of the newest block
     * and is capped at 100.
     */
    private int m_nClickAddCount = 0;
    /**
     * Proxy blocks currently shown; its parity picks the background of the next block so colours
     * alternate.
     */
    private int m_nInsteadSignUpCount = 0;
    /**
     * Main ticket id sent with the registration; stays 0 unless the Intent supplies a non-zero
     * value.
     */
    private long m_ulMajorTicketID = 0;

    /**
     * Number the code was last sent to, the generated code compared with the typed one, and a copy
     * of the number used to detect a change after sending.
     */
    private String m_szMobile = "";
    private String m_szCode = "";
    private String m_szMobileTemp = "";
    /**
     * When the Intent carries "mark", prefilling, the verification row and the code and
     * mobile-change checks are all skipped.
     */
    private String m_szMark;
    //短信接收广播
    public final static String SMS_RECEIVED_ACTION = "android.provider.Telephony.SMS_RECEIVED";
    private SmsObserver m_receiver;


    @Override
    public int getMainLayout() {
        return R.layout.activity_meeting_sign_up;
    }

    @Override
    protected void initVariables() {
        m_application = (MyApplication) getApplication();
        m_ImsMeetingTicket = new ImsMeetingTicket();
        m_dataList = new ArrayList<String>();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        m_btnEnter = getViewById(R.id.button_enter);
        m_textMeetingName = getViewById(R.id.text_meeting_name);
        m_textTicketPrice = getViewById(R.id.text_ticket_price);
        m_textSellTime = getViewById(R.id.text_sell_time);
        m_layoutOther = getViewById(R.id.layout_other);

        m_textTitle.setText("报名信息");

        m_textRight1.setVisibility(View.VISIBLE);
        m_textRight1.setText("代报名");

        // Missing long extras default to 0; meeting_name must be present because toString is
        // called on it below.
        m_ulMeetingID = getIntent().getLongExtra("meetingid", 0);
        m_szMeetingName = getIntent().getStringExtra("meeting_name");
        m_ulQuota = getIntent().getLongExtra("quota", 0);
        m_ulPeople = getIntent().getLongExtra("people", 0);
        m_szTicketPrice = getIntent().getStringExtra("ticket_price");
        m_ulTicketOverTime = getIntent().getLongExtra("ticket_overtime", 0);
        m_szTicketSetting = getIntent().getStringExtra("ticket_setting");
        m_szMark = getIntent().getStringExtra("mark");

        if (getIntent().getLongExtra("ticket_majorticketid", 0) != 0)
            m_ulMajorTicketID = getIntent().getLongExtra("ticket_majorticketid", 0);

        // Must run before m_nCount is set and before initMeetingDetil, which loops over this list.
        m_dataList = AddData();

        m_textMeetingName.setText(m_szMeetingName.toString());
        // Null, empty or "0" shows the free label; otherwise the price gets a yuan suffix, e.g.
        // "25" becomes "25元".
        if (m_szTicketPrice == null || m_szTicketPrice.equals("") || m_szTicketPrice.equals("0"))
            m_textTicketPrice.setText("免费");
        else
            m_textTicketPrice.setText(m_szTicketPrice + "元");

        m_textSellTime.setText(CMTool.getAllTime(m_ulTicketOverTime));

        // Fixes the field count for the main block and for every proxy block added later.
        m_nCount = m_dataList.size();

        initMeetingDetil();

        /// 代报名
        m_textRight1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After 100 additions (ids 1 to 100) further taps only show a message.
                if ((m_nClickAddCount) > 99)
                    toast("待报名已经点击100次，无法继续添加");
                else {
                    // The count is incremented before the comparison, so a block is added only
                    // while the new count stays below quota: quota 10 and people 8 gives 9 < 10
                    // and adds; people 9 gives 10 and is refused.
                    m_ulPeople++;
                    if (m_ulQuota > m_ulPeople) {
                        ++m_nClickAddCount;
                        ++m_nInsteadSignUpCount;
                        initMeetingMore();
                    } else {
                        toast("报名人数已到上限，不能继续添加");
                    }
                }
            }
        });

        //点击报名
        m_btnEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled while checking and sending; each early return below re-enables it, as
                // do both JoinMeeting callbacks.
                m_btnEnter.setEnabled(false);
                LinearLayout linearLayout = null;
                // m 为参会者的显示序号，已取消的代报名不计入
                for (int count = 1, m = 1; count <= m_nClickAddCount + 1; count++, m++) {
                    linearLayout = null;
                    if (count > 1)
                        linearLayout = m_layoutOther.findViewById(count - 1);
                    if (count == 1 || (linearLayout != null && linearLayout.getVisibility() != View.GONE)) {
                        for (int i = 0; i < m_nCount; i++) {
                            String[] szCondition = null;
                            String szTitle = "";
                            String str = m_dataList.get(i);
                            szCondition = str.split(",");
                            szTitle = szCondition[0];
                            // Matches both id schemes: main fields are 1000+i, and proxy layout n
                            // uses (n+1)*1000+i; e.g. count 3, i 1 gives 3001, the mobile of
                            // layout 2.
                            int nID = count * 1000 + i;
                            EditText editText = m_layoutOther.findViewById(nID);
                            // Empty required fields are rejected by the flag from m_dataList;
                            // optional ones pass when blank.
                            if (szCondition[1].equals("y") && editText.getText().toString().trim().equals("")) {
                                toast("第" + m + "个参会者的" + szTitle + "信息不能为空，请填写");
                                m_btnEnter.setEnabled(true);
                                return;
                            }
                            //检查号码是否正确
                            if (i == 1 && !CMTool.getIsMobile(editText.getText().toString().trim())) {
                                toast("第" + m + "个参会者的手机号有误，请填写正确的手机号！");
                                m_btnEnter.setEnabled(true);
                                return;
                            }
                            //检查验证码是否正确
                            if (m_szMark == null && m_editCode != null && (m_editCode.getText().toString().equals("") || !m_szCode.equals(m_editCode.getText().toString()))) {
                                toast("请填写正确的验证码");
                                m_btnEnter.setEnabled(true);
                                return;
                            }

                            //验证码获取之后，手机号更改
                            if (count == 1 && i == 1 && m_szMark == null && !editText.getText().toString().trim().equals(m_szMobileTemp)) {
                                toast("手机号改变，请重新填写手机号和验证码");
                                m_btnEnter.setEnabled(true);
                                return;
                            }

                            if (i == 2 && !CMTool.getIsEmail(editText.getText().toString().trim())) {
                                toast("第" + m + "个参会者的邮箱格式有误，请填写正确的邮箱！");
                                m_btnEnter.setEnabled(true);
                                return;
                            }

                            // Rejects numbers the locally held ticket data already lists for this
                            // meeting.
                            if (i == 1 && m_application.m_IMCImpl.GetMeetingTicketMobile(m_ulMeetingID, editText.getText().toString().trim())) {
                                toast("第" + m + "个参会者的手机号码已经报名或提交审核，请填写其他手机号报名！");
                                m_btnEnter.setEnabled(true);
                                return;
                            }
                        }
                    } else {
                        m--;
                    }
                }

                // Only the main block (ids from 1000) is gathered for the request; fields from
                // index 3 on become a JSON object keyed by field title.
                JSONObject jsonObject = new JSONObject();
                for (int j = 3; j < m_nCount; j++) {
                    String szTitle = "";
                    String str = m_dataList.get(j);
                    szTitle = str.split(",")[0];
                    EditText editText = m_layoutOther.findViewById(1000 + j);
                    try {
                        jsonObject.put(szTitle, editText.getText().toString().trim());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                EditText editName = m_layoutOther.findViewById(1000);
                EditText editMoblie = m_layoutOther.findViewById(1001);
                EditText editEmail = m_layoutOther.findViewById(1002);
                String szName = editName.getText().toString().trim();
                String szMoblie = editMoblie.getText().toString().trim();
                String szEmail = editEmail.getText().toString().trim();
                String szOther = jsonObject.toString();
                JoinMeeting(szName, szMoblie, szEmail, szOther, m_ulMeetingID, m_ulMajorTicketID);
            }
        });
        // Registered here and unregistered in onDestroy, so the observer lives as long as the
        // activity.
        m_receiver = new SmsObserver(this, smsHandler);
        // 注册短信变化监听
        getContentResolver().registerContentObserver(SMS_INBOX, true, m_receiver);
    }

    /**
     * Created on the main thread, so the observer's onChange runs there and may touch the code
     * field.
     */
    public Handler smsHandler = new Handler() {

    };

    @Override
    protected void loadData() {
        updateSuccessView();
    }

    @Override
    protected void onDestroy() {
        // Null only if initViews never reached registration.
        if (m_receiver != null) {
            getContentResolver().unregisterContentObserver(m_receiver);
        }
        super.onDestroy();
    }

    /**
     * 加入会议
     *
     * @param szRealName      真实姓名
     * @param szMobile        手机
     * @param szE_mail        邮箱
     * @param szMark          其他
     * @param ulMeetingID     会议ID
     * @param ulMajorTicketID 主票ID
     */
    private void JoinMeeting(String szRealName, String szMobile, String szE_mail, String szMark, long ulMeetingID, long ulMajorTicketID) {
        // An empty session id is sent when nobody is logged in.
        String szSSID = "";
        if (m_application.IsLogin())
            szSSID = m_application.m_szSessionId;
        Call<Object> call = UtilHttpRequest.getIMeetingResource().JoinMeeting(szSSID, szRealName, szMobile, szE_mail, szMark, ulMeetingID, ulMajorTicketID);
        // On success each array element is a packet string, parsed into a CmdPacket and
        // dispatched.
        UtilModel.FetchList(this, call, new ResultArrayCallBackNew() {
            @Override
            public void onSuccess(ArrayList jsonArray) {
                m_btnEnter.setEnabled(true);
                //会议解析
                for (int i = 0; i < jsonArray.size(); i++) {
                    String str = (String) jsonArray.get(i);
                    CmdPacket cmd = new CmdPacket();
                    cmd.SetString(str);
                    OnC2SReceivedPacket(cmd);
                }
            }

            @Override
            public void onFailure(String str) {
                m_btnEnter.setEnabled(true);
                // A null failure message shows no toast; the two known server texts get specific
                // messages.
                if (str != null) {
                    if (str.equals("Already Join")) {
                        toast("该手机号已报名！");
                    } else if (str.equals("Time Out")) {
                        toast("会议报名已截止！");
                    } else {
                        toast("报名失败，请稍后重试！");
                    }
                }
            }
        });
    }

    /**
     * 报名通讯包解析
     */
    public void OnC2SReceivedPacket(CmdPacket InCmdPacket) {
        // Only the XNS_IM namespace with FETCH_MEETING_TICKET is acted on; other packets are
        // ignored.
        String szXNS = InCmdPacket.GetXns();
        String szCmd = InCmdPacket.GetCmd();
        if (szXNS.equals("XNS_IM")) {
            if (szCmd.equals("FETCH_MEETING_TICKET")) {
                FetchMeetingTicket(InCmdPacket);
            }
        }
    }

    /**
     * 报名通讯
     */
    private void FetchMeetingTicket(CmdPacket inCmdPacket) {
        // Fills the activity's single ticket object, adds it to the application's store, marks its
        // meeting changed and posts it on EventBus so other screens refresh.
        m_application.m_IMCImpl.PopCmdPacketToImsMeetingTicket(inCmdPacket, m_ImsMeetingTicket);
        m_application.m_IMCImpl.AddMeetingTicket(m_ImsMeetingTicket);
        m_ImsMeetingTicket.m_imsMeeting.m_bIsChange = true;
        EventBus.getDefault().post(m_ImsMeetingTicket.m_imsMeeting);

        // Opens the new ticket's detail and finishes this screen, so back does not return to the
        // filled form.
        Intent intent = new Intent(MeetingSignUpActivity.this, MeetingTicketDetailActivity.class);
        intent.putExtra("meetingticketid", m_ImsMeetingTicket.m_ulTicketID);
        intent.putExtra("issignup", true);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    /**
     * 添加参会者信息
     */
    private List<String> AddData() {
        // The three fixed fields are always required and always first, which the index checks
        // elsewhere rely on.
        List<String> list = new ArrayList<>();

        list.add("姓名,y");
        list.add("手机,y");
        list.add("邮箱,y");

        // Each key becomes a field title and its value is kept verbatim as the flag, so any value
        // other than "y" yields an optional field; on a parse error the entries added so far are
        // kept.
        if (!m_szTicketSetting.isEmpty()) {
            JSONObject jsonObject = null;
            String szTicketSetting = m_szTicketSetting;
            try {
                jsonObject = new JSONObject(szTicketSetting);
                Iterator<String> iterator = jsonObject.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    String value = jsonObject.getString(key);
                    list.add(key + "," + value);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * For each field, adds a title row and then an EditText with id 1000+i to m_layoutOther; the
     * verification row is added right after the mobile field.
     */
    private void initMeetingDetil() {
        for (int i = 0; i < m_nCount; i++) {
            View viewOther = LayoutInflater.from(getApplication())
                    .inflate(R.layout.view_meeting_sign_up, null);
            TextView textTitle = viewOther.findViewById(R.id.text_title);
            TextView textGrade = viewOther.findViewById(R.id.text_grade);
            View viewLine = viewOther.findViewById(R.id.view_line);

            // The first row has no divider above it.
            if (i == 0)
                viewLine.setVisibility(View.GONE);
            else
                viewLine.setVisibility(View.VISIBLE);

            String szTitle = "";
            String[] szCondition = null;
            String str = m_dataList.get(i);
            szCondition = str.split(",");
            szTitle = szCondition[0];

            textTitle.setText(szTitle);
            if (szCondition[1].equals("y"))
                textGrade.setText("（必填）");
            else
                textGrade.setText("（选填）");

            m_layoutOther.addView(viewOther);

            EditText editText = new EditText(this);
            editText.setId(1000 + i);
            editText.setTextSize(14f);
            editText.setBackgroundResource(R.color.white);
            editText.setLayoutParams(new WindowManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            editText.setPadding(CMTool.dip2px(12f), 0, 0, 0);

            // Name, valid mobile and email are prefilled from the local user only when no mark was
            // passed.
            if (i == 0 && m_szMark == null) {
                editText.setText(m_application.GetLocalUserInfo().m_szRealName);
            }
            if (i == 1) {
                editText.setInputType(InputType.TYPE_CLASS_PHONE);
                if (m_szMark == null && CMTool.getIsMobile(m_application.GetLocalUserInfo().m_szMobile)) {
                    editText.setText(m_application.GetLocalUserInfo().m_szMobile);
                }
            }
            if (i == 2) {
                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                if (m_szMark == null) {
                    editText.setText(m_application.GetLocalUserInfo().m_szEmail);
                }
            }
            if (szTitle.equals("手机"))
                editText.setHint("请填写手机号");
            else
                editText.setHint("请填写" + szTitle);
            m_layoutOther.addView(editText);

            // The code row exists only for the main block and only without a mark; m_editCode and
            // m_textSendCode stay null otherwise.
            if (i == 1 && m_szMark == null) {
                View viewVerify = LayoutInflater.from(getApplication())
                        .inflate(R.layout.view_meeting_moblie_verify, null);

                m_editCode = viewVerify.findViewById(R.id.edit_code);
                m_textSendCode = viewVerify.findViewById(R.id.text_sendcode);

                m_textSendCode.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (!CMTool.CheckNetwork(MeetingSignUpActivity.this)) {
                            toast("当前网络不可用，请检查网络设置");
                        } else
                            OnSendCode(SEND_CODE);
                    }
                });

                m_layoutOther.addView(viewVerify);
            }
        }
    }

    /**
     * Reads the main mobile (id 1001); an invalid or already-registered number stops here,
     * otherwise a code is made, sent on a worker thread, and a second thread waits for the result.
     */
    private void OnSendCode(String szSendCode) {
        EditText editText = m_layoutOther.findViewById(1001);
        m_szMobile = editText.getText().toString().trim();
        if (!(CMTool.getIsMobile(m_szMobile))) {
            toast("请填写正确的手机号");
        } else if (m_application.m_IMCImpl.GetMeetingTicketMobile(m_ulMeetingID, m_szMobile)) {
            toast("该参会者的手机号码已经报名或提交审核，请填写其他手机号报名！");
        } else {
            // Kept so submit can tell whether the number was edited after the code was sent.
            m_szMobileTemp = m_szMobile;
            //产生0000~9999随机验证码
            m_szCode = String.format("%04d", new SecureRandom().nextInt(10000));
            m_futureTask = new FutureTask<>(new CallSendCode(szSendCode));
            Thread s = new Thread(m_futureTask);
            s.start();
            // The send link stays disabled until the send fails or the countdown ends.
            m_textSendCode.setClickable(false);
            new Thread() {
                @Override
                public void run() {
                    // Spins until the SOAP task has finished, so get below does not block.
                    while (!m_futureTask.isDone()) {
                    }
                    try {
                        // Gives this thread a Looper so toasts and the delayed Handler can be used
                        // on it.
                        Looper.prepare();
                        String szRes = (String) m_futureTask.get();
                        boolean bIsInteger = false;
                        // Any response text containing "success" counts as sent; "0", returned
                        // when there is no response, counts as failure.
                        if (szRes.contains("success"))
                            bIsInteger = true;
                        if (bIsInteger) {
                            toast("验证码已发送至您的手机，请注意查收");
                            //开启线程，实时更新UI地更新
                            new UpdateUITask().execute();
                        } else {
                            toast("发送失败");
                            m_textSendCode.setClickable(true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        toast("发送失败");
                        m_textSendCode.setClickable(true);
                    } finally {
                        // The loop serves only the toasts above: it ends once a toast has shown and gone.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Looper.myLooper().quit();
                            }
                        }, 3500);
                        Looper.loop();
                    }
                }
            }.start();
        }
    }

    /**
     * Builds the message request from m_szMobile and m_szCode as they stand when call runs, sends
     * it as a SOAP 1.2 call, and returns the first property of the reply body as text.
     */
    private class CallSendCode implements Callable<Object> {
        String m_szSendCode = "";

        public CallSendCode(String szSendCode) {
            this.m_szSendCode = szSendCode;
        }

        @Override
        public Object call() throws Exception {
            String s = "0";
            HttpTransportSE ht = new HttpTransportSE(SERVICE_URL);
            ht.debug = true;
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER12);
            String jsonStr = "";
            try {
                JSONObject jsonObject = new JSONObject();
                // JSON payload passed as the single "jsonString" argument; the message content
                // embeds the generated code.
                jsonObject.put("UserType", 0);
                jsonObject.put("SendUserId", m_application.m_IMCImpl.GetLocalUserID());
                jsonObject.put("SendTime", "");
                jsonObject.put("ReceivePhoneNumber", m_szMobile);
                jsonObject.put("PlatForm", "Android");
                jsonObject.put("Content", "验证码：" + m_szCode + "【示例平台】");
                jsonStr = jsonObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The method name comes from the constructor argument, and the same name completes the
            // SOAP action below.
            SoapObject rpc = new SoapObject(SERVICE_NS, m_szSendCode);
            rpc.addProperty("jsonString", jsonStr);
            envelope.bodyOut = rpc;
            // Switches ksoap2 to .NET-style serialization for the service.
            envelope.dotNet = true;
            ht.call(SERVICE_NS + m_szSendCode, envelope);
            // With no response the default "0" is returned, which OnSendCode treats as failure.
            if (envelope.getResponse() != null) {
                SoapObject result = (SoapObject) envelope.bodyIn;
                s = result.getProperty(0).toString();
            }
            return s;
        }
    }

    /**
     * 获取短信中的验证码
     */
    public void getSmsFromPhone() {
        // Reads only the newest message from the last ten minutes; when it contains the sender's
        // marker text, the digits taken from it fill the code field.
        ContentResolver cr = getContentResolver();
        String[] projection = new String[]{"body"};
        // 10 * 60 * 1000 = 600000 ms, i.e. messages dated within the last ten minutes.
        String where = "date >  " + (System.currentTimeMillis() - 10 * 60 * 1000);
        Cursor cur = cr.query(SMS_INBOX, projection, where, null, "date desc");
        if (null == cur)
            return;
        // Sorted by date descending, so the first row is the most recent message.
        if (cur.moveToNext()) {
            String body = cur.getString(cur.getColumnIndex("body"));
            //这里我是要获取自己短信服务号码中的验证码~~
            if (body != null && body.contains("示例平台") && m_editCode != null) {
                String sms = CMTool.getNum(body);
                m_editCode.setText(sms);
            }
        }
    }

    //短信变化监听
    class SmsObserver extends ContentObserver {

        public SmsObserver(Context context, Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);

            getSmsFromPhone();
        }
    }

    /**
     * Counts down 60 seconds on a background thread, publishing 60, 59 … 1 once a second, then
     * re-enables the send link and restores its label.
     */
    private class UpdateUITask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            int nCount = 60;
            while (nCount != 0) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                publishProgress(String.valueOf(nCount));
                nCount--;
            }

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            m_textSendCode.setClickable(true);
            m_textSendCode.setText("点击获取");
            //重新绘制
            m_layoutOther.invalidate();
            super.onPostExecute(s);
        }

        @Override
        protected void onProgressUpdate(String... values) {
            m_textSendCode.setText(String.format("重新获取(%s)", values[0]));
            // Invalidates the layout when the label first shows a single digit, so the narrower
            // text is redrawn.
            if (values[0].equals("9"))
                m_layoutOther.invalidate();
            super.onProgressUpdate(values);
        }
    }

    /**
     * Adds one proxy block whose view id is the already-incremented m_nClickAddCount, so blocks
     * get ids 1, 2, 3 … in order of adding.
     */
    private void initMeetingMore() {
        LinearLayout layoutView = (LinearLayout) LayoutInflater.from(getApplication()).inflate(R.layout.view_meeting_sign_instead, null);
        layoutView.setId(m_nClickAddCount);
        // Odd visible counts get the grey background and even ones white; the tag records the
        // colour so cancelling can flip later blocks.
        if (m_nInsteadSignUpCount % 2 != 0) {
            layoutView.setBackgroundResource(R.color.background_color);
            layoutView.setTag(R.color.background_color);
        } else {
            layoutView.setBackgroundResource(R.color.white);
            layoutView.setTag(R.color.white);
        }

        View viewLine = LayoutInflater.from(getApplication()).inflate(R.layout.view_meeting_sign_up_line, null);
        layoutView.addView(viewLine);
        // Captured for the cancel listener: this block's id, and the first id after it to
        // recolour.
        final int nLocation = m_nClickAddCount;
        final int nStart = m_nClickAddCount + 1;
        for (int i = 0; i < m_nCount; i++) {
            View viewOther = LayoutInflater.from(getApplication()).inflate(R.layout.view_meeting_sign_up, null);
            TextView textTitle = viewOther.findViewById(R.id.text_title);
            TextView textGrade = viewOther.findViewById(R.id.text_grade);
            TextView textCancel = viewOther.findViewById(R.id.text_cancel);
            View viewLineMore = viewOther.findViewById(R.id.view_line);

            // Hides this block, lowers both counters and flips the background of each later
            // visible block; e.g. grey, white, grey with block 1 cancelled leaves block 2 grey and
            // block 3 white.
            textCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    m_nInsteadSignUpCount--;
                    m_ulPeople--;
                    m_layoutOther.findViewById(nLocation).setVisibility(View.GONE);
                    for (int j = nStart; j <= m_nClickAddCount; j++) {
                        if (m_layoutOther.findViewById(j).getVisibility() != View.GONE) {
                            if (Integer.parseInt(m_layoutOther.findViewById(j).getTag().toString()) == R.color.white) {
                                m_layoutOther.findViewById(j).setBackgroundResource(R.color.background_color);
                                m_layoutOther.findViewById(j).setTag(R.color.red);
                            } else {
                                m_layoutOther.findViewById(j).setBackgroundResource(R.color.white);
                                m_layoutOther.findViewById(j).setTag(R.color.white);
                            }
                        }
                    }
                }
            });

            // Only the first field row of a block shows the cancel link, and it has no divider.
            if (i == 0) {
                viewLineMore.setVisibility(View.GONE);
                textCancel.setVisibility(View.VISIBLE);
            } else {
                viewLineMore.setVisibility(View.VISIBLE);
                textCancel.setVisibility(View.GONE);
            }

            String str = m_dataList.get(i);
            String[] szCondition = str.split(",");
            String szTitle = szCondition[0];
            textTitle.setText(szTitle);
            if (szCondition[1].equals("y"))
                textGrade.setText("（必填）");
            else
                textGrade.setText("（选填）");

            layoutView.addView(viewOther);

            EditText editText = new EditText(this);
            // For layout 2, field 1 gets id 3001, the id the submit check builds as count 3 times
            // 1000 plus 1.
            editText.setId((nLocation + 1) * 1000 + i);
            editText.setTextSize(14f);
            editText.setBackgroundResource(R.color.transparent);
            if (i == 1)
                editText.setInputType(InputType.TYPE_CLASS_PHONE);
            if (i == 2)
                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            editText.setLayoutParams(new WindowManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            editText.setPadding(20, 10, 0, 0);
            editText.setHint("请填写" + szTitle);
            layoutView.addView(editText);
        }
        m_layoutOther.addView(layoutView);
    }
}
