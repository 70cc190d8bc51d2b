/*
 * Shows a popup for filtering experts by title from a fixed list that starts with "全部". The
 * constructor fills m_list, binds the adapter and a click listener, and highlights the current
 * title before setData styles the window. A tap closes the popup and calls SelectType with the
 * chosen title in the third of its six arguments and empty strings in the rest.
 */
package cn.calmelio.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.calmelio.R;
import cn.calmelio.adapter.PopupwindowTypeListAdapter;
import cn.calmelio.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class PopupWindowExpert extends PopupWindow {

	private View m_mView;
	private Activity m_mContext;
	private ListView m_listView;
	private List<String> m_list = new ArrayList<String>();
	/**
	 * The order here is the row order. Row 0, "全部", is highlighted when no current title is given.
	 */
	private String[] m_szArr = {"全部", "工程师", "教授", "研究员"};

	public PopupWindowExpert(final Activity context, View parent, float fWidth, AdapterView.OnItemClickListener listener, String szType) {
		super(context);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		m_mView = inflater.inflate(R.layout.popupwindow_palace, null);
		m_mContext = context;

		for (int i = 0; i < m_szArr.length; i++) {
			m_list.add(m_szArr[i]);
		}

		m_listView = (ListView)m_mView.findViewById(R.id.list_view);
		final PopupwindowTypeListAdapter adapter = new PopupwindowTypeListAdapter(context, m_list, R.layout.list_item_popupwind_palace);
		m_listView.setAdapter(adapter);
		m_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dismiss();
				// Only the third argument carries a value. For example, tapping "教授" calls
				// SelectType("", "", "教授", "", "", ""), and an override must read that slot.
				SelectType( "", "", m_list.get(position), "", "", "");
			}
		});

		// A null or empty current title is treated as "全部". Only an exact label match is
		// highlighted.
		if (StringUtils.isEmpty(szType)) {
			szType = "全部";
		}
		for (int i = 0; i < m_list.size(); i++) {
			if (m_list.get(i).equals(szType)) {
				adapter.setSelectItem(i);
				break;
			}
		}
		adapter.notifyDataSetChanged();

		setData();
	}

	/**
	 * Full width, height wrapped to the rows, focusable, with an opaque light-grey background.
	 */
	private void setData() {
		setContentView(m_mView);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		ColorDrawable dw = new ColorDrawable(0xfff5f5f5);
		setBackgroundDrawable(dw);
	}

	/**
	 * Empty hook. An override receives the chosen title in szPlace.
	 */
	public void SelectType(String szType, String szDepartment, String szPlace, String szProvince, String szCity, String szDistrinct) {
	}
}
