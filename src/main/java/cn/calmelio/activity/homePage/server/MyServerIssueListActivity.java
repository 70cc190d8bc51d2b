/*
 * Shows the user's published demands or services as five status pages in a swipeable pager, chosen
 * by the intent's "type" extra. initViews binds five header tabs, builds one list fragment per
 * status and hands them to a pager adapter that serves them from m_listFragment by position.
 * Tapping a header moves the pager. Every page change, whether from a tap or a swipe, goes through
 * the page listener, which recolors the headers via setPageSelected and asks the shown fragment to
 * refresh. The "index" extra picks the starting tab.
 */
package cn.calmelio.activity.homePage.server;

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

public class MyServerIssueListActivity extends BaseActivity {
    private PopupWindow m_popupWindow;


    /**
     * Each of the five status tabs is held as three views: the clickable layout, the label whose
     * color and selected state change, and the underline shown only under the active tab.
     */
    private LinearLayout m_layoutDraft;//草稿
    private TextView m_textDraft;
    private ImageView m_lineDraft;
    private LinearLayout m_layoutCheck;//待审核
    private TextView m_textCheck;
    private ImageView m_lineCheck;
    private LinearLayout m_layoutApprove;
    private TextView m_textApprove;
    private ImageView m_lineApprove;
    private LinearLayout m_layoutReturn;
    private TextView m_textReturn;
    private ImageView m_lineReturn;
    private LinearLayout m_layoutExpire;//已过期
    private TextView m_textExpire;
    private ImageView m_lineExpire;


    private ViewPager m_viewPager;
    private List<Fragment> m_listFragment = new ArrayList<Fragment>();
    /**
     * Position last passed to setPageSelected, kept in step with the pager's selected page.
     */
    private int m_nIndex = 0;
    /**
     * m_type selects demand ("1") or service ("2") fragments; m_index names the starting tab as
     * "1" to "5", one above its page position.
     */
    private String m_type = "";
    private String m_index = "";

    @Override
    protected void initVariables() {

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

        // With neither "1" nor "2", no title is set and no fragments are built below, so the pager
        // gets an adapter with zero pages.
        m_type = getIntent().getStringExtra("type");//1:需求 2:服务
        m_index = getIntent().getStringExtra("index");
        if ("1".equals(m_type)){
            setTitle("我发布的需求");
        }else if ("2".equals(m_type)){
            setTitle("我发布的服务");
        }


        // Each view found here is later used without a null check, so the layout returned by
        // getMainLayout must contain every one of these ids.
        m_layoutDraft = (LinearLayout) findViewById(R.id.layout_draft);
        m_textDraft = (TextView) findViewById(R.id.text_draft);
        m_lineDraft = (ImageView) findViewById(R.id.line_draft);

        m_layoutCheck = (LinearLayout) findViewById(R.id.layout_check);
        m_textCheck = (TextView) findViewById(R.id.text_check);
        m_lineCheck = (ImageView) findViewById(R.id.line_check);

        m_layoutApprove = (LinearLayout) findViewById(R.id.layout_approve);
        m_textApprove = (TextView) findViewById(R.id.text_approve);
        m_lineApprove = (ImageView) findViewById(R.id.line_approve);

        m_layoutReturn = (LinearLayout) findViewById(R.id.layout_return);
        m_textReturn = (TextView) findViewById(R.id.text_return);
        m_lineReturn = (ImageView) findViewById(R.id.line_return);

        m_layoutExpire = (LinearLayout) findViewById(R.id.layout_expire);
        m_textExpire = (TextView) findViewById(R.id.text_expire);
        m_lineExpire = (ImageView) findViewById(R.id.line_expire);

        m_viewPager = (ViewPager) findViewById(R.id.m_viewpager);


        // Header taps only move the pager; the header colors change in onPageSelected when the
        // pager reports the new page.
        m_layoutDraft.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                m_viewPager.setCurrentItem(0);
            }
        });
        m_layoutCheck.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                m_viewPager.setCurrentItem(1);
            }
        });
        m_layoutApprove.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                m_viewPager.setCurrentItem(2);
            }
        });
        m_layoutReturn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                m_viewPager.setCurrentItem(3);
            }
        });
        m_layoutExpire.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                m_viewPager.setCurrentItem(4);
            }
        });
        // Fragments are added in header order, so list index i holds the fragment whose "type"
        // argument is i+1 (draft is "1", expired is "5"); the page indices used by the header
        // listeners and setPageSelected rely on this order.
        if ("1".equals(m_type)){
            Fragment fragment1 = new MyNeedListFragment();
            Bundle bundle1 = new Bundle();
            bundle1.putString("type","1");//草稿
            fragment1.setArguments(bundle1);
            m_listFragment.add(fragment1);
            Fragment fragment2 = new MyNeedListFragment();
            Bundle bundle2 = new Bundle();
            bundle2.putString("type","2");//待审核
            fragment2.setArguments(bundle2);
            m_listFragment.add(fragment2);
            Fragment fragment3 = new MyNeedListFragment();
            Bundle bundle3 = new Bundle();
            bundle3.putString("type","3");
            fragment3.setArguments(bundle3);
            m_listFragment.add(fragment3);
            Fragment fragment4 = new MyNeedListFragment();
            Bundle bundle4 = new Bundle();
            bundle4.putString("type","4");
            fragment4.setArguments(bundle4);
            m_listFragment.add(fragment4);
            Fragment fragment5 = new MyNeedListFragment();
            Bundle bundle5 = new Bundle();
            bundle5.putString("type","5");//已过期
            fragment5.setArguments(bundle5);
            m_listFragment.add(fragment5);

        }else if ("2".equals(m_type)){
            Fragment fragment1 = new MyServerListFragment();
            Bundle bundle1 = new Bundle();
            bundle1.putString("type","1");//草稿
            fragment1.setArguments(bundle1);
            m_listFragment.add(fragment1);
            Fragment fragment2 = new MyServerListFragment();
            Bundle bundle2 = new Bundle();
            bundle2.putString("type","2");//待审核
            fragment2.setArguments(bundle2);
            m_listFragment.add(fragment2);
            Fragment fragment3 = new MyServerListFragment();
            Bundle bundle3 = new Bundle();
            bundle3.putString("type","3");
            fragment3.setArguments(bundle3);
            m_listFragment.add(fragment3);
            Fragment fragment4 = new MyServerListFragment();
            Bundle bundle4 = new Bundle();
            bundle4.putString("type","4");
            fragment4.setArguments(bundle4);
            m_listFragment.add(fragment4);
            Fragment fragment5 = new MyServerListFragment();
            Bundle bundle5 = new Bundle();
            bundle5.putString("type","5");//已过期
            fragment5.setArguments(bundle5);
            m_listFragment.add(fragment5);


        }


        // The listener is attached before the adapter is set and before the start tab is chosen,
        // so the initial selection is routed through it like any later one.
        m_viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
        MyFragmentPagerAdapter myFragmentPagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager());
        m_viewPager.setAdapter(myFragmentPagerAdapter);
        // Maps the "index" extra to the page one lower. For example, "3" clicks the approve
        // header, moves the pager to page 2 and highlights that header. An empty value starts at
        // draft. setPageSelected is also called directly so the headers are colored even when the
        // pager reports no change, as when the target is already page 0. A value outside "1" to
        // "5" matches no branch, and every header stays unhighlighted.
        if (StringUtils.isEmpty(m_index)){
            m_layoutDraft.performClick();
            setPageSelected(0);
        }else if ("1".equals(m_index)){
            m_layoutDraft.performClick();
            setPageSelected(0);
        }else if ("2".equals(m_index)){
            m_layoutCheck.performClick();
            setPageSelected(1);
        }else if ("3".equals(m_index)){
            m_layoutApprove.performClick();
            setPageSelected(2);
        }else if ("4".equals(m_index)){
            m_layoutReturn.performClick();
            setPageSelected(3);
        }else if ("5".equals(m_index)){
            m_layoutExpire.performClick();
            setPageSelected(4);
        }
    }

    @Override
    protected void loadData() {
        // Nothing is fetched here; the only call is to updateSuccessView of the base class.
        updateSuccessView();
    }







    @Override
    public int getMainLayout() {
        return R.layout.activity_my_server_need_list;
    }




    /**
     * Serves the prebuilt fragments from m_listFragment by position. FragmentPagerAdapter keeps
     * each fragment in the fragment manager once it is created, so getItem supplies an instance
     * only the first time a page is needed.
     */
    public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
        public MyFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }
        @Override
        public Fragment getItem(int position) {
            return m_listFragment.get(position);
        }

        @Override
        public int getCount() {
            // Page count follows the list size: five for type "1" or "2", zero otherwise.
            return m_listFragment.size();
        }
    }

    /**
     * Only page selection is handled; both scroll callbacks are left empty.
     */
    class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        public void onPageScrollStateChanged(int position) {

        }

        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        public void onPageSelected(int position) {
            setPageSelected(position);

            // The cast follows m_type: with "1" the list holds MyNeedListFragment instances, and
            // any other value is treated as MyServerListFragment. setRefresh runs on every
            // selection, so returning to a tab asks it to refresh again.
            if ("1".equals(m_type)){
                ((MyNeedListFragment) m_listFragment.get(position)).setRefresh();
            }else {
                ((MyServerListFragment) m_listFragment.get(position)).setRefresh();
            }
        }
    }
    /**
     * Resets all five headers to the unselected look (tvc6 label, hidden underline) and then marks
     * only the header at pos in red. Positions 0 to 4 follow the header order draft, check,
     * approve, return, expire, and any other value leaves all five reset.
     */
    private void setPageSelected(int pos){
        m_nIndex = pos;
        m_textDraft.setSelected(false);
        m_textDraft.setTextColor(getResources().getColor(R.color.tvc6));
        m_lineDraft.setVisibility(View.INVISIBLE);
        m_lineDraft.setBackgroundColor(getResources().getColor(R.color.pub_line_horizontal_color));
        m_textCheck.setSelected(false);
        m_textCheck.setTextColor(getResources().getColor(R.color.tvc6));
        m_lineCheck.setVisibility(View.INVISIBLE);
        m_lineCheck.setBackgroundColor(getResources().getColor(R.color.pub_line_horizontal_color));
        m_textApprove.setSelected(false);
        m_textApprove.setTextColor(getResources().getColor(R.color.tvc6));
        m_lineApprove.setVisibility(View.INVISIBLE);
        m_lineApprove.setBackgroundColor(getResources().getColor(R.color.pub_line_horizontal_color));
        m_textReturn.setSelected(false);
        m_textReturn.setTextColor(getResources().getColor(R.color.tvc6));
        m_lineReturn.setVisibility(View.INVISIBLE);
        m_lineReturn.setBackgroundColor(getResources().getColor(R.color.pub_line_horizontal_color));
        m_textExpire.setSelected(false);
        m_textExpire.setTextColor(getResources().getColor(R.color.tvc6));
        m_lineExpire.setVisibility(View.INVISIBLE);
        m_lineExpire.setBackgroundColor(getResources().getColor(R.color.pub_line_horizontal_color));
        if (pos==0){
            m_textDraft.setSelected(true);
            m_textDraft.setTextColor(getResources().getColor(R.color.red));
            m_lineDraft.setVisibility(View.VISIBLE);
            m_lineDraft.setBackgroundColor(getResources().getColor(R.color.red));
        }else if (pos==1){
            m_textCheck.setSelected(true);
            m_textCheck.setTextColor(getResources().getColor(R.color.red));
            m_lineCheck.setVisibility(View.VISIBLE);
            m_lineCheck.setBackgroundColor(getResources().getColor(R.color.red));
        }else if (pos==2){
            m_textApprove.setSelected(true);
            m_textApprove.setTextColor(getResources().getColor(R.color.red));
            m_lineApprove.setVisibility(View.VISIBLE);
            m_lineApprove.setBackgroundColor(getResources().getColor(R.color.red));
        }else if (pos==3){
            m_textReturn.setSelected(true);
            m_textReturn.setTextColor(getResources().getColor(R.color.red));
            m_lineReturn.setVisibility(View.VISIBLE);
            m_lineReturn.setBackgroundColor(getResources().getColor(R.color.red));
        }else if (pos==4){
            m_textExpire.setSelected(true);
            m_textExpire.setTextColor(getResources().getColor(R.color.red));
            m_lineExpire.setVisibility(View.VISIBLE);
            m_lineExpire.setBackgroundColor(getResources().getColor(R.color.red));
        }
    }
}
