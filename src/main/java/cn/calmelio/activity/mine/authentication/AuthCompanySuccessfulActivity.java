/*
 * Shows the company verification result, scrolled to the right end of its horizontal strip. The
 * right title button reopens the matching form for editing. initVariables reads stored values
 * through SetMgr, and action_Right1 uses only category to choose between the business and company
 * forms.
 */
package cn.calmelio.activity.mine.authentication;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import cn.calmelio.R;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.utils.impl.SetMgr;

public class AuthCompanySuccessfulActivity extends BaseActivity {

    private HorizontalScrollView m_scrollView;
    private LinearLayout m_layout;
    private long checkStatus;
    private long authStatus;
    private long step;
    private long category;

    @Override
    public int getMainLayout() {
        return R.layout.activity_auth_company_successful;
    }

    @Override
    protected void initVariables() {
        // Each stored value falls back to -1 when SetMgr has nothing under the key.
        checkStatus = SetMgr.GetLong("auditstatus  ", -1);
        authStatus = SetMgr.GetLong("authstatus   ", -1);
        step = SetMgr.GetLong("step", -1);
        category = SetMgr.GetLong("category", -1);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitle("认证结果");
        setTvRight1("资料维护");
        setShowRight1(true);
        m_scrollView = (HorizontalScrollView) getViewById(R.id.hor_scrollview);
        m_layout=(LinearLayout)getViewById(R.id.m_layout);
        // Posting to the scroll view defers fullScroll until after it is laid out; before then it
        // has no width to scroll.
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
        // Category 3 opens the business form and 4 the company form, each with "isauth" set to
        // true. For any other value, including the -1 fallback, the tap does nothing and the
        // screen stays open.
        if (category == 3) {
            Intent intent = new Intent(this, WriteBusinessAuthInfoActivity.class);
            intent.putExtra("isauth",true);
            jumpActivity(intent);
            finish();
        } else if (category == 4) {
            Intent intent = new Intent(this, WriteCompanyAuthInfoActivity.class);
            intent.putExtra("isauth",true);
            jumpActivity(intent);
            finish();
        }
    }

}
