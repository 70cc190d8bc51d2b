/*
 * Shows search results for one category in a single fragment, chosen by the "type" extra: 1 gives
 * investment organisations and 2 gives loans. The "key" extra is passed to that fragment as its
 * "key" argument. initVariables adds the fragment into layout_entrepreneur, initViews sets the
 * matching title, and loadData switches to the success view.
 */
package cn.calmelio.activity.homePage.findmoney;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import cn.calmelio.R;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.utils.StringUtils;

// 投资机构搜索 ; 借贷搜索
public class FindMoneySearchActivity extends BaseActivity {

    private int m_ntype;
    private String m_szKey;

    @Override
    public int getMainLayout() {
        return R.layout.activity_entrepreneur_search;
    }

    @Override
    protected void initVariables() {
        // A missing "type" extra falls back to 1, the investment organisation search.
        m_ntype = getIntent().getIntExtra("type",1);
        m_szKey = getIntent().getStringExtra("key");
        // When the key is null or empty, an error toast is shown and the activity is finished.
        if (StringUtils.isEmpty(m_szKey)) {
            toast("系统异常，请重试！");
            finish();
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Any type other than 1 or 2 adds no fragment, so the container stays empty.
        switch (m_ntype) {
            case 1: {
                //投资机构
                InvestOrgFragment requestedFragment = new InvestOrgFragment();

                Bundle bundle = new Bundle();
                bundle.putString("key", m_szKey);
                requestedFragment.setArguments(bundle);

                transaction.add(R.id.layout_entrepreneur, requestedFragment);
                transaction.commit();
            }
            break;
            case 2: {
                //贷款
                LoanFragment loanFragment = new LoanFragment();

                Bundle bundle = new Bundle();
                bundle.putString("key", m_szKey);
                loanFragment.setArguments(bundle);

                transaction.add(R.id.layout_entrepreneur, loanFragment);
                transaction.commit();
            }
            break;
        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Reads m_ntype, so this relies on initVariables having run first; for an unknown type, no
        // title is set.
        switch (m_ntype)
        {
            case 1:
                setTitle("投资机构");
                break;
            case 2:
                setTitle("贷款");
                break;
        }
    }

    @Override
    protected void loadData() {
        updateSuccessView();
    }

}
