/*
 * Binds to-do messages into list rows that show the title, detail, formatted time, a fixed
 * contract icon and a "view details" link. Unlike the other adapters, getItem returns the model
 * and getItemId returns its position.
 */
package cn.calmelio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.interfaces.ICustomListener;
import cn.calmelio.model.ToDoModel;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.ViewHolder;
import cn.calmelio.utils.imageutil.ImageLoaderUtil;

import java.util.List;

public class ServerMsgListAdapter extends BaseAdapter
{
	private Context							m_context;
	private LayoutInflater					m_listContainer;
	private int								m_itemViewResource;
	private MyApplication					m_application;
	private List<ToDoModel> m_listItems;

	public ServerMsgListAdapter(Context context, List<ToDoModel> mArrayList, int resource,ICustomListener listener)
	{
		m_context = context;
		m_listContainer = LayoutInflater.from(m_context);
		m_itemViewResource = resource;
		m_listItems = mArrayList;
		// The context must be a BaseActivity, or this cast throws ClassCastException when the
		// adapter is created.
		m_application = (MyApplication) ((BaseActivity) context)
				.getApplication();
	}

	@Override
	public int getCount()
	{
		return m_listItems.size();
	}

	@Override
	public Object getItem(int position)
	{
		// Returns the model itself, so an item click handler can read it through getItem.
		return m_listItems.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The position doubles as the id, so ids change when the list is reordered.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{

		if (convertView == null)
		{
			convertView = m_listContainer.inflate(m_itemViewResource, null);
		}
		ImageView m_iconImage = ViewHolder.get(convertView, R.id.image_icon);
		TextView m_textTitle = ViewHolder.get(convertView, R.id.text_title);
		TextView m_textContent = ViewHolder.get(convertView, R.id.text_content);
		TextView m_textTime = ViewHolder.get(convertView, R.id.text_time);
		TextView m_textState = ViewHolder.get(convertView, R.id.text_state);
		


		TextView m_textForward = ViewHolder.get(convertView,
				R.id.text_forward);
		TextView  m_textMore= ViewHolder.get(convertView, R.id.text_more);
		final ToDoModel model = m_listItems.get(position);
		m_textTitle.setText(model.m_szTitle);
		m_textContent.setText(model.m_szDetail);
		m_textTime.setText(CMTool.getMinutesTime(model.m_ulTime));
		// The image key is the fixed string BULLETIN_SERVICE_APPLY with icon_contract as the
		// fallback, so every row gets the same icon whatever the model holds.
		ImageLoaderUtil.defaultImage(m_iconImage, "BULLETIN_SERVICE_APPLY",R.mipmap.icon_contract);

		// The state label is hidden and the "查看详情>>" (view details) link is shown on every row;
		// neither depends on the model.
		m_textState.setVisibility(View.GONE);
		
		    m_textMore.setVisibility(View.VISIBLE);
		    m_textMore.setText("查看详情>>");
		

		return convertView;
	}

}
