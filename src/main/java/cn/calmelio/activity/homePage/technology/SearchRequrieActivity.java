/*
 * Hosts a TechnologyRequrieFragment in the layout_expert container of the shared expert search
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
 * 搜索技术需求界面
 */
public class SearchRequrieActivity extends BaseActivity {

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
        TechnologyRequrieFragment contentFragment = new TechnologyRequrieFragment();
        contentFragment.m_szKey = this.getIntent().getStringExtra("key");
        // The key is assigned before commit, so the fragment has it when it starts, and it may be
        // null when the extra is absent.
        fragmentTransaction.add(R.id.layout_expert, contentFragment);
        fragmentTransaction.commit();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        //标题
        setTitle("技术需求");

    }

    @Override
    protected void loadData() {
        updateSuccessView();
    }
}
