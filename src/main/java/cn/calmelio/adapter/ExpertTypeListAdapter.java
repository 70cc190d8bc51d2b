/*
 * Backs the expert category grid: each entry shows its name, drops the divider on every fourth
 * item and turns red when selected. Selection lives in each entity's m_szIsSelect, and changeState
 * here changes it and redraws.
 */
package cn.calmelio.adapter;

import android.content.Context;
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
 * 专家分类列表
 */
public class ExpertTypeListAdapter extends BaseAdapter {
	private Context m_Context;
	private int m_itemViewResource;
	private LayoutInflater m_listContainer;
	private List<ServerTypeListEntity> m_listItems;
	private ServerTypeListEntity lastItemInfo = null;

	public ExpertTypeListAdapter(Context m_Context, List<ServerTypeListEntity> m_listItems, int m_itemViewResource) {
		this.m_Context = m_Context;
		this.m_listContainer = LayoutInflater.from(m_Context);
		this.m_itemViewResource = m_itemViewResource;
		this.m_listItems = m_listItems;
	}

	@Override
	public int getCount() {
		return m_listItems.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int positon) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = m_listContainer.inflate(this.m_itemViewResource, null);
		}
		ServerTypeListEntity result = m_listItems.get(position);
		TextView text_tip = ViewHolder.get(convertView, R.id.text_tip);
		ImageView image_line = ViewHolder.get(convertView, R.id.image_line);
		text_tip.setText(result.m_szName);

		// 每行最后一项不显示分隔线
		if ((position + 1) % 4 == 0) {
			// Positions 3, 7, 11 and so on end a row of four, so they hide the divider. All others
			// show it again in case the view was recycled.
			image_line.setVisibility(View.GONE);
		} else {
			image_line.setVisibility(View.VISIBLE);
		}

		if (result.m_szIsSelect)
			text_tip.setTextColor(m_Context.getResources().getColor(R.color.red));
		else
			text_tip.setTextColor(m_Context.getResources().getColor(R.color.tvc3));

		return convertView;
	}

	/**
	 * The identity check lets a second tap toggle an item off. Picking A sets it true; picking A
	 * again skips the reset and toggles it to false; picking B afterwards clears A and sets B.
	 */
	public void changeState(ServerTypeListEntity itemInfo) {
		if (lastItemInfo != null && lastItemInfo != itemInfo)
			lastItemInfo.m_szIsSelect = false;
		itemInfo.m_szIsSelect = itemInfo.m_szIsSelect ? false : true;
		lastItemInfo = itemInfo;
		notifyDataSetChanged();
	}

}
