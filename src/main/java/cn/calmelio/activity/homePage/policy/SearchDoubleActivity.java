/*
 * Hosts one NewsDoubleFragment in layout_fragment and gives it the "key" extra as its keyword,
 * with null turned into "". The activity loads no data itself; loadData only switches to the
 * success view.
 */
package cn.calmelio.activity.homePage.policy;

import android.os.Bundle;

import cn.calmelio.R;
import cn.calmelio.common.base.BaseActivity;

/**
 * 搜索安徽双创: 用关键字 "key" 显示安徽双创列表
 */
public class SearchDoubleActivity extends BaseActivity {

    @Override
    public int getMainLayout() {
        return R.layout.activity_policy_search;
    }

    @Override
    protected void initVariables() {
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitle("安徽双创");
        NewsDoubleFragment fragment = new NewsDoubleFragment();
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
