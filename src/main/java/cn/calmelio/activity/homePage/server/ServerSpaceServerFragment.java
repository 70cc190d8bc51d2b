/*
 * Shows one organisation's services as a paged, pull-to-refresh list that can be filtered by
 * category and sort order, and lets the user open, contact or favourite an entry. initVariables
 * reads the host intent and the fragment arguments, initViews wires the list and the two filter
 * dropdowns, and loadData reads the cached categories before starting the first fetch. Each fetch
 * sends the current offset, sort and category fields, and its callback either replaces or appends
 * rows depending on m_isRefresh. The shared listener takes choices from the adapter and both
 * popups, updates the filter state, saves it to settings and restarts from offset zero.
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
import cn.calmelio.adapter.ServerListServerAdapter;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.base.BaseFragment;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.interfaces.ICustomListener;
import cn.calmelio.interfaces.IServerResource;
import cn.calmelio.listener.ResultArrayCallBackNew;
import cn.calmelio.listener.ResultStringCallBack;
import cn.calmelio.model.HidePopEntity;
import cn.calmelio.model.ServerListEntity;
import cn.calmelio.model.ServerTypeListEntity;
import cn.calmelio.popupwindow.PopupWindowServerSort;
import cn.calmelio.popupwindow.PopupWindowServerTypeSingle;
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

public class ServerSpaceServerFragment extends BaseFragment {

    private LinearLayout m_mRoot;
    private LinearLayout m_layoutHead;
    private LinearLayout m_layoutType;
    private LinearLayout m_layoutSort;
    private PullRefreshListView m_listview;
    private TextView m_textType;
    private TextView m_textSort;
    private ImageView m_lineHead;

    /**
     * Offset of the next page. setRefresh resets it to 0, and each successful fetch advances it by
     * the number of rows that came back.
     */
    private int m_index = 0;
    /**
     * When true, the next successful response replaces the list instead of appending to it.
     * Applying that response clears the flag.
     */
    private boolean m_isRefresh = true;
    /**
     * Optional "item" extra from the host intent. When its m_szUserid is non-empty, initViews uses
     * it to preselect the category.
     */
    private ServerTypeListEntity m_entity;
    private String m_type = "";
    /**
     * Category filter fields sent with every fetch. An empty string means no filter, and every
     * path in the listener resets m_kind2 to empty.
     */
    private String m_kind1 = "";
    private String m_kind2 = "";
    /**
     * Sort code sent to the server. It starts as "1", but any choice outside "2" to "5" is stored
     * as an empty string.
     */
    private String m_sort = "1";
    /**
     * Search key from the intent. It is sent with each fetch and highlighted in the returned
     * names.
     */
    private String m_szKey = "";
    private String m_szOrgId = "";

    private ServerListServerAdapter m_adapter;
    private List<ServerTypeListEntity> m_listsAll;
    /**
     * Backing list shared with the adapter. It is mutated in place and followed by
     * notifyDataSetChanged, so it must stay the same instance.
     */
    private ArrayList<ServerListEntity> m_lists;


    @Override
    protected void initVariables() {
        m_entity = getActivity().getIntent().getParcelableExtra("item");
        m_szKey = getActivity().getIntent().getStringExtra("key");
        m_szOrgId = getArguments().getString("id");
        m_lists = new ArrayList<>();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        m_mRoot = getViewById(R.id.m_root);
        m_layoutHead = getViewById(R.id.layout_head);
        m_layoutType = getViewById(R.id.layout_type);
        m_textType = getViewById(R.id.text_type);
        m_layoutSort = getViewById(R.id.layout_sort);
        m_textSort = getViewById(R.id.text_sort);
        m_lineHead = getViewById(R.id.line_head);
        m_listview = getViewById(R.id.list_view);

        // The same listener handed to both popups is given to the adapter; its cases 3 and 4 cast
        // their argument to ServerListEntity.
        m_adapter = new ServerListServerAdapter(getActivity(), m_lists, R.layout.list_item_server_like, listener);
        m_listview.setAdapter(m_adapter);

        // 刷新事件监听
        m_listview.setOnPullListener(new PullRefreshListView.OnPullListener() {
            @Override
            public void onRefresh() {
                setRefresh();
            }

            @Override
            public void onLoad() {
                // Load-more keeps m_index so the next page starts after the rows already shown.
                // Clearing m_isRefresh makes the result append.
                m_isRefresh = false;
                FetchFwtservice();
            }
        });

        m_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Posts a HidePopEntity("-1") on the EventBus, then opens the detail screen with
                // the clicked row passed as the "item" extra.
                EventBus.getDefault().post(new HidePopEntity("-1"));
                Intent intent = new Intent(getActivity(), ServerDetailActivity.class);
                intent.putExtra("item", (Parcelable) m_lists.get(position));
                jumpActivity(intent);
            }
        });

        m_layoutType.setOnClickListener(new View.OnClickListener() {  //全部分类
            @Override
            public void onClick(View v) {
                // The popup receives the current m_kind1 and m_kind2. Its ServerTypeListEntity
                // selections are handled by case 0 of the listener.
                PopupWindowServerTypeSingle popupWindowServerType = new PopupWindowServerTypeSingle(getActivity(), v, v
                        .getWidth(), listener, m_kind1, m_kind2);
                popupWindowServerType.setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent));
                popupWindowServerType.setOnDismissListener(new PopupWindow.OnDismissListener() {

                    @Override
                    public void onDismiss() {
                    }
                });
                popupWindowServerType.showAsDropDown(v, 0, 1);
            }
        });
        m_layoutSort.setOnClickListener(new View.OnClickListener() {  //综合排序
            @Override
            public void onClick(View v) {
                PopupWindowServerSort popupWindowServerSort = new PopupWindowServerSort(getActivity(), v, v
                        .getWidth(), listener, m_sort, "server");
                popupWindowServerSort.setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent));
                popupWindowServerSort.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                    }
                });
                popupWindowServerSort.showAsDropDown(v, 0, 1);
            }
        });

        // Preselects the category from the intent entity, using its m_szUid as the filter and its
        // m_szUserid as the label.
        if (m_entity != null) {
            if (!StringUtils.isEmpty(m_entity.m_szUserid)) {
                m_kind1 = m_entity.m_szUid;
                m_textType.setText(m_entity.m_szUserid);
            }
        }
    }

    @Override
    protected void loadData() {
        // The cached categories default to an empty JSON array, so a missing cache parses as an
        // empty list rather than failing.
        String json = SetMgr.GetString("serverType", "[]");
        m_listsAll = JsonUtil.convertJsonToList(json, new TypeToken<List<ServerTypeListEntity>>() {
        }.getType());
        setRefresh();
    }

    @Override
    public int getMainLayout() {
        return R.layout.fragment_server_space_server;
    }

    /**
     * Restarts paging at offset 0 in replace mode. Pull-down, loadData and every filter change go
     * through here.
     */
    private void setRefresh() {
        m_index = 0;
        m_isRefresh = true;
        FetchFwtservice();
    }

    /**
     * Ends both the pull-down and the load-more indicators, whichever one started the fetch.
     */
    private void onRefreshComplete() {
        m_listview.setRefreshing(false);
        m_listview.onRefreshComplete();
        m_listview.onLoadComplete();
    }

    /**
     * 10 matches the page size requested in FetchFwtservice. A full page keeps load-more on; a
     * short page, for example 7 rows, turns it off. A null result only sets hasMoreData and leaves
     * pull-load as it was.
     */
    private void setMore(List mResult) {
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

    public void FetchFwtservice() {
        System.out.println("kind1:" + m_kind1 + "kind2:" + m_kind2);
        // Arguments in order: organisation id, offset, page size 10, sort code, three empty
        // strings, both category fields and the search key.
        Call<Object> call = UtilHttpRequest.getIServerResource().FetchFwtservice(m_szOrgId, m_index, 10
                , m_sort, "", "", "", m_kind1, m_kind2, m_szKey);
        UtilModel.FetchList((BaseActivity) getActivity(), call, new ResultArrayCallBackNew() {
            @Override
            public void onSuccess(ArrayList arrays) {
                List<ServerListEntity> mList = ServerListEntity.parse(arrays);

                // The list is cleared only when the response arrives, so the old rows stay visible
                // during a refresh.
                if (m_isRefresh) {
                    m_isRefresh = false;
                    m_lists.clear();
                }

                onRefreshComplete();
                setMore(mList);
                if (!StringUtils.isEmpty(mList)) {
                    if (!StringUtils.isEmpty(m_szKey)) {
                        for (int i = 0; i < mList.size(); i++) {
                            // Wraps every occurrence of the search key in both names with
                            // CMTool.SetRedText markup before the rows reach the adapter.
                            mList.get(i).m_szAgencyname = mList.get(i).m_szAgencyname.replace(m_szKey, CMTool.SetRedText(m_szKey));
                            mList.get(i).m_szName = mList.get(i).m_szName.replace(m_szKey, CMTool.SetRedText(m_szKey));
                        }
                    }
                    m_lists.addAll(mList);
                    // With two full pages, for example, the offset goes 0, then 10, then 20.
                    m_index = m_index + mList.size();
                }
                m_adapter.notifyDataSetChanged();
                updateSuccessView();
            }

            @Override
            public void onFailure(String error) {
                onRefreshComplete();
                updateSuccessView();
                // Only the empty-result code is handled. At offset 0 the list is cleared, so rows
                // from an earlier filter disappear; at a later offset the shown rows stay and
                // load-more is switched off.
                if (error != null) {
                    if (error.equals(String.valueOf(Cmd.HttpResultEmpty))) {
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

    /**
     * Event codes: 0 is a category choice, 1 a sort choice, 3 contact and 4 favourite. Any other
     * code does nothing.
     */
    private ICustomListener listener = new ICustomListener() {
        public void onCustomListener(int arg0, Object arg1, int arg2) {
            switch (arg0) {
                case 0:  //分类
                    ServerTypeListEntity result = (ServerTypeListEntity) arg1;
                    // A "全部" entry whose parent is "0" clears the filter. A "全部" entry under
                    // another parent filters by that parent id and shows m_szUseridTemp. Any other
                    // entry filters by its own m_szUid.
                    if ("全部".equals(result.m_szUserid) && "0".equals(result.m_szParentid)) {
                        m_kind1 = "";
                        m_kind2 = "";
                        m_type = "全部";
                        m_textType.setText("全部分类");
                    } else if ("全部".equals(result.m_szUserid)) {
                        m_kind1 = result.m_szParentid;
                        m_kind2 = "";
                        m_type = result.m_szUseridTemp;
                        m_textType.setText(m_type);
                    } else {
                        m_kind1 = result.m_szUid;
                        m_kind2 = "";
                        m_type = result.m_szUserid;
                        m_textType.setText(m_type);
                    }
                    // Saved as "kind1:kind2:sort " with a trailing space. getLoacal reads the
                    // third field and trims it, so "12::3 " yields "3".
                    SetMgr.PutString("serverServer", m_kind1 + ":" + m_kind2 + ":" + m_sort + " ");
                    setRefresh();
                    break;
                case 1://服务排序
                    // Codes "2" to "5" map to labels. Any other code, such as "1", shows 综合排序 and
                    // is replaced by an empty sort string before the fetch.
                    m_sort = arg1.toString();
                    String sortTemp = "综合排序";
                    if ("2".equals(m_sort)) {
                        sortTemp = "好评率从低到高";
                    } else if ("3".equals(m_sort)) {
                        sortTemp = "好评率从高到低";
                    } else if ("4".equals(m_sort)) {
                        sortTemp = "对接量从低到高";
                    } else if ("5".equals(m_sort)) {
                        sortTemp = "对接量从高到低";
                    }
                    m_textSort.setText(sortTemp);
                    if ("综合排序".equals(sortTemp)) {
                        m_sort = "";
                        m_textSort.setText("综合排序");
                    }
                    SetMgr.PutString("serverServer", m_kind1 + ":" + m_kind2 + ":" + m_sort + " ");
                    setRefresh();
                    break;
                case 3:  //联系对方
                    // Contacting needs a login. The agency id is parsed with Long.valueOf, so it
                    // must be numeric.
                    if (!((MyApplication) getActivity().getApplication()).IsLogin()) {
                        jumpActivity(new Intent(getActivity(), LoginActvity.class));
                    } else {
                        ServerListEntity contact = (ServerListEntity) arg1;
                        CMTool.jumpContact(getActivity(), Long.valueOf(contact.m_szAgencyid));
                    }
                    break;
                case 4:  //收藏
                    ServerListEntity result1 = (ServerListEntity) arg1;
                    AddFavorite(result1.m_szUid);
                    break;
            }
        }
    };

    /**
     * Restores only the sort code and its label from the saved string; the category fields are not
     * read back. sortTemp is never empty, so the label is always set.
     */
    private void getLoacal() { //读取本地服务筛选条件
        String szDeclare = SetMgr.GetString("serverServer", "");
        if (szDeclare != null && !szDeclare.equals("")) {
            m_sort = szDeclare.split(":")[2].trim();
            String sortTemp = "综合排序";
            if ("2".equals(m_sort)) {
                sortTemp = "好评率从低到高";
            } else if ("3".equals(m_sort)) {
                sortTemp = "好评率从高到低";
            } else if ("4".equals(m_sort)) {
                sortTemp = "对接量从低到高";
            } else if ("5".equals(m_sort)) {
                sortTemp = "对接量从高到低";
            }
            if (!StringUtils.isEmpty(sortTemp)) {
                m_textSort.setText(sortTemp);
            }
        }
    }

    /**
     * Without a login this opens the login screen. Otherwise it posts the favourite with the
     * session id and shows a toast for "ok" or "exist"; other replies and failures show nothing.
     */
    private void AddFavorite(final String id) { //收藏
        if (!((MyApplication) getActivity().getApplication()).IsLogin()) {
            jumpActivity(new Intent(getActivity(), LoginActvity.class));
        } else {
            IServerResource iServerResource = UtilHttpRequest.getIServerResource();
            MyApplication application = ((MyApplication) getActivity().getApplication());
            Call<Object> call = iServerResource.AddFavorite(id, "service", application.m_szSessionId);
            UtilModel.FetchMap((BaseActivity) getActivity(), call, new ResultStringCallBack() {
                @Override
                public void onSuccess(Map<String, String> map) {
                    if (map != null) {
                        String result = map.get("ret");
                        if (result.equals("ok")) {
                            toast("收藏成功");
                        } else if (result.equals("exist")) {
                            toast("已经收藏");
                        }
                    }
                }

                @Override
                public void onFailure(String error) {

                }
            });
        }
    }
}
