/*
 * Hosts one NewsJhFragment in layout_fragment and gives it the "key" extra as its keyword, with
 * null turned into "". The activity loads no data itself; loadData only switches to the success
 * view.
 */
package cn.calmelio.activity.homePage.policy;

import android.os.Bundle;

import cn.calmelio.R;
import cn.calmelio.common.base.BaseActivity;

/**
 * 搜索创业江淮: 用关键字 "key" 显示创业江淮列表
 */
public class SearchJhActivity extends BaseActivity {

    @Override
    public int getMainLayout() {
        return R.layout.activity_policy_search;
    }

    @Override
    protected void initVariables() {
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitle("创业江淮");
        NewsJhFragment fragment = new NewsJhFragment();
        String szKey = getIntent().getStringExtra("key");
        // The key is set on the fragment before the transaction is committed.
        fragment.m_szKey = szKey == null ? "" : szKey;
        getSupportFragmentManager().beginTransaction().add(R.id.layout_fragment, fragment).commit();
    }

    @Override
    protected void loadData() {
        updateSuccessView();
    }
}
