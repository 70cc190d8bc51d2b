package cn.calmelio.view.circlepager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 画廊式ViewPager：the pages beside the current one stay drawn at the sides.
 */
public class GalleryViewPager extends ViewPager {

    public GalleryViewPager(Context context) {
        this(context, null);
    }

    public GalleryViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Children are not clipped to their bounds, so the neighbouring pages stay visible beside
        // the current one.
        setClipChildren(false);
    }
}
