/*
 * Shows company-phase options for a single choice. It uses the same item type as GuideNeedAdapter,
 * but the choice is one position held in the adapter, and each item's checked flag is not read.
 * setSelsetorId stores that position, and getView highlights only that row through
 * GuideNeedAdapter.setChecked.
 */
package cn.calmelio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.calmelio.R;
import cn.calmelio.model.GuideNeedMode;

import java.util.List;

/**
 * 引导页企业所处阶段：单选，选中项高亮。
 */
public class GuidePhasesAdapter extends BaseAdapter {
    private List<GuideNeedMode> m_listItems;
    private LayoutInflater m_listContainer;
    private int m_itemViewResource;
    /**
     * -1 means no phase is chosen.
     */
    private int m_nSelectorId = -1;

    public GuidePhasesAdapter(Context context, List<GuideNeedMode> listItems, int resource) {
        m_listContainer = LayoutInflater.from(context);
        m_listItems = listItems;
        m_itemViewResource = resource;
    }

    public void setSelsetorId(int nPosition) {
        // No range check: a position outside the list simply highlights no row.
        m_nSelectorId = nPosition;
    }

    @Override
    public int getCount() {
        // The list must be non-null.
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
        if (convertView == null) {
            convertView = m_listContainer.inflate(m_itemViewResource, parent, false);
        }
        TextView textItem = (TextView) convertView.findViewById(R.id.text_guide_item);
        textItem.setText(m_listItems.get(position).getDescription());
        // Both states are applied because a recycled view may still show an earlier highlight.
        GuideNeedAdapter.setChecked(textItem, position == m_nSelectorId);
        return convertView;
    }
}
