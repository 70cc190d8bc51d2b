/*
 * Drives one publish form for every supply and requirement type from a fixed table of ten fields;
 * each F_* index selects a layout row, a value text, a label and a slot in m_szValues. A subclass
 * picks which fields show and how its text fields are edited. Each tap opens a picker, dialog or
 * text screen, and the result lands back in m_szValues through SetValue. Publish validates the
 * shown fields in order, copies all ten values into a TechnologyModel, sends add for a new item or
 * update for a known id, and on ok posts the model and closes.
 */
package cn.calmelio.activity.mine.mytechnology;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.activity.login.LoginActvity;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.listener.ResultStringCallBack;
import cn.calmelio.model.TechnologyModel;
import cn.calmelio.vendor.timeutils.ScreenInfo;
import cn.calmelio.vendor.timeutils.WheelMain;
import cn.calmelio.viewModel.UtilModel;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * 发布供给（我有专利/技术/服务）与需求（我找专利/技术）的表单：每个子类列出自己的栏目和提交接口。
 * "model"（TechnologyModel）是要修改的条目；"approve" 为已发布的条目，不再存草稿。
 */
abstract class TechPublishBaseActivity extends BaseActivity {
    /**
     * These indexes must stay in step with LAYOUT_IDS, TEXT_IDS, LABELS and m_szValues, and they
     * double as request codes in OnField.
     */
    static final int F_NAME = 0, F_PATENT_NUM = 1, F_MATURITY = 2, F_INVESTMENT = 3, F_INDUSTRY = 4,
            F_WAY = 5, F_TRADE = 6, F_TYPE = 7, F_TIME = 8, F_DETAIL = 9;
    private static final int[] LAYOUT_IDS = {R.id.layout_name, R.id.layout_patentnum, R.id.layout_maturity,
            R.id.layout_investment, R.id.layout_industry, R.id.layout_way, R.id.layout_trade, R.id.layout_type,
            R.id.layout_time, R.id.layout_detail};
    private static final int[] TEXT_IDS = {R.id.text_name, R.id.text_patentnum, R.id.text_maturity,
            R.id.text_investment, R.id.text_industry, R.id.text_way, R.id.text_trade, R.id.text_type,
            R.id.text_time, R.id.text_detail};
    private static final String[] LABELS = {"名称", "专利号", "成熟度", "意愿投资额度", "行业领域", "合作方式",
            "交易方式", "类型", "截止时间", "详细描述"};

    /**
     * All ten slots start as "" so Publish can call length() on any of them; slots for fields the
     * form does not show are still copied into the model.
     */
    protected String[] m_szValues = {"", "", "", "", "", "", "", "", "", ""};
    private TextView[] m_textValues = new TextView[LAYOUT_IDS.length];
    private LinearLayout m_layoutSave, m_layoutPost;
    private TechnologyModel m_model;
    private boolean m_isApprove;
    /**
     * Empty means the item has no server id yet, so Publish calls add; a non-empty id selects
     * update.
     */
    private String m_szId = "";

    /** 标题，也是条目类型（如 "我有专利"） */
    abstract String getType();

    /** 本表单的栏目（F_*） */
    abstract int[] getFields();

    /** 文字栏目交给 TechSetTextActivity 时的 SET_TYPE */
    short getTextType(int nField) {
        // Fields a subclass does not map open TechSetTextActivity with SET_NULL.
        return TechSetTextActivity.SET_NULL;
    }

    /** 单选栏目的选项 */
    String[] getChoices(int nField) {
        return new String[0];
    }

    abstract Call<Object> add(TechnologyModel model);

    abstract Call<Object> update(TechnologyModel model);

    @Override
    public int getMainLayout() {
        return R.layout.activity_tech_publish;
    }

    @Override
    protected void initVariables() {
        // Without a model every value stays empty and the form creates a new item.
        m_model = getIntent().getParcelableExtra("model");
        m_isApprove = getIntent().getBooleanExtra("approve", false);
        if (m_model != null) {
            m_szId = m_model.m_szID;
            m_szValues[F_NAME] = m_model.m_szTitle;
            m_szValues[F_PATENT_NUM] = m_model.m_szPatentnum;
            m_szValues[F_MATURITY] = m_model.m_szMaturitytype;
            m_szValues[F_INVESTMENT] = m_model.m_szInvestment;
            m_szValues[F_INDUSTRY] = m_model.m_szIndustry;
            m_szValues[F_WAY] = m_model.m_szCooperationType;
            m_szValues[F_TRADE] = m_model.m_szTradeType;
            m_szValues[F_TYPE] = m_model.m_szInfoType;
            // The deadline is held in seconds, so it is multiplied by 1000 for Date and shown as
            // yyyy-MM-dd; 0 or less shows empty.
            m_szValues[F_TIME] = m_model.m_ulDeadlinedate > 0
                    ? new SimpleDateFormat("yyyy-MM-dd").format(new Date(m_model.m_ulDeadlinedate * 1000)) : "";
            m_szValues[F_DETAIL] = m_model.m_szContent;
            // Model fields may be null; they become "" because Publish calls length() on the shown
            // ones.
            for (int i = 0; i < m_szValues.length; i++) {
                if (m_szValues[i] == null) {
                    m_szValues[i] = "";
                }
            }
        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitle(getType());
        for (final int nField : getFields()) {
            // Only the subclass's fields are made visible and clickable here.
            findViewById(LAYOUT_IDS[nField]).setVisibility(View.VISIBLE);
            m_textValues[nField] = (TextView) findViewById(TEXT_IDS[nField]);
            m_textValues[nField].setText(m_szValues[nField]);
            findViewById(LAYOUT_IDS[nField]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OnField(nField);
                }
            });
        }
        m_layoutSave = (LinearLayout) findViewById(R.id.layout_save);
        m_layoutPost = (LinearLayout) findViewById(R.id.layout_post);
        // An approved item can only be published again, not saved back as a draft.
        if (m_isApprove) {
            m_layoutSave.setVisibility(View.GONE);
        }
        m_layoutSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Publish("01");
            }
        });
        m_layoutPost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Publish("02");
            }
        });
    }

    @Override
    protected void loadData() {
        updateSuccessView();
    }

    private void OnField(final int nField) {
        Intent intent;
        switch (nField) {
            // Industry and way pass their current text to their picker screens. Time and the three
            // choice fields use dialogs and return early, skipping startActivityForResult.
            case F_INDUSTRY:
                intent = new Intent(this, TechSetIndustryActivity.class);
                intent.putExtra("GET_INDUSTRY", m_szValues[F_INDUSTRY]);
                break;
            case F_WAY:
                intent = new Intent(this, SetWayActivity.class);
                intent.putExtra("SET_TYPE", m_szValues[F_WAY]);
                break;
            case F_TIME:
                getTime();
                return;
            case F_MATURITY:
            case F_TRADE:
            case F_TYPE:
                // The tapped label itself becomes the value; for example, row 0 of the trade list
                // stores 完全转让.
                final String[] choices = getChoices(nField);
                new AlertDialog.Builder(this).setTitle(LABELS[nField]).setItems(choices, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        SetValue(nField, choices[which]);
                    }
                }).show();
                return;
            default:
                // Every other field is free text; SET_TYPE carries the subclass's code for this
                // field and SET_TEXT carries the current value.
                intent = new Intent(this, TechSetTextActivity.class);
                intent.putExtra("SET_TYPE", getTextType(nField));
                intent.putExtra("SET_TEXT", m_szValues[nField]);
                break;
        }
        // The field index is the request code, so onActivityResult knows which slot the result
        // belongs to.
        startActivityForResult(intent, nField);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    private void SetValue(int nField, String szValue) {
        // A missing result becomes "" so later length checks never meet null.
        m_szValues[nField] = szValue == null ? "" : szValue;
        m_textValues[nField].setText(m_szValues[nField]);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 100 from any child screen opens the login screen and closes the form,
        // whichever field was being edited.
        if (resultCode == 100) {
            startActivity(new Intent(this, LoginActvity.class));
            finish();
        } else if (resultCode == RESULT_OK && data != null && requestCode >= 0 && requestCode < m_szValues.length) {
            if (requestCode == F_INDUSTRY) {
                SetValue(requestCode, data.getStringExtra("SET_INDUSTRY"));
            } else if (requestCode == F_WAY) {
                SetValue(requestCode, data.getStringExtra("SET_WAY_TYPE"));
            } else {
                SetValue(requestCode, data.getStringExtra("SET_TEXT"));
            }
        }
    }

    private void getTime() {
        View timepickerview = LayoutInflater.from(this).inflate(R.layout.timepicker, null);
        final WheelMain wheelMain = new WheelMain(timepickerview, false);
        wheelMain.screenheight = new ScreenInfo(this).getHeight();
        Calendar calendar = Calendar.getInstance();
        wheelMain.initDateTimePicker(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.HOUR), calendar.get(Calendar.MINUTE));
        new AlertDialog.Builder(this).setTitle("选择时间").setView(timepickerview)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The value is stored as whatever text the wheel gives; Publish later
                        // parses it as yyyy-MM-dd to fill m_ulDeadlinedate.
                        SetValue(F_TIME, wheelMain.getTime());
                    }
                }).setNegativeButton("取消", null).show();
    }

    /**
     * Turns comma text into a JSON array of one-key objects: "A,B" with key industry1 gives
     * [{"industry1":"A"},{"industry1":"B"}], and an empty string gives one entry with an empty
     * value.
     */
    private static String ToJson(String szList, String szKey) {
        JSONArray array = new JSONArray();
        for (String s : szList.split(",")) {
            try {
                array.put(new JSONObject().put(szKey, s));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return array.toString();
    }

    /**
     * "01" 存为草稿，"02" 发布；第一次成功添加后改为更新该条目
     */
    private void Publish(final String szPublishType) {
        // Fields are checked in getFields order, and the first failure stops with a toast. The
        // name must be 1 to 25 characters, the detail at least 20, and any other shown field
        // non-empty.
        for (int nField : getFields()) {
            String szValue = m_szValues[nField];
            if (nField == F_NAME && (szValue.length() == 0 || szValue.length() > 25)) {
                toast("请正确填写名称！");
                return;
            } else if (nField == F_DETAIL && szValue.length() < 20) {
                toast("详细描述最少输入20字以上！");
                return;
            } else if (szValue.length() == 0) {
                toast("请填写" + LABELS[nField] + "！");
                return;
            }
        }
        // When editing, the incoming model object itself is filled, so the posted event carries
        // that same instance.
        final TechnologyModel model = m_model != null ? m_model : new TechnologyModel();
        model.m_szID = m_szId;
        model.m_szType = getType();
        model.m_szTitle = m_szValues[F_NAME];
        model.m_szPatentnum = m_szValues[F_PATENT_NUM];
        model.m_szMaturitytype = m_szValues[F_MATURITY];
        model.m_szInvestment = m_szValues[F_INVESTMENT];
        model.m_szIndustry = m_szValues[F_INDUSTRY];
        model.m_szIndustryJson = ToJson(m_szValues[F_INDUSTRY], "industry1");
        model.m_szCooperationType = m_szValues[F_WAY];
        model.m_szCooperationTypeJson = ToJson(m_szValues[F_WAY], "cooperation1");
        model.m_szTradeType = m_szValues[F_TRADE];
        model.m_szInfoType = m_szValues[F_TYPE];
        // The deadline is sent as the picked text; m_ulDeadlinedate is set only after a successful
        // reply.
        model.m_ulDeadlineTime = m_szValues[F_TIME];
        model.m_szContent = m_szValues[F_DETAIL];
        model.m_szPublishType = szPublishType;
        // An empty m_szId means add; the flag also picks the toast text.
        final boolean bAdd = m_szId.length() == 0;
        // Both buttons stay unclickable until a reply or failure arrives, so a second tap cannot
        // send a second request in the meantime.
        m_layoutSave.setClickable(false);
        m_layoutPost.setClickable(false);
        UtilModel.FetchMap(this, bAdd ? add(model) : update(model), new ResultStringCallBack() {
            @Override
            public void onSuccess(Map<String, String> map) {
                m_layoutSave.setClickable(true);
                m_layoutPost.setClickable(true);
                // Any ret other than ok re-enables the buttons but leaves the form open with no
                // message.
                if ("ok".equals(map.get("ret"))) {
                    if (bAdd) {
                        // The new id is kept so that any later publish from this instance updates
                        // the item instead of adding it again.
                        m_szId = map.get("id");
                        model.m_szID = m_szId;
                    }
                    if (model.m_ulDeadlineTime.length() > 0) {
                        try {
                            // The parse gives local midnight in milliseconds, which is divided by
                            // 1000 for seconds; text that does not parse leaves the old
                            // m_ulDeadlinedate.
                            model.m_ulDeadlinedate = new SimpleDateFormat("yyyy-MM-dd").parse(model.m_ulDeadlineTime).getTime() / 1000;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Screens that handle TechnologyModel events, such as
                    // MyRequireTechViewActivity, receive the saved model.
                    EventBus.getDefault().post(model);
                    // Any update says 更新成功; a new item says 已保存为草稿 for "01" and 发布成功 for "02".
                    toast(!bAdd ? "更新成功" : szPublishType.equals("01") ? "已保存为草稿" : "发布成功");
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

    protected String Ssid() {
        return MyApplication.m_szSessionId;
    }
}
