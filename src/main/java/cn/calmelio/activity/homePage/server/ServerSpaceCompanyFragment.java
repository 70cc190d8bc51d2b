/*
 * Shows a service provider's basic information and its qualification pictures for the organisation
 * id passed in the fragment arguments. loadData starts two independent asynchronous requests. The
 * qualification list adds a gallery to the ll_gallery layout when it comes back non-empty. The
 * provider detail writes its expBrief field to a TextView and also renders it as HTML in a
 * WebView. Only the detail callbacks switch the page to its loaded view, and tapping a picture in
 * the WebView opens ShowWebImageActivity through a JavaScript bridge.
 */
package cn.calmelio.activity.homePage.server;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.activity.homePage.ShowWebImageActivity;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.base.BaseFragment;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.listener.ResultArrayCallBackNew;
import cn.calmelio.listener.ResultStringCallBack;
import cn.calmelio.model.ServerOrgEntity;
import cn.calmelio.model.ServerOrgZizhiEntity;
import cn.calmelio.utils.StringUtils;
import cn.calmelio.view.MyGridViewGallery;
import cn.calmelio.viewModel.UtilModel;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

/**
 * 服务商空间-基本信息
 */
public class ServerSpaceCompanyFragment extends BaseFragment {

    /**
     * Receives the raw expBrief text, or 无 when that field is missing, alongside the rendered copy
     * in the WebView.
     */
    private TextView m_textBasicInformation;
    //基本信息内容
    private WebView m_webView;
    //组织ID
    private String m_szOrgId = "";
    //相关资质
    private MyGridViewGallery m_Gallery;
    /**
     * Looked up from R.id.ll_gallery only when a non-empty qualification list arrives.
     */
    private LinearLayout m_Layout;
    //组织详情
    private ServerOrgEntity m_orgModel;

    @Override
    protected void initVariables() {
        // Requires an arguments bundle; getArguments() is null when none was set, and this call
        // would then throw.
        m_szOrgId = getArguments().getString("id");
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        m_textBasicInformation = (TextView) getViewById(R.id.text_basic_information);
        m_webView = (WebView) getViewById(R.id.web_brief);
    }

    /**
     * The two requests run asynchronously, so their callbacks can return in either order; only the
     * detail callbacks call updateSuccessView.
     */
    @Override
    protected void loadData() {
        //相关资质
        FetchOrgQualification();
        //基本信息
        FetchOrgDetail();
    }

    @Override
    public int getMainLayout() {
        return R.layout.fragment_server_company;
    }

    /**
     * Sends the org id together with the session id held on MyApplication; success and failure
     * both end in updateSuccessView, so either outcome leaves the loading state.
     */
    private void FetchOrgDetail() {
        //请求参数
        Call<Object> fetchOrgDetail = UtilHttpRequest.getIServerResource().FetchServiceProvider(m_szOrgId, ((MyApplication) getActivity().getApplication()).m_szSessionId);
        //http请求
        UtilModel.FetchMap((BaseActivity) getActivity(), fetchOrgDetail, new ResultStringCallBack() {
            @Override
            public void onSuccess(Map<String, String> data) {
                String content;
                //一些判空操作
                if (data.get("expBrief") == null) {
                    m_textBasicInformation.setText("无");
                    content = "暂无内容";
                } else {
                    content = data.get("expBrief");
                    m_textBasicInformation.setText(data.get("expBrief"));
                }
                //解析网页
                m_webView.getSettings().setJavaScriptEnabled(true);
                // Exposes the bridge to page scripts as imagelistener, which needs JavaScript
                // enabled as on the line above.
                m_webView.addJavascriptInterface(new JavascriptInterface(getActivity()), "imagelistener");
                // onLoadResource fires for every resource the page fetches, so the image-click
                // script is handed to the WebView again on each one.
                m_webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onLoadResource(WebView view, String url) {
                        super.onLoadResource(view, url);
                        addImageClickListener();
                    }
                });
                // Trimming first keeps leading or trailing newlines from becoming breaks; for
                // example "<p>a\n<img src=x></p>" becomes the span-wrapped "<p>a<br/><img
                // style=\"max-width:100%;height:auto;\" src=x></p>".
                String withImgStyle = content.trim().replace("<img", "<img style=\"max-width:100%;height:auto;\"");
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
     * A failure is ignored, and the gallery area then stays empty.
     */
    private void FetchOrgQualification() {
        //请求参数
        Call<Object> getServerSpaceQualification = UtilHttpRequest.getIServerResource().FetchFwtQualification(m_szOrgId);
        //http请求
        UtilModel.FetchList((BaseActivity) getActivity(), getServerSpaceQualification, new ResultArrayCallBackNew() {
            @Override
            public void onSuccess(ArrayList data) {
                List<ServerOrgZizhiEntity> doDataList = ServerOrgZizhiEntity.parse(data);
                // An empty parsed list adds nothing; each non-empty response adds one more gallery
                // view to the layout.
                if (!StringUtils.isEmpty(doDataList)) {
                    m_Gallery = new MyGridViewGallery(getActivity(), doDataList);
                    m_Layout = (LinearLayout) getViewById(R.id.ll_gallery);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    m_Layout.addView(m_Gallery, lp);
                }

            }

            @Override
            public void onFailure(String data) {

            }
        });
    }

    /**
     * Passes the text of imageload.js from assets to loadUrl; a missing or empty asset gives an
     * empty string, and nothing is loaded.
     */
    private void addImageClickListener() {
        String jsStr = getFromAssets("imageload.js");
        if (!TextUtils.isEmpty(jsStr)) {
            m_webView.loadUrl(jsStr);
        }

    }

    // 将本地assets内容转换为String
    private String getFromAssets(String fileName) {
        // readLine drops line terminators, so lines are joined with nothing between them, "a();"
        // and "b();" giving "a();b();"; any exception, such as a missing asset, yields "".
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
     * Only methods carrying the JavascriptInterface annotation can be called from page script
     * through this object.
     */
    public class JavascriptInterface {
        private Context context;

        public JavascriptInterface(Context context) {
            this.context = context;
        }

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
