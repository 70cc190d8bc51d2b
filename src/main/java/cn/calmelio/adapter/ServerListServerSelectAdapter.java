/*
 * Shows a read-only list of service records: each bind fills in the name, category pair, company
 * and price, and loads the record's image. No row has a click handler. getItem and getItemId
 * return null and 0, so callers must map a position to their own list.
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
import cn.calmelio.interfaces.ICustomListener;
import cn.calmelio.model.ServerListEntity;
import cn.calmelio.utils.ViewHolder;
import cn.calmelio.utils.imageutil.ImageLoaderUtil;

import java.util.List;

public class ServerListServerSelectAdapter extends BaseAdapter
{
	private Context					m_Context;
	private LayoutInflater			m_listContainer;
	private int						m_itemViewResource;
	private List<ServerListEntity>	m_listItems;
	private ICustomListener			m_listener;

	public ServerListServerSelectAdapter(Context mContext,
			List<ServerListEntity> data, int resource, ICustomListener listener)
	{
		this.m_Context = mContext;
		this.m_listContainer = LayoutInflater.from(m_Context);
		this.m_itemViewResource = resource;
		// Held by reference; the row count follows the caller's list once notifyDataSetChanged
		// runs.
		this.m_listItems = data;
		this.m_listener = listener;

	}

	@Override
	public int getCount()
	{
		return m_listItems.size();
	}

	@Override
	public Object getItem(int position)
	{
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{

		// A recycled row is reused, and every shown field is set again below, so no text remains
		// from the previous item.
		if (convertView == null)
		{
			convertView = m_listContainer.inflate(m_itemViewResource, null);
		}

		final ServerListEntity result = m_listItems.get(position);

		ImageView m_imageLine = ViewHolder.get(convertView, R.id.imgage_line);
		ImageView m_image = ViewHolder.get(convertView, R.id.image);
		ImageView m_imageNew = ViewHolder.get(convertView, R.id.image_new);
		TextView m_textName = ViewHolder.get(convertView, R.id.text_name);
		TextView m_textType = ViewHolder.get(convertView, R.id.text_type);
		TextView m_textCompany = ViewHolder.get(convertView, R.id.text_company);
		TextView m_textPrice = ViewHolder.get(convertView, R.id.text_price);

		m_textName.setText(result.m_szName);
		// Both categories are always joined with a full-width colon, so an empty second category
		// leaves a trailing colon, as in "Kind1：".
		m_textType.setText(result.m_szKind1 + "：" + result.m_szKind2);
		m_textCompany.setText(result.m_szCompanyname);
		// A space follows the currency sign here, giving for example "￥ 200".
		m_textPrice.setText("￥ " + String.valueOf(result.m_szPrice));


		ImageLoaderUtil.defaultImage(m_image, result.m_szImage);

		return convertView;
	}

}
