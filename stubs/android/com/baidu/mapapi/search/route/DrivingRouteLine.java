// Stand-in for the Baidu map SDK's DrivingRouteLine (com.baidu.mapapi.search.route): the points a
// route passes, from start to end.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class DrivingRouteLine {
    private final List<LatLng> m_wayPoints;

    DrivingRouteLine(List<LatLng> wayPoints) {
        m_wayPoints = wayPoints;
    }

    public List<LatLng> getWayPoints() {
        return m_wayPoints;
    }
}
