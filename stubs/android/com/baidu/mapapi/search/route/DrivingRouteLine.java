// Stand-in for the Baidu map SDK's DrivingRouteLine (com.baidu.mapapi.search.route): the points a
// route passes, from start to end, and its length in metres.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class DrivingRouteLine {
    private final List<LatLng> m_wayPoints;
    private final int m_nDistance;

    DrivingRouteLine(List<LatLng> wayPoints, int distance) {
        m_wayPoints = wayPoints;
        m_nDistance = distance;
    }

    public List<LatLng> getWayPoints() {
        return m_wayPoints;
    }

    public int getDistance() {
        return m_nDistance;
    }
}
