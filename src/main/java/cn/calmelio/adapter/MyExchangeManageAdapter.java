/*
 * Binds a list of received orders to rows showing order number, a cash-out state label, service
 * title, service type, coin price, a picture and a checkbox. The checkbox writes straight into
 * each MyOrderReceived's checked flag, so the selection lives in the list's items rather than in
 * the adapter. Only orders whose cash status is "0" keep the checkbox enabled. Tapping the row of
 * such an order checks it, while tapping any other row clears it and shows a toast.
 */
package cn.calmelio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.calmelio.R;
import cn.calmelio.interfaces.ICustomListener;
import cn.calmelio.model.MyOrderReceived;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.ViewHolder;
import cn.calmelio.utils.imageutil.ImageLoaderUtil;

import java.util.List;

/**
 * 会员中心-兑现管理
 *
 */
public class MyExchangeManageAdapter extends BaseAdapter {

    private Context m_Context;
    private LayoutInflater m_listContainer;
    private int m_itemViewResource;
    private List<MyOrderReceived> datas;
    private ICustomListener m_listener;


    private View m_content;


    /**
     * Keeps the given list by reference, so changes to it appear after notifyDataSetChanged.
     */
    public MyExchangeManageAdapter(Context mContext, List<MyOrderReceived> data, int resource, ICustomListener listener) {
        m_Context = mContext;
        m_listContainer = LayoutInflater.from(mContext);
        m_itemViewResource = resource;
        this.datas = data;
        m_listener = listener;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflating with a null parent means the root's layout parameters from the item layout
            // are not applied against the list.
            convertView = m_listContainer.inflate(m_itemViewResource, null);
        }

        final MyOrderReceived orderReceived = datas.get(position);

        ImageView m_ivPic = ViewHolder.get(convertView, R.id.iv_pic);
        TextView m_tvOrderNum = ViewHolder.get(convertView, R.id.tv_order_num);
        TextView m_tvState = ViewHolder.get(convertView, R.id.tv_state);
        TextView m_tvTitle = ViewHolder.get(convertView, R.id.tv_title);
        TextView m_tvType = ViewHolder.get(convertView, R.id.tv_type);
        TextView m_tvPrice = ViewHolder.get(convertView, R.id.tv_price);
        final CheckBox m_checkbox = ViewHolder.get(convertView, R.id.checkbox);
        RelativeLayout rl_order = ViewHolder.get(convertView, R.id.layout_order);

        // a recycled view still carries the previous item's listener
        m_checkbox.setOnCheckedChangeListener(null);
        // The box is set from the model only after the listener is removed, so this call cannot
        // write this row's state into the order last bound to the same view.
        if (orderReceived.isChecked()) {
            m_checkbox.setChecked(true);
        } else {
            m_checkbox.setChecked(false);
        }
        // Each tick or untick copies the new state into this row's order, so the selection
        // survives when the view is reused for another row.
        m_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    orderReceived.setChecked(true);
                } else {
                    orderReceived.setChecked(false);
                }
            }
        });
        final String cashStatus = orderReceived.getCashStatus();
        m_tvOrderNum.setText("订单编号:  " + orderReceived.getOrderNumber());
        // Switching on a String throws NullPointerException when the status is null, so each order
        // must carry a status. Only "0" enables the checkbox, and "1" to "4" disable it. A code
        // outside "0" to "4" matches no case and leaves the label and checkbox as the reused view
        // last had them.
        switch (cashStatus) {
            case "0"://未兑现
                m_tvState.setText("未兑现");
                m_checkbox.setClickable(true);
                m_checkbox.setEnabled(true);

                break;
            case "1":
                m_tvState.setText("兑现中");
                m_checkbox.setClickable(false);
                m_checkbox.setEnabled(false);
                break;
            case "2":
                m_tvState.setText("审核完成");
                m_checkbox.setClickable(false);
                m_checkbox.setEnabled(false);
                break;
            case "3":
                m_tvState.setText("兑现完成");
                m_checkbox.setClickable(false);
                m_checkbox.setEnabled(false);
                break;
            case "4":
                m_tvState.setText("拒绝兑现");
                m_checkbox.setClickable(false);
                m_checkbox.setEnabled(false);
                break;
        }
        // Tapping the row of a "0" order checks its box, which marks the order through the
        // listener above; it never unchecks it. For any other status, for example "3", the box is
        // cleared and a toast names the order number instead.
        rl_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cashStatus.equals("0")) {
                    m_checkbox.setChecked(true);
                } else {
                    m_checkbox.setChecked(false);
                    CMTool.toast("只有未兑现订单才可以申请兑现，订单编号：" + orderReceived.getOrderNumber() + " 的订单无法继续兑现。");
                }
            }
        });
        m_tvTitle.setText(orderReceived.getStrFwName());
        String moduleType = orderReceived.getModuleType();
        // Only the three listed module types set a label; any other value keeps the reused view's
        // text, and a null type throws as in the status switch.
        switch (moduleType) {//服务类型CpService;测评服务  FwService:代理服务  PxCourse:在线课堂
            case "CpService":
                m_tvType.setText("测评服务");
                break;
            case "FwService":
                m_tvType.setText("代理服务");
                break;
            case "PxCourse":
                m_tvType.setText("在线课堂");
                break;
        }
        // The price text is the money value placed between a currency sign and a coin suffix.
        m_tvPrice.setText("￥ " + orderReceived.getMoney() + "金币");
        // The order's image URL is handed to ImageLoaderUtil for loading into the picture view.
        ImageLoaderUtil.defaultImage(m_ivPic, orderReceived.getStrFwImageUrl());
        return convertView;
    }


}
