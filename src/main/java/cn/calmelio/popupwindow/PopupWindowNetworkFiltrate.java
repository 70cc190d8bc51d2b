/*
 * Shows a full-width popup with two single-choice lists, CD and CC. Their entries come from JSON
 * cached in SetMgr or, when that cache is empty, from a request made by FetchType. Each list is
 * backed by an entity list and a parallel list of display names, and both start with a "全部" entry
 * whose id is "0". Clicking a row stores that row's description and id in shared fields and moves
 * the adapter highlight. Reset puts both lists back to index 0 without closing the window. Confirm
 * closes the window, turns "全部" into empty strings and passes the four values to SelectType.
 */
package cn.calmelio.popupwindow;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.calmelio.R;
import cn.calmelio.adapter.PopupwindowTypeListAdapter;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.listener.ResultArrayCallBackNew;
import cn.calmelio.model.EntrepreneurAreaListEntity;
import cn.calmelio.utils.Cmd;
import cn.calmelio.utils.JsonUtil;
import cn.calmelio.utils.StringUtils;
import cn.calmelio.utils.impl.SetMgr;
import cn.calmelio.viewModel.UtilModel;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class PopupWindowNetworkFiltrate extends PopupWindow {
    private Activity m_Context;

    private View m_View;
    private String m_szFlag;

    private ListView m_listViewCD;
    private ListView m_listViewCC;
    private Button m_btnReset;
    private Button m_btnConfirm;

    private PopupwindowTypeListAdapter m_adapterCD;
    private PopupwindowTypeListAdapter m_adapterCC;

    /**
     * Current selection of each list. These fields start from the values stored under CDType,
     * CDTypeId, CCType and CCTypeId, not from the ids passed to the constructor, so pressing
     * Confirm without clicking a row passes the stored values on.
     */
    private String m_strCDType = "";
    private String m_strCDTypeId = "";
    private String m_strCCType = "";
    private String m_strCCTypeId = "";

    /**
     * Display names, kept index for index with the entity lists below, so a clicked position reads
     * the same entry from either list.
     */
    private List<String> m_listCD = new ArrayList<>();
    private List<String> m_listCC = new ArrayList<>();

    /**
     * The constructor and FetchType both put the "全部" entity at index 0, ahead of the parsed
     * items.
     */
    private List<EntrepreneurAreaListEntity> m_listCDType = new ArrayList<>();
    private List<EntrepreneurAreaListEntity> m_listCCType = new ArrayList<>();

    /**
     * Receives the confirmed choices, with empty strings for a list left on "全部". Its body here is
     * empty, so the values reach only code that overrides it.
     */
    public void SelectType(String szType, String szTypeId,
                           String szTime, String szTimeId) {

    }


    /**
     * CDTypeId and CCTypeId choose which rows are highlighted at start. The layout is inflated
     * first because every findViewById below reads from m_View.
     */
    @SuppressWarnings("deprecation")
    public PopupWindowNetworkFiltrate(Activity context, View parent,
                                      float screen, String szFlag,
                                      String CCTypeId, String CDTypeId) {
        super(context);

        m_View = ((LayoutInflater) context
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.popupwindow_filtrate, null);

        m_szFlag = szFlag;
        m_Context = context;

        String strCD = SetMgr.GetString("CD", "");
        String strCC = SetMgr.GetString("CC", "");
        m_strCDType = SetMgr.GetString("CDType", "");
        m_strCDTypeId = SetMgr.GetString("CDTypeId", "");
        m_strCCType = SetMgr.GetString("CCType", "");
        m_strCCTypeId = SetMgr.GetString("CCTypeId", "");

        // With nothing cached under CD, a fetch is started and the key is read again with "[]" as
        // the default, so the parser gets an empty JSON array rather than an empty string when
        // nothing is stored yet.
        if (StringUtils.isEmpty(strCD)) {
            FetchType("CD");
            strCD = SetMgr.GetString("CD", "[]");
        }

        List<EntrepreneurAreaListEntity> listCD = JsonUtil.convertJsonToList(strCD, new TypeToken<List<EntrepreneurAreaListEntity>>() {
        }.getType());
        EntrepreneurAreaListEntity entityCD = new EntrepreneurAreaListEntity();
        entityCD.m_szDescription = "全部";
        entityCD.m_szId = "0";
        // Inserting "全部" before the parsed items makes position 0 the entry that Confirm turns
        // into empty strings.
        m_listCDType.add(0, entityCD);
        m_listCDType.addAll(listCD);

        for (int i = 0; i < m_listCDType.size(); i++) {
            m_listCD.add(m_listCDType.get(i).m_szDescription);
        }

        if (StringUtils.isEmpty(strCC)) {
            FetchType("CC");
            strCC = SetMgr.GetString("CC", "[]");
        }

        List<EntrepreneurAreaListEntity> listCC = JsonUtil.convertJsonToList(strCC, new TypeToken<List<EntrepreneurAreaListEntity>>() {
        }.getType());
        EntrepreneurAreaListEntity entityCC = new EntrepreneurAreaListEntity();
        entityCC.m_szDescription = "全部";
        entityCC.m_szId = "0";
        m_listCCType.add(0, entityCC);
        m_listCCType.addAll(listCC);

        for (int i = 0; i < m_listCCType.size(); i++) {
            m_listCC.add(m_listCCType.get(i).m_szDescription);
        }

        // list_type shows the CD choices and list_time shows the CC choices.
        m_listViewCD = (ListView) m_View
                .findViewById(R.id.list_type);
        m_listViewCC = (ListView) m_View
                .findViewById(R.id.list_time);

        m_btnReset = (Button) m_View.findViewById(R.id.btn_reset);
        m_btnConfirm = (Button) m_View.findViewById(R.id.btn_confirm);

        m_adapterCD = new PopupwindowTypeListAdapter(context, m_listCD,
                R.layout.list_item_popupwind_palace);

        m_listViewCD.setAdapter(m_adapterCD);
        m_listViewCD
                .setOnItemClickListener(new ListView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // position indexes the entity list directly, which works because m_listCD
                        // was built from m_listCDType in the same order.
                        m_strCDType = m_listCDType.get(position).m_szDescription;
                        m_strCDTypeId = m_listCDType.get(position).m_szId;

                        m_adapterCD.setSelectItem(position);
                        m_adapterCD.notifyDataSetChanged();
                    }
                });

        // Example: a null or empty CDTypeId becomes "0", which matches the "全部" entity at index 0.
        // An id that matches no entity leaves setSelectItem uncalled.
        if (StringUtils.isEmpty(CDTypeId)) {
            CDTypeId = "0";
        }

        for (int i = 0; i < m_listCDType.size(); i++) {
            if (m_listCDType.get(i).m_szId.equals(CDTypeId)) {
                m_adapterCD.setSelectItem(i);
                break;
            }
        }

        m_adapterCD.notifyDataSetChanged();


        m_adapterCC = new PopupwindowTypeListAdapter(context, m_listCC,
                R.layout.list_item_popupwind_palace);

        m_listViewCC.setAdapter(m_adapterCC);
        m_listViewCC
                .setOnItemClickListener(new ListView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // Same lookup as for the CD list, made against m_listCCType.
                        m_strCCType = m_listCCType.get(position).m_szDescription;
                        m_strCCTypeId = m_listCCType.get(position).m_szId;

                        m_adapterCC.setSelectItem(position);
                        m_adapterCC.notifyDataSetChanged();
                    }
                });

        // Same default and search as for CD: the first entity whose id equals CCTypeId gets the
        // highlight.
        if (StringUtils.isEmpty(CCTypeId)) {
            CCTypeId = "0";
        }

        for (int i = 0; i < m_listCCType.size(); i++) {
            if (m_listCCType.get(i).m_szId.equals(CCTypeId)) {
                m_adapterCC.setSelectItem(i);
                break;
            }
        }

        m_adapterCC.notifyDataSetChanged();

        // setData installs m_View as the window content, so the lists and buttons found above are
        // what the window shows.
        setData();

        m_btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This moves the highlight and the selection back to "全部" in both lists.
                m_strCDType = m_listCDType.get(0).m_szDescription;
                m_strCDTypeId = m_listCDType.get(0).m_szId;
                m_strCCType = m_listCCType.get(0).m_szDescription;
                m_strCCTypeId = m_listCCType.get(0).m_szId;
                m_adapterCD.setSelectItem(0);
                m_adapterCC.setSelectItem(0);

                m_adapterCD.notifyDataSetChanged();
                m_adapterCC.notifyDataSetChanged();
            }
        });

        m_btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fields are rewritten in place below, so a later Confirm on this same window
                // sees the emptied strings rather than "全部".
                dismiss();

                // Example: with CD left on "全部" (id "0") and CC on a fetched entry, SelectType
                // receives "", "", followed by that entry's description and id.
                if (m_strCDType.equals("全部")) {
                    m_strCDType = "";
                    m_strCDTypeId = "";
                }

                if (m_strCCType.equals("全部")) {
                    m_strCCType = "";
                    m_strCCTypeId = "";
                }

                SelectType(m_strCDType, m_strCDTypeId, m_strCCType, m_strCCTypeId);
            }
        });
    }

    /**
     * 设置窗口的相关属性
     */
    private void setData() {
        setContentView(m_View);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0xfff5f5f5);  //设置弹出窗体的背景
        setBackgroundDrawable(dw);
    }

    /**
     * Requests the menu for typeName and, on success, rebuilds the matching lists. A name other
     * than "CC" rebuilds the CD lists, and only "CD" or "CC" replies are cached.
     */
    public void FetchType(final String typeName) {
        Call<Object> call = UtilHttpRequest.getILoanResource()
                .FetchInvestOrgMenu(typeName);

        // The stored context is cast to BaseActivity, so the window has to be created from a
        // BaseActivity.
        UtilModel.FetchList((BaseActivity)m_Context, call, new ResultArrayCallBackNew() {
            @Override
            public void onSuccess(ArrayList jsonArray) {
                // The reply replaces the entity and display lists that match typeName, keeping
                // "全部" at index 0.
                List<EntrepreneurAreaListEntity> listType = typeName.equals("CC") ? m_listCCType : m_listCDType;
                List<String> listName = typeName.equals("CC") ? m_listCC : m_listCD;
                // The lists are cleared and refilled in place rather than replaced, so the list
                // objects handed to the adapters in the constructor are the ones that change.
                listType.clear();
                EntrepreneurAreaListEntity entityAll = new EntrepreneurAreaListEntity();
                entityAll.m_szDescription = "全部";
                entityAll.m_szId = "0";
                listType.add(entityAll);

                List<EntrepreneurAreaListEntity> listData = EntrepreneurAreaListEntity.parse(jsonArray);
                for (int j = 0; j < listData.size(); j++) {
                    listType.add(listData.get(j));
                }

                listName.clear();
                for (int i = 0; i < listType.size(); i++) {
                    listName.add(listType.get(i).m_szDescription);
                }

                // Only the fetched items are cached, without "全部", because the constructor adds
                // that entry itself after reading the cache. An empty reply leaves the cache as it
                // was.
                if (!StringUtils.isEmpty(listData)) {
                    if (typeName.equals("CD")) {
                        SetMgr.PutString("CD", JsonUtil.getJson(listData));
                    } else if (typeName.equals("CC")) {
                        SetMgr.PutString("CC", JsonUtil.getJson(listData));
                    }
                }

                // Both adapters are refreshed, whichever list changed.
                m_adapterCD.notifyDataSetChanged();
                m_adapterCC.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String message) {
                if (message != null) {
                    if (message.equals(String.valueOf(Cmd.HttpResultEmpty))) {
                    }
                }
            }
        });
    }

}
