/*
 * Shows a one-column sort or filter choice in a popup and reports the pick to an ICustomListener
 * as a numeric code string. The type argument chooses the rows: "server" gives three filter rows,
 * "org" gives two rating-order rows, and any other value leaves the list empty. The constructor
 * maps the incoming mSort code back to a label so that row can be preselected. The click listener
 * maps the label forward to a code, so both mappings must stay in step with the two label arrays.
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
import cn.calmelio.adapter.PopupwindowServerTypeListAdapter;
import cn.calmelio.interfaces.ICustomListener;
import cn.calmelio.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class PopupWindowServerSort extends PopupWindow {

    private View m_View; // 菜单视图
    private ListView m_listView; // 菜单列表
    private Activity m_Context;
    private String m_sort;
    private PopupwindowServerTypeListAdapter m_adapter;
    private List<String> m_list = new ArrayList<String>(); // 一级列表数据
    /**
     * Row labels for type "server"; their codes are "0", "1" and "2", in this order.
     */
    private String[] m_arr = new String[]{"全部", "创业金币", "线下购买"};
    /**
     * Row labels for type "org"; their codes are "1" and "2", with no row for "0".
     */
    private String[] m_arrOrg = new String[]{"好评率从低到高", "好评率从高到低"};
    private ICustomListener m_listenerTemp;
    /**
     * Kept so the click listener, which runs after the constructor returns, can choose the
     * label-to-code table.
     */
    private String m_typeTemp;

    public PopupWindowServerSort(Activity context, View view, float width,
                                 ICustomListener listener, String mSort, String type) {
        super(context);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        // 加载菜单布局
        m_View = inflater.inflate(R.layout.popupwindow_palace, null);
        m_Context = context;
        m_sort = mSort;
        m_typeTemp = type;
        m_listenerTemp = listener;
        if ("server".equals(type)) {
            for (int i = 0; i < m_arr.length; i++) {
                m_list.add(m_arr[i]);
            }
        } else if ("org".equals(type)) {
            for (int i = 0; i < m_arrOrg.length; i++) {
                m_list.add(m_arrOrg[i]);
            }
        }
        // 列表绑定控件，设置监听
        m_listView = (ListView) m_View.findViewById(R.id.list_view);
        m_adapter = new PopupwindowServerTypeListAdapter(context, m_list,
                R.layout.list_item_popupwind_server_sort);
        m_listView.setAdapter(m_adapter);
        // 设置菜单列表监听
        m_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismiss();
                m_adapter.setSelectItem(position);
                String szSort = "";
                // Any type other than "org" uses the server table; e.g. tapping "线下购买" gives "2".
                // A label that matches no branch leaves the code as "".
                if ("org".equals(m_typeTemp)) {
                    if (m_list.get(position).equals("好评率从低到高")) {
                        szSort = "1";
                    } else if (m_list.get(position).equals("好评率从高到低")) {
                        szSort = "2";
                    }
                } else {
                    if (m_list.get(position).equals("全部")) {
                        szSort = "0";
                    } else if (m_list.get(position).equals("创业金币")) {
                        szSort = "1";
                    } else if (m_list.get(position).equals("线下购买")) {
                        szSort = "2";
                    }
                }
                // Sends event code 1, the sort code string and the tapped row index.
                m_listenerTemp.onCustomListener(1, szSort, position);
            }
        });
        // An empty code is treated as "0", which for "server" preselects "全部".
        if (StringUtils.isEmpty(mSort)) {
            mSort = "0";
        }
        // Default label. For "org", a code of "0" or any unmatched code keeps "全部", which is not
        // in the org list, so no row is preselected.
        String sortTemp = "全部";
        if ("server".equals(type)) {
            if ("0".equals(mSort)) {
                sortTemp = "全部";
            } else if ("1".equals(mSort)) {
                sortTemp = "创业金币";
            } else if ("2".equals(mSort)) {
                sortTemp = "线下购买";
            }
        } else if ("org".equals(type)) {
            if ("1".equals(mSort)) {
                sortTemp = "好评率从低到高";
            } else if ("2".equals(mSort)) {
                sortTemp = "好评率从高到低";
            }
        }
        // Only the first exact label match gets the highlight.
        for (int i = 0; i < m_list.size(); i++) {
            if (m_list.get(i).equals(sortTemp)) {
                m_adapter.setSelectItem(i);
                break;
            }
        }
        m_adapter.notifyDataSetChanged();
        setData();
    }

    /**
     * 设置菜单外观
     */
    private void setData() {
        // 设置PopupWindow视图
        setContentView(m_View);
        // 设置PopupWindow的宽高
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置PopupWindow其他属性
        setFocusable(true);
        // 设置PopupWindow弹出窗体的背景 即可
        ColorDrawable dw = new ColorDrawable(0xfff5f5f5);
        // ARGB 0xfff5f5f5: a fully opaque light grey.
        setBackgroundDrawable(dw);
    }
}
