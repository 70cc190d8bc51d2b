/*
 * Binds MyOrderReceived entries into rows for orders seen from the receiving side, driven by the
 * integer orderStatus and the moduleType string. Each row shows the order number, the formatted
 * creation date, the title, a type label, the coin price and an image. It also has a button bar
 * whose visibility and action depend on the status. Taps on the accept and refuse buttons pass an
 * action code, the entry and its position to the ICustomListener. The contact area leads to login
 * or to a contact screen, depending on MyApplication's login state. Unlike the buyer list, this
 * adapter neither posts nor receives EventBus events.
 */
package cn.calmelio.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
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
import cn.calmelio.model.MyOrderReceived;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.ViewHolder;
import cn.calmelio.utils.imageutil.ImageLoaderUtil;

import java.util.List;

public class MyOrderReceivedAdapter extends BaseAdapter {

    private Context m_Context;
    private LayoutInflater m_listContainer;            // 视图容器
    private int m_itemViewResource;                     // 自定义项视图源
    private List<MyOrderReceived> m_listItems;                // 数据集合
    private View m_content;
    /**
     * Receives every accept, refuse, confirm and view-evaluation action; this adapter changes no
     * order state itself.
     */
    private ICustomListener m_listener;
    private MyApplication m_application;

    /**
     * mContext must be a BaseActivity, since it is cast here and in the contact handler; the list
     * is kept by reference rather than copied.
     */
    public MyOrderReceivedAdapter(Context mContext, List<MyOrderReceived> data, int resource, ICustomListener listener)
    {
        m_Context = mContext;
        m_listContainer = LayoutInflater.from(m_Context);
        m_itemViewResource = resource;
        m_listItems = data;
        m_listener = listener;
        m_application = (MyApplication) ((BaseActivity) mContext).getApplication();

    }


    @Override
    public int getCount()
    {
        // A null list passed to the constructor throws here.
        return m_listItems.size();
    }

    @Override
    public Object getItem(int position) {
        // Always null, so callers must read entries from their own list.
        return null;
    }

    @Override
    public long getItemId(int position) {
        // All rows report id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        // Recycled rows keep their previous visibility, text and listeners, so the status switch
        // below must reset the bar for each state.
        if (convertView == null) {
            convertView = m_listContainer.inflate(m_itemViewResource, null);
        }
        final MyOrderReceived myOrderReceived = m_listItems.get(position);
        ImageView m_ivPic =  ViewHolder.get(convertView, R.id.iv_pic);
        TextView m_tvOrderNum = ViewHolder.get(convertView, R.id.tv_order_num);
        TextView m_tvDate = ViewHolder.get(convertView, R.id.tv_date);
        TextView m_tvState = ViewHolder.get(convertView, R.id.tv_state);
        TextView m_tvTitle = ViewHolder.get(convertView, R.id.tv_title);
        TextView m_tvType = ViewHolder.get(convertView, R.id.tv_type);
        TextView m_tvPrice = ViewHolder.get(convertView, R.id.tv_price);
        TextView m_tvAccept = ViewHolder.get(convertView, R.id.tv_accept);
        TextView m_tvRefuse = ViewHolder.get(convertView, R.id.tv_refuse);
        LinearLayout m_lLBtn = ViewHolder.get(convertView, R.id.ll_btn);
        LinearLayout m_lLContact = ViewHolder.get(convertView, R.id.ll_contanct);
        // The creation time is first turned into milliseconds, then formatted from seconds.
        long longTime = CMTool.getLongTimess(myOrderReceived.getBaseCreateTime());
        m_tvDate.setText(CMTool.getAllTimes(longTime / 1000));
        // The creator id is parsed with Long.parseLong only when the contact area is tapped, so a
        // non-numeric createid throws NumberFormatException at that moment rather than during
        // binding.
        m_lLContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!m_application.IsLogin()) {
                    Log.d("OkHttp", "onClick: LoginActvity");
                    ((BaseActivity) m_Context).jumpActivity(new Intent(m_Context, LoginActvity.class));
                } else {
                    Log.d("OkHttp", "onClick: 点了么");
                    CMTool.jumpContact((BaseActivity) m_Context, Long.parseLong(myOrderReceived.getCreateid()));
                }
            }
        });
        m_tvOrderNum.setText("订单编号:"+myOrderReceived.getOrderNumber());
        String moduleType = myOrderReceived.getModuleType();
        int orderStatus = myOrderReceived.getOrderStatus();
        // An orderStatus outside 0 to 8 matches no case, leaving the state text and button bar
        // from the row's previous bind.
        switch (orderStatus) {
            case 1:
                // A switch on a null String throws NullPointerException, so moduleType must be
                // non-null. An unmatched type leaves the accept and refuse visibility as it was.
                switch (moduleType) {
                    case "PxCourse":
                        m_tvState.setText("待评价（买家评价后可兑现）");
                        m_tvAccept.setVisibility(View.GONE);
                        m_tvRefuse.setVisibility(View.GONE);
                        break;
                    case "FwService":
                        m_tvState.setText("待接单");
                        m_tvAccept.setVisibility(View.VISIBLE);
                        m_tvRefuse.setVisibility(View.VISIBLE);
                        break;
                    case "CpService":
                        m_tvState.setText("待评价（买家评价后可兑现）");
                        m_tvAccept.setVisibility(View.GONE);
                        m_tvRefuse.setVisibility(View.GONE);
                        break;
                }
                // The bar is shown and both listeners are bound for every module, but for courses
                // and assessments both buttons are GONE, so only services can accept (code 1) or
                // refuse (code 2).
                m_lLBtn.setVisibility(View.VISIBLE);
                m_tvAccept.setText("接受服务");
                m_tvRefuse.setText("拒绝服务");
                m_tvAccept.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        m_listener.onCustomListener(1, myOrderReceived, position);
                    }
                });
                m_tvRefuse.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        m_listener.onCustomListener(2, myOrderReceived, position);
                    }
                });
                break;
            // Completed orders reuse the accept button as a view-evaluation button, sending code
            // 4.
            case 2:
                m_tvState.setText("交易完成");
                m_lLBtn.setVisibility(View.VISIBLE);
                m_tvAccept.setVisibility(View.VISIBLE);
                m_tvRefuse.setVisibility(View.GONE);
                m_tvAccept.setText("查看评价");
                m_tvAccept.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        m_listener.onCustomListener(4, myOrderReceived, position);
                    }
                });
                break;
            // Hiding the whole bar is enough here: stale listeners on its children cannot be
            // tapped while the bar is GONE.
            case 0:
                m_tvState.setText("待付款");
                m_lLBtn.setVisibility(View.GONE);
                break;
            case 3:
                m_tvState.setText("交易关闭");
                m_lLBtn.setVisibility(View.GONE);
                break;
            // Status 4 and status 8 both offer a confirm-completion button that sends code 3.
            case 4:
                m_tvState.setText("待发起完成服务申请");
                m_lLBtn.setVisibility(View.VISIBLE);
                m_tvAccept.setVisibility(View.VISIBLE);
                m_tvRefuse.setVisibility(View.GONE);
                m_tvAccept.setText("确认完成");
                m_tvRefuse.setVisibility(View.GONE);
                m_tvAccept.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        m_listener.onCustomListener(3, myOrderReceived, position);
                    }
                });
                break;
            case 5:
                m_tvState.setText("待评价（买家评价后可兑现）");
                m_lLBtn.setVisibility(View.GONE);
                break;
            case 6:
                m_tvState.setText("拒绝服务");
                m_lLBtn.setVisibility(View.GONE);
                break;
            case 7:
                m_tvState.setText("待买家确认");
                m_lLBtn.setVisibility(View.GONE);
                break;
            case 8:
                m_tvState.setText("买家驳回服务完成申请");
                m_lLBtn.setVisibility(View.VISIBLE);
                m_tvAccept.setVisibility(View.VISIBLE);
                m_tvRefuse.setVisibility(View.GONE);
                m_tvAccept.setText("确认完成");
                m_tvRefuse.setVisibility(View.GONE);
                m_tvAccept.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        m_listener.onCustomListener(3, myOrderReceived, position);
                    }
                });
                break;
        }
        m_tvTitle.setText(myOrderReceived.getStrFwName());
        // Sets the type label. Unlike the buyer list, an unmatched moduleType leaves the previous
        // row's label in place, because there is no default case.
        switch (moduleType) {
            case "PxCourse":
                m_tvType.setText("在线课堂");
                break;
            case "CpService":
                m_tvType.setText("测评服务");
                break;
            case "FwService":
                m_tvType.setText("代理服务");
                break;
        }
        // Money is shown as-is with the coin unit appended.
        m_tvPrice.setText(myOrderReceived.getMoney() + "金币");
        ImageLoaderUtil.defaultImage(m_ivPic,myOrderReceived.getStrFwImageUrl());
        return convertView;
    }
}
