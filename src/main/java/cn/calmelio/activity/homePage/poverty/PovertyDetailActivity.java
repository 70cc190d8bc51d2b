/*
 * Shows one station's details and its resident companies for the "spaceid" passed in the intent.
 * loadData fires two independent requests. The station request alone decides between the success
 * and error views and fills the header through ShowPoverty. The company request feeds
 * m_listCompany, which the inner CompanyAdapter reads directly, so each change is followed by
 * notifyDataSetChanged. A retry repeats both requests.
 */
package cn.calmelio.activity.homePage.poverty;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.listener.ResultArrayCallBackNew;
import cn.calmelio.model.ImsPoverty;
import cn.calmelio.model.ImsPovertyCompany;
import cn.calmelio.utils.StringUtils;
import cn.calmelio.utils.ViewHolder;
import cn.calmelio.utils.imageutil.ImageLoaderUtil;
import cn.calmelio.view.MyListView;
import cn.calmelio.viewModel.UtilModel;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * 扶贫驿站详情："spaceid" 指定驿站，显示驿站信息和入驻企业。
 */
public class PovertyDetailActivity extends BaseActivity {

    /**
     * Read once from the intent and sent with both requests; no null check is made here.
     */
    private String m_szSpaceId;
    private List<ImsPovertyCompany> m_listCompany = new ArrayList<>();
    private CompanyAdapter m_adapter;

    @Override
    public int getMainLayout() {
        return R.layout.activity_poverty_detail;
    }

    @Override
    protected void initVariables() {
        m_szSpaceId = getIntent().getStringExtra("spaceid");
        m_adapter = new CompanyAdapter();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitle("驿站详情");
        ((MyListView) findViewById(R.id.list_company)).setAdapter(m_adapter);
    }

    @Override
    protected void loadData() {
        // The two calls don't wait on each other; a failed company list only empties that list and
        // doesn't show the error view.
        FetchPoverty();
        FetchCompanyList();
    }

    @Override
    public void action_LoadAgain() {
        loadData();
    }

    private void FetchPoverty() {
        Call<Object> call = UtilHttpRequest.getIEntrepreneurResource().FetchPoverty(m_szSpaceId, MyApplication.m_szSessionId);
        UtilModel.FetchList(this, call, new ResultArrayCallBackNew() {
            @Override
            public void onSuccess(ArrayList jsonArray) {
                List<ImsPoverty> list = ImsPoverty.parse(jsonArray);
                // An empty result still counts as success and leaves the header views as laid out.
                if (!list.isEmpty()) {
                    ShowPoverty(list.get(0));
                }
                updateSuccessView();
            }

            @Override
            public void onFailure(String string) {
                updateErrorView();
            }
        });
    }

    private void FetchCompanyList() {
        Call<Object> call = UtilHttpRequest.getIEntrepreneurResource().FetchCompanyList(m_szSpaceId, MyApplication.m_szSessionId);
        UtilModel.FetchList(this, call, new ResultArrayCallBackNew() {
            @Override
            public void onSuccess(ArrayList jsonArray) {
                // Clearing first keeps a retry from duplicating companies.
                m_listCompany.clear();
                m_listCompany.addAll(ImsPovertyCompany.parse(jsonArray));
                m_adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String string) {
                // On failure, rows from an earlier success are dropped rather than left stale.
                m_listCompany.clear();
                m_adapter.notifyDataSetChanged();
            }
        });
    }

    private void ShowPoverty(ImsPoverty poverty) {
        // The placeholder image is used when the station picture is missing or can't be loaded.
        ImageLoaderUtil.defaultImage((ImageView) findViewById(R.id.image), poverty.m_szSpacePicture, R.mipmap.image_load_poverty);
        ((TextView) findViewById(R.id.text_name)).setText(poverty.m_szSpaceName);
        ((TextView) findViewById(R.id.text_address)).setText("地址：" + poverty.m_szProvince
                + poverty.m_szCity + poverty.m_szDistrict
                + poverty.m_szSpaceAddress);
        ((TextView) findViewById(R.id.text_telephone)).setText("电话：" + poverty.m_szTelephone);
        ((TextView) findViewById(R.id.text_scale)).setText("规模：" + (StringUtils.isEmpty(poverty.m_ulSpaceScale) ? "0" : poverty.m_ulSpaceScale) + "平方米");
        ((TextView) findViewById(R.id.text_build)).setText(StringUtils.isEmpty(poverty.m_szDevelopment) ? "新建" : poverty.m_szDevelopment);
        ((TextView) findViewById(R.id.text_count)).setText("入驻企业" + poverty.m_ulcompanyCount + "家，工作人数" + poverty.m_ulWorkerCount
                + "人，其中贫困人口" + poverty.m_ulPoorWorkerCount + "人");
        ((TextView) findViewById(R.id.text_brief)).setText(poverty.m_szYzBrief);
    }

    /**
     * Reads m_listCompany on each call, so changing the list and calling notifyDataSetChanged is
     * enough to refresh the rows.
     */
    private class CompanyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return m_listCompany.size();
        }

        @Override
        public Object getItem(int position) {
            return m_listCompany.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused; a new row is inflated only when none is given.
            if (convertView == null) {
                convertView = LayoutInflater.from(PovertyDetailActivity.this).inflate(R.layout.list_item_poverty_company, null);
            }
            ImsPovertyCompany company = m_listCompany.get(position);
            ((TextView) ViewHolder.get(convertView, R.id.text_name)).setText(company.m_szCompanyName);
            ((TextView) ViewHolder.get(convertView, R.id.text_contact)).setText("法人：" + company.m_szLegalPerson
                    + "  " + company.m_szCompanyMobile);
            ((TextView) ViewHolder.get(convertView, R.id.text_count)).setText("贫困人口" + company.m_ulPoorWorkerCount + "人，日收入" + company.m_ulDailyIncome + "元");
            return convertView;
        }
    }
}
