/*
 * Shows service needs on the home screen as list rows with a title, category, price and urgency
 * tag, and hides each row's more icon. The visible flag is set once in the constructor. When it is
 * false, getView still returns one inflated row per list entry but writes nothing into it.
 */
package cn.calmelio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calmelio.R;
import cn.calmelio.model.ServerNeedListEntity;
import cn.calmelio.utils.StringUtils;
import cn.calmelio.utils.ViewHolder;

import java.util.List;

public class ServerHomeNeedListAdapter extends BaseAdapter {

    private LayoutInflater m_listContainer;
    private Context m_Context;
    private int m_itemViewResource;
    private List<ServerNeedListEntity> m_listItems;
    /**
     * This field is final, so switching between filled and blank rows means building a new
     * adapter.
     */
    private final boolean m_bVisible;

    public ServerHomeNeedListAdapter(Context mContext, List<ServerNeedListEntity> data,
                                     int resource, boolean visible) {
        m_Context = mContext;
        this.m_listContainer = LayoutInflater.from(mContext);
        this.m_itemViewResource = resource;
        this.m_listItems = data;
        this.m_bVisible = visible;

    }

    @Override
    public int getCount() {
        return m_listItems.size();
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = m_listContainer.inflate(m_itemViewResource, null);
        }
        // When the flag is false the entry is never read, so no binding happens for any position.
        if (m_bVisible) {
            ServerNeedListEntity result = m_listItems.get(position);

            ImageView imageLine = (ImageView) ViewHolder.get(convertView, R.id.imgage_line);
            ImageView image = (ImageView) ViewHolder.get(convertView, R.id.image);
            ImageView imageNew = (ImageView) ViewHolder.get(convertView, R.id.image_new);
            TextView m_textName = (TextView) ViewHolder.get(convertView, R.id.text_name);
            TextView m_textType = (TextView) ViewHolder.get(convertView, R.id.text_type);
            TextView textCompany = (TextView) ViewHolder.get(convertView, R.id.text_company);
            TextView m_textPrice = (TextView) ViewHolder.get(convertView, R.id.text_price);
            ImageView m_imageMore = (ImageView) ViewHolder.get(convertView, R.id.image_more);
            LinearLayout layoutTag = (LinearLayout) ViewHolder.get(convertView, R.id.layout_tag);
            TextView textTag = (TextView) ViewHolder.get(convertView, R.id.text_tag);


            m_imageMore.setVisibility(View.GONE);

            // urgent needs show the tag
            if ("1".equals(result.m_szIsurgent)) {
                // INVISIBLE rather than GONE keeps the tag's space in the row. Only the exact
                // string "1" counts as urgent, and a null value is handled because equals is
                // called on the literal.
                layoutTag.setVisibility(View.VISIBLE);
            } else {
                layoutTag.setVisibility(View.INVISIBLE);
            }


            m_textName.setText(result.m_szTitle);


                // The category uses Kind1 alone when Kind2 is empty, otherwise Kind1 and Kind2
                // joined by a full-width colon.
                if (StringUtils.isEmpty(result.m_szKind2)) {
                    m_textType.setText(result.m_szKind1);
                } else {
                    m_textType.setText(result.m_szKind1 + "：" + result.m_szKind2);
                }

                // The price gets the yuan sign in front, so a price of 200 shows as ￥200.
                m_textPrice.setText("￥" + String.valueOf(result.m_szPrice));
            }

        return convertView;
    }
}
