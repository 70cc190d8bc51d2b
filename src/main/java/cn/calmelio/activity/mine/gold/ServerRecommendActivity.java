/*
 * Shown after a gold coin application succeeds. It shows the granted amount above a paged list of
 * recommended services for the "cyqMainId" extra. Pages of 10 are fetched through FetchFwtservice.
 * Pull-to-refresh resets the offset and replaces the list, and load-more appends using m_index as
 * the start. Item clicks open either a course player or a service detail screen. Adapter callbacks
 * for contact and favorite send the user to login first when needed.
 */
package cn.calmelio.activity.mine.gold;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.TextView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.activity.homePage.server.ServerDetailActivity;
import cn.calmelio.activity.homePage.training.OnlinePlayActivity;
import cn.calmelio.activity.login.LoginActvity;
import cn.calmelio.adapter.ServerReconmmendAdapter;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.interfaces.ICustomListener;
import cn.calmelio.interfaces.INewsResource;
import cn.calmelio.listener.ResultArrayCallBackNew;
import cn.calmelio.listener.ResultStringCallBack;
import cn.calmelio.model.HidePopEntity;
import cn.calmelio.model.ServerListEntity;
import cn.calmelio.model.ServerTypeListEntity;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.Cmd;
import cn.calmelio.utils.StringUtils;
import cn.calmelio.view.pulltorefreshlv.PullRefreshListView;
import cn.calmelio.view.pulltorefreshlv.PullRefreshListView.OnPullListener;
import cn.calmelio.viewModel.UtilModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

public class ServerRecommendActivity extends BaseActivity {
	private PullRefreshListView m_listview;
	/**
	 * Grows by each page's size, so the next load-more asks for the rows that follow those already
	 * shown.
	 */
	private int m_index = 0;// 已加载的条数，作为下次请求的起始位置
	private ArrayList<ServerListEntity> m_lists;
	/**
	 * While true, the next successful response clears m_lists before appending. It is reset after
	 * that response so later pages append.
	 */
	private boolean m_isRefresh = true;
	private ServerReconmmendAdapter m_adapter;
	private ServerTypeListEntity m_entity;
	private TextView m_textGold;
	private String m_szMoney = "",m_szCyqMainId = "";

	@Override
	protected void initVariables() {
		m_entity = getIntent().getParcelableExtra("item");
		m_szMoney = getIntent().getStringExtra("money");
		m_szCyqMainId = getIntent().getStringExtra("cyqMainId");
		m_lists = new ArrayList<ServerListEntity>();
	}

	@Override
	public int getMainLayout() {
		return R.layout.activity_server_recommend_list;
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setTitle("创业金币服务推荐");
		m_listview = (PullRefreshListView) getViewById(R.id.list_view);
		m_textGold = (TextView) getViewById(R.id.text_gold);
		m_textGold.setText("您已成功申请" + m_szMoney + "金币，可在我的账单中查看明细。");

		// The adapter reports button taps through listener, which handles codes 3 and 4.
		m_adapter = new ServerReconmmendAdapter(this, m_lists, R.layout.list_item_server_recommend,listener);
		m_listview.setAdapter(m_adapter);
		m_listview.setOnPullListener(new OnPullListener() {

			@Override
			public void onRefresh() {
				setRefresh();
			}

			@Override
			public void onLoad() {
				// Clearing the flag makes the response append at the current m_index instead of
				// replacing the list.
				m_isRefresh = false;
				FetchFwtservice();
			}
		});
		m_listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Posts HidePopEntity("-1") on the default EventBus before leaving the screen.
				EventBus.getDefault().post(new HidePopEntity("-1"));
				ServerListEntity model = new ServerListEntity();
				// The detail screen receives a new entity that carries only relId, stored as
				// m_szUid.
				model.m_szUid = m_lists.get(position).relId;
				
				// Items whose moduleType is "PxCourse" open the course player with relId as "id";
				// every other type opens service detail.
				if("PxCourse".equals(m_lists.get(position).moduleType)){
					Intent intent = new Intent(ServerRecommendActivity.this,OnlinePlayActivity.class);
					intent.putExtra("id", m_lists.get(position).relId);
					jumpActivity(intent);
				} else {
					Intent intent = new Intent(ServerRecommendActivity.this, ServerDetailActivity.class);
					intent.putExtra("item", model);
					jumpActivity(intent);
				}
			}
		});
	}

	

	@Override
	protected void loadData() {
		setRefresh();
	}

	private void setRefresh() {
		// The offset and flag are reset before the fetch, so the response restarts at row 0 and
		// replaces the old rows.
		m_index = 0;
		m_isRefresh = true;
		FetchFwtservice();
	}

	/**
	 * Stops both the refresh and load-more indicators, whichever one triggered the fetch.
	 */
	private void onRefreshComplete() {
		m_listview.setRefreshing(false);
		m_listview.onRefreshComplete();
		m_listview.onLoadComplete();
	}

	/**
	 * A full page means more may follow. For example, 10 rows enables load-more and 7 rows
	 * disables it. A null list marks more data without changing whether pull-load is enabled.
	 */
	private void setMore(@SuppressWarnings("rawtypes") List mResult) {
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
		// The request passes m_index as the start, 10 as the page size and m_szCyqMainId last; the
		// other filters are empty strings.
		Call<List<ServerListEntity>> call = UtilHttpRequest.getIServerResource().FetchServiceRecommend("", m_index, 10, "", "", "","", "", "", "", "",m_szCyqMainId);
		UtilModel.FetchList(this, call, new ResultArrayCallBackNew() {

			@Override
			public void onSuccess(ArrayList jsonArray) {
				List<ServerListEntity> list = jsonArray;
				if (m_isRefresh) {
					m_isRefresh = false;
					m_lists.clear();
				}
				onRefreshComplete();
				setMore(list);
				if (!StringUtils.isEmpty(list)) {
					m_lists.addAll(list);
					// For example, m_index 10 plus a page of 7 gives 17 as the next start.
					m_index = m_index + list.size();
				}
				m_adapter.notifyDataSetChanged();
				updateSuccessView();
			}

			@Override
			public void onFailure(String msg) {
				onRefreshComplete();
				updateSuccessView();
				// The empty-result code stops paging. It clears the list only when the first page
				// is empty, so rows from earlier pages stay visible.
				if (msg != null && msg.equals(String.valueOf(Cmd.HttpResultEmpty))) {
					// 为空时停止加载更多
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
	 * Without a login this opens the login screen. Otherwise it favorites the service under the
	 * type string shown, and "ok" or "exist" in "ret" choose the toast.
	 */
	private void AddFavorite(String id) {
		if (!((MyApplication) getApplication()).IsLogin()) {
			jumpActivity(new Intent(this, LoginActvity.class));
		} else {
			INewsResource iNewsResource = UtilHttpRequest.getINewsResource();
			MyApplication application = (MyApplication) getApplication();
			Call<Object> call = iNewsResource.AddFavorite(MyApplication.m_szSessionId, "ZhengHe.AnHuiChungYe.Domains.FwService", id);
			UtilModel.FetchMap(this, call, new ResultStringCallBack() {

				@Override
				public void onSuccess(Map<String, String> map) {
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
				public void onFailure(String msg) {
				}
			});
		}
	}

	private ICustomListener listener = new ICustomListener() {
		@Override
		public void onCustomListener(int code, Object data, int position) {
			switch (code) {
			// Code 3 contacts the provider by its m_ulUserid, but only for a logged-in user.
			case 3:
				// 联系服务商
				if (!((MyApplication) getApplication()).IsLogin())
					jumpActivity(new Intent(ServerRecommendActivity.this, LoginActvity.class));
				else {
					ServerListEntity provider = (ServerListEntity) data;
					CMTool.jumpContact(ServerRecommendActivity.this, provider.m_ulUserid);
				}
				break;
			case 4:
				// 收藏
				ServerListEntity result = (ServerListEntity) data;
				// Code 4 favorites the tapped item by its m_szUid; AddFavorite does its own login
				// check.
				AddFavorite(result.m_szUid);
				break;
			}
		}
	};
}
