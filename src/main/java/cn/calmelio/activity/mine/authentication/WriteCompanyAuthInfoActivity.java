/*
 * Lets a user fill in and submit authentication details for a company or other legal entity. When
 * the launching intent sets "isauth", earlier saved details are fetched and copied into the form.
 * The search button checks the typed code's format, asks the server whether the code is already
 * taken (CheckCode), and only if it is free looks up the company record (SerachCode) to prefill
 * the form. Submitting runs next(), which validates every field in screen order, checks the chosen
 * code again and then calls post() to save. The boolean m_isClick and the shared CMTool progress
 * dialog must be reset on every path that ends one of these requests.
 */
package cn.calmelio.activity.mine.authentication;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.activity.login.LoginActvity;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.interfaces.IMyAuthentication;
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
 * 认证信息（机构法人）
 */
public class WriteCompanyAuthInfoActivity extends BaseActivity {
    /**
     * Holds the code typed for searching; the credit-code and corporate-code fields below hold the
     * values that are actually validated and submitted, and they can differ from this one.
     */
    private EditText	m_editCode;
    private TextView 	m_textSearch;
    private RelativeLayout m_layoutCompanyName;
    private EditText 	m_textCompanyName;
    private RelativeLayout m_layoutCorporate;
    private EditText 	m_textCorporate;
    private RelativeLayout m_layoutType;	//类型
    private EditText 	m_textType;
    private RelativeLayout m_layoutCompanyAddress;
    private EditText 	m_textCompanyAddress;
    private RelativeLayout m_layoutManageRange;
    private EditText 	m_textManageRange;
    private RelativeLayout m_layoutCreateDate;
    private TextView 	m_textCreateDate;
    private RelativeLayout m_layoutEndDate;
    private TextView 	m_textEndDate;
    private RelativeLayout m_layoutCompanyWeb;
    private EditText 	m_textCompanyWeb;
    private RelativeLayout m_layoutRegisterMoney;
    private EditText 	m_textRegisterMoney;
    private RelativeLayout m_layoutCodeCorporate;
    private EditText 	m_textCodeCorporate;
    private RelativeLayout m_layoutCreditCode;
    private EditText 	m_textCreditCode;
    private RelativeLayout m_layoutContacts;
    private EditText 	m_textContacts;
    private RelativeLayout m_layoutMobile;
    private EditText 	m_textMobile;
    private RelativeLayout m_layoutPhone;
    private EditText 	m_textPhone;
    private RelativeLayout m_layoutEmail;
    private EditText 	m_textEmail;
    private RelativeLayout m_layoutAddress;
    private EditText 	m_textAddress;
    private RelativeLayout m_layoutArea;
    private TextView 	m_textArea;
    /**
     * Rebuilt on each getTime call; the dialog's confirm button reads whichever instance was
     * created last.
     */
    private WheelMain 	m_wheelMain;
    private LinearLayout m_layoutNext;	//提交

    /**
     * Cleared by next() once all checks pass and before the network check starts, and set back to
     * true on each failure path and in post()'s callbacks; while it is false, taps on the submit
     * button are ignored.
     */
    private boolean 	m_isClick = true;

    //认证信息
    private ImsAuthenticationInfo model;
    /**
     * Overwritten in initVariables from the "isauth" extra, which defaults to false, so this
     * initial true value is never used.
     */
    private boolean m_isAuth = true;		//true:认证过?false:未认证过

    private long authStatus;              //认证状态
    private long category;               //认证类别
    private long step;                   //认证步骤
    private long checkStatus;             //审核状态

    @Override
    public int getMainLayout()
    {
        // Supplies the layout that initViews looks up all of its views in.
        return R.layout.activity_authentication_company;
    }

    @Override
    protected void initVariables()
    {
        // Decides both whether initViews fetches saved data and whether loadData shows the content
        // directly.
        m_isAuth = this.getIntent().getBooleanExtra("isauth", false);
        // Starts empty and is replaced by the server object when FetchAuthInfo succeeds.
        model = new ImsAuthenticationInfo();
    }

    @Override
    protected void initViews(Bundle savedInstanceState)
    {
        setTitle("填写认证信息");

        // Every view must be bound before the listeners below are attached and before
        // FetchAuthInfo's callback writes into these fields.
        m_editCode 	            = (EditText)	findViewById(R.id.edit_corporate_code);
        m_textSearch 			= (TextView)	findViewById(R.id.text_corporate_code);
        m_layoutCompanyName 	= (RelativeLayout)		findViewById(R.id.layout_company_name);
        m_textCompanyName 		= (EditText)	findViewById(R.id.text_company_name);
        m_layoutCorporate 		= (RelativeLayout)		findViewById(R.id.layout_corporate);
        m_textCorporate 		= (EditText)	findViewById(R.id.text_corporate);
        m_layoutType 		    = (RelativeLayout)		findViewById(R.id.layout_type);
        m_textType 		        = (EditText)	findViewById(R.id.text_type);
        m_layoutCompanyAddress 	= (RelativeLayout)		findViewById(R.id.layout_company_address);
        m_textCompanyAddress 	= (EditText)	findViewById(R.id.text_company_address);
        m_layoutManageRange 	= (RelativeLayout)		findViewById(R.id.layout_manage_range);
        m_textManageRange       = (EditText)	findViewById(R.id.text_manage_range);
        m_layoutCreateDate      = (RelativeLayout)		findViewById(R.id.layout_create_date);
        m_textCreateDate 		= (TextView)	findViewById(R.id.text_create_date);
        m_layoutEndDate         = (RelativeLayout)		findViewById(R.id.layout_end_date);
        m_textEndDate 			= (TextView)	findViewById(R.id.text_end_date);
        m_layoutCompanyWeb 	    = (RelativeLayout)		findViewById(R.id.layout_company_web);
        m_textCompanyWeb 		= (EditText)	findViewById(R.id.text_company_web);
        m_layoutRegisterMoney 	= (RelativeLayout)		findViewById(R.id.layout_register_money);
        m_textRegisterMoney 	= (EditText)	findViewById(R.id.text_register_money);
        m_layoutCodeCorporate 	= (RelativeLayout)		findViewById(R.id.layout_CodeCorporate);
        m_textCodeCorporate     = (EditText)	findViewById(R.id.text_CodeCorporate);
        m_layoutCreditCode  	= (RelativeLayout)		findViewById(R.id.layout_CreditCode);
        m_textCreditCode 		= (EditText)	findViewById(R.id.text_CreditCode);
        m_layoutContacts 		= (RelativeLayout)		findViewById(R.id.layout_contacts);
        m_textContacts 	        = (EditText)	findViewById(R.id.text_contacts);
        m_layoutMobile 	        = (RelativeLayout)		findViewById(R.id.layout_mobile);
        m_textMobile 	        = (EditText)	findViewById(R.id.text_mobile);
        m_layoutPhone	        = (RelativeLayout)		findViewById(R.id.layout_phone);
        m_textPhone    			= (EditText)	findViewById(R.id.text_phone);
        m_layoutEmail 			= (RelativeLayout)		findViewById(R.id.layout_email);
        m_textEmail 			= (EditText)	findViewById(R.id.text_email);
        m_layoutAddress 		= (RelativeLayout)		findViewById(R.id.layout_address);
        m_textAddress    		= (EditText)	findViewById(R.id.text_address);
        m_layoutArea 			= (RelativeLayout)		findViewById(R.id.layout_area);
        m_textArea	     		= (TextView)	findViewById(R.id.text_area);
        m_layoutNext			= (LinearLayout)		findViewById(R.id.layout_post);

        // Only users who have authenticated before get a fetch; its callback calls
        // updateSuccessView whether it succeeds or fails, and loadData covers the case with no
        // fetch.
        if( m_isAuth )
        {
            FetchAuthInfo();
        }

        //查询
        m_textSearch.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Checks the trimmed text, so a code of only spaces counts as empty and no request
                // is sent.
                if( StringUtils.isEmpty( m_editCode.getText().toString().trim() ) )
                {
                    toast( "请输入统一社会信用代码/法人代码！" );
                    return;
                } else {
                    // Checks the format locally before any network call; the progress dialog
                    // opened here is closed by CheckCode on failure or "exist", or otherwise by
                    // SerachCode's callbacks.
                    if( CMTool.getIsCode( m_editCode.getText().toString().trim() ) )
                    {
                        CMTool.progressDialogShow(WriteCompanyAuthInfoActivity.this, "正在查询企业信息，请稍后...", false);

                        CheckCode();
                    }
                    else
                    {
                        toast( "统一社会信用代码/法人代码不正确，请重新输入！" );
                        return;
                    }
                }
            }
        });

        //位置
        m_layoutArea.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View view )
            {
                // Sends the current "province,city,district" text so the picker can show it; the
                // chosen value comes back in onActivityResult under request code 1.
                Intent intent = new Intent(WriteCompanyAuthInfoActivity.this, AuthenticationSetlocationActivity.class);
                intent.putExtra( "SET_TEXT", m_szSetLocation );
                startActivityForResult( intent,1 );
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        });

        //成立日期
        m_layoutCreateDate.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // getTime writes the chosen value into whichever TextView it is given, so both
                // date rows share one picker.
                getTime( m_textCreateDate );
            }
        });
        m_layoutEndDate.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                getTime( m_textEndDate );
            }
        });

        //提交
        m_layoutNext.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Blocks a second submit while the code check or save started by the previous tap
                // is still running.
                if( m_isClick )
                    next();
            }
        });
    }

    @Override
    protected void loadData()
    {
        // Covers the case without a fetch; with a fetch, FetchAuthInfo's callbacks call
        // updateSuccessView instead.
        if( !m_isAuth )
            updateSuccessView();
    }

    public void FetchAuthInfo()
    {
        IMyAuthentication iMyAuthentication = UtilHttpRequest.getIMyAuthentication();
        MyApplication app = (MyApplication)getApplication();
        // The literal "4" is the same number that post() sends and then stores under "category"
        // after a successful save.
        Call<ImsAuthenticationInfo> call = iMyAuthentication.FetchAuthInfo( app.m_szSessionId, "4" );
        UtilModel.FetchObject(this, call, new ResultObjectCallBackNew() {
            @Override
            public void onSuccess(Object object)
            {
                // Replaces the empty model from initVariables with the saved record.
                model = (ImsAuthenticationInfo)object;

                // The search box shows the credit code when one was saved, and the corporate code
                // otherwise.
                if( !StringUtils.isEmpty( model.orgCreditCode ) )
                    m_editCode.setText( model.orgCreditCode );
                else
                    m_editCode.setText( model.orgCodeCorporate );
                m_textCompanyName.setText( model.baseName );
                m_textCorporate.setText( model.orgLegalPerson );
                m_textType.setText( model.orgStockType );
                m_textCompanyAddress.setText( model.orgLegalAdress );
                m_textManageRange.setText( model.orgScopeBussiness );
                // The establish date is always converted through the two CMTool helpers, while the
                // end date and the other optional fields below are set only when non-empty, so
                // those rows keep their layout text otherwise.
                m_textCreateDate.setText( CMTool.getAllTimesDate(CMTool.getFormatedTimes( model.orgDateEstablish )) );

                if ( !StringUtils.isEmpty( model.orgBusinessDuration ) )
                m_textEndDate.setText( CMTool.getAllTimesDate(CMTool.getFormatedTimes( model.orgBusinessDuration )) );

                if ( !StringUtils.isEmpty( model.orgWebsSite ) )
                    m_textCompanyWeb.setText( model.orgWebsSite );

                if ( !StringUtils.isEmpty( model.orgRegisteredCapital ) )
                    m_textRegisterMoney.setText( model.orgRegisteredCapital );

                if ( !StringUtils.isEmpty( model.orgCreditCode ) )
                    m_textCreditCode.setText( model.orgCreditCode );

                if ( !StringUtils.isEmpty( model.orgCodeCorporate ) )
                    m_textCodeCorporate.setText( model.orgCodeCorporate );

                // Each area level counts only when its object is non-null and its name is
                // non-empty; otherwise the field keeps its earlier value, which starts as "".
                if( model.sysAreaProvince != null )
                {
                    if( !StringUtils.isEmpty( model.sysAreaProvince.baseName ) )
                        m_szProvince = model.sysAreaProvince.baseName;
                }

                if( model.sysAreaCity != null )
                {
                    if( !StringUtils.isEmpty( model.sysAreaCity.baseName ) )
                        m_szCity = model.sysAreaCity.baseName;
                }

                if( model.sysAreaDistrict != null )
                {
                    if( !StringUtils.isEmpty( model.sysAreaDistrict.baseName ) )
                        m_szDistrict = model.sysAreaDistrict.baseName;
                }

                // The location is shown only when all three parts are known, joined with commas,
                // which is the same format onActivityResult splits; for example province P, city C
                // and district D give "P,C,D".
                if( !StringUtils.isEmpty(m_szProvince) && !StringUtils.isEmpty(m_szCity) && !StringUtils.isEmpty(m_szDistrict) )
                {
                    m_szSetLocation = m_szProvince + "," + m_szCity + "," + m_szDistrict;
                    m_textArea.setText(m_szSetLocation);
                }

                m_textContacts.setText( model.linkName );
                m_textMobile.setText( model.linkMobile );

                if( !StringUtils.isEmpty( model.linkPhone ) )
                    m_textPhone.setText( model.linkPhone );

                m_textEmail.setText( model.linkEmail );
                m_textAddress.setText( model.linkAddress );
                // Called on both success and failure so the screen leaves its loading state either
                // way.
                updateSuccessView();
            }

            @Override
            public void onFailure(String s)
            {
                updateSuccessView();
            }
        } );
    }

    //提交
    private void next()
    {
        //单位名称
        if( StringUtils.isEmpty( m_textCompanyName.getText().toString() ) )
        {
            // Checks run in the order the fields appear, and each failure shows one toast and
            // returns, so one tap reports only the first problem; m_isClick is left unchanged
            // until all checks pass.
            toast("请填写单位名称！");
            return;
        }
        //法人
        if( StringUtils.isEmpty( m_textCorporate.getText().toString() ) )
        {
            toast("请填写法人！");
            return;
        }
        else
        {
            // The legal person must pass CMTool.getIsChinese, a stricter rule than the contact
            // name check further down.
            if( !StringUtils.isEmpty( m_textCorporate.getText().toString() )
                    && !CMTool.getIsChinese( m_textCorporate.getText().toString() ) )
            {
                toast("请用中文填写法人，不支持英文和特殊符号！");
                return;
            }
        }
        //类型
        if( StringUtils.isEmpty( m_textType.getText().toString() ) )
        {
            toast("请填写类型！");
            return;
        }
        //省市区
        if( StringUtils.isEmpty( m_textArea.getText().toString() ) )
        {
            // The area text stays empty until a location is picked or FetchAuthInfo fills all
            // three parts.
            toast("请选择省市区！");
            return;
        }
        //公司地址
        if( StringUtils.isEmpty( m_textCompanyAddress.getText().toString() ) )
        {
            toast("请填写住所！");
            return;
        }
        //经营范围
        if( StringUtils.isEmpty( m_textManageRange.getText().toString() ) )
        {
            toast("请填写经营范围！");
            return;
        }
        //公司创建日期
        if( StringUtils.isEmpty( m_textCreateDate.getText().toString() ) )
        {
            toast("请选择企业成立日期！");
            return;
        }
        //公司网站
        if( !StringUtils.isEmpty( m_textCompanyWeb.getText().toString() ) )
        {
            // The website is optional and is checked only when it has text.
            if( !CMTool.getIsWeb( m_textCompanyWeb.getText().toString() ) )
            {
                toast("请正确填写公司网站，以http://或https://开头！");
                return;
            }
        }
        //统一社会信用代码，法人代码不可以同时为空，也不可以同时存在
        if( (StringUtils.isEmpty( m_textCreditCode.getText().toString() )
                && StringUtils.isEmpty( m_textCodeCorporate.getText().toString() ))
                ||
                (!StringUtils.isEmpty( m_textCreditCode.getText().toString() )
                        && !StringUtils.isEmpty( m_textCodeCorporate.getText().toString() ))
                ) {
            // Exactly one of the two codes must be filled in: both empty or both filled opens this
            // dialog and stops. For example, a credit code with an empty corporate code passes on
            // to the format check below.
            AlertDialog.Builder builder = new AlertDialog.Builder(WriteCompanyAuthInfoActivity.this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
            builder.setTitle("提示：");
            builder.setMessage("统一社会信用代码和法人代码只能填写一个，三证合一请填写统一社会信用代码，否则请填写法人代码！");
            builder.setPositiveButton("确定", null);
            builder.create();
            builder.show();
            return;
        }
        //统一社会信用代码
        if( !StringUtils.isEmpty( m_textCreditCode.getText().toString() ) )
        {
            // Each code is checked with its own format test, getIsLawUserCode for the credit code
            // and getIsExpertCode for the corporate code; the same two tests decide where
            // SerachCode puts a result.
            if( !CMTool.getIsLawUserCode( m_textCreditCode.getText().toString() ) )
            {
                toast("请正确填写统一社会信用代码！");
                return;
            }
        }
        //法人代码
        if( !StringUtils.isEmpty( m_textCodeCorporate.getText().toString() ) )
        {
            if( !CMTool.getIsExpertCode( m_textCodeCorporate.getText().toString() ) )
            {
                toast("请正确填写法人代码！");
                return;
            }
        }

        //联系人
        if( StringUtils.isEmpty( m_textContacts.getText().toString() ) )
        {
            toast("请填写联系人！");
            return;
        }
        else
        {
            // The contact name passes CMTool.getIsChineseOrLetter, so letters are accepted here
            // even though the legal person check rejects them.
            if( !StringUtils.isEmpty( m_textContacts.getText().toString() )
                    && !CMTool.getIsChineseOrLetter( m_textContacts.getText().toString() ) )
            {
                toast("请用中文填写联系人，不支持特殊符号！");
                return;
            }
        }
        //手机号
        if( StringUtils.isEmpty( m_textMobile.getText().toString() ) )
        {
            toast("请填写手机号！");
            return;
        }
        else
        {
            // The mobile number is required and must match CMTool.getIsMobile, whereas the
            // landline below is checked only when it has text.
            if( !CMTool.getIsMobile( m_textMobile.getText().toString() ) )
            {
                toast("请正确填写手机号！");
                return;
            }
        }
        //固话
        if( !StringUtils.isEmpty( m_textPhone.getText().toString() ) )
        {
            if( !CMTool.getIsPhone( m_textPhone.getText().toString() ) )
            {
                toast("请正确填写固话！");
                return;
            }
        }
        //邮箱
        if( StringUtils.isEmpty( m_textEmail.getText().toString() ) )
        {
            toast("请填写邮箱！");
            return;
        }
        else
        {
            // The email is required and must match CMTool.getIsEmail.
            if( !CMTool.getIsEmail( m_textEmail.getText().toString() ) )
            {
                toast("请正确填写邮箱！");
                return;
            }
        }
        //联系地址
        if( StringUtils.isEmpty( m_textAddress.getText().toString() ) )
        {
            toast("请填写联系地址！");
            return;
        }
        else
        {
            // Every check has passed. The click guard is dropped and the dialog shown before the
            // asynchronous check, so each callback path below, or post() when it finishes, has to
            // undo both.
            m_isClick = false;
            CMTool.progressDialogShow(WriteCompanyAuthInfoActivity.this, "请稍候...", false);

            // The checks above guarantee that exactly one code is filled in, so this picks the
            // credit code when present and the corporate code otherwise.
            String szCode = "";
            if( !StringUtils.isEmpty( m_textCreditCode.getText().toString() ) )
                szCode = m_textCreditCode.getText().toString();
            else
                szCode = m_textCodeCorporate.getText().toString();

            IMyAuthentication iMyAuthentication = UtilHttpRequest.getIMyAuthentication();
            MyApplication app = (MyApplication)getApplication();
            // Checks again the code that will actually be saved, which comes from the editable
            // code fields and not the search box.
            Call<ImsAuthentication> call = iMyAuthentication.CheckCode(  szCode, app.m_szSessionId );
            UtilModel.FetchObject(this, call, new ResultObjectCallBackNew() {
                @Override
                public void onSuccess(Object object)
                {
                    // This local variable hides the activity's model field inside the callback.
                    ImsAuthentication model = (ImsAuthentication)object;
                    // Only "ok" continues to post(). Any other ret value restores m_isClick and
                    // closes the progress dialog.
                    if( "ok".equals( model.ret ) )
                        post();
                    else if( "exist".equals( model.ret ) )
                    {
                        // The guard must be restored here, or later submit taps would be ignored
                        // until the screen is recreated.
                        m_isClick = true;

                        CMTool.progressDialogDismiss();
                        AlertDialog.Builder builder = new AlertDialog.Builder(WriteCompanyAuthInfoActivity.this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                        builder.setTitle("提示：");
                        builder.setMessage("社会信用代码/法人代码已占用，请更换！");
                        builder.setPositiveButton("确定", null);
                        builder.create();
                        builder.show();
                    }
                    else
                    {
                        m_isClick = true;
                        CMTool.progressDialogDismiss();
                    }
                }

                @Override
                public void onFailure(String s)
                {
                    // A failed request ends the same way as an unknown ret: the button works again
                    // and the dialog closes.
                    m_isClick = true;
                    CMTool.progressDialogDismiss();
                }
            } );
        }
    }

    //跳过来的activity数据
    private String 	m_szProvince 		= "";
    /**
     * These start as "" so that FetchAuthInfo's all-three check and post() have defined values
     * before any pick; post() sends them as separate parameters.
     */
    private String	m_szCity 			= "";
    private String	m_szDistrict 		= "";
    private String  m_szSetLocation 	= "";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result code of 100 from any activity started for a result takes priority over the
        // request code: it opens the login screen and closes this one.
        if( resultCode == 100 )
        {
            startActivity(new Intent(WriteCompanyAuthInfoActivity.this, LoginActvity.class));
            finish();
        }
        else
        {
            if( requestCode == 1 )
            {
                if( resultCode == RESULT_OK )
                {
                    //取出bundle中的数据
                    if (data != null)
                    {
                        // Requires text with at least two commas, because indexes 0 to 2 are read;
                        // for example "P, C, D" gives "P", "C" and "D" after trimming.
                        m_szSetLocation = data.getStringExtra( "SET_TEXT" );
                        m_textArea.setText( m_szSetLocation );
                        String[] texts = m_szSetLocation.split(",");
                        m_szProvince 	= texts[0].trim();
                        m_szCity 		= texts[1].trim();
                        m_szDistrict 	= texts[2].trim();
                    }
                }
            }
        }
    }

    //代码查询
    public void SerachCode()
    {
        // Reads the trimmed search box, not the two code fields that are submitted.
        String szCode = m_editCode.getText().toString().trim();

        Call<ImsAuthentication> call = UtilHttpRequest.getIMyAuthentication().SearchCode( szCode );
        UtilModel.FetchObject( this, call, new ResultObjectCallBackNew() {
            @Override
            public void onSuccess(Object object)
            {
                // Closes the dialog opened by the search click, which stayed open through
                // CheckCode's "ok" path.
                CMTool.progressDialogDismiss();

                ImsAuthentication model = (ImsAuthentication)object;

                // A null datas means no record was found. In that case the prefilled company
                // fields are cleared and the searched code is copied into the code field whose
                // format it matches.
                if( model.datas != null )
                {
                    if( !StringUtils.isEmpty( model.datas.Name ) )
                        m_textCompanyName.setText( model.datas.Name );
                    if( !StringUtils.isEmpty( model.datas.OperName ) )
                        m_textCorporate.setText( model.datas.OperName );
                    if( !StringUtils.isEmpty( model.datas.EconKind ) )
                        m_textType.setText( model.datas.EconKind );
                    if( !StringUtils.isEmpty( model.datas.Address ) )
                        m_textCompanyAddress.setText( model.datas.Address );
                    if( !StringUtils.isEmpty( model.datas.Scope ) )
                        m_textManageRange.setText( model.datas.Scope );
                    // The start date is converted by getLongTime and then getAllTimesDate, the
                    // same path used for the end date below.
                    if( !StringUtils.isEmpty( model.datas.StartDate ) )
                        m_textCreateDate.setText( CMTool.getAllTimesDate( CMTool.getLongTime(  model.datas.StartDate ) ) );
                    if( !StringUtils.isEmpty( model.datas.TeamEnd ) )
                    {
                        // The end date is shown only when it is later than the start date, so an
                        // earlier or equal term end leaves that field unchanged.
                        if( CMTool.getLongTime( model.datas.TeamEnd ) > CMTool.getLongTime(  model.datas.StartDate ) )
                            m_textEndDate.setText( CMTool.getAllTimesDate( CMTool.getLongTime( model.datas.TeamEnd ) ) );
                    }
                    if( !StringUtils.isEmpty( model.datas.WebSite ) )
                        m_textCompanyWeb.setText( model.datas.WebSite );
                    if( !StringUtils.isEmpty( model.datas.RegistCapi ) )
                        m_textRegisterMoney.setText( model.datas.RegistCapi );
                    // The returned CreditCode goes into the credit-code field or the
                    // corporate-code field depending on which format the search text matches; when
                    // it matches neither, both fields are left as they were.
                    if( CMTool.getIsLawUserCode( m_editCode.getText().toString() ) )
                        m_textCreditCode.setText( model.datas.CreditCode );
                    else if( CMTool.getIsExpertCode( m_editCode.getText().toString() ) )
                        m_textCodeCorporate.setText( model.datas.CreditCode );
                }
                else
                {
                    toast( "未查询到该企业的基本信息，请手动填写！" );
                    m_textCompanyName.setText ( "" );
                    m_textCorporate.setText ( "" );
                    m_textType.setText ( "" );
                    m_textCompanyAddress.setText ( "" );
                    m_textManageRange.setText ( "" );
                    m_textCreateDate.setText ( "" );
                    m_textEndDate.setText ( "" );
                    m_textCompanyWeb.setText ( "" );
                    m_textRegisterMoney.setText ( "" );
                    if( CMTool.getIsLawUserCode( m_editCode.getText().toString() ) )
                    {
                        // The opposite code field is cleared so that next()'s rule of exactly one
                        // code is not broken by old text.
                        m_textCreditCode.setText ( m_editCode.getText().toString() );
                        m_textCodeCorporate.setText ( "" );
                    }
                    else if( CMTool.getIsExpertCode( m_editCode.getText().toString() ) )
                    {
                        m_textCreditCode.setText ( "" );
                        m_textCodeCorporate.setText ( m_editCode.getText().toString() );
                    }
                }
            }

            @Override
            public void onFailure(String s)
            {
                // Only closes the dialog; form fields keep whatever they held before the search.
                CMTool.progressDialogDismiss();
            }
        } );
    }

    @Override
    public void onBtnCancel()
    {
        super.onBtnCancel();
        // Uses the reverse of the slide animations used when opening the location picker.
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    //代码校验
    public void CheckCode()
    {
        // Called only from the search click after the format check, with the dialog already
        // showing.
        String szCode = m_editCode.getText().toString().trim();

        IMyAuthentication iMyAuthentication = UtilHttpRequest.getIMyAuthentication();
        MyApplication app = (MyApplication)getApplication();
        Call<ImsAuthentication> call = iMyAuthentication.CheckCode(  szCode, app.m_szSessionId );
        UtilModel.FetchObject(this, call, new ResultObjectCallBackNew() {
            @Override
            public void onSuccess(Object object)
            {
                // "exist" means the code is already taken by someone else, so the company lookup
                // is skipped and a dialog says so.
                ImsAuthentication model = (ImsAuthentication)object;
                // "ok" means the code is free, so the company details are then looked up. The
                // progress dialog opened by the search click stays up until SerachCode's callback
                // dismisses it. Any ret other than "ok" or "exist" closes the dialog.
                if( "ok".equals( model.ret ) )
                    SerachCode();
                else if( "exist".equals( model.ret ) )
                {
                    CMTool.progressDialogDismiss();
                    AlertDialog.Builder builder = new AlertDialog.Builder(WriteCompanyAuthInfoActivity.this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                    builder.setTitle("提示：");
                    builder.setMessage("社会信用代码/法人代码已占用，请更换！");
                    builder.setPositiveButton("确定", null);
                    builder.create();
                    builder.show();
                }
                else
                    CMTool.progressDialogDismiss();
            }

            @Override
            public void onFailure(String s)
            {
                CMTool.progressDialogDismiss();
            }
        } );
    }

    //保存数据
    public void post()
    {
        // All values are taken as displayed text; the dates are sent in whatever format their
        // TextViews show.
        String orgLegalPerson       = m_textCorporate.getText().toString();
        String orgStockType         = m_textType.getText().toString();
        String orgLegalAdress       = m_textCompanyAddress.getText().toString();

        String orgScopeBussiness    = m_textManageRange.getText().toString();
        String orgDateEstablish     = m_textCreateDate.getText().toString();
        String orgBusinessDuration  = m_textEndDate.getText().toString();
        String orgWebsSite          = m_textCompanyWeb.getText().toString();
        String orgRegisteredCapital = m_textRegisterMoney.getText().toString();
        String baseName             = m_textCompanyName.getText().toString();
        String orgCreditCode        = m_textCreditCode.getText().toString();
        String orgCodeCorporate     = m_textCodeCorporate.getText().toString();
        String linkName             = m_textContacts.getText().toString();
        String linkAddress          = m_textAddress.getText().toString();
        String linkPhone            = m_textPhone.getText().toString();
        String linkMobile           = m_textMobile.getText().toString();
        String linkEmail            = m_textEmail.getText().toString();

        MyApplication app = (MyApplication)getApplication();
        String szSession = app.m_szSessionId;

        // Argument order must match the interface declaration; here the corporate code comes
        // before the credit code. The trailing literals 4 and 3 are the same numbers later stored
        // under "category" and "step".
        Call<Object> call = UtilHttpRequest.getIMyAuthentication().WriteCompanyAuthInfo( szSession,
                orgLegalPerson, orgStockType, orgLegalAdress, orgScopeBussiness, orgDateEstablish, orgBusinessDuration,
                orgWebsSite, orgRegisteredCapital, baseName, orgCodeCorporate, orgCreditCode,
                linkName, linkAddress, linkPhone, linkMobile, linkEmail,
                m_szProvince, m_szCity, m_szDistrict, 4, 3 );
        UtilModel.FetchMap( this, call, new ResultStringCallBack() {
            @Override
            public void onSuccess(Map<String, String> resultMap)
            {
                // The dialog is closed and the guard restored before the result is checked, so a
                // rejected save can be submitted again.
                CMTool.progressDialogDismiss();
                m_isClick = true;
                // Any ret other than "ok" shows the failure toast and leaves the user on this
                // screen.
                if( resultMap.get( "ret" ).equals( "ok" ) )
                {
                    toast( "认证信息保存成功！" );

                    // Records the new state in stored settings. An auth status of 2 is reset to 0,
                    // while any other stored value, or -1 when missing, is kept; for example a
                    // stored 1 stays 1.
                    SetMgr.PutLong( "auditstatus  ", 0 );
                    long authStatus       = SetMgr.GetLong( "authstatus   ", -1 );
                    if( authStatus == 2 )
                        SetMgr.PutLong( "authstatus   ", 0 );

                    SetMgr.PutLong( "step", 3 );
                    SetMgr.PutLong( "category", 4 );

                    // The static reference to the earlier authentication screen is finished and
                    // then set to null so it no longer holds that activity.
                    if( AuthenticationActivity.m_activityAuth != null )
                    {
                        AuthenticationActivity.m_activityAuth.finish();
                        AuthenticationActivity.m_activityAuth = null;
                    }

                    // finish() only marks this activity to close, so the upload screen can still
                    // be started from it on the next line.
                    finish();

                    Intent intent = new Intent(WriteCompanyAuthInfoActivity.this, UploadAuthenticationInfoActivity.class);
                    jumpActivity(intent);
                }
                else
                    toast( "认证信息保存失败，请重试！" );
            }

            @Override
            public void onFailure(String s)
            {
                CMTool.progressDialogDismiss();
                m_isClick = true;
            }
        } );
    }

    /**
     * 获取时间
     */
    private void getTime(final TextView textView)
    {
        // A new picker view and WheelMain are created on each call, and the wheel is sized from
        // the screen height taken from ScreenInfo.
        final View timepickerview = LayoutInflater.from(this).inflate(R.layout.timepicker,null);
        ScreenInfo screenInfo = new ScreenInfo(WriteCompanyAuthInfoActivity.this);
        m_wheelMain = new WheelMain(timepickerview,false);
        m_wheelMain.screenheight = screenInfo.getHeight();

        try
        {
            Calendar calendar = Calendar.getInstance();
            // When the field already has text, it is parsed as yyyy-MM-dd to seed the wheel;
            // otherwise the current date and time are used. A parse error is swallowed and skips
            // initDateTimePicker, so this call does not set up the wheel.
            if ( !StringUtils.isEmpty(textView) )
            {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                Date date = sdf.parse(StringUtils.getEditText(textView));
                calendar.setTime(date);
            }
            int year = calendar.get(Calendar.YEAR);
            // Calendar.MONTH is zero-based and is passed on unchanged, so WheelMain receives the
            // zero-based month.
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            int h = calendar.get(Calendar.HOUR_OF_DAY);
            int m = calendar.get(Calendar.MINUTE);
            m_wheelMain.initDateTimePicker(year, month, day, h, m);
        }
        catch (Exception e) { }

        new AlertDialog.Builder(WriteCompanyAuthInfoActivity.this)
                .setTitle("选择时间")
                .setView(timepickerview)
                .setPositiveButton("确定", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Writes whatever text WheelMain.getTime returns, and the next call to
                        // getTime parses that same text back as yyyy-MM-dd.
                        textView.setText(m_wheelMain.getTime());  //设置获取到的时间
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener()
                {
                    // Cancel leaves the field unchanged; the dialog closes on its own when either
                    // button is pressed.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();
    }

}
