/*
 * Binds a list of ImsGoldEntity orders into rows for the buyer's order list. Each row's state
 * label, type label and up to two action buttons come from the entity's orderStatus string and
 * moduleType. Button taps do no work here: each one posts a HidePopEntity on the default EventBus,
 * then hands the entity, its position and an action code to the ICustomListener given at
 * construction. The adapter registers itself on the bus when built and receives HidePopEntity
 * events itself, using them to hide m_content through CMTool. The organisation area opens
 * ServerSpaceActivity, and the contact area leads either to login or to a contact screen.
 */
package cn.calmelio.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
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
import cn.calmelio.model.ImsGoldEntity;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.ViewHolder;
import cn.calmelio.utils.imageutil.ImageLoaderUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MyOrderListAdapter extends EventBusAdapter {

    /**
     * Action codes sent to ICustomListener.onCustomListener together with the row's entity and
     * position. getView sends NEED_FINISH, NEED_OK and NEED_REJECT alongside the literal codes 1
     * to 4, so the buyer-side codes it sends (1-4 and 6-8) do not overlap.
     */
    public static final int	NEED_CANCEL   = 10;
    public static final int NEED_FINISH	  = 6;
    public static final int NEED_OK        = 7;
    public static final int NEED_REJECT        = 8;
    public static final int SERVER_COMMENT = 9;
    
    public static final int SERVER_OK      = 2;
    public static final int SERVER_REJECT  = 3;
    public static final int SERVER_FINISH  = 4;
    public static final int SERVER_SEE_COMMENT = 5;
    public static final int SERVER_CANCEL = 11;
    
    private Context m_Context;
    /**
     * Read on every contact tap to choose between the login screen and the contact screen.
     */
    private MyApplication m_application;
    private String m_type;
    private String m_level;
    private LayoutInflater m_listContainer;            // 视图容器
    private int m_itemViewResource;                     // 自定义项视图源
    private List<ImsGoldEntity> m_listItems;                // 数据集合
    /**
     * Receives every button action from getView; rows never change order state themselves.
     */
    private ICustomListener m_listener;
    /**
     * View hidden by the HidePopEntity handler; the handler does nothing while this is null or
     * detached from a parent.
     */
    private View m_content;

    /**
     * mContext must be a BaseActivity, because it is cast here to reach MyApplication and again in
     * every click handler to call jumpActivity; any other Context fails with ClassCastException.
     * The data list is kept by reference, so the caller's later changes to it appear on the next
     * getCount and getView.
     */
    public MyOrderListAdapter(Context mContext, List<ImsGoldEntity> data, int resource, ICustomListener listener,String type,String level)
    {
        m_Context = mContext;
        m_listContainer = LayoutInflater.from(m_Context);
        m_itemViewResource = resource;
        m_listItems = data;
        m_listener = listener;
        m_type =type;
        m_level=level;
        m_application = (MyApplication) ((BaseActivity) mContext).getApplication();
        // Registration makes the default bus hold this adapter and deliver every posted
        // HidePopEntity to onEventMainThread, including the ones getView posts on each bind and
        // each tap.
        EventBus.getDefault().register(this);
    }

    /**
     * Hides the pop-up content view when any HidePopEntity arrives, but only while m_content is
     * attached to a parent.
     */
    @Subscribe
    public void onEventMainThread(HidePopEntity model) {
        if (m_content != null && m_content.getParent() != null) {
            // An id of "-1" selects the fast hide; any other id, including null, falls through to
            // the normal hide, because the literal is on the left of equals.
            if ("-1".equals(model.getId())) {
                CMTool.hideToolsFast(m_Context, m_content);
            } else {
                CMTool.hideTools(m_Context, m_content);
            }
        }
    }

    @Override
    public int getCount()
    {
        // Counts the shared list directly, so a null list passed to the constructor throws here.
        return m_listItems.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position, so callers must read entries from the list they passed
        // in rather than through this method.
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so callers cannot tell rows apart by id.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        // Recycled rows keep the text, visibility and listeners from their last bind, which is why
        // each branch below resets what it shows.
        if (convertView == null) {
            convertView = m_listContainer.inflate(m_itemViewResource, null);
        }
        final TextView m_TextState =  ViewHolder.get(convertView, R.id.text_state);
        final TextView m_TextCompany = ViewHolder.get(convertView, R.id.text_company);
        final ImageView m_ImageHead = ViewHolder.get(convertView, R.id.iv_pic);
        final TextView m_TextTitle = ViewHolder.get(convertView, R.id.text_title);
        final TextView m_TextType = ViewHolder.get(convertView, R.id.text_type);
        final TextView m_TextPrice = ViewHolder.get(convertView, R.id.text_price);
        final TextView m_TextBenefit = ViewHolder.get(convertView, R.id.text_benefit);
        final LinearLayout m_LayoutContanct = ViewHolder.get(convertView, R.id.layout_contanct);
        final TextView m_Confirm = ViewHolder.get(convertView, R.id.text_pay);
        final TextView m_Cancel = ViewHolder.get(convertView, R.id.text_cancle);
        final TextView m_TextNumber = ViewHolder.get(convertView, R.id.text_number);
        final RelativeLayout m_LayoutOrg = ViewHolder.get(convertView, R.id.layout_org);

        // The final local lets the click listeners created below capture this row's entity and
        // position.
        final ImsGoldEntity result = m_listItems.get(position);

        m_TextCompany.setText(result.strAgencyName);
        ImageLoaderUtil.defaultImage(m_ImageHead,result.strFwImageUrl);
        m_TextTitle.setText(result.strFwName);
        m_TextNumber.setText("订单号："+result.orderNumber);
        m_TextBenefit.setText("优惠：无优惠");
        // Maps moduleType to a type label. An unknown or null type clears the text, so a recycled
        // row does not keep the label it showed before.
        if("PxCourse".equals(result.moduleType))
        {
            m_TextType.setText("在线课堂");
        }
        else if("FwService".equals(result.moduleType))
        {
            m_TextType.setText("代理服务");
        }
        else if("CpService".equals(result.moduleType))
        {
            m_TextType.setText("在线测评");
        }
        else
        {
            m_TextType.setText("");
        }
        // The money value is concatenated as-is and followed by the coin unit, for example 50
        // becomes "50金币".
        m_TextPrice.setText(result.money+"金币");

        // Opens the organisation's space, passing strAgencyID under the "uid" extra.
        m_LayoutOrg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(m_Context, ServerSpaceActivity.class);
                intent.putExtra("uid", result.strAgencyID);
                ((BaseActivity) m_Context).jumpActivity(intent);
            }
        });
        m_LayoutContanct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login is checked at tap time, not bind time, so a user who logs in after the
                // list is drawn goes straight to the contact screen.
                if (!m_application.IsLogin()) {
                    ((BaseActivity) m_Context).jumpActivity(new Intent(m_Context, LoginActvity.class));
                } else {
                    CMTool.jumpContact((BaseActivity) m_Context, result.userId);
                }
            }
        });
        // Each bind posts a HidePopEntity, so any open pop-up, including this adapter's own
        // m_content, is asked to hide while the list scrolls or redraws.
        EventBus.getDefault().post(new HidePopEntity());
        // orderStatus must be non-null, since equals is called on it. A value outside "0" to "8"
        // matches no branch, so the recycled row keeps the state text and buttons from its
        // previous bind.
        if(result.orderStatus.equals("0"))
        {
            m_TextState.setText("待付款");
            m_Confirm.setVisibility(View.VISIBLE);
            m_Confirm.setBackgroundResource(cn.calmelio.R.drawable.shape_confirm_btn);
            m_Confirm.setTextColor(Color.parseColor("#FFFFFFFF"));
            m_Cancel.setVisibility(View.VISIBLE);
            m_Confirm.setText("立即付款");
            m_Cancel.setText("取消订单");
            // In the awaiting-payment state, the pay button sends code 1 and the cancel-order
            // button sends code 2.
            m_Confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(new HidePopEntity());
                    m_listener.onCustomListener(1, result, position );
                }
            });
            m_Cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(new HidePopEntity());
                    m_listener.onCustomListener(2, result, position );
                }
            });
        }
        else if(result.orderStatus.equals("1"))
        {
            // Status "1" depends on the module: courses and assessments offer an evaluate button
            // sending NEED_FINISH, while services only show the awaiting-acceptance label. An
            // unmatched moduleType changes nothing in the row.
            if("PxCourse".equals(result.moduleType))
            {
                m_TextState.setText("待评价");
                m_Confirm.setText("评价订单");
                m_Confirm.setVisibility(View.VISIBLE);
                m_Confirm.setBackgroundResource(cn.calmelio.R.drawable.shape_confirm_btn);
                m_Confirm.setTextColor(Color.parseColor("#FFFFFFFF"));
                m_Cancel.setVisibility(View.GONE);
                m_Confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventBus.getDefault().post(new HidePopEntity());
                        m_listener.onCustomListener(NEED_FINISH, result, position );
                    }
                });
            }
            else if("FwService".equals(result.moduleType))
            {
                m_TextState.setText("待接单");
                m_Confirm.setText("待接单");
                m_Confirm.setBackgroundResource(cn.calmelio.R.drawable.shape_cancel_btn);
                m_Confirm.setTextColor(Color.parseColor("#3d4245"));
                // For services both buttons are hidden and no listener is bound; a listener left
                // from an earlier bind stays on the hidden button, which takes no taps while GONE.
                m_Confirm.setVisibility(View.GONE);
                m_Cancel.setVisibility(View.GONE);
            }
            else if("CpService".equals(result.moduleType))
            {
                m_TextState.setText("待评价");
                m_Confirm.setText("评价订单");
                m_Confirm.setVisibility(View.VISIBLE);
                m_Confirm.setBackgroundResource(cn.calmelio.R.drawable.shape_confirm_btn);
                m_Confirm.setTextColor(Color.parseColor("#FFFFFFFF"));
                m_Cancel.setVisibility(View.GONE);
                m_Confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventBus.getDefault().post(new HidePopEntity());
                        m_listener.onCustomListener(NEED_FINISH, result, position );
                    }
                });
            }
        }
        else if(result.orderStatus.equals("2"))
        {
            // Completed orders offer a view-evaluation button, styled like the cancel button, that
            // sends NEED_OK.
            m_TextState.setText("交易完成");
            m_Confirm.setText("查看评价");
            m_Confirm.setVisibility(View.VISIBLE);
            m_Confirm.setBackgroundResource(cn.calmelio.R.drawable.shape_cancel_btn);
            m_Confirm.setTextColor(Color.parseColor("#3d4245"));
            m_Cancel.setVisibility(View.GONE);
            m_Confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(new HidePopEntity());
                    m_listener.onCustomListener(NEED_OK, result, position );
                }
            });
        }
        else if(result.orderStatus.equals("3"))
        {
            m_TextState.setText("交易关闭");
            // The NEED_REJECT listener below is attached to a hidden button, and a GONE view
            // receives no taps.
            m_Confirm.setVisibility(View.GONE);
            m_Confirm.setBackgroundResource(cn.calmelio.R.drawable.shape_cancel_btn);
            m_Confirm.setTextColor(Color.parseColor("#3d4245"));
            m_Cancel.setVisibility(View.GONE);
            m_Confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(new HidePopEntity());
                    m_listener.onCustomListener(NEED_REJECT, result, position );
                }
            });
        }
        else if(result.orderStatus.equals("4"))
        {
            // Statuses "4", "6" and "8" only show a label; hiding both buttons is what keeps
            // listeners from earlier binds unreachable.
            m_TextState.setText("待发起完成服务申请");
            m_Confirm.setVisibility(View.GONE);
            m_Cancel.setVisibility(View.GONE);
        }
        else if(result.orderStatus.equals("5"))
        {
            // Status "5" behaves like the course and assessment case of status "1", sending
            // NEED_FINISH.
            m_TextState.setText("待评价");
            m_Confirm.setText("评价订单");
            m_Confirm.setVisibility(View.VISIBLE);
            m_Confirm.setBackgroundResource(cn.calmelio.R.drawable.shape_confirm_btn);
            m_Confirm.setTextColor(Color.parseColor("#FFFFFFFF"));
            m_Cancel.setVisibility(View.GONE);
            m_Confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(new HidePopEntity());
                    m_listener.onCustomListener(NEED_FINISH, result, position );
                }
            });
        }
        else if(result.orderStatus.equals("6"))
        {
            m_TextState.setText("拒绝服务");
            m_Confirm.setVisibility(View.GONE);
            m_Cancel.setVisibility(View.GONE);
        }
        else if(result.orderStatus.equals("7"))
        {
            // Awaiting buyer confirmation: the service-completed button sends code 3 and the
            // not-completed button sends code 4.
            m_TextState.setText("待买家确认");
            m_Confirm.setVisibility(View.VISIBLE);
            m_Confirm.setBackgroundResource(cn.calmelio.R.drawable.shape_confirm_btn);
            m_Confirm.setTextColor(Color.parseColor("#FFFFFFFF"));
            m_Cancel.setVisibility(View.VISIBLE);
            m_Confirm.setText("服务完成");
            m_Cancel.setText("未完成");
            m_Confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(new HidePopEntity());
                    m_listener.onCustomListener(3, result, position );
                }
            });
            m_Cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(new HidePopEntity());
                    m_listener.onCustomListener(4, result, position );
                }
            });
        }
        else if(result.orderStatus.equals("8"))
        {
            m_TextState.setText("买家驳回服务完成申请");
            m_Confirm.setVisibility(View.GONE);
            m_Cancel.setVisibility(View.GONE);
        }
        return convertView;
    }
}
