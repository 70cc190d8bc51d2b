/*
 * Hosts three favourites tabs in a ViewPager: online, offline and teacher recruitment. Each tab
 * has a clickable header, and the title bar has a delete icon. Header clicks move the pager, and
 * the page-change listener calls setPageSelected, which stores the page in m_nIndex and restyles
 * the headers, so the index follows both swipes and clicks. The delete icon uses m_nIndex to pick
 * the fragment from m_listFragment and calls its setVisible to show that tab's delete bar.
 * m_listFragment must be filled before the adapter is set, because getItem and getCount read it.
 */
package cn.calmelio.activity.homePage.training;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calmelio.R;
import cn.calmelio.common.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class MyTrainingCollectActivity extends BaseActivity {

    private LinearLayout m_layoutOnline, m_layoutOffline, m_layoutTeacher;
    private TextView m_textOnline, m_textOffline, m_textTeacher;
    private ImageView m_lineOnline, m_lineOffline, m_lineTeacher;
    private ViewPager m_viewpager;
    /**
     * Ordered by page position (0 online, 1 offline, 2 teacher); the adapter's instantiateItem
     * replaces entries with the instances actually in use.
     */
    private List<Fragment> m_listFragment = new ArrayList<>();

    /**
     * Page currently selected, from 0 to 2; starts at the first tab.
     */
    private int m_nIndex = 0;

    @Override
    public int getMainLayout() {
        return R.layout.activity_my_training_collect;
    }

    @Override
    protected void initVariables() {

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitle("我的收藏");
        setShowRight1Image(true);
        setResourceRight1Image(R.mipmap.title_delete);
        updateSuccessView();

        m_layoutOnline = (LinearLayout) findViewById(R.id.layout_online);
        m_textOnline = (TextView) findViewById(R.id.text_online);
        m_lineOnline = (ImageView) findViewById(R.id.line_online);

        m_layoutOffline = (LinearLayout) findViewById(R.id.layout_offline);
        m_textOffline = (TextView) findViewById(R.id.text_offline);
        m_lineOffline = (ImageView) findViewById(R.id.line_offline);

        m_layoutTeacher = (LinearLayout) findViewById(R.id.layout_teacher);
        m_textTeacher = (TextView) findViewById(R.id.text_teacher);
        m_lineTeacher = (ImageView) findViewById(R.id.line_teacher);

        m_viewpager = (ViewPager) getViewById(R.id.m_viewpager);
        m_layoutOnline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_viewpager.setCurrentItem(0);
            }
        });
        m_layoutOffline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_viewpager.setCurrentItem(1);
            }
        });
        m_layoutTeacher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_viewpager.setCurrentItem(2);
            }
        });
        Fragment fragmentOnline = new MyOnlineFragment();
        m_listFragment.add(fragmentOnline);
        Fragment fragmentOffline = new MyOfflineFragment();
        m_listFragment.add(fragmentOffline);
        Fragment teacherOffline = new MyTeacherRecruitFragment();
        m_listFragment.add(teacherOffline);
        // Pager selections flow through this listener into setPageSelected, which is what keeps
        // m_nIndex current.
        m_viewpager.setOnPageChangeListener(new MyOnPageChangeListener());
        // A FragmentPagerAdapter can keep its own fragment instances after recreation. The
        // adapter therefore writes each instance it hands out back into m_listFragment, so
        // setVisible reaches the fragment on screen.
        MyFragmentPagerAdapter pagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager());
        m_viewpager.setAdapter(pagerAdapter);
    }

    @Override
    public void action_Right1Image(View v) {
        // Each cast relies on the fixed order in which m_listFragment was filled; any index other
        // than 0 to 2 does nothing.
        if (m_nIndex == 0) {
            ((MyOnlineFragment)m_listFragment.get(m_nIndex)).setVisible();
        } else if (m_nIndex == 1) {
            ((MyOfflineFragment)m_listFragment.get(m_nIndex)).setVisible();
        } else if (m_nIndex == 2) {
            ((MyTeacherRecruitFragment)m_listFragment.get(m_nIndex)).setVisible();
        }
    }

    @Override
    protected void loadData() {
        // Page 0 is already current, so the click alone is not relied on to style the header;
        // setPageSelected(0) is called directly.
        m_layoutOnline.performClick();
        setPageSelected(0);
    }

    /**
     * Resets all three headers to the unselected look, then highlights the chosen one. For
     * example, index 1 turns the offline text red and shows its underline, while the other
     * underlines stay invisible. An index outside 0 to 2 leaves all three unselected, but it is
     * still stored.
     */
    private void setPageSelected(int index) {
        m_nIndex = index;
        m_textOnline.setSelected(false);
        m_textOnline.setTextColor(getResources().getColor(R.color.tvc6));
        m_lineOnline.setVisibility(View.INVISIBLE);
        m_lineOnline.setBackgroundColor(getResources().getColor(R.color.red));

        m_textOffline.setSelected(false);
        m_textOffline.setTextColor(getResources().getColor(R.color.tvc6));
        m_lineOffline.setVisibility(View.INVISIBLE);
        m_lineOffline.setBackgroundColor(getResources().getColor(R.color.red));

        m_textTeacher.setSelected(false);
        m_textTeacher.setTextColor(getResources().getColor(R.color.tvc6));
        m_lineTeacher.setVisibility(View.INVISIBLE);
        m_lineTeacher.setBackgroundColor(getResources().getColor(R.color.red));

        if (index == 0) {
            m_textOnline.setSelected(true);
            m_textOnline.setTextColor(getResources().getColor(R.color.red));
            m_lineOnline.setVisibility(View.VISIBLE);
            m_lineOnline.setBackgroundColor(getResources().getColor(R.color.red));
        } else if (index == 1) {
            m_textOffline.setSelected(true);
            m_textOffline.setTextColor(getResources().getColor(R.color.red));
            m_lineOffline.setVisibility(View.VISIBLE);
            m_lineOffline.setBackgroundColor(getResources().getColor(R.color.red));
        } else if (index == 2) {
            m_textTeacher.setSelected(true);
            m_textTeacher.setTextColor(getResources().getColor(R.color.red));
            m_lineTeacher.setVisibility(View.VISIBLE);
            m_lineTeacher.setBackgroundColor(getResources().getColor(R.color.red));
        }
    }

    /**
     * Serves pages from m_listFragment, so its size and order define the tabs.
     */
    public class MyFragmentPagerAdapter extends FragmentPagerAdapter {

        public MyFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Used only when the fragment manager has no instance for this position yet.
            return m_listFragment.get(position);
        }

        @Override
        public int getCount() {
            return m_listFragment.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super may return an instance the fragment manager already holds instead of calling
            // getItem; writing it back keeps m_listFragment pointing at the fragment on screen.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            m_listFragment.set(position, fragment);
            return fragment;
        }
    }

    class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Runs for swipes and header clicks alike, keeping m_nIndex and header styling in
            // step.
            setPageSelected(position);
        }
    }
}
