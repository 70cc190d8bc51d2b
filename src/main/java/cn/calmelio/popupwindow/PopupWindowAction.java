/*
 * Shows a full-width drop-down list of road show types or states, chosen by comparing typeName
 * with the two entries of m_szTypeName, and reports the picked description and ID through
 * SelectType. The constructor reads the list as JSON from SetMgr and calls FetchType to ask the
 * server when nothing is cached. It then prepends a synthetic "全部" entry with ID "0" and
 * highlights the entry whose ID equals typeId. m_lists holds the entities and m_list holds their
 * descriptions at the same positions; the adapter shows m_list, and a click maps its position back
 * into m_lists.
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
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.interfaces.ICustomListener;
import cn.calmelio.listener.ResultArrayCallBackNew;
import cn.calmelio.model.RoadShowTypeEntity;
import cn.calmelio.utils.Cmd;
import cn.calmelio.utils.JsonUtil;
import cn.calmelio.utils.StringUtils;
import cn.calmelio.utils.impl.SetMgr;
import cn.calmelio.viewModel.UtilModel;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class PopupWindowAction extends PopupWindow {
    private View m_View;
    private ListView m_listView, m_listViewSub;
    private PopupwindowTypeListAdapter m_adapter;
    private List<String> m_list = new ArrayList<>();
    /**
     * Index 0 selects the roadShowTypeList cache key and index 1 the roadShowStateList key, both
     * when reading here and when FetchType stores a result.
     */
    private String[] m_szTypeName = {"XMIndustry", "\u5f53\u524d\u72b6\u6001"};
    private String m_strTypeName;
    private List<RoadShowTypeEntity> m_listAll = new ArrayList<>();
    private List<RoadShowTypeEntity> m_lists = new ArrayList<>();
    private Activity m_Context;
    private ICustomListener m_listenerTemp;

    public PopupWindowAction(Activity context, View view, float width, ICustomListener listener, String typeId, String typeName) {
        super(context);
        m_View = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popupwindow_palace, null, false);
        m_strTypeName = typeName;
        m_Context = context;
        m_listenerTemp = listener;
        String json = "";
        // typeName must not be null because equals is called on it; a name matching neither entry
        // leaves json empty.
        if (typeName.equals(m_szTypeName[0])) {
            json = SetMgr.GetString("roadShowTypeList", "");
        } else if (typeName.equals(m_szTypeName[1])) {
            json = SetMgr.GetString("roadShowStateList", "");
        }
        // When nothing is cached, FetchType asks the server. The key is then read again with "[]"
        // as the default, so an unset key still parses as an empty list. A result that arrives
        // through the callback replaces the lists.
        if (StringUtils.isEmpty(json)) {
            FetchType();
            if (typeName.equals(m_szTypeName[0])) {
                json = SetMgr.GetString("roadShowTypeList", "[]");
            } else if (typeName.equals(m_szTypeName[1])) {
                json = SetMgr.GetString("roadShowStateList", "[]");
            }
        }
        m_listAll = JsonUtil.convertJsonToList(json, new TypeToken<List<RoadShowTypeEntity>>() {
        }.getType());
        // m_lists gets the parsed entries so that the synthetic entry can be inserted at 0 without
        // changing m_listAll. For example, cached A (ID 5) and B (ID 7) give m_lists [全部/0, A/5,
        // B/7] and three matching descriptions in m_list.
        m_lists.addAll(m_listAll);
        RoadShowTypeEntity entityType = new RoadShowTypeEntity();
        entityType.m_szDescription = "全部";
        entityType.m_szID = "0";
        m_lists.add(0, entityType);
        for (int i = 0; i < m_lists.size(); i++) {
            m_list.add(m_lists.get(i).m_szDescription);
        }
        m_listView = (ListView) m_View.findViewById(R.id.list_view);
        m_listViewSub = (ListView) m_View.findViewById(R.id.list_view_sub);
        m_adapter = new PopupwindowTypeListAdapter(context, m_list, R.layout.list_item_popupwind_palace);
        m_listView.setAdapter(m_adapter);
        // The click position indexes m_lists directly, which works because m_list, which the
        // adapter shows, was built from m_lists in the same order.
        m_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismiss();
                SelectType(m_lists.get(position).m_szDescription, m_lists.get(position).m_szID);
            }
        });
        // Picks the highlighted row by ID. With the example above, typeId "7" selects row 2, an
        // empty typeId selects the "全部" row 0, and an ID not in the list leaves setSelectItem
        // uncalled.
        if (!StringUtils.isEmpty(typeId)) {
            for (int i = 0; i < m_lists.size(); i++) {
                if (typeId.equals(m_lists.get(i).m_szID)) {
                    m_adapter.setSelectItem(i);
                    break;
                }
            }
        } else {
            m_adapter.setSelectItem(0);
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
     * Requests the menu for m_strTypeName through UtilModel.FetchList; m_Context must be a
     * BaseActivity for the cast to succeed. On success the parsed entries are saved under the
     * matching cache key only when the list is non-empty. They are saved without the synthetic
     * entry, because the constructor adds it again on every read.
     */
    public void FetchType() {
        Call<Object> call = UtilHttpRequest.getIActionResource().FetchActionMenu(m_strTypeName);
        UtilModel.FetchList((BaseActivity) m_Context, call, new ResultArrayCallBackNew() {
            @Override
            public void onSuccess(ArrayList jsonArray) {
                // m_lists and m_list are both rebuilt with the synthetic first entry, so positions
                // keep matching.
                m_lists.clear();
                m_list.clear();
                List<RoadShowTypeEntity> list = RoadShowTypeEntity.parse(jsonArray);
                RoadShowTypeEntity entityAll = new RoadShowTypeEntity();
                entityAll.m_szDescription = "全部";
                entityAll.m_szID = "0";
                m_lists.add(entityAll);
                m_lists.addAll(list);
                for (int i = 0; i < m_lists.size(); i++) {
                    m_list.add(m_lists.get(i).m_szDescription);
                }
                if (!StringUtils.isEmpty(list)) {
                    if (m_strTypeName.equals(m_szTypeName[0])) {
                        SetMgr.PutString("roadShowTypeList", JsonUtil.getJson(list));
                    } else if (m_strTypeName.equals(m_szTypeName[1])) {
                        SetMgr.PutString("roadShowStateList", JsonUtil.getJson(list));
                    }
                }
                // Both lists are changed in place, and m_list is the object the adapter was built
                // with, so a refresh is enough to show the new rows.
                m_adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String message) {
                if (message != null && message.equals(String.valueOf(Cmd.HttpResultEmpty))) {

                }
            }
        });
    }

    /**
     * Empty here, so a click only dismisses the window unless a subclass overrides this to act on
     * the chosen description and ID.
     */
    public void SelectType(String szType, String szID) {
    }
}
