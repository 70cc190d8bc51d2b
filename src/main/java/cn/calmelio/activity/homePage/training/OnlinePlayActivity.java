/*
 * Shows one online training course: a video player above a two-page pager with an intro page and a
 * chapter outline, plus favorite, share, contact and buy actions. On create, it loads the chapter
 * list, flattens it into m_szList and then fetches the course details. The details fill m_entity
 * and build both pages. Each resume re-reads the user's account state from settings and asks the
 * server whether the course is bought. A play request goes through getPlayTime, which fetches the
 * saved server position when logged in, and then through startStudy. startStudy either plays a
 * chapter and starts a once-per-second timer that reports watch progress, or falls through to the
 * buy and authentication dialogs.
 */
package cn.calmelio.activity.homePage.training;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.activity.homePage.server.ServerSpaceActivity;
import cn.calmelio.activity.login.LoginActvity;
import cn.calmelio.activity.mine.authentication.AuthCompanyCheckingActivity;
import cn.calmelio.activity.mine.authentication.AuthPersonCheckingActivity;
import cn.calmelio.activity.mine.authentication.AuthenticationActivity;
import cn.calmelio.activity.mine.authentication.IdentityCompanyCheckActivity;
import cn.calmelio.activity.mine.authentication.IdentityPersonCheckActivity;
import cn.calmelio.activity.mine.authentication.UploadAuthenticationInfoActivity;
import cn.calmelio.activity.mine.authentication.WriteCompanyAuthInfoActivity;
import cn.calmelio.activity.mine.authentication.WritePersonAuthInfoActivity;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.interfaces.ITrainingResource;
import cn.calmelio.listener.ResultArrayCallBackNew;
import cn.calmelio.listener.ResultStringCallBack;
import cn.calmelio.model.OnlineBuyModel;
import cn.calmelio.model.OnlineChapterDetailsModel;
import cn.calmelio.model.OnlinePlay;
import cn.calmelio.model.OnlineTrainingDetailsEntity;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.StringUtils;
import cn.calmelio.utils.imageutil.ImageLoaderUtil;
import cn.calmelio.utils.impl.SetMgr;
import cn.calmelio.viewModel.UtilModel;
import cn.jzvd.JZUtils;
import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;

import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.Thing;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Holds all page state itself; the outline fragment at index 1 of m_listFragment is reached back
 * into by startStudy to move its highlight.
 */
public class OnlinePlayActivity extends AppCompatActivity {

    /**
     * These four account values are re-read from SetMgr on every resume and only ApplyGold reads
     * them; the default of -1 matches none of its branches.
     */
    private long category;
    private long checkStatus;
    private long authStatus;
    private long step;
    private MyApplication application;
    private OnlineTrainingDetailsEntity m_entity;
    /**
     * Index into m_szList of the chapter loaded in the player, or -1 before any is chosen; the
     * outline adapter highlights this index.
     */
    private int m_position;
    /**
     * Index into m_szList last passed to getPlayTime; postTimeToServer takes the chapter id to
     * report from this entry.
     */
    private int m_nCurrentPlayChapterPosition;
    /**
     * Flattened outline: each level-1 chapter is directly followed by its child entries, built in
     * FetchChapterDetails.
     */
    private List<OnlineChapterDetailsModel> m_szList;

    private LinearLayout m_layoutIntro;
    private TextView m_textIntro;
    private ImageView m_lineIntro;
    private LinearLayout m_layoutOutline;
    private TextView m_textOutline;
    private ImageView m_lineOutline;
    private TextView m_textBack;
    private ImageView m_imageFavorite;
    private ImageView m_imageShare;
    private LinearLayout m_layoutGo;
    private LinearLayout m_layoutFacilitator;
    private LinearLayout m_layoutEnter;
    private LinearLayout m_layoutLoading;
    private LinearLayout m_layoutMain;
    private LinearLayout m_layoutFailed;
    private TextView m_textGo;

    // 滑屏
    private ViewPager m_viewPager;
    /**
     * Index 0 is the intro page and index 1 the outline page; code elsewhere casts index 1 to
     * OnlineChapterDetailsFragment.
     */
    private List<Fragment> m_listFragment = new ArrayList<>();

    // 视频
    private JZVideoPlayerStandard m_jcVideoPlayerStandard;

    // 重力感应
    private SensorManager m_sensorManager;
    /**
     * Registered for the accelerometer in onResume and unregistered in onPause, so rotation only
     * affects the player while the page is in front.
     */
    private JZVideoPlayer.JZAutoFullscreenListener m_listener;

    private boolean m_isCollect = false;     // 是否已收藏
    /**
     * Empty until isBuy answers, then "0" or the server's value; only "1" unlocks playback and the
     * "start study" label.
     */
    private String m_strPaystatus = "";
    /**
     * Course id from the launching intent; the chapter, detail, favorite and purchase requests all
     * send it.
     */
    private String m_szId;

    // 定时上报时间
    private Timer mTimer;

    // 用于判断播放
    private int mCurrentPositionWhenPlaying = 0;
    // 服务器存的播放进度
    private int m_nCurrentPositionServer = 0;
    // 播放 次数
    private int countNum = 0;
    private boolean mIsPlay = false;

    /**
     * Views and listeners come first; the listeners read application and m_entity only when
     * clicked, so initialising them afterwards is fine. loadData runs last because its callbacks
     * fill m_szList and use m_szId.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_play);

        initViews();
        initVariables();
        loadData();
    }

    private void initVariables() {
        // Kept for the login checks in the click listeners.
        application = (MyApplication) getApplication();
        // Placeholder until the detail reply arrives, so click handlers that read m_entity fields
        // before then see an empty entity rather than null.
        m_entity = new OnlineTrainingDetailsEntity();

        m_szId = getIntent().getStringExtra("id");
        m_szList  = new ArrayList<>();
    }

    private void initViews(){
        // -1 means no chapter has been loaded yet; startStudy uses that to load the first playable
        // entry on a first tap of the player button.
        m_position = -1;
        // Default chapter index for the go button and for progress reports. In a list [chapter A,
        // section A1, …] index 1 is A1, the first child of the first chapter.
        m_nCurrentPlayChapterPosition = 1;

        m_layoutIntro = (LinearLayout) findViewById(R.id.layout_intro);
        m_textIntro = (TextView) findViewById(R.id.text_intro);
        m_lineIntro = (ImageView) findViewById(R.id.line_intro);
        m_layoutOutline = (LinearLayout) findViewById(R.id.layout_outline);
        m_textOutline = (TextView) findViewById(R.id.text_outline);
        m_lineOutline = (ImageView) findViewById(R.id.line_outline);
        m_textBack = (TextView) findViewById(R.id.text_back);
        m_imageFavorite=(ImageView)findViewById(R.id.image_favorite);
        m_imageShare=(ImageView)findViewById(R.id.image_share);
        m_layoutGo = (LinearLayout) findViewById(R.id.layout_go);
        m_layoutEnter =(LinearLayout) findViewById(R.id.layout_enter);
        m_layoutFacilitator = (LinearLayout)findViewById(R.id.layout_facilitator);

        m_layoutLoading = (LinearLayout) findViewById(R.id.layout_loading);
        m_layoutMain = (LinearLayout)findViewById(R.id.layout_main);
        m_layoutFailed = (LinearLayout)findViewById(R.id.layout_failed);

        m_textGo = (TextView) findViewById(R.id.button_go);

        m_viewPager = (ViewPager) findViewById(R.id.m_viewpager);

        // 初始化player
        m_jcVideoPlayerStandard = (JZVideoPlayerStandard) findViewById(R.id.view_player);
        // Hides the player's back button, small-window back button and battery indicator; the page
        // supplies its own back control.
        m_jcVideoPlayerStandard.backButton.setVisibility(View.GONE);
        m_jcVideoPlayerStandard.tinyBackImageView.setVisibility(View.GONE);
        m_jcVideoPlayerStandard.batteryLevel.setVisibility(View.GONE);
        // setOnClickListener replaces any click handler the player had set on the cover image; the
        // new one only prints an empty line.
        m_jcVideoPlayerStandard.thumbImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println();

            }
        });

        m_textBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes first, then sets the slide-out animation used for this exit.
                finish();
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
            }
        });

        m_imageFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the favorite state by server call when logged in; otherwise it opens the
                // login screen with the "login" mark.
                if (application.IsLogin()) {
                    if (m_isCollect) {
                        DeleteCollect();
                    } else {
                        // 加入收藏
                        AddCollect();
                    }
                } else {
                    Intent intent = new Intent(OnlinePlayActivity.this, LoginActvity.class);
                    intent.putExtra("mark", "login");
                    startActivity(intent);
                }
            }
        });

        m_imageShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InitMenuPopWindow();
            }
        });

        m_layoutGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // fromId 1 is the "start study / buy" path: after the server position is fetched
                // it switches to the outline and plays the first entry that has a video.
                getPlayTime(1, m_nCurrentPlayChapterPosition);
            }
        });

        m_layoutFacilitator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // The provider page needs the agency id from the course details; until that is
                    // known a toast is shown instead.
                    if (!TextUtils.isEmpty(m_entity.m_szAgencyBaseId)) {
                        Intent intent = new Intent(OnlinePlayActivity.this, ServerSpaceActivity.class);
                        intent.putExtra("uid", m_entity.m_szAgencyBaseId);
                        startActivity(intent);
                        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                } else {
                        showToast("服务商信息暂未更新");
                }
            }
        });

        m_layoutEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The contact screen needs a logged-in user; it is opened for the course owner's
                // user id from m_entity.
                if (!((MyApplication)getApplication()).IsLogin()) {
                    Intent intent = new Intent(OnlinePlayActivity.this, LoginActvity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                } else {
                    CMTool.jumpContact(OnlinePlayActivity.this, m_entity.m_ulUserId);
                }
            }
        });

        // Replaces the player's own start-button handling, so every start or pause tap first goes
        // through getPlayTime and the pay check. startStudy then hands the click to the player's
        // onClick directly.
        m_jcVideoPlayerStandard.startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPlayTime(2, m_nCurrentPlayChapterPosition);
            }
        });

        // 屏幕监听
        m_sensorManager=(SensorManager)getSystemService(SENSOR_SERVICE);
        m_listener = new JZVideoPlayer.JZAutoFullscreenListener();
    }

    // 加入收藏
    private void AddCollect() {
        // Sends the course id, a fixed type string and the session id; the reply map's "ret" value
        // decides the outcome.
        ITrainingResource iTrainingResource = UtilHttpRequest.getITrainingResource();
        Call<Object> call = iTrainingResource.AddCollect(m_szId, "ZhengHe.AnHuiChungYe.Domains.PxCourse", MyApplication.m_szSessionId);

        UtilModel.FetchMap(null, call, new ResultStringCallBack() {
            @Override
            public void onSuccess(Map<String ,String> map) {
                // "ok" means added and "exist" means it was already a favorite; both end
                // favorited. Any other "ret" changes nothing and shows no toast.
                if (map.get("ret").equals("ok")){
                    m_isCollect = true;
                    showToast("添加收藏成功");
                    UpdateCollection();
                } else if (map.get("ret").equals("exist")) {
                    m_isCollect = true;
                    showToast("已经添加收藏");
                    UpdateCollection();
                }
            }

            @Override
            public void onFailure(String error) {
                // The icon is redrawn with m_isCollect unchanged.
                showToast("添加收藏失败");
                UpdateCollection();
            }
        });
    }

    private void DeleteCollect(){
        ITrainingResource iTrainingResource = UtilHttpRequest.getITrainingResource();
        // Mirrors AddCollect with the same id and type string plus an extra empty argument.
        Call<Object> call = iTrainingResource.DeleteCollect(m_szId, "ZhengHe.AnHuiChungYe.Domains.PxCourse", MyApplication.m_szSessionId, "");

        UtilModel.FetchMap(null, call, new ResultStringCallBack() {
            @Override
            public void onSuccess(Map<String ,String> map) {
                if (map.get("ret").equals("ok")){
                    m_isCollect = false;
                    showToast("取消收藏成功");
                    UpdateCollection();
                } else if (map.get("ret").equals("exist")) {
                    m_isCollect = false;
                    showToast("已经取消收藏");
                    UpdateCollection();
                }
            }

            @Override
            public void onFailure(String error) {
                showToast("取消收藏失败");
                UpdateCollection();
            }
        });
    }
    /**
     * Short toast on this activity.
     */
    private void showToast(String message) {
        Toast.makeText(this,message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Redraws both the go-button label and the favorite icon from m_strPaystatus and m_isCollect.
     * It is called after every favorite, purchase or detail result, so the two always match the
     * latest state.
     */
    private void UpdateCollection(){

        // Only "1" counts as bought; both "" before isBuy answers and "0" show the buy label.
        if (m_strPaystatus.equals("1")) {
            m_textGo.setText("开始学习");
        } else {
            m_textGo.setText("立即购买");
        }

        if (m_isCollect){
            m_imageFavorite.setImageResource(R.mipmap.icon_meeting_save_on);
        } else {
            m_imageFavorite.setImageResource(R.mipmap.icon_meeting_save);
        }
    }

    /**
     * Reading the settings here rather than in onCreate means that on returning from an
     * authentication or order screen, ApplyGold sees the updated account state.
     */
    @Override
    protected void onResume() {
        super.onResume();
        checkStatus = SetMgr.GetLong("auditstatus  ", -1);
        authStatus = SetMgr.GetLong("authstatus   ", -1);
        step= SetMgr.GetLong("step", -1);
        category = SetMgr.GetLong("category", -1);

        // Re-registered on every resume to pair with the unregister in onPause.
        Sensor accelerometerSensor = m_sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        m_sensorManager.registerListener(m_listener, accelerometerSensor,
                SensorManager.SENSOR_DELAY_NORMAL);

        // 请求接口  查找是否购买详情
        isBuy();
    }

    /**
     * Stops progress reporting before anything else and then releases all players, so playback
     * does not continue in the background.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        m_sensorManager.unregisterListener(m_listener);
        // Releasing the players also ends the current video; m_position stays set, so a later
        // start tap reuses the chapter index.
        JZVideoPlayer.releaseAllVideos();
    }

    /**
     * Same guarded cancel as onPause; the null check makes a second call harmless.
     */
    @Override
    protected void onStop() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        super.onStop();
    }

    /**
     * Opens the share sheet for this course. Its extra action adds the course to favorites, or
     * sends the user to login, but never removes it.
     */
    private void InitMenuPopWindow()
    {
        // The shared link ends with the course's base id from the detail reply.
        String szNewsUri = String.format("http://203.0.113.10/PeiXun/CourseDetail/%s", m_entity.m_szBaseId);

        CMTool.showShare(m_entity.m_szTitle, szNewsUri, m_entity.m_szTitle, false, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (application.IsLogin()) {
                    AddCollect();
                } else {
                    Intent intent = new Intent(OnlinePlayActivity.this, LoginActvity.class);
                    intent.putExtra("mark", "login");
                    startActivity(intent);
                }

            }
        }, "" + m_entity.m_szBaseId, this, "");
    }

    // ----------------------------------------- 请求数据 --------------------------------------------
    private void loadData(){
        // 获取章节
        FetchChapterDetails();
    }

    // 获取章节
    private void FetchChapterDetails(){
        /**
         * 先获取章节信息，再请求详情接口
         */
        Call<Object> call = UtilHttpRequest.getITrainingResource().FetchOnlineTrainingChapterDetails(m_szId);
        // Chapters are fetched before details so that setFragment, reached only from the detail
        // callback, always sees the complete outline.
        UtilModel.FetchList(null, call, new ResultArrayCallBackNew() {
            @Override
            public void onSuccess(ArrayList jsonArray) {
                // The reply holds every chapter and section in one flat list; each entry carries a
                // level and a parent id.
                List<OnlineChapterDetailsModel> list = OnlineChapterDetailsModel.parse(jsonArray);
                List<OnlineChapterDetailsModel> m_listFirst = new ArrayList<>();
                OnlineChapterDetailsModel onlineChapterDetailsModel;
                // 遍历
                for (int i = 0; i < list.size(); i++) {
                    onlineChapterDetailsModel = list.get(i);
                    if (onlineChapterDetailsModel.m_szIdLevel.equals("1")) {
                        m_listFirst.add(onlineChapterDetailsModel);
                    }
                }
                // Second pass appends each chapter and then its children. Example: [A(level 1, id
                // a), B(level 1, id b), a1(parent a), b1(parent b), a2(parent a)] becomes [A, a1,
                // a2, B, b1]. Entries whose parent is no level-1 id are left out.
                for (int i = 0; i < m_listFirst.size(); i++) {
                    m_szList.add(m_listFirst.get(i));
                    for (int j = 0; j < list.size(); j++){
                        onlineChapterDetailsModel = list.get(j);
                        if (onlineChapterDetailsModel.m_szIdParent.equals(m_listFirst.get(i).m_szBaseid)) {
                            m_szList.add(onlineChapterDetailsModel);
                        }
                    }
                }
                // Chained here so the detail request starts only after m_szList is filled.
                FetchOnlineTrainingDetails();
            }

            @Override
            public void onFailure(String error) {
                Toast.makeText(OnlinePlayActivity.this, "网络请求失败，请稍候再试", Toast.LENGTH_SHORT).show();

                // Either request failing leaves the loading view for the failure view; no retry is
                // made here.
                m_layoutLoading.setVisibility(View.GONE);
                m_layoutFailed.setVisibility(View.VISIBLE);
                m_layoutMain.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Sends the course id with the session id, so per-user fields such as the favorite flag come
     * back with the details.
     */
    private void FetchOnlineTrainingDetails() {
        Call<Object> call = UtilHttpRequest.getITrainingResource().FetchOnlineTrainingDetails(m_szId, MyApplication.m_szSessionId);
        UtilModel.FetchList(null, call, new ResultArrayCallBackNew() {
            @Override
            public void onSuccess(ArrayList jsonArray) {

                // The reply mixes record types, told apart by m_szCmd: the course detail record
                // and zero or more coin-type records.
                List<OnlineTrainingDetailsEntity> list = OnlineTrainingDetailsEntity.parse(jsonArray);

                String goldType = "";
                for (int i = 0; i < list.size(); i++) {
                    // If several detail records came back the last one wins; if none came,
                    // m_entity stays the empty entity from initVariables.
                    if (list.get(i).m_szCmd.equals("FETCH_AH_PX_COURSE_DETAIL")) {
                        m_entity = list.get(i);
                    } else if (list.get(i).m_szCmd.equals("FETCH_AH_CYQJB_LIST")) {
                        // Coin type titles are joined with "、". Titles X and Y give "X、Y、", and
                        // the trailing separator is cut below to give "X、Y".
                        goldType += list.get(i).m_szTitle + "、";
                    }
                }

                if (!StringUtils.isEmpty(goldType)) {
                    goldType = goldType.substring(0, goldType.length() - 1);
                }
                // Set after the loop so it lands on whichever entity was finally kept.
                m_entity.m_szGoldType = goldType;

                // 播放器设置
                ImageLoaderUtil.defaultImage(m_jcVideoPlayerStandard.thumbImageView, m_entity.m_szImage);

                // 购买显示
                if (m_entity.m_lIscyq == 1) {
                    m_layoutGo.setBackgroundResource(R.drawable.shape_shop_btn);
                } else {
                    m_layoutGo.setBackgroundResource(R.color.tvc9);
                }

                // Builds the pages before the main view is shown, so both pages have their
                // arguments in place from the start.
                setFragment();

                m_layoutLoading.setVisibility(View.GONE);
                m_layoutFailed.setVisibility(View.GONE);
                m_layoutMain.setVisibility(View.VISIBLE);

                // Server value 1 means already a favorite; any other value means not.
                m_isCollect = (m_entity.m_ulIsCollection == 1) ? true : false;
                UpdateCollection();
            }

            @Override
            public void onFailure(String error) {
                Toast.makeText(OnlinePlayActivity.this, "网络请求失败，请稍候再试", Toast.LENGTH_SHORT).show();

                m_layoutLoading.setVisibility(View.GONE);
                m_layoutFailed.setVisibility(View.VISIBLE);
                m_layoutMain.setVisibility(View.GONE);
            }
        });
    }

    // 按返回键时进行的操作
    @Override
    public void onBackPressed() {
        // backPress returns true when the player used the key itself, for example to leave
        // fullscreen; only otherwise does the page close.
        if (!JZVideoPlayer.backPress()) {
            finish();
            overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
            super.onBackPressed();
        }
    }

    // 播放链接
    public void playVideo(String szUrl){
        // Loads the URL into the player without a title.
        m_jcVideoPlayerStandard.setUp(szUrl, 0, "");
        // Stores the server position for this URL in the player's saved progress, from which the
        // player resumes instead of starting at 0.
        JZUtils.saveProgress(this, szUrl, m_nCurrentPositionServer);
        // performClick runs the start listener set in initViews, so this goes through getPlayTime
        // with fromId 2 again. Because m_position is already set, that pass reaches the player's
        // own onClick and starts playback.
        m_jcVideoPlayerStandard.startButton.performClick();

    }

    // 是否购买
    public void isBuy(){
        // Asks whether the current session owns this course, with the course type "PxCourse";
        // called from every onResume.
        ITrainingResource iTrainingResource = UtilHttpRequest.getITrainingResource();
        Call<Object> call = iTrainingResource.IsBuy(MyApplication.m_szSessionId, m_szId, "PxCourse");

        UtilModel.FetchList(null, call, new ResultArrayCallBackNew() {
            @Override
            public void onSuccess(ArrayList jsonArray) {
                List<OnlineBuyModel> list = OnlineBuyModel.parse(jsonArray);
                // Only the first record is read. On an empty reply or on failure the course counts
                // as not bought ("0").
                OnlineBuyModel onlineBuyModel = list.isEmpty() ? null : list.get(0);
                m_strPaystatus = (onlineBuyModel == null) ? "0" : onlineBuyModel.m_szPaystatus;
                // 0:未购买，1:已购买; an outline made before this answer reads it from its arguments
                if (m_listFragment.size() > 1)
                    m_listFragment.get(1).getArguments().putString("paystatus", m_strPaystatus);
                // Relabels the go button to match the new status.
                UpdateCollection();
            }

            @Override
            public void onFailure(String error) {
                // A failed check counts as not bought, so the next tap goes to buy().
                System.out.println(error);
                m_strPaystatus = "0";
                UpdateCollection();
            }
        });
    }

    /**
     * fromId 1 is the go button and 2 the player's start button. 3 plays the given list position
     * and only acts on level-2 entries. Any path without pay status "1" ends in buy() instead.
     */
    public void startStudy(int fromId, int position){
        if (m_strPaystatus.equals("1")) {
            // 学习定时上报
            if(mTimer == null) {
                mTimer = new Timer();
                mTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // Only ticks where playback moved forward are counted, so paused or
                        // stalled time is not reported. Counting 0 to 20 and sending on the next
                        // tick sends one report after every 21 ticks of progress, about 21 seconds
                        // of watching.
                        if (m_jcVideoPlayerStandard.getCurrentPositionWhenPlaying()  > mCurrentPositionWhenPlaying) {
                            if (!mIsPlay) {
                                mIsPlay = true;
                            }
                            if (countNum < 20) {
                                countNum++;
                            } else {
                                countNum = 0;
                                // 请求上报接口
                                postTimeToServer();
                            }
                        }
                        // Sampled on every tick, moving or not, so the next comparison is against
                        // the latest position.
                        mCurrentPositionWhenPlaying = (int) m_jcVideoPlayerStandard.getCurrentPositionWhenPlaying();
                        Log.d("OkHttp", "countNum:----> " + countNum);
                        Log.d("OkHttp", "getCurrentPositionWhenPlaying: ---->" + m_jcVideoPlayerStandard.getCurrentPositionWhenPlaying());
                        Log.d("OkHttp", "getDuration: ---->" + m_jcVideoPlayerStandard.getDuration());
                    }
                }, 1000, 1000);
            }
            // Switches to the outline and plays the first entry in list order that has a video
            // URL; level-1 chapters without a URL are skipped.
            if (fromId == 1) {  // 开始学习
                m_viewPager.setCurrentItem(1);  // 设置当前大纲页
                for (int i = 0; i < m_szList.size(); i++) {
                    if (!StringUtils.isEmpty(m_szList.get(i).m_szVideoUrl)){
                        m_position = i;
                        playVideo(m_szList.get(i).m_szVideoUrl);
                        break;
                    }
                }
            } else if (fromId == 2) {   // 暂停恢复播放
                // The first start tap only loads the first playable entry into the player and
                // refreshes the outline. It does not call playVideo; the player's onClick below
                // starts it.
                if (m_position == -1) {
                    for (int i = 0; i < m_szList.size(); i++) {
                        if (!StringUtils.isEmpty(m_szList.get(i).m_szVideoUrl)){
                            m_position = i;
                            m_jcVideoPlayerStandard.setUp(m_szList.get(i).m_szVideoUrl, 0, "");
                            JZUtils.saveProgress(this, m_szList.get(position).m_szVideoUrl, m_nCurrentPositionServer);
                            OnlineChapterDetailsFragment fragment = (OnlineChapterDetailsFragment) m_listFragment.get(1);
                            fragment.m_adapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
                if (m_jcVideoPlayerStandard.currentState != 2) {
                    m_viewPager.setCurrentItem(1);  // 设置当前大纲页
                }

                // Calls the player's own handler directly; performClick would run this activity's
                // start listener and loop back into getPlayTime.
                m_jcVideoPlayerStandard.onClick(m_jcVideoPlayerStandard.startButton);
            } else if (fromId == 3) {       // 当前点击播放视频
                // Level-"1" rows are chapter headers and are not played, but the highlight below
                // is still refreshed.
                if (m_szList.get(position).m_szIdLevel.equals("2")) {
                    m_position = position;
                    playVideo(m_szList.get(position).m_szVideoUrl);
                }
            }

            // 设置点击颜色改变
            OnlineChapterDetailsFragment fragment = (OnlineChapterDetailsFragment) m_listFragment.get(1);
            fragment.m_adapter.setPosition(m_position);
            fragment.m_adapter.notifyDataSetChanged();

        } else {
            // 原购买逻辑
            buy();
        }

    }

    /**
     * Saves the chapter index first, so progress reports refer to it even when the fetch below
     * fails.
     */
    public void getPlayTime(final int nFromID, final int position) {

        m_nCurrentPlayChapterPosition = position;
        boolean measure = ((MyApplication) getApplication()).IsLogin();

        // Without a login no server position is fetched, and m_nCurrentPositionServer keeps its
        // previous value, 0 at first.
        if (!measure) {
            startStudy(nFromID, position);
        } else {
            ITrainingResource iTrainingResource = UtilHttpRequest.getITrainingResource();
            // Asks for the saved position of the chapter at this index of m_szList.
            Call call = iTrainingResource.getPlayTime(MyApplication.m_szSessionId, m_szList.get(position).m_szBaseid);

            call.enqueue(new retrofit2.Callback() {
                @Override
                public void onResponse(Call call, Response response) {
                    if (response.isSuccessful()) {
                        // The body is turned into text and every space removed before Gson parses
                        // it into OnlinePlay.
                        Gson gson = new Gson();
                        String json = response.body().toString();
                        json = json.replace(" ", "");
                        OnlinePlay onlinePlay = gson.fromJson(json, OnlinePlay.class);
                        Log.d("OkHttp", "onResponse: --->" + onlinePlay.getCurtime());

                        // Seconds from the server become milliseconds for the player: 90 becomes
                        // 90000.
                        m_nCurrentPositionServer = onlinePlay.getCurtime() * 1000;
                        // startStudy runs only on a successful response; an unsuccessful response
                        // or a failed call leaves the tap without effect.
                        startStudy(nFromID, position);

                    }
                }

                @Override
                public void onFailure(Call call, Throwable t) {

                }
            });
        }
    }

    private void postTimeToServer() {
        ITrainingResource iTrainingResource = UtilHttpRequest.getITrainingResource();
        // Sends the position and duration in whole seconds by integer division (125400 ms becomes
        // "125"), the fixed interval "20", and the id of the chapter at
        // m_nCurrentPlayChapterPosition.
        Call<Object> call = iTrainingResource.SetPlayTime(MyApplication.m_szSessionId,
                "" + m_jcVideoPlayerStandard.getCurrentPositionWhenPlaying() /1000,
                "" + 20,
                "" + m_jcVideoPlayerStandard.getDuration() /1000,
                m_szList.get(m_nCurrentPlayChapterPosition).m_szBaseid);

        // The reply is not used; a failed report is neither retried nor shown.
        UtilModel.FetchList(null, call, new ResultArrayCallBackNew() {
            @Override
            public void onSuccess(ArrayList jsonArray) {
            }

            @Override
            public void onFailure(String error) {
            }
        });
    }

    // 购买逻辑
    private void buy() {
        // Buying needs a login; otherwise the login screen opens.
        if (!((MyApplication)getApplication()).IsLogin()) {
            Intent intent = new Intent(this,LoginActvity.class);
            startActivity(intent);
            this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        } else {
            // 判断是否为可预订状态
            if (m_entity.m_lIscyq == 1) {
                // 创业服务
                ApplyGold();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                builder.setTitle("提示：");
                builder.setMessage("该服务商未申请创业金币服务资质，请联系服务商进行线下支付！");
                builder.setPositiveButton("确定",null);
                builder.create();
                builder.show();
            }
        }

    }

    // 填充数据--设置Fragment
    private void setFragment() {
        // 滑屏
        m_layoutIntro.setOnClickListener(new View.OnClickListener() {
            // The two tab labels page the ViewPager; swipes restyle the tabs through
            // MyOnPageChangeListener.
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

        // Fragment
        Fragment introFragment = new IntroFragment();
        // One Bundle is shared by both fragments, so the outline fragment also receives "brief".
        // The pay status passed here is whatever isBuy had set by this time ("" before its answer,
        // which then puts it into these arguments).
        Bundle bundle = new Bundle();
        bundle.putString("brief", m_entity.m_szBrief);
        bundle.putParcelable("entity", m_entity);
        introFragment.setArguments(bundle);
        m_listFragment.add(introFragment);

        Fragment outLineFragment = new OnlineChapterDetailsFragment();
        // m_szList is created as an ArrayList in initVariables, so this cast holds.
        bundle.putParcelableArrayList("szList", (ArrayList<? extends Parcelable>) m_szList);
        bundle.putParcelable("entity", m_entity);
        bundle.putString("paystatus", m_strPaystatus);
        outLineFragment.setArguments(bundle);
        m_listFragment.add(outLineFragment);

        // The listener only restyles the tab labels; it is set before the adapter is attached.
        m_viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
        MyFragmentPagerAdapter adapter = new MyFragmentPagerAdapter(getSupportFragmentManager());
        m_viewPager.setAdapter(adapter);
    }

    /**
     * Serves the two pages from m_listFragment; the count follows the list size.
     */
    public  class MyFragmentPagerAdapter extends FragmentPagerAdapter {

        public MyFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public android.support.v4.app.Fragment getItem(int position) {
            return m_listFragment.get(position);
        }

        @Override
        public int getCount() {
            return m_listFragment.size();
        }
    }


    /**
     * Only page selection matters here; scroll callbacks are ignored.
     */
    class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int position) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int position) {
            setPageSelected(position);
        }

    }


    /**
     * Clears both tabs, then marks the one matching the page; a position other than 0 or 1 leaves
     * both unmarked.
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

        if (position == 0) {
            m_textIntro.setSelected(true);
            m_textIntro.setTextColor(getResources().getColor(R.color.red));
            m_lineIntro.setVisibility(View.VISIBLE);
            m_lineIntro.setBackgroundColor(getResources().getColor(R.color.red));
        } else if (position == 1) {
            m_textOutline.setSelected(true);
            m_textOutline.setTextColor(getResources().getColor(R.color.red));
            m_lineOutline.setVisibility(View.VISIBLE);
            m_lineOutline.setBackgroundColor(getResources().getColor(R.color.red));
        }
    }

    /**
     * Starts a screen with the slide-in-from-right animation; the dialogs and ApplyGold all open
     * screens through this.
     */
    public void jumpActivity(Intent intent) {
        startActivity(intent);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    /**
     * Chooses the next step by account type. 0 goes to authentication. 1 and 4 open the order
     * screen when authStatus is 1, otherwise a rejection or incomplete-data dialog. 2 and 3 get a
     * plain notice. For example, category 4, authStatus 0, checkStatus 0 and step 6 leads to the
     * company info check. Combinations not listed, such as checkStatus 1, show nothing.
     */
    private void ApplyGold() {

        if (category == 0) {
            // 游客
            Dialog1(AuthenticationActivity.class);

        } else if (category == 1) {
            // 普通用户
            if (authStatus != 1) {
                if (checkStatus == 2) {
                    // 驳回
                    Dialog3(WritePersonAuthInfoActivity.class);
                } else if (checkStatus == 0) {
                    // 其他
                    if (step == 3) {
                        // 您的资料尚未补全
                        Dialog1(IdentityPersonCheckActivity.class);
                    } else if (step == 4) {
                        // 审核中
                        Dialog1(AuthPersonCheckingActivity.class);
                    }
                }
            } else {
                // The order screen receives the whole course entity under "item".
                Intent intent = new Intent(this, OnlineTrainingOrderActivity.class);
                intent.putExtra("item", m_entity);
                jumpActivity(intent);
            }
        } else if (category == 2) {
            // 创新机构
            Dialog2();
        } else if (category == 3) {
            // 创业导师
            Dialog2();
        } else if (category == 4) {
            // 服务商
            if (authStatus != 1) {
                if (checkStatus == 2) {
                    // 驳回
                    Dialog3(WriteCompanyAuthInfoActivity.class);
                } else if (checkStatus == 0) {
                    // 其他
                    if (step == 3) {
                        // 您的资料尚未补全
                        Dialog1(UploadAuthenticationInfoActivity.class);
                    } else if (step == 4) {
                        // 审核中
                        Dialog1(AuthCompanyCheckingActivity.class);
                    } else if (step == 6) {
                        // 资料不完整
                        Dialog1(IdentityCompanyCheckActivity.class);
                    }
                }
            } else {
                Intent intent = new Intent(this, OnlineTrainingOrderActivity.class);
                intent.putExtra("item", m_entity);
                jumpActivity(intent);
            }
        }
    }

    // 提示用户认证，并可跳转到认证页
    private void Dialog1(final Class<?> activityClass){
        // Shows the authentication notice; its confirm button opens the screen passed in, and
        // cancel just closes.
        AlertDialog.Builder builder = new AlertDialog.Builder(OnlinePlayActivity.this,AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setTitle("提示：");
        builder.setMessage("企业认证用户或个人认证用户，才可以购买在线课堂！");
        builder.setPositiveButton("去认证", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(OnlinePlayActivity.this, activityClass);
                jumpActivity(intent);
            }
        });
        builder.setNegativeButton("取消", null);
        builder.create();
        builder.show();
    }

    // 只做提示用户认证
    private void Dialog2(){
        // Same notice as Dialog1 but with only an OK button, for account types that cannot buy
        // here.
        AlertDialog.Builder builder = new AlertDialog.Builder(OnlinePlayActivity.this,AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setTitle("提示：");
        builder.setMessage("企业认证用户或个人认证用户，才可以购买在线课堂！");
        builder.setPositiveButton("确定",null);
        builder.create();
        builder.show();
    }

    // 驳回
    private void Dialog3(final Class<?> activityClass){
        // Rejection dialog. Its first button reopens the given form with "isauth" set to true, and
        // its second opens the contact screen for a fixed id.
        AlertDialog.Builder builder = new AlertDialog.Builder(OnlinePlayActivity.this,AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setTitle("提示：");
        builder.setMessage("企业认证用户或个人认证用户，才可以购买在线课堂，您的认证被拒绝！");
        builder.setPositiveButton("重新修改", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(OnlinePlayActivity.this, activityClass);
                intent.putExtra("isauth", true);
                jumpActivity(intent);
            }
        });
        builder.setNegativeButton("联系客服", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                CMTool.jumpContact(OnlinePlayActivity.this, 105);
            }
        });
        builder.create();
        builder.show();
    }


    /**
     * Builds a completed VIEW action that describes this page for the Google app indexing API.
     */
    public Action getIndexApiAction() {
        Thing object = new Thing.Builder()
                .setName("OnlinePlay Page")
                .setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]"))
                .build();
        return new Action.Builder(Action.TYPE_VIEW)
                .setObject(object)
                .setActionStatus(Action.STATUS_TYPE_COMPLETED)
                .build();
    }

}
