/*
 * Menu screen with two rows: one opens MyServerOrderActivity with type "1", the other
 * MyServerReceiveActivity with type "2"; it loads no data.
 */
package cn.calmelio.activity.homePage.server;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.calmelio.R;
import cn.calmelio.common.base.BaseActivity;

/**
 * 我的订单：服务通菜单里“我的订单”打开；分到我订购的服务订单（MyServerOrderActivity 的 type "1"）与我收到的服务订单（MyServerReceiveActivity 的 type "2"）
 */
public class MyServerOrderOtherActivity extends BaseActivity {

    @Override
    public int getMainLayout() {
        return R.layout.activity_my_server_order_other;
    }

    @Override
    protected void initVariables() {
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitle("我的订单");
        // Shown at once, because loadData fetches nothing.
        updateSuccessView();
        findViewById(R.id.layout_server_order).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openOrders("1");
            }
        });
        findViewById(R.id.layout_receive_order).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // the received orders: MyServerReceiveActivity, as MyServerActivity's own entry opens them
                Intent intent = new Intent(MyServerOrderOtherActivity.this, MyServerReceiveActivity.class);
                intent.putExtra("type", "2");
                jumpActivity(intent);
            }
        });
    }

    /**
     * Opens MyServerOrderActivity with the given value as the "type" extra; only "1" is passed
     * here.
     */
    private void openOrders(String type) {
        Intent intent = new Intent(this, MyServerOrderActivity.class);
        intent.putExtra("type", type);
        jumpActivity(intent);
    }

    @Override
    protected void loadData() {
    }
}
