/*
 * Runs a form for a service request with five fields: title, type, industry, deadline and details.
 * Title, details, type and industry are each edited in a child activity that returns its value
 * through onActivityResult, while the deadline comes from a wheel date picker dialog. The current
 * values live in the m_szSet* fields and m_sSetType, which both the editors and the submit
 * handlers read. When a TechnologyModel arrives in the intent, the form is prefilled and save/post
 * update that record. Otherwise save/post build a new model and add it. Each submit is validated,
 * sent through a Retrofit call wrapped by UtilModel.FetchMap, and on an "ok" reply the model is
 * posted on EventBus and the screen closes.
 */
package cn.calmelio.activity.mine.mytechnology;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.activity.login.LoginActvity;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.interfaces.ITechnologyResource;
import cn.calmelio.listener.ResultStringCallBack;
import cn.calmelio.model.TechnologyModel;
import cn.calmelio.utils.CMTool;
import cn.calmelio.vendor.timeutils.ScreenInfo;
import cn.calmelio.vendor.timeutils.WheelMain;
import cn.calmelio.viewModel.UtilModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

public class FindServiceActivity extends BaseActivity {
    private RelativeLayout m_layoutName, m_layoutType,
            m_layoutIndustry, m_layoutTime, m_layoutDetail;
    private TextView m_TextName, m_TextType,
            m_TextIndustry, m_TextTime, m_textDetail;

    private LinearLayout m_layoutPost, m_layoutSave;
    private TextView m_TextPost;
    private ImageView m_ImgPost;
    /**
     * Request codes passed to startActivityForResult so onActivityResult can tell which editor
     * returned; each value must differ from the others.
     */
    private static final int FLAG_CHOOSE_NAME = 1;
    private static final int FLAG_CHOOSE_DETAIL = 3;
    private static final int FLAG_CHOOSE_INDUSTRY = 8;
    private static final int FLAG_CHOOSE_TYPE = 4;

    private MyApplication m_application;
    private WheelMain m_wheelMain;
    /**
     * Index of the chosen type: 0 pairs with "找专家" and 1 with "找服务". It is sent to
     * SetServiceTypeActivity as a short extra so that screen can preselect it.
     */
    private short m_sSetType = 0;
    /**
     * The empty-string defaults matter because the submit handlers call split and length() on
     * these values without null checks.
     */
    private String m_szSetName = "", m_szSetDetail = "", m_szSetType = "", m_szSetTime = "";
    private String m_szSetIndustry = "";
    /**
     * Holds the server id returned by a successful add. While non-empty, addXQService sends the
     * request as an update of this id instead of creating another record.
     */
    private String m_szId = "";//草稿id
    private TechnologyModel m_model;
    private boolean m_isDraft, m_isApprove;

    @Override
    public int getMainLayout() {
        return R.layout.activity_find_service;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void initVariables() {
        m_application = (MyApplication) getApplication();
        // A null model means a new entry; a non-null one switches initViews to the prefilled
        // update flow.
        m_model = getIntent().<TechnologyModel>getParcelableExtra("model");
        m_isDraft = getIntent().getBooleanExtra("draft", false);
        m_isApprove = getIntent().getBooleanExtra("approve", false);
    }

    private float m_fDp;

    @Override
    protected void initViews(final Bundle savedInstanceState) {
        setTitle("我找服务");
        m_fDp = getResources().getDisplayMetrics().density;
        m_layoutName = (RelativeLayout) findViewById(R.id.layout_name);
        m_layoutType = (RelativeLayout) findViewById(R.id.layout_type);
        m_layoutIndustry = (RelativeLayout) findViewById(R.id.layout_industry);
        m_layoutTime = (RelativeLayout) findViewById(R.id.layout_time);
        m_layoutDetail = (RelativeLayout) findViewById(R.id.layout_detail);

        m_TextName = (TextView) findViewById(R.id.text_name);
        m_TextType = (TextView) findViewById(R.id.text_type);
        m_TextIndustry = (TextView) findViewById(R.id.text_industry);
        m_TextTime = (TextView) findViewById(R.id.text_time);
        m_layoutSave = (LinearLayout) getViewById(R.id.layout_save);
        m_layoutPost = (LinearLayout) getViewById(R.id.layout_post);
        m_TextPost = (TextView) getViewById(R.id.text_post);
        m_ImgPost = (ImageView) getViewById(R.id.img_post);

        m_textDetail = (TextView) findViewById(R.id.text_detail);

        // Only one of the two listener sets is installed. The choice decides whether save/post
        // call addXQService with a fresh model or updateXQService with m_model.
        if (m_model != null) {
            UpdatePatentInfo();
        } else {
            InitListeners();
        }
    }

    @Override
    protected void loadData() {
        updateSuccessView();
    }

    /**
     * Listeners for a new entry. Each text editor is launched with the current value so it opens
     * prefilled, and save/post build a new TechnologyModel from the shared fields on every click.
     */
    private void InitListeners() {
        m_layoutName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FindServiceActivity.this, TechSetTextActivity.class);
                intent.putExtra("SET_TYPE", TechSetTextActivity.SET_FIND_SERVICE_NAME);
                intent.putExtra("SET_TEXT", m_szSetName);
                startActivityForResult(intent, FLAG_CHOOSE_NAME);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        });
        m_layoutType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FindServiceActivity.this, SetServiceTypeActivity.class);
                // Sent as a short, so the extra keeps the short type that the receiving screen
                // reads.
                intent.putExtra("SET_TYPE", m_sSetType);
                startActivityForResult(intent, FLAG_CHOOSE_TYPE);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        });
        m_layoutDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FindServiceActivity.this, TechSetTextActivity.class);
                intent.putExtra("SET_TYPE", TechSetTextActivity.SET_SERVICE_DETAIL);
                intent.putExtra("SET_TEXT", m_szSetDetail);
                startActivityForResult(intent, FLAG_CHOOSE_DETAIL);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        });
        m_layoutTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getTime(m_TextTime);
            }
        });
        m_layoutIndustry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FindServiceActivity.this, SetIndustryTopActivity.class);
                intent.putExtra("GET_INDUSTRY", m_szSetIndustry);
                startActivityForResult(intent, FLAG_CHOOSE_INDUSTRY);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);

            }
        });
        // Save and post differ only in m_szPublishType: "01" here and "02" for post. addXQService
        // uses "01" to choose the draft toast.
        m_layoutSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TechnologyModel model = new TechnologyModel();
                model.m_szType = "我找服务";
                model.m_szTitle = m_szSetName;
                // Turns the comma list into JSON objects, e.g. "A,B" becomes
                // [{"industry1":"A"},{"industry1":"B"}]. An empty string splits into one empty
                // element and gives [{"industry1":""}], but validation later rejects the empty
                // m_szIndustry before anything is sent.
                String[] s1 = m_szSetIndustry.split(",");
                JSONArray mJsonArray = new JSONArray();
                for (String i : s1) {
                    JSONObject obj = new JSONObject();
                    try {
                        // The key is a non-null literal and the value a String, so the
                        // JSONException branch is not expected to be taken here.
                        obj.put("industry1", i);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mJsonArray.put(obj);
                }
                model.m_szIndustryJson = mJsonArray.toString();
                model.m_szIndustry = m_szSetIndustry;
                model.m_szInfoType = m_szSetType;
                model.m_ulDeadlineTime = m_szSetTime;
                model.m_szContent = m_szSetDetail;
                model.m_szPublishType = "01";
                addXQService(model);
            }
        });
        // Same model as save, but m_szPublishType "02" marks it for publishing.
        m_layoutPost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TechnologyModel model = new TechnologyModel();
                model.m_szType = "我找服务";
                model.m_szTitle = m_szSetName;
                String[] s1 = m_szSetIndustry.split(",");
                JSONArray mJsonArray = new JSONArray();
                for (String i : s1) {
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("industry1", i);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mJsonArray.put(obj);
                }
                model.m_szIndustryJson = mJsonArray.toString();
                model.m_szIndustry = m_szSetIndustry;
                model.m_szInfoType = m_szSetType;
                model.m_ulDeadlineTime = m_szSetTime;
                model.m_szContent = m_szSetDetail;
                model.m_szPublishType = "02";
                addXQService(model);
            }
        });
    }

    /**
     * Copies the stored model into the shared fields so editors and validation start from its
     * values. m_model.m_szInfoType must be non-null because equals is called on it. A type other
     * than the two known strings leaves m_sSetType at 0.
     */
    private void UpdatePatentInfo() {
        m_szSetName = m_model.m_szTitle;
        m_szSetDetail = m_model.m_szContent;
        m_szSetIndustry = m_model.m_szIndustry;
        m_szSetType = m_model.m_szInfoType;
        if (m_szSetType.equals("找专家")) {
            m_sSetType = 0;
        } else if (m_szSetType.equals("找服务")) {
            m_sSetType = 1;
        }

        // The deadline is stored as a number on the model and turned back into a day string here,
        // because validation and the request use the string field.
        m_szSetTime = CMTool.getDayTimes(m_model.m_ulDeadlinedate);

        if (m_szSetType.equals("找专家")) {
            m_sSetType = 0;
        } else if (m_szSetType.equals("找服务")) {
            m_sSetType = 1;
        }

        m_TextName.setText(m_model.m_szTitle);
        m_textDetail.setText(m_model.m_szContent);
        m_TextIndustry.setText(m_model.m_szIndustry);
        m_TextType.setText(m_model.m_szInfoType);
        m_TextTime.setText(CMTool.getDayTimes(m_model.m_ulDeadlinedate));
        // Listeners are attached only after the fields are filled, so a click can never launch an
        // editor with stale defaults.
        InitUpdateListeners();
    }

    /**
     * Editors are the same as in InitListeners. Save/post instead write into m_model itself and
     * call updateXQService, so the model's existing m_szID goes with the request.
     */
    private void InitUpdateListeners() {
        m_layoutName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FindServiceActivity.this, TechSetTextActivity.class);
                intent.putExtra("SET_TYPE", TechSetTextActivity.SET_FIND_SERVICE_NAME);
                intent.putExtra("SET_TEXT", m_szSetName);
                startActivityForResult(intent, FLAG_CHOOSE_NAME);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        });
        m_layoutType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FindServiceActivity.this, SetServiceTypeActivity.class);
                intent.putExtra("SET_TYPE", m_sSetType);
                startActivityForResult(intent, FLAG_CHOOSE_TYPE);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        });
        m_layoutDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FindServiceActivity.this, TechSetTextActivity.class);
                intent.putExtra("SET_TYPE", TechSetTextActivity.SET_SERVICE_DETAIL);
                intent.putExtra("SET_TEXT", m_szSetDetail);
                startActivityForResult(intent, FLAG_CHOOSE_DETAIL);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        });
        m_layoutTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getTime(m_TextTime);
            }
        });
        m_layoutIndustry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FindServiceActivity.this, SetIndustryTopActivity.class);
                intent.putExtra("GET_INDUSTRY", m_szSetIndustry);
                startActivityForResult(intent, FLAG_CHOOSE_INDUSTRY);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);

            }
        });
        m_layoutSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // m_model is changed in place before validation runs, so the edits stay on the
                // object even when a validation toast stops the submit.
                m_model.m_szType = "我找服务";
                m_model.m_szTitle = m_szSetName;
                String[] s1 = m_szSetIndustry.split(",");
                JSONArray mJsonArray = new JSONArray();
                for (String i : s1) {
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("industry1", i);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mJsonArray.put(obj);
                }
                m_model.m_szIndustryJson = mJsonArray.toString();
                m_model.m_szIndustry = m_szSetIndustry;
                m_model.m_szInfoType = m_szSetType;
                m_model.m_ulDeadlineTime = m_szSetTime;
                m_model.m_szContent = m_szSetDetail;
                m_model.m_szPublishType = "01";
                updateXQService(m_model);
            }
        });
        m_layoutPost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                m_model.m_szType = "我找服务";
                m_model.m_szTitle = m_szSetName;
                String[] s1 = m_szSetIndustry.split(",");
                JSONArray mJsonArray = new JSONArray();
                for (String i : s1) {
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("industry1", i);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mJsonArray.put(obj);
                }
                m_model.m_szIndustryJson = mJsonArray.toString();
                m_model.m_szIndustry = m_szSetIndustry;
                m_model.m_szInfoType = m_szSetType;
                m_model.m_ulDeadlineTime = m_szSetTime;
                m_model.m_szContent = m_szSetDetail;
                m_model.m_szPublishType = "02";
                updateXQService(m_model);
            }
        });
    }

    /**
     * Converts the yyyy-MM-dd deadline string to epoch milliseconds at local midnight, using the
     * default time zone, so event subscribers get the numeric date. An unparsable string falls
     * back to the current time instead of failing.
     */
    private void postEvent(TechnologyModel model) {
        try {
            SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
            Date date = sf.parse(model.m_ulDeadlineTime);
            model.m_ulDeadlinedate = date.getTime();
        } catch (ParseException e) {
            model.m_ulDeadlinedate = new Date().getTime();
            e.printStackTrace();
        }
        // Broadcasts the saved model on the default EventBus; the screen itself finishes right
        // after this returns.
        EventBus.getDefault().post(model);
    }

    private void updateXQService(final TechnologyModel model) {
        // Checks run in order and only the first failure shows a toast, with nothing sent. The
        // title must be 1 to 25 characters, the industry, type and deadline non-empty, and the
        // details at least 20 characters: 19 characters are rejected, 20 pass.
        if (model.m_szTitle.length() == 0 || model.m_szTitle.length() > 25) {
            toast("请正确填写名称！");
        } else if (model.m_szIndustry.length() == 0) {
            toast("请选择行业领域！");
        } else if (model.m_szInfoType.length() == 0) {
            toast("请选择分类！");
        } else if (model.m_ulDeadlineTime.length() == 0) {
            toast("请选择截止时间！");
        } else if (model.m_szContent.length() < 20) {
            toast("详细描述最少输入20字以上！");
        } else {
            // Both buttons stay unclickable while the request is in flight so a double tap cannot
            // send it twice. Both callbacks re-enable them.
            m_layoutSave.setClickable(false);
            m_layoutPost.setClickable(false);
            ITechnologyResource iTechnologyResource = UtilHttpRequest.getITechnologyResource();
            Call<Object> call = iTechnologyResource.updateXQService(MyApplication.m_szSessionId, model.m_szID, model.m_szTitle,
                    model.m_szIndustryJson, model.m_szInfoType, model.m_ulDeadlineTime,
                    model.m_szContent, model.m_szPublishType);
            UtilModel.FetchMap(this, call, new ResultStringCallBack() {
                @Override
                public void onSuccess(Map<String, String> responseMap) {
                    m_layoutSave.setClickable(true);
                    m_layoutPost.setClickable(true);
                    // Only an "ok" ret closes the screen. Any other value re-enables the buttons,
                    // shows no message and leaves the form open for another try.
                    if (responseMap.get("ret").equals("ok")) {
                        postEvent(model);
                        toast("更新成功");
                        finish();
                    }
                }

                @Override
                public void onFailure(String msg) {
                    m_layoutSave.setClickable(true);
                    m_layoutPost.setClickable(true);
                    toast("网络请求异常，请稍后重试！");
                }
            });
        }
    }

    /**
     * Same validation as updateXQService. If an earlier add in this activity stored an id, the
     * call is handed to update instead, which then runs those checks itself.
     */
    private void addXQService(final TechnologyModel model) {
        if (m_szId.length() > 0) {
            model.m_szID = m_szId;
            updateXQService(model);
        } else if (model.m_szTitle.length() == 0 || model.m_szTitle.length() > 25) {
            toast("请正确填写名称！");
        } else if (model.m_szIndustry.length() == 0) {
            toast("请选择行业领域！");
        } else if (model.m_szInfoType.length() == 0) {
            toast("请选择分类！");
        } else if (model.m_ulDeadlineTime.length() == 0) {
            toast("请选择截止时间！");
        } else if (model.m_szContent.length() < 20) {
            toast("详细描述最少输入20字以上！");
        } else {
            m_layoutSave.setClickable(false);
            m_layoutPost.setClickable(false);
            ITechnologyResource iTechnologyResource = UtilHttpRequest.getITechnologyResource();
            Call<Object> call = iTechnologyResource.addXQService(MyApplication.m_szSessionId, model.m_szTitle,
                    model.m_szIndustryJson, model.m_szInfoType, model.m_ulDeadlineTime,
                    model.m_szContent, model.m_szPublishType);
            UtilModel.FetchMap(this, call, new ResultStringCallBack() {
                @Override
                public void onSuccess(Map<String, String> responseMap) {
                    m_layoutSave.setClickable(true);
                    m_layoutPost.setClickable(true);
                    if (responseMap.get("ret").equals("ok")) {
                        // The server-issued id is written both to the field and to the model, so
                        // the EventBus subscribers receive the new record with its id.
                        m_szId = responseMap.get("id");
                        model.m_szID = m_szId;
                        postEvent(model);
                        // Publish type "01" comes from the save button, so the toast reports a
                        // draft; any other type reports publishing.
                        if (model.m_szPublishType.equals("01")) {
                            toast("已保存为草稿");
                        } else {
                            toast("发布成功");
                        }
                        finish();
                    }
                }

                @Override
                public void onFailure(String msg) {
                    m_layoutSave.setClickable(true);
                    m_layoutPost.setClickable(true);
                    toast("网络请求异常，请稍后重试！");
                }
            });
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode 100 is checked before requestCode, so any child returning it sends the user
        // to the login screen and closes this form, whatever was being edited.
        if (resultCode == 100) {
            startActivity(new Intent(this, LoginActvity.class));
            finish();
        } else if (requestCode == FLAG_CHOOSE_NAME && resultCode == RESULT_OK) {
            if (data != null) {
                m_szSetName = data.getStringExtra("SET_TEXT");
                m_TextName.setText(m_szSetName);
            }
        } else if (requestCode == FLAG_CHOOSE_DETAIL && resultCode == RESULT_OK) {
            if (data != null) {
                m_szSetDetail = data.getStringExtra("SET_TEXT");
                m_textDetail.setText(m_szSetDetail);
            }
        } else if (requestCode == FLAG_CHOOSE_INDUSTRY && resultCode == RESULT_OK) {
            if (data != null) {
                // The industry screen returns the comma-separated string that the submit handlers
                // later split into JSON.
                m_szSetIndustry = data.getStringExtra("SET_INDUSTRY_TOP");
                m_TextIndustry.setText(m_szSetIndustry);
            }
        } else if (requestCode == FLAG_CHOOSE_TYPE && resultCode == RESULT_OK) {
            if (data != null) {
                // The -1 default applies when the extra is missing. Neither branch then matches,
                // so m_szSetType and the label keep their old text while m_sSetType becomes -1.
                m_sSetType = data.getShortExtra("SET_SERVICE_TYPE", (short) -1);
                if (m_sSetType == 0) {
                    m_szSetType = "找专家";
                    m_TextType.setText("找专家");
                } else if (m_sSetType == 1) {
                    m_szSetType = "找服务";
                    m_TextType.setText("找服务");
                }
            }
        }
    }

    /**
     * Builds a fresh picker on each call, starting at the current date and time. Only the confirm
     * button stores the picked string in m_szSetTime and the given view; cancel leaves both
     * unchanged.
     */
    private void getTime(final TextView timeView) {
        LayoutInflater inflater = LayoutInflater.from(FindServiceActivity.this);

        final View timepickerview = inflater.inflate(R.layout.timepicker, null);
        ScreenInfo screenInfo = new ScreenInfo(FindServiceActivity.this);
        m_wheelMain = new WheelMain(timepickerview, false);
        // The picker is given the screen height taken from ScreenInfo before initDateTimePicker is
        // called.
        m_wheelMain.screenheight = screenInfo.getHeight();
        try {
            Calendar calendar = Calendar.getInstance();
            new SimpleDateFormat("yyyy-MM-dd");
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            // Calendar.HOUR is the 12-hour field (0 to 11), not HOUR_OF_DAY.
            int h = calendar.get(Calendar.HOUR);
            int m = calendar.get(Calendar.MINUTE);
            m_wheelMain.initDateTimePicker(year, month, day, h, m);
        } catch (Exception e) {
            e.printStackTrace();
        }
        new AlertDialog.Builder(this).setTitle("选择时间").setView(timepickerview)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // This string is what validation checks for emptiness and what postEvent
                        // parses as yyyy-MM-dd. A different format makes postEvent fall back to
                        // the current time.
                        m_szSetTime = m_wheelMain.getTime();
                        timeView.setText(m_szSetTime);
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        }).show();
    }
}
