/*
 * Shows one place on a Baidu map. The address and city from the intent are geocoded, and a single
 * marker is placed at the coordinates that come back. initViews prepares the map and starts the
 * asynchronous search with this activity as its listener, so control resumes in
 * onGetGeoCodeResult, which hands the coordinates to setData to draw the marker. The MapView is
 * given the activity's pause, resume and destroy calls, which the Baidu SDK requires.
 */
package cn.calmelio.activity.homePage.server;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import cn.calmelio.R;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.interfaces.ICustomListener;
import cn.calmelio.view.LiOverlayManager;

import com.baidu.mapapi.SDKInitializer;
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

public class MapDetailActivity extends BaseActivity  implements OnGetGeoCoderResultListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The Baidu SDK has to be initialised before any MapView exists, so this call comes ahead
        // of super.onCreate and the layout setup.
        SDKInitializer.initialize(getApplicationContext());
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getMainLayout() {
        return R.layout.activity_server_map_detail;
    }

    GeoCoder m_Search = null;
    private MapView m_MapView = null;
    private BaiduMap m_BaiduMap = null;
    private MyLocationConfiguration.LocationMode m_CurrentMode;
    BitmapDescriptor m_CurrentMarker;

    private String m_Address = "";
    private String m_City = "";

    @Override
    protected void initVariables() {
        // getStringExtra returns null for a missing extra, which replaces the empty defaults.
        m_Address = getIntent().getStringExtra("address");
        m_City = getIntent().getStringExtra("city");
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitle("地点");
        updateSuccessView();

        m_MapView = (MapView) findViewById(R.id.m_mapview);
        m_BaiduMap = m_MapView.getMap();

        m_BaiduMap.setMyLocationEnabled(true);
        m_BaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);

        m_CurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
        m_CurrentMarker = null;
        // Sets the location layer to normal mode with no direction display, and passes a null
        // custom marker.
        m_BaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
                m_CurrentMode, false, m_CurrentMarker));

        // Zoom 16 is applied now, so the map is already at street level even if geocoding fails
        // and no marker is drawn.
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(16.0f);
        m_BaiduMap.setMapStatus(msu);

        /////////搜索地址///////////////
        m_Search = GeoCoder.newInstance();
        // Results come back to onGetGeoCodeResult. The reverse-geocode callback is left empty
        // because only a forward lookup is made.
        m_Search.setOnGetGeoCodeResultListener(this);
        m_Search.geocode(new GeoCodeOption().city(m_City).address(m_Address));
    }

    @Override
    protected void onPause() {
        // The null check skips the forward once onDestroy has released the view.
        if (m_MapView != null)
            m_MapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (m_MapView != null)
            m_MapView.onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        if (m_MapView != null) {
            // Destroying the view releases the map's resources. Clearing the field makes the later
            // null checks skip it.
            m_MapView.onDestroy();
            m_MapView = null;
        }
        super.onDestroy();
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {
        // A null result or any error code shows a toast and leaves the map without a marker.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            toast("抱歉，未能定位到位置");
        }
        else {
            setData(result.getLocation().latitude, result.getLocation().longitude);
        }
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {

    }

    private ICustomListener listener = new ICustomListener() {
        @Override
        public void onCustomListener(int nCmd, Object objParam, int position) {
        }
    };

    private void setData(double lat, double lon) {
        try {
            // The marker icon is decoded from app resources and wrapped as a Baidu bitmap
            // descriptor.
            Bitmap bmA = BitmapFactory.decodeResource(getResources(), R.mipmap.server_map_tip);
            BitmapDescriptor bitmapA = BitmapDescriptorFactory.fromBitmap(bmA);

            // 创建OverlayOptions属性
            OverlayOptions option;
            // 创建OverlayOptions的集合
            List<OverlayOptions> options = new ArrayList<OverlayOptions>();

            LatLng ll = new LatLng(lat, lon);
            // An empty bundle is attached as the marker's extra info, so the marker carries an
            // extras object with nothing stored in it.
            Bundle bdl = new Bundle();
            option = new MarkerOptions().position(ll).icon(bitmapA).extraInfo(bdl);
            options.add(option);

            // The overlay manager receives the one-marker list and is also registered as the
            // marker-click handler before it adds the marker and fits the view to it.
            LiOverlayManager objOverlayManager = new LiOverlayManager(m_BaiduMap);
            objOverlayManager.setCustomListener(listener);
            objOverlayManager.setData(options);
            m_BaiduMap.setOnMarkerClickListener(objOverlayManager);
            objOverlayManager.addToMap();
            objOverlayManager.zoomToSpan();

            //放大比例
            m_BaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
                @Override
                public void onMapLoaded() {
                    MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(16.0f);
                    m_BaiduMap.setMapStatus(msu);
                }
            });

            // A tap on empty map or on a point of interest hides any info window that is showing.
            m_BaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
                //地图单击事件回调函数
                public void onMapClick(LatLng point) {
                    //地图被点击时隐藏信息窗
                    m_BaiduMap.hideInfoWindow();
                }
                //地图内 Poi 单击事件回调函数
                public boolean onMapPoiClick(MapPoi poi) {
                    m_BaiduMap.hideInfoWindow();
                    return false;
                }
            });

        } catch (Exception e) {}
    }
}
