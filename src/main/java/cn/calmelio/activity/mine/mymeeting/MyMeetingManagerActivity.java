/*
 * Shows the organiser's meetings in three ViewPager pages with matching tab labels, and a right
 * button that opens the post-meeting screen. The three page fragments are registered with the
 * default EventBus when initVariables creates them and are unregistered in onDestroy, so they
 * receive events only while this screen lives. When the pager hands back a different fragment
 * instance, such as one the FragmentManager restored, instantiateItem swaps it into m_fragments
 * and moves the EventBus registration to it. This keeps the array, the pager and the bus in step.
 */
package cn.calmelio.activity.mine.mymeeting;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.calmelio.R;
import cn.calmelio.common.base.BaseActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * 我管理的会议: the organiser's meetings in three pages, passed (status 1), in review (status 0)
 * and returned (status 2); the right button posts a new meeting. The pages hear the
 * ImsMeetingEdit events of the post screen through EventBus while this screen lives.
 */
public class MyMeetingManagerActivity extends BaseActivity {

    private TextView[] m_textTabs;
    private ViewPager m_viewpager;
    /**
     * Holds one fragment per tab, in the same order as m_textTabs, so an index is both a page
     * position and a tab index.
     */
    private Fragment[] m_fragments;

    @Override
    public int getMainLayout() {
        return R.layout.activity_my_meeting_manager;
    }

    @Override
    protected void initVariables() {
        m_fragments = new Fragment[]{new MyMeetingApproveListFragment(), new MyMeetingCheckListFragment(),
                new MyMeetingReturnListFragment()};
        for (Fragment fragment : m_fragments) {
            // Registration happens before any view exists, so a page can receive events before it
            // is first shown.
            EventBus.getDefault().register(fragment);
        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitle("我管理的会议");
        setShowRight1(true);
        setTvRight1("发布");
        updateSuccessView();
        m_textTabs = new TextView[]{(TextView) findViewById(R.id.text_approve), (TextView) findViewById(R.id.text_check),
                (TextView) findViewById(R.id.text_return)};
        m_viewpager = (ViewPager) findViewById(R.id.m_viewpager);
        for (int i = 0; i < m_textTabs.length; i++) {
            final int nIndex = i;
            m_textTabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    m_viewpager.setCurrentItem(nIndex);
                }
            });
        }
        // A limit equal to the page count keeps all three pages alive, so none is torn down while
        // swiping and the registered instances stay the ones on screen.
        m_viewpager.setOffscreenPageLimit(m_fragments.length);
        m_viewpager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return m_fragments[position];
            }

            @Override
            public int getCount() {
                return m_fragments.length;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                Fragment fragment = (Fragment) super.instantiateItem(container, position);
                // A differing instance means the FragmentManager returned an existing fragment
                // instead of the one in the array.
                if (fragment != m_fragments[position]) {
                    // The unused instance is unregistered first, so events stop reaching a
                    // fragment that is never shown.
                    if (EventBus.getDefault().isRegistered(m_fragments[position])) {
                        EventBus.getDefault().unregister(m_fragments[position]);
                    }
                    m_fragments[position] = fragment;
                    // The isRegistered check avoids registering a subscriber twice, which EventBus
                    // rejects with an exception.
                    if (!EventBus.getDefault().isRegistered(fragment)) {
                        EventBus.getDefault().register(fragment);
                    }
                }
                return fragment;
            }
        });
        m_viewpager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Keeps the tab colours in step with swipes as well as with tab taps.
                setPageSelected(position);
            }
        });
    }

    @Override
    protected void loadData() {
        // Colours the first tab directly, because the pager starts on page 0 without calling
        // onPageSelected for it.
        setPageSelected(0);
    }

    private void setPageSelected(int nIndex) {
        for (int i = 0; i < m_textTabs.length; i++) {
            m_textTabs[i].setTextColor(getResources().getColor(i == nIndex ? R.color.red : R.color.tvc6));
        }
    }

    @Override
    public void action_Right1(View v) {
        jumpActivity(new Intent(this, MyMeetingPostMeetingActivity.class));
    }

    @Override
    protected void onDestroy() {
        // Uses the current array, so fragments swapped in by instantiateItem are the ones
        // unregistered. The check skips any that were never registered.
        for (Fragment fragment : m_fragments) {
            if (EventBus.getDefault().isRegistered(fragment)) {
                EventBus.getDefault().unregister(fragment);
            }
        }
        super.onDestroy();
    }
}
