/*
 * Marks a destination, given as lat/lng extras, on a Baidu map at zoom 15 and centres on it. When
 * a current location is known, it asks for a driving route and draws the first route returned.
 * Only the driving callback does anything; walking and transit results are ignored. The map view
 * follows the activity lifecycle and is nulled on destroy, so a late route result is dropped.
 */
package cn.calmelio.activity.homePage.meeting;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.TextView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.common.base.BaseActivity;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;

/**
 * 地图导航：标出目的地（lat、lng、address），有当前位置时画出到目的地的驾车路线
 */
public class MeetingMapActivity extends BaseActivity implements OnGetRoutePlanResultListener {
    private MapView m_MapView;
    private BaiduMap m_BaiduMap;
    private LatLng m_latLng;
    private String m_szTitle;
    private String m_szAddress;
    private RoutePlanSearch m_RouteSearch;

    @Override
    public int getMainLayout() {
        return R.layout.activity_meeting_map;
    }

    @Override
    protected void initVariables() {
        // Missing extras default to 0, giving the point (0, 0).
        m_latLng = new LatLng(getIntent().getDoubleExtra("lat", 0), getIntent().getDoubleExtra("lng", 0));
        m_szTitle = getIntent().getStringExtra("title");
        m_szAddress = getIntent().getStringExtra("address");
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // A null title falls back to 地图, and a null address to an empty line.
        setTitle(m_szTitle == null ? "地图" : m_szTitle);
        ((TextView) findViewById(R.id.text_address)).setText(m_szAddress == null ? "" : m_szAddress);
        m_MapView = (MapView) findViewById(R.id.m_mapview);
        m_BaiduMap = m_MapView.getMap();
        m_BaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        m_BaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(15.0f));
    }

    @Override
    protected void loadData() {
        // Adds a marker with the ico_map bitmap, then centres the map on it.
        m_BaiduMap.addOverlay(new MarkerOptions().position(m_latLng)
                .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.ico_map))));
        m_BaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(m_latLng));
        // The location counts as known when either coordinate is nonzero. With both at 0, only the
        // marker is shown.
        if (MyApplication.m_ulatitude != 0 || MyApplication.m_ulongitude != 0) {
            m_RouteSearch = RoutePlanSearch.newInstance();
            m_RouteSearch.setOnGetRoutePlanResultListener(this);
            m_RouteSearch.drivingSearch(new DrivingRoutePlanOption()
                    .from(PlanNode.withLocation(new LatLng(MyApplication.m_ulatitude, MyApplication.m_ulongitude)))
                    .to(PlanNode.withLocation(m_latLng)));
        }
        // Success is shown at once; the route, if any, arrives later in onGetDrivingRouteResult.
        updateSuccessView();
    }

    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult result) {
    }

    @Override
    public void onGetTransitRouteResult(TransitRouteResult result) {
    }

    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult result) {
        // Nothing is drawn when the search failed, the activity is destroyed, or no route line
        // came back.
        if (result.error != SearchResult.ERRORNO.NO_ERROR || m_MapView == null || result.getRouteLines().size() == 0) {
            return;
        }
        // The overlay draws the first route line and receives marker clicks. zoomToSpan fits the
        // view to the whole route.
        DrivingRouteOverlay overlay = new DrivingRouteOverlay(m_BaiduMap);
        m_BaiduMap.setOnMarkerClickListener(overlay);
        overlay.setData(result.getRouteLines().get(0));
        overlay.addToMap();
        overlay.zoomToSpan();
    }

    @Override
    protected void onResume() {
        if (m_MapView != null) {
            m_MapView.onResume();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        if (m_MapView != null) {
            m_MapView.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (m_MapView != null) {
            m_MapView.onDestroy();
            m_MapView = null;
        }
        super.onDestroy();
    }
}
