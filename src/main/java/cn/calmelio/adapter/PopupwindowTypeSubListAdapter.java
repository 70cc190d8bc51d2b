/*
 * Backs a popup sub-list of plain strings, with each string shown as the label and stored as its
 * tag. The position set through setSelectItem is drawn with background_color, and every other row
 * is drawn with the list selector drawable.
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
import cn.calmelio.utils.ViewHolder;

import java.util.List;

/**
 * @Description 文件名：PopupwindowTypeSubListAdapter.java
 * 
 **/
public class PopupwindowTypeSubListAdapter extends BaseAdapter {

	private List<String> m_listItems;
	private LayoutInflater m_listContainer;
	private int m_itemViewResource;
	/**
	 * -1 highlights nothing until a position is set.
	 */
	private int selectItem = -1;
	private Activity m_Context;

	public PopupwindowTypeSubListAdapter(Activity mContext, List<String> listItems, int resource) {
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
		// Returns null, so the string is read from the label's tag or from the caller's list.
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
		String result = m_listItems.get(position);
		TextView mName = ViewHolder.get(convertView, R.id.m_name);
		ImageView mImageSel = ViewHolder.get(convertView, R.id.image_sel);
		mName.setText(result);
		mName.setTag(result);
		// Both branches set a background, so a recycled, formerly highlighted row is reset when it
		// is bound to a different position.
		if(position == selectItem){
			convertView.setBackgroundColor(m_Context.getResources().getColor(R.color.background_color));   
        }
        else{
        	convertView.setBackgroundResource(R.drawable.selector_shape_list_sub);
        }
		return convertView;
	}

	/**
	 * Stores the position only; a redraw is needed before it takes effect.
	 */
	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
	}
}
