/*
 * Lets the user write a comment on a news item, pre-filled as a reply when the launching intent
 * names a user. initVariables reads the intent extras, focuses the edit box and toggles the soft
 * keyboard. initViews wires the send button, whose listener rejects empty text with a toast.
 * OnC2SReceivedPacket closes the screen with result code 100 once a packet reports ret "ok".
 */
package cn.calmelio.activity.homePage;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.utils.cmdpacket.CmdPacket;

/**
 * 动态评论
 * 
 * */
public class NewsCommentActivity extends BaseActivity {

    /**
     * 编辑框
     * */
    private EditText m_textComment;
    /**
     * 发表按钮
     * */
    private Button m_btnSend;
    /**
     * 我的应用实例
     * */
    private MyApplication m_application;
    /**
     * 返回编号
     * */
    private static final int RESULT_NUMBER = 100;
    /**
     * web端的数据编号
     * */
    private long m_webNewsID;
    /**
     * 评论的用户名称
     * */
    private String m_szCommentUserName;
    /**
     * 评论的内容
     * */
    private String m_szCommentContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public int getMainLayout() {
        return R.layout.activity_news_comment;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        m_btnSend = (Button) findViewById(R.id.button_send);
        m_textComment = (EditText) findViewById(R.id.text_comment);
        setTitle("评论");
        m_btnSend.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Local variable, separate from the field of the same name; trimming makes
                // whitespace-only input count as empty.
                String m_szCommentContent = m_textComment.getText().toString().trim();
                if (m_szCommentContent == null || m_szCommentContent.equals("")) {
                    // 评论为空
                    toast("评论内容不能为空");

                }
            }
        });

    }

    @Override
    protected void initVariables() {
        m_application = (MyApplication) getApplication();
        // Runs in initVariables, before initViews, so m_textComment is bound here first.
        m_textComment = (EditText) findViewById(R.id.text_comment);
        m_textComment.setFocusable(true);
        // toggleSoftInput flips the keyboard state, so a keyboard hidden on entry is shown for the
        // focused box.
        InputMethodManager imm = (InputMethodManager) getSystemService(Service.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        Intent intent = getIntent();
        // Defaults to 0 when the intent carries no "web_newsid" extra.
        m_webNewsID = intent.getLongExtra("web_newsid", 0L);
        m_szCommentUserName = intent.getStringExtra("comment_username");
        m_szCommentContent = intent.getStringExtra("comment_content");
        // With no user to reply to only the hint is shown; otherwise the box is pre-filled with a
        // quote, e.g. comment_username "user1" and comment_content "nice" give "// @user1: nice".
        if (m_szCommentUserName == null || m_szCommentUserName.equals("")) {
            m_textComment.setHint("请文明发言，遵守互联网七条公约");
        } else {
            m_textComment.setText("// @" + m_szCommentUserName + ": " + m_szCommentContent);
        }

    }
    @Override
    protected void loadData() {

    }
    /**
     * 处理回包
     * */
    public void OnC2SReceivedPacket(final CmdPacket InCmdPacket) {
        // Only a reply whose ret attribute equals "ok" is handled; any other reply leaves the
        // screen open without a message.
        if (InCmdPacket.GetAttrib("ret").equals("ok")) {
            toast("评论发表成功");
            // Result code 100 tells the calling activity the comment was posted before finish
            // returns to it.
            setResult(RESULT_NUMBER);
            finish();
        }
    }


}
