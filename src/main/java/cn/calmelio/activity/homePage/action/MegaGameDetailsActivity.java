/*
 * Requests the details of one entrepreneurship contest by the id passed in the launching intent.
 * It parses the returned array and hands the first entity to UpdateUI. The view is marked
 * successful and titled in initViews, before the request is answered.
 */
package cn.calmelio.activity.homePage.action;

import android.os.Bundle;

import cn.calmelio.R;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.listener.ResultArrayCallBackNew;
import cn.calmelio.model.MegaGameDetailsEntity;
import cn.calmelio.viewModel.UtilModel;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class MegaGameDetailsActivity extends BaseActivity {

	private String m_szId;

	@Override
	public int getMainLayout() {
		return R.layout.activity_mega_game;
	}

	@Override
	protected void initVariables() {
		// The id extra is passed to the request unchanged, including null when the intent has
		// none.
		m_szId = getIntent().getStringExtra("id");
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		// 更新状态
		updateSuccessView();
		// 设置标题
		setTitle("创业大赛详情");
	}

	@Override
	protected void loadData() {
		FetchMegaGameDetails();
	}

	// 获取创业大赛详情
	public void FetchMegaGameDetails() {
		Call<Object> call = UtilHttpRequest.getIActionResource()
				.FetchMegaGameDetails(m_szId);
		UtilModel.FetchList(this, call, new ResultArrayCallBackNew() {
			@Override
			public void onSuccess(ArrayList jsonArray) {
				List<MegaGameDetailsEntity> list = MegaGameDetailsEntity
						.parse(jsonArray);
				// Only the first parsed entity is used, so get(0) needs a non-empty list.
				UpdateUI(list.get(0));
			}
			@Override
			public void onFailure(String msg) {
				System.out.println();
			}
		});
	}

	public void UpdateUI(MegaGameDetailsEntity model) {
	}
}
