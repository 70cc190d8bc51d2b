/*
 * Shows the signed-in user's orders as a paged pull-to-refresh list, with two popup filters
 * (service type and trade status) and per-order actions. Every load goes through FetchService. It
 * turns the chosen filter labels into request codes and asks for 10 rows starting at offset
 * m_index. The response either replaces or extends m_lists, depending on m_isRefresh. Actions that
 * change an order's status first ask for confirmation, then call PutStatus, which reloads the list
 * from offset 0 through setRefresh after a successful update.
 */
package cn.calmelio.activity.mine.gold;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.activity.homePage.server.EvaluateServerActivity;
import cn.calmelio.activity.homePage.server.ServerSeeEvaluate;
import cn.calmelio.adapter.MyOrderListAdapter;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.interfaces.ICustomListener;
import cn.calmelio.interfaces.IMyGold;
import cn.calmelio.listener.ResultArrayCallBackNew;
import cn.calmelio.listener.ResultStringCallBack;
import cn.calmelio.model.HidePopEntity;
import cn.calmelio.model.ImsGoldEntity;
import cn.calmelio.popupwindow.PopupWindowEntrepreneurGold;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.Cmd;
import cn.calmelio.utils.StringUtils;
import cn.calmelio.view.pulltorefreshlv.PullRefreshListView;
import cn.calmelio.viewModel.UtilModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

public class MyOrderListActivity extends BaseActivity {

	/**
	 * Built over m_lists itself, so every change to that list must be followed by
	 * notifyDataSetChanged.
	 */
	private MyOrderListAdapter 	m_adapterOrder;
	private MyApplication 		m_application;
	private PullRefreshListView m_listview;
	/**
	 * Rows behind the adapter: cleared by a refresh, extended by each loaded page, and shortened
	 * locally by action 8.
	 */
	private ArrayList<ImsGoldEntity> m_lists;

	private LinearLayout		m_layoutType;
	private LinearLayout		m_layoutState;
	private TextView			m_textType;
	private TextView			m_textState;
	/**
	 * Offset of the next page, equal to the number of rows received since the last reset; after
	 * two full pages it is 20.
	 */
	private int					m_index	= 0;
	/**
	 * When true, the next successful response replaces the list instead of appending to it.
	 */
	private boolean				m_isRefresh = true;
	/**
	 * Both values are handed to the adapter at construction and are never reassigned in this
	 * class.
	 */
	private String				m_type = "";
	private String				m_level = "";

	/**
	 * Selected type label from the popup. Only three labels map to a request code, so "" and "全部"
	 * both mean no type filter.
	 */
	private String				m_szType  = "";
	/**
	 * Selected status label; as with the type, any label without a mapping sends no status filter.
	 */
	private String				m_szState = "";

	@Override
	public void onResume()
	{
		super.onResume();
	}

	@Override
	protected void initVariables() {
		// Must exist before initViews, because the adapter is constructed around this list.
		m_lists = new ArrayList<ImsGoldEntity>();
		m_application  = (MyApplication)getApplication();
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setTitle("我的订单");
		m_listview				= (PullRefreshListView) getViewById(R.id.list_view);
		m_layoutType			= (LinearLayout) getViewById(R.id.layout_type);
		m_textType				= (TextView) getViewById(R.id.text_type);
		m_layoutState			= (LinearLayout) getViewById(R.id.layout_state);
		m_textState				= (TextView) getViewById(R.id.text_state);

		m_adapterOrder = new MyOrderListAdapter(this, m_lists,R.layout.myserver_order_server_item, listener, m_type, m_level);
		m_listview.setAdapter(m_adapterOrder);

		m_listview.setOnPullListener(new PullRefreshListView.OnPullListener(){
			@Override
			public void onRefresh() {
				// A pull-down restarts from offset 0 and shows the progress dialog.
				setRefresh();
			}

			@Override
			public void onLoad() {
				// Load-more keeps the current offset, so the next page is appended.
				m_isRefresh = false;
				FetchService();
			}
		});

		m_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				EventBus.getDefault().post(new HidePopEntity("-1"));
				Intent i = new Intent(MyOrderListActivity.this, MyOrderDetailActivity.class);
				// The click position indexes m_lists directly, so it relies on the list and the
				// adapter staying in step.
				i.putExtra("id", m_lists.get(position).baseId);
				jumpActivity(i);
			}
		});

		m_layoutType.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The popup is passed the current selection, and its SelectType override stores
				// the new choice and reloads.
				PopupWindowEntrepreneurGold popupWindowAction = new	PopupWindowEntrepreneurGold(MyOrderListActivity.this,v,v.getWidth(),"服务类型",m_szType)
				{
					public void SelectType(String szType,String szID)
					{
						super.SelectType(szType,szID);
						m_szType = szType;
						if (szType.equals("全部"))
						{
							m_textType.setText("服务类型");
						}
						else
						{
							String s = szType;
							// Labels of two characters or fewer are padded with a full-width space
							// on each side, so a two-character label takes four characters of
							// width.
							if (szType.length() <= 2) {
								s = "　"+szType+"　";
							}
							m_textType.setText(s);
						}
						// A filter change discards the loaded rows and fetches from offset 0.
						setRefresh();
					}
				};
				popupWindowAction.setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent));
				popupWindowAction.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {

					}
				});
				CMTool.showPopupdown(popupWindowAction, m_layoutType);
			}
		});

		m_layoutState.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same flow as the type popup, but writes m_szState and m_textState.
				PopupWindowEntrepreneurGold popupWindowAction = new	PopupWindowEntrepreneurGold(MyOrderListActivity.this,v,v.getWidth(),"交易状态",m_szState)
				{
					public void SelectType(String szType,String szID)
					{
						super.SelectType(szType,szID);
						m_szState = szType;
						if (szType.equals("全部"))
						{
							m_textState.setText("交易状态");
						}
						else
						{
							String s = szType;
							if (szType.length() <= 2) {
								s = "　"+szType+"　";
							}
							m_textState.setText(s);
						}
						setRefresh();
					}
				};

				popupWindowAction.setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent));
				popupWindowAction.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {

					}
				});
				CMTool.showPopupdown(popupWindowAction, m_layoutState);
			}
		});
	}

	@Override
	protected void loadData() {
		// The first load shows no progress dialog, and m_isRefresh starts true, so this response
		// replaces the list.
		FetchService();
	}

	@Override
	public int getMainLayout() {
		return R.layout.activity_my_order;
	}

	public void FetchService() {

		// Unmatched labels leave the type code empty, which sends no type filter.
		String	 m_fwType = "";
		if ("在线课堂".equals(m_szType)) {
			m_fwType = "PxCourse";
		} else if ("代理服务".equals(m_szType)) {
			m_fwType = "FwService";
		} else if ("在线测评".equals(m_szType)) {
			m_fwType = "CpService";
		}

		// Each status label maps to the code the server expects; an unmatched label leaves this
		// empty.
		String	 jyzt = "";  //交易状态:
		if ("待付款".equals(m_szState)) {
			jyzt = "0";
		} else if ("待接单".equals(m_szState)) {
			jyzt = "-1";
		} else if ("待买家确认".equals(m_szState)) {
			jyzt = "7";
		} else if ("待评价".equals(m_szState)) {
			jyzt = "-2";
		} else if ("交易完成".equals(m_szState)) {
			jyzt = "2";
		} else if ("交易关闭".equals(m_szState)) {
			jyzt = "3";
		} else if ("拒绝服务".equals(m_szState)) {
			jyzt = "6";
		} else if ("待发起完成服务申请".equals(m_szState)) {
			jyzt = "4";
		} else if ("买家驳回服务完成申请".equals(m_szState)) {
			jyzt = "8";
		}

		IMyGold iMyGold = UtilHttpRequest.getIMyGoldUrl();
		// The page size of 10 matches the threshold in setMore that decides whether another page
		// may exist.
		Call<List<ImsGoldEntity>> call = iMyGold.FetchCyqorderList( m_application.m_szSessionId,
				m_index, 10, m_fwType, jyzt,
				"YOUR_APP_KEY", "FyAndroid",
				"", "", "", "",
				"", "");
		UtilModel.FetchList(this, call, new ResultArrayCallBackNew(){
			@Override
			public void onSuccess(ArrayList jsonArray)
			{
				CMTool.progressDialogDismiss();
				List<ImsGoldEntity> list=(ArrayList<ImsGoldEntity>)jsonArray;
				// Only the first response after a refresh clears the list; the flag is dropped
				// here, so later pages append.
				if (m_isRefresh) {
					m_isRefresh = false;
					m_lists.clear();
				}
				onRefreshComplete();
				// Paging is decided by the size of this page alone, before its rows are added.
				setMore(list);
				if (!StringUtils.isEmpty(list))
				{
					m_lists.addAll(list);
					// For example, an offset of 10 plus a 7-row page gives 17.
					m_index = m_index + list.size();
				}
				m_adapterOrder.notifyDataSetChanged();
				updateSuccessView();
			}

			@Override
			public void onFailure(String msg)
			{
				CMTool.progressDialogDismiss();
				onRefreshComplete();
				updateSuccessView();
				// An empty-result reply ends paging. Any other failure leaves the rows and the
				// paging state unchanged.
				if (msg != null && msg.equals(String.valueOf(Cmd.HttpResultEmpty)))
				{
					// An offset of 0 means nothing has been loaded since the reset, so the stale
					// rows from before the refresh are removed.
					if (m_index == 0) {
						m_lists.clear();
						m_adapterOrder.notifyDataSetChanged();
					}
					m_listview.setHasMoreData(false);
					m_listview.setPullLoadEnabled(false);
				}
			}
		});
	}

	public void setRefresh()
	{
		// The dialog is dismissed in both the success and failure callbacks of FetchService.
		CMTool.progressDialogShow(this, "请稍候...", false);
		// The offset and the flag must be reset before the request, so its response replaces the
		// list.
		m_index			= 0;
		m_isRefresh		= true;
		FetchService();
	}

	private void onRefreshComplete()
	{
		// Ends both spinners, since one method serves both pull-down and load-more.
		m_listview.setRefreshing(false);
		m_listview.onRefreshComplete();
		m_listview.onLoadComplete();
	}

	/**
	 * A null page marks more data without changing pull-load. A page of 10 or more enables
	 * load-more. A shorter page, for example 7 rows, marks the end of the list.
	 */
	private void setMore(List mResult)
	{
		if (mResult == null)
		{
			m_listview.setHasMoreData(true);
			return;
		}
		else if (mResult.size() >= 10)
		{
			m_listview.setHasMoreData(true);
			m_listview.setPullLoadEnabled(true);
		}
		else
		{
			m_listview.setHasMoreData(false);
			m_listview.setPullLoadEnabled(false);
		}
	}

	/**
	 * Receives action codes from the adapter's row buttons. Codes 2 to 5 confirm in a dialog and
	 * then send a different status string to PutStatus; codes 1, 6 and 7 open another screen with
	 * the order attached.
	 */
	private ICustomListener listener = new ICustomListener() {
		@Override
		public void onCustomListener(int action, Object item, int position) {
			// The position is recorded for every action, but only action 8 reads it back.
			positionTemp = position;		final ImsGoldEntity	orderEntity = (ImsGoldEntity) item;
			switch (action) {
				case 0:
					// 联系他
					CMTool.jumpContact(MyOrderListActivity.this, Long.valueOf(orderEntity.userId));
					break;
				case 1:
					// 去付款
					positionTemp = position;
					Intent I = new Intent(MyOrderListActivity.this, MyOrderPayTypeActivity.class);
					I.putExtra("item", orderEntity);
					jumpActivity(I);
					break;
				case 2:
					// 取消订单
					positionTemp = position;
					AlertDialog.Builder builder = new AlertDialog.Builder(MyOrderListActivity.this);
					builder.setTitle("确定取消订单？");
					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							PutStatus(orderEntity.baseId, "CancelOrder");
						}
					});
					builder.setNegativeButton("取消",null);
					builder.show();
					break;
				case 3:
					// 确认服务已完成
					positionTemp = position;
					AlertDialog.Builder dialog = new AlertDialog.Builder(MyOrderListActivity.this);
					dialog.setTitle("确认服务已完成？");
					dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							PutStatus(orderEntity.baseId, "QyConfirmedService");
						}
					});
					dialog.setNegativeButton("取消",null);
					dialog.show();
					break;
				case 4:
					// 确认服务未完成
					positionTemp = position;
					AlertDialog.Builder dialogs = new AlertDialog.Builder(MyOrderListActivity.this);
					dialogs.setTitle("确认服务未完成？");
					dialogs.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							PutStatus(orderEntity.baseId, "QyCancelCompService");
						}
					});
					dialogs.setNegativeButton("取消",null);
					dialogs.show();
					break;
				case 5:
					//确认退款
					positionTemp = position;
					AlertDialog.Builder builders = new AlertDialog.Builder(MyOrderListActivity.this);
					builders.setTitle("确认已收到退款？");
					builders.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							PutStatus(orderEntity.baseId, "4");
						}
					});
					builders.setNegativeButton("取消",null);
					builders.show();
					break;
				case 6:
					//去评价
					Intent gos = new Intent(MyOrderListActivity.this, EvaluateServerActivity.class);
					gos.putExtra("item", orderEntity);
					jumpActivity(gos);
					break;
				case 7:
					//查看评价
					Intent s = new Intent(MyOrderListActivity.this, ServerSeeEvaluate.class);
					s.putExtra("item", orderEntity);
					jumpActivity(s);
					break;

				case 8:
					//删除操作
					positionTemp = position;
					// Action 8 removes the row from this screen only; no server call is made and
					// m_index is left as it is.
					m_lists.remove(positionTemp);
					m_adapterOrder.notifyDataSetChanged();
					break;
			}
		}
	};

	/**
	 * A reply with Status "1" shows the server's Info text, or a default message per status, then
	 * reloads the list. Any other Status shows a failure message without reloading. A transport
	 * failure only dismisses the dialog.
	 */
	private void PutStatus(String id, final String status) {
		CMTool.progressDialogShow(this, "请稍候...", false);
		IMyGold iMyGold = UtilHttpRequest.getIMyGoldWeb();
		Call<Object> call = iMyGold.PutStatus(id, status, m_application.m_szSessionId, "YOUR_APP_KEY", "FyAndroid");

		UtilModel.FetchMap(this, call, new ResultStringCallBack() {
			@Override
			public void onSuccess(Map<String, String> map) {
				CMTool.progressDialogDismiss();
				// A null map dismisses the dialog and shows nothing further.
				if (map != null) {
					String szStatus	 = map.get("Status" );
					String szInfo	 = map.get("Info"   );
					if (szStatus.equals("1"))
					{
						// Server text takes precedence; the per-status defaults cover only some of
						// the status strings.
						if (StringUtils.isEmpty(szInfo))
						{
							if (status.equals("CancelOrder"))
							{
								toast("取消成功");
							}else if (status.equals("2")){
								toast("申请成功");
							}else if (status.equals("QyConfirmedService")){
								toast("确认成功");
							}else if (status.equals("QyCancelCompService")){
								toast("确认成功");
							}
						}
						else
						{
							toast(szInfo);
						}
						setRefresh();
					}
					else
					{
						if (StringUtils.isEmpty(szInfo))
						{
							if (status.equals("CancelOrder"))
							{
								toast("取消失败");
							}else if (status.equals("2")){
								toast("申请失败");
							}else if (status.equals("QyConfirmedService")){
								toast("确认失败");
							}else if (status.equals("QyCancelCompService")){
								toast("确认失败");
							}
						}
						else
						{
							toast(szInfo);
						}
					}
				}
			}

			@Override
			public void onFailure(String msg) {
				CMTool.progressDialogDismiss();
			}
		});
	}

	/**
	 * Position of the row last acted on through the listener.
	 */
	private int positionTemp = -1;

	@Subscribe
	public void onEventMainThread(String tag) {
		if (tag.equals("refreshOrderList")) {
			setRefresh();
		}
	}
}
