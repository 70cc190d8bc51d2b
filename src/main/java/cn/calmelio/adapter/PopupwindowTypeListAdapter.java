/*
 * Feeds a popup list of plain strings, with each string shown as the row label and also set as the
 * label's tag. The position given to setSelectItem is drawn with orange text and a visible
 * selection image, and every other row is drawn with the tvc6 colour and the image hidden.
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
 * @Description 文件名：PopupwindowTypeListAdapter.java
 * 
 **/
public class PopupwindowTypeListAdapter extends BaseAdapter {

	private List<String> m_listItems;
	private LayoutInflater m_listContainer;
	private int m_itemViewResource;
	/**
	 * -1 means no row is selected, since list positions start at 0.
	 */
	private int selectItem = -1;
	private Activity m_Context;

	public PopupwindowTypeListAdapter(Activity mContext, List<String> listItems, int resource) {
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
		// This adapter returns the real string and uses the position as its id, so AdapterView
		// click callbacks receive usable values.
		return m_listItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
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
		// Each branch resets both the text colour and the image visibility because a recycled view
		// may still carry the other state. INVISIBLE keeps the image's space, so labels line up
		// the same whether a row is selected or not.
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
	 * Only stores the position; nothing redraws until the caller refreshes the list.
	 */
	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
	}

}
