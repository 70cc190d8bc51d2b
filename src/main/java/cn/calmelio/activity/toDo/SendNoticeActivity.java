/*
 * Builds a recipient list from the JSON member array passed in the "member" extra and sends a
 * system notice to those recipients. The parsed members fill a pipe-joined ID string, a
 * comma-joined name string and a count, with the local user placed first when present. The "me"
 * checkbox keeps these three values and its tag in step as the local user is added or removed. The
 * send button checks the title and content, sends to the ID string, updates the member JSON to
 * match the checkbox, and then closes this screen and the stored SelectMemberActivity instance.
 * initViews reads m_szMember, so initVariables must run before it.
 */
package cn.calmelio.activity.toDo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.utils.CMTool;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SendNoticeActivity extends BaseActivity {

    /**
     * Application object used to read the local user's ID and nickname and to reach the message
     * sender.
     */
    private MyApplication m_application;

    //发送
    private Button m_btnSend;
    private TextView m_textCount;

    //我
    private CheckBox m_cbSelect;

    //成员缩略
    private TextView m_textMember;

    //通知标题
    private EditText m_textNoticeTitle;

    //通知内容
    private EditText m_textNoticeContext;

    /**
     * JSON array text of members, each with "userid" and "username"; it is parsed at load and
     * rewritten after a send.
     */
    private String m_szMember = "";
    private String m_szUrl = "";

    private JSONArray m_jsonArray;
    /**
     * Recipient IDs joined by "|", for example "9|5"; this exact string is passed to SendSysMsg.
     */
    private String m_szMemberID = "";
    private String m_szMemberName = "";
    /**
     * Tracks the shown recipient count; it starts at the array length and the checkbox moves it by
     * one.
     */
    private int m_nMemberCount = 0;

    @Override
    public int getMainLayout() {
        return R.layout.activity_send_notice;
    }

    @Override
    protected void initVariables() {
        m_application = (MyApplication) getApplication();

        m_szMember = getIntent().getStringExtra("member");
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        m_btnSend = (Button) findViewById(R.id.button_send);
        m_textCount = (TextView) findViewById(R.id.text_count);
        m_cbSelect = (CheckBox) findViewById(R.id.cb_select);
        m_textMember = (TextView) findViewById(R.id.text_member);
        m_textNoticeTitle = (EditText) findViewById(R.id.text_notice_title);
        m_textNoticeContext = (EditText) findViewById(R.id.text_notice_context);

        //设置标题
        setTitle("发送通知");
        // The tag records whether the local user is in the recipient strings (1) or not (0); both
        // click handlers test the tag, not isChecked.
        m_cbSelect.setTag(0);

        //界面加载完后输入框取得焦点
        m_textNoticeContext.setFocusable(true);
        InputMethodManager imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.RESULT_UNCHANGED_SHOWN,
                InputMethodManager.HIDE_NOT_ALWAYS);

        try {
            m_jsonArray = new JSONArray(m_szMember);
            for (int i = 0; i < m_jsonArray.length(); i++) {
                JSONObject jsonObject = m_jsonArray.getJSONObject(i);
                // The local user is prepended with a bare "," while others get ", ", which is the
                // "name," form the checkbox handler later removes. Example: members A(5) then
                // me(9) give "9|5|" and "me,A, ", trimmed below to "9|5" and "me,A".
                if (jsonObject.getLong("userid") == m_application.GetLocalUserID()) {
                    m_cbSelect.setChecked(true);
                    m_cbSelect.setTag(1);

                    m_szMemberID = jsonObject.getLong("userid") + "|" + m_szMemberID;
                    m_szMemberName = jsonObject.getString("username") + "," + m_szMemberName;
                } else {
                    m_szMemberID += (jsonObject.getLong("userid") + "|");
                    m_szMemberName += (jsonObject.getString("username") + ", ");
                }
            }
            // This trims everything from the last separator onward, so "5|8|" becomes "5|8". An
            // empty member array leaves no "|", so the end index is clamped to 0 and the string
            // stays empty.
            m_szMemberID = m_szMemberID.substring(0, Math.max(0, m_szMemberID.lastIndexOf("|")));
            // The name string is cut at its last comma, which drops the trailing ", " (or "," when
            // the local user comes last).
            m_szMemberName = m_szMemberName.substring(0, Math.max(0, m_szMemberName.lastIndexOf(",")));
        } catch (JSONException e) {
            e.printStackTrace();
            // Returning here skips the count, the name text and every listener below, so the
            // checkbox and send button have no handlers after a parse failure.
            return;
        }

        // A title extra also brings the intro text and a link URL; the URL is forwarded with the
        // notice.
        if (getIntent().getStringExtra("msgtitle") != null) {
            m_textNoticeTitle.setText(getIntent().getStringExtra("msgtitle"));
            m_textNoticeContext.setText(getIntent().getStringExtra("msgintro"));
            m_szUrl = getIntent().getStringExtra("url");
        }

        m_nMemberCount = m_jsonArray.length();
        m_textCount.setText("您将发通知给" + m_jsonArray.length() + "位联系人");
        m_textMember.setText(m_szMemberName);

        //我
        m_cbSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The nickname comes from the local user info and must match the name text stored
                // in m_szMemberName for removal to work.
                final long ulUserID = m_application.GetLocalUserID();
                final String ulUserName = m_application.GetLocalUserInfo().m_szNickName;

                //判断“我”的状态
                if (m_cbSelect.getTag().equals(1)) {
                    // Removal matches the whole ID between separators, wherever it sits in the
                    // list.
                    String szIDs = ("|" + m_szMemberID + "|").replace(("|" + ulUserID + "|"), "|");
                    // Example: "9|5" with user 9 becomes "|5|" and then "5"; "9" alone becomes
                    // "|", whose length of 1 selects the empty string.
                    m_szMemberID = szIDs.length() > 1 ? szIDs.substring(1, szIDs.length() - 1) : "";
                    m_szMemberName = m_szMemberName.replace((ulUserName + ","), "");

                    m_nMemberCount--;
                    m_textCount.setText("您将发通知给" + m_nMemberCount + "位联系人");
                    m_textMember.setText(m_szMemberName);

                    m_cbSelect.setChecked(false);
                    m_cbSelect.setTag(0);
                } else {
                    // Re-adding prepends, so the local user is first again, the same order used at
                    // load.
                    m_szMemberID = ulUserID + "|" + m_szMemberID;
                    m_szMemberName = ulUserName + "," + m_szMemberName;

                    m_nMemberCount++;
                    m_textCount.setText("您将发通知给" + m_nMemberCount + "位联系人");
                    m_textMember.setText(m_szMemberName);

                    m_cbSelect.setChecked(true);
                    m_cbSelect.setTag(1);
                }
            }
        });

        //动态，EditText在ScrollView中
        m_textNoticeContext.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Once the content is longer than 127 characters, the parent is kept from taking
                // the touch until the finger lifts, so drags scroll the text field; returning
                // false still lets the EditText handle the event.
                if (m_textNoticeContext.getText().length() > 127) {
                    if (view.getId() == R.id.text_notice_context) {
                        view.getParent().requestDisallowInterceptTouchEvent(true);
                        switch (event.getAction() & MotionEvent.ACTION_MASK) {
                            case MotionEvent.ACTION_UP:
                                view.getParent().requestDisallowInterceptTouchEvent(false);
                                break;
                        }
                    }
                }
                return false;
            }
        });

        //发送
        m_btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //获取标题和内容
                String m_szTitle = m_textNoticeTitle.getText().toString().trim();
                String m_szContent = m_textNoticeContext.getText().toString().trim();

                //判断
                if (m_szTitle.equals("") || m_szContent.equals("")) {
                    toast("通知标题和内容不能为空");
                    return;
                }

                if (m_szMemberID != null) {
                    Long ulMsgTime = CMTool.getCurrentTime();
                    // The message time comes from CMTool, the type is the literal "msg", and
                    // recipients are the pipe-joined IDs.
                    m_application.m_IMCImpl.SendSysMsg(ulMsgTime, m_szTitle, m_szContent, m_szUrl, "msg", m_szMemberID);

                    //更新
                    long ulUserID = m_application.GetLocalUserID();
                    String ulUserName = m_application.GetLocalUserInfo().m_szNickName;
                    //判断“我”的状态
                    if (m_cbSelect.getTag().equals(1)) {
                        try {
                            JSONArray jsonArray = new JSONArray(m_szMember);
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("userid", ulUserID);
                            jsonObject.put("username", ulUserName);

                            if (!m_szMember.contains(jsonObject.toString())) {
                                jsonArray.put(jsonObject);
                                m_szMember = jsonArray.toString();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            JSONArray jsonArray = new JSONArray();
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("userid", ulUserID);
                            jsonObject.put("username", ulUserName);

                            // The text match decides whether to rebuild, and the rebuild keeps
                            // every member of the array parsed at load except those with the local
                            // user's ID.
                            if (m_szMember.contains(jsonObject.toString())) {
                                for (int i = 0; i < m_jsonArray.length(); i++) {
                                    if (m_jsonArray.getJSONObject(i).getLong("userid") != ulUserID) {
                                        jsonArray.put(m_jsonArray.getJSONObject(i));
                                    }
                                }

                                m_szMember = jsonArray.toString();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    AlertDialog.Builder builder = new AlertDialog.Builder(SendNoticeActivity.this);
                    builder.setMessage("您已成功发送通知");
                    //设置确定按钮，并给按钮设置一个点击侦听，注意这个OnClickListener使用的是DialogInterface类里的一个内部接口
                    builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The member selection screen held in a static field is finished and
                            // the field cleared before this activity finishes.
                            if (SelectMemberActivity.m_instance != null) {
                                SelectMemberActivity.m_instance.finish();
                                SelectMemberActivity.m_instance = null;
                            }
                            finish();
                            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                        }
                    });
                    //使用builder创建出对话框对象
                    builder.create();
                    //显示对话框
                    builder.show();
                }
            }
        });
    }

    @Override
    protected void loadData() {
        updateSuccessView();
    }
}
