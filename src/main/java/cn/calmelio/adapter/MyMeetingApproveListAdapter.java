/*
 * Binds a list of ImsMeeting records to list_my_meeting_item rows, reusing recycled rows and
 * setting every field on each bind. The more button is always hidden, so the rows offer no
 * actions. Banners are requested through the application's GetUrlImage at thumbnail size.
 */
package cn.calmelio.adapter;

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
import cn.calmelio.utils.ViewHolder;
import cn.calmelio.utils.imageutil.ImageLoaderUtil;

import java.util.List;

/**
 * Rows of the organiser's 已通过的会议 (status 1): title, place and time, banner, and how many have signed up of the quota.
 */
public class MyMeetingApproveListAdapter extends BaseAdapter {

    private List<ImsMeeting> m_data;
    private BaseActivity m_context;
    private LayoutInflater mInflater;
    private MyApplication m_application;

    public MyMeetingApproveListAdapter(BaseActivity context, List<ImsMeeting> list) {
        this.m_data = list;
        this.m_context = context;
        this.mInflater = LayoutInflater.from(context);
        m_application = (MyApplication) context.getApplication();
    }

    public int getCount() {
        return m_data.size();
    }

    public Object getItem(int position) {
        return m_data.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_my_meeting_item, null);
        }
        TextView textMeetingName = (TextView) ViewHolder.get(convertView, R.id.text_meeting_title);
        TextView textAddressTime = (TextView) ViewHolder.get(convertView, R.id.text_address_time);
        TextView textState = (TextView) ViewHolder.get(convertView, R.id.text_state);
        ImageView imageMeeting = (ImageView) ViewHolder.get(convertView, R.id.image_meeting);
        ViewHolder.get(convertView, R.id.image_more).setVisibility(View.GONE);

        ImsMeeting imsMeeting = m_data.get(position);
        textMeetingName.setText(imsMeeting.m_szName);
        // Province and city are joined with no separator, followed by | and the start time as
        // formatted by CMTool.getUnyearTime.
        textAddressTime.setText(imsMeeting.m_szProvince + imsMeeting.m_szCity + "|" + CMTool.getUnyearTime(imsMeeting.m_ulStartTime));
        // Shows the number signed up over the quota; for example, 12 people and a quota of 50 give
        // 报名 12/50.
        textState.setText("报名 " + imsMeeting.m_ulPeople + "/" + imsMeeting.m_ulQuota);
        // The placeholder is set first, so a recycled row never keeps the previous meeting's
        // banner. It stays when the banner is null or only whitespace.
        imageMeeting.setImageResource(R.mipmap.image_load);
        String szPic = imsMeeting.m_szBanner == null ? "" : imsMeeting.m_szBanner.trim();
        if (!"".equals(szPic)) {
            // The trimmed banner goes to GetUrlImage with a 120 by 80 dp size converted to pixels,
            // and the result is loaded into the row.
            ImageLoaderUtil.defaultImage(imageMeeting, m_application.GetUrlImage(szPic, CMTool.dip2px(120.0F), CMTool.dip2px(80.0F)));
        }
        return convertView;
    }
}
