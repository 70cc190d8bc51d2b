/*
 * Lets the user pick a service category and sends the choice back to the calling screen. The
 * incoming "GET_INDUSTRY" string is split on commas into up to three slots, each shown by its own
 * row and label, and setVis then decides which rows are visible. Tapping the first row opens a
 * drop-down popup. Its callback stores the two chosen entries' ids in m_kind1 and m_kind2 and
 * writes a joined label into the first slot. The confirm button returns the first slot's text and
 * both ids with RESULT_OK and closes the screen.
 */
package cn.calmelio.activity.homePage.server;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.calmelio.R;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.interfaces.ICustom2Listener;
import cn.calmelio.model.ServerTypeListEntity;
import cn.calmelio.popupwindow.PopupWindowServerTypeSub;
import cn.calmelio.utils.StringUtils;

public class MyServerSelectTypeActivity extends BaseActivity {
    private TextView m_textIndustry1, m_textIndustry2, m_textIndustry3;
    private RelativeLayout m_layoutIndustry1, m_layoutIndustry2, m_layoutIndustry3;
    /**
     * Text of the three slots. An empty string means the slot is free, and setVis relies on that
     * to hide or reveal rows.
     */
    private String m_szIndustry1 = "", m_szIndustry2 = "", m_szIndustry3 = "";
    /**
     * Raw comma-separated preset from the "GET_INDUSTRY" extra; it is null when the extra is
     * absent.
     */
    private String m_nSetIndustry;

    /**
     * Ids (m_szUid) of the two entries last chosen in the popup. They are passed back into the
     * popup each time it opens and returned under "kind1" and "kind2"; both stay empty until the
     * first pick.
     */
    private String m_kind1 = "";
    private String m_kind2 = "";

    /**
     * Read from the "isOnlyOne" extra with a default of false; when true, setVis changes no row
     * visibility at all.
     */
    private boolean m_isOnlyOne = false;

    @Override
    public int getMainLayout() {
        return R.layout.activity_tech_set_industry;
    }

    @Override
    protected void initVariables() {
        m_isOnlyOne = getIntent().getBooleanExtra("isOnlyOne",false);

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitle("选择分类");
        setShowRight1(true);
        setTvRight1("确认");
        m_nSetIndustry = getIntent().getStringExtra("GET_INDUSTRY");
        m_layoutIndustry1 = (RelativeLayout) findViewById(R.id.layout_industry1);
        m_textIndustry1 = (TextView) findViewById(R.id.text_industry1);
        m_layoutIndustry2 = (RelativeLayout) findViewById(R.id.layout_industry2);
        m_textIndustry2 = (TextView) findViewById(R.id.text_industry2);
        m_layoutIndustry3 = (RelativeLayout) findViewById(R.id.layout_industry3);
        m_textIndustry3 = (TextView) findViewById(R.id.text_industry3);

        // Default label for the first row, overwritten below when a preset is given.
        m_textIndustry1.setText("分类");

        // With a null or empty preset this block is skipped, so setVis does not run and the rows
        // keep their visibility from the layout.
        if (!StringUtils.isEmpty(m_nSetIndustry)) {
            // Only one to three parts are handled. With four or more, no branch matches, all slots
            // stay empty, and setVis then shows only row 1.
            String[] arr = m_nSetIndustry.split(",");
            if (arr.length == 1) {
                m_layoutIndustry1.setVisibility(View.VISIBLE);
                m_textIndustry1.setText(arr[0]);
                m_szIndustry1 = arr[0];
            } else if (arr.length == 2) {
                m_layoutIndustry1.setVisibility(View.VISIBLE);
                m_layoutIndustry2.setVisibility(View.VISIBLE);
                m_textIndustry1.setText(arr[0]);
                m_textIndustry2.setText(arr[1]);
                m_szIndustry1 = arr[0];
                m_szIndustry2 = arr[1];
            } else if (arr.length == 3) {
                m_layoutIndustry1.setVisibility(View.VISIBLE);
                m_layoutIndustry2.setVisibility(View.VISIBLE);
                m_layoutIndustry3.setVisibility(View.VISIBLE);
                m_textIndustry1.setText(arr[0]);
                m_textIndustry2.setText(arr[1]);
                m_textIndustry3.setText(arr[2]);
                m_szIndustry1 = arr[0];
                m_szIndustry2 = arr[1];
                m_szIndustry3 = arr[2];
            }
            setVis();
        }

        m_layoutIndustry1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is as wide as the tapped row and receives the listener below plus the
                // current ids.
                final PopupWindowServerTypeSub popupWindowServerType = new PopupWindowServerTypeSub(MyServerSelectTypeActivity.this,v,v.getWidth(),listener,m_kind1,m_kind2);
                popupWindowServerType.setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent));
                popupWindowServerType.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {

                    }
                });
                // Anchors the popup one pixel below the tapped row.
                popupWindowServerType.showAsDropDown(v,0,1);
            }
        });
    }

    /**
     * Popup callback. Only action 0 is handled, and in it result1 and result2 are the two chosen
     * ServerTypeListEntity items.
     */
    private ICustom2Listener listener = new ICustom2Listener() {

        @Override
        public void onCustomListener(int action, Object result1, Object result2, int index) {
            switch (action) {
                case 0:
                    ServerTypeListEntity resultKind1 = (ServerTypeListEntity)result1;
                    ServerTypeListEntity resultKind2 = (ServerTypeListEntity)result2;

                    m_kind1 = resultKind1.m_szUid;
                    m_kind2 = resultKind2.m_szUid;

                    // The label joins the two entries' m_szUserid fields with "-", so "A" and "B"
                    // give "A-B". Only slot 1 is replaced; slots 2 and 3 keep their text.
                    m_szIndustry1 = resultKind1.m_szUserid + "-" + resultKind2.m_szUserid;
                    m_textIndustry1.setText(m_szIndustry1);
                    setVis();
                    break;
            }
        }
    };

    @Override
    protected void loadData() {
        updateSuccessView();
    }

    @Override
    public void action_Right1(View v) {
        OnBtnOK();
    }

    /**
     * Returns only the first slot's text under "SET_INDUSTRY", plus both ids; slots 2 and 3 are
     * not sent. The exit animation is set right after finish so that it applies to this screen
     * closing.
     */
    private void OnBtnOK() {
        Intent intent = new Intent();
        intent.putExtra("SET_INDUSTRY", m_szIndustry1);
        intent.putExtra("kind1",m_kind1);
        intent.putExtra("kind2",m_kind2);
        setResult(RESULT_OK, intent);
        finish();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    /**
     * Hides every row whose slot is empty, then re-shows one empty row: row 1 when all slots are
     * empty, otherwise the first empty slot when one or two are filled. For example, preset "A"
     * fills slot 1, count is 1 and slot 2 is empty, so row 2 appears under row 1. With "A,B" row 3
     * appears, and with three filled slots no empty row is shown.
     */
    private void setVis() {
        if(m_isOnlyOne){
            return;
        }
        if (StringUtils.isEmpty(m_szIndustry1)){
            m_layoutIndustry1.setVisibility(View.GONE);
        }
        if (StringUtils.isEmpty(m_szIndustry2)){
            m_layoutIndustry2.setVisibility(View.GONE);
        }
        if (StringUtils.isEmpty(m_szIndustry3)){
            m_layoutIndustry3.setVisibility(View.GONE);
        }
        int count = 0;
        if (!StringUtils.isEmpty(m_szIndustry1)){
            count++;
        }
        if (!StringUtils.isEmpty(m_szIndustry2)){
            count++;
        }
        if (!StringUtils.isEmpty(m_szIndustry3)){
            count++;
        }
        // Counts 0 and 3 need no search, and counts 1 and 2 share the same first-empty lookup.
        if (count==0){
            m_layoutIndustry1.setVisibility(View.VISIBLE);
        }else if (count==1){
            if (StringUtils.isEmpty(m_szIndustry1)){
                m_layoutIndustry1.setVisibility(View.VISIBLE);
            }else if (StringUtils.isEmpty(m_szIndustry2)){
                m_layoutIndustry2.setVisibility(View.VISIBLE);
            }else {
                m_layoutIndustry3.setVisibility(View.VISIBLE);
            }
        }else if (count==2){
            if (StringUtils.isEmpty(m_szIndustry1)){
                m_layoutIndustry1.setVisibility(View.VISIBLE);
            }else if (StringUtils.isEmpty(m_szIndustry2)){
                m_layoutIndustry2.setVisibility(View.VISIBLE);
            }else {
                m_layoutIndustry3.setVisibility(View.VISIBLE);
            }
        }
    }
}
