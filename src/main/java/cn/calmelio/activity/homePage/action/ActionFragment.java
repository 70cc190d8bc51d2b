/*
 * Shows a paged list of activities that the user narrows by scope, category, time slot and price
 * through popup pickers. Every picker writes the shared filter fields, saves them as one "
 * -"-joined string under "actionlist", and calls setRefresh. setRefresh restarts paging and calls
 * FetchAction, which sends all filters plus an optional search key read from the host activity's
 * intent. On loadData, getlocal reads that saved string back, so filter choices survive restarts.
 * A location listener fills static fields on MyApplication, which the nearby scope reads when it
 * is chosen.
 */
package cn.calmelio.activity.homePage.action;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.adapter.ActionListAdapter;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.base.BaseFragment;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.listener.ResultArrayCallBackNew;
import cn.calmelio.model.ActionListEntity;
import cn.calmelio.popupwindow.PopupWindowMeeting;
import cn.calmelio.popupwindow.PopupWindowMeetingPrice;
import cn.calmelio.popupwindow.PopupWindowMeetingTime;
import cn.calmelio.popupwindow.PopupWindowMeetingType;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.Cmd;
import cn.calmelio.utils.StringUtils;
import cn.calmelio.utils.impl.SetMgr;
import cn.calmelio.view.pulltorefreshlv.PullRefreshListView;
import cn.calmelio.viewModel.UtilModel;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * @描述:活动
 */
public class ActionFragment extends BaseFragment {
    private PullRefreshListView m_listAction;  // 活动列表控件
    private LinearLayout m_layoutNear;         // 附近按钮
    private LinearLayout m_layoutType;         // 分类按钮
    private LinearLayout m_layoutRelateMe;     // 与我相关按钮
    private LinearLayout m_layoutTime;         // 时间按钮
    private LinearLayout m_layoutPrice;        // 价格按钮
    private LinearLayout m_layoutHeader;       // 自定义title布局
    private PopupWindowMeetingType m_popupWindowMeetingType;     // 分类选择框
    private PopupWindowMeetingTime m_popupWindowMeetingTime;     // 时间选择框
    private PopupWindowMeetingPrice m_popupWindowMeetingPrice;   // 价格选择框
    private ActionListAdapter m_adapter;       // 适配器
    private List<ActionListEntity> m_listData; // 活动列表信息
    private TextView m_textPrice;
    private TextView m_textNear;
    private TextView m_textRelateMe;           // 与我相关文本
    private TextView m_textType;
    private TextView m_textTime;
    /**
     * An empty string means no filter. These fields are saved together in this order: type, time,
     * price, province, city, district, then the time label m_strTime.
     */
    private String m_szPrice = "";
    private String m_szType = "";
    private String m_szTime = "";
    /**
     * Label shown for the chosen slot, kept apart from m_szTime, which is the value sent to the
     * server.
     */
    private String m_strTime="";               //时间文本
    /**
     * Starting province, sent with every fetch until getlocal or a scope choice overwrites it.
     */
    private String m_szProvince = "安徽省";
    private String m_szCity = "";
    private String m_szDistrict = "";

    private MyApplication m_application;       //全局变量

    /**
     * Offset of the next page to request. setRefresh resets it to 0, and each successful page adds
     * its row count.
     */
    private int m_nStartRow = 0;
    /**
     * Page size. A response shorter than this marks the list as having no more data.
     */
    private int m_nRowCount = 10;
    /**
     * True means the next successful response replaces the list; false means it appends to it.
     */
    private boolean m_bIsRefresh = true;       //是否刷新
    /**
     * Holds the scope label chosen in the scope popup, and is handed back to that popup when it
     * reopens.
     */
    private String m_szActionType = "";        //活动类别
    private String m_szKey = "";               //搜索关键字

    /**
     * 初始化
     */
    @Override
    protected void initVariables() {
        m_application = (MyApplication) getActivity().getApplication();
        // A non-empty key puts the fragment in search mode: the header is hidden, the saved scope
        // is not restored, and matches in activity names are highlighted.
        m_szKey = getActivity().getIntent().getStringExtra("key");
        m_listData = new ArrayList<ActionListEntity>();
    }

    /**
     * 关联
     */
    @Override
    protected void initViews(Bundle savedInstanceState) {
        //如果传入了关键字，把自定义Title 隐藏
        if(!TextUtils.isEmpty(m_szKey)){
            getViewById(R.id.layout_head).setVisibility(View.GONE);
        }
        m_listAction = (PullRefreshListView) getViewById(R.id.list_action);
        m_layoutNear = (LinearLayout) getViewById(R.id.layout_near);
        m_layoutType = (LinearLayout) getViewById(R.id.layout_type);
        m_layoutRelateMe = (LinearLayout) getViewById(R.id.layout_relate_me);
        m_layoutTime = (LinearLayout) getViewById(R.id.layout_time);
        m_layoutPrice = (LinearLayout) getViewById(R.id.layout_price);
        m_textRelateMe = (TextView) getViewById(R.id.text_relate_me);
        m_textType = (TextView) getViewById(R.id.text_type);
        m_textTime = (TextView) getViewById(R.id.text_time);
        m_textPrice = (TextView) getViewById(R.id.text_price);
        m_textNear = (TextView) getViewById(R.id.text_near);
        // m_listData must already exist here, which is why initVariables creates it.
        m_adapter = new ActionListAdapter(getActivity(), m_listData, R.layout.list_action_item);
        initListView();
        // 是否开始定位
        if (StringUtils.isEmpty(MyApplication.m_szLocationCity)) {
            // Location is only requested while no city is known. A client that is already running
            // gets a new request; otherwise the client is started. Either way, the result lands in
            // MyApplication through MyLocationListenner.
            if (((MyApplication) getActivity().getApplication()).isStartedLocationClient()) {
                ((MyApplication) getActivity().getApplication()).requestLocationClient(new MyLocationListenner());
            } else {
                ((MyApplication) getActivity().getApplication()).startLocationClient(new MyLocationListenner());
            }
        }
        //没有关键字时才恢复上次选择的活动类别
        if(StringUtils.isEmpty(m_szKey)){
            // 设置活动类别
            if(SetMgr.GetInt("actiontype",1)==3) {
                // Scope code 3 is only honoured for a logged-in user; otherwise the saved code
                // falls back to 1 and the label is left unchanged.
                if(m_application.IsLogin()) {
                    m_szActionType = "与我相关";
                    //设置默认显示
                    m_textRelateMe.setText(m_szActionType);
                } else{
                    SetMgr.PutInt("actiontype",1);
                }
            } else if(SetMgr.GetInt("actiontype",1)==2) {
                // Only the label and m_szActionType are restored here. The province, city and
                // district sent for the nearby scope come from getlocal during loadData.
                m_szActionType = "附近";
                //设置默认显示
                m_textRelateMe.setText(m_szActionType);
            }
        }
        //与我相关选择事件
        m_layoutRelateMe.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v){
                String[] arr;
                if(m_application.IsLogin()) {
                    arr = new String[]{"全部","附近"};
                } else{
                    arr = new String[]{"全部","附近"};
                }
                PopupWindowMeeting popupWindowMeeting = new PopupWindowMeeting(getActivity(), v,
                        v.getWidth(), null, m_szActionType, arr) {
                    @Override
                    public void SelectType(String szType) {
                        // Each choice stores the label, saves a scope code under "actiontype" (1
                        // for 全部, 2 for 附近, 3 for 与我相关), and restarts paging via setRefresh.
                        super.SelectType(szType);
                        m_szActionType = szType;
                        m_textRelateMe.setText(m_szActionType);
                        // This branch saves only the scope code and leaves the region fields and
                        // the saved filter string as they were.
                        if(m_szActionType.equals("与我相关")) {
                            SetMgr.PutInt("actiontype", 3);
                            setRefresh();
                        } else if(m_szActionType.equals("附近")) {
                            // Null location fields fall back to fixed values. For example, with no
                            // fix yet, the request goes out with "安徽省", "阜阳市" and an empty
                            // district.
                            m_szProvince  = MyApplication.m_szLocationProvince==null?"安徽省":MyApplication.m_szLocationProvince;
                            m_szCity = MyApplication.m_szLocationCity==null?"阜阳市":MyApplication.m_szLocationCity;
                            m_szDistrict = MyApplication.m_szLocationDistrict==null ? "":MyApplication.m_szLocationDistrict;

                            // The whole filter set is saved so getlocal can restore it, with each
                            // field followed by " -". For example, type "A" and time "0" with all
                            // other fields empty gives "A -0 - - - - - -".
                            SetMgr.PutString("actionlist", m_szType+" -"+m_szTime+" -"+m_szPrice+" -" +
                                    m_szProvince+" -"+m_szCity+" -"+m_szDistrict + " -" + m_strTime + " -");
                            SetMgr.PutInt("actiontype", 2);
                            setRefresh();
                        } else {
                            // Choosing 全部 drops the region, so FetchAction sends an empty
                            // province, city and district.
                            m_textNear.setTextColor(getResources().getColor(R.color.tvc6));
                            m_szProvince = "";
                            m_szCity = "";
                            m_szDistrict = "";

                            SetMgr.PutString("actionlist", m_szType+" -"+m_szTime+" -"+m_szPrice+" -" +
                                    m_szProvince+" -"+m_szCity+" -"+m_szDistrict + " -" + m_strTime + " -");
                            SetMgr.PutInt("actiontype", 1);
                            setRefresh();
                        }
                    }
                };
                popupWindowMeeting.setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent));
                // 设置好参数之后再show
                popupWindowMeeting.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                    }
                });

                // On API level 24, the popup is placed by absolute screen position one pixel below
                // the bar's bottom edge. On other versions it is anchored as a drop-down one pixel
                // below the bar.
                int yoff = m_layoutRelateMe.getHeight();
                if (Build.VERSION.SDK_INT == 24) {
                int[] loaction = new int[2];
                m_layoutRelateMe.getLocationOnScreen(loaction);
                int mx = loaction[0];
                int my = loaction[1];
                    popupWindowMeeting.showAtLocation(m_layoutRelateMe, 0,0, my + yoff + 1);
                } else {
                    popupWindowMeeting.showAsDropDown(m_layoutRelateMe, 0, 1);
                }
            }
        });
        //分类类型选择事件
        m_layoutType.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                m_popupWindowMeetingType = new PopupWindowMeetingType(getActivity(), v,
                        v.getWidth(), null,m_szType) {
                    @Override
                    public void SelectType(String szType, String szTimer, String szPrice,
                                           String szProvince, String szCity, String szDistrict) {
                        m_szType = szType;
                        m_textType.setText(m_szType);
                        // 全部 or an empty choice is stored as an empty string, so no category is
                        // sent, and the label goes back to "分类".
                        if("全部".equals(m_szType)||m_szType==""){
                            m_szType="";
                            m_textType.setText("分类");
                        }
                        // The saved string is written before setRefresh, so a restart during the
                        // fetch still restores the new category.
                        SetMgr.PutString("actionlist", m_szType+" -"+m_szTime+" -"+m_szPrice+" -" +
                                m_szProvince+" -"+m_szCity+" -"+m_szDistrict + " -" + m_strTime + " -");
                        setRefresh();
                        super.SelectType(szType, szTimer, szPrice, szProvince, szCity, szDistrict);
                    }
                };
                m_popupWindowMeetingType.setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent));
                // 设置好参数之后再show
                m_popupWindowMeetingType.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                    }
                });

                // Same placement rule as the scope popup: absolute position on API 24, drop-down
                // elsewhere.
                int yoff = m_layoutType.getHeight();
                if (Build.VERSION.SDK_INT == 24) {
                    int[] loaction = new int[2];
                    m_layoutType.getLocationOnScreen(loaction);
                    int mx = loaction[0];
                    int my = loaction[1];
                    m_popupWindowMeetingType.showAtLocation(m_layoutType, 0,0, my + yoff + 1);
                } else {
                    m_popupWindowMeetingType.showAsDropDown(m_layoutType, 0, 1);
                }
            }
        });
        //时间类型选择事件
        m_layoutTime.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final  View v) {
                     m_popupWindowMeetingTime = new PopupWindowMeetingTime(getActivity(), v,
                            v.getWidth(), null, m_szTime) {
                        @Override
                        public void SelectType(String szType, String szTime, String szPrice,
                                                   String szProvince, String szCity, String szDistrict,String szTimeText) {
                                m_szTime = szTime;
                                // A time value of "0" or empty counts as no slot: the saved label
                                // is cleared and the button shows "时段". Any other value keeps
                                // szTimeText as the label, which is also saved as the seventh
                                // field.
                                if ("0".trim().equals(m_szTime.trim())||m_szTime==""){
                                    m_strTime = "";
                                    m_textTime.setText("时段");
                                }else {
                                    m_strTime = szTimeText;
                                    m_textTime.setText(m_strTime);
                                }

                                // Only printed. Unlike the saved string, it has no trailing
                                // separator.
                                String sttt = m_szType+" -"+m_szTime+" -"+m_szPrice+" -" +
                                        m_szProvince+" -"+m_szCity+" -"+m_szDistrict+ " -" + m_strTime;
                                System.out.println("sttt:"+sttt);

                            // The seventh field saves m_strTime, the display text; getlocal uses
                            // it to restore the button label.
                            SetMgr.PutString("actionlist", m_szType+" -"+m_szTime+" -"+m_szPrice+" -" +
                                    m_szProvince+" -"+m_szCity+" -"+m_szDistrict + " -" + m_strTime + " -");
                            setRefresh();
                            super.SelectType(szType, szTime, szPrice, szProvince, szCity, szDistrict,szTimeText);
                        }
                    };
                m_popupWindowMeetingTime.setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent));
                // 设置好参数之后再show
                m_popupWindowMeetingTime.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                    }
                });

                int yoff = m_layoutTime.getHeight();
                if (Build.VERSION.SDK_INT == 24) {
                    int[] loaction = new int[2];
                    m_layoutTime.getLocationOnScreen(loaction);
                    int mx = loaction[0];
                    int my = loaction[1];
                    m_popupWindowMeetingTime.showAtLocation(m_layoutTime, 0,0, my + yoff + 1);
                } else {
                    m_popupWindowMeetingTime.showAsDropDown(m_layoutTime, 0, 1);
                }
            }
        });
        //地区选择单击事件
        m_layoutNear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
            }
        });
        //价格选择单击事件
        m_layoutPrice.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                m_popupWindowMeetingPrice = new PopupWindowMeetingPrice(getActivity(), v,
                        v.getWidth(), null, m_szPrice) {
                    @Override
                    public void SelectType(String szType, String szTime, String szPrice,
                                           String szProvince, String szCity, String szDistrict) {
                        m_szPrice = szPrice;

                            // 全部 or an empty price is stored as empty, so no price filter is sent,
                            // and the label returns to "价格".
                            if ("全部".equals(m_szPrice)||m_szPrice==""){
                            m_szPrice="";
                            m_textPrice.setText("价格");
                        }else {
                            m_textPrice.setText(m_szPrice);
                        }
                        SetMgr.PutString("actionlist", m_szType+" -"+m_szTime+" -"+m_szPrice+" -" +
                                m_szProvince+" -"+m_szCity+" -"+m_szDistrict + " -" + m_strTime + " -");
                        setRefresh();
                        // The base class receives the normalized price, so 全部 reaches it as an
                        // empty string.
                        super.SelectType(szType, szTime, m_szPrice, szProvince, szCity, szDistrict);
                    }
                };
                m_popupWindowMeetingPrice.setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent));
                // 设置好参数之后再show
                m_popupWindowMeetingPrice.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                    }
                });

                int yoff = m_layoutPrice.getHeight();
                if (Build.VERSION.SDK_INT == 24) {
                    int[] loaction = new int[2];
                    m_layoutPrice.getLocationOnScreen(loaction);
                    int mx = loaction[0];
                    int my = loaction[1];
                    m_popupWindowMeetingPrice.showAtLocation(m_layoutPrice, 0,0, my + yoff + 1);
                } else {
                    m_popupWindowMeetingPrice.showAsDropDown(m_layoutPrice, 0, 1);
                }

            }
        });
    }

    /**
     * 加载数据
     */
    @Override
    protected void loadData() {
        // Restores the saved filters before the first fetch so the first page already uses them.
        // getlocal writes to the text views, so initViews must have run before this.
        getlocal();
        setRefresh();
    }

    @Override
    public int getMainLayout() {
        return R.layout.fragment_action;
    }

    /**
     *恢复默认
     */
    private void clearAll(){
        // Resets the filter fields, the saved string and the labels without fetching. m_strTime
        // and m_szActionType keep their values.
        m_szProvince = "";
        m_szCity = "";
        m_szDistrict = "";
        m_szPrice = "";
        m_szTime = "";
        m_szType = "";
        SetMgr.PutString("actionlist", "");
        m_textType.setText("分类");
        m_textTime.setText("时段");
        m_textPrice.setText("价格");
        m_textNear.setTextColor(getResources().getColor(R.color.tvc6));
    }

    //取出缓存中的筛选条件
    private void getlocal(){
        // An empty or missing saved string leaves every field at its starting value, including the
        // province default.
        String szAction = SetMgr.GetString("actionlist", "");
        if (szAction != null && !szAction.equals("")) {
            // Splitting on "-" yields the seven fields in save order; split drops the trailing
            // empty piece after the final " -". Fewer than seven pieces makes an index throw,
            // which the catch turns into clearing every filter.
            String[] split = szAction.split("-");
            try {
                m_szType = split[0].trim();
                m_szTime = split[1].trim();
                m_szPrice = split[2].trim();
                m_szProvince = split[3].trim();
                m_szCity = split[4].trim();
                m_szDistrict = split[5].trim();
                m_strTime = split[6].trim();

            } catch (Exception e){
                m_szType = "";
                m_szTime = "";
                m_szPrice = "";
                m_szProvince = "";
                m_szCity = "";
                m_szDistrict = "";
                m_strTime = "";
            }

            // A label is only overwritten for a real value; an empty value or 全部 keeps the
            // layout's text. The time button uses the saved label m_strTime, not the raw m_szTime.
            if (!StringUtils.isEmpty(m_szType)&&!m_szType.equals("全部")) {
                m_textType.setText(m_szType);
            }
            if (!StringUtils.isEmpty(m_szPrice)&&!m_szPrice.equals("全部")) {
                m_textPrice.setText(m_szPrice);
            }
            if (!StringUtils.isEmpty(m_strTime)&&!m_strTime.equals("全部")) {
                m_textTime.setText(m_strTime);
            }
        }
    }

    /**
     * 初始化列表显示
     */
    private void initListView() {
        m_listAction.setAdapter(m_adapter);
        m_listAction.setOnPullListener(new PullRefreshListView.OnPullListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh restarts from offset 0 and replaces the list.
                setRefresh();
            }

            @Override
            public void onLoad() {
                // Load-more keeps the current offset and appends, because m_bIsRefresh is now
                // false.
                m_bIsRefresh = false;
                FetchAction();
            }
        });
        m_listAction.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int positionTemp = position;
                // The click position is used directly as the index into m_listData, and the
                // meeting id is passed to ActionDetailsActivity under "actionid".
                ActionListEntity entity = m_listData.get(positionTemp);
                Intent intent = new Intent(getActivity(), ActionDetailsActivity.class);
                intent.putExtra("actionid", entity.m_szMeetingID);
                jumpActivity(intent);
            }
        });
    }

    /**
     * 刷新列表
     */
    private void setRefresh() {
        // Both fields must be reset before the fetch: the offset selects the first page, and the
        // flag makes onSuccess clear old rows.
        m_nStartRow = 0;
        m_bIsRefresh = true;

        FetchAction();
    }

    /**
     * 获取活动列表
     */
    private void FetchAction() {
        // Every current filter plus the search key goes into the request, with m_nStartRow and
        // m_nRowCount selecting the page.
        Call<Object> call = UtilHttpRequest.getIActionResource().FetchAction(m_nStartRow,m_nRowCount,
                m_szType,m_szTime,m_szPrice,m_szProvince,m_szCity,m_szDistrict,m_szKey);
        UtilModel.FetchList((BaseActivity) getActivity(), call, new ResultArrayCallBackNew() {
            @Override
            public void onSuccess(ArrayList jsonArray) {
                List<ActionListEntity> list = ActionListEntity.parse(jsonArray);

                // Rows are cleared only once a response arrives, so the old rows stay visible
                // while a refresh is in flight.
                if(m_bIsRefresh){
                    m_listData.clear();
                }

                m_listData.addAll(list);
                if(!StringUtils.isEmpty(m_szKey)){
                    // This loop runs over the new page only, so earlier rows are not replaced
                    // again on a load-more.
                    for(int i =m_listData.size()-list.size();i<m_listData.size();i++){
                        // Each occurrence of the key in a new name is replaced by the text
                        // CMTool.SetRedText returns for it.
                        m_listData.get(i).m_szName=m_listData.get(i).m_szName.replace(m_szKey, CMTool.SetRedText(m_szKey));
                    }
                }

                // Example: with a page size of 10, a first response of 10 rows gives offset 10 and
                // leaves load-more on. A second response of 4 rows gives offset 14 and turns
                // load-more off.
                m_nStartRow += list.size();

                updateSuccessView();
                onRefreshComplete();

                if (list.size() >= m_nRowCount) {
                    m_listAction.setHasMoreData(true);
                } else {
                    m_listAction.setHasMoreData(false);
                }

                m_adapter.notifyDataSetChanged();

            }

            @Override
            public void onFailure(String szError) {
                updateSuccessView();

                // Only the server's empty-result code changes the list. On the first page the list
                // is emptied; on a later page the rows stay. In both cases load-more is disabled.
                // Any other error leaves the rows and the more-data flag as they were.
                if (szError != null && szError.equals(String.valueOf(Cmd.HttpResultEmpty))) {
                    if (m_nStartRow == 0) {
                        m_listData.clear();
                    }
                    m_adapter.notifyDataSetChanged();

                    m_listAction.setHasMoreData(false);
                }

                onRefreshComplete();
            }
        });
    }

    /**
     * 完成刷新或加载
     */
    private void onRefreshComplete() {
        // Called after both success and failure, so the refresh header and the load footer stop
        // either way.
        m_listAction.setRefreshing(false);
        m_listAction.onRefreshComplete();
        m_listAction.onLoadComplete();
    }

    // ------------------------ inner class ----------------------- //

    /**
     * 实现定位回调监听
     */
    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // A null fix is ignored, and earlier static values stay in place.
            if (location == null) {
                return;
            }
            // These static fields are shared across the app. The nearby scope reads province, city
            // and district from them at the moment it is chosen, and initViews checks the city to
            // decide whether to request a fix.
            MyApplication.m_ulatitude = location.getLatitude();
            MyApplication.m_ulongitude = location.getLongitude();
            MyApplication.m_szLocationProvince = location.getProvince();
            MyApplication.m_szLocationCity = location.getCity();
            MyApplication.m_szLocationDistrict = location.getDistrict();
            MyApplication.m_szLocationStreet = location.getStreet();
        }
    }

    // -------------------------------------------------------------------- //
}
