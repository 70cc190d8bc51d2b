/*
 * Shows a searchable, paged list of services that can be filtered by a category and ordered by a
 * sort choice, both picked from drop-down popups. Each search goes through FetchFwtservice, which
 * sends the keyword, category ids, sort code and an item offset, and either replaces the list (on
 * refresh) or appends to it (on load-more). The adapter, both popups and the list rows report back
 * through the one shared ICustomListener, which updates the filter fields and restarts from the
 * first page. m_index and m_isRefresh are the paging state shared between the pull listener,
 * setRefresh and the network callbacks.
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
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.interfaces.ICustomListener;
import cn.calmelio.interfaces.IServerResource;
import cn.calmelio.listener.ResultArrayCallBackNew;
import cn.calmelio.listener.ResultStringCallBack;
import cn.calmelio.model.HidePopEntity;
import cn.calmelio.model.ServerListEntity;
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
 * 服务
 */

public class ServerSearchServerListActivity extends BaseActivity{
    private LinearLayout m_mRoot;
    private LinearLayout m_layoutHead;
    private LinearLayout m_layoutType;
    private LinearLayout  m_layoutSort;
    private PullRefreshListView m_listview;
    private TextView m_textType, m_textSort;
    private ServerListServerAdapter m_adapter;
    private ImageView m_lineHead;

    /**
     * Offset of the next item to request, not a page number: it grows by the number of items
     * actually received.
     */
    private int m_index = 0;
    /**
     * When true, the next successful response clears m_lists before adding its items; setRefresh
     * sets it and onLoad clears it.
     */
    private boolean m_isRefresh = true;
    private ArrayList<ServerListEntity> m_lists;
    private ServerTypeListEntity m_entity;//默认请求
    private String m_type = "";//类型
    private String m_kind1 = "";//类型parentId
    private String m_kind2 = "";//类型id
    private String m_sort = "1";//排序  1综合排序 2好评率从低到高 3好评率从高到低 4 对接量从低到高 5 对对接量从高到低
    private String m_szKey = "";
    private List<ServerTypeListEntity> m_listsAll;

    @Override
    protected void initVariables() {
        // A category passed in by the caller, applied at the end of initViews; may be absent,
        // which is handled by the null check there.
        m_entity = getIntent().getParcelableExtra("item");
        // Search keyword sent with every request and highlighted in the results.
        m_szKey = getIntent().getStringExtra("key");
        m_lists = new ArrayList<>();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitle("服务");
        m_mRoot = (LinearLayout) getViewById(R.id.m_root);
        m_layoutHead = (LinearLayout) getViewById(R.id.layout_head);
        m_layoutType = (LinearLayout) getViewById(R.id.layout_type);
        m_textType = (TextView) getViewById(R.id.text_type);
        m_layoutSort = (LinearLayout) getViewById(R.id.layout_sort);
        m_textSort = (TextView) getViewById(R.id.text_sort);
        m_lineHead = (ImageView) findViewById(R.id.line_head);

        m_listview = (PullRefreshListView) getViewById(R.id.list_view);
        // The adapter shares m_lists, so all list changes must be followed by
        // notifyDataSetChanged, and row actions (consult, favourite) arrive in the same listener
        // as the popup choices.
        m_adapter=new ServerListServerAdapter(this,m_lists, R.layout.list_item_server_like,listener);
        m_listview.setAdapter(m_adapter);
        //刷新监听
        m_listview.setOnPullListener(new PullRefreshListView.OnPullListener() {

            @Override
            public void onRefresh() {
                setRefresh();
            }

            @Override
            public void onLoad() {
                // Clearing the flag makes the next response append to the current rows at offset
                // m_index instead of replacing them.
                m_isRefresh = false;
                FetchFwtservice();
            }
        });
        //点击事件
        m_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Posts a HidePopEntity with "-1" on the event bus before leaving the screen.
                EventBus.getDefault().post(new HidePopEntity("-1"));
                Intent intent = new Intent(ServerSearchServerListActivity.this, ServerDetailActivity.class);
                // position indexes m_lists directly.
                intent.putExtra("item",(Parcelable) m_lists.get(position));
                jumpActivity(intent);
            }
        });
        m_layoutType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup gets the current category ids so it can show the active choice, and
                // reports a new choice as type 0 to the listener.
                PopupWindowServerType popupWindowServerType=new PopupWindowServerType(ServerSearchServerListActivity.this,v,v.getWidth(),listener,m_kind1,m_kind2);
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
                // The popup gets the current sort code and reports a choice as type 1 to the
                // listener.
                PopupWindowServerSort popupWindowServerSort=new PopupWindowServerSort(ServerSearchServerListActivity.this,v,v.getWidth(),listener,m_sort,"server");
                popupWindowServerSort.setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent));
                popupWindowServerSort.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                    }
                });
                popupWindowServerSort.showAsDropDown(v, 0, 1);
            }
        });

        // When the caller passed a category with a name, its m_szUid is used as the parent filter
        // and its m_szUserid as the label; this runs before loadData, so the first request already
        // carries the filter.
        if(m_entity != null && !StringUtils.isEmpty(m_entity.m_szUserid)){
            m_kind1=m_entity.m_szUid;
            m_textType.setText(m_entity.m_szUserid);
        }
    }

    @Override
    protected void loadData() {
        // The stored category list defaults to an empty JSON array, so the parse gets valid input
        // when nothing is saved.
        String json = SetMgr.GetString("serverType","[]");
        m_listsAll = JsonUtil.convertJsonToList(json, new TypeToken<List<ServerTypeListEntity>>(){}.getType());
        setRefresh();
    }

    @Override
    public int getMainLayout() {
        return R.layout.activity_server_server_list;
    }


    private void setRefresh() {
        // Restarting from offset 0 with the refresh flag set makes the response replace the whole
        // list.
        m_index = 0;
        m_isRefresh = true;
        FetchFwtservice();
    }

    private void onRefreshComplete() {
        m_listview.setRefreshing(false);
        m_listview.onRefreshComplete();
        m_listview.onLoadComplete();
    }

    /**
     * The page size is 10, so a full page means more may follow. For example, 10 items keeps
     * load-more on, but 7 items turns it off. A null list keeps has-more on and leaves the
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
     * 服务
     */
    public void FetchFwtservice(){
        System.out.println("kind1:"+m_kind1+"kind2:"+m_kind2);
        // Arguments are the offset m_index, a page size of 10, the sort code, the two category ids
        // and the keyword; the empty strings are fixed.
        Call<Object> call= UtilHttpRequest.getIServerResource().FetchFwtservice("",m_index,10,m_sort,
                "","","",m_kind1,m_kind2,m_szKey);
        UtilModel.FetchList(this, call, new ResultArrayCallBackNew() {
            @Override
            public void onSuccess(ArrayList jsonArray) {
                List<ServerListEntity> list = ServerListEntity.parse(jsonArray);
                // The list is cleared only when the response arrives, so the old rows stay visible
                // while a refresh is in flight.
                if(m_isRefresh){
                    m_isRefresh = false;
                    m_lists.clear();
                }
                onRefreshComplete();
                setMore(list);
                if(!StringUtils.isEmpty(list)){
                    // Each occurrence of the keyword in the agency name and service name is
                    // replaced with CMTool.SetRedText's form of it, so the adapter shows it
                    // highlighted.
                    if(!StringUtils.isEmpty(m_szKey)){
                        for (int i=0;i<list.size();i++) {
                            list.get(i).m_szAgencyname = list.get(i).m_szAgencyname.replace(m_szKey, CMTool.SetRedText(m_szKey));
                            list.get(i).m_szName = list.get(i).m_szName.replace(m_szKey,CMTool.SetRedText(m_szKey));
                        }
                    }
                    m_lists.addAll(list);
                    // For example, after two full pages m_index is 20, so the next load-more asks
                    // for items from offset 20.
                    m_index = m_index+list.size();
                }
                m_adapter.notifyDataSetChanged();
                updateSuccessView();
            }

            @Override
            public void onFailure(String message) {
                onRefreshComplete();
                updateSuccessView();
                // Only the empty-result code is handled here; other failures just stop the refresh
                // indicators.
                if (message != null && message.equals(String.valueOf(Cmd.HttpResultEmpty))) {
                    // An empty answer at offset 0 means the current filter matches nothing, so old
                    // rows are removed. Later in the list, the rows already shown are kept.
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



    private void getLoacal(){
        String szDeclare = SetMgr.GetString("serverServer", "");
        if (szDeclare != null && !szDeclare.equals("")) {
            m_sort = szDeclare.split(":")[2].trim();
            String sortTemp="综合排序";
            if("2".equals(m_sort)){
                sortTemp="好评率从低到高";
            }else if("3".equals(m_sort)){
                sortTemp="好评率从高到低";
            }else if("4".equals(m_sort)){
                sortTemp="对接量从低到高";
            }else if("5".equals(m_sort)){
                sortTemp="对接量从高到低";
            }
            if(!StringUtils.isEmpty(sortTemp)){
                m_textSort.setText(sortTemp);
            }
        }
    }


     private ICustomListener listener = new ICustomListener() {
        @Override
        public void onCustomListener(int type, Object obj, int position) {
            switch (type) {
                case 0://类型选择。
                    // There are three category cases. "全部" with parent "0" clears both ids (all
                    // categories). "全部" under a parent filters by parent only and shows
                    // m_szUseridTemp as the label. Any other entry filters by both parent and its
                    // own id.
                    ServerTypeListEntity entity=(ServerTypeListEntity) obj;
                    if("全部".equals(entity.m_szUserid) && "0".equals(entity.m_szParentid)){
                        m_kind1 = "";
                        m_kind2 = "";
                        m_type = "全部";
                        m_textType.setText("全部分类");
                    }else if("全部".equals(entity.m_szUserid)){
                        m_kind1 = entity.m_szParentid;
                        m_kind2 = "";
                        m_type = entity.m_szUseridTemp;
                        m_textType.setText(m_type);
                    }else{
                        m_kind1 = entity.m_szParentid;
                        m_kind2 = entity.m_szUid;
                        m_type = entity.m_szUserid;
                        m_textType.setText(m_type);
                    }
                    // Saves the current filters as "kind1:kind2:sort" followed by a space.
                    SetMgr.PutString("serverServer", m_kind1 + ":" + m_kind2 + ":" + m_sort + " ");
                    // Any filter change reloads from the first page.
                    setRefresh();
                    break;
                case 1://排序选择
                    m_sort = obj.toString();
                    // Codes 2 to 5 map to their own labels. Any other value, including "1", falls
                    // back to the combined-sort label.
                    String sortTemp="综合排序";
                    if("2".equals(m_sort)){
                        sortTemp="好评率从低到高";
                    }else if("3".equals(m_sort)){
                        sortTemp="好评率从高到低";
                    }else if("4".equals(m_sort)){
                        sortTemp="对接量从低到高";
                    }else if("5".equals(m_sort)){
                        sortTemp="对接量从高到低";
                    }
                    m_textSort.setText(sortTemp);
                    // For the combined sort the code sent to the server becomes an empty string.
                    // For example, choosing "1" saves and requests with sort "". The field's
                    // initial value "1" is sent only until the first sort choice.
                    if("综合排序".equals(sortTemp)){
                        //综合排序
                        m_sort = "";
                        m_textSort.setText("综合排序");
                    }
                    SetMgr.PutString("serverServer", m_kind1 + ":" + m_kind2 + ":" + m_sort + " ");
                    setRefresh();
                    break;
                case 3://咨询
                    // Consulting needs a session. Without it the user goes to login and the row is
                    // not used.
                    if(!((MyApplication)getApplication()).IsLogin()){ //跳转到登录
                        jumpActivity(new Intent(ServerSearchServerListActivity.this, LoginActvity.class));
                        return;
                    }
                    ServerListEntity item =(ServerListEntity) obj;
                    // The agency id must be numeric text, because Long.valueOf throws
                    // NumberFormatException otherwise.
                    CMTool.jumpContact(ServerSearchServerListActivity.this, Long.valueOf(item.m_szAgencyid));
                    break;
                case 4://收藏
                    ServerListEntity result =(ServerListEntity) obj;
                    AddFavorite(result.m_szUid);
                    break;
            }
        }
    };


    /**
     * 收藏
     */
    private void AddFavorite(String id){
        // Not logged in sends the user to login instead of making the request.
        if(!((MyApplication)getApplication()).IsLogin()){ //跳转到登录
            jumpActivity(new Intent(ServerSearchServerListActivity.this, LoginActvity.class));
        }else{
            IServerResource iServerResource= UtilHttpRequest.getIServerResource();
            String ssid = ((MyApplication)getApplication()).m_szSessionId;
            // The item id is sent with the fixed kind "service" and the current session id.
            Call<Object> call=iServerResource.AddFavorite(id,"service",ssid);
            UtilModel.FetchMap(this, call, new ResultStringCallBack() {
                @Override
                public void onSuccess(Map<String, String> map) {
                    if(map != null){
                        String result = map.get("ret");
                        // "ok" and "exist" each show a toast. Any other value is silent, as are
                        // network failures.
                        if(result.equals("ok")){
                            toast("收藏成功");
                        }else if(result.equals("exist")){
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
