/*
 * Lists the cities of one province, with "全部" inserted first, and highlights the row at the
 * selected position. setCity loads the list from PoliticalMap and setEmptyCity clears it. None of
 * the setters calls notifyDataSetChanged, so the caller must do that after changing the city list
 * or the selection.
 */
package cn.calmelio.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.calmelio.R;
import cn.calmelio.model.PoliticalMap;

import java.util.List;

/**
 * 地点adapter
 */
public class MyNewsCityAdapter extends BaseAdapter {

    private Activity m_activity;
    /**
     * -1 matches no position, so no row is highlighted until setSelectedPos is called.
     */
    private int m_nSelectedPos = -1;
    private List<String> m_listCity;

    public MyNewsCityAdapter(Activity activity) {
        this.m_activity = activity;
    }

    public void setSelectedPos(int nPos) {
        m_nSelectedPos = nPos;
    }

    /**
     * 设置省份
     * @param szProvince
     */
    public void setCity(String szProvince) {
        m_listCity = PoliticalMap.getCityList(m_activity.getResources(), szProvince);
        // Inserting at index 0 shifts every city down by one: the province list's entry i is shown
        // at position i+1, and position 0 is 全部.
        m_listCity.add(0, "全部");
    }

    /**
     * 设置空白文字城市
     */
    public void setEmptyCity() {
        m_listCity = null;
    }

    @Override
    public int getCount() {
        // With no city list set, the list shows no rows.
        return m_listCity == null ? 0 : m_listCity.size();
    }

    @Override
    public Object getItem(int position) {
        // Only valid after setCity; with the list cleared this dereferences null.
        return m_listCity.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = m_activity.getLayoutInflater().inflate(
                    R.layout.index_news_place_list2, null);
            holder.m_textPlace = (TextView) convertView.findViewById(R.id.text_place);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        //城市
        holder.m_textPlace.setText(m_listCity.get(position));
        // Both branches set background and text color, since recycled rows keep the styling of
        // their last use.
        if (position == m_nSelectedPos) {
            holder.m_textPlace.setBackgroundResource(R.drawable.bg_text_no_corner);
            holder.m_textPlace.setTextColor(m_activity.getResources().getColor(R.color.red));
        } else {
            holder.m_textPlace.setBackgroundResource(R.color.gray);
            holder.m_textPlace.setTextColor(m_activity.getResources().getColor(android.R.color.black));
        }

        return convertView;
    }

    public final class ViewHolder {
        public TextView m_textPlace;
    }
}
