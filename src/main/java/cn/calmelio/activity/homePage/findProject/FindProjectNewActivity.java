/*
 * Shows a paged list of startup projects that can be filtered by industry, scale, financing type
 * and stage, and area, or searched by a keyword passed in the intent. Each filter tab opens a
 * popup, and the popup's selection is written to SetMgr under keys such as HLType/HLTypeId.
 * setRefresh then reads those keys back into the id and area fields through getLoacal and calls
 * FetchProject from row zero. FetchProject replaces or extends m_listProject, which the adapter
 * shares, depending on m_bIsRefresh, and advances m_nStartRow for the next page. loadData also
 * fetches the four option lists by type key and caches them, and onDestroy blanks the stored type
 * filters.
 */
package cn.calmelio.activity.homePage.findProject;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.adapter.FindProjectAdapter;
import cn.calmelio.common.base.BaseActivity;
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

public class FindProjectNewActivity extends BaseActivity {

    private PullRefreshListView m_listView;

    private MyApplication m_application;

    private FindProjectAdapter m_adapter;
    private List<EntrepreneurFinanceListEntity> m_listProject;

    /**
     * Offset of the next page; setRefresh resets it to 0 and each page received advances it by
     * that page's size.
     */
    private int m_nStartRow = 0;
    private int m_nRowCount = 8;// 每次加载数量
    /**
     * True for pull-to-refresh and filter changes, so the next result replaces the list; false for
     * load-more, so the next result is appended.
     */
    private boolean m_bIsRefresh = false;

    // 控件
    private LinearLayout m_layoutIndustry;
    private LinearLayout m_layoutMode;
    private LinearLayout m_layoutStage;
    private LinearLayout m_layoutArea;
    private TextView m_textIndustry;
    private TextView m_textMode;
    private TextView m_textStage;
    private TextView m_textArea;
    /**
     * Selected option ids for industry (HL), financing type (RF), financing stage (RJ) and scale
     * (XG); an empty value means no filter, and getLoacal reloads them from SetMgr before each
     * refresh.
     */
    private String m_szHLTypeId;
    private String m_szRFTypeId;
    private String m_szRJTypeId;
    private String m_szXGTypeId;
    /**
     * Area filter parts; an empty string means no filter at that level, and the popup's "全部" entry
     * is mapped to empty.
     */
    private String m_szProvince = "";
    private String m_szCity = "";
    private String m_szDistrict = "";
    /**
     * Search keyword from the intent extra "key"; when it is non-empty the filter header is hidden
     * and the filters are left out of the request.
     */
    public String m_szKey = ""; // 关键字

    /**
     * Type keys sent to FetchProjectType; the industry popup uses index 0 and the scale popup uses
     * index 3, and FetchType maps each index to its SetMgr cache key.
     */
    private String[] m_szTypeId = {"XMIndustry","XMFinanceType","XMFinanceStep","XMScale"};

    public int getMainLayout() {
        return R.layout.fragment_find_project;
    }

    /**
     * Passed to both PopupWindowProject popups; it ignores every callback.
     */
    private ICustomListener listener = new ICustomListener() {
        @Override
        public void onCustomListener(int code, Object data,int position) {

        }
    };
    @Override
    protected void loadData() {
        // Reads the stored filters first, so the first page request already carries any saved area
        // and type ids; when an area is stored this also writes to the tab TextViews, so those
        // views must already be assigned.
        getLoacal();
        FetchProject();
        // Sends one request per type key; the replies are only cached and do not touch the list.
        for (int i=0;i<m_szTypeId.length;i++){
            FetchType(m_szTypeId[i]);
        }

    }

    private void FetchType(final String type) {
        Call<Object> call = UtilHttpRequest.getIEntrepreneurResource().FetchProjectType(type);

        UtilModel.FetchList(FindProjectNewActivity.this, call,new ResultArrayCallBackNew() {

            @Override
            public void onSuccess(ArrayList jsonArray) {
                List<EntrepreneurFinanceListEntity> list = EntrepreneurFinanceListEntity.parse(jsonArray);
                // An empty reply leaves the previously cached JSON in place.
                if (!StringUtils.isEmpty(list)){
                    // Compares the requested type, captured by the closure, to choose which SetMgr
                    // key receives the JSON.
                    if ( type.equals(m_szTypeId[0])){

                        SetMgr.PutString("HL", JsonUtil.getJson(list));//行业
                    }else if ( type.equals(m_szTypeId[1])){

                        SetMgr.PutString("RF", JsonUtil.getJson(list));//融资
                    }else if ( type.equals(m_szTypeId[2])){

                        SetMgr.PutString("RJ", JsonUtil.getJson(list));//融资阶段
                    }else if ( type.equals(m_szTypeId[3])){

                        SetMgr.PutString("XG", JsonUtil.getJson(list));//规模
                    }
                }
            }


            @Override
            public void onFailure(String message) {
                // Stops any pull indicator even though this request does not feed the list.
                onRefreshComplete();
                if (message != null && message.equals(String.valueOf(Cmd.HttpResultEmpty))) {
                }
            }
        });

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitle("创业项目");
        // In keyword mode the filter header is hidden because FetchProject ignores the filters
        // then.
        if (!StringUtils.isEmpty(m_szKey)) {
            getViewById(R.id.layout_head).setVisibility(View.GONE);
        }
        m_listView = (PullRefreshListView) getViewById(R.id.list_news);

        // m_adapter was built in initVariables around m_listProject, so later changes to that list
        // appear after notifyDataSetChanged.
        m_listView.setAdapter(m_adapter);

        m_layoutIndustry = (LinearLayout) getViewById(R.id.layout_industry);
        m_textIndustry = (TextView) getViewById(R.id.text_industry);
        m_layoutMode = (LinearLayout) getViewById(R.id.layout_mode);
        m_textMode = (TextView) getViewById(R.id.text_mode);
        m_layoutStage = (LinearLayout) getViewById(R.id.layout_invest_type);
        m_textStage = (TextView) getViewById(R.id.text_invest_type);
        m_layoutArea = (LinearLayout) getViewById(R.id.layout_area);
        m_textArea = (TextView) getViewById(R.id.text_area);

        m_listView.setOnPullListener(new PullRefreshListView.OnPullListener() {

            @Override
            public void onRefresh() {
                setRefresh();
            }

            @Override
            public void onLoad() {
                // Load-more keeps m_nStartRow, so the next page is appended after the rows already
                // shown.
                m_bIsRefresh = false;
                FetchProject();
            }
        });

        m_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // 列表事件
                EventBus.getDefault().post(new HidePopEntity("-1"));
                // A HidePopEntity("-1") has just been posted on EventBus; the position is used
                // directly as the index into m_listProject.
                EntrepreneurFinanceListEntity model = m_listProject.get(position);
                Intent intent = new Intent(FindProjectNewActivity.this,
                        FindProjectDetailActivity.class);
                // The detail screen receives the project id as the "id" extra.
                intent.putExtra("id", model.m_szId);
                jumpActivity(intent);
            }
        });

        m_layoutIndustry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rereads the stored id so the popup opens with the current choice marked.
                m_szHLTypeId = SetMgr.GetString("HLTypeId", "");
                PopupWindowProject popupWindowProject = new PopupWindowProject(FindProjectNewActivity.this,v,v.getWidth(),listener,m_szHLTypeId,m_szTypeId[0]) {

                    @Override
                    public void SelectType(String szType,String szID) {
                        super.SelectType(szType,szID);
                        // "全部" clears the industry filter and restores the tab's default label.
                        if (szType.equals("全部")){
                            m_textIndustry.setText("行业领域");
                            SetMgr.PutString("HLType","");
                            SetMgr.PutString("HLTypeId","");
                        }else{
                            SetMgr.PutString("HLType",szType);
                            // Labels of one or two characters get a full-width space on each side,
                            // so a two-character label takes the width of four.
                            if (szType.length()<=2){
                                szType = "　" + szType + "　";
                            }
                            m_textIndustry.setText(szType);
                            SetMgr.PutString("HLTypeId",szID);
                        }
                        // Shows a blocking progress dialog, which FetchProject's callbacks dismiss
                        // on success or failure.
                        CMTool.progressDialogShow(FindProjectNewActivity.this,"请稍候...",false);
                        setRefresh();
                    }
                };
                popupWindowProject.setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent));
                popupWindowProject.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {

                    }
                });
                // Both branches place the popup one pixel below the tab. On API level 24 the y
                // position is the tab's top on screen plus its height plus one; on other levels
                // showAsDropDown offsets it one pixel from the tab's bottom.
                int xoff = 0;
                int yoff = m_layoutIndustry.getHeight();
                if (Build.VERSION.SDK_INT == 24){

                    int loc[] = new int[2];
                    m_layoutIndustry.getLocationOnScreen(loc);
                    int viewX = loc[0];
                    int viewY = loc[1];
                    popupWindowProject.showAtLocation(m_layoutIndustry,Gravity.NO_GRAVITY,xoff,viewY + yoff + 1);
                }else{
                    popupWindowProject.showAsDropDown(m_layoutIndustry,xoff,1);
                }
            }
        });

        m_layoutMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow as the industry tab, using scale key index 3 and the XGType/XGTypeId
                // keys.
                m_szXGTypeId = SetMgr.GetString("XGTypeId", "");
                PopupWindowProject popupWindowProject = new PopupWindowProject(FindProjectNewActivity.this,v,v.getWidth(),listener,m_szXGTypeId,m_szTypeId[3]) {

                    @Override
                    public void SelectType(String szType,String szID) {
                        super.SelectType(szType,szID);
                        if (szType.equals("全部")){
                            m_textMode.setText("项目规模");
                            SetMgr.PutString("XGType","");
                            SetMgr.PutString("XGTypeId","");
                        }else{
                            SetMgr.PutString("XGType",szType);
                            if (szType.length()<=2){
                                szType = "　" + szType + "　";
                            }
                            m_textMode.setText(szType);
                            SetMgr.PutString("XGTypeId",szID);
                        }
                        CMTool.progressDialogShow(FindProjectNewActivity.this,"请稍候...",false);
                        setRefresh();
                    }
                };
                popupWindowProject.setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent));
                popupWindowProject.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {

                    }
                });
                int xoff = 0;
                int yoff = m_layoutMode.getHeight();
                if (Build.VERSION.SDK_INT == 24){

                    int loc[] = new int[2];
                    m_layoutMode.getLocationOnScreen(loc);
                    int viewX = loc[0];
                    int viewY = loc[1];
                    popupWindowProject.showAtLocation(m_layoutMode,Gravity.NO_GRAVITY,xoff,viewY + yoff + 1);
                }else{
                    popupWindowProject.showAsDropDown(m_layoutMode,xoff,1);
                }
            }
        });

        m_layoutStage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_szRJTypeId = SetMgr.GetString("RJTypeId", "");
                // The financing type id comes from the field last set by getLoacal, while the
                // stage id is reread from SetMgr just above.
                PopupWindowProjectFiltrate popupWindow = new PopupWindowProjectFiltrate(FindProjectNewActivity.this,v,v.getWidth(),m_szRFTypeId,m_szRJTypeId) {
                    @Override
                    public void SelectType(String szRFType, String szRFTypeId, String szRJType, String szRJTypeId) {
                        super.SelectType(szRFType, szRFTypeId, szRJType, szRJTypeId);
                        // All four keys are cleared only when both parts are empty; the label
                        // stays "筛选" either way, and its colour shows whether a filter is active.
                        if (szRFType.equals("") && szRJType.equals("")){
                            m_textStage.setText("筛选");
                            SetMgr.PutString("RJType","");
                            SetMgr.PutString("RJTypeId","");
                            SetMgr.PutString("RFType","");
                            SetMgr.PutString("RFTypeId","");
                            m_textStage.setTextColor(getResources().getColor(R.color.tvc6));
                        }else{
                            SetMgr.PutString("RFType",szRFType);
                            SetMgr.PutString("RFTypeId",szRFTypeId);
                            SetMgr.PutString("RJType",szRJType);
                            SetMgr.PutString("RJTypeId",szRJTypeId);
                            m_textStage.setText("筛选");
                            m_textStage.setTextColor(getResources().getColor(R.color.red));

                        }
                        CMTool.progressDialogShow(FindProjectNewActivity.this,"请稍候...",false);
                        setRefresh();
                    }
                };
                popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent));
                popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {

                    }
                });
                int xoff = 0;
                int yoff = m_layoutStage.getHeight();
                if (Build.VERSION.SDK_INT == 24){

                    int loc[] = new int[2];
                    m_layoutStage.getLocationOnScreen(loc);
                    int viewX = loc[0];
                    int viewY = loc[1];
                    popupWindow.showAtLocation(m_layoutStage,Gravity.NO_GRAVITY,xoff,viewY + yoff + 1);
                }else{
                    popupWindow.showAsDropDown(m_layoutStage,xoff,1);
                }
            }
        });

        m_layoutArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Uses "findProjectArea" as the popup's key; the override below writes that same
                // key in the format getLoacal parses.
                PopupWindowArea popupWindowArea = new PopupWindowArea(FindProjectNewActivity.this,v,v.getWidth(),null,"findProjectArea",false) {

                    @Override
                    public void SelectType(String szType, String szDepartment, String szPlace, String szProvince, String szCity, String szDistrinct) {

                        m_szProvince = szProvince;
                        m_szCity = szCity;
                        m_szDistrict = szDistrinct;

                        // "全部" at one level clears that level and every level below it; for
                        // example, province "全部" also empties city and district.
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
                        // Each later non-empty level overwrites the label, so the most specific
                        // chosen level is shown: district over city over province.
                        if (!StringUtils.isEmpty(m_szProvince) && !"全部".equals(m_szProvince)) {

                            m_textArea.setText(m_szProvince);
                        }
                        if (!StringUtils.isEmpty(m_szCity) && !"全部".equals(m_szCity)) {

                            m_textArea.setText(m_szCity);
                        }
                        if (!StringUtils.isEmpty(m_szDistrict) && !"全部".equals(m_szDistrict)) {

                            m_textArea.setText(m_szDistrict);
                        }

                        // Stored as "--province-city-district " with a trailing space. getLoacal
                        // splits on "-" and reads indexes 2 to 4, and the trailing space keeps
                        // index 4 present when the district is empty; for example, "---- " splits
                        // into five parts.
                        SetMgr.PutString("findProjectArea", "--" + m_szProvince + "-" + m_szCity + "-" + m_szDistrict+" ");

                        CMTool.progressDialogShow(FindProjectNewActivity.this,"请稍候...",false);
                        setRefresh();
                        // The base popup's SelectType runs only after the fields, the label and
                        // the refresh have been set.
                        super.SelectType(szType, szDepartment, szPlace, szProvince, szCity, szDistrinct);
                    }
                };
                popupWindowArea.setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent));
                popupWindowArea.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {

                    }
                });
                int xoff = 0;
                int yoff = m_layoutArea.getHeight();
                if (Build.VERSION.SDK_INT == 24){

                    int loc[] = new int[2];
                    m_layoutArea.getLocationOnScreen(loc);
                    int viewX = loc[0];
                    int viewY = loc[1];
                    popupWindowArea.showAtLocation(m_layoutArea,Gravity.NO_GRAVITY,xoff,viewY + yoff + 1);
                }else{
                    popupWindowArea.showAsDropDown(m_layoutArea,xoff,1);
                }
            }
        });
    }

    @Override
    protected void initVariables() {
        m_application = (MyApplication) getApplication();
        // Null when no "key" extra is passed.
        m_szKey = getIntent().getStringExtra("key");
        // The adapter below holds this same list, and FetchProject changes it in place rather than
        // replacing it.
        if (m_listProject == null) {
            m_listProject = new ArrayList<EntrepreneurFinanceListEntity>();
        }
        m_adapter = new FindProjectAdapter(FindProjectNewActivity.this,
                m_listProject, R.layout.list_item_enter_like,false,null);

    }


    /**
     * Restarts from the first page with replace semantics, after reloading the current filters
     * from SetMgr.
     */
    private void setRefresh() {
        getLoacal();
        m_nStartRow = 0;
        m_bIsRefresh = true;
        FetchProject();
    }
    /**
     * Blanks all eight type keys; "findProjectArea" is not among them, so getLoacal reads a stored
     * area back the next time.
     */
    private void clearLocal(){
        SetMgr.PutString("HLType","");
        SetMgr.PutString("HLTypeId","");
        SetMgr.PutString("RFType","");
        SetMgr.PutString("RFTypeId","");
        SetMgr.PutString("RJType","");
        SetMgr.PutString("RJTypeId","");
        SetMgr.PutString("XGType","");
        SetMgr.PutString("XGTypeId","");
    }
    /**
     * Copies the stored type ids into the fields FetchProject sends; when an area is stored, it
     * also restores the area fields and the industry and scale labels.
     */
    private void getLoacal(){
        String szHLType = SetMgr.GetString("HLType", "");
        m_szHLTypeId = SetMgr.GetString("HLTypeId","");
        String szXGType = SetMgr.GetString("XGType", "");
        m_szXGTypeId = SetMgr.GetString("XGTypeId", "");
        String szRJType = SetMgr.GetString("RJType", "");
        m_szRJTypeId = SetMgr.GetString("RJTypeId", "");
        String szRFType = SetMgr.GetString("RFType", "");
        m_szRFTypeId = SetMgr.GetString("RFTypeId", "");

        String szDeclare = SetMgr.GetString("findProjectArea", "");


        // Labels are restored only inside this branch, so with no stored area the industry and
        // scale text keep their current values.
        if (szDeclare!= null && !szDeclare.equals("")){
            // Example: "--A-B- " splits into "", "", "A", "B", " ", giving province "A", city "B"
            // and district "" after trim.
            String[] split = szDeclare.split("-");
            m_szProvince = split[2].trim();
            m_szCity = split[3].trim();
            m_szDistrict = split[4].trim();

            if (!StringUtils.isEmpty(szHLType)){
                m_textIndustry.setText(szHLType);
            }
            if (!StringUtils.isEmpty(szXGType)){
                m_textMode.setText(szXGType);
            }
            if (!StringUtils.isEmpty(szRJType)){
            }
            // As in the area popup, the last non-empty level wins the label.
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
    private void FetchProject() {
        Call<Object> call;
        // Without a keyword, every area and type filter is sent and the keyword slot is empty;
        // with a keyword, only the paging values and the keyword are sent.
        if (StringUtils.isEmpty(m_szKey)) {
            call =  UtilHttpRequest.getIEntrepreneurResource().FetchEntrepreneurFinanceList(m_nStartRow
                    , m_nRowCount, m_szProvince, m_szCity, m_szDistrict, m_szHLTypeId, m_szRFTypeId, m_szRJTypeId, m_szXGTypeId, "", "");

        } else {
            call = UtilHttpRequest.getIEntrepreneurResource().FetchEntrepreneurFinanceList(m_nStartRow
                    , m_nRowCount, "", "", "", "", "", "", "", m_szKey, "");
        }

        UtilModel.FetchList(FindProjectNewActivity.this, call,
                new ResultArrayCallBackNew() {

                    @Override
                    public void onSuccess(ArrayList jsonArray) {

                        List<EntrepreneurFinanceListEntity> list = EntrepreneurFinanceListEntity
                                .parse(jsonArray);

                        // A refresh replaces the list; load-more appends to it.
                        if (m_bIsRefresh) {// 刷新
                            m_listProject.clear();
                        }
                        m_listProject.addAll(list);
                        // The parsed entries are the same objects just added to m_listProject, so
                        // wrapping the keyword with CMTool.SetRedText also changes what the list
                        // shows.
                        if (!StringUtils.isEmpty(m_szKey)){
                            for (int i = 0;i<list.size();i++){
                                list.get(i).m_szProjectName = list.get(i).m_szProjectName.replace(m_szKey,CMTool.SetRedText(m_szKey));
                            }
                        }
                        // Example: a full first page of 8 moves the offset to 8, and a following
                        // page of 3 moves it to 11.
                        m_nStartRow += list.size();

                        m_adapter.notifyDataSetChanged();

                        onRefreshComplete();
                        CMTool.progressDialogDismiss();
                        updateSuccessView();
                        // A full page means more rows may exist; a short page, such as 3 of 8,
                        // turns load-more off.
                        if (list.size() >= m_nRowCount) {
                            m_listView.setHasMoreData(true);
                        } else {
                            m_listView.setHasMoreData(false);
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                            CMTool.progressDialogDismiss();
                        updateSuccessView();
                        onRefreshComplete();
                        // The empty-result code clears the list only during a refresh, so an empty
                        // load-more leaves the shown rows in place.
                        if (message != null
                                && message.equals(String
                                .valueOf(Cmd.HttpResultEmpty))) {
                            if (m_bIsRefresh) {
                                m_listProject.clear();
                                m_adapter.notifyDataSetChanged();
                            }
                        }
                    }
                });
    }

    /**
     * Ends both the pull-to-refresh and the load-more indicators, since either one may have
     * started the request.
     */
    private void onRefreshComplete() {
        m_listView.setRefreshing(false);
        m_listView.onRefreshComplete();
        m_listView.onLoadComplete();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Blanks the stored type filters after the base teardown, so the next opening of this
        // screen starts without them.
        clearLocal();
    }
}
