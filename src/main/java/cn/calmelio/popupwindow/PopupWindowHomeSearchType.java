/*
 * Shows a fixed-size popup of ten search categories, "全部" first, and highlights the one matching
 * the type passed in. Tapping a row dismisses the popup and passes that row's label to SelectType,
 * which is empty here and acts only where a subclass overrides it. getTotalHeightofListView is a
 * standalone static helper that resizes a ListView so it fits all of its rows.
 */
package cn.calmelio.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.calmelio.R;
import cn.calmelio.adapter.PopupwindowHomeSearchListAdapter;
import cn.calmelio.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class PopupWindowHomeSearchType extends PopupWindow
{
	private List<String> m_list = new ArrayList<String>();
	private View m_View;
	private Activity m_Context;
	private ListView m_listView;

	/**
	 * Array order fixes the index used for highlighting, e.g. "找场地" is index 3.
	 */
	private String[] m_arr = { "全部", "找政策", "找培训", "找场地", "找驿站","找服务", "找技术", "找专家", "找项目", "找活动" };

	public PopupWindowHomeSearchType(Activity context, View view, float width, OnItemClickListener listener, String type)
	{
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		m_View = inflater.inflate(R.layout.popupwindow_palace, null);
		m_Context = context;
		for (int i = 0; i < m_arr.length; i++)
		{
			m_list.add(m_arr[i]);
		}

		m_listView = (ListView) m_View.findViewById(R.id.list_view);
		final PopupwindowHomeSearchListAdapter adapter = new PopupwindowHomeSearchListAdapter(context, m_list, R.layout.list_item_popupwind_palace);
		m_listView.setAdapter(adapter);
		m_listView.setOnItemClickListener(new OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				dismiss();
				SelectType(m_list.get(position));
			}
		});
		
		// An empty type falls back to "全部" at index 0, and a type not present in m_arr leaves no
		// row highlighted.
		if (StringUtils.isEmpty(type)) {
			type = "全部";
		}
		
		for (int i = 0; i < m_list.size(); i++) {
			if (m_list.get(i).equals(type)) {
				adapter.setSelectItem(i);
				break;
			}
		}
		
		adapter.notifyDataSetChanged();
		setData(view, width);
	}
	
	private void setData(View view, float width)
	{
		// Size is a fixed 220 by 640 pixels rather than being taken from the layout parameters
		// used by the other popups.
		this.setContentView(m_View);
		// 设置宽度
		this.setWidth(220);
		// 设置高度
		this.setHeight(640);
		// 设置可触
		this.setFocusable(true);
		ColorDrawable dw = new ColorDrawable(0xfff5f5f5);
		this.setBackgroundDrawable(dw);
	}

	/**
	 * 选择回调方法
	 * @param szType 选择的类型名称
	 */
	public void SelectType(String szType)
	{

	}

    /**
     * Measures each row with unconstrained specs, sets the list's layout height to the row sum
     * plus one divider between each pair of rows, and returns the row sum alone. Example: 10 rows
     * of 48 px with 1 px dividers give a layout height of 480 + 9 = 489, while 480 is returned. A
     * list with no adapter is left untouched and 0 is returned.
     */
    public static int getTotalHeightofListView(ListView listView) {  
        ListAdapter mAdapter = listView.getAdapter();  
        if (mAdapter == null) {  
            return 0;
        }  
        int totalHeight = 0;  
        for (int i = 0; i < mAdapter.getCount(); i++) {  
            // Passing null as convertView asks the adapter for a new row rather than a recycled
            // one, so measuring does not disturb the rows on screen.
            View mView = mAdapter.getView(i, null, listView);  
            mView.measure(  
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),  
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));  
                
            totalHeight += mView.getMeasuredHeight();  
        }  

        ViewGroup.LayoutParams params = listView.getLayoutParams();  
        params.height = totalHeight  
                + (listView.getDividerHeight() * (mAdapter.getCount() - 1));  

        listView.setLayoutParams(params);
        listView.requestLayout();
        
        return totalHeight;  
    }  
}
