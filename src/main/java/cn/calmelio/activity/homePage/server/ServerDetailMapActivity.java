/*
 * Shows one service location on a Baidu map with a single marker. The location comes from the
 * "entity" extra's latitude and longitude, or, when either is 0.0, from an asynchronous geocode of
 * its address whose result arrives in onGetGeoCodeResult. A failed geocode hides the map. The
 * activity's pause, resume and destroy calls are forwarded to the MapView, which the map SDK
 * expects.
 */
package cn.calmelio.activity.homePage.server;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;

import cn.calmelio.R;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.interfaces.ICustomListener;
import cn.calmelio.model.ServerListEntity;
import cn.calmelio.view.LiOverlayManager;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>funcation:服务详情中的地图</p>
 */
public class ServerDetailMapActivity extends BaseActivity implements OnGetGeoCoderResultListener {
    BitmapDescriptor m_CurrentMarker;
    private MapView m_MapView = null;
    private BaiduMap m_BaiduMap = null;
    private ServerListEntity m_entityDetail = new ServerListEntity();
    GeoCoder m_Search = null;
    private MyLocationConfiguration.LocationMode m_CurrentMode;

    @Override
    public int getMainLayout() {
        return R.layout.layout_server_map;
    }

    @Override
    protected void initVariables() {
        // loadData dereferences this entity and its address without a null check, so the intent
        // must carry an "entity" extra.
        m_entityDetail = getIntent().getParcelableExtra("entity");
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitle("地图");
        m_MapView = (MapView) findViewById(R.id.m_mapview);
        m_BaiduMap = m_MapView.getMap();

        // Enables the location layer in NORMAL mode without a custom marker bitmap, then sets the
        // initial zoom level to 16.
        m_BaiduMap.setMyLocationEnabled(true);
        m_BaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);// 设置为普通地图
        m_CurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
        m_CurrentMarker = null;
        m_BaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
                m_CurrentMode, false, m_CurrentMarker));
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(16.0f);
        m_BaiduMap.setMapStatus(msu);
    }

    @Override
    protected void loadData() {
        // A value of exactly 0.0 in either coordinate counts as "no coordinates" and falls back to
        // geocoding the address.
        if (0.0 != m_entityDetail.latitude && 0.0 != m_entityDetail.longitude) {
            setData(m_entityDetail.latitude, m_entityDetail.longitude);
        } else {
            String city = "";
            String address = m_entityDetail.m_szAddress;
            // The city hint is the text before the first 市, else before the first 县, else before
            // the first 区, and is empty when none occurs; for "杭州市西湖区" indexOf gives 2, so the
            // city is "杭州". The address must be non-null here.
            if (address.contains("市")) {
                city = address.substring(0, address.indexOf("市"));
            } else if (address.contains("县")) {
                city = address.substring(0, address.indexOf("县"));
            } else if (address.contains("区")) {
                city = address.substring(0, address.indexOf("区"));
            }
            // The geocode runs asynchronously and reports back to this activity's
            // onGetGeoCodeResult.
            m_Search = GeoCoder.newInstance();
            m_Search.setOnGetGeoCodeResultListener(this);
            m_Search.geocode(new GeoCodeOption().city(city).address(address));
        }
        // Called right away, without waiting for the geocode result.
        updateSuccessView();
    }

    @Override
    protected void onPause() {
        if (null != m_MapView) {
            m_MapView.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (null != m_MapView) {
            m_MapView.onResume();
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        if (null != m_MapView) {
            m_MapView.onDestroy();
            // Cleared after destroy so the pause and resume forwards skip it, and later uses of
            // the view fail inside the try blocks.
            m_MapView = null;
        }
        super.onDestroy();
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {
        // Any failure, or a null result, hides the map instead of showing a marker; the try
        // swallows errors such as the view having already been destroyed.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            try {
                m_MapView.setVisibility(View.GONE);
            } catch (Exception e) {
            }
        } else {
            setData(result.getLocation().latitude, result.getLocation().longitude);
        }
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {

    }

    /**
     * Builds a one-marker list at (lat, lng) with the server_map_tip icon and an empty extra
     * bundle, hands it to LiOverlayManager, which also becomes the marker click listener, then
     * adds it and zooms to its span; any exception is swallowed, leaving the map without the
     * marker.
     */
    private void setData(double lat, double lng) {
        try {
            Bitmap bmA = BitmapFactory.decodeResource(getResources(), R.mipmap.server_map_tip);
            BitmapDescriptor bitmapA = BitmapDescriptorFactory.fromBitmap(bmA);
            List<OverlayOptions> list = new ArrayList<>();
            LatLng latLng = new LatLng(lat, lng);
            Bundle bundle = new Bundle();
            final OverlayOptions overlayOptions = new MarkerOptions().position(latLng)
                    .icon(bitmapA).extraInfo(bundle);
            list.add(overlayOptions);
            LiOverlayManager overlayManager = new LiOverlayManager(m_BaiduMap);
            overlayManager.setCustomListener(listener);
            overlayManager.setData(list);
            m_BaiduMap.setOnMarkerClickListener(overlayManager);
            overlayManager.addToMap();
            overlayManager.zoomToSpan();
            // Once the map finishes loading, the zoom level is set back to 16.
            m_BaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
                @Override
                public void onMapLoaded() {
                    MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(16.0f);
                    m_BaiduMap.setMapStatus(msu);
                }
            });
            // Taps on the map or on a POI close any open info window; returning false from the POI
            // handler leaves that event unconsumed.
            m_BaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
                @Override
                public void onMapClick(LatLng latLng) {
                    m_BaiduMap.hideInfoWindow();
                }

                @Override
                public boolean onMapPoiClick(MapPoi mapPoi) {
                    m_BaiduMap.hideInfoWindow();
                    return false;
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Handed to the overlay manager; its callback ignores every event.
     */
    private ICustomListener listener = new ICustomListener() {
        @Override
        public void onCustomListener(int position, Object object, int type) {
        }
    };
}
