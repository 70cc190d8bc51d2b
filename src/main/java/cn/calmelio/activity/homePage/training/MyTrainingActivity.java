/*
 * Menu of the user's own training screens. Each of the four entries opens its own screen, and
 * nothing is fetched, so loadData only switches to the content view.
 */
package cn.calmelio.activity.homePage.training;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.calmelio.R;
import cn.calmelio.common.base.BaseActivity;

/**
 * 我的培训: the user's own training screens: the online courses ordered, the offline trainings
 * signed up for (tickets), the offline trainings posted (with their sign-ups to review) and the
 * favourites.
 */
public class MyTrainingActivity extends BaseActivity implements View.OnClickListener {

    @Override
    public int getMainLayout() {
        return R.layout.activity_my_training;
    }

    @Override
    protected void initVariables() {
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitle("我的培训");
        getViewById(R.id.text_my_online).setOnClickListener(this);
        getViewById(R.id.text_my_ticket).setOnClickListener(this);
        getViewById(R.id.text_my_post).setOnClickListener(this);
        getViewById(R.id.text_my_collect).setOnClickListener(this);
    }

    @Override
    protected void loadData() {
        updateSuccessView();
    }

    /**
     * A single listener serves all four entries, which are told apart by view id; any other id
     * does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_my_online:
                jumpActivity(new Intent(this, MyOnlineTrainingActivity.class));
                break;
            case R.id.text_my_ticket:
                jumpActivity(new Intent(this, TrainingTicketActivity.class));
                break;
            case R.id.text_my_post:
                jumpActivity(new Intent(this, PostTrainingActivity.class));
                break;
            case R.id.text_my_collect:
                jumpActivity(new Intent(this, MyTrainingCollectActivity.class));
                break;
        }
    }
}
