/*
 * Shows the 创业通 hub: a top image sized through CMTool.setHeightLinearLayout and three entries that
 * open the policy, service and technology screens through jumpActivity. No data is fetched;
 * loadData only switches to the success view.
 */
package cn.calmelio.activity.homePage.entrepreneurship;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.calmelio.R;
import cn.calmelio.activity.homePage.policy.PolicyActivity;
import cn.calmelio.activity.homePage.server.ServerActivity;
import cn.calmelio.activity.homePage.technology.TechnologyNewActivity;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.utils.CMTool;

/**
 * 创业通
 */
public class EntrepreneurshipActivity extends BaseActivity {
	/**
	 * Each layout opens one screen when tapped: policy, service or technology, in that order.
	 */
	private LinearLayout m_layoutPolicy, m_layoutService, m_layoutTechnology;
	private ImageView m_iamgeTop;;

	@Override
	public int getMainLayout() {
		return R.layout.activity_entrepreneurship;
	}

	@Override
	protected void initVariables() {

	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setTitle("创业通");
		m_iamgeTop = (ImageView) findViewById(R.id.iamge_top);
		m_layoutPolicy = (LinearLayout) findViewById(R.id.find_policy);// 找政策
		m_layoutService = (LinearLayout) findViewById(R.id.find_service);// 找服务
		m_layoutTechnology = (LinearLayout) findViewById(R.id.find_technology);// 找技术

		CMTool.setHeightLinearLayout(this, m_iamgeTop, 1080, 426, 1, 0);

		m_layoutPolicy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				jumpActivity(new Intent(EntrepreneurshipActivity.this,
						PolicyActivity.class));
			}
		});

		m_layoutService.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				jumpActivity(new Intent(EntrepreneurshipActivity.this,
						ServerActivity.class));
			}
		});

		m_layoutTechnology.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				jumpActivity(new Intent(EntrepreneurshipActivity.this,
						TechnologyNewActivity.class));
			}
		});

	}

	@Override
	protected void loadData() {
		updateSuccessView();
	}

}
