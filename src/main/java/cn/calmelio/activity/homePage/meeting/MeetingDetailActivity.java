/*
 * Loads one meeting by id and, when the fetch returns, fills the detail views, builds the two grid
 * pages and starts a geocode of the meeting's address. The geocode result then drives a driving
 * route search from the stored current location. Collect and sign-up clicks send a logged-out user
 * to the login screen; otherwise they act on the fetched meeting, so neither does anything useful
 * before it arrives. A changed collection state is reported to the caller through RESULT_OK. The
 * map view follows the activity's resume, pause and destroy, and is nulled on destroy so that late
 * geocode results are dropped.
 */
package cn.calmelio.activity.homePage.meeting;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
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

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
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

import java.util.Map;

import retrofit2.Call;

/**
 * 会议详情: reads "meetingid" (and "manage", "return" from the organiser's lists), fetches the
 * meeting, shows it with a driving route from the current location to its address and its
 * functions in two grid pages (MeetingGridViewFragment, MeetingGridViewsFragment), and lets the
 * user collect it and sign up.
 */
public class MeetingDetailActivity extends BaseActivity implements OnGetGeoCoderResultListener {

    /**
     * Cast of getApplication(), used for the login check and for building image URLs.
     */
    private MyApplication m_application;
    /**
     * Id from the "meetingid" extra, 0 when the extra is missing; it is sent with every request
     * and passed on to sign-up.
     */
    private long m_ulMeetingID;
    /**
     * True hides the sign-up bar and the collect icon.
     */
    private boolean m_bManage;
    /**
     * True shows the review opinion line under the meeting details.
     */
    private boolean m_bReturn;

    // read by RoutePlanResultListener
    ActionDetailsEntity m_imsMeeting;
    MapView m_MapView;
    BaiduMap m_BaiduMap;
    LinearLayout m_layoutNavigation;
    /**
     * Meeting location from the geocode. It stays null until onGetGeoCodeResult succeeds, and the
     * navigation click reads it.
     */
    LatLng m_latLng;

    /**
     * Created on each SearchRoute call, with this activity as its listener.
     */
    private GeoCoder m_geoCoder;
    /**
     * Created only after the geocode has succeeded, with a RoutePlanResultListener built around
     * this activity.
     */
    private RoutePlanSearch m_routeSearch;

    private ImageView m_imageBanner;
    private ImageView m_imageSave;
    private TextView m_textName;
    private TextView m_textTime;
    private TextView m_textAddress;
    private TextView m_textSponsor;
    private TextView m_textOrganizer;
    private TextView m_textPrice;
    private TextView m_textPeople;
    private TextView m_textReason;
    private WebView m_webBrief;
    private LinearLayout m_layoutEnter;
    private TextView m_btnEnter;
    private ViewPager m_viewpagerGrid;

    @Override
    public int getMainLayout() {
        return R.layout.activity_meeting_detail;
    }

    @Override
    protected void initVariables() {
        m_application = (MyApplication) getApplication();
        m_ulMeetingID = getIntent().getLongExtra("meetingid", 0);
        m_bManage = getIntent().getBooleanExtra("manage", false);
        m_bReturn = getIntent().getBooleanExtra("return", false);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitle("会议详情");
        m_imageBanner = getViewById(R.id.image_banner);
        m_imageSave = getViewById(R.id.image_save);
        m_textName = getViewById(R.id.text_meeting_name);
        m_textTime = getViewById(R.id.text_time);
        m_textAddress = getViewById(R.id.text_address);
        m_textSponsor = getViewById(R.id.text_sponsor);
        m_textOrganizer = getViewById(R.id.text_organizer);
        m_textPrice = getViewById(R.id.text_price);
        m_textPeople = getViewById(R.id.text_people);
        m_textReason = getViewById(R.id.text_reason);
        m_webBrief = getViewById(R.id.web_content);
        m_layoutEnter = getViewById(R.id.layout_enter);
        m_btnEnter = getViewById(R.id.button_enter);
        m_layoutNavigation = getViewById(R.id.layout_navigation);
        // Hidden at start because its click handler dereferences m_latLng and m_imsMeeting, which
        // are set only after the fetch and the geocode have succeeded.
        m_layoutNavigation.setVisibility(View.GONE);

        m_MapView = getViewById(R.id.m_mapview);
        m_BaiduMap = m_MapView.getMap();
        m_viewpagerGrid = getViewById(R.id.viewpager_grid);

        // the organiser looks at his own meeting: no sign up, no collect
        if (m_bManage) {
            m_layoutEnter.setVisibility(View.GONE);
            m_imageSave.setVisibility(View.GONE);
        }
        // Toggles on the current m_ulIsCollection: 1 removes the favourite and any other value
        // adds it. For a logged-in user, a click before the meeting has loaded does nothing.
        m_imageSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!m_application.IsLogin()) {
                    Intent it = new Intent(MeetingDetailActivity.this, LoginActvity.class);
                    it.putExtra("mark", "login");
                    jumpActivity(it);
                } else if (m_imsMeeting != null) {
                    if (m_imsMeeting.m_ulIsCollection == 1) {
                        DeleteFavourite();
                    } else {
                        AddFavorite();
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
        m_layoutNavigation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the geocoded coordinates, a fixed title and the street address to
                // MeetingMapActivity, which marks the point and plans its own route.
                Intent intent = new Intent(MeetingDetailActivity.this, MeetingMapActivity.class);
                intent.putExtra("lat", m_latLng.latitude);
                intent.putExtra("lng", m_latLng.longitude);
                intent.putExtra("title", "导航");
                intent.putExtra("address", m_imsMeeting.m_szAddress);
                jumpActivity(intent);
            }
        });
    }

    @Override
    protected void loadData() {
        FetchMeetingDetail();
    }

    private void FetchMeetingDetail() {
        Call<Object> call = UtilHttpRequest.getIMeetingResource().FetchMeetingDetail(m_ulMeetingID, MyApplication.m_szSessionId);
        // read into the model the grid pages take as their "meeting" argument
        MeetingViewModel.FetchActionDetail(this, call, new ResultMapCallBack() {
            @Override
            public void onSuccess(Map<String, Object> map) {
                m_imsMeeting = (ActionDetailsEntity) map.get("meeting");
                // A null "meeting" entry means there is no such meeting, so the screen closes
                // instead of showing empty views.
                if (m_imsMeeting == null) {
                    toast("该会议不存在");
                    finish();
                    return;
                }
                // All four steps read m_imsMeeting, so they run only after the null check above.
                updateSuccessView();
                UpdateUI();
                ShowGrid();
                SearchRoute();
            }

            @Override
            public void onFailure(String sError) {
                // On failure only the error view is shown; no grid or route is built.
                updateErrorView();
            }
        });
    }

    private void UpdateUI() {
        m_textName.setText(m_imsMeeting.m_szName);
        // Both times are formatted by CMTool.getAllTime and joined as "start - end".
        m_textTime.setText(CMTool.getAllTime(m_imsMeeting.m_ulStartTime) + " - " + CMTool.getAllTime(m_imsMeeting.m_ulEndTime));
        // Full address with no separators, province first. The geocode in SearchRoute uses only
        // city, region and street.
        m_textAddress.setText(m_imsMeeting.m_szProvince + m_imsMeeting.m_szCity + m_imsMeeting.m_szRegion + m_imsMeeting.m_szAddress);
        m_textSponsor.setText(m_imsMeeting.m_szSponsor);
        m_textOrganizer.setText(m_imsMeeting.m_szOrganizer);
        // An empty price, any price containing 免费, or exactly "0" is shown as 免费. For example,
        // "50" is shown as "50" and "0" as 免费.
        if (StringUtils.isEmpty(m_imsMeeting.m_szTicketPrice) || m_imsMeeting.m_szTicketPrice.contains("免费")
                || m_imsMeeting.m_szTicketPrice.equals("0")) {
            m_textPrice.setText("免费");
        } else {
            m_textPrice.setText(m_imsMeeting.m_szTicketPrice);
        }
        // Shown as signed-up/quota; 12 people against 100 places gives "12/100".
        m_textPeople.setText(m_imsMeeting.m_ulPeople + "/" + m_imsMeeting.m_ulQuota);
        if (m_bReturn) {
            m_textReason.setVisibility(View.VISIBLE);
            // A blank opinion falls back to 未知原因.
            m_textReason.setText("退回意见：" + (StringUtils.isEmpty(m_imsMeeting.m_szVerifyOpinion) ? "未知原因" : m_imsMeeting.m_szVerifyOpinion));
        } else {
            m_textReason.setVisibility(View.GONE);
        }
        if (m_imsMeeting.m_szBrief != null) {
            // The brief HTML is wrapped in a span with 180% line height and break-all. Each <img
            // tag gets max-width:100% and auto height, so pictures shrink to the WebView width. A
            // null brief leaves the WebView untouched.
            m_webBrief.loadDataWithBaseURL(null, "<span style=\"line-height:180%;word-break:break-all;\">"
                    + m_imsMeeting.m_szBrief.replace("<img", "<img style=\"max-width:100%;height:auto;\"") + "</span>",
                    "text/html", "UTF-8", null);
        }
        // A null or blank banner keeps the layout's image. Otherwise the trimmed name becomes a
        // URL for a 360x200 dp image, with image_load as the placeholder.
        if (m_imsMeeting.m_szBanner != null && !"".equals(m_imsMeeting.m_szBanner.trim())) {
            ImageLoaderUtil.defaultImage(m_imageBanner, m_application.GetUrlImage(m_imsMeeting.m_szBanner.trim(),
                    CMTool.dip2px(360.0F), CMTool.dip2px(200.0F)), R.mipmap.image_load);
        }
        // This sets the label only: 报名结束 when CMTool.getCompareToTime reports true for the ticket
        // deadline or the join flag is 0. The quota is checked only when the button is pressed.
        if (CMTool.getCompareToTime(m_imsMeeting.m_ulTicketOverTime) || m_imsMeeting.m_ulIsShowJoinBtn == 0) {
            m_btnEnter.setText("报名结束");
        } else {
            m_btnEnter.setText("报名");
        }
        UpdateCollection();
    }

    // the meeting's functions: the first eight in one page, the rest in the next
    private void ShowGrid() {
        // Both fragments are created once and kept in this array, so getItem always returns the
        // same instances. Each one gets its own Bundle holding the meeting under "meeting".
        final Fragment[] pages = {new MeetingGridViewFragment(), new MeetingGridViewsFragment()};
        for (Fragment page : pages) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("meeting", m_imsMeeting);
            page.setArguments(bundle);
        }
        m_viewpagerGrid.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return pages[position];
            }

            @Override
            public int getCount() {
                return pages.length;
            }
        });
    }

    private void UpdateCollection() {
        // Null-safe: without a meeting the plain icon is shown.
        m_imageSave.setImageResource(m_imsMeeting != null && m_imsMeeting.m_ulIsCollection == 1
                ? R.mipmap.icon_meeting_save_on : R.mipmap.icon_meeting_save);
    }

    // the meeting's place comes from its address; the route then starts at the current location
    private void SearchRoute() {
        // The city narrows the search and is repeated in the address string before region and
        // street. The result arrives in onGetGeoCodeResult.
        m_geoCoder = GeoCoder.newInstance();
        m_geoCoder.setOnGetGeoCodeResultListener(this);
        m_geoCoder.geocode(new GeoCodeOption().city(m_imsMeeting.m_szCity)
                .address(m_imsMeeting.m_szCity + m_imsMeeting.m_szRegion + m_imsMeeting.m_szAddress));
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {
        // A failed or empty geocode leaves m_latLng null and starts no route. A null map view
        // means the activity has already been destroyed.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR || m_MapView == null) {
            return;
        }
        m_latLng = result.getLocation();
        m_routeSearch = RoutePlanSearch.newInstance();
        m_routeSearch.setOnGetRoutePlanResultListener(new RoutePlanResultListener(this));
        // The start point is the location held in MyApplication's static fields, used as it is.
        LatLng here = new LatLng(MyApplication.m_ulatitude, MyApplication.m_ulongitude);
        m_routeSearch.drivingSearch(new DrivingRoutePlanOption()
                .from(PlanNode.withLocation(here)).to(PlanNode.withLocation(m_latLng)));
    }

    /**
     * Required by the listener interface; only forward geocoding is used.
     */
    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
    }

    private void OnSignUp() {
        // Clicks before the meeting has loaded are ignored, even for a logged-out user.
        if (m_imsMeeting == null) {
            return;
        }
        if (!m_application.IsLogin()) {
            Intent it = new Intent(this, LoginActvity.class);
            it.putExtra("mark", "login");
            jumpActivity(it);
            return;
        }
        // Unlike the button label, this also checks the quota. With a quota of 100, sign-up is
        // refused at 100 people already signed up and goes on at 99.
        if (CMTool.getCompareToTime(m_imsMeeting.m_ulTicketOverTime) || m_imsMeeting.m_ulIsShowJoinBtn == 0
                || m_imsMeeting.m_ulQuota <= m_imsMeeting.m_ulPeople) {
            toast("已停止报名！");
            return;
        }
        // The sign-up screen gets the id plus the meeting's name, quota, head count and ticket
        // fields as separate extras, not the meeting object.
        Intent intent = new Intent(this, MeetingSignUpActivity.class);
        intent.putExtra("meetingid", m_ulMeetingID);
        intent.putExtra("meeting_name", m_imsMeeting.m_szName);
        intent.putExtra("quota", m_imsMeeting.m_ulQuota);
        intent.putExtra("people", m_imsMeeting.m_ulPeople);
        intent.putExtra("ticket_price", m_imsMeeting.m_szTicketPrice);
        intent.putExtra("ticket_overtime", m_imsMeeting.m_ulTicketOverTime);
        intent.putExtra("ticket_setting", m_imsMeeting.m_szTicketSetting);
        jumpActivity(intent);
    }

    private void AddFavorite() {
        Call<Object> call = UtilHttpRequest.getIMeetingResource().AddFavorite(MyApplication.m_szSessionId, m_ulMeetingID);
        MeetingViewModel.AddFavorite(this, call, new ResultStringCallBack() {
            @Override
            public void onSuccess(Map<String, String> map) {
                // The local flag changes only after the server reports success. The icon is then
                // redrawn, and RESULT_OK marks the collection as changed for the caller.
                m_imsMeeting.m_ulIsCollection = 1;
                toast("添加收藏成功");
                UpdateCollection();
                setResult(RESULT_OK);
            }

            @Override
            public void onFailure(String sError) {
                toast("添加收藏失败");
            }
        });
    }

    private void DeleteFavourite() {
        Call<Object> call = UtilHttpRequest.getIMeetingResource().DeleteFavourite(m_ulMeetingID, MyApplication.m_szSessionId);
        MeetingViewModel.DeleteFavourite(this, call, new ResultMapCallBack() {
            @Override
            public void onSuccess(Map<String, Object> map) {
                // Mirror of the add path: the flag returns to 0 only on success, and a failure
                // leaves both flag and icon unchanged.
                m_imsMeeting.m_ulIsCollection = 0;
                toast("取消收藏成功");
                UpdateCollection();
                setResult(RESULT_OK);
            }

            @Override
            public void onFailure(String sError) {
                toast("取消收藏失败");
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (m_MapView != null) {
            m_MapView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (m_MapView != null) {
            m_MapView.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        // The map is destroyed before super. Nulling the field makes onGetGeoCodeResult and the
        // pause and resume hooks skip it.
        if (m_MapView != null) {
            m_MapView.onDestroy();
            m_MapView = null;
        }
        super.onDestroy();
    }
}
