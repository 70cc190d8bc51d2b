/*
 * Shows the customer's rating and comment for one order, plus the separate platform rating. The
 * intent carries either a MyOrderReceived or a MyOrderReceivedDetail, and the order number is
 * taken from the first one if present. FetchDetail asks the server for the evaluation entries and
 * parses them into ServerListEntity items. Each item is sent to setData or setPlatformData
 * according to its m_szCmd value. m_Entity is the shared state between these steps: the callback
 * assigns it right before calling either setter, and both setters read it rather than taking a
 * parameter.
 */
package cn.calmelio.activity.mine.serverprovider;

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
import cn.calmelio.model.MyOrderReceived;
import cn.calmelio.model.MyOrderReceivedDetail;
import cn.calmelio.model.ServerListEntity;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.imageutil.ImageLoaderUtil;
import cn.calmelio.viewModel.UtilModel;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * 项目评价详情界面
 *
 * @see cn.calmelio.MyApplication
 * @see ServerListEntity
 *
 */
public class EvaluateActivity extends BaseActivity {

	private LinearLayout m_layoutS1;
	private RatingBar m_mRetingbar1;
	private RatingBar m_mRetingbar2;
	private RatingBar m_mRetingbar3;
	private ImageView m_imageHead;// 项目图片
	private ImageView m_imageS1;// 等级图标
	private TextView m_textNumber;// 订单编号
	private TextView m_textName;// 项目名称
	private TextView m_textType;// 项目类型
	private TextView m_textMoney;// 项目金额
	private TextView m_textOrderTime;// 下单日期
	private TextView m_textS1;// 等级评价
	private TextView m_textCommentTime;// 评价日期
	private TextView m_textCommentOrder;// 订单评价
	private TextView m_textCommentPlatform;// 平台评价


	private MyOrderReceived mReceived;
	private MyOrderReceivedDetail mMyOrderReceivedDetail;
	/**
	 * Holds the entry being rendered at that moment; it is replaced on each loop iteration, so the
	 * setters must run straight after the assignment.
	 */
	private ServerListEntity m_Entity;
	
	@Override
	public int getMainLayout() {
		return R.layout.activity_see_evaluate;
	}

	/**
	 * 界面传值并封装
	 */
	@Override
	protected void initVariables() {
		m_Entity = new ServerListEntity();
		// The caller must supply at least one of these two extras; when MyOrderReceived is absent,
		// loadData reads the order number from the detail object directly.
		mReceived = (MyOrderReceived) getIntent().getParcelableExtra("MyOrderReceived");
		mMyOrderReceivedDetail = (MyOrderReceivedDetail) getIntent().getParcelableExtra("MyOrderReceivedDetail");
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		super.setTitle("评价详情");
		m_layoutS1 = (LinearLayout)getViewById(R.id.layout_m_s1);
		m_imageS1 = (ImageView)getViewById(R.id.m_s1);
		m_textS1 = (TextView)findViewById(R.id.text_s1);
		m_textName = (TextView)findViewById(R.id.text_title);
		m_mRetingbar1 = (RatingBar)findViewById(R.id.m_retingbar1);
		m_mRetingbar2 = (RatingBar)findViewById(R.id.m_retingbar2);
		m_mRetingbar3 = (RatingBar)findViewById(R.id.m_retingbar3);
		m_textNumber = (TextView)getViewById(R.id.text_number);
		m_textOrderTime = (TextView)getViewById(R.id.text_order_time);
		m_textCommentTime = (TextView)getViewById(R.id.text_comment_time);
		m_imageHead = (ImageView)getViewById(R.id.iv_pic);
		m_textType = (TextView)getViewById(R.id.text_type);
		m_textMoney = (TextView)getViewById(R.id.text_money);
		m_textCommentOrder = (TextView)getViewById(R.id.text_comment_order);
		m_textCommentPlatform = (TextView)getViewById(R.id.text_comment_platform);
	}

	@Override
	protected void loadData() {
		if (mReceived == null) {
			FetchDetail(mMyOrderReceivedDetail.getOrderNumber());
		}else{
			FetchDetail(mReceived.getOrderNumber());
		}
	}

	/**
	 * 访问接口，获取数据
	 */
	public void FetchDetail(String orderNumber) {
		MyApplication app = (MyApplication) getApplication();
		String SessionId = MyApplication.m_szSessionId;
		// The order number comes first and the session id second, which is the reverse of the
		// bank-info calls.
		Call<Object> call = UtilHttpRequest.getIServerResource().FetchEvaluationDetail(orderNumber,SessionId);
		UtilModel.FetchList(this, call, new ResultArrayCallBackNew() {
			
			@Override
			public void onFailure(String error) {
				// On failure the views keep their layout defaults and no error is shown here.
				updateSuccessView();
			}
			
			@Override
			public void onSuccess(ArrayList jsonArray) {
				List<ServerListEntity> cList = ServerListEntity.parse(jsonArray);
				// Entries are handled in list order, and entries with any other command are
				// ignored. If two entries share a command, the later one overwrites what the
				// earlier one set.
				for (int i = 0; i < cList.size(); i++) {
					m_Entity = cList.get(i);
						if(m_Entity.m_szCmd.equals("FETCH_ORDER_COMMENT")){
							setData();
						}else if(m_Entity.m_szCmd.equals("FETCH_PLATFORM_COMMENT")){
							setPlatformData();
						}
				}
				// This runs once after the loop, so an empty list still leaves the loading state
				// and shows blank views.
				updateSuccessView();
			}
		});

	}

	/**
	 * 设置订单评价数据
	 */
	private void setData(){
		// Order number, date, name, type and amount come from the intent objects, not the
		// response, using the same preference for MyOrderReceived that loadData uses.
		if(mReceived != null){
			m_textNumber.setText("订单编号："+mReceived.getOrderNumber());
			// The parsed creation time is divided by 1000 before formatting, whereas the comment
			// date below is passed to getAllTime unchanged.
			m_textOrderTime.setText("下单日期："+CMTool.getAllTime(CMTool.getLongTimess(mReceived.getBaseCreateTime())/1000));
			m_textName.setText(mReceived.getStrFwName());

			// Three known module types get a label; any other value, including null, leaves the
			// type blank.
			if ("PxCourse".equals(mReceived.getModuleType())) {
				m_textType.setText("在线课堂");
			} else if ("FwService".equals(mReceived.getModuleType())) {
				m_textType.setText("代理服务");
			} else if ("CpService".equals(mReceived.getModuleType())) {
				m_textType.setText("在线测评");
			}else{
				m_textType.setText("");
			}
			m_textMoney.setText(Long.valueOf(mReceived.getMoney())+"金币");
		}else{
			m_textNumber.setText("订单编号："+mMyOrderReceivedDetail.getOrderNumber());
			m_textOrderTime.setText("下单日期："+CMTool.getAllTime(CMTool.getLongTimess(mMyOrderReceivedDetail.getBaseCreateTime())/1000));
			m_textName.setText(mMyOrderReceivedDetail.getStrFwName());

			if ("PxCourse".equals(mMyOrderReceivedDetail.getModuleType())) {
				m_textType.setText("在线课堂");
			} else if ("FwService".equals(mMyOrderReceivedDetail.getModuleType())) {
				m_textType.setText("代理服务");
			} else if ("CpService".equals(mMyOrderReceivedDetail.getModuleType())) {
				m_textType.setText("在线测评");
			}else{
				m_textType.setText("");
			}
			m_textMoney.setText(Long.valueOf(mMyOrderReceivedDetail.getMoney())+"金币");

		}

		ImageLoaderUtil.defaultImage(m_imageHead, m_Entity.m_szProductPic);
		m_textCommentTime.setText("评价日期："+ CMTool.getAllTime(m_Entity.m_ulCommentDate));

		// Only ranks 5 and 3 have their own badges; any other value falls into the last branch, so
		// a rank of 4 shows the "差评" badge while its rating bar shows four stars.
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

		m_mRetingbar1.setRating(m_Entity.m_lRank1);
		m_mRetingbar2.setRating(m_Entity.m_lRank2);
		m_textCommentOrder.setText(m_Entity.m_szNote);
	}

	/**
	 * 设置平台评价数据
	 */
	private void setPlatformData(){
		// The platform entry uses the same m_szNote field as the order entry, but its text goes
		// into a separate view, so neither overwrites the other.
		m_mRetingbar3.setRating(m_Entity.m_lRank3);
		m_textCommentPlatform.setText(m_Entity.m_szNote);
	}

}
