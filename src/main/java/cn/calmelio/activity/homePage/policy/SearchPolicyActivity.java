/*
 * Paged search results for the "key" extra, 10 rows per request. Subclasses override getTitleText,
 * getDetailClass and getCall to change the title, the detail screen and the request. Refresh
 * resets the offset and replaces the list, while load-more appends from the current offset. Every
 * occurrence of the key in a title is wrapped with CMTool.SetRedText, and an item click opens the
 * detail screen with newsid and isCollection.
 */
package cn.calmelio.activity.homePage.policy;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.calmelio.R;
import cn.calmelio.adapter.MyNewsFragmentAdapter;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.listener.ResultArrayCallBack;
import cn.calmelio.model.ImsNews;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.Cmd;
import cn.calmelio.utils.StringUtils;
import cn.calmelio.view.pulltorefreshlv.PullRefreshListView;
import cn.calmelio.viewModel.PolicyViewModel;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * 搜索最新政策: 标题含关键字 "key" 的最新政策, 点开政策详情
 */
public class SearchPolicyActivity extends BaseActivity {
    /**
     * Protected so that subclass getCall overrides can send the same keyword.
     */
    protected String m_szKey;
    protected List<ImsNews> m_listNews = new ArrayList<ImsNews>();
    private MyNewsFragmentAdapter m_adapter;
    private PullRefreshListView m_listView;
    private int m_nStartRow = 0;
    /**
     * Page size; a response with this many rows keeps load-more enabled.
     */
    private int m_nRowCount = 10;
    private boolean m_bIsRefresh = true;

    @Override
    public int getMainLayout() {
        return R.layout.fragment_news_list;
    }

    @Override
    protected void initVariables() {
        m_szKey = getIntent().getStringExtra("key");
        if (m_szKey == null) {
            m_szKey = "";
        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitle(getTitleText());
        // The head layout is hidden on the search screen.
        getViewById(R.id.layout_head).setVisibility(View.GONE);
        m_listView = getViewById(R.id.list_news);
        m_adapter = new MyNewsFragmentAdapter(this, m_listNews, R.layout.list_top_news_item, false);
        m_listView.setAdapter(m_adapter);
        m_listView.setOnPullListener(new PullRefreshListView.OnPullListener() {
            @Override
            public void onRefresh() {
                setRefresh();
            }

            @Override
            public void onLoad() {
                m_bIsRefresh = false;
                FetchNews();
            }
        });
        m_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ImsNews imsNews = m_listNews.get(position);
                Intent intent = new Intent(SearchPolicyActivity.this, getDetailClass());
                intent.putExtra("newsid", imsNews.m_szNewsID);
                // Passes the collection state, which the detail screen reads as a long where 1
                // means collected.
                intent.putExtra("isCollection", imsNews.m_ulIsCollection);
                jumpActivity(intent);
            }
        });
    }

    @Override
    protected void loadData() {
        setRefresh();
    }

    protected String getTitleText() {
        return "最新政策";
    }

    protected Class<?> getDetailClass() {
        return PolicyDetailActivity.class;
    }

    protected Call<Object> getCall(int nStartRow, int nRowCount) {
        // Only the start row, the row count and the keyword change between requests; the other
        // arguments stay fixed.
        return UtilHttpRequest.getINewsResource().FetchTypePlicy("", "1", "", "", "", "",
                nStartRow, nRowCount, m_szKey, "", "");
    }

    private void setRefresh() {
        m_nStartRow = 0;
        m_bIsRefresh = true;
        FetchNews();
    }

    private void FetchNews() {
        PolicyViewModel.FetchTypeNews(this, getCall(m_nStartRow, m_nRowCount), new ResultArrayCallBack() {
            @Override
            public void onSuccess(List list) {
                if (m_bIsRefresh) {
                    m_listNews.clear();
                }
                // String.replace swaps every exact, case-sensitive match, e.g. key "创业" in "创业政策"
                // becomes the SetRedText form followed by "政策".
                if (!StringUtils.isEmpty(m_szKey)) {
                    for (int i = 0; i < list.size(); i++) {
                        ((ImsNews) list.get(i)).m_szTitle = ((ImsNews) list.get(i)).m_szTitle.replace(m_szKey, CMTool.SetRedText(m_szKey));
                    }
                }
                m_listNews.addAll(list);
                // The offset grows by the rows received, e.g. 10 after the first full page and 20
                // after the second.
                m_nStartRow += list.size();
                m_adapter.notifyDataSetChanged();
                onRefreshComplete();
                // A short page such as 4 of 10 disables further loading.
                m_listView.setHasMoreData(list.size() >= m_nRowCount);
                updateSuccessView();
            }

            @Override
            public void onFailure(String string) {
                onRefreshComplete();
                // Only the empty-result code during a refresh clears the list; other failures, and
                // empty load-more pages, keep the rows already shown.
                if (String.valueOf(Cmd.HttpResultEmpty).equals(string) && m_bIsRefresh) {
                    m_listNews.clear();
                    m_adapter.notifyDataSetChanged();
                }
                // Even on failure the success view is shown, so the existing list stays visible
                // instead of an error page.
                updateSuccessView();
            }
        });
    }

    /**
     * Stops the refresh spinner and ends both the pull-refresh and load-more states.
     */
    private void onRefreshComplete() {
        m_listView.setRefreshing(false);
        m_listView.onRefreshComplete();
        m_listView.onLoadComplete();
    }
}
