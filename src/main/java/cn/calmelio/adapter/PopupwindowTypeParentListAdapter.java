/*
 * Binds RegionListEntity items to a popup list that shows each item's getTitle. Rows are reused
 * through a ListItemView holder stored as the row's tag, so findViewById runs only when a row is
 * first inflated. The row at the position set through setSelectItem gets the plain
 * background_color, and all other rows get a selector drawable.
 */
package cn.calmelio.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.calmelio.R;
import cn.calmelio.model.RegionListEntity;

import java.util.List;

public class PopupwindowTypeParentListAdapter extends BaseAdapter {

	private List<RegionListEntity> m_listItems;
	private LayoutInflater m_listContainer;
	private int m_itemViewResource;
	/**
	 * -1 selects no row, because positions are never negative.
	 */
	private int selectItem = -1;
	private Activity m_Context;

	public PopupwindowTypeParentListAdapter(Activity mContext, List<RegionListEntity> listItems, int resource) {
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
		// Returns null for every position; the entity is reachable through the label's tag
		// instead.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The holder comes from one of two paths: a fresh row creates it and tags it, and a
		// recycled row reads it back from its tag. Because the row root's tag is taken by the
		// holder, the entity is put on the TextView's tag instead.
		ListItemView listItemView = null;
		if (convertView == null) {
			convertView = m_listContainer.inflate(m_itemViewResource, null);
			listItemView = new ListItemView();
			listItemView.m_textName = (TextView) convertView.findViewById(R.id.m_name);
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		RegionListEntity result = m_listItems.get(position);
		listItemView.m_textName.setText(result.getTitle());
		listItemView.m_textName.setTag(result);
		// Both branches set a background so a recycled row that was selected does not keep its
		// colour at a new position.
		if(position == selectItem){
			convertView.setBackgroundColor(m_Context.getResources().getColor(R.color.background_color));  
        }
        else{
        	convertView.setBackgroundResource(R.drawable.selector_shape_round_sharp_no_border);
        }
		return convertView;
	}

	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
	}

	/**
	 * Holds the child views looked up once per inflated row.
	 */
	static class ListItemView { // 自定义控件集合
		private TextView m_textName;
	}
}
