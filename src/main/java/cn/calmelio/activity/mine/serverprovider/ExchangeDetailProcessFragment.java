/*
 * Placeholder tab: builds no views, loads nothing, and marks itself loaded as soon as loadData
 * runs, showing fragment_exchange_detail2.
 */
package cn.calmelio.activity.mine.serverprovider;

import android.os.Bundle;

import cn.calmelio.R;
import cn.calmelio.common.base.BaseFragment;

public class ExchangeDetailProcessFragment extends BaseFragment {

    @Override
    protected void initVariables() {

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

    }

    @Override
    protected void loadData() {
        updateSuccessView();
    }

    @Override
    public int getMainLayout() {
        return R.layout.fragment_exchange_detail2;
    }
}
