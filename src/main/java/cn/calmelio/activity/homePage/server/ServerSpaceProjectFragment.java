/*
 * Shows a pull-to-refresh, paged list of financing projects for the organization whose id comes in
 * the fragment arguments, and opens a detail screen when a row is tapped. Four header buttons open
 * popups for industry, scale, financing filters and area. Each choice is written to SetMgr, then
 * setRefresh rereads those keys through getLoacal and reloads from the first row. FetchProject
 * pages with m_nStartRow and m_nRowCount, and m_bIsRefresh decides whether it replaces rows or
 * appends them. loadData also caches four option lists as JSON in SetMgr, and onDestroy resets the
 * stored type selections but keeps the saved area.
 */
package cn.calmelio.activity.homePage.server;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.activity.homePage.findProject.FindProjectDetailActivity;
import cn.calmelio.adapter.FindProjectAdapter;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.base.BaseFragment;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.interfaces.ICustomListener;
import cn.calmelio.listener.ResultArrayCallBackNew;
import cn.calmelio.model.EntrepreneurFinanceListEntity;
import cn.calmelio.model.HidePopEntity;
import cn.calmelio.popupwindow.PopupWindowArea;
import cn.calmelio.popupwindow.PopupWindowProject;
import cn.calmelio.popupwindow.PopupWindowProjectFiltrate;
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

public class ServerSpaceProjectFragment extends BaseFragment {
    private PullRefreshListView m_listView;

    private LinearLayout m_layoutIndustry;  //  行业
    private LinearLayout m_layoutMode;      //  项目规模
    private LinearLayout m_layoutStage;     //  筛选（融资方式、融资阶段）
    private LinearLayout m_layoutArea;      //  地域

    private TextView m_textIndustry;
    private TextView m_textMode;
    private TextView m_textStage;
    private TextView m_textArea;

    /**
     * Backs m_adapter, which is built on this same list, so the list is cleared and filled in
     * place and never replaced.
     */
    private List<EntrepreneurFinanceListEntity> m_listProject;
    private MyApplication m_application;
    private FindProjectAdapter m_adapter;

    /**
     * Offset of the next page sent to the server. It is reset to 0 on refresh and grows by each
     * page's size, for example 0, then 8, then 16.
     */
    private int m_nStartRow = 0;
    private int m_nRowCount = 8;  //  每次加载条数

    /**
     * True while the pending request is a refresh, so its result replaces the list. Load-more sets
     * it to false so the page is appended.
     */
    private boolean m_bIsRefresh = false;

    private String m_szHLTypeId;  //  行业类型
    private String m_szXGTypeId;  //  项目规模
    private String m_szRJTypeId;  //  融资阶段
    private String m_szRFTypeId;  //  融资方式
    private String m_szOrgId = "";//  机构ID

    /**
     * Defaults are province 安徽省 with an empty city and district. getLoacal overwrites all three
     * from the saved findProjectArea string.
     */
    private String m_szProvince = "安徽省";  // 省
    private String m_szCity = "";        // 市
    private String m_szDistrict = "";    // 区

    /**
     * Read from the host activity's intent in initVariables. When it is non-empty, its occurrences
     * in newly loaded project names are passed through CMTool.SetRedText.
     */
    public String m_szKey = "";          //  搜索项目关键字

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // The shared layout's head section is not used by this fragment.
        getViewById(R.id.layout_head).setVisibility(View.GONE);

        m_listView = (PullRefreshListView) getViewById(R.id.list_news);
        // m_adapter is created in initVariables, which has to run before this.
        m_listView.setAdapter(m_adapter);

        m_layoutIndustry = (LinearLayout) getViewById(R.id.layout_industry);
        m_textIndustry = (TextView) getViewById(R.id.text_industry);

        m_layoutMode = (LinearLayout) getViewById(R.id.layout_mode);
        m_textMode = (TextView) getViewById(R.id.text_mode);

        m_layoutStage = (LinearLayout) getViewById(R.id.layout_invest_type);
        m_textStage = (TextView) getViewById(R.id.text_invest_type);

        m_layoutArea = (LinearLayout) getViewById(R.id.layout_area);
        m_textArea = (TextView) getViewById(R.id.text_area);

        // 未保存地域时默认安徽省
        if (TextUtils.isEmpty(SetMgr.GetString("findProjectArea", ""))) {
            m_textArea.setText("安徽省");
            SetMgr.PutString("findProjectArea", "--" + m_szProvince + "-" + m_szCity + "-" + m_szDistrict + " ");
        }

        m_listView.setOnPullListener(new PullRefreshListView.OnPullListener() {
            @Override
            public void onRefresh() {
                // A pull-down refresh rereads the stored filters and restarts at row 0.
                setRefresh();
            }

            @Override
            public void onLoad() {
                // Load-more keeps the current rows and requests from m_nStartRow, so the new page
                // is appended.
                m_bIsRefresh = false;
                FetchProject();
            }
        });

        m_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Sends HidePopEntity with "-1" to EventBus subscribers before leaving the list.
                EventBus.getDefault().post(new HidePopEntity("-1"));

                // The click position indexes m_listProject directly. The project's m_szId goes to
                // the detail screen as the "id" extra.
                EntrepreneurFinanceListEntity model = m_listProject.get(i);

                Intent intent = new Intent(getActivity(), FindProjectDetailActivity.class);
                intent.putExtra("id", model.m_szId);
                jumpActivity(intent);
            }
        });

        m_layoutIndustry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Rereads the stored id so the popup opens with the current industry choice.
                m_szHLTypeId = SetMgr.GetString("HLTypeId", "");

                // m_szTypeId[0] is the industry option type. The anonymous subclass handles the
                // choice after the popup's own SelectType runs.
                PopupWindowProject popupWindow = new PopupWindowProject(getActivity(), view, view.getWidth(), listener, m_szHLTypeId, m_szTypeId[0]) {
                    @Override
                    public void SelectType(String szType, String szID) {
                        super.SelectType(szType, szID);

                        // Choosing 全部 clears both the stored label and the id and restores the
                        // placeholder text.
                        if (szType.equals("全部")) {
                            m_textIndustry.setText("行业领域");

                            SetMgr.PutString("HLType", "");
                            SetMgr.PutString("HLTypeId", "");
                        } else {
                            SetMgr.PutString("HLType", szType);
                            if (szType.length() <= 2) {
                                szType = "　" + szType + "　";
                            }

                            m_textIndustry.setText(szType);
                            SetMgr.PutString("HLTypeId", szID);
                        }

                        // Reloads from row 0 with the choice just stored.
                        setRefresh();
                    }

                };

                popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent));
                popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                    @Override
                    public void onDismiss() {

                    }
                });

                // Anchors the popup just below the tapped header, offset by one pixel.
                popupWindow.showAsDropDown(view, 0, 1);
            }
        });

        m_layoutMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                m_szXGTypeId = SetMgr.GetString("XGTypeId", "");

                // m_szTypeId[3] is the scale option type. The choice handling matches the industry
                // popup but uses the XGType and XGTypeId keys.
                PopupWindowProject popupWindow = new PopupWindowProject(getActivity(), view, view.getWidth(), listener, m_szXGTypeId, m_szTypeId[3]) {

                    @Override
                    public void SelectType(String szType, String szID) {
                        super.SelectType(szType, szID);

                        if (szType.equals("全部")) {
                            m_textMode.setText("项目规模");

                            SetMgr.PutString("XGType", "");
                            SetMgr.PutString("XGTypeId", "");
                        } else {
                            SetMgr.PutString("XGType", szType);
                            if (szType.length() <= 2) {
                                szType = "　" + szType + "　";
                            }

                            m_textMode.setText(szType);
                            SetMgr.PutString("XGTypeId", szID);
                        }

                        setRefresh();
                    }

                };

                popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent));
                popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                    @Override
                    public void onDismiss() {

                    }
                });

                popupWindow.showAsDropDown(view, 0, 1);
            }

        });

        m_layoutStage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                m_szRJTypeId = SetMgr.GetString("RJTypeId", "");

                // The financing-step id is reread from SetMgr just above. The financing-type id is
                // the value last loaded by getLoacal.
                PopupWindowProjectFiltrate popupWindowFiltrate = new PopupWindowProjectFiltrate(getActivity(), view, view.getWidth(), m_szRFTypeId, m_szRJTypeId) {

                    @Override
                    public void SelectType(String szRFType, String szRFTypeId, String szRJType, String szRJTypeId) {
                        super.SelectType(szRFType, szRFTypeId, szRJType, szRJTypeId);

                        // 融资方式和融资阶段没有选择任何项
                        if (szRFType.equals("") && szRJType.equals("")) {
                            m_textStage.setText("筛选");

                            SetMgr.PutString("RJType", "");
                            SetMgr.PutString("RJTypeId", "");

                            SetMgr.PutString("RFType", "");
                            SetMgr.PutString("RFTypeId", "");

                            m_textStage.setTextColor(getResources().getColor(R.color.tvc6));
                        } else {
                            SetMgr.PutString("RFType", szRFType);
                            SetMgr.PutString("RFTypeId", szRFTypeId);

                            SetMgr.PutString("RJType", szRJType);
                            SetMgr.PutString("RJTypeId", szRJTypeId);

                            // The label text stays 筛选 in both branches. Only the red colour shows
                            // that a financing filter is active.
                            m_textStage.setText("筛选");
                            m_textStage.setTextColor(getResources().getColor(R.color.red));
                        }

                        setRefresh();
                    }

                };

                popupWindowFiltrate.setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent));
                popupWindowFiltrate.setOnDismissListener(new PopupWindow.OnDismissListener() {

                    @Override
                    public void onDismiss() {

                    }
                });

                popupWindowFiltrate.showAsDropDown(view, 0, 1);
            }

        });

        m_layoutArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                PopupWindowArea popupWindow = new PopupWindowArea(getActivity(), view, view.getWidth(), null, "findProjectArea", false) {
                    @Override
                    public void SelectType(final String szType, final String szDepartment, final String szPlace, String szProvince, String szCity, String szDistrinct) {
                        m_szProvince = szProvince;
                        m_szCity = szCity;
                        m_szDistrict = szDistrinct;

                        // Choosing 全部 at any level clears that level and every level below it. For
                        // example, province 安徽省 with city 全部 leaves city and district empty and
                        // the label 安徽省.
                        if ("全部".equals(m_szProvince)) {  // 选择全部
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

                        // These checks run from broad to narrow, so the label ends up showing the
                        // deepest level that was chosen.
                        if (!StringUtils.isEmpty(m_szProvince) && !"全部".equals(m_szProvince)) {
                            m_textArea.setText(m_szProvince);
                        }

                        if (!StringUtils.isEmpty(m_szCity) && !"全部".equals(m_szCity)) {
                            m_textArea.setText(m_szCity);
                        }

                        if (!StringUtils.isEmpty(m_szDistrict) && !"全部".equals(m_szDistrict)) {
                            m_textArea.setText(m_szDistrict);
                        }

                        // Saved in the same "--province-city-district " form that getLoacal
                        // splits. Choosing 全部 for the province saves "---- ".
                        SetMgr.PutString("findProjectArea", "--" + m_szProvince + "-" + m_szCity + "-" + m_szDistrict + " ");

                        setRefresh();

                        // The popup's own SelectType runs only after the fragment has stored the
                        // area and started the reload.
                        super.SelectType(szType, szDepartment, szPlace, szProvince, szCity, szDistrinct);
                    }
                };

                popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent));
                popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                    @Override
                    public void onDismiss() {

                    }
                });

                popupWindow.showAsDropDown(view, 0, 1);
            }
        });
    }

    /**
     * Option type keys by index: 0 industry (HL), 1 financing type (RF), 2 financing step (RJ), 3
     * scale (XG). FetchType maps each one to a SetMgr cache key in this order.
     */
    private String[] m_szTypeId = {"XMIndustry", "XMFinanceType", "XMFinanceStep", "XMScale"};

    /**
     * Passed to both PopupWindowProject popups. Its callback does nothing here.
     */
    private ICustomListener listener = new ICustomListener() {

        @Override
        public void onCustomListener(final int nCode, final Object obj, final int position) {

        }

    };

    @Override
    protected void initVariables() {
        // Kept in m_application.
        m_application = (MyApplication) getActivity().getApplication();

        Bundle bundle = getArguments();

        // The fragment must be created with an arguments bundle. A null bundle would throw here.
        m_szOrgId = bundle.getString("id");

        m_szKey = getActivity().getIntent().getStringExtra("key");
        // Created only once, so the adapter built below and later loads keep sharing one list.
        if (m_listProject == null) {
            m_listProject = new ArrayList<>();
        }

        m_adapter = new FindProjectAdapter((BaseActivity) getActivity(), m_listProject, R.layout.list_item_enter_like, false, null);
    }

    @Override
    protected void loadData() {
        // Starts the first project page, then requests the four option lists independently.
        setRefresh();

        // Sends one request per option type. The responses can arrive in any order because each
        // one is stored under its own key.
        for (int i = 0; i < m_szTypeId.length; i++) {
            FetchType(m_szTypeId[i]);
        }
    }

    private void FetchType(final String type) {
        Call<Object> call = UtilHttpRequest.getIEntrepreneurResource().FetchProjectType(type);
        UtilModel.FetchList((BaseActivity) getActivity(), call, new ResultArrayCallBackNew() {
            @Override
            public void onSuccess(ArrayList arrayList) {
                List<EntrepreneurFinanceListEntity> list = EntrepreneurFinanceListEntity.parse(arrayList);
                // An empty result leaves any earlier cached list under that key untouched.
                if (!StringUtils.isEmpty(list)) {
                    if (type.equals(m_szTypeId[0])) {
                        SetMgr.PutString("HL", JsonUtil.getJson(list));
                    } else if (type.equals(m_szTypeId[1])) {
                        SetMgr.PutString("RF", JsonUtil.getJson(list));
                    } else if (type.equals(m_szTypeId[2])) {
                        SetMgr.PutString("RJ", JsonUtil.getJson(list));
                    } else if (type.equals(m_szTypeId[3])) {
                        SetMgr.PutString("XG", JsonUtil.getJson(list));
                    }
                }
            }

            @Override
            public void onFailure(String message) {
                // Stops both list spinners even though this request does not fill the list.
                onRefreshComplete();

                if (message != null && message.equals(String.valueOf(Cmd.HttpResultEmpty))) {

                }
            }
        });
    }

    /**
     * getLoacal must run first so the fields hold the stored choices. Then the offset is reset and
     * the refresh flag is set so the response replaces the rows.
     */
    private void setRefresh() {
        getLoacal();

        m_nStartRow = 0;
        m_bIsRefresh = true;
        FetchProject();
    }

    /**
     * Resets the four type selections. findProjectArea is not touched, so the area choice remains
     * stored.
     */
    private void clearLocal() {
        SetMgr.PutString("HLType", "");            // 行业领域
        SetMgr.PutString("HLTypeId", "");          // 行业领域ID

        SetMgr.PutString("RFType", "");       // 融资方式
        SetMgr.PutString("RFTypeId", "");     // 融资方式ID

        SetMgr.PutString("RJType", "");       // 融资阶段
        SetMgr.PutString("RJTypeId", "");

        SetMgr.PutString("XGType", "");            // 项目规模
        SetMgr.PutString("XGTypeId", "");          // 项目规模ID
    }

    /**
     * Loads the stored type ids into fields and restores the header labels from the stored text.
     */
    private void getLoacal() {
        String hltype = SetMgr.GetString("HLType", "");                // 行业领域
        m_szHLTypeId = SetMgr.GetString("HLTypeId", "");              // 行业领域Id

        String xgtype = SetMgr.GetString("XGType", "");                // 项目规模
        m_szXGTypeId = SetMgr.GetString("XGTypeId", "");              // 项目规模Id

        String rjtype = SetMgr.GetString("RJType", "");               // 融资阶段
        m_szRJTypeId = SetMgr.GetString("RJTypeId", "");             // 融资阶段Id

        SetMgr.GetString("RFType", "");                                // 融资方式
        m_szRFTypeId = SetMgr.GetString("RFTypeId", "");              // 融资方式Id

        String szDeclare = SetMgr.GetString("findProjectArea", "");

        if (szDeclare != null && !szDeclare.equals("")) {
            // The trailing space keeps split from dropping empty trailing parts, so indexes 2 to 4
            // always exist. For example "--安徽省-- " gives ["", "", "安徽省", "", " "].
            String[] types = szDeclare.split("-");
            m_szProvince = types[2].trim();  // 省
            m_szCity = types[3].trim();      // 市
            m_szDistrict = types[4].trim();  // 区县

            // Labels are restored only when an area string has been saved.
            if (!StringUtils.isEmpty(hltype)) {
                m_textIndustry.setText(hltype);
            }

            if (!StringUtils.isEmpty(xgtype)) {
                m_textMode.setText(xgtype);
            }

            if (!StringUtils.isEmpty(rjtype)) {

            }

            // Later setText calls override earlier ones, so the deepest non-empty area level is
            // what the label shows.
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

    /**
     * The request carries the page offset, page size and m_szOrgId, with the other parameters
     * passed as empty strings.
     */
    private void FetchProject() {
        Call<Object> call = UtilHttpRequest.getIEntrepreneurResource().FetchEntrepreneurFinanceList(m_nStartRow, m_nRowCount, "", "", "", "", "", "", "", "", m_szOrgId);
        UtilModel.FetchList((BaseActivity) getActivity(), call, new ResultArrayCallBackNew() {
            @Override
            public void onSuccess(ArrayList arrayList) {
                List<EntrepreneurFinanceListEntity> list = EntrepreneurFinanceListEntity.parse(arrayList);

                // On refresh the old rows are dropped inside the callback rather than before the
                // request, so the list stays visible while it loads.
                if (m_bIsRefresh) {
                    m_listProject.clear();
                }

                m_listProject.addAll(list);

                if (!StringUtils.isEmpty(m_szKey)) {
                    // 只高亮本次新加载的项目
                    for (int i = 0; i < list.size(); i++) {
                        // These objects were just added to m_listProject, so renaming them here
                        // changes what the adapter shows. Earlier pages are not processed again.
                        list.get(i).m_szProjectName = list.get(i).m_szProjectName.replace(m_szKey, CMTool
                                .SetRedText(m_szKey));
                    }
                }

                // Advances the offset by the rows actually received. For example, pages of 8 then
                // 3 give offsets 8 and then 11.
                m_nStartRow += list.size();
                m_adapter.notifyDataSetChanged();
                onRefreshComplete();
                updateSuccessView();

                // A full page of 8 or more means another page may exist. A shorter page switches
                // load-more off.
                if (list.size() >= m_nRowCount) {
                    m_listView.setHasMoreData(true);
                } else {
                    m_listView.setHasMoreData(false);
                }
            }

            @Override
            public void onFailure(String message) {
                // On failure the offset and the has-more flag are left as they were, so a later
                // load-more retries the same page.
                updateSuccessView();
                onRefreshComplete();
                // An empty result on a refresh clears the stale rows. On load-more the rows
                // already shown are kept.
                if (message != null && message.equals(String.valueOf(Cmd.HttpResultEmpty))) {
                    if (m_bIsRefresh) {
                        m_listProject.clear();
                        m_adapter.notifyDataSetChanged();
                    }
                }

            }
        });
    }

    /**
     * Ends both the pull-down refresh and the load-more indicator, because either one may have
     * started the request.
     */
    private void onRefreshComplete() {
        m_listView.setRefreshing(false);

        m_listView.onRefreshComplete();
        m_listView.onLoadComplete();
    }

    @Override
    public int getMainLayout() {
        return R.layout.fragment_find_project;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Runs after the base class is destroyed. It clears only the type selections.
        clearLocal();
    }
}
