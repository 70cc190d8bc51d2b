// Stand-in for the Baidu map SDK's InfoWindow (com.baidu.mapapi.map): a view shown over the map at
// a point, lifted by yOffset pixels; the MapView holds it as a child so its views can be tapped.
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class InfoWindow {
    final View m_view;
    final LatLng m_position;
    final int m_nYOffset;

    public InfoWindow(View view, LatLng position, int yOffset) {
        if (view == null || position == null)
            throw new IllegalArgumentException("view and position can not be null");
        m_view = view;
        m_position = position;
        m_nYOffset = yOffset;
    }
}
