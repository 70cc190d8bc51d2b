/*
 * A dialog that asks for a password and offers confirm, cancel and forgot-password actions.
 * Confirm gives the typed text to the listener only when the field is not empty and leaves the
 * dialog open. Cancel and the back key close the dialog and report a cancel. The forgot action
 * opens GetBackPasswordActivity and then closes the dialog the same way.
 */
package cn.calmelio.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.calmelio.R;
import cn.calmelio.activity.mine.gold.GetBackPasswordActivity;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.IDialogAlertListener;
import cn.calmelio.utils.StringUtils;

/**
 * 说明：修改密码对话框
 */
public class DialogUpdatePayPwd extends Dialog implements View.OnClickListener{

	private Context m_Context;
	private EditText m_editContent;
	private IDialogAlertListener m_listener;
	private TextView m_dialogOk,m_dialogCancel,m_textTip,m_dialogForget;

	/**
	 * Never assigned here, so the listener callbacks receive null for it.
	 */
	private Object param;
	
	public DialogUpdatePayPwd(Context context, IDialogAlertListener listener) {
		super(context, R.style.dialog_alert_bg);

		m_Context = context;
		m_listener = listener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dialog_update_pay_pwd);
		setCanceledOnTouchOutside(false);

		m_textTip = (TextView) findViewById(R.id.text_tip);
		m_editContent = (EditText) findViewById(R.id.edit_content);
		m_dialogCancel = (TextView) findViewById(R.id.dialog_cancel);
		m_dialogOk = (TextView) findViewById(R.id.dialog_ok);
		m_dialogForget = (TextView) findViewById(R.id.dialog_forget);

		m_dialogCancel.setOnClickListener(this);
		m_dialogOk.setOnClickListener(this);
		m_dialogForget.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(m_Context,GetBackPasswordActivity.class);
				m_Context.startActivity(intent);
				// The started activity does not close this dialog, so it is cancelled and the
				// listener is told.
				onBtnCancel();
			}
		});
		
		if(m_listener != null){
			// The listener is called after every click handler is bound, so it sees a fully wired
			// dialog.
			m_listener.onDialogCreate(this,param);
		}
	}
	
	@Override
	public void onClick(View view) {
		// Views are compared by identity. The forgot view has its own listener, so only confirm
		// and cancel reach this method.
		if(view == m_dialogOk){
			onBtnOk();
		}else if(view == m_dialogCancel){
			onBtnCancel();
		}
	}
	
	private void onBtnOk(){
		if (StringUtils.isEmpty(m_editContent)) {
			CMTool.toast("\u8bf7\u8f93\u5165\u5bc6\u7801");
			return;
		}
		
		if(m_listener != null){
			// The dialog stays open here; the listener decides whether the password is accepted
			// and when to close it.
			m_listener.onDialogOk(this,StringUtils.getEditText(m_editContent));
		}
	}

	private void onBtnCancel(){
		this.cancel();
		if(m_listener != null){
			m_listener.onDialogCancel(this,param);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			onBtnCancel();
		}
		// The key still goes to the default Dialog handling after the cancel callback.
		return super.onKeyDown(keyCode, event);
	}
}
