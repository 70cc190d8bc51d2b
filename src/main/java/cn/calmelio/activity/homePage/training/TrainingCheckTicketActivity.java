/*
 * Lists the registrations for one training, picked by the "id" extra, and lets the reviewer pass
 * or return each pending one. loadData and pull-down both go through setRefresh, which resets
 * paging before FetchTicketList; pull-up loading calls FetchTicketList directly so new rows are
 * appended. The fetch callback shares m_dataTicket, m_nStartRow and m_bIsRefresh with these entry
 * points and reads m_bIsRefresh to choose between replacing and appending. The adapter renders
 * m_dataTicket, and its pass and return buttons call CheckTiket, which on an "ok" reply reloads
 * the list from the first row so the new status shows.
 */
package cn.calmelio.activity.homePage.training;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.interfaces.ITrainingResource;
import cn.calmelio.listener.ResultArrayCallBackNew;
import cn.calmelio.listener.ResultStringCallBack;
import cn.calmelio.model.TrainingTicketEntity;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.Cmd;
import cn.calmelio.view.pulltorefreshlv.PullRefreshListView;
import cn.calmelio.viewModel.UtilModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

public class TrainingCheckTicketActivity extends BaseActivity {
	private MyApplication m_application;
	private PullRefreshListView m_listMeetingTicket;
	private MyAdapters m_adapters;
	/**
	 * Backing list for the adapter; it is created in initViews, so initViews must run before the
	 * adapter or a fetch callback reads it.
	 */
	private List<TrainingTicketEntity> m_dataTicket;
	/**
	 * True while the next fetch should replace the list (refresh), false while it should append
	 * (load more).
	 */
	private boolean m_bIsRefresh = true;
	/**
	 * Offset sent as the start row of the next page; each successful page advances it by the
	 * number of rows returned.
	 */
	private int m_nStartRow = 0;
	/**
	 * Page size; a page shorter than this marks the end of the data.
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
		// Training id sent with every list request; getStringExtra gives null if the launching
		// intent has no "id" extra.
		m_szId=getIntent().getStringExtra("id");
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		m_listMeetingTicket = (PullRefreshListView) findViewById(R.id.list_meeting_ticket);
		m_textTitle.setText("报名审核");
		m_dataTicket = new ArrayList<TrainingTicketEntity>();
		getViewById(R.id.layout_ticket).setBackgroundColor(
				this.getResources().getColor(R.color.background_color));

		m_listMeetingTicket.setAdapter(m_adapters);
		m_listMeetingTicket.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
			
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
	 * Starts over from row 0 in replace mode; used by the first load, by pull-down and after a
	 * successful review.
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
	 * Requests m_nRowCount rows from m_nStartRow for this training. With page size 10, a first
	 * page of 10 rows sets m_nStartRow to 10 and keeps loading on; a following page of 4 rows is
	 * appended, moves the offset to 14 and turns loading off.
	 */
	private void FetchTicketList() {
		Call<Object> call = UtilHttpRequest.getITrainingResource(
				).FetchTicketList(m_nStartRow, m_nRowCount, "", "",m_szId);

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
				// An empty-result code on the first page (offset 0) clears the stale rows; on a
				// later page the loaded rows stay and only further loading is turned off. Other
				// failure codes leave the list as it is.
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
	 * Sends a review decision for one registration: status "1" passes it and "2" returns it. The
	 * caller shows a progress dialog first, and the callbacks dismiss it; the toast text depends
	 * on the status and on whether ret is "ok".
	 */
	private void CheckTiket(String id,final String status) {
		ITrainingResource iHome = UtilHttpRequest.getITrainingResource();
		Call<Object> call = iHome.CheckTiket(id,"",status,MyApplication
				.m_szSessionId);
		UtilModel.FetchMap(this, call, new ResultStringCallBack() {
			@Override
			public void onSuccess(Map<String, String> data) {
				if (data != null) {
					String ret = data.get("ret");
					CMTool.progressDialogDismiss();
					if(ret.equals("ok")){
						if(status.equals("1")){
							toast("审核成功");
						}else{
							toast("退回成功");
						}
						// Reload from row 0 so the reviewed row shows its new status and loses its
						// buttons.
						setRefresh();
					}else{
						if(status.equals("1")){
							toast("审核失败");
						}else{
							toast("退回失败");
						}
					}
				}
			}

			@Override
			public void onFailure(String resultCode) {
               CMTool.progressDialogDismiss();
			}
		});
	}
	/**
	 * 
	 * 这里是继承BaseAdapter的用户Adapter
	 */
	public class MyAdapters extends BaseAdapter {
		private LayoutInflater mInflater;
		private ViewHolders holder = null; // 作为Item中所有View的实例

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
			// Rows are recycled: a view is inflated and its children cached in a holder tag only
			// when convertView is null, otherwise the cached holder is reused.
			holder = null;
			if (convertView == null) {
				holder = new ViewHolders();
				convertView = mInflater.inflate(R.layout.post_train_check_item,
						null);
				holder.m_textName = (TextView) convertView
						.findViewById(R.id.text_user_name);
				holder.m_textPhone = (TextView) convertView
						.findViewById(R.id.text_phone);
				holder.m_textEmail = (TextView) convertView
						.findViewById(R.id.text_email);
				holder.m_textState = (TextView) convertView
						.findViewById(R.id.text_state);
				holder.m_textPass = (TextView) convertView
						.findViewById(R.id.text_pass);
				holder.m_textReture = (TextView) convertView
						.findViewById(R.id.text_return);
			
				convertView.setTag(holder);
			} else {
				holder = (ViewHolders) convertView.getTag();
			}
			final TrainingTicketEntity imsTrainingTicket = m_dataTicket.get(position); 
			holder.m_textName.setText(imsTrainingTicket.m_szBaseName);
			holder.m_textPhone.setText(imsTrainingTicket.m_szMobile);
			holder.m_textEmail.setText(imsTrainingTicket.m_szEmail);
		 // Status "0" is pending and is the only state that shows the pass and return buttons; "1"
		 // and "2" hide them and show the outcome text in its own colour.
		 if(imsTrainingTicket.m_szAuditStatus.equals("0")){
			 holder.m_textState.setText("待审核");
			 holder.m_textState.setTextColor(Color.parseColor("#30A9CF"));
			 holder.m_textPass.setVisibility(View.VISIBLE);
			 holder.m_textReture.setVisibility(View.VISIBLE);
		 }else if(imsTrainingTicket.m_szAuditStatus.equals("1")){
			 holder.m_textState.setText("审核成功");
			 holder.m_textState.setTextColor(Color.parseColor("#4DA93D"));
			 holder.m_textPass.setVisibility(View.GONE);
			 holder.m_textReture.setVisibility(View.GONE);
		 }else if(imsTrainingTicket.m_szAuditStatus.equals("2")){
			 holder.m_textPass.setVisibility(View.GONE);
			 holder.m_textReture.setVisibility(View.GONE);
			holder.m_textState.setText("审核失败");
			holder.m_textState.setTextColor(Color.parseColor("#ffe94643"));
		 }
		 // Listeners are set again on every bind so a recycled row acts on the entity now at this
		 // position, not the one it showed before.
		 holder.m_textPass.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				CMTool.progressDialogShow(TrainingCheckTicketActivity.this, "请稍候...",false);
				CheckTiket(imsTrainingTicket.m_szBaseId, "1");
			}
		});
		 holder.m_textReture.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					CMTool.progressDialogShow(TrainingCheckTicketActivity.this, "请稍候...",false);
					CheckTiket(imsTrainingTicket.m_szBaseId, "2");
				}
			});
			return convertView;
		}

		/**
		 * 存放控件
		 * 
		 */
		public class ViewHolders {
			public TextView m_textName;
			public TextView m_textPhone;
			public  TextView m_textEmail;
			public TextView m_textPass;
			public TextView m_textReture;
			public TextView m_textState;
		}
	}

}
