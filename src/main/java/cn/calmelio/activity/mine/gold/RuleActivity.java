/*
 * Shows an agreement page in a WebView, using the "url" intent extra. A value that contains "http"
 * is loaded as given, and any other value is appended to Cmd.HttpWebUrl. JavaScript and zoom are
 * enabled, and file access is turned off.
 */
package cn.calmelio.activity.mine.gold;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.calmelio.R;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.utils.Cmd;

public class RuleActivity extends BaseActivity {
	private WebView m_webContent;
	private String m_szUrl;

	@Override
	public int getMainLayout() {
		return R.layout.activity_rule;
	}

	@Override
	protected void initVariables() {
		m_szUrl = getIntent().getStringExtra("url");
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setTitle("协议");
		m_webContent = (WebView) findViewById(R.id.web_content);
		WebSettings webSettings = m_webContent.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(false);
		webSettings.setAllowFileAccessFromFileURLs(false);
		webSettings.setAllowUniversalAccessFromFileURLs(false);
		webSettings.setBuiltInZoomControls(true);
		m_webContent.setWebViewClient(new webViewClient());
		// The test matches "http" anywhere in the string. For example, "rule.html" loads
		// Cmd.HttpWebUrl + "rule.html".
		if (m_szUrl.contains("http"))
			m_webContent.loadUrl(m_szUrl);
		else
			m_webContent.loadUrl(Cmd.HttpWebUrl + m_szUrl);
	}

	@Override
	protected void loadData() {
		updateSuccessView();

	}

	/**
	 * Returning true after loadUrl keeps clicked links inside this WebView rather than handing
	 * them to another app.
	 */
	private class webViewClient extends WebViewClient {
		// 重写要加载的URL
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}

}
