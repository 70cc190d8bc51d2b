/*
 * Shows a paged list of exchange confirmation records that can be filtered by cash status. The
 * list is fetched ten rows at a time from offset m_index. A pull-to-refresh or a new filter resets
 * the offset and replaces the list, while a pull-to-load keeps the offset and appends. m_index,
 * m_isRefresh and cashStatus are shared between the pull listener, the filter popup and the fetch
 * callbacks. A row tap and adapter callback code 0 both open ExchangeDetailActivity with the
 * record's baseId.
 */
package cn.calmelio.activity.mine.serverprovider;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.adapter.ExchangeConfirmAdapter;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.interfaces.ICustomListener;
import cn.calmelio.listener.ResultArrayCallBackNew;
import cn.calmelio.model.ExchangeConfirm;
import cn.calmelio.popupwindow.PopupWindowExchangeConfirm;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.Cmd;
import cn.calmelio.utils.StringUtils;
import cn.calmelio.view.pulltorefreshlv.PullRefreshListView;
import cn.calmelio.viewModel.UtilModel;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class MyExchangeConfirmActivity1 extends BaseActivity {

	private LinearLayout m_layoutType, m_layoutState;
	private MyApplication m_application;
	private Context mContext;
	private ExchangeConfirmAdapter m_adapter;
	private List<ExchangeConfirm> m_lists;
	private TextView m_textType, m_textState;
	/**
	 * This is the offset of the next row to request. It grows by the number of rows each
	 * successful page returns.
	 */
	private int m_index = 0;
	/**
	 * While this is true, the next successful response replaces the list instead of being appended
	 * to it.
	 */
	private boolean m_isRefresh = true;
	private String m_type = "", m_level = "", m_szType = "", m_szState = "";
	/**
	 * The status filter sent with every request. An empty string asks for all statuses.
	 */
	private String cashStatus = "";
	private PullRefreshListView m_listview;

	@Override
	public int getMainLayout() {
		return R.layout.activity_my_exchange_confirm1;
	}

	@Override
	protected void initVariables() {
		mContext = this;
		m_lists = new ArrayList<ExchangeConfirm>();
		m_application = (MyApplication) this.getApplication();

	}

	@Override
	protected void initViews(Bundle savedInstanceState) {

		setTitle("兑现信息确认");
		m_listview = (PullRefreshListView) getViewById(R.id.list_view);
		m_layoutType = (LinearLayout) getViewById(R.id.layout_type);
		m_textType = (TextView) getViewById(R.id.text_type);
		m_adapter = new ExchangeConfirmAdapter(mContext, m_lists, R.layout.item_exchange_confirm, listener);
		m_listview.setAdapter(m_adapter);
		m_listview.setOnPullListener(new PullRefreshListView.OnPullListener() {
			@Override
			public void onRefresh() {
				setRefresh();
			}
			@Override
			public void onLoad() {
				// The flag is cleared so that the next page is appended at the current offset.
				m_isRefresh = false;
				FetchService();
			}
		});
		m_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(mContext, ExchangeDetailActivity.class);
				intent.putExtra("cyqCashId", m_lists.get(position).getBaseId());
				jumpActivity(intent);
			}
		});

		m_layoutType.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				PopupWindowExchangeConfirm popupWindowAction = new PopupWindowExchangeConfirm(MyExchangeConfirmActivity1.this, view, view.getWidth(), "兑现信息筛选", m_szType) {
					@Override
					public void SelectType(String szType, int szID) {
						super.SelectType(szType, szID);
						// Filter ID 0 means all statuses, and IDs 1 to 6 are sent as the same
						// digit. Any other ID leaves the previous filter in place.
						switch (szID){
							case 0:
								cashStatus = "";
								break;
							case 1:
								cashStatus = "1";
								break;
							case 2:
								cashStatus = "2";
								break;
							case 3:
								cashStatus = "3";
								break;
							case 4:
								cashStatus = "4";
								break;
							case 5:
								cashStatus = "5";
								break;
							case 6:
								cashStatus = "6";
								break;
						}
						m_szType = szType;
						// The label shown on the filter bar. The "all" choice restores the default
						// caption. A label of one or two characters gets an ideographic space
						// (U+3000) on each side, so a two-character label takes four characters of
						// width.
						if (szType.equals("全部"))
							m_textType.setText("兑现信息筛选");
						else {
							if (szType.length() <= 2)
								szType = "\u3000" + szType + "\u3000";
							m_textType.setText(szType);
						}
						setRefresh();
					}
				};

				popupWindowAction.setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent));
				popupWindowAction.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {

					}
				});
				CMTool.showPopupdown(popupWindowAction, m_layoutType);
			}
		});
	}

	@Override
	protected void loadData() {
		FetchService();
	}

	/**
	 * 设置刷新参数
	 */
	public void setRefresh() {
		// The progress dialog shown here is dismissed in both the success and the failure
		// callback.
		CMTool.progressDialogShow(this, "请稍候...", false);
		m_index = 0;
		m_isRefresh = true;
		FetchService();
	}

	private void FetchService() {
		// This requests 10 rows starting at m_index with the current status filter. The 10 must
		// match the page-size test in setMore.
		Call<List<ExchangeConfirm>> call = UtilHttpRequest.getIMyGoldUrl().FetchExchangeConfirm("YOUR_API_NONCE",
				MyApplication.m_szSessionId, "FyAndroid", m_index, 10, cashStatus);
		UtilModel.FetchList(this, call, new ResultArrayCallBackNew() {
			@Override
			public void onSuccess(ArrayList mResult) {
				CMTool.progressDialogDismiss();
				// The list is cleared only on the first response after a refresh. The flag is
				// reset at the same time, so later loads append.
				if (m_isRefresh) {
					m_isRefresh = false;
					m_lists.clear();
				}
				onRefreshComplete();
				// setMore judges the raw page size before the rows are added, which decides
				// whether load-more stays on.
				setMore(mResult);
				if (!StringUtils.isEmpty(mResult)) {
					m_lists.addAll(mResult);
					// Example: after two full pages m_index is 20. A third page of 4 rows moves it
					// to 24, and setMore has already turned loading off.
					m_index += mResult.size();
				}
				m_adapter.notifyDataSetChanged();
				updateSuccessView();
			}

			@Override
			public void onFailure(String szError) {
				CMTool.progressDialogDismiss();
				onRefreshComplete();
				updateSuccessView();
				// An empty-result code at offset 0 means the current filter matches nothing, so
				// stale rows are cleared. At any offset it ends paging.
				if (szError != null && szError.equals(String.valueOf(Cmd.HttpResultEmpty))) {
					if (m_index == 0) {
						m_lists.clear();
						m_adapter.notifyDataSetChanged();
					}
					m_listview.setHasMoreData(false);
					m_listview.setPullLoadEnabled(false);
				}
			}
		});
	}

	private void onRefreshComplete() {
		m_listview.setRefreshing(false);
		m_listview.onRefreshComplete();
		m_listview.onLoadComplete();
	}

	private void setMore(List mResult) {

		// A null result keeps the "more" state but leaves pull-to-load as it was.
		if (mResult == null) {
			m_listview.setHasMoreData(true);
			return;
		}

		// A full page of 10 rows suggests that more may follow. For example, 10 rows keep loading
		// enabled and 7 rows disable it.
		if (mResult.size() >= 10) {
			m_listview.setHasMoreData(true);
			m_listview.setPullLoadEnabled(true);
		} else {
			m_listview.setHasMoreData(false);
			m_listview.setPullLoadEnabled(false);
		}
	}

	/**
	 * Callback from the adapter. Code 0 opens the record's detail, codes 1 and 2 only show a toast
	 * pointing the user to the website, and other codes are ignored.
	 */
	private ICustomListener listener = (code, data, position) -> {

		ExchangeConfirm result = (ExchangeConfirm) data;
		switch (code) {
			case 0:
				jumpActivity(new Intent(mContext, ExchangeDetailActivity.class).putExtra("cyqCashId", result.getBaseId()));
				break;
			case 1:
				toast("请到网站上下载");
				break;
			case 2:
				toast("请到网站上上传");
				break;
			default:
				break;
		}
	};

}
