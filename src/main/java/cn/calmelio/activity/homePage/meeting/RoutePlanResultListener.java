/*
 * Handles Baidu route-planning results for a MeetingDetailActivity, reading and changing that
 * activity's map fields directly. Walking and transit results are ignored. A driving result with
 * no error draws its first route line on the activity's map, zooms to it and shows the navigation
 * layout. After that, tapping the map opens MeetingMapActivity with the meeting's coordinates and
 * address.
 */
package cn.calmelio.activity.homePage.meeting;

import android.content.Intent;
import android.view.View;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;

/**
 * 创建一个继承OnGetRoutePlanResultListener的子类，
 * 当路线规划完成之后，就可以在该类中处理结果了。
 */
class RoutePlanResultListener implements OnGetRoutePlanResultListener {

    /**
     * Reads the activity's fields m_MapView, m_BaiduMap, m_layoutNavigation, m_latLng and
     * m_imsMeeting directly.
     */
    final MeetingDetailActivity activity;

    RoutePlanResultListener(MeetingDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {

    }

    @Override
    public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {

    }

    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {

        if (drivingRouteResult.error == SearchResult.ERRORNO.NO_ERROR) {

            // Stops when the activity's map view is null, so nothing is drawn.
            if (activity.m_MapView == null)
                return;

            DrivingRouteOverlay overlay = new DrivingRouteOverlay(activity.m_BaiduMap);
            // The overlay also handles marker clicks on the map.
            activity.m_BaiduMap.setOnMarkerClickListener(overlay);

            // Only the first route line is used, and it is drawn only when its waypoint list is
            // non-null.
            if (drivingRouteResult.getRouteLines().get(0).getWayPoints() != null) {

                overlay.setData(drivingRouteResult.getRouteLines().get(0));
                overlay.addToMap();
                overlay.zoomToSpan();

                activity.m_layoutNavigation.setVisibility(View.VISIBLE);

                activity.m_BaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
                    @Override
                    public void onMapClick(LatLng pt) {

                        // The tapped point pt is not used. The intent always carries the meeting
                        // location from activity.m_latLng.
                        Intent intent = new Intent(activity, MeetingMapActivity.class);
                        intent.putExtra("lat", activity.m_latLng.latitude);
                        intent.putExtra("lng", activity.m_latLng.longitude);
                        intent.putExtra("title", "导航");
                        intent.putExtra("address", activity.m_imsMeeting.m_szAddress);
                        activity.jumpActivity(intent);
                    }

                    @Override
                    public boolean onMapPoiClick(MapPoi mapPoi) {
                        return false;
                    }
                });
            }
        }
    }
}
