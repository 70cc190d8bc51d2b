/*
 * Lists an organisation's cases in a pull-to-refresh list, loading them a page at a time. The
 * organisation id comes from the fragment's "id" argument. m_nStartRow is the offset shared by
 * refresh and load-more: a refresh resets it to 0, and each success replaces or extends m_lists
 * and advances it.
 */
package cn.calmelio.activity.homePage.server;

import android.app.Activity;
import android.os.Bundle;

import cn.calmelio.R;
import cn.calmelio.adapter.ServerCompanyCaseAdapter;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.base.BaseFragment;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.interfaces.IServerResource;
import cn.calmelio.listener.ResultArrayCallBackNew;
import cn.calmelio.model.ServerCaseListEntity;
import cn.calmelio.utils.Cmd;
import cn.calmelio.utils.StringUtils;
import cn.calmelio.view.pulltorefreshlv.PullRefreshListView;
import cn.calmelio.viewModel.UtilModel;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class ServerOrgCaseFragment extends BaseFragment {
    private PullRefreshListView m_listview;
    private ArrayList<ServerCaseListEntity> m_lists;
    private ServerCompanyCaseAdapter m_adapter;


    private String m_szOrgId = "";
    private Activity m_Context;
    /**
     * Offset of the next row to request: 0 means a fresh first page, and it grows by the count of
     * each appended page.
     */
    private int m_nStartRow = 0;
    /**
     * Page size sent with each request; setMore tests against the same value of 10 written as a
     * literal.
     */
    private int m_nRowCount = 10;

    @Override
    protected void initVariables() {
        m_szOrgId = getArguments().getString("id");
        m_Context = getActivity();
        m_lists = new ArrayList<>();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        m_listview = (PullRefreshListView) getViewById(R.id.list_view);

        m_adapter = new ServerCompanyCaseAdapter(m_Context, m_lists, R.layout.list_item_server_company_case);
        m_listview.setAdapter(m_adapter);
        m_listview.setOnPullListener(new PullRefreshListView.OnPullListener() {
            @Override
            public void onRefresh() {
                setRefresh();
            }

            @Override
            public void onLoad() {
                // Load-more asks for the page after the rows already shown and appends it.
                FetchCase();
            }
        });
    }

    @Override
    protected void loadData() {
        setRefresh();
    }

    private void setRefresh() {
        // Setting the offset to 0 before fetching makes the success handler clear the old rows
        // instead of appending to them.
        m_nStartRow = 0;
        FetchCase();
    }

    @Override
    public int getMainLayout() {
        return R.layout.activity_listview;
    }

    private void FetchCase() {
        IServerResource serverResource = UtilHttpRequest.getIServerResource();
        Call<Object> call = serverResource.FetchFwtCase(m_szOrgId, m_nStartRow, m_nRowCount);
        UtilModel.FetchList((BaseActivity) getActivity(), call, new ResultArrayCallBackNew() {
            @Override
            public void onSuccess(ArrayList jsonArray) {
                List<ServerCaseListEntity> results = ServerCaseListEntity.parse(jsonArray);
                // An offset of 0 marks a refresh, so the old rows are dropped before the new page
                // is added.
                if (m_nStartRow == 0) {
                    m_lists.clear();
                }
                onRefreshComplete();
                // A full page of 10 rows keeps load-more on, and a shorter page turns it off:
                // after two full pages the offset is 20, and a third page of 4 rows ends paging at
                // an offset of 24.
                setMore(results);
                if (!StringUtils.isEmpty(results)) {
                    m_lists.addAll(results);
                    m_nStartRow += results.size();
                }
                m_adapter.notifyDataSetChanged();
                updateSuccessView();
            }

            @Override
            public void onFailure(String error) {
                onRefreshComplete();
                updateSuccessView();
                if (error != null) {
                    // The server's empty-result code is treated as the end of the data, so
                    // load-more is turned off rather than shown as an error.
                    if (error.equals(String.valueOf(Cmd.HttpResultEmpty))) {
                        m_listview.setHasMoreData(false);
                        m_listview.setPullLoadEnabled(false);
                    }
                }
            }
        });
    }

    private void onRefreshComplete(){
        m_listview.setRefreshing(false);
        m_listview.onRefreshComplete();
        m_listview.onLoadComplete();
    }

    private void setMore(List mResult){
        if (mResult == null){
            m_listview.setHasMoreData(true);
        }else{
            if(mResult.size() < 10){
                m_listview.setHasMoreData(false);
                m_listview.setPullLoadEnabled(false);
            }else{
                m_listview.setHasMoreData(true);
                m_listview.setPullLoadEnabled(true);
            }
        }
    }
}
