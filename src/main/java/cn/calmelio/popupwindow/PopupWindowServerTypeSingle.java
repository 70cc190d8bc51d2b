/*
 * Shows a single-column list of service types in a focusable full-width popup and reports the
 * tapped entry to an ICustomListener. The entries come from JSON cached under the "serverType" key
 * through SetMgr. When that cache is empty, FetchFwtservicekind requests the types, rebuilds
 * m_lists in its success callback and writes the result back to the same key, which
 * PopupWindowServerTypeSub also reads and writes. A synthetic "全部" entry with an empty uid and
 * parent id "0" is kept at index 0, so list positions run one ahead of the cached or fetched
 * entries. The row whose uid equals kind1 is highlighted on open.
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

/**
 * 服务类型
 */
public class PopupWindowServerTypeSingle extends PopupWindow {
    // 界面
    private View m_View;
    // 界面
    private Activity m_Context;
    // 界面窗口LIST
    private ListView m_listView;
    // 适配器
    private PopupwindowTypeSingleListAdapter m_adapter;
    // 回调专用
    private ICustomListener m_listenerTemp;
    // 全部数据
    private List<ServerTypeListEntity> m_listAll = new ArrayList<>();
    // 数据
    private List<ServerTypeListEntity> m_lists = new ArrayList<>();

    /**
     * 构造函数
     */
    public PopupWindowServerTypeSingle(final Activity context, View view, float width,
                                       ICustomListener listener, String kind1, String kind2) {
        super(context);
        LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // 设置界面
        m_View = inflate.inflate(R.layout.popupwindow_palace, null);
        m_Context = context;
        m_listenerTemp = listener;

        // 数据
        String json = SetMgr.GetString("serverType", "");
        // With an empty cache the fetch is started and the key is read again with "[]" as the
        // default. If nothing has been stored by then, the parse yields an empty list and only the
        // "全部" row shows until the success callback fills m_lists.
        if (StringUtils.isEmpty(json)) { // 无本地服务类型信息
            FetchFwtservicekind();
            json = SetMgr.GetString("serverType", "[]");
        }
        m_listAll = JsonUtil.convertJsonToList(json, new TypeToken<List<ServerTypeListEntity>>() {
        }.getType());

        // m_lists gets its own ArrayList of the entries, so the "全部" row can be inserted at index
        // 0 without changing m_listAll.
        for (int i = 0; i < m_listAll.size(); i++) {
            m_lists.add(m_listAll.get(i));
        }

        ServerTypeListEntity entityTemp = new ServerTypeListEntity();
        entityTemp.m_szUserid = "全部";
        entityTemp.m_szUid = "";
        entityTemp.m_szParentid = "0";
        m_lists.add(0, entityTemp);

        m_listView = (ListView) m_View.findViewById(R.id.list_view);
        m_adapter = new PopupwindowTypeSingleListAdapter(context, m_lists, R.layout.list_item_popupwind_palace);
        m_listView.setAdapter(m_adapter);

        // list点击
        m_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The listener receives code 0, the entity and its position, where position 0 is
                // the "全部" entry with uid "". The listener is called before the popup is
                // dismissed.
                m_listenerTemp.onCustomListener(0, m_lists.get(position), position);
                PopupWindowServerTypeSingle.this.dismiss();
            }
        });

        // 选中
        for (int i = 0; i < m_lists.size(); i++) {
            // kind1 must be non-null and is compared by uid, so an empty kind1 matches the "全部"
            // row at index 0. For example, kind1 "12" highlights the first entry whose uid is
            // "12", and a kind1 that matches nothing sets no highlight here.
            if (kind1.equals(m_lists.get(i).m_szUid)) {
                m_adapter.setSelectItem(i);
                break;
            }
        }

        // Redraws the list so the highlight set above is shown.
        m_adapter.notifyDataSetChanged();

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
        // Requests the types with the fixed argument "FWJGLX". The results arrive in the callback
        // below, which works on the same m_lists and m_adapter that the list view shows.
        Call<Object> call = UtilHttpRequest.getIServerResource().FetchFwtservicekind("FWJGLX");
        UtilModel.FetchList((BaseActivity) m_Context, call, new ResultArrayCallBackNew() {
            @Override
            public void onSuccess(ArrayList jsonArray) {
                m_lists.clear();

                // The fetched list replaces m_lists, under the same synthetic "全部" row.
                List<ServerTypeListEntity> list = ServerTypeListEntity.parse(jsonArray);
                for (int i = 0; i < list.size(); i++) {
                    m_lists.add(list.get(i));
                }
                ServerTypeListEntity entityAll = new ServerTypeListEntity();
                entityAll.m_szUserid = "全部";
                entityAll.m_szUid = "";
                entityAll.m_szParentid = "0";
                m_lists.add(0, entityAll);

                // The cache is written only when the parsed list is not empty by
                // StringUtils.isEmpty, so an empty response leaves the "serverType" key as it was.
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
