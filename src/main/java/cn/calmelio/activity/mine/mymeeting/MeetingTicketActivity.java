/*
 * Shows a pull-to-refresh list in one of two modes picked by the "meeting" intent extra: the
 * meetings the user holds tickets for, with duplicates removed, or the tickets themselves,
 * optionally limited to one meeting id. Neither adapter keeps its own copy of the data. Each
 * rebuilds its list from m_IMCImpl.GetMeetingTicket() inside getCount, so calling
 * notifyDataSetChanged after a fetch is what brings new tickets onto the screen. Pull-to-refresh
 * and an event-bus message "100" both go through setRefresh to force a fetch. Tapping a row opens
 * the meeting detail screen or the ticket detail screen, depending on the mode.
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
import android.widget.ImageView;
import android.widget.TextView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.activity.homePage.meeting.MeetingDetailActivity;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.listener.ResultArrayCallBack;
import cn.calmelio.model.EventBaseModel;
import cn.calmelio.model.ImsMeeting;
import cn.calmelio.model.ImsMeetingTicket;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.StringUtils;
import cn.calmelio.utils.ViewHolder;
import cn.calmelio.utils.imageutil.ImageLoaderUtil;
import cn.calmelio.view.pulltorefreshlv.PullRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

/**
 * 会议门票 / 我参与的会议
 */
public class MeetingTicketActivity extends BaseActivity {
    private PullRefreshListView m_listMeetingTicket;
    /**
     * Created only in meeting mode; in ticket mode it stays null, so only MyAdapter and the
     * meeting branch of the click handler may read it.
     */
    private List<ImsMeeting> m_data;
    /** 是否刷新 */
    private boolean m_bIsRefresh = true;
    private MyApplication m_application;
    private MyAdapter m_adapter;
    /**
     * Ticket-mode adapter; it is built in both modes but attached only when m_bIsMeeting is false.
     */
    private MyAdapters m_adapters;
    private boolean m_bIsMeeting;//true: 我参与的会议, false: 会议门票
    /**
     * Created only in ticket mode and rebuilt by MyAdapters.getCount on every call.
     */
    private List<ImsMeetingTicket> m_dataTicket;
    /**
     * Comes from the "meetingid" extra and is -1 when absent; any value of 0 or less means no
     * filtering.
     */
    private long m_ulMeetingId;
    @Override
    public int getMainLayout() {
        return R.layout.activity_meeting_ticket;
    }

    /**
     * Sets the mode flag that initViews reads, so it must run before initViews.
     */
    @Override
    protected void initVariables() {
        //这个Intent为true代表我参与的会议
        m_bIsMeeting = getIntent().getBooleanExtra("meeting",false);
        m_ulMeetingId = getIntent().getLongExtra("meetingid",-1L);
        m_application = (MyApplication) getApplication();
        m_adapter = new MyAdapter(this);
        m_adapters = new MyAdapters(this);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        m_listMeetingTicket = (PullRefreshListView) findViewById(R.id.list_meeting_ticket);
        // The list is allocated in the same branch that picks the adapter, so only the list
        // matching the mode exists.
        if (m_bIsMeeting) {
            m_textTitle.setText("我参与的会议");
            m_data = new ArrayList<>();
        }else {
            m_textTitle.setText("会议门票");
            m_dataTicket = new ArrayList<>();
            getViewById(R.id.layout_ticket).setBackgroundColor(getResources().getColor(R.color.background_color));
        }
        if (m_bIsMeeting) {
            m_listMeetingTicket.setAdapter(m_adapter);
        }else {
            m_listMeetingTicket.setAdapter(m_adapters);
        }

        // The position indexes straight into whichever list the active adapter's getCount last
        // rebuilt.
        m_listMeetingTicket.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                if (m_bIsMeeting) {
                    ImsMeeting meeting = m_data.get(position);
                    Intent intent=new Intent(MeetingTicketActivity.this,MeetingDetailActivity.class);
                    intent.putExtra("meetingid",meeting.m_ulMeetingID);
                    jumpActivity(intent);
                }else {
                    ImsMeetingTicket imsMeetingTicket = m_dataTicket.get(position);
                    Intent intent = new Intent(MeetingTicketActivity.this,MeetingTicketDetailActivity.class);
                    Bundle bundle = new Bundle();
                    // The whole ticket goes to the detail screen as a Parcelable under
                    // "meetingticket".
                    bundle.putParcelable("meetingticket",imsMeetingTicket);
                    intent.putExtras(bundle);
                    jumpActivity(intent);
                }
            }
        });

        m_listMeetingTicket.setOnPullListener(new PullRefreshListView.OnPullListener() {

            @Override
            public void onRefresh() {
                setRefresh();
            }

            // Load-more clears the refresh flag, so loadData fetches only if the cached ticket
            // list is empty.
            @Override
            public void onLoad() {
                m_bIsRefresh = false;
                loadData();
            }
        });
    }

    /**
     * Forces loadData to fetch even when tickets are already cached.
     */
    private void setRefresh() {
        m_bIsRefresh = true;
        loadData();
    }

    @Override
    protected void loadData() {
        updateSuccessView();
        // Example: with 3 cached tickets, a load-more takes the else branch and only ends the
        // spinner; a pull-down sets the flag and fetches again.
        if (m_application.m_IMCImpl.GetMeetingTicket().size() == 0 || m_bIsRefresh) {
            // The list passed to onSuccess is not used; the adapters read GetMeetingTicket() again
            // when they are notified.
            m_application.m_IMCImpl.FetchMeetingTicket(new ResultArrayCallBack() {
                @Override
                public void onSuccess(List list) {
                    updateSuccessView();
                    m_listMeetingTicket.onComplete();
                    // All tickets arrive in one fetch, so paging is switched off after each
                    // success.
                    m_listMeetingTicket.setHasMoreData(false);
                    if (m_bIsMeeting) {
                        m_adapter.notifyDataSetChanged();
                    } else {
                        m_adapters.notifyDataSetChanged();
                    }
                }

                @Override
                public void onFailure(String s) {
                    updateSuccessView();
                    if (!s.equals("Empty"))
                        updateSuccessView();
                    m_listMeetingTicket.onComplete();
                }
            });
        }else {
            m_listMeetingTicket.onComplete();
            m_listMeetingTicket.setHasMoreData(false);
        }
    }
    @Subscribe
    public void onEventMainThread(EventBaseModel eventBaseModel) {
        if (eventBaseModel.getMsg().equals("100"))
            setRefresh();
    }

    /**
     * Meeting-mode adapter; it shows one row per distinct meeting found among the tickets.
     */
    private class MyAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        public MyAdapter(Context context) {
            super();
            this.mInflater = LayoutInflater.from(context);
        }

        /**
         * m_data is only ever appended to, so a meeting stays listed once it has been added.
         * Example: tickets for meetings 7, 7 and 9 add meeting 7 and then meeting 9, giving a
         * count of 2.
         */
        @Override
        public int getCount() {
            //按会议去重，收集门票所属的会议
            for (ImsMeetingTicket imsMeetingTicket : m_application.m_IMCImpl.GetMeetingTicket()) {
                boolean isAdd = true;
                for (ImsMeeting imsMeeting : m_data) {
                    // Meetings match by m_ulMeetingID; the first ticket's meeting object is the
                    // one kept for each id.
                    if (imsMeetingTicket.m_imsMeeting.m_ulMeetingID == imsMeeting.m_ulMeetingID) {
                        isAdd = false;
                    }
                }
                if (isAdd) {
                    m_data.add(imsMeetingTicket.m_imsMeeting);
                }
            }
            return m_data.size();
        }

        /**
         * The click handler reads m_data directly, so getItem and getItemId are not used for
         * navigation.
         */
        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
           if (null == view) {
               view = mInflater.inflate(R.layout.list_meeting_item,null);
           }
            TextView m_textMeetingName = ViewHolder.get(view,R.id.text_meeting_title);
            TextView m_textAddressTime = ViewHolder.get(view,R.id.text_address_time);
            TextView m_textDownTime = ViewHolder.get(view,R.id.text_downtime);
            ImageView m_imageMeeting = ViewHolder.get(view,R.id.image_meeting);
            TextView m_textPrice = ViewHolder.get(view,R.id.text_price);

            ImsMeeting imsMeeting = m_data.get(i);
            m_textMeetingName.setText(imsMeeting.m_szName);
            // Strips suffixes so that a municipality is not printed twice. Example: province "北京市"
            // and city "北京市" both become "北京" and only the province is shown; "广东省" and "广州市"
            // differ, so "广东省广州市|time" is shown.
            String province = imsMeeting.m_szProvince.replace("省", "").replace("市", "").trim();
            String city = imsMeeting.m_szCity.replace("市", "").trim();
            if (province.equals(city)) {
                m_textAddressTime.setText(imsMeeting.m_szProvince + "|" + CMTool.getUnyearTime(imsMeeting.m_ulStartTime));
            } else {
                m_textAddressTime.setText(imsMeeting.m_szProvince + imsMeeting.m_szCity + "|" + CMTool.getUnyearTime(imsMeeting.m_ulStartTime));
            }
            // Example: "" or "0" shows 免费, "199" shows 收费, and any text containing 免费 shows 免费.
            if (!StringUtils.isEmpty(imsMeeting.m_szTicketPrice) && !imsMeeting.m_szTicketPrice.contains("免费") && !imsMeeting.m_szTicketPrice.equals("0")) {
                m_textPrice.setText("收费");
            } else {
                m_textPrice.setText("免费");
            }

            // Both branches set the colour as well as the text, because a recycled row may still
            // carry the other branch's colour.
            if (CMTool.getCompareToTime(imsMeeting.m_ulTicketOverTime)) {
                m_textDownTime.setTextColor(getResources().getColor(R.color.red));
                m_textDownTime.setText("报名结束");
            } else {
                m_textDownTime.setText(CMTool.getDifferDayTime(imsMeeting.m_ulTicketOverTime));
                m_textDownTime.setTextColor(getResources().getColor(R.color.blue));
            }
            // An empty banner falls back to the placeholder, so a recycled row never keeps an old
            // image; other banners are requested at 120×80 dp converted to pixels.
            String szPic = imsMeeting.m_szBanner.trim();
            if (!"".equals(szPic)) {
                String szSrcPic = m_application.GetUrlImage(szPic, CMTool.dip2px(120), CMTool.dip2px(80));
                ImageLoaderUtil.defaultImage(m_imageMeeting, szSrcPic);
            } else {
                m_imageMeeting.setImageResource(R.mipmap.image_load);
            }
            return view;
        }


    }

    /**
     * Ticket-mode adapter; it shows one row per ticket.
     */
    public class MyAdapters extends BaseAdapter {

        private LayoutInflater mInflater;
        /**
         * Reassigned on every getView call and only meaningful within that call.
         */
        private ViewHolders holder = null;

        public MyAdapters(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }

        /**
         * Rebuilt from scratch on each call. Example: with meetingid 5 and tickets for meetings 5,
         * 6 and 5, two rows are shown.
         */
        @Override
        public int getCount() {
            //传入会议Id时只展示该会议下的门票
            m_dataTicket.clear();
            if (m_ulMeetingId > 0L) {
                for (ImsMeetingTicket imsMeetingTicket : m_application.m_IMCImpl.GetMeetingTicket()) {
                    if (imsMeetingTicket.m_ulTicketMeetingID == m_ulMeetingId) {
                        m_dataTicket.add(imsMeetingTicket);
                    }
                }
            } else {
                m_dataTicket.addAll(m_application.m_IMCImpl.GetMeetingTicket());
            }
            return m_dataTicket.size();
        }

        @Override
        public Object getItem(int i) {
            return m_dataTicket.get(i);
        }

        /**
         * Returns the meeting id, so tickets for the same meeting share one item id.
         */
        @Override
        public long getItemId(int i) {
            ImsMeetingTicket imsMeetingTicket = m_dataTicket.get(i);
            return imsMeetingTicket.m_ulTicketMeetingID;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            holder = null;
            // On inflation the holder is stored in the view's tag; a recycled view gets it back
            // from there.
            if (null == view) {
                holder = new ViewHolders();
                view = mInflater.inflate(R.layout.view_meeting_list_item,null);
                holder.m_textMeetingTitle = (TextView) view.findViewById(R.id.text_meeting_title);
                holder.m_textAddress = (TextView) view.findViewById(R.id.text_address);
                holder.m_textTime = (TextView) view.findViewById(R.id.text_time);
                holder.m_textTicket = (TextView) view.findViewById(R.id.text_ticket);
                view.setTag(holder);
            }else {
                holder = (ViewHolders) view.getTag();
            }
            ImsMeetingTicket imsMeetingTicket = m_dataTicket.get(i);
            holder.m_textMeetingTitle.setText(imsMeetingTicket.m_imsMeeting.m_szName);
            holder.m_textAddress.setText(imsMeetingTicket.m_imsMeeting.m_szAddress);
            holder.m_textTime.setText(CMTool.getAllTime(imsMeetingTicket.m_imsMeeting.m_ulStartTime));
            // The checks run in order of precedence: signed in and getCompareToTime(end) true
            // gives 已完成; the end check alone gives 过期票券, whatever the status; signed in alone
            // gives 已签到; only after that does m_ulTicketStatus decide.
            if (imsMeetingTicket.m_ulSignin == 1L && CMTool.getCompareToTime(imsMeetingTicket.m_imsMeeting.m_ulEndTime)) {
                holder.m_textTicket.setText("已完成");
                holder.m_textTicket.setBackgroundResource(R.mipmap.meeting_ticket_get);
            } else if (CMTool.getCompareToTime(imsMeetingTicket.m_imsMeeting.m_ulEndTime)) {
                holder.m_textTicket.setText("过期票券");
                holder.m_textTicket.setBackgroundResource(R.mipmap.meeting_ticket_expired);
            } else if (imsMeetingTicket.m_ulSignin == 1L) {
                holder.m_textTicket.setText("已签到");
                holder.m_textTicket.setBackgroundResource(R.mipmap.meeting_ticket_get);
            } else {
                // Status 1 gives 马上取票, 2 gives 审核拒绝, and any other value gives 等待审核.
                if (imsMeetingTicket.m_ulTicketStatus == 1L) {
                    holder.m_textTicket.setText("马上取票");
                    holder.m_textTicket.setBackgroundResource(R.mipmap.meeting_ticket_get);
                } else if (imsMeetingTicket.m_ulTicketStatus == 2L) {
                    holder.m_textTicket.setText("审核拒绝");
                    holder.m_textTicket.setBackgroundResource(R.mipmap.meeting_ticket_regect);
                } else {
                    holder.m_textTicket.setText("等待审核");
                    holder.m_textTicket.setBackgroundResource(R.mipmap.meeting_ticket_verify);
                }

            }
            return view;
        }

        /**
         * Caches the four text views of a row so that findViewById runs only when a view is first
         * inflated.
         */
        public class ViewHolders {
            public TextView m_textMeetingTitle;
            public TextView m_textAddress;
            public TextView m_textTime;
            public TextView m_textTicket;
        }
    }
}
