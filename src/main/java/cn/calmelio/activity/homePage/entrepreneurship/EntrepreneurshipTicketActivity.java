/*
 * Shows the static entrepreneurship voucher page and wires its three tappable areas. The banner
 * and the authentication row both open the app website in a browser through a VIEW intent. The
 * footer starts a chat with the online service user when logged in, and otherwise opens the login
 * screen.
 */
package cn.calmelio.activity.homePage.entrepreneurship;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.activity.login.LoginActvity;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.model.ImsUserInfo;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.Cmd;

public class EntrepreneurshipTicketActivity extends BaseActivity {

	private ImageView m_iamgeTop;
	private LinearLayout m_layoutAuthentication;
	private LinearLayout m_layoutFoot;
	
	private TextView m_textAuthentication;

	@Override
	public int getMainLayout() {
		return R.layout.activity_entrepreneurship_ticket;
	}

	@Override
	protected void initVariables() {
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setTitle("创业券");
		m_iamgeTop = (ImageView) findViewById(R.id.image_banner);
		m_layoutAuthentication = (LinearLayout) findViewById(R.id.layout_authentication);
		m_layoutFoot = (LinearLayout) findViewById(R.id.layout_foot);
		m_textAuthentication = getViewById(R.id.text_authentication);
		m_iamgeTop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("http://"+getResources().getString(R.string.app_website)));
				jumpActivity(intent);
			}
		});
		m_layoutAuthentication.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("http://"+getResources().getString(R.string.app_website)));
				jumpActivity(intent);
			}
		});
		m_layoutFoot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyApplication app = (MyApplication) getApplication();
				// When logged in and the app already holds info for Cmd.OnlineUserId, the contact
				// screen opens with that id. Otherwise AddTempFriend is called and nothing opens
				// on this tap.
				if (app.IsLogin()) {
					ImsUserInfo userInfo=app.GetUserInfo(Cmd.OnlineUserId);
					if(userInfo!=null)
					{
						CMTool.jumpContact(EntrepreneurshipTicketActivity.this,userInfo.m_ulUserID);
					}else
					{
						app.m_IMCImpl.AddTempFriend(Cmd.OnlineUserId);
					}
					
				} else {
					Intent intent = new Intent(EntrepreneurshipTicketActivity.this,LoginActvity.class);
					// The extra "mark" with value "login" is passed along to the login screen.
					intent.putExtra("mark", "login");
					jumpActivity(intent);
				}
			}
		});
	}

	@Override
	protected void loadData() {
		// Nothing is fetched because the page content is fixed, so loading only switches to the
		// success view.
		updateSuccessView();
	}

}
