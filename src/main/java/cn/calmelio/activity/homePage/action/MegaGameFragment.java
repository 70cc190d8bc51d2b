/*
 * Shows a paged, pull-to-refresh list of contests. setRefresh restarts from row 0 and
 * FetchMegaGame requests m_nRowCount rows from m_nStartRow. On success the rows are replaced on
 * refresh or appended on load-more, and the offset advances. When a search keyword is present, the
 * list header is hidden and each new row's name has the keyword marked in red.
 */
package cn.calmelio.activity.homePage.action;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import cn.calmelio.R;
import cn.calmelio.adapter.MegaGameAdapter;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.base.BaseFragment;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.listener.ResultArrayCallBackNew;
import cn.calmelio.model.MegaGameListEntity;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.Cmd;
import cn.calmelio.utils.StringUtils;
import cn.calmelio.view.pulltorefreshlv.PullRefreshListView;
import cn.calmelio.viewModel.UtilModel;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class MegaGameFragment extends BaseFragment {

	/**
	 * Offset of the next page; 0 after a refresh, then raised by the row count of each page
	 * received.
	 */
	private int m_nStartRow = 0;
	private int m_nRowCount = 10;
	/**
	 * Chooses between clearing the list (refresh) and appending to it (load-more) when a page
	 * arrives.
	 */
	private boolean m_bIsRefresh = true;
	private String m_szKey = "";

	private PullRefreshListView m_listMegaGame;
	private MegaGameAdapter m_adapter;
	private List<MegaGameListEntity> m_listData;

	@Override
	protected void initVariables() {

		// The keyword comes from the host activity's intent, not from this fragment's arguments.
		m_szKey = getActivity().getIntent().getStringExtra("key");
		m_listData = new ArrayList<MegaGameListEntity>();
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		if (!TextUtils.isEmpty(m_szKey)) {
			getViewById(R.id.layout_head).setVisibility(View.GONE);
		}

		m_listMegaGame = (PullRefreshListView) getViewById(R.id.list_megagame);
		m_adapter = new MegaGameAdapter(getActivity(), m_listData,
				R.layout.list_megagame_item);
		m_listMegaGame.setAdapter(m_adapter);

		m_listMegaGame.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Item clicks open nothing; every row shows the same toast.
				toast("创业大赛已结束");
			}
		});

		m_listMegaGame.setOnPullListener(new PullRefreshListView.OnPullListener() {

			@Override
			public void onRefresh() {
				setRefresh();
			}

			@Override
			public void onLoad() {
				// m_nStartRow is left as it is, so the request continues after the rows already
				// shown.
				m_bIsRefresh = false;
				FetchMegaGame();

			}
		});
	}

	@Override
	protected void loadData() {
		setRefresh();
	}

	@Override
	public int getMainLayout() {
		return R.layout.fragment_megagame;
	}

	// 刷新
	private void setRefresh() {
		m_nStartRow = 0;
		m_bIsRefresh = true;
		FetchMegaGame();
	}

	// 获取创业大赛列表
	private void FetchMegaGame() {
		Call<Object> call = UtilHttpRequest
				.getIActionResource().FetchMegaGame(m_nStartRow, m_nRowCount);
		UtilModel.FetchList(
				(BaseActivity) getActivity(), call, new ResultArrayCallBackNew() {

					@Override
					public void onSuccess(ArrayList jsonArray) {
						List<MegaGameListEntity> list = MegaGameListEntity
								.parse(jsonArray);

						// Example: after two pages of 10, m_nStartRow is 20; a refresh sets it to
						// 0 and the list is cleared here before the new page is added.
						if (m_bIsRefresh) {
							m_listData.clear();
						}
						m_listData.addAll(list);

						// 关键字操作
						if (!StringUtils.isEmpty(m_szKey)) {
							// This walks only the new page, so rows already highlighted are
							// not replaced again.
							for (int i = m_listData.size() - list.size(); i < m_listData.size(); i++) {
								// String.replace marks every literal occurrence of the keyword in
								// the name.
								m_listData.get(i).m_szName = m_listData.get(i).m_szName
										.replace(m_szKey,
												CMTool.SetRedText(m_szKey));
							}
						}
						// 更新起始行
						m_nStartRow = m_nStartRow + list.size();
						updateSuccessView();
						// 关闭刷新
						onRefreshComplete();
						// A full page (10 of 10 rows) keeps load-more on; a short page such as 7
						// rows turns it off.
						if (list.size() >= m_nRowCount) {
							m_listMegaGame.setHasMoreData(true);
						} else {
							m_listMegaGame.setHasMoreData(false);
						}

						m_adapter.notifyDataSetChanged();
					}

					@Override
					public void onFailure(String msg) {
						updateSuccessView();
						// Only the Cmd.HttpResultEmpty message counts as "no rows". The list is
						// cleared only when the request was for row 0, so an empty load-more keeps
						// the shown rows. Other failures just end the refresh indicators.
						if (msg != null
								&& msg.equals(String
										.valueOf(Cmd.HttpResultEmpty))) {
							if (m_nStartRow == 0) {
								m_listData.clear();
							}
							m_adapter.notifyDataSetChanged();
							m_listMegaGame.setHasMoreData(false);
						} 
						onRefreshComplete();

					}

				});

	}

	/**
	 * Both the success and failure paths call this, which stops both the pull-down and the
	 * load-more indicators.
	 */
	private void onRefreshComplete() {
		m_listMegaGame.setRefreshing(false);
		m_listMegaGame.onRefreshComplete();
		m_listMegaGame.onLoadComplete(); // 加载结束
	}
}
