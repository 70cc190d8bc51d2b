/*
 * Lets the user pick a district and then a town inside a fixed province and city, and returns the
 * pair to the caller. The caller passes a "district,town" text under the SET_TEXT extra, and the
 * same key carries the result back. The chosen names live in m_szDistrict and m_szTown. The popup
 * listeners, UpdateUI and the inner adapter all read or write these two fields, and the adapter
 * reads them when it picks its highlighted row. getLoacal must run before either popup opens so
 * that the adapters hold lists. The town popup only opens once a real district (not empty and not
 * 全部) is chosen.
 */
package cn.calmelio.activity.homePage.park;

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
 * @功能 申请人位置
 */
public class ParkApplySetlocationActivity extends BaseActivity {

    /**
     * 下拉框布局
     */
    private RelativeLayout m_layoutTown;    //乡镇布局
    private RelativeLayout m_layoutDistrict;    //区布局

    /**
     * 下拉框显示文字与弹窗
     */
    private TextView m_textTown;    //乡镇
    private TextView m_textDistrict;    //区
    private PopupWindow m_popupTown;
    private PopupWindow m_popupDistrict;

    /**
     * Holds the incoming SET_TEXT value, and OnBtnOK rebuilds it into the returned "district,town"
     * text.
     */
    private String m_szLocation = "";//前面传过来的参数

    /**
     * The province and city stay fixed; every region lookup below gets these two values and
     * nothing on this screen changes them.
     */
    private String m_szProvince = "安徽省";
    /**
     * "全部" or an empty string means nothing is chosen, and OnBtnOK rejects both for the district
     * and for the town.
     */
    private String m_szTown = "";//通过前面传来的参数计算出来
    private String m_szCity = "阜阳市";
    private String m_szDistrict = "";//通过前面传来的参数计算出来

    private MyRegionAdapter m_adapterCity;

    private MyRegionAdapter m_adapterDistrict;
    private MyRegionAdapter m_adapterTown;

    private MyApplication m_application;

    /**
     * The right title button, labelled 确认 in initViews, runs validation and returns the result.
     */
    @Override
    public void action_Right1(View v) {
        OnBtnOK();
    }

    @Override
    public int getMainLayout() {
        return R.layout.activity_park_set_location;
    }

    @Override
    protected void initVariables() {

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitle("申请人位置");
        setShowRight1(true);
        setTvRight1("确认");
        // getLoacal falls back to 全部 for both fields when this text is empty.
        m_szLocation = getIntent().getStringExtra("SET_TEXT");
        m_application = (MyApplication) getApplication();
        m_adapterCity = new MyRegionAdapter();
        m_adapterDistrict = new MyRegionAdapter();
        m_adapterTown = new MyRegionAdapter();
        m_layoutTown = (RelativeLayout) findViewById(R.id.layout_town);
        m_layoutDistrict = (RelativeLayout) findViewById(R.id.layout_district);
        m_textTown = (TextView) findViewById(R.id.text_town);
        m_textDistrict = (TextView) findViewById(R.id.text_district);
        // Must run before UpdateUI so the two text views show the parsed names, and it preloads
        // the adapters used by the popups.
        getLoacal();
        UpdateUI();
        m_layoutDistrict.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The popup is built once, on the first tap, and then reused; the district list is
                // loaded from the fixed province and city at that moment.
                if (null == m_popupDistrict) {
                    View view = getLayoutInflater().inflate(R.layout.popup_newsalert_options, null);
                    m_popupDistrict = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    m_popupDistrict.setBackgroundDrawable(new BitmapDrawable());
                    m_popupDistrict.setOutsideTouchable(true);
                    m_popupDistrict.setAnimationStyle(R.style.popup_style);

                    ListView listOptions = (ListView) view.findViewById(R.id.list_options);
                    m_adapterDistrict.setCity(m_szProvince, m_szCity);
                    listOptions.setAdapter(m_adapterDistrict);
                    listOptions.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                            m_adapterDistrict.setSelectedPos(position);
                            m_szDistrict = (String) m_adapterDistrict.getItem(position);
                            // Choosing a real district reloads the town adapter for that district,
                            // so the town popup lists that district's towns.
                            if (!"全部".equals(m_szDistrict)) {
                                m_szTown = "";
                                m_adapterTown.setDistrict(m_szProvince, m_szCity, m_szDistrict);
                                if (m_adapterTown.getItem(0) != null) {
                                    m_szTown = m_adapterTown.getItem(0).toString();
                                }
                            }
                            m_szTown = "全部";
                            UpdateUI();
                            m_popupDistrict.dismiss();
                        }
                    });
                }
                // Each tap toggles: a visible popup is hidden, otherwise it is shown centred on
                // screen.
                if (m_popupDistrict.isShowing()) {
                    m_popupDistrict.dismiss();
                } else {
                    m_popupDistrict.setFocusable(true);
                    m_popupDistrict.showAtLocation(v, Gravity.CENTER, 0, 0);
                }
            }
        });
        m_layoutTown.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Built lazily like the district popup; its rows come from whichever setDistrict
                // call last filled m_adapterTown.
                if (null == m_popupTown) {
                    View view = getLayoutInflater().inflate(R.layout.popup_newsalert_options, null);
                    m_popupTown = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    m_popupTown.setBackgroundDrawable(new BitmapDrawable());
                    m_popupTown.setOutsideTouchable(true);
                    m_popupTown.setAnimationStyle(R.style.popup_style);

                    ListView listOptions = (ListView) view.findViewById(R.id.list_options);
                    listOptions.setAdapter(m_adapterTown);
                    listOptions.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                            m_adapterTown.setSelectedPos(position);
                            m_szTown = (String) m_adapterTown.getItem(position);
                            UpdateUI();
                            m_popupTown.dismiss();
                        }
                    });
                }
                // 未选择具体区时不弹出乡镇列表
                if (m_szDistrict.equals("") || m_szDistrict.equals("全部")) {

                } else {
                    // Reached only when a real district is chosen; otherwise the tap does nothing.
                    if (m_popupTown.isShowing()) {
                        m_popupTown.dismiss();
                    } else {
                        m_popupTown.setFocusable(true);
                        m_popupTown.showAtLocation(v, Gravity.CENTER, 0, 0);
                    }
                }

            }
        });
    }

    @Override
    protected void loadData() {
        // No remote data is needed, so the screen switches straight to its content view.
        updateSuccessView();
    }

    /**
     * Splits the incoming text at commas and trims both parts. For example, "A, B" gives district
     * "A" and town "B", and ", B" gives district 全部 and town "B".
     */
    private void getLoacal() {
        String szDeclare = m_szLocation;
        if (!StringUtils.isEmpty(szDeclare)) {
            String[] strings = szDeclare.split(",");
            m_szDistrict = strings[0].trim();
            m_szTown = strings[1].trim();
            m_szDistrict = StringUtils.isEmpty(m_szDistrict) ? "全部" : m_szDistrict;
            m_szTown = StringUtils.isEmpty(m_szTown) ? "全部" : m_szTown;

            // The district list is preloaded only when text arrived; otherwise it is first filled
            // when the district popup is built.
            m_adapterDistrict.setCity(m_szProvince, m_szCity);
            // A town list exists only under a real district, so none is loaded for 全部.
            if (!m_szDistrict.equals("全部")) {
                m_adapterTown.setDistrict(m_szProvince, m_szCity, m_szDistrict);
            }
        } else {
            m_szDistrict = "全部";
            m_szTown = "全部";

        }
    }

    private void UpdateUI() {
        m_textDistrict.setText(m_szDistrict.equals("") ? "" : m_szDistrict);
        // An empty town is replaced by the application's m_szLocationTown and written back into
        // the field, so later checks see that value.
        m_szTown = m_szTown.equals("") ? m_application.m_szLocationTown : m_szTown;
        m_textTown.setText(m_szTown);

        if (!m_textDistrict.equals("") && !m_textDistrict.equals(MyApplication.m_szLocationDistrict)) {
            m_textTown.setText(m_szTown.equals("") ? "" : m_szTown);
        } else {
            m_textTown.setText(m_szTown.equals("") ? m_application.m_szLocationTown : m_szTown);
        }
    }

    /**
     * Validates and returns the choice. Empty or 全部 for either field shows a toast and keeps the
     * screen open. District "A" and town "B" build "A,B,", and the trailing comma is then cut to
     * give "A,B".
     */
    private void OnBtnOK() {
        m_szLocation = "";
        if (StringUtils.isEmpty(m_szDistrict)) {//区
            toast("请输入所在区");
            return;
        }
        if ("全部".equals(m_szDistrict)) {
            toast("请输入所在区");
            return;
        }
        m_szLocation += m_szDistrict + ",";
        if (StringUtils.isEmpty(m_szTown)) {
            toast("请输入所在乡/镇");
            return;
        }
        if ("全部".equals(m_szTown)) {
            toast("请输入所在乡/镇");
            return;
        }
        m_szLocation += m_szTown + ",";
        if (m_szLocation.length() > 0) {
            m_szLocation = m_szLocation.substring(0, m_szLocation.length() - 1);
        }

        // The result goes back under the same SET_TEXT key that was read on entry, so a caller can
        // pass it in again next time.
        Intent intent = new Intent();
        intent.putExtra("SET_TEXT", m_szLocation);
        setResult(Activity.RESULT_OK, intent);
        finish();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    /**
     * Serves a list of region names with 全部 prepended at index 0, and highlights the row at
     * m_nSelectedPos. It reads the outer m_szDistrict and m_szTown when choosing that row.
     */
    private class MyRegionAdapter extends BaseAdapter {

        private List<String> m_listRegion;
        private int m_nSelectedPos = 0;

        public void setCalss() {
            m_listRegion = PoliticalMap.getClassList();
            m_nSelectedPos = 0;
        }

        /**
         * Loads the districts for the given city. The selection resets to 0 (全部) unless the
         * province and city match the application's location; then, if the current district equals
         * the application's district, that district's index is selected. indexOf gives -1 when the
         * name is absent, and then no row is highlighted.
         */
        public void setCity(String szProvince, String szCity) {
            m_listRegion = PoliticalMap.getCountyList(getResources(), szProvince, szCity);
            m_listRegion.add(0, "全部");
            if (m_listRegion == null || !szProvince.equals(MyApplication.m_szLocationProvince) || !szCity.equals(MyApplication.m_szLocationCity)) {
                m_nSelectedPos = 0;
            } else if (m_szDistrict.equals(MyApplication.m_szLocationDistrict)) {
                m_nSelectedPos = m_listRegion.indexOf(MyApplication.m_szLocationDistrict);
            }
        }

        /**
         * Loads the towns for the given district. The selection resets to 0 unless province, city
         * and district all match the application's location; then, if the town is empty or equals
         * the application's town, that town's index is selected.
         */
        public void setDistrict(String szProvince, String szCity, String szDistrict) {
            m_listRegion = PoliticalMap.getTownList(getResources(), szCity, szDistrict);
            m_listRegion.add(0, "全部");
            if (m_listRegion == null || !szProvince.equals(MyApplication.m_szLocationProvince) || !szCity.equals(MyApplication.m_szLocationCity)
                    || !szDistrict.equals(MyApplication.m_szLocationDistrict)) {
                m_nSelectedPos = 0;
            } else if (m_szTown.equals("") || m_szTown.equals(MyApplication.m_szLocationTown)) {
                m_nSelectedPos = m_listRegion.indexOf(MyApplication.m_szLocationTown);
            }
        }

        public void setSelectedPos(int nPos) {
            m_nSelectedPos = nPos;
        }

        public	int	getCount() {
            return (m_listRegion == null ? 0 : m_listRegion.size());
        }

        public	Object	getItem(int position) {
            return m_listRegion.get(position);
        }

        public	long getItemId(int position) {
            return position;
        }

        /**
         * Rows are recycled through a holder stored in the view's tag. The selected row gets a red
         * background with white text, and every other row gets the default shape and grey text.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            if (null == convertView) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.index_news_place_list, null);
                holder.m_textPlace = (TextView) convertView.findViewById(R.id.text_place);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.m_textPlace.setText(m_listRegion.get(position));
            if (position == m_nSelectedPos) {
                holder.m_textPlace.setBackgroundResource(R.color.red);
                holder.m_textPlace.setTextColor(getResources().getColor(R.color.white));
            } else {
                holder.m_textPlace.setBackgroundResource(R.drawable.selector_shape_round_sharp_no_border);
                holder.m_textPlace.setTextColor(getResources().getColor(R.color.tvc6));
            }
            return convertView;
        }

        public	final class ViewHolder {

            public TextView m_textPlace;
        }
    }
}
