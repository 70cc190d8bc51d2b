/*
 * Drives a screen that either registers a new mobile account or, when the launching intent carries
 * a non-empty "flag" extra, resets that account's password. Asking for a code generates a random
 * four-digit code on the device, sends it through a SOAP call that asks the server to text it to
 * the phone, and then locks the send link for sixty seconds with a countdown task. An SMS content
 * observer reads recent messages and fills in the code field automatically. Submitting compares
 * the typed code and phone number with what was sent, then calls a Retrofit endpoint to register
 * or to reset. The send step and the submit step share m_szMobile, m_szCode and m_szMobileTemp, so
 * submit can only pass after a code has been sent.
 */
package cn.calmelio.activity.login;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.calmelio.R;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.listener.ResultStringCallBack;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.Cmd;
import cn.calmelio.utils.StringUtils;
import cn.calmelio.viewModel.UtilModel;

import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import retrofit2.Call;

public class RegisterActivity extends BaseActivity {
    /**
     * SOAP endpoint, namespace and operation names; each call uses namespace plus operation name
     * as its action, and reads its answer from the property named operation plus "Result".
     */
    private final String SERVICE_URL = Cmd.m_serviceUrl;
    private final String SERVICE_NS = "http://tempuri.org/";
    private final String MOBILE_REG = "MobileUserRegister";
    private final String MOBILE_REG_UPDATE = "MobileUserCodeUpdate";
    private final String SEND_CODE = "SendMobileMessage";
    private final String SEND_FIND_CODE = "SendMobileFindCodeMessage";
    private final String VERIFY_CODE = "YOUR_VERIFY_CODE";
    /**
     * The whole SMS provider URI, observed with descendants, so a change to any message triggers a
     * read.
     */
    private Uri SMS_INBOX = Uri.parse("content://sms/");

    private EditText m_editUsername;
    private EditText m_editPwd;
    private EditText m_editPwdConfirm;
    private EditText m_editCode;
    private TextView m_textSendCode;
    private TextView m_textHint;

    /**
     * m_szMobile is rewritten by both the send and the submit paths and is read by the background
     * SOAP callables.
     */
    private String m_szMobile = "";
    private String m_szPwd = "";
    /**
     * The locally generated code; it stays empty until a send succeeds in starting, so before that
     * no typed code can match it.
     */
    private String m_szCode = "";
    /**
     * The number the current code was sent to; submit rejects the form if the phone field no
     * longer equals it.
     */
    private String m_szMobileTemp = "";

    private RelativeLayout m_layoutCode;
    private Button m_btnReg;
    private TextView m_btnLogin;

    private UpdateUITask updateUITask;
    private SmsObserver m_smsObserver;
    private ProgressDialog m_progressDialog;
    private FutureTask<Object> m_futureTask;

    /**
     * Null or empty means registration; any other value selects the reset operations for sending
     * and submitting, while only "1" also switches the titles and the SMS wording.
     */
    private String m_flag;

    /**
     * Created on the UI thread, so the SMS observer's onChange runs on the main thread, where
     * getSmsFromPhone may write to m_editCode.
     */
    public Handler smsHandler = new Handler() {

    };

    @Override
    public int getMainLayout() {
        return R.layout.register;
    }

    @Override
    protected void initVariables() {
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitle("注册");
        m_textBack.setVisibility(View.VISIBLE);
        m_textHint = (TextView) findViewById(R.id.text_hint);
        m_editUsername = (EditText) findViewById(R.id.edit_username);
        m_editPwd = (EditText) findViewById(R.id.edit_pwd);
        m_editPwdConfirm = (EditText) findViewById(R.id.edit_pwd_cofirm);

        m_layoutCode = (RelativeLayout) findViewById(R.id.layout_code);
        m_editCode = (EditText) findViewById(R.id.edit_code);
        m_textSendCode = (TextView) findViewById(R.id.text_sendcode);

        m_btnReg = (Button) findViewById(R.id.button_register);
        m_btnLogin = (TextView) findViewById(R.id.button_login);

        m_flag = getIntent().getStringExtra("flag");
        if (m_flag != null) {
            if (m_flag.equals("1")) {
                setTitle("找回密码");
                m_btnReg.setText("重置密码");
                m_textHint.setText("请输入注册时填写的手机号");
            }
        }
        // Prefills the device's own number; a leading +86 country code is stripped, so "+86"
        // followed by eleven digits leaves the eleven digits, and any exception still reaches the
        // finally that writes the field.
        String szPhoneNum = "";
        try {
        	TelephonyManager phoneMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);  
            szPhoneNum = phoneMgr.getLine1Number();
            if(szPhoneNum.startsWith("+86"))
            	szPhoneNum = szPhoneNum.substring(3);
            
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            m_editUsername.setText(szPhoneNum);
        }

        m_btnReg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	if (m_flag != null  && !m_flag.equals("")) {
            		OnRegister(MOBILE_REG_UPDATE);
            	} else {
            		OnRegister(MOBILE_REG);
            	}
            }
        });

        m_textSendCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //获取验证码
            	if(!CMTool.CheckNetwork(RegisterActivity.this)){
					toast("当前网络不可用，请检查网络设置");
					return;
				}
            	if (m_flag != null  && !m_flag.equals("")) {
            		OnSendCode(SEND_FIND_CODE);
            	} else {
            		OnSendCode(SEND_CODE);
            	}
                
            }
        });

        m_btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //立即登录
                finish();
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
            }
        });

        // Registered here and unregistered in onDestroy, so the observer lives exactly as long as
        // the screen.
        m_smsObserver = new SmsObserver(this, smsHandler);
        //注册短信变化监听
        this.getContentResolver().registerContentObserver(SMS_INBOX, true, m_smsObserver);
    }

    @Override
    protected void loadData() {
    	updateSuccessView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the countdown so it stops updating the send link once the screen is gone; its
        // callbacks also check isCancelled.
        if (updateUITask != null) {
            updateUITask.cancel(true);
            updateUITask = null;
        }
        if (m_smsObserver != null) {
            getContentResolver().unregisterContentObserver(m_smsObserver);
            m_smsObserver = null;
        }
    }

    /**
     * Validates the number, generates a code, runs the SOAP send on one thread and handles its
     * result on a second thread that owns a temporary Looper.
     */
    private void OnSendCode(String szSendCode){
        m_szMobile = m_editUsername.getText().toString().trim();
        if (!CMTool.getIsMobile(m_szMobile)) {
            toast("请填写正确的手机号");
            return;
        } else if (!m_szMobile.matches("^\\d{6,20}$")) {
            toast("请填写正确的手机号");
            return;
        } else {
            m_szMobileTemp = m_szMobile;
            // nextInt(10000) yields 0 to 9999 and %04d pads it, so a draw of 42 becomes "0042";
            // the code is always four digits.
            m_szCode = String.format("%04d", new SecureRandom().nextInt(10000));
            m_futureTask = new FutureTask<Object>(new CallSendCode(szSendCode));
            Thread sendCodeThread = new Thread(m_futureTask);
            sendCodeThread.start();

            // Stays unclickable until the result arrives; every failure branch below re-enables
            // it, and on success the countdown does so when it ends.
            m_textSendCode.setClickable(false);

            // Waits until the future has completed, then maps the server's answer to a toast;
            // Looper.prepare lets this background thread create toasts and the quitting Handler.
            new Thread() {
                @Override
                public void run() {
                    while(!m_futureTask.isDone()){
                    }

                    try {
                                Looper.prepare();
                                String szRes = (String) m_futureTask.get();
                                // "3" is success and starts the sixty-second countdown; "1", "2"
                                // and "4" get specific messages; anything else, including the "0"
                                // CallSendCode returns on an empty response, falls through to a
                                // generic failure.
                                if (szRes.equals("3")) {
                                    toast("验证码已发送至您的手机，请注意查收");
                                    updateUITask = new UpdateUITask();
                                    updateUITask.execute();
                                } else if (szRes.equals("1")) {
                                    toast("非法调用");
                                    m_textSendCode.setClickable(true);
                                } else if (szRes.equals("2")) {
                                    toast("写入短信失败");
                                    m_textSendCode.setClickable(true);
                                } else if (szRes.equals("4")) {
                                	// Code "4" means opposite things for the two operations: the
                                	// number is already taken when registering, or unknown when
                                	// recovering a password.
                                	if (szSendCode.equals(SEND_CODE)) {
                                		toast("该手机号已被注册");
                                	} else if (szSendCode.equals(SEND_FIND_CODE)){
                                		toast("该手机号尚未注册,请到注册页面注册");
                                	}
                                    
                                    m_textSendCode.setClickable(true);
                                } else {
                                    toast("发送失败");
                                    m_textSendCode.setClickable(true);
                                }
                    } catch (Exception execpiton) {
                        execpiton.printStackTrace();
                        toast("发送失败");
                        m_textSendCode.setClickable(true);
                    }finally {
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
     * Runs the checks in order and stops at the first failure with a toast; only when all pass
     * does it dispatch by operation name.
     */
    private void OnRegister(String mobileReg){
        m_szMobile = m_editUsername.getText().toString().trim();
        m_szPwd = m_editPwd.getText().toString().trim();
        if (m_szMobile.equals("")) {
            toast("请填写手机号");
            return;
        } else if (m_editCode.getText().toString().equals("") || !m_szCode.equals(m_editCode.getText().toString())) {
            toast("请填写正确的验证码");
            return;
        } else if (!m_szMobile.equals(m_szMobileTemp)) {
            toast("手机号改变，请重新填写手机号和验证码");
            return;
        } else if (m_szPwd.length() < 6) {
            toast("密码不得少于6位");
            return;
        } else if (!m_szPwd.equals(m_editPwdConfirm.getText().toString())) {
            toast("两次输入的密码不一致");
            return;
        } else {
        	// Compares against the same literal strings as MOBILE_REG and MOBILE_REG_UPDATE; any
        	// other value does nothing.
        	if(mobileReg.equals("MobileUserRegister")){
        		Register();
        	}else if(mobileReg.equals("MobileUserCodeUpdate")){
        		RetrievePwd();
        	}
           
        }
    }

    /**
     * Sends the trimmed password to RegisterPasswd; "ok" opens the login screen with isRegister
     * set and closes this one, "exist" reports a taken number, and other answers or a failed
     * request report failure.
     */
    private void Register(){
    	Call<Object> call = UtilHttpRequest.getINewsResource().RegisterPasswd(m_szMobile, m_szPwd);
        UtilModel.FetchMap(RegisterActivity.this, call, new ResultStringCallBack() {
    			
    			@Override
    			public void onSuccess(Map<String, String> map) {
    				// A null map produces no message at all.
    				if(map!=null){
    					String result=map.get("ret");
    					String s=map.get("error");
    					if(result.equals("ok")){
                            toast("注册成功");
                            Intent intent = new Intent(RegisterActivity.this, LoginActvity.class);
                            intent.putExtra("isRegister", true);
                            jumpActivity(intent);
                            finish();
    					}else if (result.equals("exist")) {
                            toast("该手机号已注册");
                        } else {
                            toast("注册失败");
                        }
    				}
    			}
    			
    			@Override
    			public void onFailure(String string) {
    				toast("注册失败");
    			}
    		});
    }
    
    /**
     * Sends the MD5 of the trimmed password through StringUtils.MD5; on "ok" the screen closes
     * back to its caller.
     */
    public void RetrievePwd() {
    	Call<Object> call = UtilHttpRequest.getINewsResource().RetrievePasswd(m_szMobile, StringUtils.MD5(m_szPwd));
        UtilModel.FetchMap(RegisterActivity.this, call, new ResultStringCallBack() {
    			
    			@Override
    			public void onSuccess(Map<String, String> map) {
    				if(map!=null){
    					String result=map.get("ret");
    					String s=map.get("error");
    					if(result.equals("ok")){
                            toast("重置密码成功");
                            finish();
    					} else {
                            toast("重置密码失败");
                            return;
                        }
    				}
    			}
    			
    			@Override
    			public void onFailure(String string) {
    				toast("重置密码失败");
    			}
    		});
    }

    /**
     * Reads message bodies dated within the last ten minutes (10 × 60 × 1000 = 600000 ms), newest
     * first, and looks only at the newest row.
     */
    public void getSmsFromPhone() {
        ContentResolver cr = getContentResolver();
        String[] projection = new String[] { "body" };
        String where = "date >  " + (System.currentTimeMillis() - 10 * 60 * 1000 );
        Cursor cur = cr.query(SMS_INBOX, projection, where, null, "date desc");
        if (null == cur) return;
        try {
            if (cur.moveToNext()) {
                String body = cur.getString(cur.getColumnIndex("body"));
                // Only a body containing the fixed marker text is used; CMTool.getNum extracts its
                // digits into the code field.
                if (body != null && body.contains("阜创汇") && m_editCode != null) {
                    final String sms = CMTool.getNum(body);
                    m_editCode.setText(sms);
                }
            }
        } finally {
            // Closed in finally so the cursor is released even if reading the column throws.
            cur.close();
        }
    }

    /**
     * 短信内容观察者
     *
     */
    class SmsObserver extends ContentObserver {
        /**
         * The context argument is ignored; only the handler decides which thread receives change
         * callbacks.
         */
        public SmsObserver(Context context, Handler handler) {
            super(handler);
        }
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // Every change rereads the newest recent message, so repeated notifications simply
            // write the same code again.
            getSmsFromPhone();
        }
    }

    // 验证码重新获取提示异步刷新
    private class UpdateUITask extends AsyncTask<String ,String, String > {
        @Override
        protected String doInBackground(String... params) {
            int nCount = 60;
            // Stops at zero or on cancellation; an interrupted sleep just moves on to the next
            // tick.
            while(nCount!=0 && !isCancelled()) {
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
            if (isCancelled()) return;
            m_textSendCode.setClickable(true);
            m_textSendCode.setText("点击获取");
            super.onPostExecute(result);
        }

        @Override
        protected void onProgressUpdate(String... values) {
            if (isCancelled()) return;
            // Shows the retry label with the seconds left.
            m_textSendCode.setText(String.format("重新获取(%s)",values[0]));
            super.onProgressUpdate(values);
        }
    }

    /**
     * Builds a SOAP 1.2 envelope flagged for a .NET service, with the verify code, the phone
     * number in the MoileNumber property as the service names it, and a message made of the
     * generated code plus fixed text.
     */
    private class CallSendCode implements Callable<Object> {
        String m_szSendCode = "";

        public CallSendCode(String szSendCode) {
            m_szSendCode = szSendCode;
        }

        @Override
        public Object call() throws Exception {
            String s = "";
            HttpTransportSE ht = new HttpTransportSE(SERVICE_URL);
            ht.debug = true;

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER12);

            // 指定WebService的命名空间和调用的方法名
            SoapObject rpc = new SoapObject(SERVICE_NS, m_szSendCode);

            // 设置需调用WebService接口需要传入的参数
            rpc.addProperty("VerifyCode", VERIFY_CODE);
            rpc.addProperty("MoileNumber", m_szMobile);
            // The message wording follows the flag: "1" gets the password recovery text, anything
            // else gets the registration text.
            if (m_flag != null && m_flag.equals("1")) {
                rpc.addProperty("Message", m_szCode + "(阜创汇找回密码验证，请勿将验证码提供给其他人)【阜创汇】");
            } else {
                rpc.addProperty("Message", m_szCode + "(阜创汇注册验证，请勿将验证码提供给其他人)【阜创汇】");
            }

            envelope.bodyOut = rpc;
            // 设置是否调用的是.Net开发的WebService
            envelope.dotNet = true;
            ht.call(SERVICE_NS + m_szSendCode, envelope);
            // The answer comes from the property named after the operation, for example
            // SendMobileMessageResult; an empty response becomes "0".
            if (envelope.getResponse() != null) {
                // 获取返回的数据
                SoapObject object = (SoapObject) envelope.bodyIn;
                // 获取返回的结果
                s = object.getProperty(m_szSendCode + "Result").toString();
            } else {
                s = "0";
            }
            return s;
        }
    }

    // 调用注册接口
    private class CallUserRegister implements Callable<Object> {
        /**
         * Follows the same envelope steps as CallSendCode but sends the number and password as
         * User_Name and PassWord, and returns the service's result string or "0".
         */
        String m_szMobileReg = "";

        public CallUserRegister(String mobileReg) {
            m_szMobileReg = mobileReg;
        }


        @Override
        public Object call() throws Exception {
                String s = "";
                HttpTransportSE ht = new HttpTransportSE(SERVICE_URL);
                ht.debug = true;

                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                        SoapEnvelope.VER12);

                // 指定WebService的命名空间和调用的方法名
                SoapObject rpc = new SoapObject(SERVICE_NS, m_szMobileReg);

                // 设置需调用WebService接口需要传入的参数
                rpc.addProperty("VerifyCode", VERIFY_CODE);
                rpc.addProperty("User_Name", m_szMobile);
                rpc.addProperty("PassWord", m_szPwd);

                envelope.bodyOut = rpc;
                // 设置是否调用的是.Net开发的WebService
                envelope.dotNet = true;
                ht.call(SERVICE_NS + m_szMobileReg, envelope);
                if (envelope.getResponse() != null) {
                    // 获取返回的数据
                    SoapObject object = (SoapObject) envelope.bodyIn;
                    // 获取返回的结果
                    s = object.getProperty(m_szMobileReg + "Result").toString();
                } else {
                    s = "0";
                }
                return s;
        }
    }

}
