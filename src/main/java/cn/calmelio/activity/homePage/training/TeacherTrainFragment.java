/*
 * Shows a paged, pull-to-refresh list of teacher training entries that the user can narrow with
 * three popup filters (industry, type and area) and, optionally, a search key. initVariables
 * builds the shared list and adapter. initViews wires the list and the popups and restores saved
 * filters through getLoacal, and loadData starts the first fetch. Each filter pick rewrites one
 * dash-separated preference under "teacherTrain" and restarts paging through RefreshNewsList,
 * which zeroes the row offset before calling FetchTechnol. FetchTechnol's callback either replaces
 * the list (offset 0) or appends to it, then advances the offset by the number of rows received.
 */
package cn.calmelio.activity.homePage.training;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.adapter.TeacherTrainAdapter;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.base.BaseFragment;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.listener.ResultArrayCallBackNew;
import cn.calmelio.model.HidePopEntity;
import cn.calmelio.model.ImsTeacherTrain;
import cn.calmelio.popupwindow.PopupWindowArea;
import cn.calmelio.popupwindow.PopupWindowRegionSub;
import cn.calmelio.popupwindow.PopupWindowTypeTlg;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.Cmd;
import cn.calmelio.utils.StringUtils;
import cn.calmelio.utils.impl.SetMgr;
import cn.calmelio.view.pulltorefreshlv.PullRefreshListView;
import cn.calmelio.viewModel.UtilModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

public class TeacherTrainFragment extends BaseFragment {

	private MyApplication m_application;
	private PullRefreshListView m_List;
	private TeacherTrainAdapter m_adapter;
	/**
	 * The adapter holds this same list instance, so clearing or appending here and then calling
	 * notifyDataSetChanged updates the screen.
	 */
	private List<ImsTeacherTrain> m_dataTrain;
	/**
	 * Offset of the next row to request; while it is 0, the next successful response replaces the
	 * list rather than extending it.
	 */
	private int m_nStartRow = 0;
	/**
	 * Page size, also used as the threshold: a page shorter than this turns off further loading.
	 */
	private int m_nRowCount = 10;
	private boolean m_bRunning = false;
	private LinearLayout m_layoutRegion;
	private TextView m_textRegion;
	private LinearLayout m_layoutType;
	private TextView m_textType;
	private LinearLayout m_layoutArea;
	private TextView m_textArea;
	private String m_szTime;
	private String m_szExperttype = "";
	private String m_szRegion = "";// 开发
	private String m_szProvince = "安徽省";
	private String m_szCity = "";// 合肥
	private String m_szDistrict = "";// 蜀山
	/**
	 * When non-empty, the fragment is in search mode: the filter header is hidden and matches in
	 * titles are highlighted. It has to be set before initViews runs.
	 */
	public String m_szKey = "";// 搜索参数

	@Override
	protected void initViews(Bundle savedInstanceState) {
		if (m_szKey.length() > 0) {
			getViewById(R.id.layout_head).setVisibility(View.GONE);
		}
		m_List = (PullRefreshListView) getViewById(R.id.list_news);
		m_layoutRegion = (LinearLayout) getViewById(R.id.layout_region);
		m_textRegion = (TextView) getViewById(R.id.text_region);
		m_layoutType = (LinearLayout) getViewById(R.id.layout_type);
		m_textType = (TextView) getViewById(R.id.text_type);
		m_layoutArea = (LinearLayout) getViewById(R.id.layout_area);
		m_textArea = (TextView) getViewById(R.id.text_area);
		// With no saved filter string, a default holding province 安徽省 and empty city, district and
		// industry is stored. Split on '-', it still gives getLoacal the five slots it reads.
		String str = SetMgr.GetString("teacherTrain", "");
		if (TextUtils.isEmpty(str)) {
			m_textArea.setText("安徽省");
			SetMgr.PutString("teacherTrain", "--" + m_szProvince
					+ "-" + m_szCity + "-" + m_szDistrict + " ");
		}
		// Relies on initVariables having already created m_adapter.
		m_List.setAdapter(m_adapter);
		m_List.setOnPullListener(new PullRefreshListView.OnPullListener() {
			@Override
			public void onRefresh() {
				RefreshNewsList();

			}

			@Override
			public void onLoad() {
				FetchTechnol();
			}
		});
		m_List.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Posts HidePopEntity("-1") on the EventBus, then opens the detail screen keyed by
				// the tapped item's base id.
				EventBus.getDefault().post(new HidePopEntity("-1"));
				ImsTeacherTrain model = m_dataTrain.get(arg2);
				Intent intent = new Intent(getActivity(),
						TeacherTrainDetailActivity.class);
				intent.putExtra("id", model.m_szBaseId);
				jumpActivity(intent);
			}
		});
		m_layoutRegion.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final PopupWindowRegionSub popupWindow = new PopupWindowRegionSub(
						getActivity(), v, v.getWidth(), null) {
					@Override
					public void SelectType(String szType, String szDepartment,
							String szPlace, String szProvince, String szCity,
							String szDistrinct) {
						// Stored as department,place, and getLoacal later shows only the part
						// after the comma. Choosing 全部 clears the filter and restores the 行业
						// label.
						m_szRegion = szDepartment + "," + szPlace;
						m_textRegion.setText(szPlace);
						if ("全部".equals(szPlace)) {
							m_szRegion = "";
							m_textRegion.setText("行业");
						}
						// Saved layout is region, ' -', '-', province, ' -', city, ' -', district,
						// ' -', type, ' '. Split on '-', this puts region at 0, an empty slot at
						// 1, province, city and district at 2 to 4, and type at 5, so none of
						// these values may contain '-'.
						SetMgr.PutString(
								"teacherTrain",
								m_szRegion + " -" + "-" + m_szProvince + " -"
										+ m_szCity + " -" + m_szDistrict + " -"
										+ m_szExperttype + " ");
						RefreshNewsList();
						super.SelectType(szType, szDepartment, szPlace,
								szProvince, szCity, szDistrinct);
					}
				};
				popupWindow.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.transparent));
				popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
					}
				});
				// API 24 上按屏幕坐标定位弹窗
				int yoff = m_layoutRegion.getHeight();
				// Equality check, so only API 24 takes the screen-coordinate path. There, y plus
				// the anchor height plus 1 places the popup just below the bar, matching the
				// 1-pixel offset passed to showAsDropDown.
				if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
					int[] location = new int[2];
					m_layoutRegion.getLocationOnScreen(location);
					int x = location[0];
					int y = location[1];
					popupWindow.showAtLocation(m_layoutRegion, Gravity.NO_GRAVITY, 0,
							y + yoff + 1);
				} else {
					popupWindow.showAsDropDown(m_layoutRegion, 0, 1);
				}
			}
		});
		m_layoutType.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final PopupWindowTypeTlg popupWindow = new PopupWindowTypeTlg(
						getActivity(), v, v.getWidth(), null, m_szExperttype) {
					@Override
					public void SelectType(String szType, String szDepartment,
							String szPlace, String szProvince, String szCity,
							String szDistrinct) {
						// The type comes from szPlace; 全部 clears it and restores the 类型 label. The
						// current type is also handed to the popup's constructor.
						m_szExperttype = szPlace;
						m_textType.setText(m_szExperttype);
						if ("全部".equals(m_szExperttype)) {
							m_szExperttype = "";
							m_textType.setText("类型");
						}
						SetMgr.PutString(
								"teacherTrain",
								m_szRegion + " -" + "-" + m_szProvince + " -"
										+ m_szCity + " -" + m_szDistrict + " -"
										+ m_szExperttype + " ");
						RefreshNewsList();
						super.SelectType(szType, szDepartment, szPlace,
								szProvince, szCity, szDistrinct);
					}
				};
				popupWindow.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.transparent));
				popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
					}
				});
				// API 24 上按屏幕坐标定位弹窗
				int yoff = m_layoutType.getHeight();
				if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
					int[] location = new int[2];
					m_layoutType.getLocationOnScreen(location);
					int x = location[0];
					int y = location[1];
					popupWindow.showAtLocation(m_layoutType, Gravity.NO_GRAVITY, 0,
							y + yoff + 1);
				} else {
					popupWindow.showAsDropDown(m_layoutType, 0, 1);
				}
			}
		});
		m_layoutArea.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final PopupWindowArea popupWindow = new PopupWindowArea(
						getActivity(), v, v.getWidth(), null, "teacherTrain",
						false) {
					@Override
					public void SelectType(String szType, String szDepartment,
							String szPlace, String szProvince, String szCity,
							String szDistrinct) {
						m_szProvince = szProvince;
						m_szCity = szCity;
						m_szDistrict = szDistrinct;
						// Cascading reset: 全部 at province clears all three levels, at city it
						// clears city and district, and at district it clears only the district.
						if ("全部".equals(m_szProvince)) {
							m_szProvince = "";
							m_szCity = "";
							m_szDistrict = "";
							m_textArea.setText("地域");
						}
						if ("全部".equals(m_szCity)) {
							m_szCity = "";
							m_szDistrict = "";
						}
						if ("全部".equals(m_szDistrict)) {
							m_szDistrict = "";
						}
						// Later checks overwrite earlier ones, so the label shows the most
						// specific level that is set. For example, 安徽省 / 合肥 / 全部 leaves the
						// district empty and shows 合肥.
						if (!StringUtils.isEmpty(m_szProvince)
								&& !"全部".equals(m_szProvince)) {
							m_textArea.setText(m_szProvince);
						}
						if (!StringUtils.isEmpty(m_szCity)
								&& !"全部".equals(m_szCity)) {
							m_textArea.setText(m_szCity);
						}
						if (!StringUtils.isEmpty(m_szDistrict)
								&& !"全部".equals(m_szDistrict)) {
							m_textArea.setText(m_szDistrict);
						}
						SetMgr.PutString(
								"teacherTrain",
								m_szRegion + " -" + "-" + m_szProvince + " -"
										+ m_szCity + " -" + m_szDistrict + " -"
										+ m_szExperttype + " ");
						RefreshNewsList();
						super.SelectType(szType, szDepartment, szPlace,
								szProvince, szCity, szDistrinct);
					}
				};
				popupWindow.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.transparent));
				popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
					}
				});
				// Unlike the other two popups, this one always drops down from the tapped view,
				// with no API 24 branch.
				popupWindow.showAsDropDown(v, 0, 1);
			}
		});
		getLoacal();
	}

	@Override
	protected void initVariables() {
		m_application = (MyApplication) getActivity().getApplication();
		// Creates the list only when it is absent, so rows already loaded survive if this runs
		// again on the same instance.
		if (m_dataTrain == null) {
			m_dataTrain = new ArrayList<>();
		}
		m_adapter = new TeacherTrainAdapter(getActivity(), m_dataTrain,
				R.layout.list_teacher_train_item, false, null);
		SimpleDateFormat sdf = new SimpleDateFormat("更新于 yyyy-MM-dd HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		m_szTime = sdf.format(curDate);
	}

	@Override
	protected void loadData() {
		RefreshNewsList();
	}

	@Override
	public int getMainLayout() {
		return R.layout.fragment_teacher_train;
	}

	/**
	 * 刷新列表
	 */
	private void RefreshNewsList() {
		// Resetting the offset makes the next success clear the list, so every filter change and
		// pull-down refresh starts again from the first page.
		m_nStartRow = 0;
		FetchTechnol();
	}

	/**
	 * 结束刷新和加载状态
	 */
	private void RefreshComplete() {
		m_List.setRefreshing(false);
		m_List.onRefreshComplete();
		m_List.onLoadComplete();
	}

	/**
	 * 获取师资列表
	 */
	private void FetchTechnol() {
		m_szRegion.replace(",", "-");
		// The request carries the offset, page size, search key and the province, city and
		// district filters.
		Call<Object> call = UtilHttpRequest.getITrainingResource()
				.FetchTeacher(m_nStartRow, m_nRowCount, m_szKey, m_szProvince, m_szCity, m_szDistrict);
		UtilModel.FetchList((BaseActivity) getActivity(), call,
				new ResultArrayCallBackNew() {

					@Override
					public void onSuccess(ArrayList jsonArray) {
						List<ImsTeacherTrain> list = ImsTeacherTrain
								.parse(jsonArray);
						RefreshComplete();
						// A page fetched at offset 0 replaces the list; later pages append to it.
						if (m_nStartRow == 0) {
							m_dataTrain.clear();
						}
						// A full page means more rows may remain. For example, 10 rows at offset 0
						// enable loading and move the offset to 10; a following page of 4 moves it
						// to 14 and turns loading off.
						if (list.size() >= m_nRowCount) {
							m_List.setHasMoreData(true);
						} else {
							m_List.setHasMoreData(false);
						}
						// 搜索关键字红色显示
						if (!StringUtils.isEmpty(m_szKey)) {
							// Each occurrence of the key in each title is replaced by
							// CMTool.SetRedText(m_szKey) before the items reach the adapter.
							for (int i = 0; i < list.size(); i++) {
								list.get(i).m_szTitle = list
										.get(i)
										.m_szTitle
										.replace(
												m_szKey,
												CMTool.SetRedText(m_szKey));
							}
						}
						m_dataTrain.addAll(list);
						m_nStartRow = m_nStartRow + list.size();
						m_adapter.notifyDataSetChanged();
						updateSuccessView();
					}

					@Override
					public void onFailure(String string) {
						updateSuccessView();
						RefreshComplete();
						// Only the empty-result code is treated specially: when the fragment is
						// visible and this was a first-page request, the old rows are cleared so
						// an empty list shows. Other failures keep the current rows.
						if (string != null
								&& string.equals(String
										.valueOf(Cmd.HttpResultEmpty))) {
							if (isVisible && m_nStartRow == 0) {
								m_dataTrain.clear();
								m_adapter.notifyDataSetChanged();
							}
							RefreshComplete();
						}
					}
				});
	}
	

	/**
	 * Mirrors the last setUserVisibleHint value; it is read only by the empty-result branch in
	 * FetchTechnol.
	 */
	private boolean isVisible = false;

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser){
			isVisible = true;
		} else {
			isVisible = false;
		}
	}

	private void getLoacal() {
		String szDeclare = SetMgr.GetString("teacherTrain", "");
		// Reads back the string written by the filter callbacks or by the default in initViews.
		// Slot 1 is skipped and slot 5 (type) is not read, so m_szExperttype keeps its field
		// value.
		if (szDeclare != null && !szDeclare.equals("")) {
			String[] szParts = szDeclare.split("-");// 拆分
			m_szRegion = szParts[0].trim();
			m_szProvince = szParts[2].trim();
			m_szCity = szParts[3].trim();
			m_szDistrict = szParts[4].trim();
			if (!StringUtils.isEmpty(m_szRegion)) {
				// Region is stored as department,place, so only the place is shown.
				if (m_szRegion.contains(",")) {
					String[] szMsg = m_szRegion.split(",");
					m_textRegion.setText(szMsg[1]);
				} else {
					m_textRegion.setText(m_szRegion);
				}
			}
			if (!StringUtils.isEmpty(m_szExperttype)) {
				m_textType.setText(m_szExperttype);
			}
			if (!StringUtils.isEmpty(m_szProvince)) {
				m_textArea.setText(m_szProvince);
			}
			if (!StringUtils.isEmpty(m_szCity)) {
				m_textArea.setText(m_szCity);
			}
			if (!StringUtils.isEmpty(m_szDistrict)) {
				m_textArea.setText(m_szDistrict);
			}
		}
	}

}
