/*
 * Shows a fixed list of three place filters, one inflated row per entry, and highlights the row at
 * the selected position with a red background and white text while the other rows get white
 * backgrounds and the tvc3 text colour.
 */
package cn.calmelio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.calmelio.R;

public class MyNewsPlaceAdapter extends BaseAdapter {
	Context m_context;
	/**
	 * getItem and getView index this array directly by position, so position 0 is the 全部 (all)
	 * entry and getCount is always 3.
	 */
	String[] m_arrayPlace = new String[] { "全部", "中央", "地方" };
	/**
	 * Starts at 0, so the first entry is highlighted until setSelectedPos changes it.
	 */
	private int m_nSelectedPos = 0;

	public MyNewsPlaceAdapter(Context context) {
		super();
		m_context = context;
	}

	/**
	 * Only stores the index and does not redraw, so the highlight moves after the caller refreshes
	 * the adapter; an index outside 0 to 2 highlights no row.
	 */
	public void setSelectedPos(int nPos) {
		m_nSelectedPos = nPos;
	}

	public int getSelectedPos() {
		return m_nSelectedPos;
	}

	@Override
	public int getCount() {
		return m_arrayPlace.length;
	}

	@Override
	public Object getItem(int position) {
		return m_arrayPlace[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A recycled row already carries its holder as a tag, so only a new row inflates the
		// layout and looks up text_place.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(m_context).inflate(R.layout.index_news_place_list, null);
			holder.m_textPlace = (TextView) convertView.findViewById(R.id.text_place);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.m_textPlace.setText(m_arrayPlace[position]);
		if (position == m_nSelectedPos) {
			holder.m_textPlace.setBackgroundResource(R.color.red);
			holder.m_textPlace.setTextColor(m_context.getResources().getColor(R.color.white));
		} else {
			holder.m_textPlace.setBackgroundResource(R.color.white);
			holder.m_textPlace.setTextColor(m_context.getResources().getColor(R.color.tvc3));
		}
		return convertView;
	}

	public final class ViewHolder {
		public TextView m_textPlace;
	}

}
