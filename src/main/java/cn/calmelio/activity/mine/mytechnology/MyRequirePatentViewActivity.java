/*
 * Shows one patent-seeking requirement, received as a parcelable TechnologyModel, and offers edit
 * and status-change actions chosen by the "status" extra. initVariables reads the extras,
 * initViews binds the views and sets up the commit button for that status, and loadData copies the
 * model into the text fields. Edit opens FindPatentActivity with draft/approve flags and the
 * model. Commit calls updateXQProject with a new publish type and, when the server answers "ok",
 * posts the model on EventBus. A TechnologyModel event received here replaces the model, refreshes
 * the fields and closes the screen.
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

public class MyRequirePatentViewActivity extends BaseActivity {
    private MyApplication m_application;
    private TechnologyModel m_model;
    private TextView m_textName,m_textIndustry,m_textWay,m_textTime,m_textDetailHint,m_textDetail,m_textCommit,m_textUpdate;
    private RelativeLayout m_layoutIndustry,m_layoutWay,m_layoutTime;
    private ImageView m_imgUpdate,m_imgCommit;
    private LinearLayout m_layoutUpdate,m_layoutCommit;
    /**
     * Expected to be "draft", "check", "approve" or "return"; initViews and both click handlers
     * call equals on it, so the "status" extra must be present.
     */
    private String m_szStatus;
    @Override
    public int getMainLayout() {
        return R.layout.activity_my_technology_view;
    }
    @Override
    protected void initVariables() {
        m_application = (MyApplication) getApplication();
        // OnFetchPatentView and the click handlers dereference this model, so callers must put a
        // "model" parcelable in the intent.
        m_model =  getIntent().getParcelableExtra("model");
        getIntent().getLongExtra("requireid", 0);
        m_szStatus = getIntent().getStringExtra("status");

    }
    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitle("我找专利");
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
        m_textUpdate = (TextView) findViewById(R.id.text_update);
        m_imgUpdate = getViewById(R.id.img_update);
        m_imgCommit = getViewById(R.id.img_commit);
        m_layoutUpdate = getViewById(R.id.layout_update);
        m_layoutCommit = getViewById(R.id.layout_commit);

        // The same layout serves the service view, which shows a service-type row instead; this
        // screen turns on the industry, cooperation-way and time rows.
        m_layoutIndustry.setVisibility(View.VISIBLE);
        m_layoutWay.setVisibility(View.VISIBLE);
        m_layoutTime.setVisibility(View.VISIBLE);
        m_textDetailHint.setText("技术概述");
        // draft gets a submit button and check gets a cancel-review button; approve and return
        // hide the commit area; any other status keeps the layout's default.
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
                Intent intent = new Intent(MyRequirePatentViewActivity.this, FindPatentActivity.class);
                // draft and return open the editor with draft=true, check with draft=false, and
                // approve with draft=false plus approve=true; an unknown status sends neither
                // flag.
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
                // Only draft and check send a request; for other statuses the click does nothing.
                if (m_szStatus.equals("draft")) {
                    // The publish type is written into the model before the request, so the model
                    // posted on success carries "02". The return list fragment drops rows whose
                    // type is "02" or "01".
                    m_model.m_szPublishType = "02";
                    ITechnologyResource api = UtilHttpRequest.getITechnologyResource();
                    Call<Object> object = api.updateXQProject(m_application.m_szSessionId, m_model.m_szID, "", "", "", "", "", m_model.m_szPublishType);
                    UtilModel.FetchMap(MyRequirePatentViewActivity.this, object, new ResultStringCallBack() {
                        @Override
                        public void onSuccess(Map<String, String> map) {
                            // Only a "ret" of "ok" posts the model and shows the toast; any other
                            // value gives the user no feedback.
                            if (map.get("ret").equals("ok")) {
                                // Subscribers to TechnologyModel, such as the return list fragment
                                // and this class's onEventMainThread, receive the updated model.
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
                    // The field is changed before the call, which passes "01" directly; if the
                    // request fails, the in-memory model still keeps "01".
                    m_model.m_szPublishType = "01";
                    ITechnologyResource api = UtilHttpRequest.getITechnologyResource();
                    Call<Object> object = api.updateXQProject(m_application.m_szSessionId, m_model.m_szID, "", "", "", "", "", "01");
                    UtilModel.FetchMap(MyRequirePatentViewActivity.this, object, new ResultStringCallBack() {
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
        // Fields are filled from the intent model only; no request is made to load this screen.
        OnFetchPatentView();
        updateSuccessView();
    }

    /**
     * Any posted TechnologyModel is handled, whatever its id: it replaces m_model, refreshes the
     * fields and then finishes the activity.
     */
    @Subscribe
    public void onEventMainThread(TechnologyModel model) {
        m_model = model;
        OnFetchPatentView();
        finish();
    }

    private void OnFetchPatentView() {
        m_textName.setText(m_model.m_szTitle);
        m_textIndustry.setText(m_model.m_szIndustry);
        m_textWay.setText(m_model.m_szCooperationType);
        // The deadline value is formatted for display by CMTool.getDayTimes; the other four fields
        // are copied unchanged.
        m_textTime.setText(CMTool.getDayTimes( m_model.m_ulDeadlinedate));
        m_textDetail.setText(m_model.m_szContent);
    }

}
