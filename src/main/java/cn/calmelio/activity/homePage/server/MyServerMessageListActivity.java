/*
 * Shows the user's message records as a paged, pull-to-refresh list, and a tap opens an order or
 * issue list screen chosen by the message's type. setRefresh resets m_index and sets m_isRefresh,
 * then FetchMsgList requests 10 messages from m_index for the fixed type codes in m_ids. Each
 * reply replaces or extends m_lists and advances m_index. The refresh flag is cleared as soon as
 * the first reply is applied, so later replies append until the next refresh. The adapter's action
 * listener handles no action types.
 */
package cn.calmelio.activity.homePage.server;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.adapter.ServerMsgListAdapter;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.interfaces.ICustomListener;
import cn.calmelio.interfaces.IServerResource;
import cn.calmelio.listener.ResultArrayCallBackNew;
import cn.calmelio.model.HidePopEntity;
import cn.calmelio.model.ToDoModel;
import cn.calmelio.utils.Cmd;
import cn.calmelio.utils.StringUtils;
import cn.calmelio.view.pulltorefreshlv.PullRefreshListView;
import cn.calmelio.viewModel.UtilModel;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

public class MyServerMessageListActivity extends BaseActivity {
	private int m_index= 0;
	private boolean m_isRefresh=true;
	private ServerMsgListAdapter m_adapter;
	private PullRefreshListView m_listview;
	private ArrayList<ToDoModel> m_lists;
	private MyApplication m_application;
	/**
	 * Comma-separated message type codes sent with every request; each code listed here has a
	 * matching branch in the item click handler.
	 */
	private String m_ids="";
	@Override
	protected void initVariables() {
		m_application=(MyApplication) getApplication();
		m_lists=new ArrayList<ToDoModel>();
		m_ids = "9,311,312,313,314,315,321,322,323,324,325,326,327";
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setTitle("消息记录");
		m_listview=(PullRefreshListView) getViewById(R.id.list_view);
		m_adapter=new ServerMsgListAdapter(this, m_lists, R.layout.list_item_todo,listener);
		m_listview.setAdapter(m_adapter);
		m_listview.setOnPullListener(new PullRefreshListView.OnPullListener() {
			
			@Override
			public void onRefresh() {
				setRefresh();
			}
			@Override
			public void onLoad() {
				m_isRefresh=false;
				FetchMsgList();
			}
		});
		m_listview.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				EventBus.getDefault().post(new HidePopEntity("-1"));
				Intent intent =null;
				// 按消息类型跳转到对应的列表页
				int type=m_lists.get(position).m_nType;
				// Each type code picks the target screen and the "type" and "index" extras it
				// opens with; for example, type 312 opens MyServerIssueListActivity with type "2"
				// and index "3". A type with no branch leaves intent null, and the tap does
				// nothing.
				if(type==9){
					intent = new Intent(MyServerMessageListActivity.this,MyServerOrderActivity.class);
					intent.putExtra("type", "2");
					intent.putExtra("index", "1");

				}else if(type==311){
					intent = new Intent(MyServerMessageListActivity.this,MyServerOrderActivity.class);
					intent.putExtra("type", "4");
					intent.putExtra("index", "3");

				}else if(type==312){
					intent = new Intent(MyServerMessageListActivity.this,MyServerIssueListActivity.class);
					intent.putExtra("type", "2");
					intent.putExtra("index", "3");

				}else if(type==313){
					intent = new Intent(MyServerMessageListActivity.this,MyServerIssueListActivity.class);
					intent.putExtra("type", "2");
					intent.putExtra("index", "4");

				}else if(type==314){
					intent = new Intent(MyServerMessageListActivity.this, MyServerOrderActivity.class);
					intent.putExtra("type", "3");
					intent.putExtra("index", "1");

				}else if(type==315){
					intent = new Intent(MyServerMessageListActivity.this, MyServerOrderActivity.class);
					intent.putExtra("type", "3");
					intent.putExtra("index", "2");

				}else if(type==321){
					intent = new Intent(MyServerMessageListActivity.this,MyServerIssueListActivity.class);
					intent.putExtra("type", "1");
					intent.putExtra("index", "3");

				}else if(type==322){
					intent = new Intent(MyServerMessageListActivity.this,MyServerIssueListActivity.class);
					intent.putExtra("type", "1");
					intent.putExtra("index", "4");

				}else if(type==323){
					intent = new Intent(MyServerMessageListActivity.this,MyServerOrderActivity.class);
					intent.putExtra("type", "4");
					intent.putExtra("index", "3");

				}else if(type==324){
					intent = new Intent(MyServerMessageListActivity.this,MyServerOrderActivity.class);
					intent.putExtra("type", "1");
					intent.putExtra("index", "1");

				}else if(type==325){
					intent = new Intent(MyServerMessageListActivity.this,MyServerOrderActivity.class);
					intent.putExtra("type", "1");
					intent.putExtra("index", "2");

				}else if(type==326){
					intent = new Intent(MyServerMessageListActivity.this,MyServerOrderActivity.class);
					intent.putExtra("type", "1");
					intent.putExtra("index", "3");

				}else if(type==327){
					intent = new Intent(MyServerMessageListActivity.this,MyServerOrderActivity.class);
					intent.putExtra("type", "4");
					intent.putExtra("index", "1");

				}
				if(intent!=null){
					jumpActivity(intent);
				}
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
	 * Requests 10 messages starting at offset m_index. Example: a refresh that returns 10 moves
	 * m_index to 10 and keeps pull-up on; a pull-up that then returns 3 moves it to 13, and
	 * setMore turns further loading off.
	 */
	public void FetchMsgList(){
		IServerResource iServerResource = UtilHttpRequest.getIServerResource();
		Call<Object> call = iServerResource.FetchMsgList(MyApplication.m_szSessionId, m_ids, m_index, 10);
		UtilModel.FetchList(this, call, new ResultArrayCallBackNew() {
			public void onSuccess(ArrayList jsonArray) {
				List<ToDoModel> list = ToDoModel.parse(jsonArray);
				// Clearing the flag here means only the first reply after setRefresh replaces the
				// rows, even if onLoad has not run since.
				if (m_isRefresh) {
					m_isRefresh =false ;
					m_lists.clear();
				}
				onRefreshComplete();
				setMore(list);
				if (!StringUtils.isEmpty(list)) {
					m_lists.addAll(list);
					m_index += list.size();// 每次加载完数据需要记录索引
				}
				m_adapter.notifyDataSetChanged();
				updateSuccessView();
			};

			// Only the empty-result code from Cmd changes state: paging is switched off, and when
			// m_index is 0 the list is emptied too, otherwise the loaded rows stay. Other errors
			// only stop the indicators.
			public void onFailure(String error) {
				onRefreshComplete();
				updateSuccessView();
				if (error != null && error.equals(String.valueOf(Cmd.HttpResultEmpty))) {
					// 加载更多的时候，如果网络状态确定，但是返回结果为空的，则不再请求更多直接默认完成就可以了
					if (m_index == 0) {// 代表当前是刷新,空数据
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
	 * m_isRefresh is set before the request so the reply replaces the current rows, which stay on
	 * screen until that reply arrives.
	 */
	private void setRefresh(){
		m_index=0;
		m_isRefresh=true;
		FetchMsgList();
	}

	private void onRefreshComplete(){
		m_listview.setRefreshing(false);
		m_listview.onRefreshComplete();
		m_listview.onLoadComplete();
	}
	/**
	 * Null leaves pull-up loading unchanged, 10 or more rows turn it on, and fewer turn it off, so
	 * a page of exactly 10 leads to one more request that may come back empty.
	 */
	private void setMore(List mResult){
		if (mResult == null){
			m_listview.setHasMoreData(true);
		}else if(mResult.size() >= 10){
			m_listview.setHasMoreData(true);
			m_listview.setPullLoadEnabled(true);
		}else{
			m_listview.setHasMoreData(false);
			m_listview.setPullLoadEnabled(false);
			
		}
	}
	private ICustomListener listener = new ICustomListener() {
		@Override
		public void onCustomListener(int type, Object data, int position) {
			ToDoModel result = (ToDoModel) data;
			switch (type) {
				default:
					break;
			}

		}
	};
    /**
     * Request code 1000 with RESULT_OK reloads the list from the first page; other codes and
     * results are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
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
}
