/*
 * Fetches the user's concerns into MyApplication before creating either page, so the pages are
 * built only after a MyConcernKeysModel is stored; a failed fetch stores an empty one. Both
 * fragments sit in one container, and switching tabs shows one and hides the other, so each keeps
 * its own state. A search only updates m_szSearch and posts an event; this activity refetches
 * nothing itself.
 */
package cn.calmelio.activity.homePage.org;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.common.base.BaseSearchActivity;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.listener.ResultArrayCallBackNew;
import cn.calmelio.model.EventBaseModel;
import cn.calmelio.model.MyConcernKeysModel;
import cn.calmelio.viewModel.UtilModel;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

import retrofit2.Call;

/**
 * 决策支持：政策快讯、决策意见两页；m_szSearch为当前搜索词（extra "search"），
 * 标题栏搜索把新词以类型-1的EventBaseModel发给两页。两页按MyApplication的我的关注取数，
 * 进入时先取我的关注再建两页。
 */
public class DecisionSupportActivity extends BaseSearchActivity
{
    /**
     * Never null: the extra replaces the empty default only when it is present.
     */
    public String m_szSearch = "";
    private TextView m_textPolicy, m_textOpinion;
    private Fragment m_fragmentPolicy, m_fragmentOpinion;

    @Override
    public int getMainLayout()
    {
        return R.layout.activity_decision_support;
    }

    @Override
    protected void initVariables()
    {
        String szSearch = getIntent().getStringExtra("search");
        if (szSearch != null)
            m_szSearch = szSearch;
    }

    @Override
    protected void initViews(Bundle savedInstanceState)
    {
        setTitle("决策支持");
        setAddImgShow(false);
        // The search box starts with the term from the extra.
        m_editSearch.setText(m_szSearch);
        m_textPolicy = (TextView) findViewById(R.id.text_policy);
        m_textOpinion = (TextView) findViewById(R.id.text_opinion);
        m_textPolicy.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showPage(0);
            }
        });
        m_textOpinion.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showPage(1);
            }
        });
    }

    @Override
    protected void loadData()
    {
        // 两页按关注的省份取数，先取我的关注
        Call<Object> call = UtilHttpRequest.getIOrgResource().FetchMyConcern(MyApplication.m_szSessionId);
        UtilModel.FetchList(this, call, new ResultArrayCallBackNew()
        {
            @Override
            public void onSuccess(ArrayList jsonArray)
            {
                ((MyApplication) getApplication()).m_myConcernKeysModel = new MyConcernKeysModel(jsonArray);
                addPages();
            }

            @Override
            public void onFailure(String message)
            {
                ((MyApplication) getApplication()).m_myConcernKeysModel = new MyConcernKeysModel();
                addPages();
            }
        });
    }

    private void addPages()
    {
        m_fragmentPolicy = new DecisionPolicyFragment();
        m_fragmentOpinion = new DecisionOpinionFragment();
        // Both pages go into the same container, and showPage(0) then hides the second.
        // commitAllowingStateLoss lets the commit go through even if the callback arrives after
        // the activity state has been saved.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.layout_content, m_fragmentPolicy)
                .add(R.id.layout_content, m_fragmentOpinion)
                .commitAllowingStateLoss();
        showPage(0);
        updateSuccessView();
    }

    private void showPage(int nIndex)
    {
        // Tab clicks before the pages exist are ignored.
        if (m_fragmentPolicy == null)
            return;
        // The selected tab is red and the other tvc6.
        m_textPolicy.setTextColor(getResources().getColor(nIndex == 0 ? R.color.red : R.color.tvc6));
        m_textOpinion.setTextColor(getResources().getColor(nIndex == 1 ? R.color.red : R.color.tvc6));
        getSupportFragmentManager().beginTransaction()
                .show(nIndex == 0 ? m_fragmentPolicy : m_fragmentOpinion)
                .hide(nIndex == 0 ? m_fragmentOpinion : m_fragmentPolicy)
                .commitAllowingStateLoss();
    }

    @Override
    public void action_EditSearch(View v, String key)
    {
        m_szSearch = key;
        // Posted on the default EventBus; every subscriber registered for EventBaseModel receives
        // it.
        EventBus.getDefault().post(new EventBaseModel(key, -1));
    }
}
