/*
 * Fetches the user record for the "userid" extra, parses the reply into command packets and fills
 * the company and contact lines from the first one. The contact row opens CMTool.jumpContact for
 * the same id, and the reload action repeats the fetch.
 */
package cn.calmelio.activity.homePage.org;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.calmelio.R;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.listener.ResultArrayCallBackNew;
import cn.calmelio.model.ImsUserInfo;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.cmdpacket.CmdPacket;
import cn.calmelio.utils.cmdpacket.CmdPacketToModel;
import cn.calmelio.viewModel.UtilModel;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * 企业详情：extra "userid"为企业账号的用户id，显示企业与联系人信息，可联系他。
 */
public class OrgDetailActivity extends BaseActivity {
    private long m_ulUserID;
    private TextView m_textCompany, m_textName, m_textIndustry, m_textAddress, m_textPhone, m_textEmail;

    @Override
    public int getMainLayout() {
        return R.layout.activity_org_detail;
    }

    @Override
    protected void initVariables() {
        // 0 when the extra is missing; the contact click then does nothing.
        m_ulUserID = getIntent().getLongExtra("userid", 0);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitle("企业详情");
        m_textCompany = (TextView) findViewById(R.id.text_company);
        m_textName = (TextView) findViewById(R.id.text_name);
        m_textIndustry = (TextView) findViewById(R.id.text_industry);
        m_textAddress = (TextView) findViewById(R.id.text_address);
        m_textPhone = (TextView) findViewById(R.id.text_phone);
        m_textEmail = (TextView) findViewById(R.id.text_email);
        findViewById(R.id.layout_contact).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (m_ulUserID != 0)
                    CMTool.jumpContact(OrgDetailActivity.this, m_ulUserID);
            }
        });
    }

    @Override
    protected void loadData() {
        Call<Object> call = UtilHttpRequest.getIUserResource().FetchUserInfo(m_ulUserID);
        UtilModel.FetchList(this, call, new ResultArrayCallBackNew() {
            @Override
            public void onSuccess(ArrayList jsonArray) {
                // Only the first packet is used. An empty reply leaves the lines blank but still
                // shows the success view.
                List<CmdPacket> list = CmdPacketToModel.onFetchCmdPacket(jsonArray);
                if (list.size() > 0) {
                    ImsUserInfo info = new ImsUserInfo(list.get(0));
                    m_textCompany.setText(info.m_szCompany);
                    // Each line is a fixed label followed by the field, with no check for empty
                    // values.
                    m_textName.setText("联系人：" + info.m_szRealName);
                    m_textIndustry.setText("所属行业：" + info.m_szIndustry);
                    m_textAddress.setText("地址：" + info.m_szCompanyAdd);
                    m_textPhone.setText("电话：" + info.m_szMobile);
                    m_textEmail.setText("邮箱：" + info.m_szEmail);
                }
                updateSuccessView();
            }

            @Override
            public void onFailure(String sError) {
                // The error view shows here; action_LoadAgain below reruns loadData from it.
                updateErrorView();
            }
        });
    }

    @Override
    public void action_LoadAgain() {
        loadData();
    }
}
