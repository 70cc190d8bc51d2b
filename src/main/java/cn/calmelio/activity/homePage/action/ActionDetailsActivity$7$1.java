package cn.calmelio.activity.homePage.action;

import android.content.Intent;

import cn.calmelio.activity.homePage.meeting.MeetingMapActivity;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.model.LatLng;

/**
 * Opens the map screen with the activity's coordinates when the map is tapped, after a driving
 * route was drawn.
 */
class ActionDetailsActivity$7$1 implements BaiduMap.OnMapClickListener {
    final ActionDetailsActivity$7 m_routeListener;

    ActionDetailsActivity$7$1(ActionDetailsActivity$7 routeListener) {
        m_routeListener = routeListener;
    }

    @Override
    public boolean onMapPoiClick(MapPoi mapPoi) {
        // Returning false leaves point-of-interest taps unhandled by this listener.
        return false;
    }

    @Override
    public void onMapClick(LatLng latLng) {
        Intent intent = new Intent(m_routeListener.m_activity, MeetingMapActivity.class);
        intent.putExtra("lat", m_routeListener.m_activity.m_latLng.latitude);
        intent.putExtra("lng", m_routeListener.m_activity.m_latLng.longitude);
        intent.putExtra("title", "导航");
        // The address is the plain concatenation of province, city, region and street with no
        // separators.
        intent.putExtra("address", m_routeListener.m_activity.m_actionEntity.m_szProvince + m_routeListener.m_activity.m_actionEntity.m_szCity
                + m_routeListener.m_activity.m_actionEntity.m_szRegion + m_routeListener.m_activity.m_actionEntity.m_szAddress);
        m_routeListener.m_activity.jumpActivity(intent);

    }

}
