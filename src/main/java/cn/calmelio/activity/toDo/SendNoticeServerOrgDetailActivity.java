/*
 * initVariables splits the model's data string into name and phone, and falls back to the sender
 * name when the name part is empty. initViews fills the text fields and wires two actions:
 * contact, which sends a user who is not logged in to the login page first, and dial. The dial row
 * is hidden when no phone was found.
 */
package cn.calmelio.activity.toDo;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.activity.login.LoginActvity;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.model.ToDoModel;
import cn.calmelio.utils.CMTool;

/**
 * 用户咨询详情: one consultation a user sent to a service organisation (a to-do of type 16), given
 * as the ToDoModel extra "model" (ToDoActivity, MyServerSendMsgListActivity). Its data holds the
 * sender's "name,phone" as SendNoticeServerOrgActivity posts them; the sender can be contacted or
 * called from here.
 */
public class SendNoticeServerOrgDetailActivity extends BaseActivity {

    private ToDoModel m_model;
    private String m_szName = "";
    private String m_szPhone = "";

    @Override
    public int getMainLayout() {
        return R.layout.activity_send_notice_server_org_detail;
    }

    @Override
    protected void initVariables() {
        // The extra is required; every later step reads m_model.
        m_model = getIntent().getParcelableExtra("model");
        String szData = m_model.m_szData == null ? "" : m_model.m_szData;
        // Only the first comma splits: "A,123,456" gives the name "A" and the phone "123,456".
        int nComma = szData.indexOf(',');
        // With no comma the whole string is the name and the phone stays empty; for example, "A"
        // gives name "A" and phone "".
        m_szName = nComma < 0 ? szData : szData.substring(0, nComma);
        m_szPhone = nComma < 0 ? "" : szData.substring(nComma + 1);
        // An empty name part, such as in ",123", is replaced by the sender name when the model has
        // one.
        if (m_szName.length() == 0 && m_model.m_szFromUserName != null)
            m_szName = m_model.m_szFromUserName;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitle("用户咨询");
        ((TextView) findViewById(R.id.text_notice_title)).setText(m_model.m_szTitle);
        ((TextView) findViewById(R.id.text_notice_context)).setText(m_model.m_szDetail);
        ((TextView) findViewById(R.id.text_name)).setText(m_szName);
        ((TextView) findViewById(R.id.text_phone)).setText(m_szPhone);
        ((TextView) findViewById(R.id.text_time)).setText(CMTool.getFormatedTime(m_model.m_ulTime));

        // 联系
        findViewById(R.id.layout_chat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login is checked at the moment of the click, not when the page opens.
                if (!((MyApplication) getApplication()).IsLogin())
                    jumpActivity(new Intent(SendNoticeServerOrgDetailActivity.this, LoginActvity.class));
                else
                    CMTool.jumpContact(SendNoticeServerOrgDetailActivity.this, m_model.m_ulFromId);
            }
        });
        // 电话
        findViewById(R.id.layout_phone).setVisibility(m_szPhone.length() > 0 ? View.VISIBLE : View.GONE);
        // Set even when the row is gone; a gone view takes no clicks, so dialing only happens with
        // a non-empty phone.
        findViewById(R.id.layout_phone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL opens the dialer with the number filled in and leaves placing the
                // call to the user.
                jumpActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + m_szPhone)));
            }
        });
    }

    @Override
    protected void loadData() {
        updateSuccessView();
    }
}
