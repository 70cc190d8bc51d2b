/*
 * Menu screen with three rows, each opening another activity. The supply row opens
 * MySupplyActivity, the require row opens MyRequireActivity, and the collect row opens
 * MyActionsActivity. The screen loads no data of its own.
 */
package cn.calmelio.activity.homePage.action;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import cn.calmelio.R;
import cn.calmelio.activity.mine.mytechnology.MyRequireActivity;
import cn.calmelio.activity.mine.mytechnology.MySupplyActivity;
import cn.calmelio.common.base.BaseActivity;

public class MyActionActivity extends BaseActivity {

	private RelativeLayout layoutSupply;
	private RelativeLayout layoutRequire;
	private RelativeLayout layoutCollect;

	@Override
	protected void initVariables() {

	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setTitle("我的活动");
		setShowRight1(false);

		layoutSupply = (RelativeLayout) findViewById(R.id.layout_supply);
		layoutRequire = (RelativeLayout) findViewById(R.id.layout_require);
		layoutCollect = (RelativeLayout) findViewById(R.id.layout_collect);

		layoutSupply.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(MyActionActivity.this, MySupplyActivity.class);
				jumpActivity(it);
			}
		});

		layoutRequire.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(MyActionActivity.this, MyRequireActivity.class);
				jumpActivity(it);
			}
		});

		// The collect row starts MyActionsActivity through jumpActivity, the same way as the other
		// two rows.
		layoutCollect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(MyActionActivity.this, MyActionsActivity.class);
				jumpActivity(it);
			}
		});
	}

	@Override
	protected void loadData() {
		// No request is made, so the view is marked loaded at once.
		updateSuccessView();
	}

	@Override
	public int getMainLayout() {
		return R.layout.activity_my_action;
	}

}
