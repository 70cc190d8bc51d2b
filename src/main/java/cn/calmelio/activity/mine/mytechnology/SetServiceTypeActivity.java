/*
 * Parallel arrays tie each row layout to its icon by index 0 or 1, and that index is both the
 * incoming marker and the returned code.
 */
package cn.calmelio.activity.mine.mytechnology;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.calmelio.R;
import cn.calmelio.common.base.BaseActivity;

/**
 * 服务类型设置: 找专家 (0) or 找服务 (1). "SET_TYPE" marks the current one; a tap returns the chosen
 * one as the short "SET_SERVICE_TYPE".
 */
public class SetServiceTypeActivity extends BaseActivity {
	private ImageView[] m_setTypes;

	@Override
	public int getMainLayout() {
		return R.layout.activity_set_service_type;
	}

	@Override
	protected void initVariables() {}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setTitle("服务类型");
		// The default of -1 matches neither index, so without the extra both rows show the arrow.
		short sSetType = getIntent().getShortExtra("SET_TYPE", (short) -1);
		RelativeLayout[] layouts = {(RelativeLayout) findViewById(R.id.layout_expert),
				(RelativeLayout) findViewById(R.id.layout_service)};
		m_setTypes = new ImageView[]{(ImageView) findViewById(R.id.set_expert),
				(ImageView) findViewById(R.id.set_service)};
		for (short i = 0; i < layouts.length; i++) {
			m_setTypes[i].setImageResource(i == sSetType ? R.mipmap.accept : R.mipmap.mine_arrow);
			// A final copy of i is needed because the anonymous listener can only capture an
			// effectively final variable.
			final short sType = i;
			layouts[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					// Sent as a short, so the caller reads it with getShortExtra.
					intent.putExtra("SET_SERVICE_TYPE", sType);
					setResult(RESULT_OK, intent);
					finish();
				}
			});
		}
	}

	@Override
	protected void loadData() {
		updateSuccessView();
	}
}
