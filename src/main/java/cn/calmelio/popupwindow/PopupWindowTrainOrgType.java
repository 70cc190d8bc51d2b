/*
 * Shows a single-column picker of training organisation types whose first row is a synthetic "全部"
 * entry with an empty uid. Names sit in m_list for the adapter, and the matching entities sit in
 * m_listType at the same indexes. Types come from the JSON cached under "trainOrgType", or from an
 * asynchronous fetch that appends the fetched types and caches them. The type argument preselects
 * a row by name, and a tap dismisses the popup and passes the matching entity's uid and name to
 * SelectType.
 */
package cn.calmelio.popupwindow;

import android.app.Activity;
import android.graphics.Color;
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

//培训机构类型
public class PopupWindowTrainOrgType extends PopupWindow {
    /**
     * Display names, index-aligned with m_listType: m_list.get(i) is m_listType.get(i).m_szName.
     */
    private List<String> m_list = new ArrayList<String>();
    private List<ServerTypeListEntity> m_listType = new ArrayList<ServerTypeListEntity>();
    /**
     * Cached types as parsed; they are only copied into m_listType.
     */
    private List<ServerTypeListEntity> m_listAll = new ArrayList<ServerTypeListEntity>();
    private View m_View;

    private ListView m_listView;
    private Activity m_Context;
    /**
     * Final because it is assigned once in the constructor and later refreshed by the fetch
     * callback.
     */
    private final PopupwindowTypeListAdapter m_adapter;

    public PopupWindowTrainOrgType(Activity context, View view, float width, AdapterView.OnItemClickListener listener, String type) {
        super(context);
        // 加载布局文件
        this.m_View = ((LayoutInflater) context.getSystemService("layout_inflater")).inflate(
                R.layout.popupwindow_palace, null);
        m_Context = context;

        ServerTypeListEntity entityTemp = new ServerTypeListEntity();
        entityTemp.m_szName = "全部";
        // Picking the "全部" row passes this empty uid to SelectType as the type id.
        entityTemp.m_szUid = "";
        entityTemp.m_szParentid = "0";
        // Added before the cached types so it always stays at index 0.
        m_listType.add(0, entityTemp);

        // 本地无缓存时从服务器获取
        String json = SetMgr.GetString("trainOrgType", "");
        if (StringUtils.isEmpty(json)) {
            FetchTrainOrgType();
            // The fetch returns asynchronously, so this read normally gets "[]" on first use and
            // only the "all" row shows until the fetch answers.
            json = SetMgr.GetString("trainOrgType", "[]");
        }
        m_listAll = JsonUtil.convertJsonToList(json, new TypeToken<List<ServerTypeListEntity>>(){}.getType());

        for (int i = 0; i < m_listAll.size(); i ++) {
            m_listType.add(m_listAll.get(i));
        }

        // Names are copied after all entities are in place, which keeps both lists on the same
        // indexes.
        for (int i = 0; i < m_listType.size(); i++) {
            m_list.add(m_listType.get(i).m_szName);
        }

        m_listView = m_View.findViewById(R.id.list_view);
        m_adapter = new PopupwindowTypeListAdapter(context, m_list, R.layout.list_item_popupwind_palace);
        m_listView.setAdapter(m_adapter);
        m_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PopupWindowTrainOrgType.this.dismiss();
                // Looks up the entity for the tapped name so its uid can be passed along with the
                // name.
                for (int i = 0; i < m_listType.size(); i ++) {
                    if (m_list.get(position) == m_listType.get(i).m_szName) {
                        // The uid goes first and the name third; the other slots stay empty.
                        SelectType(m_listType.get(i).m_szUid, "", m_list.get(position), "", "", "");
                    }
                }
            }
        });

        // A null or empty type falls back to the "全部" name, so row 0 is highlighted by default.
        if (StringUtils.isEmpty(type)){
            type = "全部";
        }
        // Matches by display name and stops at the first hit; an unknown name selects no row.
        for (int i = 0; i < m_list.size(); i++) {
            if (m_list.get(i).equals(type)) {
                m_adapter.setSelectItem(i);
                break;
            }
        }
        m_adapter.notifyDataSetChanged();

        setData();
    }

    private void setData () {
        // 设置弹出窗体的View
        this.setContentView(this.m_View);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // 实例化一个浅灰色的ColorDrawable
        ColorDrawable dw = new ColorDrawable(Color.rgb(245, 245, 245));
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
    }

    public void SelectType (String szTypeId, String szDepartment, String szTypeName, String szProvince, String szCity, String szDistrinct) {

    }

    /**
     * Requests the organisation types for a fixed id string; m_Context must be a BaseActivity, or
     * the cast throws ClassCastException.
     */
    public void FetchTrainOrgType() {
        Call<Object> call;
        call = UtilHttpRequest.getITrainingResource().FetchTrainOrgType("E1406E28-32EB-473C-93EF-300FF37AABE3");
        UtilModel.FetchList((BaseActivity) m_Context, call, new ResultArrayCallBackNew() {
            @Override
            public void onSuccess(ArrayList jsonArray) {
                List<ServerTypeListEntity> list = ServerTypeListEntity.parse(jsonArray);
                // The cache is written only for a list that StringUtils.isEmpty reports as
                // non-empty, so the next popup reads it instead of fetching.
                if (!StringUtils.isEmpty(list)) {
                    SetMgr.PutString("trainOrgType", JsonUtil.getJson(list));
                }
                // Appends to m_listType, and the names to m_list, which the adapter shows.
                for (int i = 0; i < list.size(); i ++) {
                    m_listType.add(list.get(i));
                    m_list.add(list.get(i).m_szName);
                }
                // Redraws the rows so the appended names appear while the popup is open.
                m_adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String string) {
                if (string != null) {
                    if (string.equals(String.valueOf(Cmd.HttpResultEmpty))) {
                    }
                }
            }
        });
    }
}
