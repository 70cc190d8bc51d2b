/*
 * Single-field text editor for the company verification form. The caller passes a field code as
 * the short extra "SET_TYPE" and the current value as "SET_TEXT". PrepareUI sets the title and
 * hint for that code and closes the screen for unknown codes. OnBtnOK validates mobile, landline
 * and email input and returns the trimmed text under "SET_TEXT" with RESULT_OK.
 */
package cn.calmelio.activity.mine.authentication;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.utils.CMTool;

public class AuthCompanySetTextActivity extends BaseActivity {

    /**
     * Field codes the caller sends in "SET_TYPE"; PrepareUI and OnBtnOK switch on them, so a new
     * code needs a case in PrepareUI or the screen closes.
     */
    public static final short SET_CodeCorporate=13;
    public static final short SET_CreditCode=14;
    public static final short SET_NULL = -1;
    public static final short SET_company_name = 1;
    public static final short SET_corporate = 2;
    public static final short SET_type = 3;
    public static final short SET_company_address=4;
    public static final short SET_manage_range=5;
    public static final short SET_company_web=6;
    public static final short SET_register_money=7;
    public static final short SET_contacts=8;
    public static final short SET_mobile=9;
    public static final short SET_phone=10;
    public static final short SET_email=11;
    public static final short SET_address=12;

    private EditText m_editText;
    private MyApplication m_application;
    /**
     * Stays SET_NULL when the extra is missing, which sends PrepareUI to its default branch.
     */
    private short m_sSetType;
    private String m_szText;

    @Override
    public void action_Right1(View v) {
        OnBtnOK();
    }

    @Override
    public int getMainLayout() {
        return R.layout.activity_set_text;
    }

    @Override
    protected void initVariables() {

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setShowRight1(true);
        setTvRight1("确认");
        m_application = (MyApplication)AuthCompanySetTextActivity.this.getApplication();
        m_sSetType = getIntent().getShortExtra("SET_TYPE", SET_NULL);
        m_szText = getIntent().getStringExtra("SET_TEXT");
        m_editText = (EditText) findViewById(R.id.set_editText);
        m_editText.setText(m_szText);
    }

    @Override
    protected void loadData() {
        updateSuccessView();
        PrepareUI();
    }

    /**
     * Runs from loadData, after initViews has set m_sSetType and m_editText.
     */
    private void PrepareUI() {
        switch(m_sSetType) {
            case SET_company_name:
                setTitle("单位名称");
                m_editText.setHint("请输入单位名称!");
                break;
            case SET_corporate:
                setTitle("法人");
                m_editText.setHint("请输入法人!");
                break;
            case SET_type:
                setTitle("类型");
                m_editText.setHint("请输入类型!");
                break;
            case SET_company_address:
                setTitle("住所");
                m_editText.setHint("请输入住所!");
                break;
            case SET_manage_range:
                setTitle("经营范围");
                m_editText.setHint("请输入经营范围!");
                break;
            case SET_company_web:
                setTitle("公司网站");
                m_editText.setHint("请输入公司网站!");
                break;
            case SET_register_money:
                setTitle("注册资本");
                m_editText.setHint("请输入注册资本!");
                break;
            case SET_contacts:
                setTitle("联系人");
                m_editText.setHint("请输入联系人!");
                break;
            case SET_mobile:
                setTitle("手机");
                m_editText.setHint("请输入手机!");
                // Mobile and landline fields both get the phone keypad and a 20-character cap.
                m_editText.setInputType(InputType.TYPE_CLASS_PHONE);

                // setFilters replaces any filters already on the field with just this length
                // limit.
                m_editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
                break;
            case SET_phone:
                setTitle("固话");
                m_editText.setHint("请输入固话!");
                m_editText.setInputType(InputType.TYPE_CLASS_PHONE);
                m_editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
                break;
            case SET_email:
                setTitle("邮箱");
                m_editText.setHint("请输入邮箱!");
                break;
            case SET_address:
                setTitle("联系地址");
                m_editText.setHint("请输入联系地址!");
                break;
            case SET_CodeCorporate:
                setTitle("统一社会信用代码");
                m_editText.setHint("请输入统一社会信用代码!");
                break;
            case SET_CreditCode:
                setTitle("法人代码");
                m_editText.setHint("请输入法人代码!");
                break;
            // Codes with no case, including SET_NULL, end the activity without returning a result.
            default:
                finish();
                break;
        }
        m_editText.requestFocus();
    }

    /**
     * Only mobile, landline and email are validated. Every other code returns the trimmed text as
     * is, even when it is empty.
     */
    private void OnBtnOK() {
        m_szText = m_editText.getText().toString().trim();
        switch (m_sSetType){
            case SET_mobile:
                if(m_szText.isEmpty()){
                    toast("请输入手机!");
                    return;
                }
                if(!CMTool.getIsMobile(m_szText)){
                    toast("请正确输入手机号!");
                    return;
                }
                break;
            case SET_phone:
                // No separate emptiness check here, so an empty landline is accepted or rejected
                // by CMTool.getIsPhone alone.
                if(!CMTool.getIsPhone(m_szText)){
                    toast("请正确输入固话!");
                    return;
                }
                break;
            case SET_email:
                if(m_szText.isEmpty()){
                    toast("请输入邮箱!");
                    return;
                }
                if(!CMTool.getIsEmail(m_szText)){
                    toast("请正确输入邮箱!");
                    return;
                }
                break;
        }
        // The early returns keep the screen open after a toast, so the caller only receives
        // RESULT_OK with input that passed the checks.
        Intent intent = new Intent();
        intent.putExtra("SET_TEXT", m_szText);
        setResult(RESULT_OK, intent);
        finish();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }
}
