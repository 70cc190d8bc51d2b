/*
 * Shows the user's collected services, needs and agencies in one pull-to-refresh list, one tab at
 * a time. The tab index is shared by the tab views, the three adapters and TYPES, so 0, 1 or 2
 * picks the same kind everywhere. selectTab empties every list, resets the row offset, swaps the
 * adapter and fetches the first page, and a pull-up calls FetchFwtfavorite again from the offset
 * reached. The adapters call back through listener, which contacts a provider or, after a confirm
 * dialog, removes the favourite with DeleteFavorite.
 */
package cn.calmelio.activity.homePage.server;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.adapter.ServerListServerAdapter;
import cn.calmelio.adapter.ServerListServerNeedAdapter;
import cn.calmelio.adapter.ServerListServerOrgAdapter;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.interfaces.ICustomListener;
import cn.calmelio.listener.ResultArrayCallBackNew;
import cn.calmelio.listener.ResultStringCallBack;
import cn.calmelio.model.HidePopEntity;
import cn.calmelio.model.ServerListEntity;
import cn.calmelio.model.ServerNeedListEntity;
import cn.calmelio.model.ServerOrgEntity;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.Cmd;
import cn.calmelio.view.pulltorefreshlv.PullRefreshListView;
import cn.calmelio.viewModel.UtilModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

/**
 * 我的收藏 of the services market: the services, needs and service agencies the user collected
 * (favourite types "service", "demand" and "agency"), one tab each, paged. A row's more-menu
 * contacts the provider (3) or takes the row out of the favourites (4).
 */
public class MyServerCollectActivity extends BaseActivity {
    /**
     * Favourite type sent to the server, indexed by tab; DeleteFavorite uses the same index, so
     * this order must match the tab views and the adapters.
     */
    private static final String[] TYPES = {"service", "demand", "agency"};

    private TextView[] m_textTabs;
    private PullRefreshListView m_listview;
    private List<ServerListEntity> m_listServer = new ArrayList<ServerListEntity>();
    private List<ServerNeedListEntity> m_listNeed = new ArrayList<ServerNeedListEntity>();
    private List<ServerOrgEntity> m_listOrg = new ArrayList<ServerOrgEntity>();
    /**
     * One adapter per tab, each over its own list; selectTab puts the current tab's adapter on the
     * list view.
     */
    private BaseAdapter[] m_adapters;
    private int m_nTab = 0;
    /**
     * Row offset of the next page. It grows by the rows each successful fetch adds, for example
     * from 0 to 10 after a full first page, and goes back to 0 on a tab change or refresh.
     */
    private int m_nStartRow = 0;
    /**
     * Page size; a page with fewer rows than this ends paging.
     */
    private int m_nRowCount = 10;

    @Override
    public int getMainLayout() {
        return R.layout.activity_my_server_collect;
    }

    @Override
    protected void initVariables() {
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitle("我的收藏");
        m_textTabs = new TextView[]{(TextView) findViewById(R.id.text_server),
                (TextView) findViewById(R.id.text_need), (TextView) findViewById(R.id.text_org)};
        m_listview = (PullRefreshListView) getViewById(R.id.list_view);
        // listener is already set here, because field initializers run at construction, before
        // initViews.
        m_adapters = new BaseAdapter[]{
                new ServerListServerAdapter(this, m_listServer, R.layout.list_item_server_like, listener),
                new ServerListServerNeedAdapter(this, m_listNeed, R.layout.list_item_server_need, listener),
                new ServerListServerOrgAdapter(this, m_listOrg, R.layout.list_item_server_org, false, listener)};
        for (int i = 0; i < m_textTabs.length; i++) {
            // Each click listener keeps its own copy of the tab index, since the loop variable
            // itself cannot be captured.
            final int nTab = i;
            m_textTabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(nTab);
                }
            });
        }
        m_listview.setOnPullListener(new PullRefreshListView.OnPullListener() {
            @Override
            public void onRefresh() {
                // A pull-down reloads the current tab from its first row by going through
                // selectTab, which empties the lists.
                selectTab(m_nTab);
            }

            @Override
            public void onLoad() {
                // A pull-up asks for the next page, starting at m_nStartRow.
                FetchFwtfavorite();
            }
        });
        m_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                EventBus.getDefault().post(new HidePopEntity("-1"));
                Intent intent;
                // The current tab decides which list the position indexes and which screen opens.
                // The agency screen takes a name and uid instead of an id and the collected flag.
                if (m_nTab == 0) {
                    intent = new Intent(MyServerCollectActivity.this, ServerDetailActivity.class);
                    intent.putExtra("id", m_listServer.get(position).m_szUid);
                    intent.putExtra("isCollect", true);
                } else if (m_nTab == 1) {
                    intent = new Intent(MyServerCollectActivity.this, ServerNeedDetailActivity.class);
                    intent.putExtra("id", m_listNeed.get(position).m_szUid);
                    intent.putExtra("isCollect", true);
                } else {
                    intent = new Intent(MyServerCollectActivity.this, ServerSpaceActivity.class);
                    intent.putExtra("orgname", m_listOrg.get(position).m_szAgencyName);
                    intent.putExtra("uid", m_listOrg.get(position).m_szUid);
                }
                jumpActivity(intent);
            }
        });
    }

    @Override
    protected void loadData() {
        selectTab(0);
    }

    @Override
    protected void onDestroy() {
        // Each tab's adapter registered on the bus in its constructor; one the list never showed
        // is still on it.
        for (BaseAdapter adapter : m_adapters) {
            if (EventBus.getDefault().isRegistered(adapter)) {
                EventBus.getDefault().unregister(adapter);
            }
        }
        super.onDestroy();
    }

    /**
     * Makes nTab current and highlights its label. It empties all three lists so no old rows
     * remain when the adapter is swapped, restarts at row 0 and fetches the first page.
     */
    private void selectTab(int nTab) {
        m_nTab = nTab;
        for (int i = 0; i < m_textTabs.length; i++) {
            m_textTabs[i].setTextColor(i == nTab ? 0xff1e88e5 : 0xff333333);
        }
        m_listServer.clear();
        m_listNeed.clear();
        m_listOrg.clear();
        m_nStartRow = 0;
        m_listview.setAdapter(m_adapters[nTab]);
        FetchFwtfavorite();
    }

    private void FetchFwtfavorite() {
        // The tab is captured when the request is made, so the reply can be checked against the
        // tab still shown.
        final int nTab = m_nTab;
        Call<Object> call = UtilHttpRequest.getIServerResource().FetchFwtfavorite(MyApplication.m_szSessionId,
                m_nStartRow, m_nRowCount, TYPES[nTab]);
        UtilModel.FetchList(this, call, new ResultArrayCallBackNew() {
            @Override
            public void onSuccess(ArrayList jsonArray) {
                // A reply for a tab the user has already left is dropped, so its rows never reach
                // another tab's list or offset.
                if (nTab != m_nTab) {
                    return;
                }
                int nSize;
                if (nTab == 0) {
                    List<ServerListEntity> list = ServerListEntity.parse(jsonArray);
                    m_listServer.addAll(list);
                    nSize = list.size();
                } else if (nTab == 1) {
                    List<ServerNeedListEntity> list = ServerNeedListEntity.parse(jsonArray);
                    m_listNeed.addAll(list);
                    nSize = list.size();
                } else {
                    List<ServerOrgEntity> list = ServerOrgEntity.parse(jsonArray);
                    m_listOrg.addAll(list);
                    nSize = list.size();
                }
                m_nStartRow += nSize;
                // A full page means there may be more. With 10 rows per page, 10 rows back keeps
                // pull-up on, and 7 rows turn it off.
                onRefreshComplete(nSize >= m_nRowCount);
                m_adapters[nTab].notifyDataSetChanged();
                updateSuccessView();
            }

            @Override
            public void onFailure(String error) {
                updateSuccessView();
                if (nTab != m_nTab) {
                    return;
                }
                // An empty-result error means the tab has no more rows, so loading stops. Any
                // other error leaves pull-up enabled so the user can try again.
                onRefreshComplete(!String.valueOf(Cmd.HttpResultEmpty).equals(error));
                m_adapters[nTab].notifyDataSetChanged();
            }
        });
    }

    /**
     * Ends whichever of refresh or load was running and sets whether a pull-up may fetch another
     * page.
     */
    private void onRefreshComplete(boolean bMore) {
        m_listview.setRefreshing(false);
        m_listview.onRefreshComplete();
        m_listview.onLoadComplete();
        m_listview.setHasMoreData(bMore);
        m_listview.setPullLoadEnabled(bMore);
    }

    /** 取消收藏 */
    private void DeleteFavorite(String id, final int nTab, final Object item) {
        // The favourite type comes from the tab the row was on when its menu was used, not from
        // the tab current when the reply comes.
        Call<Object> call = UtilHttpRequest.getIServerResource().DeleteFavorite(id, TYPES[nTab],
                MyApplication.m_szSessionId);
        UtilModel.FetchMap(this, call, new ResultStringCallBack() {
            @Override
            public void onSuccess(Map<String, String> map) {
                // Only a reply whose ret is "ok" counts as removed. The item is then removed from
                // all three lists, which changes only the list that holds it, and that tab's
                // adapter redraws.
                if ("ok".equals(map.get("ret"))) {
                    toast("取消收藏成功");
                    m_listServer.remove(item);
                    m_listNeed.remove(item);
                    m_listOrg.remove(item);
                    m_adapters[nTab].notifyDataSetChanged();
                } else {
                    toast("取消收藏失败");
                }
            }

            @Override
            public void onFailure(String message) {
                toast("网络请求异常，请稍后重试！");
            }
        });
    }

    /**
     * The adapters call this with an action code and the row. The row's class, not the tab,
     * decides where its id and contact id come from, and any row that is neither a service nor a
     * need is treated as an agency.
     */
    private ICustomListener listener = new ICustomListener() {
        @Override
        public void onCustomListener(int action, final Object item, int position) {
            final int nTab = m_nTab;
            final String szId;
            String szContact;
            if (item instanceof ServerListEntity) {
                szId = ((ServerListEntity) item).m_szUid;
                szContact = ((ServerListEntity) item).m_szAgencyid;
            } else if (item instanceof ServerNeedListEntity) {
                szId = ((ServerNeedListEntity) item).m_szUid;
                // A need's contact is its user id, turned into text.
                szContact = "" + ((ServerNeedListEntity) item).m_ulUserid;
            } else {
                szId = ((ServerOrgEntity) item).m_szUid;
                // An agency is contacted by its own uid.
                szContact = szId;
            }
            // Action 3 opens a contact by numeric id. An id that does not parse, or any exception
            // from the jump, is dropped and nothing happens.
            if (action == 3) {
                try {
                    CMTool.jumpContact(MyServerCollectActivity.this, Long.parseLong(szContact));
                } catch (Exception e) {
                }
            } else if (action == 4) {
                new AlertDialog.Builder(MyServerCollectActivity.this).setTitle("确定取消收藏？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                DeleteFavorite(szId, nTab, item);
                            }
                        }).setNegativeButton("取消", null).show();
            }
        }
    };
}
