/*
 * Shows the user's saved spaces and saved financing items as two tabs over one container,
 * switching by showing one fragment and hiding the other. initViews first looks up fragments by
 * the "space" and "finance" tags, so fragments restored after a recreate are reused instead of
 * being added again. Only when either one is missing are both created and added. showPage keeps
 * the tab colours and the visible fragment in step.
 */
package cn.calmelio.activity.mine.myentrepreneurship;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import cn.calmelio.R;
import cn.calmelio.activity.homePage.entrepreneurship.FinancingFragment;
import cn.calmelio.common.base.BaseActivity;

/**
 * 我的创业收藏：空间、融资两页，各为收藏模式（不带"issearch"）的列表。
 */
public class MyEntrepreneurshipCollectActivity extends BaseActivity {
    private TextView m_textSpace, m_textFinance;
    private Fragment m_fragmentSpace, m_fragmentFinance;

    @Override
    public int getMainLayout() {
        return R.layout.activity_my_entrepreneurship_collect;
    }

    @Override
    protected void initVariables() {
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitle("我的收藏");
        m_textSpace = (TextView) findViewById(R.id.text_space);
        m_textFinance = (TextView) findViewById(R.id.text_finance);
        // The tags let restored fragments be found again after a recreate instead of stacking new
        // copies over them.
        m_fragmentSpace = getSupportFragmentManager().findFragmentByTag("space");
        m_fragmentFinance = getSupportFragmentManager().findFragmentByTag("finance");
        if (m_fragmentSpace == null || m_fragmentFinance == null) {
            m_fragmentSpace = new MyEntreSpaceListFragment();
            m_fragmentFinance = new FinancingFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.layout_content, m_fragmentSpace, "space")
                    .add(R.id.layout_content, m_fragmentFinance, "finance")
                    .commit();
        }
        m_textSpace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPage(0);
            }
        });
        m_textFinance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPage(1);
            }
        });
        // Both fragments sit in the same container, so without this first call they would show on
        // top of each other.
        showPage(0);
    }

    @Override
    protected void loadData() {
        updateSuccessView();
    }

    private void showPage(int nIndex) {
        m_textSpace.setTextColor(getResources().getColor(nIndex == 0 ? R.color.red : R.color.tvc6));
        m_textFinance.setTextColor(getResources().getColor(nIndex == 1 ? R.color.red : R.color.tvc6));
        // Switching tabs only changes visibility, so the transaction may go through after the
        // state has been saved instead of throwing.
        getSupportFragmentManager().beginTransaction()
                .show(nIndex == 0 ? m_fragmentSpace : m_fragmentFinance)
                .hide(nIndex == 0 ? m_fragmentFinance : m_fragmentSpace)
                .commitAllowingStateLoss();
    }
}
