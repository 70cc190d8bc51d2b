/*
 * Shows a one-image dialog that, when tapped, decides from stored account values whether the user
 * may go on to apply for gold. The category, auth status, audit status and step are read from
 * SetMgr once in onCreate. A tap routes through ApplyGold either to GoldTypeActivity or to an
 * alert whose button opens the matching authentication screen, then closes this dialog and tells
 * the listener. The back key also closes it and notifies the listener.
 */
package cn.calmelio.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import cn.calmelio.R;
import cn.calmelio.activity.mine.authentication.AuthCompanyCheckingActivity;
import cn.calmelio.activity.mine.authentication.AuthPersonCheckingActivity;
import cn.calmelio.activity.mine.authentication.AuthenticationActivity;
import cn.calmelio.activity.mine.authentication.IdentityCompanyCheckActivity;
import cn.calmelio.activity.mine.authentication.IdentityPersonCheckActivity;
import cn.calmelio.activity.mine.authentication.UploadAuthenticationInfoActivity;
import cn.calmelio.activity.mine.authentication.WriteCompanyAuthInfoActivity;
import cn.calmelio.activity.mine.authentication.WritePersonAuthInfoActivity;
import cn.calmelio.activity.mine.gold.GoldTypeActivity;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.IDialogAlertListener;
import cn.calmelio.utils.impl.SetMgr;

public class DialogApplyGold extends Dialog{
	private ImageView m_image;
	private IDialogAlertListener m_listener;
	private Context m_Context;

	/**
	 * These four values are a snapshot taken in onCreate; later changes to the stored settings are
	 * not seen while this dialog lives.
	 */
	private long checkStatus;
	private long authStatus;
	private long step;
	private long category;
	/**
	 * Passed to onDialogCancel but never assigned in this class, so the listener always receives
	 * null.
	 */
	private Object param;

	public DialogApplyGold(Context context, IDialogAlertListener listener) {
		super(context, R.style.dialog_alert_bg);

		m_Context = context;
		m_listener = listener;
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.dialog_apply_gold);
		this.setCanceledOnTouchOutside(false);

		// A missing key yields -1, which matches no category branch in ApplyGold, so a tap then
		// only closes the dialog.
		checkStatus = SetMgr.GetLong("auditstatus  ", -1);
		authStatus = SetMgr.GetLong("authstatus   ", -1);
		step = SetMgr.GetLong("step", -1);
		category = SetMgr.GetLong("category", -1);

		m_image = (ImageView) findViewById(R.id.image_apply);

		m_image.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Routing runs before the cancel. The alerts and activities it opens are built on
				// m_Context rather than on this dialog, so they stay up after this dialog is
				// cancelled.
				ApplyGold();

				onBtnCancel();
			}
		});
	}

	private void onBtnCancel() {
		cancel();
		if (m_listener != null)
			m_listener.onDialogCancel(this,param);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back notifies the listener here and then still hands the key on to Dialog's own
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBtnCancel();
		}
		return super.onKeyDown(keyCode, event);
	}

	/*立即申请*/
	private void ApplyGold() {
		/**category :0表示超级管理员；1表示个人，2表示城市管理员，3表示商家，4表示机构
		 *
		 */
		if(category == 0) {
			ShowAuthDialog(AuthenticationActivity.class);
		}
		else if(category == 1){
			// Worked path for a person: authStatus 0, checkStatus 0 and step 4 shows the alert
			// leading to AuthPersonCheckingActivity, while authStatus 1 opens the gold type screen
			// directly. A checkStatus other than 0 or 2, or a step other than 3 or 4, shows
			// nothing.
			if(authStatus != 1) {
				if(checkStatus == 2) {
					ShowAuthRejectedDialog(WritePersonAuthInfoActivity.class);
				}
				else if (checkStatus == 0) {
					if(step == 3)
						ShowAuthDialog(IdentityPersonCheckActivity.class);
					else if(step == 4)
						ShowAuthDialog(AuthPersonCheckingActivity.class);
				}
			} else {
				Intent intent = new Intent(m_Context, GoldTypeActivity.class);
				m_Context.startActivity(intent);
			}
		} else if(category == 2) {
			// Categories 2 and 3 get only the notice, whose single button opens no other screen.
			ShowAuthNoticeDialog();
		} else if(category == 3) {
			ShowAuthNoticeDialog();
		}else if(category == 4) {
			// Same scheme as the person branch but with the company screens and an extra step 6;
			// for example, checkStatus 0 with step 6 leads to IdentityCompanyCheckActivity.
			if(authStatus != 1) {
				if(checkStatus == 2) {
					ShowAuthRejectedDialog(WriteCompanyAuthInfoActivity.class);
				}
				else if (checkStatus == 0) {
					if(step == 3)
						ShowAuthDialog(UploadAuthenticationInfoActivity.class);
					else if(step == 4)
						ShowAuthDialog(AuthCompanyCheckingActivity.class);
					else if(step == 6)
						ShowAuthDialog(IdentityCompanyCheckActivity.class);
				}
			} else {
				Intent intent = new Intent(m_Context, GoldTypeActivity.class);
				m_Context.startActivity(intent);
			}
		}

	}

	/**
	 * The given screen opens only when the user taps the positive button; the negative button just
	 * dismisses the alert.
	 */
	private void ShowAuthDialog(final Class<?> activity) {
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(m_Context,AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		dialogBuilder.setTitle("提示：");
		dialogBuilder.setMessage("企业认证或个人认证用户，才可以申请创业金币！");
		dialogBuilder.setPositiveButton("去认证",  new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				Intent intent = new Intent(m_Context, activity);
				m_Context.startActivity(intent);
			}
		});
		dialogBuilder.setNegativeButton("取消", null);
		dialogBuilder.create();
		dialogBuilder.show();
	}

	private void ShowAuthNoticeDialog() {
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(m_Context,AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		dialogBuilder.setTitle("提示：");
		dialogBuilder.setMessage("企业认证或个人认证用户，才可以申请创业金币！");
		dialogBuilder.setPositiveButton("确定", null);
		dialogBuilder.create();
		dialogBuilder.show();
	}

	private void ShowAuthRejectedDialog(final Class<?> activity) {
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(m_Context,AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		dialogBuilder.setTitle("提示：");
		dialogBuilder.setMessage("企业认证或个人认证用户，才可以申请创业金币，您的认证被拒绝！");
		dialogBuilder.setPositiveButton("重新修改",  new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				Intent intent = new Intent(m_Context, activity);
				// The rejected-case screen is opened with the isauth extra set to true, unlike the
				// screens opened from ShowAuthDialog.
				intent.putExtra("isauth", true);
				m_Context.startActivity(intent);
			}
		});
		dialogBuilder.setNegativeButton("联系客服",  new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// m_Context is cast to Activity here, so this dialog must be built with an
				// Activity context or tapping this button throws ClassCastException.
				CMTool.jumpContact((Activity) m_Context, 105L);
			}
		});
		dialogBuilder.create();
		dialogBuilder.show();
	}
}
