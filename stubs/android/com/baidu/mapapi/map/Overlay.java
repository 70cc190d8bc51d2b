// Stand-in for the Baidu map SDK's Overlay (com.baidu.mapapi.map): something kept on a BaiduMap
// and shown by its MapView.
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.os.Bundle;

public abstract class Overlay {
    BaiduMap m_map;
    Bundle m_extraInfo;

    public Bundle getExtraInfo() {
        return m_extraInfo;
    }

    public void remove() {
        if (m_map != null)
            m_map.removeOverlay(this);
    }

    /** Draws the overlay on the map's ground; markers are views of their own instead. */
    void draw(Canvas canvas, BaiduMap map) {
    }
}
