/*
 * Lists chat groups from a list of ImsGroupInfo, showing each group's name, theme and header
 * image. Row views are inflated through the ContactsActivity's inflater and cached in a ViewHolder
 * stored as each row's tag.
 */
package cn.calmelio.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.activity.contacts.ContactsActivity;
import cn.calmelio.model.ImsGroupInfo;
import cn.calmelio.utils.imageutil.ImageLoaderUtil;

import java.util.List;

public class MyGroupAdapter extends BaseAdapter {
	private List<ImsGroupInfo> m_listGroup;
	private MyApplication m_application;
	private ContactsActivity m_context;
	
	/**
	 * Keeps the given list by reference, so changes to it appear after notifyDataSetChanged.
	 */
	public MyGroupAdapter(MyApplication application, List<ImsGroupInfo> listGroup, ContactsActivity context) {
		m_listGroup = listGroup;
		m_application = application;
		m_context  = context;
	}

	@Override
	public int getCount() {
		return m_listGroup.size();
	}

	@Override
	public Object getItem(int position) {
		return m_listGroup.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the item ID.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView=m_context.getLayoutInflater().inflate(R.layout.contact_group_list ,null);
			holder.m_imageIcon = (ImageView) convertView.findViewById(R.id.image_icon);
			holder.m_textName = (TextView) convertView.findViewById(R.id.text_name);
			holder.m_textTheme = (TextView) convertView.findViewById(R.id.text_theme);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		ImsGroupInfo imsGroupInfo = m_listGroup.get(position);
		holder.m_textName.setText(imsGroupInfo.m_szGroupName);
		holder.m_textTheme.setText(imsGroupInfo.m_szTheme);
		// The header image is set from the group's m_ulGroupHeader value through ImageLoaderUtil.
		ImageLoaderUtil.setGroupHeader(holder.m_imageIcon, imsGroupInfo.m_ulGroupHeader);
		return convertView;
	}
	
	 public final class ViewHolder{  
         public ImageView m_imageIcon;
         public TextView m_textName;
         public TextView m_textTheme;
    }  
}
