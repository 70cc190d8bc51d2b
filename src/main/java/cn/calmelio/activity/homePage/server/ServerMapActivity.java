/*
 * Shows service agencies as markers on a Baidu map, filtered by a stored city and a chosen
 * top-level category. onCreate reads the city from SetMgr and calls setRefresh. That clears the
 * list, shows a progress dialog and calls FetchFwtagency, whose success callback refills m_lists
 * and calls setData to redraw the markers. Tapping a marker reaches the ICustomListener, which
 * builds an info window with contact, favorite and detail actions. If the first fetch yields no
 * agencies, location starts; the location fix centers the map, stores the position in
 * MyApplication statics and refreshes again. City changes come back through onActivityResult with
 * request code 1000 and are saved under "serverCity".
 */
package cn.calmelio.activity.homePage.server;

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
import cn.calmelio.activity.homePage.SearchActivity;
import cn.calmelio.activity.login.LoginActvity;
import cn.calmelio.adapter.ServerTypeListAdapter;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.interfaces.ICustomListener;
import cn.calmelio.interfaces.IServerResource;
import cn.calmelio.listener.ResultArrayCallBackNew;
import cn.calmelio.listener.ResultStringCallBack;
import cn.calmelio.model.BasePopUpWindowModel;
import cn.calmelio.model.ServerOrgEntity;
import cn.calmelio.model.ServerTypeListEntity;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.Cmd;
import cn.calmelio.utils.JsonUtil;
import cn.calmelio.utils.StringUtils;
import cn.calmelio.utils.imageutil.ImageLoaderUtil;
import cn.calmelio.utils.impl.SetMgr;
import cn.calmelio.view.LiOverlayManager;
import cn.calmelio.view.MyGridView;
import cn.calmelio.viewModel.UtilModel;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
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
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

/**
 * 地图
 */
public class ServerMapActivity extends BaseActivity {
    /**
     * onDestroy sets this to null, and MyLocationListenner checks for null so a fix that arrives
     * after destruction is dropped.
     */
    private MapView m_MapView = null;
    private BaiduMap m_BaiduMap = null;

    private ImageView m_mLocation;          //gps
    private MyGridView m_gridview;          //类型gridview
    private ServerTypeListAdapter m_adapter;
    private ImageView m_imageArrow;         //更多箭头
    private TextView m_textSearch;          //文字
    private ImageView m_imageList;          //切换列表

    /**
     * Agencies from the latest response. It is cleared in setRefresh and again in onSuccess.
     * setData turns each entry into a marker whose "position" extra is the entry's index here.
     */
    private ArrayList<ServerOrgEntity> m_lists = null;              //列表
    /**
     * Categories whose parent id is "0", with a synthetic "全部" entry at index 0. loadData builds
     * it and it is never refetched.
     */
    private ArrayList<ServerTypeListEntity> m_listType = new ArrayList<>();             //分类
    /**
     * The list the grid adapter holds. It is cleared and refilled in place, never reassigned, so
     * the adapter keeps seeing it. It holds either the first four categories or all of them,
     * depending on the arrow state.
     */
    private ArrayList<ServerTypeListEntity> m_listTypeTemp = new ArrayList<>();

    /**
     * Category uid sent as the kind filter; an empty string sends no category.
     */
    private String m_kind1 = "";             //主要分类
    /**
     * City filter; an empty string means nationwide and is shown as "全国".
     */
    private String m_city = "";                 //城市
    /**
     * Set when a city is picked, so onBtnCancel can hand the new city back to the caller.
     */
    private boolean m_isChange = false;
    /**
     * True until the first location fix. While true, an empty fetch result starts location.
     */
    private boolean m_isFirst = true;          //是否第一次进入
    private MyApplication m_application;
    private MyLocationConfiguration.LocationMode m_CurrentMode;
    BitmapDescriptor m_CurrentMarker;

    /**
     * Index into m_lists read from the tapped marker's "position" extra.
     */
    private int m_nPositionTemp = -1;

    /**
     * Info window content; a new view is inflated on every marker tap.
     */
    private View viewCache = null;
    private View popupInfo = null;

    protected void onCreate(Bundle savedInstanceState) {
        // The Baidu map SDK has to be initialized before a MapView is created, so this runs ahead
        // of super.onCreate.
        SDKInitializer.initialize(getApplicationContext());
        super.onCreate(savedInstanceState);

        // setRefresh clears this list, so it must exist before the setRefresh call at the end of
        // onCreate.
        m_lists = new ArrayList<>();

        setTitle("服务通");
        setShowRight1Image(true);
        setShowRight2(true);

        //城市
        m_city = SetMgr.GetString("serverCity", "");
        // An empty stored city only changes the label; m_city stays "" and is sent as an empty
        // city filter.
        if (StringUtils.isEmpty(m_city)) {
            setRight2TvDrawableRight("全国", R.mipmap.ico_map);
        } else {
            setRight2TvDrawableRight(m_city, R.mipmap.ico_map);
        }

        //加载视图
        updateSuccessView();
        //刷新
        setRefresh();
    }

    /**
     * 实例化变量
     */
    @Override
    protected void initVariables() {
        // AddFavorite uses this reference for its login check.
        m_application = (MyApplication) this.getApplication();
        // Reset so the first empty result of this screen falls back to locating the user.
        m_isFirst = true;

    }

    /**
     * 视图
     *
     * @param savedInstanceState
     */
    @Override
    protected void initViews(Bundle savedInstanceState) {
        m_textSearch = (TextView) findViewById(R.id.text_search);
        m_gridview = (MyGridView) findViewById(R.id.gridview);
        m_imageArrow = (ImageView) findViewById(R.id.image_arrow);
        m_imageList = (ImageView) findViewById(R.id.image_list);
        // Unselected means collapsed, which matches the four-item list that loadData fills first.
        m_imageArrow.setSelected(false);
        m_textSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ServerMapActivity.this, SearchActivity.class);
                intent.putExtra("type", 8);
                jumpActivity(intent);
            }
        });

        m_MapView = (MapView) findViewById(R.id.m_mapview);
        m_BaiduMap = m_MapView.getMap();
        m_BaiduMap.setMyLocationEnabled(true);
        m_BaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);

        m_mLocation = (ImageView) findViewById(R.id.m_location);

        // 地图初始化
        m_CurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
        m_CurrentMarker = null;

        // NORMAL mode with direction off and a null custom icon, so the SDK's default location
        // marker is drawn.
        m_BaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(m_CurrentMode, false, null));
        m_BaiduMap.setMyLocationEnabled(true);
        //定位
        m_mLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The location client is started once and requested afterwards. The fix arrives
                // asynchronously in a new MyLocationListenner, which then triggers a refresh.
                if (((MyApplication) getApplication()).isStartedLocationClient()) {
                    ((MyApplication) getApplication()).requestLocationClient(new MyLocationListenner());
                } else {
                    ((MyApplication) getApplication()).startLocationClient(new MyLocationListenner());
                }
                toast("正在定位...");
            }
        });

        //类型
        m_adapter = new ServerTypeListAdapter(this, m_listTypeTemp, R.layout.list_item_server_grid);
        m_gridview.setAdapter(m_adapter);
        m_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //选中
                m_adapter.changeState(m_listTypeTemp.get(position));

                // An empty or null uid becomes "", so the request is sent without a category.
                m_kind1 = StringUtils.isEmpty(m_listTypeTemp.get(position).m_szUid) ? "" : m_listTypeTemp.get(position).m_szUid;

                //刷新列表
                setRefresh();
            }
        });

        //展开
        m_imageArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selected means expanded. Collapsing keeps at most four items: with 7 categories
                // (including "全部") the first 4 are shown, with 3 all 3 stay. Collapsing does not
                // change m_kind1, even when the selected item is hidden.
                if (m_imageArrow.isSelected()) {
                    m_imageArrow.setSelected(false);
                    m_listTypeTemp.clear();
                    m_listTypeTemp.addAll(m_listType.subList(0, Math.min(4, m_listType.size())));
                    m_adapter.notifyDataSetChanged();
                } else {
                    m_imageArrow.setSelected(true);
                    m_listTypeTemp.clear();
                    m_listTypeTemp.addAll(m_listType);
                    m_adapter.notifyDataSetChanged();
                }
            }
        });

        //返回上一页
        m_imageList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 加载数据
     */
    @Override
    protected void loadData() {
        //服务机构类型
        String json = SetMgr.GetString("serverType", "[]");
        // Categories come from JSON cached under "serverType"; the "[]" default gives an empty
        // list, leaving only the synthetic entry.
        List<ServerTypeListEntity> list = JsonUtil.convertJsonToList(json, new TypeToken<List<ServerTypeListEntity>>() {
        }.getType());

        for (int i = 0; i < list.size(); i++) {
            if ("0".equals(list.get(i).m_szParentid)) {
                m_listType.add(list.get(i));
            }
        }

        // The synthetic entry is inserted at index 0, so the grid always shows at least one item.
        ServerTypeListEntity entityTemp = new ServerTypeListEntity();
        entityTemp.m_szUserid = "全部";
        entityTemp.m_szParentid = "0";
        m_listType.add(0, entityTemp);
        // m_adapter is used here, so this must run after initViews has created it.
        m_listTypeTemp.addAll(m_listType.subList(0, Math.min(4, m_listType.size())));
        m_adapter.notifyDataSetChanged();
    }

    /**
     * 右侧图片按钮
     *
     * @param view
     */
    @Override
    public void action_Right1Image(View view) {
        // Guests go to login. Otherwise the menu has four items, or six for service accounts,
        // which also get "发布服务" and "我的服务".
        if (!((MyApplication) getApplication()).IsLogin()) {
            jumpActivity(new Intent(this, LoginActvity.class));
        } else {
            //popupwindow
            final List<BasePopUpWindowModel> list = new ArrayList<>();
            BasePopUpWindowModel model = new BasePopUpWindowModel();
            model.m_nId = R.mipmap.icon__have_service;
            model.m_szName = "发布需求";
            list.add(model);
            if (((MyApplication) getApplication()).m_bIsService){
                BasePopUpWindowModel model1 = new BasePopUpWindowModel();
                model1.m_nId = R.mipmap.icon__find_service;
                model1.m_szName = "发布服务";
                list.add(model1);
            }

            BasePopUpWindowModel model1 = new BasePopUpWindowModel();
            model1.m_nId = R.mipmap.icon_pop_need;
            model1.m_szName = "我的需求";
            list.add(model1);

            if(((MyApplication) getApplication()).m_bIsService){
                BasePopUpWindowModel model2 = new BasePopUpWindowModel();
                model2.m_nId = R.mipmap.icon_pop_need_no;
                model2.m_szName = "我的服务";
                list.add(model2);
            }

            BasePopUpWindowModel model2 = new BasePopUpWindowModel();
            model2.m_nId = R.mipmap.icon_pop_release;
            model2.m_szName = "我的订单";
            list.add(model2);

            BasePopUpWindowModel model3 = new BasePopUpWindowModel();
            model3.m_nId = R.mipmap.icon_pop_save;
            model3.m_szName = "我的收藏";
            list.add(model3);

            ShowPopupWindow(view, list, new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The choice is dispatched by name, not position, because positions shift with
                    // the service items. For example, position 1 is "我的需求" for a plain user but
                    // "发布服务" for a service account.
                    String m_szName = list.get(position).m_szName;

                    switch (m_szName) {
                        case "发布需求":
                            Intent intent = new Intent(ServerMapActivity.this, MyServerIssueNeedActivity.class);
                            jumpActivity(intent);
                            break;
                        case "发布服务":
                            intent = new Intent(ServerMapActivity.this, MyServerIssueServerActivity.class);
                            jumpActivity(intent);
                            break;
                        case "我的需求":
                            intent = new Intent(ServerMapActivity.this, MyServerIssueListActivity.class);
                            // The same list activity serves needs ("1") and services ("2").
                            intent.putExtra("type", "1");
                            jumpActivity(intent);
                            break;
                        case "我的服务":
                            intent = new Intent(ServerMapActivity.this, MyServerIssueListActivity.class);
                            intent.putExtra("type", "2");
                            jumpActivity(intent);
                            break;
                        case "我的订单":
                            intent = new Intent(ServerMapActivity.this, MyServerOrderOtherActivity.class);
                            jumpActivity(intent);
                            break;
                        case "我的收藏":
                            jumpActivity(new Intent(ServerMapActivity.this, MyServerCollectActivity.class));
                            break;

                    }
                }
            });
        }

    }

    /**
     * 点击地区
     *
     * @param v
     */
    @Override
    public void action_Right2(View v) {
        Intent intent = new Intent(this, CityListActivity.class);
        // Request code 1000 is the one handled in onActivityResult.
        startActivityForResult(intent, 1000);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    /**
     * 刷新
     */
    private void setRefresh() {
        // The list is emptied before the request, so the failure path sees an empty list when it
        // decides whether to locate.
        m_lists.clear();
        CMTool.progressDialogShow(this, "请稍候...", false);
        FetchFwtagency();
    }

    /**
     * 加载数据
     */
    private void setData() {
        //坐标
        Bitmap bmA = BitmapFactory.decodeResource(getResources(), R.mipmap.server_map_tip);
        // One bitmap descriptor is decoded and shared by every marker.
        BitmapDescriptor bitmapA = BitmapDescriptorFactory.fromBitmap(bmA);
        //marker数据
        List<OverlayOptions> list = new ArrayList<>();
        for (int i = 0; i < m_lists.size(); i++) {
            double lat = m_lists.get(i).latitude;
            double lng = m_lists.get(i).longitude;
            // Both coordinates must be nonzero. For example, lat 30.5 with lng 0.0 is skipped. The
            // "position" stored is still i, the index in m_lists, so it counts skipped entries.
            if (0.0 != lat && lng != 0.0) {
                LatLng latLng = new LatLng(lat, lng);
                Bundle bundle = new Bundle();
                bundle.putParcelable("data", m_lists.get(i));
                bundle.putInt("position", i);
                OverlayOptions overlayOptions = new MarkerOptions().position(latLng).icon(bitmapA).extraInfo(bundle);
                list.add(overlayOptions);
            }
        }
        //清除图层
        m_BaiduMap.clear();

        // A new overlay manager is created on every redraw. It is registered as the marker click
        // listener and forwards taps to the listener field below.
        LiOverlayManager overlayManager = new LiOverlayManager(m_BaiduMap);
        //点击事件
        overlayManager.setCustomListener(listener);
        //放数据
        overlayManager.setData(list);
        m_BaiduMap.setOnMarkerClickListener(overlayManager);
        overlayManager.addToMap();
        overlayManager.zoomToSpan();

        //地图加载完成回调
        m_BaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                //调整缩放级别
                if (m_lists.size() == 1) {
                    //普通地图 缩小 16-18
                    MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(16.0f);
                    m_BaiduMap.setMapStatus(msu);
                }
            }
        });

        //点击地图布局上的东西时，隐藏popupwindow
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

    }

    /**
     * Called with the tapped Marker as target. Its extra bundle is the one built in setData,
     * carrying the agency and its list index.
     */
    private ICustomListener listener = new ICustomListener() {
        @Override
        public void onCustomListener(int code, Object target, int position) {
            //需要传过来的bundle
            Marker marker = (Marker) target;
            final ServerOrgEntity data = marker.getExtraInfo().getParcelable("data");
            m_nPositionTemp = marker.getExtraInfo().getInt("position");

            viewCache = getLayoutInflater().inflate(R.layout.custom_text_view, null);
            popupInfo = (View) viewCache.findViewById(R.id.popinfo);

            //图片
            ImageView m_image = (ImageView) viewCache.findViewById(R.id.m_image);
            //名称
            TextView m_name = (TextView) viewCache.findViewById(R.id.m_name);
            //提示
            TextView m_tip = (TextView) viewCache.findViewById(R.id.m_tip);
            //联系
            TextView textContact = (TextView) viewCache.findViewById(R.id.text_contact);
            //收藏
            TextView textFavorite = (TextView) viewCache.findViewById(R.id.text_favorite);
            System.out.println("data:" + data);
            System.out.println("m_name:" + m_name);
            System.out.println("data.m_szAgencyName:" + data.m_szAgencyName);
            m_name.setText(data.m_szAgencyName);
            m_tip.setText(data.m_szMainService);

            //图片
            ImageLoaderUtil.defaultImage(m_image, data.m_szImage);

            // 联系
            textContact.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!((MyApplication) getApplication()).IsLogin()) {
                        jumpActivity(new Intent(ServerMapActivity.this, LoginActvity.class));
                    } else {
                        // A uid that Long.parseLong cannot read, including null, ends the click
                        // silently without opening contact.
                        long ulUserID = 0;
                        try {
                            ulUserID = Long.parseLong(data.m_szUid);
                        } catch (Exception exc) {
                            return;
                        }
                        CMTool.jumpContact(ServerMapActivity.this, ulUserID);
                    }
                }
            });

            // 收藏
            textFavorite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // AddFavorite does its own login check.
                    AddFavorite(data.m_szUid, data);
                }
            });

            // Tapping the body of the window opens the agency page with its name and uid.
            popupInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(ServerMapActivity.this, ServerOrgActivity.class);
                    intent.putExtra("orgname", data.m_szAgencyName);
                    intent.putExtra("uid", "" + data.m_szUid);
                    startActivity(intent);
                }
            });

            double lat = data.latitude;
            double lng = data.longitude;
            LatLng pt = new LatLng(lat, lng);
            // The window is anchored at the agency's coordinates and shifted 47 pixels up by the y
            // offset.
            InfoWindow mInfoWindow = new InfoWindow(viewCache, pt, -47);
            m_BaiduMap.showInfoWindow(mInfoWindow);
        }
    };

    public int getMainLayout() {
        return R.layout.activity_server_map;
    }

    @Override
    protected void onPause() {
        // The Baidu MapView must receive the activity's pause and resume calls.
        m_MapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        m_MapView.onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Location display is turned off first, then the view is destroyed and set to null, which
        // the location listener checks.
        m_BaiduMap.setMyLocationEnabled(false);
        m_MapView.onDestroy();
        m_MapView = null;
        super.onDestroy();
    }

    /**
     * 定位SDK监听函数
     */
    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // MapView 销毁后不在处理新接收的位置
            if (location == null || m_MapView == null) {
                return;
            }

            // Clearing the flag stops later empty results from restarting location. For example,
            // first fetch empty → locate → fix clears the flag → refresh → an empty result now
            // just clears the map.
            m_isFirst = false;
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            // Updates the blue location dot, then animates the map center to the fix.
            m_BaiduMap.setMyLocationData(locData);

            LatLng ll = new LatLng(location.getLatitude(),
                    location.getLongitude());
            MapStatusUpdate u = MapStatusUpdateFactory
                    .newLatLng(ll);
            m_BaiduMap.animateMapStatus(u);

            // The fix is stored in MyApplication static fields, where other screens can read it.
            MyApplication.m_ulatitude = location.getLatitude();
            MyApplication.m_ulongitude = location.getLongitude();

            MyApplication.m_szLocationProvince = location.getProvince();
            MyApplication.m_szLocationCity = location.getCity();
            MyApplication.m_szLocationDistrict = location.getDistrict();
            MyApplication.m_szLocationStreet = location.getStreet();

            // The city is reread from SetMgr, not taken from the fix, so the filter stays as the
            // user chose it.
            m_city = SetMgr.GetString("serverCity", "");
            if (StringUtils.isEmpty(m_city)) {
                setRight2TvDrawableRight("全国", R.mipmap.ico_map);
            } else {
                setRight2TvDrawableRight(m_city, R.mipmap.ico_map);
            }

            //开始请求数据
            setRefresh();
        }

    }

    /**
     * 服务机构列表
     */
    public void FetchFwtagency() {
        // A trailing "市" is dropped before sending, so "北京市" becomes "北京". An empty city stays
        // empty.
        System.out.println("city:" + m_city);
        String cityTemp = "";
        if (m_city.endsWith("市")) {
            cityTemp = m_city.substring(0, m_city.length() - 1);
        } else {
            cityTemp = m_city;
        }
        System.out.println("cityTemp:" + cityTemp);
        IServerResource iServerResource = UtilHttpRequest.getIServerResource();
        // The city filter goes in the fifth argument and the category in the seventh.
        Call<Object> call = iServerResource.FetchFwtagency(0, 10000, "1", "", cityTemp, "", m_kind1, "");
        UtilModel.FetchList(this, call, new ResultArrayCallBackNew() {
            @Override
            public void onSuccess(ArrayList jsonArray) {
                // Closes the dialog opened in setRefresh.
                CMTool.progressDialogDismiss();
                //清空原有数据
                m_lists.clear();

                List<ServerOrgEntity> list = ServerOrgEntity.parse(jsonArray);
                // This StringUtils.isEmpty overload takes a list; a null or empty list adds
                // nothing.
                if (!StringUtils.isEmpty(list)) {
                    //添加数据
                    m_lists.addAll(list);
                }
                // setData runs even when nothing came back, so old markers are removed.
                setData();

                if (m_isFirst && StringUtils.isEmpty(m_lists)) {
                    //定位
                    if (((MyApplication) getApplication()).isStartedLocationClient()) {
                        ((MyApplication) getApplication()).requestLocationClient(new MyLocationListenner());
                    } else {
                        ((MyApplication) getApplication()).startLocationClient(new MyLocationListenner());
                    }
                }
            }

            @Override
            public void onFailure(String message) {
                // The dialog is closed on failure as well. If this is the first attempt and the
                // list is empty, location starts as in onSuccess.
                CMTool.progressDialogDismiss();
                //第一次进来，并且为空
                if (m_isFirst && StringUtils.isEmpty(m_lists)) {
                    //定位
                    if (((MyApplication) getApplication()).isStartedLocationClient()) {
                        ((MyApplication) getApplication()).requestLocationClient(new MyLocationListenner());
                    } else {
                        ((MyApplication) getApplication()).startLocationClient(new MyLocationListenner());
                    }
                }

                // Only the Cmd.HttpResultEmpty code counts as an empty result and clears the
                // markers. Other failures leave the map as it was.
                if (message != null && message.equals(String.valueOf(Cmd.HttpResultEmpty))) {
                    //清空原有数据
                    m_lists.clear();
                    setData();
                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1000:
                    m_isChange = true;
                    // The picked name is shown. "全国" is then turned into "" and saved, so later
                    // reads and requests treat it as nationwide.
                    m_city = data.getStringExtra("city");
                    setRight2TvDrawableRight(m_city, R.mipmap.ico_map);

                    if ("全国".equals(m_city)) {
                        m_city = "";
                        setRight2TvDrawableRight("全国", R.mipmap.ico_map);
                    }
                    //refresh
                    SetMgr.PutString("serverCity", m_city);
                    setRefresh();
                    break;
            }
        }
    }

    @Override
    public void onBtnCancel() {
        // When the city changed, the caller gets it back with RESULT_OK before the screen closes.
        if (m_isChange) {
            m_isChange = false;
            Intent intent = new Intent();
            intent.putExtra("city", m_city);
            setResult(RESULT_OK, intent);
        }
        super.onBtnCancel();
    }

    /**
     * 收藏
     *
     * @param m_szOrgId
     * @param data
     */
    private void AddFavorite(String m_szOrgId, final ServerOrgEntity data) {
        // Depends on m_application from initVariables. The request sends the agency uid, the type
        // "agency" and the session id.
        if (!m_application.IsLogin()) {
            jumpActivity(new Intent(this, LoginActvity.class));
        } else {

            IServerResource iServerResource = UtilHttpRequest.getIServerResource();
            Call<Object> call = iServerResource.AddFavorite(m_szOrgId, "agency", MyApplication.m_szSessionId);
            UtilModel.FetchMap(this, call, new ResultStringCallBack() {
                @Override
                public void onSuccess(Map<String, String> map) {
                    // "ok" and "exist" each show a toast. Any other value, and onFailure, stay
                    // silent.
                    if (map != null) {
                        String result = map.get("ret");
                        if (result.equals("ok")) {
                            toast("收藏成功");
                        } else if (result.equals("exist")) {
                            toast("已经收藏");
                        }
                    }
                }

                @Override
                public void onFailure(String message) {

                }
            });
        }
    }

    /**
     * 取消收藏
     *
     * @param m_szOrgId
     * @param data
     * @param m_imageFavorite
     */
    private void DeleteFavorite(String m_szOrgId, final ServerOrgEntity data, final ImageView m_imageFavorite) {
        // On "ok" only the passed entity is marked as not collected ("0"); no request is made for
        // guests, who are sent to login.
        if (!((MyApplication) getApplication()).IsLogin()) {
            jumpActivity(new Intent(this, LoginActvity.class));
        } else {

            IServerResource iServerResource = UtilHttpRequest.getIServerResource();
            Call<Object> call = iServerResource.DeleteFavorite(m_szOrgId, "agency", MyApplication.m_szSessionId);
            UtilModel.FetchMap(this, call, new ResultStringCallBack() {
                @Override
                public void onSuccess(Map<String, String> map) {
                    if (map != null) {
                        String result = map.get("ret");
                        if (result.equals("ok")) {
                            data.m_szIsCollection = "0";
                        }
                    }
                }

                @Override
                public void onFailure(String message) {

                }
            });
        }
    }
}
