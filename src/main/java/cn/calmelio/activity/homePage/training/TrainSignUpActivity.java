/*
 * Shows a training sign-up form filled from the launching intent's extras and the logged-in user's
 * profile. It sends a four-digit verification code by SMS through a SOAP web service, and submits
 * the registration once the typed code and phone number match what was sent. OnSendCode stores the
 * generated code and the target number in m_szCode and m_szMobileTemp, and the enter button's
 * handler checks the form against those fields before it calls JoinMeeting. A ContentObserver
 * registered in initViews and removed in onDestroy copies a code from recent inbox messages into
 * the code field. UpdateUITask runs a 60-second countdown before the send link can be tapped
 * again.
 */
package cn.calmelio.activity.homePage.training;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.interfaces.ITrainingResource;
import cn.calmelio.listener.ResultStringCallBack;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.StringUtils;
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

/**
 * 培训报名
 **/
public class TrainSignUpActivity extends BaseActivity {

    @Override
    public int getMainLayout()
    {
        return R.layout.activity_train_sign_up;
    }

    private MyApplication m_application;
    private Button m_btnEnter;  //进入按钮

    private TextView m_textTrainingName;    //培训名称
    private TextView m_textTrainingPrice;   //培训价格
    private TextView m_textOverTime;        //结束时间
    private EditText m_editName;            //报名姓名
    private EditText m_editEmail;           //电子邮箱
    private EditText m_editPhone;           //手机号码
    private EditText m_editCode;        //验证码
    private TextView m_textSendCode;    //发送验证码
    private String m_szTrainingID;
    private String m_szTrainingName;
    private String m_szTrainingPrice;
    /**
     * Closing time of the training, taken from the "overtime" extra; it is 0 when that extra is
     * absent.
     */
    private long m_ulTrainingOverTime;


    @Override
    protected void initVariables()
    {
        m_application = (MyApplication) getApplication();
        m_szTrainingID = getIntent().getStringExtra("id");
        m_szTrainingName = getIntent().getStringExtra("name");
        m_szTrainingPrice = getIntent().getStringExtra("price");
        m_ulTrainingOverTime = getIntent().getLongExtra("overtime",0);
    }

    @Override
    protected void initViews(Bundle savedInstanceState)
    {
        m_textTitle.setText("报名信息");

        m_btnEnter = (Button) getViewById(R.id.button_enter);
        m_textTrainingName = (TextView) getViewById(R.id.text_meeting_name);
        m_textTrainingPrice = (TextView) getViewById(R.id.text_ticket_price);
        m_textOverTime = (TextView) getViewById(R.id.text_sell_time);
        m_editName = (EditText) getViewById(R.id.edit_name);
        m_editEmail = (EditText) getViewById(R.id.edit_email);
        m_editPhone = (EditText) getViewById(R.id.edit_phone);

        //验证码
        m_editCode = (EditText)getViewById(R.id.edit_code);
        m_textSendCode = (TextView)getViewById(R.id.text_get_code);

        m_textTrainingName.setText(m_szTrainingName.toString());
        // Only null, empty, "0" and "0.0" count as free; a value such as "0.00" is shown as
        // "0.00元".
        if (m_szTrainingPrice == null || m_szTrainingPrice.equals("") || m_szTrainingPrice.equals("0") || m_szTrainingPrice.equals("0.0"))
        {
            m_textTrainingPrice.setText("免费");
        }
        else
        {
            m_textTrainingPrice.setText(m_szTrainingPrice + "元");
        }
        m_textOverTime.setText(CMTool.getAllTime(m_ulTrainingOverTime));
        m_editName.setText(m_application.GetLocalUserInfo().m_szRealName);
        m_editPhone.setText(m_application.GetLocalUserInfo().m_szMobile);
        m_editEmail.setText(m_application.GetLocalUserInfo().m_szEmail);

        m_textSendCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CMTool.CheckNetwork(TrainSignUpActivity.this) == false) {
                    toast("当前网络不可用，请检查网络设置");
                }
                else {
                    OnSendCode(SEND_CODE);
                }
            }
        });
        m_btnEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The button is disabled before validation, and every failing branch turns it back
                // on. When all checks pass it stays off until JoinMeeting's callback runs, so a
                // second tap cannot start a second request.
                m_btnEnter.setEnabled(false);
                if (m_editName.getText().toString().trim().equals(""))
                {
                    toast("请填写姓名！");
                    m_btnEnter.setEnabled(true);
                }
                else if (StringUtils.isEmail(m_editEmail.getText().toString()) == false)
                {
                    toast("请填写正确的邮箱！");
                    m_btnEnter.setEnabled(true);
                }
                else if (m_editPhone.getText().toString().trim().equals(""))
                {
                    toast("请填写手机号码！");
                    m_btnEnter.setEnabled(true);
                }
                else if (CMTool.getIsMobile(m_editPhone.getText().toString().trim()) == false)
                {
                    toast("手机号码有误，请填写正确的手机号码！");
                    m_btnEnter.setEnabled(true);
                }
                else if (m_editCode!=null && (m_editCode.getText().toString().equals("") == true || m_szCode.equals(m_editCode.getText().toString())==false))
                {
                    toast("请填写正确的验证码");
                    m_btnEnter.setEnabled(true);
                }
                else if(m_editPhone.getText().toString().trim().equals(m_szMobileTemp)==false)
                {
                    toast("手机号码改变，请重新填写手机号码和验证码");
                    m_btnEnter.setEnabled(true);
                }
                else
                {
                    String szName = m_editName.getText().toString().trim();
                    String szMoblie = m_editPhone.getText().toString().trim();
                    String szEmail = m_editEmail.getText().toString().trim();

                    JoinMeeting(szName,szMoblie,szEmail);
                }
            }
        });

        //监听短信收件箱变化
        m_receiver = new SmsObserver(this, smsHandler);
        getContentResolver().registerContentObserver(SMS_INBOX, true, m_receiver);
    }

    @Override
    protected void loadData()
    {
        updateSuccessView();
    }

    @Override
    protected void onDestroy()
    {
        if (m_receiver != null)
        {
            getContentResolver().unregisterContentObserver(m_receiver);
        }
        super.onDestroy();
    }

    /**
     * Submits the registration with an empty string as the fifth argument. A "ret" of "ok" closes
     * the screen, "exist" means the user is already signed up, and any other value is shown as a
     * failure. Both callbacks turn the enter button back on.
     */
    private void JoinMeeting(String szName, String szMobile, String szEmail)
    {
        CMTool.progressDialogShow(this, "请稍候...", false);
        ITrainingResource iTrainingResource = UtilHttpRequest.getITrainingResource();
        Call<Object> call = iTrainingResource.JoinMeeting(MyApplication.m_szSessionId,szName,szMobile,szEmail,"",m_szTrainingID);
        UtilModel.FetchMap(this, call, new ResultStringCallBack() {
            @Override
            public void onSuccess(Map<String, String> map)
            {
                m_btnEnter.setEnabled(true);
                if(map.get("ret").equals("ok"))
                {
                    toast("提交成功");
                    finish();
                }
                else if(map.get("ret").equals("exist"))
                {
                    toast("已报名");
                }
                else
                {
                    toast("提交失败");
                }
                CMTool.progressDialogDismiss();
            }

            @Override
            public void onFailure(String szError)
            {
                m_btnEnter.setEnabled(true);
            }
        });
    }

    //手机验证码
    //监听短信
    public static final String SMS_RECEIVED_ACTION = "android.provider.Telephony.SMS_RECEIVED";
    //http请求
    private final String SERVICE_URL = "http://sms.example/SendMsg/SendMsgWebService.asmx";
    private final String SERVICE_NS = "http://tempuri.org/";
    //service 名称
    private final String SEND_CODE = "Send";

    private Uri SMS_INBOX = Uri.parse("content://sms/");
    /**
     * Number the current send targets; CallSendCode reads it on the worker thread.
     */
    private String m_szMobile = "";
    /**
     * Code expected in the code field; it is replaced on each send.
     */
    private String m_szCode = "";
    private String m_szMobileTemp = "";

    /**
     * Holds the pending SOAP call so that the watcher thread in OnSendCode can wait for it and
     * read its result.
     */
    private FutureTask<Object> m_futureTask;  //后台线程
    private SmsObserver m_receiver;

    public Handler smsHandler = new Handler() {
    };


    private void OnSendCode(String szSendCode) {
        m_szMobile = m_editPhone.getText().toString().trim();
        if (CMTool.getIsMobile(m_szMobile) == false) {
            toast("请填写正确的手机号");
            return;
        }
        m_szMobileTemp = m_szMobile;

        // nextInt(10000) yields 0 to 9999, and %04d pads it, so 42 becomes "0042" and the code
        // always has four digits.
        m_szCode = String.format("%04d", new SecureRandom().nextInt(10000));
        // The SOAP request runs on its own thread because Android forbids network calls on the
        // main thread.
        m_futureTask = new FutureTask<>(new CallSendCode(szSendCode));
        Thread sendCodeThread = new Thread(m_futureTask);
        sendCodeThread.start();
        // The link stays unclickable until the send fails or the countdown ends.
        m_textSendCode.setClickable(false);

        new Thread() {
            @Override
            public void run() {

                // Spins until the future completes, so the get() below returns at once instead of
                // blocking.
                while (true) {
                    if (m_futureTask.isDone() == true) {
                        break;
                    }
                }

                try {
                    // Prepares a Looper because the toasts and the Handler in the finally block
                    // need one on this background thread.
                    Looper.prepare();
                    String szRes = (String) m_futureTask.get();
                    boolean bIsInteger = false;
                    // Any response text that contains "success" counts as a delivered code;
                    // anything else, including the "0" that CallSendCode returns for an empty
                    // response, counts as a failure.
                    if (szRes.contains("success") == true) {
                        bIsInteger = true;

                    }
                    if (bIsInteger) {
                        toast("验证码已发送至您的手机，请注意查收");
                        // Starts the 60-second countdown that keeps the send link unclickable.
                        new UpdateUITask().execute();
                    } else {
                        toast("发送失败");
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


    /**
     * Queries only the body column of messages dated within the last 10 minutes (10 * 60 * 1000 =
     * 600000 ms), newest first, and looks at the first row only. If that body contains the
     * signature that CallSendCode puts at the end of the message, the result of CMTool.getNum on
     * the body goes into the code field.
     */
    public void getSmsFromPhone() {
        ContentResolver cr = getContentResolver();
        String[] projection = new String[]{"body"};
        //最近10分钟内的短信
        String where = "date >  " + (System.currentTimeMillis() - 10 * 60 * 1000);
        Cursor cur = cr.query(SMS_INBOX, projection, where, null, "date desc");
        if (cur != null) {
            if (cur.moveToNext()) {
                String body = cur.getString(cur.getColumnIndex("body"));
                if (body != null && body.contains("阜创汇") == true) {
                    if (m_editCode == null) {
                        return;
                    }
                    String sms = CMTool.getNum(body);
                    m_editCode.setText(sms);
                }
            }
        }
    }

    /**
     * Each change to the SMS provider triggers getSmsFromPhone. smsHandler was created on the main
     * thread while the activity was being built, so onChange is delivered there and can set text
     * on the view.
     */
    class SmsObserver extends ContentObserver {

        public SmsObserver(Context context, Handler handler) {
            super(handler);

        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            getSmsFromPhone();
        }
    }

    /**
     * Builds a JSON payload, sends it as the "jsonString" property of a SOAP 1.2 request to the
     * method named by m_szSendCode, and returns the first property of the response body as a
     * string. It returns "0" when there is no response.
     */
    private class CallSendCode implements Callable<Object> {

        String m_szSendCode = "";

        public CallSendCode(String szSendCode) {
            m_szSendCode = szSendCode;
        }

        @Override
        public Object call() throws Exception {


            //第一步：创建HttpTransportSE对象
            HttpTransportSE ht = new HttpTransportSE(SERVICE_URL);
            ht.debug = true;

            //第二步：创建SoapSerializationEnvelope对象
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER12);

            String jsonStr = "";
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("UserType", 0);
                // The sender id comes from the local IM user. The receiver is m_szMobile, which
                // OnSendCode set before this thread started.
                jsonObject.put("SendUserId", m_application.m_IMCImpl.GetLocalUserID());
                jsonObject.put("SendTime", "");
                jsonObject.put("ReceivePhoneNumber", m_szMobile);
                jsonObject.put("PlatForm", "Android");
                // The message text carries m_szCode followed by the bracketed signature that
                // getSmsFromPhone looks for in incoming messages.
                jsonObject.put("Content", "验证码：" + m_szCode + "【阜创汇】");

                jsonStr = jsonObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            //第三步：创建SoapObject对象
            SoapObject soapObject = new SoapObject(SERVICE_NS, m_szSendCode);

            //SoapObject调用它的addProperty（）方法来为其参数赋值
            soapObject.addProperty("jsonString", jsonStr);

            //第四步：将SoapObject对象设置为 SoapSerializationEnvelope对象的传出SOAP消息
            envelope.bodyOut = soapObject;

            envelope.dotNet = true;//.NET 提供的 WebService 需设置为 true

            //第五步：使用HttpTransportSE的call（）方法调用WebServices
            //NAMESPACE + method
            ht.call(SERVICE_NS + m_szSendCode, envelope);

            //将WebServices调用返回的数据转换成String
            String szResult;
            // With a response, bodyIn is cast to SoapObject and its first property is read, which
            // is the string that OnSendCode checks for "success".
            if (envelope.getResponse() != null) {
                SoapObject result = (SoapObject) envelope.bodyIn;
                szResult = result.getProperty(0).toString();
            } else {
                szResult = "0";
            }

            return szResult;
        }
    }

    //改变UI的task
    private class UpdateUITask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            // Sleeps before each publish, so the link shows "重新获取(60)" after the first second and
            // counts down to "(1)". At 60 seconds onPostExecute restores the original label.
            int nCount = 60;
            while (nCount != 0) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                publishProgress(String.valueOf(nCount));
                nCount--;

            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // onPostExecute runs on the main thread, where the send link becomes clickable again
            // for a new code.
            m_textSendCode.setClickable(true);
            m_textSendCode.setText("获取验证码");
            m_editCode.invalidate();
            super.onPostExecute(result);
        }

        @Override
        protected void onProgressUpdate(String... values) {
            m_textSendCode.setText(String.format("重新获取(%s)", values[0]));
            // At the "9" tick the code field is redrawn; onPostExecute redraws it again when the
            // countdown ends.
            if (values[0].equals("9")) {
                m_editCode.invalidate();
            }
            super.onProgressUpdate(values);
        }

    }

}
