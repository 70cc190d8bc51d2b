/*
 * Shows a filter popup with two lists: one of "投资类型" menu entries and one of "投资金额" entries. Each
 * list starts with a synthetic "全部" entry whose ID is "0". The constructor builds both lists from
 * JSON cached through SetMgr under "TL" and "TJ", and calls FetchType for any menu whose cache is
 * empty. FetchType's callback then rewrites the same lists in place and refreshes both adapters.
 * Row clicks update the four selection fields, Reset clears them, and Confirm dismisses the popup
 * and passes the fields to SelectType.
 */
package cn.calmelio.popupwindow;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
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
import cn.calmelio.model.LoanTypeEntity;
import cn.calmelio.utils.Cmd;
import cn.calmelio.utils.JsonUtil;
import cn.calmelio.utils.StringUtils;
import cn.calmelio.utils.impl.SetMgr;
import cn.calmelio.viewModel.UtilModel;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class PopupWindowOrgFiltrate extends PopupWindow {
    private Activity m_Context;
    private View m_View;
    private ListView m_listViewTL, m_listViewTJ;
    private Button m_btnReset, m_btnConfirm;
    private PopupwindowTypeListAdapter m_adapterTL, m_adapterTJ;

    /**
     * Chosen name and ID for each list. They are seeded from the SetMgr keys "TLType", "TLTypeId",
     * "TJType" and "TJTypeId", changed by row clicks and Reset, and read by Confirm, so an
     * untouched list confirms the stored values.
     */
    private String m_strTLType = "", m_strTLTypeId = "", m_strTJType = "", m_strTJTypeId = "";
    /**
     * Display names handed to the adapters. They are kept index-aligned with m_listTLType and
     * m_listTJType, so a clicked position selects the matching entity.
     */
    private List<String> m_listTL = new ArrayList<>();
    private List<String> m_listTJ = new ArrayList<>();
    private List<LoanTypeEntity> m_listTLType = new ArrayList<>();
    private List<LoanTypeEntity> m_listTJType = new ArrayList<>();

    @SuppressLint("InflateParams")
    public PopupWindowOrgFiltrate(Activity context, View parent, float acWidth, String TLTypeId, String TJTypeId) {
        super(context);
        m_View = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popupwindow_org_filtrate, null);
        m_Context = context;

        // Cached menu JSON; an empty string means nothing has been stored under that key yet.
        String jsonTL = SetMgr.GetString("TL", "");
        String jsonTJ = SetMgr.GetString("TJ", "");

        m_strTLType = SetMgr.GetString("TLType", "");
        m_strTLTypeId = SetMgr.GetString("TLTypeId", "");
        m_strTJType = SetMgr.GetString("TJType", "");
        m_strTJTypeId = SetMgr.GetString("TJTypeId", "");

        // With no cached menu, a fetch is requested and the key is read again with "[]" as the
        // default. If nothing has been cached by then, parsing gets an empty array and the list
        // holds only "全部" until FetchType's callback fills it.
        if (StringUtils.isEmpty(jsonTL)) {
            FetchType("投资类型");
            jsonTL = SetMgr.GetString("TL", "[]");
        }
        List<LoanTypeEntity> listTL = JsonUtil.convertJsonToList(jsonTL, new TypeToken<List<LoanTypeEntity>>(){}.getType());
        LoanTypeEntity entityTL = new LoanTypeEntity();
        entityTL.m_szName = "全部";
        entityTL.m_szID = "0";
        // "全部" is inserted first so it sits at index 0, which Reset's setSelectItem(0) and
        // FetchType's trimming both rely on.
        m_listTLType.add(0, entityTL);
        m_listTLType.addAll(listTL);
        for (int i = 0; i < m_listTLType.size(); i++) {
            m_listTL.add(m_listTLType.get(i).m_szName);
        }

        if (StringUtils.isEmpty(jsonTJ)) {
            FetchType("投资金额");
            jsonTJ = SetMgr.GetString("TJ", "[]");
        }
        List<LoanTypeEntity> listTJ = JsonUtil.convertJsonToList(jsonTJ, new TypeToken<List<LoanTypeEntity>>(){}.getType());
        LoanTypeEntity entityTJ = new LoanTypeEntity();
        entityTJ.m_szName = "全部";
        entityTJ.m_szID = "0";
        m_listTJType.add(0, entityTJ);
        m_listTJType.addAll(listTJ);
        for (int i = 0; i < m_listTJType.size(); i++) {
            m_listTJ.add(m_listTJType.get(i).m_szName);
        }

        m_listViewTL = (ListView) m_View.findViewById(R.id.list_type);
        m_listViewTJ = (ListView) m_View.findViewById(R.id.list_time);

        m_btnReset = (Button) m_View.findViewById(R.id.btn_reset);
        m_btnConfirm = (Button) m_View.findViewById(R.id.btn_confirm);

        m_adapterTL = new PopupwindowTypeListAdapter(context, m_listTL, R.layout.list_item_popupwind_palace);
        m_listViewTL.setAdapter(m_adapterTL);
        m_listViewTL.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                m_strTLType = m_listTLType.get(position).m_szName;
                m_strTLTypeId = m_listTLType.get(position).m_szID;
                m_adapterTL.setSelectItem(position);
                m_adapterTL.notifyDataSetChanged();
            }
        });
        // An empty incoming ID selects "全部" (ID "0"). An ID matching no entry makes no
        // setSelectItem call, so the highlighted row is whatever the adapter defaults to.
        if (StringUtils.isEmpty(TLTypeId))
            TLTypeId = "0";
        for (int i = 0; i < m_listTLType.size(); i++) {
            if (m_listTLType.get(i).m_szID.equals(TLTypeId)) {
                m_adapterTL.setSelectItem(i);
                break;
            }
        }
        m_adapterTL.notifyDataSetChanged();

        m_adapterTJ = new PopupwindowTypeListAdapter(context, m_listTJ, R.layout.list_item_popupwind_palace);
        m_listViewTJ.setAdapter(m_adapterTJ);
        m_listViewTJ.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                m_strTJType = m_listTJType.get(position).m_szName;
                m_strTJTypeId = m_listTJType.get(position).m_szID;
                m_adapterTJ.setSelectItem(position);
                m_adapterTJ.notifyDataSetChanged();
            }
        });
        if (StringUtils.isEmpty(TJTypeId))
            TJTypeId = "0";
        for (int i = 0; i < m_listTJType.size(); i++) {
            if (m_listTJType.get(i).m_szID.equals(TJTypeId)) {
                m_adapterTJ.setSelectItem(i);
                break;
            }
        }
        m_adapterTJ.notifyDataSetChanged();

        setData();

        m_btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset highlights "全部" in both lists and clears all four fields, so a following
                // Confirm passes four empty strings.
                m_adapterTL.setSelectItem(0);
                m_adapterTJ.setSelectItem(0);
                m_adapterTL.notifyDataSetChanged();
                m_adapterTJ.notifyDataSetChanged();
                m_strTLType = "";
                m_strTLTypeId = "";
                m_strTJType = "";
                m_strTJTypeId = "";
            }
        });

        m_btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is dismissed first. A list left on "全部" is then turned into empty
                // strings, the same values Reset produces, so SelectType never receives "全部"
                // itself.
                dismiss();
                if (m_strTLType.equals("全部")) {
                    m_strTLType = "";
                    m_strTLTypeId = "";
                }
                if (m_strTJType.equals("全部")) {
                    m_strTJType = "";
                    m_strTJTypeId = "";
                }
                // SelectType has an empty body here, so the chosen values reach a caller only
                // through an override of it.
                SelectType(m_strTLType, m_strTLTypeId, m_strTJType, m_strTJTypeId);
            }
        });
    }

    /**
     * Installs the inflated view as content at full width with wrapped height. The window is made
     * focusable and given a ColorDrawable background.
     */
    private void setData() {
        setContentView(m_View);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0xfff5f5f5);
        setBackgroundDrawable(dw);
    }

    public void SelectType(String szTLType, String szTLTypeId, String szTJType, String szTJTypeId) {
    }

    /**
     * Requests the menu for typeName and fills the TL or TJ lists in the callback. It then
     * refreshes both adapters.
     */
    public void FetchType(final String typeName) {
        Call<Object> call = UtilHttpRequest.getILoanResource().FetchInvestOrgMenu(typeName);
        UtilModel.FetchList((BaseActivity)m_Context, call, new ResultArrayCallBackNew() {
            @Override
            public void onSuccess(ArrayList jsonArray) {
                // Entries after the "全部" entry at index 0 are replaced by the fetched ones.
                boolean isTJ = typeName.equals("投资金额");
                // Any typeName other than "投资金额" writes into the TL lists. For example, TL types
                // ["全部", A, B] with a fetched [C] become ["全部", C], and the name list follows the
                // same way.
                List<LoanTypeEntity> types = isTJ ? m_listTJType : m_listTLType;
                List<String> names = isTJ ? m_listTJ : m_listTL;
                while (types.size() > 1) types.remove(types.size() - 1);
                while (names.size() > 1) names.remove(names.size() - 1);
                List<LoanTypeEntity> list = LoanTypeEntity.parse(jsonArray);
                types.addAll(list);
                for (int i = 0; i < list.size(); i++) {
                    names.add(list.get(i).m_szName);
                }
                // The result is cached under "TL" or "TJ" according to the menu name.
                if (!StringUtils.isEmpty(list)) {
                    // Only the two known menu names are cached, and an empty result is not stored,
                    // so the constructor requests that menu again on the next opening.
                    if (typeName.equals("投资类型")) {
                        SetMgr.PutString("TL",  JsonUtil.getJson(list));
                    } else if (typeName.equals("投资金额")) {
                        SetMgr.PutString("TJ",  JsonUtil.getJson(list));
                    }
                }
                // Both adapters are refreshed whichever list changed; they wrap m_listTL and
                // m_listTJ, which were edited in place rather than replaced.
                m_adapterTL.notifyDataSetChanged();
                m_adapterTJ.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String message) {
                if (message != null && message.equals(String.valueOf(Cmd.HttpResultEmpty))) {
                }
            }
        });
    }
}
