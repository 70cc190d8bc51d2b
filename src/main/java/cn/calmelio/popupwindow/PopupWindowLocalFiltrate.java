/*
 * Shows a two-column filter for local activities, one list of type names and one of time ranges,
 * with reset and confirm buttons. The constructor fills both lists only when flag equals "筛选". It
 * then highlights the rows matching the incoming type and time, treating empty as 全部, and keeps
 * the current choices in m_strType and m_strTime. Row taps only move the highlight and update
 * those strings. Nothing leaves the window until confirm dismisses it and passes both strings to
 * SelectType.
 */
package cn.calmelio.popupwindow;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.calmelio.R;
import cn.calmelio.adapter.PopupwindowTypeListAdapter;
import cn.calmelio.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 同城活动 PopupWindow项
 */

public class PopupWindowLocalFiltrate extends PopupWindow {

    private Activity m_Context;
    private View m_View;
    private ListView m_listViewType;
    private ListView m_listViewTime;
    private Button m_btnReset;
    private Button m_btnConfirm;
    private String m_szFlag;
    /**
     * Current choices, which stay "" until a preselection or a tap sets them.
     */
    private String m_strType = "";
    private String m_strTime = "";


    //所有状态
    private List<String> m_listType = new ArrayList<>();
    private List<String> m_listTime = new ArrayList<>();

    /**
     * Row labels for the two columns, each with 全部 at index 0; reset highlights index 0 in both.
     */
    private String[] m_szType = {"全部", "互联网", "知识产权", "两化融合", "管理体系", "人才培养", "财税咨询", "科技服务", "其他"};
    private String[] m_szTime = {"全部", "一个星期内", "两个星期内", "一个月内", "更长"};

    public PopupWindowLocalFiltrate(Activity context, View view, float width, String flag, String type, String time) {

        super(context);

        m_View = ((LayoutInflater) context.getSystemService("layout_inflater"))
                .inflate(R.layout.popupwindow_filtrate, null);

        m_szFlag = flag;
        m_Context = context;

        // Any other flag leaves both lists empty, so the columns show no rows and both strings
        // stay "" through confirm.
        if (m_szFlag.equals("筛选")) {
            for (int i = 0; i < m_szType.length; i++) {
                m_listType.add(m_szType[i]);
            }
            for (int i = 0; i < m_szTime.length; i++) {
                m_listTime.add(m_szTime[i]);
            }
        }

        m_listViewType = (ListView) m_View.findViewById(R.id.list_type);
        m_listViewTime = (ListView) m_View.findViewById(R.id.list_time);
        m_btnReset = (Button) m_View.findViewById(R.id.btn_reset);
        m_btnConfirm = (Button) m_View.findViewById(R.id.btn_confirm);

        final PopupwindowTypeListAdapter adapterType = new PopupwindowTypeListAdapter(context, m_listType, R.layout.list_item_popupwind_palace);
        m_listViewType.setAdapter(adapterType);
        m_listViewType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // m_strType and m_strTime start as the preselected values and change on a tap.
                m_strType = m_listType.get(position);
                //选中状态
                adapterType.setSelectItem(position);
                adapterType.notifyDataSetChanged();
            }
        });

        // An empty incoming type is treated as 全部, which matches row 0 when flag is 筛选.
        if (StringUtils.isEmpty(type)) {
            type = "全部";
        }

        // A type that matches no row leaves m_strType at "" and sets no highlight here.
        for (int i = 0; i < m_listType.size(); i++) {
            if (m_listType.get(i).equals(type)) {
                adapterType.setSelectItem(i);
                m_strType = m_listType.get(i);
                break;
            }
        }

        adapterType.notifyDataSetChanged();

        final PopupwindowTypeListAdapter adapterTime = new PopupwindowTypeListAdapter(context, m_listTime, R.layout.list_item_popupwind_palace);
        m_listViewTime.setAdapter(adapterTime);
        m_listViewTime.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                m_strTime = m_listTime.get(position);
                //选中状态
                adapterTime.setSelectItem(position);
                adapterTime.notifyDataSetChanged();
            }
        });

        // Same preselection for the time column; for example time "一个月内" highlights index 3 and
        // sets m_strTime to that label.
        if (StringUtils.isEmpty(time)) {
            time = "全部";
        }

        for (int i = 0; i < m_listTime.size(); i++) {
            if (m_listTime.get(i).equals(time)) {
                adapterTime.setSelectItem(i);
                m_strTime = m_listTime.get(i);
                break;
            }
        }

        adapterTime.notifyDataSetChanged();

        setData();

        m_btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset moves the highlight to row 0 and clears m_strType and m_strTime.
                adapterType.setSelectItem(0);
                adapterTime.setSelectItem(0);
                // The preselection stores 全部 for an empty input, but reset stores "" while 全部 is
                // highlighted, so the two paths report the same row differently.
                m_strType = "";
                m_strTime = "";

                adapterType.notifyDataSetChanged();
                adapterTime.notifyDataSetChanged();
            }
        });

        m_btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Confirm reports the selected strings: "" after a reset, or when no row matched.
                SelectType(m_strType, m_strTime);
            }
        });
    }

    /**
     * The body is empty, so the confirmed type and time reach only code that overrides this
     * method.
     */
    public void SelectType(String szType, String szTime) {

    }


    /**
     * Full-width, wrap-height, focusable window with the inflated layout as content and a solid
     * ColorDrawable background.
     */
    private void setData() {
        this.setContentView(m_View);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0xfff5f5f5);
        this.setBackgroundDrawable(dw);
    }

}
