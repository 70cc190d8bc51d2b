/*
 * Shows a fixed single-column list of ten field labels with "全部" first, and highlights the label
 * equal to type. A click dismisses the window and passes the chosen label as the third argument of
 * SelectType, with the other five arguments empty.
 */
package cn.calmelio.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.calmelio.R;
import cn.calmelio.adapter.PopupwindowTypeListAdapter;
import cn.calmelio.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class PopupWindowRegion extends PopupWindow
{
	private View m_View;
	private ListView m_listView;
	private Activity m_Context;
	private List<String> m_list = new ArrayList<>();
	/**
	 * Fixed labels; index 0, "全部", is the default highlight.
	 */
	private String[] m_arr = new String[] { "全部", "电子信息", "生物与医药", "新材料", "新能源与节能", "资源与环境",
			"高技术服务", "航空航天", "先进制造与自动化", "其他领域"};

	/**
	 * 通过点击事件对领域进行选择
	 *
	 * @param context
	 *            调用此方法的窗体
	 * @param view
	 *            显示popupwindow的控件
	 * @param width
	 *            显示popupwindow的控件宽
	 * @param listener
	 *            监听事件
	 */
	public PopupWindowRegion(Activity context, View view, float width, AdapterView.OnItemClickListener listener, String type)
	{
		super(context);
		LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		m_View = inflate.inflate(R.layout.popupwindow_palace, null);
		m_Context = context;
		for (int i = 0; i < m_arr.length; i++)
		{
			m_list.add(m_arr[i]);
		}

		m_listView = (ListView) m_View.findViewById(R.id.list_view);
		PopupwindowTypeListAdapter adapter = new PopupwindowTypeListAdapter(context, m_list, R.layout.list_item_popupwind_palace);
		m_listView.setAdapter(adapter);
		m_listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				dismiss();
				// The label goes in as szPlace; every other argument is an empty string.
				SelectType("", "", m_list.get(position), "", "", "");
			}
		});
		// Empty type falls back to "全部", so index 0 is highlighted. A type equal to no label
		// leaves setSelectItem uncalled.
		if(StringUtils.isEmpty(type))
			type = "全部";
		for (int i = 0; i < m_list.size(); i++)
		{
			if (m_list.get(i).equals(type))
			{
				adapter.setSelectItem(i);
				break;
			}
		}

		adapter.notifyDataSetChanged();

		// 设置弹出窗体的View
		setData();
	}

	/**
	 * Empty in this class; overriding it in a subclass is how the clicked label reaches other
	 * code.
	 */
	public void SelectType(String szType, String szDepartment, String szPlace, String szProvince, String szCity, String szDistrinct)
	{

	}

	/**
	 * 设置菜单的宽和高
	 */
	private void setData()
	{
		// Uses the inflated layout as content, at full parent width and content height, focusable
		// so it takes input.
		this.setContentView(m_View);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置弹出窗体的背景色
		ColorDrawable dw = new ColorDrawable(0xfff5f5f5);
		this.setBackgroundDrawable(dw);
	}
}
