/*
 * Binds training orders to rows that show the agency, product, order number, discount, category
 * and price, and turns each order's order, pay and comment status strings into a state label and
 * up to two action buttons. Tapping an action posts a HidePopEntity on the default EventBus and
 * then hands a numeric action code, the order and its position to the ICustomListener given to the
 * constructor. The same HidePopEntity event reaches onEventMainThread on this adapter, which hides
 * the view in m_content while it is attached to a parent. The agency area opens
 * ServerSpaceActivity, and the contact area leads to login or to contact depending on login state.
 */
package cn.calmelio.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.activity.homePage.server.ServerSpaceActivity;
import cn.calmelio.activity.login.LoginActvity;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.interfaces.ICustomListener;
import cn.calmelio.model.HidePopEntity;
import cn.calmelio.model.MyOnlineTrainingListEntity;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.ViewHolder;
import cn.calmelio.utils.imageutil.ImageLoaderUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MyOnlienTrainingListAdapter extends EventBusAdapter {
	public static final int SERVER_OK = 2;
	public static final int SERVER_REJECT = 3;
	public static final int SERVER_FINISH = 4;
	public static final int SERVER_SEE_COMMENT = 5;
	public static final int NEED_FINISH = 6;
	public static final int NEED_OK = 7;
	public static final int NEED_REJECT = 8;
	public static final int SERVER_COMMENT = 9;

	public static final int NEED_CANCEL = 10;

	public static final int SERVER_CANCEL = 11;

	private List<MyOnlineTrainingListEntity> m_listItems; // 数据集合
	private Context m_Context;
	private LayoutInflater m_listContainer; // 视图容器

	/**
	 * The layout inflated for each new row must define every view id that getView looks up.
	 */
	private int m_itemViewResource;// 自定义项视图源
	private ICustomListener m_listener;
	/**
	 * Only onEventMainThread reads this field, and HidePopEntity events have no effect while it is
	 * null.
	 */
	private View m_content;
	private String m_type;
	private String m_level;
	private MyApplication m_application;

	public MyOnlienTrainingListAdapter(Context mContext, List<MyOnlineTrainingListEntity> data, int resource, ICustomListener listener, String type,
			String level) {
		this.m_Context = mContext;
		this.m_listContainer = LayoutInflater.from(m_Context);
		this.m_itemViewResource = resource;
		this.m_listItems = data;
		this.m_listener = listener;
		this.m_type = type;
		this.m_level = level;
		// The context must be a BaseActivity. This cast and the casts in the click handlers throw
		// ClassCastException otherwise.
		m_application = (MyApplication) ((BaseActivity) mContext).getApplication();
		// Registers with the default EventBus on construction so HidePopEntity events reach
		// onEventMainThread; the adapter leaves the bus when its list stops observing it.
		EventBus.getDefault().register(this);
	}

	/**
	 * An id of "-1" selects CMTool.hideToolsFast, and any other id, null included, selects
	 * hideTools. Both are skipped when m_content is null or has no parent.
	 */
	@Subscribe
	public void onEventMainThread(HidePopEntity model) {// 参数必须是想要获取的消息类型,用于接收事件，并定义处理逻辑
		if (m_content != null) {
			if (m_content.getParent() != null) {
				if ("-1".equals(model.getId())) {
					CMTool.hideToolsFast(m_Context, m_content);
				} else {
					CMTool.hideTools(m_Context, m_content);
				}

			}
		}
	}

	@Override
	public int getCount() {
		return m_listItems.size();
	}

	/**
	 * Returns null, not the order, so code that needs an entity must read it from the
	 * constructor's list by position.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	/**
	 * Every row reports id 0.
	 */
	@Override
	public long getItemId(int position) {
		return 0;
	}

	// 显示数据
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Rows are recycled without being cleared, so each status branch below resets the label,
		// visibility, styling and listeners that it relies on.
		if (convertView == null) {
			convertView = m_listContainer.inflate(this.m_itemViewResource, null);
		}
		// All twelve lookups go through the ViewHolder utility by id on every bind, so the row
		// layout must contain each of these ids.
		TextView m_textCompany = ViewHolder.get(convertView, R.id.text_company);
		TextView m_textState = ViewHolder.get(convertView, R.id.text_state);
		ImageView m_imageHead = ViewHolder.get(convertView, R.id.iv_pic);
		TextView m_textTitle = ViewHolder.get(convertView, R.id.text_title);
		TextView m_textType = ViewHolder.get(convertView, R.id.text_type);
		TextView m_textPrice = ViewHolder.get(convertView, R.id.text_price);
		TextView m_textBenefit = ViewHolder.get(convertView, R.id.text_benefit);
		LinearLayout m_layoutContanct = ViewHolder.get(convertView, R.id.layout_contanct);
		TextView m_textPay = ViewHolder.get(convertView, R.id.text_pay);
		TextView m_textCancle = ViewHolder.get(convertView, R.id.text_cancle);
		TextView m_textNumber = ViewHolder.get(convertView, R.id.text_number);
		RelativeLayout m_layoutOrg = ViewHolder.get(convertView, R.id.layout_org);
		// Final so the click listeners created below capture this order and this position.
		final MyOnlineTrainingListEntity result = m_listItems.get(position);

		m_textCompany.setText(result.m_szAgencyBaseName);
		ImageLoaderUtil.defaultImage(m_imageHead, result.m_szProductPic);
		m_textTitle.setText(result.m_szProductName);
		m_textNumber.setText("订单号：" + result.m_szOrderNo);
		m_textBenefit.setText("优惠：" + result.m_szPreferInfo);

		// A null category and an empty category both fall back to 暂无分类.
		if (result.m_szKind1 != null && !result.m_szKind1.equals("")) {
			m_textType.setText(result.m_szKind1);
		} else {
			m_textType.setText("暂无分类");
		}
		// The amount is stored in hundredths. For example, 1999 shows as ￥ 19.99 and 1500 as ￥
		// 15.0, while zero or any negative amount shows 免费.
		if (result.m_dAmount / 100.0 > 0) {
			m_textPrice.setText("￥ " + result.m_dAmount / 100.0);
		} else {
			m_textPrice.setText("免费");
		}
		m_layoutOrg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(m_Context, ServerSpaceActivity.class);
				// ServerSpaceActivity receives the agency id in the uid extra.
				intent.putExtra("uid", result.m_szAgencyBaseId);
				((BaseActivity) m_Context).jumpActivity(intent);

			}
		});
		m_layoutContanct.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Logged-out users are sent to login instead of contact, and the contact call
				// receives the order's user id.
				if (!m_application.IsLogin()) {// 没有登录
					((BaseActivity) m_Context).jumpActivity(new Intent(m_Context, LoginActvity.class));
				} else {// 已经登录
					CMTool.jumpContact((BaseActivity) m_Context, result.m_ulUserid);
				}

			}
		});

		// Posted on every bind, so each HidePopEntity subscriber, this adapter included, gets a
		// hide request whenever a row is drawn during scrolling or refresh.
		EventBus.getDefault().post(new HidePopEntity());

		// The single & evaluates all three equals calls, so none of the three status strings may
		// be null. Order 1, pay 1, comment 0 shows both buttons, which send code 1 to pay and code
		// 2 to cancel.
		if (result.m_szOrderStatus.equals("1") & result.m_szPayStatus.equals("1") & result.m_szCommentStatus.equals("0")) {// 待付款
			m_textState.setText("待付款");
			m_textPay.setVisibility(View.VISIBLE);
			m_textPay.setBackgroundResource(R.drawable.shape_confirm_btn);
			m_textPay.setTextColor(Color.parseColor("#FFFFFFFF"));
			m_textCancle.setVisibility(View.VISIBLE);
			m_textPay.setText("立即付款");
			m_textCancle.setText("取消订单");

			m_textPay.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					EventBus.getDefault().post(new HidePopEntity());
					m_listener.onCustomListener(1, result, position);

				}
			});
			m_textCancle.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					EventBus.getDefault().post(new HidePopEntity());
					m_listener.onCustomListener(2, result, position);
				}
			});

		} else if (result.m_szOrderStatus.equals("2") & result.m_szPayStatus.equals("2") & result.m_szCommentStatus.equals("0")) {// 待确认服务
			// Order 2, pay 2, comment 0 shows only the confirm button, which sends code 3. The
			// refund text and its code 4 listener sit on the hidden second button.
			m_textState.setText("待确认服务");
			m_textPay.setVisibility(View.VISIBLE);
			m_textPay.setBackgroundResource(R.drawable.shape_confirm_btn);
			m_textPay.setTextColor(Color.parseColor("#FFFFFFFF"));
			m_textCancle.setVisibility(View.GONE);
			m_textPay.setText("确认服务");
			m_textCancle.setText("申请退款");
			m_textPay.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					EventBus.getDefault().post(new HidePopEntity());
					m_listener.onCustomListener(3, result, position);

				}
			});
			m_textCancle.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					EventBus.getDefault().post(new HidePopEntity());
					m_listener.onCustomListener(4, result, position);
				}
			});
		} else if (result.m_szOrderStatus.equals("2") & result.m_szPayStatus.equals("3") & result.m_szCommentStatus.equals("0")) {// 已申请退款
			// Order 2, pay 3, comment 0 shows a single grey-styled button that sends code 5.
			m_textState.setText("已申请退款");
			m_textPay.setText("已收到退款");
			m_textPay.setVisibility(View.VISIBLE);
			m_textPay.setBackgroundResource(R.drawable.shape_cancel_btn);
			m_textPay.setTextColor(Color.parseColor("#3d4245"));
			m_textCancle.setVisibility(View.GONE);

			m_textPay.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					EventBus.getDefault().post(new HidePopEntity());
					m_listener.onCustomListener(5, result, position);
				}
			});
		} else if (result.m_szOrderStatus.equals("3")) {
			// Within order status 3, pay 5 with comment 0 asks for a review with code 6, and pay 5
			// with comment 1 shows the review with code 7. Any other pay or comment value falls
			// through to the closed branch.
			if (result.m_szOrderStatus.equals("3") & result.m_szPayStatus.equals("5") & result.m_szCommentStatus.equals("0")) {// 待评价
				m_textState.setText("待评价");
				m_textPay.setText("评价订单");
				m_textPay.setVisibility(View.VISIBLE);
				m_textPay.setBackgroundResource(R.drawable.shape_confirm_btn);
				m_textPay.setTextColor(Color.parseColor("#FFFFFFFF"));
				m_textCancle.setVisibility(View.GONE);
				m_textPay.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						EventBus.getDefault().post(new HidePopEntity());
						m_listener.onCustomListener(6, result, position);

					}
				});

			} else if (result.m_szOrderStatus.equals("3") & result.m_szPayStatus.equals("5") & result.m_szCommentStatus.equals("1")) {// 交易完成
				m_textState.setText("交易完成");
				m_textPay.setText("查看评价");
				m_textPay.setVisibility(View.VISIBLE);
				m_textPay.setBackgroundResource(R.drawable.shape_cancel_btn);
				m_textPay.setTextColor(Color.parseColor("#3d4245"));
				m_textCancle.setVisibility(View.GONE);

				m_textPay.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						EventBus.getDefault().post(new HidePopEntity());
						m_listener.onCustomListener(7, result, position);
					}
				});

			} else {// 交易关闭
				// Both buttons are hidden here, so only the closed label is visible on the row.
				m_textState.setText("交易关闭");
				m_textPay.setVisibility(View.GONE);
				m_textPay.setBackgroundResource(R.drawable.shape_cancel_btn);
				m_textPay.setTextColor(Color.parseColor("#3d4245"));
				m_textCancle.setVisibility(View.GONE);

				m_textPay.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						EventBus.getDefault().post(new HidePopEntity());
						m_listener.onCustomListener(8, result, position);
					}
				});
			}

		} else if (result.m_szOrderStatus.equals("4")) {
			// Order status 4 covers two closed cases. Pay 1 shows a buyer-cancelled label on a
			// button whose listener does nothing, and pay 4 hides both buttons.
			if (result.m_szOrderStatus.equals("4") & result.m_szPayStatus.equals("1") & result.m_szCommentStatus.equals("0")) {// 买家取消订单
				m_textState.setText("交易关闭");
				m_textPay.setText("买家已取消订单");
				m_textPay.setBackgroundResource(R.drawable.shape_cancel_btn);
				m_textPay.setTextColor(Color.parseColor("#3d4245"));
				m_textPay.setVisibility(View.VISIBLE);
				m_textCancle.setVisibility(View.GONE);

				m_textPay.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

					}
				});

			} else if (result.m_szOrderStatus.equals("4") & result.m_szPayStatus.equals("4") & result.m_szCommentStatus.equals("0")) {// 退款成功
				m_textState.setText("交易关闭");
				m_textPay.setText("退款成功");
				m_textPay.setBackgroundResource(R.drawable.shape_cancel_btn);
				m_textPay.setTextColor(Color.parseColor("#3d4245"));
				m_textPay.setVisibility(View.GONE);
				m_textCancle.setVisibility(View.GONE);

			}
		}

		// A combination that matches no branch, such as order 1 with pay 2, leaves the label,
		// buttons and listeners as the recycled view last had them.
		return convertView;
	}

}
