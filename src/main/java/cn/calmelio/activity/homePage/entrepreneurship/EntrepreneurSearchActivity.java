/*
 * Hosts a search-result fragment chosen by the "type" extra, which defaults to 1. Type 1 adds an
 * InvestOrgFragment and type 2 a MoocFragment into layout_entrepreneur, each with the "key" extra
 * and "issearch" set to true. initViews then sets the matching title. Any other type adds no
 * fragment and sets no title.
 */
package cn.calmelio.activity.homePage.entrepreneurship;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import cn.calmelio.R;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.activity.homePage.findmoney.InvestOrgFragment;
import cn.calmelio.utils.StringUtils;

/**
 * 创业通搜索功能
 */
public class EntrepreneurSearchActivity extends BaseActivity {
	private int m_ntype;
	private String m_szKey;

	@Override
	public int getMainLayout() {
		return R.layout.activity_entrepreneur_search;
	}

	@Override
	protected void initVariables() {
		m_ntype = getIntent().getIntExtra("type", 1);
		m_szKey = getIntent().getStringExtra("key");
		// The search key is the one argument both fragments receive, so an empty key ends the
		// screen with an error toast.
		if (StringUtils.isEmpty(m_szKey)) {
			toast("系统异常，请重试！");
			finish();
		}
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		switch (m_ntype) {
		case 1:
			InvestOrgFragment investOrgFragment = new InvestOrgFragment();
			Bundle bundle = new Bundle();
			bundle.putString("key", m_szKey);
			bundle.putBoolean("issearch", true);
			investOrgFragment.setArguments(bundle);
			transaction.add(R.id.layout_entrepreneur, investOrgFragment);// 投资机构(人)
			transaction.commit();
			break;
		case 2:
			MoocFragment moocFragment = new MoocFragment();
			bundle = new Bundle();
			bundle.putString("key", m_szKey);
			bundle.putBoolean("issearch", true);
			moocFragment.setArguments(bundle);
			transaction.add(R.id.layout_entrepreneur, moocFragment);// 贷款
			transaction.commit();
			break;
		default:
			break;
		}
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		switch (m_ntype) {
		case 1:
			setTitle("投资机构(人)");
			break;
		case 2:
			setTitle("贷款");
			break;
		default:
			break;
		}
	}

	/**
	 * Nothing is fetched here, so the page goes straight to its success view.
	 */
	@Override
	protected void loadData() {
		updateSuccessView();
	}
}
