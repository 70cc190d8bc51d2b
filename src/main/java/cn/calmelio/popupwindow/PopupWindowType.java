/*
 * Shows a full-width popup listing a fixed set of category labels, highlights the entry equal to
 * the type passed in, and on a tap closes itself and passes the tapped label to SelectType. The
 * constructor copies m_type into m_list, binds that list to the adapter and click handler, marks
 * the starting selection, then calls setData for the content view, size, focus and background.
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

public class PopupWindowType extends PopupWindow
{
	private Activity m_Context;
	private View m_View;
	private ListView m_listView;
	private List<String> m_list = new ArrayList<String>();
	private String[] m_type = new String[] {
		"全部","技术咨询","管理咨询","财务","创业指导","投资","其他"};

	public PopupWindowType(Activity context, View view, float scale, AdapterView.OnItemClickListener listener, String type)
	{

		super(context);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		m_View = inflater.inflate(R.layout.popupwindow_palace, null);

		m_Context = context;

		for(int x = 0; x < m_type.length; x++)
		{
			m_list.add(m_type[x]);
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
				// The label goes in the third argument, szPlace, and the other five are empty
				// strings; SelectType's body here is empty, so only an override of it receives the
				// choice.
				SelectType("", "", m_list.get(position), "", "", "");
			}
		});
		// With no type given, the highlight falls on 全部, the first entry.
		if(StringUtils.isEmpty(type))
		{
			type = "全部";
		}

		// The first exact match wins; a label absent from the list leaves no item marked.
		for(int x = 0; x < m_list.size(); x++)
		{
			if (m_list.get(x).equals(type))
			{
				adapter.setSelectItem(x);
				break;
			}
		}
		adapter.notifyDataSetChanged();

		setData();
	}

	public void SelectType(String szType, String szDepartment, String szPlace, String szProvince,String szCity,String szDistrinct)
	{
		
	}
	private void setData()
	{
		setContentView(m_View);
		// 设置宽度
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置高度
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置背景颜色
		ColorDrawable dw = new ColorDrawable(0xfff5f5f5);
		this.setBackgroundDrawable(dw);
	}
}
