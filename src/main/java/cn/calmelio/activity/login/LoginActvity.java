/*
 * Runs the login screen: it fills the form from stored credentials, checks that both fields are
 * non-empty, shows a blocking spinner and asks the application to log in. The server's answer
 * comes back later through OnC2SReceivedPacket, which only works while this activity is registered
 * as a packet listener (added in initVariables, removed in onDestroy). A successful reply stores
 * the credentials, and a separate "loginFinish" string event decides where the screen goes next
 * and then closes it.
 */
package cn.calmelio.activity.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.interfaces.IPacketNotify;
import cn.calmelio.main.MainActivity;
import cn.calmelio.utils.Cmd;
import cn.calmelio.utils.cmdpacket.CmdPacket;
import cn.calmelio.utils.impl.SetMgr;
import cn.calmelio.view.AppUpdate;

import org.greenrobot.eventbus.Subscribe;

public class LoginActvity extends BaseActivity implements IPacketNotify {

	private EditText m_editUserName;
	private EditText m_editPassword;
	private TextView m_buttonLogin;
	private TextView m_buttonPsd;
	private CheckBox m_checkboxVisible;
	private ProgressDialog m_progressDialog;
	/**
	 * Set from the "mark" extra; the value "login" makes a finished login return a result instead
	 * of opening MainActivity. It defaults to empty so the equals call in onEventMainThread never
	 * runs on null.
	 */
	private String m_szMark = "";
	/**
	 * Comes from the "logbackin" extra; when true and the mark is not "login", a finished login
	 * starts MainActivity.
	 */
	private boolean m_bLogBackIn = false;
	private boolean m_isRegister;//注册成功后登陆,则  登陆成功后进入引导页

	@Override
	public void action_Right1(View v) {
		// Request code 10 is matched in onActivityResult, which logs in automatically with
		// whatever credentials registration left in SetMgr.
		startActivityForResult(new Intent(this, RegisterActivity.class), 10);
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}

	@Override
	public int getMainLayout() {
		return R.layout.activity_login;
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
	}

	@Override
	protected void initVariables() {
		setTitle("登录");
		setShowRight1(true);
		setTvRight1("注册");
		// The thread policy only logs disk and network use on this thread, while the VM policy
		// ends the process when a leaked SQLite object is detected.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
				.detectDiskReads().detectDiskWrites().detectNetwork()
				.penaltyLog().build());
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
				.detectLeakedSqlLiteObjects().penaltyLog().penaltyDeath()
				.build());
		MyApplication application = (MyApplication) getApplication();
		// Without this registration OnC2SReceivedPacket is never called, so the spinner would
		// never be dismissed by a server reply.
		application.AddPacketNotifyListener(this);
		m_editUserName = (EditText) findViewById(R.id.edit_username);
		m_editPassword = (EditText) findViewById(R.id.edit_password);
		m_buttonLogin = (TextView) findViewById(R.id.button_login);
		m_buttonPsd = (TextView) findViewById(R.id.button_password);
		m_checkboxVisible = (CheckBox) findViewById(R.id.checkbox_visible);
		m_editUserName.setText(SetMgr.GetString("user_name", ""));
		m_editPassword.setText(SetMgr.GetString("user_password", ""));

		// The field is overwritten only when the extra exists, which keeps m_szMark non-null.
		if (null != getIntent().getStringExtra("mark")) {
			m_szMark = getIntent().getStringExtra("mark");
		}
		m_bLogBackIn = getIntent().getBooleanExtra("logbackin", false);
		m_isRegister = getIntent().getBooleanExtra("isRegister", false);//是否是注册后的登陆，用来判断是否进入引导页
		m_buttonLogin.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (m_editUserName.getText().length() == 0) {
					toast("请输入用户名");
				} else if (m_editPassword.getText().length() == 0) {
					toast("请输入密码");
				} else {
					// Disabling the button blocks repeat Login calls until OnLogin or the cancel
					// button enables it again.
					m_buttonLogin.setEnabled(false);
					m_progressDialog = new ProgressDialog(LoginActvity.this);
					m_progressDialog.setMessage("登录中...");
					// Back cannot dismiss the spinner, so the cancel button is the only way out of
					// a reply that never comes.
					m_progressDialog.setCancelable(false);
					m_progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					m_progressDialog.setButton("取消", new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							m_progressDialog.dismiss();
							m_buttonLogin.setEnabled(true);
						}
					});
					m_progressDialog.show();
					MyApplication application = (MyApplication) getApplication();
					// A false result is handled at once as no network; a true result only means
					// the request went out, and the outcome arrives as a LOGIN packet.
					boolean result = application.Login(m_editUserName.getText().toString(), m_editPassword.getText().toString(), AppUpdate.GetVerName(LoginActvity.this));

					if (result == false) {
						m_progressDialog.dismiss();
						m_buttonLogin.setEnabled(true);

						toast("当前网络不可用，请检查网络设置");
					}
				}
			}
		});
		m_buttonPsd.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent(LoginActvity.this, RegisterActivity.class);
				intent.putExtra("flag", "1");
				jumpActivity(intent);
			}
		});
		m_checkboxVisible.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				if (isChecked) {
					m_editPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				} else {
					m_editPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
				// Switching the transformation moves the cursor, so it is put back at the end; for
				// a 6-character password the selection becomes 6.
				m_editPassword.setSelection(m_editPassword.getText().toString().length());
				m_checkboxVisible.setChecked(isChecked);

			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//自动注册登录
		if (requestCode == 10) {
			// Credentials are read again because registration may have stored new ones. Any result
			// code for request 10 lands here, but login starts only if both fields are non-empty;
			// otherwise they are just filled in.
			m_editUserName.setText(SetMgr.GetString("user_name", ""));
			m_editPassword.setText(SetMgr.GetString("user_password", ""));
			if (m_editUserName.getText().length() != 0 && m_editPassword.getText().length() != 0) {

				m_buttonLogin.setEnabled(false);
				m_progressDialog = new ProgressDialog(LoginActvity.this);
				m_progressDialog.setMessage("登录中...");
				m_progressDialog.setCancelable(false);
				m_progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				m_progressDialog.setButton("取消", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						m_progressDialog.dismiss();
						m_buttonLogin.setEnabled(true);
					}
				});
				m_progressDialog.show();
				MyApplication application = (MyApplication) getApplication();
				boolean result = application.Login(m_editUserName.getText().toString(), m_editPassword.getText().toString(), AppUpdate.GetVerName(LoginActvity.this));

				if (result == false) {
					m_progressDialog.dismiss();
					m_buttonLogin.setEnabled(true);

					toast("当前网络不可用，请检查网络设置");
				}
			}
		}


	}

	@Override
	protected void loadData() {
		updateSuccessView();


	}

	public void OnC2SReceivedPacket(CmdPacket InCmdPacket) {
		String szXNS = InCmdPacket.GetXns();
		String szCmd = InCmdPacket.GetCmd();
		// Only XNS_IM / LOGIN packets are handled; all others are ignored.
		if (szXNS.equals("XNS_IM") && szCmd.equals("LOGIN")) {
			OnLogin(InCmdPacket);
		}
	}

	private void OnLogin(CmdPacket InCmdPacket) {
		// The button is enabled again first, whatever the outcome.
		m_buttonLogin.setEnabled(true);
		// The "ret" attribute is compared against the Cmd login constants; any code not matched
		// falls into the last branch.
		short sRet = InCmdPacket.GetAttribUS("ret");
		if (sRet == Cmd.LOGIN_SYSTEM_USER_NOT_EXIST) {
			if (m_progressDialog != null) {
				m_progressDialog.dismiss();
			}
			MyApplication application = (MyApplication) getApplication();
			application.Logout();
			toast("您输入的帐号不存在");
		} else if (sRet == Cmd.LOGIN_SYSTEM_PASSWORD_ERROR) {
			if (m_progressDialog != null) {
				m_progressDialog.dismiss();
			}
			MyApplication application = (MyApplication) getApplication();
			application.Logout();
			toast("您输入的密码错误");
		} else if (sRet == Cmd.LOGIN_SYSTEM_SUCCESS) {
			String username = m_editUserName.getText().toString();
			String userpwd = m_editPassword.getText().toString();
			SetMgr.PutString("user_name", username);
			SetMgr.PutString("user_password", userpwd);
			SetMgr.PutBoolean("user_login", true);
			// This flag comes from the "isRegister" extra, so only a login made right after
			// registering opens the guide screen.
			if (this.m_isRegister) {
				Intent intent = new Intent(this, GuideActivity.class);
				intent.putExtra("from", "");
				jumpActivity(intent);
			}
		} else {
			if (m_progressDialog != null) {
				m_progressDialog.dismiss();
			}
			MyApplication application = (MyApplication) getApplication();
			application.Logout();
			toast("您输入的帐号或密码错误");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MyApplication application = (MyApplication) getApplication();
		// Removing the listener keeps the application from calling back into a destroyed activity.
		application.RemovePacketNotifyListener(this);
	}

	/**
	 * Any string event dismisses the spinner, but only "loginFinish" leads anywhere. If the mark
	 * is not "login" and logbackin is true, MainActivity is started. If the mark is not "login"
	 * and logbackin is false, RESULT_OK is set. If the mark is "login", RESULT_OK is set with the
	 * reverse animation. In every case the activity then finishes.
	 */
	@Subscribe
	public void onEventMainThread(String str) {
		if (m_progressDialog != null) {
			m_progressDialog.dismiss();
		}
		if (str.equals("loginFinish")) {
			if (!m_szMark.equals("login")) {
				if (m_bLogBackIn == true) {
					startActivity(new Intent(this, MainActivity.class));
					overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				} else {
					Intent intent = new Intent();
					setResult(Activity.RESULT_OK, intent);
				}
			} else {
				Intent intent = new Intent();
				setResult(Activity.RESULT_OK, intent);
				overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
			}
			finish();
		}
	}
}
