/*
 * Shows the screen for company verification under review and scrolls its horizontal progress strip
 * so that the layout_center view sits in the middle of the screen. setCurrentTab works out the
 * scroll offset from the screen width and the view's position, and initViews calls it after a
 * short delay.
 */
package cn.calmelio.activity.mine.authentication;

import android.os.Bundle;
import android.os.Handler;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import cn.calmelio.R;
import cn.calmelio.common.base.BaseActivity;

public class AuthCompanyCheckingActivity extends BaseActivity {



    private HorizontalScrollView m_scrollView;
    private LinearLayout m_layoutCenter;

    @Override
    public int getMainLayout() {
        return R.layout.activity_authentication_checking;
    }

    @Override
    protected void initVariables() {

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitle("审核认证信息");
        m_scrollView=(HorizontalScrollView)getViewById(R.id.hor_scrollview);
        m_layoutCenter=(LinearLayout)findViewById(R.id.layout_center);
        // Before layout, getWidth and getLeft return 0, so the call is delayed 100 ms to give the
        // first layout pass time to run.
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
        // Example: with a screen width of 1080, view width 200 and left 1500, middleLeftPosition
        // is 440 and offset is 1060. Scrolling to 1060 puts the view's left edge at 440, centred.
        int offset = View.getLeft() - middleLeftPosition;
        // 执行滚动，第一个参数为横向滚动的偏移量(正数向左滚动，负数向右滚动）
        m_scrollView.smoothScrollTo(offset, 0);
    }
}
