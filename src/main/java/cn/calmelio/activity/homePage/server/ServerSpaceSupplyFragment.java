/*
 * Shows a paged, filterable list of supply technology entries for one organisation, whose id comes
 * from the fragment arguments. Three drop-down pickers set the industry, type and area filters.
 * Each pick saves all filters to one preference string and reloads from the first row. getLoacal
 * restores that string when the views are built. FetchTechnol fills the shared m_dataSupply list,
 * which backs m_adapter; pull-to-refresh resets the start row, and load-more pages on from it.
 * Event and activity results update single rows in place.
 */
package cn.calmelio.activity.homePage.server;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.activity.homePage.technology.TechnologySupplyDetailActivity;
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

public class ServerSpaceSupplyFragment extends BaseFragment {

    /**
     * Offset of the next page to request: 0 on refresh, then raised by each page's size, e.g. 0 →
     * 10 → 20.
     */
    private int m_nStartRow = 0;
    private int m_nRowCount = 10;
    private TechSupplyAdapter m_adapter;
    private List<ImsTechnologyInfo> m_dataSupply;
    private PullRefreshListView m_List;
    private boolean m_bRunning = false;
    private String m_szTime;
    private LinearLayout m_layoutRegion, m_layoutType, m_layoutArea;
    private TextView m_textRegion, m_textType, m_textArea;
    /**
     * Empty strings mean "no filter" for each field; pickers and getLoacal write them, and
     * FetchTechnol sends them.
     */
    private String m_szExperttype = "", m_szRegion = "", m_szProvince = "", m_szCity = "", m_szDistrict = "";
    private String m_szOrgId = "";
    private MyApplication                      m_application;
    /**
     * Public search key, set from outside before initViews; when non-empty it hides the filter
     * header and is highlighted in titles.
     */
    public String                              m_szKey             = "";
    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Uses m_szKey, so a key set after this point no longer hides the header.
        if(m_szKey.length() > 0)
        {
            getViewById(R.id.layout_head).setVisibility(View.GONE);
        }
        m_List = getViewById(R.id.list_news);
        m_layoutRegion = getViewById(R.id.layout_region);
        m_textRegion = getViewById(R.id.text_region);
        m_layoutType = getViewById(R.id.layout_type);
        m_textType = getViewById(R.id.text_type);
        m_layoutArea = getViewById(R.id.layout_area);
        m_textArea = getViewById(R.id.text_area);
        // Relies on initVariables having already built m_adapter around m_dataSupply.
        m_List.setAdapter(m_adapter);

        m_List.setOnPullListener(new PullRefreshListView.OnPullListener() {
            @Override
            public void onRefresh() {
                RefreshNewsList();
            }

            @Override
            public void onLoad() {
                FetchTechnol();
            }
        });
        m_List.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
                // Posts a HidePopEntity before the detail page opens.
                EventBus.getDefault().post(new HidePopEntity("-1"));
                // The position indexes m_dataSupply directly, since the adapter was built around
                // that same list.
                ImsTechnologyInfo model = m_dataSupply.get(position);
                Intent intent = new Intent(getActivity(), TechnologySupplyDetailActivity.class);
                intent.putExtra("technologyid", model.m_szTechnologyID);
                intent.putExtra("technologytype", "supply");
                intent.putExtra("isCollection", model.m_ulIsCollection);
                // Request code 0; onActivityResult reads the collection state sent back from the
                // detail page.
                startActivityForResult(intent, 0);
                getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        });
        m_layoutRegion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupWindowRegionSub popupWindowRegionSub = new PopupWindowRegionSub(getActivity(), v, v.getWidth(), null) {
                    @Override
                    public void SelectType(String ID, String Dep, String Name, String Province, String City, String District) {
                        // Stored as "Dep,Name"; FetchTechnol swaps the comma for "-" when sending,
                        // e.g. "D,N" becomes "D-N".
                        m_szRegion = Dep + "," + Name;
                        m_textRegion.setText(Name);
                        // The 全部 entry clears the filter and puts back the placeholder label.
                        if ("全部".equals(Name)) {
                            m_szRegion = "";
                            m_textRegion.setText("行业");
                        }
                        // Layout "region - -province -city -district -type ": the second slot is
                        // always blank. The trailing space keeps the last field from being an
                        // empty string, so split in getLoacal keeps six parts.
                        SetMgr.PutString("supply", m_szRegion + " - -" +
                                m_szProvince + " -" + m_szCity + " -" + m_szDistrict + " -" + m_szExperttype + " ");
                        // Each change of filter restarts from row 0, so old rows are cleared on
                        // success.
                        RefreshNewsList();
                        super.SelectType(ID, Dep, Name, Province, City, District);
                    }
                };
                popupWindowRegionSub.setBackgroundDrawable(getResources()
                        .getDrawable(R.drawable.transparent));
                popupWindowRegionSub.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                    }
                });
                popupWindowRegionSub.showAsDropDown(v, 0, 1);
            }
        });
        m_layoutType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupWindowTypeTlg popupWindowRegion = new PopupWindowTypeTlg(getActivity(), v, v.getWidth(), null, m_szExperttype) {
                    @Override
                    public void SelectType(String ID, String Dep, String Name, String Province, String City, String District) {
                        m_szExperttype = Name;
                        m_textType.setText(m_szExperttype);
                        if ("全部".equals(m_szExperttype)) {
                            m_szExperttype = "";
                            m_textType.setText("类型");
                        }
                        SetMgr.PutString("supply", m_szRegion + " - -" +
                                m_szProvince + " -" + m_szCity + " -" + m_szDistrict + " -" + m_szExperttype + " ");
                        RefreshNewsList();
                        super.SelectType(ID, Dep, Name, Province, City, District);
                    }
                };
                popupWindowRegion.setBackgroundDrawable(getResources()
                        .getDrawable(R.drawable.transparent));
                popupWindowRegion.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                    }
                });
                popupWindowRegion.showAsDropDown(v, 0, 1);
            }
        });
        m_layoutArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "supply" selects the same key that the saved filters use.
                PopupWindowArea popupWindowArea = new PopupWindowArea(getActivity(), v, v.getWidth(), null, "supply", false) {
                    @Override
                    public void SelectType(String ID, String Dep, String Name, String Province, String City, String District) {
                        m_szProvince = Province;
                        m_szCity = City;
                        m_szDistrict = District;
                        // 全部 at a higher level also clears every lower level. For example,
                        // province 全部 blanks city and district too.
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
                        // Checked from coarse to fine, so the label shows the most specific level
                        // left. For example, province P, city C and an empty district show "C".
                        if (!StringUtils.isEmpty(m_szProvince) && !"全部".equals(m_szProvince)) {
                            m_textArea.setText(m_szProvince);
                        }
                        if (!StringUtils.isEmpty(m_szCity) && !"全部".equals(m_szCity)) {
                            m_textArea.setText(m_szCity);
                        }
                        if (!StringUtils.isEmpty(m_szDistrict) && !"全部".equals(m_szDistrict)) {
                            m_textArea.setText(m_szDistrict);
                        }

                        SetMgr.PutString("supply", m_szRegion + " - -" +
                                m_szProvince + " -" + m_szCity + " -" + m_szDistrict + " -" + m_szExperttype + " ");
                        RefreshNewsList();
                        super.SelectType(ID, Dep, Name, Province, City, District);
                    }
                };
                popupWindowArea.setBackgroundDrawable(getResources()
                        .getDrawable(R.drawable.transparent));
                popupWindowArea.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                    }
                });
                popupWindowArea.showAsDropDown(v, 0, 1);
            }
        });
        getLoacal();
    }

    @Override
    protected void initVariables() {
        // Reads the "id" argument; a fragment created without arguments fails here.
        m_application = (MyApplication)getActivity().getApplication();
        m_szOrgId = getArguments().getString("id");
        // The list is only created once, so the adapter and later fetches all share this one
        // instance.
        if (m_dataSupply == null) {
            m_dataSupply = new ArrayList<>();
        }
        m_adapter = new TechSupplyAdapter(getActivity(), m_dataSupply, R.layout.list_technology_item, false, null);
        // The pattern includes literal text that SimpleDateFormat outputs unchanged.
        SimpleDateFormat formatter = new SimpleDateFormat("更新于 yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());
        m_szTime = formatter.format(curDate);
    }

    /**
     * EventBus handler: finds the entry with the posted technology ID and adds one to its view
     * count. IDs not in the list are ignored.
     */
    @Subscribe
    public void onEventMainThread(final ImsTechnologyInfo model){
        for(int i = 0;i < m_dataSupply.size();i ++)
        {
            ImsTechnologyInfo technologyInfo = m_dataSupply.get(i);
            if(technologyInfo.m_szTechnologyID.equals(model.m_szTechnologyID))
            {
                technologyInfo.m_ulViewCount += 1;
                m_adapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    protected void loadData() {
        RefreshNewsList();
    }

    @Override
    public int getMainLayout() {
        return R.layout.server_space_technology_list;
    }

    /**
     * A full reload: resetting the offset makes the success callback clear the list before adding
     * the new page.
     */
    private void RefreshNewsList() {
        m_nStartRow = 0;
        FetchTechnol();
    }

    /**
     * Ends both the pull-down refresh and the load-more footer, whichever one started the request.
     */
    private void RefreshComplete() {
        m_List.setRefreshing(false);
        m_List.onRefreshComplete();
        m_List.onLoadComplete();
    }

    /**
     * Sends the current offset, the page size and all filters with the session id, then handles
     * the result through TechnologyViewModel.
     */
    private void FetchTechnol() {
        String szRegion = m_szRegion.replace(",", "-");
        ITechnologyResource service = UtilHttpRequest.getITechnologyResource();
        Call<Object> call = service.FetchTechnologySupply(m_nStartRow, m_nRowCount, szRegion, MyApplication.m_szSessionId, m_szExperttype, m_szProvince, m_szCity, m_szDistrict, m_szKey, m_szOrgId);
        TechnologyViewModel.FetchTechnol((BaseActivity) getActivity(), call, new ResultArrayCallBack<ImsTechnologyInfo>() {
            @Override
            public void onSuccess(List<ImsTechnologyInfo> model) {
                RefreshComplete();
                // Row 0 means a refresh, so the old rows go first. Later pages are appended.
                if (m_nStartRow == 0)
                    m_dataSupply.clear();
                // A full page (10 or more) suggests more rows, so load-more stays on. A shorter
                // page turns it off.
                if (model.size() >= m_nRowCount) {
                    m_List.setHasMoreData(true);
                } else {
                    m_List.setHasMoreData(false);
                }
                if(!StringUtils.isEmpty(m_szKey))
                {
                        for (int j = 0; j < model.size(); j += 1) {
                            // Wraps each occurrence of the key in the title with CMTool.SetRedText
                            // before the rows are shown.
                            model.get(j).m_szTitle = model.get(j).m_szTitle.replace(m_szKey, CMTool.SetRedText(m_szKey));
                        }
                }
                m_dataSupply.addAll(model);
                // Advances by the rows actually received, so the next load starts after them.
                m_nStartRow += model.size();
                m_adapter.notifyDataSetChanged();
                updateSuccessView();
            }

            @Override
            public void onFailure(String errorString) {
                updateSuccessView();
                RefreshComplete();
                // Only the empty-result code is handled specially. Other failures leave the list
                // as it was.
                if (errorString != null && errorString.equals(String.valueOf(Cmd.HttpResultEmpty))) {
                    // The list is emptied only for a first-page query while the fragment is
                    // visible to the user.
                    if (isVisible && m_nStartRow == 0) {
                        m_dataSupply.clear();
                        m_adapter.notifyDataSetChanged();
                    }
                    RefreshComplete();
                }
            }
        });
    }

    /**
     * Kept by setUserVisibleHint and read only in the empty-result branch of FetchTechnol.
     */
    private boolean isVisible = false;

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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null || data == null)
            return;
        // The detail page returns the ID and its collection flag. The matching row is updated to 1
        // or 0 without refetching.
        boolean isCollection = data.getBooleanExtra("isCollection", false);
        String TechnologyID = data.getStringExtra("TechnologyID");
        if (TechnologyID.length() > 0) {
            for (ImsTechnologyInfo model : m_dataSupply) {
                if (model.m_szTechnologyID.equals(TechnologyID)) {
                    model.m_ulIsCollection = isCollection ? 1 : 0;
                    m_adapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    /**
     * Restores the filters saved by the pickers and their labels. It must run after the text views
     * are found, as in initViews.
     */
    private void getLoacal() {
        String data = SetMgr.GetString("supply", "");
        if(data != null && !data.equals("")) {
            // Saved filter: "region - -province -city -district -type "
            String[] arr = data.split("-");
            m_szRegion = arr[0].trim();
            m_szProvince = arr[2].trim();
            m_szCity = arr[3].trim();
            m_szDistrict = arr[4].trim();
            m_szExperttype = arr[5].trim();
            if (!StringUtils.isEmpty(m_szRegion)) {
                // A saved "Dep,Name" shows only the Name part, matching what the industry picker
                // displays.
                if (m_szRegion.contains(",")) {
                    String[] arrs = m_szRegion.split(",");
                    m_textRegion.setText(arrs[1]);
                } else {
                    m_textRegion.setText(m_szRegion);
                }
            }
            if (!StringUtils.isEmpty(m_szExperttype)) {
                m_textType.setText(m_szExperttype);
            }
            // Same finest-level-wins order as the area picker, so the district label overrides
            // city and province.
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
