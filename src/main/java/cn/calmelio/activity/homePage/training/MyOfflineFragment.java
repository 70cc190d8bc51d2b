/*
 * Shows the user's collected offline training items in a paged pull-to-refresh list and deletes
 * them on the server. m_nStartRow is the shared paging offset: refreshList resets it to 0, each
 * successful fetch advances it by the rows received, and each successful delete lowers it by one.
 * Delete mode is switched on from outside through setVisible, which shows the delete bar and sets
 * the flag in m_showDel that the adapter reads; Cancel switches it off again. Tapping a row opens
 * OfflineTrainingDetailsActivity for a result, and on return the list reloads from the first page.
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

public class MyOfflineFragment extends BaseFragment {

	private PullRefreshListView m_listview;
	private Activity m_Context;
	private ArrayList<OnlineTrainingCollectListEntity> m_lists;
	private CollectAdapter m_adapter;
	/**
	 * This instance is shared with the adapter, so changing m_bIs1Visible and then calling
	 * notifyDataSetChanged shows or hides the per-row delete controls.
	 */
	private ImsShowDel m_showDel;
	private MyApplication m_application;
	/**
	 * Offset of the next page, equal to the number of rows currently held in m_lists.
	 */
	private int m_nStartRow = 0;
	private int m_nRowCount = 10;
	private RelativeLayout m_layoutDel;
	private TextView m_btnCancle;
	private TextView m_btnAllDelete;
	private TextView m_btnDelete;
	/**
	 * Kept in step by setUserVisibleHint. An empty-result failure clears the list only while this
	 * is true.
	 */
	private boolean isVisible = false;

	@Override
	protected void initVariables() {
		m_application = (MyApplication) getActivity().getApplication();
		m_Context = getActivity();
		m_lists = new ArrayList<OnlineTrainingCollectListEntity>();
		m_showDel = new ImsShowDel();
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		m_listview = (PullRefreshListView) getViewById(R.id.list_view);
		m_layoutDel = (RelativeLayout) getViewById(R.id.layout_del);
		m_btnCancle = (TextView) getViewById(R.id.button_cancle);
		m_btnDelete = (TextView) getViewById(R.id.button_delete);
		m_btnAllDelete = (TextView) getViewById(R.id.button_all_delete);

		// The adapter holds the same m_lists instance, so edits to the list appear after
		// notifyDataSetChanged.
		m_adapter = new CollectAdapter(m_Context, m_lists,
				R.layout.list_item_collect, true, m_showDel,
				"ZhengHe.AnHuiChungYe.Domains.PxTraining");
		m_listview.setAdapter(m_adapter);
		// ListView Item的单击事件
		m_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				EventBus.getDefault().post(new HidePopEntity("-1"));
				// arg2 is used directly as an index into m_lists.
				OnlineTrainingCollectListEntity entity = m_lists
						.get(arg2);
				Intent intent = new Intent(getActivity(),
						OfflineTrainingDetailsActivity.class);
				intent.putExtra("id", entity.m_szRelId);
				// onActivityResult refreshes for any request and result code.
				startActivityForResult(intent, 0);
				getActivity().overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_left);
			}
		});

		// ListView中添加listener
		m_listview.setOnPullListener(new PullRefreshListView.OnPullListener() {
			@Override
			public void onRefresh() {
				refreshList();
			}

			@Override
			public void onLoad() {
				// Loading more continues from the current offset, for example row 10 after one
				// full page.
				FetchCollect(m_nStartRow, m_nRowCount);
			}
		});

		// 全删
		m_btnAllDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (m_lists.size() == 0) {
					toast("没有要删除的收藏信息");
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							getActivity());
					builder.setTitle("删除收藏");
					builder.setMessage("删除全部收藏？");
					builder.setPositiveButton("确认",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0, int arg1) {
									// One delete request is sent per item, and each item is
									// removed only when its own request reports success.
									for (int i = 0; i < m_lists.size(); i++) {
										DeleteFavourite(m_lists.get(i).m_szRelId);
									}
								}
							});
					// Every row is marked selected before the dialog appears, so the user sees
					// what will go. The cancel button and the cancel listener both clear the marks
					// again.
					for (int i = 0; i < m_lists.size(); i++) {
						m_lists.get(i).m_bSelected = true;
						m_adapter.notifyDataSetChanged();
					}
					builder.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									for (int i = 0; i < m_lists.size(); i++) {
										m_lists.get(i).m_bSelected = false;
										m_adapter.notifyDataSetChanged();
									}
								}
							});
					builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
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
		// 删除
		m_btnDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Counts the selected rows. With zero selected, a toast is shown instead of the
				// dialog.
				int nNumber = 0;
				for (int i = 0; i < m_lists.size(); i++) {
					if (m_lists.get(i).m_bSelected) {
						nNumber = nNumber + 1;
					}
				}
				if (nNumber == 0) {
					toast("至少选择一条收藏记录进行删除");
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							getActivity());
					builder.setTitle("删除收藏");
					builder.setMessage("删除所选收藏？");
					builder.setPositiveButton("确认",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0, int arg1) {
									for (int i = 0; i < m_lists.size(); i++) {
										if (m_lists.get(i).m_bSelected) {
											DeleteFavourite(m_lists.get(i).m_szRelId);
										}
									}
								}
							});

					// A null listener just closes the dialog and leaves the selection in place.
					builder.setNegativeButton("取消", null);
					builder.create();
					builder.show();
				}
			}
		});
		// 取消
		m_btnCancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Leaves delete mode without clearing the m_bSelected marks.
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
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		refreshList();
	}

	// 刷新列表
	private void refreshList() {
		// Setting the offset to 0 makes the success callback clear the old rows before adding the
		// new page.
		m_nStartRow = 0;
		FetchCollect(m_nStartRow, m_nRowCount);
	}

	private void FetchCollect(int nStartRow, int nRowCount) {
		ITrainingResource iTrainingResource = UtilHttpRequest.getITrainingResource();
		Call<Object> call = iTrainingResource.FetchCollect(nStartRow, nRowCount, "ZhengHe.AnHuiChungYe.Domains.PxTraining", MyApplication.m_szSessionId);
		UtilModel.FetchList((BaseActivity) getActivity(), call, new ResultArrayCallBackNew() {
			@Override
			public void onSuccess(ArrayList jsonArray) {
				List<OnlineTrainingCollectListEntity> list = OnlineTrainingCollectListEntity.parse(jsonArray);
				RefreshComplete();
				// The list is cleared only for a first-page fetch, so "load more" appends.
				if (m_nStartRow == 0) {
					m_lists.clear();
				}
				// A full page means more may follow. With 10 rows received, more data is flagged
				// and the offset goes 0 to 10; with 7 rows, loading stops and the offset becomes
				// 7.
				if (list.size() >= m_nRowCount) {
					m_listview.setHasMoreData(true);
				} else {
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
				// Only the empty-result code is treated as a normal outcome. Any other failure
				// just stops the refresh indicators and keeps the current rows.
				if (string != null && string.equals(String.valueOf(Cmd.HttpResultEmpty))) {
					updateSuccessView();
					if (isVisible) {
						if (m_nStartRow == 0) {
							m_lists.clear();
							m_adapter.notifyDataSetChanged();
						}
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

	/**
	 * Ends both the pull-to-refresh and the load-more indicators, whichever one started the
	 * request.
	 */
	private void RefreshComplete() {
		m_listview.setRefreshing(false);
		m_listview.onRefreshComplete();
		m_listview.onLoadComplete();
	}

	/**
	 * Public entry into delete mode, for the host screen.
	 */
	public void setVisible() {
		m_layoutDel.setVisibility(View.VISIBLE);
		m_showDel.m_bIs1Visible = true;
		m_adapter.notifyDataSetChanged();
	}

	/**
	 * On "ok", every row whose m_szRelId matches is removed and delete mode is closed. On "exist",
	 * only a toast is shown, and the row stays.
	 */
	private void DeleteFavourite(final String szId) {
		ITrainingResource iTrainingResource = UtilHttpRequest.getITrainingResource();
		Call<Object> call = iTrainingResource.DeleteCollect(szId,
				"ZhengHe.AnHuiChungYe.Domains.PxTraining", MyApplication.m_szSessionId, "");
		UtilModel.FetchMap((BaseActivity) getActivity(), call, new ResultStringCallBack() {
			@Override
			public void onSuccess(Map<String, String> map) {
				if (map.get("ret").equals("ok")) {
					for (int i = 0; i < m_lists.size(); i++) {
						if (szId.equals(m_lists.get(i).m_szRelId)) {
							m_lists.remove(i);
							// The server list shrinks by one, so the offset drops too. After 10
							// rows and one delete it is 9, and the next page starts at row 9
							// without skipping an item.
							m_nStartRow--;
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
