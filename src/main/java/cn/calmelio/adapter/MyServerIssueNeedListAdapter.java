/*
 * Binds the user's published service needs and opens a per-row action panel whose two buttons map
 * to listener codes chosen by m_type. Rows are recycled, and binding any row posts HidePopEntity,
 * so a refresh or scroll closes an open panel. The adapter registers itself with EventBus in its
 * constructor, and its handler hides the panel that m_content refers to.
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
import cn.calmelio.model.ServerNeedListEntity;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.StringUtils;
import cn.calmelio.utils.ViewHolder;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 我发布的需求adapter. The more-menu actions follow the tab type: 1 修改/删除, 2 and 5 查看,
 * 3 编辑/下架, 4 退回意见/删除 (listener codes 1 edit, 2 delete, 3 detail, 4 take down, 5 opinion).
 */
public class MyServerIssueNeedListAdapter extends EventBusAdapter {
    private LayoutInflater m_listContainer;
    private Context m_Context;
    private int m_itemViewResource;
    private List<ServerNeedListEntity> m_listItems;
    private ICustomListener m_listener;
    /** 显示更多布局 */
    private View m_content;
    /**
     * Replaced by the constructor's type argument, which showMore compares against "1" to "5".
     */
    private String m_type = "";

    public MyServerIssueNeedListAdapter(Context mContext, List<ServerNeedListEntity> data,
                                        int resource, ICustomListener listener, String type) {
        m_Context = mContext;
        m_listContainer = LayoutInflater.from(mContext);
        m_itemViewResource = resource;
        m_listItems = data;
        m_listener = listener;
        m_type = type;
        EventBus.getDefault().register(this);
    }

    @Subscribe
    public void onEventMainThread(HidePopEntity model) {
        // Only a panel still attached to a row is hidden; an id of "-1" uses hideToolsFast, and
        // any other id uses hideTools.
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
        return m_listItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Recycled rows are reused, so every field below is set on each bind, including the
            // visibility of the more button and of the urgent tag.
            convertView = m_listContainer.inflate(m_itemViewResource, null);
        }
        final ServerNeedListEntity result = m_listItems.get(position);
        TextView m_textName = (TextView) ViewHolder.get(convertView, R.id.text_name);
        TextView m_textType = (TextView) ViewHolder.get(convertView, R.id.text_type);
        TextView m_textPrice = (TextView) ViewHolder.get(convertView, R.id.text_price);
        TextView m_textTime = (TextView) ViewHolder.get(convertView, R.id.text_time);
        LinearLayout m_layoutTag = (LinearLayout) ViewHolder.get(convertView, R.id.layout_tag);
        ImageView m_imageMore = (ImageView) ViewHolder.get(convertView, R.id.image_more);

        // Without a listener no action could be reported, so the more button is hidden.
        m_imageMore.setVisibility(m_listener == null ? View.GONE : View.VISIBLE);
        // Only an m_szIsurgent of "1" shows the tag; INVISIBLE keeps its space so the row layout
        // does not shift.
        m_layoutTag.setVisibility("1".equals(result.m_szIsurgent) ? View.VISIBLE : View.INVISIBLE);
        m_textName.setText(result.m_szTitle);
        // A second kind is appended after a full-width colon, so 设计 and 平面 give 设计：平面; with no
        // second kind, only the first one shows.
        if (StringUtils.isEmpty(result.m_szKind2)) {
            m_textType.setText(result.m_szKind1);
        } else {
            m_textType.setText(result.m_szKind1 + "：" + result.m_szKind2);
        }
        m_textPrice.setText("￥" + result.m_szPrice);
        // An empty close time leaves the text blank rather than showing 截止 alone.
        m_textTime.setText(StringUtils.isEmpty(result.m_szClosetime) ? "" : result.m_szClosetime + "截止");

        // Every bind hides whatever panel is open, so a panel does not stay on a row that has been
        // rebound to another item.
        EventBus.getDefault().post(new HidePopEntity());
        final View finalConvertView = convertView;
        m_imageMore.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showMore(finalConvertView, result, position);
            }
        });
        return convertView;
    }

    private void showMore(View convertView, final ServerNeedListEntity result, final int position) {
        // Posted before m_content is replaced and delivered on this thread during post, so the
        // previous panel is hidden while it is still referenced.
        EventBus.getDefault().post(new HidePopEntity());
        m_content = m_listContainer.inflate(R.layout.list_item_server_need_more, null);
        m_content.setLayoutParams(new ViewGroup.LayoutParams(CMTool.getScreenWidth(m_Context)
                - CMTool.Dp2Px(m_Context, 90), ViewGroup.LayoutParams.MATCH_PARENT));
        ((ViewGroup) convertView).addView(m_content);
        CMTool.showTools(m_Context, m_content);

        LinearLayout layoutNone = (LinearLayout) ViewHolder.get(m_content, R.id.layout_none);
        TextView textContact = (TextView) ViewHolder.get(m_content, R.id.text_contact);
        TextView textCollect = (TextView) ViewHolder.get(m_content, R.id.text_collect);
        // A code of zero means no action: the button still closes the panel, but the listener is
        // not called.
        int nLeft = 0;
        int nRight = 0;
        if ("1".equals(m_type)) {
            textContact.setText("修改");
            textCollect.setText("删除");
            nLeft = 1;
            nRight = 2;
        } else if ("2".equals(m_type) || "5".equals(m_type)) {
            textContact.setVisibility(View.GONE);
            textCollect.setText("查看");
            nRight = 3;
        } else if ("3".equals(m_type)) {
            textContact.setText("编辑");
            textCollect.setText("下架");
            nLeft = 1;
            nRight = 4;
        } else if ("4".equals(m_type)) {
            textContact.setText("退回意见");
            textCollect.setText("删除");
            nLeft = 5;
            nRight = 2;
        }
        // For any other type, both codes stay zero and both buttons keep their layout labels. The
        // codes are copied into finals because locals reassigned above cannot be captured by the
        // anonymous listeners.
        final int nActionLeft = nLeft;
        final int nActionRight = nRight;
        textContact.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new HidePopEntity());
                if (nActionLeft != 0) {
                    m_listener.onCustomListener(nActionLeft, result, position);
                }
            }
        });
        textCollect.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new HidePopEntity());
                if (nActionRight != 0) {
                    m_listener.onCustomListener(nActionRight, result, position);
                }
            }
        });
        // Tapping outside the buttons only hides the panel.
        layoutNone.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new HidePopEntity());
            }
        });
    }
}
