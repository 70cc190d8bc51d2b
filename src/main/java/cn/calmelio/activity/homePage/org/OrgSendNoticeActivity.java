/*
 * Composes a notice and sends it to the companies in the "list" extra, which the user can still
 * remove from the list. Adapter action 4 removes a recipient, and updateCount refreshes both the
 * count label and the list. Sendmsg checks the recipients, title and content, appends the url, and
 * joins each company's m_ulUserID into one comma-separated string. The screen closes only when the
 * server answers with ret "ok".
 */
package cn.calmelio.activity.homePage.org;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.adapter.OrgSendNoticeSelAdapter;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.interfaces.ICustomListener;
import cn.calmelio.listener.ResultStringCallBack;
import cn.calmelio.model.ImsCompany;
import cn.calmelio.utils.StringUtils;
import cn.calmelio.viewModel.UtilModel;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;

/**
 * 给企业发通知：extra "list"为收件企业（可删），"msgtitle"/"msgintro"预填标题和内容，"url"附在内容后；
 * "isPost"为false时只查看不发送。发送走v2/webservice/zwt/sendmsg，收件人为各企业的用户id，逗号分隔。
 */
public class OrgSendNoticeActivity extends BaseActivity {
    /**
     * Recipients, shared with the adapter; removals made here are what the adapter shows after
     * notifyDataSetChanged.
     */
    private ArrayList<ImsCompany> m_listSel;
    private String m_szUrl;
    private boolean m_bIsPost;
    private EditText m_editTitle, m_editContent;
    private TextView m_textCount;
    private OrgSendNoticeSelAdapter m_adapter;

    @Override
    public int getMainLayout() {
        return R.layout.activity_org_send_notice;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void initVariables() {
        m_listSel = (ArrayList<ImsCompany>) getIntent().getSerializableExtra("list");
        if (m_listSel == null)
            m_listSel = new ArrayList<ImsCompany>();
        m_szUrl = getIntent().getStringExtra("url");
        // Defaults to true, so the send button is shown unless the caller passes false.
        m_bIsPost = getIntent().getBooleanExtra("isPost", true);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitle("发送通知");
        m_editTitle = (EditText) findViewById(R.id.edit_title);
        m_editContent = (EditText) findViewById(R.id.edit_content);
        m_textCount = (TextView) findViewById(R.id.text_count);
        m_editTitle.setText(getIntent().getStringExtra("msgtitle"));
        m_editContent.setText(getIntent().getStringExtra("msgintro"));
        ListView listView = (ListView) findViewById(R.id.list_view);
        m_adapter = new OrgSendNoticeSelAdapter(this, m_listSel, R.layout.list_item_org_send_notice, new ICustomListener() {
            @Override
            public void onCustomListener(int action, Object item, int position) {
                // Action 4 removes that company; no other action is handled here.
                if (action == 4) {
                    m_listSel.remove(item);
                    updateCount();
                }
            }
        });
        listView.setAdapter(m_adapter);
        View send = findViewById(R.id.button_send);
        // With the button gone there is no path on this screen that calls Sendmsg.
        send.setVisibility(m_bIsPost ? View.VISIBLE : View.GONE);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Sendmsg();
            }
        });
        // Sets the initial count once the adapter exists; updateCount needs m_adapter to be
        // non-null.
        updateCount();
    }

    @Override
    protected void loadData() {
        updateSuccessView();
    }

    private void updateCount() {
        m_textCount.setText("收件企业：" + m_listSel.size() + "家");
        m_adapter.notifyDataSetChanged();
    }

    private void Sendmsg() {
        String szTitle = StringUtils.getEditText(m_editTitle);
        String szContent = StringUtils.getEditText(m_editContent);
        // Recipients are checked before the title and content, so an empty selection reports that
        // first.
        if (m_listSel.size() == 0) {
            toast("请选择企业");
            return;
        }
        if (StringUtils.isEmpty(szTitle) || StringUtils.isEmpty(szContent)) {
            toast("请输入标题和内容");
            return;
        }
        // The url is appended only after validation, so content that is empty apart from the url
        // is still rejected.
        if (!StringUtils.isEmpty(m_szUrl))
            szContent = szContent + "\n" + m_szUrl;
        // Joins ids without a trailing comma, because the separator is only added once the builder
        // is non-empty: ids 12 and 34 give "12,34".
        StringBuilder toUser = new StringBuilder();
        for (ImsCompany company : m_listSel) {
            if (toUser.length() > 0)
                toUser.append(",");
            toUser.append(company.m_ulUserID);
        }
        Call<Object> call = UtilHttpRequest.getIOrgResource().Sendmsg(MyApplication.m_szSessionId, toUser.toString(), szTitle, szContent);
        UtilModel.FetchMap(this, call, new ResultStringCallBack() {
            @Override
            public void onSuccess(Map<String, String> map) {
                // Counts as success only for ret equal to "ok", ignoring case. A null map or any
                // other ret shows the failure toast and keeps the screen open.
                if (map != null && "ok".equalsIgnoreCase(map.get("ret"))) {
                    toast("发送成功");
                    finish();
                } else {
                    toast("发送失败");
                }
            }

            @Override
            public void onFailure(String message) {
                toast("发送失败");
            }
        });
    }
}
