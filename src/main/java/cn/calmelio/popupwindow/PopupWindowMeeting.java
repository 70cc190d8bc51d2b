/*
 * Shows a one-column list of options supplied by the caller, highlights the option equal to time,
 * and on a tap dismisses and passes the tapped option's text to SelectType.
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

public class PopupWindowMeeting extends PopupWindow {

    private Activity m_Context;
    private View m_View;
    private ListView m_listView;

    private List<String> m_list = new ArrayList<>();
    /**
     * These default labels are replaced by the constructor's arr argument before any use.
     */
    private String[] m_arr = {"全部", "附近"};

    /**
     * The body is empty, so only an override receives the tapped label.
     */
    public void SelectType(String szType) {

    }

    public PopupWindowMeeting(Activity context, View view, float width, AdapterView.OnItemClickListener itemClickListener, String time, String[] arr) {

        super(context);

        m_arr = arr;
        m_View = ((LayoutInflater) context.getSystemService("layout_inflater")).inflate(R.layout.popupwindow_palace, null);

        m_Context = context;

        for (int i = 0; i < m_arr.length; i++) {
            m_list.add(m_arr[i]);
        }

        m_listView = (ListView) m_View.findViewById(R.id.list_view);

        final PopupwindowTypeListAdapter adapter = new PopupwindowTypeListAdapter(context, m_list, R.layout.list_item_popupwind_palace);
        m_listView.setAdapter(adapter);
        m_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                dismiss();
                SelectType(m_list.get(position));
            }
        });

        // Empty time falls back to 全部, which highlights a row only if the supplied arr contains
        // that label; with arr {"全部", "附近"} that is index 0.
        if (StringUtils.isEmpty(time)) {
            time = "全部";
        }

        for (int i = 0; i < m_list.size(); i++) {
            if (m_list.get(i).equals(time)) {
                adapter.setSelectItem(i);
                break;
            }
        }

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
