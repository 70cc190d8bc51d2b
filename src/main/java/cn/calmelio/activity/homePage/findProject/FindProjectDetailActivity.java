/*
 * Shows one project's details with two swipeable pages, for the description and the team brief,
 * plus message and favourite actions. loadData fetches the project by the intent's id. updateUI
 * fills the text fields, stores the model and favourite flag, builds one SpaceDetailFragment per
 * brief and sets the pager adapter. Tapping a tab header moves the pager, and a page change
 * recolours the headers, so the pager decides which tab is selected. Favourite add and delete
 * follow the server's ret value, and leaving through onBtnCancel returns m_bIsCollection to the
 * caller.
 */
package cn.calmelio.activity.homePage.findProject;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.activity.homePage.entrepreneurship.SpaceDetailFragment;
import cn.calmelio.activity.login.LoginActvity;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.listener.ResultArrayCallBack;
import cn.calmelio.listener.ResultStringCallBack;
import cn.calmelio.model.EntrepreneurFinanceListEntity;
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
 * 创业项目详情：extra "id" 为项目id；返回时把是否收藏（m_bIsCollection）交给调用者
 */
public class FindProjectDetailActivity extends BaseActivity {
    private String m_szId;
    private MyApplication m_application;
    private EntrepreneurFinanceListEntity m_model;
    private boolean m_bIsCollection;

    private ImageView m_imageHead, m_imageFavorite;
    private TextView m_textName, m_textIndustry, m_textArea, m_textRound, m_textType, m_textMoney;
    private TextView m_textPhone, m_textEmail, m_textAddress;
    /**
     * Index 0 is the project tab and index 1 the team tab. These arrays must match, in length and
     * order, the briefs built in updateUI.
     */
    private TextView[] m_textTabs = new TextView[2];
    private View[] m_lineTabs = new View[2];
    private ViewPager m_viewPager;
    /**
     * Filled in updateUI and read by position through the pager adapter.
     */
    private List<Fragment> m_listFragment = new ArrayList<Fragment>();

    @Override
    public int getMainLayout() {
        return R.layout.activity_find_project_detail;
    }

    @Override
    protected void initVariables() {
        m_szId = getIntent().getStringExtra("id");
        m_application = (MyApplication) getApplication();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitle("项目详情");
        m_imageHead = (ImageView) findViewById(R.id.image_bander);
        m_textName = (TextView) findViewById(R.id.text_name);
        m_textIndustry = (TextView) findViewById(R.id.text_industry);
        m_textArea = (TextView) findViewById(R.id.text_area);
        m_textRound = (TextView) findViewById(R.id.text_round);
        m_textType = (TextView) findViewById(R.id.text_type);
        m_textMoney = (TextView) findViewById(R.id.text_money);
        m_textPhone = (TextView) findViewById(R.id.text_phone);
        m_textEmail = (TextView) findViewById(R.id.text_email);
        m_textAddress = (TextView) findViewById(R.id.text_address);
        m_textTabs[0] = (TextView) findViewById(R.id.text_project);
        m_textTabs[1] = (TextView) findViewById(R.id.text_team);
        m_lineTabs[0] = findViewById(R.id.line_project);
        m_lineTabs[1] = findViewById(R.id.line_team);
        m_viewPager = (ViewPager) findViewById(R.id.m_viewpager);
        m_imageFavorite = (ImageView) findViewById(R.id.image_favorite);
        CMTool.setHeightLinearLayout(this, m_imageHead, CMTool.dip2px(330), CMTool.dip2px(150), 1, 0);

        findViewById(R.id.layout_project).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moving to another page fires onPageSelected, which updates the headers. Tapping
                // the tab that is already selected changes nothing.
                m_viewPager.setCurrentItem(0);
            }
        });
        findViewById(R.id.layout_team).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_viewPager.setCurrentItem(1);
            }
        });
        m_viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setPageSelected(position);
            }
        });
        findViewById(R.id.layout_msg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!m_application.IsLogin()) {
                    jumpActivity(new Intent(FindProjectDetailActivity.this, LoginActvity.class));
                } else if (m_model != null && m_model.m_ulUid != 0) {
                    CMTool.jumpContact(FindProjectDetailActivity.this, m_model.m_ulUid);
                }
            }
        });
        findViewById(R.id.layout_favorite).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!m_application.IsLogin()) {
                    jumpActivity(new Intent(FindProjectDetailActivity.this, LoginActvity.class));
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
        Call<Object> call = UtilHttpRequest.getIEntrepreneurResource().FetchFinancing(m_szId, MyApplication.m_szSessionId);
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
                updateUI(new EntrepreneurFinanceListEntity((CmdPacket) list.get(0)));
                updateSuccessView();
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

    private void updateUI(EntrepreneurFinanceListEntity model) {
        m_model = model;
        // Each load replaces any local favourite state with the server's value.
        m_bIsCollection = model.m_bIsCollection;
        m_textName.setText(model.m_szProjectName);
        m_textIndustry.setText("项目领域：" + model.m_szProjectField);
        m_textArea.setText("所在地区：" + model.m_szProvince + model.m_szCity + model.m_szArea);
        m_textRound.setText("融资轮次：" + model.m_szRound);
        m_textType.setText("融资类型：" + model.m_szFinanceType);
        m_textMoney.setText("融资金额：" + model.m_szFinanciers);
        m_textPhone.setText("联系方式：" + model.m_szPhone);
        m_textEmail.setText("邮箱：" + model.m_szEmail);
        m_textAddress.setText("地址：" + model.m_szAddress);
        ImageLoaderUtil.defaultImage(m_imageHead, model.m_szProjectImage);
        updateFavorite();

        // This order fixes the page order: the description is page 0 and the team brief page 1,
        // matching the tab headers.
        String[] szBriefs = {model.m_szDescription, model.m_szTeamBrief};
        for (String szBrief : szBriefs) {
            Fragment fragment = new SpaceDetailFragment();
            Bundle bundle = new Bundle();
            bundle.putString("brief", szBrief);
            fragment.setArguments(bundle);
            m_listFragment.add(fragment);
        }
        // A FragmentPagerAdapter calls getItem only for pages it has not yet created, and reuses
        // those fragments afterwards.
        m_viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return m_listFragment.get(position);
            }

            @Override
            public int getCount() {
                return m_listFragment.size();
            }
        });
        // The headers are set explicitly because setting an adapter shows page 0 without calling
        // onPageSelected.
        setPageSelected(0);
    }

    /**
     * For position 1, tab 0 gets tvc6 with its underline hidden, and tab 1 becomes selected and
     * red with its underline shown.
     */
    private void setPageSelected(int position) {
        for (int i = 0; i < m_textTabs.length; i++) {
            m_textTabs[i].setSelected(i == position);
            m_textTabs[i].setTextColor(getResources().getColor(i == position ? R.color.red : R.color.tvc6));
            m_lineTabs[i].setVisibility(i == position ? View.VISIBLE : View.INVISIBLE);
        }
    }

    private void updateFavorite() {
        m_imageFavorite.setImageResource(m_bIsCollection ? R.mipmap.icon_collect_true : R.mipmap.icon_collect);
    }

    private void AddFavorite() {
        Call<Object> call = UtilHttpRequest.getIEntrepreneurResource()
                .AddFavorite(m_szId, "2", MyApplication.m_szSessionId, m_model.m_szProjectName);
        UtilModel.FetchMap(this, call, new ResultStringCallBack() {
            @Override
            public void onSuccess(Map<String, String> map) {
                String szRet = map == null ? null : map.get("ret");
                // Either "ok" or "exist" counts as collected. Any other reply, or a failure,
                // leaves the star unchanged.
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
                .DelFavorite(m_szId, "2", MyApplication.m_szSessionId);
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
        // The flag goes back with RESULT_OK on this path whether or not it changed.
        Intent intent = new Intent();
        intent.putExtra("m_bIsCollection", m_bIsCollection);
        setResult(RESULT_OK, intent);
        super.onBtnCancel();
    }
}
