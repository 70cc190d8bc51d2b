/*
 * Shows an order form for a service item passed in the launching intent, requests an SMS
 * verification code and submits the order. initVariables reads the item, initViews binds the
 * views, fills them through setData, wires the listeners and registers an SMS content observer,
 * and onDestroy unregisters it. Sending a code builds a four-digit code locally, sends it by a
 * SOAP call run in a FutureTask on its own thread, and a second thread waits for the result, shows
 * a toast and starts a 60-second countdown. The observer reads the newest recent message and
 * copies CMTool.getNum of its body into the code field. Submitting posts the order through a
 * retrofit call and branches on the returned Status.
 */
package cn.calmelio.activity.homePage.server;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.activity.mine.gold.MyOrderListActivity;
import cn.calmelio.activity.mine.gold.RuleActivity;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.listener.ResultStringCallBack;
import cn.calmelio.model.ServerListEntity;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.Cmd;
import cn.calmelio.utils.StringUtils;
import cn.calmelio.utils.imageutil.ImageLoaderUtil;
import cn.calmelio.view.NumberAddSubView;
import cn.calmelio.viewModel.UtilModel;

import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import retrofit2.Call;

public class ServerOrderDetailActivity extends BaseActivity {

    //网络连接参数
    private final String SERVICE_URL = "http://sms.example/SendMsg/SendMsgWebService.asmx";
    /**
     * SOAP namespace; the SOAP action sent is this namespace followed by the method name, for
     * example the namespace plus "Send".
     */
    private final String SERVICE_NS = "http://tempuri.org/";
    /**
     * Method name passed through OnSendCode into CallSendCode, where it names both the SOAP body
     * element and the action.
     */
    private final String SEND_CODE = "Send";

    private RelativeLayout m_layoutOrg;
    private TextView m_textOrg;

    private ImageView m_imageHeader;
    private TextView m_textServer;
    private TextView m_textType;
    private TextView m_textPrice;

    private RelativeLayout m_layoutMode;
    private TextView m_textMode;
    private EditText m_textCotent;

    private EditText m_textPhone;
    private EditText m_textCode;
    private TextView m_textSendCode;

    private TextView m_textMoney;
    private LinearLayout m_layoutOrder;

    //购买数量
    private NumberAddSubView m_viewAddSub;
    private TextView m_textCheck;
    private CheckBox m_Check;

    /**
     * Root of the SMS provider, used both for observer registration and for the query in
     * getSmsFromPhone.
     */
    private Uri SMS_INBOX = Uri.parse("content://sms/");

    private MyApplication m_application;
    /**
     * Set in OnSendCode and read by CallSendCode on its worker thread as the receiving number, so
     * it must be assigned before that thread starts.
     */
    private String m_szMobile = "";
    /**
     * Locally generated code that is embedded in the outgoing message text.
     */
    private String m_szCode = "";
    private String m_szMobileTemp = "";
    private String m_szPic = "";
    private String m_szExperttype = "无优惠";
    /**
     * Purchase quantity, starting at 1 and replaced by the add/sub view's value on every button
     * press.
     */
    private int m_Value = 1;

    private SmsObserver m_receiver;
    private ServerListEntity m_entityDetail; //产品详情
    /**
     * Held in a field so the watcher thread in OnSendCode can poll isDone and then read the SOAP
     * result.
     */
    private FutureTask<Object> m_futureTask; //异步

    @Override
    public int getMainLayout() {
        return R.layout.activity_server_order;
    }

    @Override
    protected void initVariables() {
        m_application = (MyApplication) getApplication();
        m_entityDetail = getIntent().getParcelableExtra("item");
        m_szPic = getIntent().getStringExtra("pic");
        // The "item" extra is required here; an item with no space picture falls back to the "pic"
        // extra, so setData and the pay screen both see a picture path.
        if (m_entityDetail.m_szSpacePic == null || m_entityDetail.m_szSpacePic.equals("")) {
            m_entityDetail.m_szSpacePic = m_szPic;
        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitle("订购详情");
        m_layoutOrg = getViewById(R.id.layout_org);
        m_textOrg = getViewById(R.id.text_org);
        m_imageHeader = getViewById(R.id.image);
        m_textServer = getViewById(R.id.text_server);
        m_textType = getViewById(R.id.text_type);
        m_textPrice = getViewById(R.id.text_price);
        m_layoutMode = getViewById(R.id.layout_mode);
        m_textMode = getViewById(R.id.text_mode);
        m_textCotent = getViewById(R.id.text_content);
        m_textPhone = getViewById(R.id.edit_phonel);
        m_textCode = getViewById(R.id.edit_code);
        m_textSendCode = getViewById(R.id.text_get_code);
        m_textMoney = getViewById(R.id.text_money);
        m_layoutOrder = getViewById(R.id.layout_order);
        m_viewAddSub = (NumberAddSubView) findViewById(R.id.nb_addsub_view);
        m_textCheck = (TextView) findViewById(R.id.text_check);
        m_Check = (CheckBox) findViewById(R.id.check);

        SpannableString spanableInfo = new SpannableString("同意《安徽省创业金币服务交易协议》");
        // The agreement text has 17 characters, so the span from index 2 to 17 covers the
        // bracketed title through its closing bracket and leaves the leading "同意" as plain text.
        spanableInfo.setSpan(new Clickable(clickListener), 2, 17, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        m_textCheck.setText(spanableInfo);
        // Without LinkMovementMethod the TextView would not deliver taps to the ClickableSpan.
        m_textCheck.setMovementMethod(LinkMovementMethod.getInstance());

        m_textPhone.setText(m_application.GetLocalUserInfo().m_szMobile);

        setData();

        m_viewAddSub.setOnButtonClickListenter(new NumberAddSubView.OnButtonClickListenter() {
            @Override
            public void onButtonAddClick(View view, int value) {
                m_Value = value;
                // Total equals unit price times quantity, cast to float: a price of 50 and a value
                // of 3 show "150.0金币".
                m_textMoney.setText((float)(Double.valueOf(m_entityDetail.m_szPrice) * value) + "金币");
            }

            @Override
            public void onButtonSubClick(View view, int value) {
                m_Value = value;
                m_textMoney.setText((float)(Double.valueOf(m_entityDetail.m_szPrice) * value) + "金币");
            }
        });

        m_layoutOrg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ServerOrderDetailActivity.this, ServerSpaceActivity.class);
                intent.putExtra("uid", m_entityDetail.m_szAgencyid);
                jumpActivity(intent);
            }
        });

        m_layoutOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The note is trimmed before counting, so exactly 200 characters passes, and this
                // length check runs before the agreement checkbox is looked at.
                if (m_textCotent.getText().toString().trim().length() > 200) {
                    toast("给卖家留言信息不能超过200字");
                } else {
                    if (m_Check.isChecked()) {
                        PostOrder();
                    } else {
                        toast("认真阅读并勾选《安徽省创业金币服务交易协议》！");
                    }
                }
            }
        });

        m_textSendCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CMTool.CheckNetwork(ServerOrderDetailActivity.this)) {
                    toast("当前网络不可用，请检查网络设置");
                } else {
                    OnSendCode(SEND_CODE);
                }
            }
        });
        m_receiver = new SmsObserver(ServerOrderDetailActivity.this, smsHandler);
        // Passing true also reports changes on child URIs of the provider, such as individual
        // inbox rows; the matching unregister is in onDestroy.
        getContentResolver().registerContentObserver(SMS_INBOX, true, m_receiver);//注册内容观察
    }

    @Override
    protected void loadData() {
        // No network load happens on entry; the form is filled from the intent item, so the base
        // view is switched straight to its success state.
        updateSuccessView();
    }

    @Override
    protected void onDestroy() {
        // Guards the case where initViews did not reach the observer registration.
        if (m_receiver != null) {
            getContentResolver().unregisterContentObserver(m_receiver);
        }
        super.onDestroy();
    }

    private void setData() {
        m_textServer.setText(m_entityDetail.m_szName);
        ImageLoaderUtil.defaultImage(m_imageHeader, m_entityDetail.m_szSpacePic, R.mipmap.image_header);
        m_textType.setText("代理服务");

        // For coin-priced items the price is truncated to a whole number (99.5 shows "99金币");
        // otherwise the full double is shown with a yuan sign ("￥99.5").
        if (m_entityDetail.m_lIscyq == 1) {
            m_textPrice.setText(String.valueOf((long) m_entityDetail.m_szPrice) + "金币");
            m_textMoney.setText(String.valueOf((long) m_entityDetail.m_szPrice) + "金币");
        } else {
            m_textPrice.setText("￥" + String.valueOf(m_entityDetail.m_szPrice));
            m_textMoney.setText("￥" + String.valueOf(m_entityDetail.m_szPrice));
        }

        if (m_entityDetail.m_szAgencyname == null || m_entityDetail.m_szAgencyname.equals("")) {
            m_textOrg.setText("暂无服务商");
        } else {
            m_textOrg.setText(m_entityDetail.m_szAgencyname);
        }
    }

    /**
     * 提交订单接口
     */
    public void PostOrder() {
        if (m_entityDetail != null) {
            String szName;
            // Prefers the user's real name and falls back to the nickname when it is empty.
            if (StringUtils.isEmpty(m_application.GetLocalUserInfo().m_szRealName)) {
                szName = m_application.GetLocalUserInfo().m_szNickName;
            } else {
                szName = m_application.GetLocalUserInfo().m_szRealName;
            }
            // The progress dialog cannot be cancelled, so both callbacks below must dismiss it.
            CMTool.progressDialogShow(ServerOrderDetailActivity.this, "请稍候...", false);
            // The request carries the session id, the product uid and the trimmed note, with fixed
            // platform and order-kind strings.
            Call<Object> call = UtilHttpRequest.getIServerResources()
                    .FetchFCHOrder("YOUR_APP_KEY",MyApplication.m_szSessionId,
                            "FyAndroid",m_entityDetail.m_szUid,m_textCotent.getText().toString().trim(),"FwService");
            UtilModel.FetchMap(this, call, new ResultStringCallBack() {
                @Override
                public void onSuccess(Map<String, String> map) {
                    CMTool.progressDialogDismiss();
                    if (map != null) {
                        String szStatus = map.get("Status");
                        String szOrderNumber = map.get("OrderNumber");
                        String szOrderId = map.get("OrderId");
                        String szInfo = map.get("Info");
                        // "1" means created, "2" shows the server's Info with an offer to open the
                        // order list, and "0" or any other value just shows Info.
                        if (szStatus.equals("1")) {
                            toast("提交成功");
                            // A free item needs no payment, so the screen simply closes.
                            if (m_entityDetail.m_szPrice == 0) {
                                finish();
                            } else {
                                // finish only marks this screen for removal, so starting the pay
                                // screen afterwards still works and leaves this form off the back
                                // stack.
                                finish(); // 跳转到支付页面
                                Intent intent = new Intent(ServerOrderDetailActivity.this, ServerPayTypeActivity.class);
                                // The pay screen receives the whole item, so the order number, id
                                // and display fields are copied onto it before it is put in the
                                // intent.
                                m_entityDetail.m_szOrderNo = szOrderNumber;
                                m_entityDetail.m_szOrderId = szOrderId;
                                m_entityDetail.m_szProductName = m_entityDetail.m_szName;
                                m_entityDetail.m_szAgencyBaseName =m_entityDetail.m_szAgencyname;
                                m_entityDetail.m_szProductPic =m_entityDetail.m_szSpacePic;
                                // The amount is the price truncated to an int: 99.9 is sent as
                                // "99".
                                intent.putExtra("money",String.valueOf(new Double(m_entityDetail.m_szPrice).intValue()));
                                intent.putExtra("item", m_entityDetail);
                                intent.putExtra("isMyserverOrder",false);
                                jumpActivity(intent);
                            }
                        } else if (szStatus.equals("2")) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(ServerOrderDetailActivity.this,
                                    AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                            builder.setTitle("提示：");
                            builder.setMessage(szInfo);
                            builder.setPositiveButton("去支付", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(ServerOrderDetailActivity.this, MyOrderListActivity.class);
                                    jumpActivity(intent);
                                }
                            });
                            builder.setNegativeButton("取消", null);
                            builder.create();
                            builder.show();
                        } else if (szStatus.equals("0")) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(ServerOrderDetailActivity.this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                            builder.setTitle("提示：");
                            builder.setMessage(szInfo);
                            builder.setNegativeButton("确定", null);
                            builder.create();
                            builder.show();
                        } else {
                            AlertDialog.Builder builder = new AlertDialog.Builder(ServerOrderDetailActivity.this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                            builder.setTitle("提示：");
                            builder.setMessage(szInfo);
                            builder.setNegativeButton("确定", null);
                            builder.create();
                            builder.show();
                        }
                    }
                }

                @Override
                public void onFailure(String msg) {
                    // A failure only closes the progress dialog; no message is shown from here.
                    CMTool.progressDialogDismiss();
                }
            });
        }
    }

    //发送验证码
    private void OnSendCode(String szSendCode) {
        m_szMobile = m_textPhone.getText().toString().trim();
        if (!CMTool.getIsMobile(m_szMobile)) {
            toast("请填写正确的手机号");
        } else {
            m_szMobileTemp = m_szMobile;
            // nextDouble lies in [0,1), so v lies in [0,10000); "%04.0f" rounds and left-pads, so
            // 37.6 gives "0038", while values from 9999.5 up round to "10000".
            double v = new SecureRandom().nextDouble() * 10000;
            m_szCode = String.format("%04.0f", v);
            // The SOAP call runs on its own thread so the network request stays off the main
            // thread.
            m_futureTask = new FutureTask<>(new CallSendCode(szSendCode));
            Thread sendCodeThread = new Thread(m_futureTask);
            sendCodeThread.start();
            // The button stays disabled until the send fails or the countdown finishes.
            m_textSendCode.setClickable(false);
            new Thread() {
                @Override
                public void run() {
                    // The loop waits until the task has finished, so the get call below returns
                    // without blocking.
                    while (!m_futureTask.isDone()) {
                    }
                    try {
                        // A looper is prepared on this thread so the toasts and the Handler in the
                        // finally block can be created here.
                        Looper.prepare();
                        String szRes = (String) m_futureTask.get();
                        boolean bIsInteger = false;
                        // Success is judged only by the substring "success" in the returned text;
                        // the default "0" from CallSendCode counts as failure.
                        if (szRes.contains("success")) {
                            bIsInteger = true;
                        }
                        if (bIsInteger) {
                            toast("验证码已发送至您的手机，请注意查收");
                            //异步启动定时器
                            new UpdateUITask().execute();
                        } else {
                            toast("发送失败");
                            // Re-enabled so the user can try again at once.
                            m_textSendCode.setClickable(true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        toast("发送失败");
                        m_textSendCode.setClickable(true);
                    } finally {
                        // The loop serves only the toasts above: it ends once a toast has shown and gone.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Looper.myLooper().quit();
                            }
                        }, 3500);
                        Looper.loop();
                    }
                }
            }.start();
        }
    }

    /**
     * 类 呼叫发送验证码
     */
    private class CallSendCode implements Callable<Object> {
        String m_szSendCode = "";

        public CallSendCode(String szSendCode) {
            m_szSendCode = szSendCode;
        }

        @Override
        public Object call() throws Exception {
            // Returned unchanged when the service gives no response.
            String szResult = "0";
            HttpTransportSE ht = new HttpTransportSE(SERVICE_URL);
            ht.debug = true;
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER12);
            String jsonStr = "";
            JSONObject jsonObject = new JSONObject();
            // The request is one JSON object whose Content field carries m_szCode together with
            // the signature text that getSmsFromPhone later looks for.
            try {
                jsonObject.put("UserType", 0);//用户类型
                jsonObject.put("SendUserId", m_application.m_IMCImpl.GetLocalUserID());// 当前登录用户编号
                jsonObject.put("SendTime", "");// 发送时间
                jsonObject.put("ReceivePhoneNumber", m_szMobile);//验证手机号
                jsonObject.put("PlatForm", "Android");//写死Android
                jsonObject.put("Content", "验证码：" + m_szCode + "【安徽省创业服务云平台】");// 发送内容
                jsonStr = jsonObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            SoapObject soapObject = new SoapObject(
                    SERVICE_NS,
                    m_szSendCode);
            // The whole JSON goes as a single string property named "jsonString".
            soapObject.addProperty("jsonString", jsonStr);
            envelope.bodyOut = soapObject;
            // dotNet makes ksoap2 serialize the body in the form expected by an ASP.NET service.
            envelope.dotNet = true;
            ht.call(SERVICE_NS + m_szSendCode, envelope);
            if (envelope.getResponse() != null) {
                SoapObject result = (SoapObject) envelope.bodyIn;
                // The first property of the response body is taken as the result text.
                szResult = result.getProperty(0).toString();
            }
            return szResult;
        }
    }

    public void getSmsFromPhone() {
        ContentResolver cr = getContentResolver();
        String[] projection = new String[]{"body"};

        // Limits the query to messages dated within the last 600000 ms (ten minutes) before now.
        String where = " date >  " + (System.currentTimeMillis() - 1000 * 60 * 10);//表示获取最近10分钟
        Cursor cur = cr.query(SMS_INBOX, projection, where, null,
                "date desc");//sort order是date+desc，按照降序来排，最近一条排在第一
        if (null == cur)
            return;
        // Rows are sorted newest first and only the first row is read, so only the latest message
        // in the window is checked.
        if (cur.moveToNext()) {
            String body = cur.getString(cur.getColumnIndex("body"));
            if (body != null) {
                // Only a message containing the same signature text put into the outgoing content
                // is used, so unrelated messages never overwrite the field.
                if (body.contains("安徽省创业服务云平台")) {
                    if (null != m_textCode) {
                        String sms = CMTool.getNum(body);
                        m_textCode.setText(sms);
                    }
                }
            }
        }
    }

    /**
     * 短信观察者使用的Handler
     */
    public Handler smsHandler = new Handler() {
    };

    /**
     * 内容观察者
     */
    class SmsObserver extends ContentObserver {


        public SmsObserver(Context context, Handler handler) {
            super(handler);
        }

        /**
         * 重写父类的onChange方法，当短信发生变化时，读取最近的短信
         */
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // Every change under the provider triggers a fresh query, so one incoming message may
            // refill the field several times with the same value.
            getSmsFromPhone();
        }

    }

    /**
     * 异步定时器
     */
    private class UpdateUITask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            // Publishes 60 down to 1, each after a one-second sleep; the loop ends when i reaches
            // 0, about 60 seconds later.
            for (int i = 60; i != 0; i--) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                publishProgress(String.valueOf(i));
            }
            return null;
        }

        protected void onPostExecute(String result) {
            // Restores the button after the countdown so another code can be requested.
            m_textSendCode.setClickable(true);
            m_textSendCode.setText("获取验证码");
            m_textCode.invalidate();
            super.onPostExecute(result);
        }

        protected void onProgressUpdate(String... values) {
            // Shows the remaining seconds on the button, for example "重新获取(42)".
            m_textSendCode.setText(String.format("重新获取(%s)", values[0]));
            if (values[0].equals("9"))
                m_textCode.invalidate();
            super.onProgressUpdate(values);
        }

    }

    // 点击监听器
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The agreement page URL is built from the Cmd.HttpWebUrl base and shown in
            // RuleActivity.
            String szUrl = Cmd.HttpWebUrl + "RuleFile/VouchersDealRule.html";
            Intent intent = new Intent(ServerOrderDetailActivity.this, RuleActivity.class);
            intent.putExtra("url", szUrl);
            jumpActivity(intent);
        }
    };

    // 可点击的字符串
    class Clickable extends ClickableSpan {
        /**
         * Holds the listener that each click on the span is forwarded to.
         */
        private final View.OnClickListener mListener;

        public Clickable(View.OnClickListener l) {
            mListener = l;
        }

        /**
         * 重写父类点击事件
         */
        @Override
        public void onClick(View v) {
            mListener.onClick(v);
        }

        /**
         * 重写父类updateDrawState方法  我们可以给TextView设置字体颜色,背景颜色等等...
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            // Not calling super skips ClickableSpan's default drawing, so the text gets this blue
            // color but no underline.
            ds.setColor(getResources().getColor(R.color.blue));
        }
    }
}
