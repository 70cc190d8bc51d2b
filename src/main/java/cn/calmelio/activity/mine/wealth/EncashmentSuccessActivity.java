/*
 * Confirmation page shown after a withdrawal request is submitted; it loads nothing, and its one
 * button closes it.
 */
package cn.calmelio.activity.mine.wealth;

import android.os.Bundle;
import android.view.View;

import cn.calmelio.R;
import cn.calmelio.common.base.BaseActivity;

/**
 * 提现申请已提交：告知用户等待到账，点完成返回
 */
public class EncashmentSuccessActivity extends BaseActivity {

    @Override
    public int getMainLayout() {
        return R.layout.activity_encashment_success;
    }

    @Override
    protected void initVariables() {
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitle("提现成功");
        findViewById(R.id.btn_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // Follows finish so the page leaves with the left-to-right slide rather than the
                // default transition.
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
            }
        });
    }

    @Override
    protected void loadData() {
        // No data to fetch; this only ends the loading state.
        updateSuccessView();
    }
}
