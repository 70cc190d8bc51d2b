/*
 * Backs a popup list of RoadShowTypeEntity rows, where each row shows the entity's m_szDescription
 * and keeps the entity as the label's tag so a click handler can read it back from the view. The
 * owner passes a position to setSelectItem, and on the next getView pass that row is painted with
 * the flat item_press_background colour while every other row gets the list selector drawable.
 */
package cn.calmelio.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calmelio.R;
import cn.calmelio.model.RoadShowTypeEntity;
import cn.calmelio.utils.ViewHolder;

import java.util.List;

public class PopupwindowTrainTypeSubListAdapter extends BaseAdapter {

	private List<RoadShowTypeEntity> m_listItems;
	private LayoutInflater m_listContainer;
	private int m_itemViewResource;
	/**
	 * Position of the highlighted row; -1 matches no list position, so no row is highlighted until
	 * setSelectItem is called.
	 */
	private int selectItem = -1;
	private Activity m_Context;

	public PopupwindowTrainTypeSubListAdapter(Activity mContext, List<RoadShowTypeEntity> listItems, int resource) {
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
		// Returns null for every position, so callers get the entity from the label's tag or from
		// their own list rather than through the adapter.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = m_listContainer.inflate(m_itemViewResource, null);
		}
		RoadShowTypeEntity result = m_listItems.get(position);
		TextView mName = ViewHolder.get(convertView, R.id.m_name);
		ImageView mImageSel = ViewHolder.get(convertView, R.id.image_sel);
		mName.setText(result.m_szDescription);
		mName.setTag(result);
		// Both branches set a background because convertView may be a recycled row that was
		// highlighted before; without the else branch a stale highlight would move to another
		// position.
		if(position == selectItem){
			convertView.setBackgroundColor(m_Context.getResources().getColor(R.color.item_press_background));  
        }
        else{
        	convertView.setBackgroundResource(R.drawable.selector_shape_list_sub);
        }
		return convertView;
	}

	/**
	 * Only stores the position; the list shows the change once the caller makes it redraw, for
	 * example with notifyDataSetChanged.
	 */
	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
	}

}
