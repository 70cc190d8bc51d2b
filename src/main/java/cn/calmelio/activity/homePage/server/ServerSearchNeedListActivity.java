/*
 * Shows a paged, pull-to-refresh list of service demands fetched from the server, filtered by two
 * category levels, a sort code and an optional search key taken from the launching intent.
 * initViews wires the list, its pull and item-click handlers and two header dropdowns, and
 * loadData reads the cached category list and starts the first fetch. setRefresh resets the paging
 * state, and FetchFwtdemand requests ten items from the current offset, replacing the rows on a
 * refresh and appending them otherwise. One shared ICustomListener takes callbacks by index from
 * the adapter and the popups, and filter choices are saved under "serverNeed".
 */
package cn.calmelio.activity.homePage.server;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.activity.login.LoginActvity;
import cn.calmelio.adapter.ServerListServerNeedAdapter;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.interfaces.ICustomListener;
import cn.calmelio.interfaces.IServerResource;
import cn.calmelio.listener.ResultArrayCallBackNew;
import cn.calmelio.listener.ResultStringCallBack;
import cn.calmelio.model.HidePopEntity;
import cn.calmelio.model.ServerNeedListEntity;
import cn.calmelio.model.ServerTypeListEntity;
import cn.calmelio.popupwindow.PopupWindowServerSort;
import cn.calmelio.popupwindow.PopupWindowServerType;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.Cmd;
import cn.calmelio.utils.JsonUtil;
import cn.calmelio.utils.StringUtils;
import cn.calmelio.utils.impl.SetMgr;
import cn.calmelio.view.pulltorefreshlv.PullRefreshListView;
import cn.calmelio.viewModel.UtilModel;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

/**
 * 服务需求列表
 */
public class ServerSearchNeedListActivity extends BaseActivity {
    private LinearLayout m_mRoot;
    private LinearLayout m_layoutHead;
    private LinearLayout m_layoutType;
    private TextView m_textType;
    private LinearLayout m_layoutSort;
    private TextView m_textSort;
    private ImageView m_lineHead;
    private PullRefreshListView m_listview;

    /**
     * Backing list handed to the adapter; it is cleared and appended in place so the adapter sees
     * each change after notifyDataSetChanged.
     */
    private ArrayList<ServerNeedListEntity> m_lists;
    private ServerListServerNeedAdapter m_adapter;

    /**
     * Offset of the next page: the number of rows appended since the last refresh, sent as the
     * first request argument.
     */
    private int m_index = 0;
    /**
     * True when the next successful response must replace the rows instead of appending; set by
     * setRefresh, cleared by onLoad and by the first success.
     */
    private boolean m_isRefresh = true;

    private List<ServerTypeListEntity> m_listsAll;
    /**
     * Optional entity from the "item" extra; when its m_szUserid is non-empty it presets the
     * first-level filter and the type label.
     */
    private ServerTypeListEntity m_entity;
    private String m_type = "";
    /**
     * Empty kinds are what the top-level "all" choice produces; m_kind2 is only set by a leaf
     * category pick.
     */
    private String m_kind1 = "";
    private String m_kind2 = "";
    /**
     * Sort code sent with each request; starts as "5" and is sent unchanged until the user picks a
     * sort, after which codes outside "1" to "4" become "".
     */
    private String m_sort = "5";
    /**
     * Search key from the "key" extra; sent with every request and highlighted in titles.
     */
    private String m_key = "";

    @Override
    protected void initVariables() {
        m_entity = getIntent().getParcelableExtra("item");
        m_key = getIntent().getStringExtra("key");
        m_lists = new ArrayList<ServerNeedListEntity>();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitle("需求");
        m_mRoot = (LinearLayout) getViewById(R.id.m_root);
        m_layoutHead = (LinearLayout) getViewById(R.id.layout_head);
        m_layoutType = (LinearLayout) getViewById(R.id.layout_type);
        m_textType = (TextView) getViewById(R.id.text_type);
        m_layoutSort = (LinearLayout) getViewById(R.id.layout_sort);
        m_textSort = (TextView) getViewById(R.id.text_sort);
        m_lineHead = (ImageView) findViewById(R.id.line_head);

        m_listview = (PullRefreshListView) getViewById(R.id.list_view);
        // The adapter gets the same listener as the popups, so its contact and favourite callbacks
        // (indexes 3 and 4) reach the same switch.
        m_adapter = new ServerListServerNeedAdapter(ServerSearchNeedListActivity.this, m_lists, R.layout.list_item_server_need, listener);
        m_listview.setAdapter(m_adapter);
        m_listview.setOnPullListener(new PullRefreshListView.OnPullListener() {
            @Override
            public void onRefresh() {
                setRefresh();
            }

            @Override
            public void onLoad() {
                // m_index is left as it is, so the next page starts after the rows already loaded.
                m_isRefresh = false;
                FetchFwtdemand();
            }
        });
        m_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                EventBus.getDefault().post(new HidePopEntity("-1"));
                Intent intent = new Intent(ServerSearchNeedListActivity.this, ServerNeedDetailActivity.class);
                // The entity must implement Parcelable, or this cast throws ClassCastException.
                intent.putExtra("item", (Parcelable) m_lists.get(position));
                jumpActivity(intent);
            }
        });

        m_layoutType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the current kinds and the shared listener, whose case 0 handles
                // ServerTypeListEntity selections.
                PopupWindowServerType popupWindowServerType = new PopupWindowServerType(ServerSearchNeedListActivity.this, v, v.getWidth(), listener, m_kind1, m_kind2);
                popupWindowServerType.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.transparent));
                popupWindowServerType.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                    }
                });
                // Anchors the popup under the tapped header cell, one pixel lower.
                popupWindowServerType.showAsDropDown(v, 0, 1);

            }
        });
        m_layoutSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupWindowServerSort popupWindowServerSort = new PopupWindowServerSort(ServerSearchNeedListActivity.this, v, v.getWidth(), listener, m_sort, "need");
                popupWindowServerSort.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.transparent));
                popupWindowServerSort.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                    }
                });
                popupWindowServerSort.showAsDropDown(v, 0, 1);
            }
        });
        // Runs after the views are bound because it writes m_textType; only m_kind1 is set, so
        // only the first-level filter applies.
        if (m_entity != null && !StringUtils.isEmpty(m_entity.m_szUserid)) {
            m_kind1 = m_entity.m_szUid;
            m_textType.setText(m_entity.m_szUserid);
        }
    }

    @Override
    protected void loadData() {
        // The "[]" default gives an empty list when no category JSON is cached.
        String szType = SetMgr.GetString("serverType", "[]");
        m_listsAll = JsonUtil.convertJsonToList(szType,
                new TypeToken<List<ServerTypeListEntity>>() {
                }.getType());
        setRefresh();
    }

    @Override
    public int getMainLayout() {
        return R.layout.activity_server_server_list;
    }

    private void setRefresh() {
        // Offset 0 plus the refresh flag make onSuccess clear the old rows before adding the first
        // page.
        m_index = 0;
        m_isRefresh = true;
        FetchFwtdemand();
    }

    private void onRefreshComplete() {
        // Stops both header and footer indicators, whichever pull started the request.
        m_listview.setRefreshing(false);
        m_listview.onRefreshComplete();
        m_listview.onLoadComplete();
    }

    // 顶部刷新和底部刷新控制
    private void setMore(List mResult) {
        if (mResult == null) {
            //有更多数据
            m_listview.setHasMoreData(true);
        } else {
            if (mResult.size() < 10) {
                // 没有更多数据了
                m_listview.setHasMoreData(false);
                m_listview.setPullLoadEnabled(false);
            } else {
                m_listview.setHasMoreData(true);
                m_listview.setPullLoadEnabled(true);
            }
        }
    }

    public void FetchFwtdemand() {
        // Arguments are offset, page size, sort, an empty string, both kinds and the key; the page
        // size must match the threshold in setMore.
        Call<Object> call = UtilHttpRequest.getIServerResource().FetchFwtdemand(m_index,
                10, m_sort, "", m_kind1, m_kind2, m_key);
        //数据请求
        UtilModel.FetchList(this, call, new ResultArrayCallBackNew() {
            @Override
            public void onSuccess(ArrayList jsonArray) {
                List<ServerNeedListEntity> list = ServerNeedListEntity.parse(jsonArray);
                //将请求的数据加入列表
                if (m_isRefresh) {
                    // The rows are cleared only on success, so a failed refresh leaves the
                    // previous rows visible.
                    m_isRefresh = false;
                    m_lists.clear();
                }
                onRefreshComplete();
                setMore(list);

                if (!StringUtils.isEmpty(list)) {
                    if (!StringUtils.isEmpty(m_key)) {
                        for (int i = 0; i < list.size(); i++) {
                            // Every occurrence of the key in each title is replaced with the
                            // result of CMTool.SetRedText before the rows are stored, so each
                            // fetched title is marked once.
                            list.get(i).m_szTitle = list.get(i).m_szTitle.replace(m_key, CMTool.SetRedText(m_key));
                        }
                    }
                    m_lists.addAll(list);
                    // After pages of 10 and 7 rows the offset is 17.
                    m_index += list.size();
                }
                //刷新数据
                m_adapter.notifyDataSetChanged();
                //显示视图
                updateSuccessView();
            }

            @Override
            public void onFailure(String message) {
                onRefreshComplete();
                updateSuccessView();
                if (message != null) {
                    // The server's empty-result code arrives as a string; on the first page the
                    // list is cleared so rows from an earlier filter disappear, and loading more
                    // is turned off in either case.
                    if (message.equals(String.valueOf(Cmd.HttpResultEmpty))) {
                        if (m_index == 0) {
                            m_lists.clear();
                            m_adapter.notifyDataSetChanged();
                        }
                        m_listview.setHasMoreData(false);
                        m_listview.setPullLoadEnabled(false);
                    }
                }
            }
        });
    }

    private ICustomListener listener = new ICustomListener() {
        @Override
        public void onCustomListener(int index, Object obj, int arg2) {
            switch (index) {
                case 0:
                    ServerTypeListEntity entity = (ServerTypeListEntity) obj;
                    // A top-level "all" entry (parent "0") clears both kinds; a second-level "all"
                    // keeps its parent as m_kind1 and takes its label from m_szUseridTemp; any
                    // other entry sets both levels.
                    if ("全部".equals(entity.m_szUserid) && "0".equals(entity.m_szParentid)) {
                        m_kind1 = "";
                        m_kind2 = "";
                        m_type = "全部";
                        m_textType.setText("全部分类");
                    } else {
                        if ("全部".equals(entity.m_szUserid)) {
                            m_kind1 = entity.m_szParentid;
                            m_kind2 = "";
                            m_type = entity.m_szUseridTemp;
                            m_textType.setText(m_type);
                        } else {
                            m_kind1 = entity.m_szParentid;
                            m_kind2 = entity.m_szUid;
                            m_type = entity.m_szUserid;
                            m_textType.setText(m_type);
                        }
                    }
                    // Saved as "kind1:kind2:sort " with a trailing space, which getLoacal depends
                    // on when it splits the string.
                    SetMgr.PutString("serverNeed", m_kind1 + ":" + m_kind2 + ":" + m_sort + " ");
                    setRefresh();
                    break;
                case 1:
                    m_sort = obj.toString();
                    String szSortTemp = "综合排序";
                    // Codes 1 to 4 get their own labels; anything else falls through to the
                    // default label and is then sent as "".
                    if ("2".equals(m_sort)) {
                        szSortTemp = "发布时间从低到高";
                    } else if ("1".equals(m_sort)) {
                        szSortTemp = "发布时间从高到低";
                    } else if ("4".equals(m_sort)) {
                        szSortTemp = "剩余时间从低到高";
                    } else if ("3".equals(m_sort)) {
                        szSortTemp = "剩余时间从高到低";
                    }
                    m_textSort.setText(szSortTemp);
                    if ("综合排序".equals(szSortTemp)) {
                        m_sort = "";
                        m_textSort.setText("综合排序");
                    }
                    SetMgr.PutString("serverNeed", m_kind1 + ":" + m_kind2 + ":" + m_sort + " ");
                    setRefresh();
                    break;
                case 3:
                    // Contacting requires login; otherwise the login screen opens and nothing else
                    // happens.
                    if (!(((MyApplication) getApplication()).IsLogin())) {
                        Intent i = new Intent(ServerSearchNeedListActivity.this, LoginActvity.class);
                        jumpActivity(i);
                    } else {
                        ServerNeedListEntity item = (ServerNeedListEntity) obj;
                        CMTool.jumpContact(ServerSearchNeedListActivity.this, item.m_ulUserid);
                    }
                    break;
                case 4:
                    ServerNeedListEntity item = (ServerNeedListEntity) obj;
                    // AddFavorite does its own login check.
                    AddFavorite(item.m_szUid);
                    break;
            }
        }
    };

    private void getLoacal() {
        String serverNeed = SetMgr.GetString("serverNeed", "");
        if (serverNeed == null || serverNeed.equals("")) {

        } else {
            // The trailing space keeps three parts after split, which drops trailing empty
            // strings: ":: " gives "", "" and " ", so temp[2] exists and trims to "", while "::"
            // alone would give no parts at all.
            String[] temp = serverNeed.split(":");
            // Only the sort is restored; the saved kinds are not read back.
            m_sort = temp[2].trim();
            String szSortTemp = "综合排序";
            if ("2".equals(m_sort)) {
                szSortTemp = "发布时间从低到高";
            } else if ("1".equals(m_sort)) {
                szSortTemp = "发布时间从高到低";
            } else if ("4".equals(m_sort)) {
                szSortTemp = "剩余时间从低到高";
            } else if ("3".equals(m_sort)) {
                szSortTemp = "剩余时间从高到低";
            }
            // szSortTemp is non-empty on every branch, so the label is always written.
            if (!StringUtils.isEmpty(szSortTemp)) {
                m_textSort.setText(szSortTemp);
            }
        }
    }


    //添加收藏
    private void AddFavorite(String id) {
        if (!(((MyApplication) getApplication()).IsLogin())) {
            Intent i = new Intent(ServerSearchNeedListActivity.this, LoginActvity.class);
            jumpActivity(i);
        } else {
            IServerResource iServerResource = UtilHttpRequest.getIServerResource();
            MyApplication application = ((MyApplication) getApplication());

            // The favourite is sent as type "demand" with the static session id.
            Call<Object> call = iServerResource.AddFavorite(id, "demand", MyApplication.m_szSessionId);
            UtilModel.FetchMap(this, call, new ResultStringCallBack() {
                @Override
                public void onSuccess(Map<String, String> map) {
                    if (map != null) {
                        String result = map.get("ret");
                        // "ok" and "exist" each show a toast; any other value is ignored silently.
                        if (result.equals("ok")) {
                            toast("收藏成功");
                        } else if (result.equals("exist")) {
                            toast("已经收藏");
                        }
                    }
                }

                @Override
                public void onFailure(String message) {

                }
            });
        }
    }
}
