/*
 * Hosts a TechnologySupplyFragment in the layout_expert container of the shared expert search
 * layout and passes it only the "key" extra from the launching intent. The title is fixed.
 * loadData switches straight to the success view and leaves the fragment to load its own results.
 */
package cn.calmelio.activity.homePage.technology;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import cn.calmelio.R;
import cn.calmelio.common.base.BaseActivity;

/**
 * 搜索技术供应界面
 */
public class SearchSupplyActivity extends BaseActivity {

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
        TechnologySupplyFragment contentFragment = new TechnologySupplyFragment();
        contentFragment.m_szKey = this.getIntent().getStringExtra("key");
        // The key is assigned before commit, so the fragment has it when it starts, and it may be
        // null when the extra is absent.
        fragmentTransaction.add(R.id.layout_expert, contentFragment);
        fragmentTransaction.commit();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        //标题
        setTitle("技术供应");

    }

    @Override
    protected void loadData() {
        updateSuccessView();
    }
}
