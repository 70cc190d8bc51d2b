/*
 * Shows four news fragments in a ViewPager, with four text views acting as tabs above it. A tab
 * click moves the pager, and a page change recolours the tabs, so both stay in step. The search
 * icon opens SearchActivity with the policy search type.
 */
package cn.calmelio.activity.homePage.policy;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import cn.calmelio.R;
import cn.calmelio.activity.homePage.SearchActivity;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.viewModel.SearchViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 政策快讯：申报快讯、安徽双创、政策解读、创业江淮四页，右上角搜索政策。
 */
public class PolicyActivity extends BaseActivity {

    private ViewPager m_viewPager;
    /**
     * Fragment order must match menuIds order, because index i selects the same page in both.
     */
    private List<Fragment> m_listFragment = new ArrayList<>();
    private List<TextView> m_listMenu = new ArrayList<>();

    @Override
    public int getMainLayout() {
        return R.layout.activity_policy;
    }

    @Override
    protected void initVariables() {
        m_listFragment.add(new NewsDeclareFragment());
        m_listFragment.add(new NewsDoubleFragment());
        m_listFragment.add(new NewsInterpretationFragment());
        m_listFragment.add(new NewsJhFragment());
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitle("政策快讯");
        setShowRight2Image(true);
        setResourceRight2Image(R.mipmap.icon_search);
        int[] menuIds = {R.id.text_menu_1, R.id.text_menu_2, R.id.text_menu_3, R.id.text_menu_4};
        for (int i = 0; i < menuIds.length; i++) {
            // A final copy of i for the click listener.
            final int nPage = i;
            TextView textMenu = (TextView) findViewById(menuIds[i]);
            textMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    m_viewPager.setCurrentItem(nPage);
                }
            });
            m_listMenu.add(textMenu);
        }
        m_viewPager = (ViewPager) findViewById(R.id.vPager);
        // The limit equals the page count, so the pager keeps all four pages alive instead of
        // recreating them on swipes.
        m_viewPager.setOffscreenPageLimit(m_listFragment.size());
        m_viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return m_listFragment.get(position);
            }

            @Override
            public int getCount() {
                return m_listFragment.size();
            }
        });
        m_viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setPageSelected(position);
            }
        });
        // The page listener only reports later changes, so the first tab is highlighted by hand.
        setPageSelected(0);
    }

    private void setPageSelected(int position) {
        for (int i = 0; i < m_listMenu.size(); i++) {
            // The selected tab is red and the others use tvc6.
            m_listMenu.get(i).setTextColor(getResources().getColor(i == position ? R.color.red : R.color.tvc6));
        }
    }

    @Override
    public void action_Right2Image(View v) {
        Intent intent = new Intent(this, SearchActivity.class);
        intent.putExtra("type", SearchViewModel.SearchPolicy);
        jumpActivity(intent);
    }

    @Override
    protected void loadData() {
    }
}
