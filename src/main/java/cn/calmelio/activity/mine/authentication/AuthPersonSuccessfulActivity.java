/*
 * Shows the personal verification result, with the strip scrolled fully right. The right title
 * button opens the personal form with "isauth" true and closes this screen.
 */
package cn.calmelio.activity.mine.authentication;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import cn.calmelio.R;
import cn.calmelio.common.base.BaseActivity;

public class AuthPersonSuccessfulActivity extends BaseActivity {

    private HorizontalScrollView m_scrollView;
    private LinearLayout m_layoutSuccessful;

    @Override
    public int getMainLayout() {
        return R.layout.activity_auth_person_successful;
    }

    @Override
    protected void initVariables() {

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitle("认证结果");
        setTvRight1("资料维护");
        setShowRight1(true);
        m_scrollView = (HorizontalScrollView) getViewById(R.id.hor_scrollview);
        m_layoutSuccessful=(LinearLayout)getViewById(R.id.layout_successful);
        // Deferred with post so fullScroll runs once the scroll view has measured its content.
        m_scrollView.post(new Runnable() {
            @Override
            public void run() {
                m_scrollView.fullScroll(m_scrollView.FOCUS_RIGHT);
            }
        });
    }

    @Override
    protected void loadData() {
        updateSuccessView();
    }

    @Override
    public void action_Right1(View v) {
        // finish after jumpActivity removes this result screen, so going back from the form does
        // not return here.
        Intent intent = new Intent(this, WritePersonAuthInfoActivity.class);
        intent.putExtra("isauth", true);
        jumpActivity(intent);
        finish();
    }
}
