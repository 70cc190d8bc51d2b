/*
 * Lists companies matching the "key" extra in pages of 10, addressed by offset. Refresh resets the
 * offset to 0 and marks the next page to replace the list; load-more keeps the offset and appends.
 * Each reply, or a failure treated as an empty page, goes through showPage, which stops the pull
 * indicators, decides whether more can load and advances the offset. A row opens CompanyActivity
 * for that company's user id.
 */
package cn.calmelio.activity.homePage.org;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.calmelio.R;
import cn.calmelio.activity.contacts.CompanyActivity;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.listener.ResultArrayCallBackNew;
import cn.calmelio.model.ImsCompany;
import cn.calmelio.utils.StringUtils;
import cn.calmelio.utils.ViewHolder;
import cn.calmelio.view.pulltorefreshlv.PullRefreshListView;
import cn.calmelio.viewModel.UtilModel;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * 管企业的搜索结果：extra "key" 为企业名称关键字，分页列出企业，点一行看企业资料
 */
public class OrgManagerListActivity extends BaseActivity {
    private PullRefreshListView m_listview;
    /**
     * Rows in display order; cleared only when a refresh page arrives.
     */
    private ArrayList<ImsCompany> m_lists = new ArrayList<ImsCompany>();
    private BaseAdapter m_adapter;
    private String m_key;
    /**
     * Offset of the next page, equal to the number of companies loaded so far.
     */
    private int m_index = 0;
    /**
     * True means the next page to arrive replaces m_lists instead of appending to it.
     */
    private boolean m_isRefresh = true;

    @Override
    public int getMainLayout() {
        return R.layout.activity_org_list;
    }

    @Override
    protected void initVariables() {
        m_key = getIntent().getStringExtra("key");
        // A missing key becomes an empty string, so the request always carries a non-null keyword.
        if (m_key == null)
            m_key = "";
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitle("企业");
        m_listview = getViewById(R.id.list_view);
        m_adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return m_lists.size();
            }

            @Override
            public Object getItem(int position) {
                return m_lists.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null)
                    convertView = LayoutInflater.from(OrgManagerListActivity.this).inflate(R.layout.list_item_org_notice, null);
                ImsCompany company = m_lists.get(position);
                ((TextView) ViewHolder.get(convertView, R.id.text_name)).setText(company.m_strCorpname);
                ((TextView) ViewHolder.get(convertView, R.id.text_addr)).setText(company.m_strProvince + company.m_strCity + company.m_strRegion);
                ((TextView) ViewHolder.get(convertView, R.id.text_industry)).setText(company.m_strIndustry);
                ((TextView) ViewHolder.get(convertView, R.id.text_product)).setText(company.m_strTechfield);
                // The shared row layout's check image is hidden here.
                ViewHolder.get(convertView, R.id.image_check).setVisibility(View.GONE);
                return convertView;
            }
        };
        m_listview.setAdapter(m_adapter);
        m_listview.setOnPullListener(new PullRefreshListView.OnPullListener() {
            @Override
            public void onRefresh() {
                setRefresh();
            }

            @Override
            public void onLoad() {
                // Load-more keeps m_index, so the request asks for the 10 items after those
                // already shown.
                m_isRefresh = false;
                FetchCorporation();
            }
        });
        m_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(OrgManagerListActivity.this, CompanyActivity.class);
                // Looked up at click time in m_lists, so the row position maps directly to the
                // list index.
                intent.putExtra("userid", m_lists.get(position).m_ulUserID);
                jumpActivity(intent);
            }
        });
    }

    @Override
    protected void loadData() {
        setRefresh();
    }

    private void setRefresh() {
        m_index = 0;
        m_isRefresh = true;
        FetchCorporation();
    }

    private void FetchCorporation() {
        // Requests 10 from offset m_index with the keyword; the other four filter arguments are
        // sent empty.
        Call<Object> call = UtilHttpRequest.getIOrgResource().FetchCorporation(m_index, 10, m_key, "", "", "", "");
        UtilModel.FetchList(this, call, new ResultArrayCallBackNew() {
            @Override
            public void onSuccess(ArrayList jsonArray) {
                showPage(ImsCompany.parse(jsonArray));
            }

            @Override
            public void onFailure(String message) {
                // A failure is handled as an empty page, which still stops the indicators and
                // turns load-more off.
                showPage(new ArrayList<ImsCompany>());
            }
        });
    }

    private void showPage(List<ImsCompany> list) {
        // The clear waits for the reply, so the old rows stay visible while a refresh is pending.
        if (m_isRefresh) {
            m_isRefresh = false;
            m_lists.clear();
        }
        m_listview.setRefreshing(false);
        m_listview.onRefreshComplete();
        m_listview.onLoadComplete();
        // A full page of 10 is taken to mean more may follow. Pages of 10 and then 4 leave m_index
        // at 14 with load-more off.
        m_listview.setHasMoreData(list.size() >= 10);
        m_listview.setPullLoadEnabled(list.size() >= 10);
        if (!StringUtils.isEmpty(list)) {
            m_lists.addAll(list);
            m_index += list.size();
        }
        m_adapter.notifyDataSetChanged();
        updateSuccessView();
        // Checked after appending, so the toast appears only when nothing at all is listed, not
        // when a later page comes back empty.
        if (m_lists.isEmpty())
            toast("没有找到相关企业");
    }
}
