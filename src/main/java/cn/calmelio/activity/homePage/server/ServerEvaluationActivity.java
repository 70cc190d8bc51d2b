/*
 * Shows a paginated list of evaluations for the item whose id comes from the "id" extra, filtered
 * by one of four rating tabs, with per-rating counts shown in the tab labels. Every reset (first
 * load, tab tap or pull-down) goes through setRefresh: it zeroes the offset, sets m_isRefresh and
 * requests both the counts and the first page. A pull-up load keeps the offset and appends.
 * m_index and m_isRefresh are shared between the requests and their callbacks: the first success
 * after a reset clears the old rows, and each page advances the offset by its row count.
 */
package cn.calmelio.activity.homePage.server;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.calmelio.R;
import cn.calmelio.adapter.ServerEvaluationListAdapter;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.listener.ResultArrayCallBackNew;
import cn.calmelio.model.ServerEvaluationCountEntity;
import cn.calmelio.model.ServerEvaluationListEntity;
import cn.calmelio.utils.Cmd;
import cn.calmelio.utils.StringUtils;
import cn.calmelio.view.pulltorefreshlv.PullRefreshListView;
import cn.calmelio.viewModel.UtilModel;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * <p>
 * funcation：评论列表
 * </p>
 */
public class ServerEvaluationActivity extends BaseActivity {
    private PullRefreshListView m_listview;
    private TextView m_textAll, m_textGood, m_textMiddle, m_textBad;
    private ArrayList<ServerEvaluationListEntity> m_lists;
    private ServerEvaluationListAdapter m_adapter;
    /**
     * Row offset rather than page number, advanced by how many rows each page returned.
     */
    private int m_index = 0;
    /**
     * True means the next successful page replaces the list instead of appending to it.
     */
    private boolean m_isRefresh = true;
    private String m_merit = ""; //评语（空为全部，1好评，2中评，3差评）
    private String m_Id = "";

    @Override
    protected void initVariables() {
        m_lists = new ArrayList<>();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitle("评论列表");
        // Every count and list request is made with this id.
        m_Id = getIntent().getStringExtra("id");

        m_textAll = (TextView) findViewById(R.id.text_all);
        m_textGood = (TextView) findViewById(R.id.text_good);
        m_textMiddle = (TextView) findViewById(R.id.text_middle);
        m_textBad = (TextView) findViewById(R.id.text_bad);

        m_listview = (PullRefreshListView) getViewById(R.id.list_view);
        m_adapter = new ServerEvaluationListAdapter(this, m_lists, R.layout.list_item_server_evaluation);
        m_listview.setAdapter(m_adapter);
        m_listview.setOnPullListener(new PullRefreshListView.OnPullListener() {
            @Override
            public void onRefresh() {
                setRefresh();
            }

            @Override
            public void onLoad() {
                // Keeps m_index so the next request starts after the rows already shown, and
                // clears the flag so results are appended.
                m_isRefresh = false;
                FetchFwtEvaluation();
            }
        });

        // Each tab sets m_merit to its code, gives itself white selected text and the other three
        // grey, then restarts from offset 0.
        m_textAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                m_merit = "";
                m_textAll.setSelected(true);
                m_textAll.setTextColor(getResources().getColor(R.color.white));
                m_textGood.setSelected(false);
                m_textGood.setTextColor(getResources().getColor(R.color.tvc9));
                m_textMiddle.setSelected(false);
                m_textMiddle.setTextColor(getResources().getColor(R.color.tvc9));
                m_textBad.setSelected(false);
                m_textBad.setTextColor(getResources().getColor(R.color.tvc9));
                setRefresh();
            }
        });
        m_textGood.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                m_merit = "1";
                m_textAll.setSelected(false);
                m_textAll.setTextColor(getResources().getColor(R.color.tvc9));
                m_textGood.setSelected(true);
                m_textGood.setTextColor(getResources().getColor(R.color.white));
                m_textMiddle.setSelected(false);
                m_textMiddle.setTextColor(getResources().getColor(R.color.tvc9));
                m_textBad.setSelected(false);
                m_textBad.setTextColor(getResources().getColor(R.color.tvc9));
                setRefresh();
            }
        });
        m_textMiddle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                m_merit = "2";
                m_textAll.setSelected(false);
                m_textAll.setTextColor(getResources().getColor(R.color.tvc9));
                m_textGood.setSelected(false);
                m_textGood.setTextColor(getResources().getColor(R.color.tvc9));
                m_textMiddle.setSelected(true);
                m_textMiddle.setTextColor(getResources().getColor(R.color.white));
                m_textBad.setSelected(false);
                m_textBad.setTextColor(getResources().getColor(R.color.tvc9));
                setRefresh();
            }
        });
        m_textBad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                m_merit = "3";
                m_textAll.setSelected(false);
                m_textAll.setTextColor(getResources().getColor(R.color.tvc9));
                m_textGood.setSelected(false);
                m_textGood.setTextColor(getResources().getColor(R.color.tvc9));
                m_textMiddle.setSelected(false);
                m_textMiddle.setTextColor(getResources().getColor(R.color.tvc9));
                m_textBad.setSelected(true);
                m_textBad.setTextColor(getResources().getColor(R.color.white));
                setRefresh();
            }
        });
    }

    @Override
    protected void loadData() {
        // Only the "all" tab is styled here; the other tabs keep the look set by the layout.
        m_merit = "";
        m_textAll.setSelected(true);
        m_textAll.setTextColor(getResources().getColor(R.color.white));
        setRefresh();
    }

    @Override
    public int getMainLayout() {
        return R.layout.activity_server_evaluation_list;
    }

    /**
     * 获取各类评价的数量
     */
    public void FetchFwtEvaluationCount() {
        // Only the first parsed entry is read; its four counts are written into the tab labels. An
        // empty list or a failure leaves the labels as they were.
        Call<Object> call = UtilHttpRequest.getIServerResource().FetchFwtEvaluationCount(m_Id);
        UtilModel.FetchList(this, call, new ResultArrayCallBackNew() {
            @Override
            public void onSuccess(ArrayList jsonArray) {
                List<ServerEvaluationCountEntity> lists = ServerEvaluationCountEntity.parse(jsonArray);
                if (!StringUtils.isEmpty(lists)) {
                    m_textAll.setText("全部（" + lists.get(0).m_ulCountall + "）");
                    m_textGood.setText("好评（" + lists.get(0).m_ulCountgood + "）");
                    m_textMiddle.setText("中评（" + lists.get(0).m_ulCountmiddle + "）");
                    m_textBad.setText("差评（" + lists.get(0).m_ulCountbad + "）");
                }
            }

            @Override
            public void onFailure(String string) {
                if (string != null && string.equals(String.valueOf(Cmd.HttpResultEmpty))) {
                }
            }
        });
    }

    /**
     * 分页查询评价列表
     */
    public void FetchFwtEvaluation() {
        // Requests 10 rows starting at m_index with the current rating filter; the 10 must match
        // the threshold in setMore.
        Call<Object> call = UtilHttpRequest.getIServerResource().FetchFwtEvaluation(m_Id, m_index, 10, m_merit);
        UtilModel.FetchList(this, call, new ResultArrayCallBackNew() {
            @Override
            public void onSuccess(ArrayList jsonArray) {
                List<ServerEvaluationListEntity> lists = ServerEvaluationListEntity.parse(jsonArray);
                // Clearing happens here, on arrival, so the old rows stay visible while the
                // request is in flight.
                if (m_isRefresh) {
                    m_isRefresh = false;
                    m_lists.clear();
                }
                onRefreshComplete();
                // setMore sees the raw page size; for example a first page of 10 rows gives
                // m_index 10 and keeps loading enabled, and a second page of 4 gives m_index 14
                // and turns loading off.
                setMore(lists);
                if (!StringUtils.isEmpty(lists)) {
                    m_lists.addAll(lists);
                    m_index = m_index + lists.size();
                }
                m_adapter.notifyDataSetChanged();
                updateSuccessView();
            }

            @Override
            public void onFailure(String string) {
                onRefreshComplete();
                updateSuccessView();
                // The HttpResultEmpty code marks an empty result: after a reset it empties the
                // list, so a filter with no evaluations shows no rows, and in every case further
                // pull-up loading is disabled. m_isRefresh is not cleared on this path.
                if (string != null && string.equals(String.valueOf(Cmd.HttpResultEmpty))) {
                    if (m_isRefresh) {
                        m_lists.clear();
                        m_adapter.notifyDataSetChanged();
                    }
                    m_listview.setHasMoreData(false);
                    m_listview.setPullLoadEnabled(false);
                }
            }
        });
    }

    /**
     * Both requests are sent together, and the list and the counts update in whichever order they
     * return.
     */
    private void setRefresh() {
        m_index = 0;
        m_isRefresh = true;
        FetchFwtEvaluationCount();
        FetchFwtEvaluation();
    }

    /**
     * 停止上拉或下拉
     */
    private void onRefreshComplete() {
        // Stops the pull-down and pull-up indicators together, since either gesture can lead to
        // this response.
        m_listview.setRefreshing(false);
        m_listview.onRefreshComplete();
        m_listview.onLoadComplete();
    }

    /**
     * 设置是否有更多数据
     */
    private void setMore(List mResult) {
        // A null page marks more data as available but leaves pull-up loading as it was; 10 or
        // more rows enables it, and fewer disables it as the final page.
        if (mResult == null) {
            m_listview.setHasMoreData(true);
        } else if (mResult.size() >= 10) {
            m_listview.setHasMoreData(true);
            m_listview.setPullLoadEnabled(true);
        } else {
            m_listview.setHasMoreData(false);
            m_listview.setPullLoadEnabled(false);
        }
    }
}
