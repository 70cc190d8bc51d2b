/*
 * Loads one action by its id and fills the detail views from the returned entity. It then geocodes
 * the action's address and plans a driving route from the location stored in MyApplication to that
 * point. DrivingRouteListener draws the first route line on the Baidu map. Only then does it show
 * the navigation bar and install the map-tap and bar-click listeners, which open
 * MeetingMapActivity with m_latLng and the address. The activity, its static listeners and the
 * callbacks share m_actionEntity, m_latLng and m_MapView; onDestroy nulls m_MapView so that late
 * map callbacks do nothing.
 */
package cn.calmelio.activity.homePage.action;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.activity.homePage.meeting.MeetingMapActivity;
import cn.calmelio.activity.homePage.meeting.MeetingSignUpActivity;
import cn.calmelio.activity.login.LoginActvity;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.listener.ResultMapCallBack;
import cn.calmelio.listener.ResultStringCallBack;
import cn.calmelio.model.ActionDetailsEntity;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.StringUtils;
import cn.calmelio.utils.imageutil.ImageLoaderUtil;
import cn.calmelio.viewModel.MeetingViewModel;
import cn.calmelio.viewModel.UtilModel;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;

import java.util.Map;

import retrofit2.Call;

/**
 * 活动详情: reads "actionid", fetches the action, shows it with the driving route from the current
 * location (DrivingRouteListener draws it and opens the navigation map), collects it and signs
 * up for it. A change of the collection sets RESULT_OK for the lists that wait on this screen.
 */
public class ActionDetailsActivity extends BaseActivity implements OnGetGeoCoderResultListener {

    // the action's collections are kept under this category, as in the collect lists
    private static final String CATEGORY = "ZhengHe.AnHuiChungYe.Domains.HuoDong.MeetingInfo";

    /**
     * Used for the login check and for building the sized banner image address.
     */
    private MyApplication m_application;
    private String m_szId;

    // read by DrivingRouteListener and its listeners
    ActionDetailsEntity m_actionEntity;
    /**
     * Set to null in onDestroy. The geocode and route callbacks test it so they skip drawing once
     * the screen is gone.
     */
    MapView m_MapView;
    BaiduMap m_BaiduMap;
    LinearLayout m_layoutNavigation;
    /**
     * Set from the geocode result before the route search starts, so it is filled before any
     * navigation listener is installed.
     */
    LatLng m_latLng;

    private ImageView m_imageBanner;
    private ImageView m_imageSave;
    private TextView m_textName;
    private TextView m_textTime;
    private TextView m_textAddress;
    private TextView m_textSponsor;
    private TextView m_textOrganizer;
    private TextView m_textPrice;
    private TextView m_textPeople;
    private WebView m_webBrief;
    private TextView m_btnEnter;

    @Override
    public int getMainLayout() {
        return R.layout.activity_meeting_detail;
    }

    @Override
    protected void initVariables() {
        m_application = (MyApplication) getApplication();
        m_szId = getIntent().getStringExtra("actionid");
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitle("活动详情");
        m_imageBanner = getViewById(R.id.image_banner);
        m_imageSave = getViewById(R.id.image_save);
        m_textName = getViewById(R.id.text_meeting_name);
        m_textTime = getViewById(R.id.text_time);
        m_textAddress = getViewById(R.id.text_address);
        m_textSponsor = getViewById(R.id.text_sponsor);
        m_textOrganizer = getViewById(R.id.text_organizer);
        m_textPrice = getViewById(R.id.text_price);
        m_textPeople = getViewById(R.id.text_people);
        m_webBrief = getViewById(R.id.web_content);
        m_btnEnter = getViewById(R.id.button_enter);
        // The reason text and the grid are not used for actions, and the navigation bar stays
        // hidden until a route has been drawn.
        getViewById(R.id.text_reason).setVisibility(View.GONE);
        getViewById(R.id.viewpager_grid).setVisibility(View.GONE);
        m_layoutNavigation = getViewById(R.id.layout_navigation);
        m_layoutNavigation.setVisibility(View.GONE);
        m_MapView = getViewById(R.id.m_mapview);
        m_BaiduMap = m_MapView.getMap();

        m_imageSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a login the tap opens the login screen with mark "login". With a login,
                // nothing happens until the entity has loaded.
                if (!m_application.IsLogin()) {
                    Intent it = new Intent(ActionDetailsActivity.this, LoginActvity.class);
                    it.putExtra("mark", "login");
                    jumpActivity(it);
                } else if (m_actionEntity != null) {
                    // An m_ulIsCollection of 1 means the action is already collected, so the tap
                    // removes it; any other value adds it.
                    if (m_actionEntity.m_ulIsCollection == 1) {
                        DeleteCollect();
                    } else {
                        AddCollect();
                    }
                }
            }
        });
        m_btnEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnSignUp();
            }
        });
    }

    @Override
    protected void loadData() {
        Call<Object> call = UtilHttpRequest.getIActionResource().FetchActionDetails(m_szId, MyApplication.m_szSessionId);
        MeetingViewModel.FetchActionDetail(this, call, new ResultMapCallBack() {
            @Override
            public void onSuccess(Map<String, Object> map) {
                m_actionEntity = (ActionDetailsEntity) map.get("meeting");
                // A null entity means the action does not exist. Returning here keeps UpdateUI and
                // the geocoder from dereferencing null.
                if (m_actionEntity == null) {
                    toast("该信息不存在");
                    finish();
                    return;
                }
                updateSuccessView();
                UpdateUI();
                // The lookup searches the city, region and address joined into one string,
                // restricted to the entity's city. The result arrives in onGetGeoCodeResult
                // because this activity is the listener.
                GeoCoder geoCoder = GeoCoder.newInstance();
                geoCoder.setOnGetGeoCodeResultListener(ActionDetailsActivity.this);
                geoCoder.geocode(new GeoCodeOption().city(m_actionEntity.m_szCity)
                        .address(m_actionEntity.m_szCity + m_actionEntity.m_szRegion + m_actionEntity.m_szAddress));
            }

            @Override
            public void onFailure(String sError) {
                updateErrorView();
            }
        });
    }

    private void UpdateUI() {
        m_textName.setText(m_actionEntity.m_szName);
        m_textTime.setText(CMTool.getAllTime(m_actionEntity.m_ulStartTime) + " - " + CMTool.getAllTime(m_actionEntity.m_ulEndTime));
        m_textAddress.setText(m_actionEntity.m_szProvince + m_actionEntity.m_szCity + m_actionEntity.m_szRegion + m_actionEntity.m_szAddress);
        m_textSponsor.setText(m_actionEntity.m_szSponsor);
        m_textOrganizer.setText(m_actionEntity.m_szOrganizer);
        // The price shows as 免费 when it is empty, contains 免费 or is exactly "0". A value such as
        // "0.00" is shown unchanged.
        if (StringUtils.isEmpty(m_actionEntity.m_szTicketPrice) || m_actionEntity.m_szTicketPrice.contains("免费")
                || m_actionEntity.m_szTicketPrice.equals("0")) {
            m_textPrice.setText("免费");
        } else {
            m_textPrice.setText(m_actionEntity.m_szTicketPrice);
        }
        // Shows enrolled people over quota, for example "12/50".
        m_textPeople.setText(m_actionEntity.m_ulPeople + "/" + m_actionEntity.m_ulQuota);
        if (m_actionEntity.m_szBrief != null) {
            // The brief is wrapped in a span for line spacing and wrapping. Every "<img" gets an
            // inline max-width style so images scale down to the WebView width; for example, "<img
            // src=x>" becomes "<img style=\"max-width:100%;height:auto;\" src=x>".
            m_webBrief.loadDataWithBaseURL(null, "<span style=\"line-height:180%;word-break:break-all;\">"
                    + m_actionEntity.m_szBrief.replace("<img", "<img style=\"max-width:100%;height:auto;\"") + "</span>",
                    "text/html", "UTF-8", null);
        }
        // The banner is loaded only when its address is not blank. It is requested at 360×200 dp
        // converted to pixels, with image_load as the placeholder.
        if (m_actionEntity.m_szBanner != null && !"".equals(m_actionEntity.m_szBanner.trim())) {
            ImageLoaderUtil.defaultImage(m_imageBanner, m_application.GetUrlImage(m_actionEntity.m_szBanner.trim(),
                    CMTool.dip2px(360.0F), CMTool.dip2px(200.0F)), R.mipmap.image_load);
        }
        // Uses the same ticket-deadline test that OnSignUp uses to refuse sign-up.
        m_btnEnter.setText(CMTool.getCompareToTime(m_actionEntity.m_ulTicketOverTime) ? "报名结束" : "报名");
        UpdateCollection();
    }

    private void UpdateCollection() {
        // A null entity shows the not-collected icon.
        m_imageSave.setImageResource(m_actionEntity != null && m_actionEntity.m_ulIsCollection == 1
                ? R.mipmap.icon_meeting_save_on : R.mipmap.icon_meeting_save);
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {
        // The route search is skipped when geocoding failed or the map view was already destroyed.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR || m_MapView == null) {
            return;
        }
        m_latLng = result.getLocation();
        RoutePlanSearch search = RoutePlanSearch.newInstance();
        search.setOnGetRoutePlanResultListener(new DrivingRouteListener(this));
        // The route starts from MyApplication's stored latitude and longitude and ends at the
        // geocoded point. The listener keeps a reference back to this activity.
        search.drivingSearch(new DrivingRoutePlanOption()
                .from(PlanNode.withLocation(new LatLng(MyApplication.m_ulatitude, MyApplication.m_ulongitude)))
                .to(PlanNode.withLocation(m_latLng)));
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
    }

    private void OnSignUp() {
        if (m_actionEntity == null) {
            return;
        }
        if (!m_application.IsLogin()) {
            Intent it = new Intent(this, LoginActvity.class);
            it.putExtra("mark", "login");
            jumpActivity(it);
            return;
        }
        // Sign-up is refused when the ticket deadline test holds, when the quota is full (for
        // example quota 50 with 50 people), or when the meeting id is not an integer. The integer
        // test keeps Long.parseLong below from failing.
        if (CMTool.getCompareToTime(m_actionEntity.m_ulTicketOverTime) || m_actionEntity.m_ulQuota <= m_actionEntity.m_ulPeople
                || !CMTool.isInteger(m_actionEntity.m_ulMeetingID)) {
            toast("已停止报名！");
            return;
        }
        Intent intent = new Intent(this, MeetingSignUpActivity.class);
        intent.putExtra("meetingid", Long.parseLong(m_actionEntity.m_ulMeetingID));
        intent.putExtra("meeting_name", m_actionEntity.m_szName);
        intent.putExtra("quota", m_actionEntity.m_ulQuota);
        intent.putExtra("people", m_actionEntity.m_ulPeople);
        intent.putExtra("ticket_price", m_actionEntity.m_szTicketPrice);
        intent.putExtra("ticket_overtime", m_actionEntity.m_ulTicketOverTime);
        intent.putExtra("ticket_setting", m_actionEntity.m_szTicketSetting);
        jumpActivity(intent);
    }

    private void AddCollect() {
        // The collection is keyed by the meeting id under CATEGORY, for the logged-in session.
        Call<Object> call = UtilHttpRequest.getITrainingResource().AddCollect(m_actionEntity.m_ulMeetingID, CATEGORY, MyApplication.m_szSessionId);
        UtilModel.FetchMap(this, call, new ResultStringCallBack() {
            @Override
            public void onSuccess(Map<String, String> map) {
                // Both "ok" and "exist" count as collected, and RESULT_OK tells the calling list
                // to refresh. The icon is redrawn on every successful reply, so any other reply
                // leaves the flag and icon unchanged.
                if ("ok".equals(map.get("ret")) || "exist".equals(map.get("ret"))) {
                    m_actionEntity.m_ulIsCollection = 1;
                    toast("添加收藏成功");
                    setResult(RESULT_OK);
                }
                UpdateCollection();
            }

            @Override
            public void onFailure(String sError) {
                toast("添加收藏失败");
            }
        });
    }

    private void DeleteCollect() {
        // Same key and category as AddCollect, with an empty string as the last argument.
        Call<Object> call = UtilHttpRequest.getITrainingResource().DeleteCollect(m_actionEntity.m_ulMeetingID, CATEGORY, MyApplication.m_szSessionId, "");
        UtilModel.FetchMap(this, call, new ResultStringCallBack() {
            @Override
            public void onSuccess(Map<String, String> map) {
                // "ok" or "exist" clears the flag; any other reply keeps the collected icon.
                if ("ok".equals(map.get("ret")) || "exist".equals(map.get("ret"))) {
                    m_actionEntity.m_ulIsCollection = 0;
                    toast("取消收藏成功");
                    setResult(RESULT_OK);
                }
                UpdateCollection();
            }

            @Override
            public void onFailure(String sError) {
                toast("取消收藏失败");
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Destroys the map before the base class and clears the field, so callbacks that arrive
        // later see null and return.
        if (m_MapView != null) {
            m_MapView.onDestroy();
            m_MapView = null;
        }
        super.onDestroy();
    }

    /**
     * A static nested class that reaches the activity only through m_activity; the two navigation
     * listeners reach it in turn through this object.
     */
    static class DrivingRouteListener implements OnGetRoutePlanResultListener {
        final ActionDetailsActivity m_activity;

        DrivingRouteListener(ActionDetailsActivity activity) {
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
            // Draws only a route found without error while the map is still alive.
            if (result.error == SearchResult.ERRORNO.NO_ERROR && m_activity.m_MapView != null) {
                DrivingRouteOverlay routeOverlay = new DrivingRouteOverlay(m_activity.m_BaiduMap);
                // The overlay also handles taps on its markers.
                m_activity.m_BaiduMap.setOnMarkerClickListener(routeOverlay);
                // Only the first route line is drawn. An empty list leaves the navigation bar
                // hidden and no navigation listeners installed.
                if (result.getRouteLines().size() != 0) {
                    try {
                        routeOverlay.setData(result.getRouteLines().get(0));
                        routeOverlay.addToMap();
                        routeOverlay.zoomToSpan();
                        // The bar and both listeners come after the route is drawn, so m_latLng
                        // and m_actionEntity are already set whenever they run.
                        m_activity.m_layoutNavigation.setVisibility(View.VISIBLE);
                        m_activity.m_BaiduMap.setOnMapClickListener(new MapTapNavigationListener(this));
                        m_activity.m_layoutNavigation.setOnClickListener(new NavigationClickListener(this));

                    } catch (Exception e) {
                        // An exception from the overlay is only logged. If it is thrown before the
                        // bar is shown, navigation stays unavailable.
                        e.printStackTrace();
                    }
                }
            }
        }

    }

    static class MapTapNavigationListener implements BaiduMap.OnMapClickListener {
        final DrivingRouteListener m_routeListener;

        MapTapNavigationListener(DrivingRouteListener routeListener) {
            m_routeListener = routeListener;
        }

        @Override
        public boolean onMapPoiClick(MapPoi mapPoi) {
            // Returning false leaves taps on points of interest unhandled.
            return false;
        }

        @Override
        public void onMapClick(LatLng latLng) {
            // Any tap on the map opens the navigation map with the geocoded coordinates, the title
            // 导航 and the full address, the same extras the bar click sends.
            Intent intent = new Intent(m_routeListener.m_activity, MeetingMapActivity.class);
            intent.putExtra("lat", m_routeListener.m_activity.m_latLng.latitude);
            intent.putExtra("lng", m_routeListener.m_activity.m_latLng.longitude);
            intent.putExtra("title", "导航");
            intent.putExtra("address", m_routeListener.m_activity.m_actionEntity.m_szProvince + m_routeListener.m_activity.m_actionEntity.m_szCity
                    + m_routeListener.m_activity.m_actionEntity.m_szRegion + m_routeListener.m_activity.m_actionEntity.m_szAddress);
            m_routeListener.m_activity.jumpActivity(intent);

        }

    }

    static class NavigationClickListener implements View.OnClickListener {
        final DrivingRouteListener m_routeListener;

        NavigationClickListener(DrivingRouteListener routeListener) {
            m_routeListener = routeListener;
        }

        @Override
        public void onClick(View v) {
            // Sends the same extras as a map tap.
            Intent intent = new Intent(m_routeListener.m_activity, MeetingMapActivity.class);
            intent.putExtra("lat", m_routeListener.m_activity.m_latLng.latitude);
            intent.putExtra("lng", m_routeListener.m_activity.m_latLng.longitude);
            intent.putExtra("title", "导航");
            intent.putExtra("address", m_routeListener.m_activity.m_actionEntity.m_szProvince + m_routeListener.m_activity.m_actionEntity.m_szCity
                    + m_routeListener.m_activity.m_actionEntity.m_szRegion + m_routeListener.m_activity.m_actionEntity.m_szAddress);
            m_routeListener.m_activity.jumpActivity(intent);
        }

    }
}
