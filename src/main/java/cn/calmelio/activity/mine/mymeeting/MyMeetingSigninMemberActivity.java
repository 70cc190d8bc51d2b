/*
 * Shows a paged, pull-to-refresh list of a meeting's attendees, either those who have signed in or
 * those who have not, depending on the "noSignin" extra. A pull-down or the first load resets the
 * row offset to 0 and requests a page. A pull-up requests the next page at the current offset.
 * Each returned CmdPacket goes through OnC2SReceivedPacket into m_data, which the inner adapter
 * renders. Tapping a row opens a detail screen for that attendee's ticket.
 */
package cn.calmelio.activity.mine.mymeeting;

import android.content.Context;
import android.content.Intent;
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
import cn.calmelio.listener.ResultArrayCallBack;
import cn.calmelio.model.ImsMeetingSignIn;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.StringUtils;
import cn.calmelio.utils.cmdpacket.CmdPacket;
import cn.calmelio.view.pulltorefreshlv.PullRefreshListView;
import cn.calmelio.viewModel.MeetingViewModel;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class MyMeetingSigninMemberActivity extends BaseActivity {

    private PullRefreshListView m_listMyMeeting;

    /**
     * Holds one entry per non-"empty" packet and is shared by the adapter and the item click
     * handler. It is cleared only when a page requested at row 0 arrives.
     */
    private List<ImsMeetingSignIn> m_data;
    private MyAdapter m_adapter;

    private long m_ulMeetingID;
    private long m_ulPlaceID;

    /**
     * m_nStartRow is the paging offset sent to the server; refreshList resets it and each
     * successful reply advances it. m_nRowCount is both the page size requested and the threshold
     * setMore uses to decide whether more pages may exist.
     */
    private int m_nStartRow = 0;
    private int m_nRowCount = 16;

    private MyApplication m_application;

    /**
     * Holds the "noSignin" extra, so true selects the not-signed-in request, the first title below
     * and the ticket add time in each row.
     */
    private boolean m_signin;

    private String m_szTime;

    /**
     * Resetting the offset before fetching is what makes onSuccess clear the old rows instead of
     * appending to them.
     */
    private void refreshList() {
        m_nStartRow = 0;
        GetMeetingSinginMemberList();
    }

    @Override
    public int getMainLayout() {
        return R.layout.activity_meeting_ticket;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void initVariables() {
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        m_listMyMeeting = (PullRefreshListView) findViewById(R.id.list_meeting_ticket);

        // A missing meeting id defaults to 0 and a missing place id to -1; neither is checked
        // before the request.
        m_ulMeetingID = getIntent().getLongExtra("meetingid", 0);
        m_ulPlaceID = getIntent().getLongExtra("placeid", -1);
        m_signin = getIntent().getBooleanExtra("noSignin",false);

        if(m_signin) {
            setTitle("未签到列表");
        }else{
            setTitle("签到列表");
        }

        m_data = new ArrayList<>();
        m_application = (MyApplication) getApplication();
        m_adapter = new MyAdapter(this);

        // A pull-down restarts from row 0, while a pull-up fetches from the current offset without
        // resetting it.
        m_listMyMeeting.setOnPullListener(new PullRefreshListView.OnPullListener() {
            @Override
            public void onRefresh() {
                refreshList();
            }

            @Override
            public void onLoad() {
                GetMeetingSinginMemberList();
            }
        });
        m_listMyMeeting.setAdapter(m_adapter);

        // set on item listener
        m_listMyMeeting.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped row's ticket is handed to the detail screen as a Parcelable under the
                // key "meetingticket".
                ImsMeetingSignIn imsMeetingSignIn = m_data.get(position);
                Intent intent = new Intent(MyMeetingSigninMemberActivity.this, MyMeetingSigninDeatilActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable("meetingticket",imsMeetingSignIn.m_imsMeetingTicket);
                intent.putExtras(bundle);
                startActivity(intent);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        });
    }

    @Override
    protected void loadData() {
        refreshList();
    }

    /**
     * Both sign-in and member-list replies are handled the same way. Packets from other namespaces
     * or with other commands are ignored.
     */
    public void OnC2SReceivedPacket(CmdPacket InCmdPacket){
        String szXNS = InCmdPacket.GetXns();
        String szCmd = InCmdPacket.GetCmd();

        if( szXNS.equals( "XNS_IM" ) )
        {
            if(szCmd.equals("FETCH_MEETING_SIGNIN")){
                OnFetchMyMeeting(InCmdPacket);
            }
            else if(szCmd.equals("FETCH_MEETING_MEMBER_LIST")){
                OnFetchMyMeeting(InCmdPacket);
            }
        }
    }

    private void OnFetchMyMeeting(CmdPacket InCmdPacket){
        // A packet whose "ret" attribute is "empty" adds no row but is still counted when the
        // offset advances.
        if(!InCmdPacket.GetAttrib("ret").equals("empty")){
            ImsMeetingSignIn imsMeetingSignIn = new ImsMeetingSignIn();
            m_application.m_IMCImpl.PopCmdPacketToImsMeetingSignin(InCmdPacket,imsMeetingSignIn);
            m_data.add(imsMeetingSignIn);
        }
    }

    /**
     * The not-signed-in request sends meeting id, offset, count and a fixed "0". The signed-in
     * request also sends the place id and the session id.
     */
    private void GetMeetingSinginMemberList() {
        String szSSID = m_application.m_szSessionId;
        Call<Object> call;

        if (m_signin){
            call = UtilHttpRequest.getIMeetingResource().GetMyMeetingNoSinginMemberList(m_ulMeetingID,m_nStartRow,m_nRowCount,"0");
        }else{
            call = UtilHttpRequest.getIMeetingResource().GetMyMeetingSinginMemberList(m_nStartRow,m_nRowCount,m_ulMeetingID,m_ulPlaceID,szSSID);
        }

        MeetingViewModel.GetMyMeetingNoSinginMemberList(this, call, new ResultArrayCallBack() {
            @Override
            public void onSuccess(List list) {

                // Clearing here, not in refreshList, keeps the old rows on screen until the reply
                // arrives, and lets load-more pages append.
                if (m_nStartRow == 0){
                    m_data.clear();
                }

                for(int i = 0; i < list.size(); i++) {
                    CmdPacket cmdPacket = (CmdPacket) list.get(i);

                    OnC2SReceivedPacket(cmdPacket);
                }

                setMore(list);

                // The offset advances by the number of packets returned. For example, a first page
                // of 16 moves it to 16, and a following page of 5 moves it to 21.
                if (!StringUtils.isEmpty(list)){
                    m_nStartRow += list.size();
                }

                // Both paths end the pull animation and switch to the content view, so a failed
                // request does not leave the list stuck loading.
                m_listMyMeeting.onComplete();
                m_adapter.notifyDataSetChanged();
                updateSuccessView();
            }

            @Override
            public void onFailure(String errorMessage) {
                m_listMyMeeting.onComplete();
                updateSuccessView();
            }
        });

    }

    /**
     * A page at least m_nRowCount long may be followed by more, so pull-up stays enabled. With
     * m_nRowCount 16, a reply of 16 keeps loading on and a reply of 5 turns it off. A null result
     * only sets the more-data flag and leaves pull-load as it was.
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
                m_listMyMeeting.setHasMoreData(false);
                m_listMyMeeting.setPullLoadEnabled(false);
            }
        }
    }

    private class MyAdapter extends BaseAdapter {

        private LayoutInflater mInflater;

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
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {

                holder = new ViewHolder();
                // 获得ViewHolder对象
                // 导入布局并赋值给convertview
                convertView = mInflater.inflate(R.layout.list_meeting_member_item, null);

                // 找到布局控件
                holder.m_textName = (TextView) convertView.findViewById(R.id.text_name);
                holder.m_textTime = (TextView) convertView.findViewById(R.id.text_time);
                holder.m_textTicketid = (TextView) convertView.findViewById(R.id.text_ticketid);

                convertView.setTag(holder);
            } else {
                // 获得ViewHolder对象
                holder = (ViewHolder) convertView.getTag();
            }

            // 设置要显示的值
            ImsMeetingSignIn item = m_data.get(position);

            // The first column is a 1-based row number from the list position, so position 0 shows
            // "1".
            holder.m_textTicketid.setText(""+(position + 1));
            holder.m_textName.setText(item.m_imsMeetingTicket.m_szTicketName);

            // The not-signed-in list has no sign-in time to show, so it shows when the ticket was
            // added. The signed-in list shows the sign-in time.
            if (m_signin){
                holder.m_textTime.setText(CMTool.getAllTime(item.m_imsMeetingTicket.m_ulTicketAddTime));
            }
            else
            { holder.m_textTime.setText(CMTool.getAllTime(item.m_ulSigninTime));
            }

            return convertView;
        }

        private final class ViewHolder {
            public TextView m_textName;
            public TextView m_textTicketid;
            public TextView m_textTime;
        }
    }
}
