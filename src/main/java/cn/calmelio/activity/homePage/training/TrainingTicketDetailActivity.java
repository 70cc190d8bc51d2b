/*
 * Shows one training ticket passed in through the launching Intent. initVariables reads the ticket
 * parcel, initViews binds the views and adds a right-hand title button, and loadData copies the
 * ticket's title, times, address, attendee contact and price into the views without any network
 * call. The ticket held in m_imsMeetingTicket is the state that every display step and the right
 * button read, so it must be present before loadData or action_Right1 run. A tap on the expand row
 * or on either arrow image shows or hides the extra process panel, and m_bOpened records which
 * state is on screen.
 */
package cn.calmelio.activity.homePage.training;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.model.TrainingTicketEntity;
import cn.calmelio.utils.CMTool;

public class TrainingTicketDetailActivity extends BaseActivity implements
		View.OnClickListener {
	private static final int TRANSLATE_NUMBER = 100;
	private MyApplication m_application;
	private ImageView m_imageScan;
	private TextView m_textCode;
	private TextView m_textMeetTitle;
	private TextView m_textOrganizer;
	private TextView m_textTime;
	private TextView m_textAddress;
	private TextView m_textMoreDetail;
	private ImageView m_imageMoreDetailOpen;
	private ImageView m_imageMoreDetailClose;
	private LinearLayout m_layoutMoreDetail;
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
	private ImageView m_imageUnverify;
	private TextView m_textVerifyInfor;
	private TextView m_textVerifyTime;
	private TextView m_textSignIn;
	private TextView m_textSignInTime;
	private TextView m_textComplete;
	private TextView m_textCompleteTime;
	private TextView m_textName;
	private TextView m_textMobile;
	private TextView m_textEmail;
	private TextView m_textTicketType;
	private TextView m_textTicketPrice;
	private TextView m_textTicketTime;
	private LinearLayout m_layoutTicketTail;
	private TextView m_textTicketState;
	private int m_nScanCount = 0;
	/**
	 * Ticket parcel from the launching Intent; every value shown on this page, and the training id
	 * passed on by the right button, comes from it.
	 */
	private TrainingTicketEntity m_imsMeetingTicket;
	private long m_ulMeetingTicketID;
	/**
	 * True while the extra process panel is shown; every click branch sets it together with the
	 * two arrow images and the panel, so the toggle row knows which way to flip next.
	 */
	private boolean m_bOpened = false;

	@Override
	public int getMainLayout() {
		return R.layout.activity_training_ticket_detail;
	}

	@Override
	protected void initVariables() {
		m_application = (MyApplication) getApplication();

		// The caller must put a TrainingTicketEntity under the key "meetingticket"; if it is
		// missing this yields null and the first field read in TicketDetail or action_Right1
		// fails.
		m_imsMeetingTicket = getIntent().getParcelableExtra("meetingticket");
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		m_imageScan = (ImageView) findViewById(R.id.image_scan);
		m_textCode = (TextView) findViewById(R.id.text_code);
		m_textMeetTitle = (TextView) findViewById(R.id.text_title);
		m_textOrganizer = (TextView) findViewById(R.id.text_organizer);
		m_textTime = (TextView) findViewById(R.id.text_time);
		m_textAddress = (TextView) findViewById(R.id.text_address);
		m_textMoreDetail = (TextView) findViewById(R.id.text_more_detail);
		m_imageMoreDetailOpen = (ImageView) findViewById(R.id.image_more_detail_open);
		m_imageMoreDetailOpen.setOnClickListener(this);
		m_imageMoreDetailClose = (ImageView) findViewById(R.id.image_more_detail_close);
		m_imageMoreDetailClose.setOnClickListener(this);
		m_layoutMoreDetail = (LinearLayout) findViewById(R.id.layout_more_detail);
		m_imageSubmit = (ImageView) findViewById(R.id.image_submit);
		m_textSubmitTimeLine = (TextView) findViewById(R.id.text_submit_time_line);
		m_imageCheck = (ImageView) findViewById(R.id.image_check);
		m_textLineCheck = (TextView) findViewById(R.id.text_line_check);
		m_imageSignIn = (ImageView) findViewById(R.id.image_sign_in);
		m_textLineSignIn = (TextView) findViewById(R.id.text_line_sign_in);
		m_imageCheckComplete = (ImageView) findViewById(R.id.image_check_complete);
		m_textSubmit = (TextView) findViewById(R.id.text_submit);
		m_textSubmitTime = (TextView) findViewById(R.id.text_submit_time);
		m_layoutUnverifyInfor = (RelativeLayout) findViewById(R.id.layout_unverify_infor);
		m_imageUnverify = (ImageView) findViewById(R.id.image_unverify);
		m_textVerifyInfor = (TextView) findViewById(R.id.text_verify_infor);
		m_textVerifyTime = (TextView) findViewById(R.id.text_verify_time);
		m_textSignIn = (TextView) findViewById(R.id.text_sign_in);
		m_textSignInTime = (TextView) findViewById(R.id.text_sign_in_time);
		m_textComplete = (TextView) findViewById(R.id.text_complete);
		m_textCompleteTime = (TextView) findViewById(R.id.text_complete_time);
		// The whole expand row is also a click target; unlike the two arrow images, which each
		// force one state, it flips the panel according to m_bOpened.
		findViewById(R.id.layout_more_detail_open).setOnClickListener(this);
		m_textName = (TextView) findViewById(R.id.text_name);
		m_textMobile = (TextView) findViewById(R.id.text_mobile);
		m_textEmail = (TextView) findViewById(R.id.text_email);
		m_textTicketType = (TextView) findViewById(R.id.text_ticket_type);
		m_textTicketPrice = (TextView) findViewById(R.id.text_ticket_price);
		m_textTicketTime = (TextView) findViewById(R.id.text_expire_time);
		m_layoutTicketTail = (LinearLayout) findViewById(R.id.layout_ticket_tail);
		m_textTicketState = (TextView) findViewById(R.id.text_ticket_state);

		m_textTitle.setText("门票详情");

		// The right-hand title button leads to the training this ticket belongs to; its tap
		// arrives in action_Right1.
		this.setShowRight1(true);
		this.setTvRight1("培训");
	}

	@Override
	public void action_Right1(View v) {
		// Opens the training detail page, passing the ticket's training id under the key "id".
		Intent intent = new Intent(
				TrainingTicketDetailActivity.this,
				OfflineTrainingDetailsActivity.class);
		intent.putExtra("id", m_imsMeetingTicket.m_szTrainingId);
		jumpActivity(intent);
	}

	@Override
	protected void loadData() {
		// Fills the views from the ticket read in initVariables, so it depends on that method and
		// on initViews having run first.
		TicketDetail();
		updateSuccessView();
	}

	/**
	 * The start value goes to the time row and the end value to the expiry row (text_expire_time),
	 * both formatted by CMTool.getAllTime; the end time is computed first but only shown at the
	 * end.
	 */
	private void TicketDetail() {
		m_textMeetTitle.setText(m_imsMeetingTicket.m_szTitle);
		// 时间处理
		String szStartTime = CMTool
				.getAllTime(m_imsMeetingTicket.m_ulStartTime);
		String szEndTime = CMTool.getAllTime(m_imsMeetingTicket.m_ulEndTime);
		m_textTime.setText(szStartTime);
		m_textAddress.setText(m_imsMeetingTicket.m_szAddress);
		m_textName.setText(m_imsMeetingTicket.m_szBaseName);
		m_textMobile.setText(m_imsMeetingTicket.m_szMobile);
		m_textEmail.setText(m_imsMeetingTicket.m_szEmail);
		// Tuition is a string parsed as a float: any value above zero is shown with the yuan
		// suffix, so "99.5" gives "99.5元", while "0", "0.00" or a negative value shows 免费; a null
		// or non-numeric string makes parseFloat throw.
		if (Float.parseFloat(m_imsMeetingTicket.m_szTuition) > 0) {
			m_textTicketPrice.setText(m_imsMeetingTicket.m_szTuition + "元");
		} else {
			m_textTicketPrice.setText("免费");
		}
		m_textTicketTime.setText(szEndTime);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Toggle row: when m_bOpened is false the panel and close arrow become visible and the
		// open arrow is hidden, and when it is true the reverse happens, with the flag flipped to
		// match.
		case R.id.layout_more_detail_open:

			if (m_bOpened == false) {
				m_imageMoreDetailOpen.setVisibility(View.GONE);
				m_imageMoreDetailClose.setVisibility(View.VISIBLE);
				m_layoutMoreDetail.setVisibility(View.VISIBLE);
				m_bOpened = true;
			} else {
				m_imageMoreDetailOpen.setVisibility(View.VISIBLE);
				m_imageMoreDetailClose.setVisibility(View.GONE);
				m_layoutMoreDetail.setVisibility(View.GONE);
				m_bOpened = false;
			}
			break;

		case R.id.image_more_detail_open:// 展开更多流程信息
			m_imageMoreDetailOpen.setVisibility(View.GONE);
			m_imageMoreDetailClose.setVisibility(View.VISIBLE);
			m_layoutMoreDetail.setVisibility(View.VISIBLE);
			m_bOpened = true;
			break;
		// The close arrow always collapses the panel whatever the flag holds, bringing back the
		// open arrow.
		case R.id.image_more_detail_close:
			m_imageMoreDetailOpen.setVisibility(View.VISIBLE);
			m_imageMoreDetailClose.setVisibility(View.GONE);
			m_layoutMoreDetail.setVisibility(View.GONE);
			m_bOpened = false;
			break;
		}
	}

}
