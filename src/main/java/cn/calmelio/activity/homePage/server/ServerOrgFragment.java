/*
 * Shows one organisation's details inside its host ServerOrgActivity. loadData starts two
 * independent requests keyed by the "id" argument: one for the organisation record and one for its
 * qualification list. The record drives UpdateUI, which fills the host's header and favourite
 * state and then places a map marker. The marker position comes either straight from stored
 * coordinates or from an asynchronous geocode whose answer returns through onGetGeoCodeResult.
 * setData builds the single-marker overlay on the BaiduMap prepared in initViews, and the pause,
 * resume and destroy callbacks are forwarded to the MapView so it follows the fragment's
 * lifecycle.
 */
package cn.calmelio.activity.homePage.server;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.common.base.BaseFragment;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.interfaces.ICustomListener;
import cn.calmelio.listener.ResultArrayCallBackNew;
import cn.calmelio.model.ServerOrgEntity;
import cn.calmelio.model.ServerOrgZizhiEntity;
import cn.calmelio.utils.StringUtils;
import cn.calmelio.utils.imageutil.ImageLoaderUtil;
import cn.calmelio.view.LiOverlayManager;
import cn.calmelio.view.MyGridViewGallery;
import cn.calmelio.viewModel.UtilModel;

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

import retrofit2.Call;

public class ServerOrgFragment extends BaseFragment implements OnGetGeoCoderResultListener {

    /**
     * Organisation record taken from the first parsed element of the detail response; it stays
     * null until that request succeeds, and UpdateUI does nothing while it is null.
     */
    private ServerOrgEntity m_orgModel;


    /**
     * Organisation id read from the "id" fragment argument and sent with both the detail and the
     * qualification request.
     */
    private String m_szOrgId = "";

    /**
     * Host activity; UpdateUI writes into its name text, head image and favourite flag, so this
     * fragment only works inside a ServerOrgActivity.
     */
    private ServerOrgActivity m_Context;

    private TextView m_textBasicInformation;

    private LinearLayout m_Layout;

    /**
     * Qualification gallery and its container are created and filled only when the qualification
     * list comes back non-empty.
     */
    private MyGridViewGallery m_Gallery;

    //地图相关
    private MapView m_MapView = null;    // 地图View
    private BaiduMap m_BaiduMap = null;
    // UI相关
    private MyLocationConfiguration.LocationMode m_CurrentMode;
    BitmapDescriptor m_CurrentMarker;

    private MyApplication m_application;
    /**
     * Geocoder created only on the fallback path in UpdateUI when the record lacks coordinates,
     * with this fragment registered to receive its results.
     */
    GeoCoder m_Search=null;

    /**
     * Pushes m_orgModel into the views; it relies on initViews having bound the text view and the
     * map, since it ends by placing a marker or starting a geocode.
     */
    private void UpdateUI() {
        if (m_orgModel != null) {
            // A collection flag of exactly "1" marks the organisation as already a favourite; any
            // other value, including null, gives false, and the host then redraws its favourite
            // control from that flag.
            boolean m_bIsCollection = "1".equals(m_orgModel.m_szIsCollection) ? true : false;
            ((ServerOrgActivity)getActivity()).m_bIsCollection = m_bIsCollection;
            ((ServerOrgActivity)getActivity()).updateFavorite();
            m_textBasicInformation.setText(m_orgModel.m_szBrief);

            m_Context.m_textOrgName.setText(m_orgModel.m_szAgencyName);
            ImageLoaderUtil.defaultImage(m_Context.m_imageHead, m_orgModel.m_szImage);
            //地图
            System.out.println("m_orgModel.latitude:" + m_orgModel.latitude);
            System.out.println("m_orgModel.longitude:" + m_orgModel.longitude);
            // Stored coordinates are used only when both are non-zero; if either is 0.0 the record
            // counts as having no position and its address is geocoded instead.
            if (0.0!=m_orgModel.latitude && 0.0!=m_orgModel.longitude){
                setData(m_orgModel.latitude, m_orgModel.longitude);
            }else {
                // The city hint is the address text before the first 市, else before the first 县,
                // else before the first 区, tested in that order; for example "杭州市西湖区文三路" gives
                // "杭州", and an address with none of the three leaves the hint empty.
                String strCity="";
                String address = m_orgModel.m_szAddress;
                if(address.contains("市")){
                        strCity = address.substring(0, address.indexOf("市"));
                }else if (address.contains("县")){
                    strCity = address.substring(0, address.indexOf("县"));
                }else if(address.contains("区")){
                    strCity = address.substring(0, address.indexOf("区"));
                }
                // 创建地理编码检索实例
                m_Search = GeoCoder.newInstance();
                m_Search.setOnGetGeoCodeResultListener(this);
                // Geocoding is asynchronous, so the marker appears later in onGetGeoCodeResult, or
                // the map is hidden if no location comes back.
                m_Search.geocode(new GeoCodeOption().city(
                        strCity)
                        .address(address));
            }
        }
    }

    private ICustomListener listener = new ICustomListener() {
        @Override
        public void onCustomListener( int code, Object data, int position) {

        }
    };

    @Override
    protected void initVariables() {
        // Caches the organisation id plus the host activity and application that the requests and
        // UpdateUI use.
        m_szOrgId = getArguments().getString("id");
        m_Context = (ServerOrgActivity) getActivity();
        m_application = (MyApplication) m_Context.getApplication();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        m_textBasicInformation = (TextView) getViewById(R.id.text_basic_information);
        m_MapView = (MapView) getViewById(R.id.m_mapview);
        // Prepares the map before any data arrives: the location layer is on in normal mode with
        // the default marker, and the starting zoom level is 16.
        m_BaiduMap = m_MapView.getMap();

        m_BaiduMap.setMyLocationEnabled(true);
        m_BaiduMap.setMapType(1);
        m_CurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
        m_CurrentMarker = null;
        m_BaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
                m_CurrentMode, false, m_CurrentMarker));
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo((float) 16.0);
        m_BaiduMap.setMapStatus(msu);
    }

    @Override
    protected void loadData() {
        // Shows the content view at once and then starts both requests; they run independently, so
        // the details and the gallery may appear in either order.
        updateSuccessView();
        FetchOrgDetail();
        FetchOrgQualification();
    }




    @Override
    public int getMainLayout() {
        return R.layout.activity_server_company_org;
    }


    private void FetchOrgQualification() {
        Call<Object> call = UtilHttpRequest.getIServerResource().FetchFwtQualification(
                m_szOrgId);
        UtilModel.FetchList(m_Context, call, new ResultArrayCallBackNew() {
            @Override
            public void onSuccess(ArrayList jsonArray) {
                // An empty qualification result or a failure leaves the ll_gallery container
                // untouched; otherwise the gallery is added to it filling both dimensions.
                List<ServerOrgZizhiEntity> list = ServerOrgZizhiEntity.parse(jsonArray);
                if (!StringUtils.isEmpty(list)) {
                    m_Gallery = new MyGridViewGallery(m_Context,list);
                    m_Layout = (LinearLayout)getViewById(R.id.ll_gallery);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.MATCH_PARENT);
                    m_Layout.addView(m_Gallery, params);
                }

            }
            @Override
            public void onFailure(String message) {
            }
        });
    }

    private void FetchOrgDetail() {
        Call<Object> call = UtilHttpRequest.getIServerResource().FetchFwtOrgDetail(m_szOrgId);
        UtilModel.FetchList(m_Context, call, new ResultArrayCallBackNew() {

            @Override
            public void onSuccess(ArrayList jsonArray) {
                // Only the first parsed record is used; an empty list or a failure leaves
                // m_orgModel null and the views unfilled.
                List<ServerOrgEntity> list = ServerOrgEntity.parse(jsonArray);
                if (!StringUtils.isEmpty(list)) {
                    m_orgModel = list.get(0);
                    UpdateUI();
                }

            }

            @Override
            public void onFailure(String message) {
            }
        });
    }

    @Override
    // 在activity执行onPause时执行mMapView. onPause ()，实现地图生命周期管理
    public void onPause() {
        // Forwarded so map rendering pauses and resumes with the fragment; the null checks cover
        // calls after onDestroy has released the view.
        if (m_MapView != null) {
            m_MapView.onPause();
        }
        super.onPause();
    }

    @Override
    // 在activity执行onResume时执行mMapView. onResume ()，实现地图生命周期管理
    public void onResume() {
        if (m_MapView != null) {
            m_MapView.onResume();
        }
        super.onResume();
    }

    @Override
    // 在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
    public void onDestroy() {
        if (m_MapView != null) {
            // The view reference is cleared after destruction, so the pause and resume forwarding
            // skip it from then on.
            m_MapView.onDestroy();
            m_MapView = null;
        }
        super.onDestroy();
    }

    /**
     * 地理编码查询接口
     *
     */
    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {
        // A null result or any error code hides the map instead of placing a marker; the hide is
        // wrapped because m_MapView is null after onDestroy.
        if (result == null
                || result.error != SearchResult.ERRORNO.NO_ERROR) {
            try {
                //没有收到位置
                m_MapView.setVisibility(View.GONE);
            }catch (Exception e) {
            }

            return;
        }

        //有位置
        setData(result.getLocation().latitude, result.getLocation().longitude);
    }

    /**
     * 反地理编码查询接口
     *
     */
    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {

    }

    /**
     * Places one marker with the server_map_tip icon at the given point. LiOverlayManager draws
     * it, becomes the map's marker click handler and receives the fragment's listener. zoomToSpan
     * fits the view to that single marker. Any exception during setup is discarded, leaving the
     * map without a marker.
     */
    private void setData(double latitude,double longitude) {
        try {
            Bitmap tipBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.server_map_tip);
            BitmapDescriptor tipBtDesc = BitmapDescriptorFactory.fromBitmap(tipBitmap);
            List<OverlayOptions> list = new ArrayList<OverlayOptions>();

                LatLng latLng = new LatLng(latitude,longitude);
                Bundle bundle = new Bundle();
                OverlayOptions ooA = new MarkerOptions().position(latLng)
                        .icon(tipBtDesc)
                        .extraInfo(bundle);
                list.add(ooA);

            LiOverlayManager overlayManager = new LiOverlayManager(m_BaiduMap);
            overlayManager.setCustomListener(listener);
            overlayManager.setData(list);
            m_BaiduMap.setOnMarkerClickListener(overlayManager);
            overlayManager.addToMap();
            overlayManager.zoomToSpan();

            // Once the map finishes loading, the zoom is set back to 16, replacing the level
            // chosen by zoomToSpan.
            m_BaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
                @Override
                public void onMapLoaded() {
                    MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo((float)16.0);
                    m_BaiduMap.setMapStatus(msu);
                }

            });

            // A tap on the bare map or on a map point of interest hides any open info window.
            m_BaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
                @Override
                public boolean onMapPoiClick(MapPoi mapPoi) {
                    m_BaiduMap.hideInfoWindow();
                    return false;
                }

                @Override
                public void onMapClick(LatLng latLng) {
                    m_BaiduMap.hideInfoWindow();
                }
            });
        }catch (Exception e) {
        }

    }

}
