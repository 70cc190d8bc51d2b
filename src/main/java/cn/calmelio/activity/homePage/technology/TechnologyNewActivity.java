/*
 * Shows a two-tab screen. A ViewPager holds two fragments, and each fragment gets the "type"
 * string from the launching intent. The tab headers follow the pager's position: tapping a header
 * moves the pager, and every page change restyles both headers through setPageSelected.
 * initVariables stores the application object, which the popup later uses for its login check. Of
 * the two toolbar images, one opens a favourites popup that requires login and the other opens the
 * search screen.
 */
package cn.calmelio.activity.homePage.technology;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.activity.homePage.SearchActivity;
import cn.calmelio.activity.homePage.server.MyServerCollectActivity;
import cn.calmelio.activity.login.LoginActvity;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.model.BasePopUpWindowModel;

import java.util.ArrayList;
import java.util.List;

public class TechnologyNewActivity extends BaseActivity {
    private MyApplication m_application;

    private LinearLayout m_layoutServer;
    private TextView m_textServer;
    private ImageView m_lineServer;
    private LinearLayout m_layoutNeed;
    private TextView m_textNeed;
    private ImageView m_lineNeed;
    private ViewPager m_viewpager;

    /**
     * Page order of the pager. Index 0 is the requirement fragment and index 1 the supply
     * fragment, and the adapter reads this list directly, so header click targets 0 and 1 depend
     * on this order.
     */
    private List<Fragment> listFragment = new ArrayList<>();

    /**
     * Replaced in initViews by the intent's "type" extra, which is null when the extra is absent.
     * The value is passed on unchanged to both fragments.
     */
    private String m_szType = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        m_szType = getIntent().getStringExtra("type");
        setTitle("技术转移");

        setShowRight1Image(true);
        setShowRight2Image(true);
        updateSuccessView();

        m_layoutServer = (LinearLayout) findViewById(R.id.layout_server);
        m_textServer = (TextView) findViewById(R.id.text_server);
        m_lineServer = (ImageView) findViewById(R.id.line_server);
        m_layoutNeed = (LinearLayout) findViewById(R.id.layout_need);
        m_textNeed = (TextView) findViewById(R.id.text_need);
        m_lineNeed = (ImageView) findViewById(R.id.line_need);
        m_viewpager = (ViewPager) getViewById(R.id.m_viewpager);
        // Header clicks only change the pager page; the highlighting follows from the page-change
        // listener.
        m_layoutServer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_viewpager.setCurrentItem(0);
            }
        });
        m_layoutNeed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_viewpager.setCurrentItem(1);
            }
        });

        // Each fragment gets its own Bundle, so both receive the same type without sharing an
        // arguments object.
        Fragment fragment = new TechnologyRequrieFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", m_szType);
        fragment.setArguments(bundle);
        listFragment.add(fragment);

        Fragment fragment1 = new TechnologySupplyFragment();
        Bundle bundle1 = new Bundle();
        bundle1.putString("type", m_szType);
        fragment1.setArguments(bundle1);
        listFragment.add(fragment1);

        m_viewpager.setOnPageChangeListener(new MyOnPageChangeListener());
        MyFragmentPagerAdapter pagerAdapter = new MyFragmentPagerAdapter(
                getSupportFragmentManager());
        m_viewpager.setAdapter(pagerAdapter);
    }

    @Override
    public void action_Right1Image(View view) {
        List<BasePopUpWindowModel> list = new ArrayList<>();
        BasePopUpWindowModel model = new BasePopUpWindowModel();
        model.m_nId = R.mipmap.icon_pop_save;
        model.m_szName = "我的收藏";
        list.add(model);

        // The popup has a single entry, so position 0 is the favourites item. Users who are not
        // logged in go to the login screen whichever row they tap. m_application must already be
        // set by initVariables before any tap.
        ShowPopupWindow(view, list, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (m_application.IsLogin()) {
                    switch (position) {
                        case 0: {
                            jumpActivity(new Intent(TechnologyNewActivity.this, MyServerCollectActivity.class));
                        }
                        break;
                        default:
                            break;
                    }
                } else {
                    jumpActivity(new Intent(TechnologyNewActivity.this, LoginActvity.class));
                }
            }
        });
    }

    @Override
    public void action_Right2Image(View v) {
        Intent intent = new Intent(this, SearchActivity.class);
        // The search screen gets an integer "type" of 2, unlike the string "type" passed to the
        // fragments.
        intent.putExtra("type", 2);
        startActivity(intent);
        overridePendingTransition(R.anim.in_from_bottom, R.anim.out_to_top);
    }

    @Override
    protected void initVariables() {
        m_application = (MyApplication) getApplication();
    }

    @Override
    protected void loadData() {
        // performClick moves the pager to page 0. If page 0 is already showing, setCurrentItem
        // does not fire onPageSelected, so setPageSelected(0) is called directly to style the
        // headers.
        m_layoutServer.performClick();
        setPageSelected(0);
    }

    @Override
    public int getMainLayout() {
        return R.layout.activity_technology;
    }

    // ViewPager适配器
    public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
        public MyFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Returns the prebuilt instance from listFragment. FragmentPagerAdapter asks for it only
         * when its fragment manager has no fragment attached for that position.
         */
        @Override
        public Fragment getItem(int arg0) {
            return listFragment.get(arg0);
        }

        @Override
        public int getCount() {
            return listFragment.size();
        }
    }

    // 页卡切换监听
    class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        /**
         * Fires for swipes and for header clicks alike, keeping the headers in step with the
         * visible page.
         */
        @Override
        public void onPageSelected(int position) {
            setPageSelected(position);
        }

    }

    /**
     * Resets both headers first: grey text, hidden underline, not selected. Only then does it
     * highlight the header matching position. For example, position 1 turns the need text red and
     * shows its underline while the server header stays grey. A position other than 0 or 1 leaves
     * both headers unselected.
     */
    private void setPageSelected(int position) {
        m_textServer.setSelected(false);
        m_textServer.setTextColor(getResources().getColor(R.color.tvc6));
        m_lineServer.setVisibility(View.INVISIBLE);
        m_lineServer.setBackgroundColor(getResources().getColor(R.color.red));
        m_textNeed.setSelected(false);
        m_textNeed.setTextColor(getResources().getColor(R.color.tvc6));
        m_lineNeed.setVisibility(View.INVISIBLE);
        m_lineNeed.setBackgroundColor(getResources().getColor(R.color.red));

        if (position == 0) {
            m_textServer.setSelected(true);
            m_textServer.setTextColor(getResources().getColor(R.color.red));
            m_lineServer.setVisibility(View.VISIBLE);
            m_lineServer.setBackgroundColor(getResources().getColor(R.color.red));
        } else if (position == 1) {
            m_textNeed.setSelected(true);
            m_textNeed.setTextColor(getResources().getColor(R.color.red));
            m_lineNeed.setVisibility(View.VISIBLE);
            m_lineNeed.setBackgroundColor(getResources().getColor(R.color.red));
        }
    }
}
