/*
 * Shows the detail page of one investment organisation, whose id comes from the launching intent.
 * loadData fetches a list of command packets: detail packets fill the text fields and build two
 * intro tabs, and logo packets collect image URLs for a carousel. The carousel has one dot per
 * logo and moves forward every three seconds while the activity is resumed. A background executor
 * computes the next page and posts to a main-thread handler. Tapping the favourite toggle sends
 * logged-out users to login, otherwise it adds or removes the favourite, and the final state goes
 * back to the caller on cancel.
 */
package cn.calmelio.activity.homePage.findmoney;

import android.app.Activity;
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
import cn.calmelio.interfaces.IEntrepreneurResource;
import cn.calmelio.listener.ResultArrayCallBack;
import cn.calmelio.listener.ResultStringCallBack;
import cn.calmelio.model.LoanInvestOrgDetailsEntity;
import cn.calmelio.model.ServerListEntity;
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

public class InvestOrgDetailsActivity extends BaseActivity {
    /**
     * Key sent with the detail fetch and with both favourite requests; null if the intent carried
     * no "id" extra.
     */
    private String m_szId;//详情id
    private MyApplication m_application;
    protected ImageView m_imageHead;

    private TextView m_textName;//名称
    private TextView m_textInvestIndustry;//投资行业
    private TextView m_textInvestMode;//投资方式
    private TextView m_textInvestType;//投资类型
    private TextView m_textInvestMoney;//投资规模
    private TextView m_textPhone;//机构联系方式
    private TextView m_textPlace;//机构所在地


    /**
     * Starts false and changes only inside the favourite callbacks, so the icon shows
     * not-collected until the user adds this organisation.
     */
    private boolean m_bIsCollection;//是否收藏
    private ImageView m_imageFavorite;

    private LinearLayout m_layoutInvestOrg;
    private TextView m_textInvestOrg;
    private ImageView m_lineInvestOrg;

    private LinearLayout m_layoutInvest;
    private TextView m_textInvest;
    private ImageView m_lineInvest;

    private ViewPager m_viewPager;
    private List<Fragment> m_listFragment = new ArrayList<Fragment>();

    private ViewPager m_imagePager;
    /**
     * Stays null until the detail fetch succeeds, and holds one dot per logo only when there are
     * at least two logos; otherwise it is empty.
     */
    private List<View> m_dots;
    private LinearLayout m_layoutDot;
    private MyPageAdapter m_pageAdapter;
    private LinearLayout m_layoutImageAd;
    /**
     * A new executor is created in every onResume and shut down in onPause, so at most one
     * advancing task runs while the page is visible.
     */
    private ScheduledExecutorService scheduledExecutorService;
    /**
     * Index of the carousel page. The timer thread writes it, and the swipe listener writes it on
     * the UI thread.
     */
    private int m_currentItem;
    /**
     * Logo URLs in the order their packets arrived; the carousel adapter, the dots and the timer's
     * wrap-around all use its size.
     */
    private ArrayList<String> m_listTemp;
    /**
     * Set by updateUI from the detail packet; setFragment reads the intro texts from it and
     * AddFavorite reads the name.
     */
    private LoanInvestOrgDetailsEntity m_model;

    @Override
    public int getMainLayout() {
        return R.layout.activity_invest_org;
    }

    @Override
    protected void initVariables() {
        m_szId = getIntent().getStringExtra("id");
        m_application = (MyApplication) getApplication();
        m_listTemp = new ArrayList<String>();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        this.setTitle("投资机构详情");
        m_imageHead = (ImageView) findViewById(R.id.image_bander);
        m_textName = (TextView) findViewById(R.id.org_name);
        m_textInvestIndustry = (TextView) findViewById(R.id.invest_industry);
        m_textInvestMode = (TextView) getViewById(R.id.invest_mode);
        m_textInvestType = (TextView) getViewById(R.id.invest_type);
        m_textInvestMoney = (TextView) getViewById(R.id.invest_money);
        m_textPhone = (TextView) getViewById(R.id.invest_phone);
        m_textPlace = (TextView) getViewById(R.id.invest_place);

        m_layoutInvestOrg = (LinearLayout) findViewById(R.id.layout_investOrg);
        m_textInvestOrg = (TextView) findViewById(R.id.text_investOrg);
        m_lineInvestOrg = (ImageView) findViewById(R.id.line_investOrg);

        m_layoutInvest = (LinearLayout) findViewById(R.id.layout_invest);
        m_textInvest = (TextView) findViewById(R.id.text_invest);
        m_lineInvest = (ImageView) findViewById(R.id.line_invest);

        m_viewPager = (ViewPager) getViewById(R.id.m_viewpager);
        m_imageFavorite = (ImageView) findViewById(R.id.image_favorite);
        // Logged-out users are sent to login; for logged-in users the tap does nothing here.
        findViewById(R.id.layout_msg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!m_application.IsLogin())
                    jumpActivity(new Intent(InvestOrgDetailsActivity.this, LoginActvity.class));
            }
        });
        // The current collection flag chooses the request: a collected item is removed and an
        // uncollected one is added.
        findViewById(R.id.layout_favorite).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!m_application.IsLogin()) {
                    jumpActivity(new Intent(InvestOrgDetailsActivity.this, LoginActvity.class));
                } else if (m_bIsCollection)
                    DeleteFavorite();
                else
                    AddFavorite();
            }
        });
        m_imagePager = (ViewPager) findViewById(R.id.viewpager_ad);
        m_layoutImageAd = (LinearLayout) getViewById(R.id.layout_image_ad);
        m_layoutDot = (LinearLayout) getViewById(R.id.layout_dot);
        // Swipes by hand go through updateImageDot, so the dots and the timer's start index follow
        // the page the user picked.
        m_imagePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                updateImageDot(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // The header image and the carousel get the same sizing call, so they take the same space
        // when one replaces the other.
        CMTool.setHeightLinearLayout(this, m_imageHead, CMTool.dip2px(330),
                CMTool.dip2px(150), 1, 0);
        CMTool.setHeightLinearLayout(this, m_layoutImageAd, CMTool.dip2px(330),
                CMTool.dip2px(150), 1, 0);
    }

    /**
     * Highlights the dot at index and clears the rest; it does nothing while m_dots is still null
     * or empty.
     */
    private void updateImageDot(int index) {
        if (!StringUtils.isEmpty(m_dots)) {
            for (int i = 0; i < m_dots.size(); i++) {
                if (i == index)
                    m_dots.get(i).setBackgroundResource(R.drawable.dot_focused);
                else
                    m_dots.get(i).setBackgroundResource(R.drawable.dot_normal);
            }
            // Stores the swiped-to page so the next tick moves on from it, e.g. with three logos
            // and index 1 the timer goes to 2.
            m_currentItem = index;
        }
    }

    @Override
    protected void onResume() {
        // The first switch comes three seconds after resume, then every three seconds after each
        // run ends.
        scheduledExecutorService = Executors
                .newSingleThreadScheduledExecutor();
        // 当Activity显示出来后，每3秒切换一次图片显示
        scheduledExecutorService.scheduleWithFixedDelay(new ViewPagerTask(), 3,
                3, TimeUnit.SECONDS);
        super.onResume();
    }

    @Override
    protected void onPause() {
        // 当Activity不可见的时候停止切换
        super.onPause();
        // By default shutdown also cancels the repeating task, so no more page changes are posted
        // while paused.
        scheduledExecutorService.shutdown();
    }

    /**
     * 取消收藏
     **/
    private void DeleteFavorite() {
        // Removes the favourite of the same type "1" that AddFavorite keeps. The state only flips
        // to not-collected when the reply's "ret" is "ok".
        Call<Object> call = UtilHttpRequest.getIEntrepreneurResource().DelFavorite(m_szId, "1", MyApplication.m_szSessionId);
        UtilModel.FetchMap(this, call, new ResultStringCallBack() {
            @Override
            public void onSuccess(Map<String, String> map) {
                if (map != null) {
                    if (map.get("ret").equals("ok")) {
                        m_bIsCollection = false;
                        updateFavorite();
                    }
                }
            }

            @Override
            public void onFailure(String e) {
                System.out.println(e);
            }
        });
    }

    /**
     * 收藏
     **/
    private void AddFavorite() {
        // Type "1" matches the type DeleteFavorite removes; the organisation name comes from
        // m_model, which updateUI fills.
        IEntrepreneurResource entrepreneurResource = UtilHttpRequest.getIEntrepreneurResource();
        Call<Object> call = entrepreneurResource.AddFavorite(m_szId, "1", MyApplication.m_szSessionId, m_model.m_szName);
        UtilModel.FetchMap(this, call, new ResultStringCallBack() {
            @Override
            public void onSuccess(Map<String, String> map) {
                if (map != null) {
                    String szRet = map.get("ret");
                    if (szRet.equals("ok")) {
                        m_bIsCollection = true;
                        updateFavorite();
                    } else if (szRet.equals("exist")) {
                        m_bIsCollection = true;
                        updateFavorite();
                    }
                }

            }

            @Override
            public void onFailure(String e) {

            }
        });
    }

    //更新收藏界面
    public void updateFavorite() {
        // Only swaps the icon; the flag must be set before the call.
        if (m_bIsCollection) {
            m_imageFavorite.setImageResource(R.mipmap.icon_collect_true);
        } else {
            m_imageFavorite.setImageResource(R.mipmap.icon_collect);
        }
    }

    @Override
    protected void loadData() {
        // The whole page is filled from this single request.
        FetchInvest();
    }

    //获取投资机构详情
    private void FetchInvest() {
        Call<Object> call = UtilHttpRequest.getILoanResource().FetchInvestOrgDetails(m_szId);
        // The reply arrives as a list of CmdPacket objects that OnC2SReceivedPacket sorts by
        // namespace and command.
        PolicyViewModel.FetchNewsDateils(this, call, new ResultArrayCallBack() {
            @Override
            public void onSuccess(List list) {
                // All packets are handled first, so m_listTemp holds every logo URL before the
                // dots and the adapter are built from it.
                for (int i = 0; i < list.size(); i++) {
                    CmdPacket cmdPacket = (CmdPacket) list.get(i);
                    OnC2SReceivedPacket(cmdPacket);
                }
                // A new list replaces any old one, so updateImageDot can run after this point.
                m_dots = new ArrayList<View>();
                if (m_listTemp.size() > 1) {
                    m_layoutImageAd.setVisibility(View.VISIBLE);
                    View mView;
                    for (int i = 0; i < m_listTemp.size(); i++) {
                        // Each dot comes from its own layout; only the first gets the focused
                        // background, matching the pager's start page 0.
                        mView = LayoutInflater.from(InvestOrgDetailsActivity.this).inflate(R.layout.layout_dot, null);
                        m_layoutDot.addView(mView);
                        View dot = getViewById(mView, R.id.view_dot);
                        if (i == 0)
                            dot.setBackgroundResource(R.drawable.dot_focused);
                        dot.setTag(i);
                        m_dots.add(dot);
                    }
                } else {
                    m_layoutImageAd.setVisibility(View.GONE);
                }
                // The adapter makes one ImageView per URL when it is built, so it must come after
                // the packet loop.
                m_pageAdapter = new MyPageAdapter(InvestOrgDetailsActivity.this);
                m_imagePager.setAdapter(m_pageAdapter);
                // The carousel shows only for two or more logos; otherwise the header image shows.
                m_layoutImageAd.setVisibility(m_listTemp.size() > 1 ? View.VISIBLE : View.GONE);
                m_imageHead.setVisibility(m_listTemp.size() > 1 ? View.GONE : View.VISIBLE);
                // Called on both success and failure, so the page leaves its loading state either
                // way.
                updateSuccessView();
            }

            @Override
            public void onFailure(String e) {
                updateSuccessView();
            }
        });

    }

    /**
     * Only packets in the "XNS_IM" namespace are handled; any other namespace or command is
     * ignored without error.
     */
    public void OnC2SReceivedPacket(final CmdPacket InCmdPacket) {
        String szXNS = InCmdPacket.GetXns();
        String szCmd = InCmdPacket.GetCmd();
        if (szXNS.equals("XNS_IM")) {
            if (szCmd.equals("FETCH_AH_SERVICE_DETAIL")) {
                updateUI(InCmdPacket);
            } else if (szCmd.equals("FETCH_AH_LOGO_LIST")) {
                ServerListEntity model = new ServerListEntity(InCmdPacket);
                // Each logo packet adds one URL, so the number of logo packets sets the number of
                // carousel pages and dots.
                m_listTemp.add(model.m_szSpacePic);
            }
        }
    }

    private void updateUI(CmdPacket InCmdPacket) {
        // Fills every text field from one detail packet and loads the header image, with the
        // default picture shown in its place.
        LoanInvestOrgDetailsEntity model = new LoanInvestOrgDetailsEntity(InCmdPacket);
        m_textName.setText(model.m_szName);
        m_textPhone.setText(model.m_szPhone);
        m_textInvestIndustry.setText(model.m_szIndustry);
        m_textInvestMode.setText(model.m_szInvestMode);
        m_textInvestType.setText(model.m_szInvestType);
        m_textInvestMoney.setText(model.m_szInvestScale);
        // The three address parts are joined with no separator, e.g. "A", "B", "C" gives "ABC".
        m_textPlace.setText(model.m_szProvince + model.m_szCity + model.m_szDistrict);
        // Must be set before setFragment, which reads the intro texts from m_model.
        m_model = model;
        ImageLoaderUtil.defaultImage(m_imageHead, model.m_szPic, R.mipmap.find_money);
        setFragment();
        updateFavorite();
    }

    /**
     * 中间的Fragment
     */

    private void setFragment() {
        // Tab taps move the pager; the page listener then restyles the tabs, so taps and swipes
        // look the same.
        m_layoutInvestOrg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_viewPager.setCurrentItem(0);
            }
        });
        m_layoutInvest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_viewPager.setCurrentItem(1);
            }
        });

        // 机构介绍
        Fragment mainFragment = new SpaceDetailFragment();
        Bundle mainBundle = new Bundle();
        mainBundle.putString("brief", m_model.m_szOrgIntroduction);
        mainFragment.setArguments(mainBundle);
        // The list order sets page order: organisation intro is page 0 and investment intro is
        // page 1, as the tab listeners expect.
        m_listFragment.add(mainFragment);

        // 投资介绍
        Fragment transfersFragment = new SpaceDetailFragment();
        Bundle transBundle = new Bundle();
        transBundle.putString("brief", m_model.m_szInvestIntroduction);
        transfersFragment.setArguments(transBundle);
        m_listFragment.add(transfersFragment);

        // 设置viewPager的页面改变监听
        m_viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
        // FragmentPagerAdapter serves the fragments from m_listFragment by position.
        MyFragmentPagerAdapter mAdapter = new MyFragmentPagerAdapter(
                getSupportFragmentManager());
        m_viewPager.setAdapter(mAdapter);
    }

    /**
     * Forwards only page selection, so the tab highlight follows swipes as well as taps.
     */
    class MyOnPageChangeListener implements
            ViewPager.OnPageChangeListener {
        // 页面的滚动状态
        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        // 页面被选中
        @Override
        public void onPageSelected(int arg0) {
            setPageSelected(arg0);
        }
    }

    // fragememt的填充适配器
    public class MyFragmentPagerAdapter extends FragmentPagerAdapter {

        /**
         * Pages come straight from the activity's m_listFragment, so the pager shows fragments in
         * the order setFragment added them.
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

    /**
     * Resets both tabs to grey with hidden underlines, then highlights the one for the index; any
     * index besides 0 or 1 leaves both plain.
     */
    private void setPageSelected(int arg0) {
        m_textInvestOrg.setSelected(false);
        m_textInvestOrg.setTextColor(getResources().getColor(R.color.tvc6));
        m_lineInvestOrg.setVisibility(View.INVISIBLE);
        m_lineInvestOrg.setBackgroundColor(getResources().getColor(R.color.red));


        m_textInvest.setSelected(false);
        m_textInvest.setTextColor(getResources().getColor(R.color.tvc6));
        m_lineInvest.setVisibility(View.INVISIBLE);
        m_lineInvest.setBackgroundColor(getResources().getColor(R.color.red));

        if (arg0 == 0) {// 投资机构
            m_textInvestOrg.setSelected(true);
            m_textInvestOrg.setTextColor(getResources().getColor(R.color.red));
            m_lineInvestOrg.setVisibility(View.VISIBLE);
            m_lineInvestOrg.setBackgroundColor(getResources().getColor(R.color.red));
        } else if (arg0 == 1) {// 投资
            m_textInvest.setSelected(true);
            m_textInvest.setTextColor(getResources().getColor(R.color.red));
            m_lineInvest.setVisibility(View.VISIBLE);
            m_lineInvest.setBackgroundColor(getResources().getColor(R.color.red));
        }
    }

    public class MyPageAdapter extends PagerAdapter {
        private List<View> list;
        private Context context;
        /**
         * One placeholder covers loading, empty URL and failure; images are cached in memory and
         * on disk, and RGB_565 uses two bytes per pixel instead of four.
         */
        private DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.find_money)
                .showImageForEmptyUri(R.mipmap.find_money)
                .showImageOnFail(R.mipmap.find_money).delayBeforeLoading(0)
                .cacheInMemory(true).cacheOnDisk(true).cacheInMemory(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565).build();

        /**
         * Each URL is kept in its ImageView's tag and only loaded when the page is created, not
         * here.
         */
        public MyPageAdapter(Context context) {
            this.context = context;
            list = new ArrayList<View>();
            for (String url : m_listTemp) {
                ImageView net = new ImageView(context);
                String imgUrl = url;
                try {
                    net.setTag(imgUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                net.setScaleType(ImageView.ScaleType.FIT_XY);
                list.add(net);
            }
        }

        public int getCount() {
            return list.size();
        }

        /**
         * instantiateItem returns the page view itself, so identity is enough to match a view to
         * its key.
         */
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }


        /**
         * Views are reused from the list, so each must be detached by destroyItem before it can be
         * added to a container again.
         */
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView view = (ImageView) list.get(position);
            ImageLoaderUtil.displayImage(view, options, view.getTag() + "");
            container.addView(view);
            return view;
        }

        // 销毁Item
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The view stays in the list, so a later instantiateItem for the same position adds it
            // back and reloads its image.
            container.removeView(list.get(position));
        }
    }

    private class ViewPagerTask implements Runnable {
        @Override
        public void run() {
            synchronized (m_viewPager) {
                try {
                    // Wraps to the start, e.g. three logos: 0, 1, 2, 0. With no logos the division
                    // by zero throws, the catch prints it, and no message is sent.
                    m_currentItem = (m_currentItem + 1)
                            % m_listTemp.size();
                    // The ViewPager must be changed on the UI thread, so the timer thread only
                    // posts a message.
                    handler.obtainMessage().sendToTarget();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // 切换当前显示的图片
    private Handler handler = new Handler() {
        // The handler is made while the activity is built on the main thread, so this runs there
        // and shows the index the task computed.
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            m_imagePager.setCurrentItem(m_currentItem);
        }
    };

    @Override
    public void onBtnCancel() {
        // The current collection flag goes back to the caller as the "m_bIsCollection" extra with
        // RESULT_OK, so the list that opened this page can update its own state.
        Intent intent = new Intent();
        intent.putExtra("m_bIsCollection", m_bIsCollection);
        setResult(Activity.RESULT_OK, intent);
        super.onBtnCancel();
    }
}
