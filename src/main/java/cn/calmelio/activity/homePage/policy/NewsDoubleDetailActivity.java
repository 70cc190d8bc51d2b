/*
 * Shows the detail screen for one policy news item. initVariables reads the ids, the
 * interpretation and collection flags and the list type from the launching intent, then loadData
 * calls FetchNews, which picks one of two remote requests and passes each returned CmdPacket to
 * OnFetchNews to fill the header texts and the WebView body. Favourite taps go through AddFavorite
 * to an add or delete request; each success flips m_bIsCollection and calls UpdateCollection,
 * which swaps the icon and sets the activity result for the caller. Packets routed through
 * OnC2SReceivedPacket add related-news and attachment rows, and the JavaScript bridge opens tapped
 * images.
 */
package cn.calmelio.activity.homePage.policy;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.activity.homePage.ShowWebImageActivity;
import cn.calmelio.activity.homePage.cloud.NewsFileActivity;
import cn.calmelio.activity.login.LoginActvity;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.interfaces.INewsResource;
import cn.calmelio.listener.ResultArrayCallBack;
import cn.calmelio.listener.ResultMapCallBack;
import cn.calmelio.listener.ResultStringCallBack;
import cn.calmelio.model.ImsNews;
import cn.calmelio.model.ImsNewsFile;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.cmdpacket.CmdPacket;
import cn.calmelio.viewModel.PolicyViewModel;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

/**
 *申报快讯-->详情界面
 */
public class NewsDoubleDetailActivity extends BaseActivity {

    private static final int TRANSLATE_NUMBER = 0;
    /**
     * Result code from a child screen that makes onActivityResult clear the comment rows and
     * restart comment paging.
     */
    private static final int RESULT_NUMBER = 100;
    /**
     * Result code handed to setResult in UpdateCollection: 0 when the "type" extra is missing or
     * equals 申报快讯, 1 for any other type, so the caller receives a different code for each kind of
     * list.
     */
    private int m_nNum = 0;

    //主题
    private TextView m_textTitle;

    //设置
    private ImageView m_imageDown;
    private ImageView m_imageCollect,m_imageShare;
    private PopupWindow m_popupMore;

    private ScrollView m_scrollView;

    //新闻
    private ImsNews m_imsNews;

    //申报快讯内容
    private TextView m_textNews,m_textTime,m_textViewCount,m_textDepartment,m_textRegion;
    private LinearLayout m_layoutDepartment,m_layoutRegion;
    private TextView m_textContent;
    private WebView m_webContent;

    //产业
    private LinearLayout m_layoutIndustry,m_layoutField;
    private TextView m_textIndustry,m_textField;

    //文件列表
    private LinearLayout m_layoutFileList;
    private LinearLayout m_layoutFileContent;

    //相关政策列表
    private LinearLayout m_layoutRelatedNews;
    private LinearLayout m_layoutRelatedContent;

    //评论
    private LinearLayout m_layoutComment;
    private TextView m_textNoComment;
    private LinearLayout m_layoutCommentContent;
    /**
     * Offset of the next comment page; the scroll listener advances it by m_nRowCount each time
     * the bottom is reached while m_bNoMoreComment is false.
     */
    private int m_nStartRow = 0;
    private int m_nRowCount = 8;
    private boolean m_bNoMoreComment = false;

    private boolean m_bFavorite = false;
    /**
     * True when this screen was opened from an interpretation screen; the interpretation entry
     * then just finishes instead of opening another one.
     */
    private boolean m_bIsInterpretation = false;
    /**
     * Current favourite state. It is seeded from the "isCollection" extra, replaced by each
     * fetched packet and flipped by each successful add or delete request.
     */
    private boolean m_bIsCollection = false;

    //解读
    private LinearLayout m_layoutInterpretationEnter;

    //返回
    private TextView m_textBack;
    private MyApplication m_application;

    /**
     * The touch listener hides this view on the next press and sets it to null, so the hide
     * happens once for each assignment.
     */
    private LinearLayout m_layoutDialog;

    @Override
    public int getMainLayout() {
        return R.layout.activity_news_view;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_NUMBER (100) triggers the reset; any other result code goes straight to the
        // base class.
        if(resultCode == RESULT_NUMBER)
        {
            // Drops the shown comments, restarts at row 0 with a page size of 7 and scrolls so the
            // comment section sits at the top.
            m_layoutCommentContent.removeAllViews();
            m_nStartRow = 0;
            m_nRowCount = 7;
            m_scrollView.scrollTo(0, m_layoutComment.getTop());
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void initVariables() {
        m_application = (MyApplication)getApplication();

        m_imsNews = new ImsNews();
        // An empty news id later makes FetchNews request the web news by web_newsid instead of the
        // policy detail.
        m_imsNews.m_szNewsID = getIntent().getStringExtra("newsid");
        m_imsNews.m_ulWebNewsID = getIntent().getLongExtra("web_newsid",0);
        m_bIsInterpretation = getIntent().getBooleanExtra("isInterpretation",false);

        // The extra is read as a long: 1 means already collected, and any other value or a missing
        // extra (default 0) means not collected.
        m_bIsCollection = (getIntent().getLongExtra("isCollection",0) == 1) ? true : false;

        // Example: type "申报快讯" or no type gives 0, while any other string, even an empty one,
        // gives 1.
        m_nNum = (getIntent().getStringExtra("type") == null || getIntent().getStringExtra("type").equals("申报快讯")) ? 0 : 1;
    }


    //右侧系列按钮  1:弹出分享窗  2:收藏  3:跳转下载列表
    private void rightImageClick(int tag){
        switch (tag){
            case 1:
                InitMenuPopWindow();
                break;
            case 2:
                AddFavorite();
                break;
            case 3:
                // The file list becomes visible only after OnFetchNewsFile adds an attachment. It
                // must also be shown through its ancestors and hold window focus, otherwise the
                // no-attachment toast appears.
                if(m_layoutFileList.hasWindowFocus()&&m_layoutFileList.getVisibility() == View.VISIBLE&&m_layoutFileList.isShown()){
                    m_scrollView.scrollTo(0,m_layoutFileList.getTop());
                }else {
                    toast("没有附件可供下载");
                }
                break;
        }
    }

    private void OnAddFavorite(){
        //AddFavorite模型
        INewsResource iNewsResource = UtilHttpRequest.getINewsResource();
        // Namespace string sent with the request; DeleteFavourite sends the same value, so add and
        // delete address the same favourite domain.
        String strXNs = "ZhengHe.AnHuiChungYe.Domains.ZcPolicy";
        String strSessionId = m_application.m_szSessionId;
        String szPolicyID = m_imsNews.m_szNewsID;
        Call<Object> call = iNewsResource.AddFavorite(strSessionId,strXNs,szPolicyID);
        // Only the success callback changes state. On failure the icon, m_bIsCollection and the
        // activity result all stay as they were.
        PolicyViewModel.AddFavorite(NewsDoubleDetailActivity.this, call, new ResultStringCallBack() {
            @Override
            public void onSuccess(Map<String, String> returnMap) {
                //收藏完成后更新收藏图标
                m_bIsCollection = true;
                m_imsNews.m_ulIsCollection = 1;
                UpdateCollection();
            }

            @Override
            public void onFailure(String failMessage) {

            }
        });
    }

    private void DeleteFavourite(){
        //DeleteFavourite模型
        INewsResource iNewsResource = UtilHttpRequest.getINewsResource();
        String szFavouriteIDs = m_imsNews.m_szNewsID+"";
        String strXNs = "ZhengHe.AnHuiChungYe.Domains.ZcPolicy";
        String strSessionId = m_application.m_szSessionId;
        String szMessageGuid = "";
        // The news id is sent as the favourite id list, so deleting relies on the favourite being
        // keyed by the same id that OnAddFavorite used.
        Call<Object> call = iNewsResource.DeleteMyFavourite(szFavouriteIDs,strXNs,strSessionId,szMessageGuid);
        PolicyViewModel.DeleteMyFavourite(NewsDoubleDetailActivity.this, call, new ResultMapCallBack() {
            @Override
            public void onSuccess(Map<String, Object> returnMap) {
                //删除收藏完成后更新收藏图标
                m_bIsCollection = false;
                m_imsNews.m_ulIsCollection = 0;
                UpdateCollection();
            }

            @Override
            public void onFailure(String failMessage) {

            }
        });
    }

    private void AddFavorite(){
        //添加收藏
        if(m_application.IsLogin()){
            // Acts as a toggle: a collected item is deleted, otherwise it is added.
            if(m_bIsCollection){
                DeleteFavourite();
            }else {
                OnAddFavorite();
            }
        }else {
            Intent intent = new Intent(this,LoginActvity.class);
            intent.putExtra("mark","login");
            startActivity(intent);
            overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
        }
    }
    /**
     * Updates the icon and rebuilds the result intent with newsid and an isCollection boolean
     * under result code m_nNum. It runs after every state change, so the last call decides what
     * the caller gets when this screen closes.
     */
    private void UpdateCollection(){
        Intent intent = new Intent();
        intent.putExtra("newsid",m_imsNews.m_szNewsID);
        if(m_bIsCollection){
            intent.putExtra("isCollection",true);
            m_imageCollect.setImageResource(R.mipmap.icon_news_save_on);
        }else {
            intent.putExtra("isCollection",false);
            m_imageCollect.setImageResource(R.mipmap.icon_news_save);
        }
        setResult(m_nNum,intent);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

        setHiddenTitleView();

        //返回
        m_textBack = (TextView)getViewById(R.id.text_back);
        m_textBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBtnCancel();
            }
        });
        //解读
        m_layoutInterpretationEnter = (LinearLayout)getViewById(R.id.layout_interpretation_enter);
        //主题
        m_textTitle = (TextView)getViewById(R.id.text_title);
        m_textTitle.setVisibility(View.VISIBLE);
        m_textTitle.setText("新闻详情");
        //设置
        m_imageDown = (ImageView)getViewById(R.id.m_right3image);
        // The three right-hand images call rightImageClick with tags 3 (download), 2 (favourite)
        // and 1 (share); the favourite image starts hidden here.
        m_imageDown.setImageResource(R.mipmap.icon_download);
        m_imageCollect = (ImageView)getViewById(R.id.m_right2image);
        m_imageShare = (ImageView)getViewById(R.id.m_right1image);
        m_imageShare.setImageResource(R.mipmap.icon_share);
        m_imageCollect.setVisibility(View.GONE);
        m_imageShare.setVisibility(View.VISIBLE);
        m_imageDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rightImageClick(3);
            }
        });
        m_imageCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rightImageClick(2);
            }
        });
        m_imageShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rightImageClick(1);
            }
        });
        m_scrollView = (ScrollView)findViewById(R.id.scroll_view);

        m_textNews = (TextView)findViewById(R.id.text_news);
        m_textTime = (TextView)findViewById(R.id.text_time);
        m_textViewCount = (TextView)findViewById(R.id.text_viewcount);
        m_layoutDepartment = (LinearLayout)findViewById(R.id.layout_department);
        m_textDepartment = (TextView)findViewById(R.id.text_department);
        m_layoutRegion = (LinearLayout)findViewById(R.id.layout_region);
        m_textRegion = (TextView)findViewById(R.id.text_region);
        m_webContent = (WebView)findViewById(R.id.web_content);
        m_textContent = (TextView)findViewById(R.id.text_content);

        m_textIndustry = (TextView)findViewById(R.id.text_industry);
        m_textField = (TextView)findViewById(R.id.text_field);
        m_layoutIndustry = (LinearLayout)findViewById(R.id.layout_industry);
        m_layoutField = (LinearLayout)findViewById(R.id.layout_field);

        m_layoutFileList = (LinearLayout)findViewById(R.id.layout_file_list);
        m_layoutFileContent = (LinearLayout)findViewById(R.id.layout_file_content);

        m_layoutRelatedNews = (LinearLayout)findViewById(R.id.layout_related_news);
        m_layoutRelatedContent = (LinearLayout)findViewById(R.id.layout_related_content);

        m_layoutComment = (LinearLayout)findViewById(R.id.layout_comment);
        m_textNoComment = (TextView)findViewById(R.id.text_no_comment);
        m_layoutCommentContent = (LinearLayout)findViewById(R.id.layout_comment_content);

        // JS接口(JavaScript[JS])，加载JS程序
        m_webContent.getSettings().setJavaScriptEnabled(true);
        // Scripts running in the page reach JavascriptInterface.openImage through the name
        // "imagelistener".
        m_webContent.addJavascriptInterface(new JavascriptInterface(NewsDoubleDetailActivity.this), "imagelistener");
        m_webContent.setWebViewClient(new WebViewClient(){
            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
                // onLoadResource fires for every resource the page loads, so the asset script is
                // read and injected again each time.
                addImageClickListener();//每次加载资源文件的时候调用方法，来实现图片的单击事件
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link tap is handed to an outside app instead of loading in the WebView.
                // Clearing component and selector leaves resolution to the action, the browsable
                // category and the URL.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // When no app can open the link, only the stack trace is printed; returning
                    // true still keeps the WebView on the current content.
                    e.printStackTrace();
                }
                return true;
            }
        });

        m_layoutInterpretationEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opened from an interpretation screen, so finishing goes back to the previous
                // activity rather than stacking another interpretation screen.
                if(m_bIsInterpretation){
                    finish();
                }else {
                    // Filter extras are sent empty and isNews is true, so the interpretation
                    // screen is opened for this news id alone.
                    Intent intent = new Intent();
                    intent.setClass(NewsDoubleDetailActivity.this,NewsInterpretationDetailActivity.class);
                    intent.putExtra("newsid",m_imsNews.m_szNewsID);
                    intent.putExtra("type","");
                    intent.putExtra("place","");
                    intent.putExtra("department","");
                    intent.putExtra("province","");
                    intent.putExtra("city","");
                    intent.putExtra("isNews",true);
                    jumpActivity(intent);
                }
            }
        });

        //滚动监听：按下时关闭弹窗，滑到底部时评论翻页
        m_scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Always returns false, so the ScrollView still receives every event and scrolls
                // normally.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:{
                        if(m_layoutDialog!=null){
                            m_layoutDialog.setVisibility(View.GONE);
                            m_layoutDialog=null;
                        }
                        break;
                    }
                    case MotionEvent.ACTION_MOVE:{
                        int scrollY=v.getScrollY();
                        int height=v.getHeight();
                        int scrollViewMeasuredHeight=m_scrollView.getChildAt(0).getMeasuredHeight();
                        // Bottom test example: a child measured at 2000 px, a view 800 px high and
                        // scrollY 1200 give 2000 <= 2000, so the offset advances.
                        if(scrollViewMeasuredHeight <=scrollY + height){
                            if(m_bNoMoreComment){
                            }else{
                                //询问评论列表
                                m_nStartRow=m_nStartRow+ m_nRowCount;
                            }
                        }
                        break;
                    }
                }
                return false;
            }
        });
    }

    @Override
    protected void loadData() {
        FetchNews();
    }

    /**
     * Dispatches by namespace and command; only XNS_IM with one of the three known commands has
     * any effect, and everything else is ignored.
     */
    public void OnC2SReceivedPacket(CmdPacket InCmdPacket){
        String szXNS = InCmdPacket.GetXns();
        String szCmd = InCmdPacket.GetCmd();

        if(szXNS.equals("XNS_IM")){
            if (szCmd.equals("FETCH_NEWS")){
                OnFetchNews(InCmdPacket);
            }else if(szCmd.equals("FETCH_RELATED_NEWS")){
                OnFetchRelatedNews(InCmdPacket);
            }else if(szCmd.equals("FETCH_NEWS_FILE")){
                OnFetchNewsFile(InCmdPacket);
            }
        }
    }

    //FetchNews
    private void FetchNews(){
        Call<Object> call = null;
        //新闻
        if(m_imsNews.m_szNewsID.equals("")){
            call = UtilHttpRequest.getINewsResource().FetchWebNewsDetails(m_imsNews.m_ulWebNewsID);
        }else {
            //FetchNews模型
            INewsResource iNewsResource = UtilHttpRequest.getINewsResource();
            String szPolicyID = m_imsNews.m_szNewsID.trim();
            String strSessionId = m_application.m_szSessionId;
            call = iNewsResource.FetchDoubleDetails(szPolicyID,strSessionId);
        }

        // updateSuccessView runs on both outcomes, so the screen leaves its loading state even
        // when the request fails.
        PolicyViewModel.FetchNewsDateils(NewsDoubleDetailActivity.this, call, new ResultArrayCallBack() {
            @Override
            public void onSuccess(List returnList) {
                // Each packet replaces m_imsNews completely, so with several packets the last one
                // is what stays on screen.
                for (int i = 0; i < returnList.size(); i++) {
                    CmdPacket returnData = (CmdPacket) returnList.get(i);
                    //更新数据
                    OnFetchNews(returnData);
                }
                //更新视图
                updateSuccessView();
            }

            @Override
            public void onFailure(String failMessage) {
                //更新视图
                updateSuccessView();
            }
        });
    }

    private void OnFetchNews(CmdPacket InCmdPacket){
        //频道新闻更新
        m_imsNews = new ImsNews(InCmdPacket,false);
        m_bIsCollection = (m_imsNews.m_ulIsCollection==1)?true:false;
        // Runs before the finishing check, so the icon and the activity result follow the fetched
        // state even while the screen is closing.
        UpdateCollection();
        if(!isFinishing()){
            //判断需要显示解读
            if(m_imsNews.m_szDetail == null||m_imsNews.m_szDetail.length() == 0){
                m_layoutInterpretationEnter.setVisibility(View.GONE);
            }else {
                m_layoutInterpretationEnter.setVisibility(View.VISIBLE);
            }

            //申报快讯
            m_textNews.setText(m_imsNews.m_szTitle);
            m_textTime.setText(String.format("发布时间: %s",CMTool.getNewsFormatedTime(m_imsNews.m_ulDate)));
            m_textViewCount.setText(String.format("浏览次数: %d次",m_imsNews.m_ulViewCount));

            //部门及地区
            m_layoutDepartment.setVisibility(m_imsNews.m_szDepartment.equals("")?View.GONE:View.VISIBLE);
            m_textDepartment.setText(m_imsNews.m_szDepartment);
            // The region row stays hidden. Its text is still prepared: place "中央" shows just that
            // word, otherwise province, city and district are joined with single spaces.
            m_layoutRegion.setVisibility(View.GONE);
            if(m_imsNews.m_szPlace.equals("中央")){
                m_textRegion.setText("中央");
            }else {
                m_textRegion.setText(String.format("%s %s %s",m_imsNews.m_szProvince,m_imsNews.m_szCity,m_imsNews.m_szDistrict));
            }

            //产业
            m_textIndustry.setText(m_imsNews.m_szIndustry);
            m_layoutIndustry.setVisibility(m_imsNews.m_szIndustry.equals("")?View.GONE:View.VISIBLE);
            //领域
            m_textField.setText(m_imsNews.m_szField);
            // The field text is set, but its row is kept hidden.
            m_layoutField.setVisibility(View.GONE);

            m_textContent.setVisibility(View.GONE);
            m_webContent.setVisibility(View.VISIBLE);

            // Rewrites the body HTML before loading. Images get max-width 100% with auto height,
            // tables get full width, and everything is wrapped in a span with 180% line height and
            // break-all wrapping. Example: "<img src=a>" becomes "<img
            // style=\"max-width:100%;height:auto;\" src=a>".
            String html = m_imsNews.m_szNewsContent.trim();
            html = html.replace("<img","<img style=\"max-width:100%;height:auto;\"");
            html = html.replace("<table","<table width=\"100%\"");
            html = "<span style=\"line-height:180%;word-break:break-all;\">"+html+"</span>";
            // Newlines are turned into <br/> after wrapping, so line breaks in plain-text content
            // still show in the WebView.
            html = html.replace("\n","<br/>");
            // A null base URL means relative links and images in the content have nothing to
            // resolve against.
            m_webContent.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
            m_webContent.getSettings().setDefaultFontSize(16);

            // Scrolls back to the top so newly loaded content starts at its title.
            m_scrollView.scrollTo(0,0);
        }
    }

    /**
     * 注入js函数监听
     * 当webView加载页面，调用本地javaScript方法，对图片资源添加点击事件
     */
    private void addImageClickListener() {
        String js = getFromAssets("imageload.js");
        // getFromAssets returns an empty string on any read error, so a missing asset just skips
        // the injection.
        if (!TextUtils.isEmpty(js)) {
            // loadUrl runs the asset text as script only when that text is a javascript: URL.
            m_webContent.loadUrl(js);
        }
    }

    /**
     * 读取js文件中的内容
     * @param fileName
     * @return
     */
    private String getFromAssets(String fileName){
        try {

            // Lines are joined with no separator between them, so the script text must not depend
            // on line breaks.
            InputStreamReader inputReader = new InputStreamReader(getResources().getAssets().open(fileName) );
            BufferedReader bufReader = new BufferedReader(inputReader);
            String line = "";
            String Result = "";
            while((line = bufReader.readLine()) != null)
                Result += line;
            return  Result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Bridge object for page scripts; its context is used only to name the target class, while the
     * outer activity's jumpActivity starts the image viewer.
     */
    public class JavascriptInterface {

        private Context context;

        /**
         * 实例化一个对象
         * @param context
         */
        public JavascriptInterface(Context context) {
            this.context = context;
        }

        /**
         * 点击图片时调用的接口，这里其实是被JS调用的。
         * @param img 被点击图片的url地址
         */
        @android.webkit.JavascriptInterface
        public void openImage( String img,int position) {
            //将图片的网址存到Intent对象中，单图片查看时使用
            Intent intent = new Intent();
            // Passes the single clicked URL and its position; the viewer receives the URL as one
            // string, not as a list.
            intent.putExtra("image_urls", img);
            intent.putExtra("position", position);
            intent.setClass(context, ShowWebImageActivity.class);
            jumpActivity(intent);
        }
    }

    private void OnFetchRelatedNews(CmdPacket InCmdPacket){
        //相关政策更新
        m_layoutRelatedNews.setVisibility(View.VISIBLE);
        ImsNews imsNews = new ImsNews(InCmdPacket,false);
        // Rows are added only while the container holds at most 2 children. Starting empty, counts
        // 0, 1 and 2 each add a row, and a fourth packet finds 3 and is dropped.
        if(m_layoutRelatedContent.getChildCount() <= 2){
            View InflateVIew = LayoutInflater.from(this).inflate(R.layout.view_relatednews_list,null);
            TextView text_name = (TextView)InflateVIew.findViewById(R.id.text_name);
            text_name.setText(imsNews.m_szTitle);
            InflateVIew.setTag(imsNews);
            InflateVIew.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImsNews imsNews1 = (ImsNews)v.getTag();
                    // Copies the current filter extras onto the new detail intent and finishes
                    // this screen first, so opening a related item replaces this screen instead of
                    // stacking on it.
                    Intent intent = getIntent();
                    Intent intentDetail = new Intent(NewsDoubleDetailActivity.this,NewsDoubleDetailActivity.class);
                    intentDetail.putExtra("newsid",imsNews1.m_szNewsID);
                    intentDetail.putExtra("type",intent.getStringExtra("type"));
                    intentDetail.putExtra("place",intent.getStringExtra("place"));
                    intentDetail.putExtra("department",intent.getStringExtra("department"));
                    intentDetail.putExtra("province",intent.getStringExtra("province"));
                    intentDetail.putExtra("city",intent.getStringExtra("city"));
                    intentDetail.putExtra("industry",intent.getStringExtra("industry"));
                    intentDetail.putExtra("field",intent.getStringExtra("field"));
                    intentDetail.putExtra("scale",intent.getStringExtra("scale"));
                    finish();
                    jumpActivity(intentDetail);
                }
            });
            m_layoutRelatedContent.addView(InflateVIew);
        }

    }

    private void OnFetchNewsFile(CmdPacket InCmdPacket){
        //附件列表更新
        m_layoutFileList.setVisibility(View.VISIBLE);
        m_imageDown.setVisibility(View.VISIBLE);
        ImsNewsFile imsNewsFile = new ImsNewsFile(InCmdPacket);
        // There is no limit here: every file packet appends one more row.
        View InflateVIew = LayoutInflater.from(this).inflate(R.layout.view_news_filelist,null);
        TextView text_filename = (TextView)InflateVIew.findViewById(R.id.text_filename);
        text_filename.setText(imsNewsFile.m_strFileName);
        InflateVIew.setTag(imsNewsFile);
        InflateVIew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening an attachment needs a login. Otherwise the login screen opens, and the
                // file has to be tapped again afterwards.
                if(m_application.IsLogin()){
                    ImsNewsFile imsNewsFile1 = (ImsNewsFile) v.getTag();
                    Intent intent = new Intent(NewsDoubleDetailActivity.this,NewsFileActivity.class);
                    intent.putExtra("fileid",imsNewsFile1.m_ulFileID);
                    intent.putExtra("filename",imsNewsFile1.m_strFileName);
                    intent.putExtra("filelength",imsNewsFile1.m_ulFileLength);
                    intent.putExtra("newsid",imsNewsFile1.m_ulNewsID);
                    intent.putExtra("filepath",imsNewsFile1.m_strFilePath);
                    startActivity(intent);
                    overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
                }else {
                    Intent intent = new Intent(NewsDoubleDetailActivity.this,LoginActvity.class);
                    intent.putExtra("mark","login");
                    startActivity(intent);
                    overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
                }
            }
        });
        m_layoutFileContent.addView(InflateVIew);
    }

    private void InitMenuPopWindow() {
        // The share link is built by inserting the news id into the detail-page path. The summary
        // text is m_szContent, and szUri stays an empty string.
        String szNewsUri = String.format("http://203.0.113.10/ZhengCe/NewsDetail/%s", m_imsNews.m_szNewsID);

        String szUri = "";
        String szSNSContent = m_imsNews.m_szContent;

        CMTool.showShare(
                /* szTitle */ m_imsNews.m_szTitle,
                /* szUri */ szNewsUri,
                /* szContent */ szSNSContent,
                /* bAddCollect */ false,
                /* pCMSNSBBSPost */ null,
                /* szNewsID */ m_imsNews.m_szNewsID + "",
                /* pCollectNews */ NewsDoubleDetailActivity.this,
                szUri);
    }

}
