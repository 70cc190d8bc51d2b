/*
 * Lets the user pick any number of service types from a fixed list of four and returns the picks
 * to the calling screen as one comma-joined string. initVariables builds one unselected
 * SetIndustryListEntity per label in type. initViews then pre-selects the entries named in the
 * incoming "GET_TYPE" extra and attaches the list to the adapter. Tapping the right title button
 * joins the selected names in list order and returns them under "SET_TYPE" with RESULT_OK.
 */
package cn.calmelio.activity.mine.authentication;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.calmelio.R;
import cn.calmelio.adapter.SetIndustryTopListAdapter;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.model.SetIndustryListEntity;
import cn.calmelio.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class AuthBusinessSetTypeActivity extends BaseActivity {


    private ListView m_listView;
    private List<SetIndustryListEntity> m_list = new ArrayList<>();
    private SetIndustryTopListAdapter m_adapter;
    /**
     * Fixed labels, one per list row; the row name is also the value written into the returned
     * string.
     */
    String[] type={"培训机构","场地拥有者","投资机构","服务机构"};
    /**
     * Comma-joined selection: holds the incoming value in initViews, then the outgoing value in
     * OnBtnOK.
     */
    private String m_sztype="";
    @Override
    public int getMainLayout() {
        return R.layout.activity_set_industry_top;
    }

    @Override
    protected void initVariables() {

        // Must fill m_list before initViews runs, because initViews marks entries in it and hands
        // it to the adapter.
        for (int i = 0; i < type.length; i++) {
            SetIndustryListEntity entityTemp = new SetIndustryListEntity();
            entityTemp.setSelect(false);
            entityTemp.setM_szName(type[i]);
            m_list.add(entityTemp);
        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

        setTitle("服务类型");
        setShowRight1(true);
        setTvRight1("确认");
        m_sztype=getIntent().getStringExtra("GET_TYPE");
        if(!StringUtils.isEmpty(m_sztype))
        {
            // Each label in the extra is compared exactly against every row name, so labels
            // matching no row are ignored, and a repeated label only sets the same row again.
            String[] arr=m_sztype.split(",");
            for (int i = 0; i < m_list.size(); i++) {
                for (int j = 0; j < arr.length; j++) {
                    if (m_list.get(i).getM_szName().equals(arr[j]))
                    {
                        m_list.get(i).setSelect(true);
                    }
                }
            }

        }
        m_listView=(ListView)findViewById(R.id.list_view);
        m_adapter=new SetIndustryTopListAdapter(this,m_list,R.layout.list_item_setindustrytop);
        m_listView.setAdapter(m_adapter);
        m_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped row's entity is passed to the adapter's changeState, which decides
                // its new selection state.
                m_adapter.changeState(m_list.get(position));
            }
        });
    }

    @Override
    protected void loadData() {
        updateSuccessView();
    }

    @Override
    public void action_Right1(View v) {
        OnBtnOK();
    }
    /**
     * Example: if rows 0 and 2 are selected, the loop builds "type[0],type[2]," and the trim below
     * removes the last comma. With nothing selected the result is an empty string, still returned
     * with RESULT_OK.
     */
    private void OnBtnOK() {
        m_sztype = "";
        for (int i = 0; i < m_list.size(); i++) {
            if (m_list.get(i).isSelect()) {
                m_sztype += m_list.get(i).getM_szName()+",";
            }
        }
        // The guard avoids substring(0, -1) on an empty string, which would throw.
        if (m_sztype.length() > 0) {
            m_sztype = m_sztype.substring(0, m_sztype.length() - 1);
        }
        Intent intent = new Intent();
        intent.putExtra("SET_TYPE", m_sztype);
        setResult(RESULT_OK, intent);
        finish();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }
}
