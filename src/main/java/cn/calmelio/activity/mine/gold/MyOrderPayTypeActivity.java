/*
 * Shows the payment page for one order and pays it either from the in-app coin balance or through
 * an external channel via the Ping++ SDK. initVariables reads the order entity and extras from the
 * launching Intent. initViews fills in the order fields and wires the channel rows, the coin-type
 * list and the pay button. loadData fetches the selectable coin types into m_listMode, which the
 * adapter shows. A pay tap checks login, the chosen coin type and a stored pay password; the
 * balance path then asks for the password in a dialog before FetchIsPayPassword posts the payment,
 * while other channels request a charge directly and get their outcome back in onActivityResult.
 */
package cn.calmelio.activity.mine.gold;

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
import cn.calmelio.adapter.PayTypeAdapter;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.dialog.DialogPayPwd;
import cn.calmelio.listener.ResultArrayCallBackNew;
import cn.calmelio.listener.ResultStringCallBack;
import cn.calmelio.model.EventBaseModel;
import cn.calmelio.model.ImsGoldEntity;
import cn.calmelio.model.ImsGoldModeEntity;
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
 * 当前用户订单支付方式页面
 */
public class MyOrderPayTypeActivity extends BaseActivity {
    /**
     * Order being paid, read from the "item" extra; its money, baseId, serviceId, moduleType and
     * orderNumber feed the labels and each of the three requests below.
     */
    private ImsGoldEntity m_Entity;
    /**
     * Static handle set to the instance that most recently ran initVariables.
     */
    public static MyOrderPayTypeActivity m_activityMyOrderPayType;
    public static PopupWindow m_menuWindow;
    private boolean m_bIsgroup;
    /**
     * m_szMoney is the order amount as a whole-number string, shown in the money label, handed to
     * the password dialog, attached to the success event and parsed in FetchIsPayPassword.
     */
    private String m_szMoney, m_szRemark, m_szNickName;
    private int m_nCount;
    private long m_ulFriendID, m_ulGroupID;
    private MyApplication m_application;
    private Double m_szBalance;

    private TextView m_textCompany, m_textTitle, m_textType, m_textNumber, m_textMoney, m_textOrder;
    private TextView m_textBalance;
    private RelativeLayout m_layoutRemainder, m_layoutBankCard, m_layoutWechat, m_layoutAlipay;
    private ImageView m_viewRemainder, m_viewBankCard, m_viewWechat, m_viewAlipay, m_userHeader;
    private TextView m_btnPay;

    /**
     * 支付通道
     * 0-余额支付 1-银联支付 2-微信支付 3-支付宝支付
     */
    private short m_sSetType = 3;
    /**
     * Kept in step with m_sSetType by the four row listeners: remainder, upacp, wx or alipay.
     */
    private String m_szChannel;
    /**
     * Set when the password dialog reports OK; the dismiss listener reads it to decide whether to
     * restore the pay button. Nothing here resets it to false, so it stays true for later dialogs.
     */
    private boolean m_isPayOK = false;

    private RecyclerView m_recycler_pay_type;
    /**
     * Index of the chosen coin type in m_listMode, or -1 until a usable entry is tapped.
     */
    private int choosePos;
    private PayTypeAdapter m_adapter;
    private List<ImsGoldModeEntity> m_listMode;
    /**
     * BaseId of the chosen coin type; while it is empty the pay button only shows a prompt.
     */
    private String m_cyqId = "";
    @Override
    public int getMainLayout() {
        return R.layout.layout_server_paytype;
    }

    // 用于生成随机字符串
    private static SecureRandom random = new SecureRandom();

    @Override
    protected void initVariables() {
        setTitle("确认支付");
        choosePos = -1;
        m_activityMyOrderPayType = this;
        m_application = (MyApplication) getApplication();
        // The "item" extra must hold an ImsGoldEntity; if it is missing, m_Entity is null and the
        // money line below throws.
        m_Entity = (ImsGoldEntity) getIntent().getSerializableExtra("item");
        Intent intent = getIntent();
        // The amount goes through Long, so it is stored as a plain decimal integer string, for
        // example 150 becomes "150".
        m_szMoney = String.valueOf(Long.valueOf(m_Entity.money));
        m_szRemark = intent.getStringExtra("remark");
        m_szNickName = intent.getStringExtra("nickname");
        m_nCount = intent.getIntExtra("count", 1);
        // Missing extras fall back to group mode, a count of 1 and ids of 0.
        m_bIsgroup = intent.getBooleanExtra("isgroup", true);  //私聊，群用户
        m_ulFriendID = intent.getLongExtra("friendid", 0);
        m_ulGroupID = intent.getLongExtra("groupid", 0);

        PingppLog.DEBUG = true;
        // Overrides the field initialiser value 3, so the balance channel is the default.
        m_sSetType = 0;
        m_szChannel = "remainder";
        m_listMode = new ArrayList<>();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reads the balance from the application-wide static each time the page comes to the
        // front, so a value updated elsewhere shows on return.
        m_textBalance.setText(MyApplication.m_szRemainMoney + "金币");
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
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
        m_textBalance = (TextView) getViewById(R.id.text_balance);
        m_userHeader = (ImageView) getViewById(R.id.iv_pic);
        m_textOrder = (TextView) findViewById(R.id.text_order);
        m_recycler_pay_type = (RecyclerView) findViewById(R.id.recycler_pay_type);

        // The adapter gets the same list instance as m_listMode, and fetchListMode appends to that
        // instance, so the field must not be reassigned to a new list. choosePos is passed by
        // value, so later changes to the field do not reach the adapter through this argument.
        m_adapter = new PayTypeAdapter(m_listMode, choosePos, this);
        // Vertical scrolling is turned off in the layout manager, so the list never scrolls by
        // itself.
        m_recycler_pay_type.setLayoutManager(new LinearLayoutManager(this){
            @Override
            public boolean canScrollVertically() {
                //禁止滑动
                return false;
            }
        });

        m_recycler_pay_type.setAdapter(m_adapter);
        m_adapter.setClick(new PayTypeAdapter.PayTypeClick() {
            @Override
            public void click(int position) {
                ImsGoldModeEntity entity = m_listMode.get(position);
                // Only entries whose State is exactly "1" can be chosen; for any other value,
                // including null or empty, a toast is shown and the earlier choice is kept.
                if(!StringUtils.isEmpty(entity.State) && entity.State.equals("1")){
                    choosePos = position;
                    m_cyqId = m_listMode.get(position).BaseId;
                    m_adapter.notifyDataSetChanged();
                }else{
                    toast("无法使用该创业金币！");
                }
            }
        });

        ImageLoaderUtil.defaultImage(m_userHeader, m_Entity.strFwImageUrl);
        m_textCompany.setText(m_Entity.strAgencyName);
        m_textTitle.setText(m_Entity.strFwName);
        // Maps moduleType to a label: "PxCourse" gives online classroom, "FwService" gives agency
        // service, and anything else leaves the label blank.
        if ("PxCourse".equals(m_Entity.moduleType)){
            m_textType.setText("在线课堂");
        }else if ("FwService".equals(m_Entity.moduleType)){
            m_textType.setText("代理服务");
        }else {
            m_textType.setText("");
        }
        m_textNumber.setText("订单号：" + m_Entity.orderNumber);
        m_textMoney.setText(m_szMoney + "金币");
        m_textOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the order detail page for this order's baseId.
                Intent intent = new Intent(MyOrderPayTypeActivity.this,MyOrderDetailActivity.class);
                intent.putExtra("id",m_Entity.baseId);
                jumpActivity(intent);
            }
        });
        // Each of the four channel rows sets the type code and the channel name together and swaps
        // the checkmarks so that only one row looks selected.
        m_layoutRemainder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
            public void onClick(View view) {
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
            public void onClick(View view) {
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
            public void onClick(View view) {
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
            public void onClick(View view) {
                // Checks run in order: login, coin type, then stored pay password. The first one
                // that fails ends the tap.
                if (!((MyApplication) getApplication()).IsLogin()) {
                    jumpActivity(new Intent(MyOrderPayTypeActivity.this, LoginActvity.class));
                } else if(StringUtils.isEmpty(m_cyqId)){//判断创业币类型是否选择
                    toast("请选择创业金币类型！");
                }else if (StringUtils.isEmpty(SetMgr.GetString("pay_password", ""))) {
                    toast("请先设置创业金币支付密码！");
                    Intent intent = new Intent(MyOrderPayTypeActivity.this,MyPayPwdUpdateActivity.class);
                    startActivity(intent);
                } else {
                    // Type 0 is the balance channel: it hides the keyboard and asks for the
                    // password first. Every other type disables the button and sends the request
                    // at once.
                    if (m_sSetType == 0) {
                        View viewScan = getWindow().peekDecorView();
                        if (viewScan != null) {
                            InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputmanger.hideSoftInputFromWindow(viewScan.getWindowToken(), 0);
                        }

                        // The dialog gets the amount, the order's serviceId, the chosen coin type
                        // and the application object; its OK and cancel actions come back through
                        // the listener.
                        final Dialog dlg = new DialogPayPwd(MyOrderPayTypeActivity.this, m_szMoney,
                                m_Entity.serviceId, m_cyqId , m_application, new IDialogAlertListener() {
                            @Override
                            public void onDialogOk(Dialog dlg, Object param) {
                                // The flag is set before the password is compared, so after any OK
                                // press a later dismissal leaves the button state alone.
                                m_isPayOK = true;
                                String pwd = SetMgr.GetString("pay_password", "");
                                // The entered value is MD5-hashed and compared with the stored
                                // pay_password hash; only a match closes the dialog and starts the
                                // payment, otherwise the dialog stays open with a toast.
                                if (pwd.equals(StringUtils.MD5("" + param))) {
                                    dlg.cancel();
                                    FetchIsPayPassword();
                                } else {
                                    toast("密码错误，请重新输入");
                                }
                            }

                            @Override
                            public void onDialogCreate(Dialog dlg, Object param) {
                            }

                            @Override
                            public void onDialogCancel(Dialog dlg, Object param) {
                                dlg.cancel();
                            }

                            @Override
                            public void onDialogControl(Dialog dlg, Object param) {
                            }
                        });
                        // On a dismissal that never got an OK, the button is made clickable again
                        // with its normal background.
                        dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                if (!m_isPayOK) {
                                    m_btnPay.setClickable(true);
                                    m_btnPay.setBackgroundResource(R.drawable.shape_logout_btn);
                                }
                            }
                        });

                        dlg.show();
                        dlg.setCanceledOnTouchOutside(true);
                        dlg.setCancelable(true);

                    } else {
                        // Disables the button and shows the disabled background while the charge
                        // request runs; the failure branches in FetchIsPayPassword turn it back
                        // on.
                        m_btnPay.setClickable(false);
                        m_btnPay.setBackgroundResource(R.drawable.shape_logout_btn_ban);
                        FetchIsPayPassword();
                    }
                }
            }
        });
    }

    /**
     * Sends the payment for the current channel behind a non-cancelable progress dialog. For the
     * balance channel it calls PayTicket with the stored password hash and chosen coin type, then
     * maps the returned Status code to success or a message. For the other channels it asks
     * GetMoneyCharge for a charge and hands it to Ping++, whose result arrives in
     * onActivityResult.
     */
    private void FetchIsPayPassword() {
        CMTool.progressDialogShow(this, "正在付款，请稍等...", false);
        float f_money = Float.parseFloat(m_szMoney);
        int i = (int) (f_money * 100);
        String s = new Date().getTime() + randomString(7);

        if (m_sSetType == 0) {
            Call<Object> call=UtilHttpRequest.getIMyGoldUrl()
                    .PayTicket(MyApplication.m_szSessionId,m_Entity.baseId,SetMgr.GetString("pay_password", ""),m_cyqId,"FyAndroid", "YOUR_API_KEY");

            UtilModel.FetchMap(this, call, new ResultStringCallBack() {
                @Override
                public void onSuccess(Map<String, String> map) {
                    CMTool.progressDialogDismiss();
                    // Status "1" is success; "2" to "7" each have their own message, and any other
                    // value shows a generic failure. A map without "Status" makes ret null, and
                    // the equals call throws.
                    String ret = map.get("Status");
                    if (ret.equals("1")) {
                        toast("支付成功！");
                        finish();
                        // The "refreshOrderList" string event lets order-list subscribers reload
                        // before the success page opens with the order, service name, seller and
                        // coin type.
                        EventBus.getDefault().post("refreshOrderList");
                        Intent intent = new Intent(MyOrderPayTypeActivity.this,BuySuccessfulActivity.class);
                        intent.putExtra("baseid",m_Entity.baseId);
                        intent.putExtra("name",m_Entity.strFwName);
                        intent.putExtra("userid",m_Entity.userId);
                        intent.putExtra("cyqMainId",m_cyqId);
                        jumpActivity(intent);
                    } else if (ret.equals("2")) {
                        // Every non-success branch re-enables the pay button with its normal
                        // background so the user can try again.
                        toast("创业金币金额不足！");
                        m_btnPay.setClickable(true);
                        m_btnPay.setBackgroundResource(R.drawable.shape_logout_btn);
                    } else if (ret.equals("3")) {
                        toast("您还没有申领创业金币！");
                        m_btnPay.setClickable(true);
                        m_btnPay.setBackgroundResource(R.drawable.shape_logout_btn);
                    } else if (ret.equals("4")) {
                        toast("服务商用户不存在！");
                        m_btnPay.setClickable(true);
                        m_btnPay.setBackgroundResource(R.drawable.shape_logout_btn);
                    } else if (ret.equals("5")) {
                        toast("该订单已付款或已取消！");
                        m_btnPay.setClickable(true);
                        m_btnPay.setBackgroundResource(R.drawable.shape_logout_btn);
                    } else if (ret.equals("6")) {
                        toast("支付密码不正确！");
                        m_btnPay.setClickable(true);
                        m_btnPay.setBackgroundResource(R.drawable.shape_logout_btn);
                    } else if (ret.equals("7")) {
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
                public void onFailure(String msg) {
                    toast("支付失败！");
                    CMTool.progressDialogDismiss();
                    m_btnPay.setClickable(true);
                    m_btnPay.setBackgroundResource(R.drawable.shape_logout_btn);
                }
            });
        } else {
            // Type 2 sends "21", type 3 sends "32", and type 1 leaves the code as an empty string.
            String type = "";
            if (m_sSetType == 2) {
                type = "21";
            } else if (m_sSetType == 3) {
                type = "32";
            }
            Call<Object> call=UtilHttpRequest.getIRedbagResource().
                    GetMoneyCharge(m_Entity.orderNumber,type,"2");
            UtilModel.FetchMap(this, call, new ResultStringCallBack() {
                @Override
                public void onSuccess(Map<String, String> map) {
                    // A response without a "ret" key is taken as a charge object. The whole map is
                    // turned into JSON and passed to Pingpp.createPayment, which opens the payment
                    // client. A present "ret" means the server refused.
                    String ret = map.get("ret");
                    if (ret == null) {
                        try {
                            JSONObject json = new JSONObject(map);
                            String charge = json.toString();
                            PingppLog.DEBUG = true;
                            Pingpp.createPayment(MyOrderPayTypeActivity.this, charge);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        CMTool.progressDialogDismiss();
                    } else {
                        CMTool.progressDialogDismiss();
                        toast("支付失败！");
                        m_btnPay.setClickable(true);
                        m_btnPay.setBackgroundResource(R.drawable.shape_logout_btn);
                    }
                }
                @Override
                public void onFailure(String msg) {
                    CMTool.progressDialogDismiss();
                    toast("支付失败！");
                    m_btnPay.setClickable(true);
                    m_btnPay.setBackgroundResource(R.drawable.shape_logout_btn);
                }
            });

        }




    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //处理支付返回的结果
        if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
            if (resultCode == RESULT_OK) {
                String result = data.getExtras().getString("pay_result");
                //错误信息
                String errorMsg = data.getExtras().getString("error_msg");
                String extraMsg = data.getExtras().getString("extra_msg");
                if ("success".equals(result)) {
                    // On success an EventBaseModel with the amount and the code 10 is posted and
                    // the page closes.
                    EventBus.getDefault().post(new EventBaseModel(m_szMoney, 10));
                    finish();
                } else {
                    // Any result other than success re-enables the button. "fail", "cancel" and
                    // "invalid" each open a dialog titled by their meaning; other strings show
                    // nothing.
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
     * Builds a dialog with a fixed "提示" heading, the given title as its body and a single confirm
     * button.
     */
    public void showMsg(String title, String msg1, String msg2) {
        String message = title;
        // 构建Dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setTitle("提示");
        builder.setPositiveButton("确定", null);
        builder.create().show();
    }

    @Override
    protected void loadData() {
        // Page data consists only of the coin-type list; the order itself comes from the Intent.
        fetchListMode();
    }

    /**
     * Requests the coin types allowed for this order's serviceId and moduleType. On success it
     * appends them to the shared m_listMode and refreshes the adapter; both callbacks call
     * updateSuccessView. Each call appends, so running it twice would list the entries twice.
     */
    private void fetchListMode(){
        Call<List<ImsGoldModeEntity>> call = UtilHttpRequest.getIServerResources().FetchFCHModeList("YOUR_API_KEY",
                MyApplication.m_szSessionId,"FyAndroid",m_Entity.serviceId,m_Entity.moduleType);
        UtilModel.FetchList(this, call, new ResultArrayCallBackNew() {
            @Override
            public void onSuccess(ArrayList jsonArray) {
                updateSuccessView();
                List<ImsGoldModeEntity> list = jsonArray;
                if(!StringUtils.isEmpty(list)){
                    MyOrderPayTypeActivity.this.m_listMode.addAll(list);
                    m_adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(String msg) {
                updateSuccessView();
            }
        });
    }


    /**
     * Draws 130 random bits and writes them in base 32, which gives at most 26 digits, then keeps
     * the first length characters. For example, length 7 keeps 7 of about 26 digits. A length
     * longer than the digit count throws StringIndexOutOfBoundsException.
     */
    public static String randomString(int length) {
        return new BigInteger(130, random).toString(32).substring(0, length);
    }
}
