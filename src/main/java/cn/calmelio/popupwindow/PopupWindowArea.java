/*
 * Lets the user narrow a filter to a province, city and district, or to the central level. Four
 * string fields hold the whole choice; every click handler edits them and then calls UpdateUI to
 * copy them to the labels. Picking a level resets each level below it to 全部. The city and district
 * lists open only after the level above holds a real name, and each level's list popup is built on
 * its first open and reused after that.
 */
package cn.calmelio.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.view.ViewGroup;

import cn.calmelio.R;
import cn.calmelio.interfaces.ICustomListener;
import cn.calmelio.model.PoliticalMap;
import cn.calmelio.utils.StringUtils;
import cn.calmelio.utils.impl.SetMgr;

import java.util.ArrayList;
import java.util.List;

// 地域弹窗：省、市、区县
public class PopupWindowArea extends PopupWindow {
	/**
	 * Picks province, city and district, each level from its own list popup ("全部" first), or
	 * the central level when isVisibleCenter. The caller's last choice is read back from SetMgr
	 * under its type key ("a-b-province-city-district[-center]", as the callers save it) so the
	 * labels open on it. Submit hands the choice to SelectType and closes.
	 */
	private View m_View;
	private Activity m_Context;
	private TextView m_textAll, m_textCenter, m_mClear, m_Submit;
	private TextView m_textProvince, m_textCity, m_textDistrict;
	private RelativeLayout m_layoutProvince, m_layoutCity, m_layoutDistrict;
	private LinearLayout m_layoutCenter;
	private ImageView m_lineCenter;
	/**
	 * The three list popups stay null until their level is first opened.
	 */
	private PopupWindow m_popupProvince;
	private PopupWindow m_popupCity;
	private PopupWindow m_popupDistrict;

	private MyRegionAdapter m_adapterProvince;
	private MyRegionAdapter m_adapterCity;
	private MyRegionAdapter m_adapterDistrict;

	/**
	 * 全部 means no restriction at that level. It is also row 0 of every option list, so the
	 * adapters can highlight it.
	 */
	private String m_szProvince = "全部", m_szCity = "全部", m_szDistrict = "全部";
	/**
	 * Either empty or 中央; only 中央 marks the centre label as selected.
	 */
	private String m_center = "";
	private String m_type = "";

	public PopupWindowArea(Activity context, View view, float width, ICustomListener listener,
			String type, boolean isVisibleCenter) {
		super(context);
		m_Context = context;
		m_type = type;
		m_View = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.popupwindow_area, null);

		m_adapterProvince = new MyRegionAdapter();
		m_adapterCity = new MyRegionAdapter();
		m_adapterDistrict = new MyRegionAdapter();

		m_textAll = (TextView) m_View.findViewById(R.id.text_all);
		m_textCenter = (TextView) m_View.findViewById(R.id.text_center);
		m_mClear = (TextView) m_View.findViewById(R.id.m_clear);
		m_Submit = (TextView) m_View.findViewById(R.id.m_submit);
		m_textProvince = (TextView) m_View.findViewById(R.id.text_province);
		m_textCity = (TextView) m_View.findViewById(R.id.text_city);
		m_textDistrict = (TextView) m_View.findViewById(R.id.text_district);
		m_layoutProvince = (RelativeLayout) m_View.findViewById(R.id.layout_province);
		m_layoutCity = (RelativeLayout) m_View.findViewById(R.id.layout_city);
		m_layoutDistrict = (RelativeLayout) m_View.findViewById(R.id.layout_district);
		m_layoutCenter = (LinearLayout) m_View.findViewById(R.id.layout_center);
		m_lineCenter = (ImageView) m_View.findViewById(R.id.line_center);
		// 常去地区只在PopupWindowPlace中使用
		m_View.findViewById(R.id.layout_often).setVisibility(View.GONE);
		int nCenter = isVisibleCenter ? View.VISIBLE : View.GONE;
		m_layoutCenter.setVisibility(nCenter);
		m_lineCenter.setVisibility(nCenter);

		// Order matters: setData installs the content view, getLoacal loads the saved choice into
		// the fields, and UpdateUI then shows it. If UpdateUI ran first, the labels would keep the
		// 全部 defaults.
		setData();
		getLoacal();
		UpdateUI();

		// Choosing 中央 clears the three regional levels, so the result is centre-only, and then
		// submits straight away.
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
		// 全部 clears the regions and the centre flag and submits straight away.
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
		// Clear resets the same fields as 全部, but it leaves the popup open and submits nothing.
		m_mClear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				m_szProvince = "全部";
				m_szCity = "全部";
				m_szDistrict = "全部";
				m_center = "";
				UpdateUI();
			}
		});
		m_Submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onSubmit();
			}
		});

		// 选择省
		m_layoutProvince.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The province list does not depend on other levels, so it is loaded once when the
				// popup is built. Later opens keep the adapter and its last highlight.
				if (m_popupProvince == null) {
					m_adapterProvince.setList(PoliticalMap.getProvinceList(m_Context.getResources()), m_szProvince);
					m_popupProvince = createOptions(m_adapterProvince, new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							// Picking row 0 stores 全部 as the province, which makes both the city
							// and district pickers ignore taps.
							m_adapterProvince.setSelectedPos(position);
							m_szProvince = (String) m_adapterProvince.getItem(position);
							// 换省后市、区县回到全部
							m_szCity = "全部";
							m_szDistrict = "全部";
							// Any regional pick drops the 中央 choice.
							m_center = "";
							UpdateUI();
							m_popupProvince.dismiss();
						}
					});
				}
				showOptions(m_popupProvince);
			}
		});

		// 选择市：选了具体的省才可选
		m_layoutCity.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (m_szProvince.equals("") || m_szProvince.equals("全部")) {
					return;
				}
				// The list is reloaded on every open because the province may have changed. The
				// current city is highlighted, or row 0 when the new list lacks it.
				m_adapterCity.setList(PoliticalMap.getCityList(m_Context.getResources(), m_szProvince), m_szCity);
				if (m_popupCity == null) {
					// The popup and its listener are built once. The listener reads m_adapterCity,
					// which is refilled just before each open, so it stays valid across province
					// changes.
					m_popupCity = createOptions(m_adapterCity, new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							m_adapterCity.setSelectedPos(position);
							m_szCity = (String) m_adapterCity.getItem(position);
							m_szDistrict = "全部";
							m_center = "";
							UpdateUI();
							m_popupCity.dismiss();
						}
					});
				}
				showOptions(m_popupCity);
			}
		});

		// 选择区县：选了具体的市才可选
		m_layoutDistrict.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (m_szCity.equals("") || m_szCity.equals("全部")) {
					return;
				}
				// Districts are looked up by province and city together, and they are reloaded on
				// each open for the same reason as cities.
				m_adapterDistrict.setList(PoliticalMap.getCountyList(m_Context.getResources(), m_szProvince, m_szCity),
						m_szDistrict);
				if (m_popupDistrict == null) {
					m_popupDistrict = createOptions(m_adapterDistrict, new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							m_adapterDistrict.setSelectedPos(position);
							m_szDistrict = (String) m_adapterDistrict.getItem(position);
							m_center = "";
							UpdateUI();
							m_popupDistrict.dismiss();
						}
					});
				}
				showOptions(m_popupDistrict);
			}
		});
	}

	public void SelectType(String szType, String szDepartment, String szPlace, String szProvince,
			String szCity, String szDistrinct) {

	}

	/**
	 * Builds a full-width list popup. The background drawable, together with setOutsideTouchable,
	 * lets a tap outside close it.
	 */
	private PopupWindow createOptions(MyRegionAdapter adapter, AdapterView.OnItemClickListener listener) {
		View view = m_Context.getLayoutInflater().inflate(R.layout.popup_newsalert_options, null);
		PopupWindow popup = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		popup.setBackgroundDrawable(new BitmapDrawable());
		popup.setOutsideTouchable(true);
		popup.setAnimationStyle(R.style.popup_style);
		ListView listOptions = (ListView) view.findViewById(R.id.list_options);
		listOptions.setAdapter(adapter);
		listOptions.setOnItemClickListener(listener);
		return popup;
	}

	/**
	 * Closes the list if it is already showing; otherwise makes it focusable and centres it over
	 * the area view.
	 */
	private void showOptions(PopupWindow popup) {
		if (popup.isShowing()) {
			popup.dismiss();
		} else {
			popup.setFocusable(true);
			popup.showAtLocation(m_View, Gravity.CENTER, 0, 0);
		}
	}

	// 提交
	private void onSubmit() {
		dismiss();
		SelectType("", "", m_center, m_szProvince, m_szCity, m_szDistrict);
	}

	// 读取上次的选择
	private void getLoacal() {
		// A missing or empty saved value leaves the 全部 defaults in place.
		String szSaved = SetMgr.GetString(m_type, "");
		if (StringUtils.isEmpty(szSaved)) {
			return;
		}
		// Parts 2 to 4 are the province, city and district, and a part 5 equal to 中央 sets the
		// centre. For example, a-b-P--D gives P, 全部 and D. Java's split drops trailing empty
		// parts, so a-b-P-- has only three parts and restores nothing.
		String[] split = szSaved.split("-");
		if (split.length > 4) {
			m_szProvince = emptyToAll(split[2].trim());
			m_szCity = emptyToAll(split[3].trim());
			m_szDistrict = emptyToAll(split[4].trim());
		}
		if (split.length > 5 && "中央".equals(split[5].trim())) {
			m_center = "中央";
		}
	}

	/**
	 * Maps a blank saved level to 全部 so the labels and highlights treat it as unrestricted.
	 */
	private static String emptyToAll(String sz) {
		return StringUtils.isEmpty(sz) ? "全部" : sz;
	}

	// 更新UI
	private void UpdateUI() {
		m_textProvince.setText(m_szProvince);
		m_textCity.setText(m_szCity);
		m_textDistrict.setText(m_szDistrict);
		m_textCenter.setSelected("中央".equals(m_center));
	}

	private void setData() {
		this.setContentView(m_View);
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setBackgroundDrawable(new ColorDrawable(0xfff5f5f5));
	}

	/**
	 * One level's names with "全部" at row 0; the current choice is highlighted.
	 */
	private class MyRegionAdapter extends BaseAdapter {
		private List<String> m_listRegion = new ArrayList<String>();
		private int m_nSelectedPos = 0;

		public void setList(List<String> list, String szSelected) {
			m_listRegion = new ArrayList<String>();
			m_listRegion.add("全部");
			if (list != null) {
				m_listRegion.addAll(list);
			}
			// indexOf gives -1 when the name is absent, for example a city left over from another
			// province, and max turns that into row 0.
			m_nSelectedPos = Math.max(0, m_listRegion.indexOf(szSelected));
			notifyDataSetChanged();
		}

		public void setSelectedPos(int nPos) {
			m_nSelectedPos = nPos;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return m_listRegion.size();
		}

		@Override
		public Object getItem(int position) {
			return m_listRegion.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are inflated only when no recycled view exists. Colours are set on every call
			// because a recycled row keeps the look of the row it last showed.
			if (convertView == null) {
				convertView = m_Context.getLayoutInflater().inflate(R.layout.index_news_place_list, null);
			}
			TextView textPlace = (TextView) convertView.findViewById(R.id.text_place);
			textPlace.setText(m_listRegion.get(position));
			if (position == m_nSelectedPos) {
				textPlace.setBackgroundResource(R.color.red);
				textPlace.setTextColor(m_Context.getResources().getColor(R.color.white));
			} else {
				textPlace.setBackgroundResource(R.drawable.selector_shape_round_sharp_no_border);
				textPlace.setTextColor(m_Context.getResources().getColor(R.color.tvc6));
			}
			return convertView;
		}
	}
}
