/*
 * Lists the provinces from PoliticalMap behind a leading 全部 (all) entry, reusing the place row
 * layout, and tints the row at the selected position gray while every other row is white.
 */
package cn.calmelio.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.calmelio.R;
import cn.calmelio.model.PoliticalMap;

import java.util.List;

public class MyNewsProvinceAdapter extends BaseAdapter {
	Activity m_activity;
	private List<String> m_listProvince;
	private int m_nSelectedPos = 0;

	public MyNewsProvinceAdapter(Activity activity) {
		super();
		m_activity = activity;
		m_listProvince = PoliticalMap.getProvinceList(activity.getResources());
		// Inserting at index 0 shifts every province down by one, so position 3 shows the province
		// at index 2 of the list getProvinceList returned; the insert changes that returned list
		// object.
		m_listProvince.add(0, "全部");
	}

	/**
	 * Only stores the index, so the gray row moves once the caller refreshes the adapter.
	 */
	public void setSelectedPos(int nPos) {
		m_nSelectedPos = nPos;
	}

	public int getSelectedPos() {
		return m_nSelectedPos;
	}

	@Override
	public int getCount() {
		return m_listProvince.size();
	}

	@Override
	public Object getItem(int position) {
		return m_listProvince.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = m_activity.getLayoutInflater().inflate(R.layout.index_news_place_list, null);
			holder.m_textPlace = (TextView) convertView.findViewById(R.id.text_place);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.m_textPlace.setText(m_listProvince.get(position));
		// Only the background changes between states; the text colour stays whatever the layout
		// defines for both selected and unselected rows.
		if (position == m_nSelectedPos) {
			holder.m_textPlace.setBackgroundColor(m_activity.getResources().getColor(R.color.gray));
		} else {
			holder.m_textPlace.setBackgroundResource(R.color.white);
		}
		return convertView;
	}

	public final class ViewHolder {
		public TextView m_textPlace;
	}

}
