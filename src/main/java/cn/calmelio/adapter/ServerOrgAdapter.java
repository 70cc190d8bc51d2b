/*
 * Renders each service organisation as a list row with name, main services, rating and image, and
 * opens an action panel inside the row from its more button. The panel is inflated into the row,
 * kept in m_content, and shown or hidden through CMTool. A HidePopEntity on the default EventBus
 * hides it, and the adapter posts one before opening a panel, on each panel tap and on every
 * getView call. Contact and favourite are not carried out here; they go to the ICustomListener
 * with codes 3 and 4.
 */
package cn.calmelio.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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

/**
 * List adapter for service organisations; registers itself on the default EventBus when built and
 * stays subscribed to HidePopEntity while the list it fills is attached to a window.
 */
public class ServerOrgAdapter extends BaseAdapter {

    private Context m_Context;
    private LayoutInflater m_listContainer;
    private List<ServerOrgEntity> m_listItems;
    private int m_itemViewResource;
    private ICustomListener m_listener;
    /**
     * Only the most recently opened panel; the event handler acts on this view alone, so an older
     * panel can no longer be reached from here once another opens.
     */
    private View m_content;
    /**
     * The list view last seen in getView, used to hook attach and detach once per parent.
     */
    private ViewGroup m_parent;

    /**
     * Static, so it is shared by every instance of this adapter; changeState writes it.
     */
    private static ServerOrgEntity lastItemInfo = null;

    /**
     * Registers at once, so events arrive even before getView runs; m_flag is accepted but not
     * stored.
     */
    public ServerOrgAdapter(Context mContext, List<ServerOrgEntity> serviceData, int job_item, boolean m_flag, ICustomListener listener) {
        this.m_Context = mContext;
        m_listContainer = LayoutInflater.from(mContext);
        this.m_itemViewResource = job_item;
        this.m_listItems = serviceData;
        this.m_listener = listener;
        EventBus.getDefault().register(this);
    }

    /**
     * Runs on every HidePopEntity post, including the ones this adapter makes itself, and acts
     * only while a panel exists and still has a parent. An id of "-1" picks CMTool's fast hide;
     * any other id, null included, picks the regular one.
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
        // Reference check, so the listener is added only when getView first sees a parent or the
        // parent changes. A listener left on an earlier parent stays attached but does nothing,
        // because it compares against the current m_parent.
        if (m_parent != parent) {
            m_parent = parent;
            parent.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    // The isRegistered guard is needed because the constructor already registered,
                    // and EventBus throws when the same subscriber registers twice.
                    if (v == m_parent && !EventBus.getDefault().isRegistered(ServerOrgAdapter.this)) {
                        EventBus.getDefault().register(ServerOrgAdapter.this);
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    // Detaching the list stops event delivery until it is attached again.
                    if (v == m_parent && EventBus.getDefault().isRegistered(ServerOrgAdapter.this)) {
                        EventBus.getDefault().unregister(ServerOrgAdapter.this);
                    }
                }
            });
        }

        if (convertView == null) {
            convertView = m_listContainer.inflate(m_itemViewResource, null);
        }

        ImageView m_imageCheck = ViewHolder.get(convertView, R.id.image_check);
        ImageView imageLine = ViewHolder.get(convertView, R.id.imgage_line);
        ImageView m_image = ViewHolder.get(convertView, R.id.image);
        ImageView imageNew = ViewHolder.get(convertView, R.id.image_new);
        TextView m_textName = ViewHolder.get(convertView, R.id.text_name);
        TextView m_textType = ViewHolder.get(convertView, R.id.text_type);
        TextView m_textCompany = ViewHolder.get(convertView, R.id.text_company);
        TextView m_textPrice = ViewHolder.get(convertView, R.id.text_price);
        ImageView m_imageMore = ViewHolder.get(convertView, R.id.image_more);

        final ServerOrgEntity result = m_listItems.get(position);

        // The name is parsed as HTML, so markup in the agency name shows as styling rather than as
        // text.
        m_textName.setText(Html.fromHtml(result.m_szAgencyName));
        m_textType.setText("主营：" + result.m_szMainService + "等");
        // The rate is scaled, then truncated by the cast: 0.956 gives 95.6, which becomes 95 and
        // shows as 95%.
        m_textCompany.setText("好评率：" + (int) (result.m_dGoodRate * 100) + "%");
        m_textPrice.setVisibility(View.GONE);

        // The check mark stays hidden whatever isCheck holds.
        m_imageCheck.setVisibility(View.GONE);
        ImageLoaderUtil.defaultImage(m_image, result.m_szImage);

        // Binding any row posts a hide, so scrolling or redrawing the list closes an open panel.
        EventBus.getDefault().post(new HidePopEntity());

        final View finalConvertView = convertView;

        m_imageMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMore(finalConvertView, result, position);

            }
        });
        return convertView;
    }

    /**
     * Closes any open panel first, then inflates a new one and appends it to the row, so the row's
     * root must be a ViewGroup. Width is screen width minus CMTool.Dp2Px for 90: with a 1080
     * screen and 270 from Dp2Px the panel is 810 wide, and its height matches the row.
     */
    private void showMore(View convertView, final ServerOrgEntity result, final int position) {
        EventBus.getDefault().post(new HidePopEntity());
        m_content = m_listContainer.inflate(R.layout.list_item_server_need_more, null);
        m_content.setLayoutParams(new ViewGroup.LayoutParams((CMTool.getScreenWidth(m_Context) - CMTool.Dp2Px(m_Context, 90)),
                ViewGroup.LayoutParams.MATCH_PARENT));
        ((ViewGroup) convertView).addView(m_content);
        CMTool.showTools(m_Context, m_content);

        LinearLayout layoutNone = ViewHolder.get(m_content, R.id.layout_none);

        TextView textContact = ViewHolder.get(m_content, R.id.text_contact);
        TextView textCollect = ViewHolder.get(m_content, R.id.text_collect);
        // Tapping the blank area only closes the panel.
        layoutNone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new HidePopEntity());
            }
        });

        // Each action hides the panel before handing the row's entity and position to the
        // listener; 3 marks contact.
        textContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new HidePopEntity());
                m_listener.onCustomListener(3, result, position);
            }
        });

        textCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new HidePopEntity());
                // 4 marks favourite.
                m_listener.onCustomListener(4, result, position);
            }
        });
    }

    /**
     * Flips the entity's isCheck, stores it in the shared static, then redraws every row. That
     * redraw also runs the hide post in getView.
     */
    public void changeState(ServerOrgEntity itemInfo) {

        itemInfo.isCheck = !itemInfo.isCheck;
        lastItemInfo = itemInfo;

        this.notifyDataSetChanged();

    }
}
