// Stand-in for the Baidu map SDK's MapView (com.baidu.mapapi.map): a plain view group that keeps
// its BaiduMap, draws the map's lines and the user's position on a blank ground, holds a view for
// each marker and the info window's view as children, and hands taps off them to the map. Like the
// SDK's, it needs SDKInitializer.initialize first.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.baidu.mapapi.SDKInitializer;

public class MapView extends FrameLayout {
    private final BaiduMap m_map;
    private boolean m_bScaleControl = true;
    private boolean m_bZoomControls = true;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!SDKInitializer.isInitialized())
            throw new IllegalStateException("BDMapSDKException: you have not supplyed the global app context info from SDKInitializer.initialize(Context) function.");
        setWillNotDraw(false);
        setBackgroundColor(0xFFE8E4D8);
        m_map = new BaiduMap(this);
    }

    public BaiduMap getMap() {
        return m_map;
    }

    /**
     * Empty here, as is onPause; the SDK's MapView resumes and pauses its map rendering in them.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        m_map.clear();
    }

    public void showScaleControl(boolean show) {
        m_bScaleControl = show;
    }

    public void showZoomControls(boolean show) {
        m_bZoomControls = show;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        post(new Runnable() {
            @Override
            public void run() {
                m_map.onLoaded();
            }
        });
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        m_map.layoutChildren();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        m_map.draw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            m_map.onTap(event.getX(), event.getY());
            performClick();
        }
        return true;
    }
}
