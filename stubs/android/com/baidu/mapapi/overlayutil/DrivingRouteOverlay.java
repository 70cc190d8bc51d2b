// Stand-in for the Baidu map SDK's overlay helper DrivingRouteOverlay (com.baidu.mapapi.overlayutil):
// draws a driving route line as a line through its way points with a pin at each end.
package com.baidu.mapapi.overlayutil;

import android.os.Bundle;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.DrivingRouteLine;

import java.util.ArrayList;
import java.util.List;

public class DrivingRouteOverlay extends OverlayManager {
    private DrivingRouteLine m_routeLine;

    public DrivingRouteOverlay(BaiduMap baiduMap) {
        super(baiduMap);
    }

    public void setData(DrivingRouteLine routeLine) {
        m_routeLine = routeLine;
    }

    @Override
    public List<OverlayOptions> getOverlayOptions() {
        List<OverlayOptions> options = new ArrayList<>();
        if (m_routeLine == null || m_routeLine.getWayPoints() == null)
            return options;
        List<LatLng> points = m_routeLine.getWayPoints();
        if (points.size() >= 2)
            options.add(new PolylineOptions().points(points));
        if (!points.isEmpty()) {
            options.add(node(points.get(0), 0));
            options.add(node(points.get(points.size() - 1), points.size() - 1));
        }
        return options;
    }

    private static MarkerOptions node(LatLng point, int index) {
        Bundle extra = new Bundle();
        extra.putInt("index", index);
        return new MarkerOptions().position(point).extraInfo(extra);
    }

    /** A tap on an end of the route is not handled. */
    @Override
    public boolean onMarkerClick(Marker marker) {
        return false;
    }
}
