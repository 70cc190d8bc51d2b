/*
 * Shows a two-level service type picker and reports a tapped child, together with its parent, to
 * an ICustom2Listener. The left list holds parent entries (parent id "0") and the right list holds
 * the children of the highlighted parent. Entries come from the JSON cached under "serverType" in
 * SetMgr, which PopupWindowServerTypeSingle shares, or from FetchFwtservicekind when that cache is
 * empty. m_listsAll holds every entry, m_lists only the parents, and m_listSub the children of
 * m_parentEntity. The adapters show m_lists and m_listSub, so those two lists are cleared and
 * refilled in place rather than replaced. kind1 and kind2 are the parent and child uids to
 * preselect.
 */
package cn.calmelio.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.calmelio.R;
import cn.calmelio.adapter.PopupwindowServerTypeParentListAdapter;
import cn.calmelio.adapter.PopupwindowServerTypeSubListAdapter;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.interfaces.ICustom2Listener;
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

/**
 * 服务类型（父子选择）
 */
public class PopupWindowServerTypeSub extends PopupWindow {
    // 界面
    private View m_View;
    // 界面
    private Activity m_Context;
    // 界面窗口LIST
    private ListView m_listView, m_listViewSub;
    // 适配器
    private PopupwindowServerTypeParentListAdapter m_adapter;
    // 子
    private PopupwindowServerTypeSubListAdapter m_adapterSub;
    // 回调专用
    private ICustom2Listener m_listenerTemp;
    // 全部数据
    private List<ServerTypeListEntity> m_listsAll = new ArrayList<>();
    // 数据
    private List<ServerTypeListEntity> m_lists = new ArrayList<>();
    // 子数据
    private List<ServerTypeListEntity> m_listSub = new ArrayList<>();
    // 主
    private ServerTypeListEntity m_parentEntity = null;

    /**
     * 构造函数
     */
    public PopupWindowServerTypeSub(final Activity context, View view, float width,
                                    ICustom2Listener listener, String kind1, String kind2) {
        super(context);
        LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // 设置界面
        m_View = inflate.inflate(R.layout.popupwindow_palace_sub, null);
        m_Context = context;
        m_listenerTemp = listener;

        // 数据
        String json = SetMgr.GetString("serverType", "");
        // With an empty cache the fetch is started and the key is read again with "[]" as the
        // default. That parses to an empty list until the fetch callback stores entries.
        if (StringUtils.isEmpty(json)) { // 无本地服务类型信息
            FetchFwtservicekind();
            json = SetMgr.GetString("serverType", "[]");
        }
        m_listsAll = JsonUtil.convertJsonToList(json, new TypeToken<List<ServerTypeListEntity>>() {
        }.getType());
        // 主

        for (int i = 0; i < m_listsAll.size(); i++) {
            // Only entries whose parent id is exactly "0" become parents. Other entries appear
            // only as children, when their parent id equals a parent's uid.
            if ("0".equals(m_listsAll.get(i).m_szParentid)) {// 主
                m_lists.add(m_listsAll.get(i));
            }
        }

        m_listView = (ListView) m_View.findViewById(R.id.list_view);
        m_listViewSub = (ListView) m_View.findViewById(R.id.list_view_sub);
        m_adapter = new PopupwindowServerTypeParentListAdapter(context, m_lists, R.layout.list_item_popupwind_palace);
        m_listView.setAdapter(m_adapter);

        // 选中
        if (!StringUtils.isEmpty(kind1)) {
            for (int i = 0; i < m_lists.size(); i++) {
                // Example: take A (uid "1", parent "0"), B (uid "5", parent "1") and C (uid "6",
                // parent "1"). kind1 "1" highlights A at row 0, sets m_parentEntity to A and fills
                // m_listSub with B and C. If kind1 matches no parent, m_parentEntity stays null
                // and m_listSub stays empty.
                if (kind1.equals(m_lists.get(i).m_szUid)) {
                    m_adapter.setSelectItem(i);
                    m_parentEntity = m_lists.get(i);

                    // 子类
                    m_listSub.clear();
                    for (int j = 0; j < m_listsAll.size(); j++) {
                        if (m_lists.get(i).m_szUid.equals(m_listsAll.get(j).m_szParentid)) {
                            m_listSub.add(m_listsAll.get(j));
                        }
                    }
                    break;
                }
            }
        } else {
            // With no kind1, row 0 is only highlighted. m_parentEntity stays null and no children
            // are loaded until a parent is tapped.
            m_adapter.setSelectItem(0);
        }

        // 绑定
        m_adapterSub = new PopupwindowServerTypeSubListAdapter(context, m_listSub, R.layout.list_item_popupwind_palace_sub);
        m_listViewSub.setAdapter(m_adapterSub);
        // list点击（子）
        m_listViewSub.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // m_listSub is filled only where m_parentEntity is also set, either from kind1 or
                // by a parent tap, so the listener gets a parent together with the child and its
                // position. The popup is dismissed before the listener runs.
                PopupWindowServerTypeSub.this.dismiss();

                m_listenerTemp.onCustomListener(0, m_parentEntity, m_listSub.get(position), position);
            }
        });
        // 默认选中
        if (!StringUtils.isEmpty(kind2)) { // kind2 有效
            for (int i = 0; i < m_listSub.size(); i++) {
                // Continuing the example, kind2 "6" highlights C at child row 1. With an empty
                // kind2 and a kind1 given, child row 0 is highlighted instead; with neither,
                // nothing is highlighted here.
                if (kind2.equals(m_listSub.get(i).m_szUid)) {
                    m_adapterSub.setSelectItem(i);
                    break;
                }
            }
        } else {
            // kind2 无效
            if (!StringUtils.isEmpty(kind1)) {
                m_adapterSub.setSelectItem(0);
            }
        }

        m_adapterSub.notifyDataSetChanged();

        // list点击
        m_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a parent makes it current, rebuilds m_listSub from m_listsAll by parent
                // id and moves the child highlight to row 0, which drops any kind2 preselection.
                // Every entry in m_listsAll needs a non-null parent id for this comparison.
                m_parentEntity = m_lists.get(position);
                m_adapter.setSelectItem(position);
                m_adapter.notifyDataSetChanged();

                m_listSub.clear();
                for (int i = 0; i < m_listsAll.size(); i++) {
                    if (m_listsAll.get(i).m_szParentid.equals(m_lists.get(position).m_szUid)) {
                        m_listSub.add(m_listsAll.get(i));
                    }
                }
                m_adapterSub.setSelectItem(0);
                m_adapterSub.notifyDataSetChanged();
            }
        });

        setData();
    }

    /*
     * 设置
     */
    private void setData() {
        // 设置弹出窗体的View
        this.setContentView(m_View);
        // 设置弹出窗体的宽
        this.setWidth(LinearLayout.LayoutParams.FILL_PARENT);
        // 设置弹出窗体的高
        this.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);

        // 设置弹出窗体的背景
        ColorDrawable dw = new ColorDrawable(0xfff5f5f5);
        this.setBackgroundDrawable(dw);
    }

    // 服务建立信息
    public void FetchFwtservicekind() {
        // Requests the types with the fixed argument "0". The callback swaps m_listsAll for the
        // fetched list, so later parent taps look up children in it.
        Call<Object> call = UtilHttpRequest.getIServerResource().FetchFwtservicekind("0");
        UtilModel.FetchList((BaseActivity) m_Context, call, new ResultArrayCallBackNew() {
            @Override
            public void onSuccess(ArrayList jsonArray) {
                m_lists.clear();

                List<ServerTypeListEntity> list = ServerTypeListEntity.parse(jsonArray);
                m_listsAll = list;
                // 主
                for (int i = 0; i < list.size(); i++) {
                    // The full list is cached and kept in m_listsAll, but only parent entries are
                    // shown.
                    if ("0".equals(list.get(i).m_szParentid)) {// 主
                        m_lists.add(list.get(i));
                    }
                }

                // The list is stored only when it is not empty, so an empty response leaves the
                // key unchanged. m_listSub is not rebuilt here.
                if (!StringUtils.isEmpty(list)) {
                    SetMgr.PutString("serverType", JsonUtil.getJson(list));
                }

                m_adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String string) {
                if (string != null && string.equals(String.valueOf(Cmd.HttpResultEmpty))) {

                }
            }
        });
    }
}
