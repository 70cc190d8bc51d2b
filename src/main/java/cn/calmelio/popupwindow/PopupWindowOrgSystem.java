/*
 * Shows a single-choice popup of government system names, with the option set chosen by Place.
 * "地域" and "中央" each get their own nine-entry set, and any other value gets an eight-entry set
 * without "国务院". A row click dismisses the popup and hands the chosen name to SelectType as its
 * second argument.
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

public class PopupWindowOrgSystem extends PopupWindow {
    private Activity m_Context;
    private View m_View;
    private String m_type[];
    private ListView m_listView;

    private List<String> m_list = new ArrayList<>();

    public PopupWindowOrgSystem(Activity context, View parent, float acWidth, AdapterView.OnItemClickListener listener, String type, String Place) {
        super(context);
        m_View = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popupwindow_org_palace, null);
        // Place must be non-null, because equals is called on it directly.
        if (Place.equals("地域"))
        {
            m_type = new String[]{"全部", "国务院", "发改系统", "科技系统", "经信系统", "财政系统", "农业系统", "商务系统", "其他系统"};
        }
        else if (Place.equals("中央"))
        {
            m_type = new String[]{"全部", "国务院", "发改委", "科技部",  "工信部", "财政部", "农业部", "商务部", "其他系统"};
        }
        else
        {
            m_type = new String[]{"全部", "发改系统", "科技系统", "经信系统", "财政系统", "农业系统", "商务系统", "其他系统"};
        }
        m_Context = context;
        for (int i = 0; i < m_type.length; i++) {
            m_list.add(m_type[i]);
        }

        m_listView = (ListView) m_View.findViewById(R.id.list_view);
        PopupwindowSystemListAdapter adapter = new PopupwindowSystemListAdapter(context, m_list, R.layout.list_item_popupwind_org_palace);
        m_listView.setAdapter(adapter);
        m_listView.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismiss();
                // Only szDepartment is filled and the other five arguments are empty strings.
                // SelectType's body is empty here, so the choice reaches a caller only through an
                // override.
                SelectType("", m_list.get(position), "", "", "", "");
            }
        });
        // An empty type preselects "全部". A name absent from the chosen set, such as "国务院" when
        // Place is neither "地域" nor "中央", makes no setSelectItem call.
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
        setData();
    }

    /**
     * Installs the inflated view at full width with wrapped height, focusable, on a ColorDrawable
     * background, matching the other popups.
     */
    private void setData() {
        setContentView(m_View);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0xfff5f5f5);
        setBackgroundDrawable(dw);
    }

    public void SelectType(String szType, String szDepartment, String szPlace, String szProvince, String szCity, String szDistrinct) {
    }
}
