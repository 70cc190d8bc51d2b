/*
 * Turns a list of ImsMeeting records into rows of a layout the caller chooses. Each row shows the
 * title, the location with the start time, a free-or-paid label, a sign-up countdown and a banner
 * image. The constructor casts the given Context to BaseActivity to reach MyApplication, which
 * builds the banner image URLs. The list is kept by reference, so the caller changes it and then
 * calls notifyDataSetChanged to redraw.
 */
package cn.calmelio.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.model.ImsMeeting;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.StringUtils;
import cn.calmelio.utils.ViewHolder;
import cn.calmelio.utils.imageutil.ImageLoaderUtil;

import java.util.List;

/**
 * 会议模块的adapter
 */
public class MyMeetingListAdapter extends BaseAdapter {
    private Context m_context;
    private MyApplication m_application;
    private LayoutInflater m_listContainer;
    private List<ImsMeeting> m_listItems;
    private int m_itemViewResource;

    public MyMeetingListAdapter(Context mContext, List<ImsMeeting> data,
                                int resource) {
        this.m_context = mContext;
        this.m_listContainer = LayoutInflater.from(mContext);
        this.m_itemViewResource = resource;
        // Throws ClassCastException unless the Context passed in is a BaseActivity whose
        // application is MyApplication.
        m_application = (MyApplication) ((BaseActivity) m_context).getApplication();
        this.m_listItems = data;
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
        // The position doubles as the id, so an id names a slot and not a meeting, and it shifts
        // when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = m_listContainer.inflate(m_itemViewResource, null);
        }
        // Child views are looked up on every bind, whether the row was just inflated or recycled.
        TextView m_textMeetingName = (TextView) ViewHolder.get(convertView, R.id.text_meeting_title);
        TextView m_textAddressTime = (TextView) ViewHolder.get(convertView, R.id.text_address_time);
        TextView m_textDownTime = (TextView) ViewHolder.get(convertView, R.id.text_downtime);
        ImageView m_imageMeeting = (ImageView) ViewHolder.get(convertView, R.id.image_meeting);
        TextView m_textPrice = (TextView) ViewHolder.get(convertView, R.id.text_price);
        ImsMeeting imsMeeting = m_listItems.get(position);
        // 标题
        m_textMeetingName.setText(Html.fromHtml(imsMeeting.m_szName));

        //地址时间
        String province = imsMeeting.m_szProvince.replace("省", "").replace("市", "").trim();
        String city = imsMeeting.m_szCity.replace("市", "").trim();

        // The province has "省" and "市" stripped and the city has "市" stripped so they can be
        // compared. Example: "北京市"/"北京市" both become "北京", so only the province is shown.
        // "广东省"/"广州市" give "广东"/"广州", so the text reads "广东省广州市|" plus the time.
        if(province.equals(city)) {
            m_textAddressTime.setText(imsMeeting.m_szProvince + "|" + CMTool.getUnyearTime(imsMeeting.m_ulStartTime));
        } else {
            m_textAddressTime.setText(imsMeeting.m_szProvince + imsMeeting.m_szCity + "|" + CMTool.getUnyearTime(imsMeeting.m_ulStartTime));
        }

        // An empty price, any price containing "免费", or exactly "0" shows 免费. Any other text,
        // "0.00" included, shows 收费.
        if (StringUtils.isEmpty(imsMeeting.m_szTicketPrice)
                || imsMeeting.m_szTicketPrice.contains("免费")
                || imsMeeting.m_szTicketPrice.equals("0")) {
            m_textPrice.setText("免费");
        } else {
            m_textPrice.setText("收费");
        }
        //倒计时
        if (CMTool.getCompareToTime(imsMeeting.m_ulTicketOverTime)) {
            // Both branches set the color as well as the text, because a recycled row would
            // otherwise keep the color of the meeting it showed before.
            m_textDownTime.setTextColor(m_context.getResources().getColor(R.color.red));
            m_textDownTime.setText("报名结束");
        } else {
            m_textDownTime.setText(CMTool.getDifferDayTime(imsMeeting.m_ulTicketOverTime));
            m_textDownTime.setTextColor(m_context.getResources().getColor(R.color.blue));
        }
        //图片
        String szPic = imsMeeting.m_szBanner.trim();
        // A banner that is blank after trimming gets the placeholder. Setting it here also stops a
        // recycled row from showing an old image.
        if (!"".equals(szPic)) {
            // The 120×80 dp target is converted to pixels before the image URL is built.
            String szSrcPic = m_application.GetUrlImage(szPic,
                    CMTool.dip2px(120.0F), CMTool.dip2px(80.0F));
            ImageLoaderUtil.defaultImage(m_imageMeeting, szSrcPic);
        } else {
            m_imageMeeting.setImageResource(R.mipmap.image_load);
        }
        return convertView;
    }
}
