/*
 * Binds service-case entries to reused list rows. Each row shows the category, the user name, the
 * creation time formatted by StringUtils.toDateMill and the content text. Rows are display-only
 * and have no click handling.
 */
package cn.calmelio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.calmelio.R;
import cn.calmelio.model.ServerCaseListEntity;
import cn.calmelio.utils.StringUtils;
import cn.calmelio.utils.ViewHolder;

import java.util.List;

public class ServerCompanyCaseAdapter extends BaseAdapter {

    private LayoutInflater m_listContainer;
    private Context m_Context;
    private int m_itemViewResource;
    /**
     * Held as the caller's own list, so getCount follows that list's current size.
     */
    private List<ServerCaseListEntity> m_listItems;

    public ServerCompanyCaseAdapter(Context mContext, List<ServerCaseListEntity> data,
                                    int resource) {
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

        ServerCaseListEntity result = m_listItems.get(position);

        TextView m_textType = (TextView) ViewHolder.get(convertView, R.id.text_type);
        TextView m_textName = (TextView) ViewHolder.get(convertView, R.id.text_name);
        TextView m_textTime = (TextView) ViewHolder.get(convertView, R.id.text_time);
        TextView m_textDescription = (TextView) ViewHolder.get(convertView, R.id.text_description);


        // The category shows Kind1 alone when Kind2 is empty, otherwise both joined by a
        // full-width colon. For example, Kind1 "A" and Kind2 "B" give "A：B".
        if (StringUtils.isEmpty(result.m_szKind2)) {
            m_textType.setText(result.m_szKind1);
        } else {
            m_textType.setText(result.m_szKind1 + "：" + result.m_szKind2);
        }

        m_textName.setText(result.m_szUsername);
        // The creation time goes through toDateMill, while ServerEvaluationListAdapter formats its
        // time with toDate.
        m_textTime.setText(StringUtils.toDateMill(result.m_ulCreatetime));
        m_textDescription.setText(result.m_szContent);


        return convertView;
    }
}
