/*
 * Lets the user set or change a six-digit payment password. The "oldPwd" intent extra only chooses
 * the mode: when it is empty the screen sets a new password through SetPasswd, otherwise it
 * changes it through UpdatePasswd. Tapping the right-hand title button runs validate first. Both
 * requests send the session id and the MD5 hash of the confirmation field. On an "ok" reply the
 * same hash is saved locally under "pay_password" and the screen closes.
 */
package cn.calmelio.activity.mine.gold;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.interfaces.IMyGold;
import cn.calmelio.listener.ResultStringCallBack;
import cn.calmelio.utils.StringUtils;
import cn.calmelio.utils.impl.SetMgr;
import cn.calmelio.viewModel.UtilModel;

import java.util.Map;

import retrofit2.Call;

/**
 * Description :设置支付密码
 * */
public class MyPayPwdUpdateActivity extends BaseActivity {


    private EditText m_editPwd;
    private EditText m_editPwdCofirm;
    /**
     * Previous password from the "oldPwd" extra. Its value is never sent; it only picks set or
     * update mode and the title.
     */
    private String m_szOldPwd = "";

    @Override
    public int getMainLayout() {
        return R.layout.activity_my_setting_pay_pwd_pwd;
    }

    @Override
    protected void initVariables() {
        // getStringExtra returns null when the extra is absent, which replaces the empty default
        // before initViews tests it.
        m_szOldPwd = getIntent().getStringExtra("oldPwd");

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // The same emptiness test as action_Right1, so the title always matches the request that
        // will be sent.
        if (StringUtils.isEmpty(m_szOldPwd))
            setTitle("设置支付密码");
        else
            setTitle("修改支付密码");
        // The right-hand title button is the submit control; its clicks arrive in action_Right1.
        setShowRight1(true);
        setTvRight1("完成");
        m_editPwd = (EditText) findViewById(R.id.edit_pwd);
        m_editPwdCofirm = (EditText) findViewById(R.id.edit_pwd_cofirm);
    }

    @Override
    public void action_Right1(View v) {
        // validate has already toasted the reason when it returns false, so nothing is sent.
        if (validate()) {
            if (StringUtils.isEmpty(m_szOldPwd))
                SetPasswd();
            else
                UpdatePasswd();
        }
    }

    /**
     * 设置支付密码
     * */
    private void SetPasswd() {
        IMyGold iMyGold = UtilHttpRequest.getIMyGold();
        MyApplication application = (MyApplication) getApplication();
        // Hashes the confirmation field; validate has already ensured it equals m_editPwd.
        Call<Object> call = iMyGold.SetPasswd(MyApplication.m_szSessionId, StringUtils.MD5(StringUtils.getEditText(m_editPwdCofirm)));
        UtilModel.FetchMap(this, call, new ResultStringCallBack() {
            @Override
            public void onSuccess(Map<String, String> map) {
                if (map != null) {
                    String result = map.get("ret");
                    String s = map.get("error");
                    // "ret" of "ok" means success, and "exist" means a payment password is already
                    // set; any other value shows a generic failure.
                    if (result.equals("ok")) {
                        toast("设置成功");
                        // Caches the same hash that was sent, so the local copy matches what the
                        // server accepted.
                        SetMgr.PutString("pay_password", StringUtils.MD5(StringUtils.getEditText(m_editPwdCofirm)));
                        MyPayPwdUpdateActivity.this.finish();
                    } else if ("exist".equals(result)) {
                        toast("密码已设置 ");
                    } else {
                        toast("设置失败");
                    }
                }
            }

            // Transport failures show no message, and the screen stays open.
            @Override
            public void onFailure(String msg) {

            }
        });
    }

    /**
     * 修改支付密码
     * */
    private void UpdatePasswd() {
        IMyGold iMyGold = UtilHttpRequest.getIMyGold();
        MyApplication application = (MyApplication) getApplication();
        // Only the new password hash goes with the session id; the old password is not part of the
        // request.
        Call<Object> call = iMyGold.UpdatePasswd(MyApplication.m_szSessionId, StringUtils.MD5(StringUtils.getEditText(m_editPwdCofirm)));
        UtilModel.FetchMap(this, call, new ResultStringCallBack() {
            @Override
            public void onSuccess(Map<String, String> map) {
                if (map != null) {
                    String result = map.get("ret");
                    String error = map.get("error");
                    if (result.equals("ok")) {
                        toast("修改成功");
                        SetMgr.PutString("pay_password", StringUtils.MD5(StringUtils.getEditText(m_editPwdCofirm)));
                        MyPayPwdUpdateActivity.this.finish();
                    }else if("Password Error".equals(error) ){
                        toast("密码错误");
                    } else {
                        toast("修改失败");
                    }
                }
            }

            @Override
            public void onFailure(String msg) {

            }
        });
    }

    /**
     * Checks run in order, and the first failure toasts and returns false. For example, "123456"
     * against "123465" passes the length check but fails the match check. The length test counts
     * characters only.
     */
    private boolean validate() {
        if (StringUtils.isEmpty(m_editPwd))
            toast("请输入密码");
        else if (StringUtils.isEmpty(m_editPwdCofirm))
            toast("请再次输入确认");
        else if (StringUtils.getEditText(m_editPwd).length() != 6)
            toast("密码必须为6位数字");
        else if (!StringUtils.getEditText(m_editPwd).equals(StringUtils.getEditText(m_editPwdCofirm)))
            toast("两次密码不一致");
        else
            return true;
        return false;
    }

    @Override
    protected void loadData() {
        // Nothing needs fetching, so the content view is shown at once.
        updateSuccessView();
    }
}
