/*
 * Signs a meeting ticket in by a typed ticket number. The button sends the trimmed number, with
 * the meeting and place ids from the launching intent, to the sign-in request. Each CmdPacket
 * returned goes through OnC2SReceivedPacket. A SIGNIN_MEETING_TICKET packet in the XNS_IM
 * namespace is decoded into an ImsMeetingSignIn, and its ticket details are passed to
 * MeetingCodeSignActivity before this screen closes. The right title action switches to the scan
 * screen with the same ids.
 */
package cn.calmelio.activity.mine.mymeeting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.listener.ResultArrayCallBack;
import cn.calmelio.model.ImsMeetingSignIn;
import cn.calmelio.utils.cmdpacket.CmdPacket;
import cn.calmelio.view.camera.CameraManager;
import cn.calmelio.viewModel.MeetingViewModel;

import java.util.List;

import retrofit2.Call;

public class MyInputCodeActivity extends  BaseActivity {

    private EditText m_editText;
    private Button m_btnScan;
    private MyApplication m_application;
    /**
     * Meeting id from the "meetingid" extra, or 0 when the extra is absent.
     */
    private long m_ulMeetingID;
    /**
     * Place id from the "placeid" extra, or -1 when the extra is absent; both ids are forwarded to
     * the sign-in request and to the next screens.
     */
    private long m_ulPlaceID;

    @Override
    public int getMainLayout() {
        return R.layout.activity_meeting_ticket_sign;
    }

    @Override
    protected void initVariables() {

        // CameraManager is initialised with the application context when this screen's variables
        // are set up.
        CameraManager.init(getApplication());

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

        m_btnScan = (Button) findViewById(R.id.button_scan);
        m_editText = (EditText) findViewById(R.id.text_ticket_no);

        m_application = (MyApplication) getApplication();

        m_ulMeetingID = getIntent().getLongExtra("meetingid", 0);
        m_ulPlaceID = getIntent().getLongExtra("placeid", -1);

        setTitle("输入票号");
        setTvRight1("扫一扫");
        setShowRight1(true);

        m_btnScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The text is trimmed, so input made only of spaces counts as empty and shows the
                // empty-number toast.
                String szCode = m_editText.getText().toString().trim();

                if (szCode.equals("")) {

                    toast("票号不能为空");
                } else {

                    FetchSigninMeetingTicket(szCode, m_ulPlaceID, m_ulMeetingID);

                }
            }
        });


    }

    /**
     * Opens the scan screen with the same meeting and place ids, then closes this screen so that
     * Back does not return to manual entry.
     */
    @Override
    public void action_Right1(View v) {

        Intent intent = new Intent(MyInputCodeActivity.this, MyScanCodeActivity.class);
        intent.putExtra("meetingid", m_ulMeetingID);
        intent.putExtra("placeid", m_ulPlaceID);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    /**
     * No request is made on load; the entry form is shown at once.
     */
    @Override
    protected void loadData() {
        updateSuccessView();
    }


    /**
     * Sends the ticket number with the session id and ids. Success hands each returned packet to
     * OnC2SReceivedPacket in list order, and failure maps the message to a toast.
     */
    private void FetchSigninMeetingTicket(String code, long ulPlaceID, long ulMeetingID) {
        String szSSID = MyApplication.m_szSessionId;

        Call<Object> call =
                UtilHttpRequest.getIMeetingResource().GetSigninMeetingTicket(szSSID, code, ulPlaceID, ulMeetingID);

        MeetingViewModel.GetSigninMeetingTicket(this, call, new ResultArrayCallBack() {
            @Override
            public void onSuccess(List list) {

                // Each list element is cast to CmdPacket before it is dispatched.
                for (int i = 0; i < list.size(); i++) {
                    CmdPacket cmdPacket = (CmdPacket) list.get(i);
                    OnC2SReceivedPacket(cmdPacket);


                }
            }

            @Override
            public void onFailure(String message) {

                // The checks are substring matches tried in order. "creator_error" means the
                // ticket cannot be verified, "time_error" means it has expired, and any other
                // message containing "Error" is a general sign-in failure. A message matching none
                // of these shows nothing.
                if (message.contains("creator_error")) {
                    toast("无法验证该活动门票！");
                } else if (message.contains("time_error")) {
                    toast("该活动门票已过期！");
                } else if (message.contains("Error")) {
                    toast("签到失败！");
                }

            }
        });
    }

    /**
     * Acts only on the XNS_IM namespace with the SIGNIN_MEETING_TICKET command; every other packet
     * is ignored.
     */
    public void OnC2SReceivedPacket(CmdPacket cmdPacket) {

        String szXNS = cmdPacket.GetXns();
        String szCmd = cmdPacket.GetCmd();
        if (szXNS.equals("XNS_IM")) {
            if (szCmd.equals("SIGNIN_MEETING_TICKET")) {
                FetchMeetingSignIn(cmdPacket);
            }

        }
    }

    /**
     * Fills a fresh ImsMeetingSignIn from the packet, then copies the ticket's name, mobile,
     * email, other field, id and add time, plus both ids, into the confirmation screen's extras.
     */
    private void FetchMeetingSignIn(CmdPacket inCmdPacket) {

        ImsMeetingSignIn imsMeetingSignIn = new ImsMeetingSignIn();
        m_application.m_IMCImpl.PopCmdPacketToImsMeetingSignin(inCmdPacket, imsMeetingSignIn);

        Intent intent = new Intent(MyInputCodeActivity.this, MeetingCodeSignActivity.class);
        intent.putExtra("name", imsMeetingSignIn.m_imsMeetingTicket.m_szTicketName);
        intent.putExtra("mobile", imsMeetingSignIn.m_imsMeetingTicket.m_szMobile);
        intent.putExtra("email", imsMeetingSignIn.m_imsMeetingTicket.m_szEmail);
        intent.putExtra("other", imsMeetingSignIn.m_imsMeetingTicket.m_szOther);
        intent.putExtra("ticketid", imsMeetingSignIn.m_imsMeetingTicket.m_ulTicketID);
        intent.putExtra("addtime", imsMeetingSignIn.m_imsMeetingTicket.m_ulTicketAddTime);
        intent.putExtra("meetingid", m_ulMeetingID);
        intent.putExtra("placeid", m_ulPlaceID);
        startActivity(intent);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        // Closes this screen after starting the confirmation screen, so Back skips the entry form.
        finish();
    }
}
