/*
 * Lists an org's technology demands, paging through them with a start row that grows by the size
 * of each page received. loadData and pull-to-refresh reset the start row to 0, so the next reply
 * replaces the list; pull-up loads keep the start row and append. Both callbacks stop the refresh
 * and load indicators through RefreshComplete. Tapping a row opens that demand's detail by its
 * technology id.
 */
package cn.calmelio.activity.homePage.server;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.activity.homePage.technology.TechnologyRequireDetailActivity;
import cn.calmelio.adapter.TechRequireAdapter;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.base.BaseFragment;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.listener.ResultArrayCallBack;
import cn.calmelio.model.ImsTechnologyInfo;
import cn.calmelio.utils.Cmd;
import cn.calmelio.view.pulltorefreshlv.PullRefreshListView;
import cn.calmelio.viewModel.TechnologyViewModel;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * The "技术需求" page of a space/org: the technology demands the org (argument "id") has posted,
 * paged ten at a time; a row opens the demand's detail.
 */
public class ServerSpaceRequrieFragment extends BaseFragment {

    /**
     * Offset of the next page: reset to 0 for a fresh load and advanced by the number of rows each
     * reply brings.
     */
    private int m_nStartRow = 0;
    /**
     * Page size; a reply shorter than this marks the end of the data.
     */
    private int m_nRowCount = 10;
    private TechRequireAdapter m_adapter;
    private List<ImsTechnologyInfo> m_dataRequire = new ArrayList<>();
    private PullRefreshListView m_List;
    private String m_szOrgId = "";

    @Override
    protected void initVariables() {
        // The org id is passed as the last query argument; the other filter arguments are sent as
        // empty strings.
        m_szOrgId = getArguments().getString("id");
        m_adapter = new TechRequireAdapter(getActivity(), m_dataRequire, R.layout.list_technology_item, false, null);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        getViewById(R.id.layout_head).setVisibility(View.GONE);
        m_List = getViewById(R.id.list_news);
        m_List.setAdapter(m_adapter);
        m_List.setOnPullListener(new PullRefreshListView.OnPullListener() {
            @Override
            public void onRefresh() {
                m_nStartRow = 0;
                FetchTechnol();
            }

            @Override
            public void onLoad() {
                FetchTechnol();
            }
        });
        m_List.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position is used directly as an index into m_dataRequire, the
                // adapter's backing list.
                ImsTechnologyInfo model = m_dataRequire.get(position);
                Intent intent = new Intent(getActivity(), TechnologyRequireDetailActivity.class);
                intent.putExtra("technologyid", model.m_szTechnologyID);
                intent.putExtra("technologytype", "require");
                intent.putExtra("isCollection", model.m_ulIsCollection);
                jumpActivity(intent);
            }
        });
    }

    @Override
    protected void loadData() {
        m_nStartRow = 0;
        FetchTechnol();
    }

    @Override
    public int getMainLayout() {
        return R.layout.server_space_technology_list;
    }

    /**
     * Clears every pull state at once, because a reply may answer either a refresh or a load.
     */
    private void RefreshComplete() {
        m_List.setRefreshing(false);
        m_List.onRefreshComplete();
        m_List.onLoadComplete();
    }

    // 获取本机构的技术需求（分页读取，每页10行）
    private void FetchTechnol() {
        Call<Object> call = UtilHttpRequest.getITechnologyResource().FetchTechnologyDemand(m_nStartRow, m_nRowCount, "",
                MyApplication.m_szSessionId, "", "", "", "", "", m_szOrgId);
        TechnologyViewModel.FetchTechnol((BaseActivity) getActivity(), call, new ResultArrayCallBack<ImsTechnologyInfo>() {
            @Override
            public void onSuccess(List<ImsTechnologyInfo> list) {
                RefreshComplete();
                // A start row of 0 means the reply answers a fresh load, so the old rows are
                // dropped first.
                if (m_nStartRow == 0) {
                    m_dataRequire.clear();
                }
                // Example with 10 rows per page: a 10-row reply keeps loading more switched on,
                // while a 7-row reply switches it off and moves the start row from 10 to 17.
                m_List.setHasMoreData(list.size() >= m_nRowCount);
                m_dataRequire.addAll(list);
                m_nStartRow += list.size();
                m_adapter.notifyDataSetChanged();
                updateSuccessView();
            }

            @Override
            public void onFailure(String szError) {
                updateSuccessView();
                RefreshComplete();
                // An empty-result code on the first page empties the list; any other failure, or
                // an empty later page, keeps the rows already shown.
                if (szError != null && szError.equals(String.valueOf(Cmd.HttpResultEmpty)) && m_nStartRow == 0) {
                    m_dataRequire.clear();
                    m_adapter.notifyDataSetChanged();
                }
            }
        });
    }
}
