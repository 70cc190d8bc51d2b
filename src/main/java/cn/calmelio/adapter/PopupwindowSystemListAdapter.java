/*
 * Shows a list of names, one per row. The row whose index was last passed to setSelectItem gets
 * orange text and a visible tick; all others get tvc6 text and a hidden tick.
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
 * 部门/系统弹窗的列表：每行一个名称，选中的一行橙色并打勾。
 */
public class PopupwindowSystemListAdapter extends BaseAdapter {

	private List<String> m_listItems;
	private LayoutInflater m_listContainer;
	private int m_itemViewResource;
	/**
	 * -1 matches no position, so no row is ticked until setSelectItem is called.
	 */
	private int selectItem = -1;
	private Activity m_Context;

	public PopupwindowSystemListAdapter(Activity mContext, List<String> listItems, int resource) {
		m_Context = mContext;
		m_listContainer = LayoutInflater.from(mContext);
		m_itemViewResource = resource;
		m_listItems = listItems;
	}

	/**
	 * Only stores the index; the tick moves on the next getView pass.
	 */
	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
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
		// Recycled rows keep their old colour and tick, so both branches below reset them.
		if (convertView == null) {
			convertView = m_listContainer.inflate(m_itemViewResource, null);
		}
		TextView mName = ViewHolder.get(convertView, R.id.m_name);
		ImageView mImageSel = ViewHolder.get(convertView, R.id.image_sel);
		mName.setText(m_listItems.get(position));
		if (position == selectItem) {
			mName.setTextColor(m_Context.getResources().getColor(R.color.orange));
			mImageSel.setVisibility(View.VISIBLE);
		} else {
			mName.setTextColor(m_Context.getResources().getColor(R.color.tvc6));
			// INVISIBLE keeps the tick's space, so names stay aligned.
			mImageSel.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}
}
