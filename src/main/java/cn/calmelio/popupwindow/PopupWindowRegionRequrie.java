/*
 * Shows a single-column region picker in a popup. The constructor reads the bundled tlg_region.txt
 * asset, parses it as RegionListEntity JSON and copies each title into the row list with "全部"
 * first. It then highlights the row matching churchType and applies the window appearance in
 * setData. Tapping a row closes the popup and passes that title as the place argument to
 * SelectType.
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
import cn.calmelio.model.RegionListEntity;
import cn.calmelio.utils.JsonUtil;
import cn.calmelio.utils.StringUtils;

import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class PopupWindowRegionRequrie extends PopupWindow {

    private View m_View; // 菜单视图
    private ListView m_listView; // 菜单列表
    private Activity m_Context;
    /**
     * Row titles shown by the adapter; a row's position is also its index here, which both the
     * click listener and the preselection loop rely on.
     */
    private List<String> m_list = new ArrayList<String>(); // 一级列表数据

    public PopupWindowRegionRequrie(Activity context, View view, float width,
                                    AdapterView.OnItemClickListener itemClickListener, String churchType) {
        super(context);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        // 加载菜单布局
        m_View = inflater.inflate(R.layout.popupwindow_palace, null);
        m_Context = context;
        // getString returns "[]" when the asset cannot be opened or read, so the parser gets an
        // empty JSON array instead of no text.
        String json = getString(m_Context);
        List<RegionListEntity> listTemp = JsonUtil.convertJsonToList(json, new TypeToken<List<RegionListEntity>>() {
        }.getType());
        for (int i = 0; i < listTemp.size(); i++) {
            m_list.add(listTemp.get(i).getTitle());
        }
        // Inserted after copying so "全部" is always at index 0; e.g. asset titles A and B give [全部,
        // A, B].
        m_list.add(0, "全部");
        // 列表绑定控件，设置监听
        m_listView = (ListView) m_View.findViewById(R.id.list_view);
        PopupwindowTypeListAdapter adapter = new PopupwindowTypeListAdapter(context, m_list,
                R.layout.list_item_popupwind_palace);
        m_listView.setAdapter(adapter);
        // 设置菜单列表监听
        m_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismiss();
                // The position indexes m_list directly, so tapping row 0 sends "全部" as szPlace;
                // every other argument is empty.
                SelectType("", "", m_list.get(position), "", "", "");
            }
        });
        // An empty churchType preselects the "全部" row.
        if (StringUtils.isEmpty(churchType)) {
            churchType = "全部";
        }
        // Only the first row whose title equals churchType is highlighted; if none matches,
        // setSelectItem is not called at all.
        for (int i = 0; i < m_list.size(); i++) {
            if (m_list.get(i).equals(churchType)) {
                adapter.setSelectItem(i);
                break;
            }
        }
        adapter.notifyDataSetChanged();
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
        // ARGB 0xfff5f5f5: a fully opaque light grey.
        ColorDrawable dw = new ColorDrawable(0xfff5f5f5);
        setBackgroundDrawable(dw);
    }

    /**
     * The body is empty, so a selection reaches a caller only if a subclass overrides this method.
     */
    public void SelectType(String szType, String szDepartment, String szPlace, String szProvince, String szCity,
                           String szDistrinct) {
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
