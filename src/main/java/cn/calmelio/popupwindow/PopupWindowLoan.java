/*
 * Builds a full-width drop-down list of loan category names for one of four type labels, each
 * label cached as JSON under its own SetMgr key. The constructor reads that cache and calls
 * FetchType when it is empty. It then parses the JSON into LoanTypeEntity rows, puts a "全部" row
 * with ID "0" in front, and copies the names into m_list for the adapter. FetchType's success
 * callback rebuilds both lists the same way, writes a non-empty result back to the cache and
 * refreshes the adapter. A tap dismisses the window and passes the row's name and ID to
 * SelectType.
 */
package cn.calmelio.popupwindow;

import android.app.Activity;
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

/**
 * 融资机会 PopupWindow项
 */

public class PopupWindowLoan extends PopupWindow {

    private Activity m_Context;
    private View m_View;
    private ListView m_listView;

    private List<String> m_list = new ArrayList<>();

    /**
     * The four type labels. typeName must equal one of them exactly, or no cache key is read and
     * json stays empty.
     */
    private String[] m_szTypeName = {"行业分类", "投资方式", "投资类型", "投资金额"};
    private List<LoanTypeEntity> m_listAll = new ArrayList<>();
    /**
     * m_lists holds the entities and m_list their names at the same indexes. The adapter shows
     * m_list, while taps and the preselection read m_lists, so both lists must change together.
     */
    private List<LoanTypeEntity> m_lists = new ArrayList<>();
    private String m_strTypeName;
    private ListView m_listViewSub;
    private PopupwindowTypeListAdapter m_adapter;
    private ICustomListener m_listenerTemp;

    /**
     * The body is empty, so a chosen row's name and ID reach only code that overrides this method.
     */
    public void SelectType(String szType, String szID) {

    }

    public PopupWindowLoan(Activity context, View view, float width, ICustomListener listener, String typeId, String typeName) {

        super(context);

        m_View = ((LayoutInflater) context.getSystemService("layout_inflater")).inflate(R.layout.popupwindow_palace, null);

        m_strTypeName = typeName;
        m_Context = context;
        m_listenerTemp = listener;

        // The cache key follows the label: 行业分类 uses HF, 投资方式 uses TF, 投资类型 uses TL and 投资金额 uses
        // TJ.
        String json = "";
        if (typeName.equals(m_szTypeName[0])) {
            json = SetMgr.GetString("HF", "");
        } else if (typeName.equals(m_szTypeName[1])) {
            json = SetMgr.GetString("TF", "");
        } else if (typeName.equals(m_szTypeName[2])) {
            json = SetMgr.GetString("TL", "");
        } else if (typeName.equals(m_szTypeName[3])) {
            json = SetMgr.GetString("TJ", "");
        }

        // On a cache miss the request is started and the cache is read again with "[]" as the
        // default, so the parse below gets an empty JSON array rather than an empty string when
        // the key is still unset.
        if (StringUtils.isEmpty(json)) {
            FetchType();

            if (typeName.equals(m_szTypeName[0])) {
                json = SetMgr.GetString("HF", "[]");
            } else if (typeName.equals(m_szTypeName[1])) {
                json = SetMgr.GetString("TF", "[]");
            } else if (typeName.equals(m_szTypeName[2])) {
                json = SetMgr.GetString("TL", "[]");
            } else if (typeName.equals(m_szTypeName[3])) {
                json = SetMgr.GetString("TJ", "[]");
            }
        }

        m_listAll = JsonUtil.convertJsonToList(json, new TypeToken<List<LoanTypeEntity>>() {}.getType());

        m_lists.addAll(m_listAll);

        // The 全部 row is inserted after the copy, so it sits at index 0 and shifts each fetched row
        // down by one; three cached types give four rows.
        LoanTypeEntity entityTemp = new LoanTypeEntity();
        entityTemp.m_szName = "全部";
        entityTemp.m_szID = "0";
        m_lists.add(0, entityTemp);

        for (int i = 0; i < m_lists.size(); i++) {
            m_list.add(m_lists.get(i).m_szName);
        }

        m_listView = (ListView) m_View.findViewById(R.id.list_view);
        m_listViewSub = (ListView) m_View.findViewById(R.id.list_view_sub);

        m_adapter = new PopupwindowTypeListAdapter(context, m_list, R.layout.list_item_popupwind_palace);
        m_listView.setAdapter(m_adapter);
        m_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes m_lists directly, which lines up only because m_list was filled
                // from m_lists in the same order.
                dismiss();
                SelectType(m_lists.get(position).m_szName, m_lists.get(position).m_szID);
            }
        });

        // Highlights the row whose ID equals typeId. An empty typeId highlights 全部 at index 0, and
        // an ID with no match sets no row here.
        if(!StringUtils.isEmpty(typeId)) {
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


    /**
     * Applies the window setup: the inflated layout as content, full width, height wrapping the
     * list, focusable, and a solid ColorDrawable background.
     */
    private void setData() {
        this.setContentView(m_View);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0xfff5f5f5);
        this.setBackgroundDrawable(dw);
    }

    /**
     * 获取分类
     */
    public void FetchType() {
        // The request is keyed by the current type label, and the result is cached under that
        // label's key so a later window of the same type can read it without fetching.
        Call<Object> call = UtilHttpRequest.getILoanResource().FetchInvestOrgMenu(m_strTypeName);
        UtilModel.FetchList((BaseActivity)m_Context, call, new ResultArrayCallBackNew() {
            @Override
            public void onSuccess(ArrayList jsonArray) {
                // The fetched list replaces both m_lists and m_list, keeping the "全部" row first so
                // names and IDs stay in step with the rows shown.
                m_lists.clear();
                m_list.clear();
                List<LoanTypeEntity> list = LoanTypeEntity.parse(jsonArray);

                m_lists.addAll(list);

                LoanTypeEntity entityAll = new LoanTypeEntity();
                entityAll.m_szName = "全部";
                entityAll.m_szID = "0";
                m_lists.add(0, entityAll);

                for (int i = 0; i < m_lists.size(); i++) {
                    m_list.add(m_lists.get(i).m_szName);
                }
                // Only a list that StringUtils reports as non-empty is cached, so an empty reply
                // leaves the key unset and the next window of that type fetches again.
                if (!StringUtils.isEmpty(list)) {

                    if (m_strTypeName.equals(m_szTypeName[0])) {
                        SetMgr.PutString("HF", JsonUtil.getJson(list));
                    } else if (m_strTypeName.equals(m_szTypeName[1])) {
                        SetMgr.PutString("TF", JsonUtil.getJson(list));
                    } else if (m_strTypeName.equals(m_szTypeName[2])) {
                        SetMgr.PutString("TL", JsonUtil.getJson(list));
                    } else if (m_strTypeName.equals(m_szTypeName[3])) {
                        SetMgr.PutString("TJ", JsonUtil.getJson(list));
                    }
                }

                // The adapter was built on m_list itself, so notifying after the rebuild redraws
                // the fetched rows.
                m_adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String code) {
                if (null != code) {
                    if (code.equals(String.valueOf(Cmd.HttpResultEmpty))) {

                    }
                }
            }
        });
    }

}
