/*
 * Shows the HTML body of a meeting notice in a WebView. initVariables reads the "content" extra,
 * shows a toast and finishes when it is null, and otherwise rewrites the HTML for small screens.
 * loadData then loads the HTML and turns on zoom and single-column layout.
 */
package cn.calmelio.activity.homePage.meeting;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import cn.calmelio.R;
import cn.calmelio.common.base.BaseActivity;

public class MeetingDetailWebActivity extends BaseActivity {

    private WebView m_webContent;
    private String m_szWebContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getMainLayout() {
        return R.layout.activity_meeting_detail_web;
    }

    @Override
    protected void initVariables() {

        m_szWebContent = this.getIntent().getStringExtra("content");

        if (m_szWebContent == null){

            toast("系统异常，请重试！");
            this.finish();
            return;
        }

        // Adds inline styles to every "<img" tag, so "<img src=a>" becomes "<img
        // style=\"max-width:100%;height:auto;\" src=a>" and wide images shrink to the view width.
        m_szWebContent = m_szWebContent.replace("<img", "<img style=\"max-width:100%;height:auto;\"");
        // Wraps everything in a span with taller line height, and word-break lets long unbroken
        // text wrap.
        m_szWebContent = "<span style=\"line-height:180%;word-break:break-all;\">"+m_szWebContent+"</span>";
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

        setTitle("会议通知");
        m_webContent = (WebView) findViewById(R.id.web_content);
    }

    @Override
    protected void loadData() {

        // Loading with a base URL passes the HTML as-is, so characters such as '#' or '%' in the
        // content are shown literally.
        m_webContent.loadDataWithBaseURL(null, m_szWebContent, "text/html", "UTF-8", null);

        m_webContent.getSettings().setDefaultFontSize(16);
        m_webContent.getSettings().setSupportZoom(true);
        m_webContent.getSettings().setBuiltInZoomControls(true);
        m_webContent.getSettings().setUseWideViewPort(true);
        m_webContent.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        m_webContent.getSettings().setLoadWithOverviewMode(true);

        updateSuccessView();
    }
}
