// Stand-in for PullToZoomView's PullToZoomScrollViewEx (com.ecloud.pulltozoomview): a plain
// ScrollView over a column of the zoom (header) view and the content view it is given. Pulling
// down past the top does not stretch the header here.
package com.ecloud.pulltozoomview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class PullToZoomScrollViewEx extends ScrollView {
    private final LinearLayout m_root;
    private final FrameLayout m_header;
    private final FrameLayout m_content;

    public PullToZoomScrollViewEx(Context context) {
        this(context, null);
    }

    public PullToZoomScrollViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        m_root = new LinearLayout(context);
        m_root.setOrientation(LinearLayout.VERTICAL);
        m_header = new FrameLayout(context);
        m_content = new FrameLayout(context);
        m_root.addView(m_header, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        m_root.addView(m_content, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(m_root, new ScrollView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setZoomView(View zoomView) {
        m_header.removeAllViews();
        if (zoomView != null)
            m_header.addView(zoomView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** The header's size (width and height of the zoom view's frame). */
    public void setHeaderLayoutParams(LinearLayout.LayoutParams layoutParams) {
        m_header.setLayoutParams(layoutParams);
    }

    public void setScrollContentView(View contentView) {
        m_content.removeAllViews();
        if (contentView != null)
            m_content.addView(contentView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
