/*
 * Shows a paged, pull-to-refresh list of the user's meetings, fetched over HTTP by
 * GetMyMeetingList with 1 as the last request argument. Three fields drive paging: m_nStartRow is
 * the offset of the next page, m_nRowCount is the page size, and m_isRefresh tells the next
 * response to replace the list instead of appending to it. Pull-down, pull-up and ImsMeetingEdit
 * events all end in GetMyMeetingList, and its callback updates m_data, the adapter and the
 * load-more state. Tapping a row opens one of two screens, chosen by the meeting's status.
 */
package cn.calmelio.activity.mine.mymeeting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.activity.homePage.meeting.MeetingDetailActivity;
import cn.calmelio.adapter.MyMeetingApproveListAdapter;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.base.BaseFragment;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.listener.ResultArrayCallBackNew;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

public class MyMeetingApproveListFragment extends BaseFragment {

    private MyApplication m_application;
    private MyMeetingApproveListAdapter m_adapter;
    private List<ImsMeeting> m_data;
    private PullRefreshListView m_listMyMeeting;

    /**
     * Offset of the next page to request. It equals the number of rows loaded since the last
     * reset, because each successful response advances it by the rows it received.
     */
    private int m_nStartRow =0;
    /**
     * Rows requested per page. It is 8 by default, and the event handler enlarges it for a single
     * request.
     */
    private int m_nRowCount =8;
    /**
     * When true, the next response clears m_data before adding rows. That first response, success
     * or failure, sets the flag back to false.
     */
    private boolean m_isRefresh = true;

    @Override
    protected void initVariables(){
        m_application = (MyApplication) getActivity().getApplication();
    }

    @Subscribe
    public void onEventMainThread(ImsMeetingEdit imsMeetingEdit) {
        // New status 1 means a meeting has joined this list, so the list reloads from row 0 and
        // asks for one row more than were loaded. For example, 16 rows loaded gives a request for
        // 17 rows from row 0. With nothing loaded, the count stays at its current value.
        if(imsMeetingEdit.getNewStatus() == 1){
            m_isRefresh = true;
            m_nRowCount = m_nStartRow > 0? m_nStartRow+1:m_nRowCount;
            m_nStartRow = 0;
            loadData();
            // GetMyMeetingList has already built the request with the enlarged count, so putting
            // the count back to 8 here only affects later pages.
            m_nRowCount = 8;
        }else if(imsMeetingEdit.getOldStatus() == 1){
            m_isRefresh = true;
            m_nRowCount = m_nStartRow > 0? m_nStartRow:m_nRowCount;
            m_nStartRow = 0;
            loadData();
            m_nRowCount = 8;
        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState){
        m_listMyMeeting = (PullRefreshListView) getViewById(R.id.list_meeting_ticket);
        m_data = new ArrayList<>();
        m_application = (MyApplication) getActivity().getApplication();

        m_adapter = new MyMeetingApproveListAdapter((BaseActivity) getActivity(),m_data);

        // Pull-down starts over from row 0 and replaces the list. Pull-up appends the page at the
        // current offset.
        m_listMyMeeting.setOnPullListener(new PullRefreshListView.OnPullListener() {
            @Override
            public void onRefresh() {
                setRefresh();
            }

            @Override
            public void onLoad() {
                m_isRefresh = false;
                loadData();
            }
        });

        m_listMyMeeting.setAdapter(m_adapter);

        m_listMyMeeting.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

                EventBus.getDefault().post(new HidePopEntity("-2"));

                // The click position is used directly as the index into m_data, the list the
                // adapter was built on.
                ImsMeeting imsMeeting = m_data.get(arg2);
                // Status 0 or -1 opens the detail screen with manage set to true. Any other status
                // opens the manage screen and passes the whole meeting as a parcelable.
                if (imsMeeting.m_ulStatus==0||imsMeeting.m_ulStatus==-1) {
                    Intent intent = new Intent(getActivity(), MeetingDetailActivity.class);
                    intent.putExtra("meetingid",imsMeeting.m_ulMeetingID);
                    intent.putExtra("manage",true);
                    jumpActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), MeetingManageActivity.class);
                    intent.putExtra("meetingid", imsMeeting.m_ulMeetingID);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("meeting",imsMeeting);
                    intent.putExtras(bundle);
                    jumpActivity(intent);
                }
            }
        });
    }

    @Override
    protected void loadData(){
        GetMyMeetingList();
    }

    public void OnC2SReceivedPacket(CmdPacket InCmdPacket) {
        final String szXNS = InCmdPacket.GetXns();
        final String szCmd = InCmdPacket.GetCmd();

        // Only packets whose namespace is XNS_IM and whose command is FETCH_MY_MEETING_LIST are
        // handled. All other packets are ignored.
        if(szXNS.equals("XNS_IM")) {
            if (szCmd.equals("FETCH_MY_MEETING_LIST")) {
                OnFetchMyMeeting(InCmdPacket);
            }
        }
    }

    @Override
    public int getMainLayout(){
        return R.layout.activity_meeting_ticket;
    }

    private void OnFetchMyMeeting(CmdPacket InCmdPacket) {
        final String szRet = InCmdPacket.GetAttrib("ret");
        // Each packet carries one meeting. A ret of "empty" adds nothing. Any other value is
        // converted by PopCmdPacketToImsMeeting and appended, and the existing rows are kept.
        if (!szRet.equals("empty")) {
            ImsMeeting imsMeeting = new ImsMeeting();
            m_application.m_IMCImpl.PopCmdPacketToImsMeeting(InCmdPacket, imsMeeting);
            m_data.add(imsMeeting);
            m_adapter.notifyDataSetChanged();
        }
    }

    private void setRefresh() {
        m_nStartRow = 0;
        m_isRefresh = true;
        GetMyMeetingList();
    }

    /**
     * Both the refresh and the load indicators are ended, because either a pull-down or a pull-up
     * may have started the request.
     */
    private void onRefreshComplete(){
        m_listMyMeeting.setRefreshing(false);
        m_listMyMeeting.onRefreshComplete();
        m_listMyMeeting.onLoadComplete();
    }

    // 获取会议审批票列表
    private void GetMyMeetingList() {
        String szSSID = m_application.m_szSessionId;
        // The request uses the paging fields as they are at call time. The check-list fragment
        // passes 0 as the last argument here.
        Call<Object> call = UtilHttpRequest.getIMeetingResource().GetMyMeetingLists(m_nStartRow, m_nRowCount, szSSID, 1);

        UtilModel.FetchList((BaseActivity) getActivity(),call, new ResultArrayCallBackNew() {
            @Override
            public void onSuccess(ArrayList jsonArray) {

                List<ImsMeeting> list = ImsMeeting.parse(jsonArray);
                // Rows are cleared only on the first response after a refresh, so a refresh
                // replaces the list while a pull-up appends to it.
                if (m_isRefresh) {
                    m_isRefresh = false;
                    m_data.clear();
                }

                onRefreshComplete();

                setMore(list);
                if (!StringUtils.isEmpty(list)) {
                    m_data.addAll(list);
                    // For example, two full pages of 8 leave the offset at 16, so the next pull-up
                    // asks for rows from 16 onward.
                    m_nStartRow += list.size();
                }
                m_adapter.notifyDataSetChanged();

                updateSuccessView();
            }

            @Override
            public void onFailure(String message) {
                // A failed refresh empties the list rather than leaving the old rows on screen.
                if (m_isRefresh) {
                    m_isRefresh = false;
                    m_data.clear();
                    m_adapter.notifyDataSetChanged();
                }

                onRefreshComplete();

                updateSuccessView();
                // When the failure message equals the Cmd.HttpResultEmpty code, further pull-up
                // loading is turned off.
                if (message != null && message.equals(String.valueOf(Cmd.HttpResultEmpty))) {
                    m_listMyMeeting.setHasMoreData(false);
                    m_listMyMeeting.setPullLoadEnabled(false);
                }
            }
        });
    }

    /**
     * A null result marks that more data exists and leaves pull-load unchanged. A page with at
     * least m_nRowCount rows enables loading more, and a shorter page means the end has been
     * reached. For example, 8 rows of 8 enables pull-up and 5 of 8 disables it.
     */
    private void setMore(List mResult) {
        if (mResult == null) {
            m_listMyMeeting.setHasMoreData(true);
        } else {
            int pageTotal = mResult.size();
            if (pageTotal >= m_nRowCount) {
                m_listMyMeeting.setHasMoreData(true);
                m_listMyMeeting.setPullLoadEnabled(true);
            } else {
                //否则表示加载完毕,显示加载全部
                m_listMyMeeting.setHasMoreData(false);
                m_listMyMeeting.setPullLoadEnabled(false);
            }
        }
    }
}
