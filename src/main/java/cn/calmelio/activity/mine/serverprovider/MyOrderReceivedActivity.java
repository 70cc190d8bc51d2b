/*
 * Shows a paged list of received orders that can be filtered by service type and by trade status,
 * and lets the user act on each order. Two popups store a chosen type label and status label.
 * FetchService maps those labels to request codes and asks the server for ten records starting at
 * m_index. Pull-down refresh and filter changes go through setRefresh, which resets the offset so
 * the next response replaces the list, while pull-up loading appends. Adapter buttons post a
 * status change through PutStatus and reload on success, and an event-bus string can also trigger
 * a reload.
 */
package cn.calmelio.activity.mine.serverprovider;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.adapter.MyOrderReceivedAdapter;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.interfaces.ICustomListener;
import cn.calmelio.interfaces.IMyGold;
import cn.calmelio.listener.ResultArrayCallBackNew;
import cn.calmelio.listener.ResultObjectCallBackNew;
import cn.calmelio.model.ApplyExchange;
import cn.calmelio.model.MyOrderReceived;
import cn.calmelio.popupwindow.PopupWindowOrderMyReceived;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.Cmd;
import cn.calmelio.utils.StringUtils;
import cn.calmelio.view.pulltorefreshlv.PullRefreshListView;
import cn.calmelio.viewModel.UtilModel;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

/*
 * 接出来的单子 订单
 * */
public class MyOrderReceivedActivity extends BaseActivity {

	private MyApplication 					m_application;
	private PullRefreshListView				m_listview;
	private ArrayList<MyOrderReceived> 		m_lists;
	private MyOrderReceivedAdapter 			m_adapterOrder;
	private LinearLayout				    m_layoutType,m_layoutState;
	private TextView						m_textType,m_textState;
	
	/**
	 * Offset of the next page to request; setRefresh resets it to 0, and each non-empty page
	 * advances it by that page's size.
	 */
	private int								m_index=0;
	/**
	 * When true, the next successful response clears m_lists before adding rows; it starts true,
	 * so the first load from loadData replaces the list.
	 */
	private boolean							m_isRefresh=true;
	private String							m_type="",m_level="";
	/**
	 * Raw popup labels, stored without padding; an empty label or "全部" matches no branch in
	 * FetchService, so the request sends an empty filter.
	 */
	private String							m_szType="", m_szState="";

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void initVariables() {
		m_lists = new ArrayList<MyOrderReceived>();
		m_application =  (MyApplication)getApplication(); //获取公共变量
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {	
		setTitle("我的订单");
		
		m_listview =(PullRefreshListView) getViewById(R.id.list_view);
		m_layoutType= (LinearLayout)getViewById(R.id.layout_type);
		m_textType =(TextView)getViewById(R.id.text_type);
		m_layoutState= (LinearLayout)getViewById(R.id.layout_state);
		m_textState =(TextView)getViewById(R.id.text_state);
		
		//上下拉加载适配器
		m_adapterOrder = new MyOrderReceivedAdapter(this, m_lists, R.layout.item_order_my_received,listener);
		m_listview.setAdapter(m_adapterOrder);
		m_listview.setOnPullListener(new PullRefreshListView.OnPullListener() {

			@Override
			public void onRefresh() {
				setRefresh();
			}

			@Override
			public void onLoad() {
				// Pull-up appends instead of replacing, and m_index already points past the rows
				// shown.
				m_isRefresh = false;
				FetchService();
			}
		});
		m_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, final View view, final int position, long id){
				Intent mIntent = new Intent(MyOrderReceivedActivity.this, MyOrderReceivedDetailActivity.class);
				mIntent.putExtra("baseId",m_lists.get(position).getBaseId());	//订单Id
				jumpActivity(mIntent);
			}
		});
		m_layoutType.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				PopupWindowOrderMyReceived popupWindowAction=new PopupWindowOrderMyReceived(MyOrderReceivedActivity.this, v, v.getWidth(),"服务类型",m_szType){
					public void SelectType(String szType, String szID) {
						super.SelectType(szType, szID);
						// Stored before padding, so FetchService can match the label text exactly
						// and the popup gets back the unpadded current choice.
						m_szType =szType;
						if (szType.equals("全部"))
							m_textType.setText("服务类型");
						else{
							// A label of two characters or fewer gets a full-width space on each
							// side, so a two-character label becomes four characters wide in the
							// header.
							if(szType.length()<=2)//替换空格使选择成功的文字居中
								szType =	"　"+szType+"　";
							m_textType.setText(szType);
						}
						// A new filter must restart paging from offset 0, otherwise the old offset
						// would be applied to the new result set.
						setRefresh();
					}
				};
				popupWindowAction.setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent));
				popupWindowAction.setOnDismissListener(new PopupWindow.OnDismissListener() {
					public void onDismiss() {

					}
				});
				CMTool.showPopupdown(popupWindowAction,m_layoutType);
			}
		});
		m_layoutState.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				PopupWindowOrderMyReceived popupWindowAction=new PopupWindowOrderMyReceived(MyOrderReceivedActivity.this, v, v.getWidth(),"交易状态",m_szState){
					public void SelectType(String szType, String szID) {
						super.SelectType(szType, szID);
						m_szState =szType;
						if (szType.equals("全部"))
							m_textState.setText("交易状态");
						else{
							if(szType.length()<=2)//替换空格使选择成功的文字居中
								szType =	"　"+szType+"　";
							m_textState.setText(szType);
						}
						setRefresh();
					}
				};
				popupWindowAction.setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent));
				popupWindowAction.setOnDismissListener(new PopupWindow.OnDismissListener() {
					public void onDismiss() {

					}
				});
				CMTool.showPopupdown(popupWindowAction,m_layoutState);
			}
		});
	}
	
	@Override
	protected void loadData() {
		FetchService();
	}

	@Override
	public int getMainLayout() {
		return R.layout.activity_my_order_received;
	}
	

	/**
	 * Builds the filter codes from the stored labels; any label not listed here leaves its code
	 * empty. It then requests one page and merges it into m_lists according to m_isRefresh.
	 */
	public void FetchService() {
		String szOrderStatus = "";
		String szModuleType = "";
		if("在线课堂".equals(m_szType))
			szModuleType = "PxCourse";
		else if("代理服务".equals(m_szType))
			szModuleType = "FwService";
		else if("测评服务".equals(m_szType))
			szModuleType = "CpService";

		if("待付款".equals(m_szState))
			szOrderStatus = "0";
		else if("待接单".equals(m_szState))
			szOrderStatus = "-1";
		else if("待发起完成服务申请".equals(m_szState))
			szOrderStatus = "4";
		else if("待评价".equals(m_szState))
			szOrderStatus = "-2";
		else if("交易完成".equals(m_szState))
			szOrderStatus = "2";
		else if("交易关闭".equals(m_szState))
			szOrderStatus = "3";
		else if("拒绝服务".equals(m_szState))
			szOrderStatus = "6";
		else if("待买家确认".equals(m_szState))
			szOrderStatus = "7";
		else if("买家驳回服务完成申请".equals(m_szState))
			szOrderStatus = "8";

		IMyGold iService = UtilHttpRequest.getIMyGoldUrl();
		// The page size 10 here must match the threshold in setMore, which decides from it whether
		// another page may exist.
		Call<List<MyOrderReceived>> call  = iService.FetchMyReceiveOrder("YOUR_APP_KEY",MyApplication.m_szSessionId,"FyAndroid",m_index, 10,
				szOrderStatus,szModuleType,"","","","","");
		UtilModel.FetchList(this,call,new ResultArrayCallBackNew() {
			@Override
			public void onSuccess(ArrayList jsonArray) {
				CMTool.progressDialogDismiss();
				List<MyOrderReceived> list = jsonArray;
				// The list is cleared only inside the response, so old rows stay visible until the
				// new data arrives; the flag is then dropped so later pages append.
				if (m_isRefresh) {
					m_isRefresh = false;
					m_lists.clear();
				}
				onRefreshComplete();
				// Decided from this page alone: a full page of 10 keeps pull-up loading on.
				setMore(list);
				if (!StringUtils.isEmpty(list)) {
					m_lists.addAll(list);
					// For example, two full pages and then 4 rows move m_index from 0 to 10, to
					// 20, and then to 24.
					m_index += list.size();
				}
				m_adapterOrder.notifyDataSetChanged();
				updateSuccessView();
			}

			@Override
			public void onFailure(String string) {
				CMTool.progressDialogDismiss();
				onRefreshComplete();
				updateSuccessView();
				// An empty-result code on the first page clears the list, so a filter with no
				// matches shows nothing; on any page it also stops further pull-up loads. Other
				// failures keep the current rows and loading state.
				if (string != null && string.equals(String.valueOf(Cmd.HttpResultEmpty))) {
					if(m_index==0) {	//插入空数据
						m_lists.clear();
						m_adapterOrder.notifyDataSetChanged();
					}
					m_listview.setHasMoreData(false);
					m_listview.setPullLoadEnabled(false);
				}
			}
		});

	}
	/**
	 * Shows a blocking dialog that both FetchService callbacks dismiss, then reloads from the
	 * first page.
	 */
	public void setRefresh() {
		CMTool.progressDialogShow(this, "请稍候...", false);
		m_index = 0;
		m_isRefresh = true;
		FetchService();
	}

	private void onRefreshComplete() {
		m_listview.setRefreshing(false);
		m_listview.onRefreshComplete();
		m_listview.onLoadComplete();
	}
	/**
	 * A null page marks more data but leaves pull-load enabled as it was. Ten or more rows keep
	 * loading on; fewer, for example 7, mean this was the last page, so loading is turned off.
	 */
	private void setMore(List mResult) {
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
	
	////监听自定义类型
	private  ICustomListener listener =new ICustomListener() {
		@Override
		public void onCustomListener(int type, Object object, int position) {
			positionTemp=position;
			MyOrderReceived mOrder = (MyOrderReceived) object;
			Intent intent =null;
			// Types 1 to 3 send a provider status string for the order to the server. Type 4 opens
			// the evaluation screen with the whole order. Any other type does nothing.
			switch (type) {
				case 1:
					// 交易按钮 确认可接单 可提供服务
					PutStatus(mOrder.getBaseId(),"FwConfirmedService");
					break;
				case 2:
					// 拒绝服务 拒绝接单
					PutStatus(mOrder.getBaseId(),"FwCancelOrder");
					break;
				case 3:
					//完成服务
					PutStatus(mOrder.getBaseId(),"FwConfirmedCompService");
					break;
				case 4:
					//评价 接单方 跳入评价
					intent = new Intent(MyOrderReceivedActivity.this, EvaluateActivity.class);
					intent.putExtra("MyOrderReceived", mOrder);
					jumpActivity(intent);
					break;
				default:
			}
		}
	};
	/**
	 * Sends the new status and shows the server's info message. The list is reloaded only when the
	 * returned status is "1"; a failed call only closes the dialog.
	 */
	private void PutStatus(final String baseId, String szStatus){
		CMTool.progressDialogShow(this, "请稍候...", false);
		IMyGold iService = UtilHttpRequest.getIMyGoldWeb();
		Call<ApplyExchange> call  = iService.PutProviderStatus(baseId,szStatus,MyApplication.m_szSessionId,
				"YOUR_APP_KEY","FyAndroid");
		UtilModel.FetchObject(this,call,new ResultObjectCallBackNew() {
			@Override
			public void onSuccess(Object response) {
				CMTool.progressDialogDismiss();
				ApplyExchange model = (ApplyExchange) response;
				if(model.getStatus().equals("1")){
					setRefresh();
				}
				toast(model.getInfo());
			}

			@Override
			public void onFailure(String string) {
				CMTool.progressDialogDismiss();
			}
		});
	}
	private int positionTemp=-1;
	@Subscribe
	public void onEventMainThread(String message){
		if(message.equals("refreshOrderList"))
			setRefresh();
	}
}
