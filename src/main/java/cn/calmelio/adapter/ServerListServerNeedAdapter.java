/*
 * Binds service-need records into list rows and adds a slide-in action panel to each row. getView
 * fills the title, category, urgency tag, deadline and price, and wires the more button to
 * showMore. showMore inflates the panel into the row view and keeps it in m_content. The adapter
 * listens for HidePopEntity on the default EventBus, and each such post closes the panel held in
 * m_content, whether it comes from binding a row, opening another panel or tapping a panel entry.
 * Panel entries report back through the ICustomListener with an action code, the entity and its
 * position.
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
import cn.calmelio.model.ServerNeedListEntity;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.StringUtils;
import cn.calmelio.utils.ViewHolder;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ServerListServerNeedAdapter extends EventBusAdapter
{
    private Context										m_Context;
    private LayoutInflater								m_listContainer;
    private int											m_itemViewResource;
    /**
     * Held by reference, so getCount and getView read the caller's list directly; after the caller
     * changes it, notifyDataSetChanged has to run before the list reads it again.
     */
    private List<ServerNeedListEntity>					m_listItems;
    /**
     * May be null; getView then hides the more button, so the panel whose entries call this
     * listener can't be opened from a row.
     */
    private ICustomListener m_listener;

    public ServerListServerNeedAdapter(Context mContext, List<ServerNeedListEntity> data,
            int resource,ICustomListener listener)
    {
        m_Context = mContext;
        m_listContainer = LayoutInflater.from(mContext);
        m_itemViewResource = resource;
        m_listItems = data;
        m_listener = listener;
        // Registration happens here; the list detaching its observer unregisters, and attaching
        // again registers once more.
        EventBus.getDefault().register(this);
    }

    /**
     * The panel most recently opened by showMore; each new panel replaces it, so the handler below
     * can close only this one.
     */
    private View m_content;

    /**
     * Runs for every HidePopEntity post and returns early when no panel was opened yet or it has
     * no parent. An id of "-1" selects the fast hide, and any other id the normal one.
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

    /**
     * No item object is exposed; callers get the entity through the listener's arguments instead.
     */
    @Override
    public Object getItem(int position)
    {
        return null;
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {

        // A recycled row is reused as is, and each visible field below is set again so no value
        // from its former item shows through.
        if (convertView == null)
        {
            convertView = m_listContainer.inflate(m_itemViewResource, null);
        }

        final ServerNeedListEntity result = m_listItems.get(position);

        ImageView m_imageLine = ViewHolder.get(convertView, R.id.imgage_line);
        ImageView m_image = ViewHolder.get(convertView, R.id.image);
        ImageView m_imageNew = ViewHolder.get(convertView, R.id.image_new);
        TextView m_textName = ViewHolder.get(convertView, R.id.text_name);
        TextView m_textType = ViewHolder.get(convertView, R.id.text_type);
        TextView m_textCompany = ViewHolder.get(convertView, R.id.text_company);
        TextView m_textPrice = ViewHolder.get(convertView, R.id.text_price);
        ImageView m_imageMore = ViewHolder.get(convertView, R.id.image_more);
        LinearLayout m_layoutTag = ViewHolder.get(convertView, R.id.layout_tag);
        TextView m_textTag = ViewHolder.get(convertView, R.id.text_tag);
        TextView m_textTime = ViewHolder.get(convertView, R.id.text_time);

        
        // The more button shows only when a listener exists, because both panel entries call it.
        if(m_listener==null)
            m_imageMore.setVisibility(View.GONE);
        else
            m_imageMore.setVisibility(View.VISIBLE);
        
        // Only the string "1" marks an urgent need; otherwise the tag is INVISIBLE rather than
        // GONE, which keeps its space so the row layout doesn't shift.
        if ("1".equals(result.m_szIsurgent))
        {
            m_layoutTag.setVisibility(View.VISIBLE);
        }
        else
        {
            m_layoutTag.setVisibility(View.INVISIBLE);
        }
        // The title is parsed as HTML, so markup in it is rendered as styling rather than shown as
        // text.
        m_textName.setText(Html.fromHtml(result.m_szTitle));
        // With no second category the first one stands alone; otherwise both are joined by a
        // full-width colon, as in "Kind1：Kind2".
        if(StringUtils.isEmpty(result.m_szKind2))
            m_textType.setText(result.m_szKind1);
        else
            m_textType.setText(result.m_szKind1 + "："+ result.m_szKind2);

        // remaining time is in milliseconds; convert to whole days
        long time = result.m_ulResttime / (long) (1000 * 86400); 
        // Division truncates toward zero, so anything under a day either way gives 0. For example,
        // 2.5 days (216,000,000 ms) shows "2天后截止", while 12 hours left or one hour past both show
        // "今天截止" (due today); only a full day or more past gives "已截止" (closed).
        if (0 == time)
        {
            m_textTime.setText("今天截止");
        }
        else if (time<0)
        {
            m_textTime.setText("已截止");
        }
        else
        {
            m_textTime.setText(time + "天后截止");
        }

        m_textPrice.setText("￥" + String.valueOf(result.m_szPrice));

        // Binding any row closes the open panel, so scrolling or a data refresh dismisses it.
        EventBus.getDefault().post(new HidePopEntity());
        // A final copy lets the click listener capture the row, since the parameter itself is
        // reassigned above.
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
     * Posts the hide first so that a panel open on another row closes before m_content is pointed
     * at the new one. The row's root view must be a ViewGroup for the cast below to succeed.
     */
    private void showMore(final View convertView,final ServerNeedListEntity result,final int position) {
	EventBus.getDefault().post(new HidePopEntity());
	m_content = m_listContainer.inflate(R.layout.list_item_server_need_more, null);
	// The width is the screen width minus 90 dp; the height of -1 is MATCH_PARENT.
	m_content.setLayoutParams(new ViewGroup.LayoutParams(CMTool.getScreenWidth(m_Context)-CMTool.Dp2Px(m_Context, 90), -1));
	((ViewGroup)convertView).addView(m_content);
	CMTool.showTools(m_Context, m_content);
	LinearLayout m_layoutNone = ViewHolder.get(m_content, R.id.layout_none);
        TextView m_textContact = ViewHolder.get(m_content, R.id.text_contact);
        TextView m_textCollect = ViewHolder.get(m_content, R.id.text_collect);
	// Tapping the panel's empty area only closes it.
	m_layoutNone.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		EventBus.getDefault().post(new HidePopEntity());
	    }
	});
	// Closes the panel, then reports action code 3 with this row's entity and position.
	m_textContact.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		EventBus.getDefault().post(new HidePopEntity());
		m_listener.onCustomListener(3, result,position);
	    }
	});
	
	// Same as above, with action code 4 for the collect entry.
	m_textCollect.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		EventBus.getDefault().post(new HidePopEntity());
		m_listener.onCustomListener(4, result,position);
	    }
	});
    }
}
