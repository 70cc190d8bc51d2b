/*
 * Shows one of four fixed label lists for filtering incubation spaces in a focusable full-width
 * popup, chosen by the select key, and highlights the current value. A tapped row closes the popup
 * and passes its label to SelectType as the third argument, with empty strings for all the others.
 * SelectType is a public method of a non-final class, so a subclass can receive the choice by
 * overriding it. Every list begins with "全部", which also stands in for an empty current value.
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
 * 孵化空间
 */
public class PopupWindowSpace extends PopupWindow {
    // 行业
    private String[] m_industry = {"全部", "集中办公区", "孵化器", "创业园",
            "科技园", "企业加速器", "专业园区", "其他"};
    // 模式
    private String[] m_mode = {"全部", "500m2", "500-1000m2", "大于1000m2", "其他"};
    // 性质
    private String[] m_type = {"全部", "有偿性", "无偿性",};
    // 服务
    private String[] m_money = {"全部", "信息咨询服务", "投融资服务", "科技研发服务",
            "生产制造服务", "其他"};
    // 界面
    private View m_View;
    // 界面
    private Activity m_Context;
    // 类型 （行业、模式、性质或服务）
    private String m_szSelect;
    // 界面窗口LIST
    private ListView m_listView;
    // 数据
    private List<String> m_list;

    /**
     * 构造函数
     */
    public PopupWindowSpace(final Activity context, View view, float width,
                            String select, String type) {
        super(context);
        LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // 设置界面
        m_View = inflate.inflate(R.layout.popupwindow_palace, null);

        m_szSelect = select;
        m_Context = context;
        // select
        if (m_szSelect.equals("industry")) { // 行业
            m_list = new ArrayList<>();
            for (int i = 0; i < m_industry.length; i++) {
                m_list.add(m_industry[i]);
            }
        } else if (m_szSelect.equals("mode")) { // 模式
            m_list = new ArrayList<>();
            for (int i = 0; i < m_mode.length; i++) {
                m_list.add(m_mode[i]);
            }
        } else if (m_szSelect.equals("type")) { // 性质
            m_list = new ArrayList<>();
            for (int i = 0; i < m_type.length; i++) {
                m_list.add(m_type[i]);
            }
        } else if (m_szSelect.equals("money")) {
            m_list = new ArrayList<>();
            for (int i = 0; i < m_money.length; i++) {
                m_list.add(m_money[i]);
            }
        }
        m_listView = (ListView) m_View.findViewById(R.id.list_view);
        PopupwindowTypeListAdapter adapter = new PopupwindowTypeListAdapter(context, m_list, R.layout.list_item_popupwind_palace);
        m_listView.setAdapter(adapter);

        // list点击
        m_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The popup closes before SelectType runs.
                PopupWindowSpace.this.dismiss();
                // 选择结果
                SelectType("", "", m_list.get(position), "", "", "");
            }
        });

        // type is matched against the labels exactly, and an empty type becomes "全部", which
        // highlights row 0. For example, select "mode" with type "500-1000m2" highlights row 2 of
        // the five mode labels, and a label found in no row sets no highlight here.
        if (StringUtils.isEmpty(type)) {
            type = "全部";
        }

        for (int i = 0; i < m_list.size(); i++) {
            if (m_list.get(i).equals(type)) {
                adapter.setSelectItem(i);
                break;
            }
        }

        // Redraws the list so the highlight is shown.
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
     * 选择后情况
     */
    public void SelectType(String szType, String szDepartment, String szPlace,
                           String szProvince, String szCity, String szDistrinct) {

    }
}
