/*
 * Shows one service organization's detail page, identified by the "uid" intent extra.
 * initVariables reads the extras, initViews wires the header, contact and favorite controls and
 * attaches an adapter over an empty fragment list, and loadData starts FetchOrgDetail. Its success
 * callback fills the header, phone, creator and favorite state. It then extends m_listType from
 * the authType string, and ShowType builds one tab and one fragment per label in matching order
 * before the adapter is notified. Tabs are found again by ids derived from their index, so tab i,
 * page i and label i must stay aligned.
 */
package cn.calmelio.activity.homePage.server;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.activity.homePage.findspace.FindPlaceFragment;
import cn.calmelio.activity.login.LoginActvity;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.listener.ResultObjectCallBack;
import cn.calmelio.listener.ResultStringCallBack;
import cn.calmelio.model.ServerOrgEntity;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.StringUtils;
import cn.calmelio.utils.imageutil.ImageLoaderUtil;
import cn.calmelio.viewModel.UtilModel;

import com.baidu.mapapi.SDKInitializer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

public class ServerSpaceActivity extends BaseActivity
{
	//--------------------------------------------组件变量-------------------------------------------
	private ViewPager m_viewPager;
	private MyFragmentPagerAdapter pagerAdapter;
	/**
	 * Pager pages, filled only by ShowType; page i is expected to belong to the tab label at
	 * m_listType index i.
	 */
	private List<Fragment> m_listFragment = new ArrayList<Fragment>();

	public ImageView m_imageFavorite;
	private HorizontalScrollView mHorizontalScrollView;
	protected ImageView m_imageHead;
	private TextView m_textOrgName;
	private TextView m_textAddress;

	private ServerOrgEntity m_orgModel;
	private LinearLayout m_layoutKindType;
	private LinearLayout layoutContact;
	private LinearLayout m_layoutFavorite;
	private PopupWindow m_popupMore;

	//--------------------------------------------业务变量-------------------------------------------
	// 上下文
	private MyApplication m_application;

	private boolean m_isCollect;// 是否收藏
	/**
	 * Drives the favorite icon and decides whether a click adds or deletes; set from the server's
	 * "iscollection" value and from successful add/delete replies.
	 */
	public boolean m_bIsCollection;// 是否收藏
	private String m_szOrgId = "";// 企业ID
	private String m_szOrgName = "";// 企业名称
	private String m_szPhone = "";// 电话号码
	/**
	 * Creator id taken from the detail response; passed to CMTool.jumpContact when the user picks
	 * the chat entry of the contact menu.
	 */
	private long m_ulCreator = 0;// 创建者ID
	private String m_szPicture = "";// 图片地址
	private String m_szType;

	/**
	 * These label strings act as keys: FetchOrgDetail adds them to m_listType and ShowType checks
	 * m_listType.contains on the same strings to decide which fragments to create.
	 */
	private String[] m_szTrain = { "在线课程", "线下培训" };
	private String[] m_szPlace = { "场地空间" };
	private String[] m_szInvest = { "投资详情" };
	private String[] m_szServer = { "技术供应", "技术需求" };

	/**
	 * Tab labels in display order; "公司介绍" is added in initViews so it is always index 0, and the
	 * rest arrive after the detail request succeeds.
	 */
	private List<String> m_listType = new ArrayList<String>();
	private String m_szSpaceCase ="";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Sets up the Baidu map SDK with the application context before super.onCreate runs, so it
		// is ready before the base class's setup.
		SDKInitializer.initialize(getApplicationContext());
		super.onCreate(savedInstanceState);
	}

	@Override
	public int getMainLayout()
	{
		return R.layout.activity_server_space;
	}

	@Override
	protected void initVariables()
	{
		m_application = (MyApplication) getApplication();
		// The organization id used by every request here and handed to most child fragments as
		// their "id" argument.
		m_szOrgId = getIntent().getStringExtra("uid");
		m_szOrgName = getIntent().getStringExtra("orgname");
		m_isCollect = getIntent().getBooleanExtra("isCollect", false);
	}

	@Override
	protected void initViews(Bundle savedInstanceState)
	{
		setTitle("空间详情");
		m_imageHead = (ImageView) findViewById(R.id.iv_pic);
		m_layoutKindType = (LinearLayout) findViewById(R.id.layout_kindtype);
		layoutContact = (LinearLayout) findViewById(R.id.layout_contact);
		m_layoutFavorite = (LinearLayout) findViewById(R.id.layout_favorite);
		m_imageFavorite = (ImageView) findViewById(R.id.image_favorite);
		mHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.hor_scrollview);
		m_textOrgName = (TextView) findViewById(R.id.text_orgname);
		m_textAddress = (TextView) findViewById(R.id.text_address);

		// Added before any data loads, so the company tab keeps index 0 and lines up with the
		// company fragment that ShowType adds first.
		m_listType.add("公司介绍");

		layoutContact.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Guests are sent to login and the contact menu is not shown.
				if (!((MyApplication) getApplication()).IsLogin())
				{
					jumpActivity(new Intent(ServerSpaceActivity.this, LoginActvity.class));
					return;
				}
				else
				{
					InitMenuPopWindow();

				}
			}
		});

		m_layoutFavorite.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// The icon only changes after the server confirms, inside the
				// AddFavorite/DeleteFavorite callbacks.
				if (m_bIsCollection)
				{
					DeleteFavorite();
				}
				else
				{
					AddFavorite();
				}
			}
		});

		m_viewPager = (ViewPager) getViewById(R.id.m_viewpager);// view viewpager:界面标签
		m_viewPager.setOnPageChangeListener(new MyOnPageChangeListener());

		// The adapter starts with no pages; they appear once FetchOrgDetail calls ShowType and
		// notifyDataSetChanged.
		pagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager());
		m_viewPager.setAdapter(pagerAdapter);

	}

	// -------------------------------种类选择-----------------------------------
	// 分区滑动监听器
	class MyOnPageChangeListener implements OnPageChangeListener
	{

		@Override
		public void onPageScrollStateChanged(int arg0)
		{
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2)
		{
		}

		@Override
		public void onPageSelected(int position)
		{
			setPageSelected(position);

			// 自动滚动
			DisplayMetrics dm = getResources().getDisplayMetrics();
			int screenWidth = dm.widthPixels;
			int sign = 126 * 2;
			int start = position * sign;
			int end = sign + start;
			mHorizontalScrollView.scrollTo(start - screenWidth / 2 + (end - start) / 2, 0);
		}

	}

	// viewpager适配器
	public class MyFragmentPagerAdapter extends FragmentPagerAdapter
	{
		public MyFragmentPagerAdapter(FragmentManager fm)
		{
			super(fm);
		}

		@Override
		public Fragment getItem(int position)
		{
			return m_listFragment.get(position);
		}

		@Override
		public int getCount()
		{
			return m_listFragment.size();
		}
	}

	// 更新分类标签的选中状态
	private void setPageSelected(int position)
	{
		// Looks tabs up by the ids addView assigned: text id i and underline id i + 100. Every tab
		// is reset to grey with a hidden line, then only the one at position is recoloured red and
		// its line shown.
		for (int i = 0; i < m_listType.size(); i++)
		{
			TextView typeText = (TextView) m_layoutKindType.findViewById(i);
			ImageView typeLine = (ImageView) m_layoutKindType.findViewById(i + 100);
			typeText.setSelected(false);// 设置选中状态
			typeText.setTextColor(getResources().getColor(R.color.tvc6));// 设置初始字体颜色
			typeLine.setVisibility(View.INVISIBLE);
			typeLine.setBackgroundColor(getResources().getColor(R.color.red));// 设置初始标志字体颜色
			if (i == position)
			{
				typeText.setSelected(true);
				typeText.setTextColor(getResources().getColor(R.color.red));
				typeLine.setVisibility(View.VISIBLE);
				typeLine.setBackgroundColor(getResources().getColor(R.color.red));
			}
		}
	}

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

	// 联系菜单：拨打电话或聊天
	private void InitMenuPopWindow()
	{
		// A fresh popup is built on each open and stored in m_popupMore, which every click handler
		// below dismisses.
		View popView = LayoutInflater.from(getApplication()).inflate(R.layout.view_ask_menu, null);

		LinearLayout layoutSave = (LinearLayout) popView.findViewById(R.id.layout_save);
		LinearLayout layoutImport = (LinearLayout) popView.findViewById(R.id.layout_import);
		LinearLayout layoutCancel = (LinearLayout) popView.findViewById(R.id.layout_cancel);

		// The popup fills the screen, so a tap on the backdrop outside the menu rows lands on
		// popView and closes it.
		popView.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				m_popupMore.dismiss();
			}
		});
		layoutSave.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				m_popupMore.dismiss();
				// A missing or empty phone shows a toast instead of opening the dialer.
				if (m_szPhone != null && !m_szPhone.equals(""))
				{
					// ACTION_DIAL opens the dialer with the number filled in; it does not place
					// the call.
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + m_szPhone));
					jumpActivity(intent);
				}
				else
				{
					toast("暂无电话信息");
				}
			}
		});
		layoutImport.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				m_popupMore.dismiss();
				CMTool.jumpContact(ServerSpaceActivity.this, m_ulCreator);
			}
		});
		layoutCancel.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				m_popupMore.dismiss();
			}
		});
		m_popupMore = new PopupWindow(popView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		m_popupMore.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));// 点击空白处时
		m_popupMore.setAnimationStyle(R.style.AnimBottom);
		// 半透明黑色背景
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		m_popupMore.setBackgroundDrawable(dw);
		m_popupMore.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
		// Focus and outside-touch are set after showAtLocation, so update() is needed to apply
		// them to the popup already on screen.
		m_popupMore.setFocusable(true);
		m_popupMore.setOutsideTouchable(true);
		m_popupMore.update();
	}

	// -------------分类显示fragment
	private void ShowType()
	{
		// Adds one tab view per label, using the list index as the tag and as the id base. Must
		// run only once per load, since both the tab strip and m_listFragment are appended to,
		// never cleared.
		for (int i = 0; i < m_listType.size(); i++)
		{
			View view = addView(m_listType.get(i), i);
			view.setTag(i);
			m_layoutKindType.addView(view);
		}
		// 公司介绍
		Fragment fragment = new ServerSpaceCompanyFragment();
		Bundle bundle = new Bundle();
		bundle.putString("id", m_szOrgId);
		fragment.setArguments(bundle);
		m_listFragment.add(fragment);
		// 在线课程
		if (m_listType.contains(m_szTrain[0]))
		{
			Fragment fragment1 = new ServerSpaceOnlineFragment();
			Bundle bundle1 = new Bundle();
			bundle1.putString("id", m_szOrgId);
			fragment1.setArguments(bundle1);
			m_listFragment.add(fragment1);
		}

		// 线下培训
		if (m_listType.contains(m_szTrain[1]))
		{
			Fragment fragment1 = new ServerSpaceOfflineFragment();
			Bundle bundle1 = new Bundle();
			bundle1.putString("id", m_szOrgId);
			fragment1.setArguments(bundle1);
			m_listFragment.add(fragment1);
		}
		// 场地空间
		if (m_listType.contains(m_szPlace[0]))
		{
			Fragment fragment1 = new FindPlaceFragment();
			Bundle bundle1 = new Bundle();
			bundle1.putString("id", m_szOrgId);
			fragment1.setArguments(bundle1);
			m_listFragment.add(fragment1);
		}
		// 投资详情
		if (m_listType.contains(m_szInvest[0]))
		{
			Fragment fragment1 = new ServerSpaceInvestFragment();
			Bundle bundle1 = new Bundle();
			bundle1.putString("id", m_szOrgId);
			fragment1.setArguments(bundle1);
			m_listFragment.add(fragment1);
		}

		// 技术供应
		if (m_listType.contains(m_szServer[0]))
		{
			Fragment fragment1 = new ServerSpaceSupplyFragment();
			Bundle bundle1 = new Bundle();
			bundle1.putString("id", m_szOrgId);
			fragment1.setArguments(bundle1);
			m_listFragment.add(fragment1);
		}
		// 技术需求
		if (m_listType.contains(m_szServer[1]))
		{
			Fragment fragment1 = new ServerSpaceRequrieFragment();
			Bundle bundle1 = new Bundle();
			bundle1.putString("id", m_szOrgId);
			fragment1.setArguments(bundle1);
			m_listFragment.add(fragment1);
		}
		// 创业项目
		Fragment fragment1 = new ServerSpaceProjectFragment();
		Bundle bundle1 = new Bundle();
		bundle1.putString("id", m_szOrgId);
		fragment1.setArguments(bundle1);
		m_listFragment.add(fragment1);
		// 成功案例
		Fragment fragment2 = new ServerSpaceCaseFragment();
		Bundle bundle2 = new Bundle();
		// The case page gets the HTML text fetched here instead of the organization id, so it
		// needs no request of its own.
		bundle2.putString("case", m_szSpaceCase);
		fragment2.setArguments(bundle2);
		m_listFragment.add(fragment2);

		// Highlights the first tab; the pager starts on page 0 without firing onPageSelected.
		setPageSelected(0);
	}

	private View addView(String type, final int i)
	{
		View view = LayoutInflater.from(this).inflate(R.layout.item_server_space_type, null);
		LinearLayout typeLayout = (LinearLayout) view.findViewById(R.id.layout_type);
		TextView typeText = (TextView) view.findViewById(R.id.text_type);
		ImageView typeLine = (ImageView) view.findViewById(R.id.line_type);
		typeText.setText(type);
		// The index is stored in the view ids: text i, line i + 100, layout i + 1000.
		// setPageSelected depends on these ids, and the three ranges stay apart while there are
		// fewer than 100 tabs.
		typeText.setId(i);
		typeLine.setId(i + 100);
		typeLayout.setId(i + 1000);
		typeLayout.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Moving the pager triggers MyOnPageChangeListener, which updates the highlight
				// and the scroll position.
				m_viewPager.setCurrentItem(i);
			}
		});
		return view;
	}

	@Override
	protected void loadData()
	{
		FetchOrgDetail();
	}

	// -----------------------------------网络请求
	// 请求详情
	private void FetchOrgDetail()
	{
		Call<Object> call = UtilHttpRequest.getIServerResource().FetchServiceProvider(m_szOrgId, m_application.m_szSessionId);
		UtilModel.FetchMapObject(this, call, new ResultObjectCallBack()
		{

			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(Map<String, Object> map)
			{
				if (map.get("baseName") != null)// 公司名称
				{
					m_textOrgName.setText((String) map.get("baseName"));
				}
				// 图片地址
				Map<String, Object> obj = (Map<String, Object>) map.get("sysAuthSpace");
				if (obj != null)
				{
					// Only the first banner entry's fullPath is used; with no banner, m_szPicture
					// stays "" and the image loader is given an empty address.
					if (obj.get("banner") != null && ((ArrayList<Map<String, Object>>) obj.get("banner")).size() != 0)
					{
						Map<String, Object> objct = ((ArrayList<Map<String, Object>>) obj.get("banner")).get(0);
						if (objct.get("fullPath") != null)
						{
							m_szPicture = (String) objct.get("fullPath");
						}
					}
					// Kept only when non-empty, so the case fragment otherwise receives "" and
					// shows its placeholder.
					if (obj.get("spaceCase") != null && !StringUtils.isEmpty(obj.get("spaceCase").toString()))
					{
						m_szSpaceCase = obj.get("spaceCase").toString();
					}

				}

				ImageLoaderUtil.defaultImage(m_imageHead, m_szPicture);

				if (map.get("linkMobile") != null)// 联系方式电话
				{
					m_szPhone = (String) map.get("linkMobile");
				}
				if (map.get("linkAddress") != null)
				{
					m_textAddress.setText((String) map.get("linkAddress"));
				}

				if (map.get("authType") != null)// 详情
				{
					// authType is tested by substring, so a single value can match several kinds
					// and add several label groups.
					m_szType = (String) map.get("authType");

					if (m_szType.contains("培训机构"))
					{
						m_listType.add(m_szTrain[0]);
						m_listType.add(m_szTrain[1]);
					}
					if (m_szType.contains("场地拥有者"))
					{
						m_listType.add(m_szPlace[0]);
					}
					if (m_szType.contains("投资机构"))
					{
						m_listType.add(m_szInvest[0]);
					}
					if (m_szType.contains("服务机构"))
					{
						m_listType.add(m_szServer[0]);
						m_listType.add(m_szServer[1]);
					}
					m_listType.add("创业项目");
					m_listType.add("成功案例");
				}

				// Numeric fields are read as Double; Math.round turns a value such as 42.0 into
				// 42L.
				Double creator = (Double) map.get("creator");
				if (creator != null)// 创建者
				{
					m_ulCreator = Math.round(creator);
				}

				if ((Double) map.get("iscollection") != null)
				{
					// Only a value that rounds to 1 counts as collected; any other number leaves
					// it false.
					m_bIsCollection = Math.round((Double) map.get("iscollection")) == 1 ? true : false;
				}
				// The icon is refreshed first, then the tabs and fragments are built, then the
				// adapter is told the page list grew, and finally the content view is shown.
				updateFavorite();
				ShowType();
				pagerAdapter.notifyDataSetChanged();
				updateSuccessView();
			}

			@Override
			public void onFailure(String message)
			{
				// On failure ShowType is skipped, so the page shows with no tabs and no pages.
				updateSuccessView();
			}
		});
	}

	// 添加收藏
	private void AddFavorite()
	{
		if (!m_application.IsLogin())
		{
			jumpActivity(new Intent(this, LoginActvity.class));
			return;
		}

		// The same type string goes to DeleteFavorite, so adding and removing refer to the same
		// kind of favorite.
		Call<Object> call = UtilHttpRequest.getINewsResource().AddFavorite(m_application.m_szSessionId, "ZhengHe.AnHuiChungYe.Domains.Sys.Authentication", m_szOrgId);
		UtilModel.FetchMap(this, call, new ResultStringCallBack()
		{
			@Override
			public void onSuccess(Map<String, String> map)
			{
				if (map != null)
				{
					String result = map.get("ret");
					if (result.equals("ok")) // 收藏成功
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

			// On failure nothing changes and the icon keeps its previous state.
			@Override
			public void onFailure(String message)
			{

			}
		});
	}

	// 删除收藏
	private void DeleteFavorite()
	{
		if (!((MyApplication) getApplication()).IsLogin())
		{
			jumpActivity(new Intent(this, LoginActvity.class));
			return;
		}
		Call<Object> call = UtilHttpRequest.getINewsResource().DeleteMyFavourite(m_szOrgId, "ZhengHe.AnHuiChungYe.Domains.Sys.Authentication", m_application.m_szSessionId, "");
		UtilModel.FetchMap(this, call, new ResultStringCallBack()
		{
			@Override
			public void onSuccess(Map<String, String> map)
			{
				// Only an "ok" reply clears the collected state.
				if (map != null && map.get("ret").equals("ok"))
				{
					m_bIsCollection = false;
					updateFavorite();
				}
			}

			@Override
			public void onFailure(String message)
			{

			}
		});
	}
}
