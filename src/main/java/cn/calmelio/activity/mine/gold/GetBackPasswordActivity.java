/*
 * Resets the payment password after a text-message check. SendCode makes a four-digit code, sends
 * it through the SOAP service to the logged-in user's number and keeps it in m_szCode. The confirm
 * button compares the typed code with the kept one before accepting a new six-digit password. The
 * password is MD5-hashed and sent by UpdatePasswd, and on an "ok" reply the same hash is stored
 * locally under "pay_password". Until a send succeeds m_szCode stays empty, so confirmation is
 * refused.
 */
package cn.calmelio.activity.mine.gold;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.listener.ResultStringCallBack;
import cn.calmelio.model.ImsUserInfo;
import cn.calmelio.utils.Cmd;
import cn.calmelio.utils.StringUtils;
import cn.calmelio.utils.impl.SetMgr;
import cn.calmelio.viewModel.UtilModel;

import java.security.SecureRandom;
import java.util.Map;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import retrofit2.Call;

/**
 * 找回支付密码：短信验证码发到本人注册的手机，验证后设置新的 6 位支付密码
 */
public class GetBackPasswordActivity extends BaseActivity {
    private static final String SERVICE_NS = "http://tempuri.org/";
    private static final String SEND_FIND_CODE = "SendMobileFindCodeMessage";

    private TextView m_textMobile, m_textSendCode;
    private EditText m_editCode, m_editPwd, m_editPwdConfirm;
    /**
     * Falls back to the user name when no mobile is stored. It stays empty when no user is logged
     * in, which SendCode rejects.
     */
    private String m_szMobile = "";
    private String m_szCode = "";

    @Override
    public int getMainLayout() {
        return R.layout.activity_get_back_password;
    }

    @Override
    protected void initVariables() {
        ImsUserInfo userInfo = ((MyApplication) getApplication()).GetLocalUserInfo();
        if (userInfo != null)
            m_szMobile = !StringUtils.isEmpty(userInfo.m_szMobile) ? userInfo.m_szMobile : userInfo.m_szUserName;
        if (m_szMobile == null)
            m_szMobile = "";
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitle("找回支付密码");
        setShowRight1(true);
        setTvRight1("完成");
        m_textMobile = (TextView) findViewById(R.id.text_mobile);
        m_textSendCode = (TextView) findViewById(R.id.text_sendcode);
        m_editCode = (EditText) findViewById(R.id.edit_code);
        m_editPwd = (EditText) findViewById(R.id.edit_pwd);
        m_editPwdConfirm = (EditText) findViewById(R.id.edit_pwd_cofirm);
        m_textMobile.setText("验证码将发送至：" + m_szMobile);
        m_textSendCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SendCode();
            }
        });
    }

    @Override
    protected void loadData() {
        updateSuccessView();
    }

    /**
     * 经应用的 SOAP 服务发送找回密码的短信验证码
     */
    private void SendCode() {
        if (StringUtils.isEmpty(m_szMobile)) {
            toast("请先登录");
            return;
        }
        // The code is zero-padded to four digits, so nextInt's 42 becomes "0042". The range is
        // "0000" to "9999".
        m_szCode = String.format("%04d", new SecureRandom().nextInt(10000));
        // The button is disabled while the request runs so repeated taps do not send several
        // codes. It is re-enabled on the UI thread whatever the result.
        m_textSendCode.setClickable(false);
        final String szMobile = m_szMobile;
        final String szMessage = m_szCode + "(阜创汇找回支付密码验证，请勿将验证码提供给其他人)【阜创汇】";
        // The SOAP call is blocking network I/O, so it runs on a worker thread and reports back
        // through runOnUiThread.
        new Thread() {
            @Override
            public void run() {
                // The result stays "0" if the call throws or returns no response, and "0" is
                // handled as a failure below.
                String szRes = "0";
                try {
                    SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER12);
                    SoapObject rpc = new SoapObject(SERVICE_NS, SEND_FIND_CODE);
                    rpc.addProperty("VerifyCode", "YOUR_VERIFY_CODE");
                    rpc.addProperty("MoileNumber", szMobile);
                    rpc.addProperty("Message", szMessage);
                    envelope.bodyOut = rpc;
                    // This tells ksoap2 to encode the parameters the way .NET web services expect.
                    envelope.dotNet = true;
                    new HttpTransportSE(Cmd.m_serviceUrl).call(SERVICE_NS + SEND_FIND_CODE, envelope);
                    if (envelope.getResponse() != null)
                        szRes = ((SoapObject) envelope.bodyIn).getProperty(SEND_FIND_CODE + "Result").toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final String szResult = szRes;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        m_textSendCode.setClickable(true);
                        // A reply of "3" means the message was sent and "4" means the number is
                        // not registered. Any other value is reported as a failed send.
                        if ("3".equals(szResult)) {
                            toast("验证码已发送至您的手机，请注意查收");
                        } else {
                            // Clearing the code makes the confirm step reject every typed code
                            // until a later send succeeds.
                            m_szCode = "";
                            toast("4".equals(szResult) ? "该手机号尚未注册" : "发送失败");
                        }
                    }
                });
            }
        }.start();
    }

    @Override
    public void action_Right1(View v) {
        // The checks run in order, code first, then the six-digit format, then the match with the
        // confirmation, and only the first failure is shown. Only plain digits reach the MD5 hash.
        if (StringUtils.isEmpty(m_szCode) || !m_szCode.equals(StringUtils.getEditText(m_editCode)))
            toast("请填写正确的验证码");
        else if (!StringUtils.getEditText(m_editPwd).matches("\\d{6}"))
            toast("密码必须为6位数字");
        else if (!StringUtils.getEditText(m_editPwd).equals(StringUtils.getEditText(m_editPwdConfirm)))
            toast("两次密码不一致");
        else
            UpdatePasswd(StringUtils.MD5(StringUtils.getEditText(m_editPwd)));
    }

    private void UpdatePasswd(final String szPwd) {
        Call<Object> call = UtilHttpRequest.getIMyGold().UpdatePasswd(MyApplication.m_szSessionId, szPwd);
        UtilModel.FetchMap(this, call, new ResultStringCallBack() {
            @Override
            public void onSuccess(Map<String, String> map) {
                // Only "ok" under "ret" counts as success. A null map or any other reply shows a
                // failure and keeps the screen open.
                if (map != null && "ok".equals(map.get("ret"))) {
                    toast("设置成功");
                    // The stored local copy is the hash, not the typed digits.
                    SetMgr.PutString("pay_password", szPwd);
                    finish();
                } else {
                    toast("设置失败");
                }
            }

            @Override
            public void onFailure(String msg) {
                // A network failure leaves the password unchanged on both the server and the
                // device.
                toast(Cmd.NETWORKERROR);
            }
        });
    }
}
