/*
 * Lists the user's services in a paged pull-to-refresh list, fetched with audit status "1". Taps
 * on a row and button events from the adapter open detail, apply or edit screens. loadData and
 * pull-down both go through setRefresh, which resets the row offset and flags the next result to
 * replace the list; pull-up calls getServerList directly to append the next page. m_nStartRow is
 * the offset actually sent and advances by each page's size. Adapter events come through listener:
 * type 1 opens the qualification screen with the whole item, and type 2 opens the editor with the
 * item's uid and module type.
 */
package cn.calmelio.activity.mine.serverprovider;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.activity.homePage.server.ServerDetailActivity;
import cn.calmelio.activity.homePage.training.OnlinePlayActivity;
import cn.calmelio.adapter.MyGoldServerAdapter;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.interfaces.ICustomListener;
import cn.calmelio.interfaces.IServerResource;
import cn.calmelio.listener.ResultArrayCallBackNew;
import cn.calmelio.model.ServerListEntity;
import cn.calmelio.utils.Cmd;
import cn.calmelio.utils.StringUtils;
import cn.calmelio.view.pulltorefreshlv.PullRefreshListView;
import cn.calmelio.viewModel.UtilModel;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class MyGoldServerActivity extends BaseActivity {
    private Context mContext;
    private PullRefreshListView m_listview;
    private int m_index = 0;// 索引
    /**
     * When true, the next successful or empty result replaces m_lists. Pull-up sets it to false
     * before fetching.
     */
    private boolean m_isRefresh = true;// 是否刷新
    /**
     * Row offset sent to the server; m_index stays 0 here.
     */
    private int m_nStartRow = 0;// 索引
    /**
     * Page size requested from the server on every call.
     */
    private int m_nRowCount = 10;

    private ArrayList<ServerListEntity> m_lists;// 数据结合
    private MyGoldServerAdapter m_adapter;
    private MyApplication m_application;
    /**
     * Position of the row whose adapter event arrived last; written by listener.
     */
    private int positionTemp;
    /**
     * Audit-status filter sent with every request; initVariables sets it to "1".
     */
    private String auditstatus;
    private String m_type="";

    @Override
    public int getMainLayout() {
        return R.layout.activity_my_gold_server;
    }

    @Override
    protected void initVariables() {
        this.auditstatus="1";
        this.m_application = (MyApplication)getApplication();
        this.m_lists = new ArrayList<ServerListEntity>();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        mContext = this;
        setTitle("我的创业金币服务");
        m_listview = (PullRefreshListView) findViewById(R.id.list_view);
        m_adapter = new MyGoldServerAdapter(mContext, m_lists, R.layout.item_my_gold_server, listener);
        m_listview.setAdapter(m_adapter);
        m_listview.setOnPullListener(new PullRefreshListView.OnPullListener() {
            @Override
            public void onRefresh() {
                setRefresh();
            }

            @Override
            public void onLoad() {
                m_isRefresh = false;
                getServerList();
            }
        });
        m_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The module type picks the target screen. For "CpService" or any unknown type the
                // intent has no target class and is not started.
                String str=m_lists.get(position).m_szModuleType;
                Intent intent=new Intent();
                switch (str){
                    // "FwService" opens the detail screen with inVis and isCollect set to true
                    // plus the uid. "PxCourse" opens the player with only the uid.
                    case "FwService":
                        intent.setClass(mContext,ServerDetailActivity.class);
                        intent.putExtra("inVis",true);
                        intent.putExtra("isCollect",true);
                        intent.putExtra("id",m_lists.get(position).m_szUid);
                        break;
                    case "PxCourse":
                        intent.setClass(mContext,OnlinePlayActivity.class);
                        intent.putExtra("id",m_lists.get(position).m_szUid);
                        break;
                    case "CpService":

                        break;
                }
                if (intent.getComponent() != null) {
                    jumpActivity(intent);
                }
            }
        });
    }

    @Override
    protected void loadData() {
        setRefresh();
    }

    /**
     * 监听事件
     **/
    private ICustomListener listener = new ICustomListener() {
        @Override
        public void onCustomListener(int type, Object item, int position) {
            // The position is stored before dispatching on the event type.
            positionTemp=position;
            ServerListEntity result = (ServerListEntity) item;
            switch (type){
                case 1:                         //申请创业金币资质
                    Intent intent = new Intent(mContext, ApplyGoldAptitudeActivity.class);
                    Bundle bundle = new Bundle();
                    // The whole item is passed as a Parcelable under "item". Event types other
                    // than 1 and 2 are ignored.
                    bundle.putParcelable("item", result);
                    intent.putExtras(bundle);
                    jumpActivity(intent);
                    break;
                case 2:                            //编辑创业金币服务
                    Intent editIntent = new Intent(mContext, ServerGoldTypeActivity2.class);
                    editIntent.putExtra("uid", result.m_szUid);
                    editIntent.putExtra("moduleType",result.m_szModuleType);
                    jumpActivity(editIntent);
                    break;
            }
        }

    };

    /**
     * m_index is reset with the offset, but only m_nStartRow reaches the request.
     */
    public void setRefresh() {
        this.m_index = 0;
        this.m_nStartRow = 0;
        this.m_isRefresh = true;
        getServerList();
    }

    /** 获取服务列表 **/
    private void getServerList() {

        IServerResource service = UtilHttpRequest.getIServerResource();
        // Concatenating with "" turns a null session id into the text "null". The other arguments
        // are an empty string, the audit status, the offset and the page size.
        Call<Object> call = service.getServerList(MyApplication.m_szSessionId+"","",auditstatus,m_nStartRow, m_nRowCount);

        UtilModel.FetchList(this, call, new ResultArrayCallBackNew() {
            @Override
            public void onSuccess(ArrayList jsonArray) {
                // The raw array is parsed into entities before it touches m_lists.
                List<ServerListEntity> mResult = ServerListEntity.parse(jsonArray);
                if (m_isRefresh) {
                    m_lists.clear();
                }
                onRefreshComplete();
                setMore(mResult);
                if (!StringUtils.isEmpty(mResult)) {
                    m_lists.addAll(mResult);
                    // The offset advances by the rows received, for example from 10 to 17 after a
                    // page of 7.
                    m_nStartRow = m_nStartRow + mResult.size();
                }
                m_adapter.notifyDataSetChanged();
                updateSuccessView();
            }

            @Override
            public void onFailure(String msg) {
                onRefreshComplete();
                updateSuccessView();
                // Only the empty-result code disables load-more; an empty result clears the list
                // only on a refresh.
                if(msg!=null && msg.equals(String.valueOf(Cmd.HttpResultEmpty))){
                    m_listview.setHasMoreData(false);
                    m_listview.setPullLoadEnabled(false);
                    if (m_isRefresh) {
                        m_lists.clear();
                    }
                    m_adapter.notifyDataSetChanged();
                }

            }
        });
    }
    /**
     * 刷新结束、更新界面
     **/
    private void onRefreshComplete() {
        m_listview.setRefreshing(false);
        m_listview.onRefreshComplete();
        m_listview.onLoadComplete();
    }

    @SuppressWarnings("unchecked")
    private void setMore(List mResult) {
        if (mResult == null) {
            m_listview.setHasMoreData(true);
            return;
        } else {
            if (mResult.size() >= 10) {
                m_listview.setHasMoreData(true);
                m_listview.setPullLoadEnabled(true);
            } else {
                m_listview.setHasMoreData(false);
                m_listview.setPullLoadEnabled(false);
            }
        }
    }
}
