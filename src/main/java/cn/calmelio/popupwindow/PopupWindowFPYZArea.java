/*
 * Lets the user pick a district and then a town within a fixed province and city, which default to
 * 安徽省 and 阜阳市. Each level is chosen in a small option popup backed by MyRegionAdapter, which lists
 * PoliticalMap names with "全部" prepended and highlights one row. The starting district and town
 * come from a "district-town" string stored in SetMgr under the key passed as type. The chosen
 * values live in m_szDistrict and m_szTown, which both the click handlers and the adapters read.
 * Submit forwards them to SelectType, which has an empty body here, and dismisses; Clear resets
 * the labels to "全部".
 */
package cn.calmelio.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import cn.calmelio.interfaces.ICustomListener;
import cn.calmelio.model.PoliticalMap;
import cn.calmelio.utils.StringUtils;
import cn.calmelio.utils.impl.SetMgr;

import java.util.List;

// 类型地域弹窗
public class PopupWindowFPYZArea extends PopupWindow {
	private Activity m_Context;
	private View m_View;
	private MyRegionAdapter m_adapterCity;
	private MyRegionAdapter m_adapterDistrict;
	private MyRegionAdapter m_adapterTown;
	private RelativeLayout m_layoutDistrict;
	private RelativeLayout m_layoutTown;
	private LinearLayout m_layoutCenter;
	private ImageView m_lineCenter;
	private TextView m_textDistrict;
	private TextView m_textTown;
	private TextView m_Submit;
	private TextView m_mClear;

	private MyApplication m_application;
	private PopupWindow m_popupCity;
	private PopupWindow m_popupDistrict;
	private PopupWindow m_popupTown;
	private PopupWindow m_popupProvince;

	/**
	 * Province and city are never changed in this class, so every list is built for this pair.
	 */
	private String m_szProvince = "安徽省";
	private String m_szCity = "阜阳市";
	private String m_szDistrict = "";
	private String m_szTown = "";
	private String m_type = "";

	/**
	 * In this class it is only reset by Clear and forwarded on submit.
	 */
	private String m_center = "";

	public PopupWindowFPYZArea(Activity context, View view, float width, ICustomListener listener,
							   String type, boolean isVisibleCenter) {
		super(context);

		m_application = (MyApplication)context.getApplication();
		m_View = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.popupwindow_fpyz_area, null);

		m_Context = context;

		m_type = type;

		m_adapterCity = new MyRegionAdapter();
		m_adapterDistrict = new MyRegionAdapter();
		m_adapterTown = new MyRegionAdapter();

		m_layoutDistrict = (RelativeLayout) m_View.findViewById(R.id.layout_district);
		m_layoutTown = (RelativeLayout) m_View.findViewById(R.id.layout_town);
		m_layoutCenter = (LinearLayout) m_View.findViewById(R.id.layout_center);
		m_lineCenter = (ImageView) m_View.findViewById(R.id.line_center);
		// GONE removes the center row and its divider from the layout rather than just hiding
		// them.
		if (isVisibleCenter) {
			m_layoutCenter.setVisibility(View.VISIBLE);
			m_lineCenter.setVisibility(View.VISIBLE);
		}
		else {
			m_layoutCenter.setVisibility(View.GONE);
			m_lineCenter.setVisibility(View.GONE);
		}
		m_textDistrict = (TextView) m_View.findViewById(R.id.text_district);
		m_textTown = (TextView) m_View.findViewById(R.id.text_town);
		m_Submit = (TextView) m_View.findViewById(R.id.m_submit);
		m_mClear = (TextView) m_View.findViewById(R.id.m_clear);


		setData();
		// Must run before UpdateUI so the labels show the restored values; it also loads the
		// adapters' lists.
		getLoacal();

		UpdateUI();

		m_layoutDistrict.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each option popup is built on the first tap and then reused; its list is loaded
				// once here from the current province and city.
				if (m_popupDistrict == null) { // 是否已经初始化了
					View contentView = m_Context.getLayoutInflater().inflate(R.layout.popup_newsalert_options, null);
					m_popupDistrict = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					m_popupDistrict.setBackgroundDrawable(new BitmapDrawable());
					m_popupDistrict.setOutsideTouchable(true);
					m_popupDistrict.setAnimationStyle(R.style.popup_style);

					ListView listOptions = (ListView) contentView.findViewById(R.id.list_options);

					m_adapterDistrict.setCity(m_szProvince, m_szCity);
					listOptions.setAdapter(m_adapterDistrict);

					listOptions.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
							m_adapterDistrict.setSelectedPos(arg2);
							m_szDistrict = (String) m_adapterDistrict.getItem(arg2);
							// A concrete district reloads the town adapter with that district's
							// towns; choosing "全部" leaves the town list as it was.
							if (!"全部".equals(m_szDistrict)) {
								m_szTown = "";
								m_adapterTown.setDistrict(m_szProvince, m_szCity, m_szDistrict);
								if (null != m_adapterTown.getItem(0)) {
									m_szTown = m_adapterTown.getItem(0).toString();
								}
							}

							// Whatever was picked above, the town label resets to "全部" after any
							// district choice.
							m_szTown = "全部";
							UpdateUI();

							m_popupDistrict.dismiss();
						}
					});
				}

				// The district list opens only for a concrete city; tapping again while it is
				// showing closes it.
				if (!m_szCity.equals("") && !m_szCity.equals("全部")) {
					if (m_popupDistrict.isShowing()){
						m_popupDistrict.dismiss();
					}else {
						m_popupDistrict.setFocusable(true);

						m_popupDistrict.showAtLocation(view, Gravity.CENTER, 0, 0);
					}
				}
			}
		});

		m_layoutTown.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (m_popupTown == null) { // 是否已经初始化了
					View contentView = m_Context.getLayoutInflater().inflate(R.layout.popup_newsalert_options, null);
					m_popupTown = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					m_popupTown.setBackgroundDrawable(new BitmapDrawable());
					m_popupTown.setOutsideTouchable(true);
					m_popupTown.setAnimationStyle(R.style.popup_style);

					ListView listOptions = (ListView) contentView.findViewById(R.id.list_options);

					listOptions.setAdapter(m_adapterTown);

					listOptions.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
							m_adapterTown.setSelectedPos(arg2);
							m_szTown = (String) m_adapterTown.getItem(arg2);

							UpdateUI();
							m_popupTown.dismiss();
						}
					});
				}

				// Towns open only after a concrete district is chosen; with district "全部" the tap
				// does nothing.
				if (!m_szDistrict.equals("") && !m_szDistrict.equals("全部")) {
					if (m_popupTown.isShowing()){
						m_popupTown.dismiss();
					}else {
						m_popupTown.setFocusable(true);

						m_popupTown.showAtLocation(view, Gravity.CENTER, 0, 0);
					}
				}
			}
		});

		m_Submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onSubmit();
			}
		});
		m_mClear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Only the labels and center are reset; the adapters keep their lists and their
				// highlighted rows.
				m_szDistrict = "全部";
				m_szTown = "全部";
				m_center = "";
				UpdateUI();
			}
		});
	}

	public void SelectType(String szType, String szDepartment, String szCenter, String szProvince,
						   String szCity, String szDistrinct, String szTown){

	}

	/**
	 * Values that StringUtils.isEmpty reports as empty are sent as "".
	 */
	private void onSubmit (){
		if (StringUtils.isEmpty(m_szDistrict))
			m_szDistrict = "";
		if (StringUtils.isEmpty(m_szTown))
			m_szTown = "";

		SelectType("", "", m_center, m_szProvince, m_szCity, m_szDistrict, m_szTown);
		dismiss();
	}


	private void getLoacal() {
		String szDeclare = SetMgr.GetString(m_type, "");
		if (!StringUtils.isEmpty(szDeclare))
		{
			// A stored "A-B" gives district A and town B; a part that is blank after trimming
			// becomes "全部".
			String[] split = szDeclare.split("-");
			m_szDistrict = split[0].trim();
			m_szTown = split[1].trim();

			// 为空时设为全部
			m_szDistrict = StringUtils.isEmpty(m_szDistrict) ? "全部" : m_szDistrict;
			m_szTown = StringUtils.isEmpty(m_szTown) ? "全部" : m_szTown;

			m_adapterDistrict.setCity(m_szProvince, m_szCity);
			// 先判断上一层级默认属性是否为全部，
			if (!m_szDistrict.equals("全部")) {
				m_adapterTown.setDistrict(m_szProvince, m_szCity,
						m_szDistrict);
			}
		}
		else
		{
			m_szDistrict = "全部";
			m_szTown = "全部";
		}
	}

	/**
	 * Copies the two state strings to their labels; call it after every change to them.
	 */
	private void UpdateUI(){
		m_textDistrict.setText(m_szDistrict.equals("") ? "" : m_szDistrict);
		m_textTown.setText(m_szTown.equals("") ? "" : m_szTown);
	}

	private void setData(){
		// 设置弹出窗体的View
		this.setContentView(m_View);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可获得焦点
		this.setFocusable(true);
		ColorDrawable dw = new ColorDrawable(0xfff5f5f5);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
	}

	/**
	 * Holds one list of region names plus a selected index; the selected row is drawn red on white
	 * and the others in the default style. Its setters compare against the application's located
	 * region and the outer class's current district and town.
	 */
	private class MyRegionAdapter extends BaseAdapter {
		private List<String> m_listRegion;
		private int m_nSelectedPos = 0;

		public void setCalss() {
			this.m_listRegion = PoliticalMap.getClassList();

			m_nSelectedPos = 0;
		}

		/**
		 * Prepending "全部" shifts every county index by one. When the province and city equal the
		 * located ones and the current district is the located district, that district's row is
		 * selected (indexOf gives -1, so no row is highlighted, if the name is missing). A
		 * matching location with a different district keeps the previous selection; any other
		 * location selects row 0.
		 */
		public void setCity(String szProvince, String szCity) {
			this.m_listRegion = PoliticalMap.getCountyList(m_Context
							.getResources(), szProvince, szCity);
			this.m_listRegion.add(0, "全部");
			if ((this.m_listRegion != null)
					&& szProvince.equals(m_application.m_szLocationProvince) && szCity.equals(m_application.m_szLocationCity)) {
				if (m_szDistrict.equals(m_application.m_szLocationDistrict)) {
					m_nSelectedPos = m_listRegion.indexOf(m_application.m_szLocationDistrict);
				}
			} else {
				m_nSelectedPos = 0;
			}
		}

		/**
		 * Works like setCity one level down. When the location matches and the current town is
		 * neither "" nor the located town, it returns early and keeps the previous selection;
		 * otherwise it selects the located town's row.
		 */
		public void setDistrict(String szProvince, String szCity,
								String szDistrict) {
			this.m_listRegion = PoliticalMap.getTownList(
					m_Context.getResources(), szCity, szDistrict);
			this.m_listRegion.add(0, "全部");
			if ((this.m_listRegion != null)
					&& szProvince.equals(m_application.m_szLocationProvince) && szCity.equals(m_application.m_szLocationCity)
					&& szDistrict.equals(m_application.m_szLocationDistrict)) {
				if (!m_szTown.equals("") && !m_szTown.equals(m_application.m_szLocationTown)) {
					return;
				}
				m_nSelectedPos = m_listRegion.indexOf(m_application.m_szLocationTown);
			} else {
				m_nSelectedPos = 0;
			}
		}

		public void setSelectedPos(int nPos) {
			m_nSelectedPos = nPos;
		}

		@Override
		public int getCount() {
			// Shows no rows until one of the set methods has loaded a list.
			return (null == m_listRegion ? 0 : m_listRegion.size());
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
			final ViewHolder holder;
			// A new row view is inflated only when none is recycled; recycled views reuse the
			// TextView cached in their tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = m_Context.getLayoutInflater()
						.inflate(R.layout.index_news_place_list, null);


				holder.m_textPlace = (TextView) convertView.findViewById(R.id.text_place);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.m_textPlace.setText(m_listRegion.get(position));

			// Both branches set the background and text color, so a recycled view never keeps the
			// previous row's highlight.
			if (position == m_nSelectedPos) {
				holder.m_textPlace.setBackgroundResource(R.color.red);
				holder.m_textPlace.setTextColor(m_Context.getResources().getColor(
						R.color.white));
			} else {
				holder.m_textPlace.setBackgroundResource(R.drawable.selector_shape_round_sharp_no_border);
				holder.m_textPlace.setTextColor(m_Context.getResources().getColor(
						R.color.tvc6));
			}

			return convertView;
		}

		public final class ViewHolder {
			public TextView m_textPlace;
		}
	}

}
