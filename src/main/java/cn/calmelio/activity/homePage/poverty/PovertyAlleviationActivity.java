/*
 * Drives a paged, filterable list of poverty-relief stations. initVariables restores the saved
 * area filter and the search key before initViews builds the filter pop-ups, and loadData requests
 * the first page. Every filter change, refresh and retry sets m_nStartRow back to 0 and calls
 * FetchPovertyList, so the success handler replaces the list instead of appending to it.
 * Pull-to-load keeps the offset and appends the next page. The area choice is also written to
 * SetMgr under "povertyArea", so the next visit starts with the same filter.
 */
package cn.calmelio.activity.homePage.poverty;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.calmelio.R;
import cn.calmelio.adapter.PovertyAdapter;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.listener.ResultArrayCallBackNew;
import cn.calmelio.model.ImsPoverty;
import cn.calmelio.popupwindow.PopupWindowFPYZArea;
import cn.calmelio.popupwindow.PopupWindowPovertyBuild;
import cn.calmelio.popupwindow.PopupWindowPovertySize;
import cn.calmelio.popupwindow.PopupWindowPovertyUse;
import cn.calmelio.utils.Cmd;
import cn.calmelio.utils.StringUtils;
import cn.calmelio.utils.impl.SetMgr;
import cn.calmelio.view.pulltorefreshlv.PullRefreshListView;
import cn.calmelio.viewModel.UtilModel;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * 扶贫驿站列表：按区县、乡镇筛选（PopupWindowFPYZArea，选择存于 "povertyArea"），按规模、建设、用途筛选
 * （PopupWindowPovertySize、PopupWindowPovertyBuild、PopupWindowPovertyUse），"key" 为搜索关键字，
 * 分页加载；点一行进详情，右上角进地图。
 */
public class PovertyAlleviationActivity extends BaseActivity {

    private PullRefreshListView m_listView;
    private TextView m_textArea;
    private PovertyAdapter m_adapter;
    private List<ImsPoverty> m_list = new ArrayList<>();
    /**
     * Filter values sent with every list request; an empty string means no filter on that field,
     * which is how a 全部 pick is stored.
     */
    private String m_szKey = "";
    private String m_szDistrict = "";
    private String m_szTown = "";
    private String m_szSize = "";
    private String m_szDevelopment = "";
    private String m_szUse = "";
    /**
     * Total row count, taken from the first row of a response when it is positive; it goes to the
     * map screen only once known.
     */
    private long m_ulTotal;
    /**
     * Offset of the next page. It is reset to 0 on refresh, on every filter change and on retry,
     * and it grows by the rows actually received.
     */
    private int m_nStartRow = 0;
    /**
     * Page size, and also the threshold for deciding whether more pages may exist.
     */
    private int m_nRowCount = 10;

    @Override
    public int getMainLayout() {
        return R.layout.activity_poverty_alleviation;
    }

    @Override
    protected void initVariables() {
        // A missing extra becomes "" so the request never sends null as the key.
        m_szKey = getIntent().getStringExtra("key");
        if (m_szKey == null) {
            m_szKey = "";
        }
        // Stored as "district-town" with 全部 for no town, so "D-全部" gives district D and an empty
        // town; a value without "-", including the empty default, leaves both filters empty.
        String szArea = SetMgr.GetString("povertyArea", "");
        if (szArea.contains("-")) {
            String[] split = szArea.split("-");
            m_szDistrict = "全部".equals(split[0].trim()) ? "" : split[0].trim();
            m_szTown = "全部".equals(split[1].trim()) ? "" : split[1].trim();
        }
        m_adapter = new PovertyAdapter(this, m_list, R.layout.list_item_poverty, true, null);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitle("扶贫驿站");
        setShowRight1Image(true);
        setResourceRight1Image(R.mipmap.ico_map);
        m_textArea = (TextView) findViewById(R.id.text_area);
        // The area label falls back to 地域 when no district is set.
        m_textArea.setText(StringUtils.isEmpty(m_szDistrict) ? "地域" : m_szDistrict + " " + m_szTown);
        m_listView = (PullRefreshListView) findViewById(R.id.list_view);
        m_listView.setAdapter(m_adapter);
        m_listView.setOnPullListener(new PullRefreshListView.OnPullListener() {
            @Override
            public void onRefresh() {
                // Restarting at offset 0 makes the success handler clear old rows before adding
                // the new page.
                m_nStartRow = 0;
                FetchPovertyList();
            }

            @Override
            public void onLoad() {
                // Load-more keeps the current offset, so the next page is appended.
                FetchPovertyList();
            }
        });
        m_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(PovertyAlleviationActivity.this, PovertyDetailActivity.class);
                // Passes the tapped row's space id under "spaceid", the extra
                // PovertyDetailActivity reads.
                intent.putExtra("spaceid", m_list.get(position).m_szSpaceId);
                jumpActivity(intent);
            }
        });
        m_textArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupWindowFPYZArea popupArea = new PopupWindowFPYZArea(PovertyAlleviationActivity.this, v, v.getWidth(), null, "povertyArea", false) {
                    @Override
                    public void SelectType(String szType, String szDepartment, String szCenter, String szProvince,
                                           String szCity, String szDistrinct, String szTown) {
                        // "全部" clears that level and the one below it
                        m_szDistrict = "全部".equals(szDistrinct) ? "" : szDistrinct;
                        // A town is kept only together with a district, so clearing the district
                        // clears the town too.
                        m_szTown = StringUtils.isEmpty(m_szDistrict) || "全部".equals(szTown) ? "" : szTown;
                        // Writes back the same format initVariables parses; with no district it
                        // stores "", so the next visit starts unfiltered.
                        SetMgr.PutString("povertyArea", StringUtils.isEmpty(m_szDistrict) ? "" : m_szDistrict + "-" + (StringUtils.isEmpty(m_szTown) ? "全部" : m_szTown));
                        m_textArea.setText(StringUtils.isEmpty(m_szDistrict) ? "地域" : m_szDistrict + " " + m_szTown);
                        m_nStartRow = 0;
                        FetchPovertyList();
                    }
                };
                popupArea.showAsDropDown(v);
            }
        });
        findViewById(R.id.text_size).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                new PopupWindowPovertySize(PovertyAlleviationActivity.this, v, v.getWidth(), null, m_szSize) {
                    @Override
                    public void SelectType(String szType, String szDepartment, String szPlace,
                                           String szProvince, String szCity, String szDistrinct) {
                        // Picked updates the label and resets the offset before the fetch, so the
                        // filtered list starts from its first row.
                        m_szSize = Picked(v, szPlace, "规模");
                        FetchPovertyList();
                    }
                }.showAsDropDown(v);
            }
        });
        findViewById(R.id.text_development).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                new PopupWindowPovertyBuild(PovertyAlleviationActivity.this, v, v.getWidth(), m_szDevelopment) {
                    @Override
                    public void SelectType(String szType) {
                        m_szDevelopment = Picked(v, szType, "建设");
                        FetchPovertyList();
                    }
                }.showAsDropDown(v);
            }
        });
        findViewById(R.id.text_usage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                new PopupWindowPovertyUse(PovertyAlleviationActivity.this, v, v.getWidth(), m_szUse) {
                    @Override
                    public void SelectType(String szType) {
                        m_szUse = Picked(v, szType, "用途");
                        FetchPovertyList();
                    }
                }.showAsDropDown(v);
            }
        });
    }

    @Override
    public void action_Right1Image(View v) {
        Intent intent = new Intent(this, PovertyMapActivity.class);
        // The map gets the current district under "povertyrea"; "total" is added only when a
        // positive count has arrived.
        intent.putExtra("povertyrea", m_szDistrict);
        if (m_ulTotal > 0) {
            intent.putExtra("total", m_ulTotal);
        }
        jumpActivity(intent);
    }

    @Override
    protected void loadData() {
        FetchPovertyList();
    }

    /** A filter's pick (全部 as ""), shown on its text (its label when 全部); the list starts again from its first row. */
    private String Picked(View v, String szPick, String szLabel) {
        String szValue = "全部".equals(szPick) ? "" : szPick;
        ((TextView) v).setText(StringUtils.isEmpty(szValue) ? szLabel : szValue);
        m_nStartRow = 0;
        return szValue;
    }

    private void FetchPovertyList() {
        // The argument order must match the request interface; province and city are fixed, and
        // one parameter is always empty.
        Call<Object> call = UtilHttpRequest.getIEntrepreneurResource().FetchPovertyList(m_nStartRow, m_nRowCount,
                "安徽省", "阜阳市", m_szDistrict, m_szTown, "", m_szSize, m_szDevelopment, m_szUse, m_szKey);
        UtilModel.FetchList(this, call, new ResultArrayCallBackNew() {
            @Override
            public void onSuccess(ArrayList jsonArray) {
                List<ImsPoverty> list = ImsPoverty.parse(jsonArray);
                // Offset 0 means this is a first page, so it replaces the old rows.
                if (m_nStartRow == 0) {
                    m_list.clear();
                }
                m_list.addAll(list);
                // The offset advances by the rows received, so after a first page of 10 the next
                // request starts at 10.
                m_nStartRow += list.size();
                if (!list.isEmpty() && list.get(0).m_ulTotal > 0) {
                    m_ulTotal = list.get(0).m_ulTotal;
                }
                m_adapter.notifyDataSetChanged();
                m_listView.onComplete();
                // Only a full page signals more: 10 rows of 10 keeps load-more on, while 4 rows
                // turns it off.
                m_listView.setHasMoreData(list.size() >= m_nRowCount);
                updateSuccessView();
            }

            @Override
            public void onFailure(String string) {
                m_listView.onComplete();
                // The empty-result code ends paging rather than counting as an error; on a first
                // page it also clears stale rows left from the previous filter.
                if (string != null && string.equals(String.valueOf(Cmd.HttpResultEmpty))) {
                    if (m_nStartRow == 0) {
                        m_list.clear();
                        m_adapter.notifyDataSetChanged();
                    }
                    m_listView.setHasMoreData(false);
                } else if (m_nStartRow == 0) {
                    updateErrorView();
                }
            }
        });
    }

    @Override
    public void action_LoadAgain() {
        // Retry from the error view restarts at the first page.
        m_nStartRow = 0;
        FetchPovertyList();
    }
}
