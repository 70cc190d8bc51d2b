/*
 * Shows a full-width drop-down list of nine fixed labels and highlights the one matching the
 * passed type, or the first label when no type is given. The constructor inflates the layout,
 * copies the label array into the list the adapter shows, marks the matching row and then applies
 * the window settings in setData. A tap dismisses the popup and hands that row's label to
 * SelectType as the second argument, with every other argument empty.
 */
package cn.calmelio.popupwindow;

import android.app.Activity;
import android.graphics.Color;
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

public class PopupWindowSystemCentral extends PopupWindow {
    private List<String> m_list = new ArrayList<String>();
    /**
     * Rows appear in this order; index 0 is the label used as the default selection.
     */
    private String[] m_type = { "全部", "国务院", "发改委", "科技部", "工信部", "财政部", "农业部", "商务部", "其他系统" };
    private View m_View;

    private ListView m_listView;
    private Activity m_Context;

    public PopupWindowSystemCentral(Activity context, View view, float width, AdapterView.OnItemClickListener listener, String type) {
        super(context);
        // 加载布局文件
        this.m_View = ((LayoutInflater) context.getSystemService("layout_inflater")).inflate(
                R.layout.popupwindow_palace, null);
        m_Context = context;
        for (int i = 0; i < m_type.length; i++) {
            m_list.add(m_type[i]);
        }

        m_listView = m_View.findViewById(R.id.list_view);
        PopupwindowTypeListAdapter adapter = new PopupwindowTypeListAdapter(context, m_list, R.layout.list_item_popupwind_palace);
        m_listView.setAdapter(adapter);
        m_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PopupWindowSystemCentral.this.dismiss();
                // Only the department slot is filled; the label string is passed, not its index.
                SelectType("", m_list.get(position), "", "", "", "");
            }
        });

        // A null or empty type falls back to the first label, so row 0 is highlighted by default.
        if (StringUtils.isEmpty(type)){
            type = "全部";
        }
        // Stops at the first equal label; a type matching no label means setSelectItem is never
        // called here.
        for (int i = 0; i < m_list.size(); i++) {
            if (m_list.get(i).equals(type)) {
                adapter.setSelectItem(i);
                break;
            }
        }
        // Redraws the rows so the selection mark is visible when the popup first shows.
        adapter.notifyDataSetChanged();
        setData();
    }

    private void setData () {
        // 设置弹出窗体的View
        this.setContentView(this.m_View);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // 实例化一个浅灰色的ColorDrawable
        ColorDrawable dw = new ColorDrawable(Color.rgb(245, 245, 245));
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
    }

    public void SelectType (String szType, String szDepartment, String szPlace, String szProvince, String szCity, String szDistrinct) {

    }
}
