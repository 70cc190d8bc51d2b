/*
 * Lets the user pay for a red packet from their account balance, a bank card, WeChat or Alipay,
 * then submits the charge. initVariables reads the amount, remark, count and target friend or
 * group from the launching Intent, and loadData writes the fetched balance into m_textBalance,
 * where the pay button reads it back. Tapping a row sets m_sSetType and m_szChannel together. The
 * pay button calls FetchIsPayPassword: the balance path charges on the server through
 * GetPayCharge, and other channels get a charge object that Pingpp completes and reports through
 * onActivityResult. On success it posts an EventBaseModel with the amount and code 10 on EventBus
 * and closes the screen.
 */
package cn.calmelio.activity.contacts.redbag;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.interfaces.IMyWealth;
import cn.calmelio.interfaces.IRedbagResource;
import cn.calmelio.listener.ResultArrayCallBack;
import cn.calmelio.listener.ResultStringCallBack;
import cn.calmelio.model.EventBaseModel;
import cn.calmelio.model.MyWealthEntity;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.StringUtils;
import cn.calmelio.utils.imageutil.ImageLoaderUtil;
import cn.calmelio.viewModel.MyWealthViewModel;
import cn.calmelio.viewModel.UtilModel;

import com.pingplusplus.android.Pingpp;
import com.pingplusplus.android.PingppLog;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * 支付方式界面
 *
 */

public class PayTypeActivity extends BaseActivity {
    public static PopupWindow m_menuWindow;
    private TextView m_textTitle;
    private TextView m_textMoney;
    private RelativeLayout m_layoutRemainder;
    private RelativeLayout m_layoutBankCard;
    private RelativeLayout m_layoutWechat;
    private RelativeLayout m_layoutAlipay;
    private ImageView m_viewRemainder;
    private ImageView m_viewBankCard;
    private ImageView m_viewWechat;
    private ImageView m_viewAlipay;
    private TextView m_textBalance;
    private ImageView m_userHeader;
    /**
     * Selected method: 0 balance, 1 bank card, 2 WeChat, 3 Alipay. It must stay paired with
     * m_szChannel. Only 0 goes through the balance check and GetPayCharge; every other value goes
     * to GetCharge and Pingpp.
     */
    private short m_sSetType = 0;//设置类型
    private Button m_btnPay;
    private String m_szMoney;
    private MyApplication m_application;
    /**
     * Last balance fetched by FetchMoney. The pay check parses m_textBalance instead of reading
     * this field.
     */
    private Double m_szBalance;
    private String m_szRemark;
    private int m_nCount;
    private String m_szNickName;
    private boolean m_isPayOK = false;

    @Override
    public int getMainLayout() {
        return R.layout.layout_paytype;
    }

    @Override
    protected void initVariables() {
        setTitle("选择支付方式");
        m_application = (MyApplication) getApplication();
        Intent intent = getIntent();
        m_szMoney = intent.getStringExtra("money");
        m_szRemark = intent.getStringExtra("remark");
        m_szNickName = intent.getStringExtra("nickname");
        // When extras are missing, count defaults to 1, isgroup to true and both ids to 0.
        m_nCount = intent.getIntExtra("count", 1);
        m_bIsgroup = intent.getBooleanExtra("isgroup", true);
        m_ulFriendID = intent.getLongExtra("friendid", 0);
        m_ulGroupID = intent.getLongExtra("groupid", 0);
        PingppLog.DEBUG = true;
        // Starts on the balance option, so pay works even if no row is tapped.
        m_sSetType = 0;
        m_szChannel = "remainder";
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        m_textTitle = (TextView) findViewById(R.id.text_title);
        m_textMoney = (TextView) findViewById(R.id.text_money);
        m_layoutRemainder = (RelativeLayout) findViewById(R.id.layout_remainder);
        m_layoutBankCard = (RelativeLayout) findViewById(R.id.layout_bank_card);
        m_layoutWechat = (RelativeLayout) findViewById(R.id.layout_wechat);
        m_layoutAlipay = (RelativeLayout) findViewById(R.id.layout_alipay);
        m_viewRemainder = (ImageView) findViewById(R.id.image_remainder);
        m_viewBankCard = (ImageView) findViewById(R.id.image_bank_card);
        m_viewWechat = (ImageView) findViewById(R.id.image_wechat);
        m_viewAlipay = (ImageView) findViewById(R.id.image_alipay);
        m_btnPay = (Button) findViewById(R.id.btn_pay);
        m_textBalance = (TextView) getViewById(R.id.text_balance);
        m_userHeader = (ImageView) getViewById(R.id.user_header);
        ImageLoaderUtil.setHeader(m_userHeader, m_application.GetLocalUserInfo());
        m_textMoney.setText("￥" + m_szMoney);
        // Each row listener sets the type code, the channel string and all four check icons. A new
        // method needs its own listener and a branch in FetchIsPayPassword.
        m_layoutRemainder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_sSetType = 0;
                m_szChannel = "remainder";
                m_viewRemainder.setImageResource(R.mipmap.ic_pay_checked);
                m_viewBankCard.setImageResource(R.mipmap.ic_pay_unchecked);
                m_viewWechat.setImageResource(R.mipmap.ic_pay_unchecked);
                m_viewAlipay.setImageResource(R.mipmap.ic_pay_unchecked);
            }
        });
        m_layoutBankCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_sSetType = 1;
                m_szChannel = "upacp";
                m_viewRemainder.setImageResource(R.mipmap.ic_pay_unchecked);
                m_viewBankCard.setImageResource(R.mipmap.ic_pay_checked);
                m_viewWechat.setImageResource(R.mipmap.ic_pay_unchecked);
                m_viewAlipay.setImageResource(R.mipmap.ic_pay_unchecked);
            }
        });
        m_layoutWechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_sSetType = 2;
                m_szChannel = "wx";
                m_viewRemainder.setImageResource(R.mipmap.ic_pay_unchecked);
                m_viewBankCard.setImageResource(R.mipmap.ic_pay_unchecked);
                m_viewWechat.setImageResource(R.mipmap.ic_pay_checked);
                m_viewAlipay.setImageResource(R.mipmap.ic_pay_unchecked);
            }
        });
        m_layoutAlipay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_sSetType = 3;
                m_szChannel = "alipay";
                m_viewRemainder.setImageResource(R.mipmap.ic_pay_unchecked);
                m_viewBankCard.setImageResource(R.mipmap.ic_pay_unchecked);
                m_viewWechat.setImageResource(R.mipmap.ic_pay_unchecked);
                m_viewAlipay.setImageResource(R.mipmap.ic_pay_checked);
            }
        });
        m_btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Needs FetchMoney to have written a plain number such as 12.50 into
                // m_textBalance. Float.parseFloat throws NumberFormatException on non-numeric
                // text.
                float balance = Float.parseFloat(m_textBalance.getText().toString().trim());
                float pay = Float.parseFloat(m_szMoney);
                // Only the balance method is compared against the balance; external channels are
                // never checked here.
                if (m_sSetType == 0) {
                    if (balance < pay) {
                        PayTypeActivity.this.toast("余额不足！");
                        // Not enough balance, so nothing is sent and the button stays usable.
                        m_btnPay.setClickable(true);
                        m_btnPay.setBackgroundResource(R.drawable.shape_logout_btn);
                    } else {
                        // Disabled to block a second submit. The request callbacks or
                        // onActivityResult enable it again.
                        m_btnPay.setClickable(false);
                        m_btnPay.setBackgroundResource(R.drawable.shape_logout_btn_ban);
                        // peekDecorView returns null if the window has no decor view yet, so the
                        // keyboard is hidden only when one exists.
                        View viewScan = getWindow().peekDecorView();
                        if (viewScan != null) {
                            InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                            inputmanger.hideSoftInputFromWindow(viewScan.getWindowToken(), 0);
                        }
                        FetchIsPayPassword();
                    }
                } else {
                    m_btnPay.setClickable(false);
                    m_btnPay.setBackgroundResource(R.drawable.shape_logout_btn_ban);
                    // The progress dialog is shown only for external channels. Both paths still
                    // call progressDialogDismiss in their callbacks.
                    CMTool.progressDialogShow(PayTypeActivity.this, "正在付款，请稍等...", false);
                    FetchIsPayPassword();
                }
            }
        });
    }

    /**
     * Shared by every instance, so all order suffixes come from one generator.
     */
    private static SecureRandom random = new SecureRandom();

    /**
     * 130 random bits printed in base 32 give at most 26 digits, and the first length of them are
     * kept. length must not be larger than the digit count or substring throws.
     */
    public static String randomString(int length) {
        return new BigInteger(130, random).toString(32).substring(0, length);
    }

    /**
     * 发起支付请求
     */
    private void FetchIsPayPassword() {
        // Converts the amount to cents: "12.34" parses to about 12.3399 as a float, times 100
        // gives about 1233.99, and Math.round gives 1234.
        float f_money = Float.parseFloat(m_szMoney);
        int money = Math.round(100.0f * f_money);
        // Order number is the millisecond timestamp followed by 7 random base-32 characters, for
        // example 13 digits plus 7 characters, 20 in all.
        String orderNo = new Date().getTime() + randomString(7);
        if (m_sSetType == 0) {
            IRedbagResource iRedbagResource = UtilHttpRequest.getIRedbagResource();
            // Balance payment is settled entirely by this one server call. No Pingpp step follows.
            Call<Object> call = iRedbagResource.GetPayCharge(money, m_application.m_szSessionId, "星联红包", 4, orderNo,
                    "星联红包", m_szChannel, m_szRemark, m_nCount, m_ulFriendID, m_ulGroupID, m_szNickName);
            UtilModel.FetchMap(this, call, new ResultStringCallBack() {
                @Override
                public void onSuccess(Map<String, String> map) {
                    // Needs the response map to contain "ret"; a missing key makes map.get return
                    // null and equals throws. Only "ok" counts as paid.
                    if (map.get("ret").equals("ok")) {
                        CMTool.progressDialogDismiss();
                        // Subscribers receive the amount with code 10. The same event is posted
                        // after a successful Pingpp payment.
                        EventBus.getDefault().post(new EventBaseModel(m_szMoney, 10));
                        finish();
                        PayTypeActivity.this.toast("支付成功！");
                    } else {
                        PayTypeActivity.this.toast("支付失败！");
                        CMTool.progressDialogDismiss();
                        m_btnPay.setClickable(true);
                        m_btnPay.setBackgroundResource(R.drawable.shape_logout_btn);
                    }
                }

                @Override
                public void onFailure(String message) {
                    PayTypeActivity.this.toast("支付失败！");
                    CMTool.progressDialogDismiss();
                    m_btnPay.setClickable(true);
                    m_btnPay.setBackgroundResource(R.drawable.shape_logout_btn);
                }
            });
        } else {
            IRedbagResource iRedbagResource = UtilHttpRequest.getIRedbagResource();
            Call<Object> call = iRedbagResource.GetCharge(money, m_application.m_szSessionId, "星联红包", 4, orderNo,
                    "星联红包", m_szChannel, "127.0.0.1", m_ulFriendID, m_ulGroupID, m_nCount, m_szRemark, m_szNickName);
            UtilModel.FetchMap(this, call, new ResultStringCallBack() {
                @Override
                public void onSuccess(Map<String, String> map) {
                    // A missing "ret" means the map is the charge itself. Any "ret" value is
                    // treated as an error from the server.
                    String ret = map.get("ret");
                    if (ret == null) {
                        try {
                            // The map is serialized back to JSON text for Pingpp.createPayment.
                            // That call starts the channel's payment flow, whose outcome comes
                            // back in onActivityResult under REQUEST_CODE_PAYMENT.
                            JSONObject jsonObject = new JSONObject(map);
                            String charge = jsonObject.toString();
                            PingppLog.DEBUG = true;
                            Pingpp.createPayment(PayTypeActivity.this, charge);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Only the progress dialog is dismissed here. The button stays disabled
                        // until onActivityResult sees a result other than success.
                        CMTool.progressDialogDismiss();
                    } else {
                        CMTool.progressDialogDismiss();
                        m_btnPay.setClickable(true);
                        m_btnPay.setBackgroundResource(R.drawable.shape_logout_btn);
                    }
                }
                @Override
                public void onFailure(String message) {
                    CMTool.progressDialogDismiss();
                    m_btnPay.setClickable(true);
                    m_btnPay.setBackgroundResource(R.drawable.shape_logout_btn);
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only Pingpp's request code with RESULT_OK; any other result code leaves the
        // screen as it is.
        if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
            if (resultCode == Activity.RESULT_OK) {
                // pay_result is expected to be success, fail, cancel or invalid. error_msg and
                // extra_msg come from the same extras.
                String result = data.getExtras().getString("pay_result");
                String errorMsg = data.getExtras().getString("error_msg");
                String extraMsg = data.getExtras().getString("extra_msg");
                if ("success".equals(result)) {
                    EventBus.getDefault().post(new EventBaseModel(m_szMoney, 10));
                    finish();
                } else {
                    // The button is restored for every non-success result, including values that
                    // match none of the branches below, which show no dialog.
                    m_btnPay.setClickable(true);
                    m_btnPay.setBackgroundResource(R.drawable.shape_logout_btn);
                    if ("fail".equals(result)) {
                        showMsg("支付失败", errorMsg, extraMsg);
                    } else if ("cancel".equals(result)) {
                        showMsg("取消支付", errorMsg, extraMsg);
                    } else if ("invalid".equals(result)) {
                        showMsg("支付插件未安装", errorMsg, extraMsg);
                    }
                }
            }
        }
    }

    /**
     * Shows the title argument as the dialog body under a fixed heading, with one button that only
     * closes the dialog.
     */
    public void showMsg(String title, String msg1, String msg2) {
        String message = title;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setTitle("提示");
        builder.setPositiveButton("确定", null);
        builder.create().show();
    }

    @Override
    protected void loadData() {
        // The balance fetch fills m_textBalance, which the pay button needs before a balance
        // payment can be checked.
        FetchMoney();
        m_application.m_IMCImpl.GetRedbagLimite();
    }

    private void FetchMoney() {
        IMyWealth iMyWealth = UtilHttpRequest.getIMyWealth();
        Call<Object> call = iMyWealth.FetchMyMoney(m_application.m_szSessionId);
        MyWealthViewModel.FetchMyMoney(this, call, new ResultArrayCallBack() {
            @Override
            public void onSuccess(List list) {
                // An empty list leaves the balance text unchanged and skips updateSuccessView.
                if (!StringUtils.isEmpty(list)) {
                    ArrayList<MyWealthEntity> lists = new ArrayList<>();
                    lists.addAll(list);
                    m_szBalance = lists.get(0).sum;
                    // Always shows two decimals, for example a sum of 5.5 becomes "5.50".
                    DecimalFormat df = new DecimalFormat("######0.00");
                    m_textBalance.setText(df.format(m_szBalance));
                    updateSuccessView();
                }
            }
            @Override
            public void onFailure(String message) {
                // A failed fetch also calls updateSuccessView, leaving m_textBalance with whatever
                // text it already had.
                updateSuccessView();
            }
        });
    }

    private boolean m_bIsgroup;
    /**
     * Channel string sent to the server in both charge calls: "remainder", "upacp", "wx" or
     * "alipay". It is set together with m_sSetType.
     */
    private String m_szChannel;
    private long m_ulFriendID;
    private long m_ulGroupID;
}
