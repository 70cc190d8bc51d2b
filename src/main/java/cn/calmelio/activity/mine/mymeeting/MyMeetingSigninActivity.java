/*
 * Shows a paged list of sign-up entries for one meeting, chosen by the "meetingid" extra.
 * loadData, pull-to-refresh and load-more all call GetMeetingSinginList, which asks for
 * m_nRowCount rows starting at m_nStartRow. Each CmdPacket in the result goes through
 * OnC2SReceivedPacket into m_data, and the inner adapter draws rows from that list. m_nStartRow is
 * the shared paging state: refreshList sets it to 0 so the next success clears m_data, and each
 * success moves it forward by the page size. Tapping a row opens the detail screen with that
 * entry's ticket.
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
import cn.calmelio.utils.Cmd;
import cn.calmelio.utils.cmdpacket.CmdPacket;
import cn.calmelio.view.pulltorefreshlv.PullRefreshListView;
import cn.calmelio.viewModel.MeetingViewModel;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * 我的报名
 */
public class MyMeetingSigninActivity extends BaseActivity {
    /**
     * Offset of the next page to request. It grows by the size of each page that succeeds and goes
     * back to 0 on pull-to-refresh.
     */
    private int m_nStartRow = 0;
    /**
     * Page size, and also the threshold in setMore: a page shorter than this turns load-more off.
     */
    private int m_nRowCount = 16;
    /**
     * Meeting whose sign-ups are listed; it is 0 when the intent has no "meetingid" extra.
     */
    private long m_ulMeetingID;

    private PullRefreshListView m_listMyMeeting;
    private List<ImsMeetingSignIn> m_data;
    private MyAdapter m_adapter;
    private ImsMeetingSignIn m_imsMeetingSignIn;

    private MyApplication m_application;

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
        m_ulMeetingID = getIntent().getLongExtra("meetingid", 0);
        m_application = (MyApplication) getApplication();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        m_listMyMeeting = (PullRefreshListView) findViewById(R.id.list_meeting_ticket);
        setTitle("报名列表");

        m_data = new ArrayList<ImsMeetingSignIn>();
        m_adapter = new MyAdapter(this);
        //下拉刷新
        m_listMyMeeting.setOnPullListener(new PullRefreshListView.OnPullListener() {
            @Override
            public void onRefresh() {
                refreshList();
            }

            @Override
            public void onLoad() {
                GetMeetingSinginList();
            }
        });
        m_listMyMeeting.setAdapter(m_adapter);
        m_listMyMeeting.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position is used directly as the index into m_data.
                ImsMeetingSignIn imsMeetingSignIn = m_data.get(position);
                //跳转到报名详情
                Intent intent = new Intent(MyMeetingSigninActivity.this, MyMeetingSigninDeatilActivity.class);
                Bundle bundle = new Bundle();
                // Only the entry's ticket is passed on, and the detail screen reads it back under
                // the same "meetingticket" key.
                bundle.putParcelable("meetingticket",imsMeetingSignIn.m_imsMeetingTicket);
                intent.putExtras(bundle);
                startActivity(intent);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        });
    }

    @Override
    protected void loadData() {
        GetMeetingSinginList();
    }

    /**
     * Because the offset is 0, the success callback clears m_data before adding rows, so a refresh
     * replaces the list instead of appending to it.
     */
    private void refreshList() {
        m_nStartRow = 0;
        GetMeetingSinginList();
    }

    /**
     * Ends all three pull states, so the indicators stop whether a refresh or a load-more started
     * the request.
     */
    private void RefreshComplete() {
        m_listMyMeeting.setRefreshing(false);
        m_listMyMeeting.onRefreshComplete();
        m_listMyMeeting.onLoadComplete();
    }

    /**
     * Routes a packet by namespace and command. Only XNS_IM / FETCH_MEETING_PEOPLE packets reach
     * OnFetchMyMeeting; any other packet is ignored.
     */
    public void OnC2SReceivedPacket(CmdPacket InCmdPacket) {
        String szXNS = InCmdPacket.GetXns();
        String szCmd = InCmdPacket.GetCmd();
        if (szXNS.equals("XNS_IM") && szCmd.equals("FETCH_MEETING_PEOPLE")) {
            OnFetchMyMeeting(InCmdPacket);
        }
    }

    private void OnFetchMyMeeting(CmdPacket InCmdPacket) {

        // A packet whose "ret" is "empty" holds no entry and adds nothing to the list.
        if (!InCmdPacket.GetAttrib("ret").equals("empty")) {
            ImsMeetingSignIn imsMeetingSignIn = new ImsMeetingSignIn();
            m_application.m_IMCImpl.PopCmdPacketToImsMeetingSignin(InCmdPacket, imsMeetingSignIn);
            m_data.add(imsMeetingSignIn);
            m_adapter.notifyDataSetChanged();
        }
    }

    private void GetMeetingSinginList() {
        // Sends the application's session id along with the paging values. The result arrives
        // later through the callback.
        String m_szSSID = m_application.m_szSessionId;
        Call<Object> call = UtilHttpRequest.getIMeetingResource()
                .FechMeetingSiginList(m_nStartRow, m_nRowCount, m_ulMeetingID,m_szSSID);
        MeetingViewModel.FechMeetingSigninList(this, call, new ResultArrayCallBack() {
            @Override
            public void onSuccess(List list) {
                // Clearing here rather than in refreshList keeps the old rows on screen until the
                // first page arrives.
                if (m_nStartRow == 0) {
                    m_data.clear();
                }
                for (int i = 0; i < list.size(); i++) {
                    CmdPacket cmdPacket = (CmdPacket) list.get(i);
                    OnC2SReceivedPacket(cmdPacket);
                }

                setMore(list);
                // The offset grows by the number of packets, counting "empty" ones. Example with
                // m_nRowCount 16: a page of 16 keeps load-more on and moves the offset from 0 to
                // 16; a following page of 5 moves it to 21 and turns load-more off.
                m_nStartRow += list.size();
                m_listMyMeeting.onComplete();
                m_adapter.notifyDataSetChanged();
                updateSuccessView();
            }

            @Override
            public void onFailure(String string) {
                // A failure still switches to the loaded view and ends every pull state.
                updateSuccessView();
                RefreshComplete();
                // The HttpResultEmpty code means there are no rows. On the first page the list is
                // emptied, so entries from an earlier load do not stay.
                if (string != null && string.equals(String.valueOf(Cmd.HttpResultEmpty))) //没有数据
                {
                    if (m_nStartRow == 0) {
                        m_data.clear();
                        m_adapter.notifyDataSetChanged();
                    }
                    RefreshComplete();
                }
            }
        });
    }

    private void setMore(List mResult) {
        // A null result leaves load-more on. A full page also keeps it on, because more rows may
        // follow.
        if(mResult == null) {
            this.m_listMyMeeting.setHasMoreData(true);
        } else {
            int pageTotal = mResult.size();
            if(pageTotal >= m_nRowCount) {
                this.m_listMyMeeting.setHasMoreData(true);
                this.m_listMyMeeting.setPullLoadEnabled(true);
            } else {
                this.m_listMyMeeting.setHasMoreData(false);
                this.m_listMyMeeting.setPullLoadEnabled(false);
            }
        }
    }

    /**
     * Adapter that reads m_data directly. getItem and getItemId do not return the entry, which is
     * why the click listener reads m_data itself.
     */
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

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Each recycled row is inflated and its views are looked up once. After that they are
            // reused through the view's tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.list_meeting_member_item, null);//关联布局文件
                holder.m_textName = (TextView) convertView.findViewById(R.id.text_name);
                holder.m_textTime = (TextView) convertView.findViewById(R.id.text_time);
                holder.m_textTicketid = (TextView) convertView.findViewById(R.id.text_ticketid);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            m_imsMeetingSignIn= m_data.get(position);

            // Shows the row's 1-based position; for example, position 0 shows "1".
            holder.m_textTicketid.setText("" + (position + 1));
            holder.m_textName.setText(m_imsMeetingSignIn.m_imsMeetingTicket.m_szTicketName);
            holder.m_textTime.setText(CMTool.getAllTime(m_imsMeetingSignIn.m_imsMeetingTicket.m_ulTicketAddTime));

            return convertView;
        }

        private final class ViewHolder {
            public TextView m_textName;
            public TextView m_textTime;
            public TextView m_textTicketid;

        }
    }
}
