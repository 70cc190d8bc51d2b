/*
 * Form for publishing a new service demand or editing an existing one. Six text fields share one
 * pattern: tapping a row opens MyserverSetTextActivity with that field's SET_TYPES entry, using
 * the field's index as the request code, and onActivityResult writes the returned text back by
 * that index. The category comes from MyServerSelectTypeActivity and supplies the kind ids that
 * AddDemand requires. An edit first shows the list entity's values, then FetchFwtdemandId fills
 * the remaining fields. Both buttons go through AddDemand, which validates the fields, disables
 * the buttons while the request runs and closes the screen through onBtnCancel after the server
 * answers "ok".
 */
package cn.calmelio.activity.homePage.server;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.activity.login.LoginActvity;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.listener.ResultArrayCallBackNew;
import cn.calmelio.listener.ResultStringCallBack;
import cn.calmelio.model.ServerNeedListEntity;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.StringUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import cn.calmelio.viewModel.UtilModel;
import retrofit2.Call;

/**
 * 发布需求 / 编辑需求 (extra "item": the ServerNeedListEntity to edit). Each field is set on
 * MyserverSetTextActivity or MyServerSelectTypeActivity, the closing date on a date picker; 保存
 * keeps a draft ("save"), 提交 sends it to audit ("submit"). An edit returns RESULT_OK.
 */
public class MyServerIssueNeedActivity extends BaseActivity {
    /**
     * Request code for the category picker; it lies outside 0..5, so onActivityResult can't
     * mistake it for a field index.
     */
    private static final int FLAG_CHOOSE_TYPE = 11;
    /**
     * Entry i belongs to layouts[i] and texts[i] in initViews and to m_texts[i]; i is also that
     * field's request code.
     */
    private static final short[] SET_TYPES = {MyserverSetTextActivity.SET_DESCRIBE,
            MyserverSetTextActivity.SET_NEEDDESCRIBE, MyserverSetTextActivity.SET_PRICE,
            MyserverSetTextActivity.SET_NAME, MyserverSetTextActivity.SET_PHONE,
            MyserverSetTextActivity.SET_EMAIL};

    private RelativeLayout m_layoutType;
    private TextView m_textType;
    /** 需求简述, 需求详细信息, 需求价格, 需求方名称, 手机号, 邮箱: in the order of SET_TYPES */
    private TextView[] m_texts;
    private RelativeLayout m_layoutTime;
    private TextView m_textTime;
    private CheckBox m_checkUrgent;
    private LinearLayout m_layoutSave;
    private LinearLayout m_layoutPost;

    private ServerNeedListEntity m_entity;
    /**
     * Uid of the demand being edited, empty for a new one; it is sent with AddDemand and checked
     * in onBtnCancel.
     */
    private String m_Id = "";
    /**
     * Category ids, not names, set by the type picker or the detail fetch; while either is empty,
     * AddDemand refuses to send.
     */
    private String m_kind1 = "";
    private String m_kind2 = "";
    /**
     * Either "save" or "submit", set just before AddDemand and read again in its callback.
     */
    private String m_publishtype = "";
    /**
     * Set only after the server answers "ok".
     */
    private boolean m_isChange = false;

    @Override
    public int getMainLayout() {
        return R.layout.activity_server_issue_need;
    }

    @Override
    protected void initVariables() {
        // Null when publishing a new demand, which switches the title and skips the prefill in
        // loadData.
        m_entity = (ServerNeedListEntity) getIntent().getParcelableExtra("item");
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitle(m_entity == null ? "发布需求" : "编辑需求");
        m_layoutType = (RelativeLayout) findViewById(R.id.layout_type);
        m_textType = (TextView) findViewById(R.id.text_type);
        int[] layouts = {R.id.layout_describe, R.id.layout_need_describe, R.id.layout_price,
                R.id.layout_name, R.id.layout_phone, R.id.layout_email};
        int[] texts = {R.id.text_describe, R.id.text_need_describe, R.id.text_price,
                R.id.text_name, R.id.text_phone, R.id.text_email};
        m_texts = new TextView[texts.length];
        for (int i = 0; i < texts.length; i++) {
            m_texts[i] = (TextView) findViewById(texts[i]);
            // A final copy of the index for the listener; the loop variable itself can't be
            // captured.
            final int n = i;
            findViewById(layouts[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MyServerIssueNeedActivity.this, MyserverSetTextActivity.class);
                    intent.putExtra("SET_TYPE", SET_TYPES[n]);
                    // The field's current text is passed so the editor opens prefilled.
                    intent.putExtra("SET_TEXT", StringUtils.getEditText(m_texts[n]));
                    startActivityForResult(intent, n);
                    overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                }
            });
        }
        m_layoutTime = (RelativeLayout) findViewById(R.id.layout_time);
        m_textTime = (TextView) findViewById(R.id.text_time);
        m_checkUrgent = (CheckBox) findViewById(R.id.check_urgent);
        m_layoutSave = (LinearLayout) findViewById(R.id.layout_save);
        m_layoutPost = (LinearLayout) findViewById(R.id.layout_post);

        m_layoutType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyServerIssueNeedActivity.this, MyServerSelectTypeActivity.class);
                intent.putExtra("GET_INDUSTRY", StringUtils.getEditText(m_textType));
                // Restricts the picker to a single category.
                intent.putExtra("isOnlyOne", true);
                startActivityForResult(intent, FLAG_CHOOSE_TYPE);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        });
        m_layoutTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar c = Calendar.getInstance();
                // The picker opens on today's date.
                new DatePickerDialog(MyServerIssueNeedActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        // The picker's month is zero-based, hence +1; the parts are zero-padded,
                        // so month 0, day 5 gives "-01-05" after the year.
                        m_textTime.setText(String.format("%04d-%02d-%02d", year, month + 1, day));
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        m_layoutSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_publishtype = "save";
                AddDemand();
            }
        });
        m_layoutPost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_publishtype = "submit";
                AddDemand();
            }
        });
    }

    @Override
    protected void loadData() {
        // A new form has nothing to load, so the content shows at once.
        updateSuccessView();
        if (m_entity != null) {
            m_Id = m_entity.m_szUid;
            // Only the category names are shown here; the ids come from the detail fetch.
            m_textType.setText(m_entity.m_szKind1 + "-" + m_entity.m_szKind2);
            m_texts[0].setText(m_entity.m_szTitle);
            // A zero price shows blank, so validation will ask for one; otherwise the cast drops
            // any fraction, e.g. 12.5 becomes "12".
            m_texts[2].setText(m_entity.m_szPrice == 0 ? "" : "" + (long) m_entity.m_szPrice);
            m_textTime.setText(m_entity.m_szClosetime);
            m_checkUrgent.setChecked("1".equals(m_entity.m_szIsurgent));
            // Fills the category ids and the fields the list row lacks.
            FetchFwtdemandId();
        }
    }

    /** The list row lacks the category ids and the long texts: the detail fills them. */
    private void FetchFwtdemandId() {
        Call<Object> call = UtilHttpRequest.getIServerResource().FetchFwtdemandId(m_entity.m_szUid,
                MyApplication.m_szSessionId);
        UtilModel.FetchList(this, call, new ResultArrayCallBackNew() {
            @Override
            public void onSuccess(ArrayList jsonArray) {
                List<ServerNeedListEntity> list = ServerNeedListEntity.parse(jsonArray);
                // An empty detail leaves those fields blank and the kind ids empty, so saving
                // stays blocked until a category is picked.
                if (!StringUtils.isEmpty(list)) {
                    ServerNeedListEntity detail = list.get(0);
                    m_kind1 = detail.m_szKindid1;
                    m_kind2 = detail.m_szKindid2;
                    m_texts[1].setText(detail.m_szContent);
                    m_texts[3].setText(detail.m_szEnterprisename);
                    m_texts[4].setText(detail.m_szMobile);
                    m_texts[5].setText(detail.m_szEmail);
                }
            }

            // A failed detail fetch leaves the form as loadData set it.
            @Override
            public void onFailure(String message) {
            }
        });
    }

    private void AddDemand() {
        // Field indexes follow SET_TYPES: 0 summary, 1 detail, 2 price, 3 name, 4 phone, 5 email.
        String szTitle = StringUtils.getEditText(m_texts[0]);
        String szContent = StringUtils.getEditText(m_texts[1]);
        String szPrice = StringUtils.getEditText(m_texts[2]);
        String szMobile = StringUtils.getEditText(m_texts[4]);
        String szTime = StringUtils.getEditText(m_textTime);
        // The checks run in this order, and the first one that fails toasts and returns before any
        // button is disabled.
        if (m_kind1.length() == 0 || m_kind2.length() == 0) {
            toast("请选择需求分类！");
            return;
        }
        if (szTitle.length() == 0) {
            toast("请填写需求简述！");
            return;
        }
        // The limits are inclusive: 20 to 600 characters pass, while 19 or 601 are rejected.
        if (szContent.length() < 20 || szContent.length() > 600) {
            toast("需求详细信息字数限制20~600字！");
            return;
        }
        // The price must be non-empty and pass CMTool.isNumber.
        if (szPrice.length() == 0 || !CMTool.isNumber(szPrice)) {
            toast("请填写需求价格！");
            return;
        }
        if (szTime.length() == 0) {
            toast("请选择截止时间！");
            return;
        }
        if (szMobile.length() == 0) {
            toast("请填写手机号！");
            return;
        }
        // Both buttons stay disabled until the response arrives, so a second tap can't send a
        // duplicate; each path that doesn't close the screen re-enables them.
        m_layoutPost.setClickable(false);
        m_layoutSave.setClickable(false);
        MyApplication application = (MyApplication) getApplication();
        // Falls back to a fixed province when location is unknown and strips a trailing 省, so a
        // name ending in 省 loses that last character.
        String szProvince = StringUtils.isEmpty(application.m_szLocationProvince) ? "山东" : application.m_szLocationProvince;
        if (szProvince.endsWith("省")) {
            szProvince = szProvince.substring(0, szProvince.length() - 1);
        }
        // The same for the city, with a fixed fallback and a trailing 市 stripped.
        String szCity = StringUtils.isEmpty(application.m_szLocationCity) ? "济南" : application.m_szLocationCity;
        if (szCity.endsWith("市")) {
            szCity = szCity.substring(0, szCity.length() - 1);
        }
        // The argument order must match the request interface; name and email are sent without
        // validation.
        Call<Object> call = UtilHttpRequest.getIServerResource().AddDemand(m_Id, MyApplication.m_szSessionId,
                szTitle, szProvince, szCity, StringUtils.getEditText(m_texts[5]), szContent, m_kind1, m_kind2,
                szPrice, "", szMobile, StringUtils.getEditText(m_texts[3]), szTime,
                m_checkUrgent.isChecked() ? "1" : "0", m_publishtype);
        UtilModel.FetchMap(this, call, new ResultStringCallBack() {
            @Override
            public void onSuccess(Map<String, String> map) {
                if ("ok".equals(map.get("ret"))) {
                    m_isChange = true;
                    if ("save".equals(m_publishtype)) {
                        toast("保存成功");
                        // A newly saved draft opens the issue list with type "1" above any earlier
                        // copy (CLEAR_TOP); an edited draft just closes.
                        if (m_entity == null) {
                            Intent intent = new Intent(MyServerIssueNeedActivity.this, MyServerIssueListActivity.class);
                            intent.putExtra("type", "1");
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            jumpActivity(intent);
                        }
                        onBtnCancel();
                    } else {
                        // A submit waits for the user to confirm the audit notice before the
                        // screen closes.
                        new AlertDialog.Builder(MyServerIssueNeedActivity.this).setTitle("提示")
                                .setMessage("您提交的需求我们将在1-2个工作日内审核完成，请耐心等待")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        onBtnCancel();
                                    }
                                }).show();
                    }
                } else if ("Error".equals(map.get("ret")) && "Auth Error".equals(map.get("error"))) {
                    toast("请重新登录");
                    Intent intent = new Intent(MyServerIssueNeedActivity.this, LoginActvity.class);
                    intent.putExtra("mark", "login");
                    m_layoutPost.setClickable(true);
                    m_layoutSave.setClickable(true);
                    jumpActivity(intent);
                } else {
                    toast("提交失败");
                    m_layoutPost.setClickable(true);
                    m_layoutSave.setClickable(true);
                }
            }

            @Override
            public void onFailure(String message) {
                m_layoutPost.setClickable(true);
                m_layoutSave.setClickable(true);
                toast("网络请求异常，请稍后重试！");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled editor or one with no data changes nothing.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == FLAG_CHOOSE_TYPE) {
            m_textType.setText(data.getStringExtra("SET_INDUSTRY"));
            m_kind1 = data.getStringExtra("kind1");
            m_kind2 = data.getStringExtra("kind2");
        } else if (requestCode >= 0 && requestCode < m_texts.length) {
            m_texts[requestCode].setText(data.getStringExtra("SET_TEXT"));
        }
    }

    @Override
    public void onBtnCancel() {
        // an edit tells the list to reload
        if (!StringUtils.isEmpty(m_Id) && m_isChange) {
            // m_Id is non-empty only for an edit and m_isChange is true only after a server "ok",
            // so a new demand or a failed edit returns no result.
            setResult(RESULT_OK, new Intent());
        }
        super.onBtnCancel();
    }
}
