/*
 * Shows a paged list of training organisations filtered by type and region, with the filter chosen
 * in two popups and kept in SetMgr as a '-' separated string under "orgTrainingArea" plus the type
 * id under "orgTrainingTypeId". loadData and setRefresh reread that saved filter through getLoacal
 * before fetching, so a popup must save its choice before calling setRefresh, or the old saved
 * values would overwrite the new fields. FetchTrainingAgency serves both pull-to-refresh and
 * load-more: m_nStartRow is the offset of the next page and m_bIsRefresh decides whether a result
 * replaces or extends m_listOrgData. Tapping a row opens ServerSpaceActivity with that
 * organisation's agency id, and when no city is known yet a location request fills MyApplication's
 * static location fields.
 */
package cn.calmelio.activity.homePage.training;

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

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.activity.homePage.server.ServerSpaceActivity;
import cn.calmelio.adapter.TrainOrgAdapter;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.interfaces.ICustomListener;
import cn.calmelio.listener.ResultArrayCallBackNew;
import cn.calmelio.model.ServerTypeListEntity;
import cn.calmelio.model.TrainOrgEntity;
import cn.calmelio.popupwindow.PopupWindowArea;
import cn.calmelio.popupwindow.PopupWindowTrainOrgType;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.Cmd;
import cn.calmelio.utils.JsonUtil;
import cn.calmelio.utils.StringUtils;
import cn.calmelio.utils.impl.SetMgr;
import cn.calmelio.view.pulltorefreshlv.PullRefreshListView;
import cn.calmelio.viewModel.UtilModel;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class OrgTrainingActivity extends BaseActivity {

    private TextView m_textType;
    private TextView m_textArea;
    private PullRefreshListView m_listTraining;

    private List<TrainOrgEntity> m_listOrgData;
    private TrainOrgAdapter m_adapter;

    private LinearLayout m_layoutType;
    private LinearLayout m_layoutArea;

    /**
     * Search key from the "key" extra; when non-empty it hides the filter header and is
     * highlighted in each fetched title.
     */
    private String m_szKey = "";

    /**
     * Offset of the next page sent to the server; advanced by the size of each page received and
     * reset to 0 by setRefresh.
     */
    private int m_nStartRow = 0;
    /**
     * Page size; a page returning fewer rows than this turns load-more off.
     */
    private int m_nRowCount = 10;
    /**
     * true makes the next result replace the list (refresh), false makes it append (load-more).
     */
    private boolean m_bIsRefresh = true;
    /**
     * Display name of the chosen type, saved as the last field of the filter string; empty means
     * no type is shown.
     */
    private String m_strOrgTrainingType = "";
    /**
     * Type id passed to FetchTrainingAgency, saved on its own under "orgTrainingTypeId" rather
     * than in the filter string.
     */
    private String m_szTypeId = "";


    /**
     * Default province, used until getLoacal reads a saved filter; these three fields are passed
     * to FetchTrainingAgency as the region.
     */
    private String m_szProvince = "安徽省";
    private String m_szCity = "";
    private String m_szDistrict = "";

    private ICustomListener listener = new ICustomListener() {
        @Override
        public void onCustomListener(int nCmd, Object objParam, int position) {
        }
    };


    @Override
    public int getMainLayout() {
        return R.layout.activity_org_training;
    }

    @Override
    protected void initVariables() {
        m_szKey = getIntent().getStringExtra("key");
        m_listOrgData = new ArrayList<>();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

        setTitle("培训机构");

        m_layoutType = (LinearLayout) getViewById(R.id.layout_type);
        m_textType = (TextView) getViewById(R.id.text_type);
        m_layoutArea = (LinearLayout) getViewById(R.id.layout_cost);
        m_textArea = (TextView) getViewById(R.id.text_cost);

        // With a search key the type and region filters are hidden, so only the list is shown.
        if (!TextUtils.isEmpty(m_szKey))
            getViewById(R.id.layout_head).setVisibility(View.GONE);


        m_listTraining = (PullRefreshListView) getViewById(R.id.list_training);
        m_adapter = new TrainOrgAdapter(this, m_listOrgData, R.layout.list_item_train, true, null);
        m_listTraining.setAdapter(m_adapter);

        // On first run the saved filter is seeded so getLoacal in loadData finds six fields; with
        // province P and the other fields empty the string is "--P-- - ", which splits into "",
        // "", "P", "", " ", " ".
        if (TextUtils.isEmpty(SetMgr.GetString("orgTrainingArea", ""))) {
            m_textArea.setText("安徽省");
            SetMgr.PutString("orgTrainingArea", "--" + m_szProvince + "-" + m_szCity + "-" + m_szDistrict + " -" + m_strOrgTrainingType + " ");
        }

        // onRefresh restarts from offset 0 through setRefresh; onLoad keeps m_nStartRow and
        // appends the next page.
        m_listTraining.setOnPullListener(new PullRefreshListView.OnPullListener() {
            @Override
            public void onRefresh() {
                setRefresh();
            }

            @Override
            public void onLoad() {
                m_bIsRefresh = false;
                FetchTrainingAgency();
            }
        });

        m_listTraining.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TrainOrgEntity object = m_listOrgData.get(position);
                Intent intent = new Intent(OrgTrainingActivity.this, ServerSpaceActivity.class);
                intent.putExtra("uid", object.m_szAgencyid);
                jumpActivity(intent);
            }
        });


        // Location is requested only when MyApplication has no city yet; a client that is already
        // started is asked for a new fix instead of being started again.
        if (StringUtils.isEmpty(MyApplication.m_szLocationCity)) {
            if (((MyApplication) getApplication()).isStartedLocationClient()) {
                ((MyApplication) getApplication()).requestLocationClient(new MyLocationListenner());
            } else {
                ((MyApplication) getApplication()).startLocationClient(new MyLocationListenner());
            }
        }


        m_layoutType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                PopupWindowTrainOrgType popupWindowType = new PopupWindowTrainOrgType(OrgTrainingActivity.this, v, v.getWidth(), null, m_strOrgTrainingType) {
                    @Override
                    public void SelectType(String szTypeId, String szDepartment, String szTypeName, String szProvince, String szCity, String szDistrinct) {
                        m_strOrgTrainingType = szTypeName;
                        m_szTypeId = szTypeId;
                        m_textType.setText(m_strOrgTrainingType);

                        // The "全部" choice clears the type name, so an empty type is saved and the
                        // label falls back to "分类"; its id is still kept in m_szTypeId.
                        if ("全部".equals(m_strOrgTrainingType)) {
                            m_strOrgTrainingType = "";
                            m_textType.setText("分类");
                        }

                        // Saving must come before setRefresh, because setRefresh calls getLoacal,
                        // which reloads these fields from SetMgr.
                        SetMgr.PutString("orgTrainingArea", "--" + m_szProvince + "-" + m_szCity + "-" + m_szDistrict + " -" + m_strOrgTrainingType + " ");
                        SetMgr.PutString("orgTrainingTypeId", m_szTypeId);
                        // The dialog is dismissed in both the success and failure callbacks of
                        // FetchTrainingAgency.
                        CMTool.progressDialogShow(OrgTrainingActivity.this, "请稍候...", false);
                        setRefresh();
                        super.SelectType(szTypeId, szDepartment, szTypeName, szProvince, szCity, szDistrinct);
                    }
                };

                popupWindowType.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.transparent));
                popupWindowType
                        .setOnDismissListener(new PopupWindow.OnDismissListener() {

                            @Override
                            public void onDismiss() {
                            }
                        });


                int xoff = 0;
                int yoff = m_layoutType.getHeight();

                // 改变popwindow弹出位置，兼容android7.0
                if (Build.VERSION.SDK_INT == 24) {
                    // On API 24 the popup is placed by absolute screen position: the layout's
                    // screen y plus its height plus 1 puts it just below the layout, matching
                    // showAsDropDown with y offset 1 on other versions; e.g. a layout at y 300
                    // with height 48 gives 349.
                    int[] location = new int[2];
                    m_layoutType.getLocationOnScreen(location);
                    int x = location[0];
                    int y = location[1];

                    popupWindowType.showAtLocation(m_layoutType, Gravity.NO_GRAVITY, xoff,
                            y + yoff + 1);
                } else {
                    popupWindowType.showAsDropDown(m_layoutType, xoff, 1);
                }
            }
        });

        // 地域选择
        m_layoutArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupWindowArea popupWindowArea = new PopupWindowArea(OrgTrainingActivity.this, v, v.getWidth(), null, "orgTrainingArea", false) {
                    @Override
                    public void SelectType(String szType, String szDepartment, String szPlace, String szProvince, String szCity, String szDistrinct) {
                        m_szProvince = szProvince;
                        m_szCity = szCity;
                        m_szDistrict = szDistrinct;

                        // "全部" at a level clears that level and every level below it; e.g.
                        // province P, city C, district "全部" gives P, C, "" and the label shows C.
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

                        // The label ends on the most specific non-empty level, since each later
                        // setText overwrites the earlier one.
                        if (!StringUtils.isEmpty(m_szProvince) && !"全部".equals(m_szProvince)) {
                            m_textArea.setText(m_szProvince);
                        }

                        if (!StringUtils.isEmpty(m_szCity) && !"全部".equals(m_szCity)) {
                            m_textArea.setText(m_szCity);
                        }
                        if (!StringUtils.isEmpty(m_szDistrict) && !"全部".equals(m_szDistrict)) {
                            m_textArea.setText(m_szDistrict);
                        }
                        // As with the type popup, the filter is saved before setRefresh rereads
                        // it.
                        SetMgr.PutString("orgTrainingArea", "--" + m_szProvince + "-" + m_szCity + "-" + m_szDistrict + " -" + m_strOrgTrainingType + " ");
                        CMTool.progressDialogShow(OrgTrainingActivity.this, "请稍候...", false);
                        setRefresh();
                        super.SelectType(szType, szDepartment, szPlace, szProvince, szCity, szDistrinct);
                    }
                };

                popupWindowArea.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.transparent));
                popupWindowArea
                        .setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                            }
                        });


                int xoff = 0;
                int yoff = m_layoutArea.getHeight();

                // 改变popwindow弹出位置，兼容android7.0
                if (Build.VERSION.SDK_INT == 24) {
                    int[] location = new int[2];
                    m_layoutArea.getLocationOnScreen(location);
                    int x = location[0];
                    int y = location[1];

                    popupWindowArea.showAtLocation(m_layoutArea, Gravity.NO_GRAVITY, xoff,
                            y + yoff + 1);
                } else {
                    popupWindowArea.showAsDropDown(m_layoutArea, xoff, 1);
                }
            }
        });

    }

    @Override
    protected void loadData() {
        // Restores the saved filter first, so the first page is fetched with it, then loads the
        // type list.
        getLoacal();
        FetchTrainingAgency();
        FetchTrainOrgType();
    }


    //刷新调用
    private void setRefresh() {
        // Rereads the filter the popups just saved, then fetches page one in replace mode.
        getLoacal();
        m_nStartRow = 0;
        m_bIsRefresh = true;
        FetchTrainingAgency();
    }

    public void FetchTrainOrgType() {
        // Fetches the organisation types for a fixed id and caches them as JSON under
        // "trainOrgType"; a result that StringUtils.isEmpty rejects leaves the earlier cache in
        // place.
        Call<Object> call = UtilHttpRequest.getITrainingResource().FetchTrainOrgType("E1406E28-32EB-473C-93EF-300FF37AABE3");
        UtilModel.FetchList(this, call, new ResultArrayCallBackNew() {
            @Override
            public void onSuccess(ArrayList jsonArray) {
                List<ServerTypeListEntity> list = ServerTypeListEntity.parse(jsonArray);

                if (!StringUtils.isEmpty(list)) {
                    SetMgr.PutString("trainOrgType", JsonUtil.getJson((Object) list));
                }
                m_adapter.notifyDataSetChanged();
            }


            @Override
            public void onFailure(String message) {
                if (message != null && message.equals(String.valueOf(Cmd.HttpResultEmpty))) {

                }
            }
        });

    }

    // 获取培训机构
    private void FetchTrainingAgency() {

        // Sends the current offset, page size, region and type id; the callback uses m_bIsRefresh
        // to choose between replacing and appending.
        Call<Object> call = UtilHttpRequest.getITrainingResource().FetchTrainingAgency(m_nStartRow, m_nRowCount, "",
                m_szProvince, m_szCity, m_szDistrict, m_szTypeId);
        UtilModel.FetchList(this, call, new ResultArrayCallBackNew() {
            @Override
            public void onSuccess(ArrayList jsonArray) {

                List<TrainOrgEntity> list = TrainOrgEntity.parse(jsonArray);
                if (m_bIsRefresh) {
                    m_listOrgData.clear();
                }
                m_listOrgData.addAll(list);

                if (!StringUtils.isEmpty(m_szKey)) {
                    // The key is highlighted on the items of this page only; items kept from
                    // earlier pages were marked when they arrived.
                    for (int i = 0; i < list.size(); i++) {
                        list.get(i).m_szTitle = list.get(i).m_szTitle.replace(m_szKey, CMTool.SetRedText(m_szKey));
                    }
                }

                // The offset grows by the rows received; two full pages leave m_nStartRow at 20.
                m_nStartRow += list.size();

                CMTool.progressDialogDismiss();
                updateSuccessView();
                onRefreshComplete();
                // A full page of 10 means more rows may follow; a short page, e.g. 7 rows, turns
                // load-more off.
                if (list.size() >= m_nRowCount) {
                    m_listTraining.setHasMoreData(true);
                } else {
                    m_listTraining.setHasMoreData(false);
                }
                m_adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String message) {
                CMTool.progressDialogDismiss();
                updateSuccessView();
                // On HttpResultEmpty the list is cleared only when this was the first page
                // (m_nStartRow 0), so an empty later page keeps the loaded rows and just ends
                // load-more; other failures leave the list as it was.
                if (message != null && message.equals(String.valueOf(Cmd.HttpResultEmpty))) {

                    if (m_nStartRow == 0) {
                        m_listOrgData.clear();
                    }
                    m_adapter.notifyDataSetChanged();

                    m_listTraining.setHasMoreData(false);
                }
                onRefreshComplete();
            }
        });
    }

    /**
     * Ends both the refresh and the load-more indicators, because one fetch serves both gestures.
     */
    private void onRefreshComplete() {
        m_listTraining.setRefreshing(false);
        m_listTraining.onRefreshComplete();
        m_listTraining.onLoadComplete();
    }

    /**
     * Parses the filter saved by the popups. It needs at least six '-' separated parts, otherwise
     * an index is out of range. The type name is restored for display, and the type id is read
     * from its own key.
     */
    private void getLoacal() {
        String szDeclare = SetMgr.GetString("orgTrainingArea", "");
        if (szDeclare != null && !szDeclare.equals("")) {
            // The leading "--" makes parts 0 and 1 empty, so the province is part 2; the space
            // after the type keeps part 5 from being dropped by split when the type is empty.
            String[] split = szDeclare.split("-");
            m_szProvince = split[2].trim();
            m_szCity = split[3].trim();
            m_szDistrict = split[4].trim();
            m_strOrgTrainingType = split[5].trim();
            m_szTypeId = SetMgr.GetString("orgTrainingTypeId", "");

            // As in the area popup, the label ends on the most specific non-empty level.
            if (!StringUtils.isEmpty(m_szProvince)) {
                m_textArea.setText(m_szProvince);
            }
            if (!StringUtils.isEmpty(m_szCity)) {
                m_textArea.setText(m_szCity);
            }
            if (!StringUtils.isEmpty(m_szDistrict)) {
                m_textArea.setText(m_szDistrict);
            }
            if (!StringUtils.isEmpty(m_strOrgTrainingType)) {
                m_textType.setText(m_strOrgTrainingType);
            }
        }
    }


    /**
     * 定位SDK监听函数
     */
    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // A null fix is ignored; otherwise the results are written into MyApplication's static
            // fields, whose city is what the check in initViews reads on a later open.
            if (location == null) {
                return;
            }
            MyApplication.m_ulatitude = location.getLatitude();
            MyApplication.m_ulongitude = location.getLongitude();
            MyApplication.m_szLocationProvince = location.getProvince();
            MyApplication.m_szLocationCity = location.getCity();
            MyApplication.m_szLocationDistrict = location.getDistrict();
            MyApplication.m_szLocationStreet = location.getStreet();

        }
    }
}
