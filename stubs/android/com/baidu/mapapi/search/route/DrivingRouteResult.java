// Stand-in for the Baidu map SDK's DrivingRouteResult (com.baidu.mapapi.search.route).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class DrivingRouteResult extends SearchResult {
    private final List<DrivingRouteLine> m_routeLines;

    DrivingRouteResult(ERRORNO error, List<DrivingRouteLine> routeLines) {
        super(error);
        m_routeLines = routeLines;
    }

    public List<DrivingRouteLine> getRouteLines() {
        return m_routeLines;
    }
}
