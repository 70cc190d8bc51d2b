/*
 * Lists the service agency types fetched from the server under the kind code "FWJGLX" and returns
 * the row the user taps. The row whose description equals the "GET_INDUSTRY" extra is marked as
 * selected. The loadData callback clears and refills m_lists in place and then refreshes the
 * adapter, which initViews built over that same list. The click handler reads m_lists by position,
 * so it relies on the adapter showing rows in list order.
 */
package cn.calmelio.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.calmelio.R;
import cn.calmelio.adapter.ServerListSelectAdapter;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.listener.ResultArrayCallBackNew;
import cn.calmelio.model.ServerTypeListEntity;
import cn.calmelio.viewModel.UtilModel;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * 服务类型选择: the service agency types ("FWJGLX"); "GET_INDUSTRY" marks the current one. A tap
 * returns the row's "type" (id) and "name".
 */
public class ServerListSelectActivity extends BaseActivity {
    /**
     * Backs the adapter directly. It is never replaced, only cleared and refilled, so the adapter
     * built in initViews keeps seeing the current rows.
     */
    private List<ServerTypeListEntity> m_lists = new ArrayList<ServerTypeListEntity>();
    private ServerListSelectAdapter m_adapter;
    /**
     * Description text of the type to mark as selected. It is null when the caller passed no
     * extra, and then no row is selected.
     */
    private String m_szIndustry;

    @Override
    public int getMainLayout() {
        return R.layout.activity_server_list_select;
    }

    @Override
    protected void initVariables() {
        m_szIndustry = getIntent().getStringExtra("GET_INDUSTRY");
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitle("服务类型");
        ListView listView = (ListView) findViewById(R.id.list_view);
        m_adapter = new ServerListSelectAdapter(this, m_lists, R.layout.list_item_popupwind_palace);
        listView.setAdapter(m_adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ServerTypeListEntity entity = m_lists.get(position);
                Intent intent = new Intent();
                // The caller gets the id field under "type".
                intent.putExtra("type", entity.m_szUid);
                // the adapter shows the description field as the row's name
                intent.putExtra("name", entity.m_szUserid);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    protected void loadData() {
        Call<Object> call = UtilHttpRequest.getIServerResource().FetchFwtservicekind("FWJGLX");
        UtilModel.FetchList(this, call, new ResultArrayCallBackNew() {
            @Override
            public void onSuccess(ArrayList jsonArray) {
                m_lists.clear();
                for (ServerTypeListEntity entity : ServerTypeListEntity.parse(jsonArray)) {
                    // Matching is done on the description, not on the id. With a null
                    // m_szIndustry, equals returns false, so no row is marked.
                    entity.isSelect = entity.m_szUserid != null && entity.m_szUserid.equals(m_szIndustry);
                    m_lists.add(entity);
                }
                m_adapter.notifyDataSetChanged();
                updateSuccessView();
            }

            @Override
            public void onFailure(String string) {
                // The list keeps its previous contents, which are empty on the first load, but the
                // loading state is still cleared so the screen does not hang.
                updateSuccessView();
            }
        });
    }
}
