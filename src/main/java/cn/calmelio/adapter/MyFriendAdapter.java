/*
 * Backs an expandable contacts list in which each group row is an ImsGroupItem and its children
 * are the users that MyApplication.GetUserItem returns for that group's ID. Group rows show the
 * group name, an expand arrow and an online/total count. Child rows show a user's header image,
 * nickname, a mobile-client icon and a status line. Children are fetched from the application
 * again on every count, lookup and bind rather than cached here. A user counts as online when its
 * status is neither 0 nor 4.
 */
package cn.calmelio.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.activity.contacts.ContactsActivity;
import cn.calmelio.model.ImsGroupItem;
import cn.calmelio.model.ImsUserItem;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.imageutil.ImageLoaderUtil;

import java.util.Iterator;
import java.util.List;

public class MyFriendAdapter extends BaseExpandableListAdapter {
	private List<ImsGroupItem> m_listUserGroupItems;
	private MyApplication m_application;
	private ContactsActivity m_context;
	
	public MyFriendAdapter(MyApplication application, ContactsActivity context, List<ImsGroupItem> listUserGroupItems) {
		m_application = application;
		m_context = context;
		m_listUserGroupItems = listUserGroupItems;
	}
	
	@Override
	public Object getGroup(int groupPosition) {
		return m_listUserGroupItems.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return m_listUserGroupItems.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}
	
	/**
	 * Swaps the group list reference only; the caller must call notifyDataSetChanged to redraw.
	 */
	public void setListUserGroup(List<ImsGroupItem> listUserGroupItems) {
		m_listUserGroupItems = listUserGroupItems;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		FriendGroupHolder holder;
		if (convertView == null) {
			holder = new FriendGroupHolder();
			convertView=m_context.getLayoutInflater().inflate(R.layout.contact_friend_group_list ,null);
			holder.m_textIcon = (ImageView) convertView.findViewById(R.id.image_icon);
			holder.m_textName = (TextView) convertView.findViewById(R.id.text_name);
			holder.m_textCount = (TextView) convertView.findViewById(R.id.messages_count);
            holder.m_textCountTag = (TextView) convertView.findViewById(R.id.text_count1);
			convertView.setTag(holder);
		} else {
			holder = (FriendGroupHolder) convertView.getTag();
		}
		// The arrow image is set in both branches so a recycled group row always shows its own
		// expanded state.
		if (isExpanded) {
			holder.m_textIcon.setImageResource(R.mipmap.arrow_group_expand);
		} else {
			holder.m_textIcon.setImageResource(R.mipmap.arrow_group);
		}
		ImsGroupItem imsGroupItem = (ImsGroupItem)getGroup(groupPosition);
		holder.m_textName.setText(imsGroupItem.m_szGroupName);
		int nOnline = 0;
		int nTotal = 0;
		// The returned list must not be null, because its iterator is taken at once.
		List<ImsUserItem> listUserItem = m_application.GetUserItem(imsGroupItem.m_ulGroupID);
		Iterator<ImsUserItem> ait = listUserItem.iterator(); 
	    // Example: users with statuses 0, 1 and 4 give nOnline 1 and nTotal 3, shown as "[ 1/3 ]".
	    while(ait.hasNext()) {
	    	ImsUserItem imsUserItem = ait.next();
			if (imsUserItem.m_ImsUserInfo.m_usStatus != 0 && imsUserItem.m_ImsUserInfo.m_usStatus != 4) {
				nOnline++;
			}
			nTotal++;
	    }
        // The count tag view is hidden on every bind, leaving only the bracketed count visible.
        holder.m_textCountTag.setVisibility(View.GONE);
		holder.m_textCount.setText(String.format("[ %d/%d ]", nOnline, nTotal));
		return convertView;
	}

	/**
	 * GetUserItem is called for the group each time, so this count matches the list that getChild
	 * and getChildView index into.
	 */
	@Override
	public int getChildrenCount(int groupPosition) {
		ImsGroupItem imsGroupItem = m_listUserGroupItems.get(groupPosition);
		List<ImsUserItem> listUserItem = m_application.GetUserItem(imsGroupItem.m_ulGroupID);
		return listUserItem.size();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		ImsGroupItem imsGroupItem = m_listUserGroupItems.get(groupPosition);
		List<ImsUserItem> listUserItem = m_application.GetUserItem(imsGroupItem.m_ulGroupID);
		ImsUserItem imsUserItem = listUserItem.get(childPosition);
		// Returns the user's info object, not the ImsUserItem itself.
		return imsUserItem.m_ImsUserInfo;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// IDs are plain positions and hasStableIds returns false, so an ID does not identify a
		// particular user.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		FriendUserHolder holder;
		if (convertView == null) {
			holder = new FriendUserHolder();
			convertView=m_context.getLayoutInflater().inflate(R.layout.contact_friend_user_list ,null);
			holder.m_viewHeader = (ImageView) convertView.findViewById(R.id.view_header);
			holder.m_textNickName = (TextView) convertView.findViewById(R.id.text_nickname);
			holder.m_textTheme = (TextView) convertView.findViewById(R.id.text_theme);
			holder.m_textCount = (TextView) convertView.findViewById(R.id.messages_count);
			holder.m_imageClient = (ImageView) convertView.findViewById(R.id.image_client);
			holder.m_textTime = (TextView) convertView.findViewById(R.id.text_time);
			convertView.setTag(holder);
		} else {
			holder = (FriendUserHolder) convertView.getTag();
		}

		ImsGroupItem imsGroupItem = m_listUserGroupItems.get(groupPosition);
		List<ImsUserItem> listUserItem = m_application.GetUserItem(imsGroupItem.m_ulGroupID);
		ImsUserItem imsUserItem = listUserItem.get(childPosition);
		if (imsUserItem != null) {
			// The white background is set before the header is loaded through ImageLoaderUtil from
			// the user's info.
			holder.m_viewHeader.setBackgroundColor(m_context.getResources().getColor(R.color.white));
			ImageLoaderUtil.setHeader(holder.m_viewHeader, imsUserItem.m_ImsUserInfo);
			holder.m_textNickName.setText(imsUserItem.m_ImsUserInfo.m_szNickName);
			// The mobile icon shows only for an online user whose client string is exactly
			// "android" or "iphone". szClient must be non-null for online users, since equals is
			// called on it. Every other case hides the icon, so a recycled row does not keep it.
			if (imsUserItem.m_ImsUserInfo.m_usStatus != 0 && imsUserItem.m_ImsUserInfo.m_usStatus != 4) {
			    if (imsUserItem.m_ImsUserInfo.szClient.equals("android") || imsUserItem.m_ImsUserInfo.szClient.equals("iphone")) {
			    	holder.m_imageClient.setImageResource(R.mipmap.client_mobile);
			    	holder.m_imageClient.setVisibility(View.VISIBLE);
			    }
			    else {
                    holder.m_imageClient.setVisibility(View.GONE);
                }
			}
			else {
                holder.m_imageClient.setVisibility(View.GONE);
            }
			
			// A client-name prefix is added only for status 1. For other statuses the bracket
			// holds just the text from CMTool.getOnlineStatus, followed by the user's theme.
			String szClient = "";
			if (imsUserItem.m_ImsUserInfo.m_usStatus == 1)
			    szClient = CMTool.getOnlineClient(imsUserItem.m_ImsUserInfo.szClient);
			// The time field is cleared on each bind.
			holder.m_textTime.setText("");
			holder.m_textTheme.setText(String.format("[%s%s] %s", szClient, CMTool.getOnlineStatus(imsUserItem.m_ImsUserInfo.m_usStatus), imsUserItem.m_ImsUserInfo.m_szTheme));
			
		}

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Holds a group row's views through the row's tag; m_textIcon is the ImageView that shows the
	 * expand arrow.
	 */
	private final class FriendGroupHolder
	{
		public ImageView m_textIcon;
		public TextView m_textName;
		public TextView m_textCount;
        public TextView m_textCountTag;
	}
	
	/**
	 * Holds a child row's views, stored as the row's tag so reused rows skip findViewById.
	 */
	private final class FriendUserHolder
	{
		public ImageView m_viewHeader;
		public TextView m_textNickName;
		public TextView m_textTheme;
		public TextView m_textCount;
		public TextView m_textTime;
		public ImageView m_imageClient;
	}
}
