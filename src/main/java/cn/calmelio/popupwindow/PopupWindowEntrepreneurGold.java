/*
 * Shows a full-width drop-down of fixed labels, drawn from one of two built-in arrays chosen by
 * flag, and passes the picked label through SelectType with an empty ID. Nothing is fetched or
 * cached: the rows come only from m_szGoldType or m_szGoldState. The row highlighted at the start
 * is the one whose label equals type.
 */
package cn.calmelio.popupwindow;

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
import cn.calmelio.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class PopupWindowEntrepreneurGold extends PopupWindow {
    private View m_View;
    private String m_szFlag;
    private ListView m_listView;

    private List<String> m_list = new ArrayList<>();
    /**
     * Row order follows array order, and the click handler passes the label itself, so these
     * strings are also the values SelectType receives.
     */
    private String[] m_szGoldType = {"\u5168\u90e8", "\u5728\u7ebf\u6d4b\u8bc4", "\u5728\u7ebf\u8bfe\u5802", "\u4ee3\u7406\u670d\u52a1"};
    private String[] m_szGoldState = {"\u5168\u90e8", "\u5f85\u4ed8\u6b3e", "\u5f85\u63a5\u5355", "\u62d2\u7edd\u670d\u52a1", "\u5f85\u53d1\u8d77\u5b8c\u6210\u670d\u52a1\u7533\u8bf7",
            "\u5f85\u4e70\u5bb6\u786e\u8ba4", "\u4e70\u5bb6\u9a73\u56de\u670d\u52a1\u5b8c\u6210\u7533\u8bf7", "\u5f85\u8bc4\u4ef7", "\u4ea4\u6613\u5b8c\u6210", "\u4ea4\u6613\u5173\u95ed"};

    private Activity m_Context;

    public PopupWindowEntrepreneurGold(Activity context, View view, float width, String flag, String type) {
        super(context);
        m_View = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popupwindow_palace, null, false);
        m_szFlag = flag;
        m_Context = context;
        // flag must not be null. A flag that matches neither label leaves m_list empty, which
        // gives a window with no rows and no selection.
        if (m_szFlag.equals("\u670d\u52a1\u7c7b\u578b")) {
            for (int i = 0; i < m_szGoldType.length; i++) {
                m_list.add(m_szGoldType[i]);
            }
        } else if (m_szFlag.equals("\u4ea4\u6613\u72b6\u6001")) {
            for (int i = 0; i < m_szGoldState.length; i++) {
                m_list.add(m_szGoldState[i]);
            }
        }

        m_listView = (ListView) m_View.findViewById(R.id.list_view);
        // The adapter is only a local variable; the rows are fixed once built, so nothing later
        // needs to refresh them.
        PopupwindowTypeListAdapter adapter = new PopupwindowTypeListAdapter(context, m_list, R.layout.list_item_popupwind_palace);
        m_listView.setAdapter(adapter);
        m_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismiss();
                SelectType(m_list.get(position), "");
            }
        });

        // An empty type falls back to "全部". That row is highlighted only if some label in the
        // chosen array equals it, and a type that matches no label leaves the selection unset.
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

    private void setData() {
        // 导入布局
        this.setContentView(m_View);
        // 设置宽度
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置高度
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可获取焦点
        this.setFocusable(true);
        // 实例化一个浅灰色的ColorDrawable
        ColorDrawable dw = new ColorDrawable(0xfff5f5f5);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
    }

    /**
     * Empty here. The click handler always passes "" as szID, so a click only closes the window
     * unless a subclass overrides this.
     */
    public void SelectType(String szType, String szID) {
    }
}
