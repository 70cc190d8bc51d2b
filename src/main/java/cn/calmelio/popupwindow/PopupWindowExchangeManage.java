/*
 * Shows a popup list for filtering cash-out management records. The flag decides the source:
 * "创业金币类型" lists the names from the caller's PayType list, and "兑现状态" lists a fixed set of states.
 * The constructor fills m_list, binds the adapter and click listener, and highlights the current
 * choice before setData styles the window. A tap passes the label and its index to the SelectType
 * hook.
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
import cn.calmelio.model.PayType;
import cn.calmelio.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class PopupWindowExchangeManage extends PopupWindow {

	private View m_View;
	private Activity m_Context;
	private ListView m_listView;
	private List<String> m_list = new ArrayList<>();
	private String m_szFlag;
	/**
	 * Read only for the "创业金币类型" flag, and it must be non-null then. The row order, and so the
	 * reported index, follows this list's order.
	 */
	private ArrayList<PayType> mPayTypeList;

	private String[] m_szGoldType = {"全部", "测评服务", "代理服务", "在线课堂"};
	private String[] m_szGoldState = {"全部", "未兑现", "兑现中", "审核完成", "兑现完成", "拒绝兑现"};

	public PopupWindowExchangeManage(final Activity context, View parent, float fWidth, String szFlag, String szType, ArrayList<PayType> listType) {
		super(context);

		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		m_View = inflater.inflate(R.layout.popupwindow_palace, null);

		m_szFlag = szFlag;
		m_Context = context;
		mPayTypeList = listType;

		// The rows here come only from the caller's PayType names. "全部" is highlighted by default
		// only if one of those names is "全部".
		if (m_szFlag.equals("创业金币类型")) {
			for (int i = 0; i < mPayTypeList.size(); i++) {
				m_list.add(mPayTypeList.get(i).getName());
			}
		} else if (m_szFlag.equals("兑现状态")) {
			for (int i = 0; i < m_szGoldState.length; i++) {
				m_list.add(m_szGoldState[i]);
			}
		}

		m_listView = (ListView)m_View.findViewById(R.id.list_view);
		final PopupwindowTypeListAdapter adapter = new PopupwindowTypeListAdapter(context, m_list, R.layout.list_item_popupwind_palace);
		m_listView.setAdapter(adapter);
		m_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dismiss();
				// For example, under "兑现状态", tapping "审核完成" calls SelectType("审核完成", 3).
				SelectType(m_list.get(position), position);
			}
		});

		// A null or empty current type falls back to "全部". The first row with an exactly equal
		// label is highlighted.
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
