/*
 * Two-tab screen whose ViewPager holds an actions fragment at index 0 and a road-show fragment at
 * index 1. Tapping a tab header moves the pager. The page-change listener then calls
 * setPageSelected, which restyles the headers and records m_nIndex. m_nIndex is shared state that
 * routes the title delete button and activity results to the fragment of the current tab. The
 * fragment list therefore has to keep the same order as the tab indices.
 */
package cn.calmelio.activity.homePage.action;

import android.content.Intent;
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

import java.util.ArrayList;
import java.util.List;

public class MyActionCollectActivity extends BaseActivity{

	private LinearLayout m_layoutAction;
	private TextView m_textAction;
	private ImageView m_lineAction;
	
	private LinearLayout m_layoutRoadShow;
	private TextView m_textRoadShow;
	private ImageView m_lineRoadShow;

	private ViewPager m_viewpager;
	/**
	 * Order defines page indices: 0 is MyActionFragment, 1 is MyRoadShowFragment; the casts in
	 * action_Right1Image rely on it.
	 */
	private List<Fragment> m_listFragment = new ArrayList<Fragment>();

	/**
	 * Index of the shown page, written only by setPageSelected.
	 */
	private int m_nIndex = 0;
	
	@Override
	public int getMainLayout() {
		return R.layout.activity_my_action_collect;
	}

	@Override
	protected void initVariables() {
		
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setTitle("我的收藏");
		setShowRight1Image(true);
		setResourceRight1Image(R.mipmap.title_delete);
		updateSuccessView();
		
		m_layoutAction = (LinearLayout) findViewById(R.id.layout_action);
		m_textAction = (TextView) findViewById(R.id.text_action);
		m_lineAction = (ImageView) findViewById(R.id.line_action);
		
		m_layoutRoadShow = (LinearLayout) findViewById(R.id.layout_roadshow);
		m_textRoadShow = (TextView) findViewById(R.id.text_roadshow);
		m_lineRoadShow = (ImageView) findViewById(R.id.line_roadshow);
		
		m_viewpager = (ViewPager) getViewById(R.id.m_viewpager);

		m_layoutAction.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				m_viewpager.setCurrentItem(0);
			}
		});
		m_layoutRoadShow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				m_viewpager.setCurrentItem(1);
			}
		});
		
		Fragment online = new MyActionFragment();
		m_listFragment.add(online);
		Fragment offline = new MyRoadShowFragment();
		m_listFragment.add(offline);
		
		
		// The pager's page count comes from m_listFragment.size(), which is 2 here.
		m_viewpager.setOnPageChangeListener(new MyOnPageChangeListener());
		MyFragmentPagerAdapter adapter = new MyFragmentPagerAdapter(
				getSupportFragmentManager());
		m_viewpager.setAdapter(adapter);
	}
	
	/**
	 * The delete image set in initViews calls setVisible on the fragment of the current tab, cast
	 * by index.
	 */
	@Override
	public void action_Right1Image(View v) {
		if (m_nIndex==0) {
			((MyActionFragment) m_listFragment.get(m_nIndex)).setVisible();
		}else if (m_nIndex==1) {
			((MyRoadShowFragment) m_listFragment.get(m_nIndex)).setVisible();
		}
	}

	@Override
	protected void loadData() {
		// setPageSelected(0) is also called directly, so the first tab is styled without relying
		// on the page-change listener firing.
		m_layoutAction.performClick();
		setPageSelected(0);
	}
	
	/**
	 * Both tabs are first reset to grey with a hidden underline, then the one at arg0 is
	 * highlighted in red. An index other than 0 or 1 leaves both tabs unselected.
	 */
	private void setPageSelected(int arg0) {
		m_nIndex = arg0;
		m_textAction.setSelected(false);
		m_textAction.setTextColor(getResources().getColor(R.color.tvc6));
		m_lineAction.setVisibility(View.INVISIBLE);
		m_lineAction.setBackgroundColor(getResources().getColor(R.color.red));
		
		m_textRoadShow.setSelected(false);
		m_textRoadShow.setTextColor(getResources().getColor(R.color.tvc6));
		m_lineRoadShow.setVisibility(View.INVISIBLE);
		m_lineRoadShow.setBackgroundColor(getResources().getColor(R.color.red));
		
		if (arg0 == 0) {
			m_textAction.setSelected(true);
			m_textAction.setTextColor(getResources().getColor(R.color.red));
			m_lineAction.setVisibility(View.VISIBLE);
			m_lineAction.setBackgroundColor(getResources().getColor(R.color.red));
		} else if (arg0 == 1) {
			m_textRoadShow.setSelected(true);
			m_textRoadShow.setTextColor(getResources().getColor(R.color.red));
			m_lineRoadShow.setVisibility(View.VISIBLE);
			m_lineRoadShow.setBackgroundColor(getResources().getColor(R.color.red));
		} 
	}
	
	/**
	 * Returns the prebuilt fragments from m_listFragment rather than creating new ones.
	 */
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
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			setPageSelected(arg0);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//回调刷新
        if (resultCode == 1){
            // Passes the result to the fragment of the current tab.
            m_listFragment.get(m_nIndex).onActivityResult(requestCode, resultCode, data);
        }else if (resultCode == 3) {
        	// Result code 3 is passed to both fragments, and codes other than 1 and 3 reach
        	// neither.
        	m_listFragment.get(0).onActivityResult(requestCode, resultCode, data);
        	m_listFragment.get(1).onActivityResult(requestCode, resultCode, data);
		}
	}
}
