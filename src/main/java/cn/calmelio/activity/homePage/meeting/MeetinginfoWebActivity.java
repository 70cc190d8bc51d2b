/*
 * Shows a meeting document in a WebView, but only after a background HTTP status check of the page
 * passes. The weburl and title intent extras are read first, and the WebView is then configured
 * for JavaScript, DOM storage, an app cache and zooming. loadWeb builds the viewer address off the
 * main thread and checks its status. If the status is "200", the WebView becomes visible and loads
 * that address; any other result hides the WebView and shows the base activity's error view.
 * action_LoadAgain repeats the same check. onBtnCancel steps back through the WebView history
 * before closing the screen.
 */
package cn.calmelio.activity.homePage.meeting;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.calmelio.R;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.Cmd;
import cn.calmelio.utils.StringUtils;

public class MeetinginfoWebActivity extends BaseActivity {
    private WebView m_webView;
    private String m_szWebUrl;

    private String m_szTitle;
    private String m_url; //拼接的网址

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public int getMainLayout() {
        return R.layout.activity_we_chat_web;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitle(m_szTitle);
        m_webView = (WebView) findViewById(R.id.webView);
        setShowRight1Image(false);
    }

    @Override
    protected void initVariables() {
        // An empty or missing title is normalised to "" so setTitle never receives null.
        m_szWebUrl = getIntent().getStringExtra("weburl");
        m_szTitle = getIntent().getStringExtra("title");
        if(m_szTitle == null || m_szTitle.length() == 0){
            m_szTitle = "";
        }
        // Without a document address there is nothing to show, so the user is told to retry and
        // the screen closes.
        if(StringUtils.isEmpty(m_szWebUrl)){
            toast("系统异常，请稍候重试！");
            finish();
        }
    }
    @Override
    protected void loadData() {
        // The app cache lives under CMTool.WEB_DIR and is capped at 8 * 1024 * 1024 = 8,388,608
        // bytes.
        String appCachePath = CMTool.WEB_DIR;
        m_webView.getSettings().setJavaScriptEnabled(true);
        m_webView.getSettings().setDomStorageEnabled(true);
        m_webView.getSettings().setAppCacheMaxSize(8 * 1024 * 1024);
        m_webView.getSettings().setAppCachePath(appCachePath);
        m_webView.getSettings().setAllowFileAccess(true);
        m_webView.getSettings().setAppCacheEnabled(true);
        m_webView.getSettings().setSupportZoom(true);
        m_webView.getSettings().setBuiltInZoomControls(true);
        m_webView.getSettings().setUseWideViewPort(true);
        m_webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        m_webView.getSettings().setLoadWithOverviewMode(true);
        m_webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
        m_webView.getSettings().setUseWideViewPort(true);
        // Loading the URL here and returning true keeps followed links inside this WebView. Once a
        // page finishes, the base activity switches to its success view.
        m_webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                updateSuccessView();
            }
        });
        WebChromeClient wvcc = new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        };
        // The title callback only calls super, so the bar keeps the title passed in the intent.
        m_webView.setWebChromeClient(wvcc);
        //加载界面应该在页面请求成功之后再加载
        loadWeb();
    }

    @Override
    public void action_LoadAgain() {
        // A retry runs the full status check again rather than reloading the WebView directly.
        loadWeb();
    }


    /**
     * m_url is written in doInBackground and then read in onPostExecute on the main thread, so the
     * address that was checked is the one that gets loaded.
     */
    private void loadWeb() {

        AsyncTask<String, Integer, String> asyncTask = new AsyncTask<String, Integer, String>() {
            @Override
            protected String doInBackground(String... params) {
                // The page is opened through ow365.cn with the meeting code, and the file address
                // is Cmd.HttpMeetingUrl followed by m_szWebUrl, URL-encoded as the furl parameter.
                String furl = Cmd.HttpMeetingUrl + m_szWebUrl;
                try {
                    // Encoding keeps characters such as '&' and '?' in the document address from
                    // splitting the outer query string. If the exception is thrown, the unencoded
                    // address is used.
                    furl = URLEncoder.encode(furl, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                m_url = "http://ow365.cn/?i=" + Cmd.MeetingCode +
                        "&furl=" + furl;
                // The status code is turned into text and compared with "200", so any other code,
                // including redirects, counts as a failure.
                return CMTool.getRespStatus(m_url)+"";
            }
            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                if (!"200".equals(result)) {
                    m_webView.setVisibility(View.GONE);
                    updateErrorView();
                } else {
                    m_webView.setVisibility(View.VISIBLE);
                    m_webView.loadUrl(m_url);
                }
            }
        };
        asyncTask.execute();
    }

    @Override
    public void back(View v) {
        finish();
    }

    @Override
    public void onBtnCancel() {
        if (m_webView.canGoBack()) {
            m_webView.goBack();
        } else {
            finish();
            // The slide-out animation is applied only when the screen closes, not when the WebView
            // goes back a page.
            overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
        }
    }
}
