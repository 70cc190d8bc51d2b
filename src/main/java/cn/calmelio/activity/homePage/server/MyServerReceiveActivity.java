/*
 * Shows service orders of one direction, chosen by the "type" extra, as five status tabs over a
 * ViewPager. initViews reads the "type" and "index" extras and wires each tab layout to move the
 * pager to its page. It also builds one MyServerOrderServerListFragment per page, each with "type"
 * and "level" arguments. loadData then picks the opening tab from "index". Tab clicks and swipes
 * both end in setPageSelected, which restyles the tab strip so the highlighted tab follows the
 * pager's current page. The right-hand title action opens a popup for publishing a need or, for
 * service accounts, a service.
 */
package cn.calmelio.activity.homePage.server;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.model.BasePopUpWindowModel;
import cn.calmelio.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务订单列表(按状态分页)
 * 
 */

public class MyServerReceiveActivity extends BaseActivity {
	// 选项卡部分
	private LinearLayout m_layoutNotconfirm, m_layoutIng, m_layoutFinish,
			m_layoutFi, m_layoutFini;
	/**
	 * Labels and underlines pair with the layouts above by position; each layout/label/underline
	 * triple stands for one pager page, 0 to 4 in the order notconfirm, ing, finish, Fi, Fini.
	 */
	private TextView m_textNotconfirm, m_textIng, m_textFinish, m_textFi,
			m_textFini;
	private ImageView m_lineNotconfirm, m_lineIng, m_lineFinish, m_lineFi,
			m_lineFini;
	private ViewPager m_viewPager;
	/**
	 * Fragments in page order, filled once in initViews and served by MyFragmentPagerAdapter, so
	 * its size is the page count: five for type "1" or "2", zero for any other type.
	 */
	private List<Fragment> m_listFragment = new ArrayList<Fragment>();
	/**
	 * Order direction from the "type" extra; only "1" and "2" set a title and build pages.
	 */
	private String m_type = "";
	/**
	 * Opening tab from the "index" extra: empty or "1" opens page 0, "2" page 1, "3" page 2;
	 * loadData applies no other value.
	 */
	private String m_index="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		// Either extra may be absent and leave the field null; the constant-first equals calls
		// below then simply return false instead of throwing.
		m_type = getIntent().getStringExtra("type");
		m_index = getIntent().getStringExtra("index");
		if("1".equals(m_type)){
			setTitle("我订购的服务订单");
		}else if("2".equals(m_type)){
			setTitle("我收到的服务订单");
		}
		updateSuccessView();
		m_layoutNotconfirm = (LinearLayout) findViewById(R.id.layout_notconfirm);
		m_textNotconfirm = (TextView) findViewById(R.id.text_notconfirm);
		m_lineNotconfirm = (ImageView) findViewById(R.id.line_notconfirm);
		m_layoutIng = (LinearLayout) findViewById(R.id.layout_ing);
		m_textIng = (TextView) findViewById(R.id.text_ing);
		m_lineIng = (ImageView) findViewById(R.id.line_ing);
		m_layoutFinish = (LinearLayout) findViewById(R.id.layout_finish);
		m_textFinish = (TextView) findViewById(R.id.text_finish);
		m_lineFinish = (ImageView) findViewById(R.id.line_finish);
		m_layoutFi=(LinearLayout) findViewById(R.id.layout_evaluate);
		m_textFi=(TextView) findViewById(R.id.text_evaluate);
		m_lineFi = (ImageView) findViewById(R.id.line_evaluate);
		m_layoutFini=(LinearLayout)findViewById(R.id.layout_refund);
		m_textFini=(TextView) findViewById(R.id.text_refund);
		m_lineFini=(ImageView) findViewById(R.id.line_refund);
		m_viewPager = (ViewPager) getViewById(R.id.m_viewpager);
		// Each tab only moves the pager; the highlight changes later through
		// MyOnPageChangeListener.onPageSelected, not in these handlers.
		m_layoutNotconfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				m_viewPager.setCurrentItem(0);
			}
		});
		m_layoutIng.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				m_viewPager.setCurrentItem(1);
			}
		});
		m_layoutFinish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				m_viewPager.setCurrentItem(2);
			}
		});
		m_layoutFi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				m_viewPager.setCurrentItem(3);
			}
		});
		m_layoutFini.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				m_viewPager.setCurrentItem(4);
			}
		});
		// Type 1 pages carry levels 1 to 5 in order, so page n shows level n+1.
		if ("1".equals(m_type)) {
			Fragment view1 = new MyServerOrderServerListFragment();
			Bundle bundle1 = new Bundle();
			bundle1.putString("type", "1");
			bundle1.putString("level", "1");
			view1.setArguments(bundle1);
			m_listFragment.add(view1);
			Fragment view2 = new MyServerOrderServerListFragment();
			Bundle bundle2 = new Bundle();
			bundle2.putString("type", "1");
			bundle2.putString("level", "2");
			view2.setArguments(bundle2);
			m_listFragment.add(view2);
			Fragment view3 = new MyServerOrderServerListFragment();
			Bundle bundle3 = new Bundle();
			bundle3.putString("type", "1");
			bundle3.putString("level", "3");
			view3.setArguments(bundle3);
			m_listFragment.add(view3);
			Fragment view4 = new MyServerOrderServerListFragment();
			Bundle bundle4 = new Bundle();
			bundle4.putString("type", "1");
			bundle4.putString("level", "4");
			view4.setArguments(bundle4);
			m_listFragment.add(view4);
			Fragment view5 = new MyServerOrderServerListFragment();
			Bundle bundle5 = new Bundle();
			bundle5.putString("type", "1");
			bundle5.putString("level", "5");
			view5.setArguments(bundle5);
			m_listFragment.add(view5);
		}else if("2".equals(m_type)){
			// Type 2 adds level 5 before level 4, so page 3 (the Fi tab) shows level 5 and page 4
			// (the Fini tab) shows level 4; reordering these blocks changes which tab shows which
			// level.
			Fragment view1 = new MyServerOrderServerListFragment();
			Bundle bundle1 = new Bundle();
			bundle1.putString("type", "2");
			bundle1.putString("level", "1");
			view1.setArguments(bundle1);
			m_listFragment.add(view1);
			Fragment view2 = new MyServerOrderServerListFragment();
			Bundle bundle2 = new Bundle();
			bundle2.putString("type", "2");
			bundle2.putString("level", "2");
			view2.setArguments(bundle2);
			m_listFragment.add(view2);
			Fragment view3 = new MyServerOrderServerListFragment();
			Bundle bundle3 = new Bundle();
			bundle3.putString("type", "2");
			bundle3.putString("level", "3");
			view3.setArguments(bundle3);
			m_listFragment.add(view3);
			Fragment view5 = new MyServerOrderServerListFragment();
			Bundle bundle5 = new Bundle();
			bundle5.putString("type", "2");
			bundle5.putString("level", "5");
			view5.setArguments(bundle5);
			m_listFragment.add(view5);
			Fragment view4 = new MyServerOrderServerListFragment();
			Bundle bundle4 = new Bundle();
			bundle4.putString("type", "2");
			bundle4.putString("level", "4");
			view4.setArguments(bundle4);
			m_listFragment.add(view4);
		}
		// Swipes and setCurrentItem calls from the tabs both reach setPageSelected through this
		// listener.
		m_viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		// 定义PagerAdapter并且关联viewPager
		MyFragmentPagerAdapter pagerAdapter =new MyFragmentPagerAdapter(getSupportFragmentManager());
		// 绑定ViewPager中的Adapter
		m_viewPager.setAdapter(pagerAdapter);
	}

	/**
	 * 右边的点击事件
	 */
	@Override
	public void action_Right1(View view) {
		ShowPopupWindow(view);
	}

	/**
	 * Entries are built in order: "发布需求" is always position 0, and "发布服务" is added as position 1
	 * only when the application's m_bIsService flag is set, so case 1 below can only fire for such
	 * users.
	 */
	private void ShowPopupWindow(View view) {
		List<BasePopUpWindowModel> list = new ArrayList<BasePopUpWindowModel>();
		BasePopUpWindowModel model1 = new BasePopUpWindowModel();
		model1.m_nId = R.mipmap.icon__have_service;
		model1.m_szName = "发布需求";
		list.add(model1);
		if (((MyApplication) getApplication()).m_bIsService) {
		BasePopUpWindowModel model2 = new BasePopUpWindowModel();
		model2.m_nId = R.mipmap.icon__find_service;
		model2.m_szName = "发布服务";
		list.add(model2);
		}
		// This three-argument ShowPopupWindow is the inherited overload, distinct from this
		// private one by its arguments; the clicked position indexes the list just built.
		ShowPopupWindow(view, list, new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				Intent intent = null;
				switch (position) {
					case 0:
						intent = new Intent(MyServerReceiveActivity.this,
								MyServerIssueNeedActivity.class);
						jumpActivity(intent);
						break;
					case 1:
						intent = new Intent(MyServerReceiveActivity.this,
								MyServerIssueServerActivity.class);
						jumpActivity(intent);
						break;
				}
			}
		});
	}

	@Override
	protected void initVariables() {
	}

	@Override
	protected void loadData() {
		// Tab clicks only call setCurrentItem, and ViewPager reports onPageSelected only when the
		// page actually changes; page 0 is already current on a fresh pager, so setPageSelected is
		// also called directly to paint the highlight. The tab layouts must already exist from
		// initViews.
		if(StringUtils.isEmpty(m_index)){
			m_layoutNotconfirm.performClick();
			setPageSelected(0);
		}else{
			// Only the first three tabs can be preselected; any other non-empty index leaves the
			// pager on page 0 without calling setPageSelected.
			if("1".equals(m_index)){
				m_layoutNotconfirm.performClick();
				setPageSelected(0);
			}else if ("2".equals(m_index)) {
				m_layoutIng.performClick();
				setPageSelected(1);
			}else if ("3".equals(m_index)) {
				m_layoutFinish.performClick();
				setPageSelected(2);
			}
		}
	}

	@Override
	public int getMainLayout() {
		return R.layout.activity_my_server_receive_list;
	}

	/**
	 * Resets all five tabs to unselected (tvc6 text, hidden underline), then highlights only the
	 * tab at index, so exactly one tab looks selected for 0 to 4 and none for any other index.
	 * Example: index 3 turns m_textFi red and shows m_lineFi.
	 */
	private void setPageSelected(int index) {
		m_textNotconfirm.setSelected(false);
		m_textNotconfirm.setTextColor(getResources().getColor(R.color.tvc6));
		m_lineNotconfirm.setVisibility(View.INVISIBLE);
		m_lineNotconfirm.setBackgroundColor(getResources().getColor(R.color.red));
		m_textIng.setSelected(false);
		m_textIng.setTextColor(getResources().getColor(R.color.tvc6));
		m_lineIng.setVisibility(View.INVISIBLE);
		m_lineIng.setBackgroundColor(getResources().getColor(R.color.red));
		m_textFinish.setSelected(false);
		m_textFinish.setTextColor(getResources().getColor(R.color.tvc6));
		m_lineFinish.setVisibility(View.INVISIBLE);
		m_lineFinish.setBackgroundColor(getResources().getColor(R.color.red));
		m_textFi.setSelected(false);
		m_textFi.setTextColor(getResources().getColor(R.color.tvc6));
		m_lineFi.setVisibility(View.INVISIBLE);
		m_lineFi.setBackgroundColor(getResources().getColor(R.color.red));
		m_textFini.setSelected(false);
		m_textFini.setTextColor(getResources().getColor(R.color.tvc6));
		m_lineFini.setVisibility(View.INVISIBLE);
		m_lineFini.setBackgroundColor(getResources().getColor(R.color.red));
		if (index == 0) {
			m_textNotconfirm.setSelected(true);
			m_textNotconfirm.setTextColor(getResources().getColor(R.color.red));
			m_lineNotconfirm.setVisibility(View.VISIBLE);
			m_lineNotconfirm.setBackgroundColor(getResources().getColor(
					R.color.red));
		} else if (index == 1) {
			m_textIng.setSelected(true);
			m_textIng.setTextColor(getResources().getColor(R.color.red));
			m_lineIng.setVisibility(View.VISIBLE);
			m_lineIng.setBackgroundColor(getResources().getColor(R.color.red));
		} else if (index == 2) {
			m_textFinish.setSelected(true);
			m_textFinish.setTextColor(getResources().getColor(R.color.red));
			m_lineFinish.setVisibility(View.VISIBLE);
			m_lineFinish.setBackgroundColor(getResources().getColor(R.color.red));
		}else if (index == 3) {
			m_textFi.setSelected(true);
			m_textFi.setTextColor(getResources().getColor(R.color.red));
			m_lineFi.setVisibility(View.VISIBLE);
			m_lineFi.setBackgroundColor(getResources().getColor(R.color.red));
		}else if (index == 4) {
			m_textFini.setSelected(true);
			m_textFini.setTextColor(getResources().getColor(R.color.red));
			m_lineFini.setVisibility(View.VISIBLE);
			m_lineFini.setBackgroundColor(getResources().getColor(R.color.red));
		}
	}

	// 定义FragmentPagerAdapter
	public class MyFragmentPagerAdapter extends FragmentPagerAdapter {

		/**
		 * Serves the fragments prebuilt in m_listFragment rather than creating them in getItem; it
		 * is attached to the activity's support FragmentManager.
		 */
		public MyFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		/**
		 * The pager passes positions 0 to getCount()-1, so the position indexes m_listFragment
		 * directly.
		 */
		@Override
		public Fragment getItem(int arg0) {
			// 得到相应位置的Fragment
			return m_listFragment.get(arg0);
		}

		@Override
		public int getCount() {
			// 得到Fragment的个数
			return m_listFragment.size();
		}
	}

	// 定义OnPageChangeListener
	class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			// Keeps the tab highlight in step with swipes as well as with tab clicks.
			setPageSelected(arg0);
		}
	}
}
