/*
 * Shows the details of one technology supply or demand entry, picked by the "technologyid" and
 * "technologytype" intent extras. loadData calls FetchTechnology, which turns the server reply
 * into CmdPacket objects and sends each through OnC2SReceivedPacket to OnFetchTechnology.
 * OnFetchTechnology replaces m_imsTechnologyInfo, fills the views, posts the record on EventBus
 * and sets the favourite state. The footer buttons (dial, SMS, IM) and the right-hand favourite
 * image all read that shared record when clicked. The brief is shown in a WebView with an injected
 * script, so that tapping an image opens ShowWebImageActivity.
 */
package cn.calmelio.activity.homePage.technology;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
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

/**
 * 技术供需详情界面
 */
public class TechnologyRequireDetailActivity extends BaseActivity {
    /**
     * Application object used for login checks, the local user ID, user lookup and the IM
     * implementation.
     */
    private MyApplication m_app;  //全局变量

    /**
     * At first this holds only the ID taken from the intent, and OnFetchTechnology later swaps in
     * the parsed server record; the click listeners read the field when clicked, so they always
     * see the latest object.
     */
    private ImsTechnologyInfo m_imsTechnologyInfo; //技术供应信息
    /**
     * Only replaced by OnFetchUserBaseInfo.
     */
    private ImsUserInfo m_imsUserInfo; // 用户基本信息

    private TextView m_textName;       // 标题
    private TextView m_textTime;       // 发布时间
    private TextView m_textViewCount;  // 浏览次数
    private TextView m_textIndustry;   // 行业
    private TextView m_textField;      // 领域
    private TextView m_textKeyWord;    // 关键词
    /**
     * Container that receives one inflated label/value row for each valid entry parsed from
     * m_szOther.
     */
    private LinearLayout m_layoutDivider;      // 布局
    private TextView m_textContactName;        // 联系人
    private TextView m_textContactTelephone;   // 固定电话
    private TextView m_textContactMobile;      // 手机号码
    private TextView m_textContactEmail;       // 电子邮件
    private TextView m_textContactAddress;     // 单位地址

    private LinearLayout m_layoutCall;   // 布局
    private LinearLayout m_layoutSMS;    // 布局
    private LinearLayout m_layoutIM;     // 布局

    private LinearLayout m_layoutEmpty;  // 布局
    private LinearLayout m_layoutFoot;   // 布局
    private ScrollView m_viewScroll;  // 控件
    private WebView m_webBrief; // 简介

    private PopupWindow m_popupMore; // 布局

    /**
     * "cg" when the type extra is "supply", otherwise "xq".
     */
    private String m_szType; // 类型
    /**
     * Starts from the server's m_ulIsCollection and is flipped only in the favourite success
     * callbacks; it drives the right-hand icon and the result intent.
     */
    private boolean m_bIsCollection; // 收藏

    /**
     * Result code for setResult: 1 for "supply", 2 for any other type value.
     */
    private int m_nNum; // 返回结果码

    /**
     * 获取主布局
     *
     * @return
     */
    @Override
    public int getMainLayout() {
        return R.layout.activity_technology_view;
    }

    /**
     * 初始化变量或控件的引用
     */
    @Override
    protected void initVariables() {
        m_imsTechnologyInfo = new ImsTechnologyInfo();
        m_imsUserInfo = new ImsUserInfo();

        // The ID is stored as given and trimmed only when FetchTechnology sends it.
        m_imsTechnologyInfo.m_szTechnologyID = getIntent().getStringExtra("technologyid");
        // The "technologytype" extra must be present, because equals is called on it directly; any
        // value other than "supply" gives 2.
        m_nNum = getIntent().getStringExtra("technologytype").equals("supply") ? 1 : 2;
        m_app = (MyApplication)getApplication();
    }

    /**
     * 初始化控件
     *
     * @param savedInstanceState
     */
    @Override
    protected void initViews(Bundle savedInstanceState) {
        m_textBack.setVisibility(View.VISIBLE);
        // The right-hand image acts as the favourite toggle; taps arrive at action_Right2Image.
        setShowRight2Image(true);

        this.m_textName = (TextView)findViewById(R.id.text_name);
        this.m_textTime = (TextView)findViewById(R.id.text_time);
        this.m_textViewCount = (TextView)findViewById(R.id.text_viewcount);
        this.m_textIndustry = (TextView)findViewById(R.id.text_industry);
        this.m_textField = (TextView)findViewById(R.id.text_field);
        this.m_textKeyWord = (TextView)findViewById(R.id.text_keyword);
        this.m_layoutDivider = (LinearLayout)findViewById(R.id.layout_info_divider);
        this.m_textContactName = (TextView)findViewById(R.id.text_contactname);
        this.m_textContactTelephone = (TextView)findViewById(R.id.text_telephone);
        this.m_textContactMobile = (TextView)findViewById(R.id.text_mobile);
        this.m_textContactEmail = (TextView)findViewById(R.id.text_email);
        this.m_textContactAddress = (TextView)findViewById(R.id.text_address);
        this.m_layoutEmpty = (LinearLayout)getViewById(R.id.layout_empty);
        this.m_layoutFoot = (LinearLayout)getViewById(R.id.layout_foot);
        this.m_viewScroll = (ScrollView) getViewById(R.id.scrollView);
        this.m_webBrief = (WebView)findViewById(R.id.web_brief);

        String szTechnologyType = getIntent().getStringExtra("technologytype");
        // JavaScript is required so that the injected imageload.js can run and call the
        // "imagelistener" bridge.
        this.m_webBrief.getSettings().setJavaScriptEnabled(true);
        // Page scripts can call JavascriptInterface.openImage through the global name
        // "imagelistener".
        this.m_webBrief.addJavascriptInterface(new JavascriptInterface(this), "imagelistener");
        this.m_webBrief.setWebViewClient(new WebViewClient() {
            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
                // The script is injected again on every resource load, so a brief with many images
                // gets it several times while the page loads.
                addImageClickListener();
            }
        });

        if (szTechnologyType.equals("supply")) {
            setTitle("技术供应");
            this.m_szType = "cg";
        } else {
            setTitle("技术需求");
            this.m_szType = "xq";
        }

        this.m_layoutCall = (LinearLayout)findViewById(R.id.layout_call);
        this.m_layoutSMS = (LinearLayout)findViewById(R.id.layout_sms);
        this.m_layoutIM = (LinearLayout)findViewById(R.id.layout_im);

        this.m_layoutCall.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A toast is shown when either number is null or when both are empty; with
                // telephone "" and mobile "13800000000" the dial path runs.
                if (null == m_imsTechnologyInfo.m_szTelephone || null == m_imsTechnologyInfo.m_szMobile
                        || (m_imsTechnologyInfo.m_szTelephone.equals("")
                        && m_imsTechnologyInfo.m_szMobile.equals(""))) {
                    toast("暂无电话信息");
                } else {
                    String szDialNum = "";
                    // The landline wins when something other than dashes remains, e.g.
                    // "0551-1234567" is dialled as is; a value of only "-" falls through to the
                    // mobile, and if that is also empty the dialer opens with a bare "tel:".
                    if (!m_imsTechnologyInfo.m_szTelephone.replace("-", "").equals("")) {
                        szDialNum = m_imsTechnologyInfo.m_szTelephone;
                    } else if (!m_imsTechnologyInfo.m_szMobile.equals("")) {
                        szDialNum = m_imsTechnologyInfo.m_szMobile;
                    }

                    // ACTION_DIAL only opens the dialer with the number filled in; the user still
                    // has to place the call.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + szDialNum));
                    startActivity(intent);
                    overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                }
            }
        });
        this.m_layoutSMS.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // SMS uses only the mobile number, never the landline.
                if (null == m_imsTechnologyInfo.m_szMobile || m_imsTechnologyInfo.m_szMobile.equals("")) {
                    toast("暂无电话信息");
                } else {
                    Uri uri = Uri.parse("smsto:" + m_imsTechnologyInfo.m_szMobile);
                    Intent it = new Intent(Intent.ACTION_SENDTO, uri);
                    // An empty body opens the compose screen with no text filled in.
                    it.putExtra("sms_body", "");
                    startActivity(it);
                    overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                }
            }
        });
        this.m_layoutIM.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Users who are not logged in go to the login screen with mark "login" instead.
                if (m_app.IsLogin()) {
                    long ulUserID = m_imsTechnologyInfo.m_ulUserID;

                    // Tapping does nothing when the entry belongs to the local user.
                    if(ulUserID != m_app.GetLocalUserID())
                    {
                        // An owner ID of 0 is replaced by the fixed ID 105 before the lookup.
                        if(ulUserID == 0) { ulUserID = 105; }

                        // A user the app already knows opens the contact screen; an unknown user
                        // is only added as a temporary friend through m_IMCImpl, with no
                        // navigation.
                        ImsUserInfo imsUserInfo = m_app.GetUserInfo(ulUserID);
                        if(imsUserInfo != null) {
                            CMTool.jumpContact(TechnologyRequireDetailActivity.this, imsUserInfo.m_ulUserID);
                        } else{
                            m_app.m_IMCImpl.AddTempFriend(ulUserID);
                        }
                    }
                } else {
                    Intent intent = new Intent(TechnologyRequireDetailActivity.this , LoginActvity.class);
                    intent.putExtra("mark","login");
                    startActivity(intent);
                    overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                }
            }
        });
    }

    /**
     * 更新收藏状态
     */
    private void UpdateCollection() {
        // The result intent carries the entry ID and the current favourite flag.
        Intent intent = new Intent();
        intent.putExtra("TechnologyID", m_imsTechnologyInfo.m_szTechnologyID);

        if (this.m_bIsCollection) {
            intent.putExtra("isCollection", true);
            setResourceRight2Image(R.mipmap.icon_news_save_on);
        } else {
            intent.putExtra("isCollection", false);
            setResourceRight2Image(R.mipmap.icon_news_save);
        }

        // Called after each change, so the latest call overwrites the earlier result and the
        // newest state is what gets delivered when the activity finishes.
        setResult(this.m_nNum, intent);
    }

    // 点击右上角按钮时调用
    @Override
    public void action_Right2Image(View v) {

        // The flag only changes once the server confirms, so after a failed request the icon and
        // result stay as they were.
        if(this.m_app.IsLogin()){
            if (this.m_bIsCollection) {
                deleteFavorite(this, m_imsTechnologyInfo.m_szTechnologyID);
            } else {
                addFavorite(this, m_imsTechnologyInfo.m_szTechnologyID);
            }
        }else {
            Intent intent = new Intent(this , LoginActvity.class);
            intent.putExtra("mark","login");
            startActivity(intent);
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }
    }

    /**
     * 添加收藏
     *
     * @param context
     * @param szTechnologyID
     */
    private void addFavorite(final BaseActivity context, final String szTechnologyID) {
        // This second login check sends the user to login through jumpActivity without the "mark"
        // extra.
        if(!((MyApplication)getApplication()).IsLogin()){
            jumpActivity(new Intent(this,LoginActvity.class));
        }else {
            INewsResource iNewsResource = UtilHttpRequest.getINewsResource();
            // Adding passes session, type string and ID, while deleteFavorite passes the ID first;
            // the order of arguments differs between the two calls.
            Call<Object> call = iNewsResource.AddFavorite(MyApplication.m_szSessionId, "ZhengHe.AnHuiChungYe.Domains.JsDemand", szTechnologyID);
            UtilModel.FetchMap(this, call, new ResultStringCallBack() {
                @Override
                public void onSuccess(Map<String, String> map) {
                    // onFailure is empty, so a rejected request leaves the flag and icon
                    // unchanged.
                    m_bIsCollection = true;
                    TechnologyRequireDetailActivity.this.UpdateCollection();
                }

                @Override
                public void onFailure(String string) {

                }
            });
        }

    }

    /**
     * 取消收藏
     *
     * @param context
     * @param szTechnologyID
     */
    private void deleteFavorite(final BaseActivity context, String szTechnologyID) {
        if(!((MyApplication)getApplication()).IsLogin()){
            jumpActivity(new Intent(this,LoginActvity.class));
        }else {
            INewsResource iNewsResource = UtilHttpRequest.getINewsResource();
            Call<Object> call = iNewsResource.DeleteMyFavourite(szTechnologyID, "ZhengHe.AnHuiChungYe.Domains.JsDemand", MyApplication.m_szSessionId, "");
            UtilModel.FetchMap(this, call, new ResultStringCallBack() {
                @Override
                public void onSuccess(Map<String, String> map) {
                    m_bIsCollection = false;
                    TechnologyRequireDetailActivity.this.UpdateCollection();
                }

                @Override
                public void onFailure(String string) {

                }
            });
        }
    }
    /**
     * 加载数据
     */
    @Override
    protected void loadData() {
        this.FetchTechnology();
    }

    /**
     * Only packets whose namespace is "XNS_IM" and whose command is "FETCH_TECHNOLOGY" are
     * handled; all others are dropped without effect.
     */
    public void OnC2SReceivedPacket(CmdPacket InCmdPacket) {
        String szXNS = InCmdPacket.GetXns();
        String szCmd = InCmdPacket.GetCmd();
        if (szXNS.equals("XNS_IM")) {
            if (szCmd.equals("FETCH_TECHNOLOGY")) {
                this.OnFetchTechnology(InCmdPacket);
            }
        }
    }

    /**
     * 获取技术供应信息
     */
    private void FetchTechnology() {
        ITechnologyResource iTechnologyResource = UtilHttpRequest.getITechnologyResource();
        // m_szTechnologyID must be non-null here, since trim is called on it.
        Call<Object> call = iTechnologyResource.FetchTechnologyDemandInfo(m_imsTechnologyInfo.m_szTechnologyID.trim(), MyApplication.m_szSessionId);
        TechnologyViewModel.FetchTechnologyInfo(this, call, new ResultArrayCallBack() {
            @Override
            public void onSuccess(List list) {
                // An empty list shows the empty layout and hides the content and footer;
                // updateSuccessView runs after success and after failure alike.
                if (list.size() == 0) {
                    m_layoutEmpty.setVisibility(View.VISIBLE);
                    m_layoutFoot.setVisibility(View.GONE);
                    m_viewScroll.setVisibility(View.GONE);
                }else {
                    m_layoutEmpty.setVisibility(View.GONE);
                    m_layoutFoot.setVisibility(View.VISIBLE);
                    m_viewScroll.setVisibility(View.VISIBLE);
                    // Every packet is dispatched in order; if several match, the views end up
                    // showing the last one, while rows added to m_layoutDivider build up across
                    // them.
                    for(int i = 0 ; i < list.size() ; i++){
                        CmdPacket cmdPacket = (CmdPacket) list.get(i);
                        OnC2SReceivedPacket(cmdPacket);
                    }
                }
                updateSuccessView();
            }

            @Override
            public void onFailure(String string) {
                updateSuccessView();
            }
        });



    }

    /**
     * 解析技术供应信息
     *
     * @param InCmdPacket
     */
    private void OnFetchTechnology(CmdPacket InCmdPacket) {
        // Replacing the object is what gives the call, SMS and IM listeners the fetched contact
        // data.
        this.m_imsTechnologyInfo = new ImsTechnologyInfo(InCmdPacket);
        // Any subscriber on the default EventBus receives the parsed record.
        EventBus.getDefault().post(this.m_imsTechnologyInfo);

        this.m_textName.setText(m_imsTechnologyInfo.m_szTitle.replace("\r", "").replace("\n", ""));
        this.m_textTime.setText(String.format("发布时间 : %s", CMTool.getFormatedTime(m_imsTechnologyInfo.m_ulCreateTime)));
        this.m_textViewCount.setText(String.format("浏览次数: %d",m_imsTechnologyInfo.m_ulViewCount));
        this.m_textIndustry.setText(m_imsTechnologyInfo.m_szIndustry);
        this.m_textField.setText(m_imsTechnologyInfo.m_szField);
        this.m_textKeyWord.setText(m_imsTechnologyInfo.m_szKeyword);
        // Only the exact value 1 counts as collected.
        this.m_bIsCollection = (m_imsTechnologyInfo.m_ulIsCollection == 1);
        UpdateCollection();

        //内容加载
        String result = m_imsTechnologyInfo.m_szBrief.trim().replace("<img", "<img style=\"max-width:100%;height:auto;\"").replace("<table", "<table width=\"100%\"");
        // The trimmed brief has had its images capped at 100% width with auto height and its
        // tables widened to full width; the span adds 180% line height and break-all, so long
        // unbroken text wraps.
        String szContent = "<span style=\"line-height:180%;word-break:break-all;\">" + result + "</span>";
        // Plain newlines become HTML breaks after wrapping, e.g. "a\nb" renders as two lines.
        szContent = szContent.replace("\n", "<br/>");
        // Loaded as UTF-8 HTML with no base URL, so relative image paths in the brief have nothing
        // to resolve against.
        m_webBrief.loadDataWithBaseURL(null, szContent, "text/html", "UTF-8", null);
        m_webBrief.getSettings().setDefaultFontSize(14);

        if (m_imsTechnologyInfo.m_szOther != null && !(m_imsTechnologyInfo.m_szOther).equals("")) {
            // Entries are separated by "^" and each must be "label:value"; "Price:100^Stage:pilot"
            // gives two rows, while "Time:10:30" splits into three parts and is skipped.
            String[] m_otherArray = m_imsTechnologyInfo.m_szOther.split("\\^");
            for (String s : m_otherArray) {
                String[] m_split = s.replace("\r\n", "").trim().split(":");
                if (m_split.length == 2) {
                    LinearLayout layoutFile = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.index_technology_info, null);
                    ((TextView) layoutFile.findViewById(R.id.text_label)).setText(m_split[0]);
                    ((TextView) layoutFile.findViewById(R.id.text_product)).setText(m_split[1]);
                    ((LinearLayout) layoutFile.findViewById(R.id.layout_item)).setTag("tag");
                    m_layoutDivider.addView(layoutFile);

                    // The divider becomes visible only once a valid row is added; if m_szOther is
                    // non-empty but has no valid entry, its visibility is left as it was.
                    m_layoutDivider.setVisibility(View.VISIBLE);
                }
            }
        } else {
            m_layoutDivider.setVisibility(View.GONE);
        }

        m_layoutDivider.invalidate();

        this.m_textContactName.setText(m_imsTechnologyInfo.m_szNickName);
        // These fields must be non-null; an empty string shows "无".
        this.m_textContactTelephone.setText(m_imsTechnologyInfo.m_szTelephone.equals("") ? "无" : m_imsTechnologyInfo.m_szTelephone);
        this.m_textContactMobile.setText(m_imsTechnologyInfo.m_szMobile.equals("") ? "无" : m_imsTechnologyInfo.m_szMobile);
        this.m_textContactEmail.setText(m_imsTechnologyInfo.m_szEmail.equals("") ? "无" : m_imsTechnologyInfo.m_szEmail);
        String szAddress = m_imsTechnologyInfo.m_szAddress;
        this.m_textContactAddress.setText(szAddress.equals("") ? "无" : szAddress);
    }

    /**
     * 在html中注入js
     */
    private void addImageClickListener() {
        // The asset is read again on every call, and an empty result (for example after a read
        // error) skips the injection.
        String imageloadJS = getFromAssets("imageload.js");
        if (!TextUtils.isEmpty(imageloadJS)) {
            // The file content is passed to loadUrl exactly as read.
            this.m_webBrief.loadUrl(imageloadJS);
        }
    }

    /**
     * 从assets目录下读取JS文件
     *
     * @param fileName
     * @return
     */
    private String getFromAssets(String fileName) {
        try {
            // Lines are joined with no separator, so a "//" comment in the asset would swallow all
            // code after it.
            InputStreamReader inputReader = new InputStreamReader(getResources().getAssets().open(fileName));
            BufferedReader bufReader = new BufferedReader(inputReader);
            String line = "";
            String Result = "";
            while ((line = bufReader.readLine()) != null) Result += line;
            return Result;
        }
        catch (Exception e)
        {
            // Any read failure is printed and the method returns an empty string.
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Fills the contact views from a user-info packet; for users who are not friends the phone,
     * mobile, email and address are blanked, so those fields read "仅好友可见".
     */
    private void OnFetchUserBaseInfo(CmdPacket inCmdPacket) {
        this.m_imsUserInfo = new ImsUserInfo(inCmdPacket);

        if (!m_app.m_IMCImpl.IsMyFriend(m_imsUserInfo.m_ulUserID)) {
            m_imsUserInfo.m_szTelephone = "";
            m_imsUserInfo.m_szMobile = "";
            m_imsUserInfo.m_szEmail = "";
            m_imsUserInfo.m_szAddress = "";
        }

        this.m_textContactName.setText(m_imsUserInfo.m_szNickName);
        this.m_textContactTelephone.setText(m_imsUserInfo.m_szTelephone.equals("") ? "仅好友可见" : m_imsUserInfo.m_szTelephone);
        this.m_textContactMobile.setText(m_imsUserInfo.m_szMobile.equals("") ? "仅好友可见" : m_imsUserInfo.m_szMobile);
        this.m_textContactEmail.setText(m_imsUserInfo.m_szEmail.equals("") ? "仅好友可见" : m_imsUserInfo.m_szEmail);

        String szAddress;
        // With m_usAuth 1 the stored address is shown; otherwise province, city and region are
        // joined with spaces, skipping an empty province or city, e.g. "A", "", "C" gives "A C";
        // this branch shows location even when the address was blanked.
        if (m_imsUserInfo.m_usAuth == 1) {
            szAddress = m_imsUserInfo.m_szAddress;
        } else {
            String szProvince = "";
            String szCity = "";
            szAddress = "";

            if (!m_imsUserInfo.m_szProvince.equals(""))
                szProvince = m_imsUserInfo.m_szProvince + " ";
            if (!m_imsUserInfo.m_szCity.equals(""))
                szCity = m_imsUserInfo.m_szCity + " ";

            szAddress = szProvince + szCity + m_imsUserInfo.m_szRegion;
        }

        this.m_textContactAddress.setText(szAddress.equals("") ? "仅好友可见" : szAddress);
    }

    /**
     * 分享当前技术信息
     */
    private void InitMenuPopWindow() {
        // The share link is built only from the entry ID.
        String szNewsUri = String.format("http://m.techportal.example/TechnologyView.aspx?technologyid=%s", m_imsTechnologyInfo.m_szTechnologyID);
        CMTool.showShare(m_imsTechnologyInfo.m_szTitle, szNewsUri, CMTool.HtmlText(m_imsTechnologyInfo.m_szBrief), false, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share sheet's extra button toggles the favourite like the right-hand image,
                // passing a null view, which action_Right2Image never reads.
                TechnologyRequireDetailActivity.this.action_Right2Image(null);
            }
        }, null, null, "");
    }

    /**
     * webview图片点击放大
     */
    public class JavascriptInterface {

        /**
         * Used only as the source component of the intent; the activity is started through the
         * enclosing activity.
         */
        private Context context;

        public JavascriptInterface(Context context) {
            this.context = context;
        }

        /**
         * Without this annotation the WebView would not let page scripts call the method.
         */
        @android.webkit.JavascriptInterface
        public void openImage(String object, int position) {
            Intent intent = new Intent();
            // The image URL string and the tapped position are passed on exactly as the script
            // supplied them.
            intent.putExtra("image_urls", object);
            intent.putExtra("position", position);
            intent.setClass(context, ShowWebImageActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }
    }
}
