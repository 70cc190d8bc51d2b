/*
 * Shows one space's details, its service organisations and a favourite toggle. loadData fetches
 * the record by the intent's spaceid. On success, updateUI fills the fields, stores the model and
 * the favourite flag and shows the space brief, and only then is the organisation list requested.
 * The message and favourite buttons send logged-out users to login and do nothing until m_model is
 * set. Favourite add and delete change m_bIsCollection only when the server's ret value confirms
 * it, and leaving through onBtnCancel hands that flag back to the caller.
 */
package cn.calmelio.activity.homePage.entrepreneurship;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.activity.login.LoginActvity;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.listener.ResultArrayCallBack;
import cn.calmelio.listener.ResultArrayCallBackNew;
import cn.calmelio.listener.ResultStringCallBack;
import cn.calmelio.model.EntrepreneurAreaListEntity;
import cn.calmelio.model.SpaceOrgModel;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.cmdpacket.CmdPacket;
import cn.calmelio.utils.imageutil.ImageLoaderUtil;
import cn.calmelio.viewModel.PolicyViewModel;
import cn.calmelio.viewModel.UtilModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

/**
 * 创业空间详情：extra "spaceid" 为空间id；返回时把是否收藏（m_bIsCollection）交给调用者
 */
public class SpaceActivity extends BaseActivity {
    private String m_szSpaceId;
    private MyApplication m_application;
    /**
     * Stays null until the detail request succeeds; the brief tabs, message button and favourite
     * toggle all check it.
     */
    private EntrepreneurAreaListEntity m_model;
    /**
     * Takes the server's value in updateUI and afterwards changes only on a confirmed add or
     * delete.
     */
    private boolean m_bIsCollection;

    private ImageView m_imageHead, m_imageFavorite;
    private TextView m_textName, m_textType, m_textArea, m_textLinkman, m_textEnter, m_textService;
    private TextView m_textSpace, m_textCompany;
    private View m_lineSpace, m_lineCompany;
    private LinearLayout m_layoutOrg;

    @Override
    public int getMainLayout() {
        return R.layout.activity_space;
    }

    @Override
    protected void initVariables() {
        m_szSpaceId = getIntent().getStringExtra("spaceid");
        m_application = (MyApplication) getApplication();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitle("空间详情");
        m_imageHead = (ImageView) findViewById(R.id.image_bander);
        m_textName = (TextView) findViewById(R.id.text_name);
        m_textType = (TextView) findViewById(R.id.text_type);
        m_textArea = (TextView) findViewById(R.id.text_area);
        m_textLinkman = (TextView) findViewById(R.id.text_linkman);
        m_textEnter = (TextView) findViewById(R.id.text_enter);
        m_textService = (TextView) findViewById(R.id.text_service);
        m_textSpace = (TextView) findViewById(R.id.text_space);
        m_textCompany = (TextView) findViewById(R.id.text_company);
        m_lineSpace = findViewById(R.id.line_space);
        m_lineCompany = findViewById(R.id.line_company);
        m_layoutOrg = (LinearLayout) findViewById(R.id.layout_org);
        m_imageFavorite = (ImageView) findViewById(R.id.image_favorite);
        CMTool.setHeightLinearLayout(this, m_imageHead, CMTool.dip2px(330), CMTool.dip2px(150), 1, 0);

        findViewById(R.id.layout_space).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Index 0 shows the space brief and index 1 the company brief; before the detail
                // loads, showBrief does nothing.
                showBrief(0);
            }
        });
        findViewById(R.id.layout_company).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBrief(1);
            }
        });
        findViewById(R.id.layout_msg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!m_application.IsLogin()) {
                    jumpActivity(new Intent(SpaceActivity.this, LoginActvity.class));
                } else if (m_model != null && m_model.m_ulUserId != 0) {
                    CMTool.jumpContact(SpaceActivity.this, m_model.m_ulUserId);
                }
            }
        });
        findViewById(R.id.layout_favorite).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!m_application.IsLogin()) {
                    jumpActivity(new Intent(SpaceActivity.this, LoginActvity.class));
                } else if (m_model == null) {
                    return;
                } else if (m_bIsCollection) {
                    DeleteFavorite();
                } else {
                    AddFavorite();
                }
            }
        });
    }

    @Override
    protected void loadData() {
        Call<Object> call = UtilHttpRequest.getIEntrepreneurResource().FetchSpace(m_szSpaceId, MyApplication.m_szSessionId);
        PolicyViewModel.FetchNewsDateils(this, call, new ResultArrayCallBack() {
            @Override
            public void onSuccess(List list) {
                // An empty result shows a notice and closes the screen. Only the first packet is
                // read.
                if (list.size() == 0) {
                    toast("该信息不存在");
                    finish();
                    return;
                }
                updateUI(new EntrepreneurAreaListEntity((CmdPacket) list.get(0)));
                updateSuccessView();
                // Organisations are requested only after the detail succeeds, so a missing space
                // never triggers that request.
                FetchSpaceOrg();
            }

            @Override
            public void onFailure(String errorMsg) {
                updateErrorView();
            }
        });
    }

    @Override
    public void action_LoadAgain() {
        loadData();
    }

    private void updateUI(EntrepreneurAreaListEntity model) {
        m_model = model;
        // Each load replaces any local favourite state with the server's value.
        m_bIsCollection = model.m_bIsCollection;
        m_textName.setText(model.m_szSpaceName);
        m_textType.setText(model.m_szSpaceType + "　" + model.m_szSpaceSize);
        m_textArea.setText("所在地区：" + model.m_szProvince + model.m_szCity + model.m_szArea);
        m_textLinkman.setText("联系人：" + model.m_szLinkmanName + "　" + model.m_szLinkmanMobile);
        m_textEnter.setText("孵化项目：" + model.m_ulSpaceCehatchNum + "　入驻企业：" + model.m_ulCurrentEnter
                + "　入驻率：" + model.m_dOccupancyRate + "%");
        m_textService.setText("基础服务：" + model.m_szBasisServiceType + "\n增值服务：" + model.m_szAddedServiceType);
        ImageLoaderUtil.defaultImage(m_imageHead, model.m_szSpacePicture);
        updateFavorite();
        // After data arrives, the screen always opens on the space-brief tab.
        showBrief(0);
    }

    /**
     * 0：空间简介，1：公司简介
     */
    private void showBrief(int nIndex) {
        // Ignored before the detail loads, because the brief text comes from m_model.
        if (m_model == null)
            return;
        // The selected tab gets the red colour and a visible underline. The other tab gets tvc6
        // and an INVISIBLE underline, which keeps its space, so the header does not shift.
        m_textSpace.setTextColor(getResources().getColor(nIndex == 0 ? R.color.red : R.color.tvc6));
        m_textCompany.setTextColor(getResources().getColor(nIndex == 1 ? R.color.red : R.color.tvc6));
        m_lineSpace.setVisibility(nIndex == 0 ? View.VISIBLE : View.INVISIBLE);
        m_lineCompany.setVisibility(nIndex == 1 ? View.VISIBLE : View.INVISIBLE);
        // Each tap puts a new fragment in layout_brief. commitAllowingStateLoss lets the replace
        // go through even after state is saved, at the cost of that change not being restored.
        SpaceDetailFragment fragment = new SpaceDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("brief", nIndex == 0 ? m_model.m_szSpaceBrief : m_model.m_szCompanyBrief);
        fragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.layout_brief, fragment).commitAllowingStateLoss();
    }

    /**
     * 空间的服务机构
     */
    private void FetchSpaceOrg() {
        Call<Object> call = UtilHttpRequest.getIEntrepreneurResource().FetchSpaceOrg(m_szSpaceId);
        UtilModel.FetchList(this, call, new ResultArrayCallBackNew() {
            @Override
            public void onSuccess(ArrayList arrayList) {
                // The rows are cleared before adding so a reload does not duplicate them. A failed
                // request leaves the existing rows in place.
                m_layoutOrg.removeAllViews();
                for (SpaceOrgModel org : SpaceOrgModel.parse(arrayList)) {
                    TextView text = new TextView(SpaceActivity.this);
                    text.setPadding(0, CMTool.dip2px(4), 0, CMTool.dip2px(4));
                    // Each organisation takes one line, with name, type and phone separated by
                    // full-width spaces.
                    text.setText(org.m_szOrgName + "　" + org.m_szOrgType + "　" + org.m_szOrgMobile);
                    m_layoutOrg.addView(text);
                }
            }

            @Override
            public void onFailure(String sError) {
            }
        });
    }

    private void updateFavorite() {
        m_imageFavorite.setImageResource(m_bIsCollection ? R.mipmap.icon_collect_true : R.mipmap.icon_collect);
    }

    /**
     * Favourites from this screen are sent with type "3" and the space name;
     * FindProjectDetailActivity sends "2" instead.
     */
    private void AddFavorite() {
        Call<Object> call = UtilHttpRequest.getIEntrepreneurResource()
                .AddFavorite(m_szSpaceId, "3", MyApplication.m_szSessionId, m_model.m_szSpaceName);
        UtilModel.FetchMap(this, call, new ResultStringCallBack() {
            @Override
            public void onSuccess(Map<String, String> map) {
                String szRet = map == null ? null : map.get("ret");
                // Either "ok" or "exist" counts as collected and turns the star on. Any other
                // reply, or a failure, leaves the star as it was.
                if ("ok".equals(szRet) || "exist".equals(szRet)) {
                    m_bIsCollection = true;
                    updateFavorite();
                    toast("收藏成功");
                }
            }

            @Override
            public void onFailure(String errorMsg) {
            }
        });
    }

    private void DeleteFavorite() {
        Call<Object> call = UtilHttpRequest.getIEntrepreneurResource()
                .DelFavorite(m_szSpaceId, "3", MyApplication.m_szSessionId);
        UtilModel.FetchMap(this, call, new ResultStringCallBack() {
            @Override
            public void onSuccess(Map<String, String> map) {
                // Only "ok" clears the flag; any other reply keeps the star on.
                if (map != null && "ok".equals(map.get("ret"))) {
                    m_bIsCollection = false;
                    updateFavorite();
                    toast("取消收藏");
                }
            }

            @Override
            public void onFailure(String errorMsg) {
            }
        });
    }

    @Override
    public void onBtnCancel() {
        // Returns the final flag with RESULT_OK before closing, so the caller receives it even
        // when nothing changed.
        Intent intent = new Intent();
        intent.putExtra("m_bIsCollection", m_bIsCollection);
        setResult(RESULT_OK, intent);
        super.onBtnCancel();
    }
}
