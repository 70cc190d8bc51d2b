/*
 * Shows a paged course list filtered by the "key" argument. m_nStartRow is the offset of the next
 * request: refresh and the first load reset it to 0, load-more keeps it, and each success advances
 * it by the rows received. A page fetched at offset 0 replaces the list and later pages append to
 * it. Tapping a row opens MoocActivity with that row's id.
 */
package cn.calmelio.activity.homePage.entrepreneurship;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.calmelio.R;
import cn.calmelio.adapter.EntrepreneurAreaListAdapter;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.base.BaseFragment;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.interfaces.ICustomListener;
import cn.calmelio.listener.ResultArrayCallBackNew;
import cn.calmelio.model.EntrepreneurMoocsListEntity;
import cn.calmelio.utils.Cmd;
import cn.calmelio.view.pulltorefreshlv.PullRefreshListView;
import cn.calmelio.viewModel.UtilModel;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * 创业课程（慕课）列表：参数"key"为搜索词，分页取v1/mooc，点一行打开MoocActivity。
 */
public class MoocFragment extends BaseFragment {
	private PullRefreshListView m_listview;
	private EntrepreneurAreaListAdapter m_adapter;
	private List<EntrepreneurMoocsListEntity> m_list;
	private String m_szKey = "";
	/**
	 * Holds the next offset and the page size. After two full pages, m_nStartRow is 20.
	 */
	private int m_nStartRow = 0, m_nRowCount = 10;

	@Override
	protected void initVariables() {
		if (getArguments() != null) {
			m_szKey = getArguments().getString("key", "");
		}
		m_list = new ArrayList<EntrepreneurMoocsListEntity>();
		// Item callbacks from the adapter are not handled here.
		m_adapter = new EntrepreneurAreaListAdapter(getActivity(), m_list, R.layout.list_item_enter_like, new ICustomListener() {
			@Override
			public void onCustomListener(int action, Object item, int position) {
			}
		}, "4");
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		m_listview = (PullRefreshListView) getViewById(R.id.list_view);
		m_listview.setAdapter(m_adapter);
		m_listview.setOnPullListener(new PullRefreshListView.OnPullListener() {
			@Override
			public void onRefresh() {
				m_nStartRow = 0;
				FetchMoocList();
			}

			@Override
			public void onLoad() {
				FetchMoocList();
			}
		});
		m_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Ignores positions that fall outside the data list.
				if (position < 0 || position >= m_list.size())
					return;
				Intent intent = new Intent(getActivity(), MoocActivity.class);
				intent.putExtra("id", m_list.get(position).m_szId);
				jumpActivity(intent);
			}
		});
	}

	@Override
	protected void loadData() {
		m_nStartRow = 0;
		FetchMoocList();
	}

	@Override
	public int getMainLayout() {
		return R.layout.activity_listview;
	}

	private void FetchMoocList() {
		Call<Object> call = UtilHttpRequest.getIEntrepreneurResource().FetchEntrepreneurMoocList(m_nStartRow, m_nRowCount, "", "", m_szKey);
		UtilModel.FetchList((BaseActivity) getActivity(), call, new ResultArrayCallBackNew() {
			@Override
			public void onSuccess(ArrayList jsonArray) {
				List<EntrepreneurMoocsListEntity> list = EntrepreneurMoocsListEntity.parse(jsonArray);
				// Offset 0 means a fresh load, so old rows are dropped only once the new page has
				// arrived.
				if (m_nStartRow == 0)
					m_list.clear();
				m_list.addAll(list);
				m_nStartRow += list.size();
				m_listview.onComplete();
				// A short page ends paging. With a page size of 10, a reply of 7 rows turns
				// load-more off, while 10 rows keeps it on.
				m_listview.setHasMoreData(list.size() >= m_nRowCount);
				m_adapter.notifyDataSetChanged();
				updateSuccessView();
			}

			@Override
			public void onFailure(String sError) {
				m_listview.onComplete();
				// An empty-result reply on the first page clears the list so stale rows disappear,
				// but an empty later page keeps what is shown. Every failure still ends the pull
				// spinner and shows the normal view, not the error view.
				if (String.valueOf(Cmd.HttpResultEmpty).equals(sError) && m_nStartRow == 0) {
					m_list.clear();
					m_adapter.notifyDataSetChanged();
				}
				updateSuccessView();
			}
		});
	}
}
