/*
 * Shows the summary of one training order, passed as the parcelable "item" extra, and sends an
 * evaluation made of three star ratings and two text comments. initVariables stores the order in
 * m_Entity, and initViews reads it to fill the header views, so it must be set first. Tapping the
 * submit row runs viladate and, only if both comment boxes hold text, AddFwtEvaluation. That
 * method sends the ratings and comments through EvaluateOrder. On an "ok" reply it closes both
 * this screen and any open MyServerOrderDetailNewActivity.
 */
package cn.calmelio.activity.homePage.training;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.activity.homePage.server.MyServerOrderDetailNewActivity;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.listener.ResultStringCallBack;
import cn.calmelio.model.MyOnlineTrainingListEntity;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.StringUtils;
import cn.calmelio.utils.imageutil.ImageLoaderUtil;
import cn.calmelio.viewModel.UtilModel;

import java.util.Map;

import retrofit2.Call;

public class MyOnlineTrainingEvaluateActivity extends BaseActivity {
    private MyOnlineTrainingListEntity m_Entity;
    private TextView m_textNumber;
    private TextView m_textTime;
    private ImageView m_imageHead;
    private TextView m_textType;
    private TextView m_textMoney;
    private TextView m_textName;
    private RatingBar m_mRetingbar1;
    private RatingBar m_mRetingbar2;
    private RatingBar m_mRetingbar3;
    private EditText m_editServerComment;
    private EditText m_editPlatformComment;
    private LinearLayout m_layoutSubmit;
    @Override
    protected void initVariables() {
        m_Entity = getIntent().getParcelableExtra("item");
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitle("订单评价");
        updateSuccessView();
        m_textNumber= (TextView) getViewById(R.id.text_number);
        m_textTime= (TextView) getViewById(R.id.text_time);
        m_imageHead= (ImageView) getViewById(R.id.iv_pic);
        m_textType= (TextView) getViewById(R.id.text_type);
        m_textMoney= (TextView) getViewById(R.id.text_money);
        m_textName= (TextView) findViewById(R.id.text_title);
        m_mRetingbar1= (RatingBar) findViewById(R.id.m_retingbar1);
        m_mRetingbar2= (RatingBar) findViewById(R.id.m_retingbar2);
        m_mRetingbar3= (RatingBar) findViewById(R.id.m_retingbar3);
        m_editServerComment= (EditText) findViewById(R.id.edit_server_comment);
        m_editPlatformComment= (EditText) findViewById(R.id.edit_platform_comment);
        m_layoutSubmit= (LinearLayout) findViewById(R.id.layout_submit);
        m_textNumber.setText("订单编号："+m_Entity.m_szOrderNo);
        ImageLoaderUtil.defaultImage(m_imageHead,m_Entity.m_szProductPic);
        m_textName.setText(m_Entity.m_szProductName);
        // A null or empty category shows the fixed placeholder text instead of a blank field.
        if (m_Entity.m_szKind1!=null&&!m_Entity.m_szKind1.equals("")){
            m_textType.setText(m_Entity.m_szKind1);
        }else {
            m_textType.setText("暂无分类");
        }
        m_textTime.setText(CMTool.getNewsFormatedTimeNo(m_Entity.m_ulCreatedate));
        // The price is stored in cents and shown in yuan via double division, so 1999 becomes "￥
        // 19.99" and 1500 becomes "￥ 15.0".
        m_textMoney.setText("￥ "+String.valueOf(m_Entity.m_szPrice / 100d));
        m_layoutSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               if (viladate()){
                   AddFwtEvaluation();
               }
            }
        });
    }
    /**
     * Both comment boxes are required; either one being empty shows the same toast and returns
     * false, so nothing is sent.
     */
    private boolean viladate(){
        boolean flag=false;
        if(StringUtils.isEmpty(m_editServerComment)){
            toast("请输入评价内容");
        }else if(StringUtils.isEmpty(m_editPlatformComment)){
            toast("请输入评价内容");
        }else {
            flag=true;
        }
        return flag;
    }
    @Override
    protected void loadData() {
        // Nothing is fetched for this screen; this only repeats the updateSuccessView call already
        // made in initViews.
        updateSuccessView();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getMainLayout() {
        return R.layout.activity_evaluate_server;
    }
    /**
     * The session id comes from the application object, so the request is tied to the logged-in
     * user.
     */
    private void AddFwtEvaluation(){
        MyApplication application= (MyApplication) getApplication();
        String ssid=application.m_szSessionId;
        String ucomment = StringUtils.getEditText(m_editServerComment);
        String pcomment = StringUtils.getEditText(m_editPlatformComment);
        // Ratings are cast to int, which truncates them: a 3.5-star rating is sent as "3".
        String rank1=(int)m_mRetingbar1.getRating()+"";
        String rank2=(int)m_mRetingbar2.getRating()+"";
        String rank3=(int)m_mRetingbar3.getRating()+"";
        CMTool.progressDialogShow(this,"请稍候...",false);
        // The third rating is passed after the service comment and before the platform comment,
        // not next to the other two ratings.
        Call<Object> call = UtilHttpRequest.getIServerResource().EvaluateOrder(ssid,m_Entity.m_szBaseid,rank1,rank2,ucomment,rank3,pcomment);
        UtilModel.FetchMap(this, call, new ResultStringCallBack() {
            @Override
            public void onSuccess(Map<String, String> map) {
                if (map!=null){
                    String result = map.get("ret");
                    // The dialog is dismissed before branching on the reply, so each of the "ok",
                    // "exist" and other outcomes closes it.
                    CMTool.progressDialogDismiss();
                    if (result.equals("ok")) {
                        toast("评论成功");
                        // The order detail screen is finished through its static reference. The
                        // reference is then nulled so a later success does not finish it again.
                        if(MyServerOrderDetailNewActivity.m_activity!=null){
                            MyServerOrderDetailNewActivity.m_activity.finish();
                            MyServerOrderDetailNewActivity.m_activity=null;
                        }
                        finish();
                    } else if (result.equals("exist")) {
                        toast("您已评论，不能再次评论");
                    }else {
                        toast("提交失败");
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                CMTool.progressDialogDismiss();
            }
        });
    }
}
