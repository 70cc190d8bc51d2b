/*
 * Shows one web page in a WebView. The URL and the title come from the "weburl" and "title" extras
 * read in initVariables, and initViews turns on JavaScript and DOM storage. loadData then loads
 * the URL, or shows the error state when the URL is missing or empty.
 */
package cn.calmelio.activity.mine;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.calmelio.R;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.utils.StringUtils;

/**
 * A web page of the meeting site (votes, questionnaires, a meeting's activities, a calendar
 * item's project): shows "weburl" under the title "title"; links open in the same view.
 */
public class VoteActivity extends BaseActivity {

    private WebView m_webView;
    private String m_szWebUrl;
    private String m_szTitle;

    @Override
    public int getMainLayout() {
        return R.layout.activity_we_chat_web;
    }

    @Override
    protected void initVariables() {
        m_szWebUrl = getIntent().getStringExtra("weburl");
        m_szTitle = getIntent().getStringExtra("title");
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // A missing "title" extra shows an empty title rather than passing null.
        setTitle(m_szTitle == null ? "" : m_szTitle);
        m_webView = (WebView) findViewById(R.id.webView);
        m_webView.getSettings().setJavaScriptEnabled(true);
        m_webView.getSettings().setDomStorageEnabled(true);
        m_webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link here and returning true keeps navigation inside this WebView
                // instead of handing the link to another app.
                view.loadUrl(url);
                return true;
            }
        });
    }

    @Override
    protected void loadData() {
        // With no URL there is nothing to load, so the error view replaces the page and the
        // WebView stays blank.
        if (StringUtils.isEmpty(m_szWebUrl)) {
            updateErrorView();
            return;
        }
        updateSuccessView();
        m_webView.loadUrl(m_szWebUrl);
    }
}
