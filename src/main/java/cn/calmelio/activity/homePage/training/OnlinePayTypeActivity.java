/*
 * Shows a confirmation screen for paying an online-course order and then carries out the payment.
 * Order data arrives as intent extras: mainly the parcelable "item" entity and a "money" string. A
 * list of coin types is then fetched, and the user picks one of them plus a payment channel.
 * Pressing pay checks login, a chosen coin type and a saved pay password. It then either asks for
 * that password and charges the coin balance through PayTicket, or requests a charge for the order
 * and hands it to the Ping++ SDK, whose answer comes back through onActivityResult. The fields
 * m_sSetType and m_cyqId and the pay button's enabled state are shared across all these steps.
 */
package cn.calmelio.activity.homePage.training;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.activity.login.LoginActvity;
import cn.calmelio.activity.mine.gold.BuySuccessfulActivity;
import cn.calmelio.activity.mine.gold.MyOrderDetailActivity;
import cn.calmelio.activity.mine.gold.MyPayPwdUpdateActivity;
import cn.calmelio.adapter.PayTypeAdapter;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.dialog.DialogPayPwd;
import cn.calmelio.interfaces.IMyGold;
import cn.calmelio.listener.ResultArrayCallBackNew;
import cn.calmelio.listener.ResultStringCallBack;
import cn.calmelio.model.EventBaseModel;
import cn.calmelio.model.ImsGoldModeEntity;
import cn.calmelio.model.OnlineTrainingDetailsEntity;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.IDialogAlertListener;
import cn.calmelio.utils.StringUtils;
import cn.calmelio.utils.imageutil.ImageLoaderUtil;
import cn.calmelio.utils.impl.SetMgr;
import cn.calmelio.viewModel.UtilModel;

import com.pingplusplus.android.Pingpp;
import com.pingplusplus.android.PingppLog;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * @Description 支付方式
 */
public class OnlinePayTypeActivity extends BaseActivity
{
    /** 本地activity 指针 */
    public static OnlinePayTypeActivity m_activityOnlinePayType;
    /**
     * Amount as passed in the "money" extra; FetchIsPayPassword parses it as a float, so it must
     * be numeric text.
     */
    private String m_szMoney;
    private MyApplication m_application;
    /**
     * Order being paid; initViews and both payment requests read it, so initVariables must have
     * filled it first.
     */
    private OnlineTrainingDetailsEntity m_Entity;
    public static PopupWindow m_menuWindow;

    @Override
    public int getMainLayout()
    {
        return R.layout.layout_server_paytype;
    }

    @Override
    protected void initVariables()
    {
        // Reads every order value from the launching intent. Defaults apply when an extra is
        // absent: count 1, isgroup true, and 0 for both ids. The selected type is reset to 0
        // (balance) here, overriding the field's initial 3, so the balance row is the starting
        // choice.
        setTitle("确认支付");
        m_activityOnlinePayType = this;
        m_application = (MyApplication) getApplication();
        // Everything in initViews dereferences this entity, so a launch without an "item" extra
        // fails there.
        m_Entity = getIntent().getParcelableExtra("item");
        Intent intent = getIntent();
        m_szMoney = intent.getStringExtra("money");
        m_szRemark = intent.getStringExtra("remark");
        m_szNickName = intent.getStringExtra("nickname");
        m_nCount = intent.getIntExtra("count",1);
        m_bIsgroup = intent.getBooleanExtra("isgroup",true);
        m_ulFriendID = intent.getLongExtra("friendid",0);
        m_ulGroupID = intent.getLongExtra("groupid",0); 
         PingppLog.DEBUG = true;
         m_sSetType = 0;
         m_szChannel = "remainder";
        // Created empty here and filled later by fetchListMode; the adapter built in initViews
        // holds this same list instance.
        m_listMode = new ArrayList<>();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Re-reads the shared static balance each time the screen returns to the foreground, e.g.
        // after the pay-password setup screen, so the shown value is current. It relies on
        // initViews having already assigned m_textBalance.
        m_textBalance.setText(MyApplication.m_szRemainMoney+"金币");
    }

    @Override
    protected void initViews(Bundle savedInstanceState)
    {
    	m_textOrder = (TextView) findViewById(R.id.text_order);
    	m_textCompany = (TextView) findViewById(R.id.text_company);
    	m_textTitle = (TextView) findViewById(R.id.text_title);
    	m_textType = (TextView) findViewById(R.id.text_type);
    	m_textNumber = (TextView) findViewById(R.id.text_number);
    	m_textMoney = (TextView) findViewById(R.id.text_money); 
    	m_layoutRemainder = (RelativeLayout) findViewById(R.id.layout_remainder);
    	m_layoutBankCard = (RelativeLayout) findViewById(R.id.layout_bank_card);
    	m_layoutWechat = (RelativeLayout) findViewById(R.id.layout_wechat);
    	m_layoutAlipay = (RelativeLayout) findViewById(R.id.layout_alipay); 
    	m_viewRemainder = (ImageView) findViewById(R.id.image_remainder);
    	m_viewBankCard = (ImageView) findViewById(R.id.image_bank_card);
    	m_viewWechat = (ImageView) findViewById(R.id.image_wechat);
    	m_viewAlipay = (ImageView) findViewById(R.id.image_alipay);
        m_btnPay = (TextView) findViewById(R.id.btn_pay);
        m_textBalance = getViewById(R.id.text_balance);
        m_userHeader =  getViewById(R.id.iv_pic);
        ImageLoaderUtil.defaultImage(m_userHeader,m_Entity.m_szImage);
        // An empty or null agency name falls back to a placeholder text instead of showing a
        // blank.
        if (m_Entity.m_szAgencyName != null && !m_Entity.m_szAgencyName.equals("")) {
            m_textCompany.setText(m_Entity.m_szAgencyName);
        }else {
            m_textCompany.setText("暂无服务商");
        }
        m_textTitle.setText(m_Entity.m_szTitle);
        m_textType.setText("在线课堂");
        m_textNumber.setText("订单号："+m_Entity.m_szOrderNo);
        m_textMoney.setText(m_Entity.m_szTuition+"金币");
        m_textBalance.setText(MyApplication.m_szRemainMoney+"金币");

        m_recycler_pay_type = (RecyclerView) findViewById(R.id.recycler_pay_type);
        m_adapter = new PayTypeAdapter(m_listMode,choosePos,this);
        // Vertical scrolling is turned off for this list, so every coin type is laid out at full
        // height rather than scrolled inside the RecyclerView.
        m_recycler_pay_type.setLayoutManager(new LinearLayoutManager(this){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        m_recycler_pay_type.setAdapter(m_adapter);
        m_adapter.setClick(new PayTypeAdapter.PayTypeClick() {
            @Override
            public void click(int position) {
                ImsGoldModeEntity entity = m_listMode.get(position);
                // Only entries whose State is exactly "1" can be picked. A null, empty or other
                // State shows a toast and leaves the earlier choice untouched.
                if (StringUtils.isEmpty(entity.State) || !entity.State.equals("1")){
                    toast("无法使用该创业金币！");
                    return;
                }
                choosePos = position;
                // The chosen entry's BaseId becomes m_cyqId, which the pay button requires and
                // which PayTicket and the success screen both use.
                m_cyqId = m_listMode.get(position).BaseId;
                m_adapter.notifyDataSetChanged();
            }
        });
        m_textOrder.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent intent = new Intent(OnlinePayTypeActivity.this, MyOrderDetailActivity.class);
                intent.putExtra("id",m_Entity.m_szOrderId);
                jumpActivity(intent);
            }
        });
        m_layoutRemainder.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Each of the four channel rows sets the same pair, a numeric type and a channel
                // string, and shows a checked icon on its own row only. The types are 0 balance, 1
                // "upacp", 2 "wx" and 3 "alipay"; FetchIsPayPassword branches on the number.
                m_sSetType = 0;
                m_szChannel = "remainder";
                m_viewRemainder.setImageResource(R.mipmap.ic_pay_checked);
                m_viewBankCard.setImageResource(R.mipmap.ic_pay_unchecked);
                m_viewWechat.setImageResource(R.mipmap.ic_pay_unchecked);
                m_viewAlipay.setImageResource(R.mipmap.ic_pay_unchecked);
            }
        });
       m_layoutBankCard.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
             m_sSetType = 1;
             m_szChannel = "upacp";
                m_viewRemainder.setImageResource(R.mipmap.ic_pay_unchecked);
                m_viewBankCard.setImageResource(R.mipmap.ic_pay_checked);
                m_viewWechat.setImageResource(R.mipmap.ic_pay_unchecked);
                m_viewAlipay.setImageResource(R.mipmap.ic_pay_unchecked);
            }
        });
        m_layoutWechat.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                m_sSetType = 2;
                m_szChannel = "wx";
                m_viewRemainder.setImageResource(R.mipmap.ic_pay_unchecked);
                m_viewBankCard.setImageResource(R.mipmap.ic_pay_unchecked);
                m_viewWechat.setImageResource(R.mipmap.ic_pay_checked);
                m_viewAlipay.setImageResource(R.mipmap.ic_pay_unchecked);
            }
        });
        m_layoutAlipay.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
             m_sSetType = 3;
             m_szChannel = "alipay";
                m_viewRemainder.setImageResource(R.mipmap.ic_pay_unchecked);
                m_viewBankCard.setImageResource(R.mipmap.ic_pay_unchecked);
                m_viewWechat.setImageResource(R.mipmap.ic_pay_unchecked);
                m_viewAlipay.setImageResource(R.mipmap.ic_pay_checked);
            }
        });
        m_btnPay.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The checks run in a fixed order: login, then a chosen coin type, then a saved
                // pay password. The coin type is therefore required even when a non-balance
                // channel is selected. Only after all three pass does a payment start.
                if (!((MyApplication) getApplication()).IsLogin())
                {
                    jumpActivity(new Intent(OnlinePayTypeActivity.this, LoginActvity.class));
                }else if (StringUtils.isEmpty(m_cyqId)){
                    toast("请选择创业金币类型！");
                }else if (StringUtils.isEmpty(SetMgr.GetString("pay_password",""))){
                    toast("您尚未设置创业金币支付密码，将为您跳转设置支付密码页面！");
                    Intent intent = new Intent(OnlinePayTypeActivity.this,MyPayPwdUpdateActivity.class);
                    startActivity(intent);
                }else
                {
                    // Balance payment asks for the password in a dialog first. Other channels
                    // disable the button at once and request a charge directly.
                    if (m_sSetType == 0){
                        View viewScan = getWindow().peekDecorView();
                        if (viewScan != null)
                        {
                            InputMethodManager inputmanger = (InputMethodManager)OnlinePayTypeActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                            // Hides the soft keyboard before the password dialog opens.
                            inputmanger.hideSoftInputFromWindow(viewScan.getWindowToken(), 0);
                        }
                        Dialog dlg = new DialogPayPwd(OnlinePayTypeActivity.this,m_szMoney,m_Entity.m_szBaseId,m_cyqId,m_application, new IDialogAlertListener()
                        {
                            @Override
                            public void onDialogOk(Dialog dlg, Object param)
                            {
                                // This flag is set on any OK press, even one with a wrong
                                // password. Once it is set, the dismiss listener no longer
                                // restores the button.
                                m_isPayOK = true;
                                String pwd = SetMgr.GetString("pay_password","");
                              // The saved pay_password is stored as an MD5 digest, so the entered
                              // text is hashed and compared with it. Only a match closes the
                              // dialog and starts the balance payment; otherwise the dialog stays
                              // open.
                              if (pwd.equals(StringUtils.MD5(param+""))) {
                                  dlg.cancel();
                                  FetchIsPayPassword();
                              }else {
                                  toast("密码错误，请重新输入");
                              }
                            }
                            @Override
                            public void onDialogCreate(Dialog dlg, Object param)
                            {
                            }
                            @Override
                            public void onDialogCancel(Dialog dlg, Object param)
                            {
                                dlg.cancel();
                            }
                            @Override
                            public void onDialogControl(Dialog dlg, Object param)
                            {
                            }
                        });
                        dlg.setOnDismissListener(new DialogInterface.OnDismissListener()
                        {
                            @Override
                            public void onDismiss(DialogInterface dialog)
                            {
                                // Restores the enabled look of the pay button when the dialog
                                // closes before any OK press.
                                if (!m_isPayOK)
                                {
                                    m_btnPay.setClickable(true);
                                    m_btnPay.setBackgroundResource(R.drawable.shape_logout_btn);
                                }
                            }
                        });
                        dlg.show();
                        dlg.setCanceledOnTouchOutside(true);
                        dlg.setCancelable(true);
                    }else {
                        m_btnPay.setClickable(false);
                        m_btnPay.setBackgroundResource(R.drawable.shape_logout_btn_ban);
                        FetchIsPayPassword();
                    }
                }
            }
        });
    }

    /**
     * Index of the chosen coin type; -1 means none, and it is the value handed to the adapter when
     * the adapter is created.
     */
    private int choosePos = -1;
    /**
     * An empty string means no coin type has been chosen yet, which blocks payment.
     */
    private String m_cyqId = "";
    /**
     * Sends the payment for the channel held in m_sSetType and turns the server reply into UI
     * feedback. Every outcome that does not leave the screen re-enables the pay button so the user
     * can retry.
     */
    private void FetchIsPayPassword() {
        CMTool.progressDialogShow(this, "正在付款，请稍等...", false);
        // A non-numeric or null m_szMoney makes parseFloat throw here, after the progress dialog
        // is already shown and before any request is sent.
        float f_money = Float.parseFloat(m_szMoney);
        int cents = (int)(f_money * 100);
        String timeToken =  new Date().getTime() + randomString(7);
        if (m_sSetType == 0) {
            IMyGold iMyGoldUrl = UtilHttpRequest.getIMyGoldUrl();
            // The stored password digest, not the typed text, goes to the server along with the
            // session, order id and chosen coin type.
            Call<Object> call = iMyGoldUrl.PayTicket(MyApplication.m_szSessionId,m_Entity.m_szOrderId,SetMgr.GetString("pay_password",""),m_cyqId,"FyAndroid","YOUR_APP_KEY");
            UtilModel.FetchMap(this,call, new ResultStringCallBack() {
                @Override
                public void onSuccess(Map<String, String> map) {
                    CMTool.progressDialogDismiss();
                    // The Status codes map to the messages below: 1 success, 2 not enough coins, 3
                    // no coins claimed, 4 provider user missing, 5 order already paid or
                    // cancelled, 6 wrong pay password, 7 no such order. Any other value shows a
                    // generic failure.
                    String ret = map.get("Status");
                    if (ret.equals("1")) {
                        toast("支付成功！");
                        // The activity is finished before the success screen is launched. The
                        // order id, title, user id and coin type are passed along as extras.
                        finish();
                        Intent intent = new Intent(OnlinePayTypeActivity.this,BuySuccessfulActivity.class);
                        intent.putExtra("baseid",m_Entity.m_szOrderId);
                        intent.putExtra("name",m_Entity.m_szTitle);
                        intent.putExtra("userid",m_Entity.m_ulUserId);
                        intent.putExtra("cyqMainId",m_cyqId);
                        jumpActivity(intent);
                    }else if (ret.equals("2")){
                        toast("创业金币金额不足！");
                        m_btnPay.setClickable(true);
                        m_btnPay.setBackgroundResource(R.drawable.shape_logout_btn);
                    }else if (ret.equals("3")){
                        toast("您还没有申领创业金币！");
                        m_btnPay.setClickable(true);
                        m_btnPay.setBackgroundResource(R.drawable.shape_logout_btn);
                    }else if (ret.equals("4")){
                        toast("服务商用户不存在！");
                        m_btnPay.setClickable(true);
                        m_btnPay.setBackgroundResource(R.drawable.shape_logout_btn);
                    }else if (ret.equals("5")){
                        toast("该订单已付款或已取消！");
                        m_btnPay.setClickable(true);
                        m_btnPay.setBackgroundResource(R.drawable.shape_logout_btn);
                    }else if (ret.equals("6")){
                        toast("支付密码不正确！");
                        m_btnPay.setClickable(true);
                        m_btnPay.setBackgroundResource(R.drawable.shape_logout_btn);
                    }else if (ret.equals("7")){
                        toast("订单不存在！");
                        m_btnPay.setClickable(true);
                        m_btnPay.setBackgroundResource(R.drawable.shape_logout_btn);
                    } else {
                        toast("支付失败！");
                        m_btnPay.setClickable(true);
                        m_btnPay.setBackgroundResource(R.drawable.shape_logout_btn);
                    }
                }

                @Override
                public void onFailure(String error) {
                    toast("支付失败！");
                    CMTool.progressDialogDismiss();
                    m_btnPay.setClickable(true);
                    m_btnPay.setBackgroundResource(R.drawable.shape_logout_btn);
                }
            });
        }else {
            String type = "";
            // Only types 2 and 3 get a type code; for any other type, including 1, an empty string
            // is sent.
            if (m_sSetType == 2){
                type = "21";
            }else if (m_sSetType == 3){
                type = "32";
            }
            Call<Object> call = UtilHttpRequest.getIRedbagResource().GetMoneyCharge(m_Entity.m_szOrderNo,type,"2");
            UtilModel.FetchMap(OnlinePayTypeActivity.this, call, new ResultStringCallBack() {
                @Override
                public void onSuccess(Map<String, String> map) {
                    String ret = map.get("ret");
                    // A reply without a "ret" key is treated as a charge object: the whole map is
                    // turned back into JSON and passed to the SDK. A reply that has "ret" counts
                    // as a failure.
                    if(ret == null)
                    {
                        try
                        {
                            // 获得 charge
                            JSONObject jsonObject = new JSONObject(map);
                            String charge = jsonObject.toString();

                            // 调起支付页面
                            PingppLog.DEBUG = true;
                            // Opens the SDK payment flow; its result comes back through
                            // onActivityResult with Pingpp.REQUEST_CODE_PAYMENT.
                            Pingpp.createPayment(OnlinePayTypeActivity.this, charge);
                        } catch (Exception e) {
                            // A JSON or SDK error is only printed here; the progress dialog is
                            // still dismissed on the next line.
                            e.printStackTrace();
                        }
                        CMTool.progressDialogDismiss();
                    }
                    else
                    {
                        CMTool.progressDialogDismiss();
                        toast("支付失败！");
                        m_btnPay.setClickable(true);
                        m_btnPay.setBackgroundResource(R.drawable.shape_logout_btn);
                    }
                }

                @Override
                public void onFailure(String error) {
                    CMTool.progressDialogDismiss();
                    m_btnPay.setClickable(true);
                }
            });
        }
    }

    /**
     * Builds 130 random bits, writes them in base 32 (digits 0-9 and a-v, up to 26 characters) and
     * keeps the first length characters. With 7, the result is a text such as "k3f0q9a".
     */
    public static String randomString(int length) {
        return new BigInteger(130, random).toString(32).substring(0,length);
    }

    /**
     * One shared SecureRandom instance serves all calls to randomString.
     */
    private static SecureRandom random = new SecureRandom();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {

        //支付页面返回处理
        if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
            if (resultCode == Activity.RESULT_OK) {
                String result = data.getExtras().getString("pay_result");
                String errorMsg = data.getExtras().getString("error_msg"); // 错误信息
                String extraMsg = data.getExtras().getString("extra_msg"); // 额外信息
                // A "success" result posts an EventBaseModel carrying the amount and code 10 on
                // the default EventBus, then closes the screen. The other results re-enable the
                // pay button, and "fail", "cancel" and "invalid" each open a titled dialog.
                if ("success".equals(result)) {
                    EventBus.getDefault().post(new EventBaseModel(m_szMoney,10));
                    finish();
                }else {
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
     * Shows a dialog titled with a fixed prompt text. Its message is the title argument, and its
     * single OK button just closes it.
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
    protected void loadData()
    {
        fetchListMode();
    }

    private void fetchListMode()
    {
        // Fetches the coin types that may be used for this order's base id with the "PxCourse"
        // kind.
        Call<List<ImsGoldModeEntity>> call = UtilHttpRequest.getIServerResources().FetchFCHModeList("YOUR_APP_KEY",MyApplication.m_szSessionId,"FyAndroid",m_Entity.m_szBaseId,"PxCourse");
        UtilModel.FetchList(OnlinePayTypeActivity.this,call, new ResultArrayCallBackNew() {
            @Override
            public void onSuccess(ArrayList data) {
                updateSuccessView();
                List<ImsGoldModeEntity> list = data;
                if (!StringUtils.isEmpty(list)){
                    m_listMode.addAll(list);
                    m_adapter.notifyDataSetChanged();
                }
            }
            @Override
            public void onFailure(String error) {
                updateSuccessView();
            }
        });
    }

    /** 支付方式 */
    private short m_sSetType = 3;
    private TextView m_textOrder;
    private TextView m_textCompany;
    private TextView m_textTitle;
    private TextView m_textType;
    private TextView m_textNumber;
    private TextView m_textMoney;
    private RelativeLayout m_layoutRemainder;
    private RelativeLayout m_layoutBankCard;
    private RelativeLayout m_layoutWechat;
    private RelativeLayout m_layoutAlipay;
    private ImageView m_viewRemainder;
    private ImageView m_viewBankCard;
    private ImageView m_viewWechat;
    private ImageView m_viewAlipay;
    private TextView m_btnPay;
    private TextView m_textBalance;
    private RecyclerView m_recycler_pay_type;
    private PayTypeAdapter m_adapter;
    private List<ImsGoldModeEntity> m_listMode;
    /**
     * Whether the password dialog's OK has been pressed; read by the dialog's dismiss listener.
     */
    private boolean m_isPayOK = false;
    /**
     * Channel string set together with m_sSetType by each row's click handler.
     */
    private String m_szChannel;
    /** 余额 */
    private Double m_szBalance;
    /** 理由 */
    private String m_szRemark;
    /** 昵称 */
    private String m_szNickName;
    /** 购买数量 */
    private int m_nCount;
    /** 是否是群 */
    private boolean m_bIsgroup;
    /** 好友Uid */
    private long m_ulFriendID;
    /** 群Uid */
    private long m_ulGroupID;
    /** 课程头像 */
    private ImageView m_userHeader;
}
