/*
 * Shows a paged, pull-to-refresh list of offline trainings fetched from the training resource.
 * Each row shows the title, the audit status and, for failed audits, a reason panel that can be
 * expanded. The first load, pull-down and load-more all go through FetchOfflineTraining, which
 * puts the parsed rows into m_dataTicket, moves m_nStartRow forward by the number received and
 * tells the list whether more pages may exist. The adapter reads m_dataTicket directly.
 * m_bIsRefresh decides whether a successful response replaces or extends the list, so it is set
 * before each fetch.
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
import cn.calmelio.model.OfflineTrainingListEntity;
import cn.calmelio.utils.Cmd;
import cn.calmelio.view.pulltorefreshlv.PullRefreshListView;
import cn.calmelio.viewModel.UtilModel;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class PostTrainingActivity extends BaseActivity
{
	private PullRefreshListView	m_listMeetingTicket;
	/**
	 * True when the next response should replace the list (first load or pull-down), false when it
	 * should be appended (load-more).
	 */
	private boolean				m_bIsRefresh	= true;
	/**
	 * Row offset sent with the next request; reset to 0 on refresh and advanced by the size of
	 * each page received.
	 */
	private int					m_nStartRow		= 0;
	/**
	 * Page size; a page shorter than this is taken to mean there are no more rows.
	 */
	private int					m_nRowCount		= 10;
	
	/**
	 * Reads the activity's m_dataTicket directly, so notifyDataSetChanged must follow every change
	 * to that list.
	 */
	private MyAdapters m_adapters;
	
	/** application */
	private MyApplication m_application;
	/** 线下培训列表 */
	private List<OfflineTrainingListEntity> m_dataTicket;
	
	@Override
	public int getMainLayout()
	{
		return R.layout.activity_meeting_ticket;
	}
	
	@Override
	protected void initVariables()
	{
		m_application = (MyApplication) getApplication();
		m_adapters = new MyAdapters(this);
	}
	
	@Override
	protected void initViews(Bundle savedInstanceState)
	{
		m_listMeetingTicket = (PullRefreshListView) findViewById(R.id.list_meeting_ticket);
		m_textTitle.setText("我发布的线下培训");
		// Created before setAdapter below, because the adapter's getCount reads this list as soon
		// as it is attached.
		m_dataTicket = new ArrayList<>();
		getViewById(R.id.layout_ticket).setBackgroundColor(getResources().getColor(R.color.background_color));
		m_listMeetingTicket.setAdapter(m_adapters);
		m_listMeetingTicket.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				OfflineTrainingListEntity imsTrainingTicket = m_dataTicket.get(position);
				// Entries with audit status "2" (shown as audit failed) do not open; any other
				// status opens the detail screen with the entry's base id.
				if (!imsTrainingTicket.m_szAuditStatus.equals("2"))
				{
					Intent intent = new Intent(PostTrainingActivity.this, OfflineTrainingDetailsActivity.class);
					intent.putExtra("id", imsTrainingTicket.m_szBaseID);
					jumpActivity(intent);
				}
			}
		});
		m_listMeetingTicket.setOnPullListener(new PullRefreshListView.OnPullListener()
		{
			@Override
			public void onRefresh()
			{
				setRefresh();
			}
			
			@Override
			public void onLoad()
			{
				// m_nStartRow is left as is, so the request asks for the rows after those already
				// shown and the result is appended.
				m_bIsRefresh = false;
				FetchOfflineTraining();
			}
		});
	}
	
	private void setRefresh()
	{
		// Both the offset and the refresh flag are set before fetching, so the response starts
		// from row 0 and replaces the current list.
		m_nStartRow = 0;
		m_bIsRefresh = true;
		FetchOfflineTraining();
	}
	
	@Override
	protected void loadData()
	{
		setRefresh();
	}
	
	private void FetchOfflineTraining()
	{
		ITrainingResource iTrainingResource = UtilHttpRequest.getITrainingResource();
		// Asks for m_nRowCount rows starting at m_nStartRow; the other filter arguments are passed
		// as empty strings.
		Call<Object> call =
				iTrainingResource.FetchOfflineTraining(m_nStartRow, m_nRowCount, "", "", "", "", MyApplication.m_szSessionId, "");
		UtilModel.FetchList(this, call, new ResultArrayCallBackNew()
		{
			@Override
			public void onSuccess(ArrayList jsonArray)
			{
				List<OfflineTrainingListEntity> list = OfflineTrainingListEntity.parse(jsonArray);
				// Example: a refresh with start 0 that gets 10 rows clears the list, adds them and
				// sets start to 10; a following load-more asks from row 10, and if 4 rows come
				// back start becomes 14 and has-more is turned off.
				if (m_bIsRefresh)
					m_dataTicket.clear();
				m_dataTicket.addAll(list);
				m_nStartRow += list.size();
				updateSuccessView();
				onRefreshComplete();
				// A full page suggests there may be more rows; a short page ends load-more.
				if (list.size() >= m_nRowCount)
				{
					m_listMeetingTicket.setHasMoreData(true);
				}
				else
				{
					m_listMeetingTicket.setHasMoreData(false);
				}
				m_adapters.notifyDataSetChanged();
			}
			
			@Override
			public void onFailure(String message)
			{
				updateSuccessView();
				// A message equal to Cmd.HttpResultEmpty is treated as "no rows": on the first
				// page the list is emptied, otherwise the shown rows stay and only load-more is
				// turned off. Other failures leave the data and the has-more flag as they were.
				if (message != null && message.equals(String.valueOf(Cmd.HttpResultEmpty)))
				{
					if (m_nStartRow == 0) m_dataTicket.clear();
					m_adapters.notifyDataSetChanged();
					m_listMeetingTicket.setHasMoreData(false);
				}
				onRefreshComplete();
			}
		});
	}
	
	/** <br> 功能简述: 设置刷新状态 */
	private void onRefreshComplete()
	{
		// Stops both the pull-down and the load-more indicators, because this runs after either
		// kind of fetch.
		m_listMeetingTicket.setRefreshing(false);
		m_listMeetingTicket.onRefreshComplete();
		m_listMeetingTicket.onLoadComplete();
	}
	
	public class MyAdapters extends BaseAdapter
	{
		
		private LayoutInflater mInflater;
		
		public MyAdapters(Context context)
		{
			this.mInflater = LayoutInflater.from(context);
		}
		
		@Override
		public int getCount()
		{
			return m_dataTicket.size();
		}
		
		@Override
		public Object getItem(int position)
		{
			return m_dataTicket.get(position);
		}
		
		@Override
		public long getItemId(int position)
		{
			// Every row reports id 0.
			return 0;
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			final ViewHolders holders;
			// Reuses a recycled row's holder from its tag and finds the child views only when a
			// new row is inflated.
			if (convertView == null)
			{
				holders = new ViewHolders();
				convertView = mInflater.inflate(R.layout.post_train_item, null);
				holders.m_textMeetingTitle = (TextView) convertView.findViewById(R.id.text_meeting_title);
				holders.m_textEdit = (TextView) convertView.findViewById(R.id.text_edit);
				holders.m_textDelete = (TextView) convertView.findViewById(R.id.text_delete);
				holders.m_textTicket = (TextView) convertView.findViewById(R.id.text_state);
				holders.m_layoutReason = (LinearLayout) convertView.findViewById(R.id.layout_reason);
				holders.m_textReason = (TextView) convertView.findViewById(R.id.text_reason);
				holders.m_imageHedar = (ImageView) convertView.findViewById(R.id.image);
				holders.m_imageIndex = (ImageView) convertView.findViewById(R.id.image_index);
				holders.m_layoutState = (LinearLayout) convertView.findViewById(R.id.layout_state);
				convertView.setTag(holders);
			}
			else
			{
				holders = (ViewHolders) convertView.getTag();
			}
			final OfflineTrainingListEntity imsTrainingTicket = m_dataTicket.get(position);
			holders.m_textMeetingTitle.setText(imsTrainingTicket.m_szTitle);
			// A null or empty audit opinion shows a placeholder reason.
			if (imsTrainingTicket.m_szAuditOpinion == null || imsTrainingTicket.m_szAuditOpinion.equals(""))
				holders.m_textReason.setText("暂无原因");
			else
				holders.m_textReason.setText(imsTrainingTicket.m_szAuditOpinion);
			// m_isTicket decides whether the header image is shown.
			if (imsTrainingTicket.m_isTicket)
			{
				holders.m_imageHedar.setVisibility(View.VISIBLE);
			}
			else
			{
				holders.m_imageHedar.setVisibility(View.GONE);
			}
			holders.m_textEdit.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
				}
			});
			final ViewHolders holder = holders;
			holders.m_textDelete.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
				}
			});
			// Status "0" shows in-review in blue, "1" shows success in green, and "2" shows
			// failure in red with the reason collapsed and the coin_bottom arrow. All three states
			// hide the reason panel when the row is bound.
			if (imsTrainingTicket.m_szAuditStatus.equals("0"))
			{
				holder.m_textTicket.setText("审核中");
				holder.m_textTicket.setTextColor(Color.parseColor("#30A9CF"));
				holder.m_layoutReason.setVisibility(View.GONE);
				holder.m_imageIndex.setVisibility(View.GONE);
			}
			else if (imsTrainingTicket.m_szAuditStatus.equals("1"))
			{
				holder.m_textTicket.setText("审核成功");
				holder.m_textTicket.setTextColor(Color.parseColor("#4DA93D"));
				holder.m_layoutReason.setVisibility(View.GONE);
				holder.m_imageIndex.setVisibility(View.GONE);
			}
			else if (imsTrainingTicket.m_szAuditStatus.equals("2"))
			{
				holder.m_textTicket.setText("审核失败");
				holder.m_textTicket.setTextColor(Color.parseColor("#ffe94643"));
				holder.m_layoutReason.setVisibility(View.GONE);
				holder.m_imageIndex.setVisibility(View.VISIBLE);
				holder.m_imageIndex.setImageResource(R.mipmap.coin_bottom);
			}
			// Taps on the status area only change anything for failed entries: each tap toggles
			// the reason panel and swaps the arrow between coin_bottom (collapsed) and coin_top
			// (expanded).
			holders.m_layoutState.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (imsTrainingTicket.m_szAuditStatus.equals("0"))
					{
						holder.m_layoutReason.setVisibility(View.GONE);
						holder.m_imageIndex.setVisibility(View.GONE);
					}
					else if (imsTrainingTicket.m_szAuditStatus.equals("1"))
					{
						holder.m_layoutReason.setVisibility(View.GONE);
						holder.m_imageIndex.setVisibility(View.GONE);
					}
					else if (imsTrainingTicket.m_szAuditStatus.equals("2"))
					{
						//审核失败
						if (holder.m_stata)
						{
							holder.m_layoutReason.setVisibility(View.GONE);
							holder.m_stata = false;
							holder.m_imageIndex.setVisibility(View.VISIBLE);
							holder.m_imageIndex.setImageResource(R.mipmap.coin_bottom);
						}
						else
						{
							holder.m_layoutReason.setVisibility(View.VISIBLE);
							holder.m_stata = true;
							holder.m_imageIndex.setVisibility(View.VISIBLE);
							holder.m_imageIndex.setImageResource(R.mipmap.coin_top);
						}
					}
				}
			});
			return convertView;
		}
		
		public class ViewHolders
		{
			public TextView		m_textMeetingTitle;
			public TextView		m_textEdit;
			public TextView		m_textDelete;
			public TextView		m_textTicket;
			public TextView		m_textReason;
			public ImageView	m_imageHedar;
			public LinearLayout	m_layoutReason;
			public LinearLayout	m_layoutState;
			public ImageView	m_imageIndex;
			/**
			 * Whether this holder's reason panel is currently expanded; read and flipped by the
			 * status-area click handler.
			 */
			public boolean		m_stata	= false;
		}
	}
}
