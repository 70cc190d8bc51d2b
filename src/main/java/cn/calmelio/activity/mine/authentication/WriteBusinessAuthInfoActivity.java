/*
 * Collects a business's certification details on one form and submits them. The form is filled
 * either from a saved record or from a registry lookup keyed by a credit or corporate code. When
 * the intent flag "isauth" is true, FetchAuthInfo loads the earlier record into the views;
 * otherwise the form starts blank. The search button runs CheckCode, and when the server answers
 * "ok", SerachCode copies registry data into the fields. The submit button runs next(), which
 * validates in a fixed order, checks the code again and only then calls post(); the service types,
 * the Anhui choice and the area are kept in string fields that post() reads.
 */
package cn.calmelio.activity.mine.authentication;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.activity.login.LoginActvity;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.listener.ResultObjectCallBackNew;
import cn.calmelio.listener.ResultStringCallBack;
import cn.calmelio.model.ImsAuthentication;
import cn.calmelio.model.ImsAuthenticationInfo;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.StringUtils;
import cn.calmelio.utils.impl.SetMgr;
import cn.calmelio.vendor.timeutils.ScreenInfo;
import cn.calmelio.vendor.timeutils.WheelMain;
import cn.calmelio.viewModel.UtilModel;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import retrofit2.Call;

/**
 * 功能描述：商业机构写认证信息页
 */
public class WriteBusinessAuthInfoActivity extends BaseActivity {
    /**
     * 社会信用代码/法人代码
     */
    private EditText m_editCode;
    /**
     * Starts the code lookup. Its click handler validates the text in m_editCode before any
     * request is sent.
     */
    private TextView m_textSearch;
    /**
     * 单位名称
     */
    private RelativeLayout m_layoutCompanyName;
    /**
     * The EditTexts from here down are read by next() and post() as plain text, so what is shown
     * at submit time is exactly what gets validated and sent.
     */
    private EditText m_textCompanyName;
    /**
     * 法人
     */
    private RelativeLayout m_layoutCorporate;
    private EditText m_textCorporate;
    /**
     * 类型
     */
    private RelativeLayout m_layoutType;
    private EditText m_textType;
    /**
     * 住所
     */
    private RelativeLayout m_layoutCompanyAddress;
    private EditText m_textCompanyAddress;
    /**
     * 经营范围
     */
    private RelativeLayout m_layoutManageRange;
    private EditText m_textManageRange;
    /**
     * 企业成立日期
     */
    private RelativeLayout m_layoutCreateDate;
    /**
     * Filled by getTime() from the wheel picker, or by the fetch and lookup callbacks. getTime()
     * tries to parse its current text as yyyy-MM-dd to preset the picker, and post() sends the
     * text unchanged.
     */
    private TextView m_textCreateDate;
    /**
     * 营业期限
     */
    private RelativeLayout m_layoutEndDate;
    /**
     * Optional: next() never checks it. SerachCode fills it only when the registry end date is
     * later than the start date.
     */
    private TextView m_textEndDate;
    /**
     * 公司网站
     */
    private RelativeLayout m_layoutCompanyWeb;
    private EditText m_textCompanyWeb;
    /**
     * 注册资金
     */
    private RelativeLayout m_layoutRegisterMoney;
    private EditText m_textRegisterMoney;
    /**
     * 法人代码
     */
    private RelativeLayout m_layoutCodeCorporate;
    /**
     * Paired with m_textCreditCode: next() passes only when exactly one of the two is non-empty.
     */
    private EditText m_textCodeCorporate;
    /**
     * 社会信用代码
     */
    private RelativeLayout m_layoutCreditCode;
    /**
     * Both empty or both filled makes next() show the "only one code" dialog instead of
     * submitting.
     */
    private EditText m_textCreditCode;
    /**
     * 联系人
     */
    private RelativeLayout m_layoutContacts;
    private EditText m_textContacts;
    /**
     * 手机号
     */
    private RelativeLayout m_layoutMobile;
    private EditText m_textMobile;
    /**
     * 固话
     */
    private RelativeLayout m_layoutPhone;
    private EditText m_textPhone;
    /**
     * 邮箱
     */
    private RelativeLayout m_layoutEmail;
    private EditText m_textEmail;
    /**
     * 联系地址
     */
    private RelativeLayout m_layoutAddress;
    private EditText m_textAddress;
    /**
     * 服务区域
     */
    private RelativeLayout m_layoutArea;
    /**
     * Shows the same "province,city,district" string that m_szSetLocation holds. next() refuses to
     * submit while it is empty.
     */
    private TextView m_textArea;
    /**
     * 是否安徽
     */
    private LinearLayout m_layoutS1;
    /**
     * S1 and S2 work as a two-way radio pair. Clicking one gives it coin_auth3 and red text,
     * resets the other to coin_auth2 and tvc3, and sets m_szIsAnhui to "1" for S1 or "0" for S2.
     */
    private LinearLayout m_layoutS2;
    private ImageView m_imageS1;
    private ImageView m_imageS2;
    private TextView m_textS1;
    private TextView m_textS2;
    /**
     * 服务类型
     */
    private LinearLayout m_layoutTrain;
    /**
     * Each of the four service-type tiles toggles on its own. Its selection lives in the matching
     * m_szTrain, m_szSpace, m_szInvest or m_szServer string, not in the view.
     */
    private LinearLayout m_layoutSpace;
    private LinearLayout m_layoutInvest;
    private LinearLayout m_layoutServer;
    private ImageView m_imageTrain;
    private ImageView m_imageSpace;
    private ImageView m_imageInvest;
    private ImageView m_imageServer;
    private TextView m_textTrain;
    private TextView m_textSpace;
    private TextView m_textInvest;
    private TextView m_textServer;

    /**
     * Submit button. Clicks are ignored while m_isClick is false.
     */
    private LinearLayout m_layoutNext;

    /**
     * Replaced on every getTime() call. The dialog's OK handler reads whichever picker the field
     * holds at that moment.
     */
    private WheelMain m_wheelMain;

    /**
     * Cleared in next() just before the submit-time code check starts. Every failure path and both
     * of post()'s callbacks set it back to true, so a second tap cannot start a second submission
     * while one is running.
     */
    private boolean m_isClick = true;
    /**
     * Overwritten in initVariables() from the "isauth" extra, which defaults to false there.
     */
    private boolean m_isAuth = true;

    /**
     * Built by next() as each selected label followed by a comma, for example "培训机构,投资机构,". post()
     * drops the last character before sending it.
     */
    private String m_szSeviceType = "";
    /**
     * Either empty or "province,city,district". It is passed to the area picker as "SET_TEXT" so
     * the picker can start from the current choice.
     */
    private String m_szSetLocation = "";
    /**
     * These three names are sent by post() as the area. They are set by FetchAuthInfo or by the
     * picker result in onActivityResult.
     */
    private String m_szProvince = "";
    private String m_szCity = "";
    private String m_szDistrict = "";

    /**
     * Starts as an empty object and is replaced by the server record in FetchAuthInfo. The
     * callbacks in next(), SerachCode and CheckCode declare their own local model variables and do
     * not touch this field.
     */
    private ImsAuthenticationInfo model;

    /**
     * Index order matters: FetchAuthInfo maps indexes 0 to 3 onto the train, space, invest and
     * server tiles, in that order.
     */
    String[] type = {"培训机构","场地拥有者","投资机构","服务机构"};
    /**
     * Each of these holds either "" (not selected) or the tile's label. The label is the exact
     * text later joined into the service-type string.
     */
    private String m_szTrain = "";
    private String m_szSpace = "";
    private String m_szInvest = "";
    private String m_szServer = "";

    /** 是不是安徽的 */
    private String m_szIsAnhui= "0";

    @Override
    public int getMainLayout() {
        return R.layout.activity_authentication_business;
    }

    /**
     * Reads the "isauth" extra, defaulting to false. It also creates an empty model for the case
     * where no record is fetched.
     */
    @Override
    protected void initVariables() {
        m_isAuth = getIntent().getBooleanExtra("isauth",false);
        model = new ImsAuthenticationInfo();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitle("填写认证信息");

        // Binds every form view by id. Each cast must match the widget type in the layout, or a
        // ClassCastException is thrown here.
        m_editCode = (EditText)findViewById(R.id.edit_corporate_code);
        m_textSearch = (TextView)findViewById(R.id.text_corporate_code);
        m_layoutCompanyName = (RelativeLayout)findViewById(R.id.layout_company_name);
        m_textCompanyName = (EditText)findViewById(R.id.text_company_name);
        m_layoutCorporate = (RelativeLayout)findViewById(R.id.layout_corporate);
        m_textCorporate = (EditText)findViewById(R.id.text_corporate);
        m_layoutType = (RelativeLayout)findViewById(R.id.layout_type);
        m_textType = (EditText)findViewById(R.id.text_type);
        m_layoutCompanyAddress = (RelativeLayout)findViewById(R.id.layout_company_address);
        m_textCompanyAddress = (EditText)findViewById(R.id.text_company_address);
        m_layoutManageRange = (RelativeLayout)findViewById(R.id.layout_manage_range);
        m_textManageRange = (EditText)findViewById(R.id.text_manage_range);
        m_layoutCreateDate = (RelativeLayout)findViewById(R.id.layout_create_date);
        m_textCreateDate = (TextView)findViewById(R.id.text_create_date);
        m_layoutEndDate = (RelativeLayout)findViewById(R.id.layout_end_date);
        m_textEndDate = (TextView)findViewById(R.id.text_end_date);
        m_layoutCompanyWeb = (RelativeLayout)findViewById(R.id.layout_company_web);
        m_textCompanyWeb = (EditText)findViewById(R.id.text_company_web);
        m_layoutRegisterMoney = (RelativeLayout)findViewById(R.id.layout_register_money);
        m_textRegisterMoney = (EditText)findViewById(R.id.text_register_money);
        m_layoutCodeCorporate = (RelativeLayout)findViewById(R.id.layout_CodeCorporate);
        m_textCodeCorporate = (EditText)findViewById(R.id.text_CodeCorporate);
        m_layoutCreditCode = (RelativeLayout)findViewById(R.id.layout_CreditCode);
        m_textCreditCode = (EditText)findViewById(R.id.text_CreditCode);
        m_layoutContacts = (RelativeLayout)findViewById(R.id.layout_contacts);
        m_textContacts = (EditText)findViewById(R.id.text_contacts);
        m_layoutMobile = (RelativeLayout)findViewById(R.id.layout_mobile);
        m_textMobile = (EditText)findViewById(R.id.text_mobile);
        m_layoutPhone = (RelativeLayout)findViewById(R.id.layout_phone);
        m_textPhone = (EditText)findViewById(R.id.text_phone);
        m_layoutEmail = (RelativeLayout)findViewById(R.id.layout_email);
        m_textEmail = (EditText)findViewById(R.id.text_email);
        m_layoutAddress = (RelativeLayout)findViewById(R.id.layout_address);
        m_textAddress = (EditText)findViewById(R.id.text_address);
        m_layoutArea = (RelativeLayout)findViewById(R.id.layout_area);
        m_textArea = (TextView)findViewById(R.id.text_area);
        m_layoutNext = (LinearLayout)findViewById(R.id.layout_post);

        /**
         * 服务类型
         */
        m_layoutTrain = (LinearLayout)getViewById(R.id.layout_train);
        m_layoutSpace = (LinearLayout)getViewById(R.id.layout_space);
        m_layoutInvest = (LinearLayout)getViewById(R.id.layout_invest);
        m_layoutServer = (LinearLayout)getViewById(R.id.layout_server);
        m_layoutS1 = (LinearLayout)getViewById(R.id.layout_m_s1);
        m_layoutS2 = (LinearLayout)getViewById(R.id.layout_m_s2);
        m_imageTrain = (ImageView)getViewById(R.id.image_train);
        m_imageSpace = (ImageView)getViewById(R.id.image_space);
        m_imageInvest = (ImageView)getViewById(R.id.image_invest);
        m_imageServer = (ImageView)getViewById(R.id.image_server);
        m_imageS1 = (ImageView)getViewById(R.id.m_s1);
        m_imageS2 = (ImageView)getViewById(R.id.m_s2);
        m_textTrain = (TextView)getViewById(R.id.text_train);
        m_textSpace = (TextView)getViewById(R.id.text_space);
        m_textInvest = (TextView)getViewById(R.id.text_invest);
        m_textServer = (TextView)getViewById(R.id.text_server);
        m_textS1 = (TextView)getViewById(R.id.text_m_s1);
        m_textS2 = (TextView)getViewById(R.id.text_m_s2);

        // The fetch starts only after the text fields above are bound, because its success
        // callback writes into them. Without auth mode, loadData() shows the form instead.
        if (m_isAuth) {
            FetchAuthInfo();
        }

        m_layoutTrain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggle: an empty string means unselected. The first tap applies the red style
                // and stores the label; the next tap restores the tvc3 style and clears the label.
                if(StringUtils.isEmpty(m_szTrain)){
                    m_layoutTrain.setBackgroundResource(R.drawable.shape_register);
                    m_imageTrain.setVisibility(View.VISIBLE);
                    m_textTrain.setTextColor(getResources().getColor(R.color.red));
                    m_szTrain = "培训机构";
                }else{
                    m_layoutTrain.setBackgroundResource(R.drawable.shape_unregister);
                    m_imageTrain.setVisibility(View.GONE);
                    m_textTrain.setTextColor(getResources().getColor(R.color.tvc3));
                    m_szTrain = "";
                }
            }
        });

        // Same toggle pattern as the train tile, storing "场地拥有者" when selected.
        m_layoutSpace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(StringUtils.isEmpty(m_szSpace)){
                    m_layoutSpace.setBackgroundResource(R.drawable.shape_register);
                    m_imageSpace.setVisibility(View.VISIBLE);
                    m_textSpace.setTextColor(getResources().getColor(R.color.red));
                    m_szSpace = "场地拥有者";
                }else{
                    m_layoutSpace.setBackgroundResource(R.drawable.shape_unregister);
                    m_imageSpace.setVisibility(View.GONE);
                    m_textSpace.setTextColor(getResources().getColor(R.color.tvc3));
                    m_szSpace = "";
                }
            }
        });

        // Same toggle pattern, storing "投资机构" when selected.
        m_layoutInvest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(StringUtils.isEmpty(m_szInvest)){
                    m_layoutInvest.setBackgroundResource(R.drawable.shape_register);
                    m_imageInvest.setVisibility(View.VISIBLE);
                    m_textInvest.setTextColor(getResources().getColor(R.color.red));
                    m_szInvest = "投资机构";
                }else{
                    m_layoutInvest.setBackgroundResource(R.drawable.shape_unregister);
                    m_imageInvest.setVisibility(View.GONE);
                    m_textInvest.setTextColor(getResources().getColor(R.color.tvc3));
                    m_szInvest = "";
                }
            }
        });

        // Same toggle pattern, storing "服务机构" when selected.
        m_layoutServer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(StringUtils.isEmpty(m_szServer)){
                    m_layoutServer.setBackgroundResource(R.drawable.shape_register);
                    m_imageServer.setVisibility(View.VISIBLE);
                    m_textServer.setTextColor(getResources().getColor(R.color.red));
                    m_szServer = "服务机构";
                }else{
                    m_layoutServer.setBackgroundResource(R.drawable.shape_unregister);
                    m_imageServer.setVisibility(View.GONE);
                    m_textServer.setTextColor(getResources().getColor(R.color.tvc3));
                    m_szServer = "";
                }
            }
        });

        // Selects the first option of the pair, whose value is "1".
        m_layoutS1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_imageS1.setBackgroundResource(R.mipmap.coin_auth3);
                m_textS1.setTextColor(getResources().getColor(R.color.red));
                m_imageS2.setBackgroundResource(R.mipmap.coin_auth2);
                m_textS2.setTextColor(getResources().getColor(R.color.tvc3));
                m_szIsAnhui = "1";
            }
        });

        // Selects the second option of the pair, whose value is "0", which is also the field's
        // default.
        m_layoutS2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_imageS2.setBackgroundResource(R.mipmap.coin_auth3);
                m_textS2.setTextColor(getResources().getColor(R.color.red));
                m_imageS1.setBackgroundResource(R.mipmap.coin_auth2);
                m_textS1.setTextColor(getResources().getColor(R.color.tvc3));
                m_szIsAnhui = "0";
            }
        });

        /** 操作按钮 */
        m_textSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code is trimmed before both the empty check and CMTool.getIsCode. The
                // progress dialog opened below stays up through CheckCode and is closed by
                // whichever step ends the chain, CheckCode or SerachCode.
                if (StringUtils.isEmpty(m_editCode.getText().toString().trim())){
                    toast("请输入统一社会信用代码/法人代码！");
                }else if (!CMTool.getIsCode(m_editCode.getText().toString().trim())){
                    toast("统一社会信用代码/法人代码不正确，请重新输入！");
                }else{
                    CMTool.progressDialogShow(WriteBusinessAuthInfoActivity.this
                            ,"正在查询企业信息，请稍后...",false);
                    CheckCode();
                }
            }
        });

        m_layoutCreateDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both date rows use the same picker. The TextView passed in is the one that
                // receives the chosen value.
                getTime(m_textCreateDate);
            }
        });

        m_layoutEndDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getTime(m_textEndDate);
            }
        });

        m_layoutArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current location string goes out as "SET_TEXT". The result comes back under
                // request code 16 in onActivityResult.
                Intent intent = new Intent(WriteBusinessAuthInfoActivity.this, AuthenticationSetlocationActivity.class);
                intent.putExtra("SET_TEXT", m_szSetLocation);
                startActivityForResult(intent, 16);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        });

        m_layoutNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (m_isClick){
                    next();
                }
            }
        });
    }

    @Override
    protected void loadData() {
        // Without auth mode nothing is fetched, so the form is shown right away. In auth mode,
        // FetchAuthInfo's callbacks call updateSuccessView instead.
        if (!m_isAuth){
            updateSuccessView();
        }
    }

    /**
     * 功能描述：展示信息
     */
    public void FetchAuthInfo() {
        // The session id comes from the application object. On success, the returned record
        // replaces the model field and fills the form.
        Call<ImsAuthenticationInfo> call = UtilHttpRequest.getIMyAuthentication().
                FetchAuthInfo(((MyApplication) getApplication()).m_szSessionId, "3");
        UtilModel.FetchObject(WriteBusinessAuthInfoActivity.this, call, new ResultObjectCallBackNew() {
            @Override
            public void onSuccess(Object obj) {
                model = (ImsAuthenticationInfo) obj;

                // The top code box prefers the credit code. If that is empty, it falls back to the
                // corporate code, which may itself be empty.
                if (!StringUtils.isEmpty(model.orgCreditCode)){
                    m_editCode.setText(model.orgCreditCode);
                }else{
                    m_editCode.setText(model.orgCodeCorporate);
                }


                // These fields are copied without checks. The optional ones below are written only
                // when non-empty, so the layout's existing text stays otherwise.
                m_textCompanyName.setText(model.baseName);
                m_textCorporate.setText(model.orgLegalPerson);
                m_textType.setText(model.orgStockType);
                m_textCompanyAddress.setText(model.orgLegalAdress);
                m_textManageRange.setText(model.orgScopeBussiness);
                // The creation date is converted with getFormatedTimes and then getAllTimesDate,
                // while the registry lookup in SerachCode converts with getLongTime instead.
                m_textCreateDate.setText(CMTool.getAllTimesDate(
                        CMTool.getFormatedTimes(model.orgDateEstablish)));
                if (!StringUtils.isEmpty(model.orgBusinessDuration))
                    m_textEndDate.setText(CMTool.getAllTimesDate(
                            CMTool.getFormatedTimes(model.orgBusinessDuration)));
                if (!StringUtils.isEmpty(model.orgWebsSite))
                    m_textCompanyWeb.setText(model.orgWebsSite);
                if (!StringUtils.isEmpty(model.orgRegisteredCapital))
                    m_textRegisterMoney.setText(model.orgRegisteredCapital);
                if (!StringUtils.isEmpty(model.orgCreditCode))
                    m_textCreditCode.setText(model.orgCreditCode);
                if (!StringUtils.isEmpty(model.orgCodeCorporate))
                    m_textCodeCorporate.setText(model.orgCodeCorporate);


                // Each comma-separated entry is compared with every type label, so the entry order
                // does not matter. For example, "投资机构,培训机构" selects tiles 2 and 0, and an entry
                // that matches no label selects nothing.
                if(!StringUtils.isEmpty(model.serviceType)){
                    String[] arr = model.serviceType.split(",");
                    for (int i = 0; i < type.length; i++){
                        for (int j = 0; j < arr.length; j++){
                            if (type[i].equals(arr[j])){
                                if(i == 0){
                                    m_layoutTrain.setBackgroundResource(R.drawable.shape_register);
                                    m_imageTrain.setVisibility(View.VISIBLE);
                                    m_textTrain.setTextColor(getResources().getColor(R.color.red));
                                    m_szTrain = "培训机构";
                                }
                                if(i == 1){
                                    m_layoutSpace.setBackgroundResource(R.drawable.shape_register);
                                    m_imageSpace.setVisibility(View.VISIBLE);
                                    m_textSpace.setTextColor(getResources().getColor(R.color.red));
                                    m_szSpace = "场地拥有者";
                                }
                                if(i == 2){
                                    m_layoutInvest.setBackgroundResource(R.drawable.shape_register);
                                    m_imageInvest.setVisibility(View.VISIBLE);
                                    m_textInvest.setTextColor(getResources().getColor(R.color.red));
                                    m_szInvest = "投资机构";
                                }
                                if (i == 3) {
                                    m_layoutServer.setBackgroundResource(R.drawable.shape_register);
                                    m_imageServer.setVisibility(View.VISIBLE);
                                    m_textServer.setTextColor(getResources().getColor(R.color.red));
                                    m_szServer = "服务机构";
                                }
                            }
                        }
                    }
                }

                // Only "0" and "1" change the radio pair. Any other value leaves both the pair and
                // m_szIsAnhui as they were.
                if(!StringUtils.isEmpty(model.isAnHui)){
                    if("0".equals(model.isAnHui)){
                        m_imageS2.setBackgroundResource(R.mipmap.coin_auth3);
                        m_textS2.setTextColor(getResources().getColor(R.color.red));
                        m_imageS1.setBackgroundResource(R.mipmap.coin_auth2);
                        m_textS1.setTextColor(getResources().getColor(R.color.tvc3));
                        m_szIsAnhui = "0";
                    }else if("1".equals(model.isAnHui)){
                        m_imageS1.setBackgroundResource(R.mipmap.coin_auth3);
                        m_textS1.setTextColor(getResources().getColor(R.color.red));
                        m_imageS2.setBackgroundResource(R.mipmap.coin_auth2);
                        m_textS2.setTextColor(getResources().getColor(R.color.tvc3));
                        m_szIsAnhui = "1";
                    }
                }

                // Each level is copied only when its area object and name exist. The area text and
                // m_szSetLocation are set only when all three levels are present, giving "P,C,D"
                // from names P, C and D.
                if(model.sysAreaProvince!=null&&!StringUtils.isEmpty(model.sysAreaProvince.baseName))
                    m_szProvince = model.sysAreaProvince.baseName;
                if(model.sysAreaCity!=null&&!StringUtils.isEmpty(model.sysAreaCity.baseName))
                    m_szCity = model.sysAreaCity.baseName;
                if(model.sysAreaDistrict!=null&&!StringUtils.isEmpty(model.sysAreaDistrict.baseName))
                    m_szDistrict = model.sysAreaDistrict.baseName;
                if(!StringUtils.isEmpty(m_szProvince)&&!StringUtils.isEmpty(m_szCity)&&!StringUtils.isEmpty(m_szDistrict)){
                    m_szSetLocation = m_szProvince+","+m_szCity+","+m_szDistrict;
                    m_textArea.setText(m_szSetLocation);
                }

                m_textContacts.setText(model.linkName);
                m_textMobile.setText(model.linkMobile);
                if (!StringUtils.isEmpty(model.linkPhone))
                    m_textPhone.setText(model.linkPhone);
                m_textEmail.setText(model.linkEmail);
                m_textAddress.setText(model.linkAddress);

                // Both callbacks end with updateSuccessView, so the form appears whether or not
                // the record loaded.
                updateSuccessView();
            }

            @Override
            public void onFailure(String message) {
                updateSuccessView();
            }
        });
    }

    /**
     * 功能描述：下一步
     */
    private void next() {
        // Checks run top to bottom and stop at the first failure, so each tap shows at most one
        // message. Optional fields such as the website and the fixed phone are checked only when
        // filled.
        if (StringUtils.isEmpty(m_textCompanyName.getText().toString())){
            toast("请填写单位名称！");
        }else if (StringUtils.isEmpty(m_textCorporate.getText().toString())){
            toast("请填写法人！");
        }else if(!StringUtils.isEmpty(m_textCorporate.getText().toString())
                &&!CMTool.getIsChinese(m_textCorporate.getText().toString())){
            toast("请用中文填写法人，不支持英文和特殊符号！");
        }else if (StringUtils.isEmpty(m_textType.getText().toString())){
            toast("请填写类型！");
        }else if (StringUtils.isEmpty(m_textCompanyAddress.getText().toString())){
            toast("请填写住所！");
        }else if (StringUtils.isEmpty(m_textManageRange.getText().toString())){
            toast("请填写经营范围！");
        }else if (StringUtils.isEmpty(m_textCreateDate.getText().toString())){
            toast("请选择企业成立日期！");
        }else if (!StringUtils.isEmpty(m_textCompanyWeb.getText().toString())
                &&!CMTool.getIsWeb(m_textCompanyWeb.getText().toString())){
            toast("请正确填写公司网站，以http://或https://开头！");
        }else if ((StringUtils.isEmpty(m_textCreditCode.getText().toString())
                &&StringUtils.isEmpty(m_textCodeCorporate.getText().toString()))
                ||(!StringUtils.isEmpty(m_textCreditCode.getText().toString())
                &&!StringUtils.isEmpty(m_textCodeCorporate.getText().toString()))){
            AlertDialog.Builder tDateDialog = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
            tDateDialog.setTitle("提示：");
            tDateDialog.setMessage("统一社会信用代码和法人代码只能填写一个，三证合一请填写统一社会信用代码，否则请填写法人代码！");
            tDateDialog.setPositiveButton("确定", null);
            tDateDialog.create();
            tDateDialog.show();
        }else if(!StringUtils.isEmpty(m_textCreditCode.getText().toString())
                &&!CMTool.getIsLawUserCode(m_textCreditCode.getText().toString())){
            toast("请正确填写统一社会信用代码！");
        }else if(!StringUtils.isEmpty(m_textCodeCorporate.getText().toString())
                && !CMTool.getIsExpertCode(m_textCodeCorporate.getText().toString())){
            toast("请正确填写法人代码！");
        }else if (StringUtils.isEmpty(m_textContacts.getText().toString())){
            toast("请填写联系人！");
        }else if(!StringUtils.isEmpty(m_textContacts.getText().toString())
                &&!CMTool.getIsChineseOrLetter(m_textContacts.getText().toString())){
            toast("请用中文填写联系人，不支持特殊符号！");
        }else if (StringUtils.isEmpty(m_textMobile.getText().toString())){
            toast("请填写手机号！");
        }else if (!CMTool.getIsMobile(m_textMobile.getText().toString())){
            toast("请正确填写手机号！");
        }else if (!StringUtils.isEmpty(m_textPhone.getText().toString())
                &&!CMTool.getIsPhone(m_textPhone.getText().toString())){
            toast("请正确填写固话！");
        }else if (StringUtils.isEmpty(m_textEmail.getText().toString())){
            toast("请填写邮箱！");
        }else if (!CMTool.getIsEmail(m_textEmail.getText().toString())){
            toast("请正确填写邮箱！");
        }else if (StringUtils.isEmpty(m_textAddress.getText().toString())){
            toast("请填写联系地址！");
        }else {
            // Rebuilt from scratch on every tap. For example, train and server selected give
            // "培训机构,服务机构,", and post() sends "培训机构,服务机构".
            m_szSeviceType = "";
            if(!StringUtils.isEmpty(m_szTrain)){
                m_szSeviceType+=m_szTrain+",";
            }
            if(!StringUtils.isEmpty(m_szSpace)){
                m_szSeviceType+=m_szSpace+",";
            }
            if(!StringUtils.isEmpty(m_szInvest)){
                m_szSeviceType+=m_szInvest+",";
            }
            if(!StringUtils.isEmpty(m_szServer)){
                m_szSeviceType+=m_szServer+",";
            }
            // Service type and area are checked only after every text field has passed.
            if(StringUtils.isEmpty(m_szSeviceType)){
                toast("请选择服务类型！");
            }else if(StringUtils.isEmpty(m_textArea.getText().toString()))
                toast("请选择地址！");
            else{
                // From here the button stays locked until one of the callbacks below, or post()'s
                // callbacks, releases it.
                m_isClick = false;
                CMTool.progressDialogShow(WriteBusinessAuthInfoActivity.this,"请稍候...",false);
                // The credit code is used when present, otherwise the corporate code. The
                // exclusive-or check above guarantees only one of them is set.
                String no = "";
                if(!StringUtils.isEmpty(m_textCreditCode.getText().toString()))
                    no = m_textCreditCode.getText().toString();
                else
                    no = m_textCodeCorporate.getText().toString();

                // This takes the code from the credit or corporate field rather than the search
                // box, so edits made after the search are also checked for being taken.
                Call<ImsAuthentication> call = UtilHttpRequest.getIMyAuthentication().
                        CheckCode(no,((MyApplication) WriteBusinessAuthInfoActivity.this.getApplication()).m_szSessionId);

                UtilModel.FetchObject(WriteBusinessAuthInfoActivity.this,call,new ResultObjectCallBackNew() {
                    @Override
                    public void onSuccess(Object obj) {
                        ImsAuthentication model = (ImsAuthentication)obj;
                        // Only "ok" continues to post(), which dismisses the progress dialog and
                        // re-enables the button itself. Any other ret value closes the dialog and
                        // sets m_isClick back to true.
                        if("ok".equals(model.ret)){
                            post();
                        }else if("exist".equals(model.ret)){
                            m_isClick = true;
                            CMTool.progressDialogDismiss();
                            AlertDialog.Builder tDateDialog = new AlertDialog.Builder(WriteBusinessAuthInfoActivity.this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                            tDateDialog.setTitle("提示：");
                            tDateDialog.setMessage("社会信用代码/法人代码已占用，请更换！");
                            tDateDialog.setPositiveButton("确定", null);
                            tDateDialog.create();
                            tDateDialog.show();
                        }else{
                            m_isClick = true;
                            CMTool.progressDialogDismiss();
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        m_isClick = true;
                        CMTool.progressDialogDismiss();
                    }
                });
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 100 from any child screen opens the login screen and closes this form,
        // before the request code is looked at.
        if (resultCode == 100) {
            Intent intent = new Intent(this, LoginActvity.class);
            startActivity(intent);
            finish();
        } else{
            switch (requestCode) {
                case 16: {
                    // Only request 16 with RESULT_OK and non-null data is handled. The returned
                    // string is split on commas into three trimmed parts, so "P, C ,D" yields P, C
                    // and D.
                    if (data != null && resultCode == RESULT_OK) {
                        m_szSetLocation = data.getStringExtra("SET_TEXT");
                        m_textArea.setText(m_szSetLocation);

                        String [] split = m_szSetLocation.split(",");
                        m_szProvince = split[0].trim();
                        m_szCity = split[1].trim();
                        m_szDistrict = split[2].trim();
                    }
                    break;
                }
            }
        }
    }

    @Override
    public void onBtnCancel() {
        // Adds the left-to-right slide after the base cancel handling.
        super.onBtnCancel();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    /**
     * 功能描述：查询统一社会信用代码
     */
    public void SerachCode(){
        // Looks up the trimmed code. The branches below decide which code field gets the result by
        // testing the box text without trimming.
        String no = m_editCode.getText().toString().trim();
        Call<ImsAuthentication> call = UtilHttpRequest.getIMyAuthentication().SearchCode(no);
        UtilModel.FetchObject(WriteBusinessAuthInfoActivity.this, call, new ResultObjectCallBackNew() {
            @Override
            public void onSuccess(Object obj) {
                // The dialog opened by the search button closes here first, on success and on
                // failure alike.
                CMTool.progressDialogDismiss();
                ImsAuthentication model = (ImsAuthentication)obj;

                // When registry data exists, only its non-empty values overwrite fields, so
                // earlier input stays where the registry has nothing.
                if (model.datas != null){
                    if (!StringUtils.isEmpty(model.datas.Name))
                        m_textCompanyName.setText(model.datas.Name);
                    if (!StringUtils.isEmpty( model.datas.OperName))
                        m_textCorporate.setText( model.datas.OperName);
                    if (!StringUtils.isEmpty( model.datas.EconKind))
                        m_textType.setText( model.datas.EconKind);
                    if (!StringUtils.isEmpty( model.datas.Address))
                        m_textCompanyAddress.setText( model.datas.Address);
                    if (!StringUtils.isEmpty( model.datas.Scope))
                        m_textManageRange.setText( model.datas.Scope);
                    if (!StringUtils.isEmpty( model.datas.StartDate))
                        m_textCreateDate.setText( CMTool.getAllTimesDate(CMTool.getLongTime( model.datas.StartDate)));
                    // The end date is shown only when it is later than the start date, with both
                    // compared as getLongTime values.
                    if (!StringUtils.isEmpty( model.datas.TeamEnd)
                            && CMTool.getLongTime( model.datas.TeamEnd)>CMTool.getLongTime( model.datas.StartDate))
                        m_textEndDate.setText(CMTool.getAllTimesDate(CMTool.getLongTime( model.datas.TeamEnd)));
                    if (!StringUtils.isEmpty( model.datas.WebSite))
                        m_textCompanyWeb.setText(model.datas.WebSite);
                    if (!StringUtils.isEmpty( model.datas.RegistCapi))
                        m_textRegisterMoney.setText( model.datas.RegistCapi);
                    // The shape of the entered code picks the target. A credit code fills
                    // m_textCreditCode and a corporate code fills m_textCodeCorporate, both with
                    // datas.CreditCode; a code that fits neither fills nothing.
                    if (CMTool.getIsLawUserCode(m_editCode.getText().toString())){
                        m_textCreditCode.setText( model.datas.CreditCode);
                    }else if (CMTool.getIsExpertCode(m_editCode.getText().toString())){
                        m_textCodeCorporate.setText( model.datas.CreditCode);
                    }

                }else{
                    // With no registry data, every company field is cleared. The entered code is
                    // copied into its matching code field and the other is emptied, which keeps
                    // next()'s one-code rule satisfied.
                    toast("未查询到该企业的基本信息，请手动填写！");
                    m_textCompanyName.setText("");
                    m_textCorporate.setText("");
                    m_textType.setText("");
                    m_textCompanyAddress.setText("");
                    m_textManageRange.setText("");
                    m_textCreateDate.setText("");
                    m_textEndDate.setText("");
                    m_textCompanyWeb.setText("");
                    m_textRegisterMoney.setText("");
                    if (CMTool.getIsLawUserCode(m_editCode.getText().toString())){
                        m_textCreditCode.setText(m_editCode.getText().toString());
                        m_textCodeCorporate.setText("");
                    }else if (CMTool.getIsExpertCode(m_editCode.getText().toString())){
                        m_textCreditCode.setText("");
                        m_textCodeCorporate.setText(m_editCode.getText().toString());
                    }
                }
            }

            @Override
            public void onFailure(String message) {
                CMTool.progressDialogDismiss();
            }
        });
    }

    /**
     * 功能描述：查询企业唯一代码
     */
    public void CheckCode() {
        // Sends the trimmed search-box code with the session id. It uses the same "ok"/"exist"
        // answers as the check inside next().
        String no = m_editCode.getText().toString().trim();

        Call<ImsAuthentication> call = UtilHttpRequest.getIMyAuthentication().
                CheckCode(no,((MyApplication) this.getApplication()).m_szSessionId);

        UtilModel.FetchObject(WriteBusinessAuthInfoActivity.this,call,new ResultObjectCallBackNew() {
            @Override
            public void onSuccess(Object obj) {
                ImsAuthentication model = (ImsAuthentication)obj;
                // A code that is still free goes on to the business lookup; the progress dialog
                // opened by the search button stays up until SerachCode() finishes. Any ret other
                // than "ok" or "exist" closes that dialog.
                if("ok".equals(model.ret)){
                    SerachCode();
                }else if("exist".equals(model.ret)){
                    CMTool.progressDialogDismiss();
                    // Code already taken: the dialog closes, the user is asked to use another
                    // code, and no lookup is made.
                    AlertDialog.Builder tDateDialog = new AlertDialog.Builder(WriteBusinessAuthInfoActivity.this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                    tDateDialog.setTitle("提示：");
                    tDateDialog.setMessage("社会信用代码/法人代码已占用，请更换！");
                    tDateDialog.setPositiveButton("确定", null);
                    tDateDialog.create();
                    tDateDialog.show();
                }else{
                    CMTool.progressDialogDismiss();
                }
            }

            @Override
            public void onFailure(String message) {
                CMTool.progressDialogDismiss();
            }
        });
    }

    /**
     * 功能描述：提交
     */
    public void post() {
        // Every value is read fresh from the views, so the data sent is what next() has just
        // validated. post() relies on next() having run its checks first.
        String legalperson = m_textCorporate.getText().toString();
        String stocktype = m_textType.getText().toString();
        String legaladress = m_textCompanyAddress.getText().toString();
        String scopebussiness = m_textManageRange.getText().toString();
        String dateestablish = m_textCreateDate.getText().toString();
        String businessduration = m_textEndDate.getText().toString();
        String website = m_textCompanyWeb.getText().toString();
        String registeredcapital = m_textRegisterMoney.getText().toString();
        String companyname = m_textCompanyName.getText().toString();
        String creditcode = m_textCreditCode.getText().toString();
        String codecorporate = m_textCodeCorporate.getText().toString();
        String linkname = m_textContacts.getText().toString();
        String linkaddress = m_textAddress.getText().toString();
        String linkphone = m_textPhone.getText().toString();
        String linkmobile = m_textMobile.getText().toString();
        String linkemail = m_textEmail.getText().toString();
        String ssid = ((MyApplication)this.getApplication()).m_szSessionId;
        if(StringUtils.isEmpty(m_szServer)){

        }

        // Arguments must follow WriteBusinessAuthInfo's parameter order; here codecorporate comes
        // before creditcode. The substring removes next()'s trailing comma and needs
        // m_szSeviceType to be non-empty, which next() ensures before calling post().
        Call<Object> call = UtilHttpRequest.getIMyAuthentication().
                WriteBusinessAuthInfo(ssid,legalperson,stocktype,legaladress,scopebussiness,
                        dateestablish,businessduration,website,registeredcapital,companyname,
                        codecorporate,creditcode,linkname,linkaddress,linkphone,linkmobile,linkemail,
                        m_szProvince,m_szCity,m_szDistrict,m_szSeviceType.substring(0,m_szSeviceType.length()-1),m_szIsAnhui,
                        3,3);

        UtilModel.FetchMap(this, call, new ResultStringCallBack() {
            @Override
            public void onSuccess(Map<String, String> map) {
                // Dialog and button are released before the result is looked at, in both
                // callbacks.
                CMTool.progressDialogDismiss();
                m_isClick = true;

                // Only "ok" counts as saved. Any other ret shows the failure toast and keeps the
                // form open for another try.
                if (map.get("ret").equals("ok")) {
                    toast("认证信息保存成功！");
                    // On success, opens the upload step, records progress in SetMgr, then closes
                    // both the AuthenticationActivity held in its static field and this form.
                    Intent intent = new Intent(WriteBusinessAuthInfoActivity.this, UploadBusinessAuthInfoActivity.class);
                    jumpActivity(intent);

                    SetMgr.PutLong("auditstatus  ", 0L);
                    // The auth status is reset to 0 only when it reads 2. Any other stored value,
                    // including the -1 default, stays unchanged.
                    if(SetMgr.GetLong("authstatus   ", -1L)==2L){
                        SetMgr.PutLong("authstatus   ", 0L);
                    }
                    SetMgr.PutLong("step", 3L);//上传

                    SetMgr.PutLong("category", 3L);

                    // The static reference is cleared after finishing so later code does not
                    // finish the same activity again.
                    if (AuthenticationActivity.m_activityAuth!=null){
                        AuthenticationActivity.m_activityAuth.finish();
                        AuthenticationActivity.m_activityAuth=null;
                    }

                    finish();
                } else {
                    toast("认证信息保存失败，请重试！");
                }
            }

            @Override
            public void onFailure(String message) {
                CMTool.progressDialogDismiss();
                m_isClick = true;
            }
        });
    }

    /**
     * 功能描述：获取时间
     * @param timeView
     */
    private void getTime(final TextView timeView) {
        // Shows a wheel picker in a dialog. The chosen value is written to timeView only when OK
        // is pressed; Cancel changes nothing.
        LayoutInflater inflater = LayoutInflater.from(this);
        final View timepickerview = inflater.inflate(R.layout.timepicker, null);
        // 实例日期工具类
        ScreenInfo screenInfo = new ScreenInfo(this);
        m_wheelMain = new WheelMain(timepickerview, false);// 获取日期视图
        m_wheelMain.screenheight = screenInfo.getHeight();// 获取屏幕高度
        // Presets the picker to the date already shown in timeView, or to the current time. If
        // parsing throws, the exception is swallowed and initDateTimePicker is not called for this
        // picker.
        try {
            Calendar calendar = Calendar.getInstance();
            if (!StringUtils.isEmpty(timeView)) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                Date date = sdf.parse(StringUtils.getEditText(timeView));
                calendar.setTime(date);
            }
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            int h = calendar.get(Calendar.HOUR_OF_DAY);
            int m = calendar.get(Calendar.MINUTE);
            m_wheelMain.initDateTimePicker(year, month, day, h, m);
        } catch (Exception ex) {

        }
        new AlertDialog.Builder(this).setTitle("选择时间").setView(timepickerview)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Reads m_wheelMain, which is the picker built by this call unless getTime
                        // has run again before OK is pressed.
                        timeView.setText(m_wheelMain.getTime());
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }).show();
    }

    /**
     * Every finish of this screen, including those from post() and onActivityResult, adds the
     * right-to-left slide.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }
}
