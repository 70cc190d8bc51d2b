/*
 * Shows one text field filled from the "SET_TEXT" extra and, when the right-hand confirm button is
 * tapped, returns the trimmed text to the caller under the same "SET_TEXT" key with RESULT_OK. The
 * "SET_TYPE" extra picks the title, hint and input type in PrepareUI. Only SET_NAME sets up the
 * screen, as a numeric entry. Any other type, including the -1 used when the extra is absent,
 * finishes the activity at once.
 */
package cn.calmelio.activity.mine.gold;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.common.base.BaseActivity;

public class GoldSetTextActivity extends BaseActivity {

    public final static short  SET_NAME 		= 1;
    public final static short  SET_NUMBER 		= 2;
    public final static short  SET_TIME 		= 3;
    public final static short  SET_PRICE 		= 4;
    public final static short  SET_EMAIL 		= 5;
    public final static short  SET_SERVERDESCRIBE 		= 6;
    public final static short  SET_SERVERPRICE 			= 7;
    public final static short  SET_NEEDDESCRIBE 		= 8;
    public final static short  SET_PHONE 		= 9;
    public final static short  SET_DESCRIBE_SERVER 		= 12;

    private MyApplication 	m_application;            // 程序Application

    // 变量
    private EditText        m_editText;
    private String m_szText;
    private short m_sSetType;    // 设置类型

    @Override
    public int getMainLayout() {
        return R.layout.activity_set_text;
    }

    @Override
    protected void initVariables() {

    }

    @Override
    protected void initViews(Bundle bundle) {
        setShowRight1(true);
        setTvRight1("确认");
        m_application = (MyApplication) getApplication();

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

    /**
     * Relies on initViews having already read m_sSetType and bound m_editText. requestFocus still
     * runs after finish() in the default branch.
     */
    private void PrepareUI() {
        switch (m_sSetType) {
            case SET_NAME :
                setTitle("申领额度");
                m_editText.setHint("请输入申领额度!");
                m_editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                break;

            default :
                finish();
                break;
        }
        m_editText.requestFocus();
    }

    @Override
    public void action_Right1(View view) {
        OnBtnOK();
    }

    // 完成
    private void OnBtnOK() {
        // Trimming means an input of "  500 " comes back as "500". The caller reads it in
        // onActivityResult under "SET_TEXT".
        Intent data = new Intent();
        data.putExtra("SET_TEXT", m_editText.getText().toString()
                .trim());
        setResult(RESULT_OK, data);
        finish();
    }
}
