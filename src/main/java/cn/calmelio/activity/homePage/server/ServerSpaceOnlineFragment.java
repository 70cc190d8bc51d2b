/*
 * Shows a paged, pull-to-refresh list of online trainings for the organization whose id arrives in
 * the fragment arguments. initVariables builds the backing list and adapter, initViews wires the
 * pull and item-click listeners, and loadData requests the first page. Each request asks for
 * m_nRowCount rows starting at m_nStartRow. A success appends the rows and advances the offset,
 * while a pull-down resets the offset and flags the list to be replaced by the next successful
 * page. setMore uses the returned page size to decide whether pulling up for more stays enabled.
 */
package cn.calmelio.activity.homePage.server;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calmelio.R;
import cn.calmelio.activity.homePage.training.OnlinePlayActivity;
import cn.calmelio.adapter.OnlineTrainingAdapter;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.base.BaseFragment;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.listener.ResultArrayCallBackNew;
import cn.calmelio.model.OnlineTrainingListEntity;
import cn.calmelio.utils.Cmd;
import cn.calmelio.utils.StringUtils;
import cn.calmelio.view.pulltorefreshlv.PullRefreshListView;
import cn.calmelio.viewModel.UtilModel;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * 服务器空间-网络培训Fragment
 */
public class ServerSpaceOnlineFragment extends BaseFragment {
    // UI控件
    private PullRefreshListView m_listTraining;         // 网络培训列表
    private LinearLayout m_layoutType;                  // 网络培训类型筛选布局
    private LinearLayout m_layoutCost;                  // 网络培训费用筛选布局
    private TextView m_textType;                        // 网络培训类型筛选文本
    private TextView m_textCost;                        // 网络培训费用筛选文本

    // 界面逻辑
    private OnlineTrainingAdapter m_onlineAdapter;      // 网络培训列表的适配器
    private List<OnlineTrainingListEntity> m_listOnlineData;    // 网络培训列表数据
    private String m_strOnlineTrainingType = "";                // 网络培训类型
    private String m_strOnlineTrainingCost = "";                // 网络培训费用
    /**
     * Offset of the next row to request; reset to 0 by a pull-down and advanced by the size of
     * each non-empty page, so two full pages of 10 leave it at 20.
     */
    private int m_nStartRow = 0;                                // 下一页开始位置
    private int m_nRowCount = 10;                               // 一页显示条数
    /**
     * When true, the next successful page replaces the list instead of appending; it starts true
     * and is cleared by the first success.
     */
    private boolean m_isRefresh = true;                         // 是否刷新数据
    private String m_szOrgId = "";                              // 单位ID

    @Override
    protected void initVariables() {
        // 从bundle中获取机构ID
        m_szOrgId = getArguments().getString("id");

        m_listOnlineData = new ArrayList<>();
        // 实例化网络培训列表适配器
        m_onlineAdapter = new OnlineTrainingAdapter(getActivity(), m_listOnlineData, R.layout.list_item_enter_like);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // 初始化视图
        m_layoutType = (LinearLayout) getViewById(R.id.layout_type);
        m_textType = (TextView) getViewById(R.id.text_type);
        m_layoutCost = (LinearLayout) getViewById(R.id.layout_cost);
        m_textCost = (TextView) getViewById(R.id.text_cost);

        // 网络培训列表
        m_listTraining = (PullRefreshListView) getViewById(R.id.list_training);
        m_listTraining.setAdapter(m_onlineAdapter);
        // 设置下啦监听器
        m_listTraining.setOnPullListener(new PullRefreshListView.OnPullListener() {
            @Override
            public void onRefresh() {
                RefreshOnlineTrainingList();
            }

            @Override
            public void onLoad() {
                // The refresh flag is cleared so this page is appended to the current rows.
                FetchOnlineTraining();
                m_isRefresh = false;
            }
        });

        // 为网络培训设置点击事件
        m_listTraining.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), OnlinePlayActivity.class);
                // The tapped row's base id is passed to the player screen under "id".
                intent.putExtra("id", m_listOnlineData.get(position).m_szBaseId);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        });
    }

    @Override
    protected void loadData() {
        // 获取网络培训列表信息
        FetchOnlineTraining();
    }

    @Override
    public int getMainLayout() {
        return R.layout.fragment_server_space_online;
    }

    /**
     * 获取网络培训列表信息
     */
    private void FetchOnlineTraining() {
        // Asks for one page for this organization; the four trailing filter arguments are always
        // sent empty.
        Call<Object> call = UtilHttpRequest.getITrainingResource().FetchOnlineTraining(m_nStartRow, m_nRowCount,
                m_szOrgId, "", "", "", "");
        UtilModel.FetchList((BaseActivity) getActivity(), call, new ResultArrayCallBackNew() {
            @Override
            public void onSuccess(ArrayList jsonArray) {
                List<OnlineTrainingListEntity> list = OnlineTrainingListEntity.parse(jsonArray);
                // Clearing happens only on success, so a failed refresh leaves the old rows
                // visible.
                if (m_isRefresh) {
                    m_isRefresh = false;
                    m_listOnlineData.clear();
                }
                RefreshComplete();
                setMore(list);
                if (!StringUtils.isEmpty(list)) {
                    m_listOnlineData.addAll(list);
                    // The offset grows by the rows actually returned: from 10, a page of 7 moves
                    // it to 17.
                    m_nStartRow = m_nStartRow + list.size();
                }
                m_onlineAdapter.notifyDataSetChanged();
                updateSuccessView();
            }

            @Override
            public void onFailure(String string) {
                updateSuccessView();
                RefreshComplete();
                if (string != null) {
                    // An empty-result code at offset 0, such as a pull-down that finds nothing,
                    // empties the list; at any offset it turns off loading more.
                    if (string.equals(String.valueOf(Cmd.HttpResultEmpty))) {
                        if (m_nStartRow == 0) {
                            m_listOnlineData.clear();
                            m_onlineAdapter.notifyDataSetChanged();
                        }
                        m_listTraining.setHasMoreData(false);
                        m_listTraining.setPullLoadEnabled(false);
                    }
                }
            }
        });
    }

    /**
     * 刷新完成
     */
    private void RefreshComplete() {
        // Both the header and footer indicators are stopped, whichever one started the request.
        m_listTraining.setRefreshing(false);
        m_listTraining.onRefreshComplete();
        m_listTraining.onLoadComplete();
    }

    /**
     * 下拉刷新,查询网络培训列表
     */
    private void RefreshOnlineTrainingList() {
        m_nStartRow = 0;                                // 下一页开始位置
        m_isRefresh = true;
        FetchOnlineTraining();
    }

    /**
     * A page of 10 or more rows keeps loading more enabled and a smaller page, say 7, disables it;
     * null marks more data without changing pull-loading.
     */
    private void setMore(List mResult) {
        if (mResult == null) {
            m_listTraining.setHasMoreData(true);
        } else if (mResult.size() >= 10) {
            m_listTraining.setHasMoreData(true);
            m_listTraining.setPullLoadEnabled(true);
        } else {
            m_listTraining.setHasMoreData(false);
            m_listTraining.setPullLoadEnabled(false);
        }
    }
}
