package cn.calmelio.activity.homePage.action;

import android.view.View;

import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;

/**
 * Only driving results are handled; walking and transit results are ignored.
 */
class ActionDetailsActivity$7 implements OnGetRoutePlanResultListener {
    final ActionDetailsActivity m_activity;

    ActionDetailsActivity$7(ActionDetailsActivity activity) {
        m_activity = activity;
    }

    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult result) {

    }

    @Override
    public void onGetTransitRouteResult(TransitRouteResult result) {

    }

    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult result) {
        // A null map view means the screen is gone, so nothing is drawn.
        if (result.error == SearchResult.ERRORNO.NO_ERROR && m_activity.m_MapView != null) {
            DrivingRouteOverlay routeOverlay = new DrivingRouteOverlay(m_activity.m_BaiduMap);
            m_activity.m_BaiduMap.setOnMarkerClickListener(routeOverlay);
            // Only the first route line is drawn; an empty list leaves the navigation layout
            // hidden and no click listeners set.
            if (result.getRouteLines().size() != 0) {
                try {
                    routeOverlay.setData(result.getRouteLines().get(0));
                    routeOverlay.addToMap();
                    routeOverlay.zoomToSpan();
                    m_activity.m_layoutNavigation.setVisibility(View.VISIBLE);
                    m_activity.m_BaiduMap.setOnMapClickListener(new ActionDetailsActivity$7$1(this));
                    m_activity.m_layoutNavigation.setOnClickListener(new ActionDetailsActivity$7$2(this));

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
