/*
 * Binds service-organisation records into selectable rows, with no action panel and no EventBus.
 * Each row shows the name, main services and address, sets its check icon from isCheck, and offers
 * a call area that opens the dialer. Tapping either the check icon or the content area flips the
 * entity's flag through changeState and reports code 0 to the listener, which must be non-null.
 */
package cn.calmelio.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calmelio.R;
import cn.calmelio.interfaces.ICustomListener;
import cn.calmelio.model.ServerOrgEntity;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.StringUtils;
import cn.calmelio.utils.ViewHolder;
import cn.calmelio.utils.imageutil.ImageLoaderUtil;

import java.util.List;

public class ServerListServerOrgSelAdapter extends BaseAdapter
{

	private static ServerOrgEntity		lastItemInfo	= null;
	private Context						m_Context;
	private LayoutInflater				m_listContainer;
	private int							m_itemViewResource;
	private List<ServerOrgEntity>		m_listItems;
	private ICustomListener				m_listener;

	public ServerListServerOrgSelAdapter(Context context,
			List<ServerOrgEntity> orgData, int resource, ICustomListener listener)
	{
		m_Context = context;
		m_listContainer = LayoutInflater.from(m_Context);
		m_itemViewResource = resource;
		// Held by reference; changeState changes entities from this list in place.
		m_listItems = orgData;
		m_listener = listener;
	}

	@Override
	public int getCount()
	{
		return m_listItems.size();
	}

	@Override
	public Object getItem(int arg0)
	{
		return null;
	}

	@Override
	public long getItemId(int arg0)
	{
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			convertView = m_listContainer.inflate(m_itemViewResource, null);
		}

		ImageView m_imageCheck = ViewHolder.get(convertView, R.id.image_check);
		ImageView m_imageLine = ViewHolder.get(convertView, R.id.imgage_line);
		ImageView m_image = ViewHolder.get(convertView, R.id.image);
		ImageView m_imageNew = ViewHolder.get(convertView, R.id.image_new);
		TextView m_textName = ViewHolder.get(convertView, R.id.text_name);
		TextView m_textType = ViewHolder.get(convertView, R.id.text_type);
		TextView m_textCompany = ViewHolder.get(convertView, R.id.text_company);
		TextView m_textPrice = ViewHolder.get(convertView, R.id.text_price);
		LinearLayout m_layoutCall = ViewHolder.get(convertView,
				R.id.layout_call);
		LinearLayout m_layoutContent = ViewHolder.get(convertView,
				R.id.layout_content);

		final ServerOrgEntity result = m_listItems.get(position);

		m_textName.setText(result.m_szAgencyName);
		m_textType.setText("主营：" + result.m_szMainService + "等");
		m_textCompany.setText("地址：" + result.m_szAddress);

		m_textPrice.setVisibility(View.GONE);

		// The icon and the content area share the same handling, so the whole row body acts as the
		// toggle.
		m_imageCheck.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				changeState(result);
				m_listener.onCustomListener(0, result, position);
			}
		});
		m_layoutContent.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				changeState(result);
				m_listener.onCustomListener(0, result, position);
			}
		});
		m_layoutCall.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// prefer the mobile number, fall back to the landline
				String m_phone = "";
				if (!StringUtils.isEmpty(result.m_szMobile))
				{
					m_phone = result.m_szMobile;
				}
				else if (!StringUtils.isEmpty(result.m_szTelephone))
				{
					m_phone = result.m_szTelephone;
				}
				else
				{
					// With neither number present, a toast says the organisation left no phone,
					// and no intent is sent.
					CMTool.toast("该服务机构未留电话");
					return;
				}
				// ACTION_DIAL only opens the dialer with the number filled in and places no call.
				// Any exception from startActivity, such as no app handling the intent, is caught
				// and ignored, so the tap then does nothing.
				try
				{
					Intent it = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
							+ m_phone));
					m_Context.startActivity(it);
				}
				catch (Exception e)
				{
				}

			}
		});
		// Both branches apply isCheck; setting it on every bind resets recycled rows.
		if (result.isCheck)
		{
			m_imageCheck.setSelected(result.isCheck);
		}
		else
		{
			m_imageCheck.setSelected(result.isCheck);
		}

		ImageLoaderUtil.defaultImage(m_image, result.m_szImage);

		return convertView;
	}

	/**
	 * Flips only this entity and refreshes the list, so more than one row can be checked, and
	 * calling it twice restores the original state.
	 */
	public void changeState(ServerOrgEntity itemInfo)
	{
		itemInfo.isCheck = !itemInfo.isCheck;
		lastItemInfo = itemInfo;
		notifyDataSetChanged();
	}
}
