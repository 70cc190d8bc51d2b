/*
 * Shows a full-width popup of hot keywords: the caller's list when it has entries, otherwise five
 * built-in defaults led by "不限". The entry equal to type is highlighted. A tap dismisses the popup
 * and hands the chosen text to SelectType as its third argument, with the other five arguments
 * empty.
 */
package cn.calmelio.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.calmelio.R;
import cn.calmelio.adapter.PopupwindowTypeListAdapter;
import cn.calmelio.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class PopupWindowHotkey extends PopupWindow
{
	private List<String> m_list = new ArrayList<String>();
	private View m_View;
	private Activity m_Context;
	private ListView m_listView;
	/**
	 * Fallback entries used only when listHotKey is empty; "不限" at index 0 is also the default for
	 * type.
	 */
	private String[] m_szType = {"不限", "营改增", "科技成果转化", "高新技术企业", "科技体制改革"};

	public PopupWindowHotkey(Activity context, View view, float width, OnItemClickListener listener, String type, ArrayList<String> listHotKey)
	{
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		m_View = inflater.inflate(R.layout.popupwindow_palace, null);
		m_Context = context;
		
		// Each entry of the caller's list is copied into m_list, so later changes to listHotKey do
		// not reach the adapter.
		if (StringUtils.isEmpty(listHotKey)) {
			for (int i = 0; i < m_szType.length; i++)
			{
				m_list.add(m_szType[i]);
			}
		} else {
			for (int i = 0; i < listHotKey.size(); i++) {
				m_list.add(listHotKey.get(i));
			}
		}

		m_listView = (ListView) m_View.findViewById(R.id.list_view);
		PopupwindowTypeListAdapter adapter = new PopupwindowTypeListAdapter(context, m_list, R.layout.list_item_popupwind_palace);
		m_listView.setAdapter(adapter);
		m_listView.setOnItemClickListener(new OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				dismiss();
				SelectType("", "", m_list.get(position), "", "",  "");
			}
		});
		
		// An empty type becomes "不限", which selects index 0 of the defaults; with a caller list
		// that lacks "不限", no row is highlighted.
		if (StringUtils.isEmpty(type)) {
			type = "不限";
		}
		
		for (int i = 0; i < m_list.size(); i++) {
			if (m_list.get(i).equals(type)) {
				adapter.setSelectItem(i);
				break;
			}
		}
		
		adapter.notifyDataSetChanged();
		setData();
	}
	
	private void setData()
	{
		this.setContentView(m_View);
		// 设置宽度
		this.setWidth(LayoutParams.FILL_PARENT);
		// 设置高度
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// 设置可触
		this.setFocusable(true);
		ColorDrawable dw = new ColorDrawable(0xfff5f5f5);
		this.setBackgroundDrawable(dw);
	}

	/**
	 * 选择回调方法
	 * @param szPlace 选择的项
	 */
	public void SelectType(String szType, String szDepartment, String szPlace, String szProvince, String szCity, String szDistrinct)
	{

	}
}
