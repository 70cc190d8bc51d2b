/*
 * Binds ImsMeeting items to list_my_meeting_item rows. Each row has a "more" button that opens an
 * overlay panel offering edit, delete and view-feedback; these are reported to the ICustomListener
 * as codes 1, 2 and 3 together with the item and its position. Only the most recent panel is
 * tracked, in m_content. Every bind, every new panel and every panel action posts a HidePopEntity
 * on the default EventBus, and the adapter receives that event itself and hides the tracked panel.
 */
package cn.calmelio.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.interfaces.ICustomListener;
import cn.calmelio.model.HidePopEntity;
import cn.calmelio.model.ImsMeeting;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.imageutil.ImageLoaderUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 零散会议列表自定义Adapter
 *
 */
public class MyMeetingReturnListAdapter extends BaseAdapter {

    // 填充数据的列表
    private List<ImsMeeting> m_data;
    // 上下文
    private BaseActivity m_context;
    // 用来导入布局
    private LayoutInflater mInflater;
    //接口
    private ICustomListener m_listener;
    /**
     * Used only to build the banner image URL from the banner name and a size.
     */
    private MyApplication m_application;
    //弹出更多示图
    private View m_content;

    /**
     * Does nothing unless a panel exists and is still attached to a row. An id of "-2" picks the
     * fast hide; any other id uses the normal hide. With no thread mode set, EventBus runs this on
     * the posting thread, which in the shown code is always the UI thread.
     */
    @Subscribe
    public void onEventMainThread(HidePopEntity model) {
        if (m_content != null && m_content.getParent() != null) {
            if ("-2".equals(model.getId())) {
                CMTool.hideToolsFast(m_context, m_content);
            }
            else {
                CMTool.hideTools(m_context, m_content);
            }
        }
    }

    /**
     * Registers with EventBus here; MyMeetingReturnListFragment unregisters it when its view is
     * destroyed.
     */
    public MyMeetingReturnListAdapter(
            BaseActivity context, List<ImsMeeting> list, ICustomListener listener) {
        this.m_data = list;
        this.m_context = context;
        this.m_listener = listener;
        // 得到填充器
        this.mInflater = LayoutInflater.from(m_context);
        m_application = (MyApplication) this.m_context.getApplication();
        // From this call on, the default EventBus holds a reference to the adapter until it is
        // unregistered.
        EventBus.getDefault().register(this);
    }

    public int getCount() {
        return m_data.size();
    }


    /**
     * Both getItem and getItemId return constants. Click handling reaches the item through m_data
     * and the captured position instead.
     */
    public Object getItem(int arg0) {
        return null;
    }


    public long getItemId(int arg0) {
        return 0;
    }

    /**
     * 绘制Item的函数
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The lookups of the four child views run once per inflated row and are cached in its tag,
        // so recycled rows skip findViewById.
        final  ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder(); // 减少findView的次数
            // 获得试图
            convertView = this.mInflater.inflate(R.layout.list_my_meeting_item, null);
            // 取得相应item中的资源,这里取得是listview中的一个item
            holder.m_textMeetingName = (TextView)convertView.findViewById(R.id.text_meeting_title);
            holder.m_textAddressTime = (TextView)convertView.findViewById(R.id.text_address_time);
            holder.m_imageMore = (ImageView)convertView.findViewById(R.id.image_more);
            holder.m_imageMeeting = (ImageView)convertView.findViewById(R.id.image_meeting);
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }

        //数据填充
        final ImsMeeting imsMeeting = m_data.get(position);
        holder.m_textMeetingName.setText(imsMeeting.m_szName);

        //地址时间
        String province = imsMeeting.m_szProvince.replace("省", "").replace("市", "").trim();
        String city = imsMeeting.m_szCity.replace("市", "").trim();

        // Uses the same province/city suffix comparison as the plain meeting list: when the
        // trimmed names match, only the province is shown before the start time.
        if(province.equals(city)) {
            holder.m_textAddressTime.setText(imsMeeting.m_szProvince + "|" + CMTool.getUnyearTime(imsMeeting.m_ulStartTime));
        } else {
            holder.m_textAddressTime.setText(imsMeeting.m_szProvince + imsMeeting.m_szCity + "|" + CMTool.getUnyearTime(imsMeeting.m_ulStartTime));
        }

        // Posting on every bind means any open panel is hidden as soon as rows are redrawn, for
        // example while scrolling.
        EventBus.getDefault().post(new HidePopEntity());
        // Holds the row in a final local so the anonymous listener can hand it to showMore.
        final View finalConvertView = convertView;
        holder.m_imageMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMore(finalConvertView, imsMeeting, position);
            }
        });
        String szPic = m_data.get(position).m_szBanner.trim();
        // The placeholder goes in first, so a recycled row never shows the previous meeting's
        // banner while the new one loads.
        holder.m_imageMeeting.setImageResource(R.mipmap.image_load);
        if(!"".equals(szPic)) {

            // Here 120 and 80 are passed as they are, with no dp-to-pixel conversion.
            String szSrcPic = m_application.GetUrlImage(szPic, 120, 80);
            holder.m_imageMeeting.setTag(szSrcPic);
            if (!TextUtils.isEmpty(szSrcPic)) {
                try {
                    // If the image loader throws, the row falls back to the placeholder instead of
                    // failing the whole bind.
                    ImageLoaderUtil.defaultImage(holder.m_imageMeeting, szSrcPic);
                } catch (Exception e) {
                    holder.m_imageMeeting.setImageResource(R.mipmap.image_load);
                }
            }
        } else {
            holder.m_imageMeeting.setImageResource(R.mipmap.image_load);
        }
        return convertView;
    }

    /**
     * 弹出更多
     * @param convertView
     * @param position
     */
    private void showMore(View convertView, final ImsMeeting result, final int position) {
        // The old panel is hidden before m_content is replaced, because the event handler can only
        // reach the panel m_content currently points to.
        EventBus.getDefault().post(new HidePopEntity());
        m_content = mInflater.inflate(R.layout.list_item_my_meeting_more, null);
        // The panel is the screen width less 90 dp wide and takes the row's full height.
        m_content.setLayoutParams(new ViewGroup.LayoutParams(
                CMTool.getScreenWidth(m_context) - CMTool.Dp2Px(m_context,90), ViewGroup.LayoutParams.MATCH_PARENT));
        ((ViewGroup)convertView).addView(m_content);
        CMTool.showTools(m_context, m_content);
        // Uses the utility ViewHolder, not the inner class of the same name, hence the fully
        // qualified name.
        LinearLayout layoutNone = (LinearLayout) cn.calmelio.utils.ViewHolder.get(m_content, R.id.layout_none);
        TextView textEdit = (TextView) cn.calmelio.utils.ViewHolder.get(m_content, R.id.text_contact);
        TextView textCancel = (TextView) cn.calmelio.utils.ViewHolder.get(m_content, R.id.text_collect);
        TextView textCheck = (TextView) cn.calmelio.utils.ViewHolder.get(m_content, R.id.text_check);
        // The shared panel layout has its text_check, text_contact and text_collect views
        // relabelled as view-feedback, edit and delete.
        textCheck.setText("查看意见");
        textEdit.setText("编辑");
        textCancel.setText("删除");
        layoutNone.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                EventBus.getDefault().post(new HidePopEntity());
                // Tapping the panel's empty area hides it and redraws the list.
                MyMeetingReturnListAdapter.this.notifyDataSetChanged();
            }
        });
        textCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new HidePopEntity());
                // Code 2, delete. The panel is hidden before the listener runs.
                m_listener.onCustomListener(2, result, position);
            }
        });
        textCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new HidePopEntity());
                // Code 3, view feedback.
                m_listener.onCustomListener(3, result, position);
            }
        });

        textEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new HidePopEntity());
                // Code 1, edit.
                m_listener.onCustomListener(1, result, position);
            }
        });
    }

    // ViewHolder类
    private final class ViewHolder
    {
        /**
         * Filled once when a row is inflated and reused for as long as that row is recycled.
         */
        public TextView m_textMeetingName;
        public TextView m_textAddressTime;
        public ImageView m_imageMore;
        public ImageView m_imageMeeting;
    }
}
