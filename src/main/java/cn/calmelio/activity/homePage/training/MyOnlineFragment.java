/*
 * Shows the user's collected online-training courses in a pull-to-refresh list and lets them
 * remove favourites one at a time or all at once. FetchCollect loads pages into m_lists, which the
 * adapter shares and draws. refreshList resets the offset to 0, so the next successful load clears
 * the list first. Delete mode is switched on by setVisible and off by the cancel button through
 * the shared ImsShowDel flag, and each entity's m_bSelected marks the rows chosen for deletion.
 * Each DeleteFavourite request removes its own row on success and steps the offset back, so later
 * pages stay aligned with the server.
 */
package cn.calmelio.activity.homePage.training;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.adapter.CollectAdapter;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.base.BaseFragment;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.interfaces.ITrainingResource;
import cn.calmelio.listener.ResultArrayCallBackNew;
import cn.calmelio.listener.ResultStringCallBack;
import cn.calmelio.model.HidePopEntity;
import cn.calmelio.model.ImsShowDel;
import cn.calmelio.model.OnlineTrainingCollectListEntity;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.Cmd;
import cn.calmelio.view.pulltorefreshlv.PullRefreshListView;
import cn.calmelio.viewModel.UtilModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

public class MyOnlineFragment extends BaseFragment {

	private Activity m_Context;
	private PullRefreshListView m_listview;
	private CollectAdapter m_adapter;
	private MyApplication m_application;
	/**
	 * Backing list shared with the adapter; it is changed in place and then notifyDataSetChanged
	 * is called, so the adapter never needs a new list.
	 */
	private ArrayList<OnlineTrainingCollectListEntity> m_lists;
	/**
	 * Offset of the next page to request. It grows by the rows received, drops by one per deleted
	 * row and is reset to 0 by refreshList. Example: two full pages give 20, and one delete then
	 * gives 19.
	 */
	private int m_nStartRow=0;
	private int m_nRowCount=10;
	/**
	 * The same instance is handed to the adapter; m_bIs1Visible decides whether rows show their
	 * delete controls.
	 */
	private ImsShowDel m_showDel;
	
	private RelativeLayout m_layoutDel;
	private TextView m_btnCancle;
	private TextView m_btnDelete;
	private TextView m_btnAllDelete;
	
	/**
	 * Mirrors setUserVisibleHint; it is read only in the empty-result failure branch, to decide
	 * whether stale rows are cleared.
	 */
	private boolean isVisible = false;
	
	@Override
	protected void initVariables() {
		m_application = (MyApplication)getActivity().getApplication();
		m_Context = getActivity();
		m_lists = new ArrayList<>();
		m_showDel = new ImsShowDel();
	}
	@Override
	protected void initViews(Bundle savedInstanceState) {
		m_listview = (PullRefreshListView) getViewById(R.id.list_view);
		m_layoutDel = (RelativeLayout) getViewById(R.id.layout_del);
		m_btnCancle = (TextView) getViewById(R.id.button_cancle);
		m_btnDelete = (TextView) getViewById(R.id.button_delete);
		m_btnAllDelete = (TextView) getViewById(R.id.button_all_delete);
		
		// The adapter receives the same m_lists and m_showDel objects, so changes made here appear
		// after notifyDataSetChanged.
		m_adapter = new CollectAdapter(m_Context, m_lists, R.layout.list_item_collect, true,
				m_showDel, "ZhengHe.AnHuiChungYe.Domains.PxCourse");
		m_listview.setAdapter(m_adapter);
		
		m_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Posts a HidePopEntity on the default EventBus before opening the course.
				EventBus.getDefault().post(new HidePopEntity("-1"));
				OnlineTrainingCollectListEntity entity = m_lists.get(position);
				Intent intent = new Intent(getActivity(), OnlinePlayActivity.class);
				intent.putExtra("id", entity.m_szRelId);				
				// Started for a result so that onActivityResult reloads the list when the play
				// screen returns.
				startActivityForResult(intent, 0);
				getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			}
			
		});
		m_listview.setOnPullListener(new PullRefreshListView.OnPullListener() {
			
			@Override
			public void onRefresh() {
				refreshList();
			}
			
			@Override
			public void onLoad() {
				// Load-more continues from the current m_nStartRow instead of resetting it.
				FetchCollect(m_nStartRow, m_nRowCount);
			}
		});

		m_btnAllDelete.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (m_lists.size() == 0) {
					toast("没有要删除的收藏信息");
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setTitle("删除收藏");
					builder.setMessage("删除全部收藏？");
					// Confirming sends one DeleteFavourite per row then in the list; each row is
					// removed only when its own request succeeds.
					builder.setPositiveButton("确认", new android.content.DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							for (int i = 0; i < m_lists.size(); i++) {
								DeleteFavourite(m_lists.get(i).m_szRelId);
								
							}
						}
					});
					// Every row is marked selected while the dialog is open, so the adapter
					// highlights them all; both the negative and the cancel paths clear the marks
					// again.
					for (int i = 0; i < m_lists.size(); i++) {
						m_lists.get(i).m_bSelected = true;
						m_adapter.notifyDataSetChanged();
					}

					builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							for (int i = 0; i < m_lists.size(); i++) {
								m_lists.get(i).m_bSelected = false;
								m_adapter.notifyDataSetChanged();
							}

						}
					});
			        	//取消
			        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
						// Dismissing with back or an outside tap clears the selection the same way
						// the negative button does.
						@Override
						public void onCancel(DialogInterface dialog) {
							for (int i = 0; i < m_lists.size(); i++) {
								m_lists.get(i).m_bSelected = false;
								m_adapter.notifyDataSetChanged();
							}
						}
					
					});
					builder.create();
					builder.show();
			          
			          
				}
			
		}
		
	});
		
		m_btnDelete.setOnClickListener(new android.view.View.OnClickListener() {
			
			
			@Override
			public void onClick(View v) {
				// Counts the selected rows so that an empty selection shows a toast instead of a
				// dialog.
				int nNumber = 0;
				for (int i = 0; i < m_lists.size(); i++) {
					if (m_lists.get(i).m_bSelected) {
						nNumber++;
					
					}
				}
				if (nNumber == 0) {
					toast("至少选择一条收藏记录进行删除");
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setTitle("删除收藏");
					builder.setMessage("删除所选收藏？");
					builder.setPositiveButton("确认", new android.content.DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Deletes each selected row by its m_szRelId.
							for (int i = 0; i < m_lists.size(); i++) {
								if (m_lists.get(i).m_bSelected) {
									DeleteFavourite(m_lists.get(i).m_szRelId);
								}
							}
						}
					});

					builder.setNegativeButton("取消", null);
			          builder.create();
			          builder.show();
			          
			          
				}
			
		}
		
	});
		m_btnCancle.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				   // Hides the delete bar and clears the shared flag, so the adapter stops drawing
				   // delete controls.
				   m_layoutDel.setVisibility(View.GONE);
				   m_showDel.m_bIs1Visible = false;
				   m_adapter.notifyDataSetChanged();	    
			}
		});
		
	}
	@Override
	protected void loadData() {		
		refreshList();
	}
		

	@Override
	public int getMainLayout() {
		return R.layout.activity_listview;
	}

	@Override
	public void onActivityResult(int nReqCode, int nResultCode,Intent data){
		super.onActivityResult(nReqCode, nResultCode, data);
		refreshList();
		
	}
	
	/**
	 * With the offset at 0, the success callback clears m_lists before adding the first page.
	 */
	private void refreshList(){
		m_nStartRow=0;
		FetchCollect(m_nStartRow, m_nRowCount);
	}
	private void FetchCollect(int nStartRow,int nRowCount){
		ITrainingResource iTrainingResource = UtilHttpRequest.getITrainingResource();		
		Call<Object> call = iTrainingResource.FetchCollect(nStartRow, nRowCount, "ZhengHe.AnHuiChungYe.Domains.PxCourse", MyApplication.m_szSessionId);
		UtilModel.FetchList((BaseActivity)getActivity(), call,new ResultArrayCallBackNew() {
			
			@Override
			public void onSuccess(ArrayList jsonArray) {
				List<OnlineTrainingCollectListEntity> list = OnlineTrainingCollectListEntity.parse(jsonArray);
				RefreshComplete();
				// Only a load from offset 0 replaces the list; loads from a later offset append.
				if (m_nStartRow==0) {
					m_lists.clear();
				}
				// A full page suggests more rows may exist. Example: 10 rows keeps load-more
				// enabled; 7 rows turns it off.
				if (list.size()>=m_nRowCount) {
					m_listview.setHasMoreData(true);
				}
				else {
					m_listview.setHasMoreData(false);
				}
				m_lists.addAll(list);
				m_nStartRow += list.size();
				m_adapter.notifyDataSetChanged();
				
				updateSuccessView();
			}
			
			@Override
			public void onFailure(String string) {
				RefreshComplete();
				// Only the empty-result code from Cmd is handled; any other failure just stops the
				// indicators. For an empty first page while the fragment is visible, the old rows
				// are cleared.
				if (string!=null && string.equals(String.valueOf(Cmd.HttpResultEmpty))) {
					updateSuccessView();
					if (isVisible && m_nStartRow==0) {
						m_lists.clear();
						m_adapter.notifyDataSetChanged();
					}
				}
				
			}
		});
	}

	
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			isVisible = true;
		} else {
			isVisible = false;
		}
	}

	private void RefreshComplete() {
		m_listview.setRefreshing(false);
		m_listview.onRefreshComplete();
		m_listview.onLoadComplete();
	}
	
	/**
	 * Entry point for delete mode: it shows the bar and sets the shared flag the adapter reads.
	 */
	public  void setVisible(){
		m_layoutDel.setVisibility(View.VISIBLE);
		m_showDel.m_bIs1Visible = true;
		m_adapter.notifyDataSetChanged();
	}
	/**
	 * 取消收藏
	 * @param szId 收藏对象id
	 */
	private void DeleteFavourite(final String szId){
		ITrainingResource iTrainingResource = UtilHttpRequest.getITrainingResource();
		Call<Object> call = iTrainingResource.DeleteCollect(szId, "ZhengHe.AnHuiChungYe.Domains.PxCourse",  MyApplication.m_szSessionId, "");
		UtilModel.FetchMap((BaseActivity)m_Context, call, new ResultStringCallBack() {
			
			
			@Override
			public void onSuccess(Map<String, String> map) {

				// On "ok" the matching row is removed. On "exist" the user is told the favourite
				// was already removed, and the list is left alone.
				if (map.get("ret").equals("ok")) {
					for (int i=0;i< m_lists.size() ;i++) {						
						if (szId.equals(m_lists.get(i).m_szRelId)) {
							m_lists.remove(i);
							// The offset shrinks with each removed row so the next load-more does
							// not skip a server row; it never goes below 0.
							if (m_nStartRow > 0) {
								m_nStartRow--;
							}
							// Any successful deletion leaves delete mode.
							m_layoutDel.setVisibility(View.GONE);
							m_showDel.m_bIs1Visible = false;
							m_adapter.notifyDataSetChanged();
						
							}
						
						}
				} else if (map.get("ret").equals("exist")) {
					CMTool.toast("已经取消收藏");
				}
			}
			
			@Override
			public void onFailure(String string) {
				CMTool.toast("取消收藏失败");
			}
		});
	}
	
}
