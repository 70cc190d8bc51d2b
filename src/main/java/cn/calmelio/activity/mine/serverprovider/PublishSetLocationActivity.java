/*
 * Lets the user pick a province, city and district from three popup lists, and returns them to the
 * calling screen as one comma-joined string under the SET_TEXT extra. The incoming SET_TEXT value
 * is split into the three selection fields. Those fields drive the labels refreshed by UpdateUI
 * and the lists held by three MyRegionAdapter instances. Choices cascade downward: picking a
 * province reloads the lower lists and resets city and district to the "全部" placeholder, and a
 * lower popup opens only once the level above holds a real value. Confirming needs all three
 * levels to be real before the result is set and the screen finishes.
 */
package cn.calmelio.activity.mine.serverprovider;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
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

public class PublishSetLocationActivity extends BaseActivity {
    /**
     * Holds the incoming "province,city,district" text and is later rebuilt as the outgoing
     * result.
     */
    private String m_szLocation = "";

    /**
     * The current selection per level; "全部" marks a level left unchosen, and an empty string is
     * treated as unset by UpdateUI and the popup guards.
     */
    private String m_szProvince = "";
    private String m_szCity = "";
    private String m_szDistrict = "";
    private String m_center = "";

    private RelativeLayout m_layoutProvince = null;
    private RelativeLayout m_layoutCity = null;
    private RelativeLayout m_layoutDistrict = null;

    private TextView m_textProvince = null;
    private TextView m_textCity = null;
    private TextView m_textDistrict = null;

    /**
     * Each popup is built on the first tap of its row and reused afterwards.
     */
    private PopupWindow m_popupProvince = null;
    private PopupWindow m_popupCity = null;
    private PopupWindow m_popupDistrict = null;

    /**
     * Each adapter owns the list for one level; the city and district adapters are refilled
     * whenever a higher level changes.
     */
    private MyRegionAdapter m_adapterProvince = null;
    private MyRegionAdapter m_adapterCity = null;
    private MyRegionAdapter m_adapterDistrict = null;

    private MyApplication m_application = null;

    @Override
    public int getMainLayout() {
        return R.layout.activity_publish_set_location;
    }

    @Override
    protected void initVariables() {

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

        setTitle("地址");
        setShowRight1(true);
        setTvRight1("确认");

        // May be null when the caller passes no extra; getLoacal handles that case.
        m_szLocation = getIntent().getStringExtra("SET_TEXT");
        m_application = (MyApplication) getApplication();

        // The adapters must exist before getLoacal runs, because it fills the city and district
        // lists.
        m_adapterProvince = new MyRegionAdapter();
        m_adapterCity = new MyRegionAdapter();
        m_adapterDistrict = new MyRegionAdapter();

        m_layoutProvince = findViewById(R.id.layout_province);
        m_layoutCity = findViewById(R.id.layout_city);
        m_layoutDistrict = findViewById(R.id.layout_district);

        m_textProvince = findViewById(R.id.text_province);
        m_textCity = findViewById(R.id.text_city);
        m_textDistrict = findViewById(R.id.text_district);

        // Parsing comes first so that UpdateUI, which needs the text views found above, shows the
        // parsed values.
        getLoacal();
        UpdateUI();

        m_layoutProvince.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The province list is loaded only here, when the popup is first created.
                if (m_popupProvince == null) {
                    View view = getLayoutInflater().inflate(R.layout.popup_newsalert_options, null);
                    m_popupProvince = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    m_popupProvince.setBackgroundDrawable(new BitmapDrawable());
                    m_popupProvince.setOutsideTouchable(true);
                    m_popupProvince.setAnimationStyle(R.style.popup_style);

                    ListView listOptions = view.findViewById(R.id.list_options);
                    m_adapterProvince.setProvince();
                    listOptions.setAdapter(m_adapterProvince);
                    listOptions.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                            m_adapterProvince.setSelectedPos(position);
                            m_szProvince = (String) m_adapterProvince.getItem(position);
                            // Choosing "全部" skips the reload, so the city and district adapters
                            // keep their earlier lists, but both levels are still reset below.
                            if (!"全部".equals(m_szProvince)) {
                                //加载city
                                m_adapterCity.setCity(m_szProvince);
                                // Position 0 is the "全部" entry that setCity inserts ahead of the
                                // real cities.
                                m_adapterCity.setSelectedPos(0);
                                if (m_adapterCity.getItem(0) != null && !"".equals(m_adapterCity.getItem(0))) {
                                    m_adapterDistrict.setDistrict(m_szProvince, (String) m_adapterCity.getItem(0));
                                } else {
                                    m_adapterDistrict.setDistrict(m_szProvince, m_szCity);
                                }
                                m_adapterDistrict.setSelectedPos(0);
                            }
                            // Any province change clears the lower levels, so the user has to
                            // choose city and district again.
                            m_szCity = "全部";
                            m_szDistrict = "全部";
                            m_center = "";
                            UpdateUI();
                            m_popupProvince.dismiss();
                        }
                    });
                }
                // Tapping the row while its popup is open closes it instead of reopening it.
                if (m_popupProvince.isShowing())
                    m_popupProvince.dismiss();
                else {
                    // The popup is made focusable just before showing so its list takes input;
                    // together with the background drawable set above, this lets an outside touch
                    // dismiss it.
                    m_popupProvince.setFocusable(true);
                    m_popupProvince.showAtLocation(arg0, Gravity.CENTER, 0, 0);
                }
            }
        });
        m_layoutCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (m_popupCity == null) {
                    View view = getLayoutInflater().inflate(R.layout.popup_newsalert_options, null);
                    m_popupCity = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    m_popupCity.setBackgroundDrawable(new BitmapDrawable());
                    m_popupCity.setOutsideTouchable(true);
                    m_popupCity.setAnimationStyle(R.style.popup_style);

                    ListView listOptions = view.findViewById(R.id.list_options);
                    // This adapter's list was filled either by getLoacal or by the last province
                    // choice.
                    listOptions.setAdapter(m_adapterCity);
                    listOptions.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                            m_adapterCity.setSelectedPos(position);
                            m_szCity = (String) m_adapterCity.getItem(position);

                            // On a real city, the district list is reloaded for the province/city
                            // pair.
                            if ("全部".equals(m_szCity) == false) {
                                m_szDistrict = "";
                                //加载district
                                m_adapterDistrict.setDistrict(m_szProvince, m_szCity);
                                if (m_adapterDistrict.getItem(0) != null)
                                    m_szDistrict = m_adapterDistrict.getItem(0).toString();
                            }
                            // Whatever branch ran, the district ends as "全部", so the user must
                            // pick a district explicitly.
                            m_szDistrict = "全部";
                            m_center = "";

                            UpdateUI();
                            m_popupCity.dismiss();
                        }
                    });
                }
                // The city popup opens only once a real province is chosen; otherwise the tap does
                // nothing.
                if (m_szProvince.equals("") == false && m_szProvince.equals("全部") == false) {
                    if (m_popupCity.isShowing())
                        m_popupCity.dismiss();
                    else {
                        m_popupCity.setFocusable(true);
                        m_popupCity.showAtLocation(arg0, Gravity.CENTER, 0, 0);
                    }
                }
            }
        });
        m_layoutDistrict.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (m_popupDistrict == null) {
                    View view = getLayoutInflater().inflate(R.layout.popup_newsalert_options, null);
                    m_popupDistrict = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    m_popupDistrict.setBackgroundDrawable(new BitmapDrawable());
                    m_popupDistrict.setOutsideTouchable(true);
                    m_popupDistrict.setAnimationStyle(R.style.popup_style);

                    ListView listOptions = view.findViewById(R.id.list_options);
                    listOptions.setAdapter(m_adapterDistrict);
                    listOptions.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                            m_adapterDistrict.setSelectedPos(position);
                            m_szDistrict = (String) m_adapterDistrict.getItem(position);
                            m_center = "";
                            UpdateUI();
                            m_popupDistrict.dismiss();
                        }
                    });
                }
                // The district popup likewise needs a real city to be selected first.
                if (m_szCity.equals("") == false && m_szCity.equals("全部") == false) {
                    if (m_popupDistrict.isShowing())
                        m_popupDistrict.dismiss();
                    else {
                        m_popupDistrict.setFocusable(true);
                        m_popupDistrict.showAtLocation(arg0, Gravity.CENTER, 0, 0);
                    }
                }
            }
        });
    }

    @Override
    protected void loadData() {
        updateSuccessView();
    }

    @Override
    public void action_Right1(View view) {
        OnBtnOK();
    }

    /**
     * Splits the incoming text on commas and trims each part; for example "A, B , " gives province
     * "A", city "B" and an empty district, which becomes "全部". Indices 0 to 2 are read, so the
     * text is expected to carry three comma-separated parts, as OnBtnOK produces.
     */
    private void getLoacal() {
        String szDeclare = m_szLocation;
        String[] pro;
        if (szDeclare != null && szDeclare.equals("") == false) {
            pro = szDeclare.split(",");
            m_szProvince = pro[0].trim();
            m_szCity = pro[1].trim();
            m_szDistrict = pro[2].trim();
            m_szProvince = StringUtils.isEmpty(m_szProvince) ? "全部" : m_szProvince;
            m_szCity = StringUtils.isEmpty(m_szCity) ? "全部" : m_szCity;
            m_szDistrict = StringUtils.isEmpty(m_szDistrict) ? "全部" : m_szDistrict;

            // Preloads the lower lists so the city and district popups show matching entries
            // without a fresh choice.
            if (m_szProvince.equals("全部") == false)
                m_adapterCity.setCity(m_szProvince);
            if (m_szCity.equals("全部") == false)
                m_adapterDistrict.setDistrict(m_szProvince, m_szCity);
        } else {
            // With no incoming text, every level starts as the placeholder.
            m_szProvince = "全部";
            m_szCity = "全部";
            m_szDistrict = "全部";
        }
    }

    /**
     * Copies the selection into the three labels, falling back to the application's stored
     * location for any level left empty.
     */
    private void UpdateUI() {
        // An empty province is replaced by the stored location province, so later checks see that
        // value.
        m_szProvince = (m_szProvince.equals("") ? MyApplication.m_szLocationProvince : m_szProvince);
        m_textProvince.setText(m_szProvince);
        // For a province other than the stored one, city and district are shown exactly as they
        // are; otherwise empty levels show the stored city and district.
        if (m_szProvince.equals("") == false && m_szProvince.equals(MyApplication.m_szLocationProvince) == false) {
            m_szCity = (m_szCity.equals("") ? "" : m_szCity);
            m_textCity.setText(m_szCity);
            m_szDistrict = (m_szDistrict.equals("") ? "" : m_szDistrict);
            m_textDistrict.setText(m_szDistrict);
        } else {
            m_textCity.setText(m_szCity.equals("") ? MyApplication.m_szLocationCity : m_szCity);
            m_textDistrict.setText(m_szDistrict.equals("") ? MyApplication.m_szLocationDistrict : m_szDistrict);
        }
    }

    /**
     * Backs one popup list; the set* methods swap in a new region list and choose which row is
     * highlighted.
     */
    private class MyRegionAdapter extends BaseAdapter {
        private List<String> m_listRegion;
        /**
         * The highlighted row index used by getView; if it matches no row, nothing is highlighted.
         */
        private int m_nSelectedPos = 0;

        public void setCalss() {
            m_listRegion = PoliticalMap.getClassList();
            m_nSelectedPos = 0;
        }

        /**
         * "全部" is prepended, so real provinces move down by one. The stored location province is
         * preselected only when it is also the current choice; indexOf gives -1 if it is absent.
         */
        public void setProvince() {
            m_listRegion = PoliticalMap.getProvinceList(getResources());
            m_listRegion.add(0, "全部");
            if (m_listRegion != null && m_szProvince.equals(MyApplication.m_szLocationProvince))
                m_nSelectedPos = m_listRegion.indexOf(MyApplication.m_szLocationProvince);
            else
                m_nSelectedPos = 0;
        }

        public void setCity(String szProvince) {
            m_listRegion = PoliticalMap.getCityList(getResources(), szProvince);
            m_listRegion.add(0, "全部");
            // When the province matches the stored one but the current city does not match the
            // stored city, the earlier selection index is kept rather than reset.
            if (m_listRegion != null && szProvince.equals(MyApplication.m_szLocationProvince)) {
                if (m_szCity.equals(MyApplication.m_szLocationCity))
                    m_nSelectedPos = m_listRegion.indexOf(MyApplication.m_szLocationCity);
            } else
                m_nSelectedPos = 0;
        }

        public void setDistrict(String szProvince, String szCity) {
            m_listRegion = PoliticalMap.getCountyList(getResources(), szProvince, szCity);
            m_listRegion.add(0, "全部");
            // Preselects the stored district only when province and city both match the stored
            // location and the district is empty or equal to it; in any other matching case the
            // earlier index is kept.
            if (m_listRegion != null && szProvince.equals(MyApplication.m_szLocationProvince) && szCity.equals(MyApplication.m_szLocationCity)) {
                if (m_szDistrict.equals("") || m_szDistrict.equals(MyApplication.m_szLocationDistrict))
                    m_nSelectedPos = m_listRegion.indexOf(MyApplication.m_szLocationDistrict);
            } else
                m_nSelectedPos = 0;
        }

        public void setSelectedPos(int nPos) {
            m_nSelectedPos = nPos;
        }

        @Override
        public int getCount() {
            // Reports zero rows until one of the set* methods has loaded a list.
            return m_listRegion == null ? 0 : m_listRegion.size();
        }

        @Override
        public Object getItem(int position) {
            return m_listRegion.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public final class ViewHolder {
            public TextView m_textPlace;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Reuses recycled rows through the ViewHolder tag, so the row layout is inflated only
            // for new rows.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.index_news_place_list, null);
                holder.m_textPlace = convertView.findViewById(R.id.text_place);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.m_textPlace.setText(m_listRegion.get(position));
            // The selected row gets a red background and white text; every other row gets the
            // default drawable and text color, because recycled views must be reset.
            if (position == m_nSelectedPos) {
                holder.m_textPlace.setBackgroundResource(R.color.red);
                holder.m_textPlace.setTextColor(getResources().getColor(R.color.white));
            } else {
                holder.m_textPlace.setBackgroundResource(R.drawable.selector_shape_round_sharp_no_border);
                holder.m_textPlace.setTextColor(getResources().getColor(R.color.tvc6));
            }
            return convertView;
        }
    }

    /**
     * Builds the result string and returns it to the caller.
     */
    private void OnBtnOK() {
        m_szLocation = "";
        // Each level must be non-empty and not "全部"; the first level that fails shows a toast and
        // returns without setting any result.
        if (!StringUtils.isEmpty(m_szProvince) && !"全部".equals(m_szProvince)) {
            m_szLocation = m_szLocation + m_szProvince + ",";

            if (!StringUtils.isEmpty(m_szCity) && !"全部".equals(m_szCity)) {
                m_szLocation = m_szLocation + m_szCity + ",";

                if (!StringUtils.isEmpty(m_szDistrict) && !"全部".equals(m_szDistrict)) {
                    m_szLocation = m_szLocation + m_szDistrict + ",";
                } else {
                    toast("请输入地址");
                    return;
                }
            } else {
                toast("请输入地址");
                return;
            }
        } else {
            toast("请输入地址");
            return;
        }
        // Drops the trailing comma: province "A", city "B" and district "C" build "A,B,C," and
        // become "A,B,C", the same format getLoacal reads.
        if (m_szLocation.length() > 0)
            m_szLocation = m_szLocation.substring(0, m_szLocation.length() - 1);

        Intent intent = new Intent();
        intent.putExtra("SET_TEXT", m_szLocation);
        setResult(RESULT_OK, intent);
        finish();
        // The slide animation is applied after finish so that it covers leaving this screen.
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }
}
