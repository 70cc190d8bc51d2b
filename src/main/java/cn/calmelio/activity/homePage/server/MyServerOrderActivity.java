/*
 * Shows service orders in five tabs, each backed by a list fragment in a ViewPager. The intent
 * extra "type" picks the title and is passed to every fragment along with a "level" from "1" to
 * "5", so tab position p shows level p+1. Tab taps move the pager, and every page change reaches
 * setPageSelected through MyOnPageChangeListener, which restyles the tab bar. The optional "index"
 * extra chooses the starting tab in loadData. The right title action opens a popup that leads to
 * the publish-need screen and, when the application's m_bIsService flag is set, to the
 * publish-service screen.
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

public class MyServerOrderActivity extends BaseActivity {

	/**
	 * The five tabs are held as parallel sets of container, label and underline. Indices 0 to 4,
	 * used by the click listeners and setPageSelected, follow the order Notconfirm, Ing, Finish,
	 * Fi, Fini.
	 */
	private LinearLayout m_layoutNotconfirm, m_layoutIng, m_layoutFinish,
			m_layoutFi, m_layoutFini;
	private TextView m_textNotconfirm, m_textIng, m_textFinish, m_textFi,
			m_textFini;
	private ImageView m_lineNotconfirm, m_lineIng, m_lineFinish, m_lineFi,
			m_lineFini;
	private ViewPager m_viewPager;
	/**
	 * Filled once in initViews and read by MyFragmentPagerAdapter. The list order is the page
	 * order, so entry i must be the fragment for tab i. The list stays empty when type is neither
	 * "1" nor "2", which gives the pager zero pages and makes tab taps do nothing.
	 */
	public List<Fragment> m_listFragment = new ArrayList<Fragment>();
	/**
	 * Both values are copied from the launching intent in initViews and are null if the extra is
	 * absent. Comparisons are written as "1".equals(m_type), so a null value simply matches no
	 * branch.
	 */
	private String m_type = "";
	private String m_index = "";
	/**
	 * Assigned in initViews's sibling initVariables. It holds the most recently initialised
	 * instance and is not cleared anywhere in this class.
	 */
	public static MyServerOrderActivity m_myServerOrderActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		m_type = getIntent().getStringExtra("type");
		m_index = getIntent().getStringExtra("index");

		// Only "1" and "2" set a title. Any other type leaves the title unset here.
		if ("1".equals(m_type)) {
			setTitle("我订购的服务订单");
		} else if ("2".equals(m_type)) {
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
		m_layoutFi = (LinearLayout) findViewById(R.id.layout_evaluate);
		m_textFi = (TextView) findViewById(R.id.text_evaluate);
		m_lineFi = (ImageView) findViewById(R.id.line_evaluate);
		m_layoutFini = (LinearLayout) findViewById(R.id.layout_refund);
		m_textFini = (TextView) findViewById(R.id.text_refund);
		m_lineFini = (ImageView) findViewById(R.id.line_refund);
		m_viewPager = (ViewPager) getViewById(R.id.m_viewpager);

		// Each tab only moves the pager. The highlight is applied by MyOnPageChangeListener when
		// the page actually changes, not by these listeners.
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

		// Both branches build the same five fragments and differ only in the "type" argument.
		// Level runs from "1" to "5", so the fragment at index 2 gets level "3".
		if ("1".equals(m_type)) {
			Fragment fragment = new MyServerOrderServerListFragment();
			Bundle bundle = new Bundle();
			bundle.putString("type", "1");
			bundle.putString("level", "1");
			fragment.setArguments(bundle);
			m_listFragment.add(fragment);

			fragment = new MyServerOrderServerListFragment();
			bundle = new Bundle();
			bundle.putString("type", "1");
			bundle.putString("level", "2");
			fragment.setArguments(bundle);
			m_listFragment.add(fragment);

			fragment = new MyServerOrderServerListFragment();
			bundle = new Bundle();
			bundle.putString("type", "1");
			bundle.putString("level", "3");
			fragment.setArguments(bundle);
			m_listFragment.add(fragment);

			fragment = new MyServerOrderServerListFragment();
			bundle = new Bundle();
			bundle.putString("type", "1");
			bundle.putString("level", "4");
			fragment.setArguments(bundle);
			m_listFragment.add(fragment);

			fragment = new MyServerOrderServerListFragment();
			bundle = new Bundle();
			bundle.putString("type", "1");
			bundle.putString("level", "5");
			fragment.setArguments(bundle);
			m_listFragment.add(fragment);
		} else if ("2".equals(m_type)) {
			Fragment fragment = new MyServerOrderServerListFragment();
			Bundle bundle = new Bundle();
			bundle.putString("type", "2");
			bundle.putString("level", "1");
			fragment.setArguments(bundle);
			m_listFragment.add(fragment);

			fragment = new MyServerOrderServerListFragment();
			bundle = new Bundle();
			bundle.putString("type", "2");
			bundle.putString("level", "2");
			fragment.setArguments(bundle);
			m_listFragment.add(fragment);

			fragment = new MyServerOrderServerListFragment();
			bundle = new Bundle();
			bundle.putString("type", "2");
			bundle.putString("level", "3");
			fragment.setArguments(bundle);
			m_listFragment.add(fragment);

			fragment = new MyServerOrderServerListFragment();
			bundle = new Bundle();
			bundle.putString("type", "2");
			bundle.putString("level", "4");
			fragment.setArguments(bundle);
			m_listFragment.add(fragment);

			fragment = new MyServerOrderServerListFragment();
			bundle = new Bundle();
			bundle.putString("type", "2");
			bundle.putString("level", "5");
			fragment.setArguments(bundle);
			m_listFragment.add(fragment);
		}

		// Keeps the tab highlight in step with swipes and with the setCurrentItem calls made by
		// tab taps.
		m_viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		// FragmentPagerAdapter keeps the fragments it creates in the fragment manager and reuses
		// them by position. As a result, getItem is consulted only the first time each position is
		// shown.
		MyFragmentPagerAdapter m_adapter = new MyFragmentPagerAdapter(
				getSupportFragmentManager());
		m_viewPager.setAdapter(m_adapter);
	}

	@Override
	public void action_Right1(View view) {
		ShowPopupWindow(view);
	}

	/**
	 * Entries are added in display order, so the click position doubles as the action index. Entry
	 * 0 is always publish need, and entry 1 exists only when m_bIsService is true.
	 */
	private void ShowPopupWindow(View view) {
		List<BasePopUpWindowModel> listPopupWindows = new ArrayList<>();
		BasePopUpWindowModel model = new BasePopUpWindowModel();
		model.m_nId = R.mipmap.icon__have_service;
		model.m_szName = "发布需求";
		listPopupWindows.add(model);

		if (((MyApplication) getApplication()).m_bIsService) {
			model = new BasePopUpWindowModel();
			model.m_nId = R.mipmap.icon__find_service;
			model.m_szName = "发布服务";
			listPopupWindows.add(model);
		}

		ShowPopupWindow(view, listPopupWindows,
				new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent,
											View view, int position, long id) {
						Intent intent;
						// Case 1 is reachable only when the second entry was added. Without it the
						// list has a single row, and position is always 0.
						switch (position) {
							case 0:
								intent = new Intent(MyServerOrderActivity.this,
										MyServerIssueNeedActivity.class);
								jumpActivity(intent);
								break;
							case 1:
								intent = new Intent(MyServerOrderActivity.this,
										MyServerIssueServerActivity.class);
								jumpActivity(intent);
								break;
							default:
								break;
						}
					}
				});
	}

	@Override
	protected void initVariables() {
		m_myServerOrderActivity = this;
	}

	@Override
	protected void loadData() {
		// Relies on the tab views bound in initViews. An empty index or "1" starts on tab 0, "2"
		// on tab 1 and "3" on tab 2. Other values leave the pager and the tab bar as they are.
		if (StringUtils.isEmpty(m_index)) {
			m_layoutNotconfirm.performClick();
			// Called directly because setCurrentItem to the page already shown does not fire
			// onPageSelected. Without it, starting on tab 0 would leave every tab unstyled. For
			// index "2", performClick runs setCurrentItem(1), and setPageSelected(1) then marks
			// the Ing tab red.
			setPageSelected(0);
		} else if ("1".equals(m_index)) {
			m_layoutNotconfirm.performClick();
			setPageSelected(0);
		} else if ("2".equals(m_index)) {
			m_layoutIng.performClick();
			setPageSelected(1);
		} else if ("3".equals(m_index)) {
			m_layoutFinish.performClick();
			setPageSelected(2);
		}
	}

	@Override
	public int getMainLayout() {
		return R.layout.activity_my_server_buying_list;
	}

	/**
	 * Resets all five tabs to unselected, with the tvc6 colour and a hidden underline, then marks
	 * only the tab at position red with a visible underline. A position outside 0 to 4 leaves
	 * every tab unselected. Calling it twice with the same position gives the same result.
	 */
	private void setPageSelected(int position) {
		m_textNotconfirm.setSelected(false);
		m_textNotconfirm.setTextColor(getResources().getColor(R.color.tvc6));
		m_lineNotconfirm.setVisibility(View.INVISIBLE);
		m_lineNotconfirm.setBackgroundColor(getResources()
				.getColor(R.color.red));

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

		if (position == 0) {
			m_textNotconfirm.setSelected(true);
			m_textNotconfirm
					.setTextColor(getResources().getColor(R.color.red));
			m_lineNotconfirm.setVisibility(View.VISIBLE);
			m_lineNotconfirm.setBackgroundColor(getResources().getColor(
					R.color.red));
		} else if (position == 1) {
			m_textIng.setSelected(true);
			m_textIng.setTextColor(getResources().getColor(R.color.red));
			m_lineIng.setVisibility(View.VISIBLE);
			m_lineIng.setBackgroundColor(getResources().getColor(R.color.red));
		} else if (position == 2) {
			m_textFinish.setSelected(true);
			m_textFinish.setTextColor(getResources().getColor(R.color.red));
			m_lineFinish.setVisibility(View.VISIBLE);
			m_lineFinish
					.setBackgroundColor(getResources().getColor(R.color.red));
		} else if (position == 3) {
			m_textFi.setSelected(true);
			m_textFi.setTextColor(getResources().getColor(R.color.red));
			m_lineFi.setVisibility(View.VISIBLE);
			m_lineFi.setBackgroundColor(getResources().getColor(R.color.red));
		} else if (position == 4) {
			m_textFini.setSelected(true);
			m_textFini.setTextColor(getResources().getColor(R.color.red));
			m_lineFini.setVisibility(View.VISIBLE);
			m_lineFini.setBackgroundColor(getResources().getColor(R.color.red));
		}
	}

	// ************滑动监听*************
	// 定义内部类继承OnPageChangeListener
	class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		// 滑动事件时
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		// 更改页面的时候
		public void onPageSelected(int arg0) {
			// Fires for swipes and for setCurrentItem calls that change the page. arg0 is the new
			// page index, which equals the tab index.
			setPageSelected(arg0);
		}

		// 滚动状态改变的时候
		public void onPageScrollStateChanged(int arg0) {

		}
	}

	// 自定义适配器内部类
	public class MyFragmentPagerAdapter extends FragmentPagerAdapter {

		public MyFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Positions come from the pager and run from 0 to getCount()-1, so they index
			// m_listFragment directly.
			return m_listFragment.get(position);
		}

		@Override
		public int getCount() {
			return m_listFragment.size();
		}
	}
}
