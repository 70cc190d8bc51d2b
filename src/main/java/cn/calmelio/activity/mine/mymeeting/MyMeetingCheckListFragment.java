/*
 * Shows a paged, pull-to-refresh list of the user's meetings, fetched over HTTP by
 * GetMyMeetingList with 0 as the last request argument. Paging rests on three fields: m_nStartRow
 * is the next offset, m_nRowCount is the page size, and m_isRefresh makes the next response
 * replace the list. An ImsMeetingEdit event is only stored when it arrives. onResume acts on it
 * later by reloading the rows already shown, then clears it. Tapping a row opens a detail or
 * manage screen depending on the meeting's status.
 */
package cn.calmelio.activity.mine.mymeeting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.activity.homePage.meeting.MeetingDetailActivity;
import cn.calmelio.adapter.MyMeetingCheckListAdapter;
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

public class MyMeetingCheckListFragment extends BaseFragment {

    private MyApplication m_application;
    private MyMeetingCheckListAdapter m_adapter;
    private List<ImsMeeting> m_data;
    private PullRefreshListView m_listMyMeeting;
    /**
     * Holds the last edit event received since the previous resume, and a later event overwrites
     * an earlier one. onResume sets it back to null once it has acted on it.
     */
    private ImsMeetingEdit m_imsMeetingEdit;
    /**
     * Offset of the next page. It equals the rows loaded since the last reset, because each
     * successful response advances it by the rows it received.
     */
    private int m_nStartRow =0;
    /**
     * Page size, 8 by default. onResume enlarges it for one reload and then puts it back.
     */
    private int m_nRowCount =8;
    /**
     * When true, the next response clears m_data before adding rows, and that response turns the
     * flag off.
     */
    private boolean m_isRefresh = true;

    @Override
    protected void initVariables(){
        m_application = (MyApplication) getActivity().getApplication();
    }

    @Subscribe
    public void onEventMainThread(ImsMeetingEdit imsMeetingEdit) {
        m_imsMeetingEdit = imsMeetingEdit;
    }

    @Override
    public void onResume(){
        super.onResume();
        if(m_imsMeetingEdit != null){
            // New status 0 means a meeting has joined this list, so the list reloads from row 0
            // with one row more than were loaded. For example, 16 loaded gives a request for 17
            // rows. With nothing loaded, the current count is kept.
            if(m_imsMeetingEdit.getNewStatus() == 0){
                m_isRefresh = true;
                m_nRowCount = m_nStartRow > 0? m_nStartRow+1:m_nRowCount;
                m_nStartRow = 0;
                loadData();
                // The request was built inside loadData with the enlarged count, so putting the
                // count back to 8 here only affects later pages.
                m_nRowCount = 8;
            }else if(m_imsMeetingEdit.getOldStatus() == 0){
                m_isRefresh = true;
                m_nRowCount = m_nStartRow > 0? m_nStartRow:m_nRowCount;
                m_nStartRow = 0;
                loadData();
                m_nRowCount = 8;
            }
            // The event is cleared so that the next resume does not reload again.
            m_imsMeetingEdit = null;
        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState){
        m_listMyMeeting = (PullRefreshListView) getViewById(R.id.list_meeting_ticket);
        m_data = new ArrayList<>();
        m_application = (MyApplication) getActivity().getApplication();

        m_adapter = new MyMeetingCheckListAdapter((BaseActivity) getActivity(),m_data);

        // Pull-down resets the offset and replaces the list. Pull-up appends the page at the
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

                // The click position indexes m_data, the list that backs the adapter.
                ImsMeeting imsMeeting = m_data.get(arg2);
                // Status 0 or -1 opens the detail screen with manage set to true. Every other
                // status opens the manage screen and passes the meeting as a parcelable.
                if (imsMeeting.m_ulStatus == 0 || imsMeeting.m_ulStatus==-1) {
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

        // Only XNS_IM packets with the FETCH_MY_MEETING_LIST command are handled, and all others
        // are ignored.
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
        // One meeting comes per packet. A ret of "empty" adds nothing. Any other value is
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
     * Both pull indicators are ended, because either gesture may have started the request.
     */
    private void onRefreshComplete(){
        m_listMyMeeting.setRefreshing(false);
        m_listMyMeeting.onRefreshComplete();
        m_listMyMeeting.onLoadComplete();
    }

    // 获取会议列表
    private void GetMyMeetingList() {
        String szSSID = m_application.m_szSessionId;
        // The offset and count are read at call time. The approve-list fragment passes 1 as the
        // last argument here.
        Call<Object> call = UtilHttpRequest.getIMeetingResource().GetMyMeetingLists(m_nStartRow, m_nRowCount, szSSID, 0);

        UtilModel.FetchList((BaseActivity) getActivity(),call, new ResultArrayCallBackNew() {
            @Override
            public void onSuccess(ArrayList jsonArray) {

                List<ImsMeeting> list = ImsMeeting.parse(jsonArray);
                // Only the first response after a refresh clears the old rows, so a refresh
                // replaces the list while a pull-up appends to it.
                if (m_isRefresh) {
                    m_isRefresh = false;
                    m_data.clear();
                }

                onRefreshComplete();

                setMore(list);
                if (!StringUtils.isEmpty(list)) {
                    m_data.addAll(list);
                    // For example, after pages of 8 and 3 rows the offset is 11, where the next
                    // request would begin.
                    m_nStartRow += list.size();
                }
                m_adapter.notifyDataSetChanged();

                updateSuccessView();
            }

            @Override
            public void onFailure(String message) {
                // A failed refresh empties the list instead of leaving stale rows.
                if (m_isRefresh) {
                    m_isRefresh = false;
                    m_data.clear();
                    m_adapter.notifyDataSetChanged();
                }

                onRefreshComplete();

                updateSuccessView();
                // A failure message equal to the Cmd.HttpResultEmpty code turns further pull-up
                // loading off.
                if (message != null && message.equals(String.valueOf(Cmd.HttpResultEmpty))) {
                    m_listMyMeeting.setHasMoreData(false);
                    m_listMyMeeting.setPullLoadEnabled(false);
                }
            }
        });
    }

    /**
     * A null result marks that more data exists and leaves pull-load untouched. A page of at least
     * m_nRowCount rows keeps loading enabled, and a shorter page ends it. For example, 8 of 8
     * keeps pull-up on and 3 of 8 turns it off.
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
