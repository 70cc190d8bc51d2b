/*
 * Shows one teacher-recruitment entry, identified by the "id" intent extra. loadData fetches it,
 * keeps the first parsed record in m_imsTeacherTrain, and fills the text views and a WebView
 * rendering the HTML brief. Adding or removing the favourite, dialing, and contacting the poster
 * all use that same record; favourite and contact send users who are not logged in to the login
 * screen first. The WebView has JavaScript enabled with a bridge named "imagelistener", and it
 * injects a script read from assets on each resource load so page code can open tapped images in
 * ShowWebImageActivity.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import cn.calmelio.listener.ResultArrayCallBackNew;
import cn.calmelio.listener.ResultStringCallBack;
import cn.calmelio.model.ImsTeacherTrain;
import cn.calmelio.utils.CMTool;
import cn.calmelio.viewModel.UtilModel;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

public class TeacherRecruitDetailActivity extends BaseActivity
{
	private ScrollView		m_scrollView;
	private ImageView		m_imageFavorite;
	private LinearLayout	m_layoutCall;
	private TextView		m_textTrain;
	private TextView		m_textMoney;
	private TextView		m_textCity;
	private TextView		m_textTime;
	private TextView		m_textAddress;
	private TextView		m_textCompany;
	private WebView			m_webContent;
	private TextView		m_textContent;
	/** 是否收藏 */
	private boolean			m_bIsCollection;
	
	/** 全局上下文、定义全局实例 */
	private MyApplication	m_application;
	
	/** 师资招募详情 */
	private ImsTeacherTrain m_imsTeacherTrain;
	
	@Override
	public int getMainLayout()
	{
		return R.layout.activity_teacher_recruit;
	}
	
	@Override
	protected void initVariables()
	{
		m_application = (MyApplication) getApplication();
		m_imsTeacherTrain = new ImsTeacherTrain();
		// Only the id is known at this point; the fetch in FetchNews replaces this object with the
		// full record.
		m_imsTeacherTrain.m_szBaseId = getIntent().getStringExtra("id");
	}
	
	@Override
	protected void initViews(Bundle savedInstanceState)
	{
		setTitle("师资招募详情");
		m_scrollView = (ScrollView) findViewById(R.id.scroll_view);
		m_imageFavorite = (ImageView) findViewById(R.id.image_favorite);
		m_layoutCall = (LinearLayout) findViewById(R.id.layout_call);
		m_textTrain = (TextView) findViewById(R.id.text_title);
		m_textMoney = (TextView) findViewById(R.id.text_money);
		m_textCity = (TextView) findViewById(R.id.text_city);
		m_textTime = (TextView) findViewById(R.id.text_time);
		m_textAddress = (TextView) findViewById(R.id.text_address);
		m_textCompany = (TextView) findViewById(R.id.text_company);
		m_webContent = (WebView) findViewById(R.id.web_content);
		m_textContent = (TextView) findViewById(R.id.text_content);
		
		m_webContent.getSettings().setJavaScriptEnabled(true);
		// Page script reaches openImage through the name "imagelistener".
		m_webContent.addJavascriptInterface(new JavascriptInterface(this), "imagelistener");
		m_webContent.setWebViewClient(new WebViewClient()
		{
			@Override
			public void onLoadResource(WebView view, String url)
			{
				super.onLoadResource(view, url);
				// Runs on every resource load, so the asset script is read and injected again each
				// time.
				addImageClickListener();
			}
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				// Any link the page navigates to is handed to an outside app with ACTION_VIEW.
				// Returning true stops the WebView from loading it itself, and if no app can
				// handle the URL the error is only printed.
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));
				try
				{
					startActivity(intent);
				}
				catch (ActivityNotFoundException e)
				{
					e.printStackTrace();
				}
				return true;
			}
		});
		
		findViewById(R.id.layout_favorite).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (!m_application.IsLogin())
				{
					Intent intent = new Intent(TeacherRecruitDetailActivity.this, LoginActvity.class);
					jumpActivity(intent);
				}
				else
				{
					// The current flag decides the request: a favourited entry is removed,
					// otherwise it is added.
					if (m_bIsCollection)
						DeleteFavourite();
					else
						OnAddFavorite();
				}
			}
		});
		m_layoutCall.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The toast shows when either number is null or both are empty. The telephone
				// takes precedence, but one made only of dashes counts as empty, so for example
				// telephone "-" with a non-empty mobile dials the mobile.
				if (m_imsTeacherTrain.m_szTelephone == null || m_imsTeacherTrain.m_szMobile == null ||
						(m_imsTeacherTrain.m_szTelephone.equals("") && m_imsTeacherTrain.m_szMobile.equals("")))
					toast("暂无电话信息");
				else
				{
					String szDialNum = "";
					if (!m_imsTeacherTrain.m_szTelephone.replace("-", "").equals(""))
						szDialNum = m_imsTeacherTrain.m_szTelephone;
					else if (!m_imsTeacherTrain.m_szMobile.equals(""))
						szDialNum = m_imsTeacherTrain.m_szMobile;
					// Opens the dialer with the number filled in; it does not place the call.
					Intent intent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + szDialNum));
					startActivity(intent);
					overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				}
			}
		});
		findViewById(R.id.layout_contanct).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (!m_application.IsLogin())
				{
					Intent intent = new Intent(TeacherRecruitDetailActivity.this, LoginActvity.class);
					jumpActivity(intent);
				}
				else
					CMTool.jumpContact(TeacherRecruitDetailActivity.this, m_imsTeacherTrain.m_ulUserID);
			}
		});
	}
	
	@Override
	protected void loadData()
	{
		FetchNews();
	}
	
	/** 添加收藏 */
	private void OnAddFavorite()
	{
		INewsResource iNewsResource = UtilHttpRequest.getINewsResource();
		Call<Object> call = iNewsResource.AddFavorite(MyApplication.m_szSessionId, "ZhengHe.AnHuiChungYe.Domains.PxRecruitment",
				m_imsTeacherTrain.m_szBaseId);
		UtilModel.FetchMap(this, call, new ResultStringCallBack()
		{
			@Override
			public void onSuccess(Map<String, String> map)
			{
				if (map != null)
				{
					String result = map.get("ret");
					// Both "ok" and "exist" mean the entry is now a favourite; other results and
					// failures leave the flag unchanged.
					if (result.equals("ok"))
					{
						m_bIsCollection = true;
						updateFavorite();
					}
					else if (result.equals("exist"))
					{
						m_bIsCollection = true;
						updateFavorite();
					}
				}
			}
			
			@Override
			public void onFailure(String message)
			{
			}
		});
	}
	
	/** 删除收藏 */
	private void DeleteFavourite()
	{
		INewsResource iNewsResource = UtilHttpRequest.getINewsResource();
		Call<Object> call = iNewsResource.DeleteMyFavourite("" + m_imsTeacherTrain.m_szBaseId,
				"ZhengHe.AnHuiChungYe.Domains.PxRecruitment", MyApplication.m_szSessionId, "");
		UtilModel.FetchMap(this, call, new ResultStringCallBack()
		{
			@Override
			public void onSuccess(Map<String, String> map)
			{
				if (map != null)
				{
					// Only "ok" clears the favourite flag; any other result keeps the current
					// state.
					if (map.get("ret").equals("ok"))
					{
						m_bIsCollection = false;
						updateFavorite();
					}
				}
			}
			
			@Override
			public void onFailure(String message)
			{
			}
		});
	}
	
	/** <br> 功能简述: 更新收藏的图标 */
	public void updateFavorite()
	{
		if (m_bIsCollection)
		{
			m_imageFavorite.setImageResource(R.mipmap.icon_collect_true);
		}
		else
		{
			m_imageFavorite.setImageResource(R.mipmap.icon_collect);
		}
	}
	
	/** 获取师资招募详情 */
	private void FetchNews()
	{
		ITrainingResource iTrainingResource = UtilHttpRequest.getITrainingResource();
		Call<Object> call =
				iTrainingResource.FetchTeacherRecruitDetails(m_imsTeacherTrain.m_szBaseId.trim(), MyApplication.m_szSessionId);
		UtilModel.FetchList(this, call, new ResultArrayCallBackNew()
		{
			@Override
			public void onSuccess(ArrayList jsonArray)
			{
				List<ImsTeacherTrain> list = ImsTeacherTrain.parse(jsonArray);
				// Only the first parsed record is used for the screen.
				m_imsTeacherTrain = list.get(0);
				OnFetchNews();
				updateSuccessView();
			}
			
			@Override
			public void onFailure(String message)
			{
				updateSuccessView();
			}
		});
	}
	
	private void OnFetchNews()
	{
		// A value of 1 means the entry is already a favourite for this session.
		m_bIsCollection = m_imsTeacherTrain.m_ulIsCollection == 1;
		updateFavorite();
		// Views are filled only while the activity is not finishing, since the response can arrive
		// after the user has left.
		if (!isFinishing())
		{
			m_textTrain.setText(m_imsTeacherTrain.m_szName);
			m_textMoney.setText(m_imsTeacherTrain.m_szSalary);
			m_textCity.setText(m_imsTeacherTrain.m_szCity);
			m_textTime.setText(String.format("发布时间: %s", CMTool.getNewsFormatedTime(m_imsTeacherTrain.m_ulCreateTime)));
			if (m_imsTeacherTrain.m_szAddress == null || m_imsTeacherTrain.m_szAddress.equals(""))
				m_textAddress.setText("暂无地址");
			else
				m_textAddress.setText(m_imsTeacherTrain.m_szAddress);
			if (m_imsTeacherTrain.m_szCompany == null || m_imsTeacherTrain.m_szCompany.equals(""))
				m_textCompany.setText("暂无机构");
			else
				m_textCompany.setText(m_imsTeacherTrain.m_szCompany);
			m_textContent.setVisibility(View.GONE);
			m_webContent.setVisibility(View.VISIBLE);
			// Images get a width limit, tables are stretched to full width, the whole brief is
			// wrapped in a span with wider line height and break-all wrapping, and newlines become
			// <br/>. For example, "a\n<img src=x>" becomes a span holding "a<br/><img
			// style=\"max-width:100%;height:auto;\" src=x>".
			String szContentString = m_imsTeacherTrain.m_szBrief.trim().replace("<img", "<img style=\"max-width:100%;height:auto;\"")
					.replace("<table", "<table width=\"100%\"");
			szContentString = "<span style=\"line-height:180%;word-break:break-all;\">" + szContentString + "</span>";
			szContentString = szContentString.replace("\n", "<br/>");
			// A null base URL is given, so the content is loaded as inline HTML without a page
			// address.
			m_webContent.loadDataWithBaseURL(null, szContentString, "text/html", "UTF-8", null);
			m_webContent.getSettings().setDefaultFontSize(16);
			// Scrolls back to the top once the new content is set.
			m_scrollView.scrollTo(0, 0);
		}
	}
	
	private void addImageClickListener()
	{
		// The asset's text is passed to loadUrl unchanged; an empty result, including a missing or
		// unreadable asset, skips the injection.
		String imageloadJS = getFromAssets("imageload.js");
		if (!TextUtils.isEmpty(imageloadJS))
		{
			m_webContent.loadUrl(imageloadJS);
		}
	}
	
	private String getFromAssets(String fileName)
	{
		String result = "";
		try
		{
			InputStreamReader inputReader = new InputStreamReader(getResources().getAssets().open(fileName));
			BufferedReader bufReader = new BufferedReader(inputReader);
			String line = "";
			// Lines are joined without line breaks, so the file must still work as a single line.
			while ((line = bufReader.readLine()) != null)
				result += line;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// Any read error gives an empty string, which the caller treats as "nothing to
			// inject".
			result = "";
		}
		return result;
	}
	
	/**
	 * Bridge object exposed to page JavaScript; only methods marked with the annotation can be
	 * called from the page.
	 */
	public class JavascriptInterface
	{
		private Context context;
		
		public JavascriptInterface(Context context)
		{
			this.context = context;
		}
		
		@android.webkit.JavascriptInterface
		public void openImage(String imageUrls, int position)
		{
			Intent intent = new Intent();
			intent.putExtra("image_urls", imageUrls);
			intent.putExtra("position", position);
			intent.setClass(context, ShowWebImageActivity.class);
			jumpActivity(intent);
		}
	}
	
}
