/*
 * Loads the industry table from assets and lists its top-level titles as a multiple-choice list.
 * It rechecks the titles passed in, caps the selection at three, and on confirm returns the
 * checked titles as comma-separated text.
 */
package cn.calmelio.activity.mine.mytechnology;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.calmelio.R;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.model.RegionListEntity;
import cn.calmelio.utils.JsonUtil;
import cn.calmelio.utils.StringUtils;

import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 行业领域（一级）：从行业表（assets/tlg_region.txt）的一级行业中最多选3个；
 * 传入 "GET_INDUSTRY"（逗号分隔），确认后以 "SET_INDUSTRY_TOP" 返回
 */
public class SetIndustryTopActivity extends BaseActivity {
    private static final int MAX_COUNT = 3;
    private ListView m_listView;
    /**
     * Row labels in table order; a row's position indexes both this list and the list view's
     * checked state.
     */
    private List<String> m_listIndustry = new ArrayList<>();
    private String m_szIndustry;

    @Override
    public int getMainLayout() {
        return R.layout.activity_set_industry_top;
    }

    @Override
    protected void initVariables() {
        m_szIndustry = getIntent().getStringExtra("GET_INDUSTRY");
        String json = "[]";
        try {
            InputStream is = getAssets().open("tlg_region.txt");
            // available() is taken as the whole file size, so the asset is read in a single call.
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (Exception e) {
            // Any read error leaves json as "[]", which gives an empty list with nothing to pick.
            e.printStackTrace();
        }
        List<RegionListEntity> list = JsonUtil.convertJsonToList(json, new TypeToken<List<RegionListEntity>>() {
        }.getType());
        for (RegionListEntity entity : list) {
            m_listIndustry.add(entity.getTitle());
        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitle("行业领域");
        setShowRight1(true);
        setTvRight1("确认");
        m_listView = (ListView) findViewById(R.id.list_view);
        m_listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        m_listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, m_listIndustry));
        if (!StringUtils.isEmpty(m_szIndustry)) {
            // Matching is by exact title, so "A,B" checks the rows titled A and B; names with no
            // matching row are ignored.
            List<String> listSel = Arrays.asList(m_szIndustry.split(","));
            for (int i = 0; i < m_listIndustry.size(); i++) {
                m_listView.setItemChecked(i, listSel.contains(m_listIndustry.get(i)));
            }
        }
        m_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tap has already checked the row; if that makes four, the row is unchecked
                // again, so at most three stay selected.
                if (m_listView.isItemChecked(position) && m_listView.getCheckedItemCount() > MAX_COUNT) {
                    m_listView.setItemChecked(position, false);
                    toast("行业领域最多只能选择3个");
                }
            }
        });
    }

    @Override
    protected void loadData() {
        updateSuccessView();
    }

    @Override
    public void action_Right1(View v) {
        String szIndustry = "";
        // Rows are read in list order, so the result follows table order rather than tap order;
        // rows 0 and 2, for example, give their two titles joined by one comma.
        SparseBooleanArray checked = m_listView.getCheckedItemPositions();
        for (int i = 0; i < m_listIndustry.size(); i++) {
            if (checked.get(i)) {
                szIndustry += (szIndustry.length() > 0 ? "," : "") + m_listIndustry.get(i);
            }
        }
        Intent intent = new Intent();
        // An empty selection returns an empty string; nothing is checked before closing.
        intent.putExtra("SET_INDUSTRY_TOP", szIndustry);
        setResult(RESULT_OK, intent);
        finish();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }
}
