/*
 * Shows the current user's service entries in a pull-to-refresh list, one page at a time, filtered
 * by the "auditstatus" argument, and handles the row actions the adapter reports. Loading goes
 * from loadData or pull-down to setRefresh, which zeroes the offsets and calls getServerList. Each
 * reply is parsed, replaces or extends m_lists, and advances m_nStartRow by the rows received,
 * while setMore decides whether pull-up loading stays on. m_lists is the adapter's backing list,
 * so each change to it is followed by notifyDataSetChanged. Row actions record positionTemp first,
 * and the delete and take-down replies later remove the row at that index.
 */
package cn.calmelio.activity.homePage.server;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.activity.mine.mymeeting.MeetingReturnReasonActivity;
import cn.calmelio.adapter.MyServerIssueServerListAdapter;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.base.BaseFragment;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.interfaces.ICustomListener;
import cn.calmelio.interfaces.IServerResource;
import cn.calmelio.listener.ResultArrayCallBackNew;
import cn.calmelio.listener.ResultStringCallBack;
import cn.calmelio.model.HidePopEntity;
import cn.calmelio.model.ServerListEntity;
import cn.calmelio.utils.Cmd;
import cn.calmelio.utils.StringUtils;
import cn.calmelio.view.pulltorefreshlv.PullRefreshListView;
import cn.calmelio.viewModel.UtilModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

public class MyServerListFragment extends BaseFragment {
	private int m_index= 0;
	private boolean m_isRefresh=true;
	private MyServerIssueServerListAdapter m_adapter;
	private PullRefreshListView m_listview;
	private ArrayList<ServerListEntity> m_lists;
	private MyApplication m_application;
	/**
	 * Offset of the next row to request in getServerList; setRefresh resets it to 0, and each
	 * non-empty page advances it by that page's size.
	 */
	private int m_nStartRow = 0;
	/**
	 * Page size sent with getServerList; setMore compares against the literal 10, so the two must
	 * change together or paging stops on a full page or continues after a short one.
	 */
	private int m_nRowCount = 10;		
	private String auditstatus;
	private String m_type="";
	/**
	 * Index of the row whose adapter action fired last; the delete and update replies remove
	 * m_lists at this index, so it must be set before those requests are sent.
	 */
	private int positionTemp = -1;
	@Override
	protected void initVariables() {
		// Both values come from the arguments bundle, so the fragment must be created with one.
		// auditstatus is sent with every list request, and m_type goes to the adapter and is
		// mapped in FetchFwtOrgService.
		auditstatus = getArguments().getString("auditstatus");
		m_type = getArguments().getString("type");
		m_application=(MyApplication) getActivity().getApplication();
		m_lists=new ArrayList<ServerListEntity>();
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		m_listview=(PullRefreshListView) getViewById(R.id.list_view);
		m_application=(MyApplication) getActivity().getApplication();
		// The adapter holds this same m_lists instance, so the list is cleared and filled in place
		// and never replaced; listener receives the row actions.
		m_adapter=new MyServerIssueServerListAdapter((BaseActivity)getActivity(), m_lists, R.layout.list_item_server_like,listener,m_type);
		m_listview.setAdapter(m_adapter);
		m_listview.setOnPullListener(new PullRefreshListView.OnPullListener() {
			
			@Override
			public void onRefresh() {
				setRefresh();
			}
			@Override
			public void onLoad() {
				// Pull-up paging, refresh and first load all call getServerList, so the list is
				// paged by m_nStartRow.
				m_isRefresh=false;
				getServerList();
			}
		});
		m_listview.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Posts a HidePopEntity carrying "-1" on the default EventBus before the detail
				// screen opens.
				EventBus.getDefault().post(new HidePopEntity("-1"));
				Intent intent=new Intent(getActivity(), ServerDetailActivity.class);
				intent.putExtra("inVis", true);
				intent.putExtra("isCollect", true);
				// The detail screen gets the row's m_szUid as "id", with "inVis" and "isCollect"
				// both true.
				intent.putExtra("id", m_lists.get(position).m_szUid);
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
	 * Requests a page of 10 entries at offset m_index, with publishtype taken from m_type: "1"
	 * gives "save", "2" "submit", "3" "pass", "4" "back", "5" "cancel", and any other value, null
	 * included, leaves it empty. Its reply handling matches getServerList but advances m_index
	 * instead of m_nStartRow.
	 */
	public void FetchFwtOrgService(){
		String publishtype="";
		if("1".equals(m_type)){
			publishtype="save";
		}else if("2".equals(m_type)){
			publishtype="submit";
		}else if("3".equals(m_type)){
			publishtype="pass";
		}else if("4".equals(m_type)){
			publishtype="back";
		}else if("5".equals(m_type)){
			publishtype = "cancel" ;
		}
		// The current time in milliseconds is sent as a string, together with the local user id, a
		// fixed "0" and the page size 10.
		Call<Object> call = UtilHttpRequest.getIServerResource().FetchFwtOrgServiceMy(m_application.GetLocalUserID() + "","0", m_index, 10,System.currentTimeMillis()+"",publishtype);
		UtilModel.FetchList((BaseActivity)getActivity(), call, new ResultArrayCallBackNew() {
			public void onSuccess(ArrayList jsonArray) {
				List<ServerListEntity> list = ServerListEntity.parse(jsonArray);
				if (m_isRefresh) {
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

			public void onFailure(String error) {
				onRefreshComplete();
				updateSuccessView();
				if (error != null && error.equals(String.valueOf(Cmd.HttpResultEmpty))) {
					// 加载更多的时候，如果网络状态确定，但是返回结果为空的，则不再请求更多直接默认完成就可以了
					m_listview.setHasMoreData(false);
					m_listview.setPullLoadEnabled(false);
					if (m_index == 0) {// 代表当前是刷新,空数据
						m_lists.clear();
					}
					m_adapter.notifyDataSetChanged();
					// 加载更多的时候,因为再没有数据了,所以需要把之前的数据显示出来
				}
			}

		});
	}

	/**
	 * Starts over from the first page: both offsets go to 0, and m_isRefresh is set so the next
	 * successful reply replaces m_lists instead of appending to it.
	 */
	public void setRefresh(){
		m_index=0;
		m_nStartRow=0;
		m_isRefresh=true;
		getServerList();
	}
	
	/**
	 * Fetches m_nRowCount rows from m_nStartRow for the session and auditstatus. Example: after a
	 * refresh, a reply of 10 rows moves m_nStartRow to 10 and keeps pull-up on; the next pull-up
	 * asks from row 10, and a reply of 4 moves it to 14, so setMore turns pull-up loading off.
	 */
	private void getServerList() {
		IServerResource iServerResource = UtilHttpRequest.getIServerResource();
		Call<Object> call = iServerResource.getServerList(MyApplication.m_szSessionId+"", "", auditstatus, m_nStartRow, m_nRowCount);
		UtilModel.FetchList((BaseActivity)getActivity(), call, new ResultArrayCallBackNew() {
			public void onSuccess(ArrayList jsonArray) {
				List<ServerListEntity> list = ServerListEntity.parse(jsonArray);
				// Old rows are dropped only when a reply arrives, so the previous list stays
				// visible while a refresh is pending. m_isRefresh stays true here until onLoad
				// clears it.
				if (m_isRefresh) {
					m_lists.clear();
				}
				onRefreshComplete();
				// setMore runs before the rows are added and judges from this page's size alone
				// whether more pages may exist.
				setMore(list);
				if (!StringUtils.isEmpty(list)) {
					m_lists.addAll(list);
					m_nStartRow += list.size();// 每次加载完数据需要记录索引
				}
				m_adapter.notifyDataSetChanged();
				updateSuccessView();
			};

			// Any failure ends the refresh and load indicators. Only the empty-result code from
			// Cmd gets more handling; other errors leave the list and paging state as they were.
			public void onFailure(String error) {
				onRefreshComplete();
				updateSuccessView();
				if (error != null && error.equals(String.valueOf(Cmd.HttpResultEmpty))) {
					// 加载更多的时候，如果网络状态确定，但是返回结果为空的，则不再请求更多直接默认完成就可以了
					m_listview.setHasMoreData(false);
					m_listview.setPullLoadEnabled(false);
					// A zero offset means nothing has loaded since the last refresh, so an empty
					// reply empties the list; with a nonzero offset the rows already shown are
					// kept.
					if (m_nStartRow == 0) {// 代表当前是刷新,空数据
						m_lists.clear();
					}
					m_adapter.notifyDataSetChanged();
					// 加载更多的时候,因为再没有数据了,所以需要把之前的数据显示出来
				}
			}
		});
	}


	/**
	 * Stops both the pull-down refresh and the pull-up load indicators, whichever one started the
	 * request.
	 */
	@SuppressWarnings("unchecked")
	private void onRefreshComplete(){
		m_listview.setRefreshing(false);
		m_listview.onRefreshComplete();
		m_listview.onLoadComplete();
	}
	/**
	 * A null page marks more data available but leaves pull-up loading as it was. A page of at
	 * least 10 rows turns it on, and a shorter page, an empty one included, turns it off. Example:
	 * 10 rows keeps loading on, and 7 rows turns it off.
	 */
	@SuppressWarnings("unchecked")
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
	/**
	 * Asks the server to delete the entry with this id. When the reply's "ret" is "ok", the row at
	 * positionTemp is removed locally without a reload; any other value only shows a toast, and a
	 * failed request does nothing.
	 */
	private void DeleteMyservice(String id){
		IServerResource iServerResource = UtilHttpRequest.getIServerResource();
		Call<Object> call = iServerResource.DeleteMyservice(MyApplication.m_szSessionId, id);
		UtilModel.FetchMap((BaseActivity)getActivity(), call, new ResultStringCallBack() {
			
			@Override
			public void onSuccess(Map<String, String> map) {
				if (map!=null) {
					String result = map.get("ret");
					if (result.equals("ok")) {
						m_lists.remove(positionTemp);
						m_adapter.notifyDataSetChanged();
					} else if (result.equals("exist")) {
						toast("提交失败");
					} else {
						toast("提交失败");
					}

				}
			}
			
			@Override
			public void onFailure(String error) {
				
			}
		});
	}
	/**
	 * Sends a new publishtype for the entry, and the take-down action passes "cancel". On "ok" it
	 * shows a toast and removes the row at positionTemp; other replies only show a toast.
	 */
	private void updateMyService(String id,String publishtype){
		IServerResource iServerResource = UtilHttpRequest.getIServerResource();
		Call<Object> call = iServerResource.UpdateService(MyApplication.m_szSessionId, id,publishtype);
		UtilModel.FetchMap((BaseActivity)getActivity(), call, new ResultStringCallBack() {

			@Override
			public void onSuccess(Map<String, String> map) {
				if (map!=null) {
					String result = map.get("ret");
					if (result.equals("ok")) {
						toast("提交成功");
						m_lists.remove(positionTemp);
						m_adapter.notifyDataSetChanged();
					} else if (result.equals("exist")) {
						toast("提交失败");
					} else {
						toast("提交失败");
					}

				}
			}

			@Override
			public void onFailure(String error) {

			}
		});
	}
	/**
	 * Request code 1000 comes from the edit screen started by row action 1; when that screen
	 * returns RESULT_OK, the list reloads from the first page. Other codes and results are
	 * ignored.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 1000://发布
				setRefresh();
				break;
			default:
				break;
			}
		}

	}
    /**
     * Handles adapter row actions by type code: 1 opens the edit screen, 2 deletes after
     * confirmation, 3 opens the detail view, 4 takes the entry down after confirmation, and 5
     * shows the audit content; other codes do nothing. data is cast to ServerListEntity, so the
     * adapter must pass the row object.
     */
    private ICustomListener listener = new ICustomListener() {
        @Override
        public void onCustomListener(int type, Object data, int position) {
        	positionTemp = position;
            final ServerListEntity result = (ServerListEntity) data;
            switch (type) {
				//编缉重新发布
				case 1:
					Intent intent=new Intent(getActivity(),MyServerIssueServerActivity.class);
					Bundle bundle =new Bundle();
					// The whole row entity goes to the edit screen as a Parcelable under "item".
					bundle.putParcelable("item", result);
					intent.putExtras(bundle);
					startActivityForResult(intent, 1000);
					getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
					break;

				//删除
				case 2:
					// The delete request is sent only from the dialog's positive button; the
					// negative button just closes the dialog.
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setTitle("确定删除？");
					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							DeleteMyservice(result.m_szUid);
						}
					});
					builder.setNegativeButton("取消", null);
					builder.show();
					break;
					case 3:
						Intent intent2=new Intent(getActivity(), ServerDetailActivity.class);
						intent2.putExtra("inVis", true);
						intent2.putExtra("isCollect", true);
						intent2.putExtra("id", m_lists.get(position).m_szUid);
						jumpActivity(intent2);
						break;
					case 4:
						AlertDialog.Builder OffShelf = new AlertDialog.Builder(getActivity());
						OffShelf.setTitle("确定下架？");
						OffShelf.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								updateMyService(result.m_szUid,"cancel");
							}
						});
						OffShelf.setNegativeButton("取消", null);
						OffShelf.show();
						break;
					// Opens the reason screen with the row's m_szAuditContent under
					// "verifyopinion".
					case 5://查看原因
						Intent intent3=new Intent(getActivity(),MeetingReturnReasonActivity.class);
						intent3.putExtra("verifyopinion",result.m_szAuditContent);
						jumpActivity(intent3);
						break;
					default:
						break;
            }
        }
    };
}
