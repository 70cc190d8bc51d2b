/*
 * Builds a two-level category picker: the left list holds a synthetic "全部" row with id "0" plus
 * every entry without a parent id, and the right list holds the children of the chosen left entry,
 * headed by its own "全部" row. Entries come from the JSON cached under "trainDoubleType", or from a
 * server fetch that rebuilds the left list and refreshes that cache. kind1 and kind2 are ids that
 * preselect a left and a right row. Choosing a right row, or the left "全部" row, dismisses the
 * popup and reports the entity to the ICustomListener with code 0 and its row index; any other
 * left row only refills the right list.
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
import cn.calmelio.adapter.PopupwindowTrainTypeSubListAdapter;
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

public class PopupWindowTrainDoubleType extends PopupWindow {
    /**
     * Every entry of both levels; the left and right lists are filtered from it by parent id.
     */
    private List<RoadShowTypeEntity> m_listAll = new ArrayList<RoadShowTypeEntity>();
    /**
     * Left rows, shared with m_adapter; index 0 is always the synthetic "全部" entry with id "0".
     */
    private List<RoadShowTypeEntity> m_lists = new ArrayList<RoadShowTypeEntity>();
    /**
     * Right rows, shared with m_adapterSub, so it is cleared and refilled in place and never
     * replaced by a new list.
     */
    private List<RoadShowTypeEntity> m_listSub = new ArrayList<RoadShowTypeEntity>();
    private View m_View;

    private ListView m_listView;
    private ListView m_listViewSub;
    private Activity m_Context;
    private ICustomListener m_listenerTemp;
    private PopupwindowTrainTypeSubListAdapter m_adapter;
    private PopupwindowTrainTypeSubListAdapter m_adapterSub;
    /**
     * Left entry last picked; null until kind1 matches a left row or a left row is tapped.
     */
    private RoadShowTypeEntity m_parentEntity = null;

    public PopupWindowTrainDoubleType(Activity context, View view, float width, ICustomListener listener, String kind1, String kind2) {
        super(context);
        // 加载布局文件
        this.m_View = ((LayoutInflater) context.getSystemService("layout_inflater")).inflate(
                R.layout.popupwindow_palace_sub, null);
        m_Context = context;
        m_listenerTemp = listener;
        // 本地无缓存时从服务器获取
        String json = SetMgr.GetString("trainDoubleType", "");
        // The fetch is asynchronous, so this second read usually still finds no cache and falls
        // back to "[]"; the left list is rebuilt once the fetched data arrives.
        if (StringUtils.isEmpty(json)) {
            FetchTrainkind();
            json = SetMgr.GetString("trainDoubleType", "[]");
        }

        // With the "[]" fallback there are no entries, so only the synthetic left row is added
        // below.
        m_listAll = JsonUtil.convertJsonToList(json, new TypeToken<List<RoadShowTypeEntity>>(){}.getType());

        RoadShowTypeEntity entityTemp = new RoadShowTypeEntity();
        entityTemp.m_szDescription = "全部";
        entityTemp.m_szID = "0";
        m_lists.add(0, entityTemp);

        // 一级分类：没有父级的条目
        for (int i = 0; i < m_listAll.size(); i ++) {
            // A child links to its parent by having m_szBaseParentId equal to the parent's m_szID.
            if (m_listAll.get(i).m_szBaseParentId == null || m_listAll.get(i).m_szBaseParentId.equals("")) {
                m_lists.add(m_listAll.get(i));
            }
        }

        m_listView = m_View.findViewById(R.id.list_view);
        m_listViewSub = m_View.findViewById(R.id.list_view_sub);
        m_adapter = new PopupwindowTrainTypeSubListAdapter(context, m_lists, R.layout.list_item_popupwind_palace);
        m_listView.setAdapter(m_adapter);

        // For example, with kind1 "12" at left index 3: row 3 is highlighted, every entry whose
        // parent id is "12" goes to the right list, and a head row with id "12" is put in front of
        // them.
        if (!StringUtils.isEmpty(kind1)) {
            for (int i = 0; i < m_lists.size(); i ++) {
                if (kind1.equals(m_lists.get(i).m_szID)) {
                    m_adapter.setSelectItem(i);
                    m_parentEntity = m_lists.get(i);
                    m_listSub.clear();
                    for (int j = 0; j < m_listAll.size(); j ++) {
                        if (m_lists.get(i).m_szID.equals(m_listAll.get(j).m_szBaseParentId)) {
                            m_listSub.add(m_listAll.get(j));
                        }
                    }
                    // The head row carries the parent's id, and the parent's description in
                    // m_szUseridTemp, so picking it reports the whole parent category; its parent
                    // id is set to "0".
                    RoadShowTypeEntity entityT = new RoadShowTypeEntity();
                    entityT.m_szDescription = "全部";
                    entityT.m_szUseridTemp = m_lists.get(i).m_szDescription;
                    entityT.m_szBaseParentId = "0";
                    entityT.m_szID = m_lists.get(i).m_szID;
                    m_listSub.add(0, entityT);
                    break;
                }
            }
        }
        else {
            // Without kind1 the right list stays empty and the left "全部" row is highlighted.
            m_adapter.setSelectItem(0);
        }

        // Created after m_listSub is filled, so the preselected children show at once.
        m_adapterSub = new PopupwindowTrainTypeSubListAdapter(context, m_listSub, R.layout.list_item_popupwind_palace_sub);
        m_listViewSub.setAdapter(m_adapterSub);

        m_listViewSub.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PopupWindowTrainDoubleType.this.dismiss();
                // Reports the right row itself, which at index 0 is the head row carrying the
                // parent's id.
                m_listenerTemp.onCustomListener(0, m_listSub.get(position), position);
            }
        });

        // The head row shares the parent's id and sits at index 0, so a kind2 equal to kind1
        // selects the head row before any child is checked.
        if (!StringUtils.isEmpty(kind2)) {
            for (int i = 0; i < m_listSub.size(); i ++) {
                if (kind2.equals(m_listSub.get(i).m_szID)) {
                    m_adapterSub.setSelectItem(i);
                    break;
                }
            }
        }
        else {
            // Without kind2, a given kind1 highlights the head row as the default right choice.
            if (!StringUtils.isEmpty(kind1)) {
                m_adapterSub.setSelectItem(0);
            }
        }
        m_adapterSub.notifyDataSetChanged();

        m_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                m_parentEntity = m_lists.get(position);
                m_adapter.setSelectItem(position);
                m_adapter.notifyDataSetChanged();
                // Rebuilt from m_listAll on every tap, so children of the previously chosen parent
                // never remain.
                m_listSub.clear();
                for (int i = 0; i < m_listAll.size(); i ++) {
                    if (m_lists.get(position).m_szID.equals(m_listAll.get(i).m_szBaseParentId)) {
                        m_listSub.add(m_listAll.get(i));
                    }
                }
                // A real parent gets a head row and keeps the popup open for a choice on the
                // right; the "全部" row closes the popup and reports at once.
                if (!m_lists.get(position).m_szID.equals("0")) {
                    RoadShowTypeEntity entityTemp = new RoadShowTypeEntity();
                    entityTemp.m_szDescription = "全部";
                    entityTemp.m_szUseridTemp = m_lists.get(position).m_szDescription;
                    entityTemp.m_szBaseParentId = "0";
                    entityTemp.m_szID = m_lists.get(position).m_szID;
                    m_listSub.add(0, entityTemp);
                    // The head row is highlighted so the right list always shows a default choice.
                    m_adapterSub.setSelectItem(0);
                }
                else {
                    //列表点击确定回调
                    PopupWindowTrainDoubleType.this.dismiss();
                    m_listenerTemp.onCustomListener(0, m_lists.get(position), position);
                }
                // Refreshes the right list in both branches, since it was cleared above.
                m_adapterSub.notifyDataSetChanged();
            }
        });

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
     * Requests the kinds for the fixed code "ZXKC" through UtilModel.FetchList; m_Context must be
     * a BaseActivity, or the cast throws ClassCastException.
     */
    public void FetchTrainkind() {
        Call<Object> call = UtilHttpRequest.getITrainingResource().FetchTrainingType("ZXKC");
        UtilModel.FetchList((BaseActivity) m_Context, call, new ResultArrayCallBackNew() {
            @Override
            public void onSuccess(ArrayList jsonArray) {
                    // Rebuilds the left list from the fetched entries the same way the constructor
                    // does: the "all" row followed by the top-level kinds only.
                    m_lists.clear();
                    List<RoadShowTypeEntity> list = RoadShowTypeEntity.parse(jsonArray);
                    // Replacing m_listAll makes later left taps filter the fetched data instead of
                    // the cached copy.
                    m_listAll = list;
                    RoadShowTypeEntity entityAll = new RoadShowTypeEntity();
                    entityAll.m_szDescription = "全部";
                    entityAll.m_szID = "0";
                    m_lists.add(entityAll);
                    for (int i = 0; i < list.size(); i ++) {
                        if (list.get(i).m_szBaseParentId == null || list.get(i).m_szBaseParentId.equals("")) {
                            m_lists.add(list.get(i));
                        }
                    }
                    // The cache is written only when StringUtils.isEmpty reports the list as
                    // non-empty, so an empty reply leaves the key unset and the next popup fetches
                    // again.
                    if (!StringUtils.isEmpty(list)) SetMgr.PutString("trainDoubleType", JsonUtil.getJson(list));
                    // Only the left adapter is refreshed; the right list keeps whatever the
                    // constructor built.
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
