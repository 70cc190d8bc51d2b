/*
 * Single-field text editor for personal verification. The caller passes a field code as the short
 * extra "SET_TYPE" and the current value as "SET_TEXT". PrepareUI sets the title and hint, and
 * OnBtnOK returns the trimmed text under "SET_TEXT" with RESULT_OK.
 */
package cn.calmelio.activity.mine.authentication;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.common.base.BaseActivity;

public class AuthenticationSetTextActivity extends BaseActivity {

    /**
     * Of these codes, PrepareUI has cases only for SET_NAME and SET_NUMBER; any other code,
     * including the -1 default, closes the screen.
     */
    public static final short SET_NAME = 1;
    public static final short SET_NUMBER = 2;
    public static final short SET_TIME = 3;
    public static final short SET_PRICE = 4;
    public static final short SET_EMAIL = 5;
    public static final short SET_SERVERDESCRIBE = 6;
    public static final short SET_SERVERPRICE = 7;
    public static final short SET_NEEDDESCRIBE = 8;
    public static final short SET_PHONE = 9;
    public static final short SET_DESCRIBE_SERVER= 12;

    private String m_szText;
    private short m_sSetType;
    private MyApplication m_application;
    private EditText m_editText;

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
        m_application = (MyApplication) AuthenticationSetTextActivity.this.getApplication();
        // A missing extra gives -1, which matches no constant.
        m_sSetType = getIntent().getShortExtra("SET_TYPE", (short) -1);
        m_szText = getIntent().getStringExtra("SET_TEXT");
        m_editText = (EditText) findViewById(R.id.set_editText);
        m_editText.setText(m_szText);
    }

    @Override
    protected void loadData() {
        updateSuccessView();
        PrepareUI();
    }

    private void PrepareUI() {
        // Called from loadData, so m_editText has already been set up by initViews.
        switch (m_sSetType) {
            case SET_NAME:
                setTitle("真实姓名");
                m_editText.setHint("请输入真实姓名!");
                break;
            case SET_NUMBER:
                setTitle("身份证号");
                m_editText.setHint("请输入身份证号!");
                break;
            default:
                finish();
                break;
        }
        m_editText.requestFocus();
    }

    /**
     * No validation is done, so an empty or whitespace-only entry comes back as an empty string,
     * still with RESULT_OK. Unlike the other editors, this one does not call
     * overridePendingTransition.
     */
    private void OnBtnOK() {
        Intent intent = new Intent();
        intent.putExtra("SET_TEXT", m_editText.getText().toString().trim());
        setResult(RESULT_OK, intent);
        finish();
    }
}
