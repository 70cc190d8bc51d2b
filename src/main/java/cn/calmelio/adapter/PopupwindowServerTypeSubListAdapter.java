/*
 * Lists service-type entities in the child column of a popup, with each entity's m_szUserid as the
 * row text. The row whose index was last passed to setSelectItem is filled with the flat
 * background_color; the others get the sub-list selector drawable. The initial index of -1 marks
 * no row.
 */
package cn.calmelio.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.calmelio.R;
import cn.calmelio.model.ServerTypeListEntity;
import cn.calmelio.utils.ViewHolder;

import java.util.List;

/**
 * Child column of the two-level service type popup. A type's label is its m_szUserid (the
 * "description" attribute, or "全部" on the synthetic entries); the selected row gets a flat background.
 */
public class PopupwindowServerTypeSubListAdapter extends BaseAdapter {

    private List<ServerTypeListEntity> m_listItems;
    private LayoutInflater m_listContainer;
    private int m_itemViewResource;
    /**
     * -1 matches no position, so no row is marked until setSelectItem is called.
     */
    private int selectItem = -1;
    private Activity m_Context;

    public PopupwindowServerTypeSubListAdapter(Activity mContext, List<ServerTypeListEntity> listItems, int resource) {
        m_Context = mContext;
        m_listContainer = LayoutInflater.from(mContext);
        m_itemViewResource = resource;
        m_listItems = listItems;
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
        // Recycled rows are reused as they are, so the background must be set in both branches
        // below.
        if (convertView == null) {
            convertView = m_listContainer.inflate(m_itemViewResource, null);
        }
        ServerTypeListEntity result = m_listItems.get(position);
        TextView mName = ViewHolder.get(convertView, R.id.m_name);
        mName.setText(result.m_szUserid);
        // The whole entity is kept as the name view's tag.
        mName.setTag(result);
        if (position == selectItem) {
            convertView.setBackgroundColor(m_Context.getResources().getColor(R.color.background_color));
        } else {
            // Resets a recycled row that was previously selected back to the sub-list selector.
            convertView.setBackgroundResource(R.drawable.selector_shape_list_sub);
        }
        return convertView;
    }

    /**
     * Only stores the index; the new mark shows on the next getView pass.
     */
    public void setSelectItem(int selectItem) {
        this.selectItem = selectItem;
    }
}
