package cn.calmelio.view.pulltorefreshlv;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 头部带有ViewPager的下拉刷新列表：a sideways swipe on the header's pager is left to the pager,
 * only a mainly vertical drag pulls (the base class intercepts vertical drags only).
 */
public class PullRefreshListViewViewpaper extends PullRefreshListView {

    /**
     * Adds nothing to the base class; the split between sideways pager swipes and vertical pulls
     * comes from its intercept rule.
     */
    public PullRefreshListViewViewpaper(Context context) {
        super(context);
    }

    public PullRefreshListViewViewpaper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
