/*
 * A dialog that shows a rules web page in a WebView. onCreate turns on JavaScript, file access and
 * zoom, and installs a client that loads each link in the same view. It then loads the URL as
 * given, or appends it to Cmd.HttpWebUrl. The back key cancels the dialog and notifies the
 * listener.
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

/**
 * 说明：查看服务规则 WebView
 */
public class DialogServerRule extends Dialog{

	private Context m_Context;
	private IDialogAlertListener m_listener;

	private String m_szUrl;
	/**
	 * Never assigned here, so onDialogCancel receives null.
	 */
	private Object param;
    private WebView m_webContent;
    
	public DialogServerRule(Context context, String szUrl,IDialogAlertListener listener) {
		super(context, R.style.dialog_alert_bg);

		m_Context = context;
		m_listener = listener;
		
		m_szUrl = szUrl;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dialog_gold_rule);
		setCanceledOnTouchOutside(false);

		m_webContent = (WebView) findViewById(R.id.web_content);
        
	    WebSettings webSettings = m_webContent.getSettings();
	    webSettings.setJavaScriptEnabled(true);
	    webSettings.setAllowFileAccess(true);
        webSettings.setBuiltInZoomControls(true);
        
	    m_webContent.setWebViewClient(new webViewClient());
	    
	    // 相对地址拼接到服务器网页地址之后
	    if(m_szUrl.contains("http")){
	    	// The test is a substring match, so any URL that contains "http" anywhere is loaded
	    	// unchanged.
	    	m_webContent.loadUrl(m_szUrl);
	    }else{
	    	// No separator is added, so "rule.html" is loaded as Cmd.HttpWebUrl immediately
	    	// followed by "rule.html".
	    	m_webContent.loadUrl(Cmd.HttpWebUrl + m_szUrl);
	    }
	}

	/**
	 * Loading the URL into the same view and returning true keeps every followed link inside this
	 * dialog.
	 */
	private class webViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}

	}

	private void onBtnCancel(){
		this.cancel();
		if(m_listener != null){
			m_listener.onDialogCancel(this,param);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			onBtnCancel();
		}
		return super.onKeyDown(keyCode, event);
	}
}
