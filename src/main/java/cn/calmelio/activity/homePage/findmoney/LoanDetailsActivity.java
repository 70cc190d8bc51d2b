/*
 * Shows one loan record chosen by the "id" intent extra. loadData calls FetchLoanDetails, whose
 * callback passes each returned CmdPacket to OnC2SReceivedPacket. A FETCH_LOAN_LIST packet fills
 * the text views, m_model and the two-tab fragment pager, and each PIC packet adds a picture URL
 * to m_listTemp. After all packets are handled, the callback builds the dot indicator and
 * MyPageAdapter from m_listTemp, or shows the single head image when there are no pictures. While
 * the screen is resumed, a single-thread scheduler advances m_currentItem every three seconds and
 * a main-thread Handler moves the picture pager; onBtnCancel returns m_bIsCollection to the caller
 * as the activity result.
 */
package cn.calmelio.activity.homePage.findmoney;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.activity.homePage.entrepreneurship.SpaceDetailFragment;
import cn.calmelio.activity.login.LoginActvity;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.listener.ResultArrayCallBack;
import cn.calmelio.listener.ResultStringCallBack;
import cn.calmelio.model.LoanDetailsEntity;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.StringUtils;
import cn.calmelio.utils.cmdpacket.CmdPacket;
import cn.calmelio.utils.imageutil.ImageLoaderUtil;
import cn.calmelio.viewModel.PolicyViewModel;
import cn.calmelio.viewModel.UtilModel;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;

public class LoanDetailsActivity extends BaseActivity{
	/**
	 * Written by ViewPagerTask on the scheduler thread and by updateImageDot on the UI thread, and
	 * read by the Handler to pick the picture to show.
	 */
	private int m_currentItem; // 当前图片的索引号
	private ImageView m_imageFavorite;
	/**
	 * Set by updateUI from the FETCH_LOAN_LIST packet and null until that packet arrives; the
	 * contact click handles the null case with a fixed fallback id.
	 */
	private LoanDetailsEntity m_model;
	private TextView m_textName, m_textOrg, m_textAddress;//名称，机构，地址
	protected ImageView m_imageHead;
	private LinearLayout m_layoutFinancing, m_layoutFinancingOrg;
	private TextView m_textFinancing, m_textFinancingOrg;
	private ImageView m_lineFinancing, m_lineFinancingOrg;
	/**
	 * Filled by setFragment with the service introduction first and the loan introduction second,
	 * so tab indexes 0 and 1 map to them; each call to setFragment appends two more.
	 */
	private List<Fragment> m_listFragment = new ArrayList<Fragment>();
	private ViewPager m_viewPager;
	// 收藏
	private boolean m_bIsCollection;
	private MyApplication m_application;
	// 线程池
	private ScheduledExecutorService scheduledExecutorService;
	private String m_szId;
	/**
	 * Picture URLs from PIC packets, in the order they arrive; MyPageAdapter, the dot builder and
	 * the auto-scroll modulo all read this list.
	 */
	private ArrayList<String> m_listTemp;
	/**
	 * Null until the detail callback succeeds, and empty when there are fewer than two pictures;
	 * updateImageDot returns early in both cases.
	 */
	private List<View> m_dots;
	private LinearLayout m_layoutDot, m_layoutImageAd;
	private ViewPager m_imagePager;
	private MyPageAdapter m_pageAdapter;
	

	@Override
	public int getMainLayout() {
		return R.layout.activity_secured_loan_detail;
	}

	@Override
	protected void initVariables() {
		// Record id sent by the list screen; the detail fetch and both favorite calls use it.
		m_szId = getIntent().getStringExtra("id");
		m_application = (MyApplication) getApplication();
		m_listTemp = new ArrayList<String>();
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setTitle("创业担保贷款详情");
		m_imageHead = (ImageView) findViewById(R.id.image_bander);
		m_textName = (TextView) findViewById(R.id.financing_name);
		m_textOrg = (TextView) findViewById(R.id.financing_org);
		m_textAddress = (TextView) findViewById(R.id.financing_address);
		m_layoutFinancing = (LinearLayout) findViewById(R.id.layout_financing);
		m_textFinancing = (TextView) findViewById(R.id.text_financing);
		m_lineFinancing = (ImageView) findViewById(R.id.line_financing);

		m_layoutFinancingOrg = (LinearLayout) findViewById(R.id.layout_financing_org);
		m_textFinancingOrg = (TextView) findViewById(R.id.text_financing_org);
		m_lineFinancingOrg = (ImageView) findViewById(R.id.line_financing_org);

		m_viewPager = (ViewPager) getViewById(R.id.m_viewpager);
		m_imageFavorite = (ImageView) findViewById(R.id.image_favorite);
		
		// Guests are sent to login first. Otherwise the contact screen opens for the record's
		// user, or for a fixed fallback id when no model was loaded or its user id is 0.
		findViewById(R.id.layout_msg).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!m_application.IsLogin()) {
					Intent intent = new Intent(LoanDetailsActivity.this,
							LoginActvity.class);
					jumpActivity(intent);
					return;
				}
				if (m_model == null || m_model.m_ulUserId == 0) {
					CMTool.jumpContact(LoanDetailsActivity.this, 105L);
				}else{
					CMTool.jumpContact(LoanDetailsActivity.this, m_model.m_ulUserId);						
				}
			}
		});
		
		findViewById(R.id.layout_favorite).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!m_application.IsLogin()) {
							Intent intent = new Intent(LoanDetailsActivity.this,
									LoginActvity.class);
							jumpActivity(intent);
							return;
						}
						toast("模块正在开发中，敬请期待");
					}
				});
		
		m_imagePager = (ViewPager) findViewById(R.id.viewpager_ad);
		m_layoutImageAd = (LinearLayout) getViewById(R.id.layout_image_ad);
		m_layoutDot = (LinearLayout) getViewById(R.id.layout_dot);
		// Keeps the dots and m_currentItem in step whether the user swipes or the auto-scroll
		// moves the picture pager.
		m_imagePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				updateImageDot(position);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		// The head image and the carousel that replaces it are given the same arguments, so both
		// are sized the same way.
		CMTool.setHeightLinearLayout(this, m_imageHead, CMTool.dip2px(330), CMTool.dip2px(150), 1, 0);
		CMTool.setHeightLinearLayout(this, m_layoutImageAd, CMTool.dip2px(330), CMTool.dip2px(150), 1, 0);

		
		}

	@SuppressWarnings("deprecation")
	private void updateImageDot(int position) {
		if (StringUtils.isEmpty(m_dots)) return ;
		// Only the dot at position is focused. For example, position 2 of 4 dots gives normal,
		// normal, focused, normal.
		for (int i = 0; i < m_dots.size(); i++) {
			if (i == position) {
				m_dots.get(i).setBackgroundResource(R.drawable.dot_focused);
			} else {
				m_dots.get(i).setBackgroundResource(R.drawable.dot_normal);
			}
		}
		m_currentItem = position;
	}
	
	@Override
	protected void onResume() {
		// A new executor is needed because one that was shut down in onPause cannot take new
		// tasks. The first run comes after 3 s, and each later run starts 3 s after the previous
		// one ends.
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		scheduledExecutorService.scheduleWithFixedDelay(new ViewPagerTask(), 3, 3, TimeUnit.SECONDS);
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Stops further auto-scroll runs; a Handler message that was already posted can still move
		// the pager once.
		scheduledExecutorService.shutdown();
	}

	/**
	 * Asks the server to remove the record (type "2") from favorites using the session id. Only a
	 * "ret" of "ok" clears m_bIsCollection; a failure leaves it unchanged.
	 */
	private void DeleteFavorite() {
		Call<Object> call = UtilHttpRequest.getIEntrepreneurResource()
				.DelFavorite(m_szId, "2", MyApplication.m_szSessionId);
		UtilModel.FetchMap(this, call, new ResultStringCallBack() {

			@Override
			public void onSuccess(Map<String, String> stringObjectMap) {
				if (stringObjectMap != null) {
					String result = stringObjectMap.get("ret");
					if (result.equals("ok")) {
						m_bIsCollection = false;
					}
				}
			}

			@Override
			public void onFailure(String errorMsg) {
			}
		});
	}

	/**
	 * Adds the record to favorites under its loaded name, so m_model must already be set. Both
	 * "ok" and "exist" mark it as collected, because either way the record is now in favorites.
	 */
	private void AddFavorite() {
		Call<Object> call = UtilHttpRequest.getIEntrepreneurResource()
				.AddFavorite(m_szId, "2", MyApplication.m_szSessionId, m_model.m_szName);
		UtilModel.FetchMap(this, call, new ResultStringCallBack() {
			
			@Override
			public void onSuccess(Map<String, String> stringObjectMap) {
				if (stringObjectMap != null) {
					String result = stringObjectMap.get("ret");
					if (result.equals("ok")) {
						m_bIsCollection = true;
					} else if (result.equals("exist")) {
						m_bIsCollection = true;
					}
				}
			}
			
			@Override
			public void onFailure(String errorMsg) {
			}
		});
	}

	@Override
	protected void loadData() {
		FetchLoanDetails();
	}

	private void FetchLoanDetails() {
		Call<Object> call = UtilHttpRequest.getILoanResource()
				.FetchLoanDetails(m_szId);
		PolicyViewModel.FetchNewsDateils(this, call, new ResultArrayCallBack() {

			@Override
			public void onSuccess(List objectList) {
				// An empty reply means the id matched nothing, so the screen shows a toast and
				// closes.
				if (objectList.size() == 0) {
					toast("该信息不存在");
					finish();
					return ;
				}
				// Every packet must be handled before the dots and adapter below are built,
				// because those read the URLs that PIC packets add.
				for (int i = 0; i < objectList.size(); i++) {
					CmdPacket packet = (CmdPacket) objectList.get(i);
					OnC2SReceivedPacket(packet);
				}
				m_dots = new ArrayList<View>();
				if (m_listTemp.size() > 0){
					m_layoutImageAd.setVisibility(View.VISIBLE);
					m_imageHead.setVisibility(View.GONE);
					// Dots are built only for two or more pictures; a single picture shows the
					// carousel with no indicator. For example, 3 URLs give 3 dots tagged 0, 1 and
					// 2, with the first one focused.
					if (m_listTemp.size() > 1) {
						for (int i = 0; i < m_listTemp.size(); i++) {
							View view1 = LayoutInflater.from(LoanDetailsActivity.this)
									.inflate(R.layout.layout_dot, null);
							m_layoutDot.addView(view1);
							View dot = getViewById(view1, R.id.view_dot);
							if (i == 0) dot.setBackgroundResource(R.drawable.dot_focused);
							dot.setTag(i);
							m_dots.add(dot);
						}
					}
				}else {
					m_layoutImageAd.setVisibility(View.GONE);
					m_imageHead.setVisibility(View.VISIBLE);
				}	
				// The adapter builds its image views from m_listTemp when it is constructed, so it
				// has to be created after every packet is handled.
				m_pageAdapter = new MyPageAdapter(LoanDetailsActivity.this);
				m_imagePager.setAdapter(m_pageAdapter);
				updateSuccessView();
			}

			@Override
			public void onFailure(String errorMsg) {
				// A failed request ends the loading state through the same call used on success,
				// without filling any view.
				updateSuccessView();
			}
		});

	}
	/**
	 * 数据解析处理。
	 */
	public void OnC2SReceivedPacket(CmdPacket InCmdPacket) {
		String szXNS = InCmdPacket.GetXns();
		String szCmd = InCmdPacket.GetCmd();
		// Only XNS_IM packets are read. FETCH_LOAN_LIST carries the main record, each PIC packet
		// carries one picture URL, and any other command is ignored.
		if (szXNS.equals("XNS_IM") == true) {
			if(szCmd.equals("FETCH_LOAN_LIST")){
				updateUI(InCmdPacket);
			}else if (szCmd.equals("PIC")){
				LoanDetailsEntity model = new LoanDetailsEntity(InCmdPacket);
				m_listTemp.add(model.m_szPic);
			}
		}
	}

	private void updateUI(CmdPacket InCmdPacket) {
		LoanDetailsEntity model = new LoanDetailsEntity(InCmdPacket);
		m_textName.setText(model.m_szName);
		m_textOrg.setText(model.m_szInvestOrg);
		m_textAddress.setText(model.m_szAddress);
		m_model = model;
		// Loads the record's own picture into the head image, with find_money as the default
		// image.
		ImageLoaderUtil.defaultImage(m_imageHead, model.m_szPic, R.mipmap.find_money);
		// Must run after m_model is set above, because the tab fragments read its introduction
		// texts.
		setFragment();
	}

	private void setFragment() {
		m_layoutFinancing.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				m_viewPager.setCurrentItem(0);
			}
		});
		m_layoutFinancingOrg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				m_viewPager.setCurrentItem(1);
			}
		});
		
		// Both tabs reuse SpaceDetailFragment and pass their text as the "brief" argument.
		Fragment fragment1 = new SpaceDetailFragment();
		Bundle b1 = new Bundle();
		b1.putString("brief", m_model.m_szServiceIntroduction);
		fragment1.setArguments(b1);
		m_listFragment.add(fragment1);

		Fragment fragment2 = new SpaceDetailFragment();
		Bundle b2 = new Bundle();
		b2.putString("brief", m_model.m_szLoanIntroduction);
		fragment2.setArguments(b2);
		m_listFragment.add(fragment2);

		// The tab text and underline follow the pager through setPageSelected, while the clicks on
		// the two tab layouts above move the pager.
		m_viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		MyFragmentPagerAdapter myFragmentPagerAdapter = new MyFragmentPagerAdapter(
				getSupportFragmentManager());
		m_viewPager.setAdapter(myFragmentPagerAdapter);
	}

	public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
		public MyFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int arg0) {
			return m_listFragment.get(arg0);
		}

		@Override
		public int getCount() {
			return m_listFragment.size();
		}
	}

	class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageSelected(int arg0) {
			setPageSelected(arg0);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	}

	/**
	 * Resets both tabs to the tvc6 text color with a hidden underline, then highlights the tab at
	 * position in red; any position other than 0 or 1 leaves both tabs reset.
	 */
	private void setPageSelected(int position) {
		m_textFinancing.setSelected(false);
		m_textFinancing.setTextColor(getResources().getColor(R.color.tvc6));
		m_lineFinancing.setVisibility(View.INVISIBLE);
		m_lineFinancing.setBackgroundColor(getResources().getColor(R.color.red));

		m_textFinancingOrg.setSelected(false);
		m_textFinancingOrg.setTextColor(getResources().getColor(R.color.tvc6));
		m_lineFinancingOrg.setVisibility(View.INVISIBLE);
		m_lineFinancingOrg.setBackgroundColor(getResources().getColor(R.color.red));

		if (position == 0){
			m_textFinancing.setSelected(true);
			m_textFinancing.setTextColor(getResources().getColor(R.color.red));
			m_lineFinancing.setVisibility(View.VISIBLE);
			m_lineFinancing.setBackgroundColor(getResources().getColor(R.color.red));
		}
		else if (position == 1){
			m_textFinancingOrg.setSelected(true);
			m_textFinancingOrg.setTextColor(getResources().getColor(R.color.red));
			m_lineFinancingOrg.setVisibility(View.VISIBLE);
			m_lineFinancingOrg.setBackgroundColor(getResources().getColor(R.color.red));
		}
	}
	@Override
	public void onBtnCancel() {
		Intent intent = new Intent();
		// Returns m_bIsCollection as the activity result so the launching screen can read it.
		intent.putExtra("m_bIsCollection", m_bIsCollection);
		setResult(RESULT_OK, intent);
		super.onBtnCancel();
	}
	
	/**
	 * 头部滑动效果,ViewPagerTask循环对象。
	 */
	private class ViewPagerTask implements Runnable {
		/**
		 * Only computes the next index here, wrapping past the last picture (3 pictures give 0, 1,
		 * 2, 0); the Handler moves the pager on the main thread. With no pictures the modulo by
		 * zero throws and the catch handles it, so no message is posted.
		 */
		public void run() {
			synchronized (m_viewPager) {
				try {
					m_currentItem = (m_currentItem + 1) % m_listTemp.size();
					handler.obtainMessage().sendToTarget(); // 通过Handler切换图片
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Created on the main thread and bound to its looper, so handleMessage runs on the UI thread
	 * where view calls are allowed.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			m_imagePager.setCurrentItem(m_currentItem); // 切换当前显示的图片
		}
	};

	
	/**
	 * 用来对ViewPager中图片进行管理。
	 *
	 */
	public class MyPageAdapter extends PagerAdapter {
		private List<View> list;
		private Context context;
		private DisplayImageOptions options;


		public MyPageAdapter(Context context) {
			// Loading, an empty URI and a failed load all show find_money. RGB_565 uses two bytes
			// per pixel instead of four.
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.mipmap.find_money)
					.showImageForEmptyUri(R.mipmap.find_money)
					.showImageOnFail(R.mipmap.find_money).delayBeforeLoading(0)
					.cacheInMemory(true).cacheOnDisk(true).cacheInMemory(true)
					.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
					.bitmapConfig(Bitmap.Config.RGB_565).build(); // 图片解码类型:防止OOM错误
			this.context = context;
			list = new ArrayList<View>();
			
			
			// Creates one image view per URL and stores the URL in the view's tag, so
			// instantiateItem loads the image only when its page is created.
			for (final String imgUrl: m_listTemp) {
				ImageView imageView = new ImageView(context);
				try {
					imageView.setTag(imgUrl);
				} catch (Exception e) {
					e.printStackTrace();
				}
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				list.add(imageView);
			}
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = (ImageView) list.get(position);
			// Pages reuse the views built in the constructor instead of creating new ones, so
			// destroyItem must remove that same instance before it can be added again.
			ImageLoaderUtil.displayImage(imageView, options, imageView.getTag() + "");
			container.addView(imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(list.get(position));
		}
	}

}
