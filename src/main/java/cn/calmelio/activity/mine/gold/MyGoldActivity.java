/*
 * Menu screen for the user's gold, with four rows that each open another screen: the gold type
 * list, the order list with "type" set to "1", the bill list with "type" set to "2", and the pay
 * password screen. No data is fetched here, so loadData only calls updateSuccessView. The password
 * row checks login first, then reads the "pay_password" value stored in SetMgr. Without a stored
 * value the update screen opens directly; with one, a dialog asks for the current password before
 * the update screen opens.
 */
package cn.calmelio.activity.mine.gold;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.activity.login.LoginActvity;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.dialog.DialogUpdatePayPwd;
import cn.calmelio.model.ImsGoldEntity;
import cn.calmelio.utils.IDialogAlertListener;
import cn.calmelio.utils.StringUtils;
import cn.calmelio.utils.impl.SetMgr;

public class MyGoldActivity extends BaseActivity {

	private MyApplication m_application;    // 程序Application
	private ImageView m_imageMsg;
	private ImageView m_imageTacket1;
	private ImageView m_imageServer1;
	private ImageView m_imageTacketOrder;
	private RelativeLayout m_layoutPassword;
	private RelativeLayout m_layoutMyBill;
	private RelativeLayout m_layoutMyOrder;
	private RelativeLayout m_layoutApplyGold;

	// 变量
	private ImsGoldEntity m_model;

	@Override
	public int getMainLayout() {
		return R.layout.activity_my_gold;
	}

	@Override
	protected void initVariables() {
		m_application = (MyApplication) getApplication();
		m_model = new ImsGoldEntity();
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setTitle("我的创业金币");
		m_layoutApplyGold = (RelativeLayout) findViewById(R.id.layout_msg);
		m_imageMsg = (ImageView) findViewById(R.id.image_msg);
		m_layoutMyOrder = (RelativeLayout) findViewById(R.id.layout_need_no);
		m_imageTacket1 = (ImageView) findViewById(R.id.image_tacket1);
		m_layoutMyBill = (RelativeLayout) findViewById(R.id.layout_server_no);
		m_imageServer1 = (ImageView) findViewById(R.id.image_server1);
		m_layoutPassword = (RelativeLayout) findViewById(R.id.layout_server_order);
		m_imageTacketOrder = (ImageView) findViewById(R.id.image_tacket_order);
		m_layoutApplyGold.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(MyGoldActivity.this,
						GoldTypeActivity.class);
				jumpActivity(intent);
			}
		});
		m_layoutMyOrder.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(MyGoldActivity.this,
						MyOrderListActivity.class);
				intent.putExtra("type", "1");
				jumpActivity(intent);
			}
		});
		m_layoutMyBill.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(MyGoldActivity.this,
						MyBillListActivity.class);
				intent.putExtra("type", "2");
				jumpActivity(intent);
			}
		});
		m_layoutPassword.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				MyApplication app = (MyApplication) getApplication();
				// A user who is not logged in is sent to the login screen, and nothing else
				// happens for this tap.
				if (!app.IsLogin()) {
					jumpActivity(new Intent(MyGoldActivity.this,
							LoginActvity.class));
					return;
				}
				// An empty stored value means no pay password is set yet, so the old password is
				// not asked for.
				if (StringUtils.isEmpty(SetMgr.GetString("pay_password", ""))) {
					Intent intent = new Intent(MyGoldActivity.this,
							MyPayPwdUpdateActivity.class);
					startActivity(intent);
				} else {
					final Dialog dlg = new DialogUpdatePayPwd(
							MyGoldActivity.this, new IDialogAlertListener() {

								@Override
								public void onDialogOk(Dialog dlg, Object param) {
									String pwd = SetMgr.GetString("pay_password", "");
									// The stored value is compared with the MD5 of the entered
									// text, so it must be kept in that hashed form. The dialog
									// param is turned into a string with ""+param, so a null param
									// is hashed as "null".
									if (pwd.equals(StringUtils.MD5(""+param))) {
										dlg.cancel();
										Intent intent = new Intent(
												MyGoldActivity.this,
												MyPayPwdUpdateActivity.class);
										// The stored hash, not the typed text, is passed on as
										// "oldPwd".
										intent.putExtra("oldPwd", pwd);
										startActivity(intent);
									}else {
										// A wrong password keeps the dialog open so the user can
										// try again.
										toast("密码错误，请重新输入");
									}
									
								}
								@Override
								public void onDialogCreate(Dialog dlg,
										Object param) {

								}

								@Override
								public void onDialogCancel(Dialog dlg,
										Object param) {
									dlg.cancel();
								}

								@Override
								public void onDialogControl(Dialog dlg,
										Object param) {

								}
							});
					dlg.show();
					dlg.setCanceledOnTouchOutside(true);
					dlg.setCancelable(true);
				}
			}
		});
	}

	@Override
	protected void loadData() {
		updateSuccessView();
	}

}
