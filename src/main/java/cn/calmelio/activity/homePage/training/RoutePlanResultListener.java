/*
 * Handles route-planning results for the training detail screen and draws only driving routes;
 * walking and transit results are ignored. When a result has no error and the map view still
 * exists, it draws the first route line and zooms to it. It also shows the navigation layout and
 * installs MapClickListener, which reads the activity reference kept here.
 */
package cn.calmelio.activity.homePage.training;

import android.view.View;

import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;

class RoutePlanResultListener implements OnGetRoutePlanResultListener {
	final OfflineTrainingDetailsActivity activity;
	
	RoutePlanResultListener(final OfflineTrainingDetailsActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onGetWalkingRouteResult(WalkingRouteResult result) {
	}

	@Override
	public void onGetTransitRouteResult(TransitRouteResult result) {
	}

	@Override
	public void onGetDrivingRouteResult(DrivingRouteResult result) {
		// An error result, or a map view that is already null, skips drawing entirely.
		if (result.error != SearchResult.ERRORNO.NO_ERROR
				|| activity.m_MapView == null) {
			return;
		} else {
			DrivingRouteOverlay mDrivingRouteOverlay = new DrivingRouteOverlay(
					activity.m_BaiduMap);
			activity.m_BaiduMap.setOnMarkerClickListener(mDrivingRouteOverlay);

			// Only the first route line is used, and only if its way-point list is non-null;
			// otherwise nothing is drawn, although the overlay is already the marker listener.
			if (((DrivingRouteLine) result.getRouteLines().get(0)).getWayPoints() != null) {

				mDrivingRouteOverlay.setData((DrivingRouteLine) result.getRouteLines().get(0));
				mDrivingRouteOverlay.addToMap();
				mDrivingRouteOverlay.zoomToSpan();
				activity.m_layoutNavigation.setVisibility(View.VISIBLE);
				activity.m_BaiduMap.setOnMapClickListener(new MapClickListener(this));
			}
		}
	}
}
