// Stand-in for the Baidu map SDK's MapStatusUpdate (com.baidu.mapapi.map): a change of the map's
// centre and/or zoom, or a box to fit.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdate {
    final LatLng m_target;
    final float m_fZoom;        // NaN: keep the zoom
    final LatLngBounds m_bounds;

    MapStatusUpdate(LatLng target, float zoom, LatLngBounds bounds) {
        m_target = target;
        m_fZoom = zoom;
        m_bounds = bounds;
    }
}
