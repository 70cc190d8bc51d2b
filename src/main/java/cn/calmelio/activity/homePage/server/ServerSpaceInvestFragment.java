/*
 * Shows a service provider's investment intention: industry, type, mode and scale in four text
 * fields, plus a free-form investment description rendered as HTML in a WebView. loadData issues
 * one detail request with the organisation id from the fragment arguments and the session id from
 * MyApplication. The success callback fills the fields, reads the description from the nested
 * sysAuthSpace map, and loads the styled HTML. Both outcomes call updateSuccessView. A JavaScript
 * bridge lets tapped pictures open ShowWebImageActivity.
 */
package cn.calmelio.activity.homePage.server;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.activity.homePage.ShowWebImageActivity;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.base.BaseFragment;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.listener.ResultObjectCallBack;
import cn.calmelio.model.ServerOrgEntity;
import cn.calmelio.viewModel.UtilModel;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Map;

import retrofit2.Call;

/**
 * 服务商空间-投资意向
 */
public class ServerSpaceInvestFragment extends BaseFragment {
    //基本信息
    private TextView m_textBasicInformation;
    //投资行业
    private TextView m_textIndustury;
    //投资类型
    private TextView m_textType;
    //投资方式
    private TextView m_textMode;
    //投资规模、金额
    private TextView m_textMoney;
    //投资需求
    private WebView m_webView;

    //组织ID
    private String m_szOrgId = "";
    //投资需求内容
    private String m_szContent = "";
    //组织详情
    private ServerOrgEntity m_orgModel;

    /**
     * Layout that must contain the five text and web view ids looked up in initViews.
     */
    @Override
    public int getMainLayout() {
        return R.layout.fragment_server_invest;
    }

    @Override
    protected void initVariables() {
        // Requires an arguments bundle with key id; with no arguments getArguments() is null, and
        // this call throws.
        m_szOrgId = getArguments().getString("id");
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        m_textBasicInformation = (TextView) getViewById(R.id.text_basic_information);
        m_textIndustury = (TextView) getViewById(R.id.space_industry);
        m_textType = (TextView) getViewById(R.id.space_type);
        m_textMode = (TextView) getViewById(R.id.space_mode);
        m_textMoney = (TextView) getViewById(R.id.space_money);
        m_webView = (WebView) getViewById(R.id.web_content);
    }

    @Override
    protected void loadData() {
        FetchOrgDetail();
    }

    /**
     * Uses FetchMapObject rather than a string map because sysAuthSpace arrives as a nested map
     * inside the detail.
     */
    private void FetchOrgDetail() {
        //请求参数
        Call<Object> fetchOrgDetail = UtilHttpRequest.getIServerResource().FetchServiceProvider(m_szOrgId, ((MyApplication) getActivity().getApplication()).m_szSessionId);
        //http请求
        UtilModel.FetchMapObject((BaseActivity) getActivity(), fetchOrgDetail, new ResultObjectCallBack() {
            @Override
            public void onSuccess(Map<String, Object> data) {
                // A null value and an empty string both show 无, unlike an empty expBrief on the
                // company page, which shows blank.
                if (data.get("investIndustury") == null || data.get("investIndustury").equals("")) {
                    m_textIndustury.setText("无");
                } else {
                    // The cast expects the value to be a String; any other type throws
                    // ClassCastException inside the callback.
                    m_textIndustury.setText((String) data.get("investIndustury"));
                }
                if (data.get("investType") == null || data.get("investType").equals("")) {
                    m_textType.setText("无");
                } else {
                    m_textType.setText((String) data.get("investType"));
                }
                if (data.get("investMode") == null || data.get("investMode").equals("")) {
                    m_textMode.setText("无");
                } else {
                    m_textMode.setText((String) data.get("investMode"));
                }
                if (data.get("investScale") == null || data.get("investScale").equals("")) {
                    m_textMoney.setText("无");
                } else {
                    m_textMoney.setText((String) data.get("investScale"));
                }
                // Unchecked cast of the nested object; a missing sysAuthSpace, or a missing or
                // empty invest within it, gives the placeholder 暂无说明.
                Map<String, Object> investMap = (Map<String, Object>) data.get("sysAuthSpace");
                if (investMap != null) {
                    if (investMap.get("invest") != null && !investMap.get("invest").equals("")) {
                        m_szContent = (String) investMap.get("invest");
                    } else {
                        m_szContent = "暂无说明";
                    }
                } else {
                    m_szContent = "暂无说明";
                }
                //解析网页
                m_webView.getSettings().setJavaScriptEnabled(true);
                // Exposes the bridge to page scripts as imagelistener, which needs JavaScript
                // enabled just above.
                m_webView.addJavascriptInterface(new JavascriptInterface(getActivity()), "imagelistener");
                // onLoadResource fires for each resource the page fetches, so the image-click
                // script is passed to the WebView again on every one.
                m_webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onLoadResource(WebView view, String url) {
                        super.onLoadResource(view, url);
                        addImageClickListener();
                    }
                });

                // Trims first so edge newlines add no breaks; for example "<img src=x>\n<table>"
                // becomes "<img style=\"max-width:100%;height:auto;\" src=x><br/><table
                // width=\"100%\">" inside the line-height span.
                String withImgStyle = m_szContent.trim().replace("<img", "<img style=\"max-width:100%;height:auto;\"");
                String withTableWidth = withImgStyle.replace("<table", "<table width=\"100%\"");
                String wrapped = "<span style=\"line-height:180%;word-break:break-all;\">" + withTableWidth + "</span>";
                String html = wrapped.replace("\n", "<br/>");
                m_webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);//这种写法可以正确解码
                m_webView.getSettings().setDefaultFontSize(14);
                //显示页面内容
                updateSuccessView();
            }

            @Override
            public void onFailure(String data) {
                //显示页面内容
                updateSuccessView();
            }
        });
    }

    /**
     * Passes the text of imageload.js to loadUrl; when the asset cannot be read, nothing is
     * loaded.
     */
    private void addImageClickListener() {
        String jsStr = getFromAssets("imageload.js");
        if (!TextUtils.isEmpty(jsStr)) {
            m_webView.loadUrl(jsStr);
        }

    }

    // 将本地assets内容转换为String
    private String getFromAssets(String fileName) {
        // Lines are concatenated without separators because readLine strips terminators; any
        // exception returns "".
        String Result = "";
        try {
            InputStreamReader inputReader = new InputStreamReader(getResources().getAssets().open(fileName));
            BufferedReader bufReader = new BufferedReader(inputReader);
            String line = "";
            while ((line = bufReader.readLine()) != null) {
                Result += line;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Result = "";
        }
        return Result;
    }

    /**
     * Only methods annotated with JavascriptInterface can be called from page script through this
     * object.
     */
    public class JavascriptInterface {
        private Context context;

        public JavascriptInterface(Context context) {
            this.context = context;
        }

        /**
         * Starts the viewer with the url string under image_urls and the index under position as
         * received from the script.
         */
        @android.webkit.JavascriptInterface
        public void openImage(String urls, int position) {
            Intent intent = new Intent();
            intent.putExtra("image_urls", urls);
            intent.putExtra("position", position);
            intent.setClass(context, ShowWebImageActivity.class);
            jumpActivity(intent);
        }
    }
}
