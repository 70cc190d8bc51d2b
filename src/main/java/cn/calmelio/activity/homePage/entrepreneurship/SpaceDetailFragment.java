/*
 * Renders the "brief" argument as HTML in a WebView, treating a missing bundle or a missing value
 * as empty text.
 */
package cn.calmelio.activity.homePage.entrepreneurship;

import android.os.Bundle;
import android.webkit.WebView;

import cn.calmelio.R;
import cn.calmelio.common.base.BaseFragment;

/**
 * 详情页的一段介绍：参数 brief 为介绍正文（可含 html），显示在网页视图中
 */
public class SpaceDetailFragment extends BaseFragment {
    private WebView m_webBrief;
    private String m_szBrief;

    @Override
    public int getMainLayout() {
        return R.layout.fragment_space_detail;
    }

    @Override
    protected void initVariables() {
        m_szBrief = getArguments() == null ? null : getArguments().getString("brief");
        // Defaulting to an empty string lets initViews trim it without a null check.
        if (m_szBrief == null)
            m_szBrief = "";
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        m_webBrief = (WebView) getViewById(R.id.web_brief);
        // Images are scaled down to the view width, and plain newlines become break tags, so
        // "a\nb" shows on two lines.
        String szContent = m_szBrief.trim().replace("<img", "<img style=\"max-width:100%;height:auto;\"")
                .replace("\n", "<br/>");
        szContent = "<span style=\"line-height:180%;word-break:break-all;\">" + szContent + "</span>";
        m_webBrief.getSettings().setDefaultFontSize(14);
        m_webBrief.loadDataWithBaseURL(null, szContent, "text/html", "UTF-8", null);
    }

    @Override
    protected void loadData() {
        // Nothing is fetched here, so the fragment reports success straight away.
        updateSuccessView();
    }
}
