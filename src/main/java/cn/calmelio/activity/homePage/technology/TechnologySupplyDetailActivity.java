/*
 * Shows one technology supply or demand record and lets the user contact its publisher, save it as
 * a favourite or share it. initVariables reads the record ID and type from the launching intent,
 * initViews binds the views and button handlers, and loadData fetches the record over HTTP.
 * Returned packets go through OnC2SReceivedPacket to OnFetchTechnology, which fills the screen and
 * replaces m_imsTechnologyInfo. The call, SMS, IM, favourite and share actions all read that
 * shared object, so before the fetch they only see the ID. Favourite requests update
 * m_bIsCollection and the activity result together, and a JavaScript bridge opens images tapped in
 * the brief.
 */
package cn.calmelio.activity.homePage.technology;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.activity.homePage.ShowWebImageActivity;
import cn.calmelio.activity.login.LoginActvity;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.interfaces.INewsResource;
import cn.calmelio.interfaces.ITechnologyResource;
import cn.calmelio.listener.ResultArrayCallBack;
import cn.calmelio.listener.ResultStringCallBack;
import cn.calmelio.model.ImsTechnologyInfo;
import cn.calmelio.model.ImsUserInfo;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.cmdpacket.CmdPacket;
import cn.calmelio.viewModel.TechnologyViewModel;
import cn.calmelio.viewModel.UtilModel;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

public class TechnologySupplyDetailActivity extends BaseActivity {

    private TextView m_textName;
    private TextView m_textTime;
    private TextView m_textViewCount;
    private TextView m_textIndustry;
    private TextView m_textField;
    private TextView m_textKeyWord;
    private LinearLayout m_layoutDivider;
    private TextView m_textContactName;
    private TextView m_textContactTelephone;
    private TextView m_textContactMobile;
    private TextView m_textContactEmail;
    private TextView m_textContactAddress;
    private WebView m_webBrief;
    private LinearLayout m_layoutCall;
    private LinearLayout m_layoutSMS;
    private LinearLayout m_layoutIM;

    private String m_szType;
    private PopupWindow m_popupMore;

    /**
     * Holds only the ID until a fetch succeeds, then is swapped for the object built from the
     * returned packet.
     */
    private ImsTechnologyInfo m_imsTechnologyInfo;
    private ImsUserInfo m_imsUserInfo;
    private MyApplication m_application;
    /**
     * Whether the record is currently a favourite; it decides whether the save button adds or
     * deletes, and it is echoed back in the activity result.
     */
    private boolean m_bIsCollection;
    /**
     * Result code for setResult: 1 when opened as "supply", 2 for any other type.
     */
    private int m_nNum;

    @Override
    public int getMainLayout() {
        return R.layout.activity_technology_view;
    }

    @Override
    protected void initVariables() {
        m_imsTechnologyInfo=new ImsTechnologyInfo();
        m_imsUserInfo=new ImsUserInfo();

        m_imsTechnologyInfo.m_szTechnologyID=getIntent().getStringExtra("technologyid");
        // getStringExtra is called directly, so the launching intent has to carry a
        // "technologytype" extra; initViews relies on the same extra.
        m_nNum=getIntent().getStringExtra("technologytype").equals("supply")?1:2;

        m_application=(MyApplication) getApplication();
    }

    @Override
    protected void initViews(final Bundle savedInstanceState) {
        m_textBack.setVisibility(View.VISIBLE);
        setShowRight2Image(true);

        m_textName = (TextView) findViewById(R.id.text_name);
        m_textTime = (TextView) findViewById(R.id.text_time);
        m_textViewCount = (TextView) findViewById(R.id.text_viewcount);
        m_textIndustry = (TextView) findViewById(R.id.text_industry);
        m_textField = (TextView) findViewById(R.id.text_field);
        m_textKeyWord = (TextView) findViewById(R.id.text_keyword);

        m_layoutDivider = (LinearLayout) findViewById(R.id.layout_info_divider);

        m_textContactName = (TextView) findViewById(R.id.text_contactname);
        m_textContactTelephone = (TextView) findViewById(R.id.text_telephone);
        m_textContactMobile = (TextView) findViewById(R.id.text_mobile);
        m_textContactEmail = (TextView) findViewById(R.id.text_email);
        m_textContactAddress = (TextView) findViewById(R.id.text_address);
        m_webBrief = (WebView) findViewById(R.id.web_brief);
        String szTechnologyType = getIntent().getStringExtra("technologytype");

        WebSettings webSettings = m_webBrief.getSettings();
        // JavaScript is enabled so the injected asset script and the "imagelistener" bridge can
        // run inside the brief.
        webSettings.setJavaScriptEnabled(true);
        m_webBrief.addJavascriptInterface(new JavascriptInterface(this), "imagelistener");
        m_webBrief.setWebViewClient(new WebViewClient() {
            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
                // Re-injects the image script on every resource load, so images that load late in
                // the HTML also get the click hook.
                addImageClickListener();
            }
        });

        if (szTechnologyType.equals("supply")) {
            setTitle("技术供应");
            m_szType = "cg";
        } else {
            setTitle("技术需求");
            m_szType = "xq";
        }

        m_layoutCall = (LinearLayout) findViewById(R.id.layout_call);
        m_layoutSMS = (LinearLayout) findViewById(R.id.layout_sms);
        m_layoutIM = (LinearLayout) findViewById(R.id.layout_im);

        m_layoutCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requires both numbers to be non-null and at least one of them to be non-empty;
                // otherwise the toast is shown.
                if ( m_imsTechnologyInfo.m_szTelephone!=null&&
                    m_imsTechnologyInfo.m_szMobile!=null&&
                    !(m_imsTechnologyInfo.m_szTelephone.equals("")&&
                    m_imsTechnologyInfo.m_szMobile.equals(""))){
                    String szDialNum = "";
                    // The landline wins unless it is only dashes. For example, a telephone of "-"
                    // strips to "", so a mobile of "13800000000" is dialled instead.
                    if (!m_imsTechnologyInfo.m_szTelephone.replace("-","").equals(""))
                        szDialNum = m_imsTechnologyInfo.m_szTelephone;
                    else if (!m_imsTechnologyInfo.m_szMobile.equals(""))
                        szDialNum = m_imsTechnologyInfo.m_szMobile;
                    // ACTION_DIAL only opens the dialer with the number filled in and does not
                    // place the call.
                    Intent intent = new Intent(Intent.ACTION_DIAL,
                            Uri.parse("tel:" + szDialNum));
                    startActivity(intent);
                    overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                }
                else
                    toast("暂无电话信息");
            }
        });

        m_layoutSMS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // SMS uses only the mobile number; a landline alone still leads to the toast.
                if ( m_imsTechnologyInfo.m_szMobile!=null&&
                    !m_imsTechnologyInfo.m_szMobile.equals("")){

                    Uri uri = Uri.parse("smsto:"+m_imsTechnologyInfo.m_szMobile);
                    Intent it = new Intent(Intent.ACTION_SENDTO, uri);

                    it.putExtra("sms_body", "");

                    startActivity(it);
                    overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                }
                else
                    toast("暂无电话信息");
            }
        });

        m_layoutIM.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (m_application.IsLogin()) {
                    long ulUserID = m_imsTechnologyInfo.m_ulUserID;
                    // Tapping IM on your own record does nothing.
                    if (ulUserID == m_application.GetLocalUserID())
                        return;

                    // A record with no user ID (0) is sent to the fixed ID 105.
                    if (ulUserID==0)
                        ulUserID=105;
                    // A user the application already knows opens the contact screen; an unknown
                    // user is added as a temporary friend instead.
                    ImsUserInfo imsUserInfo = m_application.GetUserInfo(ulUserID);
                    if (imsUserInfo != null) {
                        CMTool.jumpContact(TechnologySupplyDetailActivity.this, imsUserInfo.m_ulUserID);
                    } else {
                        m_application.m_IMCImpl.AddTempFriend(ulUserID);
                    }

                } else {
                    Intent intent = new Intent(TechnologySupplyDetailActivity.this, LoginActvity.class);
                    intent.putExtra("mark", "login");
                    startActivity(intent);
                    overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                }
            }
        });
    }

    /**
     * Syncs the save icon with m_bIsCollection and sets the activity result so the caller learns
     * the record ID and its new favourite state. Each success callback and OnFetchTechnology call
     * it, so the result always reflects the latest state.
     */
    private void UpdateCollection(){
        Intent intent = new Intent();
        intent.putExtra("TechnologyID", m_imsTechnologyInfo.m_szTechnologyID);
        if (m_bIsCollection) {
            intent.putExtra("isCollection", true);
            setResourceRight2Image(R.mipmap.icon_news_save_on);
        } else {
            intent.putExtra("isCollection", false);
            setResourceRight2Image(R.mipmap.icon_news_save);
        }
        setResult(m_nNum, intent);
    }

    @Override
    public void action_Right1Image(View v) {
        // m_imsTechnologyInfo is assigned in initVariables and only ever replaced, so this check
        // passes once the activity is set up.
        if (m_imsTechnologyInfo!=null)
            InitMenuPopWindow();
    }

    @Override
    public void action_Right2Image(View v) {
        // Toggles the favourite. When logged out it opens the login screen with the "login" mark
        // instead.
        if (m_application.IsLogin())
        {
            if (m_bIsCollection)
                deleteFavorite(this, m_imsTechnologyInfo.m_szTechnologyID);
            else
                addFavorite(this,m_imsTechnologyInfo.m_szTechnologyID);
        }
        else
        {
            Intent intent = new Intent(this, LoginActvity.class);
            intent.putExtra("mark", "login");
            startActivity(intent);
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }
    }

    /**
     * Sends the add request with the session ID. m_bIsCollection changes only on success, so a
     * failed request leaves the icon and the result unchanged.
     */
    private void addFavorite(BaseActivity context, String szTechnologyID){
        if (!m_application.IsLogin()){
            jumpActivity(new Intent(this, LoginActvity.class));
            return;
        }
        else{
            INewsResource iNewsResource= UtilHttpRequest.getINewsResource();
            Call<Object> call = iNewsResource.AddFavorite(m_application.m_szSessionId,
                    "ZhengHe.AnHuiChungYe.Domains.JsSupply", szTechnologyID);
            UtilModel.FetchMap(this, call, new ResultStringCallBack() {
                @Override
                public void onSuccess(Map<String, String> map) {
                    m_bIsCollection=true;
                    UpdateCollection();
                }

                @Override
                public void onFailure(String szMessage) {}
            });
        }
    }

    /**
     * Mirror of addFavorite: on success it clears m_bIsCollection and refreshes the icon and
     * result. Failures are ignored.
     */
    private void deleteFavorite(BaseActivity context, String szTechnologyID){
        if (!m_application.IsLogin()){
            jumpActivity(new Intent(this, LoginActvity.class));
            return;
        }
        else{
            INewsResource iNewsResource= UtilHttpRequest.getINewsResource();
            Call<Object> call = iNewsResource.DeleteMyFavourite(szTechnologyID,
                    "ZhengHe.AnHuiChungYe.Domains.JsSupply", m_application.m_szSessionId,"");
            UtilModel.FetchMap(this, call, new ResultStringCallBack() {
                @Override
                public void onSuccess(Map<String, String> map) {
                    m_bIsCollection=false;
                    UpdateCollection();
                }

                @Override
                public void onFailure(String szMessage) {}
            });
        }
    }

    @Override
    protected void loadData() {
        FetchTechnology();
    }

    /**
     * Routes one packet from a fetch response. Only XNS_IM packets with FETCH_TECHNOLOGY are
     * handled, and any other packet is ignored.
     */
    public void OnC2SReceivedPacket(CmdPacket InCmdPacket)
    {
        String szXNS=InCmdPacket.GetXns();
        String szCmd=InCmdPacket.GetCmd();

        if (szXNS.equals("XNS_IM")){
            if (szCmd.equals("FETCH_TECHNOLOGY")){
                OnFetchTechnology(InCmdPacket);
            }
        }
    }

    private void FetchTechnology(){
        ITechnologyResource iTechnologyResource= UtilHttpRequest.getITechnologyResource();
        // The ID from the intent is trimmed before the request, so stray whitespace in the extra
        // does no harm.
        Call<Object> call=iTechnologyResource.FetchTechnologySupplyInfo(m_imsTechnologyInfo.m_szTechnologyID.trim(),
                m_application.m_szSessionId);
        TechnologyViewModel.FetchTechnologyInfo(this, call, new ResultArrayCallBack() {
            @Override
            public void onSuccess(List list) {
                // The success view is shown before the packets are handled, even if none of them
                // is a technology packet.
                updateSuccessView();

                for (int i = 0; i < list.size(); i++) {
                    CmdPacket cmdPacket = (CmdPacket) list.get(i);
                    OnC2SReceivedPacket(cmdPacket);
                }
            }

            @Override
            public void onFailure(String szMessage) {
                updateErrorView();
            }
        });
    }

    private void OnFetchTechnology(CmdPacket InCmdPacket){
        // Replaces the shared record, so the call, SMS, IM, favourite and share actions now use
        // the fetched contact data. The same object is also posted on the default EventBus for
        // other subscribers.
        m_imsTechnologyInfo=new ImsTechnologyInfo(InCmdPacket);
        EventBus.getDefault().post(m_imsTechnologyInfo);
        // Carriage returns and line feeds are removed so the title stays on one line.
        m_textName.setText(m_imsTechnologyInfo.m_szTitle.replace("\r","").replace("\n",""));
        m_textTime.setText(String.format("发布时间 : %s",CMTool.getFormatedTime(m_imsTechnologyInfo.m_ulCreateTime)));
        m_textViewCount.setText(String.format("浏览次数: %d",m_imsTechnologyInfo.m_ulViewCount));
        m_textIndustry.setText(m_imsTechnologyInfo.m_szIndustry);
        m_textField.setText(m_imsTechnologyInfo.m_szField);
        m_textKeyWord.setText(m_imsTechnologyInfo.m_szKeyword);
        // Only the value 1 counts as a favourite; any other number means not saved.
        m_bIsCollection=m_imsTechnologyInfo.m_ulIsCollection==1;
        UpdateCollection();

        // Images get max-width 100% and tables get width 100% so wide content fits the screen. The
        // text is then wrapped in a span with line height and word breaking, and the remaining
        // newlines become <br/>.
        String text = m_imsTechnologyInfo.m_szBrief.trim().replace("<img","<img style=\"max-width:100%;height:auto;\"").replace("<table","<table width=\"100%\"");
        text = "<span style=\"line-height:180%;word-break:break-all;\">" + text + "</span>";
        text = text.replace("\n","<br/>");
        // A null base URL means relative links in the brief have no base to resolve against.
        m_webBrief.loadDataWithBaseURL(null, text, "text/html", "UTF-8", null);
        // The default font size is set after the load call and still applies to the shown page.
        m_webBrief.getSettings().setDefaultFontSize(14);

        if (m_imsTechnologyInfo.m_szOther!=null&&!m_imsTechnologyInfo.m_szOther.equals("")){
            // The "other" field is a list of label:value pairs joined by '^'. For example,
            // "Stage:Pilot^Price:Open" becomes two rows, while an item like "Time:10:30" splits
            // into three parts and is skipped.
            String[] m_otherArray = m_imsTechnologyInfo.m_szOther.split("\\^");
            for (String szOtherItem :m_otherArray){
                szOtherItem = szOtherItem.replace("\r\n","").trim();
                String[] m_split=szOtherItem.split(":");
                if (m_split.length==2) {
                    LinearLayout layoutFile = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.index_technology_info, null);
                    ((TextView) layoutFile.findViewById(R.id.text_label)).setText(m_split[0]);
                    ((TextView) layoutFile.findViewById(R.id.text_product)).setText(m_split[1]);
                    ((LinearLayout) layoutFile.findViewById(R.id.layout_item)).setTag("tag");
                    // Rows are added to whatever the divider layout already holds, and the layout
                    // is shown once at least one valid pair is found.
                    m_layoutDivider.addView(layoutFile);
                    m_layoutDivider.setVisibility(View.VISIBLE);
                }
            }
        }
        else{
            // If the field is non-empty but no item has exactly two parts, the divider keeps its
            // previous visibility; only an empty or null field hides it.
            m_layoutDivider.setVisibility(View.GONE);
        }
        m_layoutDivider.invalidate();

        m_textContactName.setText(m_imsTechnologyInfo.m_szNickName);
        // Empty contact fields show a placeholder instead of a blank. These calls assume the
        // fields are non-null once parsed from the packet.
        m_textContactTelephone.setText(m_imsTechnologyInfo.m_szTelephone.equals("") ? "无" : m_imsTechnologyInfo.m_szTelephone);
        m_textContactMobile.setText(m_imsTechnologyInfo.m_szMobile.equals("") ? "无" : m_imsTechnologyInfo.m_szMobile);
        m_textContactEmail.setText(m_imsTechnologyInfo.m_szEmail.equals("") ? "无" : m_imsTechnologyInfo.m_szEmail);
        String szAddress=m_imsTechnologyInfo.m_szAddress;
        m_textContactAddress.setText(szAddress.equals("") ? "无" : szAddress);
    }

    /**
     * Fills the contact area from a user-info packet. For users who are not friends, telephone,
     * mobile, email and address are cleared, so the friends-only placeholder appears.
     */
    private void OnFetchUserBaseInfo(CmdPacket inCmdPacket) {
        m_imsUserInfo=new ImsUserInfo(inCmdPacket);

        if (!m_application.m_IMCImpl.IsMyFriend(m_imsUserInfo.m_ulUserID)){
            m_imsUserInfo.m_szTelephone="";
            m_imsUserInfo.m_szMobile="";
            m_imsUserInfo.m_szEmail="";
            m_imsUserInfo.m_szAddress="";
        }

        m_textContactName.setText(m_imsUserInfo.m_szNickName);
        m_textContactTelephone.setText(m_imsUserInfo.m_szTelephone.equals("") ? "仅好友可见" : m_imsUserInfo.m_szTelephone);
        m_textContactMobile.setText(m_imsUserInfo.m_szMobile.equals("") ? "仅好友可见" : m_imsUserInfo.m_szMobile);
        m_textContactEmail.setText(m_imsUserInfo.m_szEmail.equals("") ? "仅好友可见" : m_imsUserInfo.m_szEmail);
        String szAddress;
        // Auth level 1 shows the full address. Otherwise the address is built from province, city
        // and region with a space after each non-empty part; for example, "Anhui", "Hefei",
        // "Shushan" gives "Anhui Hefei Shushan".
        if (m_imsUserInfo.m_usAuth==1){
            szAddress=m_imsUserInfo.m_szAddress;
        }
        else{
            String szProvince="";
            String szCity="";
            if (!m_imsUserInfo.m_szProvince.equals(""))
                szProvince=m_imsUserInfo.m_szProvince+" ";
            if (!m_imsUserInfo.m_szCity.equals(""))
                szCity=m_imsUserInfo.m_szCity+" ";
            szAddress=szProvince+szCity+m_imsUserInfo.m_szRegion;
        }
        // Because the address is cleared for non-friends, an auth-1 user who is not a friend also
        // shows the placeholder.
        m_textContactAddress.setText(szAddress.equals("") ? "仅好友可见" : szAddress);
    }

    /**
     * js通信接口
     */
    public class JavascriptInterface {

        /**
         * Used only as the launch context for the image viewer.
         */
        private Context context;

        public JavascriptInterface(Context context) {
            this.context = context;
        }

        /**
         * Called from page script through the "imagelistener" bridge with the image URL data as
         * one string and the tapped index. It passes both on to ShowWebImageActivity.
         */
        @android.webkit.JavascriptInterface
        public void openImage(String object, int position) {

            Intent intent = new Intent();
            intent.putExtra("image_urls", object);
            intent.putExtra("position", position);
            intent.setClass(context, ShowWebImageActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }

    }

    /**
     * 注入js函数监听
     */
    private void addImageClickListener() {
        // The asset text is passed to loadUrl, so it must be a URL that the WebView runs as
        // script. An empty result, such as a read failure, skips the injection.
        String imageloadJS = getFromAssets("imageload.js");
        if (!TextUtils.isEmpty(imageloadJS))
            m_webBrief.loadUrl(imageloadJS);
    }

    /**
     * 获取本地 assets 的文件下内容
     * @param fileName asset文件名
     */
    private String getFromAssets(String fileName) {
        String result = "";
        try {
            InputStreamReader inputReader = new InputStreamReader(getResources().getAssets().open(fileName));
            BufferedReader bufReader = new BufferedReader(inputReader);
            String line;
            // Lines are joined without their newlines, so the script must not rely on line breaks;
            // a // comment would swallow all the code after it.
            while ((line = bufReader.readLine()) != null)
                result += line;
        } catch (Exception e) {
            e.printStackTrace();
            // Any read error yields an empty string instead of partial content.
            result = "";
        }
        return result;
    }

    private void InitMenuPopWindow(){
        // The share link embeds the raw technology ID as its query value.
        String szNewsUri= String.format("http://m.site.example/TechnologyView.aspx?technologyid=%s",m_imsTechnologyInfo.m_szTechnologyID);
        // The brief is converted with CMTool.HtmlText for the share text. The extra click handler
        // reuses action_Right2Image, so saving from the share panel follows the same login and
        // toggle rules.
        CMTool.showShare(m_imsTechnologyInfo.m_szTitle, szNewsUri, CMTool.HtmlText(m_imsTechnologyInfo.m_szBrief), false, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                action_Right2Image(null);
            }
        }, null, null, "");
    }
}
