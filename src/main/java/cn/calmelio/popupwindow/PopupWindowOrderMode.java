/*
 * Shows a full-width popup with two fixed choices, "无优惠" and "无", and highlights the row that
 * matches szType; an empty szType highlights "无优惠". Clicking a row closes the window and passes
 * the chosen text to SelectType as its third argument, with empty strings for the other five.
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

public class PopupWindowOrderMode extends PopupWindow {
    private Activity m_Context;

    private View m_View;
    private ListView m_listView;

    private String[] m_type = {"无优惠", "无"};

    private List<String> m_list = new ArrayList<>();

    /**
     * Receives the clicked choice in szPlace. The body is empty here, so only an override sees the
     * choice.
     */
    public void SelectType(String szType, String szDepartment,
                           String szPlace, String szProvince,
                           String szCity, String szDistrinct) {

    }


    @SuppressWarnings("deprecation")
    public PopupWindowOrderMode(Activity context, View parent,
                                            float screen, AdapterView.OnItemClickListener listener,
                                            String szType) {
        super(context);

        m_View = ((LayoutInflater) context
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.popupwindow_palace, null);


        m_Context = context;

        // m_list copies m_type in order, so list positions match array indexes.
        for (int i = 0; i < m_type.length; i++) {
            m_list.add(m_type[i]);
        }

        m_listView = (ListView) m_View
                .findViewById(R.id.list_view);

        PopupwindowTypeListAdapter adapter = new PopupwindowTypeListAdapter(context, m_list,
                R.layout.list_item_popupwind_palace);

        m_listView.setAdapter(adapter);
        m_listView
                .setOnItemClickListener(new ListView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        dismiss();

                        // position indexes m_list directly, as the adapter was built from that
                        // same list.
                        SelectType("", "",
                                m_list.get(position), "", "", "");
                    }
                });

        // Example: szType "无" matches index 1, so that row is highlighted. A value matching
        // neither entry leaves setSelectItem uncalled.
        if (StringUtils.isEmpty(szType)) {
            szType = "无优惠";
        }

        for (int i = 0; i < m_list.size(); i++) {
            if (m_list.get(i).equals(szType)) {
                adapter.setSelectItem(i);
                break;
            }
        }

        adapter.notifyDataSetChanged();

        // Runs after the list is filled, installing m_View as the window content and setting
        // width, height, focus and background.
        setData();
    }

    /**
     * 设置窗口的相关属性
     */
    private void setData() {
        setContentView(m_View);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0xfff5f5f5);  //设置弹出窗体的背景
        setBackgroundDrawable(dw);
    }
}
