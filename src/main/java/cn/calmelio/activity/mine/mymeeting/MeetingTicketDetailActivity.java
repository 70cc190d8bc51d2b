/*
 * Shows one meeting ticket: its code, QR image, meeting details, attendee details and a submit /
 * review / sign-in / complete timeline. initVariables takes the ticket from the launching intent
 * or from the application's ticket cache. loadData then either draws the screen from that ticket
 * or, when none was found, fetches it from the server and draws it in the callback. TicketDetail
 * and InitMeetingTicketDetil each re-read the cached ticket by ID before drawing, so the cache
 * entry wins over the passed object. Sign-in replies, edit results and closing the screen update
 * the shared cache or post EventBus events for other screens.
 */
package cn.calmelio.activity.mine.mymeeting;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.activity.homePage.meeting.MeetingDetailActivity;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.interfaces.IMeetingResource;
import cn.calmelio.listener.ResultArrayCallBackNew;
import cn.calmelio.model.EventBaseModel;
import cn.calmelio.model.ImsMeetingTicket;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.StringUtils;
import cn.calmelio.utils.cmdpacket.CmdPacket;
import cn.calmelio.utils.cmdpacket.CmdPacketToModel;
import cn.calmelio.viewModel.UtilModel;

import com.google.zxing.WriterException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

/**
 * 类名：MeetingTicketDetailActivity
 * 说明：会议票券详情页
 */
public class MeetingTicketDetailActivity extends BaseActivity implements View.OnClickListener{
    private TextView m_textCode;
    private ImageView m_imageMoreDetailOpen;         //显示更多详情
    private ImageView m_imageMoreDetailClose;        //关闭更多详情
    private LinearLayout m_layoutMoreDetail;         //显示更多详情布局
    private LinearLayout m_layoutTicketTail;         //票卷尾巴布局
    private TextView m_textTicketState;              //票卷状态
    private ImageView m_imageScan;                  //二维码
    private TextView m_textMeetTitle;
    private TextView m_textOrganizer;
    private TextView m_textTime;
    private TextView m_textAddress;
    private TextView m_textMoreDetail;
    private ImageView m_imageSubmit;
    private TextView m_textSubmitTimeLine;
    private ImageView m_imageCheck;
    private TextView m_textLineCheck;
    private ImageView m_imageSignIn;
    private TextView m_textLineSignIn;
    private ImageView m_imageCheckComplete;
    private TextView m_textSubmit;
    private TextView m_textSubmitTime;
    private RelativeLayout m_layoutUnverifyInfor;
    private ImageView m_imageUnverify;              //需要修改的信息
    private TextView m_textVerifyInfor;
    private TextView m_textVerifyTime;
    private TextView m_textSignIn;
    private TextView m_textSignInTime;
    private TextView m_textComplete;
    private TextView m_textCompleteTime;
    private TextView m_textName;                     //签到人名字
    private TextView m_textMobile;
    private TextView m_textEmail;
    private TextView m_textTicketType;
    private TextView m_textTicketPrice;
    private TextView m_textTicketTime;

    private ImsMeetingTicket m_imsMeetingTicket;
    /**
     * Counts successful sign-in replies; only the first one, while it is still 0, replaces the
     * cached ticket.
     */
    private int m_nScanCount = 0;                  //记录扫码次数
    /**
     * True when the intent's "issignup" extra is set; this hides the scan area and makes
     * onBtnCancel post the meeting on EventBus.
     */
    private boolean m_bIsSignup;                  //区别是否是直接报名或申请签到详情过来

    /**
     * Ticket ID used for cache lookups, the server fetch, the QR file name and the edit screen;
     * onActivityResult can replace it.
     */
    private long m_ulMeetingTicketID;

    /**
     * Open state of the more-detail panel; the layout click toggles on it, so the icon clicks must
     * keep it in step.
     */
    private boolean m_bOpened = false;            //display if will be open

    /**
     * Request code passed to startActivityForResult when opening the edit screen.
     */
    private final static int TRANSLATE_NUMBER = 100;  //metting_info_edit
    private MyApplication m_application;

    @Override
    public int getMainLayout() {
        return R.layout.activity_meeting_ticket_detail;
    }

    @Override
    protected void initVariables() {
        m_application = (MyApplication)getApplication();
        m_bIsSignup = getIntent().getBooleanExtra("issignup",false);
        // A passed ticket takes priority; only when it is absent is the ID extra read and looked
        // up in the cache.
        m_imsMeetingTicket = getIntent().getParcelableExtra("meetingticket");
        //立即报名成功门票是直传门票过来的，申请签到是传id
        if(m_imsMeetingTicket != null){
            m_ulMeetingTicketID = m_imsMeetingTicket.m_ulTicketID;
        }else{
            m_imsMeetingTicket = new ImsMeetingTicket();
            // A missing extra yields ID 0, which is then used for the cache lookup.
            m_ulMeetingTicketID = getIntent().getLongExtra("meetingticketid",0);
            // The lookup may return null; loadData checks for that case and falls back to
            // FetchTicket.
            m_imsMeetingTicket = m_application.m_IMCImpl.GetMeetingTicketInfo(m_ulMeetingTicketID);
        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        m_imageScan = (ImageView)findViewById(R.id.image_scan);
        m_textCode = (TextView)findViewById(R.id.text_code);
        m_textMeetTitle = (TextView)findViewById(R.id.text_title);
        m_textOrganizer = (TextView)findViewById(R.id.text_organizer);
        m_textTime = (TextView)findViewById(R.id.text_time);
        m_textAddress = (TextView)findViewById(R.id.text_address);
        m_textMoreDetail = (TextView)findViewById(R.id.text_more_detail);

        m_imageMoreDetailOpen = (ImageView)findViewById(R.id.image_more_detail_open);
        m_imageMoreDetailOpen.setOnClickListener(this);
        m_imageMoreDetailClose = (ImageView)findViewById(R.id.image_more_detail_close);
        m_imageMoreDetailClose.setOnClickListener(this);
        m_layoutMoreDetail = (LinearLayout)findViewById(R.id.layout_more_detail);
        m_imageSubmit = (ImageView)findViewById(R.id.image_submit);
        m_textSubmitTimeLine = (TextView)findViewById(R.id.text_submit_time_line);
        m_imageCheck = (ImageView)findViewById(R.id.image_check);
        m_textLineCheck = (TextView)findViewById(R.id.text_line_check);
        m_imageSignIn = (ImageView)findViewById(R.id.image_sign_in);
        m_textLineSignIn = (TextView)findViewById(R.id.text_line_sign_in);
        m_imageCheckComplete = (ImageView)findViewById(R.id.image_check_complete);
        m_textSubmit = (TextView)findViewById(R.id.text_submit);
        m_textSubmitTime = (TextView)findViewById(R.id.text_submit_time);
        m_layoutUnverifyInfor = (RelativeLayout)findViewById(R.id.layout_unverify_infor);
        m_imageUnverify = (ImageView)findViewById(R.id.image_unverify);
        m_textVerifyInfor = (TextView)findViewById(R.id.text_verify_infor);
        m_textVerifyTime = (TextView)findViewById(R.id.text_verify_time);
        m_textSignIn = (TextView)findViewById(R.id.text_sign_in);
        m_textSignInTime = (TextView)findViewById(R.id.text_sign_in_time);
        m_textComplete = (TextView)findViewById(R.id.text_complete);
        m_textCompleteTime = (TextView)findViewById(R.id.text_complete_time);
        findViewById(R.id.layout_more_detail_open).setOnClickListener(this);

        m_textName = (TextView)findViewById(R.id.text_name);
        m_textMobile = (TextView)findViewById(R.id.text_mobile);
        m_textEmail = (TextView)findViewById(R.id.text_email);
        m_textTicketType = (TextView)findViewById(R.id.text_ticket_type);
        m_textTicketPrice = (TextView)findViewById(R.id.text_ticket_price);
        m_textTicketTime = (TextView)findViewById(R.id.text_expire_time);

        m_layoutTicketTail = (LinearLayout)findViewById(R.id.layout_ticket_tail);
        m_textTicketState = (TextView)findViewById(R.id.text_ticket_state);
        //直接从活动详情点击报名过来的，门票不需要进行再次扫码签到，直接隐藏即可
        if(m_bIsSignup){
            // A ticket reached straight after signing up has no scan area, so the scan layout and
            // its divider are hidden.
            getViewById(R.id.layout_scan).setVisibility(View.GONE);
            getViewById(R.id.down_code_line).setVisibility(View.GONE);
        }
        m_textTitle.setText("会议票券");
        setShowRight1(true);
        setTvRight1("会议");
    }

    @Override
    public void action_Right1(View v) {
        // Guards the header button while the ticket is still being fetched or could not be found.
        if(m_imsMeetingTicket == null){
            return;
        }
        Intent intent = new Intent(this, MeetingDetailActivity.class);
        intent.putExtra("meetingid",m_imsMeetingTicket.m_imsMeeting.m_ulMeetingID);
        jumpActivity(intent);
    }

    @Override
    protected void loadData() {
        //判断门票是否为null区分是否是从消息页面过来的
        if(m_imsMeetingTicket == null){
             // No ticket was passed or cached, so the screen is filled later, from FetchTicket's
             // success callback.
             FetchTicket();
        }else{
            TicketDetail();
            // TicketDetail runs first, then the timeline is drawn over it; both re-read the cache
            // by ID.
            InitMeetingTicketDetil();
            updateSuccessView();
        }
    }

    /**
    *@Description: 获取门票详情
    */
    private void TicketDetail() {
        // Prefers the cached copy of this ticket and keeps the current object when the cache has
        // none.
        ImsMeetingTicket imsMeetingTicket = m_application.m_IMCImpl.GetMeetingTicketInfo(m_imsMeetingTicket.m_ulTicketID);
        if(imsMeetingTicket != null ){
            m_imsMeetingTicket = imsMeetingTicket;
        }
        m_textCode.setText("NO.:" + m_imsMeetingTicket.m_szCode);
        m_textMeetTitle.setText(m_imsMeetingTicket.m_imsMeeting.m_szName);
        m_textOrganizer.setText(m_imsMeetingTicket.m_imsMeeting.m_szSponsor);
        String szStartTime = CMTool.getAllTime(m_imsMeetingTicket.m_imsMeeting.m_ulStartTime);
        String szEndTime = CMTool.getAllTime(m_imsMeetingTicket.m_imsMeeting.m_ulEndTime);
        // Only the start time is shown in the time row; the end time is shown as the ticket
        // expiry.
        String szTime = szStartTime;
        m_textTime.setText(szTime);
        m_textAddress.setText(m_imsMeetingTicket.m_imsMeeting.m_szAddress);
        m_textName.setText(m_imsMeetingTicket.m_szTicketName);
        m_textMobile.setText(m_imsMeetingTicket.m_szMobile);
        m_textEmail.setText(m_imsMeetingTicket.m_szEmail);
        m_textTicketType.setText(m_imsMeetingTicket.m_imsMeeting.m_szTicketType);
        // A null, empty or "0" price shows the free label; any other value gets the currency unit
        // appended, so "50" shows as "50元".
        if(m_imsMeetingTicket.m_imsMeeting.m_szTicketPrice == null ||
                m_imsMeetingTicket.m_imsMeeting.m_szTicketPrice.equals("") || m_imsMeetingTicket.m_imsMeeting.m_szTicketPrice.equals("0") ){
            m_textTicketPrice.setText("免费");
        }else{
            m_textTicketPrice.setText(m_imsMeetingTicket.m_imsMeeting.m_szTicketPrice + "元");
        }
        m_textTicketTime.setText(szEndTime);
        // When CMTool.getCompareToTime returns true for the meeting end time, the ticket tail is
        // restyled and its state text reads expired.
        if(CMTool.getCompareToTime(m_imsMeetingTicket.m_imsMeeting.m_ulEndTime)){
            m_layoutTicketTail.setBackgroundResource(R.mipmap.meeting_ticket_bg_other_statu);
            m_textTicketState.setText("票券已过期");
        }

        //赋值二维码
        String path = String.format(CMTool.PIC_DIR + "/%s/%s-%s.bmp", "ticket", m_ulMeetingTicketID, "ticketscan");
        File file = new File(path);
        // Reuses the stored bitmap when the file exists, so the code is generated only when no
        // file is stored for this ID.
        if(file.exists()){
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            m_imageScan.setImageBitmap(bitmap);
        }else{
            try {
                // Without a ticket code nothing is encoded and the QR view is left unchanged; this
                // return is the method's last step.
                if(StringUtils.isEmpty(m_imsMeetingTicket.m_szCode)) {
                    return;
                }
                // Encodes a URL carrying the ticket code, stores the bitmap under the ticket ID
                // and then shows it.
                Bitmap bitmap = CMTool.Create2DCode(this, "http://xz.example/site_app/edm.aspx?id="+ 78+"&ticketcode="+m_imsMeetingTicket.m_szCode);
                CMTool.saveTicketBitmap(bitmap,m_ulMeetingTicketID);
                m_imageScan.setImageBitmap(bitmap);
            } catch (WriterException e) {
                // An encoding failure is only logged, and the QR view stays empty.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // The whole header row toggles between open and closed, using m_bOpened to decide the
            // direction.
            case R.id.layout_more_detail_open:
                if(!m_bOpened){
                    m_imageMoreDetailOpen.setVisibility(View.GONE);
                    m_imageMoreDetailClose.setVisibility(View.VISIBLE);
                    m_layoutMoreDetail.setVisibility(View.VISIBLE);
                    m_bOpened = true;
                }else{
                    m_imageMoreDetailOpen.setVisibility(View.VISIBLE);
                    m_imageMoreDetailClose.setVisibility(View.GONE);
                    m_layoutMoreDetail.setVisibility(View.GONE);
                    m_bOpened = false;
                }
                break;
            // The icons set a fixed state rather than toggling, and they update m_bOpened so a
            // later row click continues from the right state.
            case R.id.image_more_detail_open:
                m_imageMoreDetailOpen.setVisibility(View.GONE);
                m_imageMoreDetailClose.setVisibility(View.VISIBLE);
                m_layoutMoreDetail.setVisibility(View.VISIBLE);
                m_bOpened = true;
                break;
            case R.id.image_more_detail_close:
                m_imageMoreDetailOpen.setVisibility(View.VISIBLE);
                m_imageMoreDetailClose.setVisibility(View.GONE);
                m_layoutMoreDetail.setVisibility(View.GONE);
                m_bOpened = false;
                break;
        }
    }

    /**
     * Routes server packets; only the XNS_IM namespace with the SIGNIN_MEETING_TICKET command is
     * handled, and any other packet is ignored.
     */
    public void OnC2SReceivedPacket(final CmdPacket InCmdPacket){
        String szXNS = InCmdPacket.GetXns();
        String szCmd = InCmdPacket.GetCmd();
        if (szXNS.equals("XNS_IM")){
            if(szCmd.equals("SIGNIN_MEETING_TICKET")){
                SigninMeetingTciket(InCmdPacket);
            }
        }
    }

    private void SigninMeetingTciket(CmdPacket inCmdPacket) {
        // A "ret" of "ok" counts as success; any other value shows the failure toast.
        String szRet = inCmdPacket.GetAttrib("ret");
        if(szRet.equals("ok")){
            //只在第一次签到成功时替换缓存中的门票
            if(m_nScanCount == 0){
                // Builds a fresh ticket from the reply packet's contents.
                ImsMeetingTicket imsMeetingTicket = new ImsMeetingTicket();
                m_application.m_IMCImpl.PopCmdPacketToImsMeetingTicket(inCmdPacket,imsMeetingTicket);
                // Replaces the current ticket in the shared list by removing it and inserting the
                // new one at index 0. The m_imsMeetingTicket field itself keeps the old object.
                m_application.m_IMCImpl.GetMeetingTicket().remove(m_imsMeetingTicket);      //移除原有的门票
                m_application.m_IMCImpl.GetMeetingTicket().add(0,imsMeetingTicket);
                // After this, later "ok" replies only show the toast and leave the list as it is.
                m_nScanCount += 1;
            }
            toast("签到成功");
        }else{
            toast("签到失败");
        }
    }

    /**
    *@Description: 通过服务器获取门票
    */
    private void FetchTicket(){
        IMeetingResource _IMeetingResource = UtilHttpRequest.getIMeetingResource();
        // Requests the ticket by ID together with the session ID held on MyApplication.
        Call<Object> _call = _IMeetingResource.FetchTicket(
                m_ulMeetingTicketID,
                MyApplication.m_szSessionId);

        UtilModel.FetchList(this, _call, new ResultArrayCallBackNew() {
            @Override
            public void onSuccess(ArrayList jsonArray) {
                List<ImsMeetingTicket> list = CmdPacketToModel.onFetchMeetingTicket(jsonArray);
                // An empty result leaves the screen unfilled and shows no message.
                if(list.isEmpty()){
                    return;
                }
                // Only the first returned ticket is used; it is added to the cache so the cache
                // lookups inside the drawing methods can see it.
                m_imsMeetingTicket = list.get(0);
                m_application.m_IMCImpl.AddMeetingTicket(m_imsMeetingTicket);
                // This path draws the timeline before the ticket details, the reverse of the order
                // in loadData.
                InitMeetingTicketDetil();
                TicketDetail();
                updateSuccessView();
            }

            @Override
            public void onFailure(String error) {
                // A null or empty error string fails silently; any other error shows a retry
                // toast.
                if (error != null && error.length() > 0) {
                    toast("获取门票异常，请稍候重试！");
                }
            }
        });
    }

    private void InitMeetingTicketDetil() {
        //获取票券提交时间
        ImsMeetingTicket imsMeetingTicket = m_application.m_IMCImpl.GetMeetingTicketInfo(m_ulMeetingTicketID);
        if(imsMeetingTicket != null ){
            m_imsMeetingTicket = imsMeetingTicket;
        }
        m_textSubmitTime.setText(CMTool.getAllTime(m_imsMeetingTicket.m_ulTicketAddTime));

        // Status 0 means awaiting review, 1 approved and 2 rejected. Any other value skips every
        // status branch and leaves the layout defaults in place.
        long ulStatus = m_imsMeetingTicket.m_ulTicketStatus;
        //等待审核
        if(ulStatus == 0){
            m_textVerifyInfor.setTextColor(getResources().getColor(R.color.tvc9));
            m_textVerifyInfor.setText("等待审核");
            m_imageCheck.setImageResource(R.mipmap.image_uncheck);
            m_textVerifyTime.setText("");
            m_imageUnverify.setVisibility(View.GONE);
            // A ticket awaiting review cannot be scanned, so the scan area and its divider are
            // hidden.
            getViewById(R.id.layout_scan).setVisibility(View.GONE);
            getViewById(R.id.down_code_line).setVisibility(View.GONE);
            // The tag on m_layoutUnverifyInfor is the edit flag: "1" lets a click open the edit
            // screen, and "0" disables it.
            m_layoutUnverifyInfor.setTag("0");
        }else if(ulStatus == 1){        //审核通过
            m_imageCheck.setImageResource(R.mipmap.image_check);
            m_textVerifyInfor.setText("审核通过");
            m_textVerifyInfor.setTextColor(getResources().getColor(R.color.tvc0));
            m_textLineCheck.setBackgroundColor(getResources().getColor(R.color.meeting_red_line));
            m_textVerifyTime.setText(CMTool.getAllTime(m_imsMeetingTicket.m_ulTicketVerifyTime));
            m_layoutUnverifyInfor.setTag("0");
            //签到检测
            if(m_imsMeetingTicket.m_ulSignin == 1){     //已签到
                m_imageSignIn.setImageResource(R.mipmap.image_check);
                m_textSignIn.setText("报到");
                m_textSignIn.setTextColor(getResources().getColor(R.color.tvc0));
                m_textSignInTime.setText(CMTool.getAllTime(m_imsMeetingTicket.m_ulSigninTime));
                m_textLineSignIn.setBackgroundColor(getResources().getColor(R.color.meeting_red_line));
                //判断活动完成是已经结束
                if(CMTool.getCompareToTime(m_imsMeetingTicket.m_imsMeeting.m_ulEndTime)){
                    m_textComplete.setText("完成");
                    m_textComplete.setTextColor(getResources().getColor(R.color.tvc0));
                    m_imageCheckComplete.setImageResource(R.mipmap.image_check);
                    m_textCompleteTime.setText(CMTool.getAllTime(m_imsMeetingTicket.m_imsMeeting.m_ulEndTime));
                }
            }
        }else if(ulStatus == 2){        //审核失败
            m_imageCheck.setImageResource(R.mipmap.image_check_reject);
            m_textVerifyInfor.setTextColor(getResources().getColor(R.color.red));
            m_textVerifyInfor.setText("审核未通过，请点击修改");
            m_textLineCheck.setBackgroundColor(getResources().getColor(R.color.meeting_red_line));
            m_textVerifyTime.setText(CMTool.getAllTime(m_imsMeetingTicket.m_ulTicketVerifyTime));
            // A rejected ticket hides its QR image, its code and the divider, and shows the marker
            // that invites editing.
            m_imageScan.setVisibility(View.GONE);
            m_textCode.setVisibility(View.GONE);
            getViewById(R.id.down_code_line).setVisibility(View.GONE);
            m_imageUnverify.setVisibility(View.VISIBLE);
            m_layoutUnverifyInfor.setTag("1");
        }

        //判断活动结束时间是否已经结束
        if(CMTool.getCompareToTime(m_imsMeetingTicket.m_imsMeeting.m_ulEndTime)){
            m_imageSubmit.setImageResource(R.mipmap.image_uncheck);
            m_textSubmitTimeLine.setBackgroundColor(getResources().getColor(R.color.gray_line));
            m_textSubmit.setTextColor(getResources().getColor(R.color.tvc9));
            m_imageCheck.setImageResource(R.mipmap.image_uncheck);
            m_textVerifyInfor.setTextColor(getResources().getColor(R.color.tvc9));
            m_textLineCheck.setBackgroundColor(getResources().getColor(R.color.gray_line));
            // Review and sign-in times are shown here only when they are non-zero, so an ended
            // meeting never displays a zero timestamp.
            if(m_imsMeetingTicket.m_ulTicketVerifyTime != 0){
                m_textVerifyTime.setText(CMTool.getAllTime(m_imsMeetingTicket.m_ulTicketVerifyTime));
            }
            m_imageSignIn.setImageResource(R.mipmap.image_uncheck);
            m_textLineSignIn.setBackgroundColor(getResources().getColor(R.color.gray_line));
            m_textSignIn.setTextColor(getResources().getColor(R.color.tvc9));
            if(m_imsMeetingTicket.m_ulSigninTime != 0){
                m_textSignInTime.setText(CMTool.getAllTime(m_imsMeetingTicket.m_ulSigninTime));
            }
            m_imageCheckComplete.setImageResource(R.mipmap.image_uncheck);
            m_textComplete.setTextColor(getResources().getColor(R.color.tvc9));
            m_layoutUnverifyInfor.setTag("0");
        }

        // The listener is attached again on each call, and it reads the tag when clicked, so it
        // follows the latest state.
        m_layoutUnverifyInfor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //可以编辑修改
                if(m_layoutUnverifyInfor.getTag().equals("1")){
                    Intent intent = new Intent(MeetingTicketDetailActivity.this, MeetingEditActivity.class);
                    intent.putExtra("meetingticketid", m_imsMeetingTicket.m_ulTicketID);
                    // The edit screen is started for a result so that onActivityResult can switch
                    // this screen to awaiting review.
                    startActivityForResult(intent, TRANSLATE_NUMBER);
                    overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code is accepted; only RESULT_OK with non-null data is handled.
        if(resultCode == Activity.RESULT_OK && data != null){
            // Takes the ticket ID from the edit screen, or 0 when the extra is missing, for later
            // lookups.
            m_ulMeetingTicketID = data.getLongExtra("meetingticketid",0);
            m_textVerifyInfor.setTextColor(getResources().getColor(R.color.tvc9));
            // Redraws the review step as awaiting review without reloading the ticket, hides the
            // QR image and code, and resets the tag so the ticket cannot be edited again.
            m_textVerifyInfor.setText("等待审核");
            m_imageCheck.setImageResource(R.mipmap.image_uncheck);
            m_textVerifyTime.setText("");
            m_imageUnverify.setVisibility(View.GONE);
            m_imageScan.setVisibility(View.GONE);
            m_textCode.setVisibility(View.GONE);
            getViewById(R.id.down_code_line).setVisibility(View.GONE);
            m_textLineCheck.setBackgroundColor(getResources().getColor(R.color.gray_line));
            m_layoutUnverifyInfor.setTag("0");
            // Posts an event with code "100" so that 'My Activities' reloads its data.
            EventBus.getDefault().post(new EventBaseModel("100"));       //通知‘我的活动’中重新加载数据

        }
    }

    @Override
    public void onBtnCancel() {
        // Only a ticket reached straight after signing up posts its meeting, and this happens
        // before the base class handles the cancel.
        if(m_bIsSignup) {
            //直接将报名成功的会议传到‘我的会议’中
            EventBus.getDefault().post(m_imsMeetingTicket.m_imsMeeting);
        }
        super.onBtnCancel();
    }
}
