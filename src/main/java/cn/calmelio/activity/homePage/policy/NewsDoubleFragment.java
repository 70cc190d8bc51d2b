/*
 * Shows a pull-to-refresh, paged list of policy news items, fetched by offset from a news service
 * and appended to one list that backs the adapter. initVariables builds that list and the adapter
 * before initViews attaches the adapter to the list view, and loadData starts the first fetch. A
 * pull-down resets the offset and flags a refresh so the next success replaces the rows, while a
 * pull-up appends the next page. When m_szKey is non-empty, the request carries the key instead of
 * the fixed region string, and matching title text is wrapped for red highlighting. Tapping a row
 * opens the detail activity with that item's id and collection flag.
 */
package cn.calmelio.activity.homePage.policy;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.adapter.MyNewsFragmentAdapter;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.base.BaseFragment;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.listener.ResultArrayCallBack;
import cn.calmelio.model.HidePopEntity;
import cn.calmelio.model.ImsNews;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.Cmd;
import cn.calmelio.utils.StringUtils;
import cn.calmelio.view.pulltorefreshlv.PullRefreshListView;
import cn.calmelio.viewModel.PolicyViewModel;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

public class NewsDoubleFragment extends BaseFragment {

    /**
     * Backs the adapter directly; it is created once and changed in place, so notifyDataSetChanged
     * picks up each change.
     */
    private List<ImsNews> m_interpretationList;
    private MyNewsFragmentAdapter m_adapter;
    private PullRefreshListView m_listView;
    /**
     * Offset of the next page; refresh resets it to 0 and each success adds the page size, e.g. 0,
     * 8, 16 for full pages.
     */
    private int m_nStartRow = 0;
    /**
     * Page size; a page shorter than this marks the end of the data.
     */
    private int m_nRowCount = 8;
    /**
     * When true, the next successful response clears the list before appending; pull-down sets it
     * and pull-up clears it.
     */
    private boolean m_bIsRefresh = false;
    private MyApplication m_application;


    /**
     * Search key set from outside; empty means normal listing, while non-empty switches
     * FetchTypeNews into search mode.
     */
    public String m_szKey = "";
    private boolean m_isSearch = false;

    // 隐藏标题栏
    private LinearLayout m_layoutHead;
    private ImageView m_lineHead;


    @Override
    protected void initViews(Bundle savedInstanceState) {
        if (m_szKey.length() > 0) {
            getViewById(R.id.layout_head).setVisibility(View.GONE);
        }
        m_layoutHead = getViewById(R.id.layout_head);
        m_lineHead = getViewById(R.id.line_head);
        // Both head views end up hidden whatever m_szKey holds.
        m_layoutHead.setVisibility(View.GONE);
        m_lineHead.setVisibility(View.GONE);

        m_listView = getViewById(R.id.list_news);
        m_listView.setAdapter(m_adapter);
        m_listView.setOnPullListener(new PullRefreshListView.OnPullListener() {
            @Override
            public void onRefresh() {
                setRefresh();
            }

            @Override
            public void onLoad() {
                m_bIsRefresh = false;
                // Load-more keeps the current offset, so the result is appended after the rows
                // already shown.
                FetchTypeNews();
            }
        });


        m_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                EventBus.getDefault().post(new HidePopEntity("-1"));
                // Looks up the tapped row by position in the backing list.
                ImsNews imsNews = m_interpretationList.get(position);
                Intent intent = new Intent(getActivity(), NewsDoubleDetailActivity.class);
                intent.putExtra("newsid", imsNews.m_szNewsID);
                intent.putExtra("type", "安徽双创");
                intent.putExtra("isCollection", imsNews.m_ulIsCollection);
                jumpActivity(intent);
            }
        });
    }

    @Override
    protected void initVariables() {
        m_application = (MyApplication) getActivity().getApplication();
        if (m_interpretationList == null) {
            m_interpretationList = new ArrayList<>();
        }
        m_adapter = new MyNewsFragmentAdapter((BaseActivity) getActivity(), m_interpretationList, R.layout.list_double_news_item, false);
    }

    @Override
    protected void loadData() {
        FetchTypeNews();
    }

    @Override
    public int getMainLayout() {
        return R.layout.fragment_news_list;
    }

    private void setRefresh() {
        m_nStartRow = 0;
        m_bIsRefresh = true;
        FetchTypeNews();
    }

    private void FetchTypeNews() {
        Call<Object> call;
        // 首页搜索
        if (StringUtils.isEmpty(m_szKey)) {
            call = UtilHttpRequest.getINewsResource().FetchDoublePolicy("安徽双创", m_nStartRow, m_nRowCount, "阜阳");//获取双创政策
            m_isSearch = false;
        } else {
            m_isSearch = true;
            call = UtilHttpRequest.getINewsResource().FetchDoublePolicy("安徽双创", m_nStartRow, m_nRowCount,  m_szKey);
        }
        PolicyViewModel.FetchNewsInterpretation((BaseActivity) getActivity(), call, new ResultArrayCallBack() {
            @Override
            public void onSuccess(List list) {
                if (m_bIsRefresh) {
                    // Clearing before addAll makes a refresh replace the rows instead of
                    // duplicating the first page.
                    m_interpretationList.clear();
                }

                m_interpretationList.addAll(list);
                // 首页搜索，高亮显示
                if (m_isSearch) {
                    // Only the newly received items are rewritten; they are the same objects just
                    // added to the backing list, and earlier pages were highlighted on their own
                    // load.
                    for (int i = 0; i < list.size(); i++) {
                        ImsNews imsNews = (ImsNews) list.get(i);
                        imsNews.m_szTitle = imsNews.m_szTitle.replace(m_szKey, CMTool.SetRedText(m_szKey));
                    }
                }
                // Advances by the count actually received, so the next load starts right after it.
                m_nStartRow += list.size();
                m_adapter.notifyDataSetChanged();
                onRefreshComplete();
                updateSuccessView();
                // A full page suggests more data; e.g. 5 rows against a page size of 8 turns
                // further loading off.
                if (list.size() >= m_nRowCount) {
                    m_listView.setHasMoreData(true);
                } else {
                    m_listView.setHasMoreData(false);
                }
            }

            @Override
            public void onFailure(String string) {
                updateSuccessView();
                onRefreshComplete();
                if (string != null) {
                    // An empty-result code during a refresh of the visible fragment clears the
                    // stale rows; other failures leave the list as it is.
                    if (string.equals(String.valueOf(Cmd.HttpResultEmpty)) && isVisible && m_bIsRefresh) {
                        m_interpretationList.clear();
                        m_adapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    private void onRefreshComplete() {
        m_listView.setRefreshing(false);
        m_listView.onRefreshComplete();
        m_listView.onLoadComplete();
    }

    /**
     * Mirrors setUserVisibleHint, so an empty refresh result only clears the list while the
     * fragment is shown.
     */
    private boolean isVisible = false;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            isVisible = true;
        } else {
            isVisible = false;
        }
    }
}
