/*
 * Binds each ServerListEntity to an order row showing agency, product, order number, offer,
 * category and price. It also shows a state label and up to two buttons, chosen from the order,
 * pay and comment status strings. Tapping the agency block opens ServerSpaceActivity, and tapping
 * contact checks login before jumping to the contact screen. State-button taps post a
 * HidePopEntity and pass a code, the entity and its position to the ICustomListener. The context
 * passed in must be a BaseActivity, because the constructor and several listeners cast it.
 */
package cn.calmelio.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
import cn.calmelio.model.ServerListEntity;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.ViewHolder;
import cn.calmelio.utils.imageutil.ImageLoaderUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MyServerOrderServerListAdapter extends BaseAdapter {
	private LayoutInflater  m_listContainer;
	private Context m_Context;
	private int m_itemViewResource ;
	private List<ServerListEntity> m_listItems;
	private View m_content;
	private ICustomListener m_listener;
	private String m_type;
	private String m_level;
	
	/**
	 * Action codes passed to onCustomListener by both adapters; this one also sends the literals
	 * 1, 2 and 3 for pay, cancel and confirm. Changing a value changes what the listener receives
	 * from both adapters.
	 */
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
	
	private MyApplication m_application;
	
	public MyServerOrderServerListAdapter(Context mContext, List<ServerListEntity> data,
			int resource, ICustomListener listener, String type,
			String level) {
		this.m_Context = mContext;              
        this.m_listContainer = LayoutInflater.from(m_Context);
        this.m_itemViewResource = resource;
        this.m_listItems = data;
        this.m_listener = listener;
        this.m_type = type;
        this.m_level = level;
		// This cast throws ClassCastException unless the context is a BaseActivity whose
		// application is a MyApplication, and the login check in getView relies on the result.
		m_application=(MyApplication) ((BaseActivity )mContext).getApplication();
        EventBus.getDefault().register(this);
	}
	
	/**
	 * No thread mode is given, so under EventBus defaults this runs on the posting thread. It acts
	 * only while m_content is attached; an id of "-1" takes hideToolsFast, any other id takes
	 * hideTools.
	 */
	@Subscribe
	public void onEventMainThread(HidePopEntity model) {
		if(m_content!=null&&m_content.getParent()!=null){
		if("-1".equals(model.getId())){
			CMTool.hideToolsFast(m_Context, m_content);
		}else{
		CMTool.hideTools(m_Context, m_content);
		}
		}
	}
	
	@Override
	public int getCount() {
		return m_listItems.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Recycled rows are rebound here, so every view that a branch below may change is reset or
		// set again on each call.
		if(convertView==null){
            //获取list_item布局文件的视图
            convertView=m_listContainer.inflate(this.m_itemViewResource, null);
		}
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
		
		final ServerListEntity result = m_listItems.get(position);
        
        
		m_textCompany.setText(result.m_szAgencyBaseName);
		ImageLoaderUtil.defaultImage(m_imageHead, result.m_szProductPic);
		
		m_textTitle.setText(result.m_szProductName);
		m_textNumber.setText("订单号："+result.m_szOrderNo);
		m_textBenefit.setText("优惠："+result.m_szPreferInfo);
		// A null or empty second category shows only the first; otherwise the two are joined with
		// a full-width colon, so A and B give "A：B".
		if(result.m_szKind2!=null&&!result.m_szKind2.equals("")){
			m_textType.setText(result.m_szKind1+"："+result.m_szKind2);
		}else{
			m_textType.setText(result.m_szKind1);
		}
		// The amount is divided by 100.0 as a double, so 2000 shows "￥ 20.0" and 12345 shows "￥
		// 123.45".
		m_textPrice.setText("￥ "+String.valueOf(result.m_dAmount/100.0));
		
		m_layoutOrg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(m_Context,ServerSpaceActivity.class);
				// The agency id is passed under the "uid" extra.
				intent.putExtra("uid", result.m_szAgencyid);
				((BaseActivity)m_Context).jumpActivity(intent);
			}
		});
		m_layoutContanct.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Logged-out users go to the login screen instead; the contact jump uses the
				// entity's user id.
				if(!m_application.IsLogin())
				{
					((BaseActivity)m_Context).jumpActivity(new Intent(
							m_Context, LoginActvity.class));
				}
				else
				{
					CMTool.jumpContact((BaseActivity)m_Context, result.m_ulUserid);
				}
			}
		});
		
        // Posting on each bind hides any open popup while rows are rebound.
        EventBus.getDefault().post(new HidePopEntity());
        // Clear the label and hide both buttons first, so a recycled row keeps nothing from its
        // previous state when no branch below matches.
        m_textState.setText("");
        m_textPay.setVisibility(View.GONE);
        m_textCancle.setVisibility(View.GONE);
        // The non-short-circuit & calls all three equals, so each status string must be non-null
        // or this throws NullPointerException even after the first compare fails. For example,
        // statuses 1, 1, 0 show 待付款 with a pay button reporting 1 and a cancel button reporting 2.
        if(result.m_szOrderStatus.equals("1") & result.m_szPayStatus.equals("1") & result.m_szCommentStatus.equals("0")){
        	//1-1-0
			m_textState.setText("待付款");
			m_textPay.setVisibility(View.VISIBLE);
			// Background and text colour are set in every branch that shows this button, because a
			// recycled row may still carry the grey style of a closed state.
			m_textPay.setBackgroundResource(R.drawable.shape_confirm_btn);
			m_textPay.setTextColor(Color.parseColor("#FFFFFFFF"));
			m_textCancle.setVisibility(View.VISIBLE);
			m_textPay.setText("立即付款");
			m_textCancle.setText("取消订单");
			m_textPay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					EventBus.getDefault().post(new HidePopEntity());
					m_listener.onCustomListener(1, result, position);
				}
			});
			m_textCancle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					EventBus.getDefault().post(new HidePopEntity());
					m_listener.onCustomListener(2, result, position);
				}
			});
		}else if(result.m_szOrderStatus.equals("2") & result.m_szPayStatus.equals("2") & result.m_szCommentStatus.equals("0")){
			//2-2-0
			m_textState.setText("待确认服务");
			m_textPay.setVisibility(View.VISIBLE);
			m_textPay.setBackgroundResource(R.drawable.shape_confirm_btn);
			m_textPay.setTextColor(Color.parseColor("#FFFFFFFF"));
			m_textCancle.setVisibility(View.GONE);
			m_textPay.setText("确认服务");
			m_textCancle.setText("申请退款");
			m_textPay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					EventBus.getDefault().post(new HidePopEntity());
					m_listener.onCustomListener(3, result, position);
				}
			});
			m_textCancle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					EventBus.getDefault().post(new HidePopEntity());
					m_listener.onCustomListener(SERVER_FINISH, result, position);
				}
			});
		}else if(result.m_szOrderStatus.equals("2") & result.m_szPayStatus.equals("3") & result.m_szCommentStatus.equals("0")){
			//2-3-0
			m_textState.setText("已申请退款");
			// The single button here uses the grey style and reports SERVER_SEE_COMMENT, 5.
			m_textPay.setText("已收到退款");
			m_textPay.setVisibility(View.VISIBLE);
			m_textPay.setBackgroundResource(R.drawable.shape_cancel_btn);
			m_textPay.setTextColor(Color.parseColor("#3d4245"));
			m_textCancle.setVisibility(View.GONE);
			m_textPay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					EventBus.getDefault().post(new HidePopEntity());
					m_listener.onCustomListener(SERVER_SEE_COMMENT, result, position);
				}
			});
		}else if(result.m_szOrderStatus.equals("3")){
			// Pay status 5 with comment 0 offers a review that reports NEED_FINISH, 6, and comment
			// 1 offers viewing it with NEED_OK, 7. Any other pay and comment pair under order
			// status 3 shows 交易关闭 with no visible button.
			if(result.m_szOrderStatus.equals("3") & result.m_szPayStatus.equals("5") & result.m_szCommentStatus.equals("0")){
				//3-5-0
				m_textState.setText("待评价");
				m_textPay.setText("评价订单");
				m_textPay.setVisibility(View.VISIBLE);
				m_textPay.setBackgroundResource(R.drawable.shape_confirm_btn);
				m_textPay.setTextColor(Color.parseColor("#FFFFFFFF"));
				m_textCancle.setVisibility(View.GONE);
				m_textPay.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						EventBus.getDefault().post(new HidePopEntity());
						m_listener.onCustomListener(NEED_FINISH, result, position);
					}
				});
			}else if(result.m_szOrderStatus.equals("3") & result.m_szPayStatus.equals("5") & result.m_szCommentStatus.equals("1")){
				//3-5-1
				m_textState.setText("交易完成");
				m_textPay.setText("查看评价");
				m_textPay.setVisibility(View.VISIBLE);
				m_textPay.setBackgroundResource(R.drawable.shape_cancel_btn);
				m_textPay.setTextColor(Color.parseColor("#3d4245"));
				m_textCancle.setVisibility(View.GONE);
				m_textPay.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						EventBus.getDefault().post(new HidePopEntity());
						m_listener.onCustomListener(NEED_OK, result, position);
					}
				});
			}else{
				m_textState.setText("交易关闭");
				m_textPay.setVisibility(View.GONE);
				m_textPay.setBackgroundResource(R.drawable.shape_cancel_btn);
				m_textPay.setTextColor(Color.parseColor("#3d4245"));
				m_textCancle.setVisibility(View.GONE);
				m_textPay.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						EventBus.getDefault().post(new HidePopEntity());
						m_listener.onCustomListener(NEED_REJECT, result, position);
					}
				});
			}
		}else if(result.m_szOrderStatus.equals("4")){
			// For order status 4, only pay 1 and pay 4 with comment 0 are handled. Other
			// combinations, and any order status outside 1 to 4, show no state text and no
			// buttons.
			if(result.m_szOrderStatus.equals("4") & result.m_szPayStatus.equals("1") & result.m_szCommentStatus.equals("0")){
				//4-1-0
				m_textState.setText("交易关闭");
				m_textPay.setText("买家已取消订单");
				m_textPay.setBackgroundResource(R.drawable.shape_cancel_btn);
				m_textPay.setTextColor(Color.parseColor("#3d4245"));
				// Both closed variants keep the buttons hidden, so only the state label shows; the
				// text and style set just above stay invisible.
				m_textPay.setVisibility(View.GONE);
				m_textCancle.setVisibility(View.GONE);
			}else if(result.m_szOrderStatus.equals("4") & result.m_szPayStatus.equals("4") & result.m_szCommentStatus.equals("0")){
				//4-4-0
				m_textState.setText("交易关闭");
				m_textPay.setText("退款成功");
				m_textPay.setBackgroundResource(R.drawable.shape_cancel_btn);
				m_textPay.setTextColor(Color.parseColor("#3d4245"));
				m_textPay.setVisibility(View.GONE);
				m_textCancle.setVisibility(View.GONE);
			}
		}
		return convertView;
	}
}
