/*
 * Lets the user pick a payment channel for a training order and pay for it, using the Ping++ SDK
 * for the external channels. initVariables reads the order from the "item" extra and sets
 * m_szMoney to its amount in yuan. The channel starts as type 3 with channel "alipay". initViews
 * fills the order summary and wires four option rows; each row sets the shared pair m_sSetType and
 * m_szChannel and moves the checked icon to itself. loadData fetches the account balance into
 * m_textBalance. Tapping pay locks the button and calls FetchIsPayPassword, which requests a
 * charge and hands it to Pingpp.createPayment. The outcome returns in onActivityResult, where
 * success posts an EventBaseModel and closes the screen, and anything else unlocks the button.
 */
package cn.calmelio.activity.homePage.training;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.listener.ResultArrayCallBack;
import cn.calmelio.listener.ResultStringCallBack;
import cn.calmelio.model.EventBaseModel;
import cn.calmelio.model.MyOnlineTrainingListEntity;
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

public class MyOnlineTrainingPayTypeActivity extends BaseActivity {

   private TextView m_textNumber;
    private ImageView m_viewRemainder;
    private ImageView m_viewBankCard;
    private ImageView m_viewWechat;
    private ImageView m_viewAlipay;
    private TextView m_textBalance;
    public static PopupWindow m_menuWindow;
    private long m_ulFriendID;
    private long m_ulGroupID;
    private String m_szNickName;
    private int m_nCount;
    private boolean m_bIsgroup;
    private String m_szMoney;
    private TextView m_textTitle;
    private TextView m_textType;
    private TextView m_textMoney;
    private TextView m_textCompany;

    /**
     * 支付类型
     **/
    private short m_sSetType = 3;   //支付方式
    private boolean m_isPayOK = false;
    private MyApplication m_application;
    private MyOnlineTrainingListEntity m_Entity;
    private Double m_szBalance;
    private RelativeLayout m_layoutRemainder;
    private RelativeLayout m_layoutBankCard;
    private RelativeLayout m_layoutWechat;
    private RelativeLayout m_layoutAlipay;
    private TextView m_btnPay;
    private String m_szChannel;
    private String m_szRemark;
    private ImageView m_userHeader;

    @Override
    public int getMainLayout() {
        return R.layout.layout_server_paytype;
    }

    @Override
    protected void initVariables() {
        setTitle("选择支付方式");
        m_application= (MyApplication) getApplication();
        m_Entity=getIntent().getParcelableExtra("item");
        Intent intent= getIntent();
        // The amount is in cents, so 2500 becomes "25.0"; FetchIsPayPassword later parses this
        // string back to cents.
        m_szMoney=String.valueOf(m_Entity.m_dAmount/100d);
        m_szRemark=intent.getStringExtra("remark");
        m_szNickName=intent.getStringExtra("nickname");
        // Missing extras fall back to count 1, isgroup true and ids 0. These values are only sent
        // by the GetPayCharge request in the type 0 branch.
        m_nCount=intent.getIntExtra("count",1);
        m_bIsgroup=intent.getBooleanExtra("isgroup",true);
        m_ulFriendID=intent.getLongExtra("friendid",0);
        m_ulGroupID=intent.getLongExtra("groupid",0);
        PingppLog.DEBUG = true;
        // The defaults match the alipay row, so paying without tapping a row uses that channel,
        // even though no row shows a checked icon yet.
        m_sSetType=3;
        m_szChannel = "alipay";
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        m_textCompany= (TextView) findViewById(R.id.text_company);
        m_textTitle= (TextView) findViewById(R.id.text_title);
        m_textType= (TextView) findViewById(R.id.text_type);
        m_textNumber= (TextView) findViewById(R.id.text_number);
        m_textMoney= (TextView) findViewById(R.id.text_money);
        m_layoutRemainder= (RelativeLayout) findViewById(R.id.layout_remainder);
        m_layoutBankCard= (RelativeLayout) findViewById(R.id.layout_bank_card);
        m_layoutWechat= (RelativeLayout) findViewById(R.id.layout_wechat);
        m_layoutAlipay= (RelativeLayout) findViewById(R.id.layout_alipay);
        m_viewRemainder= (ImageView) findViewById(R.id.image_remainder);
        m_viewBankCard= (ImageView) findViewById(R.id.image_bank_card);
        m_viewWechat= (ImageView) findViewById(R.id.image_wechat);
        m_viewAlipay= (ImageView) findViewById(R.id.image_alipay);
        m_btnPay= (TextView) findViewById(R.id.btn_pay);
        m_textBalance= (TextView) getViewById(R.id.text_balance);
        m_userHeader= (ImageView) getViewById(R.id.iv_pic);
        ImageLoaderUtil.defaultImage(m_userHeader,m_Entity.m_szProductPic);
        m_textCompany.setText(m_Entity.m_szAgencyBaseName);
        m_textTitle.setText(m_Entity.m_szProductName);
        if (m_Entity.m_szKind1!=null&&!m_Entity.m_szKind1.equals("")){
            m_textType.setText(m_Entity.m_szKind1);
        }else {
            m_textType.setText("暂无分类");
        }
        m_textNumber.setText("订单号："+m_Entity.m_szOrderNo);
        m_textMoney.setText("￥ "+String.valueOf(m_Entity.m_dAmount/100d));
        // Each of the four listeners sets exactly one icon to checked and the other three to
        // unchecked, so the icons always reflect the last tap.
        m_layoutRemainder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                m_sSetType=0;
                m_szChannel = "remainder";
                m_viewRemainder.setImageResource(R.mipmap.ic_pay_checked);
                m_viewBankCard.setImageResource(R.mipmap.ic_pay_unchecked);
                m_viewWechat.setImageResource(R.mipmap.ic_pay_unchecked);
                m_viewAlipay.setImageResource(R.mipmap.ic_pay_unchecked);
            }
        });
        m_layoutBankCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                m_sSetType=1;
                m_szChannel="upacp";
                m_viewRemainder.setImageResource(R.mipmap.ic_pay_unchecked);
                m_viewBankCard.setImageResource(R.mipmap.ic_pay_checked);
                m_viewWechat.setImageResource(R.mipmap.ic_pay_unchecked);
                m_viewAlipay.setImageResource(R.mipmap.ic_pay_unchecked);
            }
        });
        m_layoutWechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                m_sSetType=2;
                m_szChannel = "wx";
                m_viewRemainder.setImageResource(R.mipmap.ic_pay_unchecked);
                m_viewBankCard.setImageResource(R.mipmap.ic_pay_unchecked);
                m_viewWechat.setImageResource(R.mipmap.ic_pay_checked);
                m_viewAlipay.setImageResource(R.mipmap.ic_pay_unchecked);
            }
        });
        m_layoutAlipay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                m_sSetType=3;
                m_szChannel = "alipay";
                m_viewRemainder.setImageResource(R.mipmap.ic_pay_unchecked);
                m_viewBankCard.setImageResource(R.mipmap.ic_pay_unchecked);
                m_viewWechat.setImageResource(R.mipmap.ic_pay_unchecked);
                m_viewAlipay.setImageResource(R.mipmap.ic_pay_checked);
            }
        });
        m_btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This parse needs m_textBalance to hold a number, which FetchMoney writes as, for
                // example, "12.50". Text that is not a number throws NumberFormatException here.
                float mSumFloat = Float.parseFloat(m_textBalance.getText().toString().trim());
                float mMoneyFloat = Float.parseFloat(m_szMoney);

                // Type 0 is refused with a toast. Every other type disables the button and shows a
                // progress dialog before the charge request, so a second tap cannot start another
                // payment.
                if (m_sSetType != 0) {
                    m_btnPay.setClickable(false);
                    m_btnPay.setBackgroundResource(R.drawable.shape_logout_btn_ban);
                    CMTool.progressDialogShow(MyOnlineTrainingPayTypeActivity.this, "正在付款，请稍等...", false);
                    FetchIsPayPassword();
                }else {
                    toast("创业券支付暂时不能使用");
                }

            }
        });
    }
    private void FetchIsPayPassword(){
        float f_money=Float.parseFloat(m_szMoney);
        // Converts yuan back to cents by truncation: "25.0" becomes 2500.
        final int money= (int) (f_money*100);
        // The key is the current time in milliseconds followed by seven random base-32 characters.
        final String mRamKeyC = new Date().getTime() + randomString(7);
        // In this branch the server completes the payment itself. An "ok" reply posts the same
        // event a successful Ping++ result does; any other reply or a failure unlocks the pay
        // button.
        if(m_sSetType==0){
            Call<Object> call = UtilHttpRequest.getIRedbagResource().GetPayCharge(money,m_application.m_szSessionId,"示例平台红包",4,mRamKeyC,"示例平台红包",m_szChannel,m_szRemark,m_nCount,m_ulFriendID,m_ulGroupID,m_szNickName);
            UtilModel.FetchMap(this, call, new ResultStringCallBack() {
                @Override
                public void onSuccess(Map<String, String> map) {
                    if (map.get("ret").equals("ok")) {
                        CMTool.progressDialogDismiss();
                        EventBus.getDefault().post(new EventBaseModel(m_szMoney,10));
                        finish();
                        toast("支付成功！");
                    } else {
                        toast("支付失败！");
                        CMTool.progressDialogDismiss();
                        m_btnPay.setClickable(true);
                        m_btnPay.setBackgroundResource(R.drawable.shape_logout_btn);
                    }
                }

                @Override
                public void onFailure(String msg) {
                    toast("支付失败！");
                    CMTool.progressDialogDismiss();
                    m_btnPay.setClickable(true);
                    m_btnPay.setBackgroundResource(R.drawable.shape_logout_btn);
                }
            });
        }else{
           // Only types 2 and 3 get a pay_type code; type 1 sends an empty string.
           String pay_type="";
          if (m_sSetType==2){
              pay_type="21";
          }else if (m_sSetType==3){
              pay_type="32";
          }
            Call<Object> call = UtilHttpRequest.getIRedbagResource().GetMoneyCharge(
                    m_Entity.m_szOrderNo,pay_type,"2");
            UtilModel.FetchMap(this, call, new ResultStringCallBack() {
                @Override
                public void onSuccess(Map<String, String> map) {
                    String ret = map.get("ret");
                    // A reply without a "ret" key is taken as a charge object: the whole map is
                    // turned into JSON and passed to Pingpp.createPayment, which reports back
                    // through onActivityResult. A reply that does carry "ret" only closes the
                    // dialog.
                    if (ret == null) {
                        try {
                            JSONObject data = new JSONObject((Map)map);
                            String pay = data.toString();
                            PingppLog.DEBUG = true;
                            Pingpp.createPayment(MyOnlineTrainingPayTypeActivity.this, pay);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        CMTool.progressDialogDismiss();
                    } else
                        CMTool.progressDialogDismiss();
                }

                @Override
                public void onFailure(String msg) {
                    CMTool.progressDialogDismiss();
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        /**
         * 处理返回值
         * "success" - 支付成功
         * "fail"    - 支付失败
         * "cancel"  - 取消支付
         * "invalid" - 支付插件未安装
         */
        if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
            // Results for other request codes, or with a result code other than RESULT_OK, are
            // ignored, so the pay button stays locked in those cases.
            if (resultCode == RESULT_OK) {
                String result = data.getExtras().getString("pay_result");
                String errorMsg = data.getExtras().getString("error_msg"); // 错误信息
                String extraMsg = data.getExtras().getString("extra_msg"); // 额外信息
                if("success".equals(result)){
                    // Posts the amount string with code 10 on the default EventBus, the same event
                    // the type 0 branch posts, then closes this screen.
                    EventBus.getDefault().post(new EventBaseModel(m_szMoney,10));
                    finish();
                }else {
                    // Every non-success result unlocks the button before showing a dialog, so the
                    // user can try again.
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
     * Only the title is used as the dialog message, under the fixed heading "提示" with a single
     * confirm button.
     */
    public void showMsg(String title, String msg1, String msg2) {
        String str = title;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(str);
        builder.setTitle("提示");
        builder.setPositiveButton("确定", null);
        builder.create().show();
    }

    @Override
    protected void loadData() {
        // Loads the balance shown above the options, and also calls GetRedbagLimite on the
        // application's m_IMCImpl.
        FetchMoney();
        m_application.m_IMCImpl.GetRedbagLimite();
    }
    private void FetchMoney(){
        Call<Object> call= UtilHttpRequest.getIMyWealth().FetchMyMoney(m_application.m_szSessionId);
        MyWealthViewModel.FetchMyMoney(this, call, new ResultArrayCallBack() {
            @Override
            public void onSuccess(List list) {
                // Only the first entry's sum is used, formatted to two decimals, so 12.5 becomes
                // "12.50". An empty list leaves the balance text unchanged and skips
                // updateSuccessView.
                if (!StringUtils.isEmpty(list)) {
                    ArrayList<MyWealthEntity> lists=new ArrayList<>();
                    lists.addAll(list);
                    m_szBalance=lists.get(0).sum;
                    DecimalFormat df = new DecimalFormat("######0.00");
                    m_textBalance.setText(df.format(m_szBalance));
                    updateSuccessView();
                }
            }

            @Override
            public void onFailure(String msg) {
                updateSuccessView();
            }
        });
    }
    /**
     * A single static SecureRandom is shared by all calls to randomString.
     */
    private static SecureRandom random = new SecureRandom();
    public static String randomString(int length) {
        // 130 random bits in base 32 give at most 26 characters, and leading zeros are dropped;
        // the first length characters are returned, so length must not exceed the string's length.
        return new BigInteger(130, random).toString(32).substring(0, length);
    }
}
