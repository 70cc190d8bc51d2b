/*
 * Collects the details of a meeting through a form of tappable rows and sends the whole form to
 * the meeting service, either as a submission (status 0) or as a draft (status -1). Most rows open
 * a child screen for a result, time rows open a wheel date-time dialog, and the two toggle rows
 * flip their selected state. When an ImsMeeting arrives in the "model" intent extra, the form is
 * pre-filled from it. Every later edit is also copied into that model, which is posted on EventBus
 * after a successful save, together with an ImsMeetingEdit holding the old and new status. The
 * poster goes from camera or gallery through the system crop screen, then compression and upload,
 * and only the returned network URL is sent with the meeting.
 */
package cn.calmelio.activity.mine.mymeeting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.AlignmentSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.activity.login.LoginActvity;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.interfaces.IMeetingResource;
import cn.calmelio.listener.ResultMapCallBack;
import cn.calmelio.listener.ResultStringCallBack;
import cn.calmelio.model.ImsMeeting;
import cn.calmelio.model.ImsMeetingEdit;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.FileAccessor;
import cn.calmelio.utils.StringUtils;
import cn.calmelio.utils.UploadFileUtil;
import cn.calmelio.utils.imageutil.ImageLoaderUtil;
import cn.calmelio.vendor.timeutils.ScreenInfo;
import cn.calmelio.vendor.timeutils.WheelMain;
import cn.calmelio.view.dealhead.ModifyAvatarDialog;
import cn.calmelio.viewModel.UtilModel;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

/**
 * 发布会议
 */
public class MyMeetingPostMeetingActivity extends BaseActivity {

    // 裁剪图片
    private static final int RESULT_CROP_IMAGE = 1000;
    // 拍照
    private static final int RESULT_CAMERA_IMAGE = 0x4321;
    // 选择图片
    private static final int RESULT_LOAD_IMAGE = 0x1234;

    private MyApplication m_application;

    private LinearLayout m_layoutSave;
    private LinearLayout m_layoutSubmit;
    private String m_capturePath = null;
    private RelativeLayout m_layoutType;
    private RelativeLayout m_layoutName;
    private RelativeLayout m_layoutLocation;
    private RelativeLayout m_layoutSpecificLocation;
    private RelativeLayout m_layoutPoster;
    private RelativeLayout m_layoutStarttime;
    private RelativeLayout m_layoutEndtime;
    private RelativeLayout m_layoutHost;
    private RelativeLayout m_layoutHostPerson;
    private RelativeLayout m_layoutUndertake;
    private RelativeLayout m_layoutSignupTelephone;
    private RelativeLayout m_layoutIsopen;
    private RelativeLayout m_layoutIsshow;
    private RelativeLayout m_layoutNumber;
    private RelativeLayout m_layoutTicketname;
    private RelativeLayout m_layoutTiketprice;
    private RelativeLayout m_layoutSelltikettime;
    private RelativeLayout m_layoutSignupEndtime;
    private RelativeLayout m_layoutNoticeTelephone;
    private RelativeLayout m_layoutEmail;
    private RelativeLayout m_layoutMeetingContent;

    private TextView m_textType;
    private TextView m_textName;
    private TextView m_textLocation;
    private TextView m_textSpecificLocation;
    private ImageView m_viewPoster;
    private TextView m_textStarttime;
    private TextView m_textEndtime;
    private TextView m_textHost;
    private TextView m_textHostPerson;
    private TextView m_textUndertake;
    private TextView m_textSignupTelephone;
    private ImageView m_imageIsopen;
    private ImageView m_imageIsshow;
    private TextView m_textNumber;
    private TextView m_textTicketName;
    private TextView m_textTiketPrice;
    private TextView m_textSelltiketTime;
    private TextView m_textSignupEndtime;
    private TextView m_textNoticeTelephone;
    private TextView m_textEmail;
    private TextView m_textMeetingContent;

    /**
     * These strings hold the last value entered for each text row and are passed as SET_TEXT, so
     * the child screen opens with the current value. At submit time the TextViews are read instead
     * of these strings.
     */
    private String m_szSetName = "";
    private String m_szSetLocation = "";
    private String m_szSetSpecificLocation = "";
    private String m_szSetHost = "";
    private String m_szSetHostPerson ="";
    private String m_szSetUndertake = "";
    private String m_szSetSignupTelephone = "";
    private String m_szSetNumber = "";
    private String m_szSetTicketname = "";
    private String m_szSetNoticeTelephone = "";
    private String m_szSetTiketprice = "";
    private String m_szSetEmail = "";
    private String m_szSetMeetingcontent = "";

    private String m_szSetType = "";
    /**
     * Numeric category code, 1 to 8 when a known category is chosen and 0 before any choice. It is
     * passed to SetTypeActivity so that screen can show the current selection.
     */
    private short m_sSetType = 0;

    /**
     * Null when creating a new meeting. When editing it is filled from the intent, and each
     * confirmed edit in onActivityResult is written back into it.
     */
    private ImsMeeting m_model;
    private boolean m_isDraf;
    /**
     * A new picker is created each time a time row is tapped. The dialog's confirm button reads
     * whichever picker was created last.
     */
    private WheelMain m_wheelMain;
    /**
     * Output path of the most recent crop request, set in crop and read when the crop result comes
     * back to decide which file to upload.
     */
    private String m_sdcardTempFile = "";
    /**
     * Path of the file that was actually uploaded: the compressed copy when compression succeeds,
     * otherwise the cropped file itself. It is also used for the local preview.
     */
    private String m_filePathStr = "";

    /**
     * An empty value means no poster yet, and addMeeting refuses to send until an upload has
     * filled it or an edited meeting supplied its banner.
     */
    private String m_imsgeUrl = "";  // 返回的url地址

    /**
     * Stays 0 for a new meeting. It is set from the model in edit mode and is sent with every
     * AddMeeting call.
     */
    private  long m_ulMeetingId = 0 ;
    /**
     * Exists only in edit mode. It records the status the meeting had before editing so
     * subscribers can compare it with the new status.
     */
    private ImsMeetingEdit m_meetingEdit;
    /**
     * Set just before the request is sent and cleared on every failure path. On success it stays
     * set because the activity finishes.
     */
    private boolean m_bIsSaving = false;

    @Override
    public int getMainLayout() {
        return R.layout.activity_my_meeting_post_meeting;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void initVariables() {
        m_application = (MyApplication) getApplication();
        m_model = getIntent().getParcelableExtra("model");
        if(m_model != null) {
            m_meetingEdit = new ImsMeetingEdit();
            m_meetingEdit.setOldStatus(m_model.m_ulStatus);
        }
        m_isDraf = getIntent().getBooleanExtra("isDraf", false);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitle("发布会议");
        setTvRight1("提交");
        m_layoutType = (RelativeLayout)findViewById(R.id.layout_type);
        m_layoutName = (RelativeLayout)findViewById(R.id.layout_name);
        m_layoutLocation = (RelativeLayout)findViewById(R.id.layout_location);
        m_layoutSpecificLocation = (RelativeLayout)findViewById(R.id.layout_specific_location);
        m_layoutPoster = (RelativeLayout)findViewById(R.id.layout_poster);
        m_layoutStarttime = (RelativeLayout)findViewById(R.id.layout_starttime);
        m_layoutEndtime = (RelativeLayout)findViewById(R.id.layout_endtime);
        m_layoutHost = (RelativeLayout)findViewById(R.id.layout_host);
        m_layoutHostPerson = (RelativeLayout)findViewById(R.id.layout_host_person);
        m_layoutUndertake = (RelativeLayout)findViewById(R.id.layout_undertake);
        m_layoutSignupTelephone = (RelativeLayout)findViewById(R.id.layout_signup_telephone);
        m_layoutIsopen = (RelativeLayout)findViewById(R.id.layout_isopen);
        m_layoutIsshow = (RelativeLayout)findViewById(R.id.layout_isshow);
        m_layoutNumber = (RelativeLayout)findViewById(R.id.layout_number);
        m_layoutTicketname = (RelativeLayout)findViewById(R.id.layout_ticketname);
        m_layoutTiketprice = (RelativeLayout)findViewById(R.id.layout_tiketprice);
        m_layoutSelltikettime = (RelativeLayout)findViewById(R.id.layout_selltikettime);
        m_layoutSignupEndtime = (RelativeLayout)findViewById(R.id.layout_signup_endtime);
        m_layoutNoticeTelephone = (RelativeLayout)findViewById(R.id.layout_notice_telephone);
        m_layoutEmail = (RelativeLayout)findViewById(R.id.layout_email);
        m_layoutMeetingContent = (RelativeLayout)findViewById(R.id.layout_meetingcontent);

        m_textType = (TextView)findViewById(R.id.text_type);
        m_textName = (TextView)findViewById(R.id.text_name);
        m_textLocation = (TextView)findViewById(R.id.text_location);
        m_textSpecificLocation = (TextView)findViewById(R.id.text_specific_location);
        m_viewPoster = (ImageView) findViewById(R.id.view_poster);
        m_textStarttime = (TextView)findViewById(R.id.text_starttime);
        m_textEndtime = (TextView)findViewById(R.id.text_endtime);
        m_textHost = (TextView)findViewById(R.id.text_host);
        m_textHostPerson = (TextView)findViewById(R.id.text_host_person);
        m_textUndertake = (TextView)findViewById(R.id.text_undertake);
        m_textSignupTelephone = (TextView)findViewById(R.id.text_signup_telephone);
        m_imageIsopen = (ImageView)findViewById(R.id.image_isopen);
        m_imageIsshow = (ImageView)findViewById(R.id.image_isshow);
        // Both toggles start selected, so a new meeting defaults to open and shown. In edit mode
        // UpdatePatentInfo overwrites both from the model.
        m_imageIsopen.setSelected(true);
        m_imageIsshow.setSelected(true);
        m_textNumber =(TextView)findViewById(R.id.text_number);
        m_textTicketName =(TextView)findViewById(R.id.text_ticketname);
        m_textTiketPrice =(TextView)findViewById(R.id.text_tiketprice);
        m_textSelltiketTime =(TextView)findViewById(R.id.text_selltikettime);
        m_textSignupEndtime = (TextView) findViewById(R.id.text_signup_endtime);
        m_textNoticeTelephone =(TextView)findViewById(R.id.text_notice_telephone);
        m_textEmail =(TextView)findViewById(R.id.text_email);
        m_textMeetingContent =(TextView)findViewById(R.id.text_meetingcontent);

        m_layoutSave = (LinearLayout) getViewById(R.id.layout_save);
        m_layoutSubmit = (LinearLayout) getViewById(R.id.layout_submit);

        // UpdatePatentInfo calls InitListeners at its own end, so each path attaches the listeners
        // exactly once.
        if (m_model != null){
            UpdatePatentInfo();
        }else {
            InitListeners();
        }
    }

    @Override
    protected void loadData() {
        updateSuccessView();
    }

    /**
     * Each row starts its child screen with its own request code: 1 type, 2 name, 3 address, 4
     * host, 5 undertaker, 6 signup phone, 7 number, 8 ticket name, 9 price, 10 notice phone, 11
     * email, 12 content, 13 location, 99 host person. onActivityResult relies on the same codes,
     * so a code changed here must be changed there too.
     */
    private void InitListeners(){
        m_layoutType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MyMeetingPostMeetingActivity.this, SetTypeActivity.class);
                // Sent as a short. SetTypeActivity receives 0 when no category has been picked
                // yet.
                intent.putExtra("SET_TYPE",m_sSetType);
                MyMeetingPostMeetingActivity.this.startActivityForResult(intent, 1);
                MyMeetingPostMeetingActivity.this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        });
        m_layoutName.setOnClickListener(new View.OnClickListener() //名称
        {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyMeetingPostMeetingActivity.this, MymeetingSetTextActivity.class);
                intent.putExtra("SET_TYPE",MymeetingSetTextActivity.SET_MEETING_NAME);
                intent.putExtra("SET_TEXT",m_szSetName);
                MyMeetingPostMeetingActivity.this.startActivityForResult(intent, 2);
                MyMeetingPostMeetingActivity.this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        });
        m_layoutLocation.setOnClickListener(new View.OnClickListener() //地点
        {
            @Override
            public void onClick(View v) {
                // The location screen returns its text as comma-separated parts. addMeeting
                // accepts it only when splitting on commas gives exactly three parts: province,
                // city and region.
                Intent intent = new Intent(MyMeetingPostMeetingActivity.this, MyMeetingSetlocationActivity.class);
                intent.putExtra("SET_TEXT",m_szSetLocation);
                MyMeetingPostMeetingActivity.this.startActivityForResult(intent, 13);
                MyMeetingPostMeetingActivity.this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        });
        m_layoutSpecificLocation.setOnClickListener(new View.OnClickListener() //详细地址
        {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyMeetingPostMeetingActivity.this, MymeetingSetTextActivity.class);
                intent.putExtra("SET_TYPE",MymeetingSetTextActivity.SET_SPCIFIC_LOCATION);
                intent.putExtra("SET_TEXT",m_szSetSpecificLocation);
                MyMeetingPostMeetingActivity.this.startActivityForResult(intent, 3);
                MyMeetingPostMeetingActivity.this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        });
        m_layoutPoster.setOnClickListener(new View.OnClickListener() // 发布图片
        {
            @Override
            public void onClick(View v) {
                // The dialog's three callbacks all dismiss first. The default option does nothing
                // else, the gallery option picks an image through ACTION_PICK, and the camera
                // option shoots into a file.
                ModifyAvatarDialog modifyAvatarDialog = new ModifyAvatarDialog(MyMeetingPostMeetingActivity.this, true) {
                    @Override
                    public void doGoToDefault() {
                        dismiss();
                    }

                    @Override
                    public void doGoToImg() {
                        dismiss();
                        Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                        MyMeetingPostMeetingActivity.this.startActivityForResult(intent, RESULT_LOAD_IMAGE);
                        MyMeetingPostMeetingActivity.this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                    }

                    @Override
                    public void doGoToPhone() {
                        dismiss();
                        MyMeetingPostMeetingActivity.this.getImageFromCamera();
                        MyMeetingPostMeetingActivity.this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                    }
                };
                modifyAvatarDialog.show();
                /**
                 * 改变dialog的标题的外观
                 */
                AlignmentSpan span = new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER);
                // The size flag true makes the 25 a dp value. Both spans cover the whole
                // five-character title, from index 0 to dTitle.length().
                AbsoluteSizeSpan span_size = new AbsoluteSizeSpan(25, true);
                SpannableStringBuilder spannable = new SpannableStringBuilder();
                String dTitle = "请选择图片";
                spannable.append(dTitle);
                spannable.setSpan(span, 0, dTitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannable.setSpan(span_size, 0, dTitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                modifyAvatarDialog.setTitle(spannable);
                modifyAvatarDialog.show();
            }
        });
        m_layoutStarttime.setOnClickListener(new View.OnClickListener() //开始时间
        {
            @Override
            public void onClick(View v) {
                // The picker writes its result as text into the view. addMeeting later parses that
                // text back, so the shown text is the only place the chosen time is stored.
                getTime(m_textStarttime);
            }
        });
        m_layoutEndtime.setOnClickListener(new View.OnClickListener() //结束时间
        {
            @Override
            public void onClick(View v) {
                getTime(m_textEndtime);
            }
        });
        m_layoutHostPerson.setOnClickListener(new View.OnClickListener() // 主办方负责人
        {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyMeetingPostMeetingActivity.this, MymeetingSetTextActivity.class);
                intent.putExtra("SET_TYPE",MymeetingSetTextActivity.SET_HOST_PERSON);
                intent.putExtra("SET_TEXT",m_szSetHostPerson);
                MyMeetingPostMeetingActivity.this.startActivityForResult(intent, 99);
                MyMeetingPostMeetingActivity.this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        });
        m_layoutHost.setOnClickListener(new View.OnClickListener() // 主办方单位/个人
        {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyMeetingPostMeetingActivity.this, MymeetingSetTextActivity.class);
                intent.putExtra("SET_TYPE",MymeetingSetTextActivity.SET_HOST);
                intent.putExtra("SET_TEXT",m_szSetHost);
                MyMeetingPostMeetingActivity.this.startActivityForResult(intent, 4);
                MyMeetingPostMeetingActivity.this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        });
        m_layoutUndertake.setOnClickListener(new View.OnClickListener() // 承办方单位/个人
        {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyMeetingPostMeetingActivity.this, MymeetingSetTextActivity.class);
                intent.putExtra("SET_TYPE",MymeetingSetTextActivity.SET_UNDERTAKE);
                intent.putExtra("SET_TEXT",m_szSetUndertake);
                MyMeetingPostMeetingActivity.this.startActivityForResult(intent, 5);
                MyMeetingPostMeetingActivity.this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        });
        m_layoutSignupTelephone.setOnClickListener(new View.OnClickListener() // 会议报名咨询电话
        {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyMeetingPostMeetingActivity.this, MymeetingSetTextActivity.class);
                intent.putExtra("SET_TYPE",MymeetingSetTextActivity.SET_SIGNUP_TELEPHONE);
                intent.putExtra("SET_TEXT",m_szSetSignupTelephone);
                MyMeetingPostMeetingActivity.this.startActivityForResult(intent, 6);
                MyMeetingPostMeetingActivity.this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        });
        m_layoutIsopen.setOnClickListener(new View.OnClickListener() // 是否公开
        {
            @Override
            public void onClick(View v) {
                // Only the selected state is kept. addMeeting reads it and sends 1 for selected
                // and 0 for not selected.
                if (m_imageIsopen.isSelected()){
                    m_imageIsopen.setSelected(false);
                }else {
                    m_imageIsopen.setSelected(true);
                }
            }
        });
        m_layoutIsshow.setOnClickListener(new View.OnClickListener() // 是否展示
        {
            @Override
            public void onClick(View v) {
                if (m_imageIsshow.isSelected()){
                    m_imageIsshow.setSelected(false);
                }else {
                    m_imageIsshow.setSelected(true);
                }
            }
        });
        m_layoutNumber.setOnClickListener(new View.OnClickListener() // 限制人数
        {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyMeetingPostMeetingActivity.this, MymeetingSetTextActivity.class);
                intent.putExtra("SET_TYPE",MymeetingSetTextActivity.SET_NUMBER);
                intent.putExtra("SET_TEXT",m_szSetNumber);
                MyMeetingPostMeetingActivity.this.startActivityForResult(intent, 7);
                MyMeetingPostMeetingActivity.this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        });
        m_layoutTicketname.setOnClickListener(new View.OnClickListener() //门票类型
        {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyMeetingPostMeetingActivity.this, MymeetingSetTextActivity.class);
                intent.putExtra("SET_TYPE",MymeetingSetTextActivity.SET_TIKET_NAME);
                intent.putExtra("SET_TEXT",m_szSetTicketname);
                MyMeetingPostMeetingActivity.this.startActivityForResult(intent, 8);
                MyMeetingPostMeetingActivity.this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        });
        m_layoutTiketprice.setOnClickListener(new View.OnClickListener() //门票金额
        {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyMeetingPostMeetingActivity.this, MymeetingSetTextActivity.class);
                intent.putExtra("SET_TYPE",MymeetingSetTextActivity.SET_TIKETPRICE);
                intent.putExtra("SET_TEXT",m_szSetTiketprice);
                MyMeetingPostMeetingActivity.this.startActivityForResult(intent, 9);
                MyMeetingPostMeetingActivity.this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        });
        m_layoutSelltikettime.setOnClickListener(new View.OnClickListener() //门票开售时间
        {
            @Override
            public void onClick(View v) {
                getTime(m_textSelltiketTime);
            }
        });
        m_layoutSignupEndtime.setOnClickListener(new View.OnClickListener() //报名截止时间
        {
            @Override
            public void onClick(View v) {
                getTime(m_textSignupEndtime);
            }
        });
        m_layoutNoticeTelephone.setOnClickListener(new View.OnClickListener() //通知手机号码
        {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyMeetingPostMeetingActivity.this, MymeetingSetTextActivity.class);
                intent.putExtra("SET_TYPE",MymeetingSetTextActivity.SET_NOTICE_TELEPHONE);
                intent.putExtra("SET_TEXT",m_szSetNoticeTelephone);
                MyMeetingPostMeetingActivity.this.startActivityForResult(intent, 10);
                MyMeetingPostMeetingActivity.this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        });
        m_layoutEmail.setOnClickListener(new View.OnClickListener() //电子邮箱
        {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyMeetingPostMeetingActivity.this, MymeetingSetTextActivity.class);
                intent.putExtra("SET_TYPE",MymeetingSetTextActivity.SET_EMAIL);
                intent.putExtra("SET_TEXT",m_szSetEmail);
                MyMeetingPostMeetingActivity.this.startActivityForResult(intent, 11);
                MyMeetingPostMeetingActivity.this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        });
        m_layoutMeetingContent.setOnClickListener(new View.OnClickListener() //会议介绍
        {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyMeetingPostMeetingActivity.this, MymeetingSetTextActivity.class);
                intent.putExtra("SET_TYPE",MymeetingSetTextActivity.SET_MEETING_CONTENT);
                intent.putExtra("SET_TEXT",m_szSetMeetingcontent);
                MyMeetingPostMeetingActivity.this.startActivityForResult(intent, 12);
                MyMeetingPostMeetingActivity.this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        });

        /**
         * 提交
         */
        m_layoutSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Status 0 asks for a review submission, while the save button passes -1 for a
                // draft. The status goes to the server and, in edit mode, into the model.
                addMeeting(0);  // 直接提交
            }
        });
        /**
         * 保存
         */
        m_layoutSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The guard is set while a request is in flight and cleared when it fails. The
                // submit button relies on disabling the buttons during the request.
                if(!m_bIsSaving) {
                    addMeeting(-1);  // 保存
                } else {
                    toast("正在保存，请稍后。。。");
                }
            }
        });
    }

    /**
     *  添加一个会议
     */
    private void addMeeting(final int nStatus){
        // Split on commas: "A,B,C" gives three parts, but text with a missing or extra part gives
        // some other length and is rejected below.
        String[] palce =m_textLocation.getText().toString().split(",");

        // Each time is parsed from its text into milliseconds and then divided into whole seconds,
        // so 90,500 ms becomes 90. Empty or unparsable text gives 0, which the checks below treat
        // as "not chosen".
        long ulStartTime =  getTime(m_textStarttime.getText().toString())/1000;
        long ulEndTime =  getTime(m_textEndtime.getText().toString())/1000;
        long ulSellTime =  getTime(m_textSelltiketTime.getText().toString())/1000;
        long ulSignupEndTime =  getTime(m_textSignupEndtime.getText().toString())/1000;
        // The current time in seconds, on the same scale as the parsed times, so they can be
        // compared directly.
        long time = new Date().getTime() / 1000;

        // The model is updated before validation, so its times and status change even when a check
        // below fails and nothing is sent.
        if(m_model != null) {
            m_model.m_ulStartTime = ulStartTime;
            m_model.m_ulEndTime = ulEndTime;
            m_model.m_ulTicketSellTime = ulSellTime;
            m_model.m_ulTicketOverTime = ulSignupEndTime;
            m_model.m_ulStatus = nStatus;
        }

        // Undertaker, host person, signup phone, ticket name, ticket price and sell time are not
        // checked. They are sent as they are, and an empty sell time is sent as 0.
        if(m_textType.getText().toString().equals("")){
            toast("请选择会议分类");
        }else if (m_textName.getText().toString().equals("")){
            toast("请输入会议名称");
        }else if (palce.length != 3){
            toast("请正确选择会议地点");
        }else if (m_textSpecificLocation.getText().toString().equals("")){
            toast("请输入会议详细地址");
        }
        else if (m_imsgeUrl == null || m_imsgeUrl.equals("")){
            toast("请上传会议宣传海报");
        }
        else if (ulStartTime == 0 || ulStartTime < time){
            toast("请正确选择会议开始时间");
        }else if (ulEndTime == 0 || ulEndTime < time || ulEndTime < ulStartTime){
            toast("请正确选择会议结束时间");
        }else if (m_textHost.getText().toString().equals("")){
            toast("请输入主办单位");
        }
        else if (ulSignupEndTime == 0 || ulSignupEndTime < time){
            toast("请正确选择会议报名截止时间");
        }else if (m_textNumber.getText().toString().equals("")){
            toast("请输入会议限定人数");
        }
        else if (m_textNoticeTelephone.getText().toString().equals("")){
            toast("请输入通知手机号码");
        }else if (m_textEmail.getText().toString().equals("")){
            toast("请输入通知邮箱");
        }else if (m_textMeetingContent.getText().toString().equals("")){
            toast("请输入会议介绍");
        }
        else {
            // Both buttons stop responding to clicks and the flag is set before the request, so a
            // second tap cannot send a duplicate.
            m_layoutSubmit.setClickable(false);
            m_layoutSave.setClickable(false);
            m_bIsSaving = true;
            IMeetingResource iMeetingResource = UtilHttpRequest.getIMeetingResource();
            // The argument order must match the parameter order of IMeetingResource.AddMeeting
            // exactly. The location parts fill three slots, one slot gets an empty string, and the
            // two toggles become 1 or 0.
            Call<Object> call = iMeetingResource.AddMeeting(m_application.m_szSessionId,m_ulMeetingId, m_textType.getText().toString()
                    , m_textName.getText().toString(), palce[0],palce[1], palce[2], m_textSpecificLocation.getText().toString(), ulStartTime, ulEndTime, m_textHost.getText().toString()
                    , m_textHostPerson.getText().toString(), m_textUndertake.getText().toString(), m_imsgeUrl, m_textNumber.getText().toString(), m_textMeetingContent.getText().toString(), m_textTicketName.getText().toString(), m_textTiketPrice.getText().toString()
                    , ulSellTime, ulSignupEndTime, "", m_textSignupTelephone.getText().toString(), m_imageIsopen.isSelected() ? 1 : 0, m_imageIsshow.isSelected() ? 1 : 0, m_textNoticeTelephone.getText().toString(), m_textEmail.getText().toString(),  nStatus);


            UtilModel.FetchMap(this, call, new ResultStringCallBack() {
                @Override
                public void onSuccess(Map<String, String> map) {
                    // Only a "ret" value of exactly "OK" counts as success. A missing key or any
                    // other value takes the failure branch.
                    String ret = map.get("ret");
                    if(ret != null && ret.equals("OK")){
                        if (nStatus == 0){
                            toast("已成功提交审核");
                        }else {
                            toast("已成功保存草稿");
                        }

                        // The model is flagged as changed and posted, then the edit record gets
                        // the new status and the updated model, so subscribers get both the
                        // meeting and its status change.
                        if(m_model != null) {
                            m_model.m_bIsChange = true;
                            EventBus.getDefault().post(m_model);
                            if(m_meetingEdit != null) {
                                m_meetingEdit.setNewStatus(m_model.m_ulStatus);
                                m_meetingEdit.setImsMeeting(m_model);
                                EventBus.getDefault().post(m_meetingEdit);
                            }
                        }
                        // Finishing here is why the flag and the buttons are not reset on success.
                        finish();
                    }else{
                        // Clearing the flag lets the save button and the title-bar submit send
                        // again, and the submit row is made clickable once more.
                        m_bIsSaving = false;
                        m_layoutSubmit.setClickable(true);
                        toast("提交失败，请稍候重试");
                    }
                }

                @Override
                public void onFailure(String msg) {
                    // Same reset as a non-OK reply, used when the request itself fails.
                    m_bIsSaving = false;
                    m_layoutSubmit.setClickable(true);
                    toast("提交失败，请稍候重试");
                }
            });
        }
    }

    /**
     * 提交按钮事件
     */
    @Override
    public void action_Right1(View v) {
        if(!m_bIsSaving) {
            addMeeting(0);
        }
    }

    /**
     * 转化时间
     * @param user_time
     * @return
     */
    public static long getTime(String user_time) {
        long time = 0 ;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            Date d;
            d = sdf.parse(user_time);
            time = d.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }

    /**
     * Builds a wheel date-time picker in a dialog, starting at the view's current time or at the
     * present moment. It writes the picker's value into the view only when the user confirms.
     */
    private void getTime(final TextView timeView) {
        LayoutInflater inflater=LayoutInflater.from(this);
        final View timepickerview=inflater.inflate(R.layout.timepicker, null);
        ScreenInfo screenInfo = new ScreenInfo(this);
        m_wheelMain = new WheelMain(timepickerview,true);
        // The picker receives the screen height measured by ScreenInfo.
        m_wheelMain.screenheight = screenInfo.getHeight();
        try {
            Calendar calendar = Calendar.getInstance();
            // When StringUtils reports the view as not empty, its text is parsed with the same
            // pattern used by addMeeting. If parsing fails, the exception skips initDateTimePicker
            // and is swallowed.
            if(!StringUtils.isEmpty(timeView)) {
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                Date date = formatter.parse(StringUtils.getEditText(timeView));
                calendar.setTime(date);
            }
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            int hour=calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);
            m_wheelMain.initDateTimePicker(year, month, day,hour,minute);
        }catch (Exception ex){

        }
        new AlertDialog.Builder(this)
                .setTitle("选择时间")
                .setView(timepickerview)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The text written here is what addMeeting later parses with yyyy-MM-dd
                        // HH:mm, so the picker's output must stay in that pattern.
                        String m_szSetTime = m_wheelMain.getTime();
                        timeView.setText(m_szSetTime);
                    }
                })
                .setNegativeButton("取消",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .show();
    }



    /**
     * 拍照
     */
    protected void getImageFromCamera() {
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            Intent getImageByCamera = new Intent(
                    "android.media.action.IMAGE_CAPTURE");
            String out_file_path = CMTool.PIC_DIR;
            File dir = new File(out_file_path);
            // The folder is created on demand so the camera has somewhere to write the output
            // file.
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // Naming the file after the current millisecond gives each capture its own file.
            m_capturePath = CMTool.PIC_DIR + "/"+System.currentTimeMillis()+".jpg";
            getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(new File(m_capturePath)));
            getImageByCamera.putExtra("android.intent.extra.videoQuality", 1);
            startActivityForResult(getImageByCamera, RESULT_CAMERA_IMAGE);
        } else {
            toast("请确认已经插入SD卡");
        }
    }

    /**
     * 用已有会议的信息填充表单
     */
    private void UpdatePatentInfo(){
        m_ulMeetingId = m_model.m_ulMeetingID;
        try {
            // A numeric category takes the first path: "3" maps to 两化融合 with code 3. A code
            // outside 1 to 8 is kept but leaves the type text empty, so validation asks for a
            // category.
            m_sSetType = (short)Integer.parseInt(m_model.m_szCategory);
            if (m_sSetType == 1) {
                m_textType.setText("互联网");
                m_szSetType="互联网";
            } else if (m_sSetType == 2) {
                m_textType.setText("知识产权");
                m_szSetType="知识产权";
            } else if (m_sSetType == 3) {
                m_textType.setText("两化融合");
                m_szSetType="两化融合";
            } else if (m_sSetType == 4) {
                m_textType.setText("管理体系");
                m_szSetType="管理体系";
            } else if (m_sSetType == 5) {
                m_textType.setText("人才培养");
                m_szSetType="人才培养";
            } else if (m_sSetType == 6) {
                m_textType.setText("财税咨询");
                m_szSetType="财税咨询";
            } else if (m_sSetType == 7) {
                m_textType.setText("科技服务");
                m_szSetType="科技服务";
            } else if (m_sSetType == 8) {
                m_textType.setText("其他");
                m_szSetType="其他";
            }
        }catch (Exception e){
            // A non-numeric category makes parseInt throw and lands here. A label such as "管理体系"
            // is matched by name and given code 4, while an unknown label leaves the type empty.
            if (m_model.m_szCategory.equals("互联网")) {
                m_textType.setText("互联网");
                m_szSetType="互联网";
                m_sSetType=1;
            } else if (m_model.m_szCategory.equals("知识产权")) {
                m_textType.setText("知识产权");
                m_szSetType="知识产权";
                m_sSetType=2;
            } else if (m_model.m_szCategory.equals("两化融合")) {
                m_textType.setText("两化融合");
                m_szSetType="两化融合";
                m_sSetType=3;
            } else if (m_model.m_szCategory.equals("管理体系")) {
                m_textType.setText("管理体系");
                m_szSetType="管理体系";
                m_sSetType=4;
            } else if (m_model.m_szCategory.equals("人才培养")) {
                m_textType.setText("人才培养");
                m_szSetType="人才培养";
                m_sSetType=5;
            } else if (m_model.m_szCategory.equals("财税咨询")) {
                m_textType.setText("财税咨询");
                m_szSetType="财税咨询";
                m_sSetType=6;
            } else if (m_model.m_szCategory.equals("科技服务")) {
                m_textType.setText("科技服务");
                m_szSetType="科技服务";
                m_sSetType=7;
            } else if (m_model.m_szCategory.equals("其他")) {
                m_textType.setText("其他");
                m_szSetType="其他";
                m_sSetType=8;
            }
        }
        m_szSetName = m_model.m_szName;
        // Joined with commas in the same form the location screen returns, so addMeeting's split
        // gives three parts as long as no part contains a comma.
        m_szSetLocation = m_model.m_szProvince + ","+ m_model.m_szCity +"," + m_model.m_szRegion;
        m_szSetSpecificLocation = m_model.m_szAddress;
        m_szSetHost=m_model.m_szSponsor;
        m_szSetHostPerson=m_model.m_szSponsorPerson;
        m_szSetUndertake=m_model.m_szOrganizer;
        m_szSetSignupTelephone=m_model.m_szPhone;
        // The quota number becomes text because the number row and the request both carry it as a
        // string.
        m_szSetNumber=""+m_model.m_ulQuota;
        m_szSetTicketname=m_model.m_szTicketType;
        m_szSetTiketprice=m_model.m_szTicketPrice;
        m_szSetNoticeTelephone=m_model.m_szReviewPhone;
        m_szSetEmail=m_model.m_szReviewEmail;
        m_szSetMeetingcontent=m_model.m_szBrief;

        m_textName.setText(m_model.m_szName);
        m_textLocation.setText( m_model.m_szProvince + ","+ m_model.m_szCity +"," + m_model.m_szRegion);
        m_textSpecificLocation.setText(m_model.m_szAddress);
        // Model times are stored in seconds, so they are multiplied by 1000 to get milliseconds
        // before formatting. The formatted text must match the pattern getTime(String) parses.
        m_textStarttime.setText(CMTool.getAllTimeMinutes(m_model.m_ulStartTime*1000));
        m_textEndtime.setText(CMTool.getAllTimeMinutes(m_model.m_ulEndTime*1000));
        m_textHost.setText(m_model.m_szSponsor);
        m_textHostPerson.setText(m_model.m_szSponsorPerson);
        m_textUndertake.setText(m_model.m_szOrganizer);
        m_textSignupTelephone.setText(m_model.m_szPhone);
        m_textNumber.setText(""+m_model.m_ulQuota);
        m_textTicketName.setText(m_model.m_szTicketType);
        m_textTiketPrice.setText(m_model.m_szTicketPrice);
        // The sell time is shown only when it is positive. Otherwise the row stays empty, getTime
        // parses it as 0, and 0 is sent again.
        if(m_model.m_ulTicketSellTime > 0) {
            m_textSelltiketTime.setText(CMTool.getAllTimeMinutes(m_model.m_ulTicketSellTime*1000));
        }
        m_imageIsopen.setSelected(m_model.m_ulIsOpen == 1);
        m_imageIsshow.setSelected(m_model.m_ulIsShowJoinBtn == 1);
        m_textSignupEndtime.setText(CMTool.getAllTimeMinutes(m_model.m_ulTicketOverTime*1000));

        m_textNoticeTelephone.setText(m_model.m_szReviewPhone);
        m_textEmail.setText(m_model.m_szReviewEmail);
        m_textMeetingContent.setText(m_model.m_szBrief);

        // Reusing the stored banner URL lets an edited meeting pass the poster check without a new
        // upload.
        m_imsgeUrl = m_model.m_szBanner;
        ImageLoaderUtil.defaultImage(m_viewPoster,m_imsgeUrl);

        InitListeners();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        if(resultCode == 100){
            startActivity(new Intent(this, LoginActvity.class));
            this.finish();
        }else if(requestCode == 2  && resultCode == RESULT_OK)  //名称
        {
            if(data != null){
                m_szSetName = data.getStringExtra("SET_TEXT");
                m_textName.setText(m_szSetName);
                if(m_model != null) {
                    m_model.m_szName = m_szSetName;
                }
            }
        }
        else if(requestCode == 3  && resultCode == RESULT_OK)  //详细地址
        {
            if(data != null){
                m_szSetSpecificLocation = data.getStringExtra("SET_TEXT");
                m_textSpecificLocation.setText(m_szSetSpecificLocation);
                if(m_model != null) {
                    m_model.m_szAddress = m_szSetSpecificLocation;
                }
            }
        }
        else if(requestCode == 4  && resultCode == RESULT_OK)  //主办方单位/个人
        {
            if(data != null){
                m_szSetHost = data.getStringExtra("SET_TEXT");
                m_textHost.setText(m_szSetHost);
                if(m_model != null) {
                    m_model.m_szSponsor = m_szSetHost;
                }
            }
        }
        else if(requestCode == 99  && resultCode == RESULT_OK)  //主办方负责人
        {
            if(data != null){
                m_szSetHostPerson = data.getStringExtra("SET_TEXT");
                m_textHostPerson.setText(m_szSetHostPerson);
                if(m_model != null) {
                    m_model.m_szSponsorPerson = m_szSetHostPerson;
                }
            }
        }
        else if(requestCode == 5  && resultCode == RESULT_OK)  //承办方单位/个人
        {
            if(data != null){
                m_szSetUndertake = data.getStringExtra("SET_TEXT");
                m_textUndertake.setText(m_szSetUndertake);
                if(m_model != null) {
                    m_model.m_szOrganizer = m_szSetUndertake;
                }
            }
        }
        else if(requestCode == 6  && resultCode == RESULT_OK)  //会议报名咨询电话
        {
            if(data != null){
                m_szSetSignupTelephone = data.getStringExtra("SET_TEXT");
                m_textSignupTelephone.setText(m_szSetSignupTelephone);
                if(m_model != null) {
                    m_model.m_szPhone = m_szSetSignupTelephone;
                }
            }
        }
        else if(requestCode == 7  && resultCode == RESULT_OK)  //限制人数
        {
            if(data != null){
                m_szSetNumber = data.getStringExtra("SET_TEXT");
                m_textNumber.setText(m_szSetNumber);
                if(m_model != null) {
                    try {
                        // Text that is not an integer leaves the model's previous quota in place,
                        // while the text itself is still shown and later sent.
                        m_model.m_ulQuota = Integer.parseInt(m_szSetNumber);
                    } catch (Exception ex) {
                        // 人数格式错误,暂不处理
                    }
                }
            }
        }
        else if(requestCode == 8  && resultCode == RESULT_OK)  //门票类型
        {
            if(data != null){
                m_szSetTicketname = data.getStringExtra("SET_TEXT");
                m_textTicketName.setText(m_szSetTicketname);
                if(m_model != null) {
                    m_model.m_szTicketType = m_szSetTicketname;
                }
            }
        }
        else if(requestCode == 9  && resultCode == RESULT_OK)  //门票金额
        {
            if(data != null){
                m_szSetTiketprice = data.getStringExtra("SET_TEXT");
                m_textTiketPrice.setText(m_szSetTiketprice);
                if(m_model != null) {
                    m_model.m_szTicketPrice = m_szSetTiketprice;
                }
            }
        }
        else if(requestCode == 10  && resultCode == RESULT_OK)  //通知手机号码
        {
            if(data != null){
                m_szSetNoticeTelephone = data.getStringExtra("SET_TEXT");
                m_textNoticeTelephone.setText(m_szSetNoticeTelephone);
                if(m_model != null) {
                    m_model.m_szReviewPhone = m_szSetNoticeTelephone;
                }
            }
        }
        else if(requestCode == 11  && resultCode == RESULT_OK)  //电子邮箱
        {
            if(data != null){
                m_szSetEmail = data.getStringExtra("SET_TEXT");
                m_textEmail.setText(m_szSetEmail);
                if(m_model != null) {
                    m_model.m_szReviewEmail = m_szSetEmail;
                }
            }
        }
        else if(requestCode == 12  && resultCode == RESULT_OK)  //会议内容
        {
            if(data != null){
                m_szSetMeetingcontent = data.getStringExtra("SET_TEXT");
                m_textMeetingContent.setText(m_szSetMeetingcontent);
                if(m_model != null) {
                    m_model.m_szBrief = m_szSetMeetingcontent;
                }
            }
        }
        else if(requestCode == 13  && resultCode == RESULT_OK)  //会议地点
        {
            if(data != null){
                m_szSetLocation = data.getStringExtra("SET_TEXT");
                m_textLocation.setText(m_szSetLocation);
                if(m_model != null) {
                    // The model's province, city and region change only when the returned text
                    // splits into exactly three parts.
                    String[] palce = m_szSetLocation.split(",");
                    if(palce.length == 3) {
                        m_model.m_szProvince = palce[0];
                        m_model.m_szCity = palce[1];
                        m_model.m_szRegion = palce[2];
                    }
                }
            }
        }
        else if(requestCode == 1  && resultCode == RESULT_OK)  //会议分类
        {
            if(data != null){
                // The default -1 matches no branch, so a result without the extra keeps the
                // previous label while still changing the code.
                m_sSetType = data.getShortExtra("SET_PATENT_TYPE",(short) -1);
                if (m_sSetType == 1) {
                    m_textType.setText("互联网");
                    m_szSetType="互联网";
                } else if (m_sSetType == 2) {
                    m_textType.setText("知识产权");
                    m_szSetType="知识产权";
                } else if (m_sSetType == 3) {
                    m_textType.setText("两化融合");
                    m_szSetType="两化融合";
                } else if (m_sSetType == 4) {
                    m_textType.setText("管理体系");
                    m_szSetType="管理体系";
                } else if (m_sSetType == 5) {
                    m_textType.setText("人才培养");
                    m_szSetType="人才培养";
                } else if (m_sSetType == 6) {
                    m_textType.setText("财税咨询");
                    m_szSetType="财税咨询";
                } else if (m_sSetType == 7) {
                    m_textType.setText("科技服务");
                    m_szSetType="科技服务";
                } else if  (m_sSetType == 8) {
                    m_textType.setText("其他");
                    m_szSetType="其他";
                }
                if(m_model != null){
                    // The category is stored in the model as the numeric code in text form, for
                    // example 5 becomes "5", which UpdatePatentInfo's parseInt path reads back.
                    m_model.m_szCategory = "" + m_sSetType;
                }
            }
        }

        // With EXTRA_OUTPUT the captured image is in the file at m_capturePath, so the returned
        // intent is not used here.
        if (requestCode == RESULT_CAMERA_IMAGE && resultCode == RESULT_OK) {
            // 拍照后大图编辑
            if(m_capturePath!=null && m_capturePath.length()>0){
                crop(m_capturePath);
            }
        }else if(requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK ){
            //从相册选择后大图编辑地址
            if(data ==null)
            {
                return;
            }
            Uri selectedImage = data.getData();
            String[] filePathColumn = { MediaStore.Images.Media.DATA };
            // The gallery URI is resolved to a file path through the MediaStore DATA column,
            // because the crop step takes a path.
            Cursor cursor = getContentResolver().query(selectedImage,filePathColumn, null, null, null);
            String picturePath = null;
            // Without a cursor, the URI's own path is used only if it ends in .jpg, .jpeg, .png or
            // .gif. For example, a path ending in .png is kept, while one ending in .webp shows a
            // format toast.
            if(cursor==null){
                if(selectedImage!=null){
                    String tmpPath = selectedImage.getPath();
                    if(tmpPath!=null&&(tmpPath.endsWith(".jpg")||tmpPath.endsWith(".jpeg")
                            ||tmpPath.endsWith(".png")||tmpPath.endsWith(".gif"))){
                        picturePath = tmpPath;
                    }else{
                        toast("相片格式不支持");
                    }
                }else{
                    toast("相片不能选取");
                }
            }else{
                // An empty cursor yields no path and a toast. The cursor is closed in both cases.
                if(cursor.moveToFirst()){
                    int columnIndex = cursor.getColumnIndexOrThrow(filePathColumn[0]);
                    picturePath = cursor.getString(columnIndex);
                }else{
                    toast("云相册相片不能选取");
                }
                cursor.close();
            }
            if(picturePath ==null || picturePath.equals("")) return;
            crop(picturePath);
        }else if ((requestCode == RESULT_CROP_IMAGE && resultCode == RESULT_OK && null != data && !StringUtils.isEmpty(m_sdcardTempFile))) {
            //编辑完成传至上传处理
            uploadImage(m_sdcardTempFile);
        }

    }

    /**
     * Sends the image to the system crop screen with a fresh output file in CMTool.PIC_DIR,
     * recorded in m_sdcardTempFile for the result handler.
     */
    private void crop(String url) {
        Uri uri = Uri.parse("file:///" + url);
        // 系统自带的裁剪
        Intent intent = new Intent();
        intent.setAction("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        m_sdcardTempFile = CMTool.PIC_DIR + "/"+System.currentTimeMillis()+".jpg";
        intent.putExtra("output", Uri.parse("file:///" + m_sdcardTempFile));
        intent.putExtra("crop", "true");
        // 460:340 reduces to 23:17. The 230 by 170 output keeps that ratio at half the aspect
        // numbers.
        intent.putExtra("aspectX", 460);// 这两项为裁剪框的比例.
        intent.putExtra("aspectY", 340);
        intent.putExtra("outputX", 230);//图片输出大小
        intent.putExtra("outputY", 170);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, RESULT_CROP_IMAGE);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }


    /**
     * Compresses the cropped image, uploads it to the "meeting" area under "images/custom", and on
     * success stores the returned network URL and shows the local file as the poster preview.
     */
    private void uploadImage(String filePath){
        try {
            // If compression throws, the uncompressed file is uploaded instead, so a compression
            // failure alone never stops the upload.
            m_filePathStr = FileAccessor.getSmallPicture(filePath);
        } catch (Exception ex) {
            System.out.println("压缩图片错误：" + ex.toString());
            m_filePathStr = filePath;
            ex.printStackTrace();
        }
        UploadFileUtil.UploadDotNetImage(m_filePathStr, "meeting",
                "images/custom", new ResultMapCallBack() {
                    @Override
                    public void onSuccess(Map<String, Object> map) {
                        try {
                            // Converting to text first accepts either a Boolean true or the string
                            // "true", and a missing key becomes "null" and fails.
                            if("true".equals(""+map.get("IsSucess"))){
                                m_imsgeUrl = "" + map.get("NetFile");
                                // The preview shows the local uploaded file rather than the
                                // network URL, so it appears without downloading the image again.
                                ImageLoaderUtil.defaultImage(m_viewPoster, "file:///"+m_filePathStr);
                                if(m_model != null) {
                                    m_model.m_szBanner = m_imsgeUrl;
                                }
                            }else{
                                // A rejected upload clears the URL, so addMeeting will ask for a
                                // poster again. A transport failure in onFailure leaves any
                                // earlier URL unchanged.
                                m_imsgeUrl = "";
                                toast(""+map.get("ErrorMsg"));
                            }
                            System.out.println("imsgeUrl:"+ m_imsgeUrl);
                        } catch (Exception e) {
                            toast("上传失败");
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        toast("上传失败");
                    }

                });
    }
}
