/*
 * Shows the details of one roadshow record whose id arrives in the launching intent under "id".
 * Once the base class has built the views, loadData requests the record through IActionResource.
 * On success the first parsed RoadShowDetailsEntity fills the zoomable header image, the text rows
 * and an HTML body in a WebView; on failure the empty layout replaces the loading one. The body
 * WebView runs an injected asset script that calls back into JavascriptInterface to open tapped
 * images in ShowWebImageActivity. A login-gated favorite toggle adds or removes the record through
 * ITrainingResource and keeps m_bIsCollection and the button icon in step with the server reply.
 */
package cn.calmelio.activity.homePage.action;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.activity.homePage.ShowWebImageActivity;
import cn.calmelio.activity.login.LoginActvity;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.interfaces.IActionResource;
import cn.calmelio.interfaces.ITrainingResource;
import cn.calmelio.listener.ResultArrayCallBackNew;
import cn.calmelio.listener.ResultStringCallBack;
import cn.calmelio.model.RoadShowDetailsEntity;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.StringUtils;
import cn.calmelio.utils.imageutil.ImageLoaderUtil;
import cn.calmelio.viewModel.UtilModel;

import com.ecloud.pulltozoomview.PullToZoomScrollViewEx;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

public class RoadShowDetailsActivity extends BaseActivity {

    // ==================================================================================
    // ======================== 变量定义 ==============================================
    // ==================================================================================

    private TextView m_textBack;
    private TextView m_btnEnter;
    private View m_imgSignUp;
    /**
     * Record id read from the intent extra "id"; it is null if the extra is absent and is passed
     * unchanged to the detail request.
     */
    private String m_szId;
    private MyApplication m_application;

    /**
     * The loading, empty and data layouts are switched so that exactly one of them is visible at a
     * time: loading at start, data after a successful fetch, empty after a failed one.
     */
    private LinearLayout m_layoutLoading;
    private LinearLayout m_layoutEmpty;
    private LinearLayout m_layoutData;
    private LinearLayout m_layoutEnter;
    private LinearLayout m_layoutMsg;

    // 主要信息的控件
    private TextView m_textTitle;
    private TextView m_textTime;
    private TextView m_textAddress;
    private TextView m_textCreatTime;
    private TextView m_textPrice;
    private TextView m_textType;
    private TextView m_textSponsor;
    private TextView m_textOrganizer;
    private WebView m_webContent;
    private ImageView m_imageBander;
    /**
     * Set only after a successful fetch; the favorite calls and OnFetchRoadShowUI read the
     * record's base id and display fields from it.
     */
    private RoadShowDetailsEntity m_detailsEntity;
    private ImageView m_imageSave;
    private LinearLayout m_layoutNavigation;
    private LinearLayout m_layoutOrganizer;
    private LinearLayout m_lineOrganizer;
    private LinearLayout m_layoutType;
    private LinearLayout m_lineType;

    private PullToZoomScrollViewEx m_scrollView;

    /**
     * Local favorite state that picks the icon in UpdateCollection and decides between add and
     * delete on tap; it starts false and changes only in the favorite callbacks.
     */
    private boolean m_bIsCollection = false;

    // ==================================================================================
    // ======================== 基类重写函数的实现 ======================================
    // ==================================================================================

    @Override
    public int getMainLayout() {
        return R.layout.activity_road_show_details;
    }

    @Override
    protected void initVariables() {
        // 获取传递过来的活动id
        m_szId = getIntent().getStringExtra("id");

        m_application = (MyApplication) getApplication();

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // ------------ 设置标题头部 -----------------
        this.setTitle("项目路演详情");

        // ------------ 显示内容的控件 ------------------
        // 显示正文的单独控件
        m_webContent = (WebView) getViewById(R.id.web_content);

        // 显示加载loding的控件
        m_layoutLoading = (LinearLayout) getViewById(R.id.layout_loading);

        // 显示没有内容的控件
        m_layoutEmpty = (LinearLayout) getViewById(R.id.layout_empty);

        // 显示内容的控件
        m_layoutData = (LinearLayout) getViewById(R.id.layout_data);

        // 显示加载loding
        m_layoutLoading.setVisibility(View.VISIBLE);
        // 不显示没有内容
        m_layoutEmpty.setVisibility(View.GONE);
        // 不显示内容
        m_layoutData.setVisibility(View.GONE);

        // ----------- 底部的工具栏控件 ---------
        m_imageSave = (ImageView) getViewById(R.id.image_save);
        // 返回
        m_textBack = (TextView) getViewById(R.id.text_back);
        // 报名
        m_btnEnter = (TextView) getViewById(R.id.button_enter);

        m_imgSignUp = getViewById(R.id.image_signup);

        // 报名
        m_layoutEnter = (LinearLayout) getViewById(R.id.layout_enter);
        // 消息
        m_layoutMsg = (LinearLayout) getViewById(R.id.layout_msg);

        // m_bIsCollection is still false at this point, so the unfilled save icon is shown first.
        UpdateCollection();

        m_textBack.setVisibility(View.GONE);

        // 返回按钮的点击事件
        m_textBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBtnCancel();
            }
        });

        m_layoutEnter.setVisibility(View.VISIBLE);
        m_imageSave.setVisibility(View.GONE);

        // 保存按钮操作事件
        m_imageSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged-out users are sent to the login screen with mark "login" instead;
                // logged-in users get either delete or add, chosen by the local flag.
                if (!m_application.IsLogin()) {
                    Intent it = new Intent(RoadShowDetailsActivity.this,
                            LoginActvity.class);
                    it.putExtra("mark", "login");
                    jumpActivity(it);
                } else {
                    if (m_bIsCollection) {
                        DeleteFavourite();
                    } else {
                        OnAddFavorite();
                    }
                }
            }
        });

        m_layoutMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same login redirect as the save button.
                if (!m_application.IsLogin()) {
                    Intent it = new Intent(RoadShowDetailsActivity.this,
                            LoginActvity.class);
                    it.putExtra("mark", "login");
                    jumpActivity(it);
                    return;
                }

            }
        });

        m_layoutEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toast("模块正在开发中，敬请期待");
            }
        });

        // 伸缩ScrollView
        m_scrollView = (PullToZoomScrollViewEx) getViewById(R.id.scroll_view);
        // Inflates the header and content views and rebinds m_webContent and the detail TextViews
        // to views inside the content layout, so it must run before the WebView setup below.
        loadViewForPullToZoomScrollView(m_scrollView);



        // m_webContent now refers to the WebView from the inflated content view, so JavaScript and
        // the "imagelistener" bridge are enabled on that one; the injected script reaches
        // JavascriptInterface.openImage through that name.
        m_webContent.getSettings().setJavaScriptEnabled(true);
        m_webContent.addJavascriptInterface(new JavascriptInterface(this),
                "imagelistener");

        m_webContent.setWebViewClient(new WebViewClient() {
            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
                // onLoadResource fires for each resource the page loads, so the image script is
                // injected again each time.
                addImageClickListener();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link navigation is handed to an external VIEW intent with the browsable
                // category. Returning true keeps the WebView on the body, and when no app can
                // handle the URI the exception is only logged.
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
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

    }

    @Override
    protected void loadData() {
        // 拉取项目路演详情
        FetchRoadShowDetails();
    }

    // 收藏
    private void OnAddFavorite() {
        ITrainingResource service = UtilHttpRequest.getITrainingResource();
        // The record's base id and a fixed type name identify the item, together with the current
        // session id; DeleteFavourite sends the same type name.
        Call<Object> call = service.AddCollect(m_detailsEntity.m_szBaseId, "ZhengHe.AnHuiChungYe.Domains.HuoDong.MeetingInfo", MyApplication.m_szSessionId);
        UtilModel.FetchMap(this, call, new ResultStringCallBack() {
            @Override
            public void onSuccess(Map<String, String> map) {
                // Both "ok" and "exist" leave the item marked as a favorite, but only "ok" also
                // sets m_ulIsCollection to 1; any other reply leaves the state and the icon
                // untouched.
                String ret = map.get("ret");
                if (ret.equals("ok")) {
                    m_bIsCollection = true;
                    m_detailsEntity.m_ulIsCollection = 1;
                    toast("添加收藏成功");
                    UpdateCollection();
                } else if (ret.equals("exist")) {
                    m_bIsCollection = true;
                    toast("已经添加收藏");
                    UpdateCollection();
                }
            }

            @Override
            public void onFailure(String msg) {
                // A failed request keeps the previous flag and only redraws the icon from it.
                toast("添加收藏失败");
                UpdateCollection();
            }
        });
    }

    // 取消收藏
    private void DeleteFavourite() {
        ITrainingResource service = UtilHttpRequest.getITrainingResource();
        Call<Object> call = service.DeleteCollect(m_detailsEntity.m_szBaseId, "ZhengHe.AnHuiChungYe.Domains.HuoDong.MeetingInfo", MyApplication.m_szSessionId, "");
        UtilModel.FetchMap(this, call, new ResultStringCallBack() {
            @Override
            public void onSuccess(Map<String, String> map) {
                // Mirrors OnAddFavorite: "ok" clears the flag and sets m_ulIsCollection to 0,
                // "exist" clears only the flag, and other replies change nothing.
                String ret = map.get("ret");
                if (ret.equals("ok")) {
                    m_bIsCollection = false;
                    toast("取消收藏成功");
                    m_detailsEntity.m_ulIsCollection = 0;
                    UpdateCollection();
                } else if (ret.equals("exist")) {
                    m_bIsCollection = false;
                    toast("已经取消收藏");
                    UpdateCollection();
                }
            }

            @Override
            public void onFailure(String msg) {
                toast("取消收藏失败");
                UpdateCollection();
            }
        });
    }

    /**
     * This is the only place the save icon is set, so it must be called after every change to
     * m_bIsCollection.
     */
    private void UpdateCollection() {
        if (m_bIsCollection) {
            m_imageSave.setImageResource(R.mipmap.icon_meeting_save_on);
        } else {
            m_imageSave.setImageResource(R.mipmap.icon_meeting_save);
        }
    }

    /**
     * 拉取项目路演详情
     */
    public void FetchRoadShowDetails() {
        IActionResource service = UtilHttpRequest.getIActionResource();
        // Uses the intent id and the shared session id; UtilModel.FetchList delivers the reply to
        // the callback as a list.
        Call<Object> call = service.FetchRoadShowDetails(m_szId, MyApplication.m_szSessionId);
        UtilModel.FetchList(this, call, new ResultArrayCallBackNew() {
            @Override
            public void onSuccess(ArrayList jsonArray) {
                // An empty list means the record does not exist, so the page shows a toast and
                // closes instead of rendering.
                if (jsonArray.size() == 0) {
                    toast("该信息不存在");
                    finish();
                } else {
                    updateSuccessView();
                    // 解析
                    List<RoadShowDetailsEntity> listData = RoadShowDetailsEntity.parse(jsonArray);
                    // Only the first parsed entity is used; any further entries are ignored.
                    m_detailsEntity = listData.get(0);
                    // 页面赋值
                    OnFetchRoadShowUI();
                }
            }

            @Override
            public void onFailure(String msg) {
                // A failure swaps the loading layout for the empty one, and m_detailsEntity stays
                // unset.
                m_layoutLoading.setVisibility(View.GONE);
                m_layoutEmpty.setVisibility(View.VISIBLE);
                m_layoutData.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 进行js的添加，在网页加载资源时执行
     */
    private void addImageClickListener() {
        // 从assets读取js并注入网页
        String js = getFromAssets("imageload.js");
        // An empty result, including a failed read, skips injection; otherwise the asset text is
        // passed to loadUrl unchanged.
        if (!TextUtils.isEmpty(js))
            m_webContent.loadUrl(js);
    }

    /**
     * 读取assets里的js文件，读取失败返回空字符串
     *
     * @param fileName 文件名
     * @return 文件内容（各行直接拼接）
     */
    private String getFromAssets(String fileName) {
        String result = "";
        try {
            // 读取js文件
            InputStreamReader inputReader = new InputStreamReader(getResources()
                    .getAssets().open(fileName));
            BufferedReader bufReader = new BufferedReader(inputReader);
            String line = "";
            // Lines are joined without separators, so the script must not depend on line breaks;
            // for example, a // comment would swallow all the code after it.
            while ((line = bufReader.readLine()) != null)
                result += line;
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception discards partly read content and returns an empty string, which
            // addImageClickListener treats as nothing to inject.
            result = "";
        }
        return result;
    }

    /**
     * js通信接口
     */
    public class JavascriptInterface {

        /**
         * Used only as the source of the intent to ShowWebImageActivity; the activity passes
         * itself.
         */
        private Context context;

        public JavascriptInterface(Context context) {
            this.context = context;
        }

        /**
         * 点击图片回调方法，打开图片浏览界面
         *
         * @param imageUrls 图片的url内容
         * @param position  点击的图片位置
         */
        @android.webkit.JavascriptInterface
        public void openImage(String imageUrls, int position) {
            // Called from the page script. The raw imageUrls string and the tapped index are
            // forwarded unchanged as the extras "image_urls" and "position"; the annotation above
            // is what exposes this method to JavaScript on newer Android versions.
            Intent intent = new Intent();
            intent.putExtra("image_urls", imageUrls);
            intent.putExtra("position", position);
            intent.setClass(context, ShowWebImageActivity.class);
            jumpActivity(intent);
        }
    }

    /**
     * 设置伸缩scrollView的头视图和内容
     */
    private void loadViewForPullToZoomScrollView(PullToZoomScrollViewEx pullToZoomScrollView) {
        // 获取头视图
        View headView = LayoutInflater.from(this).inflate(
                R.layout.head_zoom_view, null);
        // 首页图片
        m_imageBander = (ImageView) headView.findViewById(R.id.image_bander);
        // 放入头视图
        pullToZoomScrollView.setZoomView(headView);
        // 重置图片大小
        setPullToZoomViewLayoutParams(pullToZoomScrollView);

        // 内容主体
        View contentView = LayoutInflater.from(this).inflate(
                R.layout.roadshow_detail_content, null);

        // These lookups search the inflated content view, not the activity layout, because the
        // content is attached to the scroll view only at the end of this method.
        m_textTitle = (TextView) contentView.findViewById(R.id.text_title);

        m_textCreatTime = (TextView) contentView
                .findViewById(R.id.text_create_time);


        m_textAddress = (TextView) contentView
                .findViewById(R.id.text_address);

        m_textTime = (TextView) contentView
                .findViewById(R.id.text_time);

        m_textPrice = (TextView) contentView
                .findViewById(R.id.text_price);

        m_textType = (TextView) contentView
                .findViewById(R.id.text_type);

        m_textSponsor = (TextView) contentView.findViewById(R.id.text_sponsor);

        m_textOrganizer = (TextView) contentView
                .findViewById(R.id.text_organizer);

        // Replaces the WebView found in initViews with the one inside the content view; all later
        // WebView calls act on this one.
        m_webContent = (WebView) contentView.findViewById(R.id.web_content);

        m_layoutOrganizer = (LinearLayout) contentView
                .findViewById(R.id.layout_organizer);

        m_lineOrganizer = (LinearLayout) contentView
                .findViewById(R.id.line_organizer);

        m_layoutType = (LinearLayout) contentView
                .findViewById(R.id.layout_type);

        m_lineType = (LinearLayout) contentView.findViewById(R.id.line_type);
        // ----- 加载进去 ------
        pullToZoomScrollView.setScrollContentView(contentView);
    }

    /**
     * 重置ScrollView的头视图的大小
     */
    private void setPullToZoomViewLayoutParams(PullToZoomScrollViewEx pullToZoomScrollView) {
        // 获取屏幕信息
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // 获取屏幕的宽高
        getWindowManager().getDefaultDisplay().getMetrics(
                displayMetrics);
        int mScreenHeight = displayMetrics.heightPixels;
        int mScreenWidth = displayMetrics.widthPixels;
        // 设置宽和高
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(mScreenWidth,
                CMTool.dip2px(200.0F));
        // The header width equals the screen width in pixels, and its height is 200 dp converted
        // by CMTool.dip2px; on a screen 1080 pixels wide the header is 1080 pixels wide at any
        // density.
        pullToZoomScrollView.setHeaderLayoutParams(layoutParams);
    }

    /**
     * 成功拉到数据填充至页面
     */
    private void OnFetchRoadShowUI() {
        setShowRight1Image(false);
        m_layoutLoading.setVisibility(View.GONE);
        m_layoutEmpty.setVisibility(View.GONE);
        // From here on m_detailsEntity must be set, and m_szContent must be non-null because it is
        // trimmed below.
        m_layoutData.setVisibility(View.VISIBLE);
        // 转换内容图片的长度
        String szContentString = m_detailsEntity.m_szContent.trim();
        // 进行图片自适应屏幕方法的转换
        szContentString = szContentString.replace("<img",
                "<img style=\"max-width:100%;height:auto;\"");
        // Together with the img rewrite above, tags are widened to fit the screen: "<img src=a>"
        // becomes "<img style="max-width:100%;height:auto;" src=a>" and "<table>" becomes "<table
        // width="100%">". The whole body is then wrapped in a span with 180% line height and
        // break-all, and newlines are turned into <br/> after wrapping, so "a\nb" renders as
        // "a<br/>b" inside the span.
        szContentString = szContentString.replace("<table",
                "<table width=\"100%\"");
        // 设置宽度包裹内容、断行
        szContentString = "<span style=\"line-height:180%;word-break:break-all;\">"
                + szContentString + "</span>";
        // 将手动换行转为<br/>
        szContentString = szContentString.replace("\n", "<br/>");
        // 设置正文文本
        m_webContent.loadDataWithBaseURL(null, szContentString, "text/html",
                "UTF-8", null);
        // 设置字体的大小
        m_webContent.getSettings().setDefaultFontSize(16);
        // 取图片显示到头部
        String szImage = m_detailsEntity.m_szImage;
        // The header image is loaded only when a URL exists, with R.mipmap.image_load as the
        // placeholder; otherwise the header keeps whatever its layout defines.
        if (!TextUtils.isEmpty(szImage)) {
            // 使用默认方法显示
            ImageLoaderUtil.defaultImage(m_imageBander, szImage,
                    R.mipmap.image_load);
        }

        // 显示主题
        m_textTitle.setText(m_detailsEntity.m_szName);

        // 显示发布时间
        m_textCreatTime.setText(CMTool
                .getDayTime(m_detailsEntity.m_ulStartTime));

        // 显示开始时间
        m_textTime.setText(CMTool.getAllTime(m_detailsEntity.m_ulStartTime));
        // 显示地址
        m_textAddress.setText(m_detailsEntity.m_szProvince
                + m_detailsEntity.m_szCity + m_detailsEntity.m_szArea
                + m_detailsEntity.m_szAddress);
        // 显示主办方
        m_textSponsor.setText(m_detailsEntity.m_szFinancing);
        // 显示费用
        m_textPrice.setText("免费");
        // 判断行业是否存在
        if (StringUtils.isEmpty(m_detailsEntity.m_szIndustry)) {
            // The industry row and its divider are hidden together when StringUtils reports the
            // industry as empty, so no blank row remains.
            m_layoutType.setVisibility(View.GONE);
            m_lineType.setVisibility(View.GONE);
        } else {
            m_layoutType.setVisibility(View.VISIBLE);
            m_lineType.setVisibility(View.VISIBLE);
            m_textType.setText(m_detailsEntity.m_szIndustry);
        }

        // 判断承办单位是否为空
        if (m_detailsEntity.m_szFinancing == null
                || m_detailsEntity.m_szFinancing.length() == 0) {
            // The organizer row shows m_szFinancing, the same value as the sponsor row, and is
            // hidden together with its divider when that value is null or empty.
            m_layoutOrganizer.setVisibility(View.GONE);
            m_lineOrganizer.setVisibility(View.GONE);
        } else {
            m_layoutOrganizer.setVisibility(View.VISIBLE);
            m_lineOrganizer.setVisibility(View.VISIBLE);
            m_textOrganizer.setText(m_detailsEntity.m_szFinancing);
        }

    }



}
