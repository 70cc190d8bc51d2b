package cn.calmelio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calmelio.R;
import cn.calmelio.interfaces.ICustomListener;
import cn.calmelio.model.HidePopEntity;
import cn.calmelio.model.ToDoModel;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.ViewHolder;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MyServerSendMsgListAdapter extends EventBusAdapter {
    private Context m_Context;
    private LayoutInflater m_listContainer;
    private int m_itemViewResource;   //资源文件ID
    private List<ToDoModel> m_listItems;    //数据集合
    private ICustomListener m_listener;
    /**
     * Only the latest panel is kept here, so only it can be hidden by the event handler.
     */
    private View m_content;//更多界面


    /**
     * Subscribes on the default EventBus right away, so the adapter receives hide events as soon
     * as it exists.
     */
    public MyServerSendMsgListAdapter(Context mContext, List<ToDoModel> data,int resource,ICustomListener listener) {
        this.m_Context = mContext;
        this.m_listContainer = LayoutInflater.from(mContext);
        this.m_itemViewResource = resource;
        this.m_listItems = data;
        this.m_listener = listener;
        EventBus.getDefault().register(this);
    }

    /**
     * Delivered in EventBus posting mode on the posting thread; a "-1" id hides fast, any other id
     * hides normally, and a detached or absent panel is left alone.
     */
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

    /**
     * 获取列表条目数
     */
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
        // Reuses the recycled row; with a null parent the inflated root keeps no LayoutParams of
        // its own.
        if (convertView == null) {
            //查找子布局
            convertView = m_listContainer.inflate(m_itemViewResource, null);
        }
        final ToDoModel result = m_listItems.get(position);

        final ImageView imageLine = ViewHolder.get(convertView, R.id.imgage_line);
        final ImageView imageMain = ViewHolder.get(convertView, R.id.image);
        final ImageView imageNew = ViewHolder.get(convertView, R.id.image_new);

        final TextView m_textName = ViewHolder.get(convertView, R.id.text_name);
        final TextView m_textType = ViewHolder.get(convertView, R.id.text_type);
        final TextView textCompany = ViewHolder.get(convertView, R.id.text_company);
        final TextView textPrice = ViewHolder.get(convertView, R.id.text_price);
        final ImageView m_imageMore = ViewHolder.get(convertView, R.id.image_more);
        final LinearLayout layoutTag =ViewHolder.get(convertView, R.id.layout_tag);
        final TextView textTag = ViewHolder.get(convertView, R.id.text_tag);
        final TextView m_textTime = ViewHolder.get(convertView, R.id.text_time);

        // Hiding the icon when there is no listener also keeps showMore, whose buttons call
        // m_listener, from being reached with a null listener.
        if (m_listener==null){
            m_imageMore.setVisibility(View.GONE);
        }else {
            m_imageMore.setVisibility(View.VISIBLE);
        }


        //设置标签
        layoutTag.setVisibility(View.INVISIBLE);
        //赋值
        m_textName.setText(result.m_szTitle);
        m_textType.setText(result.m_szDetail);
        m_textTime.setText(CMTool.getFormatedTime(result.m_ulTime));//时间

        // Every bind closes any open panel, so scrolling or refreshing never leaves a panel open.
        EventBus.getDefault().post(new HidePopEntity());
        // Captures the row in a final local so the click handler can attach the panel to it.
        final View finalConvertView = convertView;
        m_imageMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMore(finalConvertView,result,position);
            }
        });

        return convertView;
    }


    //更多
    private void showMore(View convertView ,final ToDoModel result,final int position){
        // In posting mode the event is handled synchronously, so the previous panel is hidden here
        // before m_content is replaced by the new one.
        EventBus.getDefault().post(new HidePopEntity());
        m_content = m_listContainer.inflate(R.layout.list_item_server_need_more, null);
        // The panel is the screen width minus CMTool.Dp2Px(m_Context, 90) wide and as tall as the
        // row; if the screen is 1080 px and Dp2Px returns 270, it is 810 px wide.
        m_content.setLayoutParams(new ViewGroup.LayoutParams(CMTool.getScreenWidth(m_Context) - CMTool.Dp2Px(m_Context, 90), ViewGroup.LayoutParams.MATCH_PARENT));
        ((ViewGroup) convertView).addView(m_content);
        CMTool.showTools(m_Context, m_content);

        LinearLayout layoutNone = ViewHolder.get(m_content, R.id.layout_none);
        TextView textContact = ViewHolder.get(m_content, R.id.text_contact);
        TextView textCollect = ViewHolder.get(m_content, R.id.text_collect);
        textContact.setText("联系");
        textCollect.setText("电话");

        // Tapping the empty area only closes the panel and reports nothing to the listener.
        layoutNone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new HidePopEntity());
            }
        });

        //联系
        textContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new HidePopEntity());
                // Action code 3 is the contact choice; the panel is hidden first, then the
                // listener is called.
                m_listener.onCustomListener(3, result,position);
            }
        });

        //电话
        textCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new HidePopEntity());
                // Action code 4 is the phone choice, reported the same way after hiding the panel.
                m_listener.onCustomListener(4, result,position);
            }
        });

    }

}
