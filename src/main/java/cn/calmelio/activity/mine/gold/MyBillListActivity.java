/*
 * Shows the user's bill: totals of applied and used gold at the top and a paged list of entries
 * below. loadData calls FetchBill, which fills the totals and only on success calls FetchList. A
 * failed totals request therefore leaves the list unloaded until a pull or load-more calls
 * FetchList. Paging state is kept in m_nStartRow, m_nRowCount and m_bIsRefresh: a pull-to-refresh
 * resets the offset and replaces the rows, while loading more keeps the offset and appends.
 * Tapping an entry opens either an order detail or a bill detail, depending on its expense type.
 */
package cn.calmelio.activity.mine.gold;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.activity.homePage.server.MyServerMessageListActivity;
import cn.calmelio.adapter.MyBillAdapter;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.listener.ResultArrayCallBackNew;
import cn.calmelio.listener.ResultObjectCallBackNew;
import cn.calmelio.model.ImsGoldEntity;
import cn.calmelio.utils.Cmd;
import cn.calmelio.view.pulltorefreshlv.PullRefreshListView;
import cn.calmelio.viewModel.UtilModel;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class MyBillListActivity extends BaseActivity {

	private MyApplication m_application;    // 程序Application
	private LinearLayout m_layoutTime;
	private TextView m_textApply;
	private TextView m_textPay;
	private PullRefreshListView m_listView;
	// 变量
	private List<ImsGoldEntity> m_listRecord;
	/**
	 * Offset of the next page. It grows by the size of each page received and is reset to 0 by
	 * setRefresh.
	 */
	private int m_nStartRow = 0;                    // 开始行数
	private int m_nRowCount = 8;                // 每次增加行数
	/**
	 * When true, the next successful page replaces m_listRecord; when false, it is appended.
	 */
	private boolean m_bIsRefresh = true;        // 是否刷新
	private MyBillAdapter m_adapter;
	@Override
	public int getMainLayout() {
		return R.layout.activity_my_bill;
	}

	@Override
	protected void initVariables() {
		m_application = (MyApplication) getApplication();
		m_listRecord = new ArrayList<ImsGoldEntity>();
		m_adapter = new MyBillAdapter(this, m_listRecord,
				R.layout.list_item_bill);
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setTitle("我的账单");
		m_layoutTime = (LinearLayout) findViewById(R.id.layout_time);
		m_textApply = (TextView) findViewById(R.id.text_apply);
		m_textPay = (TextView) findViewById(R.id.text_pay);
		m_listView = (PullRefreshListView) getViewById(R.id.list_bill);
		m_listView.setAdapter(m_adapter);
		m_listView.setOnPullListener(new PullRefreshListView.OnPullListener() {

			@Override
			public void onRefresh() {
				setRefresh();
			}

			@Override
			public void onLoad() {
				// Appending keeps m_nStartRow as it is, so the request asks for the rows after
				// those already shown.
				m_bIsRefresh = false;
				FetchList();
			}
		});
		m_layoutTime.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(MyBillListActivity.this,
						MyServerMessageListActivity.class);
				jumpActivity(intent);
			}
		});
		m_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				ImsGoldEntity model = m_listRecord.get(position);
				// Expense types 2 and 5 open the order detail keyed by cyqOrderID. Every other
				// type opens MyBillDetailActivity keyed by baseId.
				if (model.expenseType == 2||model.expenseType == 5) {
					Intent intent = new Intent(MyBillListActivity.this,
							MyOrderDetailActivity.class);
					intent.putExtra("id", model.cyqOrderID);
					jumpActivity(intent);
				}else {
					Intent intent = new Intent(MyBillListActivity.this,
							MyBillDetailActivity.class);
					intent.putExtra("id", model.baseId);
					jumpActivity(intent);
				}
			
			}
		});
	}

	@Override
	protected void loadData() {
		FetchBill();
	}

	/**
	 * 获取我的账单和总计
	 */
	private void FetchBill() {
		final Call<ImsGoldEntity> call = UtilHttpRequest.getIMyGoldUrl()
				.FetchMyBill(MyApplication.m_szSessionId,
						"YOUR_DEV_ID", "FyAndroid");
		UtilModel.FetchObject(this, call, new ResultObjectCallBackNew() {
			
			@Override
			public void onSuccess(Object object) {
				ImsGoldEntity model = (ImsGoldEntity) object;
				m_textApply.setText(model.ApplyAllMoney);
				m_textPay.setText(model.UseAllMoney);
				FetchList();
			}

			@Override
			public void onFailure(String error) {
				updateSuccessView();
			}
		});
	}

	/**
	 * 获取订单列表
	 */
	private void FetchList() {
		final Call<List<ImsGoldEntity>> call = UtilHttpRequest.getIMyGoldUrl()
				.FetchCyqorderInfoList(MyApplication.m_szSessionId, 
						m_nStartRow, m_nRowCount, 
						"YOUR_DEV_ID", "FyAndroid","","","","","");
		UtilModel.FetchList(this, call, new ResultArrayCallBackNew() {

			@Override
			public void onSuccess(ArrayList list) {
				List<ImsGoldEntity> listRecord = list;
				if (m_bIsRefresh) {
					m_listRecord.clear();
				}
				m_listRecord.addAll(listRecord);
				// With 8 rows per page, a first page of 8 rows sets the offset to 8 and allows
				// more loading. A following page of 3 rows moves the offset to 11 and stops
				// further loading, because 3 is below m_nRowCount.
				m_nStartRow += listRecord.size();    // 更新行数
				// 更新界面
				m_adapter.notifyDataSetChanged();
				
				if (listRecord.size() >= m_nRowCount) {
					m_listView.setHasMoreData(true);
				} else {
					m_listView.setHasMoreData(false);
				}
				onRefreshComplete();
				// 更新视图
				updateSuccessView();
			}

			@Override
			public void onFailure(String error) {
				updateSuccessView();
				onRefreshComplete();
				// Only an empty-result error during a refresh clears the list. Other failures, and
				// an empty result while loading more, keep the rows already shown.
				if (error != null
						&& error.equals(String.valueOf(Cmd.HttpResultEmpty))
						&& m_bIsRefresh) {
					m_listRecord.clear();
					m_adapter.notifyDataSetChanged();
				}
			}
		});
	}

	/**
	 * Ends both the pull-to-refresh and the load-more indicators, whichever one started the
	 * request.
	 */
	private void onRefreshComplete() {
		m_listView.setRefreshing(false);
		m_listView.onRefreshComplete();
		m_listView.onLoadComplete();
	}

	private void setRefresh() {
		m_nStartRow = 0;        // 重置行数
		m_bIsRefresh = true;
		FetchList();
	}
}
