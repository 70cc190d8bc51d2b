/*
 * Shows a paged, pull-to-refresh list of news items for one subscribed policy, whose id, match
 * number and title come from the launching intent. Loading starts in setRefresh, which resets the
 * offset and marks the next response as a replacement. A pull-up keeps the offset so the next page
 * is appended. FetchNewsList requests pages of 10, and its callback clears or appends rows,
 * advances m_index and uses setMore to switch load-more on or off. Tapping a row records its id in
 * m_clickOnList, which is passed to the adapter, reports the id through the application, and opens
 * the detail screen. The favourite helpers set or clear m_ulIsCollection on the row at a given
 * position once the server call succeeds.
 */
package cn.calmelio.activity.mine.subscribe;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.activity.homePage.policy.NewsDoubleDetailActivity;
import cn.calmelio.activity.login.LoginActvity;
import cn.calmelio.adapter.MySubscribeNewsListAdapter;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.interfaces.INewsResource;
import cn.calmelio.listener.ResultArrayCallBack;
import cn.calmelio.listener.ResultMapCallBack;
import cn.calmelio.listener.ResultStringCallBack;
import cn.calmelio.model.ImsNews;
import cn.calmelio.utils.Cmd;
import cn.calmelio.utils.StringUtils;
import cn.calmelio.view.pulltorefreshlv.PullRefreshListView;
import cn.calmelio.viewModel.PolicyViewModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

public class SubscribeProjectListActivity extends BaseActivity {
    private PullRefreshListView    m_listview;
    private MySubscribeNewsListAdapter    m_adapter;
    private MyApplication          m_application;
    /**
     * Rows shown by the list. The reference is passed to the adapter in initVariables and is never
     * reassigned, only cleared and appended in place, with notifyDataSetChanged called after each
     * change.
     */
    private List<ImsNews>          m_lists = new ArrayList<>();

    /**
     * Defaults to 0 when the extra is missing. It is sent as both the first and the last argument
     * of the list request.
     */
    private long                   m_ulPolicyID;
    /**
     * Only forwarded to the adapter constructor.
     */
    private long                   m_ulMatchNum;

    /**
     * These filter strings start empty and are never assigned here, so the detail screen always
     * receives empty filters from this list.
     */
    private String                 m_szPlace     = "";
    private String                 m_szDepartment = "";
    private String                 m_szProvince  = "";
    private String                 m_szCity      = "";
    private String                 m_szDistrict  = "";
    private String                 m_szIndustry  = "";
    private String                 m_szField     = "";
    private String                 m_szScale     = "";
    /**
     * An id is appended on every tap without a duplicate check, so a row tapped twice appears
     * twice.
     */
    private List<Long>             m_clickOnList = new ArrayList<>();  //保存点击了的ItemId

    /**
     * Offset of the next page, equal to the number of rows loaded so far. It is reset to 0 on
     * refresh and, for example, becomes 20 after two full pages.
     */
    private int                    m_index = 0;
    /**
     * When true, the next successful response replaces the rows instead of appending. setRefresh
     * sets it, and onLoad and the first success clear it.
     */
    private boolean                m_isRefresh = true;

    @Override
    public int getMainLayout() {
        return R.layout.activity_newsalert_list;
    }

    @Override
    protected void initVariables() {
        m_ulPolicyID = getIntent().getLongExtra("policyid", 0);
        m_ulMatchNum = getIntent().getLongExtra("matchnum", 0);
        String title = getIntent().getStringExtra("title");
        // The screen title is replaced only when a non-empty title was passed.
        if (!StringUtils.isEmpty(title)) {
            setTitle(title);
        }
        m_application = (MyApplication) getApplication();
        m_adapter     = new MySubscribeNewsListAdapter(this, m_lists, R.layout.list_top_news_item, false, m_ulMatchNum, m_clickOnList);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        m_listview = (PullRefreshListView) getViewById(R.id.list_news);
        m_listview.setAdapter(m_adapter);
        m_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                ImsNews imsNews = m_lists.get(position);
                // Long.valueOf parses the string id, so a non-numeric id throws
                // NumberFormatException before the detail screen opens.
                m_clickOnList.add(Long.valueOf(imsNews.m_szNewsID));
                m_adapter.notifyDataSetChanged();           //通知此条目被点击过了
                m_application.m_IMCImpl.AddPolicyInfomation(Long.valueOf(imsNews.m_szNewsID));

                Intent intent = new Intent(SubscribeProjectListActivity.this, NewsDoubleDetailActivity.class);
                intent.putExtra("newsid", imsNews.m_szNewsID);
                // The detail screen is always opened with an empty type.
                intent.putExtra("type", "");
                intent.putExtra("place", m_szPlace);
                intent.putExtra("department", m_szDepartment);
                intent.putExtra("province", m_szProvince);
                intent.putExtra("city", m_szCity);
                intent.putExtra("district", m_szDistrict);
                intent.putExtra("industry", m_szIndustry);
                intent.putExtra("field", m_szField);
                intent.putExtra("scale", m_szScale);
                intent.putExtra("isCollection", imsNews.m_ulIsCollection);
                jumpActivity(intent);
            }
        });

        // Pull-down restarts from offset 0. Pull-up keeps m_index, so the request returns the page
        // after the rows already shown.
        m_listview.setOnPullListener(new PullRefreshListView.OnPullListener() {

            @Override
            public void onRefresh() {
                setRefresh();
            }

            @Override
            public void onLoad() {
                // The offset is deliberately not reset here, so results are appended after the
                // existing rows.
                m_isRefresh = false;
                FetchNewsList();
            }
        });
    }

    /**
     * Puts the screen in replace mode and requests the first page.
     */
    private void setRefresh(){
        m_index = 0;
        m_isRefresh = true;
        FetchNewsList();
    }

    @Override
    protected void loadData() {
        // The first load follows the same path as a pull-down refresh.
        setRefresh();
    }

    private void FetchNewsList(){
        INewsResource service = UtilHttpRequest.getINewsResource();
        // Arguments are the policy id, the session id, the offset, a page size of "10" and the
        // policy id again. The size of 10 matches the threshold used in setMore.
        Call<Object> call = service.GetPolicyNewsList("" + m_ulPolicyID, m_application.m_szSessionId, "" + m_index, "10", "" + m_ulPolicyID);

        PolicyViewModel.GetPolicyNewsList(SubscribeProjectListActivity.this, call, new ResultArrayCallBack() {
            @Override
            public void onSuccess(List list) {
                System.out.println("list:::"+list.size());

                // The old rows are cleared only when the response arrives, so they stay visible
                // while a refresh is in flight.
                if(m_isRefresh){
                    m_isRefresh = false;
                    m_lists.clear();
                }
                // Both the refresh and the load indicators are stopped, whichever gesture started
                // the request.
                onRefreshComplete();
                setMore(list);

                // Only a non-empty result is appended and advances the offset. For example, an
                // offset of 10 with 7 rows returned becomes 17.
                if(!StringUtils.isEmpty(list)){
                    m_lists.addAll(list);
                    m_index = m_index + list.size();
                }

                m_adapter.notifyDataSetChanged();
                updateSuccessView();
                System.out.println("adapter:::"+ m_adapter.getCount());
            }

            @Override
            public void onFailure(String message) {
                // On failure the existing rows are kept and m_isRefresh is left unchanged.
                updateSuccessView();
                onRefreshComplete();
                if(message != null && message.equals(Cmd.HttpResultEmpty)){

                }
            }
        });
    }

    /**
     * Stops every progress state the list may be showing, because the caller does not track which
     * one is active.
     */
    private void onRefreshComplete() {
        m_listview.setRefreshing(false);
        m_listview.onRefreshComplete();
        m_listview.onLoadComplete();
    }

    /**
     * A null result keeps has-more on and leaves pull-load as it was. A full page of 10 or more
     * enables both. Anything shorter, for example 7 rows, is treated as the last page and disables
     * both.
     */
    private void setMore(List mResult){
        if(mResult == null){
            m_listview.setHasMoreData(true);
        }else{
            if (mResult.size() >= 10){
                m_listview.setHasMoreData(true);
                m_listview.setPullLoadEnabled(true);
            }else{
                m_listview.setHasMoreData(false);
                m_listview.setPullLoadEnabled(false);
            }
        }
    }

    /*收藏项目*/
    private void AddFavorite(final BaseActivity context, final String m_szSessionId, String m_ulNewsID, final int ItemId) {
        // Without a login the request is not sent, and the login screen opens with mark "login"
        // and a slide-in animation.
        if (m_application.IsLogin()) {
            INewsResource service = UtilHttpRequest.getINewsResource();
            Call<Object> call = service.AddFavorite(m_szSessionId, "ZhengHe.AnHuiChungYe.Domains.ZcPolicy", m_ulNewsID);

            PolicyViewModel.AddFavorite(context, call, new ResultStringCallBack() {
                @Override
                public void onSuccess(Map<String, String> map) {
                    // ItemId is a position in m_lists, so the list must not have been refreshed
                    // between the request and this callback.
                    m_lists.get(ItemId).m_ulIsCollection = 1;
                    m_adapter.notifyDataSetChanged();
                }

                @Override
                public void onFailure(String message) {

                }
            });
        }else{
            Intent intent = new Intent(context, LoginActvity.class);
            intent.putExtra("mark", "login");
            context.startActivity(intent);
            context.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }
    }

    /*取消收藏*/
    private void DeleteFavourite(final long ulNewsID, final BaseActivity context, final int ItemId) {
        // Unlike AddFavorite, this has no login check and takes the session id from the
        // application.
        INewsResource service = UtilHttpRequest.getINewsResource();
        Call<Object> call = service.DeleteMyFavourite("" + ulNewsID, "ZhengHe.AnHuiChungYe.Domains.ZcPolicy", m_application.m_szSessionId,"");

        PolicyViewModel.DeleteMyFavourite(context, call, new ResultMapCallBack() {
            @Override
            public void onSuccess(Map<String, Object> map) {
                // Clears the favourite flag on the row at that position and redraws the list.
                m_lists.get(ItemId).m_ulIsCollection = 0;
                m_adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String message) {

            }
        });
    }

}
