/*
 * Shows a paged, pull-to-refresh list of service agencies fetched ten at a time, filtered by one
 * type and ordered by a chosen sort. A search key from the host activity's intent hides the filter
 * header, is sent with each request and is marked in agency names. loadData and each filter or
 * sort change call setRefresh, which resets the offset and flag before FetchFwtservice; its
 * callback then replaces or appends m_lists, refreshes the adapter and updates the send button.
 * One listener takes popup choices and row actions, while checked rows feed a confirm dialog that
 * opens the notice screen.
 */
package cn.calmelio.activity.homePage.server;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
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
import cn.calmelio.common.base.BaseFragment;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.interfaces.ICustomListener;
import cn.calmelio.interfaces.INewsResource;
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

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

public class OrgFragment extends BaseFragment {

    /**
     * Rebuilt on each send tap in the same loop as m_listSelectName, so index i in both lists
     * refers to the same checked agency.
     */
    private ArrayList<Long> m_listSelectID;
    private ArrayList<String> m_listSelectName;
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

    /**
     * Offset of the next page sent to the server; it grows by each page's size, so after two full
     * pages of 10 it is 20.
     */
    private int m_index = 0;
    /**
     * True while the next response should replace the list rather than append to it; cleared once
     * that response arrives.
     */
    private boolean m_isRefresh = true;
    private String m_type = "";
    private String m_kind1 = "";
    private String m_kind2 = "";
    /**
     * The default "5" is sent to the server as "2"; choosing overall order in the sort popup sets
     * it to "", which is sent as is.
     */
    private String m_sort = "5";
    private String m_szKey = "";
    private ServerTypeListEntity m_entity ;
    private List<ServerTypeListEntity> m_listsAll;
    private ArrayList<ServerOrgEntity> m_lists;
    private ArrayList<ServerOrgEntity> m_listSel;

    @Override
    protected void initVariables() {
        // A non-empty key puts the fragment in search mode: the filter header is hidden and the
        // key is passed to FetchFwtagency and marked in names.
        m_szKey = getActivity().getIntent().getStringExtra("key");
        m_lists = new ArrayList<ServerOrgEntity>();
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void initViews(Bundle savedInstanceState) {
        if (!StringUtils.isEmpty(m_szKey)) {
            getViewById(R.id.layout_head).setVisibility(View.GONE);
        }
        m_mRoot = (LinearLayout) getViewById(R.id.m_root);
        m_layoutHead = (LinearLayout) getViewById(R.id.layout_head);
        m_layoutType = (LinearLayout) getViewById(R.id.layout_type);
        m_textType = (TextView) getViewById(R.id.text_type);
        m_layoutSort = (LinearLayout) getViewById(R.id.layout_sort);
        m_textSort = (TextView) getViewById(R.id.text_sort);
        m_lineHead = (ImageView) getViewById(R.id.line_head);
        m_imageSend = (ImageView) getViewById(R.id.image_send);
        m_listview = (PullRefreshListView) getViewById(R.id.list_view);
        // The adapter holds m_lists itself, so every change to that list must be followed by
        // notifyDataSetChanged.
        m_adapter = new ServerListServerOrgAdapter(getActivity(), m_lists, R.layout.list_item_server_org, true, listener);
        m_listview.setAdapter(m_adapter);

        m_listview.setOnPullListener(new PullRefreshListView.OnPullListener() {
            @Override
            public void onRefresh() {
                setRefresh();
            }

            @Override
            public void onLoad() {
                // A load-more keeps m_index as it is and clears the refresh flag, so the next page
                // is appended to the rows already shown.
                m_isRefresh = false;
                FetchFwtservice();
            }
        });

        m_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Posts HidePopEntity("-1") on EventBus before leaving, then passes the agency
                // name and uid to ServerSpaceActivity.
                EventBus.getDefault().post(new HidePopEntity("-1"));
                ServerOrgEntity orgListEntity = m_lists.get(position);
                Intent intent = new Intent(getActivity(), ServerSpaceActivity.class);
                intent.putExtra("orgname", orgListEntity.m_szAgencyName);
                intent.putExtra("uid", orgListEntity.m_szUid + "");
                jumpActivity(intent);
            }
        });

        m_layoutType.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.N)
            @Override
            public void onClick(View v) {
                // The popup gets the current m_kind1 and m_kind2 so it can show the current
                // choice; a pick comes back through listener case 0.
                PopupWindowServerTypeSingle popupWindowServerType = new PopupWindowServerTypeSingle(getActivity(), v, v.getWidth(), listener, m_kind1, m_kind2);
                popupWindowServerType.setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent));
                popupWindowServerType.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {

                    }
                });
                int yoff = m_layoutType.getHeight();
                // On API level 24 exactly, the popup is placed by absolute screen position: the
                // header's on-screen y plus its height plus one pixel, e.g. y 300 and height 120
                // give 421. All other levels anchor it below the header with showAsDropDown.
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
                    int[] location = new int[2];
                    m_layoutType.getLocationOnScreen(location);
                    int x = location[0];
                    int y = location[1];
                    popupWindowServerType.showAtLocation(m_layoutType, Gravity.NO_GRAVITY, 0, y + yoff + 1);
                } else {
                    popupWindowServerType.showAsDropDown(m_layoutType, 0, 1);
                }

            }
        });

        m_layoutSort.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.N)
            @Override
            public void onClick(View v) {
                // The "org" argument and current m_sort go to the sort popup; its result comes
                // back through listener case 1.
                PopupWindowServerSort popupWindowServerSort = new PopupWindowServerSort(getActivity(), v, v.getWidth(), listener, m_sort, "org");
                popupWindowServerSort.setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent));
                popupWindowServerSort.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {

                    }
                });
                int yoff = m_layoutSort.getHeight();
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
                    int[] location = new int[2];
                    m_layoutSort.getLocationOnScreen(location);
                    int x = location[0];
                    int y = location[1];
                    popupWindowServerSort.showAtLocation(m_layoutSort, Gravity.NO_GRAVITY, 0, y + yoff + 1);
                } else {
                    popupWindowServerSort.showAsDropDown(m_layoutSort, 0, 1);
                }
            }
        });

        m_imageSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Users who are not logged in are sent to the login screen instead of building a
                // selection.
                if (!((MyApplication) getActivity().getApplication()).IsLogin()) {
                    jumpActivity(new Intent(getActivity(), LoginActvity.class));
                } else {
                    m_listSel = new ArrayList<>();
                    m_listSelectID = new ArrayList<>();
                    m_listSelectName = new ArrayList<>();
                    // Gathers every checked row into three lists filled in the same order, so IDs,
                    // names and entities stay aligned.
                    for (int i = 0; i < m_lists.size(); i++) {
                        if (m_lists.get(i).isCheck) {
                            m_listSel.add(m_lists.get(i));
                            m_listSelectID.add(m_lists.get(i).m_ulUserid);
                            m_listSelectName.add(m_lists.get(i).m_szAgencyName);
                        }
                    }

                    // When no row is checked, a toast asks the user to pick the service agencies
                    // to send to, and no dialog is shown.
                    if (StringUtils.isEmpty(m_listSelectID)) {
                        toast("请选择要发送的服务机构");
                    } else {
                        //弹出从框确认
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle("选择服务机构");
                        builder.setMessage("您选择了" + m_listSelectID.size() + "个服务机构");
                        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Builds one JSON object per selection with userid and username; a
                                // JSONException skips that entry but the loop continues with the
                                // rest.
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
                                // The notice screen gets the selected entities, the member JSON,
                                // empty title, intro and url, and isPost true.
                                Intent intent =new Intent(getActivity(), SendNoticeServerOrgActivity.class);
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
            }
        });
        // If a type entity is set with a non-empty name, its uid becomes the type filter and its
        // name the header label before the first load.
        if (m_entity != null && !StringUtils.isEmpty(m_entity.m_szUserid)) {
            m_kind1 = m_entity.m_szUid;
            m_textType.setText(m_entity.m_szUserid);
        }

    }

    @Override
    protected void loadData() {
        // The cached list of server types is read from settings, defaulting to an empty JSON
        // array, before the first refresh.
        String json = SetMgr.GetString("serverType", "[]");
        Type typeOfT = new TypeToken<List<ServerTypeListEntity>>() {
        }.getType();
        m_listsAll = JsonUtil.convertJsonToList(json, typeOfT);

        setRefresh();
    }

    @Override
    public int getMainLayout() {
        return R.layout.activity_server_server_list_org;
    }

    /**
     * Starts a fresh first page: offset back to 0 and refresh flag set, so the response replaces
     * the whole list.
     */
    private void setRefresh() {
        m_index = 0;
        m_isRefresh = true;
        FetchFwtservice();
    }

    /**
     * 请求成功后通知下拉控件 结束刷新
     */
    private void onRefreshComplete() {
        // Ends both the pull-down and load-more indicators, since one helper serves either kind of
        // request.
        m_listview.setRefreshing(false);
        m_listview.onRefreshComplete();
        m_listview.onLoadComplete();
    }

    /**
     * Pages hold up to 10 rows, the size asked for in FetchFwtservice. A full page of 10 leaves
     * load-more on, while 7 rows switch it off. A null result sets has-more to true but leaves the
     * pull-load setting unchanged.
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

    /**
     * The loop stops at the first checked row, so count is only ever 0 or 1; the send button is
     * visible exactly when at least one row is checked.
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
        // Asks for 10 rows from offset m_index with the type uid in m_kind1 and the search key. A
        // sort of "5" is sent as "2", and any other value is sent unchanged.
        Call<Object> call = UtilHttpRequest.getIServerResource().FetchFwtagency(m_index, 10, m_sort.equals("5") ? "2" : m_sort, "", "", "", m_kind1, m_szKey);
        // The host activity is cast to BaseActivity, so this fragment can only run inside one.
        UtilModel.FetchList((BaseActivity) getActivity(), call, new ResultArrayCallBackNew() {
            @Override
            public void onSuccess(ArrayList jsonArray) {
                List<ServerOrgEntity> list = ServerOrgEntity.parse(jsonArray);
                // On a refresh, the old rows are cleared only once the response arrives, so the
                // list stays filled while the request runs.
                if (m_isRefresh) {
                    m_isRefresh = false;
                    m_lists.clear();
                }
                onRefreshComplete();
                setMore(list);
                if (!StringUtils.isEmpty(list)) {
                    // In search mode, each occurrence of the key in an agency name is replaced by
                    // CMTool.SetRedText's output for the key before the row is shown.
                    if (!StringUtils.isEmpty(m_szKey)) {
                        for (int i = 0; i < list.size(); i++) {
                            list.get(i).m_szAgencyName = list.get(i).m_szAgencyName.replace(m_szKey, CMTool.SetRedText(m_szKey));
                        }
                    }
                    m_lists.addAll(list);
                    // The offset grows by the rows actually received, so a short last page still
                    // leaves it at the true count.
                    m_index += list.size();
                }
                m_adapter.notifyDataSetChanged();
                updateSuccessView();
                setSendVis();
            }

            @Override
            public void onFailure(String message) {
                // A failed request is handled as an empty page: on a refresh the list is emptied,
                // and load-more is switched off because 0 is below 10.
                List<ServerOrgEntity> list = new ArrayList<>();
                if (m_isRefresh) {
                    m_isRefresh = false;
                    m_lists.clear();
                }
                onRefreshComplete();
                setMore(list);
                if (!StringUtils.isEmpty(list)) {
                    m_lists.addAll(list);
                    m_index += list.size();
                }
                m_adapter.notifyDataSetChanged();
                updateSuccessView();
                setSendVis();
            }
        });
    }

    /**
     * Reads the saved "kind1:kind2:sort " string and takes its third field. For example, "12::2 "
     * splits into "12", "" and "2 ", giving sort "2". The trailing space keeps a third field even
     * when sort is empty, since split drops only trailing empty strings.
     */
    private void getLoacal() {
        String szDeclare = SetMgr.GetString("serverOrg", "");
        if (szDeclare != null && !szDeclare.equals("")) {
            m_sort = szDeclare.split(":")[2].trim();
            //排序
            String sortTemp = "综合排序";
            // Only "1" (rating low to high) and "2" (rating high to low) get their own label; any
            // other value keeps the overall-order label.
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

    //监听
    private ICustomListener listener = new ICustomListener() {
        @Override
        public void onCustomListener(int type, Object value, int position) {
            // Codes used: 0 is a type choice, 1 a sort choice, 3 contact, 4 favorite and 5 a row
            // check change; any other code does nothing.
            switch (type) {
                case 0:
                    ServerTypeListEntity entity = (ServerTypeListEntity) value;
                    // The entry named "全部" with parent "0" means all types, so both kind filters
                    // are cleared and the label reads all categories.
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
                    // Saves the type and sort choice as "kind1:kind2:sort " in the format
                    // getLoacal reads back, then reloads from the first page.
                    SetMgr.PutString("serverOrg", m_kind1 + ":" + m_kind2 + ":" + m_sort + " ");
                    setRefresh();
                    break;
                case 1:
                    m_sort = value.toString();
                    //排序
                    String sortTemp = "综合排序";
                    if ("1".equals(m_sort)) {
                        sortTemp = "好评率从低到高";
                    } else if ("2".equals(m_sort)) {
                        sortTemp = "好评率从高到低";
                    }
                    m_textSort.setText(sortTemp);
                    // Any value other than "1" or "2" is stored as "", so overall order is what
                    // gets saved and requested.
                    if ("综合排序".equals(sortTemp)) {
                        //重置参数 change listview
                        m_sort = "";
                        m_textSort.setText("综合排序");
                    }
                    SetMgr.PutString("serverOrg", m_kind1 + ":" + m_kind2 + ":" + m_sort + " ");
                    setRefresh();
                    break;
                case 3:
                    // Contacting needs a login; otherwise the login screen opens and the row is
                    // not used.
                    if (!((MyApplication) getActivity().getApplication()).IsLogin()) {
                        jumpActivity(new Intent(getActivity(), LoginActvity.class));
                    } else {
                        ServerOrgEntity orgEntity = (ServerOrgEntity) value;
                        CMTool.jumpContact(getActivity(), orgEntity.m_ulUserid);
                    }
                    break;

                case 4:
                    // Unlike case 3, there is no login check here, because AddFavorite does its
                    // own.
                    ServerOrgEntity orgEntity = (ServerOrgEntity) value;
                    AddFavorite(orgEntity.m_szUid);
                    break;

                case 5:
                    setSendVis();
                    break;

                default:
                    break;
            }
        }
    };

    private void AddFavorite(String id) {
        if (!((MyApplication) getActivity().getApplication()).IsLogin()) {
            jumpActivity(new Intent(getActivity(), LoginActvity.class));
        } else {
            INewsResource iNewsResource = UtilHttpRequest.getINewsResource();
            MyApplication application = (MyApplication) getActivity().getApplication();
            // Sends the session ID, a fixed type string and the agency uid to the favorites
            // service.
            Call<Object> call = iNewsResource.AddFavorite(MyApplication.m_szSessionId, "ZhengHe.AnHuiChungYe.Domains.Sys.Authentication", id);
            UtilModel.FetchMap((BaseActivity) getActivity(), call, new ResultStringCallBack() {
                @Override
                public void onSuccess(Map<String, String> map) {
                    // The "ret" field picks the toast: "ok" means added, "exist" means already
                    // saved, and anything else shows a failure toast. A null map or a network
                    // failure shows nothing.
                    if (map != null) {
                        String result = map.get("ret");
                        if ("ok".equals(result)) {
                            toast("收藏成功");
                        } else if ("exist".equals(result)) {
                            toast("已收藏");
                        } else {
                            toast("收藏失败");
                        }
                    }
                }

                @Override
                public void onFailure(String message) {

                }
            });
        }
    }


    //eventbus
    @Subscribe
    public void onEventMainThread(String model) {
        // Only the SENDMSGSUCCESS key is handled: after a notice is sent, every row is unchecked
        // and the send button is hidden again.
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
