/*
 * Shows poverty-relief sites for one area as markers on a Baidu map and lets the user switch area,
 * recenter on their location, and open a site's detail page. The area is chosen from the intent,
 * the app's last located district or a fixed list. FettchMapList requests that area's sites and,
 * on success, refills m_listPoverty and calls setMap, which rebuilds every marker. Tapping a
 * marker goes through the shared ICustomListener, which reads the site stored in the marker's
 * extra info and shows an info window linking to PovertyDetailActivity. A failed request closes
 * the screen.
 */
package cn.calmelio.activity.homePage.poverty;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.interfaces.ICustomListener;
import cn.calmelio.listener.ResultArrayCallBackNew;
import cn.calmelio.model.BasePopUpWindowModel;
import cn.calmelio.model.ImsPoverty;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.StringUtils;
import cn.calmelio.utils.imageutil.ImageLoaderUtil;
import cn.calmelio.utils.impl.SetMgr;
import cn.calmelio.view.LiOverlayManager;
import cn.calmelio.viewModel.UtilModel;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCoder;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class PovertyMapActivity extends BaseActivity{

    private MapView m_MapView = null;
    private BaiduMap m_BaiduMap = null;
    private GeoCoder m_Search = null;
    private LatLng m_latLng;

    private String m_szAddress;
    private String m_szTitle;

    /**
     * Sites from the latest successful fetch; cleared and refilled on each success, and read again
     * by the map-loaded callback.
     */
    private List<ImsPoverty> m_listPoverty;

    /**
     * Page size sent to the server; it defaults to 10000 when the intent has no "total" and is
     * cast to int when the request is built.
     */
    private long m_ulTotal;
    /**
     * Area filter for the request; FettchMapList replaces the first list entry with an empty
     * string before sending.
     */
    private String m_szArea="";
    /**
     * Area names offered in the picker; index 0 becomes an empty filter, and index 1 is the
     * fallback when no other area is found.
     */
    private String [] m_area;
    private BitmapDescriptor m_CurrentMarker;
    private MyLocationConfiguration.LocationMode m_CurrentMode;


    private View viewCache = null;
    private View popupInfo = null;
    /**
     * Index of the last tapped site in m_listPoverty, or -1 until a marker is tapped.
     */
    private int m_nPositionTemp = -1;


    @Override
    public int getMainLayout() {
        return R.layout.activity_poverty_map;
    }


    @Override
    protected void initVariables() {
        m_area=new String[]{"全部","颍州区","颍东区","颍泉区","界首市","临泉县","太和县","阜南县","颍上县"};

        // The Baidu SDK must be initialized before the map view in the layout is used, so this
        // runs here and not in initViews.
        SDKInitializer.initialize(getApplicationContext());
        m_listPoverty = new ArrayList<ImsPoverty>();

        m_ulTotal = getIntent().getLongExtra("total", 10000);
        m_szArea = getIntent().getStringExtra("povertyrea");
        // With no area in the intent, the app's last located district is used, but only when it
        // exactly matches a listed name; otherwise the second entry is used, not the first.
        if (StringUtils.isEmpty(m_szArea)){
            String area = MyApplication.m_szLocationDistrict;
            for (int i=0;i<m_area.length;i++){
                if (area.equals(m_area[i])){
                    m_szArea = area;
                }
            }
            if (StringUtils.isEmpty(m_szArea))
                m_szArea = m_area[1];
        }
    }

    @Override
    public void action_Right1Image(View v) {
        // Both coordinates must be positive, so a location that was never set (zero) shows the
        // toast instead of panning to 0,0.
        if (MyApplication.m_ulatitude>0 && MyApplication.m_ulongitude>0){
            LatLng ll = new LatLng(MyApplication.m_ulatitude,MyApplication.m_ulongitude);
            MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
            m_BaiduMap.animateMapStatus(u);
        }else {
            toast("定位失败！");
        }

    }

    @Override
    public void action_Right1(View v) {
        List<BasePopUpWindowModel> list = new ArrayList<BasePopUpWindowModel>();
        for (int i=0;i<m_area.length;i++){
            BasePopUpWindowModel model = new BasePopUpWindowModel();
            model.m_szName = m_area[i];
            list.add(model);
        }
        ShowMapPopupWindow(v, list, new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The chosen name is also stored under "mapArea" and triggers a new fetch; setMap
                // then replaces every existing marker.
                m_szArea = list.get(position).m_szName;
                setTvRight1(m_szArea);
                SetMgr.PutString("mapArea", m_szArea);
                CMTool.progressDialogShow(PovertyMapActivity.this, "正在加载。。。", true);
                FettchMapList();
            }
        });
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setShowRight1(true);
        // The label falls back to the first list entry's text when no area was resolved.
        if (StringUtils.isEmpty(m_szArea))
            setRight1TvDrawableRight("全部",R.mipmap.ico_map);
        else
            setRight1TvDrawableRight(m_szArea,R.mipmap.ico_map);

        // m_szTitle is not set from the intent here, so the title stays at the default unless it
        // was assigned earlier.
        if (m_szTitle == null || m_szTitle.length() == 0) {
            m_szTitle = "";
            setTitle("地图");
        } else {
            setTitle(m_szTitle);
        }
        // 获取地图控件引用
        m_MapView = (MapView) findViewById(R.id.m_mapview);

        getViewById(R.id.image_list).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Rebuilds the whole map from m_listPoverty and is called after every successful fetch,
     * including when the list is empty, which leaves no markers. Listeners are registered again on
     * each call, replacing the previous ones.
     */
    private void setMap(){
        // 地图初始化
        m_BaiduMap = m_MapView.getMap();

        m_BaiduMap.setMyLocationEnabled(true);

        m_BaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);// 设置地图模式

        m_CurrentMode=MyLocationConfiguration.LocationMode.NORMAL;
        m_CurrentMarker=null;
        // MyLocationConfiguration 定位图层配置信息类
        m_BaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
                m_CurrentMode, false, m_CurrentMarker));

        // The user's location dot uses the app's stored coordinates and a fixed accuracy radius of
        // 40.
        MyLocationData locData = new MyLocationData.Builder()
                .accuracy(40)
                .latitude(MyApplication.m_ulatitude)
                .longitude(MyApplication.m_ulongitude).build();
        m_BaiduMap.setMyLocationData(locData);// 设置定位数据

        Bitmap bmA = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_poverty_used);
        Bitmap bmB = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_poverty_unused);
        BitmapDescriptor bitmapA = BitmapDescriptorFactory.fromBitmap(bmA);
        BitmapDescriptor bitmapB = BitmapDescriptorFactory.fromBitmap(bmB);
        List<OverlayOptions> list = new ArrayList<OverlayOptions>();
        for (int i = 0; i < m_listPoverty.size(); i++) {
            double lat,lng;
            // Empty coordinate strings are replaced by fixed defaults; non-empty strings go
            // through Double.parseDouble, which throws on text that is not a number.
            if (StringUtils.isEmpty(m_listPoverty.get(i).m_latitude))
                lat = 33.44639528385555;
            else
                lat = Double.parseDouble(m_listPoverty.get(i).m_latitude);
            if (StringUtils.isEmpty(m_listPoverty.get(i).m_longtitude))
                lng = 115.65582289783747;
            else
                lng = Double.parseDouble(m_listPoverty.get(i).m_longtitude);
            // A site with a coordinate that parses to exactly 0 gets no marker, so the marker
            // count can be smaller than the list size.
            if (0 == lat || lng == 0)
                continue;
            LatLng latLng = new LatLng(lat, lng);
            Bundle bundle = new Bundle();
            bundle.putParcelable("data", m_listPoverty.get(i));
            // The stored position is the index into m_listPoverty, not into the marker list, so
            // skipped sites do not shift it.
            bundle.putInt("position",i);
            OverlayOptions overlayOptions;
            // Sites with m_ulUse above zero get the "used" icon; zero or negative values get the
            // "unused" icon.
            if (m_listPoverty.get(i).m_ulUse>0)
                overlayOptions = new MarkerOptions().position(latLng).icon(bitmapA).extraInfo(bundle);
            else
                overlayOptions = new MarkerOptions().position(latLng).icon(bitmapB).extraInfo(bundle);
            list.add(overlayOptions);
        }

        // Clearing first stops markers from an earlier area from staying on the map after a
        // re-fetch.
        m_BaiduMap.clear();

        LiOverlayManager overlayManager = new LiOverlayManager(m_BaiduMap); // 此类是一个方便添加多个OverLay的管理类
        overlayManager.setCustomListener(listener);
        overlayManager.setData(list);// 将OverlayOptions列表传入管理类
        m_BaiduMap.setOnMarkerClickListener(overlayManager);// 将点击事件监听传入BaiduMap，当OverLay点击时，则会回调overlayManager中的onMarkerClick方法
        overlayManager.addToMap();
        overlayManager.zoomToSpan(); // 缩放地图，使所有Overlay都在合适的视野内

        m_BaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {

            @Override
            public void onMapLoaded() {
                // With exactly one site, fitting the span would zoom to a single point, so a fixed
                // zoom of 16 is set once the map has loaded.
                if (m_listPoverty.size()==1){
                    MapStatusUpdate msu = MapStatusUpdateFactory
                            .zoomTo(16.0f);
                    m_BaiduMap.setMapStatus(msu);
                }

            }
        });


        m_BaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            /**
             * 点击地图时隐藏信息窗口
             */
            public void onMapClick(LatLng point) {
                m_BaiduMap.hideInfoWindow();
            }

            /**
             * 点击地图内POI时隐藏信息窗口
             */
            public boolean onMapPoiClick(MapPoi poi) {
                m_BaiduMap.hideInfoWindow();
                // Returning false lets the map's own POI handling go on after the info window is
                // hidden.
                return false;
            }
        });
    }

    @Override
    protected void loadData() {
        FettchMapList();
    }

    private void FettchMapList(){
        // This overwrites the field itself, so after the first fetch of the first entry m_szArea
        // stays empty for later fetches and for initViews' label check.
        if (m_szArea.equals("全部"))
            m_szArea = "";
        int count = (int) m_ulTotal;
        Call<Object> call = UtilHttpRequest.getIEntrepreneurResource().FetchPovertyList(0, count, "", "", m_szArea, "", "", "", "", "", "");
        UtilModel.FetchList(this, call, new ResultArrayCallBackNew() {
            @Override
            public void onSuccess(final ArrayList jsonArray) {
                // The old list is cleared before parsing, so a response with no sites removes
                // every marker.
                m_listPoverty.clear();
                List<ImsPoverty> list = ImsPoverty.parse(jsonArray);
                if (!StringUtils.isEmpty(list)){
                    m_listPoverty.addAll(list);
                }

                setMap();

                updateSuccessView();
                CMTool.progressDialogDismiss();
            }
            @Override
            public void onFailure(String string) {
                CMTool.progressDialogDismiss();
                updateSuccessView();
                // Any request failure closes the screen after dismissing the progress dialog.
                finish();
            }
        });
    }


    /**
     * objParam is expected to be the clicked Marker, and its extra info must hold the "data" and
     * "position" entries set in setMap.
     */
    private ICustomListener listener = new ICustomListener() {
        // Each tap inflates a new info window view; viewCache and popupInfo always hold the one
        // for the most recent tap.
        @Override
        public void onCustomListener(int nCmd, final Object objParam, int position) {
            Marker marker = (Marker)objParam;
            final ImsPoverty data = marker.getExtraInfo().getParcelable("data");
            m_nPositionTemp = marker.getExtraInfo().getInt("position");
            viewCache = getLayoutInflater().inflate(R.layout.custom_poverty_view, null);

            popupInfo = (View) viewCache.findViewById(R.id.popinfo);

            ImageView m_image = (ImageView) viewCache.findViewById(R.id.m_image);
            TextView m_name = (TextView) viewCache.findViewById(R.id.m_name);
            TextView m_tip = (TextView) viewCache.findViewById(R.id.m_tip);
            m_name.setText(data.m_szSpaceName);
            // When a site has no development text, the tip shows "新建".
            m_tip.setText((StringUtils.isEmpty(data.m_szDevelopment))?"新建":data.m_szDevelopment);

            ImageLoaderUtil.defaultImage(m_image, data.m_szSpacePicture, R.mipmap.image_load_poverty);

            // Tapping the window opens PovertyDetailActivity with the site's m_szSpaceId under
            // "spaceid".
            popupInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(PovertyMapActivity.this, PovertyDetailActivity.class);
                    intent.putExtra("spaceid", data.m_szSpaceId);
                    startActivity(intent);
                }
            });

            double lat,lng;
            // The window position is computed again from the site's own strings, with fallback
            // coordinates of its own, and these differ from the ones setMap uses.
            if (StringUtils.isEmpty(data.m_latitude))
                lat = 31.334850104419214;
            else
                lat = Double.parseDouble(data.m_latitude);
            if (StringUtils.isEmpty(data.m_longtitude))
                lng = 118.41371246578436;
            else
                lng = Double.parseDouble(data.m_longtitude);

            LatLng pt = new LatLng(lat,lng);
            // The -47 y offset places the window above the marker point instead of covering it.
            InfoWindow mInfoWindow = new InfoWindow(viewCache, pt, -47);
            m_BaiduMap.showInfoWindow(mInfoWindow);
        }
    };

    @Override
    protected void onPause() {
        // MapView的生命周期与Activity同步,当前Activity挂起
        m_MapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        // MapView的生命周期与Activity同步,当前Activity恢复
        m_MapView.onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // m_BaiduMap is only set by setMap, so the location layer is switched off and the MapView
        // destroyed only if at least one fetch succeeded.
        if (m_BaiduMap != null) {
            m_BaiduMap.setMyLocationEnabled(false);
            // MapView的生命周期与Activity同步,当前Activity销毁
            m_MapView.onDestroy();
            m_MapView = null;
        }
        super.onDestroy();
    }

}
