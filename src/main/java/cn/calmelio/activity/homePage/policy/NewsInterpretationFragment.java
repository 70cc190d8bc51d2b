/*
 * Shows a paged, pull-to-refresh list of policy-interpretation news and opens a detail screen when
 * a row is tapped. Both loadData and a pull-down go through setRefresh, which resets the offset
 * and marks a refresh before FetchTypeNews runs. A pull-up calls FetchTypeNews with the refresh
 * flag cleared, so the new rows are appended. FetchTypeNews sends m_szKey when it is set, and a
 * fixed region otherwise. The fragment and the inner adapter share m_interpretationList, and the
 * per-row tool panels are closed through HidePopEntity events on the default EventBus.
 */
package cn.calmelio.activity.homePage.policy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.activity.login.LoginActvity;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.base.BaseFragment;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.listener.ResultArrayCallBack;
import cn.calmelio.listener.ResultMapCallBack;
import cn.calmelio.listener.ResultStringCallBack;
import cn.calmelio.model.HidePopEntity;
import cn.calmelio.model.ImsNews;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.Cmd;
import cn.calmelio.utils.StringUtils;
import cn.calmelio.utils.ViewHolder;
import cn.calmelio.utils.imageutil.ImageLoaderUtil;
import cn.calmelio.view.pulltorefreshlv.PullRefreshListView;
import cn.calmelio.viewModel.PolicyViewModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

/**
 * 政策解读
 */
public class NewsInterpretationFragment extends BaseFragment {
    private PullRefreshListView m_listView;
    private MyAdapter m_adapter;

    /**
     * Shared with MyAdapter. FetchTypeNews fills it, and getView and the row click read it, so a
     * list position is the same index in both places.
     */
    private List<ImsNews> m_interpretationList;
    private LinearLayout m_layoutHead;
    private ImageView m_lineHead;
    private MyApplication m_application;

    /**
     * These private filters are never reassigned in this class, so the detail Intent always
     * receives their initial values.
     */
    private String m_szPlace = "";
    private String m_szDepartment = "";
    private String m_szProvince = "";
    private String m_szCity = "";
    private String m_szDistrict = "";
    private String m_szType = "";

    private String m_szTime;

    /**
     * Offset of the next page. setRefresh resets it to 0, and each successful page advances it by
     * the number of rows received; three full pages of 8 leave it at 24.
     */
    private int m_nStartRow = 0;
    private int m_nRowCount = 8;
    /**
     * True when the next successful response should replace the list rather than append to it.
     * setRefresh sets it and onLoad clears it.
     */
    private boolean m_bIsRefresh = false;

    /**
     * Search key. When it is non-empty, FetchTypeNews sends it in place of the default region and
     * highlights it in titles. It is public, so code outside this class can set it before the
     * views are built.
     */
    public String m_szKey = "";
    private boolean m_isSearch = false;
    /**
     * Only onFailure reads this flag, to decide whether an empty result may clear the list.
     */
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
                // Clearing the flag makes the next response append to the current rows, starting
                // from m_nStartRow.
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
                Intent intent = new Intent(getActivity(), NewsInterpretationDetailActivity.class);
                // The detail screen receives the news id, a type label, the filters and the
                // collected flag, so it can show the favourite state without asking again.
                intent.putExtra("newsid", result.m_szNewsID);
                intent.putExtra("type", "政策解读");
                intent.putExtra("place", m_szPlace);
                intent.putExtra("department", m_szDepartment);
                intent.putExtra("province", m_szProvince);
                intent.putExtra("city", m_szCity);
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
        // A new adapter registers itself with EventBus in its constructor, so any previous adapter
        // is unregistered first; otherwise both would go on receiving HidePopEntity events.
        if (this.m_adapter != null && EventBus.getDefault().isRegistered(this.m_adapter)) {
            EventBus.getDefault().unregister(this.m_adapter);
        }
        this.m_adapter = new MyAdapter(getActivity());
        SimpleDateFormat formatter = new SimpleDateFormat("更新于 yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());
        m_szTime = formatter.format(curDate);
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
        // Requests one page of m_nRowCount rows at m_nStartRow. m_isSearch records which branch
        // ran, so the callback knows whether to highlight titles.
        if (StringUtils.isEmpty(m_szKey)) {
            m_isSearch = false;
            call = UtilHttpRequest.getINewsResource().FetchRead("解读", m_nStartRow, m_nRowCount, "安徽");
        } else {
            call = UtilHttpRequest.getINewsResource().FetchRead("解读", m_nStartRow, m_nRowCount, m_szKey);
            m_isSearch = true;
        }
        PolicyViewModel.FetchNewsInterpretation((BaseActivity) getActivity(), call, new ResultArrayCallBack() {
            @Override
            public void onSuccess(List results) {
                // The list is cleared only on a refresh, so a pull-up load keeps the earlier rows.
                if (m_bIsRefresh) {
                    m_interpretationList.clear();
                }

                // Every occurrence of the key in each title is replaced with CMTool.SetRedText
                // output; getView renders titles through Html.fromHtml, so that markup takes
                // effect.
                if (m_isSearch) {
                    for (int i = 0; i < results.size(); i++) {
                        ((ImsNews) results.get(i)).m_szTitle = ((ImsNews) results.get(i)).m_szTitle.replace(m_szKey, CMTool.SetRedText(m_szKey));
                    }
                }

                m_interpretationList.addAll(results);
                // Advances by the rows actually received. A refresh that returns 8 rows sets it to
                // 8, and the next load asks from row 8.
                m_nStartRow = m_nStartRow + results.size();
                m_adapter.notifyDataSetChanged();
                onRefreshComplete();
                updateSuccessView();
                // A full page (8 or more rows) means more may follow. A shorter page, such as 5
                // rows, turns off further loading.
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
                // rows, so a refresh that finds nothing shows an empty list. Other failures keep
                // the rows already shown.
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
    public void onDestroy() {
        // Unregisters the adapter so EventBus no longer holds it or delivers events to it after
        // the fragment is gone.
        if (m_adapter != null && EventBus.getDefault().isRegistered(m_adapter)) {
            EventBus.getDefault().unregister(m_adapter);
        }
        super.onDestroy();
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

    /**
     * Adapter that inflates a fresh row on every call, so convertView is never reused. It also
     * owns at most one pop-up tools panel, kept in content. Public, since EventBus calls its
     * subscriber by reflection and a JVM host refuses that call on a private class.
     */
    public class MyAdapter extends BaseAdapter {
        private LayoutInflater m_listContainer; // 视图容器
        private Context context;
        /**
         * Tool panel currently attached to a row, or null before the first showMore. Each showMore
         * overwrites it, so hide events reach only the latest panel.
         */
        private View content;

        public MyAdapter(Context context) {
            this.m_listContainer = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE); // 创建视图容器并设置上下文
            this.context = context;
            EventBus.getDefault().register(this);
        }

        @Subscribe
        public void onEventMainThread(HidePopEntity model) {
            // Acts only when a panel exists and is still attached to a row view.
            if (null != content && null != content.getParent()) {
                if ("-1".equals(model.getId())) {
                    CMTool.hideToolsFast(context, content);
                } else {
                    CMTool.hideTools(context, content);
                }
            }
        }

        @Override
        public int getCount() {
            return m_interpretationList.size();
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ImsNews result = m_interpretationList.get(position);
            View v = LayoutInflater.from(getActivity()).inflate(
                    R.layout.list_interpretation_news_item, null);
            final TextView m_textName = ViewHolder.get(v, R.id.text_name);
            final TextView m_textReleastTime = ViewHolder.get(v, R.id.text_release_time);
            final ImageView m_imageDetail = ViewHolder.get(v, R.id.image_detail);
            final ImageView m_imgMore = (ImageView) ViewHolder.get(v, R.id.image_more);

            m_textName.setText(Html.fromHtml(result.m_szTitle));

            //发送自定义取消事件
            EventBus.getDefault().post(new HidePopEntity());
            // The row view becomes the parent of the tool panel in showMore, which casts it to
            // ViewGroup.
            final View finalConvertView = v;
            m_imgMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyAdapter.this.showMore(finalConvertView, result, position);
                }
            });

            // An empty picture path keeps the placeholder. Otherwise a 100x75 URL is built by the
            // application and loaded, with the same placeholder as fallback.
            String gridIPPath = result.m_szPolicypic.trim();
            m_imageDetail.setImageResource(R.mipmap.interpretationi_load);
            if (!"".equals(gridIPPath)) {
                String szSrcPic = m_application
                        .GetUrlImage(gridIPPath, 100, 75);
                if (!TextUtils.isEmpty(szSrcPic)) {
                    ImageLoaderUtil.defaultImage(m_imageDetail, szSrcPic, R.mipmap.interpretationi_load);
                }
            } else {
                m_imageDetail.setImageResource(R.mipmap.interpretationi_load);
            }

            String strPubDate = String.format("%s",
                    CMTool.getNewsFormatedTime(result.m_ulDate));
            m_textReleastTime.setText(strPubDate);
            return v;
        }

        //弹出工具栏
        private void showMore(View convertView, final ImsNews result, final int m_ItemId) {
            //发送自定义取消事件
            EventBus.getDefault().post(new HidePopEntity());

            // A new panel is built on every call, sized to the screen width minus 90 dp and
            // matching the parent's height, then appended to the row. Overwriting content makes
            // later hide events target this panel.
            content = m_listContainer.inflate(R.layout.list_item_server_need_more, null);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(CMTool.getScreenWidth(context) - CMTool.Dp2Px(context, 90), ViewGroup.LayoutParams.MATCH_PARENT);
            content.setLayoutParams(lp);
            ((ViewGroup) convertView).addView(content);
            CMTool.showTools(context, content);
            LinearLayout layoutNone = (LinearLayout) ViewHolder.get(content, R.id.layout_none);
            TextView textContact = (TextView) ViewHolder.get(content, R.id.text_contact);
            TextView textAddfavorite = (TextView) ViewHolder.get(content, R.id.text_collect);
            // The contact action is hidden. Only the favourite action and the empty area respond
            // to taps.
            textContact.setVisibility(View.GONE);

            textAddfavorite.setText("收藏");

            layoutNone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //发送自定义取消事件
                    EventBus.getDefault().post(new HidePopEntity());
                }
            });
            textAddfavorite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //发送自定义取消事件
                    EventBus.getDefault().post(new HidePopEntity());
                    // A logged-in user with an uncollected item triggers AddFavorite, and an item
                    // already marked collected only shows a toast. A logged-out user is sent to
                    // the login screen.
                    if (m_application.IsLogin()) {
                        if (result.m_ulIsCollection == 0) {
                            AddFavorite((BaseActivity) getActivity(), m_application.m_szSessionId, result.m_szNewsID, m_ItemId);
                        } else {
                            toast("已收藏");
                        }
                        // This redraw happens right away. The collected flag changes later, in
                        // AddFavorite's success callback, which triggers another redraw.
                        notifyDataSetChanged();
                    } else {
                        Intent intent = new Intent(getActivity(), LoginActvity.class);
                        ((BaseActivity) getActivity()).jumpActivity(intent);
                    }
                }
            });
        }

        private void AddFavorite(BaseActivity context, String m_szSessionId,
                                 final String m_szNewsID, final int m_szItemId) {

            // When logged out, opens login with a "mark" extra and a slide transition instead of
            // sending the request.
            if (m_application.IsLogin()) {
                Call<Object> call = UtilHttpRequest.getINewsResource().AddFavoriteIteinterpretation(m_szSessionId, m_szNewsID);
                PolicyViewModel.AddFavorite(context, call, new ResultStringCallBack() {
                    @Override
                    public void onSuccess(Map<String, String> results) {
                        toast("收藏成功");
                        // Updates the row whose news id matches, so a refresh that reorders the
                        // list before the response arrives still marks the right item.
                        for (ImsNews item : m_interpretationList) {
                            if (TextUtils.equals(item.m_szNewsID, m_szNewsID)) {
                                item.m_ulIsCollection = 1;
                            }
                        }
                        m_adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(String err) {
                    }
                });
            } else {
                Intent i = new Intent(context,
                        LoginActvity.class);
                i.putExtra("mark", "login");
                context.startActivity(i);
                context.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        }

        /**
         * On success it resets the flag by list position m_ItemId, whereas AddFavorite matches the
         * row by news id.
         */
        private void DeleteFavourite(long ulNewsID, BaseActivity context, final int m_ItemId) {
            Call<Object> call = UtilHttpRequest.getINewsResource().DeleteMyFavouriteInterpretation(ulNewsID + "", m_application.m_szSessionId);
            PolicyViewModel.DeleteMyFavourite(context, call, new ResultMapCallBack() {
                @Override
                public void onSuccess(Map<String, Object> results) {
                    m_interpretationList.get(m_ItemId).m_ulIsCollection = 0;
                    m_adapter.notifyDataSetChanged();
                }

                @Override
                public void onFailure(String err) {
                }
            });
        }
    }
}
