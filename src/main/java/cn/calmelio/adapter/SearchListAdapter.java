/*
 * Binds SearchModel results to list rows that show a type label, the content text and an icon
 * taken from each model's m_nImage. Rows are reused through convertView, and child views are
 * looked up through ViewHolder.get on each bind.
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
import cn.calmelio.model.SearchModel;
import cn.calmelio.utils.ViewHolder;

import java.util.List;

/**
 * @Description 文件名：SearchListAdapter.java
 * 
 **/
public class SearchListAdapter extends BaseAdapter {

	private List<SearchModel> m_listItems;
	private LayoutInflater m_listContainer;
	private int m_itemViewResource;
	private Context m_Context;

	public SearchListAdapter(Context mContext, List<SearchModel> listItems, int resource) {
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
		// Returns null for every position; callers read the SearchModel from their own list.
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
		SearchModel searchModel = m_listItems.get(position);
		TextView textType = ViewHolder.get(convertView, R.id.text_search_type);
		TextView textContent = ViewHolder.get(convertView, R.id.text_search_content);
		ImageView imageIcon = ViewHolder.get(convertView, R.id.image_icon);
		textContent.setText(searchModel.m_szContent);
		textType.setText(searchModel.m_szType);
		// m_nImage is used directly as a drawable resource id. All three views are set on every
		// bind, so a recycled row shows nothing from its previous item.
		imageIcon.setImageResource(searchModel.m_nImage);
		return convertView;
	}
}
