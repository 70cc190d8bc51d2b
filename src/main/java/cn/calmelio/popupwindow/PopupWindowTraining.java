/*
 * Shows a single-column picker of training types for one of two type codes, each with its own
 * cache key in SetMgr. typeName chooses the key: the first code reads "onlineTrainingTypeList" and
 * the second "offlineTrainingTypeList"; any other value reads no cache and triggers a fetch with
 * that value. m_lists holds the entities and m_list their descriptions at the same indexes, headed
 * by a synthetic "全部" entry with id "0". typeId preselects a row by id, and a tap dismisses the
 * popup and passes that row's description and id to SelectType.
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

public class PopupWindowTraining extends PopupWindow {
    private List<String> m_list = new ArrayList<String>();
    /**
     * Index 0 maps to the online cache key and index 1 to the offline key, both when reading and
     * when writing.
     */
    private String[] m_szTypeName = {"ZXKC", "XXPX"};
    private List<RoadShowTypeEntity> m_listAll = new ArrayList<RoadShowTypeEntity>();
    /**
     * Entities behind the rows, with index 0 as the synthetic "全部" entry; m_list.get(i) is
     * m_lists.get(i).m_szDescription.
     */
    private List<RoadShowTypeEntity> m_lists = new ArrayList<RoadShowTypeEntity>();
    private View m_View;

    private ListView m_listView;
    private ListView m_listViewSub;
    private Activity m_Context;
    /**
     * Kept for the fetch, which needs both the request code and the cache key.
     */
    private String m_strTypeName;
    private ICustomListener m_listenerTemp;
    private PopupwindowTypeListAdapter m_adapter;

    public PopupWindowTraining(Activity context, View view, float width, ICustomListener listener, String typeId, String typeName) {
        super(context);
        // 加载布局文件
        this.m_View = ((LayoutInflater) context.getSystemService("layout_inflater")).inflate(
                R.layout.popupwindow_palace, null);
        m_strTypeName = typeName;
        m_Context = context;
        m_listenerTemp = listener;
        // 按类型读取本地缓存，无缓存时从服务器获取
        String json = "";
        // typeName must not be null, since equals is called on it.
        if (typeName.equals(m_szTypeName[0])) {
            json = SetMgr.GetString("onlineTrainingTypeList", "");
        }
        else if (typeName.equals(m_szTypeName[1])) {
            json = SetMgr.GetString("offlineTrainingTypeList", "");
        }

        if (StringUtils.isEmpty(json)) {
            FetchType();
            if (typeName.equals(m_szTypeName[0])) {
                json = SetMgr.GetString("onlineTrainingTypeList", "[]");
            }
            else if (typeName.equals(m_szTypeName[1])) {
                json = SetMgr.GetString("offlineTrainingTypeList", "[]");
            }
        }
        m_listAll = JsonUtil.convertJsonToList(json, new TypeToken<List<RoadShowTypeEntity>>(){}.getType());
        // All cached entries are shown as they are; no parent-id filtering is applied.
        m_lists.addAll(m_listAll);

        RoadShowTypeEntity entityType = new RoadShowTypeEntity();
        entityType.m_szDescription = "全部";
        entityType.m_szID = "0";
        // Inserted at index 0 after the copy, so each cached entry moves down by one row.
        m_lists.add(0, entityType);

        // Descriptions are taken after the insert so the display list has the same indexes as
        // m_lists.
        for (int i = 0; i < m_lists.size(); i ++) {
            m_list.add(m_lists.get(i).m_szDescription);
        }

        m_listView = m_View.findViewById(R.id.list_view);
        m_listViewSub = m_View.findViewById(R.id.list_view_sub);
        m_adapter = new PopupwindowTypeListAdapter(context, m_list, R.layout.list_item_popupwind_palace);
        m_listView.setAdapter(m_adapter);
        m_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PopupWindowTraining.this.dismiss();
                // The "全部" row reports id "0"; any other row reports its own description and id.
                SelectType(m_lists.get(position).m_szDescription, m_lists.get(position).m_szID);
            }
        });

        // For example, a typeId of "0" highlights the "全部" row; an id found in no row leaves
        // setSelectItem uncalled.
        if (!StringUtils.isEmpty(typeId)) {
            for (int i = 0; i < m_lists.size(); i ++) {
                if (typeId.equals(m_lists.get(i).m_szID)) {
                    m_adapter.setSelectItem(i);
                    break;
                }
            }
        }
        else {
            // Without typeId the "全部" row is highlighted.
            m_adapter.setSelectItem(0);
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

    /**
     * Requests the types for m_strTypeName through UtilModel.FetchList; m_Context must be a
     * BaseActivity, or the cast throws ClassCastException. The reply replaces both lists, so rows
     * read from the cache are not duplicated.
     */
    public void FetchType() {
        Call<Object> call;
        call = UtilHttpRequest.getITrainingResource().FetchTrainingType(m_strTypeName);
        UtilModel.FetchList((BaseActivity) m_Context, call, new ResultArrayCallBackNew() {
            @Override
            public void onSuccess(ArrayList jsonArray) {
                    // Rebuilds both lists with the "all" row first, so m_list and m_lists keep
                    // the same indexes.
                    m_lists.clear();
                    m_list.clear();
                    RoadShowTypeEntity entityAll = new RoadShowTypeEntity();
                    entityAll.m_szDescription = "全部";
                    entityAll.m_szID = "0";
                    m_lists.add(entityAll);
                    List<RoadShowTypeEntity> list = RoadShowTypeEntity.parse(jsonArray);
                    for (int i = 0; i < list.size(); i ++) {
                        m_lists.add(list.get(i));
                    }
                    for (int i = 0; i < m_lists.size(); i ++) {
                        m_list.add(m_lists.get(i).m_szDescription);
                    }
                    // Caching is skipped for a list that StringUtils.isEmpty reports as empty, and
                    // also for a type name matching neither code, so those cases fetch again on
                    // the next popup.
                    if (!StringUtils.isEmpty(list)) {
                        if (m_strTypeName.equals(m_szTypeName[0])) {
                            SetMgr.PutString("onlineTrainingTypeList", JsonUtil.getJson(list));
                        }
                        else if (m_strTypeName.equals(m_szTypeName[1])) {
                            SetMgr.PutString("offlineTrainingTypeList", JsonUtil.getJson(list));
                        }
                    }

                // Redraws the rows from the rebuilt display list.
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

    public void SelectType (String szType, String szID) {

    }
}
