/*
 * Runs a two-tab sign-in screen. A ViewPager holds the signing fragment at page 0 and the sign-log
 * fragment at page 1, and a header of two tabs mirrors whichever page is current. Tab clicks move
 * the pager, and the pager's page-change listener calls setPageSelected, so the header follows
 * both taps and swipes. An EventBus handler switches to the log page after a successful sign. The
 * fragment list must be filled before the adapter is set, because the adapter reads its count and
 * items from that list.
 */
package cn.calmelio.activity.mine.sign;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calmelio.R;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.model.EventBaseModel;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class MySignActivity extends BaseActivity
{

	private LinearLayout m_layoutSign;
	private LinearLayout m_layoutSignLog;

	private TextView m_textSign;
	private ImageView m_lineSign;
	private TextView m_textSignLog;
	private ImageView m_lineSignLog;
	private ViewPager m_viewpager;

	/**
	 * Position in this list is the tab index: 0 for signing, 1 for the log. The click handlers and
	 * the adapter both rely on that order.
	 */
	private List<Fragment> m_listFragment = new ArrayList<Fragment>();

	/**
	 * Index last passed to setPageSelected.
	 */
	private int m_nIndex = 0;

	@Override
	public int getMainLayout()
	{
		return R.layout.activity_my_sign;
	}

	@Override
	protected void initVariables()
	{

	}

	@Override
	protected void initViews(Bundle savedInstanceState)
	{
		setTitle("签到");
		updateSuccessView();

		m_layoutSign = (LinearLayout) findViewById(R.id.layout_sign);
		m_textSign = (TextView) findViewById(R.id.text_sign);
		m_lineSign = (ImageView) findViewById(R.id.line_sign);
		m_layoutSignLog = (LinearLayout) findViewById(R.id.layout_sign_log);
		m_textSignLog = (TextView) findViewById(R.id.text_sign_log);
		m_lineSignLog = (ImageView) findViewById(R.id.line_sign_log);

		m_viewpager = (ViewPager) getViewById(R.id.m_viewpager);
		m_layoutSign.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				m_viewpager.setCurrentItem(0);
			}
		});
		m_layoutSignLog.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				m_viewpager.setCurrentItem(1);
			}
		});

		// Added in page order so that the hard-coded indices 0 and 1 in the tab listeners match
		// these fragments.
		Fragment fragment = new MySignFragment();
		m_listFragment.add(fragment);
		fragment = new MySignLogFragment();
		m_listFragment.add(fragment);
		// Routes swipes to setPageSelected so the header highlight follows the visible page.
		m_viewpager.setOnPageChangeListener(new MyOnPageChangeListener());
		MyFragmentPagerAdapter myFragmentPagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager());
		m_viewpager.setAdapter(myFragmentPagerAdapter);
	}

	@Override
	protected void loadData()
	{
		// The click moves the pager to page 0. setPageSelected is also called directly because
		// setCurrentItem on the page that is already current may not fire onPageSelected.
		m_layoutSign.performClick();
		setPageSelected(0);
	}

	/**
	 * Resets both tabs to unselected, with the tvc6 text color and a hidden underline, then
	 * highlights only the tab for nIndex with red text and a visible line. Example: nIndex 1
	 * leaves the log text red and only its line visible. Any index other than 0 or 1 leaves both
	 * tabs unselected.
	 */
	private void setPageSelected(int nIndex)
	{
		m_nIndex = nIndex;
		m_textSign.setSelected(false);
		m_textSign.setTextColor(getResources().getColor(R.color.tvc6));
		m_lineSign.setVisibility(View.INVISIBLE);
		m_lineSign.setBackgroundColor(getResources().getColor(R.color.red));
		m_textSignLog.setSelected(false);
		m_textSignLog.setTextColor(getResources().getColor(R.color.tvc6));
		m_lineSignLog.setVisibility(View.INVISIBLE);
		m_lineSignLog.setBackgroundColor(getResources().getColor(R.color.red));
		if (nIndex == 0)
		{
			m_textSign.setSelected(true);
			m_textSign.setTextColor(getResources().getColor(R.color.red));
			m_lineSign.setVisibility(View.VISIBLE);
			m_lineSign.setBackgroundColor(getResources().getColor(R.color.red));
		}
		else if (nIndex == 1)
		{
			m_textSignLog.setSelected(true);
			m_textSignLog.setTextColor(getResources().getColor(R.color.red));
			m_lineSignLog.setVisibility(View.VISIBLE);
			m_lineSignLog.setBackgroundColor(getResources().getColor(R.color.red));
		}
	}

	/**
	 * Serves the prebuilt fragments by position. FragmentPagerAdapter asks getItem only for
	 * positions it has no fragment for yet, so the instances in the list are the ones displayed.
	 */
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

	/**
	 * Only page selection matters here, so the scroll callbacks are left empty.
	 */
	class MyOnPageChangeListener implements ViewPager.OnPageChangeListener
	{

		@Override
		public void onPageScrollStateChanged(int state)
		{
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
		{

		}

		@Override
		public void onPageSelected(int position)
		{
			setPageSelected(position);
		}
	}

	@Subscribe
	public void onEventMainThread(EventBaseModel eventBaseModel)
	{
		// && skips getMsg() when the type is not 1, so events of other types need no
		// message. A successful sign posts type 1 with "success", which switches to
		// the log tab.
		if ((eventBaseModel.getType() == 1) && eventBaseModel.getMsg().equals("success"))
		{
			// Same pattern as loadData: the click moves the pager, and the header is set directly
			// as well.
			m_layoutSignLog.performClick();
			setPageSelected(1);
		}
	}
}
