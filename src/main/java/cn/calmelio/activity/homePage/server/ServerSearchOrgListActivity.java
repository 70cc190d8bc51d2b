/*
 * Shows a paged, pull-to-refresh list of service organizations fetched from the server, filtered
 * by a chosen category and an optional search key and ordered by a chosen sort, and lets the user
 * check several of them to send a notice to. loadData reads the cached category list and calls
 * setRefresh, which resets the offset and calls FetchFwtservice; its callback clears m_lists on a
 * refresh, appends the page, advances m_index and toggles load-more. One shared ICustomListener
 * receives events from the adapter and both popups: category and sort changes are saved to SetMgr
 * and restart the list, while other event types open a contact, add a favorite or update the send
 * button. The send button gathers checked rows and, after confirmation, hands them to
 * SendNoticeServerOrgActivity; a string event on EventBus clears all checks once a send succeeds.
 */
package cn.calmelio.activity.homePage.server;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.activity.login.LoginActvity;
import cn.calmelio.activity.toDo.SendNoticeServerOrgActivity;
import cn.calmelio.adapter.ServerListServerOrgAdapter;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.interfaces.ICustomListener;
import cn.calmelio.interfaces.IServerResource;
import cn.calmelio.listener.ResultArrayCallBackNew;
import cn.calmelio.listener.ResultStringCallBack;
import cn.calmelio.model.HidePopEntity;
import cn.calmelio.model.ServerOrgEntity;
import cn.calmelio.model.ServerTypeListEntity;
import cn.calmelio.popupwindow.PopupWindowServerSort;
import cn.calmelio.popupwindow.PopupWindowServerTypeSingle;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.EventBusKey;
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
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

public class ServerSearchOrgListActivity extends BaseActivity {
    //服务机构列表
    private ArrayList<ServerOrgEntity> m_lists;
    /**
     * Rebuilt on every send click; m_listSelectID and m_listSelectName are filled in the same
     * loop, so index i in one belongs to index i in the other.
     */
    private ArrayList<ServerOrgEntity> m_listSel;
    private ArrayList<Long> m_listSelectID;
    private ArrayList<String> m_listSelectName;

    /**
     * Parsed in loadData from the cached "serverType" JSON, with "[]" passed as the fallback.
     */
    private List<ServerTypeListEntity> m_listsAll;

    /**
     * Offset of the next page to request; it equals the number of rows appended since the last
     * refresh.
     */
    private int m_index = 0;
    /**
     * While true, the next response (success or failure) replaces m_lists instead of appending to
     * it.
     */
    private boolean m_isRefresh = true;
    //服务分类
    private String m_type = "";
    /**
     * m_kind1 is the category uid sent as the filter, empty meaning all categories; m_kind2 is
     * only ever set to an empty string in this class.
     */
    private String m_kind1 = "";
    private String m_kind2 = "";
    /**
     * "5" is the starting value and is sent as "2"; choosing the combined sort later stores ""
     * here, which is sent as is.
     */
    private String m_sort = "5";
    /**
     * Search key from the intent; when non-empty the header is hidden and matches in agency names
     * are marked with CMTool.SetRedText.
     */
    private String m_szKey = "";
    private ServerTypeListEntity m_entity;

    private LinearLayout m_mRoot;
    private LinearLayout m_layoutHead;
    private LinearLayout m_layoutType;
    private TextView m_textType;
    private LinearLayout m_layoutSort;
    private TextView m_textSort;
    private ImageView m_lineHead;
    private ImageView m_imageSend;
    private PullRefreshListView m_listview;
    private ServerListServerOrgAdapter m_adapter;

    @Override
    protected void initVariables() {
        // Both extras may be absent; m_entity is then null and m_szKey null, and the null checks
        // further down depend on that.
        m_entity = getIntent().getParcelableExtra("item");
        m_szKey = getIntent().getStringExtra("key");
        m_lists = new ArrayList<ServerOrgEntity>();
    }


    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitle("服务机构");
        if (!StringUtils.isEmpty(m_szKey)) {
            getViewById(R.id.layout_head).setVisibility(View.GONE);
        }
        m_mRoot = getViewById(R.id.m_root);
        m_layoutHead = getViewById(R.id.layout_head);
        m_layoutType = getViewById(R.id.layout_type);
        m_textType = getViewById(R.id.text_type);
        m_layoutSort = getViewById(R.id.layout_sort);
        m_textSort = getViewById(R.id.text_sort);
        m_lineHead = (ImageView) findViewById(R.id.line_head);
        m_imageSend = (ImageView) findViewById(R.id.image_send);
        m_listview = getViewById(R.id.list_view);
        // The adapter is built over m_lists and reports row actions through the shared listener;
        // code below mutates m_lists and then calls notifyDataSetChanged.
        m_adapter = new ServerListServerOrgAdapter(ServerSearchOrgListActivity.this, m_lists, R.layout.list_item_server_org, true, listener);
        m_listview.setAdapter(m_adapter);
        m_listview.setOnPullListener(new PullRefreshListView.OnPullListener() {
            @Override
            public void onRefresh() {
                setRefresh();
            }

            @Override
            public void onLoad() {
                // Load-more keeps m_index as it is, so the request starts right after the rows
                // already shown and the result is appended.
                m_isRefresh = false;
                FetchFwtservice();
            }
        });

        m_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //隐藏弹出窗
                EventBus.getDefault().post(new HidePopEntity("-1"));
                ServerOrgEntity orgListEntity = m_lists.get(position);
                Intent intent = new Intent(ServerSearchOrgListActivity.this, ServerSpaceActivity.class);
                intent.putExtra("orgname", orgListEntity.m_szAgencyName);
                intent.putExtra("uid", orgListEntity.m_szUid + "");
                jumpActivity(intent);
            }
        });
        m_layoutType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup gets the current m_kind1 and m_kind2 to show the current choice and
                // reports the pick through the listener as type 0.
                PopupWindowServerTypeSingle popupWindowServerType = new PopupWindowServerTypeSingle(ServerSearchOrgListActivity.this, v, v.getWidth(), listener, m_kind1, m_kind2);
                popupWindowServerType.setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent));
                popupWindowServerType.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {

                    }
                });
                popupWindowServerType.showAsDropDown(v, 0, 1);
            }
        });
        m_layoutSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the chosen sort through the listener as type 1; "org" is passed along
                // with the current m_sort.
                PopupWindowServerSort popupWindowServerSort = new PopupWindowServerSort(ServerSearchOrgListActivity.this, v, v.getWidth(), listener, m_sort, "org");
                popupWindowServerSort.setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent));
                popupWindowServerSort.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {

                    }
                });
                popupWindowServerSort.showAsDropDown(v, 0, 1);
            }
        });

        m_imageSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sending requires a login; otherwise the user is sent to the login screen and
                // nothing is collected.
                if (!((MyApplication) getApplication()).IsLogin()) {
                    jumpActivity(new Intent(ServerSearchOrgListActivity.this, LoginActvity.class));
                    return;
                }
                m_listSel = new ArrayList<ServerOrgEntity>();
                m_listSelectID = new ArrayList<Long>();
                m_listSelectName = new ArrayList<String>();
                for (int i = 0; i < m_lists.size(); i++) {
                    if (m_lists.get(i).isCheck) {
                        m_listSel.add(m_lists.get(i));
                        m_listSelectID.add(Long.parseLong(m_lists.get(i).m_szUid));
                        // During a search the stored name holds SetRedText(key) in place of the
                        // key, so this replace turns it back; with key "康", a stored name of
                        // SetRedText("康") + "复中心" is sent as "康复中心".
                        m_listSelectName.add(StringUtils.isEmpty(m_szKey) ? m_lists.get(i).m_szAgencyName
                                : m_lists.get(i).m_szAgencyName.replace(CMTool.SetRedText(m_szKey), m_szKey));
                    }
                }
                // Reached with an empty list when no row is checked, so the dialog only opens with
                // at least one selection.
                if (StringUtils.isEmpty(m_listSelectID)) {
                    toast("请选择要发送的服务机构");
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(ServerSearchOrgListActivity.this);
                    builder.setTitle("选择服务机构");
                    builder.setMessage("您选择了" + m_listSelectID.size() + "个服务机构");
                    builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Builds one {userid, username} object per selected organization,
                            // taken pairwise from the two parallel lists.
                            JSONArray jsonArray = new JSONArray();
                            if (m_listSelectID != null) {
                                for (int i = 0; i < m_listSelectID.size(); i++) {
                                    try {
                                        JSONObject person = new JSONObject();
                                        person.put("userid", m_listSelectID.get(i));
                                        person.put("username", m_listSelectName.get(i));
                                        jsonArray.put(person);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                            Intent intent = new Intent(ServerSearchOrgListActivity.this, SendNoticeServerOrgActivity.class);
                            // The full checked entities travel as "list" and the id/name pairs as
                            // the JSON string "member"; title, intro and url are left empty.
                            intent.putExtra("list", m_listSel);
                            intent.putExtra("member", jsonArray.toString());
                            intent.putExtra("msgtitle", "");
                            intent.putExtra("msgintro", "");
                            intent.putExtra("url", "");
                            intent.putExtra("isPost", true);
                            jumpActivity(intent);
                        }
                    });
                    builder.setNegativeButton("取消", null);
                    builder.create();
                    builder.show();
                }

            }
        });
        // Preselects the category passed in: m_szUid becomes the filter and m_szUserid is shown as
        // the label, matching how the type-0 listener case uses these fields.
        if (m_entity != null && !StringUtils.isEmpty(m_entity.m_szUserid)) {
            m_kind1 = m_entity.m_szUid;
            m_textType.setText(m_entity.m_szUserid);
        }
    }

    @Override
    protected void loadData() {
        // The cached categories are read before the first fetch, which setRefresh starts.
        String json = SetMgr.GetString("serverType", "[]");
        m_listsAll = (List<ServerTypeListEntity>) JsonUtil.convertJsonToList(json, new TypeToken<List<ServerTypeListEntity>>() {}.getType());
        setRefresh();

    }

    @Override
    public int getMainLayout() {
        return R.layout.activity_server_server_list_org;
    }

    private void setRefresh() {
        // Resetting the offset and setting the refresh flag before fetching makes the response
        // replace the list instead of extending it.
        m_index = 0;
        m_isRefresh = true;
        FetchFwtservice();
    }

    //停止加载
    private void onRefreshComplete() {
        // Ends both the pull-down and the pull-up indicators, since the same callback serves
        // refresh and load-more.
        m_listview.setRefreshing(false);
        m_listview.onRefreshComplete();
        m_listview.onLoadComplete();
    }

    //设置是否加载更多
    private void setMore(List mResult) {
        // Ten is the page size sent by FetchFwtservice, so a full page means more may follow; a
        // page of 7 rows turns load-more off. A null result marks more data but leaves pull-load
        // as it was.
        if (mResult == null)
            m_listview.setHasMoreData(true);
        else if (mResult.size() >= 10) {
            m_listview.setHasMoreData(true);
            m_listview.setPullLoadEnabled(true);
        } else {
            m_listview.setHasMoreData(false);
            m_listview.setPullLoadEnabled(false);
        }

    }

    /**
     * The loop stops at the first checked row, so count ends as 0 or 1; it only decides whether
     * the send button shows.
     */
    private void setSendVis() {
        int count = 0;
        for (int i = 0; i < m_lists.size(); i++) {
            if (m_lists.get(i).isCheck) {
                count++;
                break;
            }
        }
        if (count > 0) {
            m_imageSend.setVisibility(View.VISIBLE);
        } else {
            m_imageSend.setVisibility(View.GONE);
        }
    }

    public void FetchFwtservice() {
        // Requests 10 rows from offset m_index with the sort, three empty parameters, the category
        // uid and the search key; with m_index at 20 the server is asked for rows from 20 on.
        Call<Object> call = UtilHttpRequest.getIServerResource().FetchFwtagency(m_index, 10, m_sort.equals("5") ? "2" : m_sort, "", "", "", m_kind1, m_szKey);
        UtilModel.FetchList(this, call, new ResultArrayCallBackNew() {
            @Override
            public void onSuccess(ArrayList jsonArray) {
                List<ServerOrgEntity> mList = ServerOrgEntity.parse(jsonArray);
                // The list is cleared only once the response arrives, so old rows stay visible
                // while a refresh is loading.
                if (m_isRefresh) {
                    m_isRefresh = false;
                    m_lists.clear();
                }
                //停止加载
                onRefreshComplete();
                //是否更多
                setMore(mList);

                if (!StringUtils.isEmpty(mList)) {
                    if (!StringUtils.isEmpty(m_szKey)) {
                        for (int i = 0; i < mList.size(); i++) {
                            // This rewrites the agency name itself, wrapping every occurrence of
                            // the key in the red-text markup from CMTool. The stored name
                            // therefore carries that markup from here on; the markup is removed
                            // again when the name is collected for sending.
                            mList.get(i).m_szAgencyName = mList.get(i).m_szAgencyName.replace(m_szKey, CMTool.SetRedText(m_szKey));
                        }
                    }
                    m_lists.addAll(mList);
                    // Advancing by the count received keeps the offset right even when the last
                    // page is short.
                    m_index += mList.size();
                }
                m_adapter.notifyDataSetChanged();
                updateSuccessView();
                //有选中项时显示发送
                setSendVis();
            }

            @Override
            public void onFailure(String message) {
                // The failure path treats the response as an empty page: a failed refresh empties
                // the list, setMore turns load-more off because 0 is below 10, and the append
                // block below never runs.
                List<ServerOrgEntity> mList = new ArrayList<ServerOrgEntity>();
                if (m_isRefresh) {
                    m_isRefresh = false;
                    m_lists.clear();
                }
                //停止加载
                onRefreshComplete();
                //是否更多
                setMore(mList);

                if (!StringUtils.isEmpty(mList)) {
                    m_lists.addAll(mList);
                    m_index += mList.size();
                }
                m_adapter.notifyDataSetChanged();
                updateSuccessView();
                //有选中项时显示发送
                setSendVis();
            }
        });
    }


    private ICustomListener listener = new ICustomListener() {
        @Override
        public void onCustomListener(int type, Object data, int position) {
            // Type 0 comes from the category popup, 1 from the sort popup, and 3, 4 and 5 from the
            // adapter rows; any other value is ignored.
            switch (type) {
                //分类
                case 0:
                    ServerTypeListEntity entity = (ServerTypeListEntity) data;
                    // The entry named "全部" with parent "0" clears the filter; any other entry
                    // filters by its uid and shows its m_szUserid as the label.
                    if ("全部".equals(entity.m_szUserid) && "0".equals(entity.m_szParentid)) {
                        m_kind1 = "";
                        m_kind2 = "";
                        m_type = "全部";
                        m_textType.setText("全部分类");
                    } else {
                        m_kind1 = entity.m_szUid;
                        m_kind2 = "";
                        m_type = entity.m_szUserid;
                        m_textType.setText(m_type);
                    }

                    // 写默认排序/分类
                    SetMgr.PutString("serverOrg", m_kind1 + ":" + m_kind2 + ":"
                            + m_sort + " ");
                    //设置刷新
                    setRefresh();
                    break;
                //排序
                case 1:
                    // Only "1" and "2" keep their value; any other value, such as the popup's
                    // combined choice, is turned into "" and labelled 综合排序.
                    m_sort = data.toString();
                    String sortTemp = "综合排序";
                    if ("1".equals(m_sort)) {
                        sortTemp = "好评率从低到高";
                    } else if ("2".equals(m_sort)) {
                        sortTemp = "好评率从高到低";
                    }
                    m_textSort.setText(sortTemp);
                    if ("综合排序".equals(sortTemp)) {
                        m_sort = "";
                        m_textSort.setText("综合排序");
                    }
                    // 写默认排序/分类
                    SetMgr.PutString("serverOrg", m_kind1 + ":" + m_kind2 + ":"
                            + m_sort + " ");
                    setRefresh();
                    break;
                // Opens a contact for the organization; a uid that does not parse as a long ends
                // the case without any message.
                case 3:
                    if (!((MyApplication) getApplication()).IsLogin()) {
                        jumpActivity(new Intent(ServerSearchOrgListActivity.this, LoginActvity.class));
                        return;
                    }
                    ServerOrgEntity orgEntity = (ServerOrgEntity) data;
                    long ulUserID = 0;
                    try {
                        ulUserID = Long.parseLong(orgEntity.m_szUid);
                    } catch (Exception e) {
                        return;
                    }

                    CMTool.jumpContact(ServerSearchOrgListActivity.this, ulUserID);
                    break;
                // Adds the row's organization to favorites; the login check happens inside
                // AddFavorite.
                case 4:
                    ServerOrgEntity result = (ServerOrgEntity) data;
                    AddFavorite(result.m_szUid);
                    break;
                // Sent when a row's check box changes, so the send button follows the selection.
                case 5:
                    setSendVis();
                    break;
                default:
                    break;
            }
        }
    };

    // 取本地信息的排序／分类信息
    private void getLoacal() {
        // Strings written by the listener always split into three fields, even with empty parts:
        // ":: " gives "", "" and " ", so index 2 exists and trim removes the trailing space. Only
        // m_sort and the sort label are restored, not the category.
        String szDeclare = SetMgr.GetString("serverOrg", "");
        if (szDeclare != null && !szDeclare.equals("")) {
            m_sort = szDeclare.split(":")[2].trim();
            String sortTemp = "综合排序";
            if ("1".equals(m_sort)) {
                sortTemp = "好评率从低到高";
            } else if ("2".equals(m_sort)) {
                sortTemp = "好评率从高到低";
            }
            if (!StringUtils.isEmpty(sortTemp)) {
                m_textSort.setText(sortTemp);
            }
        }
    }

    //添加收藏
    private void AddFavorite(String id) {
        if (!((MyApplication) getApplication()).IsLogin()) {
            jumpActivity(new Intent(ServerSearchOrgListActivity.this, LoginActvity.class));
            return;
        }
        IServerResource iServerResource = UtilHttpRequest.getIServerResource();
        MyApplication application = (MyApplication) getApplication();
        // The favorite is stored with type "agency" under the current session id.
        Call<Object> call = iServerResource.AddFavorite(id, "agency", application.m_szSessionId);
        UtilModel.FetchMap(this, call, new ResultStringCallBack() {
            @Override
            public void onSuccess(Map<String, String> map) {
                if (map != null) {
                    String result = map.get("ret");
                    // The server answers "ok" for a new favorite and "exist" for one already
                    // saved; other answers and failures show nothing.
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

    /**
     * After SENDMSGSUCCESS every row is unchecked and the send button hidden, so the next send
     * starts from an empty selection.
     */
    @Subscribe
    public void onEventMainThread(String model) {
        if (EventBusKey.SENDMSGSUCCESS.equals(model)) {
            if (!StringUtils.isEmpty(m_lists)) {
                for (int i = 0; i < m_lists.size(); i++) {
                    m_lists.get(i).isCheck = false;
                }
                m_adapter.notifyDataSetChanged();
                setSendVis();
            }
        }
    }
}
