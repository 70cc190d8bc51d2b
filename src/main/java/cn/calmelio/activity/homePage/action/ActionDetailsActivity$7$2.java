package cn.calmelio.activity.homePage.action;

import android.content.Intent;
import android.view.View;

import cn.calmelio.activity.homePage.meeting.MeetingMapActivity;

/**
 * Same navigation launch as the map-tap listener, bound to the navigation layout.
 */
class ActionDetailsActivity$7$2 implements View.OnClickListener {
    final ActionDetailsActivity$7 m_routeListener;

    ActionDetailsActivity$7$2(ActionDetailsActivity$7 routeListener) {
        m_routeListener = routeListener;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(m_routeListener.m_activity, MeetingMapActivity.class);
        intent.putExtra("lat", m_routeListener.m_activity.m_latLng.latitude);
        intent.putExtra("lng", m_routeListener.m_activity.m_latLng.longitude);
        intent.putExtra("title", "导航");
        // The address is built the same way as in the map-tap listener; keep both in step.
        intent.putExtra("address", m_routeListener.m_activity.m_actionEntity.m_szProvince + m_routeListener.m_activity.m_actionEntity.m_szCity
                + m_routeListener.m_activity.m_actionEntity.m_szRegion + m_routeListener.m_activity.m_actionEntity.m_szAddress);
        m_routeListener.m_activity.jumpActivity(intent);
    }

}
