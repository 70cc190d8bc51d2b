/*
 * Shows the "我的项目" screen, which loads no data of its own; tapping its collect row opens
 * MyProjectCollectActivity.
 */
package cn.calmelio.activity.homePage.findProject;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import cn.calmelio.R;
import cn.calmelio.common.base.BaseActivity;

public class MyProjectActivity extends BaseActivity {
    private RelativeLayout layoutCollect;

    public int getMainLayout() {
        return R.layout.activity_my_place;
    }

    @Override
    protected void loadData() {
        // Nothing is fetched, so the success view is shown at once.
        updateSuccessView();

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitle("我的项目");

        layoutCollect = (RelativeLayout) findViewById(R.id.layout_collect);

        // Opens MyProjectCollectActivity through the base class's jumpActivity.
        layoutCollect.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyProjectActivity.this,
                        MyProjectCollectActivity.class);
                jumpActivity(intent);
            }
        });
    }

    @Override
    protected void initVariables() {

    }
}
