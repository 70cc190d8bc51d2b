/*
 * Shows one news item fetched by the id in the "newsid" extra, with its metadata, body and
 * attachment list, and lets the user share it, toggle it as a favourite or jump to its
 * attachments. Loading runs from loadData through FetchNews, whose packets go to
 * OnC2SReceivedPacket. A FETCH_NEWS packet fills m_imsNews and the views, then asks the
 * application for attachments, whose FETCH_NEWS_FILE packets arrive through the listener
 * registered in initVariables and add one row each. The favourite state lives in
 * m_imsNews.m_ulIsCollection (1 collected, 0 not), which the add and delete requests set on
 * success and UpdateCollection mirrors in the icon.
 */
package cn.calmelio.activity.mine.mypolicy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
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
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.interfaces.INewsResource;
import cn.calmelio.interfaces.IPacketNotify;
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

public class NewsHistoryViewActivity extends BaseActivity implements IPacketNotify {
	private PopupWindow m_popupMore;
	private MyApplication m_application;
	private String m_szNewsId;
	/**
	 * Null until the first FETCH_NEWS packet is handled; rightImageClick and onBtnCancel test it
	 * before touching the news.
	 */
	private ImsNews m_imsNews;
	private ImageView m_imageShare; //分享
	private ImageView m_imageCollect; //收藏
	private ImageView m_imageDown;//下载
	private LinearLayout m_layoutType;
	private TextView m_textType;
	private TextView m_textNews;
	private TextView m_textTime;
	private TextView m_textViewCount;
	private LinearLayout m_layoutDepartment;
	private TextView m_textDepartment;
	private LinearLayout m_layoutRegion;
	private TextView m_textRegion;
	private LinearLayout m_layoutIndustry;
	private TextView m_textIndustry;
	private LinearLayout m_layoutField;
	private TextView m_textField;
	private TextView m_textContent;
	private WebView m_webContent;
	private LinearLayout m_layoutFileList;
	/**
	 * Attachment rows are appended here by OnFetchNewsFile; nothing in this class removes them.
	 */
	private LinearLayout m_layoutFileContent;
	private ScrollView m_viewScroll;

	@Override
	public int getMainLayout() {
		return R.layout.activity_news_history_view;
	}

	@Override
	protected void initVariables() {
		m_application = (MyApplication) getApplication();
		// 收附件报文(FETCH_NEWS_FILE)，销毁时移除
		m_application.AddPacketNotifyListener(this);
		Intent intent = getIntent();
		m_szNewsId = intent.getStringExtra("newsid");
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setHiddenTitleView();
		m_textBack = (TextView) getViewById(R.id.text_back);
		m_textBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBtnCancel();
			}
		});
		m_textTitle = (TextView) getViewById(R.id.text_title);
		m_textTitle.setVisibility(View.VISIBLE);
		m_textTitle.setText("新闻详情");

		m_imageDown = (ImageView) getViewById(R.id.m_right3image);
		m_imageDown.setImageResource(R.mipmap.icon_download);

		m_imageCollect = (ImageView) getViewById(R.id.m_right2image);
		// Starts as the "saved" icon, matching the flag of 1 that OnFetchNews sets once the news
		// is loaded.
		m_imageCollect.setImageResource(R.mipmap.icon_news_save_on);

		m_imageShare = (ImageView) getViewById(R.id.m_right1image);
		m_imageShare.setImageResource(R.mipmap.icon_share);

		m_imageCollect.setVisibility(View.VISIBLE);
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
		m_textNews = (TextView)findViewById(R.id.text_news);
		m_textTime = (TextView)findViewById(R.id.text_time);
		m_textViewCount = (TextView)findViewById(R.id.text_viewcount);
		m_layoutType = (LinearLayout)findViewById(R.id.layout_type);
		m_textType = (TextView)findViewById(R.id.text_type);
		m_layoutDepartment = (LinearLayout)findViewById(R.id.layout_department);
		m_textDepartment = (TextView)findViewById(R.id.text_department);
		m_layoutRegion = (LinearLayout)findViewById(R.id.layout_region);
		m_textRegion = (TextView)findViewById(R.id.text_region);
		m_textContent = (TextView)findViewById(R.id.text_content);
		m_webContent = (WebView) findViewById(R.id.web_content);
		m_textIndustry = (TextView)findViewById(R.id.text_industry);
		m_textField = (TextView)findViewById(R.id.text_field);
		m_layoutIndustry = (LinearLayout)findViewById(R.id.layout_industry);
		m_layoutField = (LinearLayout)findViewById(R.id.layout_field);
		m_viewScroll = (ScrollView)findViewById(R.id.scroll);
		m_layoutFileList = (LinearLayout)findViewById(R.id.layout_file_list);
		m_layoutFileContent = (LinearLayout)findViewById(R.id.layout_file_content);

		// JavaScript must be on for the injected image script and for calls into the
		// "imagelistener" object below.
		m_webContent.getSettings().setJavaScriptEnabled(true);
		m_webContent.addJavascriptInterface(new JavascriptInterface(this), "imagelistener");
		m_webContent.setWebViewClient(new WebViewClient() {
			@Override
			public void onLoadResource(WebView view, String url) {
				super.onLoadResource(view, url);
				// 加载资源时，添加监听图片点击的js函数
				addImageClickListener();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in initVariables so the application stops delivering packets
		// to a finished activity.
		m_application.RemovePacketNotifyListener(this);
	}

	@Override
	public void  onBtnCancel() {
		// The caller gets RESULT_OK only when the news was loaded and its flag ended at 0; in
		// every other case no result is set, so the caller sees the default RESULT_CANCELED.
		if (m_imsNews != null && m_imsNews.m_ulIsCollection==0) {
			Intent intent = new Intent();
			setResult(RESULT_OK, intent);

		}
			finish();
	}

	@Override
	protected void loadData() {
		FetchNews();
	}

	///////////////////////////////////////////////////////////////
	// 获取新闻
	private void FetchNews() {
		INewsResource iNewsResource = UtilHttpRequest.getINewsResource();
		// Appending "" turns a missing extra into the string "null" instead of passing null to the
		// request.
		Call<Object> call = iNewsResource.FetchDoubleDetails(m_szNewsId + "", MyApplication.m_szSessionId);
		PolicyViewModel.FetchNewsDateils(NewsHistoryViewActivity.this, call, new ResultArrayCallBack() {
			@Override
			public void onSuccess(List list) {
				// Every packet in the answer goes through the same dispatcher the application
				// listener uses, so FETCH_NEWS is handled identically whichever way it arrives.
				for (int i = 0; i < list.size(); i++) {
					CmdPacket cmdPacket = (CmdPacket)list.get(i);
					OnC2SReceivedPacket(cmdPacket);
				}
				updateSuccessView();
			}

			@Override
			public void onFailure(String message) {
				// Called on failure too, so the screen leaves its loading state even when no news
				// arrives.
				updateSuccessView();
			}
		});

	}

	/////////////////////////////////////////////////////////////
	// 切换我的收藏夹状态
	private void AddFavorite() {
		// Re-checks the flag itself, so it toggles correctly whether it is called directly or from
		// a menu.
		if (m_imsNews.m_ulIsCollection == 1) {
			// 删除收藏
			DeleteFavourite();
		} else {
			// 上传到服务器
			OnAddFavorite();
		}
		// Runs right after the request is sent, so it shows the flag as it was before the server
		// answers; the request callbacks call UpdateCollection again once the flag changes.
		UpdateCollection();
	}
	///////////////////////////////////////////////////////////////
	// 更新收藏状态
	private void UpdateCollection () {
		if (m_imsNews.m_ulIsCollection == 1) {
			m_imageCollect.setImageResource(R.mipmap.icon_news_save_on);
		} else {
			m_imageCollect.setImageResource(R.mipmap.icon_news_save);
		}
	}


	//////////////////////////////////////////////////////////////////////////////////
	// 上传到服务器，置标志位
	private void OnAddFavorite() {
		INewsResource iNewsResource = UtilHttpRequest.getINewsResource();
		Call<Object> call = iNewsResource.AddFavorite(MyApplication.m_szSessionId,
				"ZhengHe.AnHuiChungYe.Domains.ZcPolicy", this.m_imsNews.m_szNewsID);
		PolicyViewModel.AddFavorite(this, call, new ResultStringCallBack() {
			@Override
			public void onSuccess(Map<String, String> map) {
				// The flag changes only on success; on failure both flag and icon stay as they
				// were.
				m_imsNews.m_ulIsCollection = 1;

				UpdateCollection();
			}

			@Override
			public void onFailure(String message) {

			}
		});
	}

	///////////////////////////////////////////////////////////////
	// 右上角按钮点击：1 分享，2 收藏，3 下载
	private void rightImageClick(int nIndex) {
		// Download (3) is allowed without loaded news because it only inspects the attachment
		// list; share and favourite need m_imsNews.
		if (nIndex != 3 && m_imsNews == null) {
			return;
		}
		switch (nIndex) {
			case 1: { //分享
				InitMenuPopWindow();
				break;
			}
			case 2: { // 收藏
				if (m_imsNews.m_ulIsCollection == 1) {
					// 如果是收藏状态，先取消收藏，再更新按钮状态
					DeleteFavourite();
				} else {
					// Reached only when the flag is not 1, so AddFavorite goes on to send the add
					// request.
					AddFavorite();
				}
				UpdateCollection();
				break;
			}
			case 3: {// 下载
				// Scrolls only when the attachment list is set VISIBLE, is actually on screen and
				// its window has focus; OnFetchNewsFile makes it visible when the first attachment
				// arrives, so with no attachments the toast is shown.
				if (m_layoutFileList.hasWindowFocus()&&(m_layoutFileList.getVisibility()==View.VISIBLE)
						&&m_layoutFileList.isShown()) {
					m_viewScroll.scrollTo(0, m_layoutFileList.getTop());
				} else
					toast("没有附件可供下载");
				break;
			}
		}
	}

	///////////////////////////////////////////////////////////////
	// 删除收藏
	private void DeleteFavourite() {
		INewsResource iNewsResource = UtilHttpRequest.getINewsResource();
		Call<Object> call = iNewsResource.DeleteMyFavourite( m_imsNews.m_szNewsID+"",
				"ZhengHe.AnHuiChungYe.Domains.ZcPolicy", MyApplication.m_szSessionId,
				"");
		PolicyViewModel.DeleteMyFavourite(this, call, new ResultMapCallBack() {
			@Override
			public void onSuccess(Map<String, Object> map) {
				// Sets the unsaved icon directly and then again through UpdateCollection after the
				// flag is cleared; both end on the same image.
				m_imageCollect.setImageResource(R.mipmap.icon_news_save);
				m_imsNews.m_ulIsCollection = 0;

				UpdateCollection();
			}

			@Override
			public void onFailure(String message) {

			}
		});
	}


	///////////////////////////////////////////////////////////////
	// 显示分享菜单
	private void InitMenuPopWindow()
	{
		// The share link is built from the news id, e.g. id "42" yields the page URL with
		// newsid=42.
		String szNewsUri = String.format("http://m.newsportal.example/NewsView.aspx?newsid=%s",
				m_imsNews.m_szNewsID);
		CMTool.showShare(m_imsNews.m_szTitle, szNewsUri, m_imsNews.m_szContent, false, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The extra action in the share panel toggles the favourite the same way as the
				// favourite button.
				if (m_imsNews.m_ulIsCollection == 1) {
					// 如果是收藏状态，先取消收藏，再更新按钮状态
					DeleteFavourite();
				} else {
					AddFavorite();
				}
				UpdateCollection();
			}
		}, null, null, "");
	}

	private void OnFetchNews(CmdPacket InCmdPacket)
	{
		m_imsNews = new ImsNews();
		// The application's IMC helper fills the empty ImsNews from the packet; the views below
		// read only that object.
		m_application.m_IMCImpl.PopCmdPacketToImsNews(InCmdPacket, m_imsNews);
		// News shown here is treated as already collected, so the favourite button starts in its
		// "remove" state.
		m_imsNews.m_ulIsCollection = 1;
		// Each optional line (type, department, industry, field) is hidden when its text is empty,
		// so empty values leave no blank label.
		m_layoutType.setVisibility(m_imsNews.m_szType.equals("")? View.GONE:View.VISIBLE);
		m_textType.setText(m_imsNews.m_szType);
		m_textNews.setText(m_imsNews.m_szTitle);
		m_textTime.setText(String.format("发布时间: %s", CMTool.getNewsFormatedTime(m_imsNews.m_ulDate)));
		m_textViewCount.setText(String.format("浏览次数: %d次", m_imsNews.m_ulViewCount));
		m_layoutDepartment.setVisibility(m_imsNews.m_szDepartment.equals("")? View.GONE:View.VISIBLE);
		m_textDepartment.setText(m_imsNews.m_szDepartment);
		m_layoutRegion.setVisibility(View.VISIBLE);
		// News marked "中央" shows only that word; any other shows province and city joined by a
		// space, e.g. "P" and "C" become "P C".
		if(m_imsNews.m_szPlace.equals("中央")){
			m_textRegion.setText("中央");
		}else {
			m_textRegion.setText(String.format("%s %s", m_imsNews.m_szProvince, m_imsNews.m_szCity));
		}
		m_textIndustry.setText(m_imsNews.m_szIndustry);
		m_layoutIndustry.setVisibility(m_imsNews.m_szIndustry.equals("")?View.GONE:View.VISIBLE);
		m_textField.setText(m_imsNews.m_szField);
		m_layoutField.setVisibility(m_imsNews.m_szField.equals("")?View.GONE:View.VISIBLE);

		// A plain substring test, so any body containing "img" or "table", even in ordinary text,
		// is rendered as HTML in the WebView.
		if(m_imsNews.m_szContent.contains("img")||m_imsNews.m_szContent.contains("table")){
			m_textContent.setVisibility(View.GONE);
			m_webContent.setVisibility(View.VISIBLE);

			// Limits images and tables to the WebView width; e.g. "<img src=a>" becomes "<img
			// style=\"max-width:100%;height:auto;\" src=a>".
			String strContent = m_imsNews.m_szContent.trim()
					.replace("<img","<img style=\"max-width:100%;height:auto;\"")
					.replace("<table","<table width=\"100%\"");
			strContent = "<span style=\"line-height:180%;word-break:break-all;\">" + strContent +"</span>";
			// Runs after wrapping, so line breaks in the source text still show as breaks in the
			// rendered HTML.
			strContent = strContent.replace("\n", "<br/>");

			m_webContent.loadDataWithBaseURL(null, strContent, "text/html", "UTF-8", null);
			WebSettings settings = m_webContent.getSettings();
			settings.setDefaultFontSize(16);// WebView默认字体16px

		} else{
			m_textContent.setVisibility(View.VISIBLE);
			m_webContent.setVisibility(View.GONE);

			// Bodies without those markers are shown as trimmed plain text, so any markup in them
			// appears literally.
			m_textContent.setText(m_imsNews.m_szContent.trim());
		}

		// Attachment requests are sent only after the news is shown; their answers come back
		// asynchronously as FETCH_NEWS_FILE packets.
		m_application.m_IMCImpl.FetchNewsFile(m_imsNews.m_szNewsID);
		// Resets the scroll so the new content starts at the top.
		m_viewScroll.scrollTo(0, 0);
	}

	///////////////////////////////////////////////////////////////
	// 接收到网络报文
	@Override
	public void OnC2SReceivedPacket(CmdPacket InCmdPacket) {
		String szXNS = InCmdPacket.GetXns();
		String szCmd = InCmdPacket.GetCmd();

		// Only packets in the XNS_IM namespace with one of these two commands are handled; any
		// others are ignored.
		if(szXNS.equals("XNS_IM")) {
			if(szCmd.equals("FETCH_NEWS")) {
				OnFetchNews(InCmdPacket);
			} else if(szCmd.equals("FETCH_NEWS_FILE")){
				OnFetchNewsFile(InCmdPacket);
			}
		}
	}

	//JS调用 Java代码
	public class JavascriptInterface {

		private Context context;

		public JavascriptInterface(Context context) {
			this.context = context;
		}

		@android.webkit.JavascriptInterface
		public void openImage(String strImageUrls, int nPosition) {
			Intent intent = new Intent();
			intent.putExtra("image_urls", strImageUrls);
			intent.putExtra("position", nPosition);
			intent.setClass(context, ShowWebImageActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		}

	}

	////////////////////////////////////////////////////////////
	//webView中点击查看大图
	// 注入js函数监听
	private void addImageClickListener() {
		String imgUrl="imageload.js";
		String strJs= getFromAssets(imgUrl);

		// An empty string means the asset was missing or could not be read, so nothing is
		// injected.
		if (!TextUtils.isEmpty(strJs)) {
			m_webContent.loadUrl(strJs);
		}
	}

	private String getFromAssets(String fileName)
	{
		String szResult = "";
		try {
			InputStreamReader inputReader = new InputStreamReader(getResources().getAssets().open(fileName) );
			BufferedReader bufReader = new BufferedReader(inputReader);
			String line="";
			String Result="";
			while((line = bufReader.readLine()) != null)
				Result += line;
			return Result;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached only when opening or reading the asset throws; callers get "" rather than null.
		return szResult;
	}

	private void OnFetchNewsFile(CmdPacket InCmdPacket)
	{

		// Showing the list and the download icon on the first attachment is what lets the download
		// button scroll instead of showing its toast.
		m_layoutFileList.setVisibility(View.VISIBLE);
		m_imageDown.setVisibility(View.VISIBLE);
		ImsNewsFile imsNewsFile = new ImsNewsFile(InCmdPacket);
		View view = LayoutInflater.from(this).inflate(R.layout.view_news_filelist, null);
		TextView textName = (TextView)view.findViewById(R.id.text_filename);
		textName.setText(imsNewsFile.m_strFileName);

		// The file is kept on the row's tag so the shared click listener can read the file of
		// whichever row was tapped.
		view.setTag(imsNewsFile);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ImsNewsFile imsFile = (ImsNewsFile)v.getTag();

				Intent intent = new Intent(NewsHistoryViewActivity.this, NewsFileActivity.class);
				// NewsFileActivity receives the file id, name, length, owning news id and path as
				// separate extras.
				intent.putExtra("fileid", imsFile.m_ulFileID);
				intent.putExtra("filename", imsFile.m_strFileName);
				intent.putExtra("filelength", imsFile.m_ulFileLength);
				intent.putExtra("newsid", imsFile.m_ulNewsID);
				intent.putExtra("filepath", imsFile.m_strFilePath);
				startActivity(intent);
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			}
		});
		m_layoutFileContent.addView(view);
	}
}
