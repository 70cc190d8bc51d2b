/*
 * Shows the current session's favourite meetings in a pull-to-refresh list, fetched from the
 * server eight rows at a time, and lets the user open a meeting or delete favourites one at a
 * time, by selection or all at once. GetFavoriteList requests a page starting at m_nStartRow. Each
 * returned CmdPacket passes through OnC2SReceivedPacket into OnFetchMeetingTciket, which appends a
 * row to m_data, the list that MyAdapter renders. DeleteMeetingFavourite sends the delete and, on
 * success, either trims m_data or reloads from row zero. The visibility of m_layoutDel is shared
 * state: while it is visible, each row shows a checkbox tied to that row's m_bSelected flag.
 */
package cn.calmelio.activity.mine.mymeeting;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.activity.homePage.meeting.MeetingDetailActivity;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.listener.ResultArrayCallBack;
import cn.calmelio.listener.ResultMapCallBack;
import cn.calmelio.model.ImsMeeting;
import cn.calmelio.model.ImsMeetingMark;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.cmdpacket.CmdPacket;
import cn.calmelio.utils.imageutil.ImageLoaderUtil;
import cn.calmelio.view.pulltorefreshlv.PullRefreshListView;
import cn.calmelio.viewModel.MeetingViewModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

/**
 * 我的会议收藏
 */
public class MeetingFavouriteActivity extends BaseActivity {
	/**
	 * Offset of the next page to request. It grows by the size of each loaded page, is reset to 0
	 * on refresh, and drops by one when a single row is removed after a delete or a bus event.
	 */
	private int								m_nStartRow						= 0;
	/**
	 * Page size passed to GetMeetingFavoriteList on every request.
	 */
	private int								m_nRowCount						= 8;
	private PullRefreshListView				m_listMeetingTicket;
	/**
	 * Backing list for MyAdapter, created in initVariables, so the handlers below expect it to be
	 * non-null. Each entry's m_bSelected flag holds the checkbox state used for bulk deletion.
	 */
	private List<ImsMeetingMark>			m_data;
	private MyApplication					m_application;
	private MyAdapter						m_adapter;
	/**
	 * Set when the detail screen is opened from a row and cleared again in onResume.
	 */
	private boolean							m_bNext;
	/**
	 * Bottom bar holding the cancel, delete-selected and delete-all buttons. MyAdapter reads its
	 * visibility to decide whether rows show a checkbox, so each visibility change here is
	 * followed by notifyDataSetChanged.
	 */
	private RelativeLayout					m_layoutDel;
	private TextView						m_btnCancle, m_btnDelete, m_btnAllDelete;

	@Override
	public int getMainLayout() {
		return R.layout.activity_meetin_favorite;
	}

	@Override
	protected void initVariables() {
		// Guarded so that a list which already exists is kept if initVariables runs again.
		if (m_data == null) {
			m_data = new ArrayList<ImsMeetingMark>();
		}
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		m_listMeetingTicket = (PullRefreshListView) findViewById(R.id.list_meeting_ticket);
		setShowRight1Image(true);
		setResourceRight1Image(R.mipmap.title_delete);
		setTitle("我的收藏");
		m_application = (MyApplication) getApplication();
		m_layoutDel = (RelativeLayout) getViewById(R.id.layout_del);
		m_btnCancle = (TextView) getViewById(R.id.button_cancle);
		m_btnDelete = (TextView) getViewById(R.id.button_delete);
		m_btnAllDelete = (TextView) getViewById(R.id.button_all_delete);
		m_adapter = new MyAdapter(this);
		// Pulling down restarts paging from row 0 through onReflash; pulling up fetches the next
		// page at the current m_nStartRow.
		m_listMeetingTicket.setOnPullListener(new PullRefreshListView.OnPullListener() {

			@Override
			public void onRefresh() {
				onReflash();
			}

			@Override
			public void onLoad() {
				load();
			}
		});
		m_listMeetingTicket.setAdapter(m_adapter);
		m_listMeetingTicket.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ImsMeetingMark data = m_data.get(position);
				Intent intent = new Intent(MeetingFavouriteActivity.this, MeetingDetailActivity.class);
				// The detail screen receives only the meeting id, under the key meetingid, and is
				// started with request code 10.
				intent.putExtra("meetingid", data.m_imsMeeting.m_ulMeetingID);
				startActivityForResult(intent, 10);
				m_bNext = true;
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			}
		});
		m_listMeetingTicket.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
				AlertDialog.Builder builder = new AlertDialog.Builder(MeetingFavouriteActivity.this);
				builder.setTitle("删除收藏");
				builder.setMessage("删除该收藏？");
				builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The delete request is sent and the row is dropped from m_data at once,
						// without waiting for the server reply.
						ImsMeetingMark data = m_data.get(position);
						String sessionId = MyApplication.m_szSessionId;
						final long ulMeetingID = data.m_imsMeeting.m_ulMeetingID;
						DeleteMeetingFavourite(ulMeetingID);
						m_data.remove(data);
						m_adapter.notifyDataSetChanged();
					}
				});
				builder.setNegativeButton("取消", null);
				builder.create();
				builder.show();
				return true;
			}
		});
		m_btnAllDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// When nothing is loaded, only a toast is shown and no request is made.
				if (m_data.size() == 0) {
					toast("没有要删除的收藏信息");
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(MeetingFavouriteActivity.this);
					builder.setTitle("删除收藏");
					builder.setMessage("删除全部收藏？");
					builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							// An id of 0 makes DeleteMeetingFavourite call the delete-all
							// endpoint.
							DeleteMeetingFavourite(0);
						}
					});
					// Every row is marked selected before the dialog appears, so checkboxes show
					// as ticked while the bar is visible. The cancel button and dismissing the
					// dialog both clear these flags again.
					for (int i = 0; i < m_data.size(); i++) {
						m_data.get(i).m_bSelected = true;
						m_adapter.notifyDataSetChanged();
					}
					builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							for (int i = 0; i < m_data.size(); i++) {
								m_data.get(i).m_bSelected = false;
								m_adapter.notifyDataSetChanged();
							}
						}

					});
					builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
						public void onCancel(DialogInterface dialog) {
							for (int i = 0; i < m_data.size(); i++) {
								m_data.get(i).m_bSelected = false;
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
				// Counts the ticked rows; the confirm dialog is offered only when at least one row
				// is selected.
				int nNumber = 0;
				for (int i = 0; i < m_data.size(); i++) {
					if (m_data.get(i).m_bSelected) {
						nNumber++;
					}
				}
				if (nNumber == 0) {
					toast("至少选择一条收藏记录进行删除");
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(MeetingFavouriteActivity.this);
					builder.setTitle("删除收藏");
					builder.setMessage("删除所选收藏？");
					builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Each selected favourite is deleted with its own request. m_data
							// changes only later, in each success callback.
							for (int i = 0; i < m_data.size(); i++) {
								if (m_data.get(i).m_bSelected) {
									DeleteMeetingFavourite(m_data.get(i).m_imsMeeting.m_ulMeetingID);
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
				// Hiding the bar and refreshing makes getView call setChecked(false) on each
				// rendered row. Through that row's listener, this also clears its m_bSelected.
				m_layoutDel.setVisibility(View.GONE);
				m_adapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Deletes one favourite by meeting id, or all favourites when the id is 0.
	 */
	private void DeleteMeetingFavourite(final long ulMeetingID) {
		String szSSID = MyApplication.m_szSessionId;
		// Id 0 is the sentinel for deleting every favourite; onEventMainThread likewise treats id
		// 0 as no meeting.
		if (ulMeetingID == 0) {
			Call<Object> call = UtilHttpRequest.getIMeetingResource().DeleteFavourite(szSSID);
			MeetingViewModel.DeleteFavourite(this, call, new ResultMapCallBack() {

				@Override
				public void onSuccess(Map<String, Object> map) {
					// The local list is emptied and a reload from row 0 is started before the bar
					// is hidden.
					m_data.clear();
					RefreshFavoriteList();
					m_layoutDel.setVisibility(View.GONE);
					toast("删除成功");
					m_adapter.notifyDataSetChanged();
				}

				@Override
				public void onFailure(String errMsg) {

				}
			});
		} else {
			Call<Object> call = UtilHttpRequest.getIMeetingResource().DeleteFavourite(ulMeetingID, szSSID);
			MeetingViewModel.DeleteFavourite(this, call, new ResultMapCallBack() {

				@Override
				public void onSuccess(Map<String, Object> map) {
					// With more than one row, the matching entry is removed in place and the
					// offset steps back by one. Example: 5 rows with m_nStartRow 5 become 4 rows
					// with m_nStartRow 4. With one row or none, the list is cleared and reloaded
					// from row 0 instead, which also turns paging back on.
					if (m_data.size() > 1) {
						m_nStartRow--;
						for (int i = 0; i < m_data.size(); i++) {
							if (ulMeetingID == m_data.get(i).m_imsMeeting.m_ulMeetingID) {
								m_data.remove(i);
								m_layoutDel.setVisibility(View.GONE);
								m_adapter.notifyDataSetChanged();
							}
						}
					} else {
						m_data.clear();
						RefreshFavoriteList();
						m_adapter.notifyDataSetChanged();
					}
					toast("删除成功");
				}

				@Override
				public void onFailure(String errMsg) {

				}
			});
		}
	}

	@Override
	public void action_Right1(View v) {
		// Acts only when favourites are loaded. Confirming sends delete-all and empties the list
		// at once; the success callback clears it again and reloads.
		if (m_data.size() > 0) {
			AlertDialog.Builder builder = new AlertDialog.Builder(MeetingFavouriteActivity.this);
			builder.setTitle("删除收藏");
			builder.setMessage("删除该收藏？");
			builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					String sessionId = MyApplication.m_szSessionId;
					DeleteMeetingFavourite(0);
					m_data.clear();
					m_adapter.notifyDataSetChanged();
				}
			});
			builder.setNegativeButton("取消", null);
			builder.create();
			builder.show();
		}
	}

	@Override
	public void action_Right1Image(View v) {
		// Shows the selection bar. The refresh makes getView reveal each row's checkbox with its
		// current m_bSelected state.
		m_layoutDel.setVisibility(View.VISIBLE);
		m_adapter.notifyDataSetChanged();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (m_bNext) {
			m_bNext = false;
		}
	}

	/**
	 * Drops the first row whose meeting id matches the meeting posted on the event bus and steps
	 * m_nStartRow back by one. A null meeting or id 0 is ignored.
	 */
	@Subscribe
	public void onEventMainThread(ImsMeeting meeting) {
		if (meeting == null || meeting.m_ulMeetingID == 0) {
			return;
		}
		for (int i = 0; i < m_data.size(); i++) {
			ImsMeetingMark imsMeeting = m_data.get(i);
			if (meeting.m_ulMeetingID == imsMeeting.m_imsMeeting.m_ulMeetingID) {
				m_data.remove(imsMeeting);
				m_nStartRow--;
				m_adapter.notifyDataSetChanged();
				break;
			}
		}
	}

	@Override
	protected void loadData() {
		GetFavoriteList();
	}

	/**
	 * Only packets with namespace XNS_IM and command FETCH_FAVORITE_MEETING_LIST become list rows;
	 * all others are ignored.
	 */
	public void OnC2SReceivedPacket(CmdPacket InCmdPacket) {
		String szXNS = InCmdPacket.GetXns();
		String szCmd = InCmdPacket.GetCmd();
		if (szXNS.equals("XNS_IM")) {
			if (szCmd.equals("FETCH_FAVORITE_MEETING_LIST")) {
				OnFetchMeetingTciket(InCmdPacket);
			}
		}
	}

	private void OnFetchMeetingTciket(CmdPacket InCmdPacket) {
		ImsMeetingMark imsMeeting = new ImsMeetingMark();
		// PopCmdPacketToImsMeeting fills the mark's m_imsMeeting from the packet. The row is
		// appended without notifying the adapter, which GetFavoriteList does once the whole page
		// is in.
		m_application.m_IMCImpl.PopCmdPacketToImsMeeting(InCmdPacket, imsMeeting.m_imsMeeting);
		m_data.add(imsMeeting);
	}

	private void RefreshFavoriteList() {
		onReflash();
	}

	public void onReflash() {
		// Resets the offset and turns loading back on, since a short page may have switched it
		// off, then fetches the first page. m_data is cleared only when the reply arrives, because
		// GetFavoriteList clears it when m_nStartRow is 0.
		m_nStartRow = 0;
		m_listMeetingTicket.setHasMoreData(true);
		m_listMeetingTicket.setPullLoadEnabled(true);
		GetFavoriteList();
	}

	public void load() {
		// Fetches the next page at the current offset; the new rows are appended to m_data.
		GetFavoriteList();
	}

	private void GetFavoriteList() {
		String szSSID = MyApplication.m_szSessionId;
		// The offset is read here to build the request and read again in the callback to decide
		// whether to clear m_data first. Example: after two full pages m_nStartRow is 16. A third
		// reply of 3 packets appends 3 rows, sets the offset to 19 and, being under 8, disables
		// further loading.
		Call<Object> call = UtilHttpRequest.getIMeetingResource().GetMeetingFavoriteList(m_nStartRow, m_nRowCount, szSSID);
		MeetingViewModel.GetMeetingFavoriteList(this, call, new ResultArrayCallBack() {

			@Override
			public void onSuccess(List list) {
				if (m_nStartRow == 0) {
					m_data.clear();
				}
				for (int i = 0; i < list.size(); i++) {
					CmdPacket cmdPacket = (CmdPacket) list.get(i);
					OnC2SReceivedPacket(cmdPacket);
				}
				m_nStartRow += list.size();
				// A page shorter than m_nRowCount (8) is taken as the last one, so pull-to-load is
				// switched off; a refresh resets m_nStartRow and turns loading back on.
				if (list.size() < m_nRowCount) {
					m_listMeetingTicket.setHasMoreData(false);
					m_listMeetingTicket.setPullLoadEnabled(false);
				}
				m_listMeetingTicket.onComplete();
				m_adapter.notifyDataSetChanged();
				updateSuccessView();
			}

			@Override
			public void onFailure(String errMsg) {
				// The failure path also calls updateSuccessView and onComplete, just as success
				// does, but leaves m_data and m_nStartRow unchanged.
				updateSuccessView();
				m_listMeetingTicket.onComplete();
			}
		});
	}

	/**
	 * Adapter over m_data. getItem returns null and getItemId returns 0, so the activity's click
	 * handlers read m_data by position instead.
	 */
	public class MyAdapter extends BaseAdapter {

		private LayoutInflater	mInflater;

		public MyAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return m_data.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.list_meeting_item, null);
				holder.m_textMeetingName = (TextView) convertView.findViewById(R.id.text_meeting_title);
				holder.m_textAddressTime = (TextView) convertView.findViewById(R.id.text_address_time);
				holder.m_cbDelete = (CheckBox) convertView.findViewById(R.id.cb_delete);
				holder.m_textDownTime = (TextView) convertView.findViewById(R.id.text_downtime);
				holder.m_imageMeeting = (ImageView) convertView.findViewById(R.id.image_meeting);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final int currentPosition = position;
			ImsMeetingMark data = m_data.get(position);
			// A new listener is attached on every bind, before setChecked runs, so checkbox
			// changes on a recycled view write to the row now shown at currentPosition. As a
			// result, setChecked(false) in the hidden case also clears that row's m_bSelected.
			holder.m_cbDelete.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						m_data.get(currentPosition).m_bSelected = true;
					} else {
						m_data.get(currentPosition).m_bSelected = false;
					}
				}
			});
			if (m_layoutDel.getVisibility() == View.VISIBLE) {
				holder.m_cbDelete.setVisibility(View.VISIBLE);
				holder.m_cbDelete.setChecked(m_data.get(position).m_bSelected);
			} else {
				holder.m_cbDelete.setChecked(false);
				holder.m_cbDelete.setVisibility(View.GONE);
			}
			holder.m_textMeetingName.setText(m_data.get(position).m_imsMeeting.m_szName);
			// The 省 and 市 suffixes are stripped only for comparison. Example: province 北京市 and
			// city 北京市 both become 北京, so the text is 北京市 followed by a separator and the start
			// time. When they differ, province and city are joined before the separator.
			String szProvince = m_data.get(position).m_imsMeeting.m_szProvince.replace("省", "").replace("市", "").trim();
			String szCity = m_data.get(position).m_imsMeeting.m_szCity.replace("市", "").trim();
			if (szProvince.equals(szCity)) {
				holder.m_textAddressTime.setText(m_data.get(position).m_imsMeeting.m_szProvince + "|" + CMTool.getUnyearTime(m_data.get(position).m_imsMeeting.m_ulStartTime));
			} else {
				holder.m_textAddressTime.setText(m_data.get(position).m_imsMeeting.m_szProvince + m_data.get(position).m_imsMeeting.m_szCity + "|" + CMTool.getUnyearTime(m_data.get(position).m_imsMeeting.m_ulStartTime));
			}
			// When CMTool.getCompareToTime returns true for the ticket end time, the row shows
			// 报名结束 in red. Otherwise it shows CMTool.getDifferDayTime of that time in green.
			boolean bTime = CMTool.getCompareToTime(m_data.get(position).m_imsMeeting.m_ulTicketOverTime);
			if (bTime) {
				holder.m_textDownTime.setTextColor(getResources().getColor(R.color.red));
				holder.m_textDownTime.setText("报名结束");
			} else {
				holder.m_textDownTime.setText(CMTool.getDifferDayTime(m_data.get(position).m_imsMeeting.m_ulTicketOverTime));
				holder.m_textDownTime.setTextColor(getResources().getColor(R.color.green));
			}
			String szPic = m_data.get(position).m_imsMeeting.m_szBanner.trim();
			// The placeholder is set first so a recycled view does not keep the previous row's
			// banner; an empty banner path leaves the placeholder in place.
			holder.m_imageMeeting.setImageResource(R.mipmap.image_load);
			if (!"".equals(szPic)) {
				String newsSrc = m_application.GetUrlImage(szPic, 120, 80);
				holder.m_imageMeeting.setTag(newsSrc);
				if (!TextUtils.isEmpty(newsSrc)) {
					ImageLoaderUtil.defaultImage(holder.m_imageMeeting, newsSrc);
				}
			} else {
				holder.m_imageMeeting.setImageResource(R.mipmap.image_load);
			}
			return convertView;
		}

		/**
		 * Caches a row's child views on the convertView tag so recycled rows skip findViewById.
		 */
		private final class ViewHolder {

			public TextView		m_textMeetingName;
			public TextView		m_textAddressTime;
			public TextView		m_textDownTime;
			public ImageView	m_imageMeeting;
			public CheckBox		m_cbDelete;
		}
	}
}
