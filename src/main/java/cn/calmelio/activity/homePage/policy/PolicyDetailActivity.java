/*
 * Shows one policy item identified by the "newsid" extra. loadData fetches it, and OnFetchNews
 * fills the header fields and renders the body as HTML in a WebView. AddFavorite adds or deletes
 * the favorite depending on the current flag, and each success flips the flag. UpdateCollection
 * keeps the icon and the activity result in step with that flag. It runs after the views are set
 * up, after loading and after each toggle. The interpretation entry either returns to the
 * interpretation screen or opens it with m_szDetail as its id.
 */
package cn.calmelio.activity.homePage.policy;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.activity.login.LoginActvity;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.listener.ResultArrayCallBack;
import cn.calmelio.listener.ResultMapCallBack;
import cn.calmelio.listener.ResultStringCallBack;
import cn.calmelio.model.ImsNews;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.cmdpacket.CmdPacket;
import cn.calmelio.viewModel.PolicyViewModel;

import java.util.List;
import java.util.Map;

import retrofit2.Call;

/**
 * 政策详情: 标题、发布时间、浏览次数、部门、地区、产业和正文; 收藏、分享、查看解读.
 * 返回时带回 newsid 和 isCollection.
 */
public class PolicyDetailActivity extends BaseActivity {
    /**
     * Category key sent with both the add and the delete favorite calls.
     */
    private static final String FAVORITE_CATEGORY = "ZhengHe.AnHuiChungYe.Domains.ZcPolicy";

    private MyApplication m_application;
    /**
     * Holds only the id until OnFetchNews replaces it with the fully parsed item.
     */
    private ImsNews m_imsNews;
    private boolean m_bIsCollection = false;
    private boolean m_bIsInterpretation = false;

    private ImageView m_imageCollect;
    private ScrollView m_scrollView;
    private TextView m_textNews, m_textTime, m_textViewCount, m_textDepartment, m_textRegion, m_textIndustry;
    private LinearLayout m_layoutDepartment, m_layoutRegion, m_layoutIndustry;
    private LinearLayout m_layoutInterpretationEnter;
    private WebView m_webContent;

    @Override
    public int getMainLayout() {
        return R.layout.activity_news_view;
    }

    @Override
    protected void initVariables() {
        m_application = (MyApplication) getApplication();
        m_imsNews = new ImsNews();
        m_imsNews.m_szNewsID = getIntent().getStringExtra("newsid");
        m_bIsInterpretation = getIntent().getBooleanExtra("isInterpretation", false);
        // Only 1 counts as collected; a missing extra reads as 0.
        m_bIsCollection = getIntent().getLongExtra("isCollection", 0) == 1;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // The base title bar is hidden and the layout's own back, title, share and collect views
        // are wired up instead.
        setHiddenTitleView();
        TextView textBack = getViewById(R.id.text_back);
        textBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBtnCancel();
            }
        });
        TextView textTitle = getViewById(R.id.text_title);
        textTitle.setVisibility(View.VISIBLE);
        textTitle.setText("政策详情");
        m_imageCollect = getViewById(R.id.m_right2image);
        ImageView imageShare = getViewById(R.id.m_right1image);
        imageShare.setImageResource(R.mipmap.icon_share);
        imageShare.setVisibility(View.VISIBLE);
        m_imageCollect.setVisibility(View.VISIBLE);
        m_imageCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddFavorite();
            }
        });
        imageShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CMTool.showShare(m_imsNews.m_szTitle,
                        String.format("http://203.0.113.10/ZhengCe/PolicyDetail/%s", m_imsNews.m_szNewsID),
                        m_imsNews.m_szContent, false, null, null, null, "");
            }
        });
        // Shows the extra's collection state and sets a result before the network load;
        // m_imageCollect must already be assigned.
        UpdateCollection();

        m_scrollView = getViewById(R.id.scroll_view);
        m_textNews = getViewById(R.id.text_news);
        m_textTime = getViewById(R.id.text_time);
        m_textViewCount = getViewById(R.id.text_viewcount);
        m_layoutDepartment = getViewById(R.id.layout_department);
        m_textDepartment = getViewById(R.id.text_department);
        m_layoutRegion = getViewById(R.id.layout_region);
        m_textRegion = getViewById(R.id.text_region);
        m_layoutIndustry = getViewById(R.id.layout_industry);
        m_textIndustry = getViewById(R.id.text_industry);
        m_webContent = getViewById(R.id.web_content);
        m_layoutInterpretationEnter = getViewById(R.id.layout_interpretation_enter);
        m_layoutInterpretationEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 从解读进来的回到解读
                if (m_bIsInterpretation) {
                    finish();
                } else {
                    Intent intent = new Intent(PolicyDetailActivity.this, NewsInterpretationDetailActivity.class);
                    // m_szDetail is passed as the interpretation's newsid; OnFetchNews hides this
                    // entry when it is empty.
                    intent.putExtra("newsid", m_imsNews.m_szDetail);
                    jumpActivity(intent);
                }
            }
        });
    }

    @Override
    protected void loadData() {
        // The id is trimmed before the request.
        Call<Object> call = UtilHttpRequest.getINewsResource().FetchPlicyDetails(m_imsNews.m_szNewsID.trim(),
                MyApplication.m_szSessionId);
        PolicyViewModel.FetchNewsDateils(this, call, new ResultArrayCallBack() {
            @Override
            public void onSuccess(List list) {
                // An empty result is treated like a failure and shows the error view.
                if (list.isEmpty()) {
                    updateErrorView();
                    return;
                }
                OnFetchNews((CmdPacket) list.get(0));
                updateSuccessView();
            }

            @Override
            public void onFailure(String string) {
                updateErrorView();
            }
        });
    }

    private void OnFetchNews(CmdPacket cmdPacket) {
        // From here the server's collection state replaces the one passed in the extra.
        m_imsNews = new ImsNews(cmdPacket, false);
        m_bIsCollection = m_imsNews.m_ulIsCollection == 1;
        UpdateCollection();
        // UpdateCollection runs before this check, so the result is set even when the views are
        // skipped.
        if (isFinishing()) {
            return;
        }
        m_layoutInterpretationEnter.setVisibility(m_imsNews.m_szDetail.length() == 0 ? View.GONE : View.VISIBLE);
        m_textNews.setText(m_imsNews.m_szTitle);
        m_textTime.setText(String.format("发布时间: %s", CMTool.getNewsFormatedTime(m_imsNews.m_ulDate)));
        m_textViewCount.setText(String.format("浏览次数: %d次", m_imsNews.m_ulViewCount));
        m_layoutDepartment.setVisibility(m_imsNews.m_szDepartment.equals("") ? View.GONE : View.VISIBLE);
        m_textDepartment.setText(m_imsNews.m_szDepartment);
        // "中央" is shown alone. Any other place shows province, city and district joined by spaces;
        // if all three are empty, the text is blank after trim and the row is hidden.
        if (m_imsNews.m_szPlace.equals("中央")) {
            m_textRegion.setText("中央");
        } else {
            m_textRegion.setText(String.format("%s %s %s", m_imsNews.m_szProvince, m_imsNews.m_szCity, m_imsNews.m_szDistrict));
        }
        m_layoutRegion.setVisibility(m_textRegion.getText().toString().trim().length() == 0 ? View.GONE : View.VISIBLE);
        m_textIndustry.setText(m_imsNews.m_szIndustry);
        m_layoutIndustry.setVisibility(m_imsNews.m_szIndustry.equals("") ? View.GONE : View.VISIBLE);
        // Uses m_szNewsContent when it is non-empty, otherwise m_szContent.
        String html = m_imsNews.m_szNewsContent.length() > 0 ? m_imsNews.m_szNewsContent : m_imsNews.m_szContent;
        // Inline styles make images and tables fit the screen width; newlines are then turned into
        // <br/>.
        html = html.trim().replace("<img", "<img style=\"max-width:100%;height:auto;\"").replace("<table", "<table width=\"100%\"");
        html = "<span style=\"line-height:180%;word-break:break-all;\">" + html.replace("\n", "<br/>") + "</span>";
        m_webContent.getSettings().setDefaultFontSize(16);
        m_webContent.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
        // Scrolls back to the top after new content is loaded.
        m_scrollView.scrollTo(0, 0);
    }

    private void AddFavorite() {
        // Without a login it opens the login screen with mark "login" and sends no request.
        if (!m_application.IsLogin()) {
            Intent intent = new Intent(this, LoginActvity.class);
            intent.putExtra("mark", "login");
            jumpActivity(intent);
            return;
        }
        // The flag changes only in the success callbacks; a failed call leaves both the flag and
        // the icon unchanged.
        if (m_bIsCollection) {
            Call<Object> call = UtilHttpRequest.getINewsResource().DeleteMyFavourite(m_imsNews.m_szNewsID,
                    FAVORITE_CATEGORY, MyApplication.m_szSessionId, "");
            PolicyViewModel.DeleteMyFavourite(this, call, new ResultMapCallBack() {
                @Override
                public void onSuccess(Map<String, Object> map) {
                    m_bIsCollection = false;
                    m_imsNews.m_ulIsCollection = 0;
                    UpdateCollection();
                }

                @Override
                public void onFailure(String string) {
                }
            });
        } else {
            Call<Object> call = UtilHttpRequest.getINewsResource().AddFavorite(MyApplication.m_szSessionId,
                    FAVORITE_CATEGORY, m_imsNews.m_szNewsID);
            PolicyViewModel.AddFavorite(this, call, new ResultStringCallBack() {
                @Override
                public void onSuccess(Map<String, String> map) {
                    m_bIsCollection = true;
                    m_imsNews.m_ulIsCollection = 1;
                    UpdateCollection();
                }

                @Override
                public void onFailure(String string) {
                }
            });
        }
    }

    /**
     * 收藏图标随收藏状态变化; 返回的结果带 newsid(数字)和 isCollection, 收藏列表据此刷新
     */
    private void UpdateCollection() {
        // An id that does not parse as a long leaves "newsid" out of the result, but isCollection
        // is still set.
        m_imageCollect.setImageResource(m_bIsCollection ? R.mipmap.icon_news_save_on : R.mipmap.icon_news_save);
        Intent intent = new Intent();
        try {
            intent.putExtra("newsid", Long.parseLong(m_imsNews.m_szNewsID.trim()));
        } catch (NumberFormatException e) {
        }
        intent.putExtra("isCollection", m_bIsCollection);
        // Runs on every state change, so the last call decides what the caller receives on finish.
        setResult(RESULT_OK, intent);
    }
}
