/*
 * Shows a two-level region picker in a popup. The left list holds RegionListEntity parents parsed
 * from the tlg_region.txt asset, with a synthetic "全部" entry first. The right list holds the child
 * strings of the highlighted parent. Clicks refill m_listSub in place and notify its adapter, so
 * the adapter keeps the same backing list. Tapping a parent that has no children, or tapping any
 * child, closes the popup and reports the choice through SelectType.
 */
package cn.calmelio.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.calmelio.R;
import cn.calmelio.adapter.PopupwindowTypeParentListAdapter;
import cn.calmelio.adapter.PopupwindowTypeSubListAdapter;
import cn.calmelio.model.RegionListEntity;
import cn.calmelio.utils.JsonUtil;
import cn.calmelio.utils.StringUtils;

import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class PopupWindowRegionSub extends PopupWindow {

    private View m_View; // 菜单视图
    private ListView m_listView; // 菜单列表
    private ListView m_listViewSub;
    private Activity m_Context;
    /**
     * Parent rows; after construction, index 0 is the inserted "全部" entry.
     */
    private List<RegionListEntity> m_list = null; // 一级列表数据
    /**
     * Backing list of adapterSub; it is cleared and refilled rather than replaced, so
     * notifyDataSetChanged shows the new children.
     */
    private List<String> m_listSub = new ArrayList<String>();
    private PopupwindowTypeParentListAdapter m_adapter;
    private PopupwindowTypeSubListAdapter adapterSub;
    /**
     * Title of the last parent whose children were loaded by a click; it stays empty while the
     * initial children of row 0 are shown.
     */
    private String m_szTitle = "";

    public PopupWindowRegionSub(Activity context, View view, float width,
                                OnItemClickListener itemClickListener) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

        // 加载菜单布局
        m_View = inflater.inflate(R.layout.popupwindow_palace_sub, null);
        m_Context = context;
        String json = getString(m_Context);
        m_list = JsonUtil.convertJsonToList(json, new TypeToken<List<RegionListEntity>>() {
        }.getType());
        RegionListEntity entityTemp = new RegionListEntity();
        entityTemp.setTitle("全部");
        // The synthetic entry gets only a title; it is put at index 0 so it comes ahead of every
        // parsed region.
        m_list.add(0, entityTemp);
        // 列表绑定控件，设置监听
        m_listView = (ListView) m_View.findViewById(R.id.list_view);
        m_listViewSub = (ListView) m_View.findViewById(R.id.list_view_sub);
        m_adapter = new PopupwindowTypeParentListAdapter(context, m_list,
                R.layout.list_item_popupwind_palace);
        m_listView.setAdapter(m_adapter);
        // Highlights row 0 and loads its children into the right list. m_szTitle is not set here,
        // so a child picked before any parent click is reported with an empty department.
        m_adapter.setSelectItem(0);
        m_listSub.addAll(m_list.get(0).getChild());
        adapterSub = new PopupwindowTypeSubListAdapter(context, m_listSub,
                R.layout.list_item_popupwind_palace_sub);
        m_listViewSub.setAdapter(adapterSub);
        // 设置菜单列表监听
        m_listViewSub.setOnItemClickListener(new OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismiss();
                // Reports the child as szPlace and the current parent title as szDepartment.
                SelectType("", m_szTitle, m_listSub.get(position), "", "", "");
            }
        });
        m_listView.setOnItemClickListener(new OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A parent without children is a final choice: the popup closes and its title goes
                // out as szPlace with an empty department.
                if (StringUtils.isEmpty(m_list.get(position).getChild())) {
                    dismiss();
                    SelectType("", "", m_list.get(position).getTitle(), "", "", "");
                } else {
                    // 设置选中突出显示
                    m_szTitle = m_list.get(position).getTitle();
                    m_adapter.setSelectItem(position);
                    m_adapter.notifyDataSetChanged();
                    m_listSub.clear();
                    m_listSub.addAll(m_list.get(position).getChild());
                    adapterSub.notifyDataSetChanged();

                }
            }
        });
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
        // 设置PopupWindow弹出窗体的背景
        ColorDrawable dw = new ColorDrawable(0xfff5f5f5);
        // ARGB 0xfff5f5f5: a fully opaque light grey.
        setBackgroundDrawable(dw);
    }

    /**
     * The body is empty, so a selection reaches a caller only if a subclass overrides this method.
     */
    public void SelectType(String szType, String szDepartment, String szPlace, String szProvince,
                           String szCity, String szDistrinct) {
    }

    private String getString(Context context) {
        String s = "[]";
        try {
            InputStream is = context.getAssets().open("tlg_region.txt");
            // The buffer is sized from available(), and the asset is read into it with one read
            // call.
            int size = is.available();

            // Read the entire asset into a local byte buffer.
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();

            // Convert the buffer into a string.
            s = new String(buffer, "UTF-8");
        } catch (Exception e) {

        }

        // The catch leaves s untouched, so any failure while opening or reading returns "[]".
        return s;
    }
}
