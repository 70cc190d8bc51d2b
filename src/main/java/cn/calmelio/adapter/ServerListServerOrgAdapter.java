/*
 * Binds service-organisation records into checkable list rows that carry the same slide-in action
 * panel as the need list. getView fills in the name, main services and positive-rating percentage,
 * loads the logo, and sets the check icon from each entity's isCheck flag. Tapping the icon flips
 * that flag through changeState and reports code 5. The more button opens the panel through
 * showMore; the panel is held in m_content and closed by any HidePopEntity posted on the default
 * EventBus, including the one each row bind posts.
 */
package cn.calmelio.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calmelio.R;
import cn.calmelio.interfaces.ICustomListener;
import cn.calmelio.model.HidePopEntity;
import cn.calmelio.model.ServerOrgEntity;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.ViewHolder;
import cn.calmelio.utils.imageutil.ImageLoaderUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ServerListServerOrgAdapter extends EventBusAdapter
{

	private static ServerOrgEntity	lastItemInfo	= null;
    private Context										m_Context;
    private LayoutInflater								m_listContainer;
    private int											m_itemViewResource;
    private List<ServerOrgEntity>						m_listItems;
	private ICustomListener m_listener;

    public ServerListServerOrgAdapter(Context context,
            List<ServerOrgEntity> orgData, int resource, boolean mIsAdd,
            ICustomListener listener) {
        m_Context = context;
        m_listContainer = LayoutInflater.from(m_Context);
        m_itemViewResource = resource;
        m_listItems = orgData;
        m_listener = listener;
        // Registered for HidePopEntity events; dropped when the list detaches and restored on reattach.
        EventBus.getDefault().register(this);
    }

    /**
     * The panel most recently opened by showMore; only this one can be closed by the handler
     * below.
     */
    private View m_content;

    /**
     * Returns early if no panel exists or it has been detached from its parent. An id of "-1"
     * selects the fast hide, and anything else the normal one.
     */
    @Subscribe
    public void onEventMainThread(HidePopEntity model) {
	if (m_content == null || m_content.getParent() == null)return;
	if ("-1".equals(model.getId()))
	    CMTool.hideToolsFast(m_Context, m_content);
	else
	    CMTool.hideTools(m_Context, m_content);
    }
    
    @Override
    public int getCount()
    {
        return m_listItems.size();
    }

    @Override
    public Object getItem(int arg0)
    {
        return null;
    }

    @Override
    public long getItemId(int arg0)
    {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        if (convertView == null)
        {
            convertView = m_listContainer.inflate(m_itemViewResource, null);
        }

        ImageView m_imageCheck = ViewHolder.get(convertView, R.id.image_check);
        ImageView m_imageLine = ViewHolder.get(convertView, R.id.imgage_line);
        ImageView m_image = ViewHolder.get(convertView, R.id.image);
        ImageView m_imageNew = ViewHolder.get(convertView, R.id.image_new);
        TextView m_textName = ViewHolder.get(convertView, R.id.text_name);
        TextView m_textType = ViewHolder.get(convertView, R.id.text_type);
        TextView m_textCompany = ViewHolder.get(convertView, R.id.text_company);
        TextView m_textPrice = ViewHolder.get(convertView, R.id.text_price);
        ImageView m_imageMore = ViewHolder.get(convertView, R.id.image_more);
        
        final ServerOrgEntity result = m_listItems.get(position);

        // The name is parsed as HTML, so markup in it is rendered as styling.
        m_textName.setText(Html.fromHtml(result.m_szAgencyName));
        m_textType.setText("主营：" + result.m_szMainService + "等");
        // The fraction is scaled by 100 and the int cast truncates it, so 0.987 gives 98.7, then
        // 98, shown as "好评率：98%".
        m_textCompany.setText("好评率：" + (int)(result.m_dGoodRate*100) + "%");

        m_textPrice.setVisibility(View.GONE);

        // Toggles first, then reports code 5. The listener is called without a null check, so this
        // adapter needs a non-null listener.
        m_imageCheck.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                changeState(result);
                m_listener.onCustomListener(5, result,position);
            }
        });
        // Both branches apply the same flag; setting it on every bind resets a recycled row's icon
        // instead of keeping the previous item's state.
        if (result.isCheck)
        {
            m_imageCheck.setSelected(result.isCheck);
        }
        else
        {
            m_imageCheck.setSelected(result.isCheck);
        }

        ImageLoaderUtil.defaultImage(m_image, result.m_szImage);

        
        // Each bind closes any open panel, so scrolling dismisses it.
        EventBus.getDefault().post(new HidePopEntity());
        final View finalConvertView = convertView;
        m_imageMore.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			    showMore(finalConvertView,result,position);
			}
		});
        return convertView;
    }

    /**
     * Hides any open panel, then inflates a new one into the row and keeps it in m_content; the
     * row root must be a ViewGroup for the cast. Each panel entry closes the panel first, then
     * sends code 3 for contact or 4 for collect.
     */
    private void showMore(final View convertView,final ServerOrgEntity result,final int position) {
	EventBus.getDefault().post(new HidePopEntity());
	m_content = m_listContainer.inflate(R.layout.list_item_server_need_more, null);
	// The width is the screen width minus 90 dp; a height of -1 means MATCH_PARENT.
	m_content.setLayoutParams(new ViewGroup.LayoutParams(CMTool.getScreenWidth(m_Context)-CMTool.Dp2Px(m_Context, 90), -1));
	((ViewGroup)convertView).addView(m_content);
	CMTool.showTools(m_Context, m_content);
	LinearLayout m_layoutNone = ViewHolder.get(m_content, R.id.layout_none);
        TextView m_textContact = ViewHolder.get(m_content, R.id.text_contact);
        TextView m_textCollect = ViewHolder.get(m_content, R.id.text_collect);
	// Tapping the empty area only closes the panel.
	m_layoutNone.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		EventBus.getDefault().post(new HidePopEntity());
	    }
	});
	m_textContact.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		EventBus.getDefault().post(new HidePopEntity());
		m_listener.onCustomListener(3, result,position);
	    }
	});
	
	m_textCollect.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		EventBus.getDefault().post(new HidePopEntity());
		m_listener.onCustomListener(4, result,position);
	    }
	});
	
    }
    /**
     * Flips this entity's flag and triggers a rebind, so getView redraws the icon from the new
     * value. No other entity is cleared, so several rows can be checked at once.
     */
    public void changeState(ServerOrgEntity itemInfo)
    {
        itemInfo.isCheck = !itemInfo.isCheck;
        lastItemInfo = itemInfo;
        notifyDataSetChanged();
    }
}
