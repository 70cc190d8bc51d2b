/*
 * Fills each row of a list with one offline training entry: title, shortened place name, fee or
 * free label, time left to sign up, and a picture. The adapter keeps the list it was given, so
 * callers change that list and then notify the adapter. getView reads the entry at the requested
 * position, and while binding it also rewrites that entry's province and city fields.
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
import cn.calmelio.model.OfflineTrainingListEntity;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.ViewHolder;
import cn.calmelio.utils.imageutil.ImageLoaderUtil;

import java.util.List;

/**
 * 线下培训列表适配器
 */
public class OfflineTrainingAdapter extends BaseAdapter {
    private Context m_context;
    private int m_itemViewResource;
    private LayoutInflater m_listContainer;
    private List<OfflineTrainingListEntity> m_listItems;
    private MyApplication m_application;//应用程序Application类

    public OfflineTrainingAdapter(Context mContext, List<OfflineTrainingListEntity> data, int resource) {
        m_context = mContext;
        m_listContainer = LayoutInflater.from(mContext);
        m_itemViewResource = resource;
        // The context must be a BaseActivity; any other Context throws ClassCastException here.
        m_application = (MyApplication) ((BaseActivity) m_context).getApplication();
        m_listItems = data;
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
        // Row ids are just positions, so an id names a slot, not a particular entry.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // 自定义视图
        if (convertView == null) {
            // Inflates only when no recycled row is offered. With a null parent, the root's
            // layout_ attributes from the XML are not applied.
            convertView = m_listContainer.inflate(m_itemViewResource, null);
        }

        TextView m_textName = ViewHolder.get(convertView, R.id.text_title);
        TextView m_textAddressTime = ViewHolder.get(convertView, R.id.text_address_time);
        TextView m_textDownTime = ViewHolder.get(convertView, R.id.text_downtime);
        ImageView m_imagePic = ViewHolder.get(convertView, R.id.image_pic);
        TextView m_textPrice = ViewHolder.get(convertView, R.id.text_price);

        final OfflineTrainingListEntity entity = m_listItems.get(position);

        m_textName.setText(Html.fromHtml(entity.m_szTitle));
        // The stripped values are stored back into the entry. Repeated binds are harmless because
        // a stripped name has nothing left to remove. For example, "广东省" becomes "广东" and "北京市"
        // becomes "北京", so the label reads like "广东深圳南山区".
        entity.m_szProvince = entity.m_szProvince.replace("省", "").replace("市", "").trim();
        entity.m_szCity = entity.m_szCity.replace("市", "").trim();
        m_textAddressTime.setText(entity.m_szProvince + entity.m_szCity + entity.m_szArea);

        // The fee must parse as a float, or NumberFormatException is thrown. For example, "199"
        // shows "199元", while "0" or "0.00" shows "免费".
        if (Float.parseFloat(entity.m_szTuition) > 0) {
            m_textPrice.setText(entity.m_szTuition + "元");    //培训价格
        } else {
            m_textPrice.setText("免费");
        }
        // When CMTool.getCompareToTime reports true for the expiry time, the row shows red "报名结束".
        // Otherwise it shows CMTool.getDifferDayTime's text in blue. Both branches set the colour
        // because recycled rows keep the previous one.
        if (CMTool.getCompareToTime(entity.m_ulExpireTime)) {
            m_textDownTime.setTextColor(m_context.getResources().getColor(R.color.red));
            m_textDownTime.setText("报名结束");   //剩余报名时间
        } else {
            m_textDownTime.setText(CMTool.getDifferDayTime(entity.m_ulExpireTime));   //剩余报名时间
            m_textDownTime.setTextColor(m_context.getResources().getColor(R.color.blue));
        }
        // 配图
        if (!"".equals(entity.m_szImage)) {
            ImageLoaderUtil.defaultImage(m_imagePic, entity.m_szImage);
        } else {
            m_imagePic.setImageResource(R.mipmap.image_load);
        }

        return convertView;
    }
}
