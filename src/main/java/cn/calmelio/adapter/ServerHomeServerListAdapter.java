/*
 * Binds a list of ServerListEntity entries for an AdapterView, filling one inflated row per entry
 * with its name, category, company, price and picture. getView reuses the row view when one is
 * passed in, looks up the child views, and fills them from the entry at that position. The row
 * count follows the held list.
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
import cn.calmelio.model.ServerListEntity;
import cn.calmelio.utils.StringUtils;
import cn.calmelio.utils.ViewHolder;
import cn.calmelio.utils.imageutil.ImageLoaderUtil;

import java.util.List;

public class ServerHomeServerListAdapter extends BaseAdapter
{
	/**
	 * View窗口
	 */
	private LayoutInflater m_listContainer;
	/** 项目加载布局资源ID */
	private int m_itemViewResource;
	/**
	 * view内容
	 */
	private List<ServerListEntity> m_listItems;

	private Context m_Context;

	public ServerHomeServerListAdapter(Context mContext,
			List<ServerListEntity> data, int resource)
	{
		m_Context = mContext;
		m_listContainer = LayoutInflater.from(mContext);// 设置View窗口
		m_itemViewResource = resource;// 加载自定义布局
		m_listItems = data;
	}

	@Override
	public int getCount()
	{
		// The list is held by reference, so a caller that changes it must then call
		// notifyDataSetChanged for the count and rows to follow.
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
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			// Inflating with a null parent means the layout's root keeps no parent layout params.
			// Recycled rows skip this step.
			convertView = m_listContainer.inflate(m_itemViewResource, null);
		}
		// 内容
		final ServerListEntity result = m_listItems.get(position);

		ImageView m_image = (ImageView) ViewHolder.get(convertView, R.id.image);
		ImageView imageNew = (ImageView) ViewHolder.get(convertView, R.id.image_new);
		TextView m_textName = (TextView) ViewHolder.get(convertView,R.id.text_name);
		TextView m_textType = (TextView) ViewHolder.get(convertView,R.id.text_type);
		TextView m_textCompany = (TextView) ViewHolder.get(convertView,R.id.text_company);
		TextView m_textPrice = (TextView) ViewHolder.get(convertView, R.id.text_price);

		m_textName.setText(result.m_szName);
		// With kind2 empty only kind1 shows. With kind1 "A" and kind2 "B" the text reads "A：B".
		if (StringUtils.isEmpty(result.m_szKind2))
		{
			m_textType.setText(result.m_szKind1);
		}
		else
		{
			m_textType.setText(result.m_szKind1 + "："
					+ result.m_szKind2);
		}
		m_textCompany.setText(result.m_szCompanyname);
		// The price always shows in yuan: the "￥" sign is prefixed to String.valueOf of the value.
		m_textPrice.setText("￥" + String.valueOf(result.m_szPrice));
		ImageLoaderUtil.defaultImage(m_image, result.m_szImage);
		return convertView;
	}
}
