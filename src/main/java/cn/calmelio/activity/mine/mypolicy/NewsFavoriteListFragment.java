/*
 * Shows the user's saved favorite news items in a pull-to-refresh list that loads in pages, and
 * lets the user open, select and delete them. FetchFavoriteList requests m_rowcount rows starting
 * at m_startrow. Its callback replaces or extends m_lists, which the inner adapter reads directly,
 * and moves m_startrow forward. DeleteFavourite either removes matching rows locally or clears the
 * list and fetches again from row 0. The visibility of m_layoutDel works as the selection-mode
 * switch, and the adapter stays registered on EventBus from its construction until onDestroyView
 * so HidePopEntity posts can close its "more" panel.
 */
package cn.calmelio.activity.mine.mypolicy;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.activity.homePage.policy.PolicyDetailActivity;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.base.BaseFragment;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.listener.ResultArrayCallBack;
import cn.calmelio.listener.ResultMapCallBack;
import cn.calmelio.model.HidePopEntity;
import cn.calmelio.model.ImsNews;
import cn.calmelio.model.ImsNewsMark;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.Cmd;
import cn.calmelio.utils.StringUtils;
import cn.calmelio.utils.ViewHolder;
import cn.calmelio.view.pulltorefreshlv.PullRefreshListView;
import cn.calmelio.viewModel.PolicyViewModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

public class NewsFavoriteListFragment extends BaseFragment {
	private MyApplication m_application;
	private PullRefreshListView m_listview;
	private List<ImsNewsMark> m_lists = new ArrayList<ImsNewsMark>();
	/**
	 * Offset of the next page to request; a response is also checked against it so stale replies
	 * can be discarded.
	 */
	private int m_startrow = 0;
	/**
	 * Page size sent to the server and compared with each page's size in setMore to decide whether
	 * more pages may exist.
	 */
	private int m_rowcount = 9;
	private MyAdapter m_adapter;
	private TextView m_btnCancle;
	private TextView m_btnDelete;
	private TextView m_btnAllDelete;
	/**
	 * While true, the next successful fetch clears m_lists before appending, so a refresh replaces
	 * rows instead of adding to them.
	 */
	private boolean m_isRefresh = true;
	private int positionTemp = -1;
	private RelativeLayout m_layoutDel;
	private boolean isSingle = false;

	/**
	 * Resets paging to the first page and flags the coming result as a replacement.
	 */
	private void setRefresh() {
		m_startrow = 0;
		m_isRefresh = true;
		FetchFavoriteList();
	}

	public void onResume() {
		super.onResume();
		// Because this runs on every resume, the list reloads each time the fragment comes back to
		// the foreground.
		setRefresh();
	}

	@Override
	public void onDestroyView() {
		// The adapter registered itself in its constructor; unregistering here stops EventBus from
		// holding it after the view is gone, and the null check covers a view destroyed before
		// initViews ran.
		if (m_adapter != null) {
			EventBus.getDefault().unregister(m_adapter);
		}
		super.onDestroyView();
	}

	@Override
	protected void initVariables() {
	}

	@SuppressWarnings("unused")
	@Override
	protected void initViews(Bundle savedInstanceState) {

		m_application = (MyApplication) getActivity().getApplication();
		m_listview = (PullRefreshListView) getViewById(R.id.list_news);
		m_layoutDel = (RelativeLayout) getViewById(R.id.layout_del);
		m_btnCancle = (TextView) getViewById(R.id.button_cancle);
		m_btnDelete = (TextView) getViewById(R.id.button_delete);
		m_btnAllDelete = (TextView) getViewById(R.id.button_all_delete);
		// The adapter ignores the list argument and reads the outer m_lists field, so any change
		// to m_lists shows after notifyDataSetChanged.
		m_adapter = new MyAdapter(getActivity(), m_lists);
		m_listview.setAdapter(m_adapter);

		m_listview.setOnPullListener(new PullRefreshListView.OnPullListener() {
			@Override
			public void onRefresh() {
				setRefresh();
			}

			@Override
			public void onLoad() {
				// m_startrow is left as is, so the next page is appended after the rows already
				// loaded.
				m_isRefresh = false;
				FetchFavoriteList();
			}
		});

		m_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// The id "-1" makes the adapter close an open panel with hideToolsFast instead of
				// hideTools.
				EventBus.getDefault().post(new HidePopEntity("-1"));
				ImsNewsMark imsNewsMark = m_lists.get(arg2);
				Intent intent = new Intent(getActivity(), PolicyDetailActivity.class);
				intent.putExtra("newsid", imsNewsMark.m_imsNews.m_szRelId);
				intent.putExtra("typemark", "favorite");
				// Request code 33 is matched in onActivityResult, where RESULT_OK triggers a
				// refresh.
				startActivityForResult(intent, 33);
				getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			}
		});

		m_btnAllDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (m_lists.size() == 0) {
					toast("没有要删除的收藏信息");
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setTitle("删除收藏");
					builder.setMessage("删除全部收藏？");
					builder.setPositiveButton("确认", new AlertDialog.OnClickListener() {

						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							// The sentinel "0l" makes DeleteFavourite send one delete-all request
							// instead of a per-id delete.
							DeleteFavourite("0l");
						}
					});
					// Every row is marked before the dialog shows so visible checkboxes reflect
					// what will go; the negative and cancel listeners undo the marks.
					for (int i = 0; i < m_lists.size(); i++) {
						m_lists.get(i).m_bSelected = true;
						m_adapter.notifyDataSetChanged();
					}
					builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							for (int i = 0; i < m_lists.size(); i++) {
								m_lists.get(i).m_bSelected = false;
								m_adapter.notifyDataSetChanged();
							}
						}
					});
					// Back-press or outside-touch dismissal fires this listener rather than the
					// negative button, so selections are reset here too.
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

		m_btnDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Counting selected rows first lets an empty selection get a toast instead of a
				// dialog.
				int nNumber = 0;
				// 读取选择项数
				for (int i = 0; i < m_lists.size(); i++) {
					if (m_lists.get(i).m_bSelected) {
						nNumber += 1;
					}
				}

				if (nNumber == 0) {
					toast("至少选择一条收藏记录进行删除");
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setTitle("删除收藏");
					builder.setMessage("删除所选收藏？");
					builder.setPositiveButton("确认", new AlertDialog.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							// Sends one request per selected row; for example, two checked rows
							// give two DeleteMyFavourite calls, and each success removes its own
							// row by id.
							for (int i = 0; i < m_lists.size(); i++) {
								if (m_lists.get(i).m_bSelected) {// 循环选择项
									isSingle = true;
									DeleteFavourite(m_lists.get(i).m_imsNews.m_szRelId + "");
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
				// Hiding the bar ends selection mode; on rebind getView hides and unchecks each
				// checkbox, and that uncheck also clears the row's m_bSelected through the change
				// listener.
				m_layoutDel.setVisibility(View.GONE);
				m_adapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Enters selection mode: with the bar visible, getView shows checkboxes set from each row's
	 * m_bSelected.
	 */
	public void setVisible() {
		m_layoutDel.setVisibility(View.VISIBLE);
		m_adapter.notifyDataSetChanged();
	}

	@Override
	protected void loadData() {
	}

	@Override
	public int getMainLayout() {
		return R.layout.activity_news_favorite;
	}

	/**
	 * content holds the most recently opened "more" panel, and only that panel is closed by
	 * HidePopEntity events.
	 */
	public class MyAdapter extends BaseAdapter {
		private LayoutInflater listContainer;
		private Context mContext;
		private View content;

		public MyAdapter(Context mContext, List<ImsNewsMark> data) {
			this.mContext = mContext;
			this.listContainer = LayoutInflater.from(mContext);
			EventBus.getDefault().register(this);
		}

		@Subscribe
		public void onEventMainThread(HidePopEntity model) {
			// Acts only on a panel that exists and is still attached to a row.
			if (content != null && content.getParent() != null) {
				if ("-1".equals(model.getId()))
					CMTool.hideToolsFast(mContext, content);
				else
					CMTool.hideTools(mContext, content);
			}
		}

		@Override
		public int getCount() {
			return m_lists.size();
		}

		/**
		 * Item clicks read m_lists by position, so these placeholder values are not used by the
		 * click handler.
		 */
		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A recycled row keeps its old state, so every field below is set again for each
			// position.
			View view = convertView;
			if (view == null)
				view = this.listContainer.inflate(R.layout.index_news_list, null);
			final ImsNewsMark result = m_lists.get(position);
			LinearLayout layout = ViewHolder.get(view, R.id.layout_background);
			ImageView imageIng = ViewHolder.get(view, R.id.image_ing);
			final TextView textTitle = ViewHolder.get(view, R.id.text_title);
			final TextView m_textName = ViewHolder.get(view, R.id.text_name);
			final TextView m_textType = ViewHolder.get(view, R.id.text_type);
			final TextView m_textTime = ViewHolder.get(view, R.id.text_time);
			final CheckBox m_cbDelete = ViewHolder.get(view, R.id.cb_delete);
			final ImageView m_imageDetail = ViewHolder.get(view, R.id.image_detail);
			final ImageView m_imageMore = ViewHolder.get(view, R.id.img_more);

			// The listener is replaced before setChecked runs, so state changes on a recycled
			// checkbox write to this position's item, not the one it showed before.
			m_cbDelete.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// 将选择状态保存到对应的列表项
					if (isChecked) {
						m_lists.get(position).m_bSelected = true;
					} else {
						m_lists.get(position).m_bSelected = false;
					}
				}
			});

			// The delete bar's visibility decides whether checkboxes appear.
			if (m_layoutDel.getVisibility() == View.VISIBLE) {
				m_cbDelete.setVisibility(View.VISIBLE);
				m_cbDelete.setChecked(m_lists.get(position).m_bSelected);
			} else {
				m_cbDelete.setChecked(false);
				m_cbDelete.setVisibility(View.GONE);
			}

			m_textName.setText(m_lists.get(position).m_imsNews.m_szTitle);
			// Rows of type "中央" show only the department; others join department, province and
			// city with spaces, e.g. "D", "P", "C" gives "D P C".
			if (m_lists.get(position).m_imsNews.m_szType.equals("中央")) {
				m_textType.setText(m_lists.get(position).m_imsNews.m_szDepartment);
			} else {
				String szType = String.format("%s %s %s", m_lists.get(position).m_imsNews.m_szDepartment,
						m_lists.get(position).m_imsNews.m_szProvince, m_lists.get(position).m_imsNews.m_szCity);
				m_textType.setText(szType);
			}
			m_textTime.setText(CMTool.getFormatedTimeContact(m_lists.get(position).m_imsNews.m_ulBaseCreateTime));

			// 隐藏已展开的更多菜单
			EventBus.getDefault().post(new HidePopEntity());
			// The final copy lets the click handler attach the panel to the row this call bound.
			final View finalConvertView = view;
			m_imageMore.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showMore(finalConvertView, result, position);
				}
			});
			return view;
		}

		/**
		 * Posting the hide event first closes any open panel, and content is then overwritten, so
		 * at most one panel is tracked.
		 */
		private void showMore(View convertView, final ImsNewsMark result, final int position) {
			EventBus.getDefault().post(new HidePopEntity());

			content = listContainer.inflate(R.layout.list_item_server_need_more, null);
			// Width is screen width minus CMTool.Dp2Px(90); if the screen is 1080 and Dp2Px
			// returns 270, the panel is 810 wide.
			content.setLayoutParams(new ViewGroup.LayoutParams(CMTool.getScreenWidth(mContext) - CMTool.Dp2Px(mContext, 90.0f),
					ViewGroup.LayoutParams.MATCH_PARENT));
			((ViewGroup) convertView).addView(content);
			CMTool.showTools(mContext, content);
			LinearLayout m_layout_none = ViewHolder.get(content, R.id.layout_none);
			TextView m_layout_contact = ViewHolder.get(content, R.id.text_contact);
			TextView m_layout_favorite = ViewHolder.get(content, R.id.text_collect);
			// Hiding the contact entry and relabeling the collect entry leave the panel offering
			// only removal of this favorite.
			m_layout_contact.setVisibility(View.GONE);
			m_layout_favorite.setText("取消");

			m_layout_none.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					EventBus.getDefault().post(new HidePopEntity());
				}
			});
			m_layout_favorite.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					EventBus.getDefault().post(new HidePopEntity());
					// Uses the single-id path of DeleteFavourite, which removes the matching row
					// locally on success.
					DeleteFavourite(result.m_imsNews.m_szRelId + "");
				}
			});
		}
	}

	private void FetchFavoriteList() {
		String szSSID = MyApplication.m_szSessionId;
		// Captures the offset this request was made for, for the stale check in onSuccess.
		final int startRow = m_startrow;
		Call<Object> call = UtilHttpRequest.getINewsResource().GetFavoriteNewsList(szSSID,
				"ZhengHe.AnHuiChungYe.Domains.ZcPolicy", m_startrow + "", m_rowcount + "");
		PolicyViewModel.GetFavoriteNewsList((BaseActivity) getActivity(), call, new ResultArrayCallBack() {
			@Override
			@SuppressWarnings("unchecked")
			public void onSuccess(List listTemp) {
				// Drops a late reply; e.g. a load-more sent at row 9 that returns after a refresh
				// reset m_startrow to 0 is ignored.
				if (startRow != m_startrow) {
					return;
				}
				// 转换为 ImsNewsMark 列表。
				List<ImsNewsMark> list = new ArrayList<ImsNewsMark>();
				for (int i = 0; i < listTemp.size(); i++) {
					ImsNewsMark imsNewsMark = new ImsNewsMark();
					// Each raw element is cast to ImsNews; any other element type throws
					// ClassCastException here.
					imsNewsMark.m_imsNews = (ImsNews) listTemp.get(i);
					list.add(imsNewsMark);
				}
				System.out.println("list:::" + list.size());
				// Clearing only on success keeps old rows on screen until their replacement
				// arrives.
				if (m_isRefresh) {
					m_isRefresh = false;
					m_lists.clear();
				}
				// 更新成功。
				updateSuccessView();
				onRefreshComplete();

				// setMore runs before the append; list is never null here, so only the size
				// branches apply.
				setMore(list);
				if (!StringUtils.isEmpty(list)) {
					m_lists.addAll(list);
					// Advances by the rows received, e.g. two full pages of 9 move the offset to
					// 18.
					m_startrow += list.size();
				}
				m_adapter.notifyDataSetChanged();
			}

			@Override
			public void onFailure(String string) {
				updateSuccessView();
				onRefreshComplete();

				// Only a Cmd.HttpResultEmpty reply on the first page empties the list; other
				// failures keep the current rows.
				if (string != null && string.equals(Cmd.HttpResultEmpty)) {
					if (m_startrow == 0)
						m_lists.clear(); // 新的没有数据了，要清空原有数据。
				}
				m_adapter.notifyDataSetChanged();
			}
		});
	}

	private void DeleteFavourite(final String newsID) {
		String szSSID = MyApplication.m_szSessionId;
		// "0l" selects delete-all: an empty id with the flag "yes"; any other value deletes that
		// one id.
		if (newsID.equals("0l")) {
			Call<Object> call = UtilHttpRequest.getINewsResource().DeleteMyFavourite("",
					"ZhengHe.AnHuiChungYe.Domains.ZcPolicy", szSSID, "yes");
			PolicyViewModel.DeleteMyFavourite((BaseActivity) getActivity(), call, new ResultMapCallBack() {
				@Override
				public void onSuccess(Map<String, Object> map) {
					// Empties the list at once, then refetches from row 0 and leaves selection
					// mode.
					m_lists.clear();
					setRefresh();
					m_layoutDel.setVisibility(View.GONE);
					m_adapter.notifyDataSetChanged();
					toast("删除成功");
				}

				@Override
				public void onFailure(String string) {
					toast("删除失败");
				}
			});
		} else {
			Call<Object> call = UtilHttpRequest.getINewsResource().DeleteMyFavourite(newsID,
					"ZhengHe.AnHuiChungYe.Domains.ZcPolicy", szSSID, "");
			PolicyViewModel.DeleteMyFavourite((BaseActivity) getActivity(), call, new ResultMapCallBack() {
				@Override
				public void onSuccess(Map<String, Object> map) {

					// A non-empty id removes matching rows locally; an empty id falls back to
					// clearing and refetching like delete-all.
					if (newsID.length() > 0) {
						for (int i = 0; i < m_lists.size(); i++) {
							// Ids are compared as strings, so the row id is converted with + "" to
							// match newsID.
							if (newsID.equals(m_lists.get(i).m_imsNews.m_szRelId + "")) {
								m_lists.remove(i);
								m_layoutDel.setVisibility(View.GONE);
								m_adapter.notifyDataSetChanged();
							}
						}
					} else {
						m_lists.clear();
						setRefresh();
						m_layoutDel.setVisibility(View.GONE);
						m_adapter.notifyDataSetChanged();
					}
					toast("删除成功");
				}

				@Override
				public void onFailure(String string) {
					toast("删除失败");
				}
			});
		}
	}

	/**
	 * Stops both the refresh and load-more indicators, since one callback serves both kinds of
	 * fetch.
	 */
	private void onRefreshComplete() {
		m_listview.setRefreshing(false);
		m_listview.onRefreshComplete();
		m_listview.onLoadComplete();
	}

	/**
	 * A null result leaves paging enabled; a full page of m_rowcount rows enables load-more, and a smaller
	 * page disables it.
	 */
	private void setMore(@SuppressWarnings("rawtypes") List mResult) {
		if (mResult == null) {
			// setPullLoadEnabled is not called here, so whatever an earlier page set stays in
			// effect.
			m_listview.setHasMoreData(true);
		} else if (mResult.size() >= m_rowcount) {
			m_listview.setHasMoreData(true);
			m_listview.setPullLoadEnabled(true);
		} else {
			m_listview.setHasMoreData(false);
			m_listview.setPullLoadEnabled(false);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 33:
			// Only an OK result from the detail screen triggers a reload from the first page.
			if (getActivity().RESULT_OK == resultCode) {
				setRefresh();
			}
			break;
		}
	}
}
