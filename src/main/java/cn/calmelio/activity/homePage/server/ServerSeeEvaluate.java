/*
 * Shows the evaluation of one order: order number, date, product type, price, the order rating and
 * note, and the platform rating and note. An order record passed by the caller supplies the order
 * fields. A single request keyed by its order number returns a list of comment records, and each
 * record is routed by its command name to one of two fill-in methods. m_Entity holds the record
 * currently being applied and is read by both fill-in methods, so they only work when called from
 * inside the response loop.
 */
package cn.calmelio.activity.homePage.server;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.listener.ResultArrayCallBackNew;
import cn.calmelio.model.ImsGoldEntity;
import cn.calmelio.model.ServerListEntity;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.imageutil.ImageLoaderUtil;
import cn.calmelio.viewModel.UtilModel;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/***
 * 查看服务评价
 */
public class ServerSeeEvaluate extends BaseActivity {
    private TextView m_textName;
    private RatingBar m_mRetingbar1;
    private RatingBar m_mRetingbar2;
    private RatingBar m_mRetingbar3;
    /**
     * The order passed in as a serializable extra under "item"; FetchDetail reads its order number
     * without a null check, so callers must supply it.
     */
    private ImsGoldEntity m_model;
    private LinearLayout m_layoutS1;
    private ImageView m_imageS1;
    private ImageView m_imageHead;
    private TextView m_textS1;
    private TextView m_textCommentTime;
    private TextView m_textOrderTime;
    private TextView m_textNumber,m_textType,m_textMoney,m_textCommentOrder,m_textCommentPlatform;
    private ServerListEntity m_Entity;
    /**
     * Chooses which CMTool parser reads the order's creation time in setData.
     */
    private boolean m_isDetail = false;

    @Override
    public int getMainLayout() {
        return R.layout.activity_see_evaluate;
    }

    @Override
    protected void initVariables() {
        // Starts as an empty entity; the response loop replaces it with each returned record.
        m_Entity = new ServerListEntity();
        m_isDetail = getIntent().getBooleanExtra("isdetail",false);
        m_model = (ImsGoldEntity) getIntent().getSerializableExtra("item");
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitle("评价详情");
        m_layoutS1 = (LinearLayout) getViewById(R.id.layout_m_s1);
        m_imageS1 = (ImageView) getViewById(R.id.m_s1);
        m_textS1 = (TextView) findViewById(R.id.text_s1);
        m_textName = (TextView) findViewById(R.id.text_title);

        m_mRetingbar1 = (RatingBar) findViewById(R.id.m_retingbar1);
        m_mRetingbar2 = (RatingBar) findViewById(R.id.m_retingbar2);
        m_mRetingbar3 = (RatingBar) findViewById(R.id.m_retingbar3);

        m_textNumber = (TextView) getViewById(R.id.text_number);
        m_textOrderTime = (TextView) getViewById(R.id.text_order_time);
        m_textCommentTime = (TextView) getViewById(R.id.text_comment_time);

        m_imageHead = (ImageView) getViewById(R.id.iv_pic);
        m_textType = (TextView) getViewById(R.id.text_type);
        m_textMoney = (TextView) getViewById(R.id.text_money);

        m_textCommentOrder = (TextView) getViewById(R.id.text_comment_order);
        m_textCommentPlatform = (TextView) getViewById(R.id.text_comment_platform);
    }

    @Override
    protected void loadData() {
        FetchDetail();
    }

    /**
     * 查看评价详情
     */
    public void FetchDetail(){
        String ssid = ((MyApplication)getApplication()).m_szSessionId;
        Call<Object> call = UtilHttpRequest.getIServerResource().FetchEvaluationDetail(m_model.orderNumber,ssid);
        UtilModel.FetchList(this, call, new ResultArrayCallBackNew() {
            @Override
            public void onSuccess(ArrayList jsonArray) {
                List<ServerListEntity> list = ServerListEntity.parse(jsonArray);
                // Assigning m_Entity before the dispatch is what lets setData and setPlatformData
                // read the current record. Records with any other command are skipped, and after
                // the loop m_Entity holds the last record.
                for (int i=0;i<list.size();i++){
                    m_Entity=list.get(i);
                    // Calling equals on m_szCmd means each returned record needs a non-null
                    // command name.
                    if(m_Entity.m_szCmd.equals("FETCH_ORDER_COMMENT")){
                        setData();
                    }else if(m_Entity.m_szCmd.equals("FETCH_PLATFORM_COMMENT")){
                        setPlatformData();
                    }
                }
                updateSuccessView();
            }

            @Override
            public void onFailure(String message) {
                updateSuccessView();
            }
        });
    }

    /**
     * 赋值
     */
    private void setData(){
        m_textNumber.setText("订单编号："+m_model.orderNumber);
        if(m_isDetail){
            // The parsed creation time is divided by 1000 before formatting; the flag only selects
            // between getLongTimes and getLongTimess for the parse.
            m_textOrderTime.setText("下单日期：" + CMTool.getAllTime(CMTool.getLongTimes(m_model.baseCreateTime) / 1000));
        }else{
            m_textOrderTime.setText("下单日期："+CMTool.getAllTime(CMTool.getLongTimess(m_model.baseCreateTime) / 1000));
        }
        ImageLoaderUtil.defaultImage(m_imageHead, m_Entity.m_szProductPic);
        m_textName.setText(m_model.strFwName);
        // Known module types get their own label, and any other type leaves the label empty.
        if("PxCourse".equals(m_model.moduleType)){//在线课堂
            m_textType.setText("在线课堂");
        }else if("FwService".equals(m_model.moduleType)){//代理服务
            m_textType.setText("代理服务");
        }else if("CpService".equals(m_model.moduleType)){//在线测评
            m_textType.setText("在线测评");
        }else{
            m_textType.setText("");
        }
        // The amount is parsed with Long.valueOf, so it must be whole-number text or a
        // NumberFormatException is thrown.
        m_textMoney.setText(Long.valueOf(m_model.money)+"金币");
        m_textCommentTime.setText("评价日期："+CMTool.getAllTime(m_Entity.m_ulCommentDate));

        // Only ranks 5 and 3 give the good and medium marks. Any other value, such as 4 or 1,
        // shows the bad mark.
        if(m_Entity.m_lRank1 == 5){
            m_imageS1.setImageResource(R.mipmap.coin_hua1);
            m_textS1.setText("好评");
        }else if(m_Entity.m_lRank1 == 3){
            m_imageS1.setImageResource(R.mipmap.coin_hua2);
            m_textS1.setText("中评");
        }else{
            m_imageS1.setImageResource(R.mipmap.coin_hua3);
            m_textS1.setText("差评");
        }
        // Rank 1 and rank 2 fill the two order rating bars.
        m_mRetingbar1.setRating(m_Entity.m_lRank1);
        m_mRetingbar2.setRating(m_Entity.m_lRank2);
        m_textCommentOrder.setText(m_Entity.m_szNote);
    }

    /**
     * 平台评价
     */
    private void setPlatformData(){
        // Only the platform comment's rank 3 and note are used, so it fills the third bar and its
        // own text view, separate from the order comment.
        m_mRetingbar3.setRating(m_Entity.m_lRank3);
        m_textCommentPlatform.setText(m_Entity.m_szNote);
    }
}
