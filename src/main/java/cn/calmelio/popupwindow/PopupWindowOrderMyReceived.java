/*
 * Shows a full-width single-choice popup whose rows depend on szFlag. "服务类型" loads the four
 * service types and "交易状态" loads the ten order states, and both lists begin with "全部". The row
 * equal to szType is highlighted, and an empty szType counts as "全部". Clicking a row closes the
 * window and passes its text to SelectType.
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

public class PopupWindowOrderMyReceived extends PopupWindow {
    private Activity m_Context;

    private View m_View;
    private ListView m_listView;

    private String m_szFlag;

    private String[] m_szGoldType = {"全部", "测评服务", "代理服务", "在线课堂"};
    private String[] m_szGoldState = {"全部", "待付款", "待接单", "待发起完成服务申请", "待买家确认", "买家驳回服务完成申请", "待评价", "交易完成", "交易关闭", "拒绝服务"};

    private List<String> m_list = new ArrayList<>();

    /**
     * Receives the clicked row text, with an empty second argument. Its body is empty here, so
     * only an override sees the choice.
     */
    public void SelectType(String szType, String szExtra
                           ) {

    }


    @SuppressWarnings("deprecation")
    public PopupWindowOrderMyReceived(Activity context, View parent,
                                      float screen, String szFlag, String szType) {
        super(context);

        m_View = ((LayoutInflater) context
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.popupwindow_palace, null);

        m_szFlag = szFlag;
        m_Context = context;

        // szFlag must not be null, since equals is called on it. Any other value leaves m_list
        // empty, so the window shows no rows and nothing is highlighted.
        if (m_szFlag.equals("服务类型")) {
            for (int i = 0; i < m_szGoldType.length; i++) {
                m_list.add(m_szGoldType[i]);
            }
        } else if (m_szFlag.equals("交易状态")) {
            for (int i = 0; i < m_szGoldState.length; i++) {
                m_list.add(m_szGoldState[i]);
            }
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

                        // position indexes m_list directly, because the adapter was built from
                        // that same list.
                        SelectType(m_list.get(position), "");
                    }
                });

        // Example: with the "交易状态" list and szType "待评价", index 6 is highlighted. Since both
        // arrays start with "全部", an empty szType highlights index 0 in either list.
        if (StringUtils.isEmpty(szType)) {
            szType = "全部";
        }

        for (int i = 0; i < m_list.size(); i++) {
            if (m_list.get(i).equals(szType)) {
                adapter.setSelectItem(i);
                break;
            }
        }

        adapter.notifyDataSetChanged();

        // Runs last, after the rows are loaded and the highlight is set, to install m_View as the
        // content and set size, focus and background.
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
