/*
 * Shows a two-page screen in a ViewPager, with two tab labels above it and an arrow bar under the
 * selected one. initVariables reads the tab names from stored settings and builds one fragment per
 * recognised name. initViews then attaches those fragments to the pager and sets the labels, so it
 * depends on initVariables having filled m_menusPolicyList and m_fragmentsList first. Tab clicks
 * and page swipes both end in SelectTab, which restyles the labels and moves the arrow, keeping
 * the labels, arrow and visible page in step.
 */
package cn.calmelio.activity.mine.subscribe;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.model.ImsPolicyNotify;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.impl.SetMgr;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.joda.time.LocalDate;

public class MyFavouritePolicyActivity extends BaseActivity {

    private TextView m_textMenu1;
    private TextView m_textMenu2;
    private TextView m_textMore;
    private ViewPager m_viewPager;
    private List<Fragment> m_fragmentsList;
    private MainFragmentPagerAdapter m_adapter;

    private LinearLayout m_layoutArrow;
    private int m_nLeftMargin;  //左边的距离
    private int m_nTextWidth;   //字体的宽度
    private int m_nPosition;    //记录手动选择的位置

    private MyApplication 	m_application;
    private List<ImsPolicyNotify>	m_data;

    /**
     * Static, so these are shared by every instance of this activity and are overwritten on each
     * MenusList call.
     */
    static String m_menus;
    static String[] m_menusPolicyList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getMainLayout() {
        return R.layout.activity_subcribe_policy;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setShowRight1Image( true);
        setResourceRight1Image(R.mipmap.icon_search);
        updateSuccessView();

        m_textTitle.setText("我的收藏");
        m_textBack.setVisibility(View.VISIBLE);

        m_textMenu1 = (TextView) getViewById(R.id.text_menu_declare);
        m_textMenu1.setText("资讯");
        m_textMenu2 = (TextView) getViewById(R.id.text_menu_policy);
        m_textMenu2.setText("解读");
        m_viewPager = (ViewPager) getViewById(R.id.vPager);
        m_layoutArrow = (LinearLayout) getViewById(R.id.layout_arrow);
        InitViewPager();
        // The stored tab list supplies the labels, replacing the literal texts set above; entries
        // 0 and 1 are read, so the list must hold at least two names.
        m_textMenu1.setText(m_menusPolicyList[0].toString().trim());
        m_textMenu2.setText(m_menusPolicyList[1].toString().trim());

        //获取TextView的宽度
        m_textMenu2.post(new Runnable() {
            @Override
            public void run() {
                m_viewPager.setCurrentItem(0); //默认显示第一页
                // post() defers this block to the UI thread's queue until after initViews returns.
                // Each tab is taken as half the window width, not the label's measured width.
                m_nTextWidth = CMTool.getWindowWidth() / 2;
                SelectTab(0);
            }
        });

        //按键切换界面
        m_textMenu1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setCurrentItem may also fire onPageSelected, which calls SelectTab again;
                // repeating it is harmless because SelectTab only sets state.
                m_viewPager.setCurrentItem(0);
                SelectTab(0);
            }
        });

        m_textMenu2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_viewPager.setCurrentItem(1);
                SelectTab(1);
            }
        });
    }

    @Override
    protected void initVariables() {
        // This 15dp inset is the arrow's base left margin in MoveArrow.
        m_nLeftMargin = CMTool.dip2px(this, 15);
        m_application = (MyApplication)getApplication();
        m_data = new ArrayList<>();
        // Order matters: FragmentList walks the names that MenusList splits out.
        MenusList();
        FragmentList();
        GetPolicyNotifyList();
    }

    @Override
    protected void loadData() {

    }

    private void  MenusList()
    {
        // Brackets and spaces are stripped, so a stored "[资讯, 解读]" becomes "资讯,解读", which is five
        // characters long.
        m_menus = SetMgr.GetString("favouritePolicy","").replace("[","").replace("]","").replace(" ","");
        String szMenus ="资讯,解读";
        // Only the length is compared with the default. A stored value of the same length is kept
        // even if its names differ.
        if(m_menus.equals("")||(m_menus.length()!=szMenus.length()))
        {
            m_menus = szMenus;
            SetMgr.PutString("menus", m_menus);
        }
        // With the default string, this yields two entries, "资讯" and "解读".
        m_menusPolicyList =m_menus.split(",");
    }

    private void FragmentList()	 //fragment对象集合
    {
        m_fragmentsList = new ArrayList<Fragment>();
        // Both pages are separate instances of the same fragment class. No arguments are set on
        // them here, so they differ only by their position in the list.
        Fragment newsFragment = new SubscribePolicyFragment();          //资讯
        Fragment interpretFragment= new SubscribePolicyFragment();      //解读
		
        // Fragments are added in the stored name order. A name matching neither label adds
        // nothing, so the page count can be smaller than the tab count.
        for(String menu :m_menusPolicyList)
        {
            String szMenu = menu.trim();
            if(szMenu.equals("资讯"))
            {
                m_fragmentsList.add(newsFragment);
            }
            else if(szMenu.equals("解读"))
            {
                m_fragmentsList.add(interpretFragment);
            }
        }
    }

    //初始化ViewPager
    private void InitViewPager() {
        m_adapter = new MainFragmentPagerAdapter(getSupportFragmentManager(), m_fragmentsList);
        m_viewPager.setAdapter(m_adapter);
        // Swipes are routed to SelectTab, so dragging the pager moves the arrow as well.
        m_viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
    }

    //选中的状态
    private void SelectTab(int tab_postion) {
        // Both tabs are cleared first so that only the chosen one ends up selected.
        m_textMenu1.setSelected(false);
        m_textMenu2.setSelected(false);

        // Unselected tabs use 16sp and the selected tab grows to 20sp, because setTextSize(float)
        // uses scaled pixels.
        m_textMenu1.setTextSize(16);
        m_textMenu2.setTextSize(16);

        m_nPosition = tab_postion;
        MoveArrow(m_nPosition);

        // Any value other than 0 or 1 leaves both tabs unselected and, in MoveArrow, the arrow
        // where it was.
        switch (tab_postion) {
            case 0:
                m_textMenu1.setSelected(true);
                m_textMenu1.setTextSize(20);
                break;
            case 1:
                m_textMenu2.setSelected(true);
                m_textMenu2.setTextSize(20);
                break;
            default:
                break;
        }
    }

    //箭头移动
    private void MoveArrow(int nPosition) {
        // The cast requires the arrow's parent to be a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) m_layoutArrow.getLayoutParams();
        // Example: with a window 1080px wide at density 3, the tab width is 540 and the arrow is
        // 540−90=450px wide. Its left margin is 45 for tab 0 or 45+540=585 for tab 1, leaving a
        // 15dp inset on each side of the half.
        layoutParams.width = m_nTextWidth - CMTool.dip2px(this, 30);
        if (nPosition == 0) {
            layoutParams.leftMargin = m_nLeftMargin;
            m_layoutArrow.setLayoutParams(layoutParams);
        } else if (nPosition == 1) {
            layoutParams.leftMargin = m_nLeftMargin + m_nTextWidth;
            m_layoutArrow.setLayoutParams(layoutParams);
        }
    }

    /**
     * Serves the prebuilt fragments by index. The state adapter can destroy off-screen pages and
     * keep only their saved state.
     */
    private class MainFragmentPagerAdapter extends FragmentStatePagerAdapter {
        private FragmentManager 	fm;
        private List<Fragment> 		fragmentsList;

        public MainFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fm = fm;
            this.fragmentsList = fragments;
        }

        @Override
        public int getCount() {
            return fragmentsList.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentsList.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every page as changed on notifyDataSetChanged,
            // so all pages are rebuilt.
            return FragmentStatePagerAdapter.POSITION_NONE;
        }
    }

    //ViewPager切换监听器
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int pos) {
            SelectTab(pos);
        }
    }

    //获取政策速递
    private void GetPolicyNotifyList(){

        // Joda's LocalDate.now() uses the default time zone, the same zone SimpleDateFormat parses
        // in below.
        LocalDate localDate = LocalDate.now();
        int nYear = localDate.getYear();
        int nMonth = localDate.getMonthOfYear();
        int nDay = localDate.getDayOfMonth();

        long start = getTodayStart(nYear, nMonth, nDay);
        long end = getTodayEnd(nYear, nMonth, nDay);

    }

    // 获取开始时间
    public static long getTodayStart(int year, int month, int day) {
        long startDate = 0;
        // Month and day are not zero-padded, for example "-3-5". SimpleDateFormat's parser still
        // accepts single digits for "MM" and "dd".
        String dateString = year + "-" + month + "-" + day + " " + "00:00:00";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = sdf.parse(dateString);
            // Milliseconds are divided down to whole seconds since the epoch.
            startDate = date.getTime()/1000;
        } catch (ParseException e) {
            // On a parse failure the message is printed and 0 is returned.
            System.out.println(e.getMessage());
        }
        return startDate;
    }

    // 获取结束时间
    public static long getTodayEnd(int year, int month, int day) {
        long endDate = 0;
        // Because the day ends at 23:59:59, the end value minus the start value is 86399 seconds
        // on a day without a clock change.
        String dateString = year + "-" + month + "-" + day + " " + "23:59:59";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = sdf.parse(dateString);
            endDate = date.getTime()/1000;
        } catch (ParseException e) {
            System.out.println(e.getMessage());
        }
        return endDate;
    }

}
