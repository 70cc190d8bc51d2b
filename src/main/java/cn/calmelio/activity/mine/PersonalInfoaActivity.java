/*
 * Edits the local user's card. initViews pre-fills the fields that the profile has, and
 * action_Right1 checks the input and sends it. leave posts "finish" when the user backs out
 * without a successful save. m_bSaved links the two: it is set only on an "ok" reply, and it stops
 * the back path from posting "finish" once a card has been saved.
 */
package cn.calmelio.activity.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.listener.ResultStringCallBack;
import cn.calmelio.model.EventBaseModel;
import cn.calmelio.model.ImsUserInfo;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.StringUtils;
import cn.calmelio.viewModel.UtilModel;

import org.greenrobot.eventbus.EventBus;

import java.util.Map;

import retrofit2.Call;

/**
 * 完善名片: the meeting card of the local user, filled in from his profile. Saving posts
 * EventBaseModel "ok" (the card screens then load their lists); leaving without a card posts
 * "finish", which closes the screen that sent the user here.
 */
public class PersonalInfoaActivity extends BaseActivity {

    private MyApplication m_application;
    private EditText m_editName;
    private EditText m_editMobile;
    private EditText m_editEmail;
    private EditText m_editCompany;
    private EditText m_editPosition;
    private EditText m_editIndustry;
    private EditText m_editAddress;
    private EditText m_editWechat;
    /**
     * Set only by an "ok" save reply; read by leave.
     */
    private boolean m_bSaved = false;

    @Override
    public int getMainLayout() {
        return R.layout.activity_personal_infoa;
    }

    @Override
    protected void initVariables() {
        m_application = (MyApplication) getApplication();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitle("完善名片");
        setShowRight1(true);
        setTvRight1("保存");
        m_editName = (EditText) findViewById(R.id.edit_name);
        m_editMobile = (EditText) findViewById(R.id.edit_mobile);
        m_editEmail = (EditText) findViewById(R.id.edit_email);
        m_editCompany = (EditText) findViewById(R.id.edit_company);
        m_editPosition = (EditText) findViewById(R.id.edit_position);
        m_editIndustry = (EditText) findViewById(R.id.edit_industry);
        m_editAddress = (EditText) findViewById(R.id.edit_address);
        m_editWechat = (EditText) findViewById(R.id.edit_wechat);
        ImsUserInfo userInfo = m_application.GetLocalUserInfo();
        // Address and WeChat start empty; the profile fills only the other six fields.
        if (userInfo != null) {
            m_editName.setText(userInfo.m_szRealName);
            m_editMobile.setText(userInfo.m_szMobile);
            m_editEmail.setText(userInfo.m_szEmail);
            m_editCompany.setText(userInfo.m_szCompany);
            m_editPosition.setText(userInfo.m_szPosition);
            m_editIndustry.setText(userInfo.m_szIndustry);
        }
    }

    @Override
    protected void loadData() {
        updateSuccessView();
    }

    @Override
    public void action_Right1(View v) {
        // Only name, mobile and email are checked; the other fields are sent as typed, trimmed.
        String szName = m_editName.getText().toString().trim();
        String szMobile = m_editMobile.getText().toString().trim();
        String szEmail = m_editEmail.getText().toString().trim();
        if (StringUtils.isEmpty(szName)) {
            toast("请填写姓名");
            return;
        }
        // The mobile must pass the phone check; the email is optional and is checked only when
        // filled in.
        if (!CMTool.getIsMobile(szMobile)) {
            toast("请填写正确的手机号");
            return;
        }
        if (!StringUtils.isEmpty(szEmail) && !CMTool.getIsEmail(szEmail)) {
            toast("请填写正确的邮箱");
            return;
        }
        // Sent with the local user id and with every field trimmed.
        Call<Object> call = UtilHttpRequest.getIMeetingResource().UpdateUserInfo(m_application.GetLocalUserID(),
                m_editPosition.getText().toString().trim(), m_editCompany.getText().toString().trim(),
                m_editIndustry.getText().toString().trim(), m_editAddress.getText().toString().trim(),
                szName, szMobile, szEmail, m_editWechat.getText().toString().trim());
        UtilModel.FetchMap(this, call, new ResultStringCallBack() {
            @Override
            public void onSuccess(Map<String, String> map) {
                // "ret" is compared ignoring case, so "OK" also counts as saved.
                if ("ok".equalsIgnoreCase(map.get("ret"))) {
                    m_bSaved = true;
                    toast("名片已保存");
                    EventBus.getDefault().post(new EventBaseModel("ok"));
                    // m_bSaved is already true here, so leave posts nothing even if it runs after
                    // the save.
                    finish();
                } else {
                    toast("保存失败，请稍候重试");
                }
            }

            @Override
            public void onFailure(String sError) {
                toast("保存失败，请稍候重试");
            }
        });
    }

    // the back key and the title's back both come here
    @Override
    public void onBtnCancel() {
        // leave runs before the base back handling, so the "finish" event is posted first.
        leave();
        super.onBtnCancel();
    }

    private void leave() {
        if (!m_bSaved) {
            EventBus.getDefault().post(new EventBaseModel("finish"));
        }
    }
}
