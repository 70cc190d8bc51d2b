/*
 * Offers a list of government system labels in a focusable full-width popup. It picks one of three
 * fixed lists from szPlace and highlights the label equal to type. A tapped row closes the popup
 * and passes its label to SelectType as the second argument, with every other argument an empty
 * string. A subclass receives the choice by overriding that public method.
 */
package cn.calmelio.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.calmelio.R;
import cn.calmelio.adapter.PopupwindowTypeListAdapter;
import cn.calmelio.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 问政系统
 */
public class PopupWindowSystem extends PopupWindow {
    // 系统
    private String[] m_type;
    // 界面
    private View m_View;
    // 界面
    private Activity m_Context;
    // 界面窗口LIST
    private ListView m_listView;
    // 数据
    private List<String> m_list = new ArrayList<String>();

    /**
     * 构造函数
     */
    public PopupWindowSystem(final Activity context, View view, float width, AdapterView.OnItemClickListener listener, String type, String szPlace) {
        super(context);
        LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // 设置界面
        m_View = inflate.inflate(R.layout.popupwindow_palace, null);

        // szPlace must be non-null. "地域", "中央" and every other value each select a different
        // list. The last list has no "国务院" row.
        if (szPlace.equals("地域")) {
            m_type = new String[]{"全部", "国务院", "发改系统", "科技系统", "经信系统", "财政系统", "农业系统", "商务系统", "其他系统"};
        } else if (szPlace.equals("中央")) {
            m_type = new String[]{"全部", "国务院", "发改委", "科技部", "工信部", "财政部", "农业部", "商务部", "其他系统"};
        } else {
            m_type = new String[]{"全部", "发改系统", "科技系统", "经信系统", "财政系统", "农业系统", "商务系统", "其他系统"};
        }

        m_Context = context;
        // The chosen array is copied in order into m_list, which backs the adapter and is indexed
        // by click position.
        for (int i = 0; i < m_type.length; i++) {
            m_list.add(m_type[i]);
        }

        m_listView = (ListView) m_View.findViewById(R.id.list_view);
        PopupwindowTypeListAdapter adapter = new PopupwindowTypeListAdapter(context, m_list, R.layout.list_item_popupwind_palace);
        m_listView.setAdapter(adapter);

        // list点击
        m_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The popup closes before SelectType runs.
                PopupWindowSystem.this.dismiss();
                // 选择结果
                SelectType("", m_list.get(position), "", "", "", "");
            }
        });

        // An empty type falls back to "全部" at row 0. For example, szPlace "其他" with type "科技系统"
        // uses the eight-row list and highlights row 2. With szPlace "中央" the same type matches no
        // row, because that list names "科技部" instead.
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

    /*
     * 设置
     */
    private void setData() {
        // 设置弹出窗体的View
        this.setContentView(m_View);
        // 设置弹出窗体的宽
        this.setWidth(LinearLayout.LayoutParams.FILL_PARENT);
        // 设置弹出窗体的高
        this.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);

        // 设置弹出窗体的背景
        ColorDrawable dw = new ColorDrawable(0xfff5f5f5);
        this.setBackgroundDrawable(dw);
    }

    /*
     * 系统
     */
    public void SelectType(String szType, String szDepartment, String szPlace,
                           String szProvince, String szCity, String szDistrinct) {
    }
}
