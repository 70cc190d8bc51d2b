/*
 * Reads the default display's width and height in pixels once, when built from an Activity, and
 * keeps them; later rotation or resizing does not change the stored values.
 */
package cn.calmelio.vendor.timeutils;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸 in pixels.
 */
public class ScreenInfo {

    private final int m_nWidth;
    private final int m_nHeight;

    public ScreenInfo(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        m_nWidth = dm.widthPixels;
        m_nHeight = dm.heightPixels;
    }

    public int getWidth() {
        return m_nWidth;
    }

    public int getHeight() {
        return m_nHeight;
    }
}
