/*
 * Entry menu for choosing a verification type. The person, company and business rows each open
 * their own form activity, while the expert row only shows a toast. initVariables stores this
 * instance in a static field that other code can reach.
 */
package cn.calmelio.activity.mine.authentication;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import cn.calmelio.R;
import cn.calmelio.common.base.BaseActivity;

public class AuthenticationActivity extends BaseActivity {

    /**
     * Assigned this in initVariables; this file does not reset it.
     */
    public static AuthenticationActivity m_activityAuth = null;
    private RelativeLayout m_layoutPerson;
    private RelativeLayout m_layoutCompany;
    private RelativeLayout m_layoutBusiness;
    private RelativeLayout m_layoutExpert;

    @Override
    public int getMainLayout() {
        return R.layout.activity_authentication;
    }

    @Override
    protected void initVariables() {
        m_activityAuth=this;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        m_layoutPerson = (RelativeLayout) getViewById(R.id.layout_percen);
        m_layoutCompany = (RelativeLayout) getViewById(R.id.layout_company);
        m_layoutBusiness = (RelativeLayout) getViewById(R.id.layout_business);
        m_layoutExpert = (RelativeLayout) getViewById(R.id.layout_expert);
        setTitle("认证类型");
        // Each listener builds a plain Intent with no extras, so the forms open without the
        // "isauth" flag that the result screens pass.
        m_layoutPerson.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 jumpActivity(new Intent(AuthenticationActivity.this, WritePersonAuthInfoActivity.class));
             }
        });
        m_layoutCompany.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpActivity(new Intent(AuthenticationActivity.this, WriteCompanyAuthInfoActivity.class));
            }
        });
        m_layoutBusiness.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpActivity(new Intent(AuthenticationActivity.this, WriteBusinessAuthInfoActivity.class));
            }
        });
        // The expert row opens no screen; it only shows a toast.
        m_layoutExpert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toast("专家认证尚未开通！");
            }
        });
    }

    @Override
    protected void loadData() {
        updateSuccessView();
    }

}
