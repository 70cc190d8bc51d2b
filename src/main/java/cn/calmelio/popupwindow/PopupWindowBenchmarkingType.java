/*
 * Shows a full-width drop-down of benchmarking type names taken from the caller's list and reports
 * the picked name, ID and district flag through SelectType. The constructor copies each model's
 * name into m_list in order, so one row position indexes both m_list and m_listBenchmarkingType.
 * It then highlights the row whose name equals type.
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
import cn.calmelio.model.BenchmarkingTypeModel;
import cn.calmelio.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class PopupWindowBenchmarkingType extends PopupWindow {
    private View m_View;
    private ListView m_listView;
    private PopupwindowTypeListAdapter m_adapter;
    private List<String> m_list = new ArrayList<>();
    private List<BenchmarkingTypeModel> m_listBenchmarkingType;
    private Activity m_Context;

    public PopupWindowBenchmarkingType(Activity context, View view, float width, String type, List<BenchmarkingTypeModel> list) {
        super(context);
        m_View = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popupwindow_palace, null, false);
        m_Context = context;
        // The caller's list is stored as given, not copied, and must not be null; its order fixes
        // the row order.
        m_listBenchmarkingType = list;
        for (int i = 0; i < m_listBenchmarkingType.size(); i++) {
            m_list.add(m_listBenchmarkingType.get(i).getM_szName());
        }
        m_listView = (ListView) m_View.findViewById(R.id.list_view);
        m_adapter = new PopupwindowTypeListAdapter(context, m_list, R.layout.list_item_popupwind_palace);
        m_listView.setAdapter(m_adapter);
        m_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismiss();
                SelectType(m_list.get(position), m_listBenchmarkingType.get(position).getM_szID(), m_listBenchmarkingType.get(position).getM_IsDistrict());
            }
        });
        // Matching is by displayed name. An empty type sets the selection to -1 on the first pass,
        // while a type equal to no name, or an empty list, leaves setSelectItem uncalled. For
        // example, names [A, B] with type "B" select row 1.
        for (int i = 0; i < m_list.size(); i++) {
            if (StringUtils.isEmpty(type)) {
                m_adapter.setSelectItem(-1);
                break;
            } else if (m_list.get(i).equals(type)) {
                m_adapter.setSelectItem(i);
                break;
            }
        }
        m_adapter.notifyDataSetChanged();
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
     * Empty here, so a selection has no effect beyond closing the window unless a subclass
     * overrides this. isDistrict comes straight from getM_IsDistrict of the clicked model.
     */
    public void SelectType(String szType, String szID, long isDistrict) {
    }
}
