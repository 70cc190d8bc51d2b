/*
 * Lists loan records page by page in a pull-to-refresh list, and opens LoanDetailsActivity for the
 * tapped row. setRefresh resets the start row and marks the request as a refresh, while onLoad
 * keeps the current offset; both then call FetchTypeNews. Its callback replaces or extends
 * m_loanList and advances m_nStartRow by the number of rows received. When the hosting activity's
 * intent carries a search key, each occurrence in a name is replaced using CMTool.SetRedText. The
 * isVisible flag, set in setUserVisibleHint, controls whether an empty-result failure clears the
 * list.
 */
package cn.calmelio.activity.homePage.findmoney;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.calmelio.R;
import cn.calmelio.adapter.LoanAdapter;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.base.BaseFragment;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.listener.ResultArrayCallBackNew;
import cn.calmelio.model.HidePopEntity;
import cn.calmelio.model.LoanListEntity;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.Cmd;
import cn.calmelio.utils.StringUtils;
import cn.calmelio.view.pulltorefreshlv.PullRefreshListView;
import cn.calmelio.viewModel.UtilModel;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

/**
 * 贷款政策模块
 */
public class LoanFragment extends BaseFragment {

	private LoanAdapter m_adapter;
	private PullRefreshListView m_listView;
	private List<LoanListEntity> m_loanList;
	private LinearLayout m_layoutHead;
	private ImageView m_lineHead;
	// 起始行，每页行数，是否为刷新
	private int m_nStartRow = 0 , m_nRowCount = 8;
	private boolean m_bIsRefresh = false;
	public String m_szKey = "";
	private String m_strCity = "";
	private boolean isVisible = false;

	@Override
	protected void initViews(Bundle savedInstanceState) {
		if (!TextUtils.isEmpty(m_szKey)) getViewById(R.id.layout_head).setVisibility(View.GONE);
		m_layoutHead = (LinearLayout) getViewById(R.id.layout_head);
		m_lineHead = (ImageView) getViewById(R.id.line_head);
		m_layoutHead.setVisibility(View.GONE);
		m_lineHead.setVisibility(View.GONE);
		m_listView = (PullRefreshListView) getViewById(R.id.list_news);
		m_listView.setAdapter(m_adapter);
		m_listView.setOnPullListener(new PullRefreshListView.OnPullListener() {
			@Override
			public void onRefresh() {
				setRefresh();
			}
			@Override
			public void onLoad() {
				m_bIsRefresh = false;
				FetchTypeNews();
			}
		});
		m_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> av, View v, int index, long l) {
				// Posts a HidePopEntity with "-1" before leaving; the clicked index is used
				// directly into m_loanList.
				EventBus.getDefault().post(new HidePopEntity("-1"));
				LoanListEntity model = m_loanList.get(index);
				Intent intent = new Intent(getActivity(), LoanDetailsActivity.class);
				intent.putExtra("id", model.m_szId);
				jumpActivity(intent);
			}
		});
	}

	@Override
	protected void initVariables() {
		// Optional search key from the hosting activity; null or empty means a plain listing.
		m_szKey = getActivity().getIntent().getStringExtra("key");
		if(m_loanList == null) m_loanList= new ArrayList<LoanListEntity>();
		m_adapter = new LoanAdapter((BaseActivity) getActivity(), m_loanList, R.layout.list_item_enter_like, false);
	}

	@Override
	protected void loadData() {
		setRefresh();
	}
	
	private void setRefresh() {
		m_nStartRow = 0;
		m_bIsRefresh = true;
		FetchTypeNews();
	}
	
	private void FetchTypeNews() {
		Call<Object> call;
		if (StringUtils.isEmpty(m_szKey)){
			call = UtilHttpRequest.getILoanResource().FetchLoan(m_nStartRow,
					m_nRowCount, m_strCity, m_szKey);
		}else {
			call = UtilHttpRequest.getILoanResource().FetchLoan(m_nStartRow,
					m_nRowCount, m_strCity, m_szKey);
		}
		UtilModel.FetchList((BaseActivity) getActivity(), call, new ResultArrayCallBackNew() {

					@Override
					public void onSuccess(ArrayList arrayStr) {
						List<LoanListEntity> temp = LoanListEntity.parse(arrayStr);
						// On refresh, the old rows are dropped only after the new page arrives, so
						// a failed refresh keeps them on screen.
						if (m_bIsRefresh) {
							m_loanList.clear();
						}
						if (!StringUtils.isEmpty(m_szKey)){
							for (int i = 0; i < temp.size(); i++) {
								// Each occurrence of the key in a name is replaced by what
								// CMTool.SetRedText returns for the key.
								temp.get(i).m_szName = temp.get(i).m_szName.replace(m_szKey, CMTool.SetRedText(m_szKey));
							}
						}
						m_loanList.addAll(temp);
						m_nStartRow = m_nStartRow + temp.size();
						m_adapter.notifyDataSetChanged();
						onRefreshComplete();
						updateSuccessView();
						// For example, with 8 rows per page, a page of 8 allows another load and a
						// page of 5 ends paging.
						if (temp.size() >= m_nRowCount) {
							m_listView.setHasMoreData(true);
						} else {
							m_listView.setHasMoreData(false);
						}
					}

					@Override
					public void onFailure(String errorMsg) {
						updateSuccessView();
						onRefreshComplete();
						// An empty-result failure clears the list only during a refresh while the
						// fragment is visible; any other failure keeps the rows already shown.
						if (errorMsg != null && errorMsg.equals(String.valueOf(Cmd.HttpResultEmpty)) && isVisible){
							if (m_bIsRefresh) {
								m_loanList.clear();
								m_adapter.notifyDataSetChanged();
							}
						}
					}
				});
	}

	/**
	 * 重置刷新状态
	 */
	private void onRefreshComplete() {
		m_listView.setRefreshing(false);
		m_listView.onRefreshComplete();// ListView刷新完成，可以下拉刷新
		m_listView.onLoadComplete();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser){
			isVisible = true;
		}else {
			isVisible = false;
		}
	}
	
	@Override
	public int getMainLayout() {
		return R.layout.fragment_secured_loan;
	}
	
}
