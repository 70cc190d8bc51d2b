/*
 * Shows a paged, pull-to-refresh news list for one fixed category and opens a double-news detail
 * screen when a row is tapped. setRefresh resets the offset and marks a refresh, a pull-up
 * appends, and FetchTypeNews sends m_szKey when it is set and a fixed region otherwise.
 * MyNewsFragmentAdapter draws the rows from the same list instance that this class fills, so
 * changes show after notifyDataSetChanged.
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

/**
 * 创业江淮
 */
public class NewsJhFragment extends BaseFragment {
    private PullRefreshListView m_listView;
    private MyNewsFragmentAdapter m_adapter;

    /**
     * Passed to the adapter in initVariables, so it must stay the same instance. It is cleared and
     * refilled here, never replaced.
     */
    private List<ImsNews> m_interpretationList;
    private MyApplication m_application;

    /**
     * Offset of the next page: reset to 0 on refresh and advanced by the size of each successful
     * page, for example 8 after the first full page.
     */
    private int m_nStartRow = 0;
    private int m_nRowCount = 8;
    private boolean m_bIsRefresh = false;

    /**
     * Search key. When it is non-empty it replaces the default region in the request and is
     * highlighted in titles.
     */
    public String m_szKey = "";
    private boolean m_isSearch = false;
    private LinearLayout m_layoutHead;
    private ImageView m_lineHead;

    private boolean isVisible = false; //判断页面是否可见

    @Override
    public int getMainLayout() {
        return R.layout.fragment_news_list;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        if (m_szKey.length() > 0) {
            getViewById(R.id.layout_head).setVisibility(View.GONE);
        }
        this.m_layoutHead = (LinearLayout) getViewById(R.id.layout_head);
        this.m_lineHead = (ImageView) getViewById(R.id.line_head);
        this.m_layoutHead.setVisibility(View.GONE);
        this.m_lineHead.setVisibility(View.GONE);
        this.m_listView = (PullRefreshListView) this.getViewById(R.id.list_news);
        // m_adapter must already exist here, built by initVariables, or the list gets a null
        // adapter.
        this.m_listView.setAdapter(m_adapter);

        //注册上拉加载监听事件
        this.m_listView.setOnPullListener(new PullRefreshListView.OnPullListener() {
            @Override
            public void onRefresh() {
                setRefresh();
            }

            @Override
            public void onLoad() {
                // Clearing the flag makes the next response append to the current rows.
                m_bIsRefresh = false;
                FetchTypeNews();
            }
        });
        this.m_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //发送自定义取消事件
                EventBus.getDefault().post(new HidePopEntity("-1"));

                ImsNews result = m_interpretationList.get(position);
                Intent intent = new Intent(getActivity(), NewsDoubleDetailActivity.class);
                intent.putExtra("newsid", result.m_szNewsID);
                intent.putExtra("type", "创业江淮");
                intent.putExtra("isCollection", result.m_ulIsCollection);
                jumpActivity(intent);
            }
        });
    }

    @Override
    protected void initVariables() {
        this.m_application = (MyApplication) getActivity().getApplication();
        if (m_interpretationList == null) {
            m_interpretationList = new ArrayList<ImsNews>();
        }
        // The adapter receives the shared list itself, so it needs only notifyDataSetChanged to
        // show updates.
        this.m_adapter = new MyNewsFragmentAdapter((BaseActivity) getActivity(),
                m_interpretationList, R.layout.list_double_news_item, false);
    }

    @Override
    protected void loadData() {
        setRefresh();
    }

    private void setRefresh() {
        m_nStartRow = 0;
        m_bIsRefresh = true;
        this.FetchTypeNews();
    }

    private void FetchTypeNews() {
        Call<Object> call;
        if (StringUtils.isEmpty(m_szKey)) {
            call = UtilHttpRequest.getINewsResource().FetchDoublePolicy("创业江淮", m_nStartRow, m_nRowCount, "阜阳");
            m_isSearch = false;
        } else {
            call = UtilHttpRequest.getINewsResource().FetchDoublePolicy("创业江淮", m_nStartRow, m_nRowCount, m_szKey);
            m_isSearch = true;
        }
        PolicyViewModel.FetchNewsInterpretation((BaseActivity) getActivity(), call, new ResultArrayCallBack() {
            @Override
            public void onSuccess(List results) {
                if (m_bIsRefresh) {
                    m_interpretationList.clear();
                }

                m_interpretationList.addAll(results);

                // Titles are changed after addAll, but the list holds the same ImsNews objects, so
                // the rows still show the highlighted text.
                if (m_isSearch) {
                    for (int i = 0; i < results.size(); i++) {
                        ((ImsNews) results.get(i)).m_szTitle = ((ImsNews) results.get(i)).m_szTitle.replace(m_szKey, CMTool.SetRedText(m_szKey));
                    }
                }

                m_nStartRow = m_nStartRow + results.size();
                m_adapter.notifyDataSetChanged();
                onRefreshComplete();
                updateSuccessView();
                // A full page (8 or more rows) keeps loading enabled. A shorter page turns it off.
                if (results.size() >= m_nRowCount) {
                    m_listView.setHasMoreData(true);
                } else {
                    m_listView.setHasMoreData(false);
                }
            }

            @Override
            public void onFailure(String errorMessage) {
                updateSuccessView();
                onRefreshComplete();
                // Only an empty-result code, on a visible page during a refresh, clears the old
                // rows. Other failures keep what is shown.
                if (errorMessage != null && errorMessage.equals(String.valueOf(Cmd.HttpResultEmpty)) && isVisible) {
                    if (m_bIsRefresh) {
                        m_interpretationList.clear();
                        m_adapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    /**
     * Stops both the refresh and the load indicators, because this method does not track which
     * gesture started the request.
     */
    private void onRefreshComplete() {
        m_listView.setRefreshing(false);
        m_listView.onRefreshComplete();
        m_listView.onLoadComplete();
    }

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
