/*
 * Shows the management screen for the one meeting handed over in the "meeting" Parcelable extra:
 * its banner, name and creation time, plus entries that open the sign-up, signed-in, not-signed-in
 * and chart screens for that meeting id. Each onResume calls FetchMeetingPlaceList. On success,
 * every returned CmdPacket goes through OnC2SReceivedPacket to OnFetchMeetingPlace, which adds one
 * place row to m_layoutCommentContent. On an "Empty" failure, a single main-venue row is added
 * instead. The fetch and every click handler read m_imsMeeting and the container, which initViews
 * sets.
 */
package cn.calmelio.activity.mine.mymeeting;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.activity.homePage.meeting.MeetingDetailActivity;
import cn.calmelio.activity.homePage.meeting.MeetingSignUpActivity;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.listener.ResultArrayCallBack;
import cn.calmelio.model.ImsMeeting;
import cn.calmelio.model.ImsMeetingPlace;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.cmdpacket.CmdPacket;
import cn.calmelio.utils.imageutil.ImageLoaderUtil;
import cn.calmelio.viewModel.MeetingViewModel;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

public class MeetingManageActivity extends BaseActivity {
    private MyApplication m_application;
    /**
     * Read from the intent in initViews; every handler and the place fetch take its m_ulMeetingID,
     * so the caller must supply it (MeetingManageListActivity puts it under "meeting").
     */
    private ImsMeeting m_imsMeeting;
    private TextView m_textTitle;
    private TextView m_textCreatTime;
    private Button m_btnDetail;
    private ImageView m_imageBander;
    private RelativeLayout m_textSignup;
    private RelativeLayout m_textSignin;
    private RelativeLayout m_textNoSignin;
    private RelativeLayout m_textChart;
    private LinearLayout m_layoutCommentContent;
    /**
     * True while the current fetch has not yet produced a row. It is reset at the start of each
     * fetch and cleared once a place row or the main-venue row is added. onFailure only builds the
     * fallback row while it is still true.
     */
    private boolean m_bPlace = true;

    @Override
    public int getMainLayout() {
        return R.layout.activity_my_meeting_manage;
    }
    @Override
    protected void initVariables() {
        m_application = (MyApplication) getApplication();
    }

    @Override
    protected void initViews(final Bundle savedInstanceState) {
        setTitle("管理会议");
        setShowRight1(true);
        setTvRight1("现场报名");
        m_imsMeeting=getIntent().getParcelableExtra("meeting");
        m_imageBander=(ImageView) findViewById(R.id.image_bander);
        // The placeholder shows until ImageLoaderUtil loads the banner; the banner URL is also
        // stored as the view tag.
        m_imageBander.setImageResource(R.mipmap.image_load);
        String szBanner=m_imsMeeting.m_szBanner;
        m_imageBander.setTag(szBanner);
        ImageLoaderUtil.defaultImage(m_imageBander,szBanner);
        m_textTitle=(TextView) findViewById(R.id.text_title);
        m_textTitle.setText(m_imsMeeting.m_szName);
        m_textCreatTime=(TextView) findViewById(R.id.text_create_time);
        m_textCreatTime.setText(CMTool.getDayTime(m_imsMeeting.m_ulAddTime));
        m_btnDetail=(Button) findViewById(R.id.btn_detail);
        m_btnDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MeetingManageActivity.this, MeetingDetailActivity.class);
                intent.putExtra("meetingid", m_imsMeeting.m_ulMeetingID);
                // The "manage" flag tells the detail screen it was opened from management; the
                // list screen passes the same flag for meetings still pending review.
                intent.putExtra("manage", true);
                startActivity(intent);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        });
        m_textSignup=(RelativeLayout) findViewById(R.id.rl_signup);
        m_textSignin=(RelativeLayout) findViewById(R.id.rl_signin);
        m_textNoSignin=(RelativeLayout) findViewById(R.id.rl_no_signin);
        m_textChart=(RelativeLayout) findViewById(R.id.rl_chart);
        m_textSignup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MeetingManageActivity.this, MyMeetingSigninActivity.class);
                intent.putExtra("meetingid", m_imsMeeting.m_ulMeetingID);
                startActivity(intent);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        });
        m_textSignin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MeetingManageActivity.this, MyMeetingSigninMemberActivity.class);
                intent.putExtra("meetingid", m_imsMeeting.m_ulMeetingID);
                // Place id -1 is the same value the not-signed-in entry and the main-venue row's
                // list button send.
                intent.putExtra("placeid", -1);
                startActivity(intent);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        });
        m_textNoSignin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MeetingManageActivity.this, MyMeetingSigninMemberActivity.class);
                intent.putExtra("meetingid", m_imsMeeting.m_ulMeetingID);
                intent.putExtra("placeid",-1);
                // The only difference from the signed-in entry: the same screen and place id, plus
                // "noSignin" set to true.
                intent.putExtra("noSignin", true);
                startActivity(intent);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        });
        m_textChart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MeetingManageActivity.this, MyMeetingPinChartActivity.class);
                intent.putExtra("meetingid", m_imsMeeting.m_ulMeetingID);
                startActivity(intent);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        });
        m_layoutCommentContent = (LinearLayout) findViewById(R.id.layout_comment_content);

    }
    @Subscribe
    public void onEventMainThread(ImsMeeting imsMeeting) {
        if(imsMeeting.m_bIsChange){
            finish();
        }
    }
    /**
     * Requests the meeting's places and rebuilds the place rows from the result. Because both
     * callbacks first call removeAllViews, repeated calls from onResume replace the rows instead
     * of stacking them.
     */
    private void FetchMeetingPlaceList() {
        m_bPlace = true;
        Call<Object> call = UtilHttpRequest.getIMeetingResource().FechMeetingPlaceList(m_imsMeeting.m_ulMeetingID);
        MeetingViewModel.FechMeetingPlaceList(this,call,new ResultArrayCallBack() {
            @Override
            public void onSuccess(List list) {
                updateSuccessView();
                m_layoutCommentContent.removeAllViews();
                // Each element is cast to CmdPacket. Packets that are not
                // XNS_IM/FETCH_MEETING_PLACE are dropped by OnC2SReceivedPacket, so they add no
                // row.
                for (int i=0;i<list.size();i++){
                    CmdPacket cmdPacket=(CmdPacket)list.get(i);
                    OnC2SReceivedPacket(cmdPacket);
                }
            }
            @Override
            public void onFailure(String msg) {
                updateSuccessView();
                m_layoutCommentContent.removeAllViews();
                // No places returned: show a single main venue entry
                if (m_bPlace && msg.contains("Empty")) {
                    // Clearing the flag stops the fallback row from being added again until the
                    // next fetch resets it.
                    m_bPlace = false;
                    final LayoutInflater inflater = LayoutInflater.from(MeetingManageActivity.this);
                    View view = inflater.inflate(R.layout.view_meeting_place_list, null);
                    final TextView textMeetingPlace = (TextView) view.findViewById(R.id.text_meeting_place);
                    final Button textComeList = (Button) view.findViewById(R.id.btn_digg_more);
                    final Button imageTwoDimension = (Button) view.findViewById(R.id.btn_popicon);
                    textMeetingPlace.setText("主会场");
                    imageTwoDimension.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(MeetingManageActivity.this, MyScanCodeActivity.class);
                            intent.putExtra("meetingid", m_imsMeeting.m_ulMeetingID);
                            // The scan-code button of the fallback row sends place id 0, while its
                            // list button sends -1.
                            intent.putExtra("placeid", 0);
                            startActivity(intent);
                            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                        }
                    });
                    textComeList.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(MeetingManageActivity.this, MyMeetingSigninMemberActivity.class);
                            intent.putExtra("meetingid", m_imsMeeting.m_ulMeetingID);
                            intent.putExtra("placeid", -1);
                            startActivity(intent);
                            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                        }
                    });
                    // Fallback rows carry the Integer 0 as their tag and real place rows carry an
                    // ImsMeetingPlace, so anything reading these tags must handle both types.
                    view.setTag(0);
                    m_layoutCommentContent.addView(view);
                }
            }
        });

    }
    /**
     * Left empty because the data is loaded in onResume, which runs every time the screen comes
     * back to the foreground.
     */
    @Override
    protected void loadData() {
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Refetching here means changes made on screens opened from this one show up on return.
        FetchMeetingPlaceList();
    }
    @Override
    public void action_Right1(View view) {
        // On-site sign-up opens only when all of these hold: the meeting is present,
        // CMTool.getCompareToTime reports the ticket deadline as not reached (the list screen
        // shows "报名结束" when it returns true), and quota exceeds the people already signed up. For
        // example, quota 100 with 100 people shows the stopped toast.
        if (m_imsMeeting!=null && !CMTool.getCompareToTime(m_imsMeeting.m_ulTicketOverTime)&&m_imsMeeting.m_ulQuota>m_imsMeeting.m_ulPeople){
            Intent intent = new Intent(MeetingManageActivity.this, MeetingSignUpActivity.class);
            intent.putExtra("meetingid", m_imsMeeting.m_ulMeetingID);
            intent.putExtra("meeting_name", m_imsMeeting.m_szName);
            intent.putExtra("quota", m_imsMeeting.m_ulQuota);
            intent.putExtra("people",m_imsMeeting.m_ulPeople);
            intent.putExtra("ticket_price", m_imsMeeting.m_szTicketPrice);
            intent.putExtra("ticket_overtime", m_imsMeeting.m_ulTicketOverTime);
            intent.putExtra("ticket_setting", m_imsMeeting.m_szTicketSetting);
            intent.putExtra("mark","continue");
            // The cast makes the extra a long rather than an int, so the receiver must read it as
            // a long.
            intent.putExtra("ticket_majorticketid",(long)1);
            startActivity(intent);
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }else{
            toast("已停止报名！");
        }
    }
    /**
     * Routes one command packet by namespace and command. Only XNS_IM with FETCH_MEETING_PLACE is
     * handled; anything else is ignored silently.
     */
    public void OnC2SReceivedPacket(CmdPacket InCmdPacket) {
        String szXNS, szCmd;
        szXNS = InCmdPacket.GetXns();
        szCmd = InCmdPacket.GetCmd();
        if (szXNS.equals("XNS_IM")) {
            if (szCmd.equals("FETCH_MEETING_PLACE")) {
                OnFetchMeetingPlace(InCmdPacket);
            }
        }
    }
    /**
     * Turns one place packet into a row. The packet is unpacked into an ImsMeetingPlace through
     * m_IMCImpl, and both of the row's buttons send that place's id.
     */
    private void OnFetchMeetingPlace(CmdPacket InCmdPacket) {
        m_bPlace = false;
        ImsMeetingPlace imsMeetingPlace = new ImsMeetingPlace();
        m_application.m_IMCImpl.PopCmdPacketToImsMeetingPlace(InCmdPacket, imsMeetingPlace);
        // Copied into a final local so the click listeners created below capture this row's own
        // place id.
        final long ulPlaceID=imsMeetingPlace.m_ulPlaceID;
        LayoutInflater inflater = LayoutInflater.from(MeetingManageActivity.this);
        View view = inflater.inflate(R.layout.view_meeting_place_list, null);
        final TextView textMeetingPlace = (TextView) view.findViewById(R.id.text_meeting_place);
        final Button textComeList = (Button) view.findViewById(R.id.btn_digg_more);
        final Button imageTwoDimension=(Button)view.findViewById(R.id.btn_popicon);
        textMeetingPlace.setText(imsMeetingPlace.m_szMeetingPlace);
        imageTwoDimension.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MeetingManageActivity.this, MyScanCodeActivity.class);
                intent.putExtra("meetingid", m_imsMeeting.m_ulMeetingID);
                intent.putExtra("placeid", ulPlaceID);
                startActivity(intent);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        });
        textComeList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MeetingManageActivity.this, MyMeetingSigninMemberActivity.class);
                intent.putExtra("meetingid", m_imsMeeting.m_ulMeetingID);
                intent.putExtra("placeid", ulPlaceID);
                startActivity(intent);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        });
        view.setTag(imsMeetingPlace);
        m_layoutCommentContent.addView(view);
    }
}
