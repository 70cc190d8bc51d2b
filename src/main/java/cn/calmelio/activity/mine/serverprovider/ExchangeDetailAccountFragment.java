/*
 * Shows the receiving unit, bank, account number, taxpayer number and finance manager from the
 * ExchangeConfirmDetail passed in the arguments. It makes no network call. initViews fills the
 * five TextViews, and setRefresh fills them again from the same mDetail object.
 */
package cn.calmelio.activity.mine.serverprovider;

import android.os.Bundle;
import android.widget.TextView;

import cn.calmelio.R;
import cn.calmelio.common.base.BaseFragment;
import cn.calmelio.model.ExchangeConfirmDetail;

public class ExchangeDetailAccountFragment extends BaseFragment {
    private ExchangeConfirmDetail mDetail;
    private TextView mTvCompanyName;
    private TextView mTvBankName;
    private TextView mTvBankNumber;
    private TextView mTvNaShuiNum;
    private TextView mTvMoneyKeeper;

    @Override
    protected void initVariables() {
        // Read once from the arguments under "ExchangeConfirmDetail"; both display paths
        // dereference it, so it must be present.
        mDetail = getArguments().getParcelable("ExchangeConfirmDetail");
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        mTvCompanyName = getViewById(R.id.tv_company_name);
        mTvBankName = getViewById(R.id.tv_bank_name);
        mTvBankNumber = getViewById(R.id.tv_bank_number);
        mTvNaShuiNum = getViewById(R.id.tv_na_shui_num);
        mTvMoneyKeeper = getViewById(R.id.tv_money_keeper);

        ExchangeConfirmDetail.CyqCashBankModelsBean models = mDetail.getCyqCashBankModels();

        mTvCompanyName.setText(models.getReceivingUnit());
        mTvBankName.setText(models.getOpeningBank());
        mTvBankNumber.setText(models.getOpeningBankNumber());
        mTvNaShuiNum.setText(models.getTaxpayerNumber());
        mTvMoneyKeeper.setText(models.getFinanceManager());
    }

    @Override
    protected void loadData() {
        // Nothing is fetched, so the view is marked loaded right away.
        updateSuccessView();
    }

    @Override
    public int getMainLayout() {
        return R.layout.fragment_exchange_detail;
    }

    /**
     * Depends on initViews having bound the TextViews. It re-reads mDetail, so the display changes
     * only if that object's fields changed.
     */
    public void setRefresh() {
        ExchangeConfirmDetail.CyqCashBankModelsBean models = mDetail.getCyqCashBankModels();

        mTvCompanyName.setText(models.getReceivingUnit());
        mTvBankName.setText(models.getOpeningBank());
        mTvBankNumber.setText(models.getOpeningBankNumber());
        mTvNaShuiNum.setText(models.getTaxpayerNumber());
        mTvMoneyKeeper.setText(models.getFinanceManager());
    }
}
