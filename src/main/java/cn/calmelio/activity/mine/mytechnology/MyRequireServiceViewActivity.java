/*
 * Shows one service-seeking requirement, received as a parcelable TechnologyModel, and lets the
 * user edit it or change its status depending on the "status" extra. initVariables reads the
 * extras, initViews binds the shared layout and sets up the commit button, and loadData copies the
 * model into the text fields. Edit opens FindServiceActivity with draft/approve flags and the
 * model. Commit sends updateXQService with a new publish type and posts the model on EventBus
 * after an "ok" reply. A TechnologyModel event received here replaces the model, refreshes the
 * fields and finishes the screen.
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

public class MyRequireServiceViewActivity extends BaseActivity {
    private MyApplication m_application;
    private TechnologyModel m_model;
    private TextView m_textName,m_textIndustry,m_textServiceType,m_textTime,m_textDetailHint,m_textDetail,m_textCommit,m_textUpdate;
    private RelativeLayout m_layoutIndustry,m_layoutServiceType,m_layoutTime;
    private ImageView m_imgUpdate,m_imgCommit;
    private LinearLayout m_layoutUpdate,m_layoutCommit;
    /**
     * One of "draft", "check", "approve" or "return"; both click handlers and initViews call
     * equals on it, so the "status" extra must be present.
     */
    private String m_szStatus;
    @Override
    public int getMainLayout() {
        return R.layout.activity_my_technology_view;
    }
    @Override
    protected void initVariables() {
        m_application = (MyApplication) getApplication();
        // The model is required; OnFetchPatentView and the commit handler read its fields and id
        // without checks.
        m_model =  getIntent().getParcelableExtra("model");
        getIntent().getLongExtra("requireid", 0);
        m_szStatus = getIntent().getStringExtra("status");

    }
    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitle("我找服务");
        m_textName = (TextView) findViewById(R.id.text_name);
        m_layoutIndustry = (RelativeLayout) findViewById(R.id.layout_industry);
        m_textIndustry = (TextView) findViewById(R.id.text_industry);
        m_layoutServiceType = (RelativeLayout) findViewById(R.id.layout_service_type);
        m_textServiceType = (TextView) findViewById(R.id.text_service_type);
        m_layoutTime = (RelativeLayout) findViewById(R.id.layout_time);
        m_textTime = (TextView) findViewById(R.id.text_time);
        m_textDetailHint = (TextView) findViewById(R.id.text_detail_hint);
        m_textDetail = (TextView) findViewById(R.id.text_detail);
        m_textCommit = (TextView) findViewById(R.id.text_commit);
        m_textUpdate = (TextView) findViewById(R.id.text_update);
        m_imgUpdate = getViewById(R.id.img_update);
        m_imgCommit = getViewById(R.id.img_commit);
        m_layoutUpdate = getViewById(R.id.layout_update);
        m_layoutCommit = getViewById(R.id.layout_commit);

        // This screen turns on the service-type row in the shared layout, where the patent view
        // shows the cooperation-way row instead.
        m_layoutIndustry.setVisibility(View.VISIBLE);
        m_layoutServiceType.setVisibility(View.VISIBLE);
        m_layoutTime.setVisibility(View.VISIBLE);
        m_textDetailHint.setText("详细描述");
        // Submit for draft, cancel review for check, and no commit area for approve or return;
        // other statuses leave the layout's default.
        if (m_szStatus.equals("draft")) {
            m_textCommit.setText("提     交");
            m_imgCommit.setImageResource(R.mipmap.icon_down_relase);
        }else if (m_szStatus.equals("check")) {
            m_textCommit.setText("撤销审核");
            m_imgCommit.setImageResource(R.mipmap.icon_down_cancle);
        }else if (m_szStatus.equals("approve")) {
            m_layoutCommit.setVisibility(View.GONE);
        }else if (m_szStatus.equals("return")) {
            m_layoutCommit.setVisibility(View.GONE);
        }

        m_layoutUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyRequireServiceViewActivity.this, FindServiceActivity.class);
                // draft and return open the editor as a draft; check and approve do not, and
                // approve also passes approve=true.
                if (m_szStatus.equals("draft")) {
                    intent.putExtra("draft",true);
                } else if (m_szStatus.equals("check")) {
                    intent.putExtra("draft",false);
                } else if (m_szStatus.equals("approve")) {
                    intent.putExtra("draft",false);
                    intent.putExtra("approve",true);
                }else if (m_szStatus.equals("return")) {
                    intent.putExtra("draft",true);
                }
                Bundle mBundle = new Bundle();
                mBundle.putParcelable("model", m_model);
                intent.putExtras(mBundle);
                startActivity(intent);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        });

        m_layoutCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only draft and check statuses send a request; other statuses make this click a
                // no-op.
                if (m_szStatus.equals("draft")) {
                    // Submit sends publish type "02", as in the patent view, where submit sends
                    // "02"; either value removes the row from the return
                    // list.
                    m_model.m_szPublishType = "02";
                    ITechnologyResource api = UtilHttpRequest.getITechnologyResource();
                    // Only the requirement id and the new publish type are sent; the five middle
                    // arguments are empty strings.
                    Call<Object> object = api.updateXQService(m_application.m_szSessionId, m_model.m_szID, "", "", "", "", "", m_model.m_szPublishType);
                    UtilModel.FetchMap(MyRequireServiceViewActivity.this, object, new ResultStringCallBack() {
                        @Override
                        public void onSuccess(Map<String, String> map) {
                            // The model is posted and the toast shown only when "ret" is "ok"; any
                            // other reply is silent.
                            if (map.get("ret").equals("ok")) {
                                // Posting reaches TechnologyModel subscribers, including the
                                // return list fragment and this class's handler.
                                EventBus.getDefault().post(m_model);
                                toast("提交成功");
                            }
                        }

                        @Override
                        public void onFailure(String message) {
                            toast("网络请求异常，请稍后重试！");
                        }
                    });
                }else if (m_szStatus.equals("check")) {
                    // Cancelling review sets "01" before the request and sends it from the field,
                    // so the model keeps "01" even if the call fails.
                    m_model.m_szPublishType = "01";
                    ITechnologyResource api = UtilHttpRequest.getITechnologyResource();
                    Call<Object> object = api.updateXQService(m_application.m_szSessionId, m_model.m_szID, "", "", "", "", "", m_model.m_szPublishType);
                    UtilModel.FetchMap(MyRequireServiceViewActivity.this, object, new ResultStringCallBack() {
                        @Override
                        public void onSuccess(Map<String, String> map) {
                            if (map.get("ret").equals("ok")) {
                                EventBus.getDefault().post(m_model);
                                toast("撤销成功");
                            }
                        }

                        @Override
                        public void onFailure(String message) {
                            toast("网络请求异常，请稍后重试！");
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void loadData() {
        // The screen is filled from the intent model alone; no network fetch happens on load.
        OnFetchPatentView();
        updateSuccessView();
    }

    @Subscribe
    public void onEventMainThread(TechnologyModel model) {
        m_model = model;
        OnFetchPatentView();
        finish();
    }

    /**
     * Unlike the patent view, this fills the service-type row from m_szInfoType and has no
     * cooperation-type field; the deadline is formatted by CMTool.getDayTimes.
     */
    private void OnFetchPatentView() {
        m_textName.setText(m_model.m_szTitle);
        m_textIndustry.setText(m_model.m_szIndustry);
        m_textTime.setText(CMTool.getDayTimes( m_model.m_ulDeadlinedate));
        m_textDetail.setText(m_model.m_szContent);
        m_textServiceType.setText(m_model.m_szInfoType);
    }

}
