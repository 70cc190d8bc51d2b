/*
 * Shows the technology help layout under a fixed title. There are no variables to set up, and
 * loadData switches straight to the success view.
 */
package cn.calmelio.activity.homePage.technology;

import android.os.Bundle;

import cn.calmelio.R;
import cn.calmelio.common.base.BaseActivity;

public class TechnologyHelpActivity extends BaseActivity {
    @Override
    public int getMainLayout() {
        return R.layout.activity_technology_help;
    }

    @Override
    protected void initVariables() {

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitle("技术帮助");
    }

    @Override
    protected void loadData() {
        updateSuccessView();
    }
}
