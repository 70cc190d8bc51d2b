/*
 * Shows a full-width drop-down of top-level service kinds, meaning those whose m_szParentid is
 * "0", and reports the picked entry's m_szUserid and m_szUid through SelectType. The constructor
 * reads the full kind list as JSON from SetMgr, or calls FetchFwtservicekind when nothing is
 * cached. It then filters the list to top-level entries in m_lists and prepends a synthetic "全部"
 * entry with an empty ID. The adapter is built on m_lists itself, so click positions and the
 * selection both index that list.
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
import cn.calmelio.adapter.PopupwindowTypeSingleListAdapter;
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

public class PopupWindowEntrepreneurServerType extends PopupWindow {
    private View m_View;
    private ListView m_listView;
    private PopupwindowTypeSingleListAdapter m_adapter;
    /**
     * Holds every cached kind, children included. Only the constructor reads it, and a fetch does
     * not update it.
     */
    private List<ServerTypeListEntity> m_listAll = new ArrayList<>();
    /**
     * Rows of the window: the synthetic entry at 0, followed by the top-level kinds in source
     * order.
     */
    private List<ServerTypeListEntity> m_lists = new ArrayList<>();
    private Activity m_Context;
    private ICustomListener m_listenerTemp;

    public PopupWindowEntrepreneurServerType(Activity context, View view, float width, ICustomListener listener, String kind1) {
        super(context);
        m_View = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popupwindow_palace, null, false);
        m_Context = context;
        m_listenerTemp = listener;
        String json = SetMgr.GetString("entrepreneurServerTypelist", "");
        if (!StringUtils.isEmpty(json)) {
            m_listAll = JsonUtil.convertJsonToList(json, new TypeToken<List<ServerTypeListEntity>>() {
            }.getType());
        } else {
            // With no cache, m_listAll stays empty here, so the filter below yields only the
            // synthetic row until the fetch callback fills m_lists.
            FetchFwtservicekind();
        }
        for (int i = 0; i < m_listAll.size(); i++) {
            if ("0".equals(m_listAll.get(i).m_szParentid)) {
                m_lists.add(m_listAll.get(i));
            }
        }
        // The synthetic row stores its label in m_szUserid, which is the field the click handler
        // passes as the type text. Its m_szUid is empty, so an empty kind1 selects it.
        ServerTypeListEntity entityTemp = new ServerTypeListEntity();
        entityTemp.m_szUserid = "全部";
        entityTemp.m_szUid = "";
        entityTemp.m_szParentid = "0";
        m_lists.add(0, entityTemp);
        m_listView = (ListView) m_View.findViewById(R.id.list_view);
        m_adapter = new PopupwindowTypeSingleListAdapter(context, m_lists, R.layout.list_item_popupwind_palace);
        m_listView.setAdapter(m_adapter);
        m_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // SelectType runs before dismiss, so an override runs while the window is still
                // showing.
                SelectType(m_lists.get(position).m_szUserid, m_lists.get(position).m_szUid);
                dismiss();
            }
        });
        // kind1 must not be null. Example: rows [全部/"", K1/"12", K2/"15"] with kind1 "15" select
        // row 2, "" selects row 0, and an unknown ID leaves the selection unset.
        for (int i = 0; i < m_lists.size(); i++) {
            if (kind1.equals(m_lists.get(i).m_szUid)) {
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
     * Requests all kinds under parent "0"; m_Context must be a BaseActivity for the cast to
     * succeed. In onSuccess, m_lists is cleared and refilled in place, so the object the adapter
     * was built with is the one that changes.
     */
    public void FetchFwtservicekind() {
        Call<Object> call = UtilHttpRequest.getIServerResource().FetchFwtservicekind("0");
        UtilModel.FetchList((BaseActivity) m_Context, call, new ResultArrayCallBackNew() {
            @Override
            public void onSuccess(ArrayList jsonArray) {
                m_lists.clear();
                List<ServerTypeListEntity> list = ServerTypeListEntity.parse(jsonArray);
                for (int i = 0; i < list.size(); i++) {
                    if ("0".equals(list.get(i).m_szParentid)) {
                        m_lists.add(list.get(i));
                    }
                }
                ServerTypeListEntity entityTemp = new ServerTypeListEntity();
                entityTemp.m_szUserid = "全部";
                entityTemp.m_szUid = "";
                entityTemp.m_szParentid = "0";
                m_lists.add(0, entityTemp);
                // The full parsed list is cached, not the filtered rows, and only when it is
                // non-empty. The constructor reapplies the parent filter and adds the synthetic
                // row when it reads the cache back.
                if (!StringUtils.isEmpty(list)) {
                    SetMgr.PutString("entrepreneurServerTypelist", JsonUtil.getJson(list));
                }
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
     * Empty here. A subclass override receives the chosen label and its m_szUid, which is "" for
     * the synthetic row.
     */
    public void SelectType(String szType, String kind1) {
    }
}
