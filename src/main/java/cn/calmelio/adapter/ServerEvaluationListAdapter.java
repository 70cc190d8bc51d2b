/*
 * Binds service evaluations to reused list rows. Each row shows the reviewer name, two star
 * ratings for quality and attitude, the review text and a date formatted by StringUtils.toDate.
 * Every call rewrites all five views, so a recycled row keeps nothing from the entry it showed
 * before.
 */
package cn.calmelio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.calmelio.R;
import cn.calmelio.model.ServerEvaluationListEntity;
import cn.calmelio.utils.StringUtils;
import cn.calmelio.utils.ViewHolder;

import java.util.List;

public class ServerEvaluationListAdapter extends BaseAdapter {

    private LayoutInflater m_listContainer;
    private Context m_Context;
    private int m_itemViewResource;
    /**
     * Held as the caller's own list, so getCount and getView always read its current contents.
     */
    private List<ServerEvaluationListEntity> m_listItems;

    public ServerEvaluationListAdapter(Context mContext,
                                       List<ServerEvaluationListEntity> data, int resource) {
        m_Context = mContext;
        this.m_listContainer = LayoutInflater.from(mContext);
        this.m_itemViewResource = resource;
        this.m_listItems = data;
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

        ServerEvaluationListEntity result = m_listItems.get(position);

        TextView m_textName = (TextView) ViewHolder.get(convertView, R.id.text_name);
        RatingBar m_retingbarQuality = (RatingBar) ViewHolder.get(convertView, R.id.retingbar_quality);
        RatingBar m_retingbarAttitude = (RatingBar) ViewHolder.get(convertView, R.id.retingbar_attitude);
        TextView m_textContent = (TextView) ViewHolder.get(convertView, R.id.text_content);
        TextView m_textTime = (TextView) ViewHolder.get(convertView, R.id.text_time);


        m_textName.setText(result.m_szUsername);
        // Quality and attitude go straight to setRating with no scaling, so their range must match
        // the star scale of the bars in the row layout.
        m_retingbarQuality.setRating(result.m_ulQuality);
        m_retingbarAttitude.setRating(result.m_ulAttitude);
        m_textContent.setText(result.m_szEvaluationcontent);
        // toDate is used here, while the case list formats its time with toDateMill.
        m_textTime.setText(StringUtils.toDate(result.m_ulEvaluationcreatetime));

        return convertView;
    }
}
