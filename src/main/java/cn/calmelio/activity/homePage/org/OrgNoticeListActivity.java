/*
 * Lets the user pick which companies receive a notice, from a company list fetched 10 rows at a
 * time and filtered by a keyword chosen on the search screen. setRefresh resets the offset and the
 * replace flag before fetching, and showPage uses that flag to either clear or append. Taps from
 * the adapter (action 5) add or remove entries in m_listSel, which the adapter was given at
 * construction, so both see the same selection. Closing through onBtnCancel posts a copy of the
 * selection on EventBus before the screen finishes.
 */
package cn.calmelio.activity.homePage.org;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.calmelio.R;
import cn.calmelio.activity.homePage.SearchActivity;
import cn.calmelio.adapter.OrgNoticeListAdapter;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.interfaces.ICustomListener;
import cn.calmelio.listener.ResultArrayCallBackNew;
import cn.calmelio.model.ImsCompany;
import cn.calmelio.model.ImsCompanyEventList;
import cn.calmelio.utils.StringUtils;
import cn.calmelio.view.pulltorefreshlv.PullRefreshListView;
import cn.calmelio.viewModel.UtilModel;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

/**
 * 通知的接收企业：按关键字（搜索页 type 10 返回的 key）查企业，逐个添加或取消；
 * extra "list" 为已选企业，返回时以 ImsCompanyEventList 发出选定的企业
 */
public class OrgNoticeListActivity extends BaseActivity {
    /**
     * Request code for the search screen; onActivityResult ignores results from any other request.
     */
    private static final int REQUEST_SEARCH = 1;

    private PullRefreshListView m_listview;
    private OrgNoticeListAdapter m_adapter;
    /**
     * Rows shown by the adapter. showPage clears and appends to this same object instead of
     * reassigning it, because the adapter was constructed with it.
     */
    private ArrayList<ImsCompany> m_lists = new ArrayList<ImsCompany>();
    private ArrayList<ImsCompany> m_listSel = new ArrayList<ImsCompany>();
    /**
     * Offset of the next page to request. It grows by the number of rows received, e.g. two full
     * pages give 20.
     */
    private int m_index = 0;
    /**
     * True when the next response should replace the list; showPage consumes it and sets it back
     * to false.
     */
    private boolean m_isRefresh = true;
    private String m_key = "";

    @Override
    public int getMainLayout() {
        return R.layout.activity_org_list;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void initVariables() {
        // Companies already chosen by the caller start out selected; a missing extra leaves the
        // selection empty.
        ArrayList<ImsCompany> list = (ArrayList<ImsCompany>) getIntent().getSerializableExtra("list");
        if (list != null)
            m_listSel.addAll(list);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitle("选择企业");
        setShowRight1(true);
        setTvRight1("搜索");
        m_listview = getViewById(R.id.list_view);
        m_adapter = new OrgNoticeListAdapter(this, m_lists, R.layout.list_item_org_notice, true, listener, m_listSel);
        m_listview.setAdapter(m_adapter);
        m_listview.setOnPullListener(new PullRefreshListView.OnPullListener() {
            @Override
            public void onRefresh() {
                setRefresh();
            }

            @Override
            public void onLoad() {
                // Load-more keeps m_index, so the next page is appended after the rows already
                // shown.
                m_isRefresh = false;
                FetchCorporation();
            }
        });
    }

    @Override
    protected void loadData() {
        setRefresh();
    }

    @Override
    public void action_Right1(View v) {
        Intent intent = new Intent(this, SearchActivity.class);
        intent.putExtra("type", 10);
        startActivityForResult(intent, REQUEST_SEARCH);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SEARCH && resultCode == RESULT_OK && data != null) {
            // A missing key becomes "", so the request is sent with an empty filter.
            m_key = data.getStringExtra("key") == null ? "" : data.getStringExtra("key");
            setRefresh();
        }
    }

    private ICustomListener listener = new ICustomListener() {
        @Override
        public void onCustomListener(int action, Object value, int index) {
            // Only action 5, the check toggle, changes the selection.
            if (action != 5)
                return;
            ImsCompany company = (ImsCompany) value;
            // Walks backwards so removals do not skip the next index, and removes every entry with
            // the same m_ulCorpid, duplicates included. The company is then re-added only if it is
            // now checked, e.g. [A, B] with B unchecked becomes [A].
            for (int i = m_listSel.size() - 1; i >= 0; i--) {
                if (m_listSel.get(i).m_ulCorpid == company.m_ulCorpid)
                    m_listSel.remove(i);
            }
            if (company.isCheck)
                m_listSel.add(company);
            m_adapter.notifyDataSetChanged();
        }
    };

    private void setRefresh() {
        m_index = 0;
        m_isRefresh = true;
        FetchCorporation();
    }

    private void FetchCorporation() {
        // Page size 10 here must match the `>= 10` checks in showPage.
        Call<Object> call = UtilHttpRequest.getIOrgResource().FetchCorporation(m_index, 10, m_key, "", "", "", "");
        UtilModel.FetchList(this, call, new ResultArrayCallBackNew() {
            @Override
            public void onSuccess(ArrayList jsonArray) {
                showPage(ImsCompany.parse(jsonArray));
            }

            @Override
            public void onFailure(String message) {
                showPage(new ArrayList<ImsCompany>());
            }
        });
    }

    private void showPage(List<ImsCompany> list) {
        // On refresh the old rows are dropped before the new page is added.
        if (m_isRefresh) {
            m_isRefresh = false;
            m_lists.clear();
        }
        m_listview.setRefreshing(false);
        m_listview.onRefreshComplete();
        m_listview.onLoadComplete();
        // A full page of 10 suggests more rows; a short page such as 7, or the empty list passed
        // on failure, turns load-more off.
        m_listview.setHasMoreData(list.size() >= 10);
        m_listview.setPullLoadEnabled(list.size() >= 10);
        if (!StringUtils.isEmpty(list)) {
            m_lists.addAll(list);
            m_index += list.size();
        }
        m_adapter.notifyDataSetChanged();
        updateSuccessView();
    }

    @Override
    public void onBtnCancel() {
        // Posts a copy, so later changes to m_listSel do not reach the receiver.
        EventBus.getDefault().post(new ImsCompanyEventList(new ArrayList<ImsCompany>(m_listSel)));
        super.onBtnCancel();
    }
}
