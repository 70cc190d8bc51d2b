/*
 * Lists the user's meetings page by page in a pull-to-refresh list. GetMyMeetingList asks for
 * m_nRowCount rows starting at m_nStartRow, parses them into ImsMeeting, and appends them to
 * m_data (clearing it first on a refresh). It then advances the offset and lets setMore decide
 * whether pull-up loading stays enabled. Pull-down goes through setRefresh, which restarts at row
 * 0; pull-up goes through loadData for the next page. Tapping a meeting opens its detail screen if
 * it is pending review, otherwise MeetingManageActivity. Event-bus ImsMeeting posts replace the
 * row with the same id.
 */
package cn.calmelio.activity.mine.mymeeting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.activity.homePage.meeting.MeetingDetailActivity;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.listener.ResultArrayCallBackNew;
import cn.calmelio.model.ImsMeeting;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.Cmd;
import cn.calmelio.utils.StringUtils;
import cn.calmelio.utils.cmdpacket.CmdPacket;
import cn.calmelio.utils.imageutil.ImageLoaderUtil;
import cn.calmelio.view.pulltorefreshlv.PullRefreshListView;
import cn.calmelio.viewModel.UtilModel;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

public class MeetingManageListActivity extends BaseActivity{
    private List<ImsMeeting> m_data;
    private MyAdapter m_adapter;
    private PullRefreshListView m_listMyMeeting;
    private MyApplication m_application;
    /**
     * Offset of the next page. It grows by the rows received and is reset to 0 by setRefresh; for
     * example, after two full pages of 8 the next request starts at 16.
     */
    private int m_nStartRow = 0;
    /**
     * Page size; a page shorter than this switches pull-up loading off in setMore.
     */
    private int m_nRowCount = 8;
    /**
     * When true, the next successful response replaces m_data instead of appending to it. It
     * starts true so the first load replaces; onLoad clears it.
     */
    private boolean m_isRefresh =true;
    private class MyAdapter extends BaseAdapter {

        private LayoutInflater mInflater;

        public MyAdapter(Context pContext) {
            this.mInflater = LayoutInflater.from(pContext);
        }

        @Override
        public int getCount() {
            return m_data.size();
        }

        /**
         * Both getItem and getItemId return fixed values; the click handler indexes m_data by
         * position instead.
         */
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
            // Recycled rows keep their ViewHolder in the tag, so findViewById runs only when a row
            // is first inflated.
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.list_meeting_item, null);
                holder.m_textMeetingName = (TextView) convertView.findViewById(R.id.text_meeting_title);
                holder.m_textAddressTime = (TextView) convertView.findViewById(R.id.text_address_time);
                holder.m_textDownTime= (TextView) convertView.findViewById(R.id.text_downtime);
                holder.m_imageMeeting = (ImageView) convertView.findViewById(R.id.image_meeting);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            ImsMeeting imsMeeting=m_data.get(position);
            holder.m_textMeetingName.setText(imsMeeting.m_szName);
            // Province and city are joined with "省" and "市" removed, followed by the start time;
            // for example, "广东省" and "深圳市" give "广东深圳 " before the time.
            holder.m_textAddressTime.setText (imsMeeting.m_szProvince.replace("省", "")+imsMeeting.m_szCity.replace("市", "")+" "+ CMTool.getUnyearTime(imsMeeting.m_ulStartTime));
            // Status 0 shows a red "待审核". Otherwise the row shows red "报名结束" once the ticket
            // deadline has passed, or the remaining time in green.
            if(imsMeeting.m_ulStatus==0){
                holder.m_textDownTime.setTextColor(getResources().getColor(R.color.red));
                holder.m_textDownTime.setText("待审核");
            }else {
                if (CMTool.getCompareToTime(imsMeeting.m_ulTicketOverTime)) {
                    holder.m_textDownTime.setTextColor(getResources().getColor(R.color.red));
                    holder.m_textDownTime.setText("报名结束");
                } else {
                    holder.m_textDownTime.setText(CMTool.getDifferDayTime(imsMeeting.m_ulTicketOverTime));
                    holder.m_textDownTime.setTextColor(getResources().getColor(R.color.green));
                }
            }
            // An empty banner after trimming keeps the placeholder. A non-empty one is converted
            // by GetUrlImage at 120×80, and any exception from the loader falls back to the
            // placeholder.
            String szPic=m_data.get(position).m_szBanner.trim();
            // Resetting to the placeholder first stops a recycled row from briefly showing the
            // previous meeting's image.
            holder.m_imageMeeting.setImageResource(R.mipmap.image_load);
            if (!"".equals(szPic)) {
                szPic = m_application.GetUrlImage(szPic,
                        120, 80);
                holder.m_imageMeeting.setTag(szPic);
                if (!TextUtils.isEmpty(szPic)) {
                    try {
                        ImageLoaderUtil.defaultImage(holder.m_imageMeeting, szPic);
                    } catch (Exception e) {
                        holder.m_imageMeeting.setImageResource(R.mipmap.image_load);
                    }
                }
            }else {
                holder.m_imageMeeting.setImageResource(R.mipmap.image_load);
            }
            return convertView;
        }

        private final class ViewHolder {
            public ImageView m_imageMeeting;
            public TextView m_textMeetingName;
            public TextView m_textAddressTime;
            public TextView m_textDownTime;
        }

    }
    @Override
    public int getMainLayout() {
        return R.layout.activity_meeting_ticket;
    }
    @Override
    protected void initVariables() {
    }
    @Override
    protected void initViews(final Bundle savedInstanceState) {
        m_listMyMeeting=(PullRefreshListView)findViewById(R.id.list_meeting_ticket);
        setTitle("会议管理");
        m_data=new ArrayList<ImsMeeting>();
        m_application=(MyApplication)getApplication();
        m_adapter=new MyAdapter(this);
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
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final ImsMeeting meeting = m_data.get(position);
                // Meetings pending review (status 0) open the detail screen in manage mode. Others
                // open the management screen, which needs the whole meeting as a Parcelable, not
                // just its id.
                if(meeting.m_ulStatus==0){
                    Intent intent = new Intent(MeetingManageListActivity.this, MeetingDetailActivity.class);
                    intent.putExtra("meetingid", meeting.m_ulMeetingID);
                    intent.putExtra("manage", true);
                    startActivity(intent);
                    overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                }else {
                    Intent intent = new Intent(MeetingManageListActivity.this, MeetingManageActivity.class);
                    intent.putExtra("meetingid", meeting.m_ulMeetingID);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("meeting", meeting);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                }
            }
        });
    }

    @Subscribe
    public void onEventMainThread(ImsMeeting imsMeeting) {
        // Only the first meeting with a matching id is replaced; a post for a meeting not in the
        // loaded pages changes nothing.
        for(int i=0;i<m_data.size();i++){
            ImsMeeting meeting=m_data.get(i);
            if(meeting.m_ulMeetingID==imsMeeting.m_ulMeetingID){
                m_data.set(i, imsMeeting);
                m_adapter.notifyDataSetChanged();
                break;
            }
        }

    }

    @Override
     protected void loadData() {
        GetMyMeetingList();
    }

    public void OnC2SReceivedPacket(CmdPacket InCmdPacket) {
        String szXNS, szCmd;
        szXNS = InCmdPacket.GetXns();
        szCmd = InCmdPacket.GetCmd();
        if (szXNS.equals("XNS_IM")) {
            if (szCmd.equals("FETCH_MY_MEETING_LIST")) {

                OnFetchMyMeeting(InCmdPacket);
            }
        }
    }
    private void OnFetchMyMeeting(CmdPacket InCmdPacket) {
        // A packet whose "ret" attribute is "empty" adds nothing; any other packet is unpacked
        // through m_IMCImpl and appended as one meeting.
        if (!InCmdPacket.GetAttrib("ret").equals("empty")) {
            //有数据
            final ImsMeeting imsMeeting = new ImsMeeting();
            m_application.m_IMCImpl.PopCmdPacketToImsMeeting(
                    InCmdPacket, imsMeeting);
            m_data.add(imsMeeting);
            m_adapter.notifyDataSetChanged();
        }
    }
    /**
     * 刷新页面数据
     */
    private void setRefresh() {
        // Resetting the offset and setting the refresh flag makes the next response replace the
        // whole list.
        m_nStartRow = 0;
        m_isRefresh=true;
        GetMyMeetingList();
    }
    /**
     * 停止刷新或者加载更多视图
     */
    private void onRefreshComplete() {
        m_listMyMeeting.setRefreshing(false);
        m_listMyMeeting.onRefreshComplete();
        m_listMyMeeting.onLoadComplete();
    }

    private void GetMyMeetingList() {
        String szSSID=MyApplication.m_szSessionId;
        Call<Object> call = UtilHttpRequest.getIMeetingResource().GetMyMeetingList(m_nStartRow, m_nRowCount,szSSID);
        UtilModel.FetchList(this,call,new ResultArrayCallBackNew() {
            @Override
            public void onSuccess(ArrayList jsonArray) {
                List<ImsMeeting> list = ImsMeeting.parse(jsonArray);
                // The list is cleared only once a refresh succeeds, so a failed refresh keeps the
                // rows already shown.
                if (m_isRefresh) {
                    m_isRefresh = false;
                    m_data.clear();
                }
                onRefreshComplete();
                // Runs before the append, on this page's size alone, to decide whether more pages
                // may exist.
                setMore(list);
                if (!StringUtils.isEmpty(list)) {
                    m_data.addAll(list);
                    m_nStartRow += list.size();
                }
                m_adapter.notifyDataSetChanged();
                updateSuccessView();

            }

            @Override
            public void onFailure(String msg) {
                onRefreshComplete();
                updateSuccessView();
                // Only the HttpResultEmpty failure changes data. On the first page it empties the
                // list, and in either case it turns off further loading. Other failures just stop
                // the indicators.
                if(msg!=null&&msg.equals(String.valueOf(Cmd.HttpResultEmpty))){
                    if(m_nStartRow==0){
                        m_data.clear();
                        m_adapter.notifyDataSetChanged();
                    }
                    m_listMyMeeting.setHasMoreData(false);
                    m_listMyMeeting.setPullLoadEnabled(false);
                }
            }
        });
    }
    /**
     * A null result sets has-more but leaves pull-load as it was. A page of at least m_nRowCount
     * rows enables loading. A shorter page (for example 5 of 8) disables it.
     */
    private void setMore(List mResult) {
        if (mResult==null) {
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
}
