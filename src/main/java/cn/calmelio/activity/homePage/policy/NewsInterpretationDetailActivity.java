/*
 * Shows one policy interpretation article: the id, collection state and origin flag come from the
 * launching intent, then loadData fetches the full item and renders its HTML in a WebView. The
 * right title icons drive sharing and, when shown, toggling the favorite on the server, whose
 * callbacks update m_imsNews and the icon. A footer link either closes the screen or opens
 * PolicyDetailActivity for the related policy, depending on the isNews extra. Page scripts get a
 * bridge object that opens tapped images in ShowWebImageActivity, and an asset script is injected
 * as the page loads resources.
 */
package cn.calmelio.activity.homePage.policy;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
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
import cn.calmelio.listener.ResultArrayCallBack;
import cn.calmelio.listener.ResultMapCallBack;
import cn.calmelio.listener.ResultStringCallBack;
import cn.calmelio.model.ImsNews;
import cn.calmelio.utils.CMTool;
import cn.calmelio.viewModel.PolicyViewModel;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

public class NewsInterpretationDetailActivity extends BaseActivity {

    private MyApplication m_application;
    private TextView m_textNews;
    private TextView m_textTime;
    private TextView m_textViewCount;
    private WebView m_webContent;
    private TextView m_textContent;
    /**
     * Holds only the id until FetchNews succeeds, then is replaced by the fetched item; code
     * reading other fields must run after that.
     */
    private ImsNews m_imsNews;
    private ImageView m_imageLogo;
    /**
     * From the isNews extra; true makes the footer link just finish instead of opening the related
     * policy.
     */
    private boolean m_bIsNews = false;
    private ImageView m_imageCollect;
    private ImageView m_imageShare;
    /**
     * Local collected state, seeded from the isCollection extra (1 means collected) and flipped by
     * the favorite callbacks.
     */
    private boolean m_bIsCollection = false;
    private LinearLayout m_layoutPolicyBack;
    private ScrollView m_scrollView;
    private LinearLayout m_layoutFoot;

    @Override
    public int getMainLayout() {
        return R.layout.activity_news_interpretation_view;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setHiddenTitleView();

        m_textBack = getViewById(R.id.text_back);
        m_textBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBtnCancel();
            }
        });

        m_textTitle = getViewById(R.id.text_title);
        m_textTitle.setVisibility(View.VISIBLE);
        m_textTitle.setText("解读详情");

        m_imageCollect = getViewById(R.id.m_right2image);
        m_imageShare = getViewById(R.id.m_right1image);
        m_imageShare.setImageResource(R.mipmap.icon_share);
        // The collect icon starts hidden, so only the share icon is visible here.
        m_imageCollect.setVisibility(View.GONE);
        m_imageShare.setVisibility(View.VISIBLE);

        // Runs before any fetch, so it can rely only on the id and the flag set in initVariables.
        UpdateCollection();

        m_imageCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rightImageClick(2);
            }
        });
        m_imageShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rightImageClick(1);
            }
        });

        m_scrollView = (ScrollView) findViewById(R.id.scroll_view);
        m_layoutPolicyBack = getViewById(R.id.layout_policy_back);
        m_layoutFoot = (LinearLayout) findViewById(R.id.layout_foot);
        m_textNews = (TextView) findViewById(R.id.text_news);
        m_textTime = (TextView) findViewById(R.id.text_time);
        m_textViewCount = (TextView) findViewById(R.id.text_viewcount);

        m_webContent = (WebView) findViewById(R.id.web_content);
        m_textContent = (TextView) findViewById(R.id.text_content);

        // JavaScript must be on both for the injected asset script and for the imagelistener
        // bridge below.
        m_webContent.getSettings().setJavaScriptEnabled(true);
        m_webContent.addJavascriptInterface(new JavascriptInterface(this), "imagelistener");
        m_webContent.setWebViewClient(new WebViewClient() {
            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
                // Runs the asset script again each time the page loads a resource.
                addImageClickListener();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse(url));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                return true;
            }
        });

        m_imageLogo = (ImageView) findViewById(R.id.image_logo);

        m_layoutPolicyBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (m_bIsNews) {
                    finish();
                } else {
                    Intent intent = new Intent();
                    intent.setClass(NewsInterpretationDetailActivity.this, PolicyDetailActivity.class);
                    // The trimmed m_szReadPolicy is passed as the id of the policy to open; the
                    // other extras are blank, and isInterpretation marks where the user came from.
                    intent.putExtra("newsid", m_imsNews.m_szReadPolicy.trim());
                    intent.putExtra("type", "");
                    intent.putExtra("place", "");
                    intent.putExtra("department", "");
                    intent.putExtra("province", "");
                    intent.putExtra("city", "");
                    intent.putExtra("isInterpretation", true);
                    jumpActivity(intent);
                }
            }
        });
    }

    /**
     * Tag 1 is the share icon and tag 2 the collect icon; other values do nothing.
     */
    private void rightImageClick(int tag) {
        switch (tag) {
            case 1:
                InitMenuPopWindow();
                break;
            case 2:
                AddFavorite();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBtnCancel() {
        // Sets RESULT_OK only when the current item's collection flag is 0; the screen closes
        // either way.
        if (m_imsNews.m_ulIsCollection == 0) {
            setResult(RESULT_OK);
        }
        finish();
    }

    private void OnAddFavorite() {
        Call<Object> call = UtilHttpRequest.getINewsResource().AddFavoriteIteinterpretation(MyApplication.m_szSessionId, m_imsNews.m_szNewsID);
        PolicyViewModel.AddFavorite(this, call, new ResultStringCallBack() {
            @Override
            public void onSuccess(Map<String, String> map) {
                // State flips only on server success; failures leave the flag and icon unchanged.
                m_imsNews.m_ulIsCollection = 1;
                m_bIsCollection = true;
                UpdateCollection();
            }

            @Override
            public void onFailure(String string) {

            }
        });
    }

    private void DeleteFavourite() {
        Call<Object> call = UtilHttpRequest.getINewsResource().DeleteMyFavouriteInterpretation(m_imsNews.m_szNewsID + "", MyApplication.m_szSessionId);
        PolicyViewModel.DeleteMyFavourite(this, call, new ResultMapCallBack() {
            @Override
            public void onSuccess(Map<String, Object> map) {
                m_imsNews.m_ulIsCollection = 0;
                m_bIsCollection = false;
                UpdateCollection();
            }

            @Override
            public void onFailure(String string) {

            }
        });
    }

    /**
     * Picks the collect icon image from m_bIsCollection.
     */
    private void UpdateCollection() {
        Intent intent = new Intent();
        intent.putExtra("newsid", m_imsNews.m_szNewsID);
        if (m_bIsCollection) {
            intent.putExtra("isCollection", true);
            m_imageCollect.setImageResource(R.mipmap.icon_news_save_on);
        } else {
            intent.putExtra("isCollection", false);
            m_imageCollect.setImageResource(R.mipmap.icon_news_save);
        }
    }

    private void AddFavorite() {
        // A user who is not logged in is sent to the login screen, and the favorite is left
        // untouched.
        if (m_application.IsLogin()) {
            if (m_bIsCollection) {
                DeleteFavourite();
            } else {
                OnAddFavorite();
            }
            // Refreshes the icon at once with the still-unchanged flag; the async callbacks
            // refresh it again after the server answers.
            UpdateCollection();
        } else {
            Intent intent = new Intent(this, LoginActvity.class);
            intent.putExtra("mark", "login");
            startActivity(intent);
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }
    }

    private PopupWindow m_popupMore;


    private void InitMenuPopWindow() {
        // Share link built by putting the news id into a fixed path.
        String message = String.format("http://203.0.113.10/ZhengCe/ReadDetail/%s", m_imsNews.m_szNewsID);

        CMTool.showShare(
                m_imsNews.m_szTitle,
                message,
                m_imsNews.m_szContent,
                false,
                null,
                null,
                null,
                "");
    }

    @Override
    protected void initVariables() {
        m_imsNews = new ImsNews();
        m_imsNews.m_szNewsID = getIntent().getStringExtra("newsid");
        m_application = (MyApplication) getApplication();
        m_bIsNews = getIntent().getBooleanExtra("isNews", false);
        System.out.println("HH:" + getIntent().getLongExtra("isCollection", 0));
        System.out.println("HH1:" + (getIntent().getLongExtra("isCollection", 0) == 1));
        // The extra is read as a long; only exactly 1 counts as collected, and a missing extra
        // defaults to 0.
        m_bIsCollection = getIntent().getLongExtra("isCollection", 0) == 1 ? true : false;
        System.out.println("kkkk");
    }

    @Override
    protected void loadData() {
        FetchNews();
    }

    private void FetchNews() {
        // Uses the trimmed id from the intent, so initVariables must have run first.
        Call<Object> call = UtilHttpRequest.getINewsResource().FetchReadDetails(m_imsNews.m_szNewsID.trim());
        PolicyViewModel.FetchNewsInterpretationDateils(this, call, new ResultArrayCallBack() {
            @Override
            public void onSuccess(List list) {
                // Replaces the placeholder with the first list element, so collection, content and
                // policy fields now come from the server.
                m_imsNews = (ImsNews) list.get(0);
                if (m_imsNews != null) {
                    OnFetchNews();
                    updateSuccessView();
                } else {
                    updateErrorView();
                }
            }

            @Override
            public void onFailure(String string) {
                updateErrorView();
            }
        });
    }

    private void OnFetchNews() {
        // Skips rendering if the activity is already closing when the response arrives.
        if (!isFinishing()) {
            m_textNews.setText(m_imsNews.m_szTitle);
            m_textTime.setText(String.format("发布时间: %s", CMTool.getNewsFormatedTime(m_imsNews.m_ulDate)));
            m_textViewCount.setText(String.format("浏览次数: %d次", m_imsNews.m_ulViewCount));
            // With no related policy id, the footer link is hidden.
            if (m_imsNews.m_szReadPolicy == null || m_imsNews.m_szReadPolicy.equals("")) {
                m_layoutPolicyBack.setVisibility(View.GONE);
            }
            m_textContent.setVisibility(View.GONE);
            m_webContent.setVisibility(View.VISIBLE);
            // Images are capped at the view width and tables stretched to full width so the
            // content fits the screen.
            String szContentString = m_imsNews.m_szContent.trim().replace("<img", "<img style=\"max-width:100%;height:auto;\"").replace("<table", "<table width=\"100%\"");
            // Wraps the whole body in a span with 180% line height and word breaking; newlines
            // then become <br/> tags.
            szContentString = "<span style=\"line-height:180%;word-break:break-all;\">" + szContentString + "</span>";
            szContentString = szContentString.replace("\n", "<br/>");
            m_webContent.loadDataWithBaseURL(null, szContentString, "text/html", "UTF-8", null);
            m_webContent.getSettings().setDefaultFontSize(16);
            m_scrollView.scrollTo(0, 0);
        }
    }


    private void addImageClickListener() {
        String imageloadJS = getFromAssets("imageload.js");
        // An unreadable or empty asset yields an empty string, and nothing is injected.
        if (!TextUtils.isEmpty(imageloadJS)) {
            m_webContent.loadUrl(imageloadJS);
        }
    }

    private String getFromAssets(String fileName) {
        String result = "";
        try {
            // Lines are joined with no separator, so the script text must not depend on line
            // breaks.
            InputStreamReader inputReader = new InputStreamReader(getResources().getAssets().open(fileName));
            BufferedReader bufReader = new BufferedReader(inputReader);
            String line = "";
            while ((line = bufReader.readLine()) != null) {
                result += line;
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = "";
        }
        return result;
    }

    /**
     * Bridge object registered as imagelistener; only methods with the annotation can be called
     * from page script.
     */
    public class JavascriptInterface {

        private Context context;

        public JavascriptInterface(Context context) {
            this.context = context;
        }

        @android.webkit.JavascriptInterface
        public void openImage(String img, int position) {
            Intent intent = new Intent();
            intent.putExtra("image_urls", img);
            intent.putExtra("position", position);
            intent.setClass(context, ShowWebImageActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }
    }
}
