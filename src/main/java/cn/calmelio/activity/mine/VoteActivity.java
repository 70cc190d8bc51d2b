package cn.calmelio.activity.mine;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.calmelio.R;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.utils.StringUtils;

/**
 * 网页页面（问卷调查、活动列表、项目详细信息）：显示 weburl，标题取 title
 */
public class VoteActivity extends BaseActivity {

    private WebView m_webView;
    private String m_szWebUrl, m_szTitle;

    @Override
    public int getMainLayout() {
        return R.layout.activity_we_chat_web;
    }

    @Override
    protected void initVariables() {
        m_szWebUrl = getIntent().getStringExtra("weburl");
        m_szTitle = getIntent().getStringExtra("title");
        if (m_szTitle == null) m_szTitle = "";
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitle(m_szTitle);
        m_webView = (WebView) findViewById(R.id.webView);
    }

    @Override
    protected void loadData() {
        updateSuccessView();
        if (StringUtils.isEmpty(m_szWebUrl)) {
            toast("暂无详细信息");
            return;
        }
        m_webView.getSettings().setJavaScriptEnabled(true);
        m_webView.getSettings().setDomStorageEnabled(true);
        m_webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        m_webView.loadUrl(m_szWebUrl);
    }
}
