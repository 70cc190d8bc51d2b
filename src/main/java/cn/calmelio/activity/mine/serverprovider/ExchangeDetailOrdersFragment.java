/*
 * Shows a paged, pull-to-refresh list of ExchangeOrderDetail rows for the cyqCashId from the
 * arguments, with the allMoney argument shown in coins in mTvNum. loadData fetches the first page
 * without a dialog. setRefresh shows a progress dialog, resets m_index, and fetches again. Pull-up
 * appends the page at the current m_index. Each success adds its rows to m_lists, which the
 * adapter shares, and moves m_index forward by the number of rows received.
 */
package cn.calmelio.activity.mine.serverprovider;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.adapter.ExchangeApplyDetailAdapter;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.base.BaseFragment;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.listener.ResultArrayCallBackNew;
import cn.calmelio.model.ExchangeOrderDetail;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.Cmd;
import cn.calmelio.utils.StringUtils;
import cn.calmelio.view.pulltorefreshlv.PullRefreshListView;
import cn.calmelio.viewModel.UtilModel;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class ExchangeDetailOrdersFragment extends BaseFragment {
    private Context mContext;
    private PullRefreshListView mListView;
    private ExchangeApplyDetailAdapter m_adapter;
    private ArrayList<ExchangeOrderDetail> m_lists;
    /**
     * Offset sent with each request; it grows by each non-empty page, so two pages of 10 rows move
     * it to 20.
     */
    private int m_index = 0;
    /**
     * Starts true so the first load replaces the list. onSuccess clears it after use, so later
     * pages append even without a pull-up.
     */
    private boolean m_isRefresh = true;
    private MyApplication m_application;
    private int m_nStartRow = 0;
    private int m_nRowCount = 10;
    private String m_type = "";
    private String cyqCashId;
    /**
     * Comes from the arguments and defaults to 0; it is only shown, never added up from the rows.
     */
    private int allMoney;
    private TextView mTvNum;
    private int mNum;
    private String auditstatus;

    @Override
    protected void initVariables() {
        cyqCashId = getArguments().getString("cyqCashId");
        // A missing "allMoney" key shows "0金币" rather than failing.
        allMoney = getArguments().getInt("allMoney", 0);
        mContext = getActivity();
        m_application = (MyApplication) getActivity().getApplication();
        m_lists = new ArrayList<>();

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        mTvNum = getViewById(R.id.tv_num);
        mListView = (PullRefreshListView) getViewById(R.id.list_view);
        m_adapter = new ExchangeApplyDetailAdapter(mContext, m_lists, R.layout.item_exchange_apply_detail);
        mListView.setAdapter(m_adapter);
        mListView.setOnPullListener(new PullRefreshListView.OnPullListener() {
            @Override
            public void onRefresh() {
                setRefresh();
            }

            @Override
            public void onLoad() {
                // Clears the flag so this page is appended to the rows already shown.
                m_isRefresh = false;
                FetchService();
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });

    }

    @Override
    protected void loadData() {
        // The first load relies on the field defaults (m_index 0, m_isRefresh true) and shows no
        // progress dialog.
        FetchService();
    }


    @Override
    public int getMainLayout() {
        return R.layout.fragment_exchange_detail3;
    }


    public void setRefresh() {
        // The dialog is dismissed in both the success and failure callbacks of FetchService.
        CMTool.progressDialogShow(getActivity(), "请稍候...", false);
        m_index = 0;
        m_isRefresh = true;
        FetchService();
    }

    private void FetchService() {
        // Requests up to 10 rows from offset m_index for cyqCashId, along with the session id and
        // a "FyAndroid" client string.
        Call<List<ExchangeOrderDetail>> call = UtilHttpRequest.getIMyGoldUrl().FetchExchangeOrderDetail("YOUR_LOGIN_NO", MyApplication.m_szSessionId, "FyAndroid", cyqCashId, m_index, 10);
        UtilModel.FetchList((BaseActivity) getActivity(), call, new ResultArrayCallBackNew() {
            @Override
            public void onSuccess(ArrayList jsonArray) {
                CMTool.progressDialogDismiss();
                // The raw ArrayList is used as ExchangeOrderDetail rows directly, with no parse
                // step like the other list screens.
                List<ExchangeOrderDetail> list = jsonArray;
                if (m_isRefresh) {
                    m_isRefresh = false;
                    m_lists.clear();
                }
                onRefreshComplete();
                setMore(list);
                if (!StringUtils.isEmpty(list)) {
                    m_lists.addAll(list);
                    // Both branches set the same allMoney text, so the total shows even when the
                    // page is empty.
                    mTvNum.setText(allMoney + "金币");
                    m_index += list.size();
                } else {
                    mTvNum.setText(allMoney + "金币");
                }
                m_adapter.notifyDataSetChanged();
                updateSuccessView();
            }

            @Override
            public void onFailure(String msg) {
                CMTool.progressDialogDismiss();
                onRefreshComplete();
                updateSuccessView();
                if (msg != null && msg.equals(String.valueOf(Cmd.HttpResultEmpty))) {
                    // Rows are cleared only when the first page is empty; the adapter is
                    // notified right after clearing.
                    if (m_index == 0) {
                        m_lists.clear();
                        m_adapter.notifyDataSetChanged();
                    }
                    mListView.setHasMoreData(false);
                    mListView.setPullLoadEnabled(false);

                }
            }
        });
    }

    /**
     * Ends both the pull-down and the pull-up indicators, since either gesture may have started
     * the request.
     */
    private void onRefreshComplete() {
        mListView.setRefreshing(false);
        mListView.onRefreshComplete();
        mListView.onLoadComplete();
    }

    /**
     * A null page sets hasMoreData but leaves pull-loading unchanged. At least 10 rows enables the
     * next pull-up. Fewer rows, such as 4, disables it as the last page.
     */
    private void setMore(List mResult) {
        if (mResult == null) {
            mListView.setHasMoreData(true);
        } else if (mResult.size() >= 10) {
            mListView.setHasMoreData(true);
            mListView.setPullLoadEnabled(true);
        } else {
            mListView.setHasMoreData(false);
            mListView.setPullLoadEnabled(false);
        }
    }
}
