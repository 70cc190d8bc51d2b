/*
 * Lists the user's kept policies page by page under two entry rows. m_startrow is the shared
 * offset: loadData and pull-down reset it to 0, and pull-up keeps it. Each successful fetch
 * appends the page to m_listData and advances the offset by the page size. A page shorter than
 * m_rowcount, or the server's empty-result code, switches off further pull-up loading.
 */
package cn.calmelio.activity.mine.mypolicy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.activity.mine.subscribe.MySubscribePolicyActivity;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.listener.ResultArrayCallBack;
import cn.calmelio.model.ImsNews;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.Cmd;
import cn.calmelio.utils.ViewHolder;
import cn.calmelio.view.pulltorefreshlv.PullRefreshListView;
import cn.calmelio.viewModel.PolicyViewModel;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * 我的政策：我订阅的政策（MySubscribePolicyActivity）与我收藏的政策（MyPolicyCollectNewActivity）；
 * below them the policies the logged-in user keeps (the session's policy favourites), paged by
 * pull down and pull up, each opening in the kept-news view.
 */
public class MyPolicyActivity extends BaseActivity {
    private PullRefreshListView m_listview;
    private MyAdapter m_adapter;
    private List<ImsNews> m_listData;
    /**
     * Offset of the next row to request; after each successful fetch it equals the number of items
     * in m_listData.
     */
    private int m_startrow = 0;
    /**
     * Page size; a page with fewer rows than this ends paging.
     */
    private int m_rowcount = 10;

    @Override
    public int getMainLayout() {
        return R.layout.activity_my_policy;
    }

    @Override
    protected void initVariables() {
        m_listData = new ArrayList<ImsNews>();
        m_adapter = new MyAdapter(this);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitle("我的政策");
        findViewById(R.id.layout_subscribe).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpActivity(new Intent(MyPolicyActivity.this, MySubscribePolicyActivity.class));
            }
        });
        findViewById(R.id.layout_collect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpActivity(new Intent(MyPolicyActivity.this, MyPolicyCollectNewActivity.class));
            }
        });
        m_listview = (PullRefreshListView) getViewById(R.id.list_view);
        m_listview.setAdapter(m_adapter);
        m_listview.setOnPullListener(new PullRefreshListView.OnPullListener() {

            @Override
            public void onRefresh() {
                // Reset so that the next success replaces the list instead of appending to it.
                m_startrow = 0;
                FetchPolicyList();
            }

            @Override
            public void onLoad() {
                // Keeps the current offset, so the next page is appended.
                FetchPolicyList();
            }
        });
        // a kept policy opens in the kept-news view (its attachments, un-keeping)
        m_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MyPolicyActivity.this, NewsHistoryViewActivity.class);
                intent.putExtra("newsid", m_listData.get(position).m_szRelId);
                jumpActivity(intent);
            }
        });
    }

    @Override
    protected void loadData() {
        m_startrow = 0;
        FetchPolicyList();
    }

    private void FetchPolicyList() {
        // Offset and count go over as strings; with m_startrow 0 and m_rowcount 10 the request
        // asks for 10 rows from offset 0.
        Call<Object> call = UtilHttpRequest.getINewsResource().GetFavoriteNewsList(
                MyApplication.m_szSessionId, "ZhengHe.AnHuiChungYe.Domains.ZcPolicy",
                m_startrow + "", m_rowcount + "");
        PolicyViewModel.GetFavoriteNewsList(this, call, new ResultArrayCallBack<ImsNews>() {

            @Override
            public void onSuccess(List<ImsNews> list) {
                // Offset 0 means a first load or a refresh, so old rows are dropped before the
                // page is added.
                if (m_startrow == 0)
                    m_listData.clear();
                m_listData.addAll(list);
                m_startrow += list.size();
                // Example: a first page of 10 gives offset 10 and keeps pull-up on; a second page
                // of 4 gives offset 14 and turns it off.
                m_listview.setHasMoreData(list.size() >= m_rowcount);
                // Both the refresh and load states are ended, because the same callback serves
                // pull-down and pull-up.
                onRefreshComplete();
                m_adapter.notifyDataSetChanged();
                updateSuccessView();
            }

            @Override
            public void onFailure(String code) {
                // Spinners stop and the content view shows on every failure; only the empty-result
                // code touches the list.
                onRefreshComplete();
                updateSuccessView();
                // An empty result on a refresh clears the list; on a later page it keeps the
                // loaded rows and only stops paging.
                if (code != null && code.equals(Cmd.HttpResultEmpty)) {
                    if (m_startrow == 0)
                        m_listData.clear();
                    m_listview.setHasMoreData(false);
                    m_adapter.notifyDataSetChanged();
                    // The toast shows only when no rows remain at all.
                    if (m_listData.isEmpty())
                        toast("暂无政策");
                }
            }
        });
    }

    private void onRefreshComplete() {
        m_listview.setRefreshing(false);
        m_listview.onRefreshComplete();
        m_listview.onLoadComplete();
    }

    /**
     * Reads the activity's m_listData directly, so callers change that list and then call
     * notifyDataSetChanged.
     */
    private class MyAdapter extends BaseAdapter {
        private LayoutInflater m_inflater;

        MyAdapter(Context context) {
            m_inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return m_listData.size();
        }

        @Override
        public Object getItem(int position) {
            return m_listData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A row is inflated only when the list has no recycled view to reuse.
            if (convertView == null)
                convertView = m_inflater.inflate(R.layout.list_item_my_policy, null);
            // Title, type and time are set on every call because recycled views still hold a
            // previous row's text; a date of 0 or less shows an empty time.
            ImsNews imsNews = m_listData.get(position);
            ((TextView) ViewHolder.get(convertView, R.id.text_title)).setText(imsNews.m_szTitle);
            ((TextView) ViewHolder.get(convertView, R.id.text_type)).setText(imsNews.m_szType);
            ((TextView) ViewHolder.get(convertView, R.id.text_time)).setText(
                    imsNews.m_ulDate > 0 ? CMTool.getAllTime(imsNews.m_ulDate) : "");
            return convertView;
        }
    }
}
