/*
 * Lists the user's online-training course orders in a pull-to-refresh list and routes per-item
 * actions from the adapter to payment, evaluation or status-change requests. setRefresh resets the
 * offset and m_isRefresh, and FetchOnlinetraining then loads pages, replacing the list on the
 * first success after a refresh. The adapter reports button taps through the ICustomListener
 * field. Each tap either opens another screen with the item or confirms and calls PutStatus, and a
 * successful status change calls setRefresh. Every onResume reloads from the first page, so
 * statuses are current after returning from the pay or evaluate screens.
 */
package cn.calmelio.activity.homePage.training;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.adapter.MyOnlienTrainingListAdapter;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.interfaces.ICustomListener;
import cn.calmelio.interfaces.IServerResource;
import cn.calmelio.listener.ResultArrayCallBackNew;
import cn.calmelio.listener.ResultStringCallBack;
import cn.calmelio.model.MyOnlineTrainingListEntity;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.StringUtils;
import cn.calmelio.view.pulltorefreshlv.PullRefreshListView;
import cn.calmelio.viewModel.UtilModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

public class MyOnlineTrainingActivity extends BaseActivity {
	private PullRefreshListView m_listview;
	private MyApplication m_application;
	private MyOnlienTrainingListAdapter m_adapter;
	private int m_nStartRow = 0;
	private int m_nRowCount = 10;
	/**
	 * True means the next successful load replaces the list. setRefresh sets it; onLoad and the
	 * first success after a refresh clear it.
	 */
	private boolean m_isRefresh = true;
	private List<MyOnlineTrainingListEntity> m_listData;

	@Override
	public int getMainLayout() {
		return R.layout.activity_my_online_training;
	}

	@Override
	protected void initVariables() {
		m_application = (MyApplication) getApplication();
		m_listData = new ArrayList<>();
		// The adapter is built here, before initViews attaches it, and it receives listener so its
		// item buttons call back into this activity.
		m_adapter = new MyOnlienTrainingListAdapter(this, m_listData, R.layout.myonline_training_order_server_item,
				listener, "", "");
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setTitle("我参与的在线培训课堂");
		m_listview = (PullRefreshListView) getViewById(R.id.list_view);
		m_listview.setAdapter(m_adapter);
		m_listview.setOnPullListener(new PullRefreshListView.OnPullListener() {

			@Override
			public void onRefresh() {
				setRefresh();

			}

			@Override
			public void onLoad() {
				// Load-more appends from the current offset instead of clearing.
				m_isRefresh = false;
				FetchOnlinetraining();

			}
		});
		m_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(MyOnlineTrainingActivity.this, MyOnlineTrainingListDetaisActivity.class);
				// Passes the whole entity as the "item" extra; "type" and "level" are both sent as
				// "1".
				intent.putExtra("item", m_listData.get(position));
				intent.putExtra("type", "1");
				intent.putExtra("level", "1");
				jumpActivity(intent);
			}
		});

	}

	/**
	 * Left empty because onResume performs the first load.
	 */
	@Override
	protected void loadData() {
	}

	@Override
	protected void onResume() {
		super.onResume();
		setRefresh();
	}

	/**
	 * 加载在线培训订单列表
	 */
	private void FetchOnlinetraining() {
		IServerResource iServerResource = UtilHttpRequest.getIServerResource();
		Call<Object> call = iServerResource.FetchOrderService(MyApplication.m_szSessionId, m_nStartRow,
				m_nRowCount, "", "", "", "", "PxCourse");
		UtilModel.FetchList(this, call, new ResultArrayCallBackNew() {

			@Override
			public void onSuccess(ArrayList jsonArray) {
				List<MyOnlineTrainingListEntity> list = MyOnlineTrainingListEntity.parse(jsonArray);
				// The flag is cleared as soon as the list is emptied, so later pages in the same
				// session append.
				if (m_isRefresh) {
					m_isRefresh = false;
					m_listData.clear();
				}
				onRefreshComplete();
				// setMore receives the parsed page before the emptiness check; it treats null as
				// "more may exist".
				setMore(list);
				// Rows are appended and the offset advanced only when StringUtils.isEmpty reports
				// a non-empty page; otherwise the offset stays where it was.
				if (!StringUtils.isEmpty(list)) {
					m_listData.addAll(list);
					m_nStartRow += list.size();
				}

				m_adapter.notifyDataSetChanged();
				updateSuccessView();
			}

			@Override
			public void onFailure(String string) {
				// On failure the indicators stop and the current rows are kept.
				System.out.println(string);
				onRefreshComplete();
				updateSuccessView();
			}
		});
	}

	public void setRefresh() {
		m_nStartRow = 0;
		m_isRefresh = true;
		FetchOnlinetraining();
	}

	/**
	 * 刷新完毕
	 */
	private void onRefreshComplete() {
		m_listview.setRefreshing(false);
		m_listview.onRefreshComplete();
		m_listview.onLoadComplete();
	}

	/**
	 * 加载是否有更多
	 * 
	 * @param mResult 本次加载的数据
	 */
	private void setMore(List mResult) {
		// A null page leaves pull-load enabled as it was and only marks that more data may exist.
		if (mResult == null) {
			m_listview.setHasMoreData(true);
		} else {
			// The threshold is the literal 10, the same as m_nRowCount. Example: 10 rows keeps
			// load-more on; 4 rows turns it and pull-load off.
			if (mResult.size() >= 10) {
				m_listview.setHasMoreData(true);
				m_listview.setPullLoadEnabled(true);
			} else {
				m_listview.setHasMoreData(false);
				m_listview.setPullLoadEnabled(false);
			}
		}
	}

	/**
	 * Position of the item from the most recent listener callback; case 8 removes the row at this
	 * index.
	 */
	private int positionTemp = -1;

	/**
	 * 自定义监听回调
	 */
	@SuppressWarnings("rawtypes")
	private ICustomListener listener = new ICustomListener() {

		/**
		 * 1 支付 2 取消付款 3 确认收到服务 6 评价 7 查看评价 8 删除
		 */
		@Override
		public void onCustomListener(int type, Object item, int position) {
			positionTemp = position;
			final MyOnlineTrainingListEntity result = (MyOnlineTrainingListEntity) item;
			// The type codes follow the comment above: 1 pay, 2 cancel payment, 3 confirm service,
			// 6 evaluate, 7 view evaluation, 8 delete.
			switch (type) {
			case 1:
				positionTemp = position;
				Intent intent = new Intent(MyOnlineTrainingActivity.this, MyOnlineTrainingPayTypeActivity.class);
				intent.putExtra("item", result);
				jumpActivity(intent);

				break;
			case 2:
				positionTemp = position;
				AlertDialog.Builder builder = new AlertDialog.Builder(MyOnlineTrainingActivity.this);
				builder.setTitle("确定取消付款？");
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Sends order "4", pay "1", comment "0", the combination PutStatus reports
						// as a cancellation.
						PutStatus(result.m_szBaseid, "4", "1", "0");
					}
				});
				builder.setNegativeButton("取消", null);
				builder.show();
				break;
			case 3:
				positionTemp = position;
				AlertDialog.Builder builder3 = new AlertDialog.Builder(MyOnlineTrainingActivity.this);
				builder3.setTitle("确认已收到服务？");
				builder3.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Sends order "3", pay "5", comment "0", the combination PutStatus reports
						// as a confirmation of receipt.
						PutStatus(result.m_szBaseid, "3", "5", "0");
					}
				});
				builder3.setNegativeButton("取消", null);
				builder3.show();
				break;
			case 6:
				// 6 评价
				intent = new Intent(MyOnlineTrainingActivity.this, MyOnlineTrainingEvaluateActivity.class);
				intent.putExtra("item", result);
				jumpActivity(intent);
				break;
			case 7:
				// 7 查看评价
				intent = new Intent(MyOnlineTrainingActivity.this, TrainSeeEvaluate.class);
				intent.putExtra("item", result);
				jumpActivity(intent);
				break;
			case 8:
				positionTemp = position;
				// Removes the row locally only; no request is sent.
				m_listData.remove(positionTemp);
				m_adapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 网络请求改变Item状态
	 * 
	 * @param id
	 *            订单id
	 * @param orderStatus
	 *            订单状态
	 * @param payStatus
	 *            支付状态
	 * @param commentStatus
	 *            评论状态
	 */
	private void PutStatus(String id, final String orderStatus, final String payStatus, final String commentStatus) {
		// The progress dialog is dismissed in the failure callback, and in the success callback
		// when the map is non-null.
		CMTool.progressDialogShow(this, "请稍候...", false);
		IServerResource iServerResource = UtilHttpRequest.getIServerResource();
		Call<Object> call = iServerResource.PutStatus(id, orderStatus, payStatus, commentStatus,
				MyApplication.m_szSessionId);
		UtilModel.FetchMap(this, call, new ResultStringCallBack() {

			@Override
			public void onSuccess(Map<String, String> map) {
				if (map != null) {
					String result = map.get("ret");
					CMTool.progressDialogDismiss();
					// The toast is chosen by matching all three status strings against four known
					// combinations; any other combination shows none. A success reloads from the
					// first page.
					if (result.equals("ok")) {
						if (orderStatus.equals("4") && "1".equals(payStatus) && "0".equals(commentStatus)) {
							toast("取消成功");
						} else if (orderStatus.equals("2") && "3".equals(payStatus) && "0".equals(commentStatus)) {
							toast("申请成功");
						} else if (orderStatus.equals("3") && "5".equals(payStatus) && "0".equals(commentStatus)) {
							toast("确认成功");
						} else if (orderStatus.equals("4") && "4".equals(payStatus) && "0".equals(commentStatus)) {
							toast("确认成功");
						}
						setRefresh();
					} else {
						if (orderStatus.equals("4") && "1".equals(payStatus) && "0".equals(commentStatus)) {
							toast("取消失败");
						} else if (orderStatus.equals("2") && "3".equals(payStatus) && "0".equals(commentStatus)) {
							toast("申请失败");
						} else if (orderStatus.equals("3") && "5".equals(payStatus) && "0".equals(commentStatus)) {
							toast("确认失败");
						} else if (orderStatus.equals("4") && "4".equals(payStatus) && "0".equals(commentStatus)) {
							toast("确认失败");
						}
					}
				}

			}

			@Override
			public void onFailure(String string) {
				// A failure only dismisses the dialog, with no message and no reload.
				CMTool.progressDialogDismiss();
			}
		});
	}

}
