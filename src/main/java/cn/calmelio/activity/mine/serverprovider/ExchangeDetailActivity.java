/*
 * Shows the detail of one exchange in four tabs, using the id from the "cyqCashId" extra.
 * initVariables reads that id, initViews wires the four tab labels to selectTab, and loadData
 * fetches the detail behind a progress dialog. Only a successful fetch builds the four fragments,
 * gives each the same argument bundle and shows the first tab. Until then m_fragments is null, and
 * selectTab ignores every tab click.
 */
package cn.calmelio.activity.mine.serverprovider;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.listener.ResultObjectCallBackNew;
import cn.calmelio.model.ExchangeConfirmDetail;
import cn.calmelio.utils.CMTool;
import cn.calmelio.viewModel.UtilModel;

import retrofit2.Call;

/**
 * 兑付详情 of one exchange (extra "cyqCashId"): fetches the detail, then shows it in four tabs:
 * 收款账户 (ExchangeDetailAccountFragment), 兑付流程 (ExchangeDetailProcessFragment), 订单明细
 * (ExchangeDetailOrdersFragment, the orders of the exchange) and 审核进度 (ExchangeDetailAuditFragment).
 */
public class ExchangeDetailActivity extends BaseActivity {
    private String m_szCyqCashId;
    private ExchangeConfirmDetail m_detail;
    /**
     * Tab labels in the same order as m_fragments: label i shows fragment i, so both arrays must
     * keep four entries in matching order.
     */
    private TextView[] m_textTabs;
    /**
     * Null until the detail has loaded; selectTab reads that null as "not ready yet".
     */
    private Fragment[] m_fragments;

    @Override
    public int getMainLayout() {
        return R.layout.activity_exchange_detail;
    }

    @Override
    protected void initVariables() {
        m_szCyqCashId = getIntent().getStringExtra("cyqCashId");
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitle("兑付详情");
        m_textTabs = new TextView[]{(TextView) findViewById(R.id.text_tab1), (TextView) findViewById(R.id.text_tab2),
                (TextView) findViewById(R.id.text_tab3), (TextView) findViewById(R.id.text_tab4)};
        for (int i = 0; i < m_textTabs.length; i++) {
            // Final copy of the loop index for the listener to capture, so each label selects its
            // own tab.
            final int nTab = i;
            m_textTabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(nTab);
                }
            });
        }
    }

    @Override
    protected void loadData() {
        CMTool.progressDialogShow(this, "请稍候...", false);
        Call<ExchangeConfirmDetail> call = UtilHttpRequest.getIMyGoldUrl().FetchExchangeDetail("YOUR_API_NONCE",
                MyApplication.m_szSessionId, "FyAndroid", m_szCyqCashId);
        UtilModel.FetchObject(this, call, new ResultObjectCallBackNew() {
            @Override
            public void onSuccess(Object object) {
                CMTool.progressDialogDismiss();
                // Called before the type check, so the page leaves its loading state even when the
                // response is not an ExchangeConfirmDetail.
                updateSuccessView();
                // On an unexpected object m_fragments stays null, so no content appears and the
                // tabs stay inert.
                if (!(object instanceof ExchangeConfirmDetail)) {
                    return;
                }
                m_detail = (ExchangeConfirmDetail) object;
                // One bundle holds the whole detail, the id and the total amount, and all four
                // fragments receive it as their arguments.
                Bundle bundle = new Bundle();
                bundle.putParcelable("ExchangeConfirmDetail", m_detail);
                bundle.putString("cyqCashId", m_szCyqCashId);
                bundle.putInt("allMoney", m_detail.getAllMoney());
                m_fragments = new Fragment[]{new ExchangeDetailAccountFragment(), new ExchangeDetailProcessFragment(),
                        new ExchangeDetailOrdersFragment(), new ExchangeDetailAuditFragment()};
                for (Fragment fragment : m_fragments) {
                    fragment.setArguments(bundle);
                }
                selectTab(0);
            }

            @Override
            public void onFailure(String errMsg) {
                CMTool.progressDialogDismiss();
                // After a failure m_fragments stays null, so the tab labels remain without effect.
                updateSuccessView();
                toast("获取详情失败");
            }
        });
    }

    private void selectTab(int nTab) {
        // Ignores clicks that arrive before the detail loads or after a failed fetch.
        if (m_fragments == null) {
            return;
        }
        for (int i = 0; i < m_textTabs.length; i++) {
            // Colours the chosen label and resets the other three; for example, nTab 2 marks the
            // third label and resets labels 0, 1 and 3.
            m_textTabs[i].setTextColor(i == nTab ? 0xff1e88e5 : 0xff333333);
        }
        // replace swaps out the fragment now in layout_content. commitAllowingStateLoss lets the
        // switch run even after the activity state was saved, as when the network callback arrives
        // while the page is in the background.
        getSupportFragmentManager().beginTransaction().replace(R.id.layout_content, m_fragments[nTab])
                .commitAllowingStateLoss();
    }
}
