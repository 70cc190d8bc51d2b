/*
 * Shows a two-level service-type picker in a popup and reports the chosen ServerTypeListEntity to
 * an ICustomListener with event code 0. All entries are held flat in m_listAll. Entries whose
 * parent id is "0" form the left list, and an entry's children are the entries whose parent id
 * equals its uid. The flat list comes from the "serverType" value read through SetMgr. When that
 * value is empty, the constructor calls FetchFwtservicekind, whose success callback rebuilds the
 * lists and stores the result. type1 and type2 are uids used to preselect a parent and a child,
 * and each column puts a synthetic "全部" row first.
 */
package cn.calmelio.popupwindow;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.calmelio.R;
import cn.calmelio.adapter.PopupwindowServerTypeParentListAdapter;
import cn.calmelio.adapter.PopupwindowServerTypeSubListAdapter;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.interfaces.ICustomListener;
import cn.calmelio.listener.ResultArrayCallBackNew;
import cn.calmelio.model.ServerTypeListEntity;
import cn.calmelio.utils.Cmd;
import cn.calmelio.utils.JsonUtil;
import cn.calmelio.utils.StringUtils;
import cn.calmelio.utils.impl.SetMgr;
import cn.calmelio.viewModel.UtilModel;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class PopupWindowServerType extends PopupWindow {

    private View m_View; // 菜单视图
    private ListView m_listView; // 菜单列表
    private ListView m_listViewSub;
    private Activity m_Context;
    /**
     * Flat list of every entry; it is never filtered, so child lookups scan all of it by parent
     * id.
     */
    private List<ServerTypeListEntity> m_listAll = new ArrayList<ServerTypeListEntity>(); // 所有数据
    /**
     * Left column: "全部" at index 0, followed by the entries whose parent id is "0".
     */
    private List<ServerTypeListEntity> m_lists = new ArrayList<ServerTypeListEntity>(); // 一级列表数据
    /**
     * Backing list of m_adapterSub; it is cleared and refilled in place so the adapter keeps the
     * same reference.
     */
    private List<ServerTypeListEntity> m_listSub = new ArrayList<ServerTypeListEntity>();
    private PopupwindowServerTypeParentListAdapter m_adapter;
    private PopupwindowServerTypeSubListAdapter m_adapterSub;
    /**
     * The highlighted parent; set during preselection and on every parent click.
     */
    private ServerTypeListEntity m_parentEntity = null;
    private ICustomListener m_listenerTemp;

    public PopupWindowServerType(Activity context, View view, float width, ICustomListener listener, String type1, String type2) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

        // 加载菜单布局
        m_View = inflater.inflate(R.layout.popupwindow_palace_sub, null);
        m_Context = context;
        m_listenerTemp = listener;
        // The stored list is read first; the request is only made when nothing is stored.
        String json = SetMgr.GetString("serverType", "");
        if (StringUtils.isEmpty(json)) {
            FetchFwtservicekind();
            // Re-read with "[]" as the default, so the parser gets a JSON array if the store is
            // still empty.
            json = SetMgr.GetString("serverType", "[]");
        }
        m_listAll = JsonUtil.convertJsonToList(json, new TypeToken<List<ServerTypeListEntity>>() {
        }.getType());
        FillTopLevel();
        // 列表绑定控件，设置监听
        m_listView = (ListView) m_View.findViewById(R.id.list_view);
        m_listViewSub = (ListView) m_View.findViewById(R.id.list_view_sub);
        m_adapter = new PopupwindowServerTypeParentListAdapter(context, m_lists, R.layout.list_item_popupwind_palace);
        m_listView.setAdapter(m_adapter);
        // type1 is compared with each uid. Row 0 is given no uid in FillTopLevel, so a non-empty
        // type1 cannot match it.
        if (!StringUtils.isEmpty(type1)) {
            for (int i = 0; i < m_lists.size(); i++) {
                if (type1.equals(m_lists.get(i).m_szUid)) {
                    m_adapter.setSelectItem(i);
                    m_parentEntity = m_lists.get(i);
                    m_listSub.clear();
                    for (int j = 0; j < m_listAll.size(); j++) {
                        // The matched parent's children are the entries whose parent id equals its
                        // uid.
                        if (m_lists.get(i).m_szUid.equals(m_listAll.get(j).m_szParentid)) {
                            m_listSub.add(m_listAll.get(j));
                        }
                    }
                    // Synthetic "全部" child standing for the whole parent. It holds the parent's
                    // uid as its parent id, an empty uid, and the parent's m_szUserid in
                    // m_szUseridTemp.
                    ServerTypeListEntity entityT = new ServerTypeListEntity();
                    entityT.m_szUserid = "全部";
                    entityT.m_szUseridTemp = m_lists.get(i).m_szUserid;
                    entityT.m_szParentid = m_lists.get(i).m_szUid;
                    entityT.m_szUid = "";
                    m_listSub.add(0, entityT);
                    break;
                }
            }
        } else {
            // Without type1, the "全部" parent is highlighted and the right list stays empty.
            m_adapter.setSelectItem(0);
        }
        m_adapterSub = new PopupwindowServerTypeSubListAdapter(context, m_listSub,
                R.layout.list_item_popupwind_palace_sub);
        m_listViewSub.setAdapter(m_adapterSub);
        // 设置菜单列表监听
        m_listViewSub.setOnItemClickListener(new OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismiss();
                // Sends event code 0 with the tapped child entity, which at index 0 is the
                // synthetic "全部" entry.
                m_listenerTemp.onCustomListener(0, m_listSub.get(position), position);
            }
        });
        // type2 is compared with child uids; the synthetic row's uid is "", so only a real child
        // can match. With type1 set but no type2, the "全部" child is highlighted instead.
        if (!StringUtils.isEmpty(type2)) {
            for (int i = 0; i < m_listSub.size(); i++) {
                if (type2.equals(m_listSub.get(i).m_szUid)) {
                    m_adapterSub.setSelectItem(i);
                    break;
                }
            }
        } else if (!StringUtils.isEmpty(type1)) {
            m_adapterSub.setSelectItem(0);
        }
        m_adapterSub.notifyDataSetChanged();
        m_listView.setOnItemClickListener(new OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                m_parentEntity = m_lists.get(position);
                m_adapter.setSelectItem(position);
                m_adapter.notifyDataSetChanged();
                m_listSub.clear();
                for (int i = 0; i < m_listAll.size(); i++) {
                    // Collects the tapped parent's children; e.g. a parent whose uid is "7"
                    // gathers every entry whose parent id is "7".
                    if (m_listAll.get(i).m_szParentid.equals(m_lists.get(position).m_szUid)) {
                        m_listSub.add(m_listAll.get(i));
                    }
                }
                // If the parent has children, "全部" is put first and highlighted and the popup
                // stays open. If it has none, the parent itself is the final choice: the popup
                // closes and the parent is reported.
                if (!StringUtils.isEmpty(m_listSub)) {
                    // 设置选中突出显示
                    ServerTypeListEntity entityTemp = new ServerTypeListEntity();
                    entityTemp.m_szUserid = "全部";
                    entityTemp.m_szUseridTemp = m_lists.get(position).m_szUserid;
                    entityTemp.m_szParentid = m_lists.get(position).m_szUid;
                    entityTemp.m_szUid = "";
                    m_listSub.add(0, entityTemp);
                    m_adapterSub.setSelectItem(0);
                } else {
                    dismiss();
                    m_listenerTemp.onCustomListener(0, m_lists.get(position), position);
                }
                // Runs in both branches, so the right column shows the cleared or refilled list.
                m_adapterSub.notifyDataSetChanged();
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
        // 设置PopupWindow弹出窗体的背景 即可
        ColorDrawable dw = new ColorDrawable(0xfff5f5f5);
        setBackgroundDrawable(dw);
    }

    /**
     * Fills m_lists with the top-level entries of m_listAll under a "全部" row; m_listAll is kept
     * whole for child lookups by parent id.
     */
    private void FillTopLevel() {
        // Keeps entries with parent id "0". It appends to m_lists, so any refill must clear the
        // list first, as the fetch callback does.
        for (int i = 0; i < m_listAll.size(); i++) {
            if ("0".equals(m_listAll.get(i).m_szParentid)) {
                m_lists.add(m_listAll.get(i));
            }
        }
        // The "全部" row gets parent id "0" and is inserted at index 0 after the scan, so it comes
        // ahead of every top-level entry.
        ServerTypeListEntity entityTemp = new ServerTypeListEntity();
        entityTemp.m_szUserid = "全部";
        entityTemp.m_szParentid = "0";
        m_lists.add(0, entityTemp);
    }

    /**
     * Requests kind "FWJGLX"; on success it updates m_listAll and refills m_lists with the top-level
     * entries under a "全部" row, and caches the list only when non-empty.
     */
    public void FetchFwtservicekind() {
        Call<Object> call = UtilHttpRequest.getIServerResource().FetchFwtservicekind("FWJGLX");
        UtilModel.FetchList((BaseActivity) m_Context, call, new ResultArrayCallBackNew() {
            @Override
            public void onSuccess(ArrayList jsonArray) {
                // m_lists is cleared because FillTopLevel appends, and m_listAll is replaced by
                // the parsed list before the refill.
                m_lists.clear();
                List<ServerTypeListEntity> list = ServerTypeListEntity.parse(jsonArray);
                m_listAll = list;
                FillTopLevel();
                // An empty result is not stored, so the next popup built this way requests the
                // list again.
                if (!StringUtils.isEmpty(list)) {
                    SetMgr.PutString("serverType", JsonUtil.getJson(list));
                }
                // Only the left adapter is notified; the right column is not touched here.
                m_adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String szError) {
                if (szError != null && szError.equals(String.valueOf(Cmd.HttpResultEmpty))) {
                }
            }
        });
    }
}
