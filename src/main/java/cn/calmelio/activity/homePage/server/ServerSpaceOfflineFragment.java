/*
 * Lists a provider's offline trainings in a pull-to-refresh list with paging. m_nStartRow is the
 * offset of the next page and m_bIsRefresh tells the shared response handler whether to replace or
 * append. Pull-down and the first load reset the offset to 0 and replace the list. Pull-up
 * appends. Each success advances the offset by the rows received and sets whether more pages
 * exist. Tapping a row opens its detail activity by id.
 */
package cn.calmelio.activity.homePage.server;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.calmelio.R;
import cn.calmelio.activity.homePage.training.OfflineTrainingDetailsActivity;
import cn.calmelio.adapter.OfflineTrainingAdapter;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.base.BaseFragment;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.listener.ResultArrayCallBackNew;
import cn.calmelio.model.OfflineTrainingListEntity;
import cn.calmelio.utils.Cmd;
import cn.calmelio.view.pulltorefreshlv.PullRefreshListView;
import cn.calmelio.viewModel.UtilModel;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * 服务商空间-线下培训
 */
public class ServerSpaceOfflineFragment extends BaseFragment {
    /* 服务商线下培训列表 */
    private PullRefreshListView m_listTraining;
    /**
     * The adapter holds m_listOfflineData, so changes to that list appear only after
     * notifyDataSetChanged.
     */
    private OfflineTrainingAdapter m_adapter;
    private List<OfflineTrainingListEntity> m_listOfflineData;
    /**
     * 更新页面参数起始行
     */
    private int m_nStartRow = 0;
    /**
     * 更新页面数据条数
     */
    private int m_nRowCount = 10;
    /**
     * 是否是刷新
     */
    private boolean m_bIsRefresh = true;
    /**
     * 企业ID
     */
    private String m_szOrgId = "";

    @Override
    public int getMainLayout() {
        return R.layout.fragment_server_space_offline;
    }

    @Override
    protected void initVariables() {
        m_szOrgId = getArguments().getString("id");
        m_listOfflineData = new ArrayList<>();
        // The adapter is bound to the same list instance that the callbacks clear and fill, so the
        // list must be mutated and never reassigned.
        m_adapter = new OfflineTrainingAdapter(getActivity(), m_listOfflineData, R.layout.list_action_item);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // listView
        m_listTraining = (PullRefreshListView) getViewById(R.id.list_training);
        // The adapter is created in initVariables, which must run before this.
        m_listTraining.setAdapter(m_adapter);

        // 下拉刷新、上拉加载
        m_listTraining.setOnPullListener(new PullRefreshListView.OnPullListener() {
            @Override
            public void onRefresh() {
                setRefresh();
            }

            @Override
            public void onLoad() {
                // Clearing the flag makes the next success append instead of replacing, and
                // m_nStartRow keeps its current offset.
                m_bIsRefresh = false;
                FetchOfflineTraining();
            }
        });
        //item监听
        m_listTraining.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the backing list directly, matching the adapter rows.
                OfflineTrainingListEntity entity = m_listOfflineData.get(position);
                Intent i = new Intent(getActivity(), OfflineTrainingDetailsActivity.class);
                i.putExtra("id", entity.m_szBaseID);
                jumpActivity(i);
            }
        });
    }

    @Override
    protected void loadData() {
        //刷新
        setRefresh();
    }

    //线下培训列表
    private void FetchOfflineTraining() {
        //请求参数
        Call<Object> FetchOfflineTraining = UtilHttpRequest.getITrainingResource().FetchOfflineTraining(m_nStartRow, m_nRowCount, m_szOrgId, "", "", "", "", "1");
        //http请求
        UtilModel.FetchList((BaseActivity) getActivity(), FetchOfflineTraining, new ResultArrayCallBackNew() {
            // With a page size of 10, a first page of 10 rows moves the offset to 10 and keeps
            // more data on; a following page of 4 moves it to 14 and turns more data off.
            @Override
            public void onSuccess(ArrayList data) {
                List<OfflineTrainingListEntity> doDataList = OfflineTrainingListEntity.parse(data);
                // Clears only on refresh, so a load-more page is appended after the rows already
                // shown.
                if (m_bIsRefresh)
                    m_listOfflineData.clear();

                m_listOfflineData.addAll(doDataList);
                m_nStartRow += doDataList.size();
                // 更新页面
                updateSuccessView();
                RefreshComplete();
                //设置是否还有更多数据
                if (doDataList.size() >= m_nRowCount) {
                    // A full page (size at least m_nRowCount) is taken to mean that another page
                    // may exist.
                    m_listTraining.setHasMoreData(true);
                } else {
                    m_listTraining.setHasMoreData(false);
                }
                m_adapter.notifyDataSetChanged();

            }

            @Override
            public void onFailure(String data) {
                updateSuccessView();
                // Only the empty-result code gets the special handling; on the first page it
                // empties the list, and on later pages it keeps the shown rows and stops further
                // loading.
                if (data != null && data.equals(String.valueOf(Cmd.HttpResultEmpty))) {
                    //只有空值时才走这里
                    if (m_nStartRow == 0)
                        m_listOfflineData.clear();
                    m_adapter.notifyDataSetChanged();
                    m_listTraining.setHasMoreData(false);
                }
                RefreshComplete();
            }
        });
    }

    //停止刷新
    private void RefreshComplete() {
        // Ends both the pull-down and the pull-up indicators, because either gesture can start the
        // request.
        m_listTraining.setRefreshing(false);
        m_listTraining.onRefreshComplete();
        m_listTraining.onLoadComplete();
    }

    //刷新
    private void setRefresh() {
        // Resets paging so the next response replaces the list from offset 0.
        m_nStartRow = 0;
        m_bIsRefresh = true;
        FetchOfflineTraining();
    }

    //设置更多
    private void setMore(List mResult) {
        // A null result leaves loading enabled; a list of 10 or more enables pull-up, and a
        // shorter one disables it.
        if (mResult == null) {
            m_listTraining.setHasMoreData(true);
        } else {
            if (mResult.size() >= 10) {
                m_listTraining.setHasMoreData(true);
                m_listTraining.setPullLoadEnabled(true);
            } else {
                m_listTraining.setHasMoreData(false);
                m_listTraining.setPullLoadEnabled(false);
            }
        }
    }
}
