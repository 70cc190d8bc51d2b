/*
 * Lists the user's rejected meetings (list status 2) in a pull-to-refresh list, paging with a
 * start offset and a page size of 8. Pull-down resets the offset and replaces the list, and
 * pull-up appends the next page. Edit events for meetings entering or leaving status 2 reload
 * every row already shown. Adapter actions open the editor, open the rejection reason, or delete
 * after confirmation. m_data is shared by the adapter, the paging callbacks and the delete
 * callback.
 */
package cn.calmelio.activity.mine.mymeeting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.activity.homePage.meeting.MeetingDetailActivity;
import cn.calmelio.adapter.MyMeetingReturnListAdapter;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.base.BaseFragment;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.interfaces.ICustomListener;
import cn.calmelio.listener.ResultArrayCallBackNew;
import cn.calmelio.listener.ResultStringCallBack;
import cn.calmelio.model.HidePopEntity;
import cn.calmelio.model.ImsMeeting;
import cn.calmelio.model.ImsMeetingEdit;
import cn.calmelio.utils.Cmd;
import cn.calmelio.utils.StringUtils;
import cn.calmelio.utils.cmdpacket.CmdPacket;
import cn.calmelio.view.pulltorefreshlv.PullRefreshListView;
import cn.calmelio.viewModel.UtilModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

/**
 * 被驳回的会议
 */
@SuppressWarnings({ "unchecked", "rawtypes" })
public class MyMeetingReturnListFragment extends BaseFragment  {
	private PullRefreshListView m_listMyMeeting;
	private MyMeetingReturnListAdapter m_adapter;
	private MyApplication m_application;
	private List<ImsMeeting> m_data;
	// Offset of the next page, equal to the number of rows received so far. It only advances in
	// the success callback.
	private int m_nStartRow = 0;
	private int m_nRowCount = 8;

	// When true, the next response, success or failure, clears m_data first. The flag is reset to
	// false at that point, so only one response replaces the list.
	private boolean m_isRefresh = true;

	@Override
	protected void initVariables() {
		m_application = (MyApplication) getActivity().getApplication();
	}
	
	@Subscribe
	public void onEventMainThread(ImsMeetingEdit events){
		// A meeting moved into the rejected list, so the list reloads from row 0 with a count one
		// larger than what is loaded. For example, 16 loaded rows are fetched as 17 to include the
		// new entry; with 0 loaded, the count stays 8.
		if(events.getNewStatus()==2l) {
			m_isRefresh = true;
			m_nRowCount= m_nStartRow>0?m_nStartRow+1:m_nRowCount;
			m_nStartRow=0;
			loadData();
			// The enlarged count applies only to the request built inside loadData. Later pages go
			// back to 8.
			m_nRowCount=8;
		}else if(events.getOldStatus()==2l){
			m_isRefresh = true;
			m_nRowCount=m_nStartRow>0?m_nStartRow:m_nRowCount;
			m_nStartRow=0;
			loadData();
			m_nRowCount=8;
		}

	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		m_listMyMeeting = (PullRefreshListView) getViewById(R.id.list_meeting_ticket);
		m_data = new ArrayList<ImsMeeting>();
		m_application = (MyApplication) getActivity().getApplication();
		m_adapter = new MyMeetingReturnListAdapter((BaseActivity) getActivity(), m_data,listener);
		m_listMyMeeting.setOnPullListener(new PullRefreshListView.OnPullListener() {
			@Override
			public void onRefresh() {
				setRefresh();
			}
			@Override
			public void onLoad() {
				// Load-more keeps the current offset and turns off refresh mode, so the next page
				// is appended rather than replacing the list.
				m_isRefresh=false;
				loadData();
			}
		});
		m_listMyMeeting.setAdapter(m_adapter);
		m_listMyMeeting.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Posts a HidePopEntity with "-2" before opening the details screen with the
				// manage and return flags set.
				EventBus.getDefault().post(new HidePopEntity("-2"));
				ImsMeeting meeting = m_data.get(position);
				Intent it = new Intent(getActivity(), MeetingDetailActivity.class);
				it.putExtra("meetingid", meeting.m_ulMeetingID);
				it.putExtra("manage", true);
				it.putExtra("return", true);
				jumpActivity(it);
			}
		});
	}

	@Override
	protected void loadData() {
		GetMyMeetingList();
	}

	@Override
	public void onDestroyView() {
		EventBus.getDefault().unregister(m_adapter);
		super.onDestroyView();
	}

	/**
	 * 接收命令处理
	 * 
	 * @param InCmdPacket
	 *            接收到的命令包
	 */
	public void OnC2SReceivedPacket(CmdPacket InCmdPacket) {
		String szXNS = InCmdPacket.GetXns();
		String szCmd = InCmdPacket.GetCmd();
		// Only FETCH_MY_MEETING_LIST packets in the XNS_IM namespace are handled; all others are
		// ignored.
		if (szXNS.equals("XNS_IM") && szCmd.equals("FETCH_MY_MEETING_LIST"))
			OnFetchMyMeeting(InCmdPacket);
	}

	@Override
	public int getMainLayout() {
		return R.layout.activity_meeting_ticket;
	}
	/**
	 * 处理获取我的会议列表的命令包
	 * 
	 * @param InCmdPacket
	 */
	private void OnFetchMyMeeting(CmdPacket InCmdPacket) {
		// Each packet carries at most one meeting, which is appended at the end. A packet whose
		// ret attribute is "empty" adds nothing.
		if(!InCmdPacket.GetAttrib("ret").equals("empty")) {
			ImsMeeting imsMeeting = new ImsMeeting();
			m_application.m_IMCImpl.PopCmdPacketToImsMeeting(InCmdPacket, imsMeeting);
			// 缓存会议资料
			m_data.add(imsMeeting);
			// 更新布局
			m_adapter.notifyDataSetChanged();
		}

	}

	/**
	 * 设置下拉刷新
	 */
	private void setRefresh() {
		m_nStartRow = 0;
		m_isRefresh = true;
		GetMyMeetingList();
	}

	/**
	 * 停止加载更多或刷新
	 */
	private void onRefreshComplete() {
		m_listMyMeeting.setRefreshing(false);
		m_listMyMeeting.onRefreshComplete();
		m_listMyMeeting.onLoadComplete();
	}


	/**
	 * 获取被驳回的会议列表
	 */
	private void GetMyMeetingList() {
		String szSSID = m_application.m_szSessionId;
		// The final 2 selects rejected meetings, the same status the edit event handler checks.
		Call<Object> call = UtilHttpRequest.getIMeetingResource().GetMyMeetingLists(m_nStartRow, m_nRowCount, szSSID, 2);
		UtilModel.FetchList((BaseActivity)getActivity(), call, new ResultArrayCallBackNew() {
			@Override
			public void onSuccess(ArrayList jsonArray) {
				List<ImsMeeting> m_result = ImsMeeting.parse(jsonArray);
				if(m_isRefresh){
					m_isRefresh = false;
					m_data.clear();
				}
				onRefreshComplete();
				setMore(m_result);
				if(!StringUtils.isEmpty(m_result)){
					m_data.addAll(m_result);
					// The offset moves by the rows actually received. An empty page leaves it
					// unchanged.
					m_nStartRow +=m_result.size();
				}
				m_adapter.notifyDataSetChanged();
				updateSuccessView();
			}
			
			@Override
			public void onFailure(String message) {
				if(m_isRefresh){
					m_isRefresh = false;
					m_data.clear();
					m_adapter.notifyDataSetChanged();
				}
				onRefreshComplete();
				updateSuccessView();
				// A failure message equal to Cmd.HttpResultEmpty is treated as the end of the data
				// and disables load-more. Other failures leave paging as it was.
				if(message != null && message.equals(String.valueOf(Cmd.HttpResultEmpty))){
					m_listMyMeeting.setHasMoreData(false);
					m_listMyMeeting.setPullLoadEnabled(false);
				}
			}
		});
	}
	
	/**
	 * 是否还能加载更多
	 * @param mResult
	 */
	private void setMore(List mResult){
		// A null result marks more data as available without changing whether pull-load is
		// enabled.
		if(mResult == null){
			m_listMyMeeting.setHasMoreData(true);
		}else{
			int pageTotal = mResult.size();
            // A full page suggests more rows may exist, while a shorter one ends paging. For
            // example, 8 requested and 5 returned disables load-more.
            if(pageTotal>=m_nRowCount){
                m_listMyMeeting.setHasMoreData(true); 
                m_listMyMeeting.setPullLoadEnabled(true); 
            }else{
            	m_listMyMeeting.setHasMoreData(false);
            	m_listMyMeeting.setPullLoadEnabled(false);
            }
		}
	}
	
	/**
	 * 监听接口
	 */
	private ICustomListener listener = new ICustomListener() {
		@Override
		public void onCustomListener(int action, Object data,int position) {
			final Object item = data;
			switch(action){
			// Opens the editor with the meeting as a parcelable and isDraf set to false.
			case 1:		//修改
				Intent it = new Intent(getActivity(), MyMeetingPostMeetingActivity.class);
				Bundle mBundle = new Bundle();
				ImsMeeting model = (ImsMeeting)data;
				mBundle.putParcelable("model", model);
				it.putExtra("isDraf", false);
				it.putExtras(mBundle);
				jumpActivity(it);
				break;
			case 2:		// 删除
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setTitle("删除会议");
				builder.setMessage("删除该会议？");
				// The meeting is kept in item and deleted only after the user confirms. Cancel
				// just closes the dialog.
				builder.setPositiveButton("确认",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ImsMeeting m_meeting = (ImsMeeting) item;
						deleteMeeting(m_meeting);
					}
				});
				builder.setNegativeButton("取消", null);
				builder.create();
				builder.show();
				break;
				// Passes the meeting's id, verify time and verify opinion to the reason screen.
				case 3://驳回原因
					ImsMeeting meet = (ImsMeeting)data;
					Intent i = new Intent(getActivity(), MeetingReturnReasonActivity.class);
					i.putExtra("meetingid", meet.m_ulMeetingID);
					i.putExtra("verifytime", meet.m_ulVerifyTime);
					i.putExtra("verifyopinion",meet.m_szVerifyOpinion);
					jumpActivity(i);
					break;
				default:break;
			}
		}
	};

	/**
	 * 删除会议
	 * @param imsMeeting
	 */
	private void deleteMeeting(final ImsMeeting imsMeeting) {
		String SSID = m_application.m_szSessionId;
		// The id is narrowed from long to int for the request.
		int meetingId = (int) imsMeeting.m_ulMeetingID;
		Call<Object> call = UtilHttpRequest.getIMeetingResource().deleteMeeting(meetingId,SSID);
		UtilModel.FetchMap((BaseActivity)getActivity(), call, new ResultStringCallBack() {
			@Override
			public void onSuccess(Map<String, String> map) {
				String ret = map.get("ret");
				// Only an "ok" reply removes the meeting from m_data. Every other reply only shows
				// a message, and the adapter is refreshed in every outcome.
				if(ret!=null&&ret.equals("ok")){
					m_data.remove(imsMeeting);
					toast("会议删除成功！");
				}else if("already".equals(ret)){
					toast("会议已删除！");
				}
				else if("Null".equals(ret)){
					toast("会议不存在！");
				}
				else if("unable".equals(ret)){
					toast("该会议不能删除！");
				}
				else{
					toast("删除会议失败！");
				}
				m_adapter.notifyDataSetChanged();
			}
			@Override
			public void onFailure(String message) {
				toast("删除会议失败！");
				m_adapter.notifyDataSetChanged();
			}
		});
	}
}
