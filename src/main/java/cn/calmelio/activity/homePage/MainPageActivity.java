/*
 * Builds the app's home page: a grid of feature tiles, an auto-rotating advertisement banner with
 * dot indicators, a scrolling policy notice, and short previews of poverty-relief stations,
 * service agencies, meetings and a project gallery. initVariables wraps the field lists in
 * adapters and decides the tile list, either from the saved order under "mainpagesort" or from the
 * built-in defaults. initViews binds the views and click handlers and relies on those adapters, so
 * it must run after initVariables. loadData and onResume start network fetches whose callbacks
 * refill the shared lists and refresh their views. onResume also starts a scheduler that advances
 * the banner every 3 seconds through a main-thread Handler, and onPause stops it.
 */
package cn.calmelio.activity.homePage;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.activity.contacts.add.AddContactActivity;
import cn.calmelio.activity.contacts.add.QRGroupActivity;
import cn.calmelio.activity.homePage.action.ActionActivity;
import cn.calmelio.activity.homePage.action.ActionDetailsActivity;
import cn.calmelio.activity.homePage.findProject.FindProjectNewActivity;
import cn.calmelio.activity.homePage.findspace.FindPlaceActivity;
import cn.calmelio.activity.homePage.park.ParkActivity;
import cn.calmelio.activity.homePage.policy.PolicyActivity;
import cn.calmelio.activity.homePage.poverty.PovertyAlleviationActivity;
import cn.calmelio.activity.homePage.poverty.PovertyDetailActivity;
import cn.calmelio.activity.homePage.server.ServerAgencyActivity;
import cn.calmelio.activity.homePage.server.ServerNewActivity;
import cn.calmelio.activity.homePage.server.ServerSpaceActivity;
import cn.calmelio.activity.homePage.training.TrainingActivity;
import cn.calmelio.activity.login.LoginActvity;
import cn.calmelio.activity.toDo.SelectMemberActivity;
import cn.calmelio.adapter.ActionListAdapter;
import cn.calmelio.adapter.NoticeAdapter;
import cn.calmelio.adapter.PovertyGridAdapter;
import cn.calmelio.adapter.ServerOrgInMainpageAdapter;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.listener.ResultArrayCallBack;
import cn.calmelio.listener.ResultArrayCallBackNew;
import cn.calmelio.model.ActionListEntity;
import cn.calmelio.model.BasePopUpWindowModel;
import cn.calmelio.model.EntrepreneurAreaListEntity;
import cn.calmelio.model.EntrepreneurFinanceListEntity;
import cn.calmelio.model.GridItemTool;
import cn.calmelio.model.GridItemToolEventList;
import cn.calmelio.model.HomeAD;
import cn.calmelio.model.ImsNews;
import cn.calmelio.model.ImsPoverty;
import cn.calmelio.model.ServerOrgEntity;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.Cmd;
import cn.calmelio.utils.JsonUtil;
import cn.calmelio.utils.StringUtils;
import cn.calmelio.utils.imageutil.ImageLoaderUtil;
import cn.calmelio.utils.impl.SetMgr;
import cn.calmelio.view.AppUpdate;
import cn.calmelio.view.MyGridView;
import cn.calmelio.view.MyListView;
import cn.calmelio.view.MyListViewInScroview;
import cn.calmelio.view.NoticeView;
import cn.calmelio.view.circlepager.DepthPageTransformer;
import cn.calmelio.view.circlepager.GalleryViewPager;
import cn.calmelio.view.circlepager.ItemFragment;
import cn.calmelio.viewModel.PolicyViewModel;
import cn.calmelio.viewModel.UtilModel;

import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

/**
 * Home-page activity; every navigation from it goes through the overridden jumpActivity, which
 * starts the target and asks the parent activity for a slide transition.
 */
public class MainPageActivity extends BaseActivity {

    private MyGridView m_gridViewFactory;
    private MyGridView m_gridViewSpace;
    private ViewPager m_viewPager;
    /**
     * Banner entries parsed from the last advertisement response, in page order; MyPageAdapter,
     * its click handler and ViewPagerTask all index into this list by page position.
     */
    private ArrayList<HomeAD> m_listTemp;
    /**
     * One indicator view per banner entry, where index i belongs to page i; rebuilt on each
     * advertisement fetch.
     */
    private List<View> m_dots;
    private LinearLayout m_layoutDot;
    /**
     * Index of the banner page shown; written by the scheduler thread in ViewPagerTask and by
     * updateImageDot on the main thread, and read by the handler when it moves the pager.
     */
    private int m_currentItem;
    private RelativeLayout m_layoutSend;
    private RelativeLayout m_layoutTicket;
    private NoticeView m_noticeView;
    private TextView m_textMoreSpace;
    private GalleryViewPager m_viewPagerProject;
    /**
     * A new executor is created in every onResume and shut down in onPause, because a shut-down
     * executor cannot accept new tasks.
     */
    private ScheduledExecutorService scheduledExecutorService;
    /**
     * Items fed to the notice view; after a fetch that yields nothing it holds one placeholder
     * entry, and onResume treats that state as empty and fetches again.
     */
    private List<ImsNews> m_datas;
    private MyApplication m_application;
    private ImageView m_imageHead;

    /**
     * Replaced with a new adapter, rather than notified, whenever m_factoryList is replaced by a
     * customization event.
     */
    private MyFactoryAdapter m_adapterTool;
    private PovertyGridAdapter m_adapterSpace;
    private ServerOrgInMainpageAdapter m_adapterServer;
    private ActionListAdapter m_adapterMeeting;
    /**
     * Tiles shown in the top grid; OnFactoryClick decides where a tap goes by reading the tile
     * name at the tapped position.
     */
    private List<GridItemTool> m_factoryList;
    private MyPageAdapter m_pageAdapter;


    private LinearLayout m_layoutImageAd;
    private MyListView m_listviewSpace;
    private MyListViewInScroview m_listviewServer;
    private MyListView m_listviewMeeting;
    private TextView m_textMoreProject;
    private TextView m_textMoreServer;
    private TextView m_textMoreMeeting;


    /**
     * Parallel to m_nameF: index i of both arrays makes default tile i, so the two arrays must
     * keep the same length and order.
     */
    private String[] m_imageF = {"icon_policy",
            "icon_aid",
            "icon_park",
            "icon_train",
            "icon_space",
            "icon_service",
            "icon_project",
            "icon_activity"};
    /**
     * Default tile labels; these strings are also the keys OnFactoryClick compares against, so
     * changing one here needs the same change there.
     */
    private String[] m_nameF = {"政策快讯",
            "扶贫驿站",
            "智慧园区",
            "创业培训",
            "创业场地",
            "双创服务",
            "创业项目",
            "会议活动"};

    private List<EntrepreneurAreaListEntity> m_listSpace = new ArrayList<>();
    private AppUpdate m_appUpdate;
    /**
     * These section lists are handed to adapters by reference, so the fetch callbacks refill them
     * with clear and addAll; replacing the object would leave the adapter showing the old list.
     */
    private List<ImsPoverty> m_listPoverty = new ArrayList<>();
    private List<ServerOrgEntity> m_listServer = new ArrayList<>();
    private List<ActionListEntity> m_listMeeting = new ArrayList<>();
    /**
     * Unlike the other lists this one is reassigned on each successful fetch, which still works
     * because GalleryAdapter reads the field on every call.
     */
    private List<EntrepreneurFinanceListEntity> m_listProject = new ArrayList<>();



    @Override
    public int getMainLayout() {
        return R.layout.activity_mainpage;
    }

    /**
     * Builds the section adapters and the tile list. A stored order that parses to a non-empty
     * list is checked first; if it is valid, only its checked entries become tiles, otherwise the
     * defaults are used. A "more" tile is appended whenever fewer than 8 tiles result.
     */
    @Override
    protected void initVariables() {
        m_application = (MyApplication) getApplication();
        m_datas = new ArrayList<>();
        m_listTemp = new ArrayList<>();
        m_adapterSpace = new PovertyGridAdapter(this, m_listPoverty, R.layout.item_gridview_poverty, false);
        m_adapterServer = new ServerOrgInMainpageAdapter(this, m_listServer, R.layout.list_item_server_main, true, null);
        m_adapterMeeting = new ActionListAdapter(this, m_listMeeting, R.layout.list_action_item);

        // Falls back to "[]" when nothing was saved, which parses to an empty list and takes the
        // default branch below.
        String listStr = SetMgr.GetString("mainpagesort", "[]");
        List<GridItemTool> listGridItem = (List<GridItemTool>) JsonUtil.convertJsonToList(listStr, new TypeToken<List<GridItemTool>>() {
        }.getType());
        m_factoryList = new ArrayList<>();
        if (StringUtils.isEmpty(listGridItem)) {
            for (int i = 0; i < m_imageF.length; i++) {
                GridItemTool gridItem = new GridItemTool(m_nameF[i], m_imageF[i]);
                m_factoryList.add(gridItem);
            }
            // The default arrays hold 8 entries, so with the defaults the size is not below 8 and
            // no "more" tile is added.
            if (m_factoryList.size() < 8) {
                GridItemTool gridItem = new GridItemTool("更多", "icon_more_big");
                m_factoryList.add(gridItem);
            }
        } else {
            // Validation pass: an entry with an empty name marks the whole stored order invalid,
            // and any exception raised while walking the entries does the same; the getIdentifier
            // result itself is discarded.
            boolean isSuccess = true;
            try {
                for (int i = 0; i < listGridItem.size(); i++) {
                    if (StringUtils.isEmpty(listGridItem.get(i).getName())) {
                        isSuccess = false;
                        break;
                    }
                    getResources().getIdentifier(listGridItem.get(i).getImage(),
                            "mipmap", getPackageName());
                }
            } catch (Exception e) {
                isSuccess = false;
            }
            if (isSuccess) {
                // Copies only the name and image of checked entries, so the new tiles do not carry
                // the saved check flag.
                for (int i = 0; i < listGridItem.size(); i++) {
                    if (listGridItem.get(i).isM_IsCheck()) {
                        GridItemTool gridItem = new GridItemTool(listGridItem.get(i).getName(), listGridItem.get(i).getImage());
                        m_factoryList.add(gridItem);
                    }
                }
                // Example: 5 checked entries give 5 tiles plus "more", for 6 cells; 8 or more
                // checked entries give no "more" tile, so the customization screen is then reached
                // only from the popup menu.
                if (m_factoryList.size() < 8) {
                    GridItemTool gridItem = new GridItemTool("更多", "icon_more_big");
                    m_factoryList.add(gridItem);
                }
            } else {
                // Invalid saved data is replaced in settings before falling back to the default
                // tiles.
                SetMgr.PutString("mainpagesort", JsonUtil.getJson("[]"));
                for (int i = 0; i < m_imageF.length; i++) {
                    GridItemTool gridItem = new GridItemTool(m_nameF[i], m_imageF[i]);
                    m_factoryList.add(gridItem);
                }
                if (m_factoryList.size() < 8) {
                    GridItemTool gridItem = new GridItemTool("更多", "icon_more_big");
                    m_factoryList.add(gridItem);
                }
            }
        }
        m_adapterTool = new MyFactoryAdapter(this, m_factoryList);
    }

    /**
     * Binds the views, attaches the section adapters created in initVariables, wires every click
     * handler, and schedules the update check. The title bar views and popup helper used here come
     * from BaseActivity.
     */
    @Override
    protected void initViews(Bundle savedInstanceState) {
        m_gridViewFactory = (MyGridView) findViewById(R.id.gridview_tool);

        m_gridViewSpace = (MyGridView) findViewById(R.id.gridview_space);
        m_viewPager = (ViewPager) findViewById(R.id.viewpager_ad);
        m_layoutImageAd = (LinearLayout) getViewById(R.id.layout_image_ad);
        m_imageHead = (ImageView) findViewById(R.id.image_bander);
        m_layoutDot = (LinearLayout) getViewById(R.id.layout_dot);
        m_layoutSend = (RelativeLayout) getViewById(R.id.layout_send);
        m_layoutTicket = (RelativeLayout) getViewById(R.id.layout_ticket);

        // The home page is a root screen, so the title bar's back control is hidden.
        m_textBack.setVisibility(View.GONE);
        m_textTitle.setText("阜创汇");
        m_noticeView = (NoticeView) getViewById(R.id.view_notice);
        m_textMoreSpace = (TextView) findViewById(R.id.text_more);

        m_textMoreProject = (TextView) findViewById(R.id.text_project_more);

        m_textMoreServer = (TextView) findViewById(R.id.text_server_more);

        m_textMoreMeeting = (TextView) findViewById(R.id.text_meeting_more);

        m_listviewSpace = (MyListView) getViewById(R.id.list_view);
        m_listviewServer = (MyListViewInScroview) getViewById(R.id.list_server);
        m_listviewMeeting = (MyListView) getViewById(R.id.list_meeting);
        m_listviewSpace.setAdapter(m_adapterSpace);
        m_listviewServer.setAdapter(m_adapterServer);
        m_listviewMeeting.setAdapter(m_adapterMeeting);


        setShowRight1Image(true);
        setResourceRight1Image(R.mipmap.icon_add);


        setShowRight2Image(true);
        setResourceRight2Image(R.mipmap.icon_search);

        MyApplication application = (MyApplication) getApplication();


        m_gridViewFactory.setAdapter(m_adapterTool);
        // The banner container and the fallback image that replaces it are sized with identical
        // arguments, so switching between them keeps the same layout.
        CMTool.setHeightLinearLayout(this, m_layoutImageAd, 720, 240, 1.0f, 0.0f);

        CMTool.setHeightLinearLayout(this, m_imageHead, 720, 240, 1.0f, 0.0f);

        // The position indexes m_listPoverty directly, which is the list m_adapterSpace draws, so
        // the tapped cell and the opened record match.
        m_gridViewSpace.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ImsPoverty model = m_listPoverty.get(position);
                Intent intent = new Intent(MainPageActivity.this, PovertyDetailActivity.class);
                intent.putExtra("spaceid", model.m_szSpaceId);
                jumpActivity(intent);
            }
        });
        m_textMoreSpace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpActivity(new Intent(MainPageActivity.this, PovertyAlleviationActivity.class));
            }
        });

        m_textMoreProject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpActivity(new Intent(MainPageActivity.this, FindProjectNewActivity.class));
            }
        });


        // This custom list view has its own listener type, which passes the row as an extra
        // object; only the position is used here.
        m_listviewServer.setOnItemClickListener(new MyListViewInScroview.MyOnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, int position, Object object) {
                ServerOrgEntity orgListEntity = m_listServer.get(position);
                Intent intent = new Intent(MainPageActivity.this, ServerSpaceActivity.class);
                intent.putExtra("orgname", orgListEntity.m_szAgencyName);
                intent.putExtra("uid", "" + orgListEntity.m_szUid);
                jumpActivity(intent);
            }
        });

        m_textMoreServer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpActivity(new Intent(MainPageActivity.this, ServerAgencyActivity.class));
            }
        });

        m_listviewMeeting.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ActionListEntity entity = m_listMeeting.get(position);
                Intent intent = new Intent(MainPageActivity.this, ActionDetailsActivity.class);
                intent.putExtra("actionid", entity.m_szMeetingID);
                jumpActivity(intent);
            }
        });

        m_textMoreMeeting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpActivity(new Intent(MainPageActivity.this, ActionActivity.class));
            }
        });


        // Sending requires a logged-in user; otherwise the login screen opens instead.
        m_layoutSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (m_application.IsLogin()) {
                    jumpActivity(new Intent(MainPageActivity.this, SelectMemberActivity.class));
                } else {
                    jumpActivity(new Intent(MainPageActivity.this, LoginActvity.class));
                }
            }
        });
        m_layoutTicket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toast("创业券功能暂未开通");
            }
        });
        // Builds a three-item popup in a fixed order, and the switch below relies on that order: 0
        // adds a contact, 1 scans, 2 opens home-page customization.
        m_right1Image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<BasePopUpWindowModel> list = new ArrayList<BasePopUpWindowModel>();
                BasePopUpWindowModel model = new BasePopUpWindowModel();
                model.m_nId = R.mipmap.icon_main_add;
                model.m_szName = "添加联系人";
                list.add(model);
                BasePopUpWindowModel model1 = new BasePopUpWindowModel();
                model1.m_nId = R.mipmap.icon_main_scan;
                model1.m_szName = "扫一扫";
                list.add(model1);
                BasePopUpWindowModel model2 = new BasePopUpWindowModel();
                model2.m_nId = R.mipmap.icon_more_main;
                model2.m_szName = "首页定制";
                list.add(model2);
                ShowPopupWindow(v, list, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        switch (position) {
                            case 0:
                                // The first two actions need a login; without one the login screen
                                // opens with the extra "mark" set to "login". Customization in
                                // case 2 needs no login.
                                if (application.IsLogin()) {
                                    jumpActivity(new Intent(MainPageActivity.this, AddContactActivity.class));
                                } else {
                                    Intent intent = new Intent(MainPageActivity.this, LoginActvity.class);
                                    intent.putExtra("mark", "login");
                                    jumpActivity(intent);
                                }
                                break;
                            case 1:
                                if (application.IsLogin()) {
                                    jumpActivity(new Intent(MainPageActivity.this, QRGroupActivity.class));
                                } else {
                                    Intent intent = new Intent(MainPageActivity.this, LoginActvity.class);
                                    intent.putExtra("mark", "login");
                                    jumpActivity(intent);
                                }
                                break;

                            case 2:
                                jumpActivity(new Intent(MainPageActivity.this, MainPageSortActivity.class));
                                break;
                        }
                    }
                });
            }
        });
        m_gridViewFactory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                OnFactoryClick(position);
            }
        });
        // When a page is selected, by swipe or by the timer, updateImageDot moves the highlight
        // and also stores the index in m_currentItem, so auto-rotation continues from the page the
        // user swiped to.
        m_viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                updateImageDot(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        (new Handler()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs on the main thread 5000 ms after initViews. m_appUpdate is assigned before
                // the task starts because CheckUpdateTask reads it in the background.
                m_appUpdate = AppUpdate.GetInstance(MainPageActivity.this);
                new CheckUpdateTask().execute();
            }
        }, 5000);
    }

    /**
     * Rebuilds the project gallery after each successful project fetch, using a new GalleryAdapter
     * over the current m_listProject. setCurrentItem(1) starts on the second card, and ViewPager
     * clamps it to the last card when only one project exists. An offscreen limit of 2 keeps two
     * neighbouring cards alive on each side so the depth transformer can draw them.
     */
    public void InitViewPager() {
        m_viewPagerProject = (GalleryViewPager) findViewById(R.id.view_pager);
        m_viewPagerProject.setAdapter(new GalleryAdapter(getSupportFragmentManager()));
        m_viewPagerProject.setPageMargin(30);
        m_viewPagerProject.setOffscreenPageLimit(2);
        m_viewPagerProject.setCurrentItem(1);
        m_viewPagerProject.setPageTransformer(true, new DepthPageTransformer());
    }


    /**
     * Opens search with a bottom-to-top transition, which is requested on the parent activity;
     * this activity is expected to run embedded in one.
     */
    @Override
    public void action_Right2Image(View v) {
        Intent intent = new Intent(this, HomeSearchActivity.class);
        startActivity(intent);
        getParent().overridePendingTransition(R.anim.in_from_bottom, R.anim.out_to_top);
    }

    /**
     * Receives the tile selection posted from the customization screen and rebuilds the grid with
     * the same rules as initVariables: checked entries only, plus "more" when fewer than 8 remain.
     * An empty list in the event leaves the current grid unchanged.
     */
    @Subscribe
    public void onEventMainThread(GridItemToolEventList model) {
        ArrayList<GridItemTool> list = model.getM_list();
        if (!StringUtils.isEmpty(list)) {
            m_factoryList = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).isM_IsCheck()) {
                    GridItemTool gridItem = new GridItemTool(list.get(i).getName(), list.get(i).getImage());
                    m_factoryList.add(gridItem);
                }
            }
            if (m_factoryList.size() < 8) {
                GridItemTool gridItem = new GridItemTool("更多", "icon_more_big");
                m_factoryList.add(gridItem);
            }

            // m_factoryList is a new object, so the old adapter still points at the old list; a
            // fresh adapter is set instead of calling notifyDataSetChanged.
            m_adapterTool = new MyFactoryAdapter(this, m_factoryList);
            m_gridViewFactory.setAdapter(m_adapterTool);
            PostInvalidate();
        }
    }


    /**
     * Queues a redraw of the tile grid, the poverty grid and their enclosing containers, so that
     * their new content shows inside the scroll view.
     */
    private void PostInvalidate() {
        findViewById(R.id.gridview_tool).postInvalidate();
        findViewById(R.id.layout_all).postInvalidate();
        findViewById(R.id.scroll_view).postInvalidate();
        findViewById(R.id.gridview_space).postInvalidate();
        findViewById(R.id.layout_root).postInvalidate();
    }

    /**
     * Starts five independent requests whose callbacks can finish in any order. The policy notice
     * is not requested here; onResume fetches it because m_datas starts empty.
     */
    @Override
    protected void loadData() {
        FetchPoverty();
        Fetchserver();
        FetchProjectList();
        FetchMeeting();
        FechMainPageAD();
    }

    /**
     * Fetches again only the sections whose list is still empty, or whose notice holds only the
     * placeholder, so sections already filled are not reloaded on each resume. It then starts the
     * banner timer: first tick after 3 seconds, then 3 seconds after each tick ends.
     */
    @Override
    protected void onResume() {
        if (StringUtils.isEmpty(m_listTemp)) {
            FechMainPageAD();
        }

        if (StringUtils.isEmpty(m_listPoverty)) {
            FetchPoverty();
        }
        if (StringUtils.isEmpty(m_listServer)) {
            Fetchserver();
        }
        if (StringUtils.isEmpty(m_listProject)) {
            FetchProjectList();
        }
        if (StringUtils.isEmpty(m_listMeeting)) {
            FetchMeeting();
        }
        // The notice counts as empty when it holds nothing, or only the single placeholder that
        // the policy callbacks add when no news is available.
        if (StringUtils.isEmpty(m_datas) || (m_datas.size() == 1 && m_datas.get(0).m_szTitle.equals("暂无数据"))) {
            FetchDoublePolicy();
        }

        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        scheduledExecutorService.scheduleWithFixedDelay(new ViewPagerTask(), 3, 3, TimeUnit.SECONDS);

        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops future ticks; a message already posted to the handler can still move the pager
        // once.
        scheduledExecutorService.shutdown();
    }

    /**
     * Requests the banner list and rebuilds it: each JSON object becomes a HomeAD, the dots are
     * recreated to match, and a new MyPageAdapter is set. With zero entries, or on failure, the
     * banner is hidden and the static header image is shown instead.
     */
    private void FechMainPageAD() {
        Call<Object> call = UtilHttpRequest.getINewIMainPage(this).HomeAdModelResource();
        UtilModel.FetchList(this, call, new ResultArrayCallBackNew() {
            @Override
            public void onSuccess(ArrayList jsonArray) {
                // Both the entries and the dot views are cleared first, so repeated fetches do not
                // pile up old dots.
                m_listTemp.clear();
                m_layoutDot.removeAllViews();
                for (int i = 0; i < jsonArray.size(); i++) {
                    String strType = null;
                    String strImage = null;
                    String strPacket = null;
                    String strTarget = null;
                    String strKey = null;
                    String strMeetingID = null;

                    // The same Gson map is viewed with two generic types: most values are read as
                    // strings, while "mapParameters" is a nested object. The casts are unchecked
                    // and only decide how the values are read.
                    Map<String, String> map = (LinkedTreeMap) jsonArray.get(i);
                    Map<String, Map<String, String>> map1 = (LinkedTreeMap) jsonArray.get(i);

                    strType = map.get("strType");
                    strImage = map.get("strImage");
                    strPacket = map.get("strPacket");
                    strTarget = map.get("strTarget");
                    Map<String, String> mapParamaters = map1.get("mapParameters");
                    // Only the last key and value are kept. Gson's LinkedTreeMap keeps insertion
                    // order, so {"a":"1","b":"2"} yields key "b" and value "2", which the banner
                    // click later sends as a single intent extra.
                    if (mapParamaters.size() > 0) {
                        for (Map.Entry<String, String> entry : mapParamaters.entrySet()) {
                            strKey = entry.getKey();
                            strMeetingID = entry.getValue();
                        }
                    }

                    HomeAD homeAD = new HomeAD();
                    homeAD.m_strType = strType;
                    homeAD.m_strImage = strImage;
                    homeAD.m_strPacket = strPacket;
                    homeAD.m_strTarget = strTarget;
                    homeAD.m_mapParamaters.idName = strKey;
                    homeAD.m_mapParamaters.meetingid = strMeetingID;
                    m_listTemp.add(homeAD);
                }
                // Dot 0 starts highlighted while the others keep the layout's default look; each
                // dot's tag holds its index, which dotClick reads back.
                m_dots = new ArrayList<View>();
                if (m_listTemp.size() > 0) {
                    m_layoutImageAd.setVisibility(View.VISIBLE);
                    m_imageHead.setVisibility(View.GONE);
                    for (int i = 0; i < m_listTemp.size(); i++) {
                        View view = LayoutInflater.from(MainPageActivity.this).inflate(R.layout.layout_dot, null);
                        m_layoutDot.addView(view);
                        View dot = getViewById(view, R.id.view_dot);
                        if (i == 0) {
                            dot.setBackgroundResource(R.drawable.dot_focused);
                        }
                        dot.setTag(i);
                        m_dots.add(dot);
                    }
                } else {
                    m_layoutImageAd.setVisibility(View.GONE);
                    m_imageHead.setVisibility(View.VISIBLE);
                }
                // MyPageAdapter copies m_listTemp into its views when it is built, so a new
                // adapter is needed after every refill.
                m_pageAdapter = new MyPageAdapter(MainPageActivity.this);

                m_viewPager.setAdapter(m_pageAdapter);
            }

            @Override
            public void onFailure(String string) {
                m_imageHead.setVisibility(View.VISIBLE);
                m_layoutImageAd.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Requests the poverty-relief preview only when none is shown. On success it refills the list,
     * sets the adapter on the grid, redraws, and scrolls back to the top. On failure the list is
     * cleared only when the failure string equals Cmd.HttpResultEmpty; other failures keep the
     * current content.
     */
    private void FetchPoverty() {
        if (m_listPoverty.size() <= 0) {
            Call<Object> call = UtilHttpRequest.getINewIMainPage(this).FetchPovertyList(
                    0,
                    4,
                    "",
                    "",
                    "",
                    "",
                    "",
                    "",
                    "",
                    "",
                    "");
            UtilModel.FetchList(MainPageActivity.this, call, new ResultArrayCallBackNew() {
                @Override
                public void onSuccess(ArrayList jsonArray) {
                    List<ImsPoverty> list = ImsPoverty.parse(jsonArray);
                    m_listPoverty.clear();
                    m_listPoverty.addAll(list);
                    m_gridViewSpace.setAdapter(m_adapterSpace);
                    m_adapterSpace.notifyDataSetChanged();
                    // After the grid grows, the redraw and the scroll back to the top keep the
                    // page starting at its head instead of wherever the new content pushed it.
                    PostInvalidate();
                    ((ScrollView) findViewById(R.id.scroll_view)).fullScroll(ScrollView.FOCUS_UP);
                }

                @Override
                public void onFailure(String string) {
                    if (string != null && string.equals(String.valueOf(Cmd.HttpResultEmpty))) {
                        m_listPoverty.clear();
                        m_adapterSpace.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    /**
     * Always requests the meeting preview with fixed arguments. Unlike FetchPoverty, any failure
     * clears the list, so stale meetings are not left showing.
     */
    private void FetchMeeting() {
        Call<Object> call = UtilHttpRequest.getINewIMainPage(this).FetchAction(0,
                3,
                "",
                "",
                "",
                "安徽省",
                "",
                "",
                "");
        UtilModel.FetchList(MainPageActivity.this, call, new ResultArrayCallBackNew() {
            @Override
            public void onSuccess(ArrayList jsonArray) {
                List<ActionListEntity> list = ActionListEntity.parse(jsonArray);
                m_listMeeting.clear();
                m_listMeeting.addAll(list);
                m_adapterMeeting.notifyDataSetChanged();
                ((ScrollView) findViewById(R.id.scroll_view)).fullScroll(ScrollView.FOCUS_UP);
            }

            @Override
            public void onFailure(String string) {
                m_listMeeting.clear();
                m_adapterMeeting.notifyDataSetChanged();
                ((ScrollView) findViewById(R.id.scroll_view)).fullScroll(ScrollView.FOCUS_UP);
            }
        });
    }

    /**
     * Loads policy news into the scrolling notice. Both success with no items and failure leave
     * one placeholder item, which onResume recognizes so it can fetch again. The notice is stopped
     * before its adapter is replaced and restarted afterwards.
     */
    private void FetchDoublePolicy() {

        Call<Object> call = UtilHttpRequest.getINewIMainPage(this).FetchDoublePolicy(
                "安徽双创",
                0,
                8,
                "阜阳");

        PolicyViewModel.FetchNewsInterpretation(
                MainPageActivity.this,
                call,
                new ResultArrayCallBack() {
                    @Override
                    public void onSuccess(List list) {

                        m_datas.clear();
                        m_datas.addAll(list);

                        if (m_datas.size() < 1) {
                            ImsNews imsNews = new ImsNews();
                            imsNews.m_szTitle = "暂无数据";
                            m_datas.add(imsNews);
                        }

                        m_noticeView.stop();

                        NoticeAdapter adapter = new NoticeAdapter(MainPageActivity.this, m_datas);
                        m_noticeView.setAdapter(adapter);
                        m_noticeView.start();
                        updateSuccessView();
                    }

                    @Override
                    public void onFailure(String string) {

                        updateSuccessView();
                        m_datas.clear();
                        ImsNews imsNews = new ImsNews();
                        imsNews.m_szTitle = "暂无数据";
                        m_datas.add(imsNews);

                        m_noticeView.stop();

                        NoticeAdapter adapter = new NoticeAdapter(MainPageActivity.this, m_datas);
                        m_noticeView.setAdapter(adapter);
                        m_noticeView.start();
                    }
                });
    }

    /**
     * On success the old list is cleared and the field is replaced by the parsed list before the
     * gallery is rebuilt; on failure the current gallery is left as it is.
     */
    private void FetchProjectList() {
        Call<Object> call = UtilHttpRequest.getIEntrepreneurResource().FetchEntrepreneurFinanceList(0,
                5,
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                "");

        UtilModel.FetchList(
                MainPageActivity.this,
                call,
                new ResultArrayCallBackNew() {
                    @Override
                    public void onSuccess(ArrayList jsonArray) {

                        m_listProject.clear();
                        m_listProject = EntrepreneurFinanceListEntity.parse(jsonArray);
                        InitViewPager();
                    }

                    @Override
                    public void onFailure(String string) {
                    }
                });
    }

    /**
     * Refreshes the service-agency preview. The custom list view is refreshed through its own
     * notifyChange instead of the adapter; any failure empties the list.
     */
    public void Fetchserver() {
        Call<Object> call = UtilHttpRequest.getINewIMainPage(this).FetchFwtagency(
                0,
                3,
                "",
                "",
                "",
                "",
                "",
                "");

        UtilModel.FetchList(MainPageActivity.this, call, new ResultArrayCallBackNew() {
            @Override
            public void onSuccess(ArrayList jsonArray) {
                List<ServerOrgEntity> list = ServerOrgEntity.parse(jsonArray);
                m_listServer.clear();
                m_listServer.addAll(list);
                m_listviewServer.notifyChange();
                ((ScrollView) findViewById(R.id.scroll_view)).fullScroll(ScrollView.FOCUS_UP);

            }

            @Override
            public void onFailure(String string) {
                m_listServer.clear();
                m_listviewServer.notifyChange();
                ((ScrollView) findViewById(R.id.scroll_view)).fullScroll(ScrollView.FOCUS_UP);
            }
        });
    }

    /**
     * Routes a tile tap by the tile's trimmed name. Each default label and "更多" open their own
     * screen; a name matching none of them does nothing.
     */
    private void OnFactoryClick(int position) {
        String name = m_factoryList.get(position).getName().toString().trim();

        if (name != null) {
            if (name.equals("政策快讯")) {
                jumpActivity(new Intent(this, PolicyActivity.class));
            } else if (name.equals("扶贫驿站")) {
                jumpActivity(new Intent(this, PovertyAlleviationActivity.class));
            } else if (name.equals("创业培训")) {
                jumpActivity(new Intent(this, TrainingActivity.class));
            } else if (name.equals("创业场地")) {
                jumpActivity(new Intent(this, FindPlaceActivity.class));
            } else if (name.equals("智慧园区")) {
                jumpActivity(new Intent(this, ParkActivity.class));
            } else if (name.equals("双创服务")) {
                jumpActivity(new Intent(this, ServerNewActivity.class));
            } else if (name.equals("创业项目")) {
                jumpActivity(new Intent(this, FindProjectNewActivity.class));
            } else if (name.equals("会议活动")) {
                jumpActivity(new Intent(this, ActionActivity.class));
            } else if (name.equals("更多")) {
                jumpActivity(new Intent(this, MainPageSortActivity.class));
            }
        }
    }

    /**
     * Runs on the scheduler thread and only computes the next index; the page change itself is
     * posted to the main-thread handler, since views must be changed on the main thread. Example:
     * with 3 banners and m_currentItem 2, (2 + 1) % 3 gives 0, so it wraps to the first page. With
     * no banners the modulo throws ArithmeticException, which is caught, and nothing is posted.
     */
    private class ViewPagerTask implements Runnable {
        @Override
        public void run() {
            synchronized (m_viewPager) {
                try {
                    m_currentItem = (m_currentItem + 1) % m_listTemp.size();
                    handler.obtainMessage().sendToTarget();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Created with the activity on the main thread, so handleMessage runs there; setCurrentItem
     * then fires onPageSelected, which updates the dots.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            m_viewPager.setCurrentItem(m_currentItem);
        }
    };

    /**
     * Jumps to the page whose index is stored in the tapped dot's tag; a view whose tag is not an
     * Integer is ignored.
     */
    public void dotClick(View v) {
        if (v.getTag().getClass().equals(Integer.class)) {
            int position = (Integer) v.getTag();
            updateImageDot(position);
            m_viewPager.setCurrentItem(position);
        }
    }

    /**
     * Highlights only the dot at position and stores position as the current page, so the next
     * timer tick continues from it. Nothing happens before any dots exist.
     */
    private void updateImageDot(int position) {
        if (!StringUtils.isEmpty(m_dots)) {
            for (int i = 0; i < m_dots.size(); i++) {
                if (i == position) {
                    m_dots.get(i).setBackgroundResource(R.drawable.dot_focused);
                } else {
                    m_dots.get(i).setBackgroundResource(R.drawable.dot_normal);
                }
            }
            m_currentItem = position;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Removes the service-agency adapter from the default EventBus before the activity is
        // destroyed.
        EventBus.getDefault().unregister(m_adapterServer);
        super.onDestroy();
    }

    /**
     * All navigation from this page goes through here; the slide animation is applied on the
     * parent activity, which must exist for this call to work.
     */
    @Override
    public void jumpActivity(Intent intent) {
        startActivity(intent);
        getParent().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    /**
     * Draws the tile grid from the list passed in, keeping a reference to it rather than a copy.
     * Icons are looked up by resource name in mipmap; getIdentifier returns 0 for an unknown name.
     */
    public class MyFactoryAdapter extends BaseAdapter {
        private Context context;
        private List<GridItemTool> list;

        private LayoutInflater layoutInflater;

        public MyFactoryAdapter(Context context, List<GridItemTool> list) {
            this.list = list;
            this.context = context;
            layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        public class ViewHolder {
            private ImageView imageView;
            private TextView name;
        }

        /**
         * Reuses the recycled cell and its ViewHolder when one is given, so the views are inflated
         * and looked up only once per cell.
         */
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder = null;
            if (view == null) {
                view = layoutInflater.inflate(R.layout.item_gridview_mine, null);
                holder = new ViewHolder();
                holder.imageView = (ImageView) view.findViewById(R.id.img_mine);
                holder.name = (TextView) view.findViewById(R.id.text_mine);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            holder.name.setText(list.get(i).getName());


            int drawableId = getResources().getIdentifier(list.get(i).getImage(),
                    "mipmap", getPackageName());
            holder.imageView.setImageResource(drawableId);
            return view;
        }
    }


    /**
     * Builds one ImageView per entry in m_listTemp at construction and stores the image URL, with
     * a fixed query suffix, in the view's tag. Images are loaded when a page is instantiated. The
     * views stay in this list, so a destroyed page reuses its view when it comes back.
     */
    public class MyPageAdapter extends PagerAdapter {
        private List<View> list;
        private Context context;


        public MyPageAdapter(Context context) {
            this.context = context;
            list = new ArrayList<View>();
            for (HomeAD homeAD : m_listTemp) {
                ImageView view = new ImageView(context);
                try {
                    String imgUrl = homeAD.m_strImage + "?a=1111";
                    view.setTag(imgUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                view.setScaleType(ImageView.ScaleType.FIT_XY);
                list.add(view);
            }
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }


        /**
         * Loads the page image from the URL in the tag using the shared options, then adds the
         * view to the pager. A click does nothing when the target is empty. Type "1" builds a
         * class name as packet + "." + target and opens it if the class exists, and type "0" opens
         * the target as a web page. Any other type does nothing.
         */
        @Override
        public Object instantiateItem(final ViewGroup container, final int position) {


            ImageView v = (ImageView) list.get(position);
            ImageLoaderUtil.displayImage(v, options, "" + v.getTag());
            container.addView(v);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (m_listTemp.get(position).getStrTarget() != null && !m_listTemp.get(position).m_strTarget.equals("")) {
                        String type = m_listTemp.get(position).m_strType.trim();

                        if (type.equals("1")) {
                            String url = m_listTemp.get(position).getStrPacket() + "." + m_listTemp.get(position).getStrTarget();
                            Class<?> activity = null;

                            try {
                                activity = (Class<?>) Class.forName(url);
                            } catch (ClassNotFoundException e) {
                                e.printStackTrace();
                            }
                            if (activity != null) {
                                Intent intent = new Intent(MainPageActivity.this, activity);
                                String mPageName = m_listTemp.get(position).getMapParamaters().idName;
                                String mPageId = m_listTemp.get(position).getMapParamaters().getMeetingid();
                                // The single parameter is passed under its own key: a numeric
                                // value such as "42" is sent as the long 42, and anything else as
                                // a string.
                                if (CMTool.isInteger(mPageId)) {
                                    intent.putExtra(mPageName, Long.parseLong(m_listTemp.get(position).getMapParamaters().getMeetingid()));
                                } else {
                                    intent.putExtra(mPageName, m_listTemp.get(position).getMapParamaters().getMeetingid());
                                }
                                jumpActivity(intent);
                            }
                        } else if (type.equals("0")) {
                            Intent intent = new Intent(MainPageActivity.this, MainWebActivity.class);
                            intent.putExtra("weburl", m_listTemp.get(position).m_strTarget);
                            intent.putExtra("title", "详情");
                            jumpActivity(intent);
                        }
                    }
                }
            });
            return v;
        }


        /**
         * Only detaches the view; it stays in list for reuse when this page is instantiated again.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(list.get(position));
        }
    }

    /**
     * Shared banner image options: one placeholder image for loading, empty URI and failure;
     * caching in memory and on disk; images stretched to fill the view; RGB_565 decoding, which
     * uses 2 bytes per pixel instead of the 4 used by ARGB_8888.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.mipmap.image_load_ex).showImageForEmptyUri(R.mipmap.image_load_ex) // 设置图片Uri为空或是错误的时候显示的图片
            .showImageOnFail(R.mipmap.image_load_ex) // 设置图片加载/解码过程中错误时候显示的图片
            .delayBeforeLoading(0).cacheInMemory(true) // 设置下载的图片是否缓存在内存中
            .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
            .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
            .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
            .bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
            .build();

    /**
     * Checks for an update off the main thread and shows the update prompt on the main thread only
     * when the check returns true.
     */
    private class CheckUpdateTask extends AsyncTask<Void, Void, Boolean> {//进行版本升级检测

        @Override
        protected Boolean doInBackground(Void... params) {
            //返回false表明没有更新，否则有更新
            return m_appUpdate.CheckUpdateImmediately();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (result) {
                m_appUpdate.ShowUpdate(getWindow().getDecorView(), MainPageActivity.this);
            }
            super.onPostExecute(result);
        }
    }


    /**
     * Reads m_listProject on every call instead of keeping a copy, so it always reflects the list
     * that FetchProjectList assigned most recently; getRealCount returns the same value as
     * getCount.
     */
    class GalleryAdapter extends FragmentPagerAdapter {
        public GalleryAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Each card is a fragment built from the project's image and id at that position.
            return ItemFragment.create(m_listProject.get(position).m_szProjectImage, m_listProject.get(position).m_szId);
        }

        @Override
        public int getCount() {
            return m_listProject.size();
        }

        public int getRealCount() {
            return m_listProject.size();
        }
    }


}
