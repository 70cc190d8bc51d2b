/*
 * Runs a screen where a person applies for an amount from a quarterly gold allowance. FetchInfo
 * loads the allowance into the model field, which fills the labels, builds a clickable rule link
 * and bounds the amount the user may enter. The apply button validates the input locally and then
 * calls IsApply. If IsApply finds no blocking count, the server checks run strictly in sequence,
 * limit1 through limit4, each starting the next only on status "1". limit5 then submits the
 * application. The m_isClickble flag and the progress dialog are shared by the whole chain, and
 * every exit from it resets both.
 */
package cn.calmelio.activity.mine.gold;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.interfaces.IMyGold;
import cn.calmelio.listener.ResultObjectCallBackNew;
import cn.calmelio.listener.ResultStringCallBack;
import cn.calmelio.model.ImsGoldEntity;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.Cmd;
import cn.calmelio.utils.StringUtils;
import cn.calmelio.utils.impl.SetMgr;
import cn.calmelio.viewModel.UtilModel;

import java.util.Map;

import retrofit2.Call;

/**
 * 个人申领创业金币
 * 
 */
public class ApplyGoldPersonActivity extends BaseActivity {
	private ScrollView m_scrollView;
	private RelativeLayout m_layoutLimit;
	private EditText m_textLimit;
	private TextView m_textCheck;
	private TextView m_textName;
	private TextView m_textNotice;
	private TextView m_text2;
	private TextView m_textRemainMoney;
	private TextView m_textApplyMoney;
	/**
	 * Four indicator images, one per server check in limit1 to limit4. coin_gold1 is the reset
	 * state, coin_gold2 marks a passed check and coin_gold3 a failed one.
	 */
	private ImageView m_imageLimit1;
	private ImageView m_imageLimit2;
	private ImageView m_imageLimit3;
	private ImageView m_imageLimit4;
	private CheckBox m_Check;
	private Button m_buttonApply;
	/**
	 * Holds the data from FetchInfo. ApplyBalance caps the entered amount, CyqMainQuarterId goes
	 * into every apply call, and CyqRegulationsName and CyqRegulationsUrl feed the rule text and
	 * link. Until FetchInfo succeeds, it is the empty entity created in initVariables.
	 */
	private ImsGoldEntity model;
	private int prolength = 0;
	/**
	 * Re-entry guard for the apply chain. It is set false when IsApply starts, and every failure,
	 * rejection or finishing branch sets it back to true, so a second tap while requests are in
	 * flight does nothing.
	 */
	private boolean m_isClickble = true;
	/**
	 * Id taken from the launching intent's "id" extra. It is sent to FetchPersonInfo and forwarded
	 * to the next screen as "cyqMainId".
	 */
	private String m_szId = "";

	/**
	 * 查看规则
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			// Drops the last character of the base web URL before appending the model's relative
			// regulations URL. The combined address is passed to RuleActivity under the "url"
			// extra.
			String webUrl = Cmd.HttpWebUrl.substring(0,
					Cmd.HttpWebUrl.length() - 1);
			webUrl = webUrl + model.CyqRegulationsUrl;
			Intent intent = new Intent(ApplyGoldPersonActivity.this,
					RuleActivity.class);
			intent.putExtra("url", webUrl);
			jumpActivity(intent);
		}
	};

	@Override
	public int getMainLayout() {
		return R.layout.activity_apply_gold_person;
	}

	@Override
	protected void initVariables() {
		model = new ImsGoldEntity();
		m_szId = this.getIntent().getStringExtra("id");
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {

		setTitle("\u7533\u9886\u521b\u4e1a\u91d1\u5e01");

		m_scrollView = (ScrollView) findViewById(R.id.scroll_view);
		m_layoutLimit = (RelativeLayout) findViewById(R.id.layout_limit);
		m_textLimit = (EditText) findViewById(R.id.text_limit);
		m_textCheck = (TextView) findViewById(R.id.text_check);
		m_textName = (TextView) findViewById(R.id.text_name);
		m_textNotice = (TextView) findViewById(R.id.text_notice);
		m_text2 = (TextView) findViewById(R.id.text_2);
		m_textRemainMoney = (TextView) findViewById(R.id.text_balance);
		m_textApplyMoney = (TextView) findViewById(R.id.text_money);
		m_imageLimit1 = (ImageView) findViewById(R.id.image_limit1);
		m_imageLimit2 = (ImageView) findViewById(R.id.image_limit2);
		m_imageLimit3 = (ImageView) findViewById(R.id.image_limit3);
		m_imageLimit4 = (ImageView) findViewById(R.id.image_limit4);
		m_Check = (CheckBox) findViewById(R.id.check);
		m_buttonApply = (Button) findViewById(R.id.button_apply);

		m_buttonApply.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks run in a fixed order: the amount must be non-empty, then not above
				// ApplyBalance, then the checkbox must be ticked. For example, with ApplyBalance
				// "300", entering 500 shows a toast and stops, while entering 200 moves on to the
				// checkbox test.
				if (StringUtils.isEmpty(m_textLimit.getText().toString())) {
					toast("\u8bf7\u586b\u5199\u7533\u9886\u989d\u5ea6\uff01");
				} else if (Long.valueOf(m_textLimit.getText().toString()) > Long
						.valueOf(model.ApplyBalance)) {
					toast("\u7533\u9886\u989d\u5ea6\u8d85\u8fc7\u53ef\u7533\u9886\u989d\u5ea6\uff01");
				} else if (m_Check.isChecked()) {
					// A stored "pay_password" in SetMgr is required before applying. If it is
					// empty, the user is sent to MyPayPwdUpdateActivity instead, and no request is
					// made.
					if (StringUtils.isEmpty(SetMgr.GetString("pay_password",
							""))) {
						toast("\u8bf7\u5148\u8bbe\u7f6e\u521b\u4e1a\u91d1\u5e01\u652f\u4ed8\u5bc6\u7801\uff01");
						Intent intent = new Intent(ApplyGoldPersonActivity.this,
								MyPayPwdUpdateActivity.class);
						startActivity(intent);						
					} else if (m_isClickble) {
						CMTool.progressDialogShow(ApplyGoldPersonActivity.this,
								"\u8bf7\u7a0d\u5019...", false);
						m_isClickble = false;
						IsApply();
					}
				} else {
					toast("\u8ba4\u771f\u9605\u8bfb\u5e76\u52fe\u9009\u300a" + model.CyqRegulationsName + "\u300b\uff01");
				}
			}
		});
	}

	/**
	 * 初始化数据
	 */
	@Override
	protected void loadData() {
		// The only network load at startup. The activity's success view is updated from
		// FetchInfo's callbacks.
		FetchInfo();
	}

	/**
	 * First server check, with type "Local", for the entered amount in the current quarter. It
	 * only runs after IsApply finds a zero count, and on a pass it continues to limit2.
	 */
	private void limit1() {
		IMyGold iMyGoldUrl = UtilHttpRequest.getIMyGoldUrl();
		MyApplication application = (MyApplication) getApplication();
		Call<Object> call = iMyGoldUrl.ApplyAuth(
				MyApplication.m_szSessionId,
				"Local",
				Long.valueOf(m_textLimit.getText().toString().trim()),
				model.CyqMainQuarterId, "personal", "FyAndroid",
				"YOUR_APP_KEY");
		UtilModel.FetchMap(this, call, new ResultStringCallBack() {
			@Override
			public void onSuccess(Map<String, String> map) {
				// Status "1" passes and marks image one with coin_gold2. Status "2" and any other
				// value mark it coin_gold3 and end the chain, each with its own toast.
				if (map.get("Status").equals("2")) {
					m_imageLimit1.setImageResource(R.mipmap.coin_gold3);
					CMTool.progressDialogDismiss();
					m_isClickble = true;
					toast("\u7528\u6237\u4e0d\u5b58\u5728\uff01");
				} else if (map.get("Status").equals("1")) {
					m_imageLimit1.setImageResource(R.mipmap.coin_gold2);
					limit2();
				} else {
					m_imageLimit1.setImageResource(R.mipmap.coin_gold3);
					CMTool.progressDialogDismiss();
					m_isClickble = true;
					toast("\u9a8c\u8bc1\u5931\u8d25\uff01");
				}
			}

			// A transport or parse failure ends the chain silently. The indicator image keeps
			// whatever it showed before.
			@Override
			public void onFailure(String string) {
				CMTool.progressDialogDismiss();
				m_isClickble = true;
			}
		});
	}

	/**
	 * Second check, with type "Age". It uses the same status handling as limit1, but updates image
	 * two and continues to limit3.
	 */
	private void limit2() {
		IMyGold iMyGoldUrl = UtilHttpRequest.getIMyGoldUrl();
		MyApplication application = (MyApplication) getApplication();
		Call<Object> call = iMyGoldUrl.ApplyAuth(
				MyApplication.m_szSessionId,
				"Age",
				Long.valueOf(m_textLimit.getText().toString().trim()),
				model.CyqMainQuarterId, "personal", "FyAndroid",
				"YOUR_APP_KEY");
		UtilModel.FetchMap(this, call, new ResultStringCallBack() {
			@Override
			public void onSuccess(Map<String, String> map) {
				if (map.get("Status").equals("2")) {
					m_imageLimit2.setImageResource(R.mipmap.coin_gold3);
					CMTool.progressDialogDismiss();
					m_isClickble = true;
					toast("\u7528\u6237\u4e0d\u5b58\u5728\uff01");
				} else if (map.get("Status").equals("1")) {
					m_imageLimit2.setImageResource(R.mipmap.coin_gold2);
					limit3();
				} else {
					m_imageLimit2.setImageResource(R.mipmap.coin_gold3);
					CMTool.progressDialogDismiss();
					m_isClickble = true;
					toast("\u9a8c\u8bc1\u5931\u8d25\uff01");
				}
			}

			@Override
			public void onFailure(String string) {
				CMTool.progressDialogDismiss();
				m_isClickble = true;
			}
		});
	}

	/**
	 * Third check, with type "OneYearAmount". It updates image three and continues to limit4 when
	 * the status is "1".
	 */
	private void limit3() {
		IMyGold iMyGoldUrl = UtilHttpRequest.getIMyGoldUrl();
		MyApplication application = (MyApplication) getApplication();
		Call<Object> call = iMyGoldUrl.ApplyAuth(
				MyApplication.m_szSessionId,
				"OneYearAmount",
				Long.valueOf(m_textLimit.getText().toString().trim()),
				model.CyqMainQuarterId, "personal", "FyAndroid",
				"YOUR_APP_KEY");
		UtilModel.FetchMap(this, call, new ResultStringCallBack() {
			@Override
			public void onSuccess(Map<String, String> map) {
				m_imageLimit3.setImageResource(R.mipmap.coin_gold3);
				if (map.get("Status").equals("2")) {
					CMTool.progressDialogDismiss();
					m_isClickble = true;
					toast("\u7528\u6237\u4e0d\u5b58\u5728\uff01");
				} else if (map.get("Status").equals("1")) {
					m_imageLimit3.setImageResource(R.mipmap.coin_gold2);
					limit4();
				} else {
					m_imageLimit3.setImageResource(R.mipmap.coin_gold3);
					CMTool.progressDialogDismiss();
					m_isClickble = true;
					toast("\u9a8c\u8bc1\u5931\u8d25\uff01");
				}
			}

			@Override
			public void onFailure(String string) {
				CMTool.progressDialogDismiss();
				m_isClickble = true;
			}
		});
	}

	/**
	 * Fourth and last check, with type "ThreeYearAmount". On status "1" it submits the actual
	 * application through limit5.
	 */
	private void limit4() {
		IMyGold iMyGoldUrl = UtilHttpRequest.getIMyGoldUrl();
		MyApplication application = (MyApplication) getApplication();
		Call<Object> call = iMyGoldUrl.ApplyAuth(
				MyApplication.m_szSessionId,
				"ThreeYearAmount",
				Long.valueOf(m_textLimit.getText().toString().trim()),
				model.CyqMainQuarterId, "personal", "FyAndroid",
				"YOUR_APP_KEY");
		UtilModel.FetchMap(this, call, new ResultStringCallBack() {
			@Override
			public void onSuccess(Map<String, String> map) {
				if (map.get("Status").equals("2")) {
					m_imageLimit4.setImageResource(R.mipmap.coin_gold3);
					CMTool.progressDialogDismiss();
					m_isClickble = true;
					toast("\u7528\u6237\u4e0d\u5b58\u5728\uff01");
				} else if (map.get("Status").equals("1")) {
					m_imageLimit4.setImageResource(R.mipmap.coin_gold2);
					limit5();
				} else {
					m_imageLimit4.setImageResource(R.mipmap.coin_gold3);
					CMTool.progressDialogDismiss();
					m_isClickble = true;
					toast("\u9a8c\u8bc1\u5931\u8d25\uff01");
				}
			}

			@Override
			public void onFailure(String string) {
				CMTool.progressDialogDismiss();
				m_isClickble = true;
			}
		});
	}

	/**
	 * Submits the application with ApplyGold, using the same amount, quarter id and "personal"
	 * type as the checks.
	 */
	private void limit5() {
		IMyGold iMyGoldUrl = UtilHttpRequest.getIMyGoldUrl();
		MyApplication application = (MyApplication) getApplication();
		Call<Object> call = iMyGoldUrl.ApplyGold(MyApplication.m_szSessionId,
				Long.valueOf(m_textLimit.getText().toString().trim()),
				model.CyqMainQuarterId, "personal", "FyAndroid",
				"YOUR_APP_KEY");
		UtilModel.FetchMap(this, call, new ResultStringCallBack() {
			@Override
			public void onSuccess(Map<String, String> map) {
				// The dialog and guard are reset before any status is inspected. This way every
				// outcome, including a status not listed below, leaves the button usable.
				CMTool.progressDialogDismiss();
				m_isClickble = true;
				// Status "0" shows the server's "Info" text. The other listed statuses show fixed
				// messages, and an unlisted status produces no toast at all.
				if (map.get("Status").equals("-1")) {
					toast("\u7533\u9886\u989d\u5ea6\u6709\u8bef\uff01");
				} else if (map.get("Status").equals("0")) {
					toast(map.get("Info"));
				} else if (map.get("Status").equals("1")) {
					toast("\u7533\u9886\u6210\u529f\uff01");
					// On success, the page data is refreshed and ServerRecommendActivity is
					// opened. The form and images are then reset and this activity finishes.
					FetchInfo();
					Intent intent = new Intent(
							ApplyGoldPersonActivity.this,
							ServerRecommendActivity.class);
					// The amount must be read here, before m_textLimit is cleared a few lines
					// below. Otherwise the next screen would receive an empty "money" extra.
					intent.putExtra("money", m_textLimit.getText().toString()
							.trim());
					intent.putExtra("cyqMainId", m_szId);
					jumpActivity(intent);
					m_imageLimit1.setImageResource(R.mipmap.coin_gold1);
					m_imageLimit2.setImageResource(R.mipmap.coin_gold1);
					m_imageLimit3.setImageResource(R.mipmap.coin_gold1);
					m_imageLimit4.setImageResource(R.mipmap.coin_gold1);
					m_textLimit.setText("");
					finish();
				} else if (map.get("Status").equals("2")) {
					toast("\u7528\u6237\u4e0d\u5b58\u5728\uff01");
				} else if (map.get("Status").equals("3")) {
					toast("\u8d85\u51fa\u672c\u5e74\u7533\u9886\u6700\u5927\u989d\u5ea6\uff01");
				} else if (map.get("Status").equals("4")) {
					toast("\u8d85\u51fa\u4e09\u5e74\u5185\u5e74\u7533\u9886\u6700\u5927\u989d\u5ea6\uff01");
				} else if (map.get("Status").equals("5")) {
					toast("\u672c\u5b63\u5ea6\u521b\u4e1a\u91d1\u5e01\u7533\u9886\u5305\u5df2\u53d1\u653e\u5b8c\uff01");
				} else if (map.get("Status").equals("6")) {
					toast("\u521b\u4e1a\u91d1\u5e01\u7533\u9886\u5305\u4e0d\u5b58\u5728\uff01");
				}

			}

			@Override
			public void onFailure(String string) {
				CMTool.progressDialogDismiss();
				m_isClickble = true;
			}
		});
	}

	/**
	 * Span that forwards clicks to a View.OnClickListener. It is used to make the regulations name
	 * in m_textCheck open the rule page.
	 */
	class Clickable extends ClickableSpan {
		private final View.OnClickListener mListener;

		public Clickable(View.OnClickListener l) {
			mListener = l;
		}

		@Override
		public void onClick(View v) {
			mListener.onClick(v);
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setColor(getResources().getColor(R.color.blue));
		}
	}

	/**
	 * Loads the person's allowance info for m_szId and replaces the model field. The label texts
	 * and the rule link are built from it. It is also called after a successful application.
	 */
	public void FetchInfo() {
		IMyGold iMyGoldUrl = UtilHttpRequest.getIMyGoldUrl();
		MyApplication application = (MyApplication) getApplication();
		Call<ImsGoldEntity> call = iMyGoldUrl.FetchPersonInfo(
				MyApplication.m_szSessionId,
				"YOUR_APP_KEY", "FyAndroid", m_szId);
		UtilModel.FetchObject(this, call, new ResultObjectCallBackNew() {
			@Override
			public void onSuccess(Object obj) {
				// Called on both success and failure, so the screen leaves its loading state
				// either way.
				updateSuccessView();
				model = (ImsGoldEntity) obj;
				m_textName.setText(model.CyqQuarterName);
				m_textRemainMoney.setText(model.AvailableBalance);
				MyApplication application = (MyApplication) getApplication();
				// Copies the available balance into a static field on MyApplication, where other
				// code can read it.
				MyApplication.m_szRemainMoney = model.AvailableBalance;
				m_textApplyMoney.setText(model.ApplyBalance);
				m_text2.setText("\u5e74\u9f84" + model.MinAge + "\u81f3" + model.MaxAge
						+ "\u5468\u5c81");
				m_textNotice.setText("\u91cd\u8981\u63d0\u9192\uff1a\u7533\u9886\u7684\u521b\u4e1a\u91d1\u5e01\u5f53\u5b63\u5ea6\u6709\u6548\uff0c\u672c\u5b63\u8fc7\u671f\u65f6\u95f4"
						+ model.OverdueDate + ",\u8bf7\u6309\u9700\u8981\u989d\u5ea6\u8fdb\u884c\u7533\u9886\u3002");
				String rule = "\u6211\u5df2\u7ecf\u8ba4\u771f\u9605\u8bfb\u5e76\u540c\u610f\u300a" + model.CyqRegulationsName + "\u300b";
				SpannableString spanableInfo = new SpannableString(rule);
				// The clickable span runs from character index 10 to the end of the text. The
				// regulations name at the tail of the text is therefore the tappable part.
				spanableInfo.setSpan(new Clickable(clickListener), 10,
						rule.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				m_textCheck.setText(spanableInfo);
				// LinkMovementMethod is needed for the TextView to deliver taps to the
				// ClickableSpan. Without it the text would only be styled.
				m_textCheck.setMovementMethod(LinkMovementMethod.getInstance());
			}

			@Override
			public void onFailure(String string) {
				updateSuccessView();
			}
		});
	}

	/**
	 * Pre-check before the limit chain. It fetches a count for the session, and a positive count
	 * stops the application and offers a jump to MyOrderListActivity.
	 */
	public void IsApply() {
		IMyGold iMyGoldUrl = UtilHttpRequest.getIMyGoldUrl();
		MyApplication application = (MyApplication) getApplication();
		Call<ImsGoldEntity> call = iMyGoldUrl.IsApply(
				MyApplication.m_szSessionId,
				"YOUR_APP_KEY", "FyAndroid");
		UtilModel.FetchObject(this, call, new ResultObjectCallBackNew() {
			@Override
			public void onSuccess(Object obj) {
				// This local variable shadows the model field. The pre-check result is therefore
				// never written over the page data that limit1 to limit5 rely on.
				ImsGoldEntity model = (ImsGoldEntity) obj;
				// An empty count ends the flow quietly. A count greater than 0 blocks with a
				// dialog, and a count of 0 starts the checks.
				if (!StringUtils.isEmpty(model.count)) {
					if (Long.valueOf(model.count) > 0) {
						CMTool.progressDialogDismiss();
						m_isClickble = true;
						// Releases the guard before showing the dialog. Its negative button only
						// dismisses the dialog, so the user stays on this screen and can try
						// again.
						AlertDialog.Builder builder = new AlertDialog.Builder(ApplyGoldPersonActivity.this,AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
						builder.setTitle("\u63d0\u793a\uff1a");
						builder.setMessage("\u4f60\u8fd8\u6709\u5df2\u5b8c\u6210\u4f46\u672a\u8bc4\u4ef7\u7684\u8ba2\u5355\uff0c\u8bf7\u5148\u8bc4\u4ef7\u518d\u7533\u9886\u521b\u4e1a\u91d1\u5e01\uff01");
						builder.setPositiveButton("\u53bb\u8bc4\u4ef7",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface arg0,
											int arg1) {
										Intent intent = new Intent(
												ApplyGoldPersonActivity.this,
												MyOrderListActivity.class);
										jumpActivity(intent);
									}
								});
						builder.setNegativeButton("\u53d6\u6d88", null);
						builder.create();
						builder.show();
					} else {
						// Clears all four indicators and scrolls to the bottom so they are
						// visible. The sequential checks then start with limit1.
						m_imageLimit1.setImageResource(R.mipmap.coin_gold1);
						m_imageLimit2.setImageResource(R.mipmap.coin_gold1);
						m_imageLimit3.setImageResource(R.mipmap.coin_gold1);
						m_imageLimit4.setImageResource(R.mipmap.coin_gold1);
						m_scrollView.fullScroll(ScrollView.FOCUS_DOWN);
						limit1();
					}
				} else {
					CMTool.progressDialogDismiss();
					m_isClickble = true;
				}
			}

			@Override
			public void onFailure(String string) {
				CMTool.progressDialogDismiss();
				m_isClickble = true;
			}
		});
	}

}
