/*
 * Edits a meeting's province, city and district with one list dialog per level, using PoliticalMap
 * for the choices, and returns them joined with commas in "SET_TEXT". initVariables seeds the
 * three fields only when the incoming extra splits into exactly three parts, and any other form
 * leaves all three empty. The city and district rows require the level above, and choose clears
 * the lower levels whenever an upper level is picked. The confirm button returns a result only
 * once all three parts are set.
 */
package cn.calmelio.activity.mine.mymeeting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.calmelio.R;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.model.PoliticalMap;
import cn.calmelio.utils.StringUtils;

import java.util.List;

/**
 * 会议地点: takes "province,city,region" in "SET_TEXT", lets the user pick each part from the
 * region lists and returns the same form in "SET_TEXT".
 */
public class MyMeetingSetlocationActivity extends BaseActivity {

    private TextView m_textProvince;
    private TextView m_textCity;
    private TextView m_textDistrict;

    /**
     * The three parts are kept as empty strings, never null, and isEmpty checks treat an unset
     * level the same way.
     */
    private String m_szProvince = "";
    private String m_szCity = "";
    private String m_szDistrict = "";

    @Override
    public int getMainLayout() {
        return R.layout.activity_my_meeting_set_location;
    }

    @Override
    protected void initVariables() {
        String szLocation = getIntent().getStringExtra("SET_TEXT");
        if (!StringUtils.isEmpty(szLocation)) {
            String[] parts = szLocation.split(",");
            // Example: "A, B, C" gives "A", "B" and "C" after trimming. "A,B" has two parts, so
            // all three fields stay empty.
            if (parts.length == 3) {
                m_szProvince = parts[0].trim();
                m_szCity = parts[1].trim();
                m_szDistrict = parts[2].trim();
            }
        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitle("会议地点");
        setShowRight1(true);
        setTvRight1("确认");
        m_textProvince = (TextView) findViewById(R.id.text_province);
        m_textCity = (TextView) findViewById(R.id.text_city);
        m_textDistrict = (TextView) findViewById(R.id.text_district);
        ((RelativeLayout) findViewById(R.id.layout_province)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choose(PoliticalMap.getProvinceList(getResources()), 0);
            }
        });
        ((RelativeLayout) findViewById(R.id.layout_city)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows a hint instead of a list, since the cities depend on the chosen province.
                if (StringUtils.isEmpty(m_szProvince)) {
                    toast("请选择省份");
                } else {
                    choose(PoliticalMap.getCityList(getResources(), m_szProvince), 1);
                }
            }
        });
        ((RelativeLayout) findViewById(R.id.layout_district)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isEmpty(m_szCity)) {
                    toast("请选择城市");
                } else {
                    choose(PoliticalMap.getCountyList(getResources(), m_szProvince, m_szCity), 2);
                }
            }
        });
        // Runs after the three text views are found, so the seeded values appear at once.
        UpdateUI();
    }

    @Override
    protected void loadData() {
        updateSuccessView();
    }

    // level 0 province, 1 city, 2 district; a higher level chosen clears the lower ones
    private void choose(List<String> list, final int nLevel) {
        // Does nothing when PoliticalMap has no entries for the current selection.
        if (list == null || list.size() == 0) {
            return;
        }
        // Copies the list into an array so the click handler can read the tapped entry by its
        // index which.
        final String[] items = list.toArray(new String[list.size()]);
        new AlertDialog.Builder(this).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (nLevel == 0) {
                    // Any pick at this level clears the city and district, even when the same
                    // province is chosen again.
                    m_szProvince = items[which];
                    m_szCity = "";
                    m_szDistrict = "";
                } else if (nLevel == 1) {
                    // Picking a city clears only the district. The province is kept.
                    m_szCity = items[which];
                    m_szDistrict = "";
                } else {
                    m_szDistrict = items[which];
                }
                UpdateUI();
            }
        }).show();
    }

    private void UpdateUI() {
        m_textProvince.setText(m_szProvince);
        m_textCity.setText(m_szCity);
        m_textDistrict.setText(m_szDistrict);
    }

    @Override
    public void action_Right1(View v) {
        // All three levels are required. A level cleared by an upper pick must be chosen again
        // before confirming.
        if (StringUtils.isEmpty(m_szProvince) || StringUtils.isEmpty(m_szCity) || StringUtils.isEmpty(m_szDistrict)) {
            toast("请选择会议地点");
            return;
        }
        Intent intent = new Intent();
        // Uses the same "province,city,district" form that initVariables parses, so the result can
        // be passed back in later as "SET_TEXT".
        intent.putExtra("SET_TEXT", m_szProvince + "," + m_szCity + "," + m_szDistrict);
        setResult(RESULT_OK, intent);
        finish();
        // Runs after finish so that closing uses the slide-out-to-the-right animation.
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }
}
