/*
 * Shows a list of ServerListEntity items with name, service type label, price and picture, and
 * reports taps on two areas of each row to an ICustomListener. The adapter registers itself with
 * the default EventBus when constructed. On a HidePopEntity event it hides the view held in
 * m_content through CMTool, choosing the fast hide when the event ID is "-1". Row taps do nothing
 * here themselves; the listener receives an action code, the item and its position.
 */
package cn.calmelio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.calmelio.R;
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
 * 账户中心
 *
 */
public class MyGoldServerAdapter extends EventBusAdapter {

    private Context m_Context;
    private LayoutInflater m_listContainer;
    private int m_itemViewResource;
    private List<ServerListEntity> m_listItems;
    private ICustomListener m_listener;


    private View m_content;


    public MyGoldServerAdapter(Context mContext, List<ServerListEntity> data, int resource, ICustomListener listener) {
        m_Context = mContext;
        m_listContainer = LayoutInflater.from(mContext);
        m_itemViewResource = resource;
        m_listItems = data;
        m_listener = listener;
        // Registration happens in the constructor, so HidePopEntity events arrive as soon as the
        // adapter is created.
        EventBus.getDefault().register(this);
    }

    @Subscribe
    public void onEventMainThread(HidePopEntity model) {
        if (m_content != null && m_content.getParent() != null) {
            if ("-1".equals(model.getId())) {
                CMTool.hideToolsFast(m_Context, m_content);
            } else {
                CMTool.hideTools(m_Context, m_content);
            }
        }
    }

    @Override
    public int getCount() {
        return m_listItems.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = m_listContainer.inflate(m_itemViewResource, null);
        }

        final ServerListEntity result = m_listItems.get(position);

        ImageView m_image = ViewHolder.get(convertView, R.id.iv_pic);
        TextView m_textName = ViewHolder.get(convertView, R.id.tv_name);
        TextView m_textType = ViewHolder.get(convertView, R.id.tv_type);
        TextView m_textPrice = ViewHolder.get(convertView, R.id.tv_price);
        TextView m_textApply = ViewHolder.get(convertView, R.id.tv_apply);
        TextView m_textGoldType = ViewHolder.get(convertView, R.id.tv_gold_type);

        RelativeLayout m_rLApply = ViewHolder.get(convertView, R.id.rl_apply);
        RelativeLayout m_rLGoldType = ViewHolder.get(convertView, R.id.rl_gold_type);

        m_textName.setText(result.m_szName);
        String moduleType = result.m_szModuleType;
        // Unknown module types set no label and keep the reused view's text, and a null type
        // throws NullPointerException.
        switch (moduleType) {//服务类型CpService;测评服务  FwService:代理服务  PxCourse:在线课堂
            case "CpService":
                m_textType.setText("测评服务");
                break;
            case "FwService":
                m_textType.setText("代理服务");
                break;
            case "PxCourse":
                m_textType.setText("在线课堂");
                break;
        }
        // Visibility is restored on each bind before the price text is set.
        m_textPrice.setVisibility(View.VISIBLE);
        // A price of 0 shows the free label; any other value, for example 30, shows as the
        // currency sign followed by 30.
        if (result.m_szPrice == 0)
            m_textPrice.setText("免费");
        else
            m_textPrice.setText("￥ " + result.m_szPrice);
        ImageLoaderUtil.defaultImage(m_image, result.m_szImage);


        // Code 1 is sent for a tap on the apply area. The listener is created on each bind, so a
        // reused view reports the current row's entity and position.
        m_rLApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                m_listener.onCustomListener(1, result, position);
            }
        });

        // Code 2 is sent for a tap on the gold-type area, with the same entity and position.
        m_rLGoldType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                m_listener.onCustomListener(2, result, position);
            }
        });
        return convertView;
    }


}
