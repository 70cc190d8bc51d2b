package cn.calmelio.activity.mine.mypolicy;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.calmelio.R;
import cn.calmelio.activity.mine.subscribe.MySubscribePolicyActivity;
import cn.calmelio.common.base.BaseActivity;

/**
 * 我的政策：我订阅的政策（MySubscribePolicyActivity）与我收藏的政策（MyPolicyCollectNewActivity）
 */
public class MyPolicyActivity extends BaseActivity {

    @Override
    public int getMainLayout() {
        return R.layout.activity_my_policy;
    }

    @Override
    protected void initVariables() {
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitle("我的政策");
        findViewById(R.id.layout_subscribe).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpActivity(new Intent(MyPolicyActivity.this, MySubscribePolicyActivity.class));
            }
        });
        findViewById(R.id.layout_collect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpActivity(new Intent(MyPolicyActivity.this, MyPolicyCollectNewActivity.class));
            }
        });
    }

    @Override
    protected void loadData() {
        updateSuccessView();
    }
}
