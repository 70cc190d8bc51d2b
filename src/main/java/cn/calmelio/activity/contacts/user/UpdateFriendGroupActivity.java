/*
 * Lists the groups a friend can be moved into, ticks the friend's current group, and on a tap
 * moves the friend there through m_IMCImpl.UpdateFriendGroup and closes. The user id comes from
 * the "userid" extra. m_data is filled once in loadData from GetUserGroupItem, and the adapter
 * reads m_data and looks up the user afresh for each row.
 */
package cn.calmelio.activity.contacts.user;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.model.ImsGroupItem;

import java.util.ArrayList;
import java.util.List;

public class UpdateFriendGroupActivity extends BaseActivity
{
	private MyApplication m_application;
	private ListView m_listUserGroup;
	private MyAdapter m_adapter;
	private List<ImsGroupItem> m_data;
	
	private Long m_ulUserID;

	@Override
	public int getMainLayout() {
		return R.layout.activity_update_friend_group;
	}

	@Override
	protected void initVariables() {
		m_application = (MyApplication) this.getApplication();
		m_data = new ArrayList<ImsGroupItem>();
		// A missing extra gives the default 0, boxed into the Long.
		m_ulUserID = this.getIntent().getLongExtra("userid", 0);
		
		m_adapter = new MyAdapter(this);
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		this.setTitle("选择分组");
		m_listUserGroup = (ListView) this.findViewById(R.id.list_user_group);
		m_listUserGroup.setAdapter(m_adapter);
		
		m_listUserGroup.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				ImsGroupItem imsGroupItem = m_data.get(position);
				if (imsGroupItem != null) {
					m_application.m_IMCImpl.UpdateFriendGroup(m_ulUserID, imsGroupItem.m_ulGroupID);
					toast("移动好友成功");
				} else {
					toast("您要移动的分组不存在");
				}

				// The screen closes after either toast, with a slide-back animation.
				finish();
				UpdateFriendGroupActivity.this.overridePendingTransition(
						R.anim.in_from_left, R.anim.out_to_right);
			}
		});
	}

	@Override
	protected void loadData() {
		this.updateSuccessView();
		
		// Groups with id -1 or 1 are left out, so they can never be chosen as a target.
		for(ImsGroupItem imsGroupItem : m_application.GetUserGroupItem()) {
			if (imsGroupItem.m_ulGroupID != -1 && imsGroupItem.m_ulGroupID != 1) {
				m_data.add(imsGroupItem);
			}
		}
	}
	
	private class MyAdapter extends BaseAdapter
	{
		private LayoutInflater mInflater;
		private ViewHolder holder = null;

		public MyAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return m_data.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView,
				ViewGroup parent) {
			// holder is a shared adapter field; it is reset here, then set either to a new holder
			// or to the one stored in the recycled row's tag.
			holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(
						R.layout.view_update_friend_group, null);

				holder.m_textUserGroupName = (TextView) convertView
						.findViewById(R.id.text_user_group_name);
				
				holder.m_imageStatus = (ImageView) convertView.findViewById(R.id.image_status);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			ImsGroupItem imsGroupItem = m_data.get(position);
			
			holder.m_textUserGroupName.setText(imsGroupItem.m_szGroupName);
			// The arrow is set first so that a recycled row that showed the tick for another group
			// is reset. It is then replaced by the tick only when the user's stored group id
			// equals this row's. A user that GetUserItem cannot find gets no tick.
			holder.m_imageStatus.setImageResource(R.mipmap.mine_arrow);
			
			if(m_application.m_IMCImpl.GetUserItem(m_ulUserID) != null) {
				long ulGroupID = m_application.m_IMCImpl.GetUserItem(m_ulUserID).m_ulGroupID;
				if(ulGroupID == imsGroupItem.m_ulGroupID) {
					holder.m_imageStatus.setImageResource(R.mipmap.chx_click);
				}
			}
			
			return convertView;
		}

		private class ViewHolder {
			public TextView m_textUserGroupName;
			public ImageView m_imageStatus;
		}
		
	}

}
