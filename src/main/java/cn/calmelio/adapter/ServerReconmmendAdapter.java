/*
 * Binds ServerListEntity rows into a list where each row's "more" button slides a contact/collect
 * panel into that row. Row binds, panel opening and panel taps all post HidePopEntity on the
 * default EventBus, and the handler hides whatever panel m_content holds. Only the latest panel is
 * tracked, so posting before replacing it is what lets the previous one close. Panel actions reach
 * the ICustomListener as code 3 for contact or 4 for collect, together with the entity and its
 * position.
 */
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
import cn.calmelio.model.ServerListEntity;
import cn.calmelio.model.ServerOrgEntity;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.StringUtils;
import cn.calmelio.utils.ViewHolder;
import cn.calmelio.utils.imageutil.ImageLoaderUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * List adapter for service items with a per-row "more" panel. It registers itself on the default
 * EventBus and stays subscribed to HidePopEntity until a list stops observing it.
 */
public class ServerReconmmendAdapter extends EventBusAdapter {
    private Context m_Context;
    private ICustomListener m_listener;
    private LayoutInflater m_listContainer;
    private int m_itemViewResource;
    private List<ServerListEntity> m_listItems;
    /**
     * Latest panel built by showMore; shared with the event handler, which can only hide this one.
     */
    private View m_content;
    private boolean m_bIsMyServer,m_bIsOrg;
    private List<ServerOrgEntity> m_orgList;

    public ServerReconmmendAdapter(Context mContext, List<ServerListEntity> data, int resource, ICustomListener listener) {
        m_Context = mContext;
        m_listContainer = LayoutInflater.from(mContext);	//创建视图容器并设置上下文
        m_itemViewResource = resource;
        m_listItems = data;
        m_listener=listener;
        EventBus.getDefault().register(this);
    }
    /**
     * With no thread mode given, EventBus delivers on the posting thread synchronously. The
     * handler acts only while a panel exists and is still attached to a parent. An event id of
     * "-1" selects hideToolsFast; any other id, a null id included, selects hideTools.
     */
    @Subscribe
    public void onEventMainThread(HidePopEntity model){
        if(m_content!=null && m_content.getParent()!=null){
            if("-1".equals(model.getId())){
                CMTool.hideToolsFast(m_Context,m_content);
            }else{
                CMTool.hideTools(m_Context, m_content);
            }
        }
    }
    @Override
    public int getCount() {
        return m_bIsOrg?m_orgList.size():m_listItems.size();
    }

    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    /**
     * Reuses convertView when given, otherwise inflates m_itemViewResource without a parent, then
     * fills the row from m_listItems.get(position).
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = m_listContainer.inflate(m_itemViewResource, null);
        }
        final ImageView view=ViewHolder.get(convertView,R.id.imgage_line);
        final ImageView m_image=ViewHolder.get(convertView, R.id.image);
        ImageView m_imageNew=ViewHolder.get(convertView,R.id.image_new);
        TextView m_textName=ViewHolder.get(convertView, R.id.text_name);
        TextView m_textType=ViewHolder.get(convertView, R.id.text_type);
        TextView m_textCompany=ViewHolder.get(convertView, R.id.text_company);
        TextView m_textPrice=ViewHolder.get(convertView, R.id.text_price);
        final ImageView m_imageMore=ViewHolder.get(convertView, R.id.image_more);
        final ServerListEntity result=m_listItems.get(position);
        m_textName.setText(result.title);
        // An unknown or null moduleType gives an empty label.
        if("PxCourse".equals(result.moduleType))
            m_textType.setText("在线课堂");
        else if("FwService".equals(result.moduleType))
            m_textType.setText("代理服务");
        else
            m_textType.setText("");
        if(!StringUtils.isEmpty(result.authenticationName))
            m_textCompany.setText(result.authenticationName);
        else
            m_textCompany.setText("");
        // money is concatenated as-is, so 50 becomes "50金币".
        m_textPrice.setText(result.money+"金币");
        ImageLoaderUtil.defaultImage(m_image, result.image);
        // Posting on every bind makes any open panel hide whenever a row is bound again, such as
        // while scrolling or after notifyDataSetChanged.
        EventBus.getDefault().post(new HidePopEntity());
        // A final copy is needed because the anonymous listener can only capture effectively final
        // locals.
        final View finalConvertView = convertView;
        m_imageMore.setOnClickListener(new View.OnClickListener() {//更多按钮
            @Override
            public void onClick(View v) {
                showMore(finalConvertView,result,position);
            }
        });
        return convertView;
    }
    /**
     * Builds a fresh panel on each call and adds it to the row view; the row's root must be a
     * ViewGroup or the cast throws ClassCastException.
     */
    private void showMore(View convertView,final ServerListEntity result, final int position){
        // Posted before m_content is reassigned, so the synchronous handler still sees the
        // previous panel and hides it.
        EventBus.getDefault().post(new HidePopEntity());
        m_content = m_listContainer.inflate(R.layout.list_item_server_need_more, null);
        // The panel width is the screen width less CMTool.Dp2Px(m_Context, 90), and its height
        // fills the row; a 1080 px screen with Dp2Px returning 270 gives 810 px.
        m_content.setLayoutParams(new ViewGroup.LayoutParams(CMTool.getScreenWidth(m_Context) - CMTool.Dp2Px(m_Context, 90), ViewGroup.LayoutParams.MATCH_PARENT));
        ((ViewGroup) convertView).addView(m_content);
        CMTool.showTools(m_Context, m_content);
        LinearLayout layoutNone = ViewHolder.get(m_content, R.id.layout_none);
        TextView textContact = ViewHolder.get(m_content, R.id.text_contact);
        TextView textCollect = ViewHolder.get(m_content, R.id.text_collect);
        layoutNone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new HidePopEntity());
            }
        });
        textContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new HidePopEntity());
                // The panel is hidden first, then code 3 is reported with the entity and the
                // position captured when the panel opened.
                m_listener.onCustomListener(3, result, position);
            }
        });
        textCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new HidePopEntity());
                m_listener.onCustomListener(4, result, position);
            }
        });
    }

}
