/*
 * Displays a saved technology requirement from the "model" extra and lets the owner act on it
 * according to the "status" extra. draft offers submit and check offers withdraw; approve and
 * return hide that button, and every status can open the edit form. Submit and withdraw send only
 * the id and a new publish type, then post the model on EventBus. A TechnologyModel event arriving
 * here redraws the fields and closes the screen.
 */
package cn.calmelio.activity.mine.mytechnology;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.interfaces.ITechnologyResource;
import cn.calmelio.listener.ResultStringCallBack;
import cn.calmelio.model.TechnologyModel;
import cn.calmelio.utils.CMTool;
import cn.calmelio.viewModel.UtilModel;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

/**
 * Shows one requirement of type "我找技术" read-only, with the status rules of the patent view;
 * edit opens FindTechnologyActivity, submit and withdraw go through updateXQTechnology.
 */
public class MyRequireTechViewActivity extends BaseActivity {
    private MyApplication m_application;
    private TechnologyModel m_model;
    private TextView m_textName,m_textIndustry,m_textWay,m_textTime,m_textDetailHint,m_textDetail,m_textCommit;
    private RelativeLayout m_layoutIndustry,m_layoutWay,m_layoutTime;
    private ImageView m_imgCommit;
    private LinearLayout m_layoutUpdate,m_layoutCommit;
    /**
     * One of draft, check, approve or return; any other value changes no button text, and the
     * commit tap then does nothing.
     */
    private String m_szStatus;
    @Override
    public int getMainLayout() {
        return R.layout.activity_my_technology_view;
    }
    @Override
    protected void initVariables() {
        m_application = (MyApplication) getApplication();
        m_model =  getIntent().getParcelableExtra("model");
        m_szStatus = getIntent().getStringExtra("status");
    }
    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitle("我找技术");
        m_textName = (TextView) findViewById(R.id.text_name);
        m_layoutIndustry = (RelativeLayout) findViewById(R.id.layout_industry);
        m_textIndustry = (TextView) findViewById(R.id.text_industry);
        m_layoutWay = (RelativeLayout) findViewById(R.id.layout_way);
        m_textWay = (TextView) findViewById(R.id.text_way);
        m_layoutTime = (RelativeLayout) findViewById(R.id.layout_time);
        m_textTime = (TextView) findViewById(R.id.text_time);
        m_textDetailHint = (TextView) findViewById(R.id.text_detail_hint);
        m_textDetail = (TextView) findViewById(R.id.text_detail);
        m_textCommit = (TextView) findViewById(R.id.text_commit);
        m_imgCommit = getViewById(R.id.img_commit);
        m_layoutUpdate = getViewById(R.id.layout_update);
        m_layoutCommit = getViewById(R.id.layout_commit);

        // This requirement type shows the industry, way and time rows.
        m_layoutIndustry.setVisibility(View.VISIBLE);
        m_layoutWay.setVisibility(View.VISIBLE);
        m_layoutTime.setVisibility(View.VISIBLE);
        m_textDetailHint.setText("详细描述");
        if (m_szStatus.equals("draft")) {
            m_textCommit.setText("提     交");
            m_imgCommit.setImageResource(R.mipmap.icon_down_relase);
        } else if (m_szStatus.equals("check")) {
            m_textCommit.setText("撤销审核");
            m_imgCommit.setImageResource(R.mipmap.icon_down_cancle);
        } else if (m_szStatus.equals("approve") || m_szStatus.equals("return")) {
            m_layoutCommit.setVisibility(View.GONE);
        }

        m_layoutUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyRequireTechViewActivity.this, FindTechnologyActivity.class);
                // draft and return reopen as a draft; approve also says approve=true.
                intent.putExtra("draft", m_szStatus.equals("draft") || m_szStatus.equals("return"));
                // The edit form reads approve to hide its save-as-draft button, so an approved
                // item can only be published again.
                if (m_szStatus.equals("approve"))
                    intent.putExtra("approve",true);
                Bundle mBundle = new Bundle();
                // The model goes along so the edit form starts prefilled and, since the model
                // carries m_szID, updates the item rather than adding it.
                mBundle.putParcelable("model", m_model);
                intent.putExtras(mBundle);
                startActivity(intent);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        });

        m_layoutCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final boolean bDraft = m_szStatus.equals("draft");
                // Only draft and check can act here; approve and return already hide this button.
                if (!bDraft && !m_szStatus.equals("check"))
                    return;
                // a draft is submitted ("02"), a checked one withdrawn ("01")
                m_model.m_szPublishType = bDraft ? "02" : "01";
                ITechnologyResource api = UtilHttpRequest.getITechnologyResource();
                // Title, investment, industry, way, deadline and content go as empty strings; only
                // the id and the new publish type carry values.
                Call<Object> object = api.updateXQTechnology(m_application.m_szSessionId, m_model.m_szID, "", "", "", "", "", "", m_model.m_szPublishType);
                UtilModel.FetchMap(MyRequireTechViewActivity.this, object, new ResultStringCallBack() {
                    @Override
                    public void onSuccess(Map<String, String> map) {
                        // Success needs ret equal to ok; any other reply gives no toast and no
                        // event.
                        if ("ok".equals(map.get("ret"))) {
                            // m_szPublishType already holds the new value, so listeners see the
                            // changed state.
                            EventBus.getDefault().post(m_model);
                            toast(bDraft ? "提交成功" : "撤销成功");
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        toast("网络请求异常，请稍后重试！");
                    }
                });
            }
        });
    }

    @Override
    protected void loadData() {
        // Fields are filled before the content view is revealed.
        OnFetchTechView();
        updateSuccessView();
    }

    /**
     * Handles any TechnologyModel posted on EventBus, such as the one TechPublishBaseActivity
     * posts after a save. The fields are redrawn from it, then this screen finishes.
     */
    @Subscribe
    public void onEventMainThread(TechnologyModel model) {
        m_model = model;
        OnFetchTechView();
        finish();
    }

    /**
     * The deadline is shown from m_ulDeadlinedate through CMTool.getDayTimes; industry and way
     * show their plain comma text, not the JSON forms.
     */
    private void OnFetchTechView() {
        m_textName.setText(m_model.m_szTitle);
        m_textIndustry.setText(m_model.m_szIndustry);
        m_textWay.setText(m_model.m_szCooperationType);
        m_textTime.setText(CMTool.getDayTimes(m_model.m_ulDeadlinedate));
        m_textDetail.setText(m_model.m_szContent);
    }

}
