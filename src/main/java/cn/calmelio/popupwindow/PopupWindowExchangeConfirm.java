/*
 * Shows a single-column popup for filtering cash-out records by review state. It has rows only
 * when the flag is "兑现信息筛选". The constructor fills the list, highlights the caller's current
 * state, then styles the window in setData. A tap closes the popup and passes the label and row
 * index to SelectType.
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

public class PopupWindowExchangeConfirm extends PopupWindow {

	private View m_View;
	private Activity m_Context;
	private ListView m_listView;
	private List<String> m_list = new ArrayList<String>();
	private String m_szFlag;

	/**
	 * Row indexes follow this order: 0 is "全部" and 1 to 6 are the states as listed. Callers that
	 * use the index depend on this order.
	 */
	private String[] m_szGoldType = {"全部", "待服务商上传表格", "待运营商审核", "待政府部门审核", "审核成功", "运营商审核拒绝", "政府部门审核拒绝"};
	public PopupWindowExchangeConfirm(final Activity context, View parent, float fWidth, String szFlag, String szType) {
		super(context);

		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		m_View = inflater.inflate(R.layout.popupwindow_palace, null);

		m_szFlag = szFlag;
		m_Context = context;

		// Any other flag leaves the list empty, and a null flag throws a NullPointerException.
		if (m_szFlag.equals("兑现信息筛选")) {
			for (int i = 0; i < m_szGoldType.length; i++) {
				m_list.add(m_szGoldType[i]);
			}
		}

		m_listView = (ListView)m_View.findViewById(R.id.list_view);
		final PopupwindowTypeListAdapter adapter = new PopupwindowTypeListAdapter(context, m_list, R.layout.list_item_popupwind_palace);
		m_listView.setAdapter(adapter);
		m_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dismiss();
				// For example, tapping "待运营商审核" calls SelectType("待运营商审核", 2).
				SelectType(m_list.get(position), position);
			}
		});

		// A null or empty current state defaults to "全部". Only an exact label match is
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
		setContentView(m_View);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		ColorDrawable dw = new ColorDrawable(0xfff5f5f5);
		setBackgroundDrawable(dw);
	}

	/**
	 * Empty hook for the caller to override.
	 */
	public void SelectType(String szType, int nPosition) {
	}
}
