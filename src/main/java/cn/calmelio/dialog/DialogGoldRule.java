/*
 * Shows a rule page in a WebView inside a dialog, loading the given address with JavaScript, file
 * access and zoom controls turned on. Links clicked in the page load in the same WebView, and the
 * back key closes the dialog and notifies the listener.
 */
package cn.calmelio.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.calmelio.R;
import cn.calmelio.utils.Cmd;
import cn.calmelio.utils.IDialogAlertListener;

public class DialogGoldRule extends Dialog{

	private WebView m_webContent;
	private IDialogAlertListener m_listener;
	private Context m_Context;
	private String m_szType;
	private String m_szUrl;
	private Object param;

	public DialogGoldRule(Context context, String szType, String szUrl, IDialogAlertListener listener) {
		super(context, R.style.dialog_alert_bg);

		m_Context = context;
		m_listener = listener;
		m_szType = szType;
		m_szUrl = szUrl;
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.dialog_gold_rule);
		this.setCanceledOnTouchOutside(false);

		m_webContent = (WebView) findViewById(R.id.web_content);
		WebSettings webSettings = m_webContent.getSettings();
		webSettings.setJavaScriptEnabled(true); 
		webSettings.setAllowFileAccess(true); 
		webSettings.setBuiltInZoomControls(true);
		m_webContent.setWebViewClient(new webViewClient());

		// Any string containing "http" anywhere is loaded as is; anything else is treated as a
		// path under Cmd.HttpWebUrl, so "rule.html" becomes Cmd.HttpWebUrl followed by
		// "rule.html". A null szUrl throws here.
		if (m_szUrl.contains("http"))
		{
			m_webContent.loadUrl(m_szUrl);
		}
		else
		{
			m_webContent.loadUrl(Cmd.HttpWebUrl + m_szUrl);
		}
	}

	private void onBtnCancel() {
		cancel();
		// param is never assigned in this class, so the listener receives null.
		if (m_listener != null)
			m_listener.onDialogCancel(this,param);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the whole dialog rather than stepping back through pages opened in the
		// WebView.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBtnCancel();
		}
		return super.onKeyDown(keyCode, event);
	}

	private class webViewClient extends WebViewClient {
		/**
		 * Loading the URL in the same view and returning true keeps every link inside this WebView
		 * instead of handing it to another app.
		 */
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}

}
