/*
 * Lists the user's own technology requirements under four status tabs: draft, under review,
 * published and returned. TAB_IDS, PUBLISH_TYPES and STATUS are all indexed by the same tab
 * number. SelectTab either shows the returned-list fragment or resets paging and calls FetchData,
 * which pages through FetchCall and appends to m_list. Tapping a row opens the screen
 * GetItemActivity picks for its type. The protected title, fragment, screen and request methods
 * are the points a subclass can override.
 */
package cn.calmelio.activity.mine.mytechnology;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.adapter.TechMySupplyReturnAdapter;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.listener.ResultArrayCallBackNew;
import cn.calmelio.model.HidePopEntity;
import cn.calmelio.model.TechnologyModel;
import cn.calmelio.utils.Cmd;
import cn.calmelio.view.pulltorefreshlv.PullRefreshListView;
import cn.calmelio.viewModel.UtilModel;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

/**
 * 我的需求：按草稿、审核中、已发布、已退回列出自己发布的技术需求（我找专利/技术/服务），点开查看或修改
 */
public class MyRequireActivity extends BaseActivity {
    /**
     * Tab views, the publish-type codes sent to the server and the status names passed to the
     * opened screen, all indexed by tab.
     */
    private static final int[] TAB_IDS = {R.id.text_draft, R.id.text_check, R.id.text_approve, R.id.text_return};
    private static final String[] PUBLISH_TYPES = {"01", "02", "03", "04"};
    private static final String[] STATUS = {"draft", "check", "approve", "return"};

    private PullRefreshListView m_listview;
    private TechMySupplyReturnAdapter m_adapter;
    private ArrayList<TechnologyModel> m_list = new ArrayList<>();
    /**
     * Paging offset and page size. An offset of 0 marks a first page, which FetchData takes as the
     * sign to replace the list instead of appending to it.
     */
    private long m_ulStartRow = 0, m_ulRowCount = 10;
    private int m_nTab = 0;

    @Override
    public int getMainLayout() {
        return R.layout.activity_my_tech_list;
    }

    @Override
    protected void initVariables() {
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitle(GetListTitle());
        for (int i = 0; i < TAB_IDS.length; i++) {
            final int nTab = i;
            findViewById(TAB_IDS[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SelectTab(nTab);
                }
            });
        }
        m_listview = (PullRefreshListView) findViewById(R.id.list_view);
        m_adapter = new TechMySupplyReturnAdapter(this, m_list, R.layout.list_item_technology);
        m_listview.setAdapter(m_adapter);
        m_listview.setOnPullListener(new PullRefreshListView.OnPullListener() {
            @Override
            public void onRefresh() {
                m_ulStartRow = 0;
                FetchData();
            }

            @Override
            public void onLoad() {
                FetchData();
            }
        });
        m_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                EventBus.getDefault().post(new HidePopEntity("-1"));
                // Positions outside m_list open nothing.
                if (position < 0 || position >= m_list.size()) {
                    return;
                }
                OpenItem(m_list.get(position));
            }
        });
    }

    @Override
    protected void loadData() {
        SelectTab(0);
    }

    private void SelectTab(int nTab) {
        m_nTab = nTab;
        for (int i = 0; i < TAB_IDS.length; i++) {
            ((TextView) findViewById(TAB_IDS[i])).setTextColor(getResources().getColor(i == nTab ? R.color.red : R.color.tvc6));
        }
        // 我的需求的已退回由 MyRequireReturnListFragment 列出
        boolean bReturnList = nTab == 3 && HasReturnListFragment();
        // On the returned tab, when the fragment is used, the list view is hidden and the
        // fragment's container is shown instead, and no fetch is made here.
        m_listview.setVisibility(bReturnList ? View.GONE : View.VISIBLE);
        findViewById(R.id.layout_return).setVisibility(bReturnList ? View.VISIBLE : View.GONE);
        if (bReturnList) {
            // The fragment is added only the first time; coming back to the tab later shows the
            // same one.
            if (getSupportFragmentManager().findFragmentById(R.id.layout_return) == null) {
                getSupportFragmentManager().beginTransaction().add(R.id.layout_return, new MyRequireReturnListFragment()).commit();
            }
            return;
        }
        m_ulStartRow = 0;
        // A new tab may page again even if the last one had reached its end.
        m_listview.setHasMoreData(true);
        FetchData();
    }

    /**
     * Decides whether the returned tab uses the fragment; here it always does.
     */
    protected boolean HasReturnListFragment() {
        return true;
    }

    protected String GetListTitle() {
        return "我的需求";
    }

    /** 点开条目的界面，按类型；不认识的类型返回 null */
    protected Class<?> GetItemActivity(String szType) {
        if ("我找专利".equals(szType)) {
            return MyRequirePatentViewActivity.class;
        } else if ("我找服务".equals(szType)) {
            return MyRequireServiceViewActivity.class;
        } else if ("我找技术".equals(szType)) {
            return MyRequireTechViewActivity.class;
        }
        return null;
    }

    /**
     * Builds the list request for one page and one publish type, with the session id taken from
     * the application.
     */
    protected Call<Object> FetchCall(long ulStartRow, long ulRowCount, String szPublishType) {
        return UtilHttpRequest.getITechnologyResource().FetchTechnologyXQ(ulStartRow, ulRowCount,
                MyApplication.m_szSessionId, szPublishType);
    }

    private void OpenItem(TechnologyModel model) {
        Class<?> activity = GetItemActivity(model.m_szType);
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(this, activity);
        // Draft and returned items get draft true, and published items get approve true. The model
        // itself goes in as a Parcelable.
        intent.putExtra("requireid", 0);
        intent.putExtra("status", STATUS[m_nTab]);
        intent.putExtra("draft", m_nTab == 0 || m_nTab == 3);
        intent.putExtra("approve", m_nTab == 2);
        Bundle bundle = new Bundle();
        bundle.putParcelable("model", model);
        intent.putExtras(bundle);
        jumpActivity(intent);
    }

    /**
     * 发布、修改或撤销后的条目由 EventBus 送来，重新读取当前一页
     */
    @Subscribe
    public void onEventMainThread(TechnologyModel model) {
        m_ulStartRow = 0;
        FetchData();
    }

    private void FetchData() {
        Call<Object> call = FetchCall(m_ulStartRow, m_ulRowCount, PUBLISH_TYPES[m_nTab]);
        UtilModel.FetchList(this, call, new ResultArrayCallBackNew() {
            @Override
            public void onSuccess(ArrayList jsonArray) {
                updateSuccessView();
                // A first-page reply replaces the rows; later pages append to them.
                if (m_ulStartRow == 0) {
                    m_list.clear();
                }
                m_list.addAll(TechnologyModel.parse(jsonArray));
                m_adapter.notifyDataSetChanged();
                // The offset advances by the rows received, for example to 10 after a full first
                // page.
                m_ulStartRow += jsonArray.size();
                m_listview.onComplete();
                // A short page, for example 4 rows of 10, ends paging.
                if (jsonArray.size() < m_ulRowCount) {
                    m_listview.setHasMoreData(false);
                }
            }

            @Override
            public void onFailure(String message) {
                // An empty result for the first page clears rows left over from the last tab. An
                // empty later page keeps what is already shown.
                if (String.valueOf(Cmd.HttpResultEmpty).equals(message) && m_ulStartRow == 0) {
                    m_list.clear();
                    m_adapter.notifyDataSetChanged();
                }
                updateSuccessView();
                m_listview.onComplete();
            }
        });
    }
}
