/*
 * Shows one expert's details, fetched by the "userid" extra each time the screen resumes, and
 * offers call, SMS and chat actions as on-screen buttons and in a bottom popup menu. initVariables
 * sets a blank ImsExpertInfo placeholder, and GetExpertInfo's success callback replaces it with
 * the first returned record before OnFetchExpertInfo fills the views. Every contact action first
 * checks the login state held by MyApplication and opens the login screen when the user is logged
 * out. The favourite flag comes from the fetched record and is toggled through the first
 * right-hand title image.
 */
package cn.calmelio.activity.homePage.technology;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.activity.login.LoginActvity;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.listener.ResultArrayCallBack;
import cn.calmelio.model.ImsExpertInfo;
import cn.calmelio.model.ImsUserInfo;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.Cmd;
import cn.calmelio.utils.StringUtils;
import cn.calmelio.viewModel.TechnologyViewModel;

import java.util.List;

import retrofit2.Call;

/**
 * 专家预览
 */
public class ExpertViewActivity extends BaseActivity {

    private MyApplication m_application;
    private TextView m_textContactTelephone;
    private TextView m_textContactMobile;
    private TextView m_textContactAddress;
    private TextView m_textContactEmail;
    private LinearLayout m_layoutCall;
    private LinearLayout m_layoutSMS;
    private LinearLayout m_layoutIM;

    private TextView m_textBrief;
    private TextView m_textFstCompany;
    private TextView m_textSndCompany;
    private TextView m_textTitle;
    private TextView m_textField;
    private TextView m_textName;
    private WebView m_webBrief;
    private String m_szId;
    /**
     * Until the first successful fetch this is the empty placeholder, and every click handler
     * reads contact data from it.
     */
    private ImsExpertInfo m_expertInfo;
    /**
     * Rebuilt on each tap of the second title image, and the menu listeners dismiss whichever
     * instance is current.
     */
    private PopupWindow m_popupMore;

    /**
     * Drives the save icon through UpdateCollection and is overwritten by each fetch in
     * OnFetchExpertInfo.
     */
    private boolean m_bIsCollection = false;
    @Override
    public int getMainLayout() {
        return R.layout.activity_expert_view;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        m_textBack.setVisibility(View.VISIBLE);
        setTitle("专家详情");
        m_textName=findViewById(R.id.text_name);
        m_textBrief = findViewById(R.id.text_brief);
        m_webBrief = (WebView) getViewById(R.id.web_brief);
        m_textFstCompany = findViewById(R.id.text_firstcompany);
        m_textSndCompany =findViewById( R.id.text_secondcompany);
        m_textField = findViewById(R.id.text_field);
        m_textTitle = findViewById(R.id.text_title_expert);
        m_textContactTelephone = findViewById(R.id.text_telephone);
        m_textContactMobile = findViewById(R.id.text_mobile);
        m_textContactEmail =findViewById( R.id.text_email);
        m_textContactAddress = findViewById(R.id.text_address);

        m_layoutCall = findViewById(R.id.layout_call);
        m_layoutSMS =  findViewById(R.id.layout_sms);
        m_layoutIM = findViewById(R.id.layout_im);

        // Uses only the mobile number, not the landline. ACTION_DIAL opens the dialer with the
        // number filled in and does not place the call.
        m_layoutCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (m_application.IsLogin())
                {
                    if(!StringUtils.isEmpty(m_expertInfo.m_strMobile) && !m_expertInfo.m_strMobile.equals(""))
                    {
                        String  szDialNum =  m_expertInfo.m_strMobile;
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + szDialNum));
                        startActivity(intent);
                        overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
                    }else {
                        toast("暂无电话信息");
                    }
                }else{
                    Intent intent = new Intent(ExpertViewActivity.this , LoginActvity.class);
                    jumpActivity(intent);
                }

            }
        });

        // Opens the messaging app addressed to the mobile number through an smsto: URI with an
        // empty body.
        m_layoutSMS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (m_application.IsLogin())
                {
                    if(!StringUtils.isEmpty(m_expertInfo.m_strMobile) && !m_expertInfo.m_strMobile.equals(""))
                    {
                        Uri uri = Uri.parse("smsto:" + m_expertInfo.m_strMobile);
                        Intent it = new Intent(Intent.ACTION_SENDTO, uri);
                        it.putExtra("sms_body", "");
                        startActivity(it);
                        overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
                    }else {
                        toast("暂无电话信息");
                    }
                }else{
                    Intent intent = new Intent(ExpertViewActivity.this , LoginActvity.class);
                    jumpActivity(intent);
                }

            }
        });

        m_layoutIM.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (m_application.IsLogin()) {
                    // Chatting with oneself is skipped. A user the application already knows opens
                    // the contact screen, and anyone else is first added as a temporary friend.
                    long ulUserID = m_expertInfo.m_ulContactId;
                    if (ulUserID == m_application.GetLocalUserID())
                        return;

                    ImsUserInfo contactInfo = m_application.GetUserInfo(ulUserID);
                    if (contactInfo != null) {
                        CMTool.jumpContact(ExpertViewActivity.this, contactInfo.m_ulUserID);
                    } else {
                        //插入临时好友
                        m_application.m_IMCImpl.AddTempFriend(ulUserID);
                    }

                }else {
                    Intent intent = new Intent(ExpertViewActivity.this, LoginActvity.class);
                    jumpActivity(intent);
                }
            }
        });
    }

    @Override
    public void action_Right1Image(View view) {
        // The flag is flipped after the add or delete call and the icon is redrawn at once. A
        // logged-out user goes to login and the state stays unchanged.
        if (m_application.IsLogin()) {
            if (m_bIsCollection) {
                deleteFavorite();

            } else {
                addFavorite();
            }
            m_bIsCollection = !m_bIsCollection;
            UpdateCollection();
        } else {
            jumpActivity(new Intent(ExpertViewActivity.this, LoginActvity.class));
        }
    }

    /**
     * Chooses the filled or outlined save icon from m_bIsCollection.
     */
    private void UpdateCollection()
    {
        if (m_bIsCollection)
        {
            setResourceRight1Image(R.mipmap.icon_news_save_on);
        }else
        {
            setResourceRight1Image(R.mipmap.icon_news_save);
        }
    }

    private void addFavorite() {
    }

    private void deleteFavorite() {
    }

    @Override
    public void action_Right2Image(View view) {
        InitMenuPopWindow();
    }

    @Override
    protected void initVariables() {
        m_application = (MyApplication) getApplication();
        m_expertInfo = new ImsExpertInfo();
        // The id is passed unchanged to FetchExpertInfo on every resume, even when it is null
        // because the extra was missing.
        m_szId = this.getIntent().getStringExtra("userid");
    }

    @Override
    protected void loadData() {
    }


    /**
     * Fetching here rather than in loadData refreshes the page after a return from the login
     * screen, so the mobile number and favourite state then match the new login state.
     */
    @Override
    protected void onResume() {
        super.onResume();
        GetExpertInfo();

    }



    private void GetExpertInfo(){
        Call<Object> call = UtilHttpRequest.getITechnologyResource().FetchExpertInfo(m_szId);
        TechnologyViewModel.FetchExpertInfo(this, call, new ResultArrayCallBack() {

            @Override
            public void onSuccess(final List data) {
                // Only the first element of the list is used, so the callback expects at least one
                // record.
                m_expertInfo = (ImsExpertInfo) data.get(0);
                OnFetchExpertInfo();

            }

            @Override
            public void onFailure(String Error) {
                if (Error != null && Error.equals(String.valueOf(Cmd.HttpResultEmpty))){
                }
            }
        });
    }
    /**
     * Switches to the success view, then fills each field from m_expertInfo. Empty strings become
     * "无" for the telephone, mobile, e-mail and address fields.
     */
    private void OnFetchExpertInfo() {
        updateSuccessView();
        m_textBrief.setText(m_expertInfo.m_strIntro);
        // Rewrites the intro HTML so images scale to the screen width and tables span the full
        // width before the intro is loaded into the WebView.
        String szContentString = m_expertInfo.m_strIntro.trim().replace("<img", "<img style=\"max-width:100%;height:auto;\"")
                .replace("<table", "<table width=\"100%\"");


        // Wraps the intro in a span with looser line spacing, then turns newlines into <br/>. For
        // example, "a\nb" becomes the span around "a<br/>b".
        szContentString = "<span style=\"line-height:180%;word-break:break-all;\">" + szContentString + "</span>";
        szContentString = szContentString.replace("\n", "<br/>");
        m_webBrief.loadDataWithBaseURL(null, szContentString, "text/html", "UTF-8", null);


        m_webBrief.getSettings().setDefaultFontSize(16);
        // With a job title, the first company and the job go on two lines, for example
        // "Company\nEngineer". Without one, only the company is shown.
        if (m_expertInfo.m_strFirstJob != null && m_expertInfo.m_strFirstJob.length() > 0){
            m_textFstCompany.setText(String.format("%s\n%s", m_expertInfo.m_strFirstCompany,m_expertInfo.m_strFirstJob));
        }else {
            m_textFstCompany.setText(m_expertInfo.m_strFirstCompany);
        }
        m_textSndCompany.setText(m_expertInfo.m_strExpertType);

        // A second field is joined to the first with "、", for example "A、B". Otherwise only the
        // first field is shown.
        if (m_expertInfo.m_strField2 != null && !m_expertInfo.m_strField2.equals("") )
        {
            m_textField.setText(m_expertInfo.m_strField1 + "、" + m_expertInfo.m_strField2);
        }else {
            m_textField.setText(m_expertInfo.m_strField1);
        }

        m_textTitle.setText(m_expertInfo.m_strProfessionalTitle);
        m_textContactTelephone.setText(m_expertInfo.m_strTelephone.equals("") ? "无" : m_expertInfo.m_strTelephone);

        StringBuilder sb = new StringBuilder();
        // Numbers longer than six characters have indexes 3 to 6 masked. For example,
        // "13812345678" becomes "138****5678" and "1234567" becomes "123****". Shorter or empty
        // numbers show "无" and leave sb empty.
        if (!TextUtils.isEmpty(m_expertInfo.m_strMobile)&& m_expertInfo.m_strMobile.length()>6)
        {
            for (int i = 0; i < m_expertInfo.m_strMobile.length(); i++) {
                char c = m_expertInfo.m_strMobile.charAt(i);
                if (i >= 3 && i <= 6) {
                    sb.append('*');
                } else {
                    sb.append(c);
                }
            }
            m_textContactMobile.setText(sb.toString());
        }else {
            m_textContactMobile.setText("无");
        }
        // With no expert name, the masked mobile is shown instead, and it is blank when the number
        // was too short to mask.
        if(m_expertInfo.m_strExpertName!=null&&!m_expertInfo.m_strExpertName.equals("")){
            m_textName.setText(m_expertInfo.m_strExpertName);
        }else {
            m_textName.setText(sb.toString());
        }
        m_textContactEmail.setText(m_expertInfo.m_strEmail.equals("") ? "无" : m_expertInfo.m_strEmail);
        m_textContactAddress.setText(m_expertInfo.m_strAddress.equals("") ? "无" : m_expertInfo.m_strAddress);
        // A value of 1 means the expert is already a favourite.
        m_bIsCollection = m_expertInfo.m_ulIsCollection == 1;
        UpdateCollection();

        // Runs last so that it overrides the masked number for logged-out users. The name fallback
        // above still shows the masked digits.
        if (!m_application.IsLogin()){
            m_textContactMobile.setText("仅登录可见");
        }

    }




    /**
     * Inflates a fresh full-screen menu each time it is called. Tapping the popup's background
     * view or the cancel row dismisses it, and each action row dismisses the menu before checking
     * login.
     */
    private void InitMenuPopWindow() {
        View popView = LayoutInflater.from(getApplication()).inflate(R.layout.popup_view_expert_menu, null);
        LinearLayout  layoutSendMsg = (LinearLayout) popView.findViewById(R.id.layout_sendmsg);
        LinearLayout  layoutCall = (LinearLayout) popView.findViewById(R.id.layout_call);
        LinearLayout  layoutChat = (LinearLayout) popView.findViewById(R.id.layout_chat);
        LinearLayout  layoutCancel = (LinearLayout) popView.findViewById(R.id.layout_cancel);

        popView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_popupMore.dismiss();
            }
        });

        layoutSendMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_popupMore.dismiss();
                if (!m_application.IsLogin()) {
                    jumpActivity(new Intent(ExpertViewActivity.this, LoginActvity.class));
                    return;
                }
                // Unlike the SMS button, this uses ACTION_VIEW with the sms/mms type and an
                // "address" extra, and shows no toast when there is no mobile number.
                if (m_expertInfo.m_strMobile != null && !m_expertInfo.m_strMobile.equals(""))
                {
                    Intent it = new Intent(Intent.ACTION_VIEW);
                    it.putExtra("sms_body", "");
                    it.putExtra("address", m_expertInfo.m_strMobile);
                    it.setType("vnd.android-dir/mms-sms");
                    startActivity(it);
                    overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
                }

            }
        });

        layoutCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_popupMore.dismiss();
                if (!m_application.IsLogin()) {
                    jumpActivity(new Intent(ExpertViewActivity.this, LoginActvity.class));
                    return;
                }
                // Prefers the landline over the mobile. For example, with telephone "" and mobile
                // "139…" the mobile is dialled.
                if(!StringUtils.isEmpty(m_expertInfo.m_strTelephone) || !StringUtils.isEmpty(m_expertInfo.m_strMobile)){
                    String  szDialNum = "";
                    if(!m_expertInfo.m_strTelephone.equals("")){
                        szDialNum = m_expertInfo.m_strTelephone;
                    }else if (!m_expertInfo.m_strMobile.equals("")){
                        szDialNum = m_expertInfo.m_strMobile;
                    }
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + szDialNum));
                    startActivity(intent);
                    overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);

                }
            }
        });

        layoutChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_popupMore.dismiss();
                if (m_application.IsLogin()) {
                    long ulUserID = m_expertInfo.m_ulContactId;
                    if (ulUserID == m_application.GetLocalUserID())
                        return;
                    ImsUserInfo contactInfo = m_application.GetUserInfo(ulUserID);
                    if (contactInfo != null) {
                        CMTool.jumpContact(ExpertViewActivity.this, contactInfo.m_ulUserID);
                    } else {
                        //插入临时好友
                        m_application.m_IMCImpl.AddTempFriend(ulUserID);
                    }

                }else {
                    Intent intent = new Intent(ExpertViewActivity.this, LoginActvity.class);
                    jumpActivity(intent);
                }

            }
        });

        layoutCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_popupMore.dismiss();
            }
        });

        m_popupMore = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        m_popupMore.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        m_popupMore.setAnimationStyle(R.style.AnimBottom);

        // Replaces the transparent background set just above with a semi-transparent black, which
        // dims the screen behind the menu.
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        m_popupMore.setBackgroundDrawable(dw);
        m_popupMore.showAtLocation((View) findViewById(R.id.layout_expert_view), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // Focus and outside touch are set after the window is shown, so update() is needed for
        // them to take effect on the visible window.
        m_popupMore.setFocusable(true);
        m_popupMore.setOutsideTouchable(true);
        m_popupMore.update();
    }



}
