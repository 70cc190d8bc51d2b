/*
 * Opens navigation for a training's location. Once a driving route has been drawn, a tap anywhere
 * on the detail map starts MeetingMapActivity with the activity's m_latLng coordinates, a fixed
 * title and the training's address. The activity is reached through the route listener's
 * reference. POI taps return false and do nothing here.
 */
package cn.calmelio.activity.homePage.training;

import android.content.Intent;

import cn.calmelio.activity.homePage.meeting.MeetingMapActivity;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.model.LatLng;

class MapClickListener implements BaiduMap.OnMapClickListener {

	final RoutePlanResultListener routeListener;
	
	MapClickListener(final RoutePlanResultListener routeListener){
		this.routeListener = routeListener;
	}
	
	@Override
	public void onMapClick(LatLng latLng) {
		// 点击地图时跳转到地图导航页面
		Intent intent = new Intent(routeListener.activity, MeetingMapActivity.class);
		intent.putExtra("lat", routeListener.activity.m_latLng.latitude);
		intent.putExtra("lng", routeListener.activity.m_latLng.longitude);
		intent.putExtra("title", "导航");
		intent.putExtra("address", routeListener.activity.m_listOfflineTrainingEntity.m_szAddress);
		routeListener.activity.jumpActivity(intent);

	}

	@Override
	public boolean onMapPoiClick(MapPoi mapPoi) {
		return false;
	}

}
