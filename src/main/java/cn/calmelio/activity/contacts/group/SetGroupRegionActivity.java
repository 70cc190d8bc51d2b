/*
 * Picks a group's province and city and saves them. The province row and the city row fill one
 * shared list with choices from PoliticalMap, and m_bPickCity records which of the two is being
 * picked. Tapping a choice stores it, empties the list and redraws both labels. 确定 requires both
 * values, then saves them in two chained SetGroupInfo calls, province first.
 */
package cn.calmelio.activity.contacts.group;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.listener.ResultStringCallBack;
import cn.calmelio.model.PoliticalMap;
import cn.calmelio.utils.CMTool;
import cn.calmelio.viewModel.UtilModel;
import retrofit2.Call;

/**
 * Sets a group's region (province and city, GroupInfosActivity's 地区): tapping a row lists its
 * choices below; 确定 saves both through IGroupResource.SetGroupInfo.
 */
public class SetGroupRegionActivity extends BaseActivity {

    private MyApplication m_application;
    private long m_ulGroupID;
    /**
     * These start as the group's current values when the intent carries them. They are never null,
     * so the equals("") checks need no null test.
     */
    private String m_szProvince = "";
    private String m_szCity = "";
    private TextView m_textProvince, m_textCity;
    private ListView m_listRegion;
    private final List<String> m_listItems = new ArrayList<String>();
    private ArrayAdapter<String> m_adapter;
    /**
     * Set by ShowChoices; it tells the list's click handler whether a tap picks a city or a
     * province.
     */
    private boolean m_bPickCity;

    @Override
    public int getMainLayout() {
        return R.layout.activity_set_group_region;
    }

    @Override
    protected void initVariables() {
        m_application = (MyApplication) getApplication();
        m_ulGroupID = getIntent().getLongExtra("groupid", -1);
        if (getIntent().getStringExtra("province") != null)
            m_szProvince = getIntent().getStringExtra("province");
        if (getIntent().getStringExtra("city") != null)
            m_szCity = getIntent().getStringExtra("city");
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitle("地区");
        m_textProvince = (TextView) findViewById(R.id.text_province);
        m_textCity = (TextView) findViewById(R.id.text_city);
        m_listRegion = (ListView) findViewById(R.id.list_region);
        m_adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, m_listItems);
        m_listRegion.setAdapter(m_adapter);
        findViewById(R.id.layout_province).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowChoices(false);
            }
        });
        findViewById(R.id.layout_city).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cities are listed per province, so the city list can only open once a province
                // is chosen.
                if (m_szProvince.equals("")) {
                    toast("请先选择省份");
                } else {
                    ShowChoices(true);
                }
            }
        });
        m_listRegion.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (m_bPickCity) {
                    m_szCity = m_listItems.get(position);
                } else if (!m_szProvince.equals(m_listItems.get(position))) {
                    m_szProvince = m_listItems.get(position);
                    m_szCity = "";
                }
                // The choice list is emptied after each pick, so it only shows while a choice is
                // pending.
                m_listItems.clear();
                m_adapter.notifyDataSetChanged();
                UpdateUI();
            }
        });
        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both parts are required; nothing is sent while either one is empty.
                if (m_szProvince.equals("") || m_szCity.equals("")) {
                    toast("请选择群所在地区");
                } else {
                    SetGroupInfo("groupprovince", m_szProvince);
                }
            }
        });
        UpdateUI();
    }

    @Override
    protected void loadData() {
        updateSuccessView();
    }

    private void ShowChoices(boolean bCity) {
        m_bPickCity = bCity;
        m_listItems.clear();
        // For cities, the list comes from the currently stored province.
        m_listItems.addAll(bCity ? PoliticalMap.getCityList(getResources(), m_szProvince) : PoliticalMap.getProvinceList(getResources()));
        m_adapter.notifyDataSetChanged();
    }

    private void UpdateUI() {
        m_textProvince.setText(m_szProvince);
        m_textCity.setText(m_szCity);
    }

    /** Saves the province, then the city; the group's base info is fetched again after both. */
    private void SetGroupInfo(final String szKey, String szValue) {
        Call<Object> call = UtilHttpRequest.getIGroupResource().SetGroupInfo(szKey, szValue, "" + m_ulGroupID, MyApplication.m_szSessionId);
        UtilModel.FetchMap(this, call, new ResultStringCallBack() {
            @Override
            public void onSuccess(Map<String, String> retValue) {
                // A null map or any ret other than ok stops the chain with the error toast and
                // keeps the screen open, whether the province step or the city step failed.
                if (retValue == null || !"ok".equals(retValue.get("ret"))) {
                    CMTool.toast("系统异常，请重试！");
                } else if (szKey.equals("groupprovince")) {
                    // The city value is read from m_szCity when the province reply arrives, not
                    // when 确定 was pressed.
                    SetGroupInfo("groupcity", m_szCity);
                } else {
                    m_application.m_GroupMgrImpl.FetchGroupInfo(m_ulGroupID);
                    toast("修改成功");
                    finish();
                    overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
                }
            }

            @Override
            public void onFailure(String string) {
                CMTool.toast("系统异常，请重试！");
            }
        });
    }
}
