/*
 * Feeds hot search keywords to an adapter view, one cell per string. Each cell is inflated from
 * the layout resource given to the constructor, and its keyword is shown in text_guide_item.
 */
package cn.calmelio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.calmelio.R;

import java.util.List;

/**
 * 搜索页热门关键词：每格显示一个关键词
 */
public class HomeSearchHotAdapter extends BaseAdapter {
    private List<String> m_listItems;
    private LayoutInflater m_listContainer;
    private int m_itemViewResource;

    public HomeSearchHotAdapter(Context context, List<String> listItems, int resource) {
        m_listContainer = LayoutInflater.from(context);
        m_listItems = listItems;
        m_itemViewResource = resource;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled cells are reused as they are and only the text is rebound, so the resource must
        // contain a TextView with id text_guide_item. Inflating with the parent but without
        // attaching gives the cell the parent's layout params.
        if (convertView == null) {
            convertView = m_listContainer.inflate(m_itemViewResource, parent, false);
        }
        TextView textItem = (TextView) convertView.findViewById(R.id.text_guide_item);
        textItem.setText(m_listItems.get(position));
        return convertView;
    }
}
