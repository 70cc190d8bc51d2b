/*
 * Lists offline trainings in a pull-to-refresh list, fetched page by page from the server and
 * filtered by a type and a cost picked in two popups. The chosen filters are kept in SetMgr under
 * the offlineTrainingType/TypeId/Cost/CostId keys. The popups write them, setRefresh reads them
 * back through getLoacal, resets paging and fetches the first page, and both back paths blank
 * them. FetchOfflineTraining either replaces or appends rows, depending on m_bIsRefresh, and
 * advances m_nStartRow by the rows received. A search key from the intent hides the filter header
 * and highlights matches in the titles.
 */
package cn.calmelio.activity.homePage.training;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.adapter.OfflineTrainingAdapter;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.interfaces.ICustomListener;
import cn.calmelio.listener.ResultArrayCallBackNew;
import cn.calmelio.model.OfflineTrainingListEntity;
import cn.calmelio.model.RoadShowTypeEntity;
import cn.calmelio.popupwindow.PopupWindowEntrepreneurTwoType;
import cn.calmelio.popupwindow.PopupWindowTraining;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.Cmd;
import cn.calmelio.utils.JsonUtil;
import cn.calmelio.utils.StringUtils;
import cn.calmelio.utils.impl.SetMgr;
import cn.calmelio.view.pulltorefreshlv.PullRefreshListView;
import cn.calmelio.viewModel.UtilModel;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * 线下培训报名Activity
 */
public class OfflineTrainingActivity extends BaseActivity {

	/**
	 * Search key from the intent; getStringExtra can replace the empty default with null, which
	 * TextUtils.isEmpty and StringUtils.isEmpty are used to test.
	 */
	private String m_szKey = "";
	/**
	 * Offset of the next page to request: setRefresh sets it to 0 and each successful fetch adds
	 * the rows it got, e.g. two full pages leave it at 20.
	 */
	private int m_nStartRow = 0;
	/**
	 * Page size sent to the server; a page shorter than this turns off loading more.
	 */
	private int m_nRowCount = 10;
	private List<OfflineTrainingListEntity> m_listOfflineData;
	/**
	 * True when the next response must replace the list (pull-down or filter change), false when
	 * it is appended (load more).
	 */
	private boolean m_bIsRefresh = true;

	private LinearLayout m_layoutType;
	private TextView m_textType;

	private LinearLayout m_layoutCost;
	private TextView m_textCost;

	private PullRefreshListView m_listTraining;
	private OfflineTrainingAdapter m_adapter;

	/**
	 * Current filter values, copied from SetMgr by getLoacal before each first-page fetch; only
	 * the two Id fields go into the request.
	 */
	private String m_strOfflineTrainingType = "";
	private String m_strOfflineTrainingTypeId = "";
	private String m_strOfflineTrainingCost = "";
	private String m_strOfflineTrainingCostId = "";

	@Override
	public int getMainLayout() {
		return R.layout.activity_offline_training;
	}

	@Override
	protected void initVariables() {
		m_szKey = getIntent().getStringExtra("key");
		m_strOfflineTrainingTypeId = getIntent().getStringExtra("typeId");
		m_strOfflineTrainingType = getIntent().getStringExtra("typeName");
		// Seeds the stored type filter from the intent so the first setRefresh, which reloads the
		// filters from SetMgr, requests this type.
		SetMgr.PutString("offlineTrainingTypeId", m_strOfflineTrainingTypeId);
		SetMgr.PutString("offlineTrainingType", m_strOfflineTrainingType);
		m_listOfflineData = new ArrayList<OfflineTrainingListEntity>();
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setTitle("线下培训报名");

		m_layoutType = (LinearLayout) getViewById(R.id.layout_type);
		m_textType = (TextView) getViewById(R.id.text_type);
		m_layoutCost = (LinearLayout) getViewById(R.id.layout_cost);
		m_textCost = (TextView) getViewById(R.id.text_cost);

		// With a search key the type/cost filter header is hidden, though a type id from the
		// intent still applies.
		if (!TextUtils.isEmpty(m_szKey)) {
			getViewById(R.id.layout_head).setVisibility(View.GONE);
		}

		m_listTraining = (PullRefreshListView) getViewById(R.id.list_training);
		m_adapter = new OfflineTrainingAdapter(this, m_listOfflineData,
				R.layout.list_action_item);
		m_listTraining.setAdapter(m_adapter);
		// The title-bar back does the same as the hardware back key: it finishes and blanks the
		// stored filters so they do not carry over to the next opening.
		m_textBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				clearLoacal();
			}
		});
		m_listTraining.setOnPullListener(new PullRefreshListView.OnPullListener() {
			@Override
			public void onRefresh() {
				// Pull-down goes back to the first page with the current stored filters.
				setRefresh();
			}

			@Override
			public void onLoad() {
				// Load-more keeps m_nStartRow, so the next page is requested and appended to the
				// list.
				m_bIsRefresh = false;
				// 获取数据
				FetchOfflineTraining();
			}
		});

		m_listTraining.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes m_listOfflineData directly, and the detail screen receives
				// the item's m_szBaseID as "id".
				OfflineTrainingListEntity entity = m_listOfflineData
						.get(position);
				Intent intent = new Intent(OfflineTrainingActivity.this,
						OfflineTrainingDetailsActivity.class);
				intent.putExtra("id", entity.m_szBaseID);
				jumpActivity(intent);
			}
		});

		// A location fix is started, or requested again, only while no city is known;
		// MyLocationListenner stores the result in MyApplication statics.
		if (StringUtils.isEmpty(MyApplication.m_szLocationCity)) {
			if (((MyApplication) getApplication()).isStartedLocationClient()) {
				((MyApplication) getApplication())
						.requestLocationClient(new MyLocationListenner());
			} else {
				((MyApplication) getApplication())
						.startLocationClient(new MyLocationListenner());
			}
		}

		m_layoutType.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Reads the stored type id again so the popup is built with the current selection.
				m_strOfflineTrainingTypeId = SetMgr.GetString(
						"offlineTrainingTypeId", "");
				PopupWindowTraining popupWindowTraining = new PopupWindowTraining(
						OfflineTrainingActivity.this, view, view.getWidth(),
						listener, m_strOfflineTrainingTypeId, "XXPX") {

					@Override
					public void SelectType(String szType, String szID) {
						super.SelectType(szType, szID);
						// "全部" (all) or an empty name clears the type filter and restores the
						// placeholder label; any other choice stores both name and id.
						if (!szType.equals("全部") && !szType.isEmpty()) {
							SetMgr.PutString("offlineTrainingType", szType);
							SetMgr.PutString("offlineTrainingTypeId", szID);

							// Names of one or two characters get an ideographic space on each
							// side, the same padding as the placeholder, e.g. a 2-char name
							// becomes 4 chars.
							if (szType.length() <= 2) {
								szType = "　" + szType + "　";
							}
							m_textType.setText(szType);
						} else {
							m_textType.setText("　分类　");
							SetMgr.PutString("offlineTrainingType", "");
							SetMgr.PutString("offlineTrainingTypeId", "");
						}
						// Every selection, clearing included, restarts from the first page with
						// the new filter.
						setRefresh();
					}
				};
				popupWindowTraining.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.transparent));
				popupWindowTraining
						.setOnDismissListener(new PopupWindow.OnDismissListener() {

							@Override
							public void onDismiss() {

							}
						});

				// On API 24 only, the popup is placed at an absolute y just under the layout, e.g.
				// a layout at screen y 300 with height 80 puts it at y 381; other versions use
				// showAsDropDown.
				int yoff = m_layoutType.getHeight();
				if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
					int[] location = new int[2];
					m_layoutType.getLocationOnScreen(location);
					int x = location[0];
					int y = location[1];

					popupWindowTraining.showAtLocation(m_layoutType, 0, 0, y
							+ yoff + 1);
				} else {
					popupWindowTraining.showAsDropDown(m_layoutType, 0, 1);
				}

			}
		});

		m_layoutCost.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				m_strOfflineTrainingCost = SetMgr.GetString(
						"offlineTrainingCost", "");
				PopupWindowEntrepreneurTwoType popupWindowEntrepreneurTwoType = new PopupWindowEntrepreneurTwoType(
						OfflineTrainingActivity.this, view, view.getWidth(),
						"线下价格", m_strOfflineTrainingCost) {

					@Override
					public void SelectType(String szType, String string) {
						super.SelectType(szType, string);
						// Only "免费" and "付费购买" map to cost ids 1 and 2; any other label is stored
						// with an empty id, so the request carries no cost filter while the label
						// still shows.
						if (!szType.equals("全部") && !szType.isEmpty()) {
							SetMgr.PutString("offlineTrainingCost", szType);
							if (szType.equals("免费")) {
								SetMgr.PutString("offlineTrainingCostId", "1");
							} else if (szType.equals("付费购买")) {
								SetMgr.PutString("offlineTrainingCostId", "2");
							} else {
								SetMgr.PutString("offlineTrainingCostId", "");
							}
							if (szType.length() <= 2) {
								szType = "　" + szType + "　";
							}
							m_textCost.setText(szType);
						} else {
							m_textCost.setText("　费用　");
							SetMgr.PutString("offlineTrainingCost", "");
							SetMgr.PutString("offlineTrainingCostId", "");
						}
						setRefresh();
					}
				};

				popupWindowEntrepreneurTwoType
						.setBackgroundDrawable(getResources().getDrawable(
								R.drawable.transparent));
				popupWindowEntrepreneurTwoType
						.setOnDismissListener(new PopupWindow.OnDismissListener() {

							@Override
							public void onDismiss() {

							}
						});

				int i = m_layoutCost.getHeight();
				// Same API 24 placement as the type popup: screen y plus height plus 1.
				if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
					int[] location = new int[2];
					m_layoutCost.getLocationOnScreen(location);
					int x = location[0];
					int y = location[1];

					popupWindowEntrepreneurTwoType.showAtLocation(m_layoutCost,
							0, 0, y + i + 1);
				} else {
					popupWindowEntrepreneurTwoType.showAsDropDown(m_layoutCost,
							0, 1);
				}
			}
		});

	}

	@Override
	protected void loadData() {
		// The category list is requested with the same "XXPX" code the type popup is given, then
		// the first page of trainings is requested.
		FetchTrainingType("XXPX");
		setRefresh();
	}

	// 点击实现
	private ICustomListener listener = new ICustomListener() {

		@Override
		public void onCustomListener(int nCmd, Object objParam, int ErrorCode) {

		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		// Back is always consumed here: it finishes the screen and clears the stored filters;
		// other keys keep the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			clearLoacal();
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	private void setRefresh() {
		// Filters are reloaded first because the popups write only to SetMgr; paging then restarts
		// at 0 and the next response replaces the rows.
		getLoacal();
		m_nStartRow = 0;
		m_bIsRefresh = true;
		// 获取数据
		FetchOfflineTraining();
	}

	/**
	 * 获取分类
	 */
	private void FetchTrainingType(String type) {
		Call<Object> call = UtilHttpRequest.getITrainingResource()
				.FetchTrainingType(type);

		UtilModel.FetchList(OfflineTrainingActivity.this, call,
				new ResultArrayCallBackNew() {
					@Override
					public void onSuccess(ArrayList value) {
						List<RoadShowTypeEntity> listData = RoadShowTypeEntity
								.parse(value);
						if (!StringUtils.isEmpty(listData)) {
							// Categories are cached as JSON under offlineTrainingTypeList; an
							// empty result leaves any earlier cache as it is.
							SetMgr.PutString("offlineTrainingTypeList", JsonUtil.getJson((Object) listData));
						}
					}

					@Override
					public void onFailure(String msg) {
						if (msg != null
								&& msg.equals(String
										.valueOf(Cmd.HttpResultEmpty))) {
						}
					}
				});
	}

	/**
	 * 获取线下培训列表
	 */
	private void FetchOfflineTraining() {
		// Sends the offset, the page size, the search key and the type and cost ids; the remaining
		// arguments are fixed values.
		Call<Object> call = UtilHttpRequest.getITrainingResource()
				.FetchOfflineTraining(m_nStartRow, m_nRowCount, "", m_szKey,
						m_strOfflineTrainingTypeId,
						m_strOfflineTrainingCostId, "", "1");

		UtilModel.FetchList(OfflineTrainingActivity.this, call,
				new ResultArrayCallBackNew() {
					@Override
					public void onSuccess(ArrayList value) {
						List<OfflineTrainingListEntity> listData = OfflineTrainingListEntity
								.parse(value);
						// A refresh drops the old rows, and a load-more keeps them.
						if (m_bIsRefresh) {
							m_listOfflineData.clear();
						}
						m_listOfflineData.addAll(listData);
						// When a search key was passed in, every occurrence of it in each title is
						// replaced with the highlighted form from CMTool.SetRedText. This runs
						// over the new page only, so rows highlighted on earlier pages stay as
						// they are.
						if (!StringUtils.isEmpty(m_szKey)) {
							// The index starts at the old size: with 10 rows before and 10
							// received, i runs from 10 to 19.
							for (int i = m_listOfflineData.size() - listData.size(); i < m_listOfflineData.size(); i++) {
								m_listOfflineData.get(i).m_szTitle = m_listOfflineData
										.get(i).m_szTitle.replace(m_szKey,
												CMTool.SetRedText(m_szKey));
							}
						}
						// The offset moves by the rows actually returned, e.g. a page of 7 after
						// 10 rows makes it 17.
						m_nStartRow += listData.size();

						updateSuccessView();
						onRefreshComplete();
						// A full page of 10 means more may follow; a shorter page stops load-more.
						if (listData.size() >= m_nRowCount) {
							m_listTraining.setHasMoreData(true);
						} else {
							m_listTraining.setHasMoreData(false);
						}
						m_adapter.notifyDataSetChanged();
					}

					@Override
					public void onFailure(String msg) {
						updateSuccessView();
						// Only the empty-result signal changes the list and stops load-more; other
						// failures leave the current rows as they are.
						if (msg != null
								&& msg.equals(String
										.valueOf(Cmd.HttpResultEmpty))) {
							// Offset 0 means a first-page fetch, so rows from the previous filter
							// are removed.
							if (m_nStartRow == 0) {
								m_listOfflineData.clear();
							}
							m_adapter.notifyDataSetChanged();
							m_listTraining.setHasMoreData(false);
						}
						// The refresh and load indicators are stopped on every failure, not only
						// on an empty result.
						onRefreshComplete();
					}
				});
	}

	/**
	 * Ends the refreshing flag, the pull-down state and the load-more state together, so that
	 * neither spinner stays visible.
	 */
	private void onRefreshComplete() {
		m_listTraining.setRefreshing(false);
		m_listTraining.onRefreshComplete();
		m_listTraining.onLoadComplete();
	}

	/**
	 * Blanks all four filter keys; the next opening then starts without a filter, except a type
	 * supplied by the intent.
	 */
	private void clearLoacal() {
		SetMgr.PutString("offlineTrainingType", "");
		SetMgr.PutString("offlineTrainingTypeId", "");
		SetMgr.PutString("offlineTrainingCost", "");
		SetMgr.PutString("offlineTrainingCostId", "");
	}

	/**
	 * Copies the stored filters into the fields; a label is set only when a value is stored, so a
	 * cleared filter keeps the placeholder the popup already set.
	 */
	private void getLoacal() {
		m_strOfflineTrainingType = SetMgr.GetString("offlineTrainingType", "");
		m_strOfflineTrainingTypeId = SetMgr.GetString("offlineTrainingTypeId",
				"");
		m_strOfflineTrainingCost = SetMgr.GetString("offlineTrainingCost", "");
		m_strOfflineTrainingCostId = SetMgr.GetString("offlineTrainingCostId",
				"");

		if (!StringUtils.isEmpty(m_strOfflineTrainingType)) {
			m_textType.setText(m_strOfflineTrainingType);
		}

		if (!StringUtils.isEmpty(m_strOfflineTrainingCost)) {
			m_textCost.setText(m_strOfflineTrainingCost);
		}
	}

	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null fix is ignored. Otherwise coordinates and address parts go to MyApplication
			// statics, where a set city stops this screen from starting location again.
			if (location == null) {
				return;
			} else {
				MyApplication.m_ulatitude = location.getLatitude();
				MyApplication.m_ulongitude = location.getLongitude();
				MyApplication.m_szLocationProvince = location.getProvince();
				MyApplication.m_szLocationCity = location.getCity();
				MyApplication.m_szLocationDistrict = location.getDistrict();
				MyApplication.m_szLocationStreet = location.getStreet();
			}

		}
	}
}
