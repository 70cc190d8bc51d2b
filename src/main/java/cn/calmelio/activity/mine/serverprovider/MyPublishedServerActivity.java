/*
 * Shows the services the user has published in three swipeable tabs, one per audit status
 * (auditstatus "0", "1" and "2"). Each tab is a MyPublishedServerFragment held in m_listFragment,
 * which both the pager adapter and the page listener read by page index. initVariables reads the
 * intent extras, and initViews then builds the tab headers, fragments and adapter and picks the
 * starting tab. Header clicks move the pager, and each page change restyles the headers and asks
 * the newly shown fragment to refresh.
 */
package cn.calmelio.activity.mine.serverprovider;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.calmelio.R;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/*
我发布的服务
 */
public class MyPublishedServerActivity extends BaseActivity{

	private ViewPager m_viewPager;
	private LinearLayout m_layoutCheck, m_layoutApprove,m_layoutReturn;
	private TextView m_textCheck, m_textApprove,m_textReturn;
	private ImageView m_lineCheck, m_lineApprove,m_lineReturn;
	private PopupWindow m_popupWindow;
	/**
	 * The list order is the page order: 0 is the check tab, 1 the approve tab and 2 the return
	 * tab, matching the header click targets.
	 */
	private List<Fragment> m_listFragment = new ArrayList<Fragment>();
	private int m_nIndex = 0;
	private String m_type = "";
	private String m_index = "";  //用于判断是哪个标签下进来的

	@Override
	protected void initVariables() {
		// Either extra is null when the intent lacks it, so comparisons later in the code put the
		// string literal first.
		m_type = this.getIntent().getStringExtra("type");
		m_index = this.getIntent().getStringExtra("index");
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setTitle("我发布的服务");

		m_layoutCheck = (LinearLayout) findViewById(R.id.layout_check);
		m_textCheck = (TextView) findViewById(R.id.text_check);
		m_lineCheck = (ImageView) findViewById(R.id.line_check);
		m_layoutApprove = (LinearLayout) findViewById(R.id.layout_approve);
		m_textApprove = (TextView) findViewById(R.id.text_approve);
		m_lineApprove = (ImageView) findViewById(R.id.line_approve);
		m_layoutReturn = (LinearLayout) findViewById(R.id.layout_return);
		m_textReturn = (TextView) findViewById(R.id.text_return);
		m_lineReturn = (ImageView) findViewById(R.id.line_return);

		m_viewPager = (ViewPager)findViewById(R.id.m_viewpager);
		m_layoutCheck.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				m_viewPager.setCurrentItem(0);
			}
		});
		m_layoutApprove.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				m_viewPager.setCurrentItem(1);
			}
		});
		m_layoutReturn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				m_viewPager.setCurrentItem(2);
			}
		});

		// Every fragment gets its own Bundle carrying type "1" and an auditstatus equal to its
		// page index, so page 2 lists auditstatus "2".
		Bundle bundle = new Bundle();
		Fragment fragment_check = new MyPublishedServerFragment();
		bundle = new Bundle();
		bundle.putString("auditstatus","0");
		bundle.putString("type", "1");
		fragment_check.setArguments(bundle);
		this.m_listFragment.add(fragment_check);
		Fragment fragment_approve = new MyPublishedServerFragment();
		bundle = new Bundle();
		bundle.putString("auditstatus","1");
		bundle.putString("type", "1");
		fragment_approve.setArguments(bundle);
		this.m_listFragment.add(fragment_approve);
		Fragment fragment_return = new MyPublishedServerFragment();
		bundle = new Bundle();
		bundle.putString("auditstatus","2");
		bundle.putString("type", "1");
		fragment_return.setArguments(bundle);
		this.m_listFragment.add(fragment_return);

		// The listener is attached before the adapter and before the starting tab is chosen, so
		// later page changes are caught.
		this.m_viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		MyFragmentPagerAdapter adapter = new MyFragmentPagerAdapter(getSupportFragmentManager());
		this.m_viewPager.setAdapter(adapter);

		// An index of "1", "2" or "3" opens page 0, 1 or 2. An empty index opens page 0. Any other
		// value skips both the click and the header styling.
		if(StringUtils.isEmpty(m_index)){
			m_layoutCheck.performClick();
			// The header is styled directly here as well as through the page listener.
			setPageSelected(0);
		}
		else{
			if("1".equals(m_index)){
				m_layoutCheck.performClick();
				setPageSelected(0);
			}
			else if("2".equals(m_index)){
				m_layoutApprove.performClick();
				setPageSelected(1);
			}
			else if("3".equals(m_index)){
				m_layoutReturn.performClick();
				setPageSelected(2);
			}
		}

	}

	@Override
	protected void loadData() {
		// No request is made here; only the success view is switched on.
		updateSuccessView();
	}


	@Override
	public int getMainLayout() {
		return R.layout.activity_my_published_server;
	}

	//当前选中的页
	private void setPageSelected(int nPosition){
		// First resets all three headers to the unselected colour with the underline hidden, then
		// highlights one. A position outside 0 to 2 leaves all three reset.
		m_nIndex = nPosition;

		this.m_textCheck.setSelected(false);
		this.m_textCheck.setTextColor(getResources().getColor(R.color.tvc6));
		this.m_lineCheck.setVisibility(View.INVISIBLE);
		this.m_lineCheck.setBackgroundColor(getResources().getColor(R.color.pub_line_horizontal_color));

		this.m_textApprove.setSelected(false);
		this.m_textApprove.setTextColor(getResources().getColor(R.color.tvc6));
		this.m_lineApprove.setVisibility(View.INVISIBLE);
		this.m_lineApprove.setBackgroundColor(getResources().getColor(R.color.pub_line_horizontal_color));

		this.m_textReturn.setSelected(false);
		this.m_textReturn.setTextColor(getResources().getColor(R.color.tvc6));
		this.m_lineReturn.setVisibility(View.INVISIBLE);
		this.m_lineReturn.setBackgroundColor(getResources().getColor(R.color.pub_line_horizontal_color));

		if (nPosition == 0) {
			this.m_textCheck.setSelected(true);
			this.m_textCheck.setTextColor(getResources().getColor(R.color.red));
			this.m_lineCheck.setVisibility(View.VISIBLE);
			this.m_lineCheck.setBackgroundColor(getResources().getColor(R.color.red));

		}
		else if (nPosition == 1) {
			this.m_textApprove.setSelected(true);
			this.m_textApprove.setTextColor(getResources().getColor(R.color.red));
			this.m_lineApprove.setVisibility(View.VISIBLE);
			this.m_lineApprove.setBackgroundColor(getResources().getColor(R.color.red));

		}
		else if (nPosition == 2) {
			this.m_textReturn.setSelected(true);
			this.m_textReturn.setTextColor(getResources().getColor(R.color.red));
			this.m_lineReturn.setVisibility(View.VISIBLE);
			this.m_lineReturn.setBackgroundColor(getResources().getColor(R.color.red));

		}
	}


	/**
	 *
	 * Fragment页适配类
	 *
	 */
	public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
		/**
		 * Pages are served straight from m_listFragment, so the page count is the number of
		 * fragments added in initViews.
		 */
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
		public void onPageScrollStateChanged(int arg0) {

		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		/**
		 * arg0 is the newly selected page index. It picks both the header to highlight and the
		 * fragment whose setRefresh is called, so a tab reloads each time it becomes the current
		 * page.
		 */
		public void onPageSelected(int arg0) {
			MyPublishedServerActivity.this.setPageSelected(arg0);
			// Only MyPublishedServerFragment instances are added, so both branches cast to that
			// type.
			if("1".equals(m_type)){
				((MyPublishedServerFragment) m_listFragment.get(arg0)).setRefresh();
			}
			else{
				((MyPublishedServerFragment) m_listFragment.get(arg0)).setRefresh();
			}

		}
	}

}
