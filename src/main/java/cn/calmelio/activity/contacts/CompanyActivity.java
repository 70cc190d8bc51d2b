/*
 * Fetches one company's details for the account id passed as userid and fills the screen's text
 * fields with them. initVariables reads the id, and loadData sends the FetchCompanyInfo request
 * through TechnologyViewModel. The callback then either shows the first company returned, shows a
 * toast when the server reports an empty result, or switches to the error view.
 */
package cn.calmelio.activity.contacts;

import android.os.Bundle;
import android.widget.TextView;

import cn.calmelio.R;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.listener.ResultArrayCallBack;
import cn.calmelio.model.ImsCompany;
import cn.calmelio.utils.Cmd;
import cn.calmelio.viewModel.TechnologyViewModel;

import java.util.List;

/**
 * 企业详情：按企业账号 "userid" 向服务器取企业信息（名称、行业、技术领域、联系方式、地址、注册资本、
 * 员工数、经营范围、产品和简介）并显示。
 */
public class CompanyActivity extends BaseActivity {
    private long m_ulUserID;

    @Override
    public int getMainLayout() {
        return R.layout.activity_company;
    }

    @Override
    protected void initVariables() {
        m_ulUserID = getIntent().getLongExtra("userid", 0);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitle("企业详情");
    }

    @Override
    protected void loadData() {
        TechnologyViewModel.FetchCompanyInfo(this, UtilHttpRequest.getITechnologyResource().FetchCompanyInfo(m_ulUserID),
                new ResultArrayCallBack<ImsCompany>() {
                    @Override
                    public void onSuccess(List<ImsCompany> list) {
                        updateSuccessView();
                        // Only the first company is shown. An empty list still gets the success
                        // view but leaves the fields as the layout has them.
                        if (list.size() > 0)
                            ShowCompany(list.get(0));
                    }

                    @Override
                    public void onFailure(String szMessage) {
                        // An empty result is not treated as an error: it gets a toast, and neither
                        // the success view nor the error view is set.
                        if (Cmd.HttpResultEmpty.equals(szMessage))
                            toast("没有该企业的信息");
                        else
                            updateErrorView();
                    }
                });
    }

    private void ShowCompany(ImsCompany company) {
        setText(R.id.text_corpname, company.m_strCorpname);
        setText(R.id.text_industry, company.m_strIndustry);
        setText(R.id.text_techfield, company.m_strTechfield);
        setText(R.id.text_contactname, company.m_strContactname);
        setText(R.id.text_telephone, company.m_strTelephone);
        setText(R.id.text_mobile, company.m_strMobile);
        setText(R.id.text_email, company.m_strEmail);
        // The address is the four parts joined with no separator, province first and the
        // registered street address last.
        setText(R.id.text_address, String.format("%s%s%s%s", company.m_strProvince, company.m_strCity, company.m_strRegion, company.m_strRegAddress));
        setText(R.id.text_regcapital, company.m_strRegcapital);
        // A count of 0 or less leaves the field blank instead of showing a number.
        setText(R.id.text_employee, company.m_ulEmployee > 0 ? "" + company.m_ulEmployee : "");
        setText(R.id.text_scope, company.m_strScope);
        setText(R.id.text_product, company.m_strProduct);
        setText(R.id.text_intro, company.m_strIntro);
    }

    private void setText(int nId, String szText) {
        ((TextView) findViewById(nId)).setText(szText);
    }
}
