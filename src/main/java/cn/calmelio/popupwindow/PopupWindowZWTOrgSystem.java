/*
 * Shows a full-width popup whose labels come from the caller's szTypes array rather than a fixed
 * list, highlights the one equal to type, and reports a tapped label through SelectType after
 * dismissing. It uses the org-specific layout and PopupwindowSystemListAdapter. Otherwise the
 * constructor runs in the same order as the other popups: inflate, fill m_list, bind the adapter
 * and click handler, mark the selection, then setData.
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
import cn.calmelio.adapter.PopupwindowSystemListAdapter;
import cn.calmelio.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class PopupWindowZWTOrgSystem extends PopupWindow
{
	private Activity m_Context;
	private View m_View; 
	private ListView m_listView;
	private List<String> m_list = new ArrayList<String>();
	private String[] m_type;
	
	
	public PopupWindowZWTOrgSystem(Activity context, View view, float scale, AdapterView.OnItemClickListener listener,
			String type, String[] szTypes) {

		super(context);
		
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		m_View = inflater.inflate(R.layout.popupwindow_org_palace, null);
		
		// szTypes must be non-null because its length is read next; the array is kept by
		// reference.
		m_type = szTypes;
		m_Context = context;
		
		for(int x = 0; x < m_type.length; x++)
		{
			m_list.add(m_type[x]);
		}
		
		m_listView = (ListView) m_View.findViewById(R.id.list_view);
		PopupwindowSystemListAdapter adapter = new PopupwindowSystemListAdapter(context, m_list, R.layout.list_item_popupwind_org_palace);
		
		m_listView.setAdapter(adapter);
		m_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
			{
				dismiss();
				// Unlike the type popups, the label goes in the second argument, szDepartment.
				SelectType("", m_list.get(position), "", "", "", "");
			}
		});
		if(StringUtils.isEmpty(type))
		{
			type = "全部";
		}
		
		// If szTypes holds no 全部 entry and type is empty, nothing is highlighted.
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
