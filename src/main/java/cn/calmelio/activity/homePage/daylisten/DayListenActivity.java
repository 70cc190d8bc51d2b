/*
 * Shows a paged, filterable list of daily audio items and plays them through a bound background
 * service. Filters (hot word, area, department) are picked in drop-down popups, saved as one
 * preference string and restored on the next launch. Each filter change or pull-to-refresh resets
 * the page offset and refetches, while pull-up appends the next page of ten. Playback state is
 * shared with the service: taps call the binder, and broadcasts from the service update the
 * current item, its progress and the title bar.
 */
package cn.calmelio.activity.homePage.daylisten;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.calmelio.R;
import cn.calmelio.activity.homePage.SearchActivity;
import cn.calmelio.adapter.DayListenListAdapter;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.interfaces.ICustomListener;
import cn.calmelio.listener.ResultArrayCallBack;
import cn.calmelio.listener.ResultArrayCallBackNew;
import cn.calmelio.model.DayListenHotKeyListEntity;
import cn.calmelio.model.ImsEverydayListen;
import cn.calmelio.popupwindow.PopupWindowArea;
import cn.calmelio.popupwindow.PopupWindowHotkey;
import cn.calmelio.popupwindow.PopupWindowSystem;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.Cmd;
import cn.calmelio.utils.JsonUtil;
import cn.calmelio.utils.StringUtils;
import cn.calmelio.utils.impl.SetMgr;
import cn.calmelio.view.pulltorefreshlv.PullRefreshListView;
import cn.calmelio.viewModel.DayListenViewModel;
import cn.calmelio.viewModel.UtilModel;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * Opened with a non-empty "key" extra it acts as a search result list; without one it shows the
 * filter bar and a search button.
 */
public class DayListenActivity extends BaseActivity {

    /**
     * Offset sent with each fetch; reset to 0 by setRefresh and advanced by the number of rows
     * each successful fetch returns.
     */
    private int m_index = 0;
    /**
     * Set on every item tap: "1" when the screen was opened with a search key, otherwise "0".
     */
    public static String m_isDaylistenSearch = "0";
    /**
     * Duration of the current item from the duration broadcast, used as the denominator of the
     * progress percent.
     */
    private int m_currentMax;
    private ImageView m_imagePlay;
    /**
     * False while m_progressReceiver is registered and true once onStop has unregistered it;
     * registerReceiver and onStop both check it.
     */
    private boolean m_bIsUnRegister;
    private PullRefreshListView m_listview;
    private LinearLayout m_layoutHead;
    private PopupWindow m_popupMore;
    private PopupWindowHotkey m_popupWindowHotkey;
    private PopupWindowArea m_popupWindowArea;
    private PopupWindowSystem m_popupWindowSystem;
    private LinearLayout m_layoutHotkey;
    private LinearLayout m_layoutArea;
    private LinearLayout m_layoutSystem;
    private TextView m_textHotkey;
    private TextView m_textArea;
    private TextView m_textSystem;
    private TextView m_textTitle;
    private LinearLayout m_layoutTv;
    /**
     * Highest percent shown so far for the current item, so the adapter is refreshed only when the
     * percent goes up.
     */
    private int m_oldProgress;
    private DayListenListAdapter m_adapter;
    /**
     * The same list object is held by the adapter and passed to the binder, so rows are changed in
     * place and then refreshed.
     */
    private ArrayList<ImsEverydayListen> m_lists;
    /**
     * When true, the next successful or empty result clears m_lists before adding rows.
     */
    private boolean m_isRefresh = true;
    // 当前播放的音频.
    private int m_currentMusic = -1;
    // 当前播放的音频进度.
    private int m_currentPosition = 0;

    private ProgressReceiver m_progressReceiver;
    // Service对应的binder
    private NatureService.NatureBinder m_natureBinder;
    /**
     * Search key from the intent; when empty the filter fields below drive the request instead.
     */
    private String m_key = "";
    /**
     * Hot word choices for the popup; after loadData or a hot word fetch, index 0 is always "不限".
     */
    private ArrayList<String> m_listHotKey;
    /**
     * The six filter fields are written to preference "daylistenmgr" in this order and read back
     * in the same order by getLoacal.
     */
    private String m_szHotkey = "";
    private String m_szDepartment = "";
    private String m_szProvince = "";
    private String m_szCity = "";
    private String m_szDistrict = "";
    private String m_szPlace = "";
    /**
     * True while the list is idle; progress broadcasts skip the adapter refresh while the user is
     * scrolling or flinging.
     */
    private boolean isStop = true;

    // 绑定
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Until this runs m_natureBinder is null, and play uses it without a check.
            m_natureBinder = (NatureService.NatureBinder) service;
        }
    };

    @Override
    public int getMainLayout() {
        return R.layout.activity_home_day_listen;
    }

    @Override
    protected void initVariables() {
        m_key = getIntent().getStringExtra("key");
        m_listHotKey = new ArrayList<String>();
        // Binding is asynchronous, so m_natureBinder stays null until onServiceConnected runs.
        connectToNatureService();

    }

    @SuppressWarnings("unused")
    @Override
    protected void initViews(Bundle savedInstanceState) {
        m_layoutHead = (LinearLayout) findViewById(R.id.layout_head);
        setTitle("每日一听");
        // Both branches hide the header; only the search icon differs, shown just in filter mode.
        if (StringUtils.isEmpty(m_key)) {
            setShowRight1Image(true);
            setResourceRight1Image(R.mipmap.icon_search);
            m_layoutHead.setVisibility(View.GONE);
        }else{
            setShowRight1Image(false);
            m_layoutHead.setVisibility(View.GONE);
        }
        m_layoutHotkey = (LinearLayout) getViewById(R.id.layout_hotkey);
        m_layoutArea = (LinearLayout) getViewById(R.id.layout_area);
        m_layoutSystem = (LinearLayout) getViewById(R.id.layout_system);
        m_textHotkey = (TextView) getViewById(R.id.text_hotkey);
        m_textArea = (TextView) getViewById(R.id.text_area);
        m_textSystem = (TextView) getViewById(R.id.text_system);
        m_imagePlay = (ImageView) getViewById(R.id.image_play);
        m_layoutTv = (LinearLayout) getViewById(R.id.layout_tv);
        m_textTitle = (TextView) getViewById(R.id.text_title);
        m_listview = (PullRefreshListView) getViewById(R.id.list_view);

        m_imagePlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // m_currentMusic is -1 until an item is tapped or the service reports one, so the
                // button does nothing before that.
                if (m_currentMusic >= 0) {
                    play(m_currentMusic);
                }
            }
        });
        m_layoutHotkey.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The popup gets the current hot word so it can mark it, plus the shared hot word
                // list.
                m_popupWindowHotkey = new PopupWindowHotkey(DayListenActivity.this, v, v.getWidth(), null,
                        m_szHotkey, m_listHotKey) {
                    @Override
                    public void SelectType(String szType, String szDepartment, String szPlace, String szProvince,
                                           String szCity, String szDistrinct) {
                        m_szHotkey = szPlace;
                        m_textHotkey.setText(m_szHotkey);
                        // Choosing "不限" clears the hot word filter and puts the default label
                        // back.
                        if ("不限".equals(m_szHotkey)) {
                            m_szHotkey = "";
                            m_textHotkey.setText("热词");
                        }
                        // Fields are joined with " -" and end with a space, e.g. hot word "A" with
                        // the rest empty gives "A - - - - - ". The trailing space keeps the last
                        // token non-empty, so split("-") in getLoacal still yields six parts.
                        SetMgr.PutString("daylistenmgr", m_szHotkey + " -" + m_szDepartment + " -" + m_szProvince
                                + " -" + m_szCity + " -" + m_szDistrict + " -" + m_szPlace + " ");
                        // Refetches from offset 0 with the new filter before the popup's own
                        // handling runs.
                        setRefresh();
                        super.SelectType(szType, szDepartment, szPlace, szProvince, szCity, szDistrinct);
                    }


                };
                m_popupWindowHotkey.setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent));
                m_popupWindowHotkey.setOnDismissListener(new PopupWindow.OnDismissListener() {

                    @Override
                    public void onDismiss() {
                    }
                });
                m_popupWindowHotkey.showAsDropDown(v, 0, 1);

            }
        });
        m_layoutArea.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The popup gets the preference key "daylistenmgr" rather than the current values,
                // so it reads the saved filter itself.
                m_popupWindowArea = new PopupWindowArea(DayListenActivity.this, v, v.getWidth(), null,
                        "daylistenmgr", true) {

                    @Override
                    public void SelectType(String szType, String szDepartment, String szPlace, String szProvince,
                                           String szCity, String szDistrinct) {
                        m_szPlace = szPlace;
                        m_szProvince = szProvince;
                        m_szCity = szCity;
                        m_szDistrict = szDistrinct;
                        // "全部" cascades downward: all provinces clears city and district, and all
                        // cities clears district.
                        if ("全部".equals(m_szProvince)) {
                            m_szProvince = "";
                            m_szCity = "";
                            m_szDistrict = "";
                            m_textArea.setText("地域");
                        }
                        if ("全部".equals(m_szCity)) {
                            m_szCity = "";
                            m_szDistrict = "";
                        }
                        if ("全部".equals(m_szDistrict)) {
                            m_szDistrict = "";
                        }
                        // Later setText calls win, so the label shows the most specific level set.
                        // For example, province "X", city "Y" and an empty district and place give
                        // "Y".
                        if (!StringUtils.isEmpty(m_szProvince) && !"全部".equals(m_szProvince)) {
                            m_textArea.setText(m_szProvince);
                        }
                        if (!StringUtils.isEmpty(m_szCity) && !"全部".equals(m_szCity)) {
                            m_textArea.setText(m_szCity);
                        }

                        if (!StringUtils.isEmpty(m_szDistrict) && !"全部".equals(m_szDistrict)) {
                            m_textArea.setText(m_szDistrict);
                        }
                        // A place and a department exclude each other: a place clears the
                        // department. Without a place, only a department from this fixed list is
                        // cleared, and any other department is kept.
                        if (!StringUtils.isEmpty(m_szPlace)) {
                            m_textArea.setText(m_szPlace);
                            m_szDepartment = "";
                            m_textSystem.setText("系统");
                        } else {
                            String[] arr = {"国务院", "发改委", "科技部", "工信部", "财政部", "农业部",
                                    "商务部"};
                            for (int i = 0; i < arr.length; i++) {
                                if (arr[i].equals(m_szDepartment)) {
                                    m_szDepartment = "";
                                    m_textSystem.setText("系统");
                                    break;
                                }
                            }
                        }
                        SetMgr.PutString("daylistenmgr", m_szHotkey + " -" + m_szDepartment + " -" + m_szProvince
                                + " -" + m_szCity + " -" + m_szDistrict + " -" + m_szPlace + " ");
                        setRefresh();
                        super.SelectType(szType, szDepartment, szPlace, szProvince, szCity, szDistrinct);
                    }

                };
                m_popupWindowArea.setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent));
                m_popupWindowArea.setOnDismissListener(new PopupWindow.OnDismissListener() {

                    @Override
                    public void onDismiss() {
                    }
                });
                m_popupWindowArea.showAsDropDown(v, 0, 1);

            }
        });
        m_layoutSystem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The area label text, not m_szPlace, is passed on, so the system popup sees
                // whichever level the label shows.
                String szPlace = m_textArea.getText().toString().trim();
                m_popupWindowSystem = new PopupWindowSystem(DayListenActivity.this, v, v.getWidth(), null,
                        m_szDepartment, szPlace) {

                    @Override
                    public void SelectType(String szType, String szDepartment, String szPlace, String szProvince,
                                           String szCity, String szDistrinct) {
                        m_szDepartment = szDepartment;
                        m_textSystem.setText(m_szDepartment);
                        // "全部" clears the department filter and restores the default label.
                        if ("全部".equals(m_szDepartment)) {
                            m_szDepartment = "";
                            m_textSystem.setText("系统");
                        }
                        SetMgr.PutString("daylistenmgr", m_szHotkey + " -" + m_szDepartment + " -" + m_szProvince
                                + " -" + m_szCity + " -" + m_szDistrict + " -" + m_szPlace + " ");
                        setRefresh();
                        super.SelectType(szType, szDepartment, szPlace, szProvince, szCity, szDistrinct);
                    }

                };
                m_popupWindowSystem.setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent));
                m_popupWindowSystem.setOnDismissListener(new PopupWindow.OnDismissListener() {

                    @Override
                    public void onDismiss() {
                    }
                });
                m_popupWindowSystem.showAsDropDown(v, 0, 1);

            }
        });

        m_lists = new ArrayList<ImsEverydayListen>();
        // The adapter reports row actions through listener, where action 3 opens sharing.
        m_adapter = new DayListenListAdapter(this, m_lists, R.layout.list_item_home_day_listen, listener);
        m_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (StringUtils.isEmpty(m_key)) {
                    m_isDaylistenSearch = "0";
                } else {
                    m_isDaylistenSearch = "1";
                }

                m_currentMusic = position;
                System.out.println("点击m_currentMusic:" + m_currentMusic);
                System.out.println("点击lists.get(m_currentMusic).m_szTitle:"
                        + m_lists.get(m_currentMusic).m_szTitle);
                // isPlaying is 1 for playing, 0 for paused and -1 for idle. A playing or paused
                // row goes through play, which toggles the service. An idle row starts fresh from
                // position 0, but only once the binder exists.
                if (m_lists.get(m_currentMusic).isPlaying == 1) {
                    play(m_currentMusic);
                } else if (m_lists.get(m_currentMusic).isPlaying == 0) {
                    play(m_currentMusic);
                } else if (m_natureBinder != null) {
                    m_oldProgress = 0;
                    m_currentPosition = 0;
                    m_textTitle.setText(m_lists.get(m_currentMusic).m_szTitle);
                    m_imagePlay.setImageResource(R.mipmap.daylisten_pause);
                    // Only one row may be active, so every row is reset to idle with zero progress
                    // before the tapped row is marked as playing.
                    for (int i = 0; i < m_lists.size(); i++) {
                        m_lists.get(i).isPlaying = -1;
                        m_lists.get(i).m_progress = 0;
                    }
                    m_lists.get(m_currentMusic).isPlaying = 1;
                    m_adapter.refresh(m_lists);
                    // The binder is known to be set here, since a tap before the service
                    // connects is ignored.
                    m_natureBinder.startPlay(m_currentMusic, m_currentPosition, m_lists);
                }
            }
        });
        m_listview.setAdapter(m_adapter);
        m_listview.setOnPullListener(new PullRefreshListView.OnPullListener() {

            @Override
            public void onRefresh() {
                setRefresh();
            }

            @Override
            public void onLoad() {
                // Setting the flag to false makes the next page append at m_index instead of
                // replacing the list.
                m_isRefresh = false;
                GetDayListen();

            }
        });

        /**
         * 设置滚动事件
         */
        m_listview.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                // 滚动时暂停刷新列表
                if (scrollState == SCROLL_STATE_FLING || scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                    isStop = false;
                } else {
                    isStop = true;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (StringUtils.isEmpty(m_lists)) {
                    return;
                }
                // While m_currentMusic is still -1 the get call throws, and the catch leaves the
                // bar's visibility unchanged.
                try {
                    // The now-playing bar shows once the active row reaches the top. For example,
                    // with current 5 and first visible 3 it is hidden, and with first visible 5 or
                    // more it is shown. Row 0 must be scrolled fully past, first visible above 0,
                    // before the bar shows.
                    if (m_currentMusic > firstVisibleItem) {
                        m_layoutTv.setVisibility(View.GONE);
                    } else {
                        if (m_lists.get(m_currentMusic).isPlaying == 1 || m_lists.get(m_currentMusic).isPlaying == 0) {
                            if (m_currentMusic == 0) {
                                if (m_currentMusic < firstVisibleItem) {
                                    m_layoutTv.setVisibility(View.VISIBLE);
                                } else {
                                    m_layoutTv.setVisibility(View.GONE);
                                }
                            } else {
                                m_layoutTv.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                } catch (Exception e) {

                }
            }
        });
    }

    @Override
    public void action_Right1Image(View v) {
        Intent intent = new Intent(DayListenActivity.this, SearchActivity.class);
        // Type 7 is passed to the search screen as an int extra.
        intent.putExtra("type", 7);
        jumpActivity(intent);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void loadData() {

        // Cached hot words from an earlier fetch fill the popup list until the network result
        // arrives; "[]" yields an empty list.
        String json = SetMgr.GetString("dayListenHotKey", "[]");
        List<String> list = JsonUtil.convertJsonToList(json, new TypeToken<List<String>>() {
        }.getType());
        for (int i = 0; i < list.size(); i++) {
            m_listHotKey.add(list.get(i));
        }
        m_listHotKey.add(0, "不限");
        // Saved filters are restored before the first fetch so setRefresh requests with them.
        getLoacal();
        m_listview.startFirst();
        setRefresh();

        // The hot word fetch runs after the list fetch and replaces m_listHotKey only when it
        // succeeds.
        GetDayListenHotkey();
    }

    /**
     * The toggle follows the service's playing state, not the row's. A playing service is stopped
     * and the row marked paused only if it was 1. Otherwise playback starts at m_currentPosition,
     * the last position a progress broadcast reported.
     */
    private void play(int position) {
        if (!StringUtils.isEmpty(m_lists)) {
            if (m_natureBinder.isPlaying()) {
                m_natureBinder.stopPlay(m_lists);
                m_imagePlay.setImageResource(R.mipmap.daylisten_play);
                if (m_lists.get(position).isPlaying == 1) {
                    m_lists.get(position).isPlaying = 0;
                }
                m_adapter.refresh(m_lists);
            } else {
                m_natureBinder.startPlay(position, m_currentPosition, m_lists);
                m_imagePlay.setImageResource(R.mipmap.daylisten_pause);
                m_lists.get(position).isPlaying = 1;
                m_adapter.refresh(m_lists);
            }
        }
    }

    private void GetDayListen() {
        Call<Object> call;
        // Both requests ask for 10 rows at offset m_index; a search sends only the key, while the
        // filter mode sends every filter field.
        if (StringUtils.isEmpty(m_key)) {
            // When the department is "国务院", the place argument is sent as "中央" instead of
            // m_szPlace.
            call = UtilHttpRequest.getIDayListenResource().FetchDayListen(m_index, 10L, m_szHotkey,
                    "国务院".equals(m_szDepartment) ? "中央" : m_szPlace, m_szProvince, m_szCity, m_szDistrict,
                    m_szDepartment);
        } else {
            call = UtilHttpRequest.getIDayListenResource().FetchDayListen(m_index, 10L, m_key);
        }
        DayListenViewModel.FetchDayListen(this, call, new ResultArrayCallBack() {
            @Override
            public void onSuccess(List pResult) {
                // The list is cleared only when data arrives, so a refresh keeps the old rows on
                // screen until then.
                if (m_isRefresh) {
                    m_isRefresh = false;
                    m_lists.clear();
                }
                onRefreshComplete();
                // setMore works from the size of this page alone, before the rows are merged.
                setMore(pResult);

                if (!StringUtils.isEmpty(pResult)) {
                    m_lists.addAll(pResult);
                    if (!StringUtils.isEmpty(m_key)) {
                        // Only the rows just appended are marked, from size minus the page count
                        // up to the end, so earlier pages are not marked twice.
                        for (int i = m_lists.size() - pResult.size(); i < m_lists.size(); i++) {
                            // Each newly added title gets every occurrence of the key replaced by its red-text
                            // markup, so titles are no longer plain text once a search key is set.
                            m_lists.get(i).m_szTitle = m_lists.get(i).m_szTitle.replace(m_key,
                                    CMTool.SetRedText(m_key));
                        }
                    }
                    // For example, after pages of 10 and 7 rows m_index is 17, which is the offset
                    // of the next load.
                    m_index += pResult.size();
                }
                m_adapter.notifyDataSetChanged();

                updateSuccessView();
                // The binder is null if the service has not connected yet, so the call is skipped
                // then.
                if (m_natureBinder != null) {
                    m_natureBinder.notifyActivity();
                }
            }

            @Override
            public void onFailure(String pErrorMsg) {
                onRefreshComplete();
                // Only the empty-result code clears the list on a refresh; other failures keep the
                // current rows and just end the spinner.
                if (pErrorMsg != null && pErrorMsg.equals(Cmd.HttpResultEmpty)) {
                    if (m_isRefresh) {
                        m_isRefresh = false;
                        m_lists.clear();
                    }
                    m_adapter.notifyDataSetChanged();
                }
                updateSuccessView();
            }
        });

    }

    /**
     * Every filter change and pull-down goes through here, so paging always restarts at offset 0
     * with a clearing fetch.
     */
    private void setRefresh() {
        m_index = 0;
        m_isRefresh = true;
        GetDayListen();
    }

    /**
     * 完成刷新
     */
    private void onRefreshComplete() {
        m_listview.setRefreshing(false);
        m_listview.onRefreshComplete();
        m_listview.onLoadComplete();
    }

    /**
     * 是否有更多的信息
     *
     * @param pResult 本次获取的记录列表
     */
    private void setMore(List pResult) {

        // A null page keeps "more data" on without changing pull-load. A page of 10 or more
        // enables loading more, and fewer, e.g. 7, marks the end and disables pull-load.
        if (pResult == null) {
            m_listview.setHasMoreData(true);
        } else if (pResult.size() >= 10) {
            m_listview.setHasMoreData(true);
            m_listview.setPullLoadEnabled(true);
        } else {
            m_listview.setHasMoreData(false);
            m_listview.setPullLoadEnabled(false);
        }
    }


    private void connectToNatureService() {
        Intent intent = new Intent(getApplicationContext(), NatureService.class);
        // It is bound on the application context and unbound in onDestroy.
        getApplicationContext().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered on each resume and unregistered in onStop, so progress updates are received
        // only while the screen is visible.
        registerReceiver();
        System.out.println("Onresume  m_natureBinder:" + m_natureBinder);
        if (m_natureBinder != null) {
            m_natureBinder.notifyActivity();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The flag makes unregistering happen once per registration, and keeps onResume from
        // registering again while a receiver is still registered.
        if (!m_bIsUnRegister) {
            m_bIsUnRegister = true;
            getApplicationContext().unregisterReceiver(m_progressReceiver);
        }
    }

    private void registerReceiver() {
        // Returns early while a receiver is still registered, so a second resume does not register
        // a duplicate.
        if (m_progressReceiver != null && !m_bIsUnRegister) {
            return;
        }
        m_bIsUnRegister = false;
        m_progressReceiver = new ProgressReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // The receiver handles three actions: progress, duration and current item.
        intentFilter.addAction("com.example.nature.UPDATE_PROGRESS");
        intentFilter.addAction("com.example.nature.UPDATE_DURATION");
        intentFilter.addAction("com.example.nature.UPDATE_CURRENT_MUSIC");
        getApplicationContext().registerReceiver(m_progressReceiver, intentFilter);

    }

    class ProgressReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            try {
                if ("com.example.nature.UPDATE_PROGRESS".equals(action)) {
                    // 获取进度条信息
                    int currentProgress = intent.getIntExtra("com.example.nature.UPDATE_PROGRESS", 0);
                    ImsEverydayListen currentenEverydayListen = intent.getParcelableExtra("com.example.nature.UPDATE_PROGRESS_ENTITY");
                    System.out.println("更新进度progress:" + currentProgress);
                    System.out.println("更新进度currentEntity:" + currentenEverydayListen.m_szTitle);
                    System.out.println("更新进度lists.size():" + m_lists.size());
                    System.out.println("更新进度lists.contains(currentEntity):" + m_lists.contains(currentenEverydayListen));
                    if (m_lists.contains(currentenEverydayListen)) {
                        m_currentMusic = m_lists.indexOf(currentenEverydayListen);
                        System.out.println("更新进度获取后m_currentMusic:" + m_currentMusic);
                        if (currentProgress > 0) {
                            System.out.println("进来了11111");
                            m_currentPosition = currentProgress;
                            try {
                                // Percent from whole seconds with integer division. For example,
                                // position 45000 of duration 180000 gives 45*100/180 = 25. A
                                // duration under 1000 makes the divisor 0, and the catch keeps the
                                // old percent.
                                m_lists.get(m_currentMusic).m_progress = (m_currentPosition / 1000) * 100
                                        / (m_currentMax / 1000);
                            } catch (Exception e) {

                            }

                            // The refresh is skipped while scrolling, but m_oldProgress still
                            // moves up, so that percent appears with the next larger one.
                            if (m_lists.get(m_currentMusic).m_progress > m_oldProgress) {
                                m_oldProgress = m_lists.get(m_currentMusic).m_progress;
                                if (isStop) {
                                    m_adapter.refresh(m_lists);
                                }
                            }
                        }

                    }
                } else if ("com.example.nature.UPDATE_CURRENT_MUSIC".equals(action)) {
                    ImsEverydayListen currentenEverydayListen = intent.getParcelableExtra("com.example.nature.UPDATE_CURRENT_MUSIC_ENTITY");
                    System.out.println("开始播放哪条currentEntity:" + currentenEverydayListen.m_szTitle);
                    System.out.println("开始播放哪条lists.size():" + m_lists.size());
                    System.out.println("开始播放哪条lists.contains(currentEntity):" + m_lists.contains(currentenEverydayListen));
                    // A change of item resets m_oldProgress and all rows, then marks only the
                    // reported row as playing and shows its title.
                    if (m_lists.contains(currentenEverydayListen)) {
                        // 设置当前的音频
                        m_currentMusic = m_lists.indexOf(currentenEverydayListen);
                        m_oldProgress = 0;
                        if (!StringUtils.isEmpty(m_lists)) {
                            for (int i = 0; i < m_lists.size(); i++) {
                                m_lists.get(i).isPlaying = -1;
                                m_lists.get(i).m_progress = 0;
                            }
                            m_lists.get(m_currentMusic).isPlaying = 1;
                            m_textTitle.setText(m_lists.get(m_currentMusic).m_szTitle);
                            m_adapter.refresh(m_lists);
                        }
                    }
                } else if ("com.example.nature.UPDATE_DURATION".equals(action)) {
                    // 获取歌曲长度
                    m_currentMax = intent.getIntExtra("com.example.nature.UPDATE_DURATION", 0);
                    intent.getIntExtra("com.example.nature.UPDATE_DURATION", 0);
                    int seconds = m_currentMax / 1000;
                }
            } catch (Exception e) {
                // Any failure while handling a broadcast, such as a missing entity extra, is
                // logged and the bound service is notified again if connected.
                System.out.println("错误啦：：：" + e.toString());
                if (m_natureBinder != null) {
                    m_natureBinder.notifyActivity();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with the bind in connectToNatureService, on the same application context.
        getApplicationContext().unbindService(serviceConnection);
    }

    private void getLoacal() {
        // An empty or missing preference leaves all filters empty and the default labels in place.
        String szDeclare = SetMgr.GetString("daylistenmgr", "");
        if (szDeclare == null || szDeclare.equals("")) {
        } else {
            // Relies on the six-part format written by the popups; each part is trimmed because
            // the separator is " -".
            String[] split = szDeclare.split("-");
            m_szHotkey = split[0].trim();
            m_szDepartment = split[1].trim();
            m_szProvince = split[2].trim();
            m_szCity = split[3].trim();
            m_szDistrict = split[4].trim();
            m_szPlace = split[5].trim();
            if (!StringUtils.isEmpty(m_szHotkey)) {
                m_textHotkey.setText(m_szHotkey);
            }
            if (!StringUtils.isEmpty(m_szDepartment)) {
                m_textSystem.setText(m_szDepartment);
            }
            // As in the area popup, later non-empty levels overwrite the area label, so the most
            // specific one shows.
            if (!StringUtils.isEmpty(m_szProvince)) {
                m_textArea.setText(m_szProvince);
            }
            if (!StringUtils.isEmpty(m_szCity)) {
                m_textArea.setText(m_szCity);
            }
            if (!StringUtils.isEmpty(m_szDistrict)) {
                m_textArea.setText(m_szDistrict);
            }
            if (!StringUtils.isEmpty(m_szPlace)) {
                m_textArea.setText(m_szPlace);
            }

        }
    }

    /**
     * 获取每日一听热词
     */
    private void GetDayListenHotkey() {
        // Refreshes the hot word choices and the cache that loadData reads on the next launch.
        Call<Object> call = UtilHttpRequest.getIDayListenResource().FetchDayListenHotkey();
        UtilModel.FetchList(this, call, new ResultArrayCallBackNew() {
            @Override
            public void onSuccess(ArrayList pResult) {
                // Existing entries, including the cached ones and "不限", are dropped and rebuilt
                // from the response.
                m_listHotKey.clear();
                ArrayList<String> list = new ArrayList<String>();
                List<DayListenHotKeyListEntity> listTemp = DayListenHotKeyListEntity.parse(pResult);
                for (int i = 0; i < listTemp.size(); i++) {
                    String strJson = listTemp.get(i).m_szKey;
                    list.add(strJson);
                }
                for (int i = 0; i < listTemp.size(); i++) {
                    m_listHotKey.add(listTemp.get(i).m_szKey);
                }
                // An empty response does not overwrite the cache, though m_listHotKey is still
                // reduced to just "不限".
                if (!StringUtils.isEmpty(list)) {
                    SetMgr.PutString("dayListenHotKey", JsonUtil.getJson((Object) list));
                }
                m_listHotKey.add(0, "不限");
            }

            @Override
            public void onFailure(String pErrorMsg) {
                // Nothing changes on failure, so the cached hot words stay in the popup list.
                if (pErrorMsg != null && pErrorMsg.equals(Cmd.HttpResultEmpty)) {
                }
            }
        });
    }

    // 自定义监听器
    private ICustomListener listener = new ICustomListener() {

        @Override
        public void onCustomListener(int pIndex, Object pValue, int pPosition) {
            ImsEverydayListen entity = (ImsEverydayListen) pValue;
            switch (pIndex) {
                case 3:
                    InitMenuPopWindow(entity);
                    break;
                default:
                    break;
            }
        }
    };

    private void InitMenuPopWindow(ImsEverydayListen pEntity) {
        // The item's numeric id is formatted into the share link, and the title is used as both
        // the share title and the text.
        String url = String.format("http://m.app.example/VoiceView.aspx?id=%d", Long.valueOf(pEntity.m_ulID));
        CMTool.showShare(pEntity.m_szTitle, url, pEntity.m_szTitle, false, null, null, null,"");
    }
}
