/*
 * Fills each row of a list of service orders received by the user: product picture, name, creation
 * time, order number, discount, category and price. It also derives a state label from three
 * status strings. getView takes each ServerListEntity from the caller's list by position and
 * reports button taps to ICustomListener as an integer action code plus the entity and position.
 * Tapping the contact area sends guests to the login screen and logged-in users to a contact
 * screen. The adapter registers itself on the default EventBus when built; posting a HidePopEntity
 * asks every registered subscriber to hide its attached m_content panel.
 */
package cn.calmelio.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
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

/**
 * 我的服务接收的服务
 */
public class MyServerReceiveServerListAdapter extends BaseAdapter {
    //服务
    public static final int SERVER_OK = 2;
    /**
     * These are the action codes passed first to ICustomListener.onCustomListener; getView sends
     * only SERVER_CANCEL and NEED_REJECT by name and uses the literal codes 12 to 16 for its other
     * buttons, so those values are already taken by this adapter.
     */
    public static final int SERVER_REJECT = 3;
    public static final int SERVER_FINISH = 4;
    public static final int SERVER_SEE_COMMENT = 5;
    public static final int NEED_FINISH = 6;
    public static final int NEED_OK = 7;
    public static final int NEED_REJECT = 8;
    public static final int SERVER_COMMENT = 9;
    public static final int NEED_CANCEL = 10;
    public static final int SERVER_CANCEL = 11;//提醒买家支付


    /**
     * The context is cast to BaseActivity in the constructor and in the contact click handler, so
     * it must be an activity of that type.
     */
    private Context m_Context;
    private LayoutInflater m_listContainer;
    private int m_itemViewResource;   //资源文件ID
    private List<ServerListEntity> m_listItems;    //数据集合
    private ICustomListener m_listener;
    private MyApplication m_application;

    private String  m_type;
    private String  m_level;//级别
    /**
     * Panel acted on by the hide event; the handler touches it only while it is non-null and
     * attached to a parent.
     */
    private View m_content;


    /**
     * The cast on the application line throws ClassCastException unless mContext is a
     * BaseActivity; registration makes this adapter receive every HidePopEntity posted on the
     * default bus from then on.
     */
    public MyServerReceiveServerListAdapter(Context mContext, List<ServerListEntity> data, int resource, ICustomListener listener, String type, String level) {
        this.m_Context = mContext;
        this.m_listContainer = LayoutInflater.from(m_Context);
        this.m_itemViewResource = resource;
        this.m_listItems = data;
        this.m_listener = listener;
        this.m_type = type;
        this.m_level = level;
        m_application = (MyApplication) ((BaseActivity) mContext).getApplication();
        EventBus.getDefault().register(this);
    }

    /**
     * No threadMode is given, so EventBus delivers in posting mode, on the thread that called
     * post, despite the method name.
     */
    @Subscribe
    public void onEventMainThread(HidePopEntity model) {
        if (m_content != null && m_content.getParent() != null) {
            // Comparing from the literal side keeps a null id from throwing; an id of "-1" picks
            // the fast hide, and any other id, null included, the normal one.
            if ("-1".equals(model.getId())) {
                CMTool.hideToolsFast(m_Context, m_content);
            } else {
                CMTool.hideTools(m_Context, m_content);
            }
        }
    }


    /**
     * 获取列表条目数
     */
    @Override
    public int getCount() {
        // The list is kept by reference, so the caller's later changes show once
        // notifyDataSetChanged is called; a null list throws here.
        return m_listItems.size();
    }

    @Override
    public Object getItem(int arg0) {
        // Rows are not reachable through getItem or getItemId; the entity and position go to
        // callers through the listener callbacks instead.
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is; inflating with a null parent drops the root layout's own
        // LayoutParams.
        if (convertView == null) {
            //查找子布局
            convertView = m_listContainer.inflate(m_itemViewResource, null);
        }
        final TextView m_textCompany = ViewHolder.get(convertView, R.id.text_company);
        final TextView m_textState = ViewHolder.get(convertView, R.id.text_state);
        final ImageView m_imageHead = ViewHolder.get(convertView, R.id.iv_pic);
        final TextView m_textTitle = ViewHolder.get(convertView, R.id.text_title);
        final TextView m_textType = ViewHolder.get(convertView, R.id.text_type);
        final TextView m_textNumber = ViewHolder.get(convertView, R.id.text_number);
        final TextView m_textPrice = ViewHolder.get(convertView, R.id.text_price);
        final TextView m_textBenefit = ViewHolder.get(convertView, R.id.text_benefit);
        final LinearLayout m_layoutContanct = ViewHolder.get(convertView, R.id.layout_contanct);
        final TextView m_textPay = ViewHolder.get(convertView, R.id.text_pay);
        final TextView m_textCancle = ViewHolder.get(convertView, R.id.text_cancle);

        // Position indexes the list directly, so it must stay within getCount.
        final ServerListEntity result = m_listItems.get(position);

        //赋值
        ImageLoaderUtil.defaultImage(m_imageHead, result.m_szProductPic);
        m_textTitle.setText(result.m_szProductName);

        m_textCompany.setText(CMTool.getAllTime(result.m_ulCreateDate));//创建时间
        m_textNumber.setText("订单号：" + result.m_szOrderNo);//订单号
        m_textBenefit.setText("优惠：" + result.m_szPreferInfo);//优惠信息

        // A null or empty second kind shows only the first, e.g. "Design"; otherwise both are
        // joined with a full-width colon, e.g. "Design：Logo".
        if (result.m_szKind2 == null || result.m_szKind2.equals("")) {
            m_textType.setText(result.m_szKind1);//类别
        } else {
            m_textType.setText(result.m_szKind1 + "：" + result.m_szKind2);//类别
        }

        // The price is stored in hundredths, e.g. 1250 becomes "￥ 12.5" and 100 becomes "￥ 1.0",
        // since String.valueOf prints the double as is.
        m_textPrice.setText("￥ " + String.valueOf(result.m_szPrice / 100.0));//价格

        m_layoutContanct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guests are sent to the login activity instead of the contact screen; logged-in
                // users open contact for the creator id of this order.
                if (!m_application.IsLogin()) {
                    ((BaseActivity) m_Context).jumpActivity(new Intent(m_Context, LoginActvity.class));
                } else {
                    CMTool.jumpContact((BaseActivity) m_Context, result.m_ulCreateId);
                }
            }
        });

        // Each bind posts a hide event, so binding or rebinding any row closes an open panel in
        // every registered adapter.
        EventBus.getDefault().post(new HidePopEntity());
        // The state is the combination of order, pay and comment status strings. A null status
        // throws NullPointerException. The non-short-circuit & evaluates all three checks. A
        // combination that matches no branch shows no state text.
        m_textState.setText("");
        // Order, pay and comment statuses "1", "1", "0" mean waiting for buyer payment; the button
        // is labelled to remind the buyer but both buttons are set GONE, as in every branch below,
        // so its SERVER_CANCEL listener is attached to a hidden view.
        if (result.m_szOrderStatus.equals("1") & result.m_szPayStatus.equals("1") & result.m_szCommentStatus.equals("0")) {//等待买家付款
            m_textState.setText("等待买家付款");//订单状态
            m_textPay.setText("提醒买家付款");
            m_textPay.setVisibility(View.GONE);
            m_textCancle.setVisibility(View.GONE);
            //提醒买家付款
            m_textPay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(new HidePopEntity());
                    m_listener.onCustomListener(SERVER_CANCEL, result, position);
                }
            });
        } else if (result.m_szOrderStatus.equals("2") & result.m_szPayStatus.equals("2") & result.m_szCommentStatus.equals("0")) {//等待买家确认服务
            // Statuses "2", "2", "0" mean waiting for the buyer to confirm the service; the hidden
            // remind button would send code 12.
            m_textState.setText("等待买家确认");//订单状态
            m_textPay.setText("提醒确认服务");
            m_textPay.setVisibility(View.GONE);
            m_textCancle.setVisibility(View.GONE);
            //提醒确认服务
            m_textPay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(new HidePopEntity());
                    m_listener.onCustomListener(12, result, position);
                }
            });
        } else if (result.m_szOrderStatus.equals("2") & result.m_szPayStatus.equals("3") & result.m_szCommentStatus.equals("0")) {  //待退服务
            // Statuses "2", "3", "0" mean a refund is pending; the pay button is relabelled to
            // refuse the refund, sending 13, and the cancel button to agree, sending 14, both
            // hidden.
            m_textState.setText("待退款");//订单状态
            m_textPay.setVisibility(View.GONE);
            m_textCancle.setVisibility(View.GONE);
            m_textPay.setText("拒绝退款");
            m_textCancle.setText("同意退款");
            //拒绝退款
            m_textPay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(new HidePopEntity());
                    m_listener.onCustomListener(13, result, position);
                }
            });

            //同意退款
            m_textCancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(new HidePopEntity());
                    m_listener.onCustomListener(14, result, position);
                }
            });

        } else if (result.m_szOrderStatus.equals("3")) {//交易完成
            // Within order status "3", pay status "5" with comment "0" means awaiting the buyer's
            // review (code 15), "5" with "1" means done with a review to view (code 16), and any
            // other pair, e.g. pay "4" and comment "0", falls to the plain completed case sending
            // NEED_REJECT.
            if (result.m_szOrderStatus.equals("3") & result.m_szPayStatus.equals("5")& result.m_szCommentStatus.equals("0")) {
                m_textState.setText("等待买家评价");//订单状态
                m_textPay.setText("提醒买家评价");
                m_textPay.setVisibility(View.GONE);
                m_textCancle.setVisibility(View.GONE);
                //提醒买家评价
                m_textPay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventBus.getDefault().post(new HidePopEntity());
                        m_listener.onCustomListener(15, result, position);
                    }
                });
            } else if (result.m_szOrderStatus.equals("3") & result.m_szPayStatus.equals("5")& result.m_szCommentStatus.equals("1")) {
                // Same completed label as the fallback below, but the hidden button is wired to
                // view the review with code 16.
                m_textState.setText("交易完成");//订单状态
                m_textPay.setText("查看评价");
                m_textPay.setVisibility(View.GONE);
                m_textCancle.setVisibility(View.GONE);
                //查看评价
                m_textPay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventBus.getDefault().post(new HidePopEntity());
                        m_listener.onCustomListener(16, result, position);
                    }
                });
            } else {
                // Catch-all for order status "3" whose pay or comment status matches neither case
                // above.
                m_textState.setText("交易完成");//订单状态
                m_textPay.setVisibility(View.GONE);
                m_textCancle.setVisibility(View.GONE);
                m_textPay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventBus.getDefault().post(new HidePopEntity());
                        m_listener.onCustomListener(NEED_REJECT, result, position);
                    }
                });
            }

        } else if (result.m_szOrderStatus.equals("4")) {//交易关闭
            // Order status "4" is closed whatever the pay and comment statuses are; the hidden
            // button would send NEED_REJECT.
            m_textState.setText("交易关闭");//订单状态
            m_textPay.setVisibility(View.GONE);
            m_textCancle.setVisibility(View.GONE);
            m_textPay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(new HidePopEntity());
                    m_listener.onCustomListener(NEED_REJECT, result, position);
                }
            });
        }


        // Statuses matching no branch leave the label empty and keep the buttons' visibility and
        // listeners from the row's previous binding.
        return convertView;
    }
}
