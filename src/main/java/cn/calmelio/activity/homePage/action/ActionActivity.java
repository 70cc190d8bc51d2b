/*
 * Shows three fragment pages (ActionFragment, MegaGameFragment, RoadShowFragment) in a ViewPager
 * under a row of clickable tab headers. initVariables creates the empty fragment list and the
 * adapter that reads it. initViews binds the tab views, maps each header to a page index, fills
 * the list in that index order and attaches the adapter last. loadData opens page 0, and tab
 * highlighting lives in setPageSelected, which the page-change listener calls whenever the pager
 * settles on a page.
 */
package cn.calmelio.activity.homePage.action;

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

import java.util.ArrayList;
import java.util.List;

/**
 * 会议活动
 * 
 * 
 */
public class ActionActivity extends BaseActivity {
    /**
     * 路演
     * */
    private LinearLayout m_layoutRoadshow;
    private TextView m_textRoadshow;
    private ImageView m_imageRoadshow;

    /**
     * 大赛
     * */
    private LinearLayout m_layoutMegagame;
    private TextView m_textMegagame;
    private ImageView m_imageMegagame;
    /**
     * 活动
     * */
    private LinearLayout m_layoutAction;
    private TextView m_textAction;
    private ImageView m_imageAction;
    /**
     * 碎片
     * */
    private ViewPager m_viewpager;
    /**
     * 代入的碎片
     * */
    private List<Fragment> m_listFragment;
    /**
     * Reads m_listFragment directly, so the list must be filled before setAdapter is called.
     */
    private MyFragmentPagerAdapter m_adapter;
    private MyApplication m_application;

    @Override
    public int getMainLayout() {
        return R.layout.activity_action;
    }

    @Override
    protected void initVariables() {
        m_listFragment = new ArrayList<Fragment>();
        m_adapter = new MyFragmentPagerAdapter(getSupportFragmentManager());
        m_application = (MyApplication) getApplication();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitle("会议活动");
        setShowRight1Image(false);
        setShowRight2Image(false);
        updateSuccessView();
        m_layoutRoadshow = (LinearLayout) getViewById(R.id.layout_roadshow);
        m_textRoadshow = (TextView) getViewById(R.id.text_roadshow);
        m_imageRoadshow = (ImageView) getViewById(R.id.line_roadshow);
        m_layoutMegagame = (LinearLayout) getViewById(R.id.layout_megagame);
        m_textMegagame = (TextView) getViewById(R.id.text_megagame);
        m_imageMegagame = (ImageView) getViewById(R.id.line_megagame);
        m_layoutAction = (LinearLayout) getViewById(R.id.layout_action);
        m_textAction = (TextView) getViewById(R.id.text_action);
        m_imageAction = (ImageView) getViewById(R.id.line_action);
        m_viewpager = (ViewPager) getViewById(R.id.m_viewpager);
        // Header-to-page mapping is action 0, megagame 1, roadshow 2; it must match the order
        // fragments are added below and the branches in setPageSelected.
        m_layoutAction.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                m_viewpager.setCurrentItem(0);
            }
        });
        m_layoutMegagame.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                m_viewpager.setCurrentItem(1);
            }
        });
        m_layoutRoadshow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                m_viewpager.setCurrentItem(2);
            }
        });
        Bundle arg = new Bundle();
        Fragment fragment = new ActionFragment();
        Bundle bundle = new Bundle();
        // Each page gets a "type" argument, empty for all three.
        bundle.putString("type", "");
        fragment.setArguments(bundle);
        m_listFragment.add(fragment);
        Fragment newsFragment = new MegaGameFragment();
        Bundle bundleMega = new Bundle();
        bundleMega.putString("type", "");
        newsFragment.setArguments(bundleMega);
        m_listFragment.add(newsFragment);
        Fragment instrumentFragment = new RoadShowFragment();
        // The roadshow page reuses bundleMega, the same Bundle object handed to the megagame page.
        bundleMega.putString("type", "");
        instrumentFragment.setArguments(bundleMega);
        m_listFragment.add(instrumentFragment);
        m_viewpager.setOnPageChangeListener(new MyOnPageChangeListener());
        // Attached only after the list holds all three fragments, so getCount reports 3 from the
        // start.
        m_viewpager.setAdapter(m_adapter);

    }

    @Override
    protected void loadData() {
        // Clicking the action header moves the pager to page 0; the direct setPageSelected(0) then
        // sets the highlight without depending on the page-change listener firing.
        m_layoutAction.performClick();
        setPageSelected(0);
    }

    /**
     * Resets all three tabs to unselected (tvc6 text, hidden underline), then highlights the tab
     * at position in red with its underline shown; a position outside 0 to 2 leaves every tab
     * unselected.
     */
    private void setPageSelected(int position) {
        m_textAction.setSelected(false);
        m_textAction.setTextColor(getResources().getColor(R.color.tvc6));
        m_imageAction.setVisibility(View.INVISIBLE);
        // The underline is red in both states; only its visibility marks the selected tab.
        m_imageAction.setBackgroundColor(getResources().getColor(R.color.red));
        m_textRoadshow.setSelected(false);
        m_textRoadshow.setTextColor(getResources().getColor(R.color.tvc6));
        m_imageRoadshow.setVisibility(View.INVISIBLE);
        m_imageRoadshow.setBackgroundColor(getResources().getColor(R.color.red));
        m_textMegagame.setSelected(false);
        m_textMegagame.setTextColor(getResources().getColor(R.color.tvc6));
        m_imageMegagame.setVisibility(View.INVISIBLE);
        m_imageMegagame.setBackgroundColor(getResources().getColor(R.color.red));
        if (position == 0) {
            m_textAction.setSelected(true);
            m_textAction.setTextColor(getResources().getColor(R.color.red));
            m_imageAction.setVisibility(View.VISIBLE);
            m_imageAction.setBackgroundColor(getResources().getColor(R.color.red));
        } else if (position == 1) {
            m_textMegagame.setSelected(true);
            m_textMegagame.setTextColor(getResources().getColor(R.color.red));
            m_imageMegagame.setVisibility(View.VISIBLE);
            m_imageMegagame.setBackgroundColor(getResources().getColor(R.color.red));
        } else if (position == 2) {
            m_textRoadshow.setSelected(true);
            m_textRoadshow.setTextColor(getResources().getColor(R.color.red));
            m_imageRoadshow.setVisibility(View.VISIBLE);
            m_imageRoadshow.setBackgroundColor(getResources().getColor(R.color.red));
        }
    }

    /**
     * Non-static inner class so it can read the activity's m_listFragment; position i returns the
     * i-th fragment added in initViews.
     */
    public class MyFragmentPagerAdapter extends FragmentPagerAdapter {

        public MyFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int arg0) {
            // FragmentPagerAdapter asks for a position only when no fragment for it is already
            // held by the FragmentManager, so each list entry is fetched once per adapter
            // lifetime.
            return m_listFragment.get(arg0);
        }

        @Override
        public int getCount() {
            // Page count follows the list size, which is 3 once initViews has run.
            return m_listFragment.size();
        }

    }

    /**
     * 页面切换时更新选中标签
     */
    class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int arg0) {
            // Runs for both swipes and header clicks, keeping the tab highlight in step with the
            // visible page.
            setPageSelected(arg0);
        }

    }

}
