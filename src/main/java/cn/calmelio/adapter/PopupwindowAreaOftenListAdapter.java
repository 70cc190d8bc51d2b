/*
 * Backs an adapter view of frequent places. It holds the caller's list and reuses recycled cells,
 * which must contain text_place.
 */
package cn.calmelio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.calmelio.R;
import cn.calmelio.model.PolicyOftenListEntity;

import java.util.List;

/**
 * 常去地区：one cell per frequent place, showing its city (or its province when no city was
 * kept).
 */
public class PopupwindowAreaOftenListAdapter extends BaseAdapter {
	private LayoutInflater m_listContainer;
	private int m_nItemViewResource;
	private List<PolicyOftenListEntity> m_listItems;

	public PopupwindowAreaOftenListAdapter(Context context, List<PolicyOftenListEntity> data, int resource) {
		this.m_listContainer = LayoutInflater.from(context);
		this.m_nItemViewResource = resource;
		this.m_listItems = data;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return m_listItems == null ? 0 : m_listItems.size();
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
			convertView = m_listContainer.inflate(m_nItemViewResource, null);
		}
		// The text is set afresh on each bind, so a recycled cell never keeps its previous place.
		PolicyOftenListEntity model = m_listItems.get(position);
		TextView textPlace = (TextView) convertView.findViewById(R.id.text_place);
		String szCity = model.getM_szCity();
		// A city that is null, empty or 全部 falls back to the province. For example, 浙江省 with 全部
		// shows 浙江省, while 浙江省 with 杭州市 shows 杭州市.
		textPlace.setText(szCity == null || szCity.equals("") || szCity.equals("全部") ? model.getM_szProvince() : szCity);
		return convertView;
	}
}
