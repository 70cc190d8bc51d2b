/*
 * A popup window for choosing a region at three levels (province, city, district), with shortcuts
 * for "全部" and for "中央", plus a grid of up to five frequently used regions stored in preferences
 * under "often". The constructor inflates the layout, restores the last choice saved under the
 * type key through getLoacal, shows it with UpdateUI, and then wires every click listener. Three
 * sub-popups, each built on first use, list one level from a MyRegionAdapter. Picking a higher
 * level reloads the lower adapters and resets the lower levels to "全部". All listeners share the
 * m_sz* selection fields, and onSubmit hands them to SelectType and records them through
 * updateList.
 */
package cn.calmelio.popupwindow;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.adapter.PopupwindowAreaOftenListAdapter;
import cn.calmelio.interfaces.ICustomListener;
import cn.calmelio.model.PolicyOftenComparator;
import cn.calmelio.model.PolicyOftenListEntity;
import cn.calmelio.model.PoliticalMap;
import cn.calmelio.utils.JsonUtil;
import cn.calmelio.utils.StringUtils;
import cn.calmelio.utils.impl.SetMgr;
import cn.calmelio.view.MyGridView;

import com.google.gson.reflect.TypeToken;

import java.util.Collections;
import java.util.List;

public class PopupWindowPlace extends PopupWindow {

	/**
	 * Root view inflated from popupwindow_area; setData installs it as this popup's content, and
	 * every row and text view is looked up inside it.
	 */
	private View m_View;
	private TextView m_textAll, m_textCenter, m_mClear;
	private LinearLayout m_layoutCenter,m_layoutOften;
	private RelativeLayout m_layoutProvince, m_layoutCity, m_layoutDistrict;
	private ImageView m_lineCenter;
	private TextView m_textProvince, m_textCity, m_textDistrict, m_Submit;
	private MyGridView m_gridView;
	/**
	 * Each sub-popup is created on the first click of its row and then reused, so its item
	 * listener is attached only once.
	 */
	private PopupWindow m_popupProvince;// 省级
	private PopupWindow m_popupCity;// 市级
	private PopupWindow m_popupDistrict;// 区级
	private Activity m_Context;
	private MyApplication m_application;

	/**
	 * These are created before getLoacal runs, because restoring a saved choice calls setCity and
	 * setDistrict on them.
	 */
	private MyRegionAdapter m_adapterProvince;
	private MyRegionAdapter m_adapterCity;
	private MyRegionAdapter m_adapterDistrict;
	private boolean m_isVisibleCenter;
	// 地址
	private String m_szProvince = "", m_szCity = "", m_szDistrict = "", m_type = "";
	/**
	 * Holds "中央" only after the center row is clicked; every other action clears it to "". It is
	 * passed to SelectType as szCenter.
	 */
	private String m_center = "";
	/**
	 * The entries currently shown in the grid (at most five); grid positions index straight into
	 * this list.
	 */
	private List<PolicyOftenListEntity> m_listOften;

	public PopupWindowPlace(Activity context, View view, float width, ICustomListener listener,
			String type, boolean isVisibleCenter) {
		super(context);
		m_application = (MyApplication) context.getApplication();

		// Inflated without a parent, so the root's layout params are dropped; setData sets the
		// popup's width and height instead.
		m_View = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.popupwindow_area, null);
		m_Context = context;
		m_type = type;
		m_isVisibleCenter = isVisibleCenter;
		m_adapterProvince = new MyRegionAdapter();
		m_adapterCity = new MyRegionAdapter();
		m_adapterDistrict = new MyRegionAdapter();

		m_textAll = (TextView) m_View.findViewById(R.id.text_all);
		m_textCenter = (TextView) m_View.findViewById(R.id.text_center);
		m_mClear = (TextView) m_View.findViewById(R.id.m_clear);
		m_layoutOften = (LinearLayout)m_View.findViewById(R.id.layout_often);
		m_gridView = (MyGridView) m_View.findViewById(R.id.grid_view);
		m_layoutProvince = (RelativeLayout) m_View.findViewById(R.id.layout_province);
		m_layoutCity = (RelativeLayout) m_View.findViewById(R.id.layout_city);
		m_layoutDistrict = (RelativeLayout) m_View.findViewById(R.id.layout_district);
		m_layoutCenter = (LinearLayout) m_View.findViewById(R.id.layout_center);
		m_lineCenter = (ImageView) m_View.findViewById(R.id.line_center);
		// The "中央" row and its divider appear only when the caller asks for them.
		if (isVisibleCenter) {
			m_layoutCenter.setVisibility(View.VISIBLE);
			m_lineCenter.setVisibility(View.VISIBLE);
		} else {
			m_layoutCenter.setVisibility(View.GONE);
			m_lineCenter.setVisibility(View.GONE);
		}
		m_textProvince = (TextView) m_View.findViewById(R.id.text_province);
		m_textCity = (TextView) m_View.findViewById(R.id.text_city);
		m_textDistrict = (TextView) m_View.findViewById(R.id.text_district);
		m_Submit = (TextView) m_View.findViewById(R.id.m_submit);

		setData();

		// This must run after the layouts are looked up, because setLevel may hide m_layoutOften
		// and disable the region rows. UpdateUI then shows the restored values.
		getLoacal();
		UpdateUI();

		// Selects the central level with every region at "全部" and submits at once, without waiting
		// for the submit button.
		m_layoutCenter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				m_szProvince = "全部";
				m_szCity = "全部";
				m_szDistrict = "全部";
				m_center = "中央";
				UpdateUI();
				onSubmit();
			}
		});
		// Same as the center shortcut, except m_center is cleared, so the choice means every
		// region.
		m_textAll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				m_szProvince = "全部";
				m_szCity = "全部";
				m_szDistrict = "全部";
				m_center = "";
				UpdateUI();
				onSubmit();
			}
		});
		
		// Resets the selection but does not submit. setLevel runs after the reset, so for the Org
		// types any government-fixed levels are written back over the "全部" values.
		m_mClear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				m_szProvince = "全部";
				m_szCity = "全部";
				m_szDistrict = "全部";
				m_center = "";
				setLevel();
				UpdateUI();
			}
		});

		// 选择省
		m_layoutProvince.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (m_popupProvince == null) {
					View view = m_Context.getLayoutInflater().inflate(
							R.layout.popup_newsalert_options, null);
					m_popupProvince = new PopupWindow(view, LayoutParams.MATCH_PARENT,
							LayoutParams.WRAP_CONTENT);
					// With a background drawable set, setOutsideTouchable lets a touch outside the
					// list dismiss the sub-popup.
					m_popupProvince.setBackgroundDrawable(new BitmapDrawable());
					m_popupProvince.setOutsideTouchable(true);
					m_popupProvince.setAnimationStyle(R.style.popup_style);

					ListView listOptions = (ListView) view.findViewById(R.id.list_options);

					// The province list is loaded only here, once, when the sub-popup is first
					// built.
					m_adapterProvince.setProvince();
					listOptions.setAdapter(m_adapterProvince);

					listOptions.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
								long arg3) {
							// For a concrete province, the city list is reloaded with row 0
							// highlighted, and the district list is reloaded from the city list's
							// item 0. setCity always inserts "全部" at index 0, so that item is
							// "全部".
							m_adapterProvince.setSelectedPos(arg2);
							m_szProvince = (String) m_adapterProvince.getItem(arg2);
							if (!"全部".equals(m_szProvince)) {
								m_adapterCity.setCity(m_szProvince);
								m_adapterCity.setSelectedPos(0);
								if (m_adapterCity.getItem(0) != null && !"".equals(m_adapterCity.getItem(0))) {
									m_adapterDistrict.setDistrict(m_szProvince,
											(String) m_adapterCity.getItem(0));
								} else {
									m_adapterDistrict.setDistrict(m_szProvince, m_szCity);
								}
								m_adapterDistrict.setSelectedPos(0);
							}
							// City and district drop back to "全部" after any province pick,
							// including a pick of "全部" itself.
							m_szCity = "全部";
							m_szDistrict = "全部";
							m_center = "";
							UpdateUI();
							m_popupProvince.dismiss();
						}
					});

				}
				if (m_popupProvince.isShowing()) {
					m_popupProvince.dismiss();
				} else {
					m_popupProvince.setFocusable(true);
					// Here view is the constructor's anchor argument, because the inflated local
					// only exists inside the if block; showAtLocation needs it only for its
					// window.
					m_popupProvince.showAtLocation(view, Gravity.CENTER, 0, 0);
				}
			}
		});

		// 选择市
		m_layoutCity.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (m_popupCity == null) {
					View view = m_Context.getLayoutInflater().inflate(
							R.layout.popup_newsalert_options, null);
					m_popupCity = new PopupWindow(view, LayoutParams.MATCH_PARENT,
							LayoutParams.WRAP_CONTENT);
					m_popupCity.setBackgroundDrawable(new BitmapDrawable());
					m_popupCity.setOutsideTouchable(true);
					m_popupCity.setAnimationStyle(R.style.popup_style);

					ListView listOptions = (ListView) view.findViewById(R.id.list_options);

					// The city adapter is filled elsewhere (a province pick, a grid entry or
					// getLoacal); an empty adapter shows no rows.
					listOptions.setAdapter(m_adapterCity);

					listOptions.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
								long arg3) {
							// A concrete city reloads the district adapter, so the district
							// sub-popup lists that city's counties.
							m_adapterCity.setSelectedPos(arg2);
							m_szCity = (String) m_adapterCity.getItem(arg2);
							if (!"全部".equals(m_szCity)) {
								m_szDistrict = "";
								m_adapterDistrict.setDistrict(m_szProvince, m_szCity);
								if (m_adapterDistrict.getItem(0) != null) {
									m_szDistrict = m_adapterDistrict.getItem(0).toString();
								}
							}
							// The district becomes "全部" after every city pick, so a district has
							// to be chosen again.
							m_szDistrict = "全部";
							m_center = "";
							UpdateUI();
							m_popupCity.dismiss();
						}
					});
				}
				// The city list opens only after a concrete province is chosen; otherwise the
				// click does nothing visible, although the sub-popup has already been built.
				if (!m_szProvince.equals("") && !m_szProvince.equals("全部")) {
					if (m_popupCity.isShowing()) {
						m_popupCity.dismiss();
					} else {
						m_popupCity.setFocusable(true);
						m_popupCity.showAtLocation(view, Gravity.CENTER, 0, 0);
					}
				}
			}
		});

		// 选择区县
		m_layoutDistrict.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (m_popupDistrict == null) {
					View view = m_Context.getLayoutInflater().inflate(
							R.layout.popup_newsalert_options, null);
					m_popupDistrict = new PopupWindow(view, LayoutParams.MATCH_PARENT,
							LayoutParams.WRAP_CONTENT);
					m_popupDistrict.setBackgroundDrawable(new BitmapDrawable());
					m_popupDistrict.setOutsideTouchable(true);
					m_popupDistrict.setAnimationStyle(R.style.popup_style);

					ListView listOptions = (ListView) view.findViewById(R.id.list_options);

					listOptions.setAdapter(m_adapterDistrict);

					listOptions.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
								long arg3) {
							m_adapterDistrict.setSelectedPos(arg2);
							m_szDistrict = (String) m_adapterDistrict.getItem(arg2);
							m_center = "";
							UpdateUI();
							m_popupDistrict.dismiss();
						}
					});
				}

				// The district list likewise needs a concrete city.
				if (!m_szCity.equals("") && !m_szCity.equals("全部")) {
					if (m_popupDistrict.isShowing()) {
						m_popupDistrict.dismiss();
					} else {
						m_popupDistrict.setFocusable(true);
						m_popupDistrict.showAtLocation(view, Gravity.CENTER, 0, 0);
					}
				}
			}
		});

		m_Submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onSubmit();
			}
		});
		
		// The stored list defaults to "[]", so a first run shows an empty grid.
		String json = SetMgr.GetString("often", "[]");
		List<PolicyOftenListEntity> list = JsonUtil.convertJsonToList(json,
				new TypeToken<List<PolicyOftenListEntity>>() {
				}.getType());
		// subList returns a view of the first five entries of the parsed list; the rest stay in
		// preferences.
		if (list.size() > 5) {
			list = list.subList(0, 5);
		}
		m_listOften = list;
		PopupwindowAreaOftenListAdapter adapter = new PopupwindowAreaOftenListAdapter(m_Context,
				m_listOften, R.layout.list_item_popupwind_area_often);
		m_gridView.setAdapter(adapter);
		m_gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Empty parts of the stored entry become "全部". The adapters are reloaded so the
				// sub-popups list the right children, and then the choice is submitted.
				m_szProvince = m_listOften.get(position).getM_szProvince();
				m_szCity = m_listOften.get(position).getM_szCity();
				m_szDistrict = m_listOften.get(position).getM_szDistrict();
				m_szProvince = m_szProvince.equals("") ? "全部" : m_szProvince;
				m_szCity = m_szCity.equals("") ? "全部" : m_szCity;
				m_szDistrict = m_szDistrict.equals("") ? "全部" : m_szDistrict;
				if (!m_szProvince.equals("全部")) {
					m_adapterCity.setCity(m_szProvince);
				}

				if (!m_szCity.equals("全部")) {
					m_adapterDistrict.setDistrict(m_szProvince, m_szCity);
				}
				m_center = "";
				UpdateUI();
				onSubmit();
			}

		});
		m_gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position,
					long id) {
				AlertDialog.Builder builder = new AlertDialog.Builder(m_Context);
				builder.setMessage("确认删除");
				builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						// Deletes by matching all three parts, then reloads the grid from
						// preferences so m_listOften matches the stored list.
						updateList(m_listOften.get(position), true);
						setRefresh();
					}
				});

				builder.setNegativeButton("取消", null);
				builder.create();
				builder.show();
				// Returning true consumes the long press, so the item click listener does not also
				// fire and submit the entry.
				return true;
			}

		});
	}

	// 提交
	private void onSubmit() {
		// The popup closes first; afterwards the fields are normalized so SelectType never gets an
		// empty value other than "".
		dismiss();
		m_szProvince = StringUtils.isEmpty(m_szProvince) ? "" : m_szProvince;
		m_szCity = StringUtils.isEmpty(m_szCity) ? "" : m_szCity;
		m_szDistrict = StringUtils.isEmpty(m_szDistrict) ? "" : m_szDistrict;
		SelectType("", "", m_center, m_szProvince, m_szCity, m_szDistrict);

		// 全部或只选了省份时不记入常用地
		if (!StringUtils.isEmpty(m_szProvince) || !StringUtils.isEmpty(m_szCity)
				|| !StringUtils.isEmpty(m_szDistrict)) {
			if ("全部".equals(m_szProvince) && "全部".equals(m_szCity) && "全部".equals(m_szDistrict)) {

			} else if ("全部".equals(m_szCity) && "全部".equals(m_szDistrict)) {

			} else {
				// Entries are kept per province and city. For example, province P, city C and
				// district D are saved as P, C, "" with count 1, or an existing P, C, "" entry
				// gets its count raised by one.
				m_szDistrict = "";
				PolicyOftenListEntity policyOftenListEntity = new PolicyOftenListEntity();
				policyOftenListEntity.setM_szProvince(m_szProvince);
				policyOftenListEntity.setM_szCity(m_szCity);
				policyOftenListEntity.setM_szDistrict(m_szDistrict);
				policyOftenListEntity.setM_szCount(1);
				updateList(policyOftenListEntity, false);

			}
		}

	}

	// 设置地方
	private void getLoacal() {
		// The saved value is read as three parts joined by "-" (province-city-district), and split
		// must return all three of them.
		String szDeclare = SetMgr.GetString(m_type, "");// 最近一次申报地

		if (!StringUtils.isEmpty(szDeclare)) {
			String[] split = szDeclare.split("-");
			m_szProvince = split[0].trim();
			m_szCity = split[1].trim();
			m_szDistrict = split[2].trim();
			// setLevel runs before the empty-to-"全部" mapping, so government-fixed levels override
			// the saved ones.
			setLevel();
			m_szProvince = StringUtils.isEmpty(m_szProvince) ? "全部" : m_szProvince;
			m_szCity = StringUtils.isEmpty(m_szCity) ? "全部" : m_szCity;
			m_szDistrict = StringUtils.isEmpty(m_szDistrict) ? "全部" : m_szDistrict;

			if (!m_szProvince.equals("全部")) {
				m_adapterCity.setCity(m_szProvince);
			}

			if (!m_szCity.equals("全部")) {
				m_adapterDistrict.setDistrict(m_szProvince, m_szCity);
			}
		} else {// 当最近一次申报为空，即第一次登录
			m_szProvince = "全部";
			m_szCity = "全部";
			m_szDistrict = "全部";
			setLevel();
			// Only the Org types can have concrete values at this point (set by setLevel), so only
			// they need the adapters loaded.
			if ("OrgNotice".equals(m_type) || "OrgManager".equals(m_type)) {
				m_szProvince = StringUtils.isEmpty(m_szProvince) ? "全部" : m_szProvince;
				m_szCity = StringUtils.isEmpty(m_szCity) ? "全部" : m_szCity;
				m_szDistrict = StringUtils.isEmpty(m_szDistrict) ? "全部" : m_szDistrict;

				if (!m_szProvince.equals("全部")) {
					m_adapterCity.setCity(m_szProvince);
				}

				if (!m_szCity.equals("全部")) {
					m_adapterDistrict.setDistrict(m_szProvince, m_szCity);
				}
			}
		}
	}

	// 更新UI
	private void UpdateUI() {
		// An empty province shows the app's located province. If the province differs from it,
		// city and district are shown exactly as stored. Otherwise, empty city and district fall
		// back to the located city and district.
		m_szProvince = m_szProvince.equals("") ? MyApplication.m_szLocationProvince : m_szProvince;
		m_textProvince.setText(m_szProvince);

		if (!m_szProvince.equals("") && !m_szProvince.equals(MyApplication.m_szLocationProvince)) {
			m_textCity.setText(m_szCity.equals("") ? "" : m_szCity);// 市
			m_textDistrict.setText(m_szDistrict.equals("") ? "" : m_szDistrict);// 县
			return;
		}
		m_textCity.setText(m_szCity.equals("") ? MyApplication.m_szLocationCity : m_szCity);
		m_textDistrict.setText(m_szDistrict.equals("") ? MyApplication.m_szLocationDistrict
				: m_szDistrict);
	}

	/**
	 * Makes this popup full width, sized to its content, and focusable so it receives input and
	 * back presses, with an opaque light grey background.
	 */
	private void setData() {
		// 设置弹出窗体的View
		this.setContentView(m_View);
		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 实例化一个ColorDrawable作为背景
		ColorDrawable dw = new ColorDrawable(0xfff5f5f5);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
	}

	/**
	 * An empty public hook that onSubmit calls with "" for type and department. A subclass can
	 * override it to receive the chosen center, province, city and district.
	 */
	public void SelectType(String szType, String szDepartment, String szCenter, String szProvince,
			String szCity, String szDistrinct) {

	}

	/**
	 * Reads the stored list and finds the first entry equal to item in all three parts. It removes
	 * that entry, then either drops it (isDel) or appends item with the old count plus one. A new
	 * item is appended with its own count. The list is then sorted and written back.
	 */
	protected void updateList(PolicyOftenListEntity item, boolean isDel) {
		String json = SetMgr.GetString("often", "[]");
		List<PolicyOftenListEntity> list = JsonUtil.convertJsonToList(json,
				new TypeToken<List<PolicyOftenListEntity>>() {
				}.getType());
		boolean isExist = false;
		for (PolicyOftenListEntity i : list) {
			if (i.getM_szProvince().equals(item.getM_szProvince())
					&& i.getM_szCity().equals(item.getM_szCity())
					&& i.getM_szDistrict().equals(item.getM_szDistrict())) {
				// The removal inside the for-each works only because the loop breaks right after
				// it; iterating further would make the iterator throw
				// ConcurrentModificationException.
				list.remove(i);
				if (!isDel) {
					// 已存在，计数加一
					item.setM_szCount(i.getM_szCount() + 1);
					list.add(item);
					isExist = true;
				}
				break;
			}
		}

		if (!isDel && !isExist) {
			list.add(item);
		}

		// The saved order comes from PolicyOftenComparator, and the grid shows the first five
		// entries in that order.
		PolicyOftenComparator comparator = new PolicyOftenComparator();
		Collections.sort(list, comparator);

		System.out.println("JsonUtil.getJson(list):" + JsonUtil.getJson(list));
		SetMgr.PutString("often", JsonUtil.getJson(list));

	}

	/**
	 * Rebuilds the grid from preferences, capped at five as in the constructor, so m_listOften and
	 * the grid positions match the stored list again.
	 */
	private void setRefresh() {
		String json = SetMgr.GetString("often", "[]");
		List<PolicyOftenListEntity> list = JsonUtil.convertJsonToList(json,
				new TypeToken<List<PolicyOftenListEntity>>() {
				}.getType());
		if (list.size() > 5) {
			list = list.subList(0, 5);
		}
		m_listOften = list;
		PopupwindowAreaOftenListAdapter adapter = new PopupwindowAreaOftenListAdapter(m_Context,
				m_listOften, R.layout.list_item_popupwind_area_often);
		m_gridView.setAdapter(adapter);
	}
	
	/**
	 * Only for the Org types: the frequent-region row is hidden. For government users, each level
	 * with a configured value is fixed to that value and its row is disabled, so its sub-popup
	 * cannot be opened.
	 */
	private void setLevel() {
		if ("OrgNotice".equals(m_type) || "OrgManager".equals(m_type)) {
			m_layoutOften.setVisibility(View.GONE);
			if(m_application.m_bIsGov){
				if (!StringUtils.isEmpty(m_application.m_szGovProvince)) {
					m_layoutProvince.setEnabled(false);
					m_szProvince = m_application.m_szGovProvince;
				}
				if (!StringUtils.isEmpty(m_application.m_szGovCity)) {
					m_layoutCity.setEnabled(false);
					m_szCity = m_application.m_szGovCity;
				}
				if (!StringUtils.isEmpty(m_application.m_szGovArea)) {
					m_layoutDistrict.setEnabled(false);
					m_szDistrict = m_application.m_szGovArea;
				}
			}
		}
	}

	/**
	 * Lists region names for one level and keeps one highlighted row index. setProvince, setCity
	 * and setDistrict each insert "全部" at index 0, so real names start at index 1.
	 */
	private class MyRegionAdapter extends BaseAdapter {
		private List<String> m_listRegion;
		private int m_nSelectedPos = 0;

		public MyRegionAdapter() {

		}

		/**
		 * Loads the class list from PoliticalMap and resets the highlight to the first row.
		 */
		public void setCalss() {
			m_listRegion = PoliticalMap.getClassList();
			m_nSelectedPos = 0;
		}

		/**
		 * Highlights the located province only when the current province equals it. If indexOf
		 * returns -1 (the name is not listed), no row is highlighted.
		 */
		public void setProvince() {
			m_listRegion = PoliticalMap.getProvinceList(m_Context.getResources());
			m_listRegion.add(0, "全部");
			
			if (m_listRegion
					!= null && m_szProvince.equals(MyApplication.m_szLocationProvince)) {
				m_nSelectedPos = m_listRegion.indexOf(MyApplication.m_szLocationProvince);
			} else {
				m_nSelectedPos = 0;
			}
		}

		/**
		 * Inside the located province, the located city is highlighted when it is the current
		 * city; otherwise the previous index is kept. Any other province resets the highlight to
		 * 0, the "全部" row.
		 */
		public void setCity(String szProvince) {
			m_listRegion = PoliticalMap.getCityList(m_Context.getResources(), szProvince);
			m_listRegion.add(0, "全部");
			if (m_listRegion != null 
					&& szProvince.equals(MyApplication.m_szLocationProvince)) {
				// 所在省份但城市不同时保留原选中项
				if (m_szCity.equals(MyApplication.m_szLocationCity)) {
					m_nSelectedPos = m_listRegion.indexOf(MyApplication.m_szLocationCity);
				}
			} else {
				m_nSelectedPos = 0;
			}
		}

		/**
		 * Inside the located city, the located district is highlighted when the current district
		 * is empty or is that district; otherwise the previous index is kept. Any other city
		 * resets the highlight to 0.
		 */
		public void setDistrict(String szProvince, String szCity) {
			m_listRegion = PoliticalMap.getCountyList(m_Context.getResources(), szProvince, szCity);
			m_listRegion.add(0, "全部");
			if(m_listRegion!=null && szProvince.equals(MyApplication.m_szLocationProvince)
					&& szCity.equals(MyApplication.m_szLocationCity))
			{
				// 所在城市但区县不同时保留原选中项
				if (m_szDistrict.equals("")||m_szDistrict.equals(MyApplication.m_szLocationDistrict)) {
					m_nSelectedPos = m_listRegion.indexOf(MyApplication.m_szLocationDistrict);
				}
			}
			else {
				m_nSelectedPos = 0;
			}
		}

		public void setSelectedPos(int nPos) {
			m_nSelectedPos = nPos;
		}

		/**
		 * Returns 0 until one of the set methods has loaded a list.
		 */
		public int getCount() {
			return m_listRegion == null ? 0 : m_listRegion.size();
		}

		public Object getItem(int position) {
			return m_listRegion.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Rows are recycled through the ViewHolder tag. Both background and text color are set on
		 * every call, because a recycled row may still carry the highlighted style.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = m_Context.getLayoutInflater().inflate(
						R.layout.index_news_place_list, null);
				holder.m_textPlace = (TextView) convertView.findViewById(R.id.text_place);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.m_textPlace.setText(m_listRegion.get(position));
			
			//添加选中效果
			if(position == m_nSelectedPos) {
				//选中
				holder.m_textPlace.setBackgroundResource(R.color.red);
				holder.m_textPlace.setTextColor(m_Context.getResources().getColor(R.color.white));
			} else {
				//未选中
				holder.m_textPlace.setBackgroundResource(R.drawable.selector_shape_round_sharp_no_border);
				holder.m_textPlace.setTextColor(m_Context.getResources().getColor(R.color.tvc6));
			}
			
			return convertView;
		}

		public final class ViewHolder {
			public TextView m_textPlace;
		}
	}
}
