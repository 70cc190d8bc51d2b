/*
 * Lists the user's published services and gives each row a slide-in panel of actions chosen by a
 * type string. getView binds the name, kind, price and image, and wires the row's more icon to
 * showMore. showMore first posts HidePopEntity to close any open panel, then inflates a new panel,
 * adds it to the row, keeps it in m_content and sets its two buttons by m_type. Each wired button
 * closes the panel through the same event and reports an action code, the entity and its position
 * to the listener. The EventBus subscriber hides only the panel held in m_content.
 */
package cn.calmelio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calmelio.R;
import cn.calmelio.interfaces.ICustomListener;
import cn.calmelio.model.HidePopEntity;
import cn.calmelio.model.ServerListEntity;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.StringUtils;
import cn.calmelio.utils.ViewHolder;
import cn.calmelio.utils.imageutil.ImageLoaderUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 *我正在发布的服务adapter
 */
public class MyPublishedServerAdapter extends EventBusAdapter {
    private LayoutInflater m_listContainer;
    /**
     * 上下文
     */
    private Context m_Context;
    private int m_itemViewResource;
    private List<ServerListEntity> m_listItems;
    /**
     * 更多监听
     */
    private ICustomListener m_listener;
    /**
     * 显示更多布局
     */
    private View m_content;
    /** 决定更多菜单中显示哪些操作 */
    private String m_type = "";

    public MyPublishedServerAdapter(Context mContext, List<ServerListEntity> data,
                                    int resource, ICustomListener listener, String type) {
        m_Context = mContext;
        this.m_listContainer = LayoutInflater.from(mContext);
        m_itemViewResource = resource;
        m_listItems = data;
        m_listener = listener;
        m_type = type;
        // Registers on the default EventBus here; it leaves the bus when its list stops observing it.
        EventBus.getDefault().register(this);
    }

    /**
     * 隐藏更多布局
     *
     * @param model
     */
    @Subscribe
    public void onEventMainThread(HidePopEntity model) {
        // Acts only when a panel has been shown and is still attached to a row; an event whose id
        // is "-1" picks the fast hide, any other id the normal one.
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
        // Returns null for every position; callers receive the entity through the listener
        // callbacks instead.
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

        ImageView m_image = (ImageView) ViewHolder.get(convertView,
                R.id.image);// 图片
        ImageView imageNew = (ImageView) ViewHolder.get(convertView, R.id.image_new);
        TextView m_textName = (TextView) ViewHolder.get(convertView,
                R.id.text_name);// 名字
        TextView m_textType = (TextView) ViewHolder.get(convertView,
                R.id.text_type);// 类型

        TextView m_textCompany = (TextView) ViewHolder.get(convertView,
                R.id.text_company);// 公司
        TextView m_textPrice = (TextView) ViewHolder.get(convertView,
                R.id.text_price);// 价格

        ImageView m_imageMore = (ImageView) ViewHolder.get(convertView,
                R.id.image_more);

        // The panel's buttons call m_listener, so without a listener the more icon is hidden and
        // showMore cannot be reached from the row.
        if (m_listener == null) {
            m_imageMore.setVisibility(View.GONE);
        } else {
            m_imageMore.setVisibility(View.VISIBLE);
        }

        m_textName.setText(result.m_szName);
        // With an empty second kind only the first is shown; otherwise both are joined with a
        // full-width colon, e.g. kinds A and B give A：B.
        if (StringUtils.isEmpty(result.m_szKind2)) {
            m_textType.setText(result.m_szKind1);
        } else {
            m_textType.setText(result.m_szKind1 + "：" + result.m_szKind2);
        }
        m_textPrice.setVisibility(View.VISIBLE);
        // A price of 0 shows the free label; any other value is appended after the yen sign as
        // Java prints it.
        if (result.m_szPrice == 0) {
            m_textPrice.setText("免费");
        } else {
            m_textPrice.setText("¥" + result.m_szPrice);
        }
        // Cleared on every bind so a recycled row shows no leftover company text.
        m_textCompany.setText("");
        // 显示图片
        ImageLoaderUtil.defaultImage(m_image, result.m_szImage);

        // Posting on each bind hides an open panel whenever rows are rebound, such as during
        // scrolling.
        EventBus.getDefault().post(new HidePopEntity());
        // The click listener needs a final copy of the row view because convertView is reassigned
        // above.
        final View finalConvertView = convertView;
        m_imageMore.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showMore(finalConvertView, result, position);
            }
        });
        return convertView;
    }

    /**
     * 显示更多
     *
     * @param convertView
     * @param result
     */
    private void showMore(View convertView, final ServerListEntity result,
                          final int position) {
        // Closes the panel on any other row before this one opens, since m_content can hold only
        // one panel.
        EventBus.getDefault().post(new HidePopEntity());

        // m_content is replaced by each new panel, so later hide events reach only the newest one.
        m_content = m_listContainer.inflate(R.layout.list_item_server_need_more,
                null);
        // The panel is the screen width less 90 dp wide and as tall as the row; convertView must
        // be a ViewGroup or the cast below fails.
        m_content.setLayoutParams(new ViewGroup.LayoutParams(CMTool
                .getScreenWidth(m_Context) - CMTool.Dp2Px(m_Context, 90), ViewGroup.LayoutParams.MATCH_PARENT));
        ((ViewGroup) convertView).addView(m_content);
        CMTool.showTools(m_Context, m_content);

        LinearLayout layoutNone = (LinearLayout) ViewHolder.get(m_content,
                R.id.layout_none);
        TextView textContact = (TextView) ViewHolder.get(m_content,
                R.id.text_contact);
        TextView textCollect = (TextView) ViewHolder.get(m_content,
                R.id.text_collect);

        // In type "1" the first button reports code 1 and the second code 2; each button posts
        // HidePopEntity before calling the listener, so the panel starts closing first.
        if ("1".equals(m_type)) {
            textContact.setText("修改");
            textCollect.setText("删除");

            textContact.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(new HidePopEntity());
                    m_listener.onCustomListener(1, result, position);
                }
            });
            textCollect.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(new HidePopEntity());
                    m_listener.onCustomListener(2, result, position);
                }
            });
        } else if ("2".equals(m_type) || "5".equals(m_type)) {
            // Types "2" and "5" show a single view button reporting code 3, with the first button
            // hidden.
            textContact.setVisibility(View.GONE);
            textCollect.setText("查看");
            textCollect.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(new HidePopEntity());
                    m_listener.onCustomListener(3, result, position);
                }
            });
        } else if ("3".equals(m_type)) {
            // Type "3" shares code 1 with type "1" for its edit button, and its take-down button
            // reports code 4.
            textContact.setText("编辑");
            textCollect.setText("下架");

            textContact.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(new HidePopEntity());
                    m_listener.onCustomListener(1, result, position);
                }
            });
            textCollect.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(new HidePopEntity());
                    m_listener.onCustomListener(4, result, position);
                }
            });
        } else if ("4".equals(m_type)) {
            // Type "4" reports code 5 for return opinions and reuses code 2 for delete.
            textContact.setText("退回意见");
            textCollect.setText("删除");

            textContact.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(new HidePopEntity());
                    m_listener.onCustomListener(5, result, position);
                }
            });
            textCollect.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(new HidePopEntity());
                    m_listener.onCustomListener(2, result, position);
                }
            });
        }

        // For any other m_type both buttons keep the layout's text and get no handler; only this
        // empty area, which closes the panel without calling the listener, responds.
        layoutNone.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new HidePopEntity());
            }
        });
    }
}
