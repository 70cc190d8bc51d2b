/*
 * Presents a fixed list of time ranges, but unlike the label-based windows it takes and returns
 * the selection as a row index in string form. The incoming time is compared with each index's
 * decimal text. A tap dismisses the window and passes the index as the second SelectType argument
 * and the label as the last.
 */
package cn.calmelio.popupwindow;

import android.app.Activity;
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

/**
 * 会议活动 PopupWindow项
 */

public class PopupWindowMeetingTime extends PopupWindow {

    private Activity m_Context;
    private View m_View;
    private ListView m_listView;

    private List<String> m_list = new ArrayList<>();
    private String[] m_arr = {"全部", "一个星期内", "两个星期内", "一个月内", "更长"};

    /**
     * A seven-argument callback with an empty body; this window fills szTime with the index and
     * strTime with the label.
     */
    public void SelectType(String szType, String szTime, String szPrice, String szProvince, String szCity, String szDistrict, String strTime) {

    }

    public PopupWindowMeetingTime(Activity context, View view, float width, AdapterView.OnItemClickListener itemClickListener, String time) {

        super(context);

        m_View = ((LayoutInflater) context.getSystemService("layout_inflater")).inflate(R.layout.popupwindow_palace, null);

        m_Context = context;

        for (int i = 0; i < m_arr.length; i++) {
            m_list.add(m_arr[i]);
        }

        m_listView = (ListView) m_View.findViewById(R.id.list_view);

        final PopupwindowTypeListAdapter adapter = new PopupwindowTypeListAdapter(context, m_list, R.layout.list_item_popupwind_palace);
        m_listView.setAdapter(adapter);

        // the selection is passed as the item index
        if (StringUtils.isEmpty(time)) {
            // Empty time means index "0", the 全部 row.
            time = "0";
        }

        for (int i = 0; i < m_list.size(); i++) {
            // Both sides are trimmed, so " 2" highlights index 2 (两个星期内), while text such as "5"
            // or a label string matches no index.
            if ((i + "").trim().equals(time.trim())) {
                adapter.setSelectItem(i);
                break;
            }
        }

        m_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismiss();
                // position + "" turns row 3 into "3", the same form the constructor matches, so
                // passing it back in reopens the window with 一个月内 highlighted.
                SelectType("", position + "", "", "", "", "", m_list.get(position));
            }
        });

        adapter.notifyDataSetChanged();

        setData();
    }

    /**
     * Full-width, wrap-height, focusable window with the inflated list as content and a solid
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
