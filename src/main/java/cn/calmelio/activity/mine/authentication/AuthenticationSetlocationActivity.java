/*
 * Lets the user pick a province, city and district from the region lists in PoliticalMap and
 * returns them as one comma-joined string. initViews seeds the three fields from the "SET_TEXT"
 * extra, or from the located region held in MyApplication when the extra is empty. Each row opens
 * a popup list through showOptions. Picks cascade: choosing a different upper level clears the
 * levels below it, and the city and district rows open nothing until the level above is set. The
 * confirm button returns a result only when all three parts are non-empty.
 */
package cn.calmelio.activity.mine.authentication;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.model.PoliticalMap;
import cn.calmelio.utils.StringUtils;

import java.util.List;

/**
 * @功能 认证所在地区：省、市、区三级选择
 * 传入 "SET_TEXT"（"省,市,区" 或空），确认后以同一格式由 "SET_TEXT" 返回（RESULT_OK）。
 * 没有传入时默认为定位所得的省市区（MyApplication.m_szLocation*）。
 */
public class AuthenticationSetlocationActivity extends BaseActivity {

    private TextView m_textProvince;
    private TextView m_textCity;
    private TextView m_textDistrict;

    /**
     * The three parts are kept as empty strings, never null, so the equals("") checks and the
     * comma join below never see null.
     */
    private String m_szProvince = "";
    private String m_szCity = "";
    private String m_szDistrict = "";

    @Override
    public int getMainLayout() {
        return R.layout.activity_authentication_set_location;
    }

    @Override
    protected void initVariables() {

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitle("所在地区");
        setShowRight1(true);
        setTvRight1("确认");

        m_textProvince = (TextView) findViewById(R.id.text_province);
        m_textCity = (TextView) findViewById(R.id.text_city);
        m_textDistrict = (TextView) findViewById(R.id.text_district);

        String szLocation = getIntent().getStringExtra("SET_TEXT");
        if (!StringUtils.isEmpty(szLocation)) {
            // Example: "A, B" gives province "A", city "B" and district "". Missing parts become
            // empty instead of causing an index error. split drops trailing empty strings, so
            // "A,," yields only one part.
            String[] texts = szLocation.split(",");
            m_szProvince = texts[0].trim();
            m_szCity = texts.length > 1 ? texts[1].trim() : "";
            m_szDistrict = texts.length > 2 ? texts[2].trim() : "";
        } else {
            // Falls back to the located region. Each null part becomes empty so the cascading
            // checks still work.
            m_szProvince = MyApplication.m_szLocationProvince == null ? "" : MyApplication.m_szLocationProvince;
            m_szCity = MyApplication.m_szLocationCity == null ? "" : MyApplication.m_szLocationCity;
            m_szDistrict = MyApplication.m_szLocationDistrict == null ? "" : MyApplication.m_szLocationDistrict;
        }
        // Shows the seeded values before any popup is opened.
        UpdateUI();

        ((RelativeLayout) findViewById(R.id.layout_province)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOptions(v, PoliticalMap.getProvinceList(getResources()), 0);
            }
        });
        ((RelativeLayout) findViewById(R.id.layout_city)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 未选省份时不弹出城市列表
                if (!m_szProvince.equals("")) {
                    showOptions(v, PoliticalMap.getCityList(getResources(), m_szProvince), 1);
                }
            }
        });
        ((RelativeLayout) findViewById(R.id.layout_district)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 未选城市时不弹出区县列表
                if (!m_szCity.equals("")) {
                    showOptions(v, PoliticalMap.getCountyList(getResources(), m_szProvince, m_szCity), 2);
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
        // All three levels are required. A cleared city or district blocks confirmation until it
        // is picked again.
        if (m_szProvince.equals("") || m_szCity.equals("") || m_szDistrict.equals("")) {
            toast("请选择所在地区");
            return;
        }
        Intent intent = new Intent();
        // Uses the same "province,city,district" form this screen accepts, so the result can be
        // passed back in as the next "SET_TEXT".
        intent.putExtra("SET_TEXT", m_szProvince + "," + m_szCity + "," + m_szDistrict);
        setResult(Activity.RESULT_OK, intent);
        finish();
        // Runs after finish so that closing uses the slide-out-to-the-right animation.
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    private void UpdateUI() {
        m_textProvince.setText(m_szProvince);
        m_textCity.setText(m_szCity);
        m_textDistrict.setText(m_szDistrict);
    }

    /**
     * 弹出一级地区列表；nLevel 0 省、1 市、2 区。选中上一级时清空下级。
     */
    private void showOptions(View anchor, final List<String> listRegion, final int nLevel) {
        // Ignores the tap when there is nothing to show, for example when PoliticalMap returns no
        // cities for the chosen province.
        if (listRegion == null || listRegion.isEmpty()) {
            return;
        }
        View view = getLayoutInflater().inflate(R.layout.popup_newsalert_options, null);
        final PopupWindow popup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Setting a background drawable is what lets setOutsideTouchable dismiss the popup when
        // the user taps outside it.
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.setOutsideTouchable(true);
        popup.setAnimationStyle(R.style.popup_style);

        // Picks the current value of the level being edited, so the popup can highlight it.
        String szCurrent = nLevel == 0 ? m_szProvince : (nLevel == 1 ? m_szCity : m_szDistrict);
        // The index is -1 when the current value is empty or not in the list, and then no row is
        // highlighted.
        final int nSelected = listRegion.indexOf(szCurrent);
        ListView listOptions = (ListView) view.findViewById(R.id.list_options);
        listOptions.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return listRegion.size();
            }

            @Override
            public Object getItem(int position) {
                return listRegion.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Rows are recycled, but both branches below set the background and the text
                // colour, so a reused row never keeps a stale highlight.
                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(R.layout.index_news_place_list, null);
                }
                TextView textPlace = (TextView) convertView.findViewById(R.id.text_place);
                textPlace.setText(listRegion.get(position));
                if (position == nSelected) {
                    textPlace.setBackgroundResource(R.color.red);
                    textPlace.setTextColor(getResources().getColor(R.color.white));
                } else {
                    textPlace.setBackgroundResource(R.color.white);
                    textPlace.setTextColor(getResources().getColor(R.color.tvc6));
                }
                return convertView;
            }
        });
        listOptions.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String szName = listRegion.get(position);
                if (nLevel == 0) {
                    // Picking the same province again keeps the city and district. A different
                    // province clears them, because they may not exist under the new one.
                    if (!szName.equals(m_szProvince)) {
                        m_szProvince = szName;
                        m_szCity = "";
                        m_szDistrict = "";
                    }
                } else if (nLevel == 1) {
                    if (!szName.equals(m_szCity)) {
                        m_szCity = szName;
                        m_szDistrict = "";
                    }
                } else {
                    // The district has no lower level, so it is simply replaced.
                    m_szDistrict = szName;
                }
                UpdateUI();
                popup.dismiss();
            }
        });
        // Making the popup focusable lets it take touches and key presses, so the back key closes
        // it.
        popup.setFocusable(true);
        popup.showAtLocation(anchor, Gravity.CENTER, 0, 0);
    }
}
