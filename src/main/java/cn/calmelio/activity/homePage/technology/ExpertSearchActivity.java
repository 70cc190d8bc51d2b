/*
 * Hosts a single ExpertFragment in the layout_expert container and passes it the search key, the
 * company flag and a parcelable item, all read from the launching intent. The fragment's fields
 * are set before the transaction is committed, so it has its inputs when it starts. The title
 * depends on m_bCompany, so it relies on initVariables having read the "company" extra before
 * initViews runs.
 */
package cn.calmelio.activity.homePage.technology;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import cn.calmelio.R;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.model.ServerTypeListEntity;

/**
 * 专家搜索界面
 */
public class ExpertSearchActivity extends BaseActivity {
    /**
     * Replaced in initVariables by the intent's "item" extra, so the constructor's empty instance
     * lasts only until then.
     */
    public ServerTypeListEntity m_entity;
    private boolean m_bCompany;
    public ExpertSearchActivity() {
        m_entity=new ServerTypeListEntity();
        m_bCompany = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    public int getMainLayout(){
        return R.layout.activity_expert_search;
    }

    @Override
    protected void initVariables() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        ExpertFragment contentFragment = new ExpertFragment();
        contentFragment.m_szKey = this.getIntent().getStringExtra("key");
        m_bCompany = this.getIntent().getBooleanExtra("company", false);
        contentFragment.m_bCompany = m_bCompany;
        // getParcelableExtra returns null when the extra is absent, so both this field and the
        // fragment's copy can become null here.
        m_entity = this.getIntent().getParcelableExtra("item");
        contentFragment.m_entity = m_entity;
        // the one page shown, as a pager tells its current page: an empty answer then clears the list
        contentFragment.setUserVisibleHint(true);

        fragmentTransaction.add(R.id.layout_expert, contentFragment);
        fragmentTransaction.commit();
    }

    /**
     * With m_bCompany still false, for example if the extra was missing, the expert title is used.
     */
    @Override
    protected void initViews(Bundle savedInstanceState) {
        //标题
        if (m_bCompany)
            setTitle("企业");
        else
            setTitle("专家咨询");

    }

    @Override
    protected void loadData() {
        updateSuccessView();
    }
}
