/*
 * Shows the details of a single service order identified by the "id" intent extra. loadData
 * requests the order with the current session id. On success, the first parsed entity is stored in
 * m_entityDetail, and setData copies its fields into the views. Any failure shows a message and
 * closes the screen. The comment row opens the evaluation screen for the loaded order's service
 * id.
 */
package cn.calmelio.activity.homePage.server;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.interfaces.IServerResource;
import cn.calmelio.listener.ResultArrayCallBackNew;
import cn.calmelio.model.ServerListEntity;
import cn.calmelio.utils.Cmd;
import cn.calmelio.utils.StringUtils;
import cn.calmelio.utils.imageutil.ImageLoaderUtil;
import cn.calmelio.viewModel.UtilModel;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class MyServerOrderDetailActivity extends BaseActivity {

	private ImageView m_image;
	private TextView m_textName, m_textType, m_textCompany,
			m_textPrice, m_textGoodTip, m_textComment,
			m_textCommentMore, m_textOrgName, m_textOrgAddr,
			m_textOtherName, m_textCreateTime;
	private RatingBar m_mRetingbar1, m_mRetingbar2;
	private LinearLayout m_layoutAllComment, m_layoutComment, m_layoutCall;
	private ServerListEntity m_entityDetail;
	private boolean m_isServer;
	/**
	 * Read from the intent in initVariables and sent as the lookup key. A missing extra makes it
	 * null.
	 */
	private String m_id = "";

	@Override
	public int getMainLayout() {
		return R.layout.activity_my_server_order_detail;
	}

	@Override
	protected void initVariables() {
		m_id = getIntent().getStringExtra("id");
		m_isServer = getIntent().getBooleanExtra("isServer", false);
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setTitle("订单详情");
		m_image = (ImageView) findViewById(R.id.image);
		m_textName = (TextView) findViewById(R.id.text_name);
		m_textType = (TextView) findViewById(R.id.text_type);
		m_textCompany = (TextView) findViewById(R.id.text_company);

		m_textPrice = (TextView) findViewById(R.id.text_price);
		m_textGoodTip = (TextView) findViewById(R.id.text_good_tip);
		m_layoutAllComment = (LinearLayout) findViewById(R.id.layout_all_comment);
		m_mRetingbar1 = (RatingBar) findViewById(R.id.m_retingbar1);
		m_mRetingbar2 = (RatingBar) findViewById(R.id.m_retingbar2);
		m_layoutComment = (LinearLayout) findViewById(R.id.layout_comment);
		m_textComment = (TextView) findViewById(R.id.text_comment);
		m_textCommentMore = (TextView) findViewById(R.id.text_comment_more);
		m_textOrgName = (TextView) findViewById(R.id.text_org_name);
		m_textOrgAddr = (TextView) findViewById(R.id.text_org_addr);
		m_layoutCall = (LinearLayout) findViewById(R.id.layout_call);
		m_textOtherName = (TextView) findViewById(R.id.text_other_name);
		m_textCreateTime = (TextView) findViewById(R.id.text_create_time);

		m_layoutComment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyServerOrderDetailActivity.this,
						ServerEvaluationActivity.class);
				// m_entityDetail is set only after a successful fetch that returns a non-empty
				// list. A tap before that point does nothing.
				if (m_entityDetail == null) {
					return;
				}
				intent.putExtra("id", m_entityDetail.m_szServiceid);
				jumpActivity(intent);
			}
		});

		m_layoutCall.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
	}

	@Override
	protected void loadData() {
		FetchFwtserviceId();
	}

	public void FetchFwtserviceId() {
		IServerResource iServerResource = UtilHttpRequest
				.getIServerResource();
		// 调用Retrofit
		Call<Object> call = iServerResource.FetchFwtserviceId(
				m_id, MyApplication.m_szSessionId);
		UtilModel.FetchList(this, call, new ResultArrayCallBackNew() {
			@Override
			public void onSuccess(ArrayList jsonArray) {
				updateSuccessView();
				List<ServerListEntity> list = ServerListEntity
						.parse(jsonArray);
				// Only a non-empty parsed list is used, and then only its first entry. Otherwise
				// m_entityDetail keeps its previous value, and the screen stays open without data.
				if (!StringUtils.isEmpty(list)) {
					m_entityDetail = list.get(0);
					setData();
				}
			}

			@Override
			public void onFailure(String errorMessage) {
				updateSuccessView();
				// A message equal to Cmd.HttpResultEmpty rendered as text is reported as empty
				// data. Every other failure, including a null message, is reported as a missing
				// order. Both paths finish the activity.
				if (errorMessage != null
						&& errorMessage.equals(String
						.valueOf(Cmd.HttpResultEmpty))) {
					toast("获取数据为空");
					finish();
				} else {
					toast("该订单不存在");
					finish();
				}
			}
		});
	}

	private void setData() {
		if (m_entityDetail != null) {

			// With no second kind the label shows kind1 alone. Otherwise kind1 "A" and kind2 "B"
			// give "A：B", joined with a full-width colon.
			if (StringUtils.isEmpty(m_entityDetail.m_szKind2)) {
				m_textType.setText(m_entityDetail.m_szKind1);
			} else {
				m_textType.setText(m_entityDetail.m_szKind1 + "："
						+ m_entityDetail.m_szKind2);
			}

			m_textCompany.setText(m_entityDetail.m_szCompanyname);
			m_textName.setText(m_entityDetail.m_szName);
			ImageLoaderUtil.defaultImage(m_image, m_entityDetail.m_szImage);

			// The price is shown as stored, prefixed with the yuan sign and with no number
			// formatting.
			m_textPrice.setText("￥" + m_entityDetail.m_szPrice);

			String szPing = "";
			// m_ulMerit becomes text through concatenation with "", so the value 2 becomes "2" and
			// maps to 中评. Any value other than 1, 2 or 3 falls back to 好评.
			if ("1".equals("" + m_entityDetail.m_ulMerit)) {
				szPing = "好评";
			} else if ("2".equals("" + m_entityDetail.m_ulMerit)) {
				szPing = "中评";
			} else if ("3".equals("" + m_entityDetail.m_ulMerit)) {
				szPing = "差评";
			} else {
				szPing = "好评";
			}

			m_textGoodTip.setText("综合评价：" + szPing);
			//评价星级
			m_mRetingbar1.setRating(m_entityDetail.m_ulQuality);
			m_mRetingbar2.setRating(m_entityDetail.m_ulAttitude);
			m_textComment.setText("详细评价：" + m_entityDetail.m_szEvaluationcontent);
			// 尚无评价时显示“暂无评价”并隐藏评价区域
			if (m_entityDetail.m_ulQuality == 0
					&& m_entityDetail.m_ulAttitude == 0
					&& StringUtils.isEmpty(m_entityDetail.m_szEvaluationcontent)) {
				// This replaces the merit label set above. It applies only when both ratings are
				// zero and the text is empty; a nonzero rating or any text keeps the rating block
				// visible.
				m_textGoodTip.setText("综合评价：暂无评价");
				m_layoutAllComment.setVisibility(View.GONE);
			}

			m_textOrgName.setText(m_entityDetail.m_szCompanyname);
			m_textOrgAddr.setText(m_entityDetail.m_szAddress);

		}
	}

}
