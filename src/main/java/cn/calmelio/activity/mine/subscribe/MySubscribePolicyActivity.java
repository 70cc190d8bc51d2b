/*
 * Shows two tabs, one with a policy fragment and one with a project fragment, in a ViewPager with
 * an arrow bar, but only once the user is logged in. initViews loads the tab names, and then
 * either builds the pager or shows a login prompt with the pager hidden. A login started from the
 * prompt or from the right-hand icon returns through onActivityResult with request code 1000, and
 * only a successful result builds the pager. Tab clicks and swipes both go through SelectTab,
 * which records m_nPosition. The right-hand icon reads that field to pick which subscription
 * screen to open.
 */
package cn.calmelio.activity.mine.subscribe;

import android.app.Activity;
import android.content.Intent;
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
import cn.calmelio.activity.login.LoginActvity;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.impl.SetMgr;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.joda.time.LocalDate;

public class MySubscribePolicyActivity extends BaseActivity {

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

    /**
     * Static, so these are shared by every instance of this activity and are reassigned on each
     * MenusList call.
     */
    static String m_menus;
    static String[] m_menusPolicyList;

    /**
     * The login prompt. It is shown in place of the pager when no user is logged in.
     */
    private LinearLayout m_layoutUnlogin;
    private TextView m_textLogin;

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
        setTitle("我订阅的政策");
        setShowRight1Image(true);
        updateSuccessView();

        m_textMenu1 = (TextView) getViewById(R.id.text_menu_declare);
        m_textMenu2 = (TextView) getViewById(R.id.text_menu_policy);

        m_layoutUnlogin = (LinearLayout) getViewById(R.id.layout_unlogin);
        m_textLogin = (TextView) getViewById(R.id.button_login);

        m_viewPager = (ViewPager) getViewById(R.id.vPager);
        m_layoutArrow = (LinearLayout) getViewById(R.id.layout_arrow);

        // Unlike the favourites screen, the menus are loaded here inside initViews, just before
        // entries 0 and 1 label the tabs. The list must therefore hold at least two names.
        MenusList();
        m_textMenu1.setText(m_menusPolicyList[0].toString().trim());
        m_textMenu2.setText(m_menusPolicyList[1].toString().trim());

        // When logged in, the pager is built at once. Otherwise no adapter is set, and the pager
        // stays hidden until a successful login result arrives.
        if(((MyApplication)getApplication()).IsLogin()){
            m_layoutUnlogin.setVisibility(View.GONE);
            m_viewPager.setVisibility(View.VISIBLE);
            FragmentList();
            InitViewPager();

            GetPolicyNotifyList();
        }else {
            m_layoutUnlogin.setVisibility(View.VISIBLE);
            m_viewPager.setVisibility(View.GONE);
        }

        //获取TextView的宽度
        m_textMenu2.post(new Runnable() {
            @Override
            public void run() {
                m_viewPager.setCurrentItem(0); //默认显示第一页
                // Each tab is taken as half the window width. post() defers this until after
                // initViews returns, so it runs whether or not the user is logged in.
                m_nTextWidth = CMTool.getWindowWidth() / 2;
                SelectTab(0);
            }
        });

        //按键切换界面
        m_textMenu1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

        m_textLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MySubscribePolicyActivity.this, LoginActvity.class);
                intent.putExtra("mark", "login");
                // Request code 1000 must match the check in onActivityResult, or a successful
                // login would not build the pager.
                startActivityForResult(intent, 1000);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode,int resultCode,Intent data)
    {
        super.onActivityResult( requestCode,resultCode,data);
        // Each successful login result builds new fragments and a new adapter, which replace any
        // earlier ones on the pager.
        if (resultCode == Activity.RESULT_OK && requestCode == 1000) {
            m_layoutUnlogin.setVisibility(View.GONE);
            m_viewPager.setVisibility(View.VISIBLE);
            FragmentList();
            InitViewPager();

            GetPolicyNotifyList();
        }

    }


    @Override
    public void action_Right1Image(View v) {
        if (((MyApplication)getApplication()).IsLogin()) {
            // m_nPosition is the tab last passed to SelectTab: 0 opens the news subscription
            // screen, and any other value opens the project screen.
            if (m_nPosition == 0) {
                Intent intent = new Intent(MySubscribePolicyActivity.this, SubscribeNewsActivity.class);
                jumpActivity(intent);
            } else {
                Intent intent = new Intent(MySubscribePolicyActivity.this, SubscribeProjectActivity.class);
                jumpActivity(intent);
            }
        } else {
            // When not logged in, this icon starts the same login flow with code 1000, so a
            // successful login from here also shows the pager.
            Intent intent = new Intent(MySubscribePolicyActivity.this, LoginActvity.class);
            intent.putExtra("mark", "login");
            startActivityForResult(intent, 1000);
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }
    }

    @Override
    protected void initVariables() {
        // Only the arrow inset is set here. The menus and fragments are built in initViews, and
        // the fragments only after a login.
        m_nLeftMargin = CMTool.dip2px(MySubscribePolicyActivity.this, 15);
    }

    @Override
    protected void loadData() {

    }

    private void  MenusList()
    {
        // Brackets and spaces are stripped from the stored value. The default "政策订阅,项目关注" is nine
        // characters long.
        m_menus = SetMgr.GetString("subscribePolicy","").replace("[","").replace("]","").replace(" ","");
        String szMenus ="政策订阅,项目关注";
        // Only the length is checked, so a stored value of nine characters is kept even if its
        // names differ from the default.
        if(m_menus.equals("")||(m_menus.length()!=szMenus.length()))
        {
            m_menus = szMenus;
            SetMgr.PutString("menus", m_menus);
        }
        m_menusPolicyList =m_menus.split(",");
    }

    private void FragmentList() {//fragment对象集合
        m_fragmentsList = new ArrayList<Fragment>();
        // The two tabs use different fragment classes. Names matching neither are skipped, so the
        // page count can be smaller than the tab count.
        Fragment subscribeFragment = new SubscribePolicyFragment();             //政策订阅
        Fragment concernedFragment = new SubscribeProjectFragment();            //项目关注

        for(String menu :m_menusPolicyList)
        {
            String szMenu = menu.trim();
            if(szMenu.equals("政策订阅"))
            {
                m_fragmentsList.add(subscribeFragment);
            }
            else if(szMenu.equals("项目关注"))
            {
                m_fragmentsList.add(concernedFragment);
            }
        }
    }

    //初始化ViewPager
    private void InitViewPager() {
        // This relies on FragmentList having run first. Calling it again after a later login
        // replaces the adapter and the listener.
        m_adapter = new MainFragmentPagerAdapter(getSupportFragmentManager(), m_fragmentsList);
        m_viewPager.setAdapter(m_adapter);
        m_viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
    }

    //选中的状态
    private void SelectTab(int tab_postion) {
        // Every tab change resets the right-hand icon to the add image.
        setResourceRight1Image(R.mipmap.icon_add);
        m_textMenu1.setSelected(false);
        m_textMenu2.setSelected(false);

        // Both labels are reset to the normal colour before the chosen one turns red. Any index
        // other than 0 or 1 leaves both uncoloured.
        m_textMenu1.setTextColor(getResources().getColor(R.color.tvc3));
        m_textMenu2.setTextColor(getResources().getColor(R.color.tvc3));

        m_nPosition = tab_postion;
        MoveArrow(m_nPosition);

        switch (tab_postion) {
            case 0:
                m_textMenu1.setSelected(true);
                m_textMenu1.setTextColor(getResources().getColor(R.color.red));
                break;
            case 1:
                m_textMenu2.setSelected(true);
                m_textMenu2.setTextColor(getResources().getColor(R.color.red));
                break;
            default:
                break;
        }
    }

    //箭头移动
    private void MoveArrow(int nPosition) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) m_layoutArrow.getLayoutParams();
        // Example: with a window 1080px wide at density 3, the arrow is 450px wide, with a left
        // margin of 45 on tab 0 or 585 on tab 1.
        layoutParams.width = m_nTextWidth - CMTool.dip2px(MySubscribePolicyActivity.this, 30);
        if (nPosition == 0) {
            layoutParams.leftMargin = m_nLeftMargin;
            m_layoutArrow.setLayoutParams(layoutParams);
        } else if (nPosition == 1) {
            layoutParams.leftMargin = m_nLeftMargin + m_nTextWidth;
            m_layoutArrow.setLayoutParams(layoutParams);
        }
    }

    /**
     * Serves the fragments built by FragmentList by index. The state adapter can drop off-screen
     * pages and keep only their saved state.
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
            // POSITION_NONE forces every page to be recreated whenever notifyDataSetChanged is
            // called.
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
            // Keeps the labels, the arrow and m_nPosition in step with swipes, which the
            // right-hand icon relies on.
            SelectTab(pos);
        }
    }

    //获取政策速递
    private void GetPolicyNotifyList(){

        // LocalDate.now() reads today's date in the default time zone.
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
        // Month and day are not zero-padded, but SimpleDateFormat's parser accepts single digits
        // for "MM" and "dd".
        String dateString = year + "-" + month + "-" + day + " " + "00:00:00";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = sdf.parse(dateString);
            startDate = date.getTime()/1000;
        } catch (ParseException e) {
            // On a parse failure the message is printed and 0 is returned instead of a time.
            System.out.println(e.getMessage());
        }
        return startDate;
    }

    // 获取结束时间
    public static long getTodayEnd(int year, int month, int day) {
        long endDate = 0;
        // With the same date, this is 86399 seconds after getTodayStart's result, unless the clock
        // shifts that day.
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
