/*
 * Shows ServerTypeListEntity items in a popup list, using each entity's m_szUserid as the row
 * label and the entity itself as the label's tag. The position passed to setSelectItem is drawn
 * with orange text and a visible selection image, and all other rows are drawn with tvc6 text and
 * the image hidden.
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
import cn.calmelio.model.ServerTypeListEntity;
import cn.calmelio.utils.ViewHolder;

import java.util.List;

/**
 * @Description 文件名：PopupwindowTypeSingleListAdapter.java
 * 
 **/
public class PopupwindowTypeSingleListAdapter extends BaseAdapter {

	private List<ServerTypeListEntity> m_listItems;
	private LayoutInflater m_listContainer;
	private int m_itemViewResource;
	/**
	 * -1 means no selection; it is compared against each bound position in getView.
	 */
	private int selectItem = -1;
	private Activity m_Context;

	public PopupwindowTypeSingleListAdapter(Activity mContext, List<ServerTypeListEntity> listItems, int resource) {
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
		// Returns null for every position, so the entity has to be read from the label's tag or
		// from the backing list.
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
		ServerTypeListEntity result = m_listItems.get(position);
		TextView mName = ViewHolder.get(convertView, R.id.m_name);
		ImageView mImageSel = ViewHolder.get(convertView, R.id.image_sel);
		// The label shows the m_szUserid field, and the whole entity is kept on the tag for click
		// handling.
		mName.setText(result.m_szUserid);
		mName.setTag(result);
		// Colour and image visibility are both set in each branch because convertView may be
		// recycled from a row in the other state.
		if (position == selectItem) {
			mName.setTextColor(m_Context.getResources().getColor(R.color.orange));
			mImageSel.setVisibility(View.VISIBLE);
		} else {
			mName.setTextColor(m_Context.getResources().getColor(R.color.tvc6));
			mImageSel.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	/**
	 * Only records the position; the caller must refresh the list for the change to appear.
	 */
	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
	}

}
