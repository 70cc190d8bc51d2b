/*
 * A fragment that lists exchange confirmation records through the same adapter and pull-to-refresh
 * list used by the activity version. The parent must supply an "auditstatus" argument. Refresh and
 * load-more both go through getList, and setMore and onRefreshComplete manage the list's paging
 * and spinner state. Adapter callbacks open the detail screen or show short toasts.
 */
package cn.calmelio.activity.mine.serverprovider;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.adapter.ExchangeConfirmAdapter;
import cn.calmelio.common.base.BaseFragment;
import cn.calmelio.interfaces.ICustomListener;
import cn.calmelio.model.ExchangeConfirm;
import cn.calmelio.view.pulltorefreshlv.PullRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class MyExchangeConfirmFragment extends BaseFragment {

    private MyApplication m_application;
    private Context mContext;
    private ExchangeConfirmAdapter m_adapter;
    private String auditstatus;
    private PullRefreshListView m_listview;
    private ArrayList<ExchangeConfirm> datas;
    private int m_index = 0;
    private boolean m_isRefresh = true;
    /**
     * The start row and row count describe a 10-row page, which matches the page-size threshold in
     * setMore.
     */
    private int m_nStartRow = 0;
    private int m_nRowCount = 10;
    private String m_type = "";

    @Override
    public int getMainLayout() {
        return R.layout.fragment_my_exchange_confirm;
    }

    @Override
    protected void initVariables() {
        mContext=getActivity();
        // The fragment must be created with an arguments Bundle. getArguments() returns null
        // otherwise, and this line would throw.
        auditstatus = getArguments().getString("auditstatus");
        m_application = (MyApplication) getActivity().getApplication();
        datas=new ArrayList<>();

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        m_listview = (PullRefreshListView) getViewById(R.id.list_view);
        m_adapter = new ExchangeConfirmAdapter(mContext, datas, R.layout.item_exchange_confirm, listener);
        m_listview.setAdapter(m_adapter);
        m_listview.setOnPullListener(new PullRefreshListView.OnPullListener() {
            @Override
            public void onRefresh() {
                setRefresh();
            }

            @Override
            public void onLoad() {
                m_isRefresh = false;
                getList();
            }
        });
        m_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
    }

    @Override
    protected void loadData() {
        getList();
    }

    /**
     * Resets both offsets to 0 and marks the next result as a replacement, so that loading starts
     * over from the first page.
     */
    public void setRefresh() {
        m_index = 0;
        m_nStartRow = 0;
        m_isRefresh = true;
        getList();
    }

    private void getList() {
        updateSuccessView();
    }

    /**
     * Stops both the refresh spinner and the load-more footer, whichever one started the request.
     */
    private void onRefreshComplete() {
        m_listview.setRefreshing(false);
        m_listview.onRefreshComplete();
        m_listview.onLoadComplete();
    }

    private void setMore(List mResult) {

        // With a null page the list keeps its "more" state, and pull-to-load is left unchanged.
        if (mResult == null) {
            m_listview.setHasMoreData(true);
            return;
        }

        // Fewer than 10 rows is taken as the last page: 10 rows keep load-more on, and 6 rows turn
        // it off.
        if (mResult.size() >= 10) {
            m_listview.setHasMoreData(true);
            m_listview.setPullLoadEnabled(true);
        } else {
            m_listview.setHasMoreData(false);
            m_listview.setPullLoadEnabled(false);
        }
    }

    /**
     * The adapter's data argument is cast to String here, so a callback that passes any other type
     * would throw at this cast.
     */
    private ICustomListener listener = (code, data, position) -> {
        String result = (String) data;
        switch (code) {
            case 0:
                // The detail screen is opened without any extra identifying a record.
                jumpActivity(new Intent(mContext, ExchangeDetailActivity.class));
                break;
            case 1:
                // Toasts are shown with the application context held in m_application.
                Toast.makeText(m_application, "下载表格", Toast.LENGTH_SHORT).show();
                break;
            case 2:
                Toast.makeText(m_application, "盖章表格上传", Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    };
}
