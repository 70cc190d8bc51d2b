/*
 * Shows a paged list of spaces that is either the search results for a key or the signed-in user's
 * saved favorites, depending on the "issearch" argument. Both modes load pages through FetchEntre
 * into the shared m_lists, and m_nStartRow tracks the offset of the next page. The row callbacks
 * in listener open a contact, or add or remove a favorite. In favorites mode, a bottom bar deletes
 * the selected rows or all rows, and m_showDel tells the adapter whether to show selection
 * controls. positionTemp records the last row the user acted on, so that later replies and results
 * can find that row.
 */
package cn.calmelio.activity.mine.myentrepreneurship;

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
import cn.calmelio.activity.homePage.entrepreneurship.SpaceActivity;
import cn.calmelio.activity.login.LoginActvity;
import cn.calmelio.adapter.MyEntrepreneurCollectAdapter;
import cn.calmelio.adapter.MyEntrepreneurSerchAdapter;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.base.BaseFragment;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.interfaces.ICustomListener;
import cn.calmelio.listener.ResultArrayCallBack;
import cn.calmelio.listener.ResultStringCallBack;
import cn.calmelio.model.EntrepreneurAreaListEntity;
import cn.calmelio.model.HidePopEntity;
import cn.calmelio.model.ImsShowDel;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.Cmd;
import cn.calmelio.utils.StringUtils;
import cn.calmelio.view.pulltorefreshlv.PullRefreshListView;
import cn.calmelio.viewModel.EntreViewModel;
import cn.calmelio.viewModel.UtilModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

public class MyEntreSpaceListFragment extends BaseFragment {
	private PullRefreshListView m_listview;
	private RelativeLayout m_layoutDel;
	private TextView m_btnCancle, m_btnDelete, m_btnAllDelete;

	private boolean m_isSearch; // 区分是搜索还是收藏。
	private String m_szKey;
	/**
	 * Offset of the next page to request; refreshList resets it to 0 and each successful page adds
	 * its row count.
	 */
	private int m_nStartRow = 0;
	private int m_nRowCount = 10;
	private String m_type;

	private Activity m_Context;
	private ArrayList<EntrepreneurAreaListEntity> m_lists;
	private MyEntrepreneurSerchAdapter m_adapter;
	private MyEntrepreneurCollectAdapter m_adapterArea;
	private MyApplication m_application;

	private boolean m_isCollect;

	/**
	 * Row actions raised by the adapters, identified by command code; other codes are ignored.
	 */
	private ICustomListener listener = new ICustomListener() {

		@Override
		public void onCustomListener(int nCmd, Object objParam, int position) {
			switch (nCmd) {
			case 3: // 点击了联系他。
				if (!m_application.IsLogin()) {
					jumpActivity(new Intent(getActivity(), LoginActvity.class));
				} else {
					EntrepreneurAreaListEntity result = (EntrepreneurAreaListEntity) objParam;
					CMTool.jumpContact(getActivity(), result.m_ulUserId);
				}
				break;
			case 4:
				// Saved so DeleteFavorite can capture the entity at this row before its request
				// goes out.
				positionTemp = position;
				EntrepreneurAreaListEntity result1 = (EntrepreneurAreaListEntity) objParam;
				String szTitle = result1.m_szSpaceName;
				// Loaded names carry the key wrapped by CMTool.SetRedText, so this reverses the
				// wrap to send the plain name as the favorite title.
				if (szTitle != null && !StringUtils.isEmpty(m_szKey))
					szTitle = szTitle.replace(CMTool.SetRedText(m_szKey), m_szKey);
				// The same command adds a favorite from search results and removes one from the
				// favorites list.
				if (m_isSearch)
					AddFavorite(result1.m_szSpaceId, szTitle);
				else
					DeleteFavorite(result1.m_szSpaceId);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void initVariables() {
		// Without arguments the fragment stays in favorites mode and m_szKey stays null.
		if (getArguments() != null) {
			m_isSearch = getArguments().getBoolean("issearch", false);
			m_szKey = getArguments().getString("key", "");
		}

		m_application = ((MyApplication) getActivity().getApplication());
		m_Context = getActivity();

		m_lists = new ArrayList<EntrepreneurAreaListEntity>();
		// Created here because initViews passes this object to the collect adapter.
		m_showDel = new ImsShowDel();

	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		m_listview = (PullRefreshListView) getViewById(R.id.list_view);

		m_layoutDel = (RelativeLayout) getViewById(R.id.layout_del);
		m_btnCancle = (TextView) getViewById(R.id.button_cancle);
		m_btnDelete = (TextView) getViewById(R.id.button_delete);
		m_btnAllDelete = (TextView) getViewById(R.id.button_all_delete);

		// Only one adapter is built, matching the mode; the delete bar handlers below refresh
		// m_adapterArea, the favorites adapter.
		if (m_isSearch) {
			m_adapter = new MyEntrepreneurSerchAdapter(getActivity(), m_lists,
					R.layout.list_item_server_like, listener, "1");

			m_listview.setAdapter(m_adapter);
		} else {
			m_adapterArea = new MyEntrepreneurCollectAdapter(getActivity(),
					m_lists, R.layout.list_item_server_like, listener, "1",
					m_showDel);
			m_listview.setAdapter(m_adapterArea);
		}

		m_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Posts a HidePopEntity with "-1" on the default EventBus before leaving the list.
				EventBus.getDefault().post(new HidePopEntity("-1"));
				// Kept so onActivityResult can drop this row if the space is no longer collected.
				positionTemp = arg2;
				EntrepreneurAreaListEntity model = null;
				model = m_lists.get(arg2);
				Intent intent = new Intent(getActivity(), SpaceActivity.class);
				intent.putExtra("spaceid", model.m_szSpaceId);
				// Request code 1 is the one onActivityResult handles.
				startActivityForResult(intent, 1);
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
				FetchEntre(m_nStartRow, m_nRowCount);
			}
		});
		m_btnAllDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (m_lists.size() == 0)
					toast("没有要删除的收藏信息");
				else {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							getActivity());
					builder.setTitle("删除收藏");
					builder.setMessage("删除全部收藏？");
					builder.setPositiveButton("确认",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface arg0,
										int arg1) {
									DeleteAllFavorite();
								}
							});
					// Every row is marked selected before the dialog appears, so the user sees
					// what will go; the negative and cancel handlers clear the marks again.
					for (int i = 0; i < m_lists.size(); i++) {
						m_lists.get(i).m_bSelected = true;
						m_adapterArea.notifyDataSetChanged();
					}
					builder.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int which) {
									for (int i = 0; i < m_lists.size(); i++) {
										m_lists.get(i).m_bSelected = false;
										m_adapterArea.notifyDataSetChanged();
									}
								}
							});
					builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							for (int i = 0; i < m_lists
									.size(); i++) {
								m_lists.get(i).m_bSelected = false;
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
				// Counts the selected rows so that an empty selection gets a toast instead of a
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
					AlertDialog.Builder builder = new AlertDialog.Builder(
							getActivity());
					builder.setTitle("删除收藏");
					builder.setMessage("删除所选收藏？");
					builder.setPositiveButton("确认",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface arg0,
										int arg1) {
									// Sends one delete request per selected row; for example, with
									// rows 0 and 2 selected, positionTemp is 0 and then 2, and
									// each request captures its own entity. Replies may then
									// arrive in any order.
									for (int i = 0; i < m_lists.size(); i++) {
										if (m_lists.get(i).m_bSelected) {
											positionTemp = i;
											DeleteFavorite(m_lists.get(i).m_szSpaceId);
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
		m_btnCancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				m_layoutDel.setVisibility(View.GONE);

				// Clearing this flag tells the collect adapter to hide its selection controls.
				m_showDel.m_bIs1Visible = false;

				m_adapterArea.notifyDataSetChanged();
			}
		});
	}

	@Override
	protected void loadData() {
		refreshList();
	}

	@Override
	public void onDestroyView() {
		// Unregisters from the default EventBus whichever adapter was built for the current mode.
		EventBus.getDefault().unregister(m_isSearch ? m_adapter : m_adapterArea);
		super.onDestroyView();
	}

	@Override
	public int getMainLayout() {
		return R.layout.activity_listview;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only request 1, sent by the row click, is acted on.
		if (data != null && resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 1:
				if (!m_isSearch) {
					// A missing extra defaults to true, so the row is removed only when
					// SpaceActivity explicitly reports that the space is no longer collected.
					if (!data.getBooleanExtra("m_bIsCollection", true)) {
						m_lists.remove(positionTemp);
						m_adapterArea.notifyDataSetChanged();
					}
				}
			}

		}
	}

	private void refreshList() {
		m_nStartRow = 0;
		FetchEntre(m_nStartRow, m_nRowCount);
	}

	private void FetchEntre(int nStartRow, int nRowCount) {

		Call<Object> call;
		
		// Search mode passes the key and leaves the other filters blank; favorites mode sends the
		// session id with type "3", the same type used by the add and delete calls.
		if (m_isSearch) {
			call = UtilHttpRequest
					.getIEntrepreneurResource()
					.FetchEntrepreneurAreaList("", nStartRow, nRowCount, "",
							"", "", "", "", "", "", m_szKey);
		} else {
			call = UtilHttpRequest.getIEntrepreneurResource()
					.FetchFavoriteEntre(m_application.m_szSessionId,
							nStartRow, nRowCount, "3");
		}
		EntreViewModel.FetchFavoriteEntre((BaseActivity) getActivity(), call,
				new ResultArrayCallBack() {

					@Override
					public void onSuccess(List t) {
						RefreshComplete();

						// A first page replaces the list and any later page appends to it.
						if (m_nStartRow == 0)
							m_lists.clear();

						// A full page implies more may follow; with m_nRowCount 10, a 10-row page
						// enables loading more and a 7-row page disables it.
						if (t.size() >= m_nRowCount) {
							m_listview.setHasMoreData(true);
						} else {
							m_listview.setHasMoreData(false);
						}

						m_lists.addAll(t);

						// Each occurrence of the search key in a space name of the new page is
						// wrapped by CMTool.SetRedText for display.
						if (!StringUtils.isEmpty(m_szKey)) {
							// The loop starts at the first row of the new page, so earlier pages
							// are not wrapped a second time; with 10 rows already loaded and 7
							// new, i runs from 10 to 16.
							for (int i = m_lists.size() - t.size(); i < m_lists.size(); i++) {
								m_lists.get(i).m_szSpaceName = m_lists.get(i).m_szSpaceName
										.replace(m_szKey, CMTool
												.SetRedText(m_szKey));
							}

						}
						// With pages of 10 and then 7, the offset goes 0, 10, 17.
						m_nStartRow += t.size();

						if (m_isSearch) {
							m_adapter.notifyDataSetChanged();
						} else

							m_adapterArea.notifyDataSetChanged();
						updateSuccessView();
					}

					@Override
					public void onFailure(String exception) {
						RefreshComplete();
						updateSuccessView();

						// An empty result on the first page clears stale rows, but only while the
						// fragment is visible to the user; other failures keep the current list.
						if (exception != null
								&& exception
										.equals(String
												.valueOf(Cmd.HttpResultEmpty))) {
							if (isVisible) {
								if (m_nStartRow == 0){
									m_lists.clear();
									if (m_isSearch) {
										m_adapter.notifyDataSetChanged();
									} else
										m_adapterArea.notifyDataSetChanged();
								}
							}
						}
					}
				});
	}

	private void AddFavorite(String id, String title) {
		if (!m_application.IsLogin()) {
			jumpActivity(new Intent(getActivity(), LoginActvity.class));
		} else {

			Call<Object> call = UtilHttpRequest.getIEntrepreneurResource()
					.AddFavorite(id, "3", m_application.m_szSessionId, title);
			UtilModel.FetchMap((BaseActivity) getActivity(), call,
					new ResultStringCallBack() {

						@Override
						public void onSuccess(Map<String, String> converted) {
							if (converted != null) {
								String szResult = converted.get("ret");
								// Replies other than "ok" and "exist" show nothing, and network
								// failures are ignored.
								if (szResult.equals("ok")) {
									toast("收藏成功");
								} else if (szResult.equals("exist")) {
									toast("已经收藏");
								}
							}
						}

						@Override
						public void onFailure(String exception) {
						}
					});
		}
	}

	private void DeleteFavorite(String id) {
		// Remember the entry now; positionTemp may change before the reply arrives.
		final EntrepreneurAreaListEntity entity = positionTemp >= 0 && positionTemp < m_lists.size()
				? m_lists.get(positionTemp) : null;

		Call<Object> call = UtilHttpRequest.getIEntrepreneurResource()
				.DelFavorite(id, "3", m_application.m_szSessionId);
		UtilModel.FetchMap((BaseActivity) getActivity(), call,
				new ResultStringCallBack() {

					@Override
					public void onSuccess(Map<String, String> converted) {
						if (converted != null) {
							String szResult = converted.get("ret");
							if (szResult.equals("ok")) {
								toast("收藏已取消");
								// Removes by object, not index, so earlier removals cannot shift
								// this entry; a null entity matches no row.
								m_lists.remove(entity);
								m_layoutDel.setVisibility(View.GONE);
								m_showDel.m_bIs1Visible = false;
								m_adapterArea.notifyDataSetChanged();
							} else {
								toast("取消失败");
								m_layoutDel.setVisibility(View.GONE);
								m_showDel.m_bIs1Visible = false;
								m_adapterArea.notifyDataSetChanged();
							}
						}
					}

					@Override
					public void onFailure(String exception) {
					}
				});
	}

	/**
	 * Set by setUserVisibleHint and read by FetchEntre's failure path.
	 */
	private boolean isVisible = false;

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
	 * Ends both the pull-refresh and the load-more indicators, whichever one started the request.
	 */
	private void RefreshComplete() {
		m_listview.setRefreshing(false);
		m_listview.onRefreshComplete();
		m_listview.onLoadComplete();
	}

	/**
	 * Opens the delete bar and sets the flag that makes the collect adapter show its selection
	 * controls.
	 */
	public void setVisible() {

		m_layoutDel.setVisibility(View.VISIBLE);
		m_showDel.m_bIs1Visible = true;
		m_adapterArea.notifyDataSetChanged();
	}

	
	private void DeleteAllFavorite() {

		// Sends 0L as the id together with type "3" and the session.
		Call<Object> call = UtilHttpRequest.getIEntrepreneurResource()
				.DelAllFavorite(0L, "3", m_application.m_szSessionId);
		UtilModel.FetchMap((BaseActivity) getActivity(), call,
				new ResultStringCallBack() {

					@Override
					public void onSuccess(Map<String, String> converted) {
						if (converted != null) {
							String szResult = converted.get("ret");
							if (szResult.equals("ok")) {
								toast("收藏已取消");
								// On success the list is emptied locally and not fetched again.
								m_lists.clear();
								m_layoutDel.setVisibility(View.GONE);
								m_showDel.m_bIs1Visible = false;
								m_adapterArea.notifyDataSetChanged();
							} else {
								toast("取消失败");
								m_layoutDel.setVisibility(View.GONE);
								m_showDel.m_bIs1Visible = false;
								m_adapterArea.notifyDataSetChanged();
							}
						}
					}

					@Override
					public void onFailure(String exception) {
					}
				});
	}

	/**
	 * -1 means no row has been chosen; DeleteFavorite's bounds check treats it as no entity.
	 */
	private int positionTemp = -1;
	/**
	 * Shared with the collect adapter, which reads m_bIs1Visible to decide whether to show
	 * selection controls.
	 */
	private ImsShowDel m_showDel;

}
