// Stand-in for the Baidu map SDK's RoutePlanSearch (com.baidu.mapapi.search.route): a driving
// search answers, on the main thread, with one route line straight from the start to the end,
// or "not found" when either end has no location.
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RoutePlanSearch {
    private OnGetRoutePlanResultListener m_listener;

    private RoutePlanSearch() {
    }

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        m_listener = listener;
    }

    public boolean drivingSearch(DrivingRoutePlanOption option) {
        if (option.m_from == null || option.m_to == null)
            throw new IllegalArgumentException("route plan option , origin or destination can not be null");
        LatLng from = option.m_from.m_location;
        LatLng to = option.m_to.m_location;
        List<DrivingRouteLine> lines = new ArrayList<>();
        SearchResult.ERRORNO error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        if (from != null && to != null) {
            lines.add(new DrivingRouteLine(Arrays.asList(from, to)));
            error = SearchResult.ERRORNO.NO_ERROR;
        }
        final DrivingRouteResult result = new DrivingRouteResult(error, lines);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (m_listener != null)
                    m_listener.onGetDrivingRouteResult(result);
            }
        });
        return true;
    }
}
