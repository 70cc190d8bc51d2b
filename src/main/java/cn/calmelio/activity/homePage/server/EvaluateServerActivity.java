/*
 * Shows a finished order, passed in the intent under "item", and lets the user give it a score and
 * two written reviews. initViews fills the header from the order and wires three tappable score
 * rows that set m_rank1. The submit button runs viladate and calls AddFwtEvaluation only if every
 * check passes. On an "ok" reply the screen posts "refreshOrderList", closes any open
 * MyServerOrderDetailNewActivity and then closes itself.
 */
package cn.calmelio.activity.homePage.server;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.listener.ResultStringCallBack;
import cn.calmelio.model.ImsGoldEntity;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.StringUtils;
import cn.calmelio.utils.imageutil.ImageLoaderUtil;
import cn.calmelio.viewModel.UtilModel;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

/**
 * 订单评价
 */
public class EvaluateServerActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getMainLayout() {
        return R.layout.activity_evaluate_server;
    }

    private LinearLayout m_layoutS1, m_layoutS2, m_layoutS3;
    private ImageView m_imageS1, m_imageS2, m_imageS3, m_imageHead;
    private TextView m_textServerName, m_textNumber, m_textTime, m_textType, m_textName, m_textMoney;
    private EditText m_editServerComment, m_editPlatformComment;
    private LinearLayout m_layoutSubmit;

    /**
     * The order under review. It must be set before initViews runs, because the header fields and
     * the submitted baseId are read from it.
     */
    private ImsGoldEntity m_Entity;
    /**
     * Score chosen from the three option rows, stored as a string. It stays empty until a row is
     * tapped, which is how viladate detects that no score was picked.
     */
    private String m_rank1 = "";
    /**
     * Second score source. Its rating is cut to an int when it is submitted.
     */
    private RatingBar m_mRetingbar3;

    @Override
    protected void initVariables() {
        m_Entity = (ImsGoldEntity) getIntent().getSerializableExtra("item");
    }

    @Override
    protected void loadData() {
        // Nothing is fetched here; the order already arrived with the intent, so this only
        // switches to the content view.
        updateSuccessView();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitle("订单评价");
        updateSuccessView();
        m_layoutS1 = (LinearLayout) getViewById(R.id.layout_m_s1);
        m_layoutS2 = (LinearLayout) getViewById(R.id.layout_m_s2);
        m_layoutS3 = (LinearLayout) getViewById(R.id.layout_m_s3);
        m_imageS1 = (ImageView) getViewById(R.id.m_s1);
        m_imageS2 = (ImageView) getViewById(R.id.m_s2);
        m_imageS3 = (ImageView) getViewById(R.id.m_s3);
        m_textServerName = (TextView) getViewById(R.id.name);
        m_textNumber = (TextView) getViewById(R.id.text_number);
        m_textTime = (TextView) getViewById(R.id.text_time);
        m_imageHead = (ImageView) getViewById(R.id.iv_pic);
        m_textType = (TextView) getViewById(R.id.text_type);
        m_textMoney = (TextView) getViewById(R.id.text_money);
        m_textName = (TextView) findViewById(R.id.text_title);
        m_mRetingbar3 = (RatingBar) findViewById(R.id.m_retingbar3);
        m_editServerComment = (EditText) findViewById(R.id.edit_server_comment);
        m_editPlatformComment = (EditText) findViewById(R.id.edit_platform_comment);
        m_layoutSubmit = (LinearLayout) findViewById(R.id.layout_submit);

        m_textNumber.setText("订单编号：" + m_Entity.orderNumber);
        ImageLoaderUtil.defaultImage(m_imageHead, m_Entity.strFwImageUrl);
        m_textName.setText(m_Entity.strFwName);

        // moduleType chooses the labels. For an unknown type the type label is blanked and the
        // evaluation title keeps whatever the layout provides.
        if ("PxCourse".equals(m_Entity.moduleType)) {
            m_textServerName.setText("课堂评价");
            m_textType.setText("在线课堂");
        } else if ("FwService".equals(m_Entity.moduleType)) {
            m_textType.setText("代理服务");
            m_textServerName.setText("服务评价");
        } else if ("CpService".equals(m_Entity.moduleType)) {
            m_textServerName.setText("测评评价");
            m_textType.setText("在线测评");
        } else {
            m_textType.setText("");
        }

        m_textTime.setText(CMTool.getAllTime((CMTool.getFormatedTimes(m_Entity.baseCreateTime)/1000)));

        m_textMoney.setText(m_Entity.money + "金币");

        //评价
        m_layoutSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viladate()) {
                    AddFwtEvaluation();
                }
            }
        });
        // The three rows act as one single-choice group. Each tap highlights its own dot, clears
        // the other two and stores its score: "5" for the first row, "3" for the second, "1" for
        // the third.
        m_layoutS1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_imageS1.setBackgroundResource(R.mipmap.server_comment_dot);
                m_imageS2.setBackgroundResource(R.mipmap.server_comment_dot_un);
                m_imageS3.setBackgroundResource(R.mipmap.server_comment_dot_un);
                m_rank1 = "5";
            }
        });
        m_layoutS2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_imageS1.setBackgroundResource(R.mipmap.server_comment_dot_un);
                m_imageS2.setBackgroundResource(R.mipmap.server_comment_dot);
                m_imageS3.setBackgroundResource(R.mipmap.server_comment_dot_un);
                m_rank1 = "3";
            }
        });
        m_layoutS3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_imageS1.setBackgroundResource(R.mipmap.server_comment_dot_un);
                m_imageS2.setBackgroundResource(R.mipmap.server_comment_dot_un);
                m_imageS3.setBackgroundResource(R.mipmap.server_comment_dot);
                m_rank1 = "1";
            }
        });
    }

    /**
     * 验证评价内容
     */
    private boolean viladate() {
        // Checks run in order and stop at the first failure, so only one toast appears: the score
        // first, then the service comment, then the platform comment.
        boolean isSucess = false;
        if (StringUtils.isEmpty(m_rank1)) {
            toast("请对订单进行打分！");
        } else if (StringUtils.isEmpty(m_editServerComment)) {
            toast("请输入对服务的评价！");
        } else if (StringUtils.isEmpty(m_editPlatformComment)) {
            toast("请输入对本平台的评价！");
        } else {
            isSucess = true;
        }
        return isSucess;
    }


    /**
     * 提交订单评价
     */
    private void AddFwtEvaluation() {
        MyApplication application = (MyApplication) getApplication();
        // The session id from shared application state identifies the user to the server.
        String ssid = MyApplication.m_szSessionId;

        // strPlatform holds the text of the service-comment box and strAgent the text of the
        // platform-comment box. They fill the fifth and seventh request arguments below.
        String strPlatform = StringUtils.getEditText(m_editServerComment);
        String strAgent = StringUtils.getEditText(m_editPlatformComment);
        // The cast drops the fraction, so a 3.5-star rating is sent as "3".
        String rank3 =  "" + (int)m_mRetingbar3.getRating();

        // This non-cancelable dialog blocks input until the reply or the failure callback
        // dismisses it.
        CMTool.progressDialogShow(this, "请稍候...", false);
        // Argument order: session, order baseId, row score, a fixed "0", service comment,
        // rating-bar score, platform comment.
        Call<Object> call = UtilHttpRequest.getIServerResource().EvaluateOrder(ssid, m_Entity.baseId,
                m_rank1, "0", strPlatform, rank3, strAgent);

        UtilModel.FetchMap(this, call, new ResultStringCallBack() {
            @Override
            public void onSuccess(Map<String, String> map) {
                if (null != map) {
                    // The "ret" field decides the outcome. "ok" means success, "exist" means the
                    // order was already reviewed, and anything else is a generic failure. Only
                    // "ok" closes the screen.
                    String ret = map.get("ret");
                    CMTool.progressDialogDismiss();
                    if (ret.equals("ok")) {
                        toast("评论成功");
                        // Posts a plain string event so that screens listening for it can reload
                        // their order lists.
                        EventBus.getDefault().post("refreshOrderList");
                        // The detail screen is reached through a static field. Finishing it and
                        // clearing the reference sends the user back past it, and the null check
                        // covers the case where it is already gone.
                        if (MyServerOrderDetailNewActivity.m_activity != null) {
                            MyServerOrderDetailNewActivity.m_activity.finish();
                            MyServerOrderDetailNewActivity.m_activity = null;
                        }
                        finish();
                    }
                    else if (ret.equals("exist")) {
                        toast("您已评论，不能再次评论");
                    }
                    else {
                        toast("提交失败");
                    }
                }
            }

            @Override
            public void onFailure(String string) {
                // On failure only the dialog is dismissed, so the form stays filled and the user
                // can submit again.
                CMTool.progressDialogDismiss();
            }
        });

    }
}
