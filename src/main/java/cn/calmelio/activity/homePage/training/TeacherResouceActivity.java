/*
 * Hosts two tabs in a ViewPager: a training fragment at position 0 and a recruitment fragment at
 * position 1, each with a header text and underline. Tapping a header moves the pager, and the
 * page-change listener calls setPageSelected, so the highlight follows both taps and swipes.
 * loadData starts on the training tab.
 */
package cn.calmelio.activity.homePage.training;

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
 * 师资力量活动页
 */

public class TeacherResouceActivity extends BaseActivity {

    private LinearLayout m_layoutTrain;
    private TextView m_textTrain;
    private ImageView m_lineTrain;

    private LinearLayout m_layoutRecruit;
    private TextView m_textRecruit;
    private ImageView m_lineRecruit;

    private ViewPager m_viewpager;
    /**
     * The position in this list is the pager index. The click handlers and setPageSelected assume
     * training at 0 and recruitment at 1.
     */
    private List<Fragment> listFragment = new ArrayList<Fragment>();

    private MyApplication m_application;

    @Override
    public int getMainLayout() {
        return R.layout.activity_teacher_resouce;
    }

    @Override
    protected void initVariables() {
        m_application = (MyApplication) getApplication();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitle("师资力量");
        updateSuccessView();

        m_layoutRecruit = findViewById(R.id.layout_recruit);
        m_textRecruit = findViewById(R.id.text_recruit);
        m_lineRecruit = findViewById(R.id.line_recruit);

        m_layoutTrain = findViewById(R.id.layout_train);
        m_textTrain = findViewById(R.id.text_train);
        m_lineTrain = findViewById(R.id.line_train);

        m_viewpager = (ViewPager) getViewById(R.id.m_viewpager);

        m_layoutTrain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_viewpager.setCurrentItem(0);
            }
        });

        m_layoutRecruit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_viewpager.setCurrentItem(1);
            }
        });

        // The fragments are added before the adapter is set, because the adapter reads this list
        // for its count and items.
        Fragment trainFragment = new TeacherTrainFragment();
        listFragment.add(trainFragment);
        Fragment recruitFragment = new TeacherRecruitFragment();
        listFragment.add(recruitFragment);

        // Both swipes and setCurrentItem calls arrive here, keeping the header in step with the
        // page shown.
        m_viewpager.setOnPageChangeListener(new MyOnPageChangeListener());
        MyFragmentPagerAdapter pagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager());
        m_viewpager.setAdapter(pagerAdapter);
    }

    @Override
    protected void loadData() {
        // The pager already sits on page 0, so this click may not trigger onPageSelected.
        // setPageSelected(0) is therefore called directly to highlight the first tab.
        m_layoutTrain.performClick();
        setPageSelected(0);
    }

    /**
     * 设置页卡头标的选中状态
     */
    private void setPageSelected(int index) {
        // Resets both headers to the unselected color with hidden underlines, then highlights the
        // one at index. Any index other than 0 or 1 leaves both unselected.
        m_textTrain.setSelected(false);
        m_textTrain.setTextColor(getResources().getColor(R.color.tvc6));
        m_lineTrain.setVisibility(View.INVISIBLE);
        m_lineTrain.setBackgroundColor(getResources().getColor(R.color.red));

        m_textRecruit.setSelected(false);
        m_textRecruit.setTextColor(getResources().getColor(R.color.tvc6));
        m_lineRecruit.setVisibility(View.INVISIBLE);
        m_lineRecruit.setBackgroundColor(getResources().getColor(R.color.red));

        if (index == 0) {
            m_textTrain.setSelected(true);
            m_textTrain.setTextColor(getResources().getColor(R.color.red));
            m_lineTrain.setVisibility(View.VISIBLE);
            m_lineTrain.setBackgroundColor(getResources().getColor(R.color.red));
        } else if (index == 1) {
            m_textRecruit.setSelected(true);
            m_textRecruit.setTextColor(getResources().getColor(R.color.red));
            m_lineRecruit.setVisibility(View.VISIBLE);
            m_lineRecruit.setBackgroundColor(getResources().getColor(R.color.red));
        }
    }


    /**
     * ViewPage页面卡切换监听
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
            setPageSelected(arg0);
        }

    }

    /**
     * Serves fragments straight from listFragment, and getCount returns its size, which is 2 here.
     */
    public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
        public MyFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int arg0) {
            return listFragment.get(arg0);
        }

        @Override
        public int getCount() {
            return listFragment.size();
        }
    }
}
