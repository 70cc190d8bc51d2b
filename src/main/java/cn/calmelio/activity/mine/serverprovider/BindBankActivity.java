/*
 * Shows a form for a service provider's bank account, fills it with any saved account, and sends
 * the edited values back to the server. Loading the page fetches a BankInfo with the session id
 * and copies its nine values into the EditText fields. Submitting reads those same fields again.
 * The submit button validates the fields one at a time, stops at the first failing field with a
 * toast, and otherwise posts every field through AddBankCard. The screen closes only when the
 * server replies with ret "ok". The cancel button asks for confirmation before finishing.
 */
package cn.calmelio.activity.mine.serverprovider;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.interfaces.IMyGold;
import cn.calmelio.listener.ResultObjectCallBackNew;
import cn.calmelio.listener.ResultStringCallBack;
import cn.calmelio.model.BankInfo;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.StringUtils;
import cn.calmelio.utils.VerifyUtil;
import cn.calmelio.viewModel.UtilModel;

import java.util.Map;

import retrofit2.Call;

/**
 * 绑定银行账户界面
 */
public class BindBankActivity extends BaseActivity {

	private EditText mEdtdescribe;// 银行卡开户地址
	private EditText mEdtworkphonenum;// 办公电话
	private EditText mEdtPhoneNum;// 联系电话
	private EditText mEdtmoneykeeper;// 财务负责人
	private EditText mEdtnashuinum;// 纳税人识别号
	private EditText mEdtbankcardnum;// 银行卡卡号
	private EditText mEdtbanknumber;// 开户行行号
	private EditText mEdtbankname;// 开户行名称
	private EditText mEdtpayee;// 收款单位
	private TextView mTvSubmit;
	private TextView mTvCancel;

	/**
	 * Holds this activity once initVariables has run; both the cancel dialog and the submit
	 * progress dialog use it as their context.
	 */
	private Context mContext;

	/**
	 * 返回当前是哪个页面
	 * 
	 * @return
	 */
	@Override
	public int getMainLayout() {
		return R.layout.activity_bind_bank;
	}

	/**
	 * 初始化全局变量
	 */
	@Override
	protected void initVariables() {
		this.mContext = this;
	}

	/**
	 * 初始化View，做一些页面View的常规初始化操作
	 */
	@Override
	protected void initViews(Bundle savedInstanceState) {
		super.setTitle("绑定银行账户");
		mEdtdescribe = (EditText) findViewById(R.id.edt_describe);// 银行卡开户地址
		mEdtworkphonenum = (EditText) findViewById(R.id.edt_work_phone_num);// 办公电话
		mEdtPhoneNum = (EditText) findViewById(R.id.edt_phone_num);// 联系电话
		mEdtmoneykeeper = (EditText) findViewById(R.id.edt_money_keeper);// 财务负责人
		mEdtnashuinum = (EditText) findViewById(R.id.edt_na_shui_num);// 纳税人识别号
		mEdtbankcardnum = (EditText) findViewById(R.id.edt_bank_card_num);// 银行卡卡号
		mEdtbanknumber = (EditText) findViewById(R.id.edt_bank_number);// 开户行行号
		mEdtbankname = (EditText) findViewById(R.id.edt_bank_name);// 开户行名称
		mEdtpayee = (EditText) findViewById(R.id.edt_payee);// 收款单位
		mTvSubmit = (TextView) findViewById(R.id.tv_submit);
		mTvCancel = (TextView) findViewById(R.id.tv_cancel);
		mTvSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sunmit();
			}
		});
		mTvCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogCancel();
			}
		});
	}

	/**
	 * 加载页面数据, loadData一般由子类实现
	 * 
	 */
	@Override
	protected void loadData() {
		// Loads any saved account so the form opens pre-filled; the page only leaves its loading
		// state once the fetch completes, successfully or not.
		updateBankInfo();
	}

	/**
	 * 请求银行信息
	 */
	private void updateBankInfo() {
		IMyGold IMyGold = UtilHttpRequest.getIMyGold();
		MyApplication app = (MyApplication) getApplication();
		// The session id is read from the static field on MyApplication, not from the app instance
		// cast on the line above.
		Call<BankInfo> call = IMyGold.FetchBankInfo(MyApplication.m_szSessionId);
		UtilModel.FetchObject(this, call, new ResultObjectCallBackNew() {

			@Override
			public void onFailure(String error) {
				// On failure the fields are left as the layout created them, so the user fills the
				// form in from scratch.
				updateSuccessView();
			}

			@Override
			public void onSuccess(Object object) {
				BankInfo item = (BankInfo) object;
				// Response and field names don't line up one to one: mark goes to the address
				// field, tel to the office phone, phone to the contact phone, bankNumber to the
				// card number and openingBankNumber to the branch number.
				mEdtdescribe.setText(item.getMark());
				mEdtworkphonenum.setText(item.getTel());
				mEdtPhoneNum.setText(item.getPhone());
				mEdtmoneykeeper.setText(item.getFinanceManager());
				mEdtnashuinum.setText(item.getTaxpayerNumber());
				mEdtbankcardnum.setText(item.getBankNumber());
				mEdtbanknumber.setText(item.getOpeningBankNumber());
				mEdtbankname.setText(item.getOpeningBank());
				mEdtpayee.setText(item.getReceivingUnit());
				updateSuccessView();
			}
		});
	}

	/**
	 * 点击取消是弹出对话框
	 */
	private void DialogCancel() {
		// The light device-default theme is passed explicitly, so the dialog doesn't take the
		// activity's theme.
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		builder.setTitle("提示：");
		builder.setMessage("确认取消并退出吗?");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
		// A null listener lets the button just dismiss the dialog, leaving the user on the form
		// with its input intact.
		builder.setNegativeButton("取消", null);
		builder.create();
		builder.show();
	}

	/**
	 * 点击“确定”时验证各数据是否填写正确
	 */
	private void sunmit() {
		// Checks run in fixed order and only the first failure is reported; for example, with an
		// empty payee and an invalid card number, only the payee toast appears and nothing is
		// sent. The address field is never checked, so it may be submitted empty.
		if (StringUtils.isEmpty(mEdtpayee)) {
			toast("请填写收款单位!");
		} else if (StringUtils.isEmpty(mEdtbankname)) {
			toast("请填写开户行!");
		} else if (StringUtils.isEmpty(mEdtbanknumber)) {
			toast("请填写开户行行号!");
		} else if (!VerifyUtil.isOpeningBank((StringUtils.getEditText(mEdtbanknumber)))) {
			toast("请填写正确的开户行行号!");
		} else if (StringUtils.isEmpty(mEdtbankcardnum)) {
			toast("请填写银行卡卡号!");
		} else if (!VerifyUtil.isBankNum(StringUtils.getEditText(mEdtbankcardnum))) {
			toast("请填写正确的银行卡卡号!");
		} else if (StringUtils.isEmpty(mEdtnashuinum)) {
			toast("请填写纳税人识别号!");
		} else if (StringUtils.isEmpty(mEdtmoneykeeper)) {
			toast("请填写财务负责人!");
		} else if (StringUtils.isEmpty(mEdtworkphonenum)) {
			toast("请填写办公电话!");
		} else if (!VerifyUtil.validPhoneNum("2", StringUtils.getEditText(mEdtworkphonenum))) {
			toast("请填写有效的办公电话!");
		} else if (StringUtils.isEmpty(mEdtPhoneNum)) {
			toast("请填写联系电话!");
		} else if (!VerifyUtil.validPhoneNum("0", StringUtils.getEditText(mEdtPhoneNum))) {
			toast("请填写有效的联系电话!");
		} else {
			// Both callbacks below dismiss this dialog, so it stays up until the request ends
			// either way.
			CMTool.progressDialogShow(mContext, "提交中...", false);
			IMyGold IMyGold = UtilHttpRequest.getIMyGold();
			MyApplication app = (MyApplication) getApplication();
			// The values are positional and follow the order of AddBankCard's parameters, not the
			// form's order: the contact phone comes before the office phone, the card number and
			// address come near the end, and a final empty string closes the list.
			Call<Object> call = IMyGold.AddBankCard(MyApplication.m_szSessionId, mEdtpayee.getText().toString().trim(), mEdtbankname.getText().toString().trim(), mEdtbanknumber.getText().toString().trim(), mEdtnashuinum.getText().toString().trim(), mEdtmoneykeeper.getText().toString().trim(), mEdtPhoneNum.getText().toString().trim(), mEdtworkphonenum.getText().toString().trim(), mEdtbankcardnum.getText().toString().trim(), mEdtdescribe.getText().toString().trim(), "");
			UtilModel.FetchMap(BindBankActivity.this, call, new ResultStringCallBack() {
				@Override
				public void onSuccess(Map<String, String> map) {
					CMTool.progressDialogDismiss();
					// A null map dismisses the dialog but shows no toast and keeps the screen
					// open.
					if(map != null) {
						String ret = map.get("ret");
						String error = map.get("error");
						// Only the exact string "ok" counts as success and closes the screen; any
						// other value, including a missing key, shows the failure toast.
						if ("ok".equals(ret)) {
							toast("提交成功");
							finish();
						} else {
							toast("提交失败");
						}
					}
				}

				@Override
				public void onFailure(String error) {
					// This callback only clears the dialog; the form keeps its input, so the user
					// can submit again.
					CMTool.progressDialogDismiss();

				}
			});
		}
	}
}
