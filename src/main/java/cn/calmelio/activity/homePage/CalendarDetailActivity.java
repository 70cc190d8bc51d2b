/*
 * Shows the details of one calendar notice passed in Intent extras: status label and icon, title,
 * area, date range and remark. Tapping the detail block opens the notice's link, as a native news
 * page when the url carries an id and as a web page otherwise. Tapping consult opens a chat with a
 * fixed user when logged in and the login page when not. The activity adds itself as a packet
 * listener in initVariables and removes itself in onDestroy, so it gets server packets only while
 * it lives.
 */
package cn.calmelio.activity.homePage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.activity.homePage.policy.NewsDoubleDetailActivity;
import cn.calmelio.activity.login.LoginActvity;
import cn.calmelio.activity.mine.VoteActivity;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.interfaces.IPacketNotify;
import cn.calmelio.model.ImsUserInfo;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.Cmd;
import cn.calmelio.utils.StringUtils;
import cn.calmelio.utils.cmdpacket.CmdPacket;

public class CalendarDetailActivity extends BaseActivity implements IPacketNotify {

	private LinearLayout m_layoutDetail;
	private LinearLayout m_layoutConsult;
	private TextView m_textArea;
	private TextView m_textTime;
	private TextView m_textStatus;
	private TextView m_textRemark;
	private TextView m_textTitle;
	private ImageView m_imageStatus;
	private String m_strArea;
	private String m_strTime;
	private String m_strType;
	private String m_strTilte;
	private String m_strRemark;
	private String m_strUrl;
	/**
	 * Application object that gives the login state, the IM interface and the packet listener
	 * registry.
	 */
	private MyApplication m_application;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public int getMainLayout() {
		return R.layout.activity_calendar_detail;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		m_application.RemovePacketNotifyListener(this);

	}

	@Override
	protected void initVariables() {
		m_application = (MyApplication) getApplication();
		// Paired with RemovePacketNotifyListener in onDestroy.
		m_application.AddPacketNotifyListener(this);

		// Keys match the extras that CalendarActivity puts on its row click.
		m_strTilte = getIntent().getStringExtra("title");
		m_strArea = getIntent().getStringExtra("area");
		m_strTime = getIntent().getStringExtra("time");
		m_strType = getIntent().getStringExtra("type");
		m_strRemark = getIntent().getStringExtra("remark");
		m_strUrl = getIntent().getStringExtra("url");

	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setTitle("项目详情");

		m_textArea = (TextView) findViewById(R.id.text_area);
		m_textTime = (TextView) findViewById(R.id.text_time);
		m_textTitle = (TextView) findViewById(R.id.text_title);
		m_textStatus = (TextView) findViewById(R.id.text_status);
		m_textRemark = (TextView) findViewById(R.id.text_remark);
		m_imageStatus = (ImageView) findViewById(R.id.image_status);
		m_layoutDetail = (LinearLayout) findViewById(R.id.layout_detail);
		m_layoutConsult = (LinearLayout) findViewById(R.id.layout_consult);
	}

	@Override
	protected void loadData() {
		if (m_strType != null) {
			if (m_strType.equals("开始")) {
				m_imageStatus.setImageResource(R.mipmap.calendar_start);
			} else if (m_strType.equals("申报中")) {
				m_imageStatus.setImageResource(R.mipmap.calendar_going);
			} else if (m_strType.equals("截止")) {
				m_imageStatus.setImageResource(R.mipmap.calendar_end);
			}
		}

		m_textStatus.setText(m_strType);
		m_textTitle.setText(m_strTilte);

		// Only non-empty values replace the layout's text; area and time are not checked for null,
		// so both extras must be present.
		if (m_strArea.length() > 0) {
			m_textArea.setText("地区：" + m_strArea);
		}

		if (m_strTime.length() > 0) {
			m_textTime.setText("起止时间：" + m_strTime);
		}

		if (m_strRemark != null && !m_strRemark.equals("")) {
			m_textRemark.setText(m_strRemark);
		}

		m_layoutDetail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A url carrying "id=" opens the native news page, anything else the web view
				if (!StringUtils.isEmpty(m_strUrl) && m_strUrl.contains("id=")) {
					// Takes everything after the last "id="; e.g. "...?id=42" gives "42", and a
					// tail that is not a number fails parseLong so the tap does nothing.
					String newsid = m_strUrl.substring(m_strUrl.lastIndexOf("id=") + 3);
					System.out.println("newsid:" + newsid);
					try {
						long m_ulNewsid = Long.parseLong(newsid);
						Intent it = new Intent(CalendarDetailActivity.this, NewsDoubleDetailActivity.class);
						it.putExtra("web_newsid", m_ulNewsid);
						jumpActivity(it);
					} catch (Exception e) {

					}
				} else {
					// A url without "id=", even an empty one, is handed to VoteActivity as a web
					// page under a fixed title.
					Intent it = new Intent(CalendarDetailActivity.this, VoteActivity.class);
					it.putExtra("weburl", m_strUrl);
					it.putExtra("title", "项目详细信息");
					jumpActivity(it);
				}
			}
		});

		m_layoutConsult.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (m_application.IsLogin()) {
					// Cmd.OnlineUserId is the fixed user id contacted for consulting.
					ImsUserInfo imsUserInfo = m_application.m_IMCImpl.GetUserInfo(Cmd.OnlineUserId);
					if (imsUserInfo != null) {
						CMTool.jumpContact(CalendarDetailActivity.this, imsUserInfo.m_ulUserID);
					} else {
						// When the user is not known locally, this tap only asks the IM layer to
						// add them as a temporary friend and opens no chat.
						m_application.m_IMCImpl.AddTempFriend(Cmd.OnlineUserId);
					}
				} else {
					Intent it = new Intent(CalendarDetailActivity.this, LoginActvity.class);
					it.putExtra("mark", "login");
					startActivity(it);
					overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				}
			}
		});

		updateSuccessView();
	}

	@Override
	public void OnC2SReceivedPacket(CmdPacket InCmdPacket) {
		String szXNS = InCmdPacket.GetXns();
		String szCmd = InCmdPacket.GetCmd();

		if (szXNS.equals("XNS_IM")) {
			if (szCmd.equals("ADD_TEMP_FRIEND")) {
			}
		}
	}
}
