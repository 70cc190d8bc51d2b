/*
 * Confirms a gold-coin purchase and offers two next steps taken from the launch extras: opening
 * the detail of the order in "baseid" and contacting the seller given by "userid". The purchased
 * item's name from "name" is shown in the header text, and a missing name shows as empty.
 */
package cn.calmelio.activity.mine.gold;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.calmelio.R;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.utils.CMTool;

/**
 * 金币支付成功：extras baseid（订单id）、name（所购服务或课程）、userid（卖方用户）；
 * 可查看订单或联系卖方
 */
public class BuySuccessfulActivity extends BaseActivity {
    private String m_szOrderId;
    private String m_szName;
    private long m_ulUserId;

    @Override
    public int getMainLayout() {
        return R.layout.activity_buy_successful;
    }

    @Override
    protected void initVariables() {
        m_szOrderId = getIntent().getStringExtra("baseid");
        m_szName = getIntent().getStringExtra("name");
        // This is 0 when the extra is missing, and then the contact button does nothing.
        m_ulUserId = getIntent().getLongExtra("userid", 0);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitle("购买成功");
        ((TextView) findViewById(R.id.text_name)).setText("您已成功购买：" + (m_szName == null ? "" : m_szName));
        findViewById(R.id.text_order).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BuySuccessfulActivity.this, MyOrderDetailActivity.class);
                intent.putExtra("id", m_szOrderId);
                jumpActivity(intent);
                // Closes this screen after opening the order, so pressing back from the detail
                // does not return to the success page.
                finish();
            }
        });
        findViewById(R.id.text_contact).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (m_ulUserId != 0)
                    CMTool.jumpContact(BuySuccessfulActivity.this, m_ulUserId);
            }
        });
    }

    @Override
    protected void loadData() {
        updateSuccessView();
    }
}
