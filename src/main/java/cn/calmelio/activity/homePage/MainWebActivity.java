/*
 * Shows the web page passed as "weburl" in a WebView, with its page title in the header and a
 * share button. initVariables reads the URL and title and closes the screen when the URL is empty.
 * loadData configures the WebView and its clients, then loadWeb checks the URL's HTTP status in
 * the background and loads the page only on 200, otherwise showing the error view, from which
 * action_LoadAgain runs the check again. The share button appears once a page finishes and shares
 * the current title and starting URL.
 */
package cn.calmelio.activity.homePage;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;

import cn.calmelio.R;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.StringUtils;

/**
 * 主页网页
 */
public class MainWebActivity extends BaseActivity {

    private WebView m_webView;
    private String m_szWebUrl, m_szTitle;

    private PopupWindow m_popupMore;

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

        setResourceRight1Image(R.mipmap.icon_share);
    }

    @Override
    public void action_Right1Image(View v) {
        InitMenuPopWindow();
    }

    @Override
    protected void initVariables() {
        m_szWebUrl = getIntent().getStringExtra("weburl");
        m_szTitle = getIntent().getStringExtra("title");

        // A missing title is replaced with an empty string so setTitle and the share call get a
        // non-null value.
        if( m_szTitle == null || m_szTitle.length() == 0) m_szTitle = "";

        if (StringUtils.isEmpty(m_szWebUrl)) {
            toast("系统异常，请稍候重试！");
            finish();
        }
    }

    @Override
    protected void loadData() {
        String appCachePath = CMTool.WEB_DIR;
        m_webView.getSettings().setJavaScriptEnabled(true);

        m_webView.getSettings().setDomStorageEnabled(true);
        // 1024*1024*8 gives an 8 MB application cache limit, 8,388,608 bytes.
        m_webView.getSettings().setAppCacheMaxSize(1024*1024*8);
        m_webView.getSettings().setAppCachePath(appCachePath);
        m_webView.getSettings().setAllowFileAccess(true);
        m_webView.getSettings().setAppCacheEnabled(true);

        m_webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link in the same view and returning true keeps navigation inside
                // this WebView.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The share button stays hidden until a page has finished loading.
                updateSuccessView();
                setShowRight1Image(true);
            }
        });

        WebChromeClient wvcc = new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);

                // Keeps the page's own title so a later share uses it instead of the Intent title.
                m_szTitle = title;
                setTitle(title);
            }
        };

        m_webView.setWebChromeClient(wvcc);
        loadWeb();
    }

    @Override
    public void action_LoadAgain() {
        loadWeb();
    }

    private void loadWeb() {
        new AsyncTask<String, Integer, String>() {
            @Override
            protected String doInBackground(String... params) {
                // Runs the status check off the main thread; prefixing "" turns the result into a
                // string compared with "200" below.
                return "" + CMTool.getRespStatus(m_szWebUrl);
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                // Any status other than 200 hides the WebView and shows the error view instead of
                // loading the page.
                if (!"200".equals(result)) {
                    m_webView.setVisibility(View.GONE);
                    updateErrorView();
                } else {
                    m_webView.setVisibility(View.VISIBLE);
                    m_webView.loadUrl(m_szWebUrl);
                }
            }
        }.execute();
    }

    @Override
    public void back(View v) {
        finish();
    }

    @Override
    public void onBtnCancel() {
        // Back steps through the WebView history first and closes the screen with a slide-out
        // animation only when there is no earlier page.
        if (m_webView.canGoBack()) {
            m_webView.goBack();
        } else {
            finish();
            overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
        }

    }

    private void InitMenuPopWindow() {
        CMTool.showShare(m_szTitle, m_szWebUrl, m_szTitle, false, null, null, null, "");
    }
}
