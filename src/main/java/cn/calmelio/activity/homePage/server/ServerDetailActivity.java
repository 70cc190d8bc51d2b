/*
 * Shows the details of one service listing and lets the user order it, bookmark it, contact its
 * provider or open related screens. loadData sends a single request whose reply is a list of
 * command packets. OnC2SReceivedPacket routes each packet: the detail packet fills the views and
 * m_entityDetail, and the other packets collect coin-type titles in m_szGoldType and picture URLs
 * in m_listTemp. After all packets are read, the success callback builds the picture pager and its
 * dots from that state. The click handlers read m_entityDetail, and the ordering path uses the
 * account settings read in onResume. A scheduled task and a main-thread Handler turn the pager
 * every three seconds while the screen is visible.
 */
package cn.calmelio.activity.homePage.server;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.activity.homePage.ShowWebImageActivity;
import cn.calmelio.activity.login.LoginActvity;
import cn.calmelio.activity.mine.authentication.AuthCompanyCheckingActivity;
import cn.calmelio.activity.mine.authentication.AuthPersonCheckingActivity;
import cn.calmelio.activity.mine.authentication.AuthenticationActivity;
import cn.calmelio.activity.mine.authentication.IdentityCompanyCheckActivity;
import cn.calmelio.activity.mine.authentication.IdentityPersonCheckActivity;
import cn.calmelio.activity.mine.authentication.UploadAuthenticationInfoActivity;
import cn.calmelio.activity.mine.authentication.WriteCompanyAuthInfoActivity;
import cn.calmelio.activity.mine.authentication.WritePersonAuthInfoActivity;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.interfaces.ICustomListener;
import cn.calmelio.interfaces.INewsResource;
import cn.calmelio.interfaces.IServerResource;
import cn.calmelio.listener.ResultArrayCallBack;
import cn.calmelio.listener.ResultStringCallBack;
import cn.calmelio.model.ServerListEntity;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.Cmd;
import cn.calmelio.utils.StringUtils;
import cn.calmelio.utils.cmdpacket.CmdPacket;
import cn.calmelio.utils.imageutil.ImageLoaderUtil;
import cn.calmelio.utils.impl.SetMgr;
import cn.calmelio.viewModel.PolicyViewModel;
import cn.calmelio.viewModel.UtilModel;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;

/**
 * Uses m_entity as the listing passed in by the caller and m_entityDetail as the full record from
 * the server; every click handler reads m_entityDetail, so it stays null until the detail packet
 * arrives.
 */
public class ServerDetailActivity extends BaseActivity {
    /**
     * Service id passed as the "id" extra; the request uses it only when the screen was opened
     * from the collection list or the home search.
     */
    private String m_id = "";
    /**
     * When true, the footer bar with the order, cart, bookmark and contact buttons is hidden.
     */
    private boolean m_inVis = false;
    private WebView m_textDetail;              //详情
    private TextView m_textAddr;                //地址
    private TextView m_textOrg;              //服务机构
    private TextView m_buttonMsg;
    private TextView m_textEnter;
    private ImageView m_imageMsg;
    private ImageView m_imageEnter;
    /**
     * Stays hidden along with the rating block when the service has no scores and no review text.
     */
    private TextView m_textGoodTip;          //综合指标
    private TextView m_textComment;          //详细评论
    private TextView m_textCount;
    /**
     * Shown only when at least one coin-type packet arrived.
     */
    private TextView m_textGold;          //金币类型
    private ImageView m_image;          //图片
    private LinearLayout m_layoutOrg;  //服务机构
    private LinearLayout m_layoutOrder;
    private LinearLayout m_layoutMap;
    private LinearLayout m_layoutShopCar;  //购物车
    private LinearLayout m_layoutMsg;
    private LinearLayout m_layoutFoot;
    private LinearLayout m_layoutEnter;
    private LinearLayout m_layoutComment;
    private LinearLayout layoutAllComment;
    private LinearLayout m_layoutGoldType;
    private RatingBar m_mRetingbar1;
    private RatingBar m_mRetingbar2;
    private TextView m_textName;
    private TextView m_textTime;           //时间
    private TextView m_textGood;
    private TextView m_textType;
    private TextView m_textPrice;        //单笔成交价格
    private boolean m_isCollect;        //是否收藏
    private boolean m_isHomeSearch;        //是否首页搜索过来
    private MyPageAdapter m_pageAdapter;
    private ServerListEntity m_entity;
    private ServerListEntity m_entityDetail;
    private ServerListEntity m_model;

    private LinearLayout m_layoutImageAd;
    private ViewPager m_imagePager;
    private LinearLayout m_layoutDot;
    /**
     * Holds one indicator view per picture, but only when there are two or more pictures;
     * otherwise it stays empty.
     */
    private List<View> m_dots;
    /**
     * Collects the non-empty picture URLs from the logo-list packets; the pager adapter and the
     * auto-scroll task both size themselves from it.
     */
    private ArrayList<String> m_listTemp;
    /**
     * Built up as "title、" for each coin-type packet, then trimmed of its last separator once all
     * packets are read.
     */
    private String m_szGoldType = "";
    private ScheduledExecutorService scheduledExecutorService;
    /**
     * Index of the pager page to show. The swipe listener writes it on the main thread, and the
     * scroll task writes it on the executor thread.
     */
    private int m_currentItem;
    /**
     * The four values below are filled from stored settings on every resume and drive the branches
     * in ApplyGold; -1 means the setting is absent.
     */
    private long checkStatus;
    private long authStatus;
    private long step;
    private long category;
    BitmapDescriptor m_CurrentMarker;
    private MyLocationConfiguration.LocationMode m_CurrentMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Initializes the map SDK with the application context before the base class's onCreate
        // runs.
        SDKInitializer.initialize(getApplicationContext());
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getMainLayout() {
        return R.layout.activity_server_detail;
    }

    @Override
    protected void initVariables() {
        // The intent extras select the service and the screen mode; m_entity may be absent when an
        // "id" extra is supplied instead.
        m_entity = getIntent().getParcelableExtra("item");
        m_id = getIntent().getStringExtra("id");
        m_isCollect = getIntent().getBooleanExtra("isCollect", false);
        m_inVis = getIntent().getBooleanExtra("inVis", false);
        m_isHomeSearch = getIntent().getBooleanExtra("isHomeSearch", false);
        m_listTemp = new ArrayList<>();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitle("服务详情");

        m_image = (ImageView) findViewById(R.id.image);
        m_textName = (TextView) findViewById(R.id.text_name);
        m_textType = (TextView) findViewById(R.id.text_type);
        m_textGold = (TextView) findViewById(R.id.text_gold);
        m_textTime = (TextView) findViewById(R.id.text_time);
        m_textPrice = (TextView) findViewById(R.id.text_price);
        m_textGood = (TextView) findViewById(R.id.text_good);
        m_textCount = (TextView) findViewById(R.id.text_count);
        m_textOrg = (TextView) findViewById(R.id.text_org);
        m_layoutOrder = (LinearLayout) findViewById(R.id.layout_order);
        m_textGoodTip = (TextView) findViewById(R.id.text_good_tip);
        layoutAllComment = (LinearLayout) findViewById(R.id.layout_all_comment);
        m_mRetingbar1 = (RatingBar) findViewById(R.id.m_retingbar1);
        m_mRetingbar2 = (RatingBar) findViewById(R.id.m_retingbar2);
        m_textComment = (TextView) findViewById(R.id.text_comment);
        m_layoutComment = (LinearLayout) findViewById(R.id.layout_comment);
        m_textDetail = (WebView) findViewById(R.id.text_detail);
        m_layoutOrg = (LinearLayout) findViewById(R.id.layout_org);
        m_textAddr = (TextView) findViewById(R.id.text_addr);
        m_layoutShopCar = (LinearLayout) findViewById(R.id.layout_shop_car);
        m_layoutMap = (LinearLayout) findViewById(R.id.layout_map);
        m_layoutFoot = (LinearLayout) findViewById(R.id.layout_foot);
        m_layoutMsg = (LinearLayout) findViewById(R.id.layout_msg);
        m_buttonMsg = (TextView) findViewById(R.id.button_msg);
        m_imageMsg = (ImageView) findViewById(R.id.image_msg);
        m_layoutEnter = (LinearLayout) findViewById(R.id.layout_enter);
        m_textEnter = (TextView) findViewById(R.id.button_order);
        m_imageEnter = (ImageView) findViewById(R.id.image_enter);
        m_layoutGoldType = (LinearLayout) findViewById(R.id.layout_goldtype);
        // Sets the height of the single header image in proportion to the screen.
        CMTool.setHeightLinearLayout(this, m_image, 227, 100, 1f, 0);

        m_imagePager = (ViewPager) findViewById(R.id.viewpager_ad);
        m_layoutImageAd = (LinearLayout) getViewById(R.id.layout_image_ad);
        m_layoutDot = (LinearLayout) getViewById(R.id.layout_dot);
        // Gives the picture pager a height in proportion to the screen, using dp values converted
        // to pixels.
        CMTool.setHeightLinearLayout(this, m_layoutImageAd, CMTool.dip2px(330), CMTool.dip2px(150), 1, 0);

        // JavaScript is needed for the asset script and for the "imagelistener" bridge, through
        // which the page can call openImage.
        m_textDetail.getSettings().setJavaScriptEnabled(true);
        m_textDetail.addJavascriptInterface(new JavascriptInterface(this), "imagelistener");
        m_textDetail.setWebViewClient(new WebViewClient() {
            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
                // Runs the click-hook script again each time the page loads a resource, so images
                // that load later are covered as well.
                addImageClickListener();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link tapped in the description goes to an external app through a VIEW
                // intent. Returning true stops the WebView from loading the link itself, and a
                // missing handler only prints the exception.
                Intent intent = new Intent("android.intent.action.VIEW");
                Uri content_url = Uri.parse(url);
                intent.setData(content_url);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                return true;
            }
        });

        m_imagePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Keeps the dots and m_currentItem in step with manual swipes, so automatic
                // rotation continues from the page the user chose.
                updateImageDot(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        m_CurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
        m_CurrentMarker = null;
        // The caller can ask for a view-only screen, and then the whole footer bar is hidden.
        if (m_inVis) {
            m_layoutFoot.setVisibility(View.GONE);
        }
        // Ordering requires a login. If the provider is not set up for coin payment (m_lIscyq
        // other than 1), a dialog points the user to offline payment. A user cannot order their
        // own service; IDs are compared as strings so the numeric types do not matter. Otherwise
        // ApplyGold checks the account's verification status.
        m_layoutOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (((MyApplication) getApplication()).IsLogin()) {
                    if (m_entityDetail.m_lIscyq != 1) {
                        final AlertDialog.Builder builder = new AlertDialog.Builder(ServerDetailActivity.this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                        builder.setTitle("提示：");
                        builder.setMessage("该服务商未申请创业金币服务资质，请联系服务商进行线下支付！");
                        builder.setPositiveButton("确定", null);
                        builder.create();
                        builder.show();
                    } else if((((MyApplication) getApplication()).GetLocalUserID() + "").equals(m_entityDetail.m_ulUserid + "")) {
                        toast("不能订购自己的服务");
                    } else {
                        ApplyGold();
                    }
                } else {

                    Intent intent = new Intent(ServerDetailActivity.this, LoginActvity.class);
                    intent.putExtra("mark", "login");
                    jumpActivity(intent);
                }
            }
        });

        // The cart button runs exactly the same checks and path as the order button above.
        m_layoutShopCar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (((MyApplication) getApplication()).IsLogin()) {
                    if (m_entityDetail.m_lIscyq != 1) {
                        final AlertDialog.Builder builder = new AlertDialog.Builder(ServerDetailActivity.this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                        builder.setTitle("提示：");
                        builder.setMessage("该服务商未申请创业金币服务资质，请联系服务商进行线下支付！");
                        builder.setPositiveButton("确定", null);
                        builder.create();
                        builder.show();
                    } else if((((MyApplication) getApplication()).GetLocalUserID() + "").equals(m_entityDetail.m_ulUserid + "")) {
                        toast("不能订购自己的服务");
                    } else {
                        ApplyGold();
                    }
                } else {
                    Intent intent = new Intent(ServerDetailActivity.this, LoginActvity.class);
                    intent.putExtra("mark", "login");
                    jumpActivity(intent);
                }
            }
        });
        // Opens the agency's page only when the record has an agency id; otherwise the tap does
        // nothing.
        m_layoutOrg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (m_entityDetail.m_szAgencyid != null && !m_entityDetail.m_szAgencyid.equals("")) {
                    Intent intent = new Intent(ServerDetailActivity.this, ServerSpaceActivity.class);
                    intent.putExtra("uid", (m_entityDetail.m_szAgencyid + ""));

                    jumpActivity(intent);
                }
            }
        });
        // The map screen gets the whole detail record, but only when an address exists.
        m_layoutMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (m_entityDetail.m_szAddress != null && !m_entityDetail.m_szAddress.equals("")) {
                    Intent intent = new Intent(ServerDetailActivity.this, ServerDetailMapActivity.class);
                    intent.putExtra("entity", m_entityDetail);
                    jumpActivity(intent);
                }

            }
        });
        // Opens the review list for this service, keyed by the service id instead of the uid.
        m_layoutComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ServerDetailActivity.this, ServerEvaluationActivity.class);
                intent.putExtra("id", m_entityDetail.m_szServiceid);
                jumpActivity(intent);
            }
        });
        // Toggles the bookmark. It removes it when m_bIsCollection is set and adds it otherwise,
        // and the icon changes only after the server confirms.
        m_layoutMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!((MyApplication) getApplication()).IsLogin()) {
                    jumpActivity(new Intent(ServerDetailActivity.this, LoginActvity.class));
                } else {
                    if (m_bIsCollection) {
                        DeleteFavorite(m_entityDetail.m_szUid);
                    } else {
                        AddFavorite(m_entityDetail.m_szUid);
                    }
                }
            }
        });

        // Contacting the provider requires a login and passes the provider's user id.
        m_layoutEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!((MyApplication) getApplication()).IsLogin()) {
                    jumpActivity(new Intent(ServerDetailActivity.this, LoginActvity.class));
                } else {
                    CMTool.jumpContact(ServerDetailActivity.this, m_entityDetail.m_ulUserid);
                }
            }
        });

    }

    /**
     * Gives the dot at position the focused drawable and every other dot the normal one. With
     * three dots and position 1, dots 0 and 2 turn normal and dot 1 turns focused. It does nothing
     * when there are no dots, which is the case for fewer than two pictures.
     */
    private void updateImageDot(int position) {
        if (StringUtils.isEmpty(m_dots))
            return;
        for (int i = 0; i < m_dots.size(); i++) {
            if (i == position) {
                m_dots.get(i).setBackgroundResource(R.drawable.dot_focused);
            } else {
                m_dots.get(i).setBackgroundResource(R.drawable.dot_normal);
            }
        }
        m_currentItem = position;
    }

    @Override
    protected void onResume() {
        // Reloaded on every resume, so changes made on the verification screens are seen when the
        // user comes back.
        checkStatus = SetMgr.GetLong("auditstatus  ", -1);//审核状态
        authStatus = SetMgr.GetLong("authstatus   ", -1);//是否认证完成
        step = SetMgr.GetLong("step", -1);
        category = SetMgr.GetLong("category", -1);

        // A new executor is created on each resume because onPause shuts the previous one down,
        // and a shut-down executor cannot run tasks again. The first page turn comes 3 seconds
        // after resume, and later turns follow 3 seconds after each run ends.
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        // 当Activity显示出来后，每三秒钟切换一次图片显示
        scheduledExecutorService.scheduleWithFixedDelay(new ViewPagerTask(), 3, 3, TimeUnit.SECONDS);
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the auto-scroll while the screen is not visible; onResume creates a new executor.
        scheduledExecutorService.shutdown();
    }

    @Override
    protected void loadData() {
        FetchFwtserviceId();
    }

    /**
     * Uses the passed id for bookmark and home-search entries and the uid of the passed entity in
     * all other cases, and sends it with the session id.
     */
    public void FetchFwtserviceId() {
        IServerResource restServer = UtilHttpRequest.getIServerResource();
        String szId = "";
        if (m_isCollect || m_isHomeSearch) {
            szId = m_id;
        } else {
            szId = m_entity.m_szUid;
        }
        MyApplication myApplication = ((MyApplication) getApplication());

        Call<Object> call = restServer.FetchFwtserviceId(szId, MyApplication.m_szSessionId);
        PolicyViewModel.FetchNewsDateils(this, call, new ResultArrayCallBack() {
            @Override
            public void onSuccess(List list) {
                // Packets are handled in order. The detail, coin-type and logo data therefore all
                // have to be in place before the views built below read them.
                for (int i = 0; i < list.size(); i++) {
                    CmdPacket temp = (CmdPacket) list.get(i);
                    OnC2SReceivedPacket(temp);
                }
                if (!StringUtils.isEmpty(m_szGoldType)) {
                    m_layoutGoldType.setVisibility(View.VISIBLE);
                    // Removes the trailing separator. For titles A and B the string is "A、B、" and
                    // becomes "A、B".
                    m_szGoldType = m_szGoldType.substring(0, m_szGoldType.length() - 1);
                } else {
                    m_layoutGoldType.setVisibility(View.GONE);
                }
                m_textGold.setText(m_szGoldType);

                // The dot list is recreated here. Dot views are added only for two or more
                // pictures, and the first one starts focused so it matches page 0.
                m_dots = new ArrayList<>();
                if (m_listTemp.size() > 0) {
                    // With pictures, the pager replaces the single header image; without any, the
                    // header image loaded from the detail record stays visible.
                    m_layoutImageAd.setVisibility(View.VISIBLE);
                    m_image.setVisibility(View.GONE);
                    if (m_listTemp.size() > 1) {
                        for (int i = 0; i < m_listTemp.size(); i++) {
                            View dot = LayoutInflater.from(ServerDetailActivity.this).inflate(R.layout.layout_dot, null);
                            m_layoutDot.addView(dot);
                            View view_dot = getViewById(dot, R.id.view_dot);
                            if (i == 0) {
                                view_dot.setBackgroundResource(R.drawable.dot_focused);
                            }
                            view_dot.setTag(i);
                            m_dots.add(view_dot);
                        }
                    }

                } else {
                    m_layoutImageAd.setVisibility(View.GONE);
                    m_image.setVisibility(View.VISIBLE);
                }
                // The adapter copies m_listTemp when it is built, so it has to be created after
                // all packets are processed.
                m_pageAdapter = new MyPageAdapter(ServerDetailActivity.this);
                m_imagePager.setAdapter(m_pageAdapter);
                updateSuccessView();
            }

            @Override
            public void onFailure(String string) {
                // Updates the view state before finishing. An empty-result code and every other
                // failure both close the screen and differ only in the toast text.
                updateSuccessView();
                if (string != null && string.equals(String.valueOf(Cmd.HttpResultEmpty))) {
                    toast("获取数据为空");
                    finish();
                } else {
                    toast("该服务不存在");
                    finish();
                }
            }
        });
    }


    /**
     * Handles only packets in the "XNS_IM" namespace and ignores unknown commands. Each logo
     * packet replaces m_model, so m_model ends up holding the last one, while each non-empty
     * picture URL is added to m_listTemp.
     */
    public void OnC2SReceivedPacket(CmdPacket InCmdPacket) {
        String szXNS = InCmdPacket.GetXns();
        String szCmd = InCmdPacket.GetCmd();
        if (szXNS.equals("XNS_IM")) {
            if (szCmd.equals("FETCH_AH_SERVICE_DETAIL")) {
                setData(InCmdPacket);
            } else if (szCmd.equals("FETCH_AH_CYQJB_LIST")) {
                m_szGoldType += (InCmdPacket.GetAttrib("title") + "、");
            } else if (szCmd.equals("FETCH_AH_LOGO_LIST")) {
                m_model = new ServerListEntity(InCmdPacket);
                if (!StringUtils.isEmpty(m_model.m_szSpacePic)) {
                    m_listTemp.add(m_model.m_szSpacePic);
                }
            }
        }
    }

    /**
     * Builds m_entityDetail from the detail packet and fills every text, rating and web view from
     * it. It ends by setting the bookmark state, which the bookmark toggle depends on.
     */
    private void setData(CmdPacket InCmdPacket) {
        m_entityDetail = new ServerListEntity(InCmdPacket);
        // A coin-payable provider (m_lIscyq equal to 1) gets the active order button background;
        // otherwise the button is greyed.
        if(m_entityDetail.m_lIscyq==1) {
            m_layoutOrder.setBackgroundResource(R.drawable.shape_shop_btn);
        } else {
            m_layoutOrder.setBackgroundResource(R.color.tvc9);
        }
        m_textName.setText(m_entityDetail.m_szName);
        ImageLoaderUtil.defaultImage(m_image, m_entityDetail.m_szImage, R.mipmap.image_header);
        // Shows "kind1：kind2" when a second kind exists, and only the first kind otherwise.
        if (m_entityDetail.m_szKind2 != null && !m_entityDetail.m_szKind2.equals("")) {
            m_textType.setText(m_entityDetail.m_szKind1 + "：" + m_entityDetail.m_szKind2);
        } else {
            m_textType.setText(m_entityDetail.m_szKind1);
        }

        m_textTime.setText(String.format("%s", CMTool.getNewsFormatedTime(m_entityDetail.m_ulCreatetime)));
        // A coin price is cut to a whole number, so 120.0 is shown as "120金币", while a cash price
        // keeps its decimal form after "￥".
        if (m_entityDetail.m_lIscyq == 1) {
            m_textPrice.setText(String.valueOf((long) m_entityDetail.m_szPrice) + "金币");
        } else {
            m_textPrice.setText("￥" + String.valueOf(m_entityDetail.m_szPrice));
        }
        m_textGood.setText(StringUtils.getFormatDouble(m_entityDetail.m_szGoodrate) + "%");
        m_textCount.setText(m_entityDetail.m_ulExchange + "次");

        String newGoodTip = "";
        // Turns the merit code into a label: 1 good, 2 neutral, 3 poor. Any other value, including
        // 0, is shown as good.
        if ("1".equals(m_entityDetail.m_ulMerit + "")) {
            newGoodTip = "好评";
        } else if ("2".equals(m_entityDetail.m_ulMerit + "")) {
            newGoodTip = "中评";
        } else if ("3".equals(m_entityDetail.m_ulMerit + "")) {
            newGoodTip = "差评";
        } else {
            newGoodTip = "好评";
        }
        m_textGoodTip.setText("综合评价：" + newGoodTip);

        m_mRetingbar1.setRating(m_entityDetail.m_ulQuality);
        m_mRetingbar2.setRating(m_entityDetail.m_ulAttitude);
        m_textComment.setText("详细评价：" + m_entityDetail.m_szEvaluationcontent);

        // When both ratings are 0 and there is no review text, the whole review block and the
        // summary line are hidden.
        if (m_entityDetail.m_ulQuality == 0 && m_entityDetail.m_ulAttitude == 0 && StringUtils.isEmpty(m_entityDetail.m_szEvaluationcontent)) {
            m_textGoodTip.setText("综合评价：暂无评价");
            layoutAllComment.setVisibility(View.GONE);
            m_textGoodTip.setVisibility(View.GONE);
        }

        //中间过滤
        String szContentString = m_entityDetail.m_szContent.trim().replace("<img", "<img style=\"max-width:100%;height:auto;\"").replace("<table", "<table width=\"100%\"");

        /*
            改变正文行间距
                    style=\"line-height:180%;\"
            长英文自动换行
                    word-break:break-all;

         */

        szContentString = "<span style=\"line-height:180%;word-break:break-all;\">" + szContentString + "</span>";
        //替换换行符
        szContentString = szContentString.replace("\n", "<br/>");
        // A null base URL means relative links in the content have no origin to resolve against.
        m_textDetail.loadDataWithBaseURL(null, szContentString, "text/html", "UTF-8", null);
        m_textDetail.getSettings().setDefaultFontSize(16);

        if (m_entityDetail.m_szAddress != null && !m_entityDetail.m_szAddress.equals("")) {
            m_textAddr.setText("地址：" + m_entityDetail.m_szAddress);
        } else {
            m_textAddr.setText("地址：暂无");
        }
        if (m_entityDetail.m_szAgencyname != null && !m_entityDetail.m_szAgencyname.equals("")) {
            m_textOrg.setText(m_entityDetail.m_szAgencyname);
        } else {
            m_textOrg.setText("暂无服务机构");
        }
        // Only the string "1" counts as bookmarked; anything else, including null, is not.
        m_bIsCollection = "1".equals(m_entityDetail.m_szIsCollection);
        updateFavorite();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Checks the login again because the method could be called from elsewhere. It sends the uid
     * with a fixed class id that names the kind of item bookmarked, and clears the flag only when
     * the reply's "ret" is "ok". On failure the icon is left as it was.
     */
    private void DeleteFavorite(String id) {
        if (!((MyApplication) getApplication()).IsLogin()) {
            jumpActivity(new Intent(ServerDetailActivity.this, LoginActvity.class));
        } else {
            INewsResource restNews = UtilHttpRequest.getINewsResource();
            MyApplication myApplication = ((MyApplication) getApplication());

            String szuid = id;
            String szclsid = "ZhengHe.AnHuiChungYe.Domains.FwService";

            Call<Object> call = restNews.DeleteMyFavourite(szuid, szclsid, MyApplication.m_szSessionId, "");
            UtilModel.FetchMap(this, call, new ResultStringCallBack() {
                @Override
                public void onSuccess(Map<String, String> map) {
                    if (map != null) {
                        String ret = map.get("ret");
                        if (ret.equals("ok")) {
                            m_bIsCollection = false;
                            updateFavorite();
                        }
                    }
                }

                @Override
                public void onFailure(String string) {
                }
            });
        }
    }

    /**
     * Adds the bookmark with the same class id. Both "ok" and "exist" mean the item is now
     * bookmarked, so both set the flag; any other reply or a failure leaves the state unchanged.
     */
    private void AddFavorite(String id) {
        if (!((MyApplication) getApplication()).IsLogin()) {
            jumpActivity(new Intent(ServerDetailActivity.this, LoginActvity.class));
        } else {
            INewsResource restNews = UtilHttpRequest.getINewsResource();
            MyApplication myApplication = ((MyApplication) getApplication());

            String szuid = id;
            String szclsid = "ZhengHe.AnHuiChungYe.Domains.FwService";

            Call<Object> call = restNews.AddFavorite(MyApplication.m_szSessionId, szclsid, szuid);
            UtilModel.FetchMap(this, call, new ResultStringCallBack() {
                @Override
                public void onSuccess(Map<String, String> map) {
                    if (map != null) {
                        String ret = map.get("ret");
                        if (ret.equals("ok")) {
                            m_bIsCollection = true;
                            updateFavorite();
                        } else if (ret.equals("exist")) {
                            m_bIsCollection = true;
                            updateFavorite();
                        }
                    }
                }

                @Override
                public void onFailure(String string) {
                }
            });
        }
    }

    /**
     * Shows the filled icon when m_bIsCollection is set and the outline icon otherwise; call it
     * after every change to the flag.
     */
    public void updateFavorite() {
        //更新收藏状态
        if (m_bIsCollection) {
            m_imageMsg.setImageResource(R.mipmap.icon_collect_true);
        } else {
            m_imageMsg.setImageResource(R.mipmap.icon_collect);
        }
    }


    /**
     * Bookmark state from the detail record, updated by the add and delete calls and returned to
     * the caller when the screen closes.
     */
    public boolean m_bIsCollection;

    /**
     * Hands the bookmark state back so the calling screen can refresh its own list before this
     * screen closes.
     */
    @Override
    public void onBtnCancel() {
        Intent intent = new Intent();
        intent.putExtra("m_bIsCollection", m_bIsCollection);
        setResult(RESULT_OK, intent);
        super.onBtnCancel();
    }

    /**
     * Loads the asset script into the description page, and does nothing when the asset is missing
     * or unreadable, since getFromAssets then returns an empty string.
     */
    private void addImageClickListener() {
        String js = getFromAssets("imageload.js");
        if (!TextUtils.isEmpty(js)) {
            m_textDetail.loadUrl(js);
        }
    }

    /**
     * Reads an asset file and joins its lines without separators, so it suits single-line script
     * text. Any read error gives an empty string.
     */
    private String getFromAssets(String fileName) {
        try {
            InputStreamReader inputReader = new InputStreamReader(getResources().getAssets().open(fileName));
            BufferedReader bufReader = new BufferedReader(inputReader);
            String line = "";
            String Result = "";
            while ((line = bufReader.readLine()) != null) {
                Result += line;
            }
            return Result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Object exposed to page scripts as "imagelistener"; only methods with the JavascriptInterface
     * annotation can be called from JavaScript.
     */
    public class JavascriptInterface {

        private Context context;

        public JavascriptInterface(Context context) {
            this.context = context;
        }


        /**
         * Opens the image viewer with the image list string and the tapped index supplied by the
         * page script.
         */
        @android.webkit.JavascriptInterface
        public void openImage(String object, int index) {
            Intent intent = new Intent();
            intent.putExtra("image_urls", object);
            intent.putExtra("position", index);
            intent.setClass(context, ShowWebImageActivity.class);
            jumpActivity(intent);
        }
    }

    /**
     * Pager adapter holding one full-size ImageView per URL from m_listTemp, each with its URL
     * kept in the view's tag. The views are built once and added to or removed from the container
     * as pages come and go.
     */
    public class MyPageAdapter extends PagerAdapter {

        private List<View> list;
        private Context context;


        /**
         * Shows a loading placeholder while loading, for an empty URL and on failure, and caches
         * images in memory and on disk. RGB_565 uses two bytes per pixel instead of four.
         */
        private DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.image_load)
                .showImageForEmptyUri(R.mipmap.image_load)

                .showImageOnFail(R.mipmap.image_load)
                .delayBeforeLoading(0)
                .cacheInMemory(true)  // 缓存在内存中
                .cacheOnDisk(true)  // 缓存到磁盘
                .cacheInMemory(true)  // 缓存在内存中
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565).build();

        public MyPageAdapter(Context context) {
            this.context = context;
            list = new ArrayList<>();
            for (String s : m_listTemp) {
                ImageView imageView = new ImageView(context);
                String imgUrl = s;
                try {
                    imageView.setTag(imgUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);

                list.add(imageView);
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

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Starts the image load each time a page is created; the loader's caches keep repeat
            // visits cheap.
            ImageView v = (ImageView) list.get(position);
            ImageLoaderUtil.displayImage(v, options, v.getTag() + "");
            container.addView(v);
            return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes only the view; the ImageView stays in the list for reuse when the page comes
            // back.
            container.removeView(list.get(position));
        }
    }

    private ICustomListener listener = new ICustomListener() {

        @Override
        public void onCustomListener(int type, Object data, int position) {
        }
    };

    //使用一个handler用于传递和显示
    private Handler handler = new Handler() {
        // Created on the main thread, so the page change requested by the background task runs on
        // the UI thread.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            m_imagePager.setCurrentItem(m_currentItem);
        }
    };

    /**
     * Runs on the executor thread. It moves to the next page, wrapping at the end, and asks the
     * Handler to show it. With three pictures the index goes 0, 1, 2, 0. With no pictures the
     * modulo by zero throws, the catch prints the exception, and no message is sent.
     */
    private class ViewPagerTask implements Runnable {
        @Override
        public void run() {
            synchronized (m_imagePager) {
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
     * Chooses the next step from the stored account settings. Category 0 points to verification; 2
     * and 3 only show a notice. For 1 (personal) and 4 (company), a verified account (authStatus
     * 1) goes to the order screen with the detail record and the last logo picture. Otherwise a
     * rejection (checkStatus 2) offers to edit the form, and a pending check (checkStatus 0) opens
     * the screen for the current step. Any other combination, including unset -1 values, does
     * nothing.
     */
    private void ApplyGold() {
        if (category == 0) {
            Dialog1(AuthenticationActivity.class);
        } else if (category == 1) {//个人用户
            if (authStatus != 1) {
                if (checkStatus == 2) {//如果修改被拒回
                    Dialog3(WritePersonAuthInfoActivity.class);
                } else if (checkStatus == 0) {
                    if (step == 3) {
                        Dialog1(IdentityPersonCheckActivity.class);
                    } else if (step == 4) {
                        Dialog1(AuthPersonCheckingActivity.class);
                    }
                }
            } else {
                Intent intent = new Intent(this, ServerOrderDetailActivity.class);
                intent.putExtra("item", m_entityDetail);
                intent.putExtra("pic", m_model != null ? m_model.m_szSpacePic : null);
                jumpActivity(intent);
            }
        } else if (category == 2) {
            Dialog2();
        } else if (category == 3) {
            Dialog2();
        } else if (category == 4) {//企业用户
            if (authStatus != 1) {
                if (checkStatus == 2) {
                    Dialog3(WriteCompanyAuthInfoActivity.class);
                } else if (checkStatus == 0) {
                    // For companies, step 3 goes to the upload screen, step 4 to the checking
                    // screen and step 6 to the identity check; other steps do nothing.
                    if (step == 3) {
                        Dialog1(UploadAuthenticationInfoActivity.class);
                    } else if (step == 4) {
                        Dialog1(AuthCompanyCheckingActivity.class);
                    } else if (step == 6) {
                        Dialog1(IdentityCompanyCheckActivity.class);
                    }
                }
            } else {
                Intent intent = new Intent(this, ServerOrderDetailActivity.class);
                intent.putExtra("item", m_entityDetail);
                intent.putExtra("pic", m_model != null ? m_model.m_szSpacePic : null);
                jumpActivity(intent);
            }
        }
    }


    /**
     * Asks the user to get verified; confirming opens the given verification screen and cancelling
     * only closes the dialog.
     */
    private void Dialog1(final Class<?> c) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setTitle("提示：");
        builder.setMessage("企业认证用户或个人认证用户，才可以购买服务！");
        builder.setPositiveButton("去认证", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                Intent intent = new Intent(ServerDetailActivity.this, c);
                jumpActivity(intent);
            }
        });
        builder.setNegativeButton("取消", null);
        builder.create();
        builder.show();
    }

    /**
     * Shows the same notice but only offers an OK button, with no navigation.
     */
    private void Dialog2() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setTitle("提示：");
        builder.setMessage("企业认证用户或个人认证用户，才可以购买服务！");
        builder.setPositiveButton("确定",null);

        builder.create();
        builder.show();
    }

    /**
     * Tells the user their verification was rejected. "重新修改" opens the given form with "isauth"
     * set to true, and "联系客服" opens a contact screen for a fixed user id.
     */
    private void Dialog3(final Class<?> c) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setTitle("提示：");
        builder.setMessage("企业认证用户或个人认证用户，才可以购买服务，您的认证被拒绝！");
        builder.setPositiveButton("重新修改", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                Intent intent = new Intent(ServerDetailActivity.this, c);
                intent.putExtra("isauth", true);
                jumpActivity(intent);
            }
        });
        builder.setNegativeButton("联系客服", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                CMTool.jumpContact(ServerDetailActivity.this,105);
            }
        });
        builder.create();
        builder.show();

    }



}
