/*
 * Scans a ticket QR code with the camera and signs the holder into a meeting at a place. The
 * camera opens once a preview surface exists, either right away in onResume or later in
 * surfaceCreated, and it closes in onPause. A decoded result reaches handleDecode, which beeps and
 * vibrates, checks for a fixed URL prefix, trims the text and sends it to the server. A successful
 * reply opens MeetingCodeSignActivity with the ticket fields. An unreadable code or a failed
 * request shows a message and restarts this screen after one second through Refresh.
 */
package cn.calmelio.activity.mine.mymeeting;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.listener.ResultArrayCallBack;
import cn.calmelio.model.ImsMeetingSignIn;
import cn.calmelio.utils.MyScanCaptureActivityHandler;
import cn.calmelio.utils.cmdpacket.CmdPacket;
import cn.calmelio.utils.decoding.InactivityTimer;
import cn.calmelio.view.camera.CameraManager;
import cn.calmelio.view.camera.ViewfinderView;
import cn.calmelio.viewModel.MeetingViewModel;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.io.IOException;
import java.util.List;
import java.util.Vector;

import retrofit2.Call;

public class MyScanCodeActivity extends BaseActivity implements SurfaceHolder.Callback {

    private long m_ulMeetingID;
    private long m_ulPlaceID;

    private MyApplication m_application;

    /**
     * Records whether the preview surface currently exists, so onResume knows whether to open the
     * camera now or wait for surfaceCreated.
     */
    private boolean m_hasSurface;
    private InactivityTimer m_inactivityTimer;
    private MediaPlayer m_mediaPlayer;
    private MyScanCaptureActivityHandler m_handler;
    private ViewfinderView m_viewfinderView;
    private SurfaceView m_surfaceView;
    private SurfaceHolder m_surfaceHolder;
    private Vector<BarcodeFormat> m_decodeFormats;
    private boolean m_bCode = true;
    private String m_characterSet;
    private boolean m_playBeep;
    private boolean m_vibrate;
    private static final long VIBRATE_DURATION = 200L;
    private static final float BEEP_VOLUME = 0.10f;
    /**
     * Rewinds the beep after each playback so the next start plays it from the beginning.
     */
    private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
        public void onCompletion(MediaPlayer mediaPlayer) {
            mediaPlayer.seekTo(0);
        }
    };

    @Override
    public int getMainLayout() {
        return R.layout.activity_my_scan_code;
    }

    @Override
    protected void initVariables() {

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitle("扫一扫");
        setShowRight1(true);
        setTvRight1("输入票号");

        // 初始化 CameraManager
        CameraManager.init(getApplication());

        m_viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);

        m_surfaceView = (SurfaceView) findViewById(R.id.preview_view);
        m_surfaceHolder = m_surfaceView.getHolder();
        m_hasSurface = false;

        m_inactivityTimer = new InactivityTimer(this);

        m_application = (MyApplication) getApplication();

        // A missing meeting id (-1) makes the screen toast and finish. A missing place id defaults
        // to 0 and is not checked.
        m_ulMeetingID = getIntent().getLongExtra("meetingid", -1);
        m_ulPlaceID = getIntent().getLongExtra("placeid", 0);

        if (m_ulMeetingID == -1) {
            toast("获取会议信息失败！");
            finish();
        }

    }

    @Override
    public void action_Right1(View v) {
        // The right-hand button switches to manual ticket entry, passes the same ids, and closes
        // the scanner so the back button does not return to it.
        Intent intent = new Intent(MyScanCodeActivity.this, MyInputCodeActivity.class);
        intent.putExtra("meetingid", m_ulMeetingID);
        intent.putExtra("placeid", m_ulPlaceID);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    @Override
    protected void loadData() {
        updateSuccessView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        hasSurface();

    }
    /**
     * On a first resume the surface is not ready yet, so the callback is registered and initCamera
     * runs from surfaceCreated. On later resumes the surface still exists and the camera reopens
     * directly, because onPause closed it.
     */
    private void hasSurface(){
        if (m_hasSurface) {
            initCamera(m_surfaceHolder);
        } else {
            m_surfaceHolder.addCallback(this);
            m_surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        // Nulling the formats and character set before the decode handler is created passes null
        // for both to MyScanCaptureActivityHandler.
        m_decodeFormats = null;
        m_characterSet = null;
        m_playBeep = true;
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        // The beep is off in silent or vibrate ringer mode, while vibration is always enabled.
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            m_playBeep = false;
        }
        initBeepSound();
        m_vibrate = true;
    }

    private void initBeepSound() {
        // The player is built only once and reused across resumes. If the raw resource cannot be
        // loaded, it stays null and playBeepSoundAndVibrate skips the sound.
        if (m_playBeep && m_mediaPlayer == null) {
            MyScanCodeActivity.this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
            m_mediaPlayer = new MediaPlayer();
            m_mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            m_mediaPlayer.setOnCompletionListener(beepListener);

            AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
            try {
                m_mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
                file.close();
                m_mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                m_mediaPlayer.prepare();
            } catch (IOException e) {
                m_mediaPlayer = null;
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The decode handler is stopped before the camera driver closes, and it is nulled so
        // initCamera builds a new one on the next resume.
        if (m_handler != null) {
            m_handler.quitSynchronously();
            m_handler = null;
        }
        CameraManager.get().closeDriver();
    }

    @Override
    protected void onDestroy() {
        // Releases the beep player only in onDestroy, since onPause and onResume reuse it.
        m_inactivityTimer.shutdown();
        if (m_mediaPlayer != null) {
            m_mediaPlayer.release();
            m_mediaPlayer = null;
        }
        super.onDestroy();
    }

    private void initCamera(SurfaceHolder surfaceHolder) {
        // If the camera cannot be opened, the method returns before any decode handler is created,
        // so nothing is decoded until a later resume succeeds.
        try {
            CameraManager.get().openDriver(surfaceHolder);
        } catch (IOException ioe) {
            return;
        } catch (RuntimeException e) {
            return;
        }
        if (m_handler == null) {
            m_handler = new MyScanCaptureActivityHandler(this, m_decodeFormats, m_characterSet);
        }
    }


    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The guard keeps a repeated surfaceCreated from opening the camera twice while the
        // surface is already known.
        if (!m_hasSurface) {
            m_hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        m_hasSurface = false;

    }

    public ViewfinderView getM_viewfinderView() {
        return m_viewfinderView;
    }

    public Handler getM_handler() {
        return m_handler;
    }

    public void drawViewfinder() {
        m_viewfinderView.drawViewfinder();

    }

    /**
     * Marks activity on the inactivity timer and gives beep and vibration feedback before checking
     * the text, so even a rejected code is acknowledged.
     */
    public void handleDecode(Result result, Bitmap barcode) {
        m_inactivityTimer.onActivity();
        playBeepSoundAndVibrate();
        String message = result.getText();

        try {
            // A null or empty result does nothing further: no request and no restart.
            if (message != null && !message.equals("")) {
                // The known prefix is removed, and then the first 11 characters of what remains
                // are dropped. For example, a remainder of "abcdefghijkXYZ" sends "XYZ" as the
                // ticket code. A remainder shorter than 11 characters throws and lands in the
                // catch below.
                if (message.contains("http://xz.example/site_app/edm.aspx?id=78&")) {
                    message = message.replace("http://xz.example/site_app/edm.aspx?id=78&", "");
                    message = message.substring(11);
                    FetchSigninMeetingTicket(message,m_ulPlaceID,m_ulMeetingID);
                }else{
                    toast("读取失败,非票据二维码！");
                    // Any other code shows a message and restarts the scanner after 1000 ms,
                    // giving the toast time to appear.
                    new android.os.Handler().postDelayed(new Runnable() {
                        public void run() {
                            Refresh();
                        }
                    }, 1000);
                }

            }
        } catch (Exception e) {
            toast("读取异常！");
            new android.os.Handler().postDelayed(new Runnable() {
                public void run() {
                    Refresh();
                }
            }, 1000);
        }
    }

    private void playBeepSoundAndVibrate() {
        // Sound plays only if the ringer mode allowed it and the player was prepared.
        if (m_playBeep && m_mediaPlayer != null) {
            m_mediaPlayer.start();
        }
        if (m_vibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vibrator.vibrate(VIBRATE_DURATION);
        }
    }

    public void OnC2SReceivedPacket(CmdPacket InCmdPacket){
        String szXNS = InCmdPacket.GetXns();
        String szCmd = InCmdPacket.GetCmd();

        if( szXNS.equals( "XNS_IM" ) )
        {
            // Only a sign-in reply in the "XNS_IM" namespace moves on to the result screen; other
            // packets are ignored.
            if(szCmd.equals("SIGNIN_MEETING_TICKET")){
                FetchMeetingSignIn(InCmdPacket);
            }
        }
    }

    /**
     * Copies the signed-in ticket's fields and both ids into extras for MeetingCodeSignActivity,
     * then finishes the scanner so one scan leads to one result screen.
     */
    private void FetchMeetingSignIn(CmdPacket inCmdPacket){
        ImsMeetingSignIn imsMeetingSignIn = new ImsMeetingSignIn();
        m_application.m_IMCImpl.PopCmdPacketToImsMeetingSignin(inCmdPacket, imsMeetingSignIn);
        Intent intent = new Intent(MyScanCodeActivity.this,MeetingCodeSignActivity.class);
        intent.putExtra("name",imsMeetingSignIn.m_imsMeetingTicket.m_szTicketName);
        intent.putExtra("mobile",imsMeetingSignIn.m_imsMeetingTicket.m_szMobile);
        intent.putExtra("email",imsMeetingSignIn.m_imsMeetingTicket.m_szEmail);
        intent.putExtra("other",imsMeetingSignIn.m_imsMeetingTicket.m_szOther);
        intent.putExtra("ticketid",imsMeetingSignIn.m_imsMeetingTicket.m_ulTicketID);
        intent.putExtra("addtime",imsMeetingSignIn.m_imsMeetingTicket.m_ulTicketAddTime);
        intent.putExtra("meetingid",m_ulMeetingID);
        intent.putExtra("placeid",m_ulPlaceID);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    private void FetchSigninMeetingTicket(String code,long ulPlaceID,long ulMeetingID){

        String szSSID = m_application.m_szSessionId;
        Call<Object> call = UtilHttpRequest.getIMeetingResource().GetSigninMeetingTicket(szSSID,code,ulPlaceID,ulMeetingID);

        MeetingViewModel.GetSigninMeetingTicket(this, call, new ResultArrayCallBack() {
            @Override
            public void onSuccess(List list) {

                // Each returned packet is dispatched, so a reply with several sign-in packets
                // would start the result screen once per packet.
                for(int i = 0; i < list.size(); i++) {
                    CmdPacket cmdPacket = (CmdPacket) list.get(i);

                    OnC2SReceivedPacket(cmdPacket);
                }
            }

            @Override
            public void onFailure(String errorMessage) {
                // A null message restarts at once without a toast. Every other branch toasts and
                // restarts after one second.
                if (errorMessage == null){
                    Refresh();
                }else if (errorMessage.contains("creator_error")) {
                    toast("无法扫描该活动门票！");
                    new android.os.Handler().postDelayed(new Runnable() {
                        public void run() {
                            Refresh();
                        }
                    }, 1000);
                }else if (errorMessage.contains("time_error")) {
                    toast("该活动门票已过期！");
                    new android.os.Handler().postDelayed(new Runnable() {
                        public void run() {
                            Refresh();
                        }
                    }, 1000);
                }else if (errorMessage.contains("Code Error")) {
                    toast("读取门票失败！");
                    new android.os.Handler().postDelayed(new Runnable() {
                        public void run() {
                            Refresh();
                        }
                    }, 1000);
                }else if (errorMessage.contains("Error")) {
                    toast("签到失败！");
                    new android.os.Handler().postDelayed(new Runnable() {
                        public void run() {
                            Refresh();
                        }
                    }, 1000);
                }else{
                    toast("服务器异常！");
                    new android.os.Handler().postDelayed(new Runnable() {
                        public void run() {
                            Refresh();
                        }
                    }, 1000);
                }
            }
        });
    }

    /**
     * Restarts scanning by finishing this instance and launching a fresh one with the same meeting
     * and place ids, so camera, handler and beep setup all run again from the start.
     */
    private void Refresh(){
        MyScanCodeActivity.this.finish();
        Intent intent = new Intent(MyScanCodeActivity.this,MyScanCodeActivity.class);
        intent.putExtra("meetingid",m_ulMeetingID);
        intent.putExtra("placeid",m_ulPlaceID);
        startActivity(intent);
    }

}
