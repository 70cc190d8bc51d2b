/*
 * Shows a training course's detail screen: a rotating banner of ad images, the course header
 * (title, tuition, favorite count, learner count, chapter count) and two tabbed fragment pages for
 * the introduction and the outline. loadData starts two separate request chains: FetchImage fills
 * m_listTemp with image URLs and builds the banner and its dots, while FetchChapters loads the
 * chapters, then the purchase status, then the details, so updateUI builds the fragments only once
 * all three are in hand. While the activity is resumed, a single-thread scheduler advances
 * m_currentItem every three seconds and posts to a main-thread Handler that turns the banner page.
 * On back, the favorite flag is returned to the caller as the activity result.
 */
package cn.calmelio.activity.homePage.training;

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
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.activity.homePage.entrepreneurship.SpaceDetailFragment;
import cn.calmelio.activity.login.LoginActvity;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.listener.ResultArrayCallBackNew;
import cn.calmelio.model.OnlineBuyModel;
import cn.calmelio.model.OnlineChapterDetailsModel;
import cn.calmelio.model.OnlineTrainingDetailsEntity;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.StringUtils;
import cn.calmelio.utils.cmdpacket.CmdPacket;
import cn.calmelio.utils.imageutil.ImageLoaderUtil;
import cn.calmelio.viewModel.UtilModel;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

/**
 * 在线培训详情
 */
public class OnlineTrainingDetailsActivity extends BaseActivity {
    protected ImageView m_imageHead;
    private TextView m_textName;
    private TextView m_textMoney;
    private TextView m_textFavorite;
    private TextView m_textStudyNum;
    private TextView m_textType;


    /**
     * Course id taken from the launching Intent's "id" extra and sent with every request below.
     */
    private String m_szId;

    private ViewPager m_viewPager;

    /**
     * Backing list for the tab pager: index 0 is the introduction page and index 1 the outline,
     * matching the tab click handlers and setPageSelected.
     */
    private List<Fragment> m_listFragment = new ArrayList<>();
    private ImageView m_imageFavorite;

    /**
     * Chooses both the favorite icon in updateFavorite and whether a click deletes or adds, and is
     * handed back to the caller in onBtnCancel.
     */
    private boolean m_bIsCollection = false;
    private boolean m_bIsChanged = false;
    private OnlineTrainingDetailsEntity m_model;
    private ArrayList<OnlineChapterDetailsModel> m_listChapter = new ArrayList<>();
    /**
     * Stays "0" when the purchase query fails or returns no rows, and is passed to the outline
     * fragment as "paystatus".
     */
    private String m_strPaystatus = "0";
    private MyApplication m_application;
    private LinearLayout m_layoutIntro;
    private TextView m_textIntro;
    private LinearLayout m_layoutOutline;
    private TextView m_textOutline;
    private ImageView m_lineIntro;
    private ImageView m_lineOutline;

    @Override
    public int getMainLayout() {
        return R.layout.activity_online_training_details;
    }

    @Override
    protected void initVariables() {
        m_szId = getIntent().getStringExtra("id");
        // Must exist before loadData runs, because FetchImage appends to it and both MyPageAdapter
        // and ViewPagerTask read it.
        m_listTemp = new ArrayList<String>();
        m_application = (MyApplication) getApplication();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitle("课程详情");
        m_imageHead = (ImageView) findViewById(R.id.image_bander);
        m_textName = (TextView) findViewById(R.id.mooc_name);
        m_textMoney = (TextView) findViewById(R.id.mooc_money);
        m_textFavorite = (TextView) findViewById(R.id.favorite_num);
        m_textStudyNum = (TextView) findViewById(R.id.study_num);
        m_textType = (TextView) findViewById(R.id.mooc_type);

        m_layoutIntro = (LinearLayout) findViewById(R.id.layout_intro);
        m_textIntro = (TextView)findViewById(R.id.text_intro);
        m_lineIntro = (ImageView)findViewById(R.id.line_intro);

        m_layoutOutline = (LinearLayout) findViewById(R.id.layout_outline);
        m_textOutline = (TextView)findViewById(R.id.text_outline);
        m_lineOutline = (ImageView)findViewById(R.id.line_outline);

        m_viewPager = (ViewPager) getViewById(R.id.m_viewpager);


        m_imageFavorite = (ImageView) findViewById(R.id.image_favorite);

        findViewById(R.id.layout_msg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        findViewById(R.id.layout_go).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent();
                i.setAction("android.intent.action.VIEW");
            }
        });

        findViewById(R.id.layout_favorite).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A user who is not logged in is sent to the login screen; otherwise the click
                // toggles the favorite, depending on the current m_bIsCollection.
                if (!m_application.IsLogin()) {
                    jumpActivity(new Intent(OnlineTrainingDetailsActivity.this, LoginActvity.class));
                } else {
                    if (m_bIsCollection) {
                        DeleteFavorite();
                    } else {
                        AddFavorite();
                    }
                }
            }
        });
        // The header image and the banner container below get identical setHeightLinearLayout
        // arguments, because the banner takes the header's place once images load.
        CMTool.setHeightLinearLayout(this, m_imageHead, CMTool.dip2px(330f), CMTool.dip2px(150f), 1f, 0);
        m_imagePager = (ViewPager) findViewById(R.id.viewpager_ad);
        m_layoutImageAd = (LinearLayout) getViewById(R.id.layout_image_ad);
        m_layoutDot = (LinearLayout) getViewById(R.id.layout_dot);
        m_imagePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the dots and m_currentItem in step with the shown page, whether a swipe or
                // the timer turned it, so the next automatic step continues from there.
                updateImageDot(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        CMTool.setHeightLinearLayout(this, m_layoutImageAd, CMTool.dip2px(330f), CMTool.dip2px(150f), 1f, 0);

    }

    private ViewPager m_imagePager;
    private ArrayList<String> m_listTemp;
    private List<View> m_dots;
    private LinearLayout m_layoutDot;
    private LinearLayout m_layoutImageAd;
    private int m_currentItem;

    /**
     * Marks only the dot at position as focused and clears the others. It is skipped while
     * StringUtils.isEmpty reports the dot list empty, which happens before images load or when
     * only one image came back.
     */
    private void updateImageDot(int position) {
        if (!StringUtils.isEmpty(m_dots)) {
            for (int i = 0; i < m_dots.size(); i++) {
                if (i == position) {
                    m_dots.get(i).setBackgroundResource(R.drawable.dot_focused);
                } else {
                    m_dots.get(i).setBackgroundResource(R.drawable.dot_normal);
                }
            }
            m_currentItem = position;
        }
    }

    private ScheduledExecutorService scheduledExecutorService;
    /**
     * Created on the main thread while the activity is constructed, so handleMessage runs there
     * and can touch the pager. The background ViewPagerTask only changes m_currentItem and sends
     * an empty message.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            m_imagePager.setCurrentItem(m_currentItem);
        }

    };

    private MyPageAdapter m_pageAdapter;


    @Override
    protected void onResume() {
        // A new scheduler is made on every resume because onPause shuts the previous one down, so
        // the banner advances only while the screen is in the foreground: the first step comes
        // after 3 seconds, then one every 3 seconds.
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        scheduledExecutorService.scheduleWithFixedDelay(new ViewPagerTask(), 3, 3, TimeUnit.SECONDS);
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        scheduledExecutorService.shutdown();
    }

    private void DeleteFavorite() {
    }

    private void AddFavorite() {
    }

    /**
     * Reads m_model, so it may run only after the details have loaded; updateUI assigns m_model
     * before calling it.
     */
    public void updateFavorite() {
        if (m_bIsCollection) {
            m_imageFavorite.setImageResource(R.mipmap.icon_collect_true);
        } else {
            m_imageFavorite.setImageResource(R.mipmap.icon_collect);
        }
        m_textFavorite.setText(m_model.m_szFavoritedCount);
    }

    @Override
    protected void loadData() {
        // The two fetches run independently; a failure in either one calls updateErrorView.
        FetchImage();
        FetchChapters();
    }

    /**
     * 大纲的章节和是否已购买，再获取详情
     */
    private void FetchChapters() {
        // Requests are chained: chapters first, then the purchase status, then the details, so
        // that setFragment can give the outline page the complete chapter list and pay status.
        Call<Object> call = UtilHttpRequest.getITrainingResource().FetchOnlineTrainingChapterDetails(m_szId);
        UtilModel.FetchList(this, call, new ResultArrayCallBackNew() {
            @Override
            public void onSuccess(ArrayList jsonArray) {
                m_listChapter.addAll(OnlineChapterDetailsModel.parse(jsonArray));
                // Runs only after the chapters arrive. Both its success and its failure go on to
                // the details, so a failed purchase query leaves the pay status at the default
                // "0".
                Call<Object> callBuy = UtilHttpRequest.getITrainingResource().IsBuy(MyApplication.m_szSessionId, m_szId, "PxCourse");
                UtilModel.FetchList(null, callBuy, new ResultArrayCallBackNew() {
                    @Override
                    public void onSuccess(ArrayList jsonArray) {
                        List<OnlineBuyModel> listBuy = OnlineBuyModel.parse(jsonArray);
                        if (listBuy.size() > 0) {
                            // Only the first row's pay status is used.
                            m_strPaystatus = listBuy.get(0).m_szPaystatus;
                        }
                        FetchOnlineTrainingDetails();
                    }

                    @Override
                    public void onFailure(String message) {
                        FetchOnlineTrainingDetails();
                    }
                });
            }

            @Override
            public void onFailure(String message) {
                // If the chapters fail, the purchase and details requests are never made and the
                // screen shows the error view.
                updateErrorView();
            }
        });
    }

    /**
     * 获取广告图片
     */
    private void FetchImage() {
        Call<Object> call = UtilHttpRequest.getIEntrepreneurResource().FetchFinancingImage(m_szId);
        UtilModel.FetchList(this, call, new ResultArrayCallBackNew() {
            @Override
            public void onSuccess(ArrayList jsonArray) {

                // An empty response leaves the static header image in place and builds no banner.
                if (jsonArray.size() > 0) {
                    int i;
                    for (i = 0; i < jsonArray.size(); i++) {
                        // Each element is a JSON string; CmdPacket parses it and its "img"
                        // attribute becomes one banner URL.
                        String strJson = (String) jsonArray.get(i);
                        CmdPacket cmdPacket = new CmdPacket();
                        cmdPacket.SetString(strJson);
                        String image = cmdPacket.GetAttrib("img");
                         m_listTemp.add(image);
                    }
                    // Replaced with a new list even for a single image, so updateImageDot then
                    // finds no dots and does nothing.
                    m_dots = new ArrayList<>();
                    // Dots appear only for two or more images; for example, 3 URLs give 3 dots,
                    // with dot 0 focused and tagged 0.
                    if (m_listTemp.size() > 1) {
                        m_layoutImageAd.setVisibility(View.VISIBLE);
                        for (i = 0; i < m_listTemp.size(); i++) {
                            View view = LayoutInflater.from(OnlineTrainingDetailsActivity.this).inflate(R.layout.layout_dot, null);
                            m_layoutDot.addView(view);
                            View dot = getViewById(view, R.id.view_dot);
                            if (i == 0) {
                                dot.setBackgroundResource(R.drawable.dot_focused);
                            }
                            dot.setTag(i);
                            m_dots.add(dot);
                        }
                    } else {
                        m_layoutImageAd.setVisibility(View.GONE);
                    }

                    // The adapter copies m_listTemp as it stands now, so it must be created after
                    // the loop above has filled the list.
                    m_pageAdapter = new MyPageAdapter(OnlineTrainingDetailsActivity.this);
                    m_imagePager.setAdapter(m_pageAdapter);
                    // This id is the same view as m_layoutImageAd, so any non-empty result ends
                    // with the banner shown and the header image hidden, even after the
                    // single-image branch set it to GONE.
                    findViewById(R.id.layout_image_ad).setVisibility(View.VISIBLE);
                    m_imageHead.setVisibility(View.GONE);
                }

            }

            @Override
            public void onFailure(String message) {
                updateErrorView();
            }
        });
    }

    /**
     * 获取更多详情信息
     */
    private void FetchOnlineTrainingDetails() {
        Call<Object> call = UtilHttpRequest.getITrainingResource().FetchOnlineTrainingDetails(m_szId, MyApplication.m_szSessionId);
        UtilModel.FetchList(this, call, new ResultArrayCallBackNew() {
            @Override
            public void onSuccess(ArrayList jsonArray) {
                List<OnlineTrainingDetailsEntity> list = OnlineTrainingDetailsEntity.parse(jsonArray);
                // An empty details list counts as an error; only the first entity is displayed.
                if (list.size() > 0) {
                    updateUI(list.get(0));
                    updateSuccessView();
                } else {
                    updateErrorView();
                }
            }

            @Override
            public void onFailure(String message) {
                updateErrorView();
            }
        });
    }

    /**
     * Runs once per successful details response, and it is the only caller of setFragment.
     */
    private void updateUI(OnlineTrainingDetailsEntity model) {

        m_textName.setText(model.m_szTitle);
        // An empty tuition is shown as "免费" (free); otherwise the value is prefixed with "学费：".
        if(TextUtils.isEmpty(model.m_szTuition)){
            m_textMoney.setText("免费");
        }else{
            m_textMoney.setText("学费："+model.m_szTuition);
        }
        m_textFavorite.setText(model.m_szFavoritedCount);
        // Concatenating with "" hands setText text; an int passed directly would be taken as a
        // string resource id.
        m_textStudyNum.setText(model.m_szUserCount+"");
        m_textType.setText("更新至第"+model.m_szChapterCount+"章");
        m_model = model;
        ImageLoaderUtil.defaultImage(m_imageHead, model.m_szImage);
        // m_model must be assigned before this call, because setFragment reads its title and puts
        // the entity in the outline page's arguments.
        setFragment();
        updateFavorite();
    }

    /**
     * Each call appends two more fragments to m_listFragment and sets a new adapter, so it relies
     * on updateUI running only once.
     */
    private void setFragment() {
        m_layoutIntro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_viewPager.setCurrentItem(0);
            }
        });
        m_layoutOutline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_viewPager.setCurrentItem(1);
            }
        });
        Fragment fragment;
        //图文简介
        fragment = new SpaceDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("brief",m_model.m_szTitle);
        fragment.setArguments(bundle);
        m_listFragment.add(fragment);

        //大纲
        fragment = new OnlineChapterDetailsFragment();
        bundle = new Bundle();
        // The chapter list, pay status and entity go in as parcelables and strings, so the outline
        // page receives the state collected by the FetchChapters chain.
        bundle.putParcelableArrayList("szList", m_listChapter);
        bundle.putString("paystatus", m_strPaystatus);
        bundle.putParcelable("entity", m_model);
        fragment.setArguments(bundle);
        m_listFragment.add(fragment);

        // Keeps the tab highlight in step with swipes; the tab clicks above only change the
        // current item.
        m_viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
        //将ViewPager关联一个适配器
        MyFragmentPagerAdapter pagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager());
        m_viewPager.setAdapter(pagerAdapter);
    }

    /**
     * Both tabs are first reset to the unselected color and a hidden underline, then only the tab
     * for position 0 or 1 is highlighted; any other position leaves both tabs unselected.
     */
    private void setPageSelected(int position){
        m_textIntro.setSelected(false);
        m_textIntro.setTextColor(getResources().getColor(R.color.tvc6));
        m_lineIntro.setVisibility(View.INVISIBLE);
        m_lineIntro.setBackgroundColor(getResources().getColor(R.color.red));


        m_textOutline.setSelected(false);
        m_textOutline.setTextColor(getResources().getColor(R.color.tvc6));
        m_lineOutline.setVisibility(View.INVISIBLE);
        m_lineOutline.setBackgroundColor(getResources().getColor(R.color.red));


        if(position==0){
            m_textIntro.setSelected(true);
            m_textIntro.setTextColor(getResources().getColor(R.color.red));
            m_lineIntro.setVisibility(View.VISIBLE);
            m_lineIntro.setBackgroundColor(getResources().getColor(R.color.red));
        }else if(position==1){
            m_textOutline.setSelected(true);
            m_textOutline.setTextColor(getResources().getColor(R.color.red));
            m_lineOutline.setVisibility(View.VISIBLE);
            m_lineOutline.setBackgroundColor(getResources().getColor(R.color.red));
        }

    }


    /**
     * 定义自己的PagerAdapter
     */
    public class MyFragmentPagerAdapter extends FragmentPagerAdapter {

        public MyFragmentPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int arg0) {
            // Returns the shared fragment instances by index, so the pager shows exactly what
            // setFragment added, in the same order.
            return m_listFragment.get(arg0);
        }

        @Override
        public int getCount() {
            return m_listFragment.size();
        }
    }

    /**
     * Reacts to tab pages only; page selection is the single event it handles.
     */
    class MyOnPageChangeListener implements ViewPager.OnPageChangeListener{

        @Override
        public void onPageSelected(int arg0) {
            // After the tab highlight moves, the outer ScrollView scrolls back to the top so the
            // new page is seen from its start.
            setPageSelected(arg0);
            ((ScrollView) OnlineTrainingDetailsActivity.this.findViewById(R.id.scrollview)).fullScroll(ScrollView.FOCUS_UP);
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    }

    @Override
    public void onBtnCancel() {
        // The entity is posted on the EventBus only when m_bIsChanged is set; the favorite flag is
        // always returned with RESULT_OK.
        if (m_bIsChanged) {
            EventBus.getDefault().post(m_model);
        }
        Intent intent = new Intent();
        intent.putExtra("m_bIsCollection", m_bIsCollection);
        // The result is set before the base handler runs.
        setResult(RESULT_OK, intent);
        super.onBtnCancel();
    }


    /**
     * Banner adapter: it creates one ImageView per URL up front and stores the URL in the view's
     * tag, so an image is downloaded only when its page is instantiated.
     */
    public class MyPageAdapter extends PagerAdapter {
        private List<View> list;
        private Context context;
        private DisplayImageOptions options;

        public MyPageAdapter(Context context) {
            // Shows the find_money placeholder while loading, for an empty URI and on error,
            // caches in memory and on disk, and decodes as RGB_565, which takes two bytes per
            // pixel.
            options = new DisplayImageOptions.Builder()
                    // 在加载之前显示的图片。
                    .showImageOnLoading(R.mipmap.find_money)
                            // 如果所请求的URI是空的
                    .showImageForEmptyUri(R.mipmap.find_money)
                            // 如果加载过程中出现错误
                    .showImageOnFail(R.mipmap.find_money)
                            // 在实际加载之前，设置延迟
                    .delayBeforeLoading(0)
                            // 设置下载的图片是否缓存在内存中
                    .cacheInMemory(true)
                            // 设置下载的图片是否缓存在SD卡中
                    .cacheOnDisk(true)
                    .cacheInMemory(true)
                            // 设置图片的缩放方式
                    .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                            // 设置图片的解码类型
                    .bitmapConfig(Bitmap.Config.RGB_565).build();
            this.context = context;
            list = new ArrayList<View>();
            for (String image : m_listTemp) {
                ImageView view = new ImageView(context);
                String imgUrl = image;
                try {
                    view.setTag(imgUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                view.setScaleType(ImageView.ScaleType.FIT_XY);
                list.add(view);
            }
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Identity comparison works because instantiateItem returns the page view itself as
            // its key object.
            return arg0 == arg1;
        }

        // 批量载入页面
        public Object instantiateItem(ViewGroup container, int position) {
            // Views are reused from the list, so destroyItem must remove exactly the view added
            // here before the same page can be added to a container again.
            ImageView v = (ImageView) list.get(position);
            ImageLoaderUtil.displayImage(v, options, v.getTag() + "");
            container.addView(v);
            return list.get(position);
        }

        // 移除页面
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(list.get(position));
        }
    }

    /**
     * Runs on the scheduler thread every three seconds and only moves the index forward; the
     * Handler does the page change on the main thread.
     */
    private class ViewPagerTask implements Runnable {
        @Override
        public void run() {
            synchronized (m_viewPager) {
                try {
                    // Wraps to the first page: with 3 images, 2 becomes (2 + 1) % 3 = 0. With no
                    // images the remainder by zero throws ArithmeticException, the catch prints
                    // it, and no message is sent.
                    m_currentItem = (m_currentItem + 1) % m_listTemp.size();
                    // The empty message makes the Handler call setCurrentItem, which fires
                    // onPageSelected and updates the dots.
                    handler.obtainMessage().sendToTarget();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
