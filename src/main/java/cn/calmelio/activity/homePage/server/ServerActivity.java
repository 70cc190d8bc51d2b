/*
 * Builds a home screen for services: a pull-to-refresh list whose header holds a search box, a
 * category grid and a two-tab ViewPager that switches between an organisation fragment and a
 * service fragment. loadData fills the grid from the category JSON cached under "serverType", then
 * requests fresh categories and calls setRefresh, which resets paging and asks both fragments to
 * reload. The chosen city lives in the static m_City and in SetMgr under "serverCity", and a
 * location listener copies the device position into MyApplication's static fields. m_index and
 * m_isRefresh are shared paging state: a refresh sets the offset to 0 and clears the rows on the
 * next success, while a later page appends to them. The list's scroll offset, which counts the
 * header's measured height, toggles a back-to-top button, and EventBus string events reveal an
 * animated new-message icon.
 */
package cn.calmelio.activity.homePage.server;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.activity.homePage.SearchActivity;
import cn.calmelio.activity.login.LoginActvity;
import cn.calmelio.adapter.ServerListServerAdapter;
import cn.calmelio.adapter.ServerTypeListAdapter;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.interfaces.ICustomListener;
import cn.calmelio.interfaces.IServerResource;
import cn.calmelio.listener.ResultArrayCallBackNew;
import cn.calmelio.listener.ResultStringCallBack;
import cn.calmelio.model.BasePopUpWindowModel;
import cn.calmelio.model.HidePopEntity;
import cn.calmelio.model.ServerListEntity;
import cn.calmelio.model.ServerTypeListEntity;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.Cmd;
import cn.calmelio.utils.EventBusKey;
import cn.calmelio.utils.JsonUtil;
import cn.calmelio.utils.StringUtils;
import cn.calmelio.utils.impl.SetMgr;
import cn.calmelio.view.MyGridView;
import cn.calmelio.view.pulltorefreshlv.PullRefreshListViewViewpaper;
import cn.calmelio.viewModel.UtilModel;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

/**
 * Overrides BaseActivity's hooks (initVariables, initViews, loadData, getMainLayout) and its
 * right-hand title-bar actions, so the base class decides when these run.
 */
public class ServerActivity extends BaseActivity {
    //指定id
    protected static String m_kind1 = "";
    /**
     * Backs the category grid through m_adapter; both loadData and FetchFwtservicekind insert the
     * "全部" entry at index 0, so grid positions map directly onto this list.
     */
    private List<ServerTypeListEntity> m_lists;
    private ServerTypeListAdapter m_adapter;
    private MyGridView m_gridview;
    /**
     * The header from createView takes adapter position 0 here, so data rows start at position 1.
     */
    private PullRefreshListViewViewpaper m_listview;
    /**
     * Rows shown by m_adapterLike; it is cleared only when the first page after a refresh arrives
     * or when a refresh comes back empty.
     */
    private ArrayList<ServerListEntity> m_listLike;
    private ServerListServerAdapter m_adapterLike;
    //当前加载位置
    private int m_index = 0;
    //为true刷新时从0开始
    private boolean m_isRefresh = true;
    //刷新显示进度
    private boolean m_isShow = false;
    private TextView m_textMore;
    private TextView m_textMoreBottom;
    private View m_Header;
    private ImageView m_lineServer;
    private ImageView m_lineOrg;
    private TextView m_textServer;
    private TextView m_textOrg;
    private ViewPager m_viewPager;
    private List<Fragment> m_listFragment = new ArrayList<>();
    private LinearLayout m_layoutOrg;
    private LinearLayout m_layoutServer;
    private TextView m_textSearch;

    //0是服务组织,1是服务
    private int m_indexServer = 0;

    private ImageView m_imageTop;
    protected ImageView m_imageSend;
    private ImageView m_imageMap;
    private ImageView m_imageNewMsg;

    /**
     * Empty means nationwide: onActivityResult turns a returned "全国" into "", and the title bar
     * then shows "全国".
     */
    protected static String m_City = "";

    /**
     * Last offset from getScrollY, so button visibility is only re-evaluated when the offset
     * really changes.
     */
    private int m_oldScrollY = 0;

    private MyApplication m_application;


    @Override
    protected void initVariables() {
        m_application = (MyApplication)getApplication();
        m_kind1 = "";
        m_lists = new ArrayList<>();
        m_listLike = new ArrayList<>();

    }

    /**
     * Last tapped grid category, handed to the "more" screens by setMore(); it stays null until
     * the user taps a cell.
     */
    private ServerTypeListEntity m_entityType;

    @Override
    protected void initViews(Bundle savedInstanceState) {

        setTitle("服务通");
        setShowRight1Image(true);

        setShowRight2(true);

        // Restores the city saved by onActivityResult, so the label survives restarts; an empty
        // value shows "全国".
        m_City = SetMgr.GetString("serverCity", "");
        if (StringUtils.isEmpty(m_City)) {
            setRight2TvDrawableRight("全国", R.mipmap.ico_map);
        } else
            setRight2TvDrawableRight(m_City, R.mipmap.ico_map);

        m_imageTop = (ImageView) findViewById(R.id.image_top);
        m_imageSend = getViewById(R.id.image_send);
        m_imageMap = getViewById(R.id.image_map);
        m_imageNewMsg = (ImageView) findViewById(R.id.image_new_msg);
        m_listview = getViewById(R.id.list_view);
        // createView assigns m_textSearch, m_layoutOrg, m_textMore, m_viewPager and the other
        // header fields, so it has to run before any listener below is attached to them, or those
        // calls would hit null fields.
        m_Header = createView();
        m_listview.addHeaderView(m_Header);
        m_listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }


            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // Example: with a window 1920 pixels high the threshold is 2880, so the button
                // appears once the computed offset passes 2880 and hides again below it.
                int scrollY = getScrollY(view);
                if (m_oldScrollY == scrollY) {
                    m_oldScrollY = scrollY;
                } else {
                    m_oldScrollY = scrollY;
                    //滚动超过1.5屏时显示返回顶部按钮
                    if (scrollY > CMTool.getWindowsHeight(ServerActivity.this) * 1.5) {
                        m_imageTop.setVisibility(View.VISIBLE);
                    } else {
                        m_imageTop.setVisibility(View.GONE);
                    }

                }
            }
        });
        m_textSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The search screen is started with an int extra "type" of 6 and a bottom-to-top
                // transition.
                Intent intent = new Intent(ServerActivity.this, SearchActivity.class);
                intent.putExtra("type", 6);
                startActivity(intent);
                overridePendingTransition(R.anim.in_from_bottom, R.anim.out_to_top);
            }
        });
        m_layoutOrg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tabs only move the ViewPager; the tab styling and m_indexServer change
                // through MyOnPageChangeListener calling setPageSelected.
                m_viewPager.setCurrentItem(0);
            }
        });
        m_layoutServer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_viewPager.setCurrentItem(1);
            }
        });
        m_textMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setMore();
            }
        });
        m_textMoreBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setMore();
            }
        });


        // Position matters: setRefresh and onActivityResult cast index 0 to
        // ServerHomeOrgListFragment and index 1 to ServerHomeServerListFragment.
        Fragment fragment = new ServerHomeOrgListFragment();
        m_listFragment.add(fragment);
        Fragment fragment1 = new ServerHomeServerListFragment();
        m_listFragment.add(fragment1);
        m_viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
        MyFragmentPagerAdapter pagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager());
        m_viewPager.setAdapter(pagerAdapter);
        // Page 0 is selected by the tab click, and setPageSelected(0) is called directly so
        // m_indexServer and the tab colours are set whether or not the page listener fires for the
        // page already current.
        m_layoutOrg.performClick();
        setPageSelected(0);


        m_adapter = new ServerTypeListAdapter(this, m_lists, R.layout.list_item_server_grid);
        m_gridview.setAdapter(m_adapter);

        m_gridview.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
                // changeState updates the adapter's highlighted cell; an empty uid becomes "" so
                // the category filter is cleared, and m_isShow makes setRefresh show a progress
                // dialog for this user-triggered reload.
                m_adapter.changeState(m_lists.get(position));
                m_entityType = m_lists.get(position);
                m_kind1 = StringUtils.isEmpty(m_lists.get(position).m_szUid) ? "" : m_lists.get(position).m_szUid;
                m_isShow = true;
                setRefresh();
            }
        });

        // The listener receives row actions from the adapter: favourite (type 4) and contact (type
        // 3).
        m_adapterLike = new ServerListServerAdapter(this, m_listLike, R.layout.list_item_server_like, listener);
        m_listview.setAdapter(m_adapterLike);


        // 下拉刷新的接口
        m_listview.setOnPullListener(new PullRefreshListViewViewpaper.OnPullListener() {
            @Override
            public void onRefresh() {
                // 获取最新的数据
                setRefresh();
            }

            @Override
            public void onLoad() {
                // Pulling up only marks the next fetch as an append; it issues no request here, so
                // any rows added by a following fetch go after the current ones.
                m_isRefresh = false;
            }
        });

        m_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view,
                                    int position, long id) {
                // A HidePopEntity with id "-1" is posted on EventBus before the detail screen
                // opens.
                EventBus.getDefault().post(new HidePopEntity("-1"));
                Intent intent = new Intent(ServerActivity.this, ServerDetailActivity.class);
                // Subtracting 1 skips the header row: tapping position 1 opens m_listLike index 0.
                intent.putExtra("item", (Parcelable) m_listLike.get(position - 1));

                jumpActivity(intent);
            }
        });

        m_imageTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selection 0 is the header view, so this scrolls back to the top of the header.
                m_listview.getListView().setSelection(0);
            }
        });

        m_imageMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ServerActivity.this, ServerMapActivity.class);
                // Uses request code 1000 like the city list, so a RESULT_OK from the map screen
                // goes through the same city branch of onActivityResult and needs a "city" extra.
                startActivityForResult(intent, 1000);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        });
        m_imageNewMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ServerActivity.this, MyServerSendMsgListActivity.class);
                jumpActivity(intent);
                ((AnimationDrawable) m_imageNewMsg.getBackground()).stop();
                m_imageNewMsg.setVisibility(View.GONE);
            }
        });

        // A running location client only gets a new request with this listener; otherwise the
        // client is started with it.
        if (((MyApplication) getApplication()).isStartedLocationClient()) {
            ((MyApplication) getApplication()).requestLocationClient(new MyLocationListenner());
        } else {
            ((MyApplication) getApplication()).startLocationClient(new MyLocationListenner());
        }

    }

    /**
     * Opens the full list for the visible tab (0 organisations, 1 services), passing the selected
     * category when one exists; any other m_indexServer value opens nothing.
     */
    private void setMore() {
        if (m_indexServer == 0) {

            Intent intent = new Intent(ServerActivity.this, ServerSearchOrgListActivity.class);
            if (m_entityType != null)
                intent.putExtra("item", m_entityType);
            jumpActivity(intent);

        } else if (m_indexServer == 1) {

            Intent intent = new Intent(ServerActivity.this, ServerSearchServerListActivity.class);
            if (m_entityType != null)
                intent.putExtra("item", m_entityType);
            jumpActivity(intent);
        }
    }

    /**
     * Copies coordinates and address parts into MyApplication's static fields; m_City is re-read
     * from the saved "serverCity" setting, so a location fix never replaces the user's chosen
     * city.
     */
    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location != null) {
                String currentAddress = location.getAddrStr();
                System.out.println("currentAddress:" + currentAddress);
                System.out.println("" + location.getLatitude());
                System.out.println("" + location.getLongitude());
                MyApplication.m_ulatitude = location.getLatitude();
                MyApplication.m_ulongitude = location.getLongitude();
                MyApplication.m_szLocationProvince = location.getProvince();
                MyApplication.m_szLocationCity = location.getCity();
                MyApplication.m_szLocationDistrict = location.getDistrict();
                MyApplication.m_szLocationStreet = location.getStreet();
                m_City = SetMgr.GetString("serverCity", "");
            }
        }
    }


    /**
     * Requests one page of 10 services starting at offset m_index for the current city, then
     * merges the rows into m_listLike according to m_isRefresh.
     */
    private void FetchFwtservice() {

        System.out.println("city:" + m_City);
        if (StringUtils.isEmpty(m_City)) {
            setRight2TvDrawableRight("全国", R.mipmap.ico_map);
        } else
            setRight2TvDrawableRight(m_City, R.mipmap.ico_map);

        String cityTemp;
        // A trailing "市" is dropped before the request: "北京市" becomes "北京", while "" stays "" and
        // applies no city filter.
        if (m_City.endsWith("市"))
            cityTemp = m_City.substring(0, m_City.length() - 1);
        else
            cityTemp = m_City;

        System.out.println("cityTemp:" + cityTemp);
        // Arguments in use here are the offset m_index, a page size of 10, the string "6" and the
        // trimmed city; the others are empty strings.
        Call<Object> call = UtilHttpRequest.getIServerResource().FetchFwtservice("", m_index, 10, "6", "", cityTemp, "", "", "", "");
        UtilModel.FetchList(this, call, new ResultArrayCallBackNew() {
            @Override
            public void onSuccess(ArrayList jsonArray) {
                List<ServerListEntity> list = ServerListEntity.parse(jsonArray);
                // Only the first successful page after a refresh clears old rows; resetting the
                // flag makes every later page append.
                if (m_isRefresh) {
                    m_isRefresh = false;
                    m_listLike.clear();
                }
                onRefreshComplete();
                // Load-more is decided from this page's size before the rows are merged.
                setMore(list);
                if (!StringUtils.isEmpty(list)) {
                    m_listLike.addAll(list);
                    // Example: a refresh returns 10 rows, so m_index becomes 10 and the next page
                    // asks from offset 10; an empty page leaves m_index unchanged.
                    m_index = m_index + list.size();
                }

                m_adapterLike.notifyDataSetChanged();
                updateSuccessView();
                CMTool.progressDialogDismiss();
            }

            @Override
            public void onFailure(String string) {
                
                CMTool.progressDialogDismiss();
                onRefreshComplete();
                updateSuccessView();
                // Only the Cmd.HttpResultEmpty code counts as "no more data"; then old rows are
                // dropped if a refresh was pending and pulling up is disabled, while other
                // failures keep the rows and flags.
                if (string != null && string.equals(String.valueOf(Cmd.HttpResultEmpty))) {
                    if (m_isRefresh)
                        m_listLike.clear();
                    m_listview.setHasMoreData(false);
                    m_listview.setPullLoadEnabled(false);
                }
                m_adapterLike.notifyDataSetChanged();
            }
        });
    }

    /**
     * Inflates the list header without a parent and caches its child views in fields that
     * initViews and setPageSelected use later.
     */
    private View createView() {
        // 加载view布局
        View mContainer = LayoutInflater.from(this).inflate(R.layout.activity_server_view, null);

        m_textSearch = getViewById(mContainer, R.id.text_search);
        m_gridview = getViewById(mContainer, R.id.gridview);
        m_textMore = getViewById(mContainer, R.id.text_more);
        m_textMoreBottom = getViewById(mContainer, R.id.text_more_bottom);

        m_layoutServer = getViewById(mContainer, R.id.layout_server);
        m_textServer = getViewById(mContainer, R.id.text_server);
        m_lineServer = getViewById(mContainer, R.id.line_server);
        m_layoutOrg = getViewById(mContainer, R.id.layout_org);
        m_textOrg = getViewById(mContainer, R.id.text_org);
        m_lineOrg = getViewById(mContainer, R.id.line_org);

        m_viewPager = getViewById(mContainer, R.id.m_viewpager);

        return mContainer;
    }

    /**
     * Restarts both tabs from the first page: the dialog shows only when a grid tap set m_isShow,
     * which is reset at once so pull-to-refresh stays silent; pulling up is disabled until a
     * response re-enables it.
     */
    private void setRefresh() {

        CMTool.progressDialogShow(ServerActivity.this, m_isShow);
        m_isShow = false;
        m_index = 0;
        m_isRefresh = true;
        m_listview.setPullLoadEnabled(false);
        onRefreshComplete();
        // Each fragment call has its own try block, so an exception from one fragment does not
        // stop the other from reloading.
        try {
            ((ServerHomeOrgListFragment) m_listFragment.get(0)).FetchFwtagency();
        } catch (Exception e) {

        }
        try {
            ((ServerHomeServerListFragment) m_listFragment.get(1)).FetchFwtservice();
        } catch (Exception e) {

        }
        CMTool.progressDialogDismiss();

    }

    /**
     * Shows cached top-level categories at once, then refreshes them from the network and reloads
     * both tabs.
     */
    @Override
    protected void loadData() {

        // The "[]" default means nothing cached yields an empty list and a grid holding only "全部".
        String json = SetMgr.GetString("serverType", "[]");
        List<ServerTypeListEntity> list = JsonUtil.convertJsonToList(json, new TypeToken<List<ServerTypeListEntity>>() {
        }.getType());
        for (int i = 0; i < list.size(); i++) {
            // Only entries whose parent id is "0" are kept: a cache of A (parent "0") and B
            // (parent A) yields the grid 全部, A.
            if ("0".equals(list.get(i).m_szParentid)) {
                m_lists.add(list.get(i));
            }
        }
        ServerTypeListEntity entityTemp = new ServerTypeListEntity();
        entityTemp.m_szUserid = "全部";
        entityTemp.m_szParentid = "0";
        m_lists.add(0, entityTemp);
        m_adapter.notifyDataSetChanged();

        FetchFwtservicekind();
        setRefresh();
        updateSuccessView();
    }

    @Override
    public int getMainLayout() {
        return R.layout.activity_server;
    }


    /**
     * Logged-out users go to the login screen; otherwise the menu has four entries, plus "发布服务"
     * and "我的服务" for service users, six in all.
     */
    @Override
    public void action_Right1Image(View view) {

        if (!((MyApplication) getApplication()).IsLogin()) {
            Intent intent = new Intent(this, LoginActvity.class);
            jumpActivity(intent);
        } else {
            List<BasePopUpWindowModel> list = new ArrayList<>();
            BasePopUpWindowModel model = new BasePopUpWindowModel();
            model.m_nId = R.mipmap.icon__have_service;
            model.m_szName = "发布需求";
            list.add(model);

            //是否是服务用户
            if (((MyApplication) getApplication()).m_bIsService) {
                BasePopUpWindowModel model1 = new BasePopUpWindowModel();
                model1.m_nId = R.mipmap.icon__find_service;
                model1.m_szName = "发布服务";
                list.add(model1);
            }

            BasePopUpWindowModel model3 = new BasePopUpWindowModel();
            model3.m_nId = R.mipmap.icon_pop_need;
            model3.m_szName = "我的需求";
            list.add(model3);

            //是否是服务用户
            if (((MyApplication) getApplication()).m_bIsService) {
                BasePopUpWindowModel model4 = new BasePopUpWindowModel();
                model4.m_nId = R.mipmap.icon_pop_need_no;
                model4.m_szName = "我的服务";
                list.add(model4);
            }

            BasePopUpWindowModel model5 = new BasePopUpWindowModel();
            model5.m_nId = R.mipmap.icon_pop_release;
            model5.m_szName = "我的订单";
            list.add(model5);


            BasePopUpWindowModel model6 = new BasePopUpWindowModel();
            model6.m_nId = R.mipmap.icon_pop_save;
            model6.m_szName = "我的收藏";
            list.add(model6);

            ShowPopupWindow(view, list, new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
                    String szState = list.get(position).m_szName;
                    // Dispatch is by entry name rather than position, because positions shift when
                    // the service-only entries are left out.
                    switch (szState) {
                        case "发布需求":
                            Intent intent = new Intent(ServerActivity.this, MyServerIssueNeedActivity.class);
                            jumpActivity(intent);
                            break;
                        case "发布服务":
                            Intent intentOrg = new Intent(ServerActivity.this, MyServerIssueServerActivity.class);
                            jumpActivity(intentOrg);
                            break;

                        case "我的需求":
                            Intent intentNeed = new Intent(ServerActivity.this, MyServerIssueListActivity.class);
                            intentNeed.putExtra("type", "1");
                            jumpActivity(intentNeed);
                            break;
                        case "我的服务":
                            Intent intentService = new Intent(ServerActivity.this, MyServerIssueListActivity.class);
                            intentService.putExtra("type", "2");
                            jumpActivity(intentService);
                            break;
                        case "我的订单":
                            Intent intentOrder = new Intent(ServerActivity.this, MyServerOrderOtherActivity.class);
                            jumpActivity(intentOrder);
                            break;

                        case "我的收藏":
                            Intent intentCollect = new Intent(ServerActivity.this, MyServerCollectActivity.class);
                            jumpActivity(intentCollect);
                            break;
                    }
                }
            });
        }
    }

    /**
     * Ends both the pull-down refresh and the pull-up load indicators together, whatever triggered
     * the request.
     */
    private void onRefreshComplete() {
        m_listview.setRefreshing(false);
        m_listview.onRefreshComplete();
        m_listview.onLoadComplete();
    }

    //判断是否可加载更多
    private void setMore(List mResult) {
        // A null page leaves pull-up loading as it was and only marks more data; a full page of 10
        // or more enables it, and 7 rows, for example, disable it.
        if (mResult == null)
            m_listview.setHasMoreData(true);
        else if (mResult.size() >= 10) {
            m_listview.setHasMoreData(true);
            m_listview.setPullLoadEnabled(true);
        } else {
            m_listview.setHasMoreData(false);
            m_listview.setPullLoadEnabled(false);
        }
    }

    private int m_HeaderHeight;

    /**
     * Registers a one-shot layout listener that records the header height and removes itself on
     * its first call, so m_HeaderHeight stays 0 until the header is first laid out.
     */
    protected void setHeaderHeight() {
        ViewTreeObserver mViewTreeObserver = m_Header.getViewTreeObserver();
        mViewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                m_Header.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                m_HeaderHeight = m_Header.getHeight();
            }
        });
    }

    /**
     * Records the active tab, resets both tab labels and underlines to the idle colours, then
     * marks only the chosen tab red; any index other than 0 or 1 leaves both idle.
     */
    private void setPageSelected(int index) {
        setHeaderHeight();

        m_indexServer = index;
        // Through MyFragmentPagerAdapter this makes the pager treat every current page as changed
        // and rebuild it.
        m_viewPager.getAdapter().notifyDataSetChanged();
        m_textOrg.setSelected(false);
        m_textOrg.setTextColor(getResources().getColor(R.color.tvc6));
        m_lineOrg.setVisibility(View.INVISIBLE);
        m_lineOrg.setBackgroundColor(getResources().getColor(R.color.pub_line_horizontal_color));

        m_textServer.setSelected(false);
        m_textServer.setTextColor(getResources().getColor(R.color.tvc6));
        m_lineServer.setVisibility(View.INVISIBLE);
        m_lineServer.setBackgroundColor(getResources().getColor(R.color.pub_line_horizontal_color));

        if (index == 0) {
            m_textOrg.setSelected(true);
            m_textOrg.setTextColor(getResources().getColor(R.color.red));
            m_lineOrg.setVisibility(View.VISIBLE);
            m_lineOrg.setBackgroundColor(getResources().getColor(R.color.red));
        } else if (index == 1) {
            m_textServer.setSelected(true);
            m_textServer.setTextColor(getResources().getColor(R.color.red));
            m_lineServer.setVisibility(View.VISIBLE);
            m_lineServer.setBackgroundColor(getResources().getColor(R.color.red));
        }
    }


    //    获取服务类别
    public void FetchFwtservicekind() {
        Call<Object> call = UtilHttpRequest.getIServerResource().FetchFwtservicekind("FWJGLX");
        UtilModel.FetchList(this, call, new ResultArrayCallBackNew() {
            @Override
            public void onSuccess(ArrayList jsonArray) {
                // The grid is cleared before parsing, so a successful but empty response leaves
                // only "全部".
                m_lists.clear();
                List<ServerTypeListEntity> list = ServerTypeListEntity.parse(jsonArray);
                // An empty response does not overwrite the cache, so loadData can still show the
                // last non-empty category list.
                if (!StringUtils.isEmpty(list))
                    SetMgr.PutString("serverType", JsonUtil.getJson((Object) list));

                ServerTypeListEntity entityTemp = new ServerTypeListEntity();
                entityTemp.m_szUserid = "全部";
                entityTemp.m_szParentid = "0";
                m_lists.add(0, entityTemp);
                for (int i = 0; i < list.size(); i++) {
                    m_lists.add(list.get(i));
                }
                m_adapter.notifyDataSetChanged();
                updateSuccessView();
            }

            @Override
            public void onFailure(String string) {
                // A failure here resets the list's refresh indicators, and an empty-result code
                // turns off pull-up loading for the service rows.
                onRefreshComplete();
                updateSuccessView();
                if (string != null && string.equals(String.valueOf(Cmd.HttpResultEmpty))) {

                    m_listview.setHasMoreData(false);
                    m_listview.setPullLoadEnabled(false);
                }
            }
        });
    }


    /**
     * Type 4 adds a favourite, which checks login inside AddFavorite; type 3 checks login before
     * opening a contact; other types are ignored.
     */
    private ICustomListener listener = new ICustomListener() {
        @Override
        public void onCustomListener(int type, Object object, int arg2) {
            switch (type) {
                case 4: {
                    //收藏
                    ServerListEntity entityTemp = (ServerListEntity) object;
                    AddFavorite(entityTemp.m_szUid);
                }
                break;
                case 3: {
                    //联系
                    if (!((MyApplication) getApplication()).IsLogin()) {
                        jumpActivity(new Intent(ServerActivity.this, LoginActvity.class));
                    } else {
                        ServerListEntity entityTemp2 = (ServerListEntity) object;
                        // m_szAgencyid has to be decimal text, because Long.valueOf throws
                        // NumberFormatException on anything else.
                        CMTool.jumpContact(ServerActivity.this, Long.valueOf(entityTemp2.m_szAgencyid));
                    }
                }
                break;
            }
        }

    };

    /**
     * Sends the favourite with the session id and shows a toast only for "ok" or "exist" in "ret";
     * other values, a null map and failures show nothing.
     */
    private void AddFavorite(String fwid) {
        if (!((MyApplication) getApplication()).IsLogin()) {
            Intent intent = new Intent(this, LoginActvity.class);
            jumpActivity(intent);
        } else {
            IServerResource iServerResource = UtilHttpRequest.getIServerResource();
            Call<Object> call = iServerResource.AddFavorite(fwid, "service", MyApplication.m_szSessionId);
            UtilModel.FetchMap(this, call, new ResultStringCallBack() {
                @Override
                public void onSuccess(Map<String, String> map) {
                    if (map != null) {
                        String result = map.get("ret");
                        if ("ok".equals(result))
                            toast("收藏成功");
                        else if ("exist".equals(result))
                            toast("已经收藏");
                    }
                }

                @Override
                public void onFailure(String string) {

                }
            });
        }
    }

    @Override
    public void action_Right2(View v) {
        // Request code 1000 routes the selected city into onActivityResult.
        Intent intent = new Intent(this, CityListActivity.class);
        startActivityForResult(intent, 1000);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK with request code 1000 is handled, and that branch reads the intent, so
        // such results must carry a non-null intent with a "city" extra.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1000:
                    // The label first shows the returned name; "全国" is then stored as "" so that
                    // requests carry no city filter.
                    m_City = data.getStringExtra("city");
                    setRight2TvDrawableRight(m_City, R.mipmap.ico_map);
                    if ("全国".equals(m_City)) {
                        m_City = "";
                        setRight2TvDrawableRight("全国", R.mipmap.ico_map);
                    }
                    SetMgr.PutString("serverCity", m_City);
                    // Unlike setRefresh, this resets paging and reloads both fragments without a
                    // progress dialog and without touching the list's pull-load state.
                    m_index = 0;
                    m_isRefresh = true;
                    try {
                        ((ServerHomeOrgListFragment) m_listFragment.get(0)).FetchFwtagency();
                    } catch (Exception e) {

                    }
                    try {
                        ((ServerHomeServerListFragment) m_listFragment.get(1)).FetchFwtservice();
                    } catch (Exception e) {

                    }
                    break;
            }
        }
    }


    /**
     * Only page selection matters: it hands the new index to setPageSelected, which keeps tab
     * styling and m_indexServer in step with swipes.
     */
    class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int index) {
            setPageSelected(index);
        }
    }

    /**
     * Serves the fragments straight from m_listFragment, so that list's order fixes the tab order.
     */
    public class MyFragmentPagerAdapter extends FragmentPagerAdapter {

        /**
         * Countdown of pages still to report as changed after the latest notifyDataSetChanged.
         */
        private int mChildCount = 0;

        public MyFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return m_listFragment.get(position);
        }

        @Override
        public int getCount() {
            return m_listFragment.size();
        }

        /**
         * Snapshots the page count before the pager queries positions: with two fragments, the
         * next two getItemPosition calls return POSITION_NONE and later calls fall back to the
         * default.
         */
        @Override
        public void notifyDataSetChanged() {
            mChildCount = getCount();
            super.notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(Object object) {
            if (mChildCount > 0) {
                mChildCount--;
                return POSITION_NONE;
            }
            return super.getItemPosition(object);
        }
    }


    /**
     * Approximates the vertical offset from the first visible child, assuming rows of equal
     * height, and adds the header height once it has scrolled away; with no children it returns 0.
     */
    public int getScrollY(AbsListView view) {
        View c = view.getChildAt(0);
        if (c == null) {
            return 0;
        }

        int firstVisiblePosition = view.getFirstVisiblePosition();
        int top = c.getTop();

        // Example: first visible position 3, child height 200, top -50, header height H gives 50 +
        // 600 + H; at position 0 with top -30 it gives 30.
        return -top + firstVisiblePosition * c.getHeight() + (firstVisiblePosition >= 1 ? m_HeaderHeight : 0);
    }

    /**
     * Reacts only to the HAVESERVERMSG key, and only while MyApplication.isServerMsgVis is true,
     * by showing the icon and starting its frame animation.
     */
    @Subscribe
    public void onEventMainThread(String model) {
        if (EventBusKey.HAVESERVERMSG.equals(model)) {
            if (MyApplication.isServerMsgVis){
                m_imageNewMsg.setVisibility(View.VISIBLE);
                ((AnimationDrawable) m_imageNewMsg.getBackground()).start();
            }
        }
    }

}
