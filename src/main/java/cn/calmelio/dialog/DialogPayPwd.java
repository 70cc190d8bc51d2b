/*
 * A payment-password dialog that first loads the user's balance and only then lets the user
 * confirm a password. onCreate binds the views, shows a progress dialog and calls FetchCYQYE,
 * which asks the server for an ImsGoldYEEntity for the given service and main ids. The success
 * callback stores that entity and UpdateUI fills in the names and balance. The confirm button runs
 * onBtnOk, which compares the pay amount with the stored balance and either offers
 * GoldTypeActivity or hands the typed text to the listener. The back key and the claim link close
 * the dialog through onBtnCancel.
 */
package cn.calmelio.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.activity.mine.gold.GoldTypeActivity;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.interfaces.IServerResource;
import cn.calmelio.listener.ResultObjectCallBackNew;
import cn.calmelio.model.ImsGoldYEEntity;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.IDialogAlertListener;
import cn.calmelio.utils.StringUtils;
import cn.calmelio.viewModel.UtilModel;

import retrofit2.Call;

/**
 * 说明：支付密码对话框
 */
public class DialogPayPwd extends Dialog implements View.OnClickListener,View.OnLayoutChangeListener{

	private Context m_Context;
	private EditText m_editContent;
	private IDialogAlertListener m_listener;
	private TextView m_textTip;
	private TextView m_textPayMoney;//需要支付的金钱
	private TextView m_textRemainMoney;//剩余金币
	private TextView m_textReplyGold;//申领金币
	private MyApplication m_application;
	private Button m_buttonConfirm;
	private TextView m_textPageName, m_textName;//套餐名称、名称
	private ScrollView mScrollView;

	/**
	 * Nothing in this class assigns param, so onDialogCreate and onDialogCancel receive null.
	 */
	private Object param;
	/**
	 * m_szPayMoney is both shown as text and parsed with Long.valueOf in onBtnOk, so it must hold
	 * a whole number; the two ids are sent only with the balance request.
	 */
	private String m_szPayMoney, m_serviceId, m_cyqMainId;
	
	/**
	 * Stays null until a balance request succeeds; onBtnOk uses null to mean the balance is not
	 * loaded yet.
	 */
	private ImsGoldYEEntity m_entity;

	/**
	 * Only stores the arguments, because the views do not exist until onCreate sets the layout.
	 */
	public DialogPayPwd(Context context, String szPayMoney,String serviceId,String cyqMainId, MyApplication application, IDialogAlertListener listener) {
		super(context, R.style.dialog_alert_bg);

		m_Context = context;
		m_listener = listener;

		m_szPayMoney = szPayMoney;

		m_serviceId=serviceId;

		m_cyqMainId=cyqMainId;

		m_application=application;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dialog_pay_pwd);
		mScrollView=(ScrollView)findViewById(R.id.scrollView);
		setCanceledOnTouchOutside(false);
		// With ADJUST_RESIZE the window shrinks when the soft keyboard opens, and that layout
		// change reaches onLayoutChange, which scrolls the content.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		m_textTip = (TextView) findViewById(R.id.text_tip);
		m_editContent = (EditText) findViewById(R.id.edit_content);

		m_textPayMoney = (TextView) findViewById(R.id.text_pay_money);
		m_textRemainMoney = (TextView) findViewById(R.id.text_remain_money);
		m_textReplyGold = (TextView) findViewById(R.id.text_reply_gold);

		m_buttonConfirm = (Button) findViewById(R.id.button_confirm);

		m_textPageName=(TextView)findViewById(R.id.name);
		m_textName=(TextView)findViewById(R.id.text_cyqName);

		m_textPayMoney.setText(m_szPayMoney);

		m_buttonConfirm.setOnClickListener(this);

		m_textReplyGold.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(m_Context, GoldTypeActivity.class);
				m_Context.startActivity(intent);
				// Starting the activity does not close this dialog, so onBtnCancel cancels it and
				// tells the listener.
				onBtnCancel();
			}
		});

		// The listener is told after every view is bound, so it can change them before the balance
		// arrives.
		if(m_listener != null){
			m_listener.onDialogCreate(this,param);

		}
		mScrollView.addOnLayoutChangeListener(this);
		// Both fetch callbacks dismiss this progress dialog, so every request is shown and hidden
		// as a pair.
		CMTool.progressDialogShow(m_Context,"\u6b63\u5728\u52a0\u8f7d\u3002\u3002\u3002",false);
        /*
			获取创业金币余额
     	*/
        FetchCYQYE();
	}

	private void FetchCYQYE() {

		IServerResource iServerResources= UtilHttpRequest.getIServerResources();
		Call<ImsGoldYEEntity> call=iServerResources.FetchCYQYEMode("YOUR_APP_KEY",MyApplication.m_szSessionId,"FyAndroid",m_serviceId,m_cyqMainId);
		// The cast means the dialog must be built with a BaseActivity as its context.
		UtilModel.FetchObject((BaseActivity) m_Context, call, new ResultObjectCallBackNew() {
			@Override
			public void onSuccess(Object obj) {
				CMTool.progressDialogDismiss();
				// Only a successful fetch sets m_entity. After a failure it stays null, and
				// onBtnOk fetches it again instead of reading it.
				m_entity=(ImsGoldYEEntity)obj;
				UpdateUI();
			}

			@Override
			public void onFailure(String str) {
				// On failure the name and balance views keep their layout text, and m_entity is
				// left unchanged.
				CMTool.progressDialogDismiss();
			}
		});
	}
	private void UpdateUI() {
		// An empty name from the server falls back to a fixed label, and the same holds for the
		// next line.
		m_textPageName.setText(StringUtils.isEmpty(m_entity.CyqMainQuarterName)?"\u521b\u4e1a\u91d1\u5e01\u670d\u52a1\u5305":m_entity.CyqMainQuarterName);

		m_textName.setText(StringUtils.isEmpty(m_entity.CyqMainName)?"\u521b\u4e1a\u91d1\u5e01":m_entity.CyqMainName);

		m_textRemainMoney.setText(""+m_entity.Money);

	}

	@Override
	public void onClick(View view) {
		// Only the confirm button is registered with this listener, so every click here is a
		// confirm.
		onBtnOk();

	}

	private void onBtnOk(){

		// A confirm press before the balance has loaded only starts a new request; the user must
		// press again once it arrives.
		if(m_entity == null){
			CMTool.progressDialogShow(m_Context,"\u6b63\u5728\u52a0\u8f7d\u3002\u3002\u3002",false);
			FetchCYQYE();
			return;
		}
		// For example, a pay amount of "50" against a Money of 30 opens the alert. A pay amount of
		// "30" against 30 passes, because equal is not greater.
		if(Long.valueOf(m_szPayMoney)>m_entity.Money){
			AlertDialog.Builder builder = new AlertDialog.Builder(m_Context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
			builder.setTitle("\u63d0\u793a\uff1a");
			builder.setMessage("\u521b\u4e1a\u91d1\u5e01\u4f59\u989d\u4e0d\u8db3,\u8bf7\u5148\u7533\u9886\u521b\u4e1a\u91d1\u5e01\uff01");
			builder.setPositiveButton("\u53bb\u7533\u9886",new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent(m_Context, GoldTypeActivity.class);
					m_Context.startActivity(intent);
				}
			});
			// A null listener makes the negative button only dismiss the alert.
			builder.setNegativeButton("\u53d6\u6d88", null);
			builder.create();
			builder.show();
			// The payment dialog closes and reports a cancel, but the alert stays on screen for
			// the user's choice.
			onBtnCancel();
			return;
		}

		if (StringUtils.isEmpty(m_editContent)) {
			CMTool.toast("\u8bf7\u8f93\u5165\u5bc6\u7801");
			return;
		}
		
		if(m_listener != null){
			// The dialog is not closed here; closing it after the password is checked is left to
			// the listener.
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
		// Back cancels and notifies the listener, then the key still goes to the default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			onBtnCancel();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
		Log.d("1111111111", "onLayoutChange: "+oldLeft+" "+oldTop+" "+oldRight+" "+oldBottom);
		Log.d("1111111111", "onLayoutChange: "+left+" "+top+" "+right+" "+bottom);
		// This scrolls only when the bottom edge moves up between two non-zero layouts. For
		// example, a bottom of 800 after 1200 scrolls to y 800, while the first layout, whose
		// oldBottom is 0, is skipped.
		if(oldBottom!=0&&bottom!=0&&(oldBottom-bottom)>0){
			mScrollView.smoothScrollTo(0,bottom);
		}
	}
}
