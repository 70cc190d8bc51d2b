/*
 * Builds a two-page tab screen in which two header layouts move a ViewPager between a
 * company-search fragment and a group fragment, and every page change restyles the headers.
 * initViews fills listFragment before attaching the adapter. From then on the adapter keeps that
 * list and the two public fragment fields pointing at the instances the FragmentManager actually
 * hosts. setPageSelected records the current page in m_nIndex, which action_EditSearch checks so
 * search text reaches the search fragment only while page 0 is showing.
 */
package cn.calmelio.activity.homePage.org;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.calmelio.R;
import cn.calmelio.common.base.BaseSearchActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts the company tabs in a ViewPager: the company search (page 0) and the groups (page 1).
 */
public class OrgCompanyManageActivity extends BaseSearchActivity
{
	private LinearLayout m_layoutSearch, m_layoutManage;
	private TextView m_textSearch, m_textManage;
	private ImageView m_lineSearch, m_lineManage;
	private ViewPager m_viewPager;
	private PopupWindow m_popupWindow;
	/**
	 * Reassigned in instantiateItem, so after the activity is recreated these refer to the
	 * restored fragments rather than the ones created in initViews.
	 */
	public Fragment m_fragmentDraf, m_fragmentManage;
	private List<Fragment> listFragment = new ArrayList<Fragment>();

	/**
	 * Index of the selected page, written only by setPageSelected; 0 is search and 1 is groups.
	 */
	private int m_nIndex = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initViews(Bundle savedInstanceState)
	{
		setTitle("管企业");
		updateSuccessView();

		m_layoutSearch = (LinearLayout) findViewById(R.id.layout_search);
		m_textSearch = (TextView) findViewById(R.id.text_search);
		m_lineSearch = (ImageView) findViewById(R.id.line_search);

		m_layoutManage = (LinearLayout) findViewById(R.id.layout_manage);
		m_textManage = (TextView) findViewById(R.id.text_manage);
		m_lineManage = (ImageView) findViewById(R.id.line_manage);

		m_viewPager = (ViewPager) getViewById(R.id.m_viewpager);


		// Switches the pager and the search/add images at once; if the page actually changes,
		// onPageSelected then restyles the headers too.
		m_layoutSearch.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				m_viewPager.setCurrentItem(0);
				setAddImgShow(false);
				setSearchImgShow(true);
			}
		});
		
		m_layoutManage.setOnClickListener(new View.OnClickListener()
		{	
			@Override
			public void onClick(View v)
			{
				m_viewPager.setCurrentItem(1);
				setAddImgShow(true);
				setSearchImgShow(false);
			}
		});
		

		// The pager adapter reads listFragment live, so fragments must be added before setAdapter.
		m_fragmentDraf = new OrgCompanySearchFragment();
		listFragment.add(m_fragmentDraf);
		m_fragmentManage = new OrgCompanyGroupFragment();
		listFragment.add(m_fragmentManage);

		// setOnPageChangeListener is the older single-listener form; a swipe reaches
		// setPageSelected through it just as a header click does.
		m_viewPager.setOnPageChangeListener(new MyOnPageChangeListener());

		MyFragmentPagerAdapter pagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager());

		m_viewPager.setAdapter(pagerAdapter);
	}
	
    @Override
    public void action_EditSearch(View v, String key){
		// Search text is dropped while the groups page is selected, and the cast assumes the
		// page-0 fragment is an OrgCompanySearchFragment.
		if(m_nIndex == 0)
		{
			((OrgCompanySearchFragment) m_fragmentDraf).action_EditSearch(v,key);
		}
    }
    
    @Override
    public void action_AddGroup()
    {
    	toast("添加分组");
    	Intent i = new Intent(this, OrgAddGroupActivity.class);
    	// "isAdd" true opens OrgAddGroupActivity for creating a new group.
    	i.putExtra("isAdd", true);
    	jumpActivity(i);
    }

	@Override
	protected void initVariables()
	{

	}

	@Override
	protected void loadData()
	{
		// The pager already starts on page 0, and setting it to its current item does not fire
		// onPageSelected, so the headers are styled directly afterwards.
		m_layoutSearch.performClick();
		setPageSelected(0);
	}

	@Override
	public int getMainLayout()
	{
		return R.layout.activity_company_manager_list;
	}

	public class MyFragmentPagerAdapter extends FragmentPagerAdapter
	{

		public MyFragmentPagerAdapter(FragmentManager fm)
		{
			super(fm);
		}

		@Override
		public Fragment getItem(int position)
		{
			return listFragment.get(position);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position)
		{
			// After recreation the manager may hand back a restored fragment instead of getItem's.
			Fragment fragment = (Fragment) super.instantiateItem(container, position);
			// Storing the hosted instance keeps getItem and the public fields consistent with what
			// is on screen.
			listFragment.set(position, fragment);
			if (position == 0)
			{
				m_fragmentDraf = fragment;
			} else if (position == 1)
			{
				m_fragmentManage = fragment;
			}
			return fragment;
		}

		@Override
		public int getCount()
		{
			// The count follows listFragment, which holds two fragments once initViews has run.
			return listFragment.size();
		}

	}

	class MyOnPageChangeListener implements ViewPager.OnPageChangeListener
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
		}
	}

	/**
	 * Resets both headers to the unselected colour and hidden underline, then highlights only the
	 * matching one; an index other than 0 or 1 is stored but leaves both headers unselected.
	 */
	private void setPageSelected(int pageIndex)
	{
		m_nIndex = pageIndex;

		m_textSearch.setSelected(false);
		m_textSearch.setTextColor(getResources().getColor(R.color.tvc6));
		m_lineSearch.setVisibility(View.INVISIBLE);
		m_lineSearch.setBackgroundColor(getResources().getColor(R.color.pub_line_horizontal_color));


		m_textManage.setSelected(false);
		m_textManage.setTextColor(getResources().getColor(R.color.tvc6));
		m_lineManage.setVisibility(View.INVISIBLE);
		m_lineManage.setBackgroundColor(getResources().getColor(R.color.pub_line_horizontal_color));

		if (pageIndex == 0)
		{
			setAddImgShow(false);
			setSearchImgShow(true);
			m_textSearch.setSelected(true);
			m_textSearch.setTextColor(getResources().getColor(R.color.red));
			m_lineSearch.setVisibility(View.VISIBLE);
			m_lineSearch.setBackgroundColor(getResources().getColor(R.color.red));

		} else if (pageIndex == 1)
		{
			setAddImgShow(true);
			setSearchImgShow(false);
			m_textManage.setSelected(true);
			m_textManage.setTextColor(getResources().getColor(R.color.red));
			m_lineManage.setVisibility(View.VISIBLE);
			m_lineManage.setBackgroundColor(getResources().getColor(R.color.red));
		}
	}

}
