/*
 * Shows a paged, pull-to-refresh list of road shows, filtered by area, industry category, current
 * state and an optional search keyword from the host activity's intent. Filter choices are saved
 * through SetMgr under roadShow* keys. Each list reload first reads them back via getLoacal, so
 * the request and the filter labels match the stored state. Each of the three filter bars opens a
 * popup whose SelectType override stores the choice and calls setRefresh, which resets paging to
 * row 0 and fetches again. Pull-down refreshes from the start, and pull-up appends the next page,
 * with m_nStartRow advanced by the rows received.
 */
package cn.calmelio.activity.homePage.action;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.calmelio.R;
import cn.calmelio.adapter.RoadShowAdapter;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.base.BaseFragment;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.interfaces.ICustomListener;
import cn.calmelio.listener.ResultArrayCallBackNew;
import cn.calmelio.model.RoadShowListEntity;
import cn.calmelio.model.RoadShowTypeEntity;
import cn.calmelio.popupwindow.PopupWindowAction;
import cn.calmelio.popupwindow.PopupWindowEntrepreneurTwoType;
import cn.calmelio.popupwindow.PopupWindowPlace;
import cn.calmelio.utils.Cmd;
import cn.calmelio.utils.JsonUtil;
import cn.calmelio.utils.StringUtils;
import cn.calmelio.utils.impl.SetMgr;
import cn.calmelio.view.pulltorefreshlv.PullRefreshListView;
import cn.calmelio.viewModel.UtilModel;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 *
 * 首页模块-路演
 */

public class RoadShowFragment extends BaseFragment {
    private LinearLayout m_layoutArea, m_layoutType, m_layoutState;
    private TextView m_textArea, m_textType, m_textState;
    private PullRefreshListView m_listRoadShow;

    /**
     * Rows backing m_adapter. The same list instance is handed to RoadShowAdapter, so it is only
     * cleared and appended in place, never reassigned.
     */
    private List<RoadShowListEntity> m_listData;
    private RoadShowAdapter m_adapter;

    /**
     * Offset of the next page requested. setRefresh resets it to 0 and FetchRoadShow advances it
     * by each page's size, e.g. 0 → 10 → 20 while full pages keep arriving.
     */
    private int m_nStartRow = 0;
    /**
     * Page size sent with each request; setMore compares the page length against the literal 10,
     * so the two values go together.
     */
    private int m_nRowCount = 10;
    /**
     * True while the next successful response should replace the rows rather than append to them.
     * setRefresh sets it; onLoad and the first response that consumes it clear it.
     */
    private boolean m_isRefresh = true;

    private String m_szRoadShowTypeId;                   //分类Id
    private String m_szRoadShowStateId;                  //状态Id
    /**
     * The state name; FetchRoadShow sends this value, not m_szRoadShowStateId.
     */
    private String m_szRoadShowState;                    //状态

    /**
     * Menu names requested by loadData. FetchType compares against these by index to pick the
     * SetMgr cache key, and index 0 is also the category given to PopupWindowAction.
     */
    private String[] m_szTypeName = {"XMIndustry", "当前状态"};

    /**
     * Default area before any selection. getLoacal overwrites all three from the stored
     * roadShowArea string, and an empty value means no filter at that level.
     */
    private String m_szProvince = "安徽省";              //省份
    private String m_szCity = "";                        //城市
    private String m_szDistrict = "";                    //地区

    private String m_szKey = "";                         //项目关键字搜索

    @Override
    protected void initVariables() {
        // The extra may be absent, leaving the keyword null; the TextUtils.isEmpty check below
        // treats null as empty.
        m_listData = new ArrayList<>();
        m_szKey = getActivity().getIntent().getStringExtra("key");
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // With a keyword, the header holding the filter bars is hidden, so results use the keyword
        // plus whatever filters were stored earlier.
        if (!TextUtils.isEmpty(m_szKey)) {
            getViewById(R.id.layout_head).setVisibility(View.GONE);
        }
        m_layoutArea = (LinearLayout) getViewById(R.id.layout_area);
        m_layoutType = (LinearLayout) getViewById(R.id.layout_type);
        m_layoutState = (LinearLayout) getViewById(R.id.layout_state);

        m_textArea = (TextView) getViewById(R.id.text_area);
        m_textType = (TextView) getViewById(R.id.text_type);
        m_textState = (TextView) getViewById(R.id.text_state);
        m_listRoadShow = (PullRefreshListView) getViewById(R.id.list_roadshow);
        m_adapter = new RoadShowAdapter(getActivity(), m_listData,
                R.layout.list_roadshow_item);
        m_listRoadShow.setAdapter(m_adapter);

        // On first run this seeds roadShowArea as "安徽省--- ". The trailing pieces keep getLoacal's
        // split("-") returning at least three elements.
        if (TextUtils.isEmpty( SetMgr.GetString("roadShowArea", ""))) { //首次显示安徽省，非首次显示上次缓存信息
            m_textArea.setText("安徽省");
            SetMgr.PutString("roadShowArea", m_szProvince + "-" + m_szCity + "-" + m_szDistrict + "- ");
        }

        m_listRoadShow.setOnPullListener(new PullRefreshListView.OnPullListener() {

			@Override
			public void onRefresh() {
				setRefresh();
			}

			@Override
			public void onLoad() {
				// Loading more appends: with m_isRefresh false, the next response is added after
				// the existing rows, starting at m_nStartRow.
				m_isRefresh = false;
				FetchRoadShow();
			}
		});

        m_listRoadShow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), RoadShowDetailsActivity.class);
                // The position indexes m_listData directly to get the id passed to the detail
                // screen.
                intent.putExtra("id", m_listData.get(position).m_szBaseId);
                jumpActivity(intent);
            }
        });

        m_layoutArea.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {

                PopupWindowPlace popupWindowPlace = new PopupWindowPlace(getActivity(), v, v.getWidth(),
                        null, "roadShowArea", false){
                    @Override
                    public void SelectType(String szType, String szDepartment, String szPlace, String szProvince, String szCity, String szDistrinct) {

                        m_szProvince = szProvince;
                        m_szCity = szCity;
                        m_szDistrict = szDistrinct;
                        // 全部 at a level clears that level and every level below it. For example,
                        // province 安徽省 with city 全部 keeps only the province.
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
                        if ("全部".equals(m_szDistrict)){
                            m_szDistrict = "";
                        }
                        // Later setText calls win, so the label shows the most specific non-empty
                        // level: district, then city, then province.
                        if (!StringUtils.isEmpty(m_szProvince) && !"全部".equals(m_szProvince)) {
                            m_textArea.setText(m_szProvince);
                        }
                        if (!StringUtils.isEmpty(m_szCity) && !"全部".equals(m_szCity)) {
                            m_textArea.setText(m_szCity);
                        }
                        if (!StringUtils.isEmpty(m_szDistrict) && !"全部".equals(m_szDistrict)) {
                            m_textArea.setText(m_szDistrict);
                        }
                        // The string is saved with a trailing space. An all-cleared choice stores
                        // "-- ", which splits into three pieces; "--" alone would split into an
                        // empty array.
                        SetMgr.PutString("roadShowArea", m_szProvince + "-" + m_szCity + "-" + m_szDistrict + " ");

                        // setRefresh calls getLoacal, which reparses the string just stored and
                        // sets the fields and label again.
                        setRefresh();
                        super.SelectType(szType, szDepartment, szPlace, szProvince, szCity, szDistrinct);
                    }

                };
                popupWindowPlace.setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent));
                popupWindowPlace.setOnDismissListener(new PopupWindow.OnDismissListener() {

                    @Override
                    public void onDismiss() {
                    }
                });
                // On API level 24 the popup is placed by screen coordinates at x 0 and y = bar top
                // + bar height + 1. Other versions anchor it as a drop-down one pixel below the
                // bar.
                int yoff = m_layoutArea.getHeight();
                if (Build.VERSION.SDK_INT == 24) { // 判断是否为android7.0系统版本
                    int[] location = new int[2];
                        /* 获取当前点击控件在位置坐标 */
                    m_layoutArea.getLocationOnScreen(location);
                    int x = location[0];
                    int y = location[1];
                    popupWindowPlace.showAtLocation(m_layoutArea, Gravity.NO_GRAVITY, 0, y + yoff
                            + 1);
                } else {
                    popupWindowPlace.showAsDropDown(m_layoutArea, 0, 1);
                }
            }
        });

        m_layoutType.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {

                // The stored category id is read fresh and handed to the popup along with the menu
                // name XMIndustry.
                m_szRoadShowTypeId = SetMgr.GetString("roadShowTypeId", "");
                PopupWindowAction popupWindowAction = new PopupWindowAction(getActivity(), v, v.getWidth(),
                        listener, m_szRoadShowTypeId, "XMIndustry"){
                    @Override
                    public void SelectType(String szType, String szID) {
                        super.SelectType(szType, szID);
                        // 全部 restores the placeholder label and erases both stored keys, so the
                        // next request sends an empty category id.
                        if (szType.equals("全部")) {
                            m_textType.setText("行业分类");
                            SetMgr.PutString("roadShowType", "");
                            SetMgr.PutString("roadShowTypeId", "");
                        }else {
                            SetMgr.PutString("roadShowType", szType);
                            if (szType.length() <= 2) {              /*如果行业名称不超过两个字，前后各加一个全角空格*/
                                szType = "　" + szType + "　";
                            }
                            m_textType.setText(szType);
                            SetMgr.PutString("roadShowTypeId", szID);
                        }
                        setRefresh();
                    }
                };
                popupWindowAction.setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent));
                popupWindowAction.setOnDismissListener(new PopupWindow.OnDismissListener() {

                    @Override
                    public void onDismiss() {
                    }
                });
                int yoff = m_layoutType.getHeight();
                if (Build.VERSION.SDK_INT == 24) { // 判断是否为android7.0系统版本
                    int[] location = new int[2];
                        /* 获取当前点击控件在位置坐标 */
                    m_layoutType.getLocationOnScreen(location);
                    int x = location[0];
                    int y = location[1];
                    popupWindowAction.showAtLocation(m_layoutType, Gravity.NO_GRAVITY, 0, y + yoff
                            + 1);
                } else {
                    popupWindowAction.showAsDropDown(m_layoutType, 0, 1);
                }
            }
        });

        m_layoutState.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {

                // Stored state id and name are read fresh; the name is passed to the popup.
                m_szRoadShowStateId = SetMgr.GetString("roadShowStateId", "");
                m_szRoadShowState = SetMgr.GetString("roadShowState", "");
                PopupWindowEntrepreneurTwoType popupWindowAction = new PopupWindowEntrepreneurTwoType(
                        getActivity(), v, v.getWidth(), "当前状态", m_szRoadShowState){
                    @Override
                    public void SelectType(String szType, String szID) {
                        super.SelectType(szType, szID);
                        // 全部 restores the placeholder label and clears both stored state keys, so
                        // the request sends an empty state.
                        if (szType.equals("全部")) {
                            m_textState.setText("当前状态");
                            SetMgr.PutString("roadShowState", "");
                            SetMgr.PutString("roadShowStateId", "");
                        }else {
                            SetMgr.PutString("roadShowState", szType);
                            if (szType.length() <= 2) {              /*如果状态名称不超过两个字，前后各加一个全角空格*/
                                szType = "　" + szType + "　";
                            }
                            m_textState.setText(szType);
                            SetMgr.PutString("roadShowStateId", szID);
                        }
                        setRefresh();
                    }
                };
                popupWindowAction.setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent));
                popupWindowAction.setOnDismissListener(new PopupWindow.OnDismissListener() {

                    @Override
                    public void onDismiss() {
                    }
                });
                int yoff = m_layoutState.getHeight();
                if (Build.VERSION.SDK_INT == 24) { // 判断是否为android7.0系统版本
                    int[] location = new int[2];
                        /* 获取当前点击控件在位置坐标 */
                    m_layoutState.getLocationOnScreen(location);
                    int x = location[0];
                    int y = location[1];
                    popupWindowAction.showAtLocation(m_layoutState, Gravity.NO_GRAVITY, 0, y + yoff
                            + 1);
                } else {
                    popupWindowAction.showAsDropDown(m_layoutState, 0, 1);
                }
            }
        });
    }

    @Override
    protected void loadData() {
        // Fetches both menu lists, then the first page. These requests run independently, so the
        // list does not wait for the menus.
        for (int i = 0; i < m_szTypeName.length; i++) {
            FetchType(m_szTypeName[i]);
        }
        setRefresh();
    }

    @Override
    public int getMainLayout() {
        return R.layout.fragment_roadshow;
    }

    /**
     * getLoacal must run first: it loads the filters from SetMgr into the fields FetchRoadShow
     * sends and restores the labels.
     */
    private void setRefresh() {
        getLoacal();
        m_nStartRow = 0;
        m_isRefresh = true;
        FetchRoadShow();
    }

    /**
     * 获取路演分类
     */
    private void FetchType(final String typeName) {
        Call<Object> call = UtilHttpRequest.getIActionResource()
                .FetchActionMenu(typeName);

        UtilModel.FetchList((BaseActivity) getActivity(), call, new ResultArrayCallBackNew() {
            @Override
            public void onSuccess(ArrayList jsonArray) {
                // Only a non-empty parsed list is cached as JSON under the key for its menu name.
                // An empty result leaves any earlier cache in place.
                List<RoadShowTypeEntity> list = RoadShowTypeEntity.parse(jsonArray);
                if (!StringUtils.isEmpty(list)) {
                    if (typeName.equals(m_szTypeName[0])) {
                        SetMgr.PutString("roadShowTypeList", JsonUtil.getJson(list));
                    }else if (typeName.equals(m_szTypeName[1])) {
                        SetMgr.PutString("roadShowStateList", JsonUtil.getJson(list));
                    }
                }
            }
            @Override
            public void onFailure(String message) {
                // Ends any running pull indicator, even though menu loading is separate from the
                // list request.
                RefreshComplete();
                if (message != null
                        && message.equals(String.valueOf(Cmd.HttpResultEmpty))) {
                }
            }
        });
    }

    /**
     * 获取路演列表
     */
    private void FetchRoadShow() {

        // Sends the current offset, page size, area, category id, keyword and state name, exactly
        // as set by getLoacal or by onLoad.
        Call<Object> call = UtilHttpRequest.getIActionResource()
                .FetchRoadShow(m_nStartRow, m_nRowCount, m_szProvince, m_szCity, m_szDistrict,
                        m_szRoadShowTypeId, m_szKey, m_szRoadShowState);   //添加关键字

        UtilModel.FetchList((BaseActivity) getActivity(), call, new ResultArrayCallBackNew() {
            @Override
            public void onSuccess(ArrayList jsonArray) {

                List<RoadShowListEntity> list = RoadShowListEntity.parse(jsonArray);

                // The first response after setRefresh replaces the rows; later responses append.
                if (m_isRefresh) {
                    m_isRefresh = false;
                    m_listData.clear();
                }

                RefreshComplete();
                setMore(list);

                if (!StringUtils.isEmpty(list)) {
                    m_listData.addAll(list);
                    // Advances the offset by the rows actually received, e.g. start 10 plus 7 rows
                    // gives 17.
                    m_nStartRow = m_nStartRow + list.size();
                }

                m_adapter.notifyDataSetChanged();
                updateSuccessView();
            }

            @Override
            public void onFailure(String message) {
                updateSuccessView();
                RefreshComplete();
                // The empty-result code clears the list on a refresh and switches off pull-up
                // loading. Any other failure keeps the current rows and offset unchanged.
                if (message != null
                        && message.equals(String.valueOf(Cmd.HttpResultEmpty))) {
                    if (m_isRefresh) {
                        m_isRefresh = false;
                        m_listData.clear();
                    }
                    m_listRoadShow.setHasMoreData(false);
                    m_listRoadShow.setPullLoadEnabled(false);
                }
                m_adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Handed to PopupWindowAction. Its callback body is empty, so the choice is handled only in
     * the SelectType override.
     */
    private ICustomListener listener = new ICustomListener() {

        @Override
        public void onCustomListener(int type, Object value, int position) {
        }
    };

    /**
     * Stops the refresh and load indicators together, whichever one started the request.
     */
    private void RefreshComplete() {
        m_listRoadShow.setRefreshing(false);
        m_listRoadShow.onRefreshComplete();
        m_listRoadShow.onLoadComplete();
    }

    /**
     * 设置上拉加载
     *
     * @param mResult
     */
    private void setMore(List mResult) {
        // A null result sets the has-more flag without touching pull-load. A full page of 10 or
        // more enables both. A short page, such as 4 rows, turns both off so no further load is
        // attempted.
        if (mResult == null) {
            m_listRoadShow.setHasMoreData(true);
        } else if (mResult.size() >= 10) {
            m_listRoadShow.setHasMoreData(true);
            m_listRoadShow.setPullLoadEnabled(true);
        } else {
            m_listRoadShow.setHasMoreData(false);
            m_listRoadShow.setPullLoadEnabled(false);
        }
    }

    /**
     * 获取本地缓存
     */
    private void getLoacal() {
        String szRoadShowType = SetMgr.GetString("roadShowType", "");
        m_szRoadShowTypeId = SetMgr.GetString("roadShowTypeId", "");
        String szRoadShowState = SetMgr.GetString("roadShowState", "");
        // Both the state name and its id are reloaded; the name is the value the request sends.
        m_szRoadShowState = SetMgr.GetString("roadShowState", "");
        m_szRoadShowStateId = SetMgr.GetString("roadShowStateId", "");

        String szRoadShowArea = SetMgr.GetString("roadShowArea", "");
        if (!StringUtils.isEmpty(szRoadShowType)) {
            m_textType.setText(szRoadShowType);
        }
        if (!StringUtils.isEmpty(szRoadShowState)) {
            m_textState.setText(szRoadShowState);
        }
        if (szRoadShowArea != null&& !szRoadShowArea.equals("")) {
            // Expects at least three pieces: province-city-district followed by a space or "- ".
            // trim drops the trailing space, e.g. "安徽省-合肥市- " gives 安徽省, 合肥市 and an empty
            // district.
            String[] split = szRoadShowArea.split("-");
            m_szProvince = split[0].trim();
            m_szCity = split[1].trim();
            m_szDistrict = split[2].trim();
            // Same precedence as the area popup: the last non-empty level among province, city and
            // district sets the label.
            if (!StringUtils.isEmpty(m_szProvince)) {
                m_textArea.setText(m_szProvince);
            }
            if (!StringUtils.isEmpty(m_szCity)) {
                m_textArea.setText(m_szCity);
            }
            if (!StringUtils.isEmpty(m_szDistrict)) {
                m_textArea.setText(m_szDistrict);
            }
        }
    }
}
