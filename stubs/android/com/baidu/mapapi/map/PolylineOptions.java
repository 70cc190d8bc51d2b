// Stand-in for the Baidu map SDK's PolylineOptions (com.baidu.mapapi.map): a line through points.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions extends OverlayOptions {
    List<LatLng> m_points = new ArrayList<>();
    int m_nColor = 0xAA3080E0;
    int m_nWidth = 5;

    public PolylineOptions points(List<LatLng> points) {
        m_points = new ArrayList<>(points);
        return this;
    }

    public PolylineOptions color(int color) {
        m_nColor = color;
        return this;
    }

    public PolylineOptions width(int width) {
        m_nWidth = width;
        return this;
    }

    @Override
    Overlay createOverlay() {
        if (m_points.size() < 2)
            throw new IllegalArgumentException("points count can not less than 2");
        return new Polyline(m_points, m_nColor, m_nWidth);
    }
}
