/*
 * Lists services for the id passed in the "id" extra, ten at a time, in a pull-to-refresh list.
 * Pull-down and loadData reset the offset and refetch, and pull-up fetches from the current
 * offset. Both paths run through FetchFwttender, whose callback either replaces or extends m_lists
 * and advances m_index. Row clicks open the detail screen. Adapter callbacks routed through
 * listener open a contact screen or add a favourite, and users who are not logged in go to the
 * login screen first.
 */
package cn.calmelio.activity.homePage.server;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.activity.login.LoginActvity;
import cn.calmelio.adapter.ServerListServerAdapter;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.interfaces.ICustomListener;
import cn.calmelio.interfaces.IServerResource;
import cn.calmelio.listener.ResultArrayCallBackNew;
import cn.calmelio.listener.ResultStringCallBack;
import cn.calmelio.model.HidePopEntity;
import cn.calmelio.model.ServerListEntity;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.Cmd;
import cn.calmelio.utils.StringUtils;
import cn.calmelio.view.pulltorefreshlv.PullRefreshListView;
import cn.calmelio.viewModel.UtilModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

/**
 * 申请的服务列表
 */
public class MyServerRepplyServerListActivity extends BaseActivity {

    private ServerListServerAdapter m_adapter;
    private ArrayList<ServerListEntity> m_lists;
    private PullRefreshListView m_listview;
    /**
     * Offset of the next item to request, not a page number: it grows by the count actually
     * received and returns to 0 on refresh.
     */
    private int m_index = 0;
    /**
     * Marks a refresh so the next successful response replaces the rows instead of appending; it
     * is cleared once that response is handled, or when a pull-up starts.
     */
    private boolean m_isRefresh = true;
    private String m_Id = "";

    /**
     * 初始化数据
     */
    @Override
    protected void initVariables() {
        m_Id = getIntent().getStringExtra("id");
        m_lists = new ArrayList<ServerListEntity>();
    }

    /**
     * 初始化界面
     */
    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitle("申请的服务列表");
        m_listview = (PullRefreshListView) getViewById(R.id.list_view);
        m_adapter = new ServerListServerAdapter(this, m_lists,
                R.layout.list_item_server_like, listener);
        m_listview.setAdapter(m_adapter);
        // 设置上拉与下拉
        m_listview.setOnPullListener(new PullRefreshListView.OnPullListener() {
            @Override
            public void onRefresh() {
                setRefresh();
            }

            @Override
            public void onLoad() {
                // Appends the next batch at offset m_index; the refresh flag is turned off so the
                // current rows are kept.
                m_isRefresh = false;
                FetchFwttender();
            }
        });
        m_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Asks any open popup to hide through EventBus before leaving; the click position
                // indexes m_lists directly.
                EventBus.getDefault().post(new HidePopEntity("-1"));
                Intent intent = new Intent(MyServerRepplyServerListActivity.this, ServerDetailActivity.class);
                intent.putExtra("isCollect", true);
                intent.putExtra("id", m_lists.get(position).m_szUid);
                jumpActivity(intent);
            }
        });
    }

    /**
     * 加载数据
     */
    @Override
    protected void loadData() {
        setRefresh();
    }

    @Override
    public int getMainLayout() {
        return R.layout.activity_listview;
    }

    public void FetchFwttender() {
        // Requests 10 items starting at offset m_index; setMore uses the same 10 as its threshold
        // for whether more may follow.
        Call<Object> call = UtilHttpRequest.getIServerResource().FetchFwttender(m_Id, m_index, 10);
        UtilModel.FetchList(this, call, new ResultArrayCallBackNew() {
            @Override
            public void onSuccess(ArrayList jsonArray) {
                List<ServerListEntity> list = ServerListEntity.parse(jsonArray);
                // Old rows are cleared only here, on success, so a failed refresh keeps what was
                // shown.
                if (m_isRefresh) {
                    m_isRefresh = false;
                    m_lists.clear();
                }
                onRefreshComplete();
                setMore(list);
                // Example: a refresh returning 10 rows sets m_index to 10 and leaves pull-up on; a
                // following load returning 4 rows sets it to 14, and setMore has already turned
                // pull-up off.
                if (!StringUtils.isEmpty(list)) {
                    m_lists.addAll(list);
                    m_index = m_index + list.size();
                }
                m_adapter.notifyDataSetChanged();
                updateSuccessView();
            }

            @Override
            public void onFailure(String szError) {
                onRefreshComplete();
                updateSuccessView();
                // A result-empty code means no rows at this offset. At offset 0 the list is
                // emptied, and in every such case loading more is switched off; other errors only
                // stop the indicators.
                if (null != szError && szError.equals(String.valueOf(Cmd.HttpResultEmpty))) {
                    if (0 == m_index) {
                        m_lists.clear();
                        m_adapter.notifyDataSetChanged();
                    }
                    m_listview.setHasMoreData(false);
                    m_listview.setPullLoadEnabled(false);
                }
            }
        });
    }

    private void setRefresh() {
        m_index = 0;
        m_isRefresh = true;
        FetchFwttender();
    }

    /**
     * 下拉刷新完成
     */
    private void onRefreshComplete() {
        // Stops both the pull-down and the pull-up indicators, since either gesture may have
        // started the request.
        m_listview.setRefreshing(false);
        m_listview.onRefreshComplete();
        m_listview.onLoadComplete();
    }

    /**
     * 提醒是否有更多数据
     *
     * @param mResult
     */
    @SuppressWarnings("unchecked")
    private void setMore(List mResult) {
        // A null result keeps "has more" on and leaves pull-load unchanged; 10 or more rows enable
        // loading more, and fewer mean the last page was reached.
        if (mResult == null) {
            m_listview.setHasMoreData(true);
        } else if (mResult.size() >= 10) {
            m_listview.setHasMoreData(true);
            m_listview.setPullLoadEnabled(true);
        } else {
            m_listview.setHasMoreData(false);
            m_listview.setPullLoadEnabled(false);
        }
    }

    private void AddFavorite(String uid) {
        // Without a login the user is sent to the login screen and no request is made.
        if (!((MyApplication) getApplication()).IsLogin()) {
            jumpActivity(new Intent(this, LoginActvity.class));
        } else {
            IServerResource iServerResource = UtilHttpRequest.getIServerResource();
            MyApplication application = (MyApplication) getApplication();
            // Sends the uid with kind "service" and the static session id.
            Call<Object> call = iServerResource.AddFavorite(uid, "service", MyApplication.m_szSessionId);
            UtilModel.FetchMap(this, call, new ResultStringCallBack() {
                @Override
                public void onSuccess(Map<String, String> obj) {
                    if (null != obj) {
                        // Only "ok" and "exist" produce a toast; any other value, a null map or a
                        // request failure gives no feedback.
                        String flag = obj.get("ret");
                        if (flag.equals("ok")) {
                            toast("收藏成功");
                        } else if (flag.equals("exist")) {
                            toast("已经收藏");
                        }
                    }
                }

                @Override
                public void onFailure(String szError) {

                }
            });
        }
    }

    /***
     * 回调到该Activit的子Activity响应事件
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request code 1000 reloads the list from offset 0; other
        // results are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1000:
                    setRefresh();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 自定义事件
     */
    private ICustomListener listener = new ICustomListener() {
        @Override
        public void onCustomListener(int code, Object obj, int position) {
            // Codes arrive from ServerListServerAdapter, with obj as the row's ServerListEntity;
            // codes other than 3 and 4 do nothing.
            switch (code) {
                case 3:
                    ServerListEntity entity1 = (ServerListEntity) obj;
                    // m_szAgencyid must hold a decimal number, since Long.valueOf throws
                    // NumberFormatException otherwise.
                    CMTool.jumpContact(MyServerRepplyServerListActivity.this, Long.valueOf(entity1.m_szAgencyid));
                    break;
                case 4:
                    ServerListEntity entity = (ServerListEntity) obj;
                    AddFavorite(entity.m_szUid);
                    break;
            }
        }
    };
}
