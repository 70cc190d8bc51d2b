/*
 * Shows guide options for a multiple choice. The selection lives in each GuideNeedMode's own
 * checked flag, not in the adapter, so callers toggle the items and then refresh. setChecked is
 * also used by the area and phase adapters, so all three lists share one look.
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
 * 引导页需求、行业选项：多选，每项按自身的 isChecked 高亮。
 */
public class GuideNeedAdapter extends BaseAdapter {
    private List<GuideNeedMode> m_listItems;
    private LayoutInflater m_listContainer;
    private int m_itemViewResource;

    public GuideNeedAdapter(Context context, List<GuideNeedMode> listItems, int resource) {
        m_listContainer = LayoutInflater.from(context);
        m_listItems = listItems;
        m_itemViewResource = resource;
    }

    @Override
    public int getCount() {
        // The list must be non-null here, unlike in GuideAreaAdapter.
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
        GuideNeedMode model = m_listItems.get(position);
        textItem.setText(model.getDescription());
        // Applied on every bind because a recycled view may show the previous item's state.
        setChecked(textItem, model.isChecked());
        return convertView;
    }

    // 选中：红底白字；未选中：灰底黑字
    static void setChecked(TextView textItem, boolean bChecked) {
        // Marks the view as selected in its view state as well as recolouring it, so
        // state-dependent resources follow the choice.
        textItem.setSelected(bChecked);
        textItem.setBackgroundColor(bChecked ? 0xffd83a2e : 0xffeeeeee);
        textItem.setTextColor(bChecked ? 0xffffffff : 0xff333333);
    }
}
