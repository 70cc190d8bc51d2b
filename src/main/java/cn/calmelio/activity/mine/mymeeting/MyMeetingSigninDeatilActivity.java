/*
 * Shows the details of one sign-up ticket, passed in as the "meetingticket" parcelable. onResume
 * reads the ticket again each time, and InitMeetingTicketDetil fills in the fields, rebuilds the
 * extra-info rows from the ticket's JSON text and sets the ticket button's state. The button's
 * tag, "1" or "0", is the state that the click listener on layout_ticket reads: "1" opens the
 * ticket detail screen, and otherwise a toast explains the review status. Tapping the mobile
 * number opens a bottom popup for calling or texting that number.
 */
package cn.calmelio.activity.mine.mymeeting;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.model.ImsMeetingTicket;
import cn.calmelio.utils.CMTool;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的报名--报名详情
 */
public class   MyMeetingSigninDeatilActivity extends BaseActivity {

    private MyApplication m_application;

    private TextView m_textHint;
    private TextView m_textMeetingName;
    private TextView m_textTicketPrice;
    /**
     * Static, so every instance of this screen shares it. initViews sets an empty ticket here, and
     * onResume replaces it with the ticket from the intent.
     */
    public static ImsMeetingTicket m_imsMeetingTicket;
    private TextView m_textTime;
    private TextView m_textName;
    private TextView m_textEmail;
    private TextView m_textMobile;
    private LinearLayout m_LayoutOther;
    private TextView m_btnTicket;
    private LinearLayout m_layoutTicket;
    private ImageView m_imgTicket;
    private PopupWindow m_popupMore;

    @Override
    public int getMainLayout() {
        return R.layout.activity_my_meeting_sign_detail;
    }

    @Override
    protected void initVariables() {

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        m_textHint=(TextView) findViewById(R.id.text_hint);
        m_textMeetingName=(TextView) findViewById(R.id.text_meeting_name);
        m_textTicketPrice=(TextView) findViewById(R.id.text_ticket_price);
        m_textTime=(TextView) findViewById(R.id.text_time);
        m_textName=(TextView) findViewById(R.id.text_name);
        m_textEmail=(TextView) findViewById(R.id.text_email);
        m_textMobile=(TextView) findViewById(R.id.text_mobile);
        m_LayoutOther =(LinearLayout) findViewById(R.id.layout_other);
        m_btnTicket=getViewById(R.id.button_ticket);
        m_imgTicket=getViewById(R.id.img_ticket);
        m_layoutTicket=getViewById(R.id.layout_ticket);

        m_application=(MyApplication)getApplication();
        setTitle("报名详情");
        m_imsMeetingTicket=new ImsMeetingTicket();

        m_layoutTicket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is set in InitMeetingTicketDetil and is "1" only for an approved ticket.
                // Status 0 means pending and 2 means rejected. A tag of "0" with any other status
                // does nothing.
                if(m_btnTicket.getTag().equals("1")) {
                    //查看电子票
                    Intent intent = new Intent(MyMeetingSigninDeatilActivity.this, MeetingTicketDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("meetingticket", m_imsMeetingTicket);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                }else if(m_imsMeetingTicket.m_ulTicketStatus==0) {
                    toast("还未审核通过");
                }else if(m_imsMeetingTicket.m_ulTicketStatus==2) {
                    toast("审核未通过");
                }
            }
        });
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void onResume() {
        // Read again on every resume, so each return to this screen redraws from the intent's
        // ticket.
        m_imsMeetingTicket=getIntent().getParcelableExtra("meetingticket");
        InitMeetingTicketDetil();
        super.onResume();
    }

    //会议信息的详情
    private void InitMeetingTicketDetil() {
        updateSuccessView();
        m_textMeetingName.setText(m_imsMeetingTicket.m_imsMeeting.m_szName);
        // An empty or "0" price shows "免费"; any other value such as "25" shows "25元".
        String  szTicketPrice=m_imsMeetingTicket.m_imsMeeting.m_szTicketPrice.trim();
        if(szTicketPrice!=null&&(!szTicketPrice.equals(""))&&(!szTicketPrice.equals("0"))){
            m_textTicketPrice.setText(szTicketPrice+"元");
        }else {
            m_textTicketPrice.setText("免费");
        }
        m_textTime.setText(CMTool.getAllTime(m_imsMeetingTicket.m_ulTicketAddTime));
        m_textName.setText(m_imsMeetingTicket.m_szTicketName);
        m_textEmail.setText(m_imsMeetingTicket.m_szEmail);
        m_textMobile.setText(m_imsMeetingTicket.m_szMobile);

        // Setting a listener on each resume replaces the one set before.
        m_textMobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InitMenuPopWindow();
            }
        });

        m_LayoutOther.removeAllViews();
        JSONObject jsonObject = null;
        String key = null;
        String value = null;
        // Each key of the m_szOther JSON becomes a "key：value" row, in the iterator's order. If
        // the text does not parse, no rows are added; if a later value fails, the rows already
        // added stay.
        try {
            //逐项显示其他报名信息
            jsonObject = new JSONObject(m_imsMeetingTicket.m_szOther);
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                key = iterator.next();
                value = jsonObject.getString(key);
                // Rows are appended, so m_LayoutOther is cleared first to avoid a full copy per
                // onResume.
                m_LayoutOther.addView(createView(key + "：" + value));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Defaults first: grey text, the expired icon and tag "0". The branches below only raise
        // the state from there.
        long ulStatus=m_imsMeetingTicket.m_ulTicketStatus;
        m_btnTicket.setTag("0");
        m_btnTicket.setTextColor(getResources().getColor(R.color.gray));
        m_imgTicket.setImageResource(R.mipmap.icon_meeting_ticket_over);
        if(ulStatus==0) {
            m_textHint.setText("申请已提交，请等待审核！");
            m_btnTicket.setTag("0");
        }else if(ulStatus==1) {
            m_textHint.setText("审核通过！");
            m_btnTicket.setTag("1");
            m_imgTicket.setImageResource(R.mipmap.icon_meeting_ticket_on);
            m_btnTicket.setTextColor(getResources().getColor(R.color.red));
            // The button text changes to "查看票券" only when m_ulSignin is 1. Otherwise the text
            // stays as the layout set it.
            if(m_imsMeetingTicket.m_ulSignin==1) {
                m_btnTicket.setText("查看票券");
                // When CMTool.getCompareToTime returns true for the meeting's end time, this hint
                // replaces "审核通过！".
                if(CMTool.getCompareToTime(m_imsMeetingTicket.m_imsMeeting.m_ulEndTime)){
                    m_textHint.setText("会议已经完成！");
                }
            }
        }else if(ulStatus==2) {
            m_textHint.setText("审核未通过，请核实并修改参报名信息！");
            m_btnTicket.setTag("0");
        }
        // Runs after the status branches, so its hint overrides all of them. An approved ticket
        // keeps tag "1" and red styling and can still be opened; any other status is forced back
        // to grey with tag "0".
        if(CMTool.getCompareToTime(m_imsMeetingTicket.m_imsMeeting.m_ulEndTime)){
            m_textHint.setText("票券已过期！");
            if(ulStatus==1) {
                m_btnTicket.setTag("1");
                m_imgTicket.setImageResource(R.mipmap.icon_meeting_ticket_on);
                m_btnTicket.setTextColor(getResources().getColor(R.color.red));
            }else {
                m_imgTicket.setImageResource(R.mipmap.icon_meeting_ticket_over);
                m_btnTicket.setTextColor(getResources().getColor(R.color.gray));
                m_btnTicket.setTag("0");
            }
        }
    }

    /**
     * Builds a new popup on every tap, reusing the view_userinfo_menu layout with its two entries
     * relabelled for calling and texting. m_popupMore holds the latest popup so that every
     * listener can dismiss it.
     */
    private void InitMenuPopWindow() {
        LayoutInflater inflater = LayoutInflater.from(getApplication());
        View popView = inflater.inflate(R.layout.view_userinfo_menu, null);
        LinearLayout layoutCall = (LinearLayout) popView.findViewById(R.id.layout_save);
        LinearLayout layoutMail = (LinearLayout) popView.findViewById(R.id.layout_import);
        LinearLayout layoutCancel = (LinearLayout) popView.findViewById(R.id.layout_cancel);
        TextView textCall = (TextView) popView.findViewById(R.id.text_copyinfo);
        TextView textMail = (TextView) popView.findViewById(R.id.text_importinfo);
        textCall.setText("打电话");
        textMail.setText("发短信");
        // Tapping the backdrop outside the entries closes the popup.
        popView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_popupMore.dismiss();
            }
        });
        //打电话
        layoutCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_popupMore.dismiss();
                // ACTION_CALL starts the call at once instead of opening the dialer. On Android
                // this needs the CALL_PHONE permission.
                startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + m_imsMeetingTicket.m_szMobile)));
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        });
        //发短信
        layoutMail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_popupMore.dismiss();
                // A "smsto:" URI opens a messaging app addressed to the mobile number, with the
                // body filled in from "sms_body".
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + m_imsMeetingTicket.m_szMobile));
                intent.putExtra("sms_body","您报名的会议尚未参加，请参加。");
                startActivity(intent);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        });
        //取消
        layoutCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_popupMore.dismiss();
            }
        });

        m_popupMore = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        m_popupMore.setBackgroundDrawable(new ColorDrawable(0));
        m_popupMore.setAnimationStyle(R.style.AnimBottom);
        ColorDrawable dw = new ColorDrawable(0xB0000000);
        // This drawable replaces the one set just above, leaving a translucent dark backdrop
        // behind the full-screen popup.
        m_popupMore.setBackgroundDrawable(dw);
        // layout_ticket is only the anchor that supplies the window; the popup is placed at the
        // bottom centre.
        m_popupMore.showAtLocation((View) findViewById(R.id.layout_ticket), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        m_popupMore.setFocusable(true);
        m_popupMore.setOutsideTouchable(true);
        // Focusable and outside-touchable are set after the popup is shown, so update() is needed
        // to apply them.
        m_popupMore.update();
    }

    /**
     * Inflates one row for a single extra field, such as "key：value", for m_LayoutOther.
     */
    private View createView(String txt) {
        View view = LayoutInflater.from(this).inflate(R.layout.view_meeting_other, null);
        TextView text_other = (TextView) view.findViewById(R.id.text_other);
        text_other.setText(txt);
        return view;
    }
}
