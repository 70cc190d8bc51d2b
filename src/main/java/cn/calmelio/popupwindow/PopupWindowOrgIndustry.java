/*
 * Shows a single-choice popup over a fixed list of industry names headed by "全部". The constructor
 * copies m_arr into m_list and highlights the row whose name equals the incoming type. A row click
 * reports the choice to the supplied listener and then dismisses the popup.
 */
package cn.calmelio.popupwindow;

import android.annotation.SuppressLint;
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
import cn.calmelio.adapter.PopupwindowTypeListAdapter;
import cn.calmelio.interfaces.ICustomListener;
import cn.calmelio.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class PopupWindowOrgIndustry extends PopupWindow {
    private Activity m_Context;
    private View m_View;
    private ListView m_listView;

    private List<String> m_list = new ArrayList<>();
    private PopupwindowTypeListAdapter m_adapter;
    private ICustomListener m_listenerTemp;

    /**
     * Fixed options; the positions reported to the listener index into this order, with "全部" at 0.
     */
    private String[] m_arr = {"全部", "教育", "制造业", "建筑业", "采矿业", "金融业", "房地产业",
            "批发和零售业", "住宿和餐饮业", "卫生和社会工作", "信息传输、软件和信息技术服务业",
            "农、林、牧、渔业", "电力、热力、燃气及水生产及供应业", "科学研究和技术服务业",
            "文化、体育和娱乐业", "水利、环境和公共设施管理业", "交通运输、仓储和邮政业",
            "租赁和商务服务业", "居民服务、修理和其他服务业", "公共管理、社会保障和社会组织",
            "国际组织", "其他行业"};

    @SuppressLint("InflateParams")
    public PopupWindowOrgIndustry(Activity context, View parent, float acWidth, ICustomListener listener, String type) {
        super(context);
        m_View = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popupwindow_palace, null);
        m_Context = context;
        m_listenerTemp = listener;

        for (int i = 0; i < m_arr.length; i++) {
            m_list.add(m_arr[i]);
        }

        m_listView = (ListView) m_View.findViewById(R.id.list_view);
        m_adapter = new PopupwindowTypeListAdapter(context, m_list, R.layout.list_item_popupwind_palace);
        m_listView.setAdapter(m_adapter);

        m_listView.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reports code 0, the clicked name and its position before dismissing. The
                // listener must be non-null, since it is called without a check.
                m_listenerTemp.onCustomListener(0, m_list.get(position), position);
                dismiss();
            }
        });
        // An empty type selects row 0 on the first pass. Otherwise the first row equal to type is
        // selected, and a name not in m_arr makes no setSelectItem call.
        for (int i = 0; i < m_list.size(); i++) {
            if (StringUtils.isEmpty(type)) {
                m_adapter.setSelectItem(0);
                break;
            }
            if (m_list.get(i).equals(type)) {
                m_adapter.setSelectItem(i);
                break;
            }
        }
        m_adapter.notifyDataSetChanged();
        setData();
    }

    /**
     * Same window setup as the other popups: content view, full width, wrapped height, focusable,
     * ColorDrawable background.
     */
    private void setData() {
        setContentView(m_View);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0xfff5f5f5);
        setBackgroundDrawable(dw);
    }
}
