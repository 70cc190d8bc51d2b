/*
 * Shows one training course's summary fields and its HTML brief in a WebView, and lets taps on the
 * brief's images open an image viewer. initVariables reads the brief text and the course entity
 * from the fragment arguments, and initViews needs both to be non-null. The brief is rewritten so
 * images and tables fit the screen width, wrapped in a styled span and loaded as HTML. On each
 * resource load the WebView runs the text of the imageload.js asset. Page scripts can reach
 * openImage through the object registered as "imagelistener", which starts ShowWebImageActivity
 * with the image string and position.
 */
package cn.calmelio.activity.homePage.training;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cn.calmelio.R;
import cn.calmelio.activity.homePage.ShowWebImageActivity;
import cn.calmelio.common.base.BaseFragment;
import cn.calmelio.model.OnlineTrainingDetailsEntity;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class IntroFragment extends BaseFragment {
    private WebView m_webBrief;
    private TextView m_textType;// 更新至第X章
    private TextView m_textStudyNum;// 学习人数
    private TextView m_textFavoriteNum;// 收藏人数
    private TextView m_textMoney;// 学费
    private TextView m_textName;// 名称
    private TextView m_textGoldType;// 金币类型

    private String m_szBrief;

    OnlineTrainingDetailsEntity m_entity;

    @Override
    protected void initVariables() {
        m_szBrief = getArguments().getString("brief");
        m_entity = (OnlineTrainingDetailsEntity)getArguments().getParcelable("entity");
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        m_webBrief = (WebView) getViewById(R.id.web_brief);
        m_textName = (TextView) getViewById(R.id.mooc_name);
        m_textMoney = (TextView) getViewById(R.id.mooc_money);
        m_textFavoriteNum = (TextView) getViewById(R.id.favorite_num);
        m_textStudyNum = (TextView) getViewById(R.id.study_num);
        m_textType = (TextView) getViewById(R.id.mooc_type);
        m_textGoldType = (TextView) getViewById(R.id.text_gold);
        m_textName.setText(m_entity.m_szTitle);
        // When m_lIscyq is 1 the tuition is shown as whole gold coins, so "30.0" becomes "30" and
        // "12.9" becomes "12". Otherwise the raw tuition string is shown after the yuan sign.
        if (m_entity.m_lIscyq == 1) {
            // Double.valueOf throws NumberFormatException if the tuition string is not numeric.
            m_textMoney.setText("学费：" + String.valueOf(Double.valueOf(m_entity.m_szTuition).intValue()) + "金币");
        } else {
            m_textMoney.setText("学费：￥" + m_entity.m_szTuition);
        }
        m_textFavoriteNum.setText(m_entity.m_szFavoriteCount);
        m_textStudyNum.setText(m_entity.m_szUserCount);
        m_textType.setText("更新至第" + m_entity.m_szChapterCount + "章");
        m_textGoldType.setText(m_entity.m_szGoldType);

        // 显示正文
        m_webBrief.getSettings().setJavaScriptEnabled(true);
        // The bridge only works because JavaScript was enabled on the line above.
        m_webBrief.addJavascriptInterface(new JavascriptInterface(getActivity()), "imagelistener");
        m_webBrief.setWebViewClient(new WebViewClient() {
            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
                // This runs for every resource the page loads, so the asset is re-read and its
                // script re-run once per image or other resource.
                addImageClickListener();
            }
        });
        // The replacements are literal and case-sensitive and hit every occurrence. "<img src=a>"
        // gains the width style, but "<IMG" tags are left unchanged.
        String szContentString = m_szBrief.trim().replace("<img",
                "<img style=\"max-width:100%;height:auto;\"").replace("<table", "<table width=\"100%\"");
        szContentString = "<span style=\"line-height:180%;word-break:break-all;\">" + szContentString
                + "</span>";
        // Raw newlines would collapse into spaces in HTML, so they become explicit line breaks
        // after the wrapping.
        szContentString = szContentString.replace("\n", "<br/>");
        m_webBrief.loadDataWithBaseURL(null, szContentString, "text/html", "UTF-8", null);
        m_webBrief.getSettings().setDefaultFontSize(14);
    }

    public class JavascriptInterface {
        private Context context;

        public JavascriptInterface(Context context) {
            this.context = context;
        }

        @android.webkit.JavascriptInterface
        public void openImage(String object, int position) {
            Intent intent = new Intent();
            intent.putExtra("image_urls", object);
            intent.putExtra("position", position);
            intent.setClass(context, ShowWebImageActivity.class);
            jumpActivity(intent);
        }
    }

    private void addImageClickListener() {
        String imageloadJS = getFromAssets("imageload.js");
        // An empty or unreadable asset loads nothing, so image taps then have no handler.
        if (!TextUtils.isEmpty(imageloadJS)) {
            m_webBrief.loadUrl(imageloadJS);
        }
    }

    /**
     * Reads the asset line by line and joins the lines with no separator. Any exception is printed
     * and returns an empty string.
     */
    private String getFromAssets(String fileName) {
        try {
            InputStreamReader inputReader = new InputStreamReader(getResources().getAssets().open(
                    fileName));
            BufferedReader bufReader = new BufferedReader(inputReader);
            String line = "";
            String result = "";
            while ((line = bufReader.readLine()) != null)
                result += line;
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    protected void loadData() {
        // No request is made, because all the content arrives through the arguments.
        updateSuccessView();
    }

    @Override
    public int getMainLayout() {
        return R.layout.fragment_intro;
    }
}
