/*
 * Shows the screen for personal verification under review and centres the layout_center view in
 * its horizontal progress strip. setCurrentTab works out the scroll offset, and initViews calls it
 * 100 ms after setup.
 */
package cn.calmelio.activity.mine.authentication;

import android.os.Bundle;
import android.os.Handler;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import cn.calmelio.R;
import cn.calmelio.common.base.BaseActivity;

public class AuthPersonCheckingActivity extends BaseActivity {


    private HorizontalScrollView m_scrollView;
    private LinearLayout m_layoutCenter;

    @Override
    public int getMainLayout() {
        return R.layout.activity_person_checking;
    }

    @Override
    protected void initVariables() {

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitle("审核认证信息");
        m_scrollView=(HorizontalScrollView)getViewById(R.id.hor_scrollview);
        m_layoutCenter=(LinearLayout)findViewById(R.id.layout_center);
        // The delay lets layout assign a width and position to m_layoutCenter; before that both
        // read as 0.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                setCurrentTab(m_layoutCenter);
            }
        }, 100L);
    }

    @Override
    protected void loadData() {
        updateSuccessView();
    }
    public void setCurrentTab(LinearLayout View)
    {
        // 获取屏幕的宽度
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        // 计算view居中时左边需要留出的空间，右边要根据view的实际宽度调整
        int middleLeftPosition = (screenWidth - View.getWidth()) / 2;
        // Example: for a 720-pixel screen and a 120-wide view at left 900, the centre margin is
        // 300 and the offset is 600, which puts the view at x = 300.
        int offset = View.getLeft() - middleLeftPosition;
        // 执行滚动，第一个参数为横向滚动的偏移量(正数向左滚动，负数向右滚动）
        m_scrollView.smoothScrollTo(offset, 0);
    }
}
