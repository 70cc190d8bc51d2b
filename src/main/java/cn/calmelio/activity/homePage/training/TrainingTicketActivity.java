/*
 * Lists training registrations under the title for the user's own offline trainings, page by page,
 * and opens a detail screen for a tapped row. Paging works as in the review list: setRefresh
 * resets the offset and replaces rows, pull-up loading appends, and the fetch callback shares
 * m_dataTicket, m_nStartRow and m_bIsRefresh with them. The request carries the session id in
 * place of a training id. Each row shows title, price, time, type and audit status, and a failed
 * row can be tapped to expand or collapse its audit reason.
 */
package cn.calmelio.activity.homePage.training;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.interfaces.ITrainingResource;
import cn.calmelio.listener.ResultArrayCallBackNew;
import cn.calmelio.model.TrainingTicketEntity;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.Cmd;
import cn.calmelio.utils.imageutil.ImageLoaderUtil;
import cn.calmelio.view.pulltorefreshlv.PullRefreshListView;
import cn.calmelio.viewModel.UtilModel;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class TrainingTicketActivity extends BaseActivity {
	private MyApplication m_application;
	private PullRefreshListView m_listMeetingTicket;
	private MyAdapters m_adapters;
	/**
	 * Rows bound by the adapter and handed to the detail screen on tap; created in initViews,
	 * which must run before the adapter or a fetch callback reads it.
	 */
	private List<TrainingTicketEntity> m_dataTicket;
	/**
	 * True while the next fetch should replace the list, false while it should append.
	 */
	private boolean m_bIsRefresh = true;
	/**
	 * Offset of the next page; each successful page advances it by the rows returned.
	 */
	private int m_nStartRow = 0;
	/**
	 * Page size; a shorter page ends further loading.
	 */
	private int m_nRowCount = 10;
	private String m_szId;

	@Override
	public int getMainLayout() {
		return R.layout.activity_meeting_ticket;
	}

	@Override
	protected void initVariables() {
		m_application = (MyApplication) getApplication();
		m_adapters = new MyAdapters(this);
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		m_listMeetingTicket = (PullRefreshListView) findViewById(R.id.list_meeting_ticket);
		m_textTitle.setText("我参加的线下培训");
		m_dataTicket = new ArrayList<TrainingTicketEntity>();
		getViewById(R.id.layout_ticket).setBackgroundColor(
				this.getResources().getColor(R.color.background_color));

		m_listMeetingTicket.setAdapter(m_adapters);
		m_listMeetingTicket.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The tapped entity goes to TrainingTicketDetailActivity whole, as a Parcelable
				// extra under the key "meetingticket".
				TrainingTicketEntity data = m_dataTicket.get(arg2);
				Intent intent = new Intent(TrainingTicketActivity.this,
						TrainingTicketDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putParcelable("meetingticket", data);
				intent.putExtras(bundle);
				jumpActivity(intent);
			}
		});
		m_listMeetingTicket.setOnPullListener(new PullRefreshListView.OnPullListener() {

			@Override
			public void onRefresh() {
				setRefresh();
			}

			@Override
			public void onLoad() {
				m_bIsRefresh = false;
				FetchTicketList();
			}
		});
	}
	/**
	 * Starts over from row 0 in replace mode; used by the first load and by pull-down.
	 */
	private void setRefresh() {
		m_nStartRow = 0;
		m_bIsRefresh = true;
		FetchTicketList();
	}
	@Override
	protected void loadData() {
		setRefresh();
	}

	/**
	 * Requests m_nRowCount rows from m_nStartRow, sending the session id and empty strings in the
	 * other slots. With page size 10, pages of 10, 10 and 3 rows leave m_nStartRow at 23 and turn
	 * further loading off after the third.
	 */
	private void FetchTicketList() {
		ITrainingResource iTrainingResource = UtilHttpRequest
				.getITrainingResource();
		Call<Object> call = iTrainingResource.FetchTicketList(m_nStartRow,
				m_nRowCount, "", MyApplication.m_szSessionId,"");

		UtilModel.FetchList(this, call, new ResultArrayCallBackNew() {

			@Override
			public void onSuccess(ArrayList jsonArray) {

				List<TrainingTicketEntity> dataList = TrainingTicketEntity
						.parse(jsonArray);
				if (m_bIsRefresh)
					m_dataTicket.clear();

				m_dataTicket.addAll(dataList);
				m_nStartRow += dataList.size();
				updateSuccessView();
				onRefreshComplete();
				if (dataList.size() >= m_nRowCount)
					m_listMeetingTicket.setHasMoreData(true);
				else
					m_listMeetingTicket.setHasMoreData(false);

				m_adapters.notifyDataSetChanged();
			}

			@Override
			public void onFailure(String code) {
				updateSuccessView();
				// An empty-result code on the first page empties the list; on later pages the
				// loaded rows remain and only further loading stops. Other codes leave the list
				// unchanged.
				if (code != null
						&& code.equals(String.valueOf(Cmd.HttpResultEmpty))) {
					if (m_nStartRow == 0)
						m_dataTicket.clear();
					m_adapters.notifyDataSetChanged();
					m_listMeetingTicket.setHasMoreData(false);
				}
				onRefreshComplete();
			}
		});
	}

	/**
	 * Ends both the pull-down and the pull-up indicators, whichever one was active.
	 */
	private void onRefreshComplete() {
		m_listMeetingTicket.setRefreshing(false);
		m_listMeetingTicket.onRefreshComplete();
		m_listMeetingTicket.onLoadComplete();
	}

	/**
	 * 
	 * 这里是继承BaseAdapter的用户Adapter
	 */
	public class MyAdapters extends BaseAdapter {
		private LayoutInflater mInflater;

		public MyAdapters(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return m_dataTicket.size();
		}

		@Override
		public Object getItem(int position) {
			return m_dataTicket.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflated item views carry their holder as the tag, so a recycled convertView skips
			// the findViewById lookups.
			ViewHolders holder; // 作为Item中所有View的实例
			if (convertView == null) {
				holder = new ViewHolders();
				convertView = mInflater.inflate(R.layout.train_ticket_item,
						null);
				holder.m_textMeetingTitle = (TextView) convertView
						.findViewById(R.id.text_meeting_title);
				holder.m_textPrice = (TextView) convertView
						.findViewById(R.id.text_price);
				holder.m_textTime = (TextView) convertView
						.findViewById(R.id.text_time);
				holder.m_textTicket = (TextView) convertView
						.findViewById(R.id.text_state);
				holder.m_layoutReason = (LinearLayout) convertView
						.findViewById(R.id.layout_reason);
				holder.m_textReason = (TextView) convertView
						.findViewById(R.id.text_reason);
				holder.m_imageHedar = (ImageView) convertView
						.findViewById(R.id.image_meeting);
				holder.m_imageIndex = (ImageView) convertView
						.findViewById(R.id.image_index);
				holder.m_layoutState = (LinearLayout) convertView
						.findViewById(R.id.layout_state);
				holder.m_textType=(TextView) convertView
						.findViewById(R.id.text_type);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolders) convertView.getTag();
			}
			final TrainingTicketEntity imsTrainingTicket = m_dataTicket.get(position);
			holder.m_textMeetingTitle.setText(imsTrainingTicket.m_szTitle);
			// Tuition is a numeric string: "0" or "0.00" shows free, "199" shows "￥ 199元". A value
			// Float.parseFloat cannot read throws NumberFormatException here.
			if (Float.parseFloat(imsTrainingTicket.m_szTuition) > 0) {
				holder.m_textPrice.setText("￥ "
						+ imsTrainingTicket.m_szTuition + "元");
			} else {
				holder.m_textPrice.setText("免费");
			}
			holder.m_textTime.setText(CMTool.getAllTime(imsTrainingTicket.m_ulTime));
			holder.m_textType.setText(imsTrainingTicket.m_szTrainingType);
			// A null or empty opinion falls back to placeholder text, so an expanded reason row
			// never shows blank.
			if (imsTrainingTicket.m_szAuditOpinion != null
					&& !imsTrainingTicket.m_szAuditOpinion.equals("")) {
				holder.m_textReason.setText(imsTrainingTicket.m_szAuditOpinion);
			} else {
				holder.m_textReason.setText("暂无原因");
			}
			ImageLoaderUtil.defaultImage(holder.m_imageHedar,
					imsTrainingTicket.m_szImage);
			// Each of the three statuses starts with the reason hidden; only "2" (failed) shows
			// the arrow image, pointing down with coin_bottom, to mark the row as expandable.
			if (imsTrainingTicket.m_szAuditStatus.equals("0")) {
				holder.m_textTicket.setText("审核中");
				holder.m_textTicket.setTextColor(Color.parseColor("#30A9CF"));
				holder.m_layoutReason.setVisibility(View.GONE);
				holder.m_imageIndex.setVisibility(View.GONE);
			} else if (imsTrainingTicket.m_szAuditStatus.equals("1")) {
				holder.m_textTicket.setText("审核成功");
				holder.m_textTicket.setTextColor(Color.parseColor("#4DA93D"));
				holder.m_layoutReason.setVisibility(View.GONE);
				holder.m_imageIndex.setVisibility(View.GONE);
			} else if (imsTrainingTicket.m_szAuditStatus.equals("2")) {
				holder.m_textTicket.setText("审核失败");
				holder.m_textTicket.setTextColor(Color.parseColor("#ffe94643"));
				holder.m_layoutReason.setVisibility(View.GONE);
				holder.m_imageIndex.setVisibility(View.VISIBLE);
				holder.m_imageIndex.setImageResource(R.mipmap.coin_bottom);
			}
			// Final copy of the holder so the anonymous click listener can reach this row's views.
			final ViewHolders holders = holder;
			holder.m_layoutState.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (imsTrainingTicket.m_szAuditStatus.equals("0")) {
						holders.m_layoutReason.setVisibility(View.GONE);
						holders.m_imageIndex.setVisibility(View.GONE);
					} else if (imsTrainingTicket.m_szAuditStatus
							.equals("1")) {
						holders.m_layoutReason.setVisibility(View.GONE);
						holders.m_imageIndex.setVisibility(View.GONE);
					} else if (imsTrainingTicket.m_szAuditStatus
							.equals("2")) {
						// Each tap on a failed row flips m_stata: true shows the reason with the
						// coin_top image, false hides it again with coin_bottom. Statuses "0" and
						// "1" keep the reason hidden on every tap.
						if (holders.m_stata) {
							holders.m_layoutReason.setVisibility(View.GONE);
							holders.m_stata = false;
							holders.m_imageIndex.setVisibility(View.VISIBLE);
							holders.m_imageIndex
									.setImageResource(R.mipmap.coin_bottom);
						} else {
							holders.m_layoutReason.setVisibility(View.VISIBLE);
							holders.m_stata = true;
							holders.m_imageIndex.setVisibility(View.VISIBLE);
							holders.m_imageIndex
									.setImageResource(R.mipmap.coin_top);
						}

					}
				}
			});
			return convertView;
		}

		/**
		 * 存放控件
		 * 
		 */
		public class ViewHolders {
			public TextView m_textMeetingTitle;
			public TextView m_textPrice;
			public TextView m_textTime;
			public TextView m_textTicket;
			public ImageView m_imageHedar;
			public LinearLayout m_layoutReason;
			public LinearLayout m_layoutState;
			public TextView m_textReason;
			public TextView m_textType;
			/**
			 * Expanded flag for the reason panel of a failed row, kept on the holder and so tied
			 * to the row view; starts false, meaning collapsed.
			 */
			public boolean m_stata = false;
			public ImageView m_imageIndex;
		}
	}

}
