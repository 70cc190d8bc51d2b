/*
 * Hosts a two-page tab screen whose pager holds an OrgFragment at index 0 and a ServerFragment at
 * index 1, with a header tab over each page. The Parcelable read from the intent under "item" is
 * passed to the ServerFragment and also picks the page shown first: page 0 when it is null, page 1
 * otherwise. Tab taps move the pager, and page changes, whether from a tap or a swipe, restyle the
 * tabs through setPageSelected.
 */
package cn.calmelio.activity.homePage.server;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.model.ServerTypeListEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * funcation：代理服务
 * </p>
 */
public class ServerAgencyActivity extends BaseActivity {
    /**
     * List order fixes the page indices used by the click handlers, loadData and setPageSelected:
     * 0 is the org page, 1 the server page.
     */
    private List<Fragment> listFragment = new ArrayList<Fragment>();
    private LinearLayout m_layoutOrg, m_layoutServer; //组织服务，代理服务
    private TextView m_textOrg, m_textServer;
    private ImageView m_lineOrg, m_lineServer;
    private String m_szType = "";
    private ViewPager m_viewpager;
    private MyApplication m_application;
    private ServerTypeListEntity m_entityType = new ServerTypeListEntity();

    @Override
    public int getMainLayout() {
        return R.layout.activity_servers;
    }

    @Override
    protected void initVariables() {
        m_application = (MyApplication) getApplication();
        // Replaces the default instance and is null when the intent has no "item" extra; loadData
        // uses that null to open the org page.
        m_entityType = getIntent().getParcelableExtra("item");
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitle("代理服务");
        updateSuccessView();

        // Views are looked up here, so loadData, which clicks them, relies on initViews having run
        // first.
        m_layoutOrg = (LinearLayout) findViewById(R.id.layout_org);
        m_textOrg = (TextView) findViewById(R.id.text_org);
        m_lineOrg = (ImageView) findViewById(R.id.line_org);
        m_layoutServer = (LinearLayout) findViewById(R.id.layout_server);
        m_textServer = (TextView) findViewById(R.id.text_server);
        m_lineServer = (ImageView) findViewById(R.id.line_server);
        m_viewpager = (ViewPager) getViewById(R.id.m_viewpager);

        m_layoutOrg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                m_viewpager.setCurrentItem(0);
            }
        });

        m_layoutServer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                m_viewpager.setCurrentItem(1);
            }
        });

        Fragment item = new OrgFragment();
        listFragment.add(item);

        item = new ServerFragment();
        Bundle bundle = new Bundle();
        // The entity, possibly null, reaches the server page as its "item" argument.
        bundle.putParcelable("item", m_entityType);
        item.setArguments(bundle);
        listFragment.add(item);

        // The listener is registered before the adapter is set, so every later page change
        // restyles the header tabs.
        m_viewpager.setOnPageChangeListener(new MyOnPageChangeListener());
        MyFragmentPagerAdapter pagerAdapter = new MyFragmentPagerAdapter
                (getSupportFragmentManager());
        m_viewpager.setAdapter(pagerAdapter);
    }

    @Override
    protected void loadData() {
        if (m_entityType == null) {
            // The explicit setPageSelected call covers the case where the pager is already on the
            // requested page, as after setAdapter, and no page-change callback fires.
            m_layoutOrg.performClick();
            setPageSelected(0);
        } else {
            m_layoutServer.performClick();
            setPageSelected(1);
        }
    }

    /**
     * Resets both tabs to the unselected grey style and hidden underline, then highlights only the
     * tab for position; any position other than 0 or 1 leaves both tabs unselected.
     */
    private void setPageSelected(int position) {
        m_textOrg.setSelected(false);
        m_textOrg.setTextColor(getResources().getColor(R.color.tvc6));
        m_lineOrg.setVisibility(View.INVISIBLE);
        m_lineOrg.setBackgroundColor(getResources().getColor(R.color.red));
        m_textServer.setSelected(false);
        m_textServer.setTextColor(getResources().getColor(R.color.tvc6));
        m_lineServer.setVisibility(View.INVISIBLE);
        m_lineServer.setBackgroundColor(getResources().getColor(R.color.red));

        if (position == 0) {
            m_textOrg.setSelected(true);
            m_textOrg.setTextColor(getResources().getColor(R.color.red));
            m_lineOrg.setVisibility(View.VISIBLE);
            m_lineOrg.setBackgroundColor(getResources().getColor(R.color.red));
        } else if (position == 1) {
            m_textServer.setSelected(true);
            m_textServer.setTextColor(getResources().getColor(R.color.red));
            m_lineServer.setVisibility(View.VISIBLE);
            m_lineServer.setBackgroundColor(getResources().getColor(R.color.red));
        }
    }

    /**
     * Serves the prebuilt fragments from listFragment, so getCount is 2 and getItem returns the
     * same instances each time.
     */
    public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
        public MyFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return listFragment.get(position);
        }

        @Override
        public int getCount() {
            return listFragment.size();
        }
    }

    class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Both swipes and the tab clicks' setCurrentItem calls end up here to keep the header
            // in step with the visible page.
            setPageSelected(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }
}
