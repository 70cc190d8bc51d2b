/*
 * First step of a cash withdrawal: it reads the available balance from the "mymoney" extra and
 * limits the amount field to at most two decimals. On Next it validates the amount against that
 * balance. A valid amount is forwarded, together with the balance, to EncashmentBankActivity.
 * Before forwarding, the activity stores itself in the static m_instance so the bank screen can
 * close it after a successful submission.
 */
package cn.calmelio.activity.mine.wealth;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.calmelio.R;
import cn.calmelio.common.base.BaseActivity;

public class EncashmentActivity extends BaseActivity {
    /**
     * Assigned only just before the bank screen starts. EncashmentBankActivity finishes this
     * activity and sets the field back to null after a successful submission.
     */
    public static EncashmentActivity m_instance   = null;    //Activity实例，主要用于取现成功退出当前activity
    private EditText m_editEncashment;          //提现金额输入框
    private Button m_enchashmentNextBtn;    //下一步按钮
    private double m_dMyMoney;              //当前用户我的可提现余额

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initVariables() {

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitle("现金提现");

        m_enchashmentNextBtn = findViewById(R.id.enchashment_next_btn);
        m_editEncashment = findViewById(R.id.edit_encashment);
        // Defaults to 0 when the extra is missing, so any positive amount then fails the balance
        // check.
        m_dMyMoney = getIntent().getDoubleExtra("mymoney", 0);

        //监控提现金额输入框，只能输入两位小数
        m_editEncashment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable edt) {
                // Trims one character per call. Because editing the text inside afterTextChanged
                // fires the watcher again, extra digits are removed one by one. For example,
                // "12.345" has 3 digits after the dot at index 2, so index 5 is deleted, giving
                // "12.34". A leading dot, as in ".5", is removed, giving "5".
                String temp = edt.toString();
                int d = temp.indexOf(".");
                if (d >= 0) {
                    if (temp.length() - d - 1 > 2) {
                        edt.delete(d + 3, d + 4);
                    } else if (d == 0) {
                        edt.delete(d, d + 1);
                    }
                }
            }
        });

        /*下一步按钮点击事件，判断用户输入的提现金额.*/
        m_enchashmentNextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The empty check has to come before parseDouble, which throws on an empty string.
                if (m_editEncashment.getText().toString().equals("")) {
                    toast("请输入您的提现金额");
                } else {
                    double dEncashment = Double.parseDouble(m_editEncashment.getText().toString());
                    // Checks run in order: over the balance, then negative, then zero. For
                    // example, with a balance of 50, an input of 60 shows the balance message.
                    if (m_dMyMoney < dEncashment){
                        toast("当前现金为" + m_dMyMoney + "元，提现不能超出可提现金额");
                    }else if (dEncashment < 0){
                        toast("您的提现金额不正确，不能提现。");
                    }else if (dEncashment == 0){
                        toast("您的提现金额不能为0，请输入您的提现金额。");
                    } else {
                        // Stored before navigating so the next screen can close this one once the
                        // withdrawal succeeds.
                        m_instance = EncashmentActivity.this;
                        Intent intent = new Intent(EncashmentActivity.this, EncashmentBankActivity.class);
                        intent.putExtra("mymoney" ,m_dMyMoney);
                        intent.putExtra("encashmentmoney" ,dEncashment);
                        startActivity(intent);
                        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                    }
                }
            }
        });
    }

    @Override
    protected void loadData() {
        updateSuccessView();
    }

    @Override
    public int getMainLayout() {
        return R.layout.activity_encashment;
    }
}
