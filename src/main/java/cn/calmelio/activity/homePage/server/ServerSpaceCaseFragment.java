/*
 * Shows the success-case HTML passed in the "case" argument inside a WebView, or a placeholder
 * when it is empty. On each resource load it injects a script from assets, and images then call
 * back through a JS bridge named "imagelistener" to open ShowWebImageActivity with the image URLs
 * and the tapped index.
 */
package cn.calmelio.activity.homePage.server;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.calmelio.R;
import cn.calmelio.activity.homePage.ShowWebImageActivity;
import cn.calmelio.common.base.BaseFragment;
import cn.calmelio.utils.StringUtils;
import cn.calmelio.view.MyGridViewGallery;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class ServerSpaceCaseFragment extends BaseFragment {
	

	private MyGridViewGallery m_Gallery;
	private WebView m_webView;// 介绍
	
	private String m_szSpaceCase ="";

	@Override
	protected void initVariables() {
		 // The "case" argument is set by ServerSpaceActivity from the detail response.
		 m_szSpaceCase = getArguments().getString("case");
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		m_webView = (WebView) getViewById(R.id.web_brief);// 介绍

	}

	@Override
	protected void loadData() {
		// 成功案例
		FetchOrgDetail();
		// The content is already local, so the success view is shown right after loading without
		// waiting on a request.
		updateSuccessView();
	}
	
	@Override
	public int getMainLayout() {
		return R.layout.fragment_space_case;
	}
	// 显示成功案例内容
		private void FetchOrgDetail()
		{
						String szCase="";
						if (StringUtils.isEmpty(m_szSpaceCase)) {
							szCase = "暂无案例";
						}else {
							szCase = m_szSpaceCase;
						}
						m_webView.getSettings().setJavaScriptEnabled(true);// 启用JS脚本
						// 注册图片点击的JS接口
						 m_webView.addJavascriptInterface(new JavascriptInterface(getActivity()), "imagelistener");
						m_webView.setWebViewClient(new WebViewClient() {
							// 加载资源时注入图片点击脚本
							@Override
							public void onLoadResource(WebView view, String url) {
								super.onLoadResource(view, url);
								// Runs on every resource load, so the click script may be injected
								// several times into one page.
								addImageClickListener();
							}
						});
						// Limits images and tables to the view's width; newlines become <br/>
						// after wrapping, since the case text may be plain text.
						String szContentString = szCase.trim().replace("<img", "<img style=\"max-width:100%;height:auto;\"").replace("<table", "<table width=\"100%\"");
						szContentString = "<span style=\"line-height:180%;word-break:break-all;\">" + szContentString + "</span>";
						szContentString = szContentString.replace("\n", "<br/>");
						m_webView.loadDataWithBaseURL(null, szContentString, "text/html", "UTF-8", null);// 这种写法可以正确解码
						m_webView.getSettings().setDefaultFontSize(14);
		}
		
		private void addImageClickListener() {
			// The asset text is passed to loadUrl, so it must form a javascript: URL.
			String imageloadJS = getFromAssets("imageload.js");
			if (!TextUtils.isEmpty(imageloadJS))
				m_webView.loadUrl(imageloadJS);
		}
		
		/**
		 * 读取assets中的文件内容
		 */
		private String getFromAssets(String fileName) {
			String result = "";
			try {
				InputStreamReader inputReader = new InputStreamReader(
						getResources().getAssets().open(fileName));
				BufferedReader bufReader = new BufferedReader(inputReader);
				String line = "";

				// Lines are joined without newlines, so the script must not rely on line breaks; a
				// // comment would swallow everything after it.
				while ((line = bufReader.readLine()) != null)
					result += line;
			} catch (Exception e) {
				// A missing or unreadable asset returns "" and nothing is injected.
				e.printStackTrace();
			}
			return result;
		}
		
		public class JavascriptInterface {
			private Context context;

			public JavascriptInterface(Context context) {
				this.context = context;
			}

			@SuppressWarnings("unused")
			@android.webkit.JavascriptInterface
			public void openImage(String imageUrls, int position) {
				Intent intent = new Intent();
				intent.putExtra("image_urls", imageUrls);
				intent.putExtra("position", position);
				intent.setClass(context, ShowWebImageActivity.class);
				jumpActivity(intent);
			}

		}	
	
}
