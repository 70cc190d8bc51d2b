/*
 * Lists financing projects in one of two modes, fixed once from the fragment arguments. Search
 * mode (issearch) queries projects by key and lets rows be added to favorites. Favorites mode
 * pages through the session's saved items of type "2" and lets them be deleted one at a time, by
 * selection, or all at once. Both modes share m_listArea and the m_index offset, loading 10 rows
 * per page; pull-to-refresh resets the offset and pull-to-load continues from it. positionTemp
 * ties a tapped row to the later delete or to the detail screen's result.
 */
package cn.calmelio.activity.homePage.entrepreneurship;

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
import cn.calmelio.activity.homePage.findProject.FindProjectDetailActivity;
import cn.calmelio.activity.login.LoginActvity;
import cn.calmelio.adapter.MyEntrepreneurCollectAdapter;
import cn.calmelio.adapter.MyEntrepreneurSerchAdapter;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.base.BaseFragment;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.interfaces.ICustomListener;
import cn.calmelio.interfaces.IEntrepreneurResource;
import cn.calmelio.listener.ResultArrayCallBackNew;
import cn.calmelio.listener.ResultStringCallBack;
import cn.calmelio.model.EntrepreneurFinanceListEntity;
import cn.calmelio.model.ImsShowDel;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.Cmd;
import cn.calmelio.utils.StringUtils;
import cn.calmelio.view.pulltorefreshlv.PullRefreshListViewViewpaper;
import cn.calmelio.viewModel.UtilModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

public class FinancingFragment extends BaseFragment {

	private PullRefreshListViewViewpaper m_listview;
	private RelativeLayout m_layoutDel;
	private TextView m_btnCancle;
	private TextView m_btnDelete;
	private TextView m_btnAllDelete;

	/**
	 * Only the adapter for the current mode is created, so m_adapter is null in favorites mode and
	 * m_adapterArea is null in search mode.
	 */
	private MyEntrepreneurSerchAdapter m_adapter;
	private MyEntrepreneurCollectAdapter m_adapterArea;
	private boolean m_bIsCollection;
	private boolean m_isSearch;
	private String m_szKey;
	/**
	 * Backing list for whichever adapter is in use. Fetches, deletes and the detail-screen result
	 * all edit it in place and then notify the adapter.
	 */
	private List<EntrepreneurFinanceListEntity> m_listArea;

	private MyApplication m_application;
	/**
	 * Offset sent with each fetch, equal to the number of rows already loaded. It is 0 before the
	 * first page and after a refresh.
	 */
	private int m_index = 0;

	/**
	 * Shared with the favorites adapter. m_bIs2Visible is set true by setVisible and false
	 * wherever the delete bar is hidden.
	 */
	private ImsShowDel m_showDel;

	@Override
	protected void initVariables() {
		// With no arguments the fragment runs in favorites mode and m_szKey stays null.
		if (getArguments() != null) {
			m_isSearch = getArguments().getBoolean("issearch", false);
			m_szKey = getArguments().getString("key", "");
		}
		m_index = 0;
		m_application = (MyApplication) getActivity().getApplication();
		m_listArea = new ArrayList<EntrepreneurFinanceListEntity>();
		m_showDel = new ImsShowDel();

		if (m_isSearch) {
			m_adapter = new MyEntrepreneurSerchAdapter(getActivity(), m_listArea, R.layout.list_item_server_like, listener, "2");
		} else {
			m_adapterArea = new MyEntrepreneurCollectAdapter(getActivity(), m_listArea, R.layout.list_item_server_like, listener, "2", m_showDel);
		}
	}

	private ICustomListener listener = new ICustomListener() {

		@Override
		public void onCustomListener(int action, Object item, int position) {
			switch (action) {
			case 3:
				if (m_application.IsLogin()) {
					EntrepreneurFinanceListEntity entity=(EntrepreneurFinanceListEntity) item;
					CMTool.jumpContact(getActivity(), entity.m_ulUid);
				} else {
					jumpActivity(new Intent(getActivity(), LoginActvity.class));
				}
				break;
			case 4:
				// Recorded so DeleteFavorite can take the row object at this index.
				positionTemp = position;
				EntrepreneurFinanceListEntity result = (EntrepreneurFinanceListEntity) item;
				String szTitle = result.m_szProjectName;
				// Search results have the key wrapped by CMTool.SetRedText, so the wrapping is
				// undone here to send the plain title. For example, with key "AI", the text
				// SetRedText("AI") returns is turned back into "AI".
				if (szTitle != null && !StringUtils.isEmpty(m_szKey))
					szTitle = szTitle.replace(CMTool.SetRedText(m_szKey), m_szKey);
				if (m_isSearch) {
					AddFavorite(result.m_szId, szTitle);
				} else {
					DeleteFavorite(result.m_szId);
				}
				break;
			default:
				break;
			}

		}
	};
	/**
	 * Index of the last row tapped or targeted for deletion, -1 until then. It is read by
	 * DeleteFavorite and onActivityResult.
	 */
	private int positionTemp = -1;

	/**
	 * When logged out this opens the login screen and sends no request. Otherwise the server's
	 * "ret" picks the toast: "ok" for newly saved, "exist" for already saved, and any other value
	 * shows nothing.
	 */
	private void AddFavorite(String id, String title) {
		if (!m_application.IsLogin()) {
			jumpActivity(new Intent(getActivity(), LoginActvity.class));
		} else {
			Call<Object> call = UtilHttpRequest.getIEntrepreneurResource().AddFavorite(id, "2", MyApplication.m_szSessionId, title);
			UtilModel.FetchMap((BaseActivity) getActivity(), call, new ResultStringCallBack() {

				@Override
				public void onSuccess(Map<String, String> map) {
					if (map != null) {
						String result = map.get("ret");
						if (result.equals("ok")) {
							toast("收藏成功");
						} else if (result.equals("exist")) {
							toast("已经收藏");
						}
					}

				}

				@Override
				public void onFailure(String message) {

				}
			});
		}
	}

	private void DeleteAllFavorite() {
		// Sends id 0 with type "2" to clear the session's favorites of that type. On "ok" the
		// local list is emptied; on any other result only the delete bar closes. Both outcomes
		// leave delete mode.
		Call<Object> call = UtilHttpRequest.getIEntrepreneurResource().DelAllFavorite(0l, "2", MyApplication.m_szSessionId);
		UtilModel.FetchMap((BaseActivity) getActivity(), call, new ResultStringCallBack() {

			@Override
			public void onSuccess(Map<String, String> map) {
				if (map != null) {

					String result = map.get("ret");
					if (result.equals("ok")) {
						toast("收藏已取消");
						m_listArea.clear();
						m_layoutDel.setVisibility(View.GONE);
						m_showDel.m_bIs2Visible = false;
						m_adapterArea.notifyDataSetChanged();
					} else {
						toast("取消失败");
						m_layoutDel.setVisibility(View.GONE);
						m_showDel.m_bIs2Visible = false;
						m_adapterArea.notifyDataSetChanged();
					}
				}

			}

			@Override
			public void onFailure(String message) {

			}
		});

	}

	/**
	 * 取消收藏
	 * 
	 * @param id
	 */
	private void DeleteFavorite(String id) {
		// The row is taken before the request is sent, so positionTemp must be a valid index into
		// m_listArea when this runs.
		final EntrepreneurFinanceListEntity target = m_listArea.get(positionTemp);
		Call<Object> call = UtilHttpRequest.getIEntrepreneurResource().DelFavorite(id, "2", MyApplication.m_szSessionId);
		UtilModel.FetchMap((BaseActivity) getActivity(), call, new ResultStringCallBack() {

			@Override
			public void onSuccess(Map<String, String> map) {
				if (map != null) {

					String result = map.get("ret");
					if (result.equals("ok")) {
						toast("收藏已取消");
						// This removes the row that positionTemp pointed at when the request
						// was sent, so several deletes in flight each remove their own row.
						m_listArea.remove(target);
						m_layoutDel.setVisibility(View.GONE);
						m_showDel.m_bIs2Visible = false;
						m_adapterArea.notifyDataSetChanged();
					} else {
						toast("取消失败");
						m_layoutDel.setVisibility(View.GONE);
						m_showDel.m_bIs2Visible = false;
						m_adapterArea.notifyDataSetChanged();
					}
				}

			}

			@Override
			public void onFailure(String message) {

			}
		});

	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		m_listview = getViewById(R.id.list_view);
		m_layoutDel = getViewById(R.id.layout_del);
		m_btnCancle = getViewById(R.id.button_cancle);
		m_btnDelete = getViewById(R.id.button_delete);
		m_btnAllDelete = getViewById(R.id.button_all_delete);

		if (m_isSearch) {
			m_listview.setAdapter(m_adapter);
		} else {
			m_listview.setAdapter(m_adapterArea);
		}
		// 设置上拉刷新，下拉刷新监听器
		m_listview.setOnPullListener(new PullRefreshListViewViewpaper.OnPullListener() {

			@Override
			public void onRefresh() {
				setRefresh();
			}

			@Override
			public void onLoad() {
				FetchEntrepreneurFinanceList();
			}
		});
		// listview 事件
		m_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Saved so onActivityResult, on request code 2, knows which row to drop if the
				// detail screen reports the project is no longer collected.
				positionTemp = position;
				EntrepreneurFinanceListEntity model = m_listArea.get(position);
				Intent intent = new Intent(getActivity(), FindProjectDetailActivity.class);
				intent.putExtra("id", model.m_szId);
				startActivityForResult(intent, 2);
				getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);

			}
		});
		m_btnAllDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (m_listArea.size() == 0) {
					toast("没有要删除的收藏信息");
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setTitle("删除收藏");
					builder.setMessage("删除全部收藏？");
					builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							DeleteAllFavorite();
						}
					});
					// Every row is marked selected while the dialog is open, so the whole list
					// shows as chosen. The negative button and cancelling both clear the marks;
					// confirming leaves them set for DeleteAllFavorite.
					for (int i = 0; i < m_listArea.size(); i++) {
						m_listArea.get(i).m_bSelected = true;
						m_adapterArea.notifyDataSetChanged();
					}
					builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							for (int i = 0; i < m_listArea.size(); i++) {
								m_listArea.get(i).m_bSelected = false;
								m_adapterArea.notifyDataSetChanged();
							}
						}
					});
					builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface dialog) {
							for (int i = 0; i < m_listArea.size(); i++) {
								m_listArea.get(i).m_bSelected = false;
								m_adapterArea.notifyDataSetChanged();
							}
						}
					});
					builder.create();
					builder.show();

				}
			}
		});
		m_btnDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Selected rows are counted only to refuse an empty selection. For example, 3 rows
				// with 1 selected gives nNumber 1 and opens the dialog.
				int nNumber = 0;
				for (int i = 0; i < m_listArea.size(); i++) {
					EntrepreneurFinanceListEntity model = m_listArea.get(i);
					if (model.m_bSelected) {
						nNumber++;
					}
				}

				if (nNumber == 0) {
					toast("至少选择一条收藏记录进行删除");
				} else {

					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setTitle("删除收藏");
					builder.setMessage("删除所选收藏？");
					builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// One request is sent per selected row, and positionTemp is
							// overwritten each time. Each request keeps its own row for removal.
							for (int i = 0; i < m_listArea.size(); i++) {
								if (m_listArea.get(i).m_bSelected) {
									positionTemp = i;
									DeleteFavorite(m_listArea.get(i).m_szId);
								}
							}
						}
					});
					// A null listener makes the negative button just close the dialog, keeping the
					// current selection.
					builder.setNegativeButton("取消", null);
					builder.create();
					builder.show();

				}

			}
		});
		m_btnCancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Leaves delete mode without clearing any row selections.
				m_layoutDel.setVisibility(View.GONE);
				m_showDel.m_bIs2Visible = false;
				m_adapterArea.notifyDataSetChanged();
			}
		});
	}

	/**
	 * 下拉刷新
	 */
	private void setRefresh() {
		// Resetting the offset makes the next successful response clear the list before adding the
		// first page.
		m_index = 0;
		FetchEntrepreneurFinanceList();
	}

	/**
	 * 刷新控件加载完毕
	 */
	private void onRefreshComplete() {
		m_listview.setRefreshing(false);
		m_listview.onRefreshComplete();
		m_listview.onLoadComplete();
	}

	/**
	 * 设置是否还有更多
	 * 
	 * @param mResult
	 */
	private void setMore(List mResult) {
		// A null result keeps load-more marked available without touching the pull-load setting. A
		// page of 10 or more (the page size requested) keeps loading on; a smaller page, for
		// example 7 rows, marks the end of the data.
		if (mResult == null) {
			m_listview.setHasMoreData(true);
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

	/**
	 * Search mode queries projects by m_szKey with every other filter empty. Favorites mode
	 * queries the session's type "2" favorites. Both request 10 rows starting at m_index.
	 */
	private void FetchEntrepreneurFinanceList() {
		Call<Object> call = null;
		if (m_isSearch) {
			call = UtilHttpRequest.getIEntrepreneurResource().FetchEntrepreneurFinanceList(m_index, 10, "", "", "", "", "", "", "", m_szKey, "");
		} else {
			call = UtilHttpRequest.getIEntrepreneurResource().FetchFavoriteEntre(MyApplication.m_szSessionId, m_index, 10, "2");
		}
		UtilModel.FetchList((BaseActivity) getActivity(), call, new ResultArrayCallBackNew() {

			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(ArrayList jsonArray) {
				List<EntrepreneurFinanceListEntity> list = EntrepreneurFinanceListEntity.parse(jsonArray);
				// Old rows are dropped only once a first-page response arrives, so the list stays
				// filled while a refresh is in progress.
				if (m_index == 0) {
					m_listArea.clear();
				}
				onRefreshComplete();
				setMore(list);
				if (!StringUtils.isEmpty(list)) {
					m_listArea.addAll(list);
					if (!StringUtils.isEmpty(m_szKey)) {
						// Only the new page is rewritten, so names on earlier pages keep the
						// marked text they already have.
						for (int i = m_listArea.size() - list.size(); i < m_listArea.size(); i++) {
							// With 10 rows already held and a new page of 10 arriving, this
							// rewrites indexes 10 through 19, wrapping each occurrence of the key
							// with SetRedText.
							m_listArea.get(i).m_szProjectName = m_listArea.get(i).m_szProjectName.replace(m_szKey, CMTool.SetRedText(m_szKey));
						}
					}
					// The offset grows by the rows actually received. For example, pages of 10 and
					// then 7 move it from 0 to 10 to 17.
					m_index = m_index + list.size();
				}

				if (m_isSearch) {
					m_adapter.notifyDataSetChanged();
				} else {
					m_adapterArea.notifyDataSetChanged();
				}
				updateSuccessView();
				CMTool.progressDialogDismiss();
			}

			@Override
			public void onFailure(String message) {
				CMTool.progressDialogDismiss();
				onRefreshComplete();
				updateSuccessView();
				if (message != null) {
					// A failure message equal to Cmd.HttpResultEmpty is treated as the end of the
					// data and turns load-more off. Other failures leave the paging state
					// unchanged.
					if (message.equals(String.valueOf(Cmd.HttpResultEmpty))) {
						m_listview.setHasMoreData(false);
						m_listview.setPullLoadEnabled(false);
					}
				}
			}
		});

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK for request code 2 in favorites mode matters here. If the detail screen
		// sends "m_bIsCollection" as false, the row at positionTemp is removed locally without
		// refetching. If the extra is missing it defaults to true and the row is kept.
		if (data != null) {
			getActivity();
			if (resultCode == Activity.RESULT_OK) {
				switch (requestCode) {
				case 2:
					if(!m_isSearch&&!data.getBooleanExtra("m_bIsCollection", true))
					{
						m_listArea.remove(positionTemp);
						m_adapterArea.notifyDataSetChanged();
					}
					break;
				default:
					break;
				}
			}
		}
	}

	@Override
	protected void loadData() {
		FetchEntrepreneurFinanceList();
	}

	@Override
	public int getMainLayout() {
		return R.layout.fragment_mooc;
	}

	@Override
	public void onDestroyView() {
		// The adapter of the current mode is unregistered from the default EventBus before the
		// view is torn down.
		EventBus.getDefault().unregister(m_isSearch ? m_adapter : m_adapterArea);
		super.onDestroyView();
	}

	/**
	 * Called from outside to enter delete mode: it shows the delete bar, sets the shared flag and
	 * redraws. It uses m_adapterArea, which exists only in favorites mode.
	 */
	public void setVisible() {
		m_layoutDel.setVisibility(View.VISIBLE);
		m_showDel.m_bIs2Visible = true;
		m_adapterArea.notifyDataSetChanged();
	}

}
