/*
 * Shows a paged, pull-to-refresh list of user inquiries fetched from the server ten at a time.
 * m_index is the offset for the next request, and m_isRefresh marks whether the next successful
 * response replaces the list or appends to it; setRefresh and the pull listener set both before
 * FetchFwtdemand runs. The response handler updates the shared m_lists, which the adapter renders,
 * and setMore decides whether further pages can be loaded. Tapping a row opens a detail screen,
 * while buttons inside rows report back through the listener to open a chat or the phone dialer.
 */
package cn.calmelio.activity.homePage.server;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.activity.login.LoginActvity;
import cn.calmelio.activity.toDo.SendNoticeServerOrgDetailActivity;
import cn.calmelio.adapter.MyServerSendMsgListAdapter;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.interfaces.ICustomListener;
import cn.calmelio.interfaces.IServerResource;
import cn.calmelio.listener.ResultArrayCallBackNew;
import cn.calmelio.model.HidePopEntity;
import cn.calmelio.model.ToDoModel;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.Cmd;
import cn.calmelio.utils.StringUtils;
import cn.calmelio.view.pulltorefreshlv.PullRefreshListView;
import cn.calmelio.viewModel.UtilModel;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

public class MyServerSendMsgListActivity extends BaseActivity {

    private PullRefreshListView m_listview;
    private MyServerSendMsgListAdapter m_adapter;
    private ArrayList<ToDoModel> m_lists;
    private MyApplication m_application;
    private int m_index = 0;
    private boolean m_isRefresh = true;

    @Override
    protected void initVariables() {
        m_application = (MyApplication) getApplication();
        // Cleared whenever this list opens; the flag is held on the application object, which is
        // shared across screens.
        m_application.isServerMsgVis = false;
        // The adapter receives this same instance, so the list must be changed in place with clear
        // and addAll, never replaced.
        m_lists = new ArrayList<>();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitle("用户咨询");

        m_listview = getViewById(R.id.list_view);

        m_adapter = new MyServerSendMsgListAdapter(this, m_lists, R.layout.list_item_server_need, listener);
        m_listview.setAdapter(m_adapter);

        m_listview.setOnPullListener(new PullRefreshListView.OnPullListener() {
            @Override
            public void onRefresh() {
                setRefresh();
            }

            @Override
            public void onLoad() {
                // Loading more keeps m_index, so the request continues from the current offset.
                m_isRefresh = false;
                FetchFwtdemand();
            }
        });

        m_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Broadcast on the default EventBus before the detail screen opens.
                EventBus.getDefault().post(new HidePopEntity("-1"));

                Intent intent = new Intent(MyServerSendMsgListActivity.this, SendNoticeServerOrgDetailActivity.class);
                intent.putExtra("item", (Parcelable) m_lists.get(position));
                Bundle bundle = new Bundle();
                bundle.putParcelable("model" , (Parcelable) m_lists.get(position));

                intent.putExtras(bundle);
                jumpActivity(intent);

            }
        });
    }

    @Override
    protected void loadData() {

        setRefresh();
    }

    @Override
    public int getMainLayout() {
        return R.layout.activity_listview;
    }

    /**
     * Starts over from offset 0 and flags the next success to clear the list first.
     */
    private void setRefresh(){
        m_index = 0;
        m_isRefresh = true;
        FetchFwtdemand();
    }

    /**
     * Stops both the refresh indicator and the load indicator, whichever one was running.
     */
    private void onRefreshComplete() {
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

    private ICustomListener listener = new ICustomListener() {

        @Override
        @SuppressWarnings("unchecked")
        public void onCustomListener(int action, Object result, int index) {
            switch (action) {
                // Action 3 opens a contact with the item's sender, but only after a login check.
                // Without login it opens the login screen and stops.
                case 3:
                    if (!((MyApplication) getApplication()).IsLogin()) {
                        // 未登录
                        Intent intentLogin = new Intent(MyServerSendMsgListActivity.this, LoginActvity.class);
                        jumpActivity(intentLogin);
                        return;
                    }
                    ToDoModel result1 = (ToDoModel) result;
                    CMTool.jumpContact(MyServerSendMsgListActivity.this, result1.m_ulFromId);

                    break;
                // Action 4 takes the part after the first comma of m_szData as the phone number
                // and opens the dialer with it filled in, so "name,123" dials 123; ACTION_DIAL
                // only prefills, and the user still places the call. A null m_szData, or a value
                // like "name," where split drops the empty trailing part, throws, and the catch
                // ignores it so nothing opens.
                case 4:

                    try{
                        ToDoModel result2 = (ToDoModel) result;
                        String m_szData = result2.m_szData;
                        if(m_szData.contains(",")){
                            String phone = m_szData.split(",")[1];
                            Intent intent2 = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                            jumpActivity(intent2);
                        }

                    }catch (Exception e){

                    }
                    break;

            }
        }
    };

    /**
     * Requests ten items from offset m_index for the current session; results arrive through the
     * callback.
     */
    public void FetchFwtdemand(){

        IServerResource iServerResource = UtilHttpRequest.getIServerResource();
        Call<Object> call = iServerResource.FetchSendMsg(m_index,10,MyApplication.m_szSessionId);
        UtilModel.FetchList(this, call, new ResultArrayCallBackNew() {
            @Override
            public void onSuccess(ArrayList jsonArray) {
                List<ToDoModel> list = ToDoModel.parse(jsonArray);
                // The list is cleared only once a response arrives, so the old rows stay visible
                // during a refresh.
                if(m_isRefresh){
                    m_isRefresh = false;
                    m_lists.clear();
                }
                onRefreshComplete();
                setMore(list);
                if (!StringUtils.isEmpty(list)) {
                    m_lists.addAll(list);
                    // The offset advances by the number of items actually received, so pages of 10
                    // and then 4 give 14.
                    m_index = m_index + list.size();
                }
                m_adapter.notifyDataSetChanged();
                updateSuccessView();
            }

            @Override
            public void onFailure(String reCode) {
                onRefreshComplete();
                updateSuccessView();
                // A server "empty" result ends paging. It clears the list only on the first page,
                // and then notifies the adapter.
                if(reCode != null && reCode.equals(String.valueOf(Cmd.HttpResultEmpty))){
                    if(m_index == 0){
                        m_lists.clear();
                        m_adapter.notifyDataSetChanged();
                    }
                    m_listview.setHasMoreData(false);
                    m_listview.setPullLoadEnabled(false);
                }
            }
        });


    }

}
