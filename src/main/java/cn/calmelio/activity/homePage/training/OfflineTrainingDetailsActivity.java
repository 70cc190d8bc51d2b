/*
 * Fetches one offline training by its "id" extra and fills the page with it. It then looks up the
 * training's address to mark the place on the map and, when the current position is known, asks
 * for a driving route there. updateUI is the hub: every detail reply passes through it and sets
 * the shared entity and collection flag. It starts the address lookup only on the first reply, so
 * refetches after signing up add no more markers. The favourite, sign-up and navigation handlers
 * all read the entity left by the latest reply. The map view is driven through resume, pause and
 * destroy, and the back action returns the collection state.
 */
package cn.calmelio.activity.homePage.training;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.activity.homePage.meeting.MeetingMapActivity;
import cn.calmelio.activity.login.LoginActvity;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.interfaces.ITrainingResource;
import cn.calmelio.listener.ResultArrayCallBackNew;
import cn.calmelio.listener.ResultStringCallBack;
import cn.calmelio.model.OfflineTrainingDetailsEntity;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.imageutil.ImageLoaderUtil;
import cn.calmelio.viewModel.UtilModel;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

/**
 * 线下培训详情：课程信息、收藏、报名，地图上标出培训地点并规划到该处的路线
 */
public class OfflineTrainingDetailsActivity extends BaseActivity implements OnGetGeoCoderResultListener {

    /**
     * Category string sent with both the add-collect and the delete-collect call.
     */
    private static final String CATEGORY = "ZhengHe.AnHuiChungYe.Domains.PxTraining";

    // RoutePlanResultListener and MapClickListener read these
    MapView m_MapView;
    /**
     * The map of m_MapView, on which the marker and the route are drawn.
     */
    BaiduMap m_BaiduMap;
    LinearLayout m_layoutNavigation;
    /**
     * Training location found by the address lookup; null until a result arrives.
     */
    LatLng m_latLng;
    /**
     * The latest detail reply; null until the first one, and the favourite and sign-up clicks
     * return while it is null.
     */
    OfflineTrainingDetailsEntity m_listOfflineTrainingEntity;

    private String m_szId;
    private MyApplication m_application;
    /**
     * Whether the training is in the favourites: set from each reply, then flipped by successful
     * add and delete calls.
     */
    private boolean m_bIsCollection = false;
    private GeoCoder m_Search;
    private RoutePlanSearch m_RouteSearch;

    private ImageView m_imageHead;
    private TextView m_textName;
    private TextView m_textPrice;
    private TextView m_textTime;
    private TextView m_textAddress;
    private TextView m_textAgency;
    private TextView m_textUserCount;
    private TextView m_textBrief;
    private ImageView m_imageFavorite;
    private TextView m_textFavorite;
    private Button m_btnSignUp;

    @Override
    public int getMainLayout() {
        return R.layout.activity_offline_training_details;
    }

    @Override
    protected void initVariables() {
        // Training id used for the detail query, the favourite calls and the sign-up review.
        m_szId = getIntent().getStringExtra("id");
        m_application = (MyApplication) getApplication();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitle("培训详情");
        m_imageHead = (ImageView) findViewById(R.id.image_head);
        m_textName = (TextView) findViewById(R.id.text_name);
        m_textPrice = (TextView) findViewById(R.id.text_price);
        m_textTime = (TextView) findViewById(R.id.text_time);
        m_textAddress = (TextView) findViewById(R.id.text_address);
        m_textAgency = (TextView) findViewById(R.id.text_agency);
        m_textUserCount = (TextView) findViewById(R.id.text_user_count);
        m_textBrief = (TextView) findViewById(R.id.text_brief);
        m_imageFavorite = (ImageView) findViewById(R.id.image_favorite);
        m_textFavorite = (TextView) findViewById(R.id.text_favorite);
        m_btnSignUp = (Button) findViewById(R.id.button_sign_up);
        m_layoutNavigation = (LinearLayout) findViewById(R.id.layout_navigation);
        m_MapView = (MapView) findViewById(R.id.m_mapview);
        m_BaiduMap = m_MapView.getMap();
        // The map starts as a normal map at zoom 14 until the address lookup recenters it.
        m_BaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        m_BaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(14.0f));

        findViewById(R.id.layout_favorite).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // There is nothing to favourite before the detail has loaded.
                if (m_listOfflineTrainingEntity == null) {
                    return;
                }
                if (!m_application.IsLogin()) {
                    jumpActivity(new Intent(OfflineTrainingDetailsActivity.this, LoginActvity.class));
                } else if (m_bIsCollection) {
                    DeleteCollect();
                } else {
                    AddCollect();
                }
            }
        });

        m_btnSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OfflineTrainingDetailsEntity entity = m_listOfflineTrainingEntity;
                if (entity == null) {
                    return;
                }
                if (!m_application.IsLogin()) {
                    jumpActivity(new Intent(OfflineTrainingDetailsActivity.this, LoginActvity.class));
                } else if (entity.m_isSign) {
                    toast("已报名");
                } else if (entity.m_ulExpireTime != 0 && CMTool.getCompareToTime(entity.m_ulExpireTime)) {
                    toast("报名已截止");
                } else {
                    Intent intent = new Intent(OfflineTrainingDetailsActivity.this, TrainSignUpActivity.class);
                    intent.putExtra("id", entity.m_szBaseID);
                    intent.putExtra("name", entity.m_szTitle);
                    intent.putExtra("price", entity.m_szPrice);
                    intent.putExtra("overtime", entity.m_ulExpireTime);
                    // Started for a result so that onActivityResult can refetch and show the new
                    // sign-up state.
                    startActivityForResult(intent, 0);
                }
            }
        });

        m_layoutNavigation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the looked-up point and the street address to the map screen.
                Intent intent = new Intent(OfflineTrainingDetailsActivity.this, MeetingMapActivity.class);
                intent.putExtra("lat", m_latLng.latitude);
                intent.putExtra("lng", m_latLng.longitude);
                intent.putExtra("title", "导航");
                intent.putExtra("address", m_listOfflineTrainingEntity.m_szAddress);
                jumpActivity(intent);
            }
        });
    }

    @Override
    protected void loadData() {
        FetchOfflineTrainingDetails();
    }

    /**
     * 获取培训详情
     */
    private void FetchOfflineTrainingDetails() {
        Call<Object> call = UtilHttpRequest.getITrainingResource().FetchOfflineTrainingDetails(m_szId, MyApplication.m_szSessionId);
        // Only the first element is shown; an empty list or a failure shows the error view.
        UtilModel.FetchList(this, call, new ResultArrayCallBackNew() {
            @Override
            public void onSuccess(ArrayList jsonArray) {
                List<OfflineTrainingDetailsEntity> list = OfflineTrainingDetailsEntity.parse(jsonArray);
                if (list.size() > 0) {
                    updateUI(list.get(0));
                    updateSuccessView();
                } else {
                    updateErrorView();
                }
            }

            @Override
            public void onFailure(String message) {
                updateErrorView();
            }
        });
    }

    private void updateUI(OfflineTrainingDetailsEntity entity) {
        // True only for the first reply, which decides whether the map search starts.
        boolean bFirst = m_listOfflineTrainingEntity == null;
        m_listOfflineTrainingEntity = entity;
        m_bIsCollection = entity.m_ulIsCollection == 1;
        m_textName.setText(entity.m_szTitle);
        // An empty price, "0" or "0.0" reads as free; "12" reads "费用：12元".
        if (TextUtils.isEmpty(entity.m_szPrice) || entity.m_szPrice.equals("0") || entity.m_szPrice.equals("0.0")) {
            m_textPrice.setText("免费");
        } else {
            m_textPrice.setText("费用：" + entity.m_szPrice + "元");
        }
        m_textTime.setText(CMTool.getAllTimes(entity.m_ulStartTime) + " 至 " + CMTool.getAllTimes(entity.m_ulEndTime));
        // Province, city, area and street are joined with no separators, and null parts count as
        // empty.
        m_textAddress.setText(StrOf(entity.m_szProvince) + StrOf(entity.m_szCity) + StrOf(entity.m_szArea) + StrOf(entity.m_szAddress));
        m_textAgency.setText(StrOf(entity.m_szAgencyName));
        m_textUserCount.setText("已报名" + StrOf(entity.m_szUserCount) + "人");
        m_textBrief.setText(Html.fromHtml(StrOf(entity.m_szBrief)));
        ImageLoaderUtil.defaultImage(m_imageHead, entity.m_szImage);
        m_btnSignUp.setText(entity.m_isSign ? "已报名" : "我要报名");
        // 发布者本人：标题栏"报名审核"审核这次培训的报名
        setShowRight1(m_application.IsLogin() && entity.m_ulUserId == m_application.GetLocalUserInfo().m_ulUserID);
        // The label is set on every reply; only setShowRight1 decides whether it is visible.
        setTvRight1("报名审核");
        UpdateCollection();
        // Later replies, such as the refetch after signing up, skip this step, so the map is
        // searched only once.
        if (bFirst) {
            // 按地址查找培训地点
            m_Search = GeoCoder.newInstance();
            m_Search.setOnGetGeoCodeResultListener(this);
            // The city goes in its own field, and the area plus street form the address.
            m_Search.geocode(new GeoCodeOption().city(StrOf(entity.m_szCity)).address(StrOf(entity.m_szArea) + StrOf(entity.m_szAddress)));
        }
    }

    /**
     * Turns null into "" so that joined text never contains "null".
     */
    private static String StrOf(String sz) {
        return sz == null ? "" : sz;
    }

    private void UpdateCollection() {
        // Icon and label follow m_bIsCollection; this runs after each reply and each successful
        // toggle.
        m_imageFavorite.setImageResource(m_bIsCollection ? R.mipmap.icon_collect_true : R.mipmap.icon_collect);
        m_textFavorite.setText(m_bIsCollection ? "已收藏" : "收藏");
    }

    // 加入收藏
    private void AddCollect() {
        ITrainingResource iTrainingResource = UtilHttpRequest.getITrainingResource();
        Call<Object> call = iTrainingResource.AddCollect(m_szId, CATEGORY, MyApplication.m_szSessionId);
        UtilModel.FetchMap(null, call, new ResultStringCallBack() {
            @Override
            public void onSuccess(Map<String, String> map) {
                // "exist" counts as success too, so adding a training that is already collected
                // still marks it collected. Any other reply changes nothing and shows no message.
                if ("ok".equals(map.get("ret")) || "exist".equals(map.get("ret"))) {
                    m_bIsCollection = true;
                    toast("添加收藏成功");
                    UpdateCollection();
                }
            }

            @Override
            public void onFailure(String error) {
                toast("添加收藏失败");
            }
        });
    }

    // 取消收藏
    private void DeleteCollect() {
        ITrainingResource iTrainingResource = UtilHttpRequest.getITrainingResource();
        Call<Object> call = iTrainingResource.DeleteCollect(m_szId, CATEGORY, MyApplication.m_szSessionId, "");
        UtilModel.FetchMap(null, call, new ResultStringCallBack() {
            @Override
            public void onSuccess(Map<String, String> map) {
                // Uses the same reply rule as AddCollect: "ok" or "exist" clears the flag, and any
                // other reply is silent.
                if ("ok".equals(map.get("ret")) || "exist".equals(map.get("ret"))) {
                    m_bIsCollection = false;
                    toast("取消收藏成功");
                    UpdateCollection();
                }
            }

            @Override
            public void onFailure(String error) {
                toast("取消收藏失败");
            }
        });
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {
        // Ignores a missing or failed result, and any result that arrives after onDestroy has
        // cleared m_MapView.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR || m_MapView == null) {
            return;
        }
        // Kept for the navigation button and the route search.
        m_latLng = result.getLocation();
        m_BaiduMap.addOverlay(new MarkerOptions().position(m_latLng)
                .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.ico_map))));
        m_BaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(m_latLng));
        // 有当前位置时规划从当前位置到培训地点的驾车路线
        if (MyApplication.m_ulatitude != 0 || MyApplication.m_ulongitude != 0) {
            // Reached when either coordinate is non-zero; a stored position of exactly (0, 0)
            // means no route is requested.
            m_RouteSearch = RoutePlanSearch.newInstance();
            m_RouteSearch.setOnGetRoutePlanResultListener(new RoutePlanResultListener(this));
            m_RouteSearch.drivingSearch(new DrivingRoutePlanOption()
                    .from(PlanNode.withLocation(new LatLng(MyApplication.m_ulatitude, MyApplication.m_ulongitude)))
                    .to(PlanNode.withLocation(m_latLng)));
        }
    }

    /**
     * Only forward address lookup is requested, so this callback stays empty.
     */
    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The refetch runs for any request and result code, including a sign-up that was
        // cancelled.
        super.onActivityResult(requestCode, resultCode, data);
        // 报名页返回后刷新报名状态
        FetchOfflineTrainingDetails();
    }

    @Override
    protected void onResume() {
        // The map view follows the activity's lifecycle; it is null after onDestroy, hence the
        // null checks.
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
            // Cleared so that a late lookup result returns early.
            m_MapView.onDestroy();
            m_MapView = null;
        }
        super.onDestroy();
    }

    @Override
    public void action_Right1(View v) {
        // Opens the sign-up review for this training; updateUI shows the title button only to the
        // user who posted it.
        Intent intent = new Intent(this, TrainingCheckTicketActivity.class);
        intent.putExtra("id", m_szId);
        jumpActivity(intent);
    }

    @Override
    public void onBtnCancel() {
        // Returns the current collection state under "m_bIsCollection" with RESULT_OK before the
        // normal back handling.
        Intent intent = new Intent();
        intent.putExtra("m_bIsCollection", m_bIsCollection);
        setResult(RESULT_OK, intent);
        super.onBtnCancel();
    }
}
