/*
 * Shows one training record, fetched by the intent id, with its title, publish time, view count
 * and HTML body in a WebView, and lets a logged-in user toggle it as a favorite. FetchNews
 * requests the record, and OnFetchNews rebuilds m_imsTeacherTrain from each returned packet before
 * filling the views. The favorite add and delete calls keep m_bIsCollection matched to the model's
 * m_ulIsCollection. An asset script injected on every resource load makes image taps call
 * JavascriptInterface.openImage, which opens ShowWebImageActivity, while navigations go to an
 * external app.
 */
package cn.calmelio.activity.homePage.training;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.activity.homePage.ShowWebImageActivity;
import cn.calmelio.activity.login.LoginActvity;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.interfaces.INewsResource;
import cn.calmelio.interfaces.ITrainingResource;
import cn.calmelio.listener.ResultArrayCallBack;
import cn.calmelio.listener.ResultMapCallBack;
import cn.calmelio.listener.ResultStringCallBack;
import cn.calmelio.model.ImsTeacherTrain;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.cmdpacket.CmdPacket;
import cn.calmelio.viewModel.PolicyViewModel;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

/**
 * 教师培训详情页
 */

public class TeacherTrainDetailActivity extends BaseActivity {

    private ScrollView m_scrollView;
    private TextView m_textTrain;
    private TextView m_textTime;
    private TextView m_textViewCount;
    private TextView m_textContent;
    private WebView m_webContent;

    private MyApplication m_application;
    /**
     * Mirrors whether the record is a favorite. AddFavorite reads it to pick delete or add, and
     * each fetched packet resets it.
     */
    private boolean m_bIsCollection;

    /**
     * Holds only the intent id until OnFetchNews replaces it with a model built from the server
     * packet.
     */
    private ImsTeacherTrain m_imsTeacherTrain;

    private PopupWindow m_popupMore;

    @Override
    public int getMainLayout() {
        return R.layout.activity_teacher_train;
    }

    @Override
    protected void initVariables() {
        m_application = (MyApplication) getApplication();

        m_imsTeacherTrain = new ImsTeacherTrain();
        // FetchNews trims this id, so a non-null "id" extra is required.
        m_imsTeacherTrain.m_szBaseId = getIntent().getStringExtra("id");
    }

    /**
     * 新增收藏
     */
    private void OnAddFavorite() {
        INewsResource Interface = UtilHttpRequest.getINewsResource();
        Call<Object> call = Interface.AddFavorite(MyApplication.m_szSessionId, "ZhengHe.AnHuiChungYe.Domains.ZcPolicy", m_imsTeacherTrain.m_szBaseId);
        // Local state changes only when the server reports success. After a failure the next
        // toggle tries the same action again.
        PolicyViewModel.AddFavorite(this, call, new ResultStringCallBack() {
            @Override
            public void onSuccess(Map<String, String> map) {
                m_bIsCollection = true;
                m_imsTeacherTrain.m_ulIsCollection = 1;
            }

            @Override
            public void onFailure(String msg) {

            }
        });
    }

    /**
     * 删除收藏
     */
    private void DeleteFavourite() {
        INewsResource Interface = UtilHttpRequest.getINewsResource();
        Call<Object> call = Interface.DeleteMyFavourite("" + m_imsTeacherTrain.m_szBaseId, "ZhengHe.AnHuiChungYe.Domains.ZcPolicy", MyApplication.m_szSessionId, "");
        PolicyViewModel.DeleteMyFavourite(this, call, new ResultMapCallBack() {
            @Override
            public void onSuccess(Map<String, Object> map) {
                m_bIsCollection = false;
                m_imsTeacherTrain.m_ulIsCollection = 0;
            }

            @Override
            public void onFailure(String msg) {

            }
        });
    }

    /**
     * For a logged-in user, deletes when m_bIsCollection is true and adds otherwise. Anyone else
     * is sent to the login screen with mark "login", and no toggle happens.
     */
    private void AddFavorite() {
        if (m_application.IsLogin()) {
            if (m_bIsCollection) {
                DeleteFavourite();
            } else {
                OnAddFavorite();
            }
        } else {
            Intent intent = new Intent(this, LoginActvity.class);
            intent.putExtra("mark", "login");
            startActivity(intent);
            this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitle("师资培训详情");

        m_scrollView = findViewById(R.id.scroll_view);
        m_textTrain = findViewById(R.id.text_news);
        m_textTime = findViewById(R.id.text_time);
        m_textViewCount = findViewById(R.id.text_viewcount);
        m_webContent = findViewById(R.id.web_content);
        m_textContent = findViewById(R.id.text_content);

        // JavaScript is needed for the injected image-click code and for calls to the
        // "imagelistener" object added next.
        m_webContent.getSettings().setJavaScriptEnabled(true);  //设置使用够执行JS脚本
        m_webContent.addJavascriptInterface(new JavascriptInterface(this), "imagelistener");
        m_webContent.setWebViewClient(new WebViewClient() {
            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
                // Runs on every resource load, so the script is re-read and re-injected and images
                // added later still respond.
                addImageClickListener();    //每加载一个资源时注入图片点击的监听方法
            }


            // Returning true stops the WebView from leaving the body. The URL is instead launched
            // as a browsable VIEW intent, with component and selector cleared, in whatever app
            // resolves it.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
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
        FetchNews();
    }

    private void FetchNews() {
        ITrainingResource Interface = UtilHttpRequest.getITrainingResource();
        // Only the trimmed id is sent for this detail request.
        Call<Object> call = Interface.FetchTeacherDetails(m_imsTeacherTrain.m_szBaseId.trim());
        PolicyViewModel.FetchNewsDateils(this, call, new ResultArrayCallBack() {
            @Override
            public void onSuccess(List list) {
                for (int i = 0; i < list.size(); i++) {
                    CmdPacket cmdPacket = (CmdPacket) list.get(i);
                    OnFetchNews(cmdPacket);
                }
                // Runs after both success and failure, so the screen moves on either way.
                updateSuccessView();
            }

            @Override
            public void onFailure(String msg) {
                updateSuccessView();
            }
        });
    }

    private void OnFetchNews(CmdPacket InCmdPacket) {
        m_imsTeacherTrain = new ImsTeacherTrain(InCmdPacket);
        // Collected only when the server value is 1.
        m_bIsCollection = m_imsTeacherTrain.m_ulIsCollection == 1;
        // A reply can arrive while the activity is finishing. The views are then skipped, but the
        // model and flag still change.
        if (!isFinishing()) {
            m_textTrain.setText(m_imsTeacherTrain.m_szTitle);
            m_textTime.setText(String.format("发布时间: %s", CMTool.getNewsFormatedTime(m_imsTeacherTrain.m_ulCreateTime)));
            m_textViewCount.setText(String.format("浏览次数: %d次", m_imsTeacherTrain.m_ulViewCount));

            m_textContent.setVisibility(View.GONE);
            m_webContent.setVisibility(View.VISIBLE);

            // Example: "<table>\nRow" becomes "<table width=\"100%\">\nRow", gets wrapped in the
            // span, and then has its newline replaced by <br/>. Trimming first keeps edge newlines
            // from producing extra <br/> tags.
            String newHtml = m_imsTeacherTrain.m_szBrief
                    .trim()
                    .replace("<img", "<img style=\"max-width:100%;height:auto;\"")
                    .replace("<table", "<table width=\"100%\"");

            newHtml = "<span style=\"line-height:180%;word-break:break-all;\">" + newHtml + "</span>";
            newHtml = newHtml.replace("\n", "<br/>");
            m_webContent.loadDataWithBaseURL(null, newHtml, "text/html", "UTF-8", null);
            m_webContent.getSettings().setDefaultFontSize(16);
            // Puts a newly shown record at the top.
            m_scrollView.scrollTo(0, 0);
        }
    }

    public class JavascriptInterface {

        private Context context;

        public JavascriptInterface(Context context) {
            this.context = context;
        }

        //点击图片回调方法
        //注意：该方法被JS调用是在子线程中
        @android.webkit.JavascriptInterface
        public void openImage(String imageUrls, int position) {
            Intent intent = new Intent();
            intent.putExtra("image_urls", imageUrls);
            intent.putExtra("position", position);
            intent.setClass(context, ShowWebImageActivity.class);
            jumpActivity(intent);
        }
    }

    //需要往WebView中注入JS函数
    private void addImageClickListener() {
        // An unreadable asset gives "", and then no script is loaded.
        String js = getFromAssets("imageload.js");
        if (!TextUtils.isEmpty(js)) {
            m_webContent.loadUrl(js);
        }
    }

    /**
     * Returns the asset text with line breaks dropped, so the lines "a();" and "b();" give
     * "a();b();". Any exception yields "".
     */
    private String getFromAssets(String fileName) {
        try {
            InputStreamReader inputReader = new InputStreamReader(getResources().getAssets().open(fileName));
            BufferedReader bufReader = new BufferedReader(inputReader);
            String line;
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
}
