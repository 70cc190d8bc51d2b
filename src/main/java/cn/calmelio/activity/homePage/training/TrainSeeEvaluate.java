/*
 * Displays the evaluation details of one training order, which is passed in as the parcelable
 * "item" extra. initVariables reads that order, initViews binds the views, and loadData calls
 * FetchDetail, which requests the evaluation by order number and session id. Each returned entry
 * is routed by its m_szCmd. An order comment fills the order info, two ratings and a note; a
 * platform comment fills the third rating and its note.
 */
package cn.calmelio.activity.homePage.training;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.listener.ResultArrayCallBackNew;
import cn.calmelio.model.MyOnlineTrainingListEntity;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.imageutil.ImageLoaderUtil;
import cn.calmelio.viewModel.UtilModel;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class TrainSeeEvaluate extends BaseActivity {
	private RatingBar m_mRetingbar1;
	private RatingBar m_mRetingbar2;
	private RatingBar m_mRetingbar3;
	private ImageView m_imageHead;

	private TextView m_textNumber;
	private TextView m_textOrderTime;
	private TextView m_textCommentTime;
	private TextView m_textType;
	private TextView m_textMoney;
	private TextView m_textName;
	private TextView m_textCommentOrder;
	private TextView m_textCommentPlatform;
	/**
	 * Holds the response entry currently being handled. setData and setPlatformData read it, so it
	 * must be assigned before each dispatch.
	 */
	private MyOnlineTrainingListEntity m_Entity;
	/**
	 * Order supplied by the caller; it must be present, because FetchDetail reads its order
	 * number.
	 */
	private MyOnlineTrainingListEntity m_model;

	@Override
	public int getMainLayout() {
		return R.layout.activity_see_evaluate;
	}

	@Override
	protected void initVariables() {
		m_Entity = new MyOnlineTrainingListEntity();
		m_model = (MyOnlineTrainingListEntity) getIntent().getParcelableExtra("item");

	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setTitle("评价详情");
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

	public void FetchDetail() {
		MyApplication application = (MyApplication) getApplication();
		String ssid = MyApplication.m_szSessionId;
		Call<Object> call = UtilHttpRequest.getIServerResource()
				.FetchEvaluationDetail(m_model.m_szOrderNo, ssid);
		UtilModel.FetchList(this, call, new ResultArrayCallBackNew() {
			@Override
			public void onSuccess(ArrayList jsonArray) {
				List<MyOnlineTrainingListEntity> parse = MyOnlineTrainingListEntity
						.parse(jsonArray);
				for (int i = 0; i < parse.size(); i++) {
					m_Entity = parse.get(i);
					// Entries with any other command value are ignored. If both kinds arrive, each
					// one writes only its own views.
					if (m_Entity.m_szCmd.equals("FETCH_ORDER_COMMENT")) {
						setData();
					} else if (m_Entity.m_szCmd.equals("FETCH_PLATFORM_COMMENT")) {
						setPlatformData();
					}
				}
				updateSuccessView();
			}

			@Override
			public void onFailure(String string) {
				updateSuccessView();
			}
		});
	}

	private void setData() {
		// Order number, date, name, kind and price come from the passed-in order; the picture,
		// comment date, ratings and note come from the current response entry.
		m_textNumber.setText("订单编号：" + m_model.m_szOrderNo);
		m_textOrderTime.setText("下单日期："
				+ CMTool.getAllTime(m_model.m_ulCreatedate));
		ImageLoaderUtil.defaultImage(m_imageHead, m_Entity.m_szProductPic);
		m_textName.setText(m_model.m_szProductName);
		// Falls back to 暂无分类 when the kind is null or empty.
		if (m_model.m_szKind1 != null && !m_model.m_szKind1.equals("")) {
			m_textType.setText(m_model.m_szKind1);
		} else {
			m_textType.setText("暂无分类");
		}
		// Price is held in hundredths: 1990 shows as '￥ 19.9' and 2000 as '￥ 20.0', since the text
		// comes from String.valueOf on a double.
		m_textMoney
				.setText("￥ " + String.valueOf(m_model.m_szPrice / 100.0));
		/**
		 * 评论信息
		 */
		m_textCommentTime.setText("评价日期："
				+ CMTool.getAllTime(m_Entity.m_ulCommentDate));
		m_mRetingbar1.setRating((float) (m_Entity.m_lRank1));
		m_mRetingbar2.setRating((float) (m_Entity.m_lRank2));
		m_textCommentOrder.setText(m_Entity.m_szNote);
	}

	private void setPlatformData() {
		// The platform note goes into its own text view, separate from the order comment set in
		// setData.
		m_mRetingbar3.setRating((float) (m_Entity.m_lRank3));
		m_textCommentPlatform.setText(m_Entity.m_szNote);
	}

}
