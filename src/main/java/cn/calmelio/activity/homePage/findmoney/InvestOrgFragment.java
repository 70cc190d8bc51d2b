/*
 * Shows a paged list of investment organisations, filtered by four category menus, a region picker
 * and an optional search key taken from the host activity's intent. Filter choices live in SetMgr
 * under string keys rather than only in fields. Each popup's SelectType writes its keys, then
 * calls setRefresh, which re-reads them through getLoacal and requests the first page again.
 * loadData stores the four menu lists under HF, TF, TL and TJ, then loads the first page.
 * onDestroy clears the category keys but leaves the stored region string in place.
 */
package cn.calmelio.activity.homePage.findmoney;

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
import cn.calmelio.activity.homePage.server.ServerSpaceActivity;
import cn.calmelio.adapter.LoanInvestOrgAdapter;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.base.BaseFragment;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.interfaces.ICustomListener;
import cn.calmelio.listener.ResultArrayCallBackNew;
import cn.calmelio.model.HidePopEntity;
import cn.calmelio.model.LoanInvestOrgListEntity;
import cn.calmelio.model.LoanTypeEntity;
import cn.calmelio.popupwindow.PopupWindowArea;
import cn.calmelio.popupwindow.PopupWindowLoan;
import cn.calmelio.popupwindow.PopupWindowOrgFiltrate;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.Cmd;
import cn.calmelio.utils.JsonUtil;
import cn.calmelio.utils.StringUtils;
import cn.calmelio.utils.impl.SetMgr;
import cn.calmelio.view.pulltorefreshlv.PullRefreshListView;
import cn.calmelio.viewModel.UtilModel;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

/**
 * 投资机构
 *
 */
public class InvestOrgFragment extends BaseFragment {

    // 投资机构列表
    private PullRefreshListView m_listView;
    /**
     * Built over m_interpretationList itself, so changing that list and calling
     * notifyDataSetChanged is how the display is updated.
     */
    private LoanInvestOrgAdapter m_adapter;
    /**
     * Holds the rows shown. It is cleared when a refresh response arrives and appended to on
     * load-more, and item clicks index into it by list position.
     */
    private List<LoanInvestOrgListEntity> m_interpretationList;

    // 界面固定组件
    private LinearLayout m_layoutIndustry, m_layoutMode, m_layoutType,
            m_layoutArea;
    /**
     * Labels show the current selection: a category name, a region name, or the default title when
     * nothing is chosen.
     */
    private TextView m_textIndustry, m_textMode, m_textType, m_textArea;

    /**
     * Offset sent with the next list request. It grows by the number of rows received and is reset
     * to 0 by setRefresh; after two full pages of 8 it is 16.
     */
    private int m_nStartRow = 0;
    /**
     * Page size. A response with at least this many rows tells the list that more data may follow.
     */
    private int m_nRowCount = 8;
    /**
     * When true, the next successful response replaces the list instead of appending to it.
     * setRefresh sets it and the pull-up load clears it.
     */
    private boolean m_bIsRefresh = false;

    // 搜索条件
    private String m_szHFTypeId, m_szTFTypeId, m_szTLTypeId, m_szTJTypeId,
            m_szExperttype = "", m_szRegion = "", m_szMode = "", m_szMoney = "",
            m_szProvince = "安徽省", m_szCity = "", m_szDistrict = "";

    /**
     * Search key read from the intent extra "key". When non-empty, the header filter bar is hidden
     * and each occurrence of the key in returned names is wrapped with CMTool.SetRedText.
     */
    public String m_szKey = "";

    // 投资机构筛选名称
    private String[] m_szTypeName = new String[]{"行业分类", "投资方式", "投资类型",
            "投资金额"};
    /**
     * Passed to PopupWindowLoan, but its callback does nothing; selections are handled in the
     * overridden SelectType methods below.
     */
    private ICustomListener listener = new ICustomListener() {

        @Override
        public void onCustomListener(int type, Object obj, int position) {

        }
    };

    /**
     * Binds the header views, seeds a default stored region on first use, and wires
     * pull-to-refresh, item clicks and the four filter popups.
     */
    @Override
    protected void initViews(Bundle savedInstanceState) {

        if (!TextUtils.isEmpty(m_szKey)) {
            // 若有搜索关键词，则隐藏头部筛选布局
            getViewById(R.id.layout_head).setVisibility(View.GONE);
        }

        m_listView = (PullRefreshListView) getViewById(R.id.list_news);
        // m_adapter is created in initVariables, so that method must have run before this line or
        // the list gets a null adapter.
        m_listView.setAdapter(m_adapter);

        m_layoutIndustry = (LinearLayout) getViewById(R.id.layout_industry);
        m_textIndustry = (TextView) getViewById(R.id.text_industry);

        m_layoutMode = (LinearLayout) getViewById(R.id.layout_mode);
        m_textMode = (TextView) getViewById(R.id.text_mode);

        m_layoutType = (LinearLayout) getViewById(R.id.layout_invest_type);
        m_textType = (TextView) getViewById(R.id.text_invest_type);

        m_layoutArea = (LinearLayout) getViewById(R.id.layout_area);
        m_textArea = (TextView) getViewById(R.id.text_area);

        // With no stored region, it writes a default as seven dash-joined fields in the order
        // region, mode, province, city, district, experttype, money, plus a trailing space. With
        // the defaults this is "--安徽省---- ". The trailing space keeps the last field non-empty.
        // String.split drops trailing empty strings, so without it the split in getLoacal would
        // yield only three elements and str[3] would fail.
        if (TextUtils.isEmpty(SetMgr.GetString("investOrgArea", ""))) {
            m_textArea.setText("安徽省");
            SetMgr.PutString(
                    "investOrgArea",
                    m_szRegion + "-" + m_szMode + "-" + m_szProvince + "-"
                            + m_szCity + "-" + m_szDistrict + "-"
                            + m_szExperttype + "-" + m_szMoney + " ");
        }

        // Pull-down restarts from row 0 and replaces the list. Pull-up keeps m_nStartRow and
        // appends the next page.
        m_listView.setOnPullListener(new PullRefreshListView.OnPullListener() {

            @Override
            public void onRefresh() {
                setRefresh();
            }

            @Override
            public void onLoad() {
                // Cleared so the load-more response is appended rather than replacing the rows
                // already shown.
                m_bIsRefresh = false;
                FetchTypeINvestOrg();
            }
        });

        m_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Posts a HidePopEntity("-1") event on the default EventBus, then opens
                // ServerSpaceActivity with the chosen organisation's id as the "uid" extra.
                EventBus.getDefault().post(new HidePopEntity("-1"));
                LoanInvestOrgListEntity model = m_interpretationList.get(position);
                Intent intent = new Intent(getActivity(),
                        ServerSpaceActivity.class);
                intent.putExtra("uid", model.m_szId);
                jumpActivity(intent);
            }
        });

        // 行业分类按钮点击事件
        m_layoutIndustry.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                // Re-read from SetMgr so the popup is built with the id most recently stored for
                // this category.
                m_szHFTypeId = SetMgr.GetString("HFTypeId", "");
                final PopupWindowLoan popupWindowLoan = new PopupWindowLoan(
                        getActivity(), v, v.getWidth(), listener, m_szHFTypeId,
                        "行业分类") {
                    @Override
                    public void SelectType(String szType, String szID) {
                        super.SelectType(szType, szID);

                        // Choosing "全部" resets the label to the category title and clears the
                        // stored name and id. Any other choice stores the unpadded name and the
                        // id. Names of two characters or fewer are shown with a full-width space
                        // on each side, so a two-character name displays as four.
                        if (szType.equals("全部")) {
                            m_textIndustry.setText("行业分类");
                            SetMgr.PutString("HFType", "");
                            SetMgr.PutString("HFTypeId", "");
                        } else {
                            SetMgr.PutString("HFType", szType);
                            if (szType.length() <= 2) {
                                szType = "　" + szType + "　";
                            }
                            m_textIndustry.setText(szType);
                            SetMgr.PutString("HFTypeId", szID);
                        }
                        // The dialog is dismissed in either callback of FetchTypeINvestOrg once
                        // the filtered list request finishes.
                        CMTool.progressDialogShow(getActivity(), "请稍候...",
                                false);
                        // setRefresh re-reads SetMgr, so the id stored just above becomes
                        // m_szHFTypeId in the new request.
                        setRefresh();
                    }
                };
                popupWindowLoan.setBackgroundDrawable(getResources()
                        .getDrawable(R.drawable.transparent));
                popupWindowLoan
                        .setOnDismissListener(new PopupWindow.OnDismissListener() {

                            @Override
                            public void onDismiss() {

                            }
                        });
                // On API level 24 exactly, the popup is placed at an absolute y equal to the
                // anchor's screen top plus its height plus 1. Other levels use showAsDropDown with
                // a 1-pixel offset. Both put the popup just below the anchor bar.
                int yoff = m_layoutIndustry.getHeight();
                if (Build.VERSION.SDK_INT == 24) {
                    int[] location = new int[2];
                    m_layoutIndustry.getLocationOnScreen(location);
                    int x = location[0];
                    int y = location[1];
                    popupWindowLoan.showAtLocation(m_layoutIndustry,
                            Gravity.NO_GRAVITY, 0, y + yoff + 1);
                } else {
                    popupWindowLoan.showAsDropDown(m_layoutIndustry, 0, 1);
                }
            }
        });

        // 投资方式按钮点击事件
        m_layoutMode.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                // Same flow as the industry menu, using the TFType and TFTypeId keys and the mode
                // label.
                m_szTFTypeId = SetMgr.GetString("TFTypeId", "");
                final PopupWindowLoan popupWindowLoan = new PopupWindowLoan(
                        getActivity(), v, v.getWidth(), listener, m_szTFTypeId,
                        "投资方式") {
                    @Override
                    public void SelectType(String szType, String szID) {
                        super.SelectType(szType, szID);

                        // "全部" clears the stored mode; other choices store the name and id, with
                        // the same padding rule for short names.
                        if (szType.equals("全部")) {
                            m_textMode.setText("投资方式");
                            SetMgr.PutString("TFType", "");
                            SetMgr.PutString("TFTypeId", "");
                        } else {
                            SetMgr.PutString("TFType", szType);
                            if (szType.length() <= 2) {
                                szType = "　" + szType + "　";
                            }
                            m_textMode.setText(szType);
                            SetMgr.PutString("TFTypeId", szID);
                        }

                        CMTool.progressDialogShow(getActivity(), "请稍候...",
                                false);
                        setRefresh();
                    }
                };
                popupWindowLoan.setBackgroundDrawable(getResources()
                        .getDrawable(R.drawable.transparent));
                popupWindowLoan
                        .setOnDismissListener(new PopupWindow.OnDismissListener() {

                            @Override
                            public void onDismiss() {

                            }
                        });
                int yoff = m_layoutMode.getHeight();
                if (Build.VERSION.SDK_INT == 24) {
                    int[] location = new int[2];
                    m_layoutMode.getLocationOnScreen(location);
                    int x = location[0];
                    int y = location[1];
                    popupWindowLoan.showAtLocation(m_layoutMode,
                            Gravity.NO_GRAVITY, 0, y + yoff + 1);
                } else {
                    popupWindowLoan.showAsDropDown(m_layoutMode, 0, 1);
                }
            }
        });

        // 投资类型筛选点击事件
        m_layoutType.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The TL id comes fresh from SetMgr, while the TJ id is the field value as last
                // loaded by getLoacal.
                m_szTLTypeId = SetMgr.GetString("TLTypeId", "");
                PopupWindowOrgFiltrate popupWindow = new PopupWindowOrgFiltrate(
                        getActivity(), v, v.getWidth(), m_szTLTypeId,
                        m_szTJTypeId) {
                    @Override
                    public void SelectType(String szTLType, String szTLTypeId,
                                           String szTJType, String szTJTypeId) {
                        super.SelectType(szTLType, szTLTypeId, szTJType,
                                szTJTypeId);
                        // If both names come back empty, all four TL and TJ keys are cleared and
                        // the label turns grey. Otherwise they are stored and the label stays "筛选"
                        // but turns red, so an active filter shows by colour rather than text.
                        if (szTLType.equals("") && szTJType.equals("")) {
                            m_textType.setText("筛选");
                            SetMgr.PutString("TLType", "");
                            SetMgr.PutString("TLTypeId", "");
                            SetMgr.PutString("TJType", "");
                            SetMgr.PutString("TJTypeId", "");
                            m_textType.setTextColor(getResources().getColor(
                                    R.color.tvc6));
                        } else {
                            SetMgr.PutString("TLType", szTLType);
                            SetMgr.PutString("TLTypeId", szTLTypeId);
                            SetMgr.PutString("TJType", szTJType);
                            SetMgr.PutString("TJTypeId", szTJTypeId);
                            m_textType.setText("筛选");
                            m_textType.setTextColor(getResources().getColor(
                                    R.color.red));
                        }
                        CMTool.progressDialogShow(getActivity(), "请稍候...",
                                false);
                        setRefresh();
                    }
                };

                popupWindow.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.transparent));
                popupWindow
                        .setOnDismissListener(new PopupWindow.OnDismissListener() {

                            @Override
                            public void onDismiss() {

                            }
                        });
                int yoff = m_layoutType.getHeight();
                if (Build.VERSION.SDK_INT == 24) {
                    int[] location = new int[2];
                    m_layoutType.getLocationOnScreen(location);
                    int x = location[0];
                    int y = location[1];
                    popupWindow.showAtLocation(m_layoutType, Gravity.NO_GRAVITY,
                            0, y + yoff + 1);
                } else {
                    popupWindow.showAsDropDown(m_layoutType, 0, 1);
                }
            }
        });

        // 区域按钮点击事件
        m_layoutArea.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                // The popup is given the "investOrgArea" key, the same key this fragment reads and
                // writes for the seven-field region string.
                PopupWindowArea popupWindowArea = new PopupWindowArea(
                        getActivity(), v, v.getWidth(), null, "investOrgArea",
                        false) {
                    @Override
                    public void SelectType(String szType, String szDepartment,
                                           String szPlace, String szProvince, String szCity,
                                           String szDistrinct) {
                        // A "全部" at any level clears that level and every level below it. For
                        // example, province set and city "全部" leaves only the province, and the
                        // label shows the province. The setText calls run from province to
                        // district, so the most specific non-empty level ends up on the label.
                        m_szProvince = szProvince;
                        m_szCity = szCity;
                        m_szDistrict = szDistrinct;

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
                        if (!StringUtils.isEmpty(m_szProvince)
                                && !"全部".equals(m_szProvince)) {
                            m_textArea.setText(m_szProvince);
                        }
                        if (!StringUtils.isEmpty(m_szCity)
                                && !"全部".equals(m_szCity)) {
                            m_textArea.setText(m_szCity);
                        }
                        if (!StringUtils.isEmpty(m_szDistrict)
                                && !"全部".equals(m_szDistrict)) {
                            m_textArea.setText(m_szDistrict);
                        }
                        // Writes back the full seven-field string, with its trailing space, in the
                        // same layout that getLoacal splits and indexes.
                        SetMgr.PutString("investOrgArea", m_szRegion + "-"
                                + m_szMode + "-" + m_szProvince + "-" + m_szCity
                                + "-" + m_szDistrict + "-" + m_szExperttype
                                + "-" + m_szMoney + " ");

                        CMTool.progressDialogShow(getActivity(), "请稍候...",
                                false);
                        setRefresh();
                        // The base SelectType runs only after the fields, stored string and
                        // refresh request have been handled.
                        super.SelectType(szType, szDepartment, szPlace,
                                szProvince, szCity, szDistrinct);
                    }
                };
                popupWindowArea.setBackgroundDrawable(getResources()
                        .getDrawable(R.drawable.transparent));
                popupWindowArea
                        .setOnDismissListener(new PopupWindow.OnDismissListener() {

                            @Override
                            public void onDismiss() {

                            }
                        });
                int yoff = m_layoutArea.getHeight();
                if (Build.VERSION.SDK_INT == 24) {
                    int[] location = new int[2];
                    m_layoutArea.getLocationOnScreen(location);
                    int x = location[0];
                    int y = location[1];
                    popupWindowArea.showAtLocation(m_layoutArea,
                            Gravity.NO_GRAVITY, 0, y + yoff + 1);
                } else {
                    popupWindowArea.showAsDropDown(m_layoutArea, 0, 1);
                }
            }
        });
    }

    /**
     * Reads the search key and builds the adapter. The list is created only when null, so an
     * existing instance's rows are reused by the new adapter.
     */
    @Override
    protected void initVariables() {

        m_szKey = getActivity().getIntent().getStringExtra("key");
        if (m_interpretationList == null)
            m_interpretationList = new ArrayList<>();
        m_adapter = new LoanInvestOrgAdapter((BaseActivity) getActivity(),
                m_interpretationList, R.layout.list_item_enter_like, false);
    }

    @Override
    protected void loadData() {
        // One menu request per title, each asynchronous and independent. The list fetch below does
        // not wait for them.
        for (int i = 0; i < m_szTypeName.length; i++) {
            FetchType(m_szTypeName[i]);
        }
        // Loads stored filters first so the first page already respects earlier selections.
        getLoacal();
        FetchTypeINvestOrg();
    }

    /**
     * 获得行业分类、投资方式、投资类型、投资金额
     *
     * @param szKey
     *            获取类型
     */
    private void FetchType(final String szKey) {
        // Requests the menu entries for one title and stores them as JSON under the key matching
        // that title's index in m_szTypeName.
        Call<Object> call = UtilHttpRequest.getILoanResource()
                .FetchInvestOrgMenu(szKey);
        UtilModel.FetchList((BaseActivity) getActivity(), call,
                new ResultArrayCallBackNew() {

                    @Override
                    public void onSuccess(ArrayList jsonArray) {
                        List<LoanTypeEntity> typeList = LoanTypeEntity
                                .parse(jsonArray);
                        // When StringUtils judges the parsed list empty, the previously stored
                        // JSON for that menu is left as it was.
                        if (!StringUtils.isEmpty(typeList)) {
                            if (szKey.equals(m_szTypeName[0])) {// 行业分类
                                SetMgr.PutString("HF",
                                        JsonUtil.getJson((Object) typeList));
                            } else if (szKey.equals(m_szTypeName[1])) {// 投资方式
                                SetMgr.PutString("TF",
                                        JsonUtil.getJson((Object) typeList));
                            } else if (szKey.equals(m_szTypeName[2])) {// 投资类型
                                SetMgr.PutString("TL",
                                        JsonUtil.getJson((Object) typeList));
                            } else if (szKey.equals(m_szTypeName[3])) {// 投资金额
                                SetMgr.PutString("TJ",
                                        JsonUtil.getJson((Object) typeList));
                            }
                        }
                    }

                    @Override
                    public void onFailure(String errorMessage) {
                        // A failed menu request still ends any running pull-refresh indicator.
                        onRefreshComplete();
                        if (errorMessage != null
                                && errorMessage.equals(String
                                .valueOf(Cmd.HttpResultEmpty))) {

                        }
                    }
                });

    }

    /**
     * 刷新列表
     */
    private void setRefresh() {
        // getLoacal runs first so the request uses the ids a popup just stored. The offset and
        // flag are then reset so the response replaces the list from row 0.
        getLoacal();
        m_nStartRow = 0;
        m_bIsRefresh = true;
        FetchTypeINvestOrg();
    }

    /**
     * 清除上次记录在本地的搜索条件
     */
    private void clearLocal() {
        // Clears only the category names and ids. The "investOrgArea" region string is left as is,
        // so the chosen region survives into later instances of this fragment.
        SetMgr.PutString("HFType", "");
        SetMgr.PutString("HFTypeId", "");
        SetMgr.PutString("TFType", "");
        SetMgr.PutString("TFTypeId", "");
        SetMgr.PutString("TLType", "");
        SetMgr.PutString("TLTypeId", "");
        SetMgr.PutString("TJType", "");
        SetMgr.PutString("TJTypeId", "");
    }

    /**
     * 取本地存储的搜索条件
     */
    private void getLoacal() {
        // Copies stored category ids into the fields used by FetchTypeINvestOrg and restores
        // header labels from the stored names.
        String hfType = SetMgr.GetString("HFType", "");
        m_szHFTypeId = SetMgr.GetString("HFTypeId", "");

        String tfType = SetMgr.GetString("TFType", "");
        m_szTFTypeId = SetMgr.GetString("TFTypeId", "");

        String tlType = SetMgr.GetString("TLType", "");
        m_szTLTypeId = SetMgr.GetString("TLTypeId", "");

        SetMgr.GetString("TJType", "");
        m_szTJTypeId = SetMgr.GetString("TJTypeId", "");

        // The stored string must split into at least seven fields, as every writer here produces.
        // Trimming removes the trailing space from the last field.
        String declare = SetMgr.GetString("investOrgArea", "");
        if (declare != null && !declare.equals("")) {
            String[] str = declare.split("-");
            m_szRegion = str[0].trim();
            m_szMode = str[1].trim();
            m_szProvince = str[2].trim();
            m_szCity = str[3].trim();
            m_szDistrict = str[4].trim();
            m_szExperttype = str[5].trim();
            m_szMoney = str[6].trim();
            // Labels are restored only for non-empty stored names; the area label ends on the most
            // specific non-empty level.
            if (!StringUtils.isEmpty(hfType)) {
                m_textIndustry.setText(hfType);
            }
            if (!StringUtils.isEmpty(tfType)) {
                m_textMode.setText(tfType);
            }
            if (!StringUtils.isEmpty(tlType)) {
            }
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

    // 当前页面是否对用户可见
    private boolean isVisible = false;

    /**
     * 获取投资机构列表
     */
    private void FetchTypeINvestOrg() {

        // Sends the four category ids, the paging window, the region levels and the search key. An
        // empty id or region level is sent as an empty string.
        Call<Object> call = UtilHttpRequest.getILoanResource()
                .FetchInvestOrg(m_szTFTypeId, m_szTLTypeId, m_szTJTypeId,
                        m_szHFTypeId, m_nStartRow, m_nRowCount, m_szProvince,
                        m_szCity, m_szDistrict, m_szKey);

        UtilModel.FetchList((BaseActivity) getActivity(), call,
                new ResultArrayCallBackNew() {

                    @Override
                    public void onSuccess(ArrayList jsonArray) {
                        List<LoanInvestOrgListEntity> orgList = LoanInvestOrgListEntity
                                .parse(jsonArray);
                        // Clearing happens only when the response arrives, so the old rows stay
                        // visible while a refresh is in flight.
                        if (m_bIsRefresh) {
                            m_interpretationList.clear();
                        }
                        // 设置关键字高亮
                        if (!StringUtils.isEmpty(m_szKey)) {
                            for (int i = 0; i < orgList.size(); i++) {
                                // Replaces every occurrence of the key in each name with the
                                // highlighted markup. Rows are changed before they are added, so
                                // the stored names hold that markup.
                                orgList.get(i).m_szName = orgList
                                        .get(i).m_szName.replace(
                                                m_szKey,
                                                CMTool.SetRedText(m_szKey));
                            }
                        }
                        m_interpretationList.addAll(orgList);
                        // Advances by the rows actually received. A short final page of 5 after 16
                        // rows sets the offset to 21.
                        m_nStartRow += orgList.size();
                        m_adapter.notifyDataSetChanged();
                        onRefreshComplete();
                        CMTool.progressDialogDismiss();
                        updateSuccessView();
                        // 8 or more rows mark more data available; fewer, such as 5, mark the end
                        // and stop further load-more requests.
                        if (orgList.size() >= m_nRowCount) {
                            m_listView.setHasMoreData(true);
                        } else {
                            m_listView.setHasMoreData(false);
                        }
                    }

                    @Override
                    public void onFailure(String errorMessage) {
                        // Every failure dismisses the dialog and ends the list indicators. A
                        // failure carrying the HttpResultEmpty code is treated as an empty result.
                        CMTool.progressDialogDismiss();
                        updateSuccessView();
                        onRefreshComplete();
                        if (errorMessage != null
                                && errorMessage.equals(String
                                .valueOf(Cmd.HttpResultEmpty))) {
                            // An empty result clears the list only on a refresh while the page is
                            // visible. An empty load-more keeps the rows already shown.
                            if (isVisible && m_bIsRefresh) {
                                m_interpretationList.clear();
                                m_adapter.notifyDataSetChanged();
                            }
                        }
                    }
                });
    }

    /**
     * Ends all three list states, because the same callbacks serve pull-down, pull-up and
     * filter-triggered refreshes.
     */
    private void onRefreshComplete() {
        m_listView.setRefreshing(false);
        m_listView.onRefreshComplete();
        m_listView.onLoadComplete();
    }

    /**
     * Records visibility for the empty-result branch in FetchTypeINvestOrg.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            isVisible = true;
        } else {
            isVisible = false;
        }
    }

    @Override
    public int getMainLayout() {
        return R.layout.fragment_invest_org;
    }

    /**
     * Clearing here means the next instance starts with no category filters, while the region
     * string is kept.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        clearLocal();
    }

}
