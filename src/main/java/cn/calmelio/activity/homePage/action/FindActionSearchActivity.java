/*
 * Reads a search type and keyword from the launching intent and shows one list fragment for that
 * type, passing the keyword on through the fragment's arguments. Type 1, also used when no type
 * extra is present, shows RoadShowFragment with the title "路演". Type 2 shows ActionFragment with
 * the title "活动". Any other type adds no fragment and sets no title. initViews reads m_ntype, so
 * it depends on initVariables having stored it first.
 */
package cn.calmelio.activity.homePage.action;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import cn.calmelio.R;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.utils.StringUtils;

public class FindActionSearchActivity extends BaseActivity {

	private int m_ntype;
	private String m_szKey;

	@Override
	public int getMainLayout() {
		return R.layout.activity_entrepreneur_search;
	}

	@Override
	protected void initVariables() {
		// 获得搜索条件
		m_ntype = getIntent().getIntExtra("type", 1);
		m_szKey = getIntent().getStringExtra("key");
		// finish() only asks the activity to close; the rest of this method still runs for this
		// call.
		if (StringUtils.isEmpty(m_szKey)) {
			toast("系统异常，请重试！");
			finish();
		}
		// 根据不同的类型显示不同的Fragment
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction trans = fm.beginTransaction();
		Bundle args;
		// The fragment goes into R.id.layout_entrepreneur; only values 1 and 2 match a case.
		switch (m_ntype) {
		case 1:
			RoadShowFragment roadshow = new RoadShowFragment();
			// 利用Bundle对象来传递数据
			args = new Bundle();
			args.putString("key", m_szKey);
			roadshow.setArguments(args);
			trans.add(R.id.layout_entrepreneur, roadshow);
			trans.commit();
			break;

		case 2:
			ActionFragment action = new ActionFragment();
			// 利用Bundle对象来传递数据
			args = new Bundle();
			args.putString("key", m_szKey);
			action.setArguments(args);
			trans.add(R.id.layout_entrepreneur, action);
			trans.commit();
			break;
		}

	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		// 设置标题
		switch (m_ntype) {
		case 1:
			setTitle("路演");
			break;
		case 2:
			setTitle("活动");
			break;
		}
	}

	@Override
	protected void loadData() {
		updateSuccessView();
	}

}
