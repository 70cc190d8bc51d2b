/*
 * Shows a paged, pull-to-refresh list of services fetched from the server, filtered by category
 * (m_kind1/m_kind2), the search key passed in the launching intent, and a sort mode. initVariables
 * reads the intent extras, initViews wires the list and the two filter popups and seeds the
 * category from the passed entity, and loadData reads the cached service types and requests the
 * first page. The popups report back through the single listener field with numeric commands, and
 * each filter change is saved to SetMgr and then calls setRefresh. FetchFwtservice pages by the
 * offset m_index in steps of 10, and m_isRefresh decides whether a successful response replaces
 * the list or is appended to it.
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
import cn.calmelio.interfaces.INewsResource;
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

public class ServerFragment extends BaseFragment {

    private TextView m_textType;
    private TextView m_textSort;
    private PullRefreshListView m_listview;

    private LinearLayout m_layoutType;
    private LinearLayout m_layoutSort;

    private LinearLayout m_mRoot;
    private LinearLayout m_layoutHead;
    private ImageView m_lineHead;

    /**
     * Passed to the adapter, so it is changed in place with clear and addAll and the adapter is
     * then notified, rather than being replaced.
     */
    private ArrayList<ServerListEntity> m_lists;
    /**
     * Offset of the next page, equal to the number of rows loaded so far; setRefresh resets it to
     * 0.
     */
    private int m_index = 0;
    private ServerListServerAdapter m_adapter;
    /**
     * True means the next successful response replaces the list; it starts true so the first load
     * also starts from an empty list.
     */
    private boolean m_isRefresh = true;
    /**
     * The kind filters are sent to the server as given; empty means no category filter, and m_sort
     * holds "0", "1" or "2".
     */
    private String m_type = "";
    private String m_kind1 = "";
    private String m_kind2 = "";
    private String m_sort = "0";
    private ServerTypeListEntity m_entity;
    private String m_szKey = "";
    /**
     * Parsed from cached JSON, defaulting to "[]", so it is an empty list when nothing is cached.
     */
    private List<ServerTypeListEntity> m_listsAll;

    @Override
    protected void initVariables() {
        // 接收传过来的对象
        m_entity = getActivity().getIntent().getParcelableExtra("item");
        m_szKey = getActivity().getIntent().getStringExtra("key");
        m_lists = new ArrayList<ServerListEntity>();

    }

    @Override
    protected void initViews(final Bundle savedInstanceState) {
        // ** 控件与事件 **
        // 获取控件,添加事件
        m_mRoot = getViewById(R.id.m_root);
        // 上面过滤列表
        m_layoutHead = getViewById(R.id.layout_head);
        m_layoutType = getViewById(R.id.layout_type);
        m_textType = getViewById(R.id.text_type);

        m_layoutSort = getViewById(R.id.layout_sort);
        m_textSort = getViewById(R.id.text_sort);
        m_lineHead = getViewById(R.id.line_head);

        m_listview = getViewById(R.id.list_view);

        // 设置适配器
        m_adapter = new ServerListServerAdapter(getActivity(), m_lists, R.layout.list_item_server_like, listener);
        m_listview.setAdapter(m_adapter);

        m_listview.setOnPullListener(new PullRefreshListView.OnPullListener() {
            @Override
            public void onRefresh() {
                setRefresh();
            }

            @Override
            public void onLoad() {
                // Load-more keeps m_index, so the request continues after the rows already shown
                // and its results are appended.
                m_isRefresh = false;
                FetchFwtservice();
            }
        });

        m_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Posts a HidePopEntity with "-1" on the EventBus before opening the detail screen
                // for the tapped row.
                EventBus.getDefault().post(new HidePopEntity("-1"));

                Intent intent = new Intent(getActivity(), ServerDetailActivity.class);
                intent.putExtra("item", m_lists.get(position));
                jumpActivity(intent);
            }
        });

        m_layoutType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is given the current kinds as its selection and reports the chosen
                // entry as command 0.
                PopupWindowServerTypeSingle popupWindowServerType = new PopupWindowServerTypeSingle(getActivity(), v, v.getWidth(), listener, m_kind1, m_kind2);
                popupWindowServerType.setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent));
                popupWindowServerType.setOnDismissListener(new PopupWindow.OnDismissListener() {

                    @Override
                    public void onDismiss() {
                    }
                });

                CMTool.showPopupdown(popupWindowServerType, m_layoutType);
            }
        });

        m_layoutSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is given the current sort code and reports the chosen code as command
                // 1.
                PopupWindowServerSort popupWindowServerSort = new PopupWindowServerSort(getActivity(), v, v.getWidth(), listener, m_sort, "server");
                popupWindowServerSort.setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent));
                popupWindowServerSort.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                    }
                });
                CMTool.showPopupdown(popupWindowServerSort, m_layoutSort);

            }
        });
        // An entity named "全部" means all categories, so kind1 stays empty; otherwise its m_szUid
        // becomes the kind1 filter and its name becomes the label.
        if (m_entity != null && !StringUtils.isEmpty(m_entity.m_szUserid)) {
            if ("全部".equals(m_entity.m_szUserid)) {
                m_kind1 = "";
                m_textType.setText("全部分类");
            } else {
                m_kind1 = m_entity.m_szUid;
                m_textType.setText(m_entity.m_szUserid);
            }
        }
    }

    @Override
    protected void loadData() {
        // 读取缓存的服务类型
        String json = SetMgr.GetString("serverType", "[]");
        m_listsAll = JsonUtil.convertJsonToList(json, new TypeToken<List<ServerTypeListEntity>>() {
        }.getType());

        FetchFwtservice();
    }

    @Override
    public int getMainLayout() {
        return R.layout.activity_server_service_list;
    }


    /**
     * 重新获取数据
     */
    private void setRefresh() {
        // Shows a blocking progress dialog, rewinds to offset 0 and marks the request as a refresh
        // so the response replaces the list.
        CMTool.progressDialogShow(getActivity(), "请稍候...", false);
        m_index = 0;
        m_isRefresh = true;
        FetchFwtservice();
    }

    /**
     * 结束刷新与加载状态
     */
    private void onRefreshComplete() {
        // One callback serves both pull-down refresh and load-more, so both the header and the
        // footer states are ended.
        m_listview.setRefreshing(false);
        m_listview.onRefreshComplete();
        m_listview.onLoadComplete();
    }

    @SuppressWarnings("rawtypes")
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
     * 监听事件
     */
    private ICustomListener listener = new ICustomListener() {
        @Override
        public void onCustomListener(int nCmd, Object objParam, int position) {
            // Command 0 sets the category, 1 the sort, 3 contacts the provider and 4 adds a
            // favorite; other codes do nothing.
            switch (nCmd) {
                // 服务类型
                case 0:
                    ServerTypeListEntity entity = (ServerTypeListEntity) objParam;
                    // A top-level "全部" with parent "0" clears both kinds. "全部" inside a parent
                    // filters by the parent id and shows m_szUseridTemp as the label. A specific
                    // entry filters by its own uid. Every branch clears m_kind2.
                    if ("全部".equals(entity.m_szUserid) && "0".equals(entity.m_szParentid)) {
                        m_kind1 = "";
                        m_kind2 = "";
                        m_type = "全部";
                        m_textType.setText("全部分类");
                    } else if ("全部".equals(entity.m_szUserid)) {
                        m_kind1 = entity.m_szParentid;
                        m_kind2 = "";
                        m_type = entity.m_szUseridTemp;
                        m_textType.setText(m_type);
                    } else {
                        m_kind1 = entity.m_szUid;
                        m_kind2 = "";
                        m_type = entity.m_szUserid;
                        m_textType.setText(m_type);
                    }
                    // Saves the filters as kind1:kind2:sort followed by a trailing space.
                    SetMgr.PutString("serverServer", m_kind1 + ":" + m_kind2 + ":" + m_sort + " ");
                    setRefresh();
                    break;
                // 排序
                case 1:
                    // Codes other than "1" and "2" keep the label "付费方式", and the check below then
                    // forces m_sort to "0"; for example, "5" becomes "0".
                    m_sort = objParam.toString();
                    String sortTemp = "付费方式";
                    if ("0".equals(m_sort)) {
                        sortTemp = "付费方式";
                    } else if ("1".equals(m_sort)) {
                        sortTemp = "创业金币";
                    } else if ("2".equals(m_sort)) {
                        sortTemp = "线下购买";
                    }
                    m_textSort.setText(sortTemp);
                    if ("付费方式".equals(sortTemp)) {
                        m_sort = "0";
                        m_textSort.setText("付费方式");
                    }
                    SetMgr.PutString("serverServer", m_kind1 + ":" + m_kind2 + ":" + m_sort + " ");
                    setRefresh();
                    break;
                // 联系服务提供者
                case 3:
                    // Contacting a provider needs a login; otherwise the login screen opens
                    // instead.
                    if (!((MyApplication) getActivity().getApplication()).IsLogin()) {
                        jumpActivity(new Intent(getActivity(), LoginActvity.class));
                    } else {
                        ServerListEntity userEntity = (ServerListEntity) objParam;
                        CMTool.jumpContact(getActivity(), userEntity.m_ulUserid);
                    }
                    break;
                // 收藏
                case 4:
                    ServerListEntity result = (ServerListEntity) objParam;
                    AddFavorite(result.m_szUid);
                    break;
            }
        }

    };

    /**
     * 获取服务信息
     */
    public void FetchFwtservice() {
        System.out.println("kind1:" + m_kind1 + "kind2:" + m_kind2);
        IServerResource iServerResource = UtilHttpRequest.getIServerResource();
        // Requests one page of 10 from offset m_index with the kinds, the key and the sort; the
        // other filters are passed empty.
        Call<Object> call = iServerResource.FetchFwtserviceNew("", m_index, 10, "", "", "", "", m_kind1, m_kind2, m_szKey, m_sort);
        UtilModel.FetchList((BaseActivity) getActivity(), call, new ResultArrayCallBackNew() {
            @SuppressWarnings("unchecked")
            @Override
            public void onSuccess(ArrayList jsonArray) {
                CMTool.progressDialogDismiss();
                List<ServerListEntity> list = ServerListEntity.parse(jsonArray);
                // The list is cleared only when the response arrives, so the old rows stay visible
                // while the request runs.
                if (m_isRefresh) {
                    m_isRefresh = false;
                    m_lists.clear();
                }
                onRefreshComplete();
                setMore(list);
                // When a key is set, each literal occurrence of it in the agency name and the name
                // is replaced with the text from CMTool.SetRedText before the rows are stored.
                if (!StringUtils.isEmpty(list)) {
                    if (!StringUtils.isEmpty(m_szKey)) {
                        for (int i = 0; i < list.size(); i++) {
                            list.get(i).m_szAgencyname = list.get(i).m_szAgencyname.replace(m_szKey, CMTool.SetRedText(m_szKey));
                            list.get(i).m_szName = list.get(i).m_szName.replace(m_szKey, CMTool.SetRedText(m_szKey));
                        }
                    }
                    m_lists.addAll(list);
                    // Advances the offset by the number of rows received, for example 0, then 10,
                    // then 17.
                    m_index += list.size();
                }

                m_adapter.notifyDataSetChanged();
                updateSuccessView();
            }

            @Override
            public void onFailure(String string) {
                CMTool.progressDialogDismiss();
                onRefreshComplete();
                updateSuccessView();

                // Only the empty-result code changes the list. On the first page the list is
                // cleared; on later pages load-more is simply turned off. Other failures keep the
                // current rows.
                if (string != null && string.equals(String.valueOf(Cmd.HttpResultEmpty))) {
                    if (m_index == 0) {
                        m_lists.clear();
                        m_adapter.notifyDataSetChanged();
                    }
                    m_listview.setHasMoreData(false);
                    m_listview.setPullLoadEnabled(false);
                }
            }
        });
    }

    /**
     * 收藏
     *
     * @param id
     */
    private void AddFavorite(String id) {
        if (!((MyApplication) getActivity().getApplication()).IsLogin()) {
            jumpActivity(new Intent(getActivity(), LoginActvity.class));
        } else {
            INewsResource iNewsResource = UtilHttpRequest.getINewsResource();
            MyApplication application = (MyApplication) getActivity().getApplication();
            // Sends the session id, a fixed type string and the service uid.
            Call<Object> call = iNewsResource.AddFavorite(MyApplication.m_szSessionId, "ZhengHe.AnHuiChungYe.Domains.FwService", id);
            UtilModel.FetchMap((BaseActivity) getActivity(), call, new ResultStringCallBack() {
                @Override
                public void onSuccess(Map<String, String> map) {
                    // A "ret" of "ok" means the favorite was saved, "exist" means it was already
                    // saved, and any other value means it failed; the failure callback does
                    // nothing.
                    if (map != null) {
                        if (map.get("ret").equals("ok")) {
                            CMTool.toast("收藏成功");
                        } else if (map.get("ret").equals("exist")) {
                            CMTool.toast("已收藏");
                        } else {
                            CMTool.toast("收藏失败");
                        }
                    }
                }

                @Override
                public void onFailure(String string) {
                }
            });
        }
    }
}
