/*
 * A single-field text editor reused for several fields. The caller chooses the field with the
 * short "SET_TYPE" extra and may prefill it with "SET_TEXT". PrepareUI, run from loadData, sets
 * the title, hint, length limit and keyboard type for that field. Confirm returns the trimmed text
 * under "SET_TEXT" with RESULT_OK.
 */
package cn.calmelio.activity.homePage.server;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.model.ImsUserInfo;

public class MyserverSetTextActivity extends BaseActivity {

    /**
     * Values accepted in the "SET_TYPE" extra. Any value without a case in PrepareUI, including
     * SET_NULL and SET_TIME, closes the screen.
     */
    public static final short // 设置参数
    SET_NULL = -1,
    SET_NAME = 1,
    SET_DESCRIBE = 2,
    SET_TIME = 3,
    SET_PRICE = 4,
    SET_EMAIL = 5,
    SET_SERVERDESCRIBE = 6,
    SET_SERVERPRICE = 7,
    SET_NEEDDESCRIBE = 8,
    SET_PHONE = 9,
    SET_DESCRIBE_SERVER = 12,//服务简要简述

    /**
     * 服务的标题
     */
    SET_DESCRIBE_TITLE = 13;


    private MyApplication m_application;
    private ImsUserInfo m_userInfo;
    private EditText m_editText;
    private String m_szText;
    private short m_sSetType;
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
        m_application = (MyApplication) getApplication();
        m_userInfo = m_application.GetLocalUserInfo();
        // SET_NULL is the default when the extra is missing, which makes PrepareUI close the
        // screen.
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
     * Each case that calls setFilters replaces the whole filter array, so that field gets only the
     * one LengthFilter set there. Cases without setFilters keep whatever filters the view already
     * had.
     */
    private void PrepareUI() {
        switch (m_sSetType) {
            case SET_NAME:
                setTitle("需求方名称");
                m_editText.setHint("最多输入30个字!");
                m_editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(30) });
                break;
            case SET_DESCRIBE://需求简述
                setTitle("需求简述");
                m_editText.setHint("最多输入25个字!");
                m_editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(25) });
                break;
            case SET_DESCRIBE_SERVER://服务简要简述
                setTitle("服务简要简述");
                m_editText.setHint("最多输入25个字!");
                m_editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(25) });
                break;
            case SET_DESCRIBE_TITLE://服务标题
                setTitle("服务标题");
                m_editText.setHint("最多输入25个字!");
                m_editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(25) });
                break;
            case SET_SERVERDESCRIBE://服务详细描述
                setTitle("服务详细信息");
                // The LengthFilter caps input at 600 characters, and ten minimum lines with top
                // gravity make the box a multi-line area whose text starts at the top.
                m_editText.setHint("字数限制20~600字");
                m_editText.setMinLines(10);
                m_editText.setGravity(Gravity.TOP);
                m_editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(600) });
                break;
            case SET_NEEDDESCRIBE://需求详细描述
                setTitle("需求详细信息");
                m_editText.setHint("字数限制20~600字");
                m_editText.setMinLines(10);
                m_editText.setGravity(Gravity.TOP);
                m_editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(600) });
                break;
            case SET_PRICE://需求意向价格
                setTitle("需求价格");
                m_editText.setHint("此处为意向价格，最终价格需要与服务机构洽谈");
                // TYPE_CLASS_NUMBER without flags shows a digit keyboard with no sign or decimal
                // point.
                m_editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                break;
            case SET_SERVERPRICE://服务的最低价格
                setTitle("服务价格");
                m_editText.setHint("请输入服务价格");
                m_editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                // Only the service price mode shows the extra tip text.
                TextView m_textTip = (TextView)findViewById(R.id.text_tip);
                m_textTip.setText("此处填写的是服务的最低价格，关于价格的确定还需要供需双方协商确定");
                m_textTip.setVisibility(View.VISIBLE);
                break;
            case SET_EMAIL://邮箱
                setTitle("邮箱");
                m_editText.setHint("请输入邮箱");
                break;
            case SET_PHONE://手机号
                setTitle("手机号");
                m_editText.setHint("请输入手机号");
                m_editText.setInputType(InputType.TYPE_CLASS_PHONE);
                m_editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });
                break;
            // finish only schedules the close, so requestFocus below still runs for unknown types.
            default:
                finish();
                break;
        }
        m_editText.requestFocus();
    }

    private void OnBtnOK() {
        Intent intent = new Intent();
        // Leading and trailing whitespace is trimmed, so an all-blank entry returns an empty
        // string.
        intent.putExtra("SET_TEXT", m_editText.getText().toString().trim());
        setResult(RESULT_OK, intent);
        finish();
    }
}
