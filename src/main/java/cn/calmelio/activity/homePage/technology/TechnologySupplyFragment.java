/*
 * Shows a paged, pull-to-refresh list of technology supply items with three filter popups:
 * industry, type and area. Each filter choice is written to SetMgr under the key "supply" as one
 * dash-separated string, and that string is read back into the fields and labels on the next
 * launch. Any filter change resets paging and reloads from row 0. A request sequence number makes
 * only the newest request's callback touch the list. EventBus posts and the detail screen's result
 * update single rows in place.
 */
package cn.calmelio.activity.homePage.technology;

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
import cn.calmelio.adapter.TechSupplyAdapter;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.base.BaseFragment;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.interfaces.ITechnologyResource;
import cn.calmelio.listener.ResultArrayCallBack;
import cn.calmelio.model.HidePopEntity;
import cn.calmelio.model.ImsTechnologyInfo;
import cn.calmelio.popupwindow.PopupWindowArea;
import cn.calmelio.popupwindow.PopupWindowRegionSub;
import cn.calmelio.popupwindow.PopupWindowTypeTlg;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.Cmd;
import cn.calmelio.utils.StringUtils;
import cn.calmelio.utils.impl.SetMgr;
import cn.calmelio.view.pulltorefreshlv.PullRefreshListView;
import cn.calmelio.viewModel.TechnologyViewModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

public class TechnologySupplyFragment extends BaseFragment {
    private PullRefreshListView m_List;
    private TechSupplyAdapter m_adapter;
    private MyApplication m_application;
    private List<ImsTechnologyInfo> m_dataSupply;
    private LinearLayout m_layoutRegion;
    private TextView m_textRegion;
    private String m_szTime;
    /**
     * m_nStartRow is the offset of the next page to request, and each request asks for m_nRowCount
     * rows.
     */
    private int m_nStartRow = 0, m_nRowCount = 10;
    /**
     * Each fetch increments this number, and its callbacks compare their own copy against it, so
     * the replies of superseded requests are dropped.
     */
    private int m_nRequestSeq = 0;
    private boolean m_bRunning = false;
    private LinearLayout m_layoutType;
    private TextView m_textType;
    /**
     * Empty strings mean "no filter" and are sent that way to the server. m_szRegion holds
     * "department,place" when set.
     */
    private String m_szExperttype = "", m_szRegion = "",
            m_szProvince = "", m_szCity = "", m_szDistrict = ""; //地区
    private LinearLayout m_layoutArea;
    private TextView m_textArea;
    /**
     * A non-empty key puts the fragment in search mode: the filter header is hidden, and matches
     * in titles are highlighted.
     */
    public String m_szKey = "";
    private boolean isVisible = false;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        if (m_szKey.length() > 0) {
            getViewById(R.id.layout_head).setVisibility(View.GONE);
        }
        m_List = (PullRefreshListView) getViewById(R.id.list_news);
        m_layoutRegion = (LinearLayout) getViewById(R.id.layout_region);
        m_textRegion = (TextView) getViewById(R.id.text_region);

        m_layoutType = (LinearLayout) getViewById(R.id.layout_type);
        m_textType = (TextView) getViewById(R.id.text_type);
        m_layoutArea = (LinearLayout) getViewById(R.id.layout_area);
        m_textArea = (TextView) getViewById(R.id.text_area);
        // This must run after the three label views are found, because it writes the saved filter
        // texts into them.
        getLoacal();

        // Nothing is saved yet on first use, so the area filter defaults to this province and the
        // default is persisted. The persisted layout is region, an empty slot, province, city,
        // district and type, joined by " -". The trailing space keeps the last field, because
        // String.split drops trailing empty strings.
        if (TextUtils.isEmpty(SetMgr.GetString("supply", ""))) {
            m_textArea.setText("安徽省");
            m_szProvince = "安徽省";
            SetMgr.PutString("supply", m_szRegion + " - -" + m_szProvince + " -" + m_szCity + " -" + m_szDistrict + " -" + m_szExperttype + " ");
        }
        // The adapter and the backing list come from initVariables; the adapter renders
        // m_dataSupply directly.
        m_List.setAdapter(m_adapter);

        m_List.setOnPullListener(new PullRefreshListView.OnPullListener() {

            @Override
            public void onRefresh() {
                // Pull-down reloads from row 0, while pull-up appends the next page at the current
                // offset.
                RefreshNewsList();
            }

            @Override
            public void onLoad() {
                FetchTechnol();

            }
        });
        m_List.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                //关闭PopuWindow
                EventBus.getDefault().post(new HidePopEntity("-1"));
                // The click position indexes m_dataSupply directly, so list and adapter must stay
                // in step.
                ImsTechnologyInfo imsTechnologyInfo = m_dataSupply.get(arg2);
                Intent intent = new Intent(getActivity(), TechnologySupplyDetailActivity.class);
                intent.putExtra("technologyid", imsTechnologyInfo.m_szTechnologyID);
                intent.putExtra("technologytype", "supply");
                intent.putExtra("isCollection", imsTechnologyInfo.m_ulIsCollection);
                // Request code 0; the detail screen's returned collection state is applied in
                // onActivityResult.
                startActivityForResult(intent, 0);
                getActivity().overridePendingTransition(R.anim.in_from_right,
                        R.anim.out_to_left);
            }
        });

        m_layoutRegion.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PopupWindowRegionSub item = new PopupWindowRegionSub(getActivity(), v,
                        v.getWidth(), null) {
                    @Override
                    public void SelectType(String szType, String szDepartment, String szPlace, String szProvince, String szCity, String szDistrinct) {
                        // The department and the place are stored together, comma-separated.
                        // Choosing "全部" clears the filter and restores the "行业" placeholder label.
                        m_szRegion = szDepartment + "," + szPlace;
                        m_textRegion.setText(szPlace);
                        if ("全部".equals(szPlace)) {
                            m_szRegion = "";
                            m_textRegion.setText("行业");
                        }
                        // The full filter string is rewritten on every change so that getLoacal
                        // can restore all five fields. The list then reloads from row 0.
                        SetMgr.PutString("supply", m_szRegion + " - -" + m_szProvince + " -" + m_szCity + " -" + m_szDistrict + " -" + m_szExperttype + " ");
                        RefreshNewsList();
                        super.SelectType(szType, szDepartment, szPlace, szProvince, szCity, szDistrinct);
                    }
                };
                item.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.transparent));

                item.setOnDismissListener(new PopupWindow.OnDismissListener() {

                    @Override
                    public void onDismiss() {
                    }
                });
                int yoff = m_layoutRegion.getHeight();
                // API 24 uses the view's on-screen y coordinate plus its height to drop the popup
                // 1 px below it. Other versions anchor it with showAsDropDown.
                if (Build.VERSION.SDK_INT == 24) {
                    //API 24: place the popup explicitly below the layout's screen position
                    int[] location = new int[2];
                    m_layoutRegion.getLocationOnScreen(location);
                    int x = location[0];
                    int y = location[1];

                    item.showAtLocation(m_layoutRegion, Gravity.NO_GRAVITY, 0, y + yoff + 1);
                } else {
                    item.showAsDropDown(m_layoutRegion, 0, 1);
                }
            }
        });

        m_layoutType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupWindowTypeTlg item = new PopupWindowTypeTlg(getActivity(), v,
                        v.getWidth(), null, m_szExperttype) {
                    @Override
                    public void SelectType(String szType, String szDepartment, String szPlace, String szProvince, String szCity, String szDistrinct) {
                        // The chosen place is the type filter. "全部" clears it and shows the "类型"
                        // placeholder.
                        m_szExperttype = szPlace;
                        m_textType.setText(m_szExperttype);
                        if ("全部".equals(m_szExperttype)) {
                            m_szExperttype = "";
                            m_textType.setText("类型");
                        }
                        SetMgr.PutString("supply", m_szRegion + " - -" + m_szProvince + " -" + m_szCity + " -" + m_szDistrict + " -" + m_szExperttype + " ");
                        RefreshNewsList();
                        super.SelectType(szType, szDepartment, szPlace, szProvince, szCity, szDistrinct);
                    }
                };
                item.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.transparent));

                item.setOnDismissListener(new PopupWindow.OnDismissListener() {

                    @Override
                    public void onDismiss() {

                    }
                });
                int yoff = m_layoutType.getHeight();
                if (Build.VERSION.SDK_INT == 24) {
                    //API 24: place the popup explicitly below the layout's screen position
                    int[] location = new int[2];
                    m_layoutType.getLocationOnScreen(location);
                    int x = location[0];
                    int y = location[1];

                    item.showAtLocation(m_layoutType, Gravity.NO_GRAVITY, 0, y + yoff + 1);
                } else {
                    item.showAsDropDown(m_layoutType, 0, 1);
                }
            }
        });

        m_layoutArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupWindowArea item = new PopupWindowArea(getActivity(), v,
                        v.getWidth(), null, "supply", false) {
                    @Override
                    public void SelectType(String szType, String szDepartment, String szPlace, String szProvince, String szCity, String szDistrinct) {
                        // The three area levels cascade, so "全部" at one level also clears every
                        // level below it. For example, province "安徽省" with city "全部" leaves only
                        // the province filter set, and the label reads "安徽省".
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
                        // The label ends up showing the most specific non-empty level, because
                        // each later check overwrites the text set by the one before.
                        if (!StringUtils.isEmpty(m_szProvince) && !"全部".equals(m_szProvince))
                            m_textArea.setText(m_szProvince);
                        if (!StringUtils.isEmpty(m_szCity) && !"全部".equals(m_szCity))
                            m_textArea.setText(m_szCity);
                        if (!StringUtils.isEmpty(m_szDistrict) && !"全部".equals(m_szDistrict))
                            m_textArea.setText(m_szDistrict);
                        // The filter is persisted in the same layout as the other popups, then the
                        // list reloads from row 0.
                        SetMgr.PutString("supply", m_szRegion + " - -" + m_szProvince + " -" + m_szCity + " -" + m_szDistrict + " -" + m_szExperttype + " ");
                        RefreshNewsList();
                        super.SelectType(szType, szDepartment, szPlace, szProvince, szCity, szDistrinct);
                    }
                };
                item.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.transparent));

                item.setOnDismissListener(new PopupWindow.OnDismissListener() {

                    @Override
                    public void onDismiss() {
                    }
                });
                int yoff = m_layoutArea.getHeight();
                if (Build.VERSION.SDK_INT == 24) {
                    //API 24: place the popup explicitly below the layout's screen position
                    int[] location = new int[2];
                    m_layoutArea.getLocationOnScreen(location);
                    int x = location[0];
                    int y = location[1];

                    item.showAtLocation(m_layoutArea, Gravity.NO_GRAVITY, 0, y + yoff + 1);
                } else {
                    item.showAsDropDown(m_layoutArea, 0, 1);
                }
            }
        });

    }

    @Override
    protected void initVariables() {
        m_application = (MyApplication) getActivity().getApplication();
        // An existing list is kept, so rows already loaded survive if the variables are set up
        // again.
        if (m_dataSupply == null) {
            m_dataSupply = new ArrayList<>();
        }
        m_adapter = new TechSupplyAdapter(getActivity(), m_dataSupply,
                R.layout.list_technology_item,false,null);

        // The pattern's literal prefix is part of the output, giving a text such as "更新于
        // 2020-01-01 08:00:00".
        SimpleDateFormat sDateFormat = new SimpleDateFormat(
                "更新于 yyyy-MM-dd HH:mm:ss");
        Date date = new Date(System.currentTimeMillis());
        m_szTime = sDateFormat.format(date);
    }

    @Subscribe
    public void onEventMainThread(ImsTechnologyInfo model) {
        // Another screen posts the item that was viewed. Only the first row with the same ID gets
        // its view count raised, and it is redrawn.
        for (int i = 0; i < m_dataSupply.size(); i++) {
            ImsTechnologyInfo tmp = m_dataSupply.get(i);
            if (tmp.m_szTechnologyID.equals(model.m_szTechnologyID)) {
                tmp.m_ulViewCount++;
                m_adapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    protected void loadData() {
        RefreshNewsList();
    }

    public int getMainLayout() {
        return R.layout.fragment_technology_list;
    }

    /**
     * Resetting the offset makes the next successful reply replace the list instead of appending
     * to it.
     */
    private void RefreshNewsList() {
        m_nStartRow = 0;
        FetchTechnol();
    }

    /**
     * Both refresh and load-more indicators are cleared, since either gesture may have started the
     * fetch.
     */
    private void RefreshComplete() {
        m_List.setRefreshing(false);
        m_List.onRefreshComplete();
        m_List.onLoadComplete();
    }

    private void FetchTechnol() {
        // The sequence number is captured before the call, so a slower earlier reply can't
        // overwrite newer results.
        final int nSeq = ++m_nRequestSeq;
        // The region is stored as "department,place", but the request sends it as
        // "department-place".
        String regionTemp=m_szRegion.replace(",","-");
        ITechnologyResource iTechnologyResource = UtilHttpRequest.getITechnologyResource();
        // All filters and the search key go with every page request, and session ID comes from the
        // application.
        Call<Object> call = iTechnologyResource.FetchTechnologySupply((long) m_nStartRow, (long) m_nRowCount, regionTemp, MyApplication.m_szSessionId,m_szExperttype,m_szProvince,m_szCity,m_szDistrict,m_szKey,"");
        TechnologyViewModel.FetchTechnol((BaseActivity) getActivity(), call, new ResultArrayCallBack<ImsTechnologyInfo>() {
            @Override
            public void onSuccess(List<ImsTechnologyInfo> technologyInfoList) {
                if (nSeq != m_nRequestSeq) {
                    return;
                }
                RefreshComplete();
                // An offset of 0 means this is a fresh load, so the old rows are dropped before
                // the new page is added.
                if (m_nStartRow == 0) {
                    m_dataSupply.clear();
                }
                // A full page suggests more rows may exist. With 10 requested, 10 returned keeps
                // load-more enabled, and 4 returned disables it.
                if (technologyInfoList.size() >= m_nRowCount) {
                    m_List.setHasMoreData(true);
                } else {
                    m_List.setHasMoreData(false);
                }

                if (!StringUtils.isEmpty(m_szKey)) {
                    for (int i = 0; i < technologyInfoList.size(); i++) {
                        // Every occurrence of the key in each title is replaced by the highlighted
                        // form from CMTool.SetRedText. Titles therefore carry that formatting from
                        // here on.
                        technologyInfoList.get(i).m_szTitle = technologyInfoList.get(i).m_szTitle.replace(m_szKey, CMTool.SetRedText(m_szKey));
                    }
                }

                m_dataSupply.addAll(technologyInfoList);
                // The offset advances by the number of rows received. For example, pages of 10 and
                // then 4 rows leave it at 14.
                m_nStartRow = m_nStartRow + technologyInfoList.size();
                m_adapter.notifyDataSetChanged();
                updateSuccessView();
            }

            @Override
            public void onFailure(String failMsg) {
                if (nSeq != m_nRequestSeq) {
                    return;
                }
                updateSuccessView();
                RefreshComplete();
                // An empty-result code clears the rows, but only when the fragment is visible and
                // this was a fresh load. This empties a visible list after a filter change but
                // keeps rows when load-more finds nothing. Other failures leave the list
                // unchanged.
                if (failMsg != null && failMsg.equals(String.valueOf(Cmd.HttpResultEmpty))) {
                    if (isVisible && m_nStartRow == 0) {
                        m_dataSupply.clear();
                        m_adapter.notifyDataSetChanged();
                    }
                    RefreshComplete();
                }
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The visibility flag gates the list clearing in onFailure.
        if (isVisibleToUser) {
            isVisible = true;
        } else {
            isVisible = false;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A detail screen that returns no data leaves the list unchanged.
        if (data == null) {
            return;
        }
        if (data != null) {
            // Only the first row whose ID matches is updated, with its collection flag stored as 1
            // or 0 from the returned boolean.
            boolean bCheck = data.getBooleanExtra("isCollection", false);
            String szID = data.getStringExtra("TechnologyID");
            if (szID.length() > 0) {
                Iterator<ImsTechnologyInfo> iterator = m_dataSupply.iterator();
                while (iterator.hasNext()) {
                    ImsTechnologyInfo tmp = iterator.next();
                    if (tmp.m_szTechnologyID.equals(szID)) {
                        tmp.m_ulIsCollection = bCheck ? 1 : 0;
                        m_adapter.notifyDataSetChanged();
                        return;
                    }
                }
            }
        }
    }

    private void getLoacal() {
        // The saved string is read back in the layout written by the popups. For example, "A,B -
        // -安徽省 - - - " splits into six parts: index 0 is the region, index 1 is the empty slot,
        // and indexes 2 to 5 are province, city, district and type. No field may contain a dash of
        // its own, or the indexes shift.
        String szDeclare = SetMgr.GetString("supply", "");

        if (szDeclare != null && !szDeclare.equals("")) {
            String[] mess = szDeclare.split("-");
            m_szRegion = mess[0].trim();
            m_szProvince = mess[2].trim();
            m_szCity = mess[3].trim();
            m_szDistrict = mess[4].trim();
            m_szExperttype = mess[5].trim();
            if (!StringUtils.isEmpty(m_szRegion)) {
                if (m_szRegion.contains(",")) {
                    String[] region = m_szRegion.split(",");
                    // Only the place after the comma is shown as the region label.
                    m_textRegion.setText(region[1]);
                } else {
                    m_textRegion.setText(m_szRegion);
                }

            }
            if (!StringUtils.isEmpty(m_szExperttype)) {
                m_textType.setText(m_szExperttype);
            }
            // As in the area popup, the most specific saved level wins the label because each
            // later check overwrites the text.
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
