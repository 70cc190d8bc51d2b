/*
 * Lets the user add, rename and delete contact groups in the application's shared group list,
 * working only from its fourth entry on, because the first three are fixed groups. initViews
 * copies those entries into m_listUserGroupItems, which backs MyAdapter, so row position p stands
 * for application index p + 3. Each change is sent to m_IMCImpl, applied to both lists, shown by
 * refreshing the adapter, and announced with an "UpdateFriend" event on EventBus. The m_bIsChanged
 * flag on each item decides whether its row shows the delete button.
 */
package cn.calmelio.activity.contacts.add;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.model.EventBaseModel;
import cn.calmelio.model.ImsGroupItem;
import cn.calmelio.model.ImsUserItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

//分组管理界面
public class ManagerUserGroupActivity extends BaseActivity {
	private MyApplication m_application;

	/**
	 * Name read from the add dialog, kept only between reading the text and creating the group.
	 */
	private String m_szUserGroupName;
    //listview适配器
	private MyAdapter m_adapter;

	private ListView m_listGroup;

	/**
	 * Holds the same item objects read from the application list, so setting m_bIsChanged here
	 * also changes those items.
	 */
	private List<ImsGroupItem> m_listUserGroupItems;
	private LinearLayout m_layoutAdd;

	public int getMainLayout() {
		return R.layout.activity_manage_group;
	}

	@Override
	protected void initVariables() {
		m_application = (MyApplication) getApplication();
		m_adapter = new MyAdapter(this);
	}

	/**
	 * Handler for the right title button labelled "完成"; it delegates to onBtnCancel.
	 */
	public void action_Right1(View v) {
		onBtnCancel();
	}

	public void finish() {
		super.finish();
		// Closing the screen plays a top-in, bottom-out transition.
		overridePendingTransition(R.anim.in_from_top, R.anim.out_to_bottom);
	}

	@Override
	protected void initViews(final Bundle savedInstanceState) {
		m_layoutAdd = (LinearLayout) findViewById(R.id.layout_add);
		m_listGroup = (ListView) findViewById(R.id.list_group_manager);
		setTitle("分组管理");
		setTvRight1("完成");
		setShowRight1(true);
		setShowBack(false);
		((TextView) findViewById(R.id.text_add)).setText("添加分组");

		// 前三个为固定分组，不参与管理
		m_listUserGroupItems = new ArrayList<ImsGroupItem>();
		// Starting at 3 skips the fixed groups, so with three or fewer groups the list stays
		// empty. Each flag is reset so that no row opens with its delete button showing.
		for (int i =3; i < m_application.GetUserGroupItem().size(); i++) {
			ImsGroupItem item = m_application.GetUserGroupItem().get(i);
			item.m_bIsChanged = false;
			m_listUserGroupItems.add(item);
		}

		m_listGroup.setAdapter(m_adapter);

		m_layoutAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final EditText editText = new EditText(
						ManagerUserGroupActivity.this);
				AlertDialog.Builder builder = new AlertDialog.Builder(
						ManagerUserGroupActivity.this);
				builder.setTitle("输入要添加的分组名：");
				builder.setView(editText);
				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								m_szUserGroupName = editText.getText()
										.toString();
								// Names longer than 10 characters are refused. Duplicates are
								// checked against the whole application list, so a name equal to a
								// fixed group's name is refused too.
								if (m_szUserGroupName.length() > 10) {
									toast("群组长度不能超过10个字");
								} else if (m_szUserGroupName != null) {
									List<ImsGroupItem> list = m_application
											.GetUserGroupItem();
									for (ImsGroupItem groupItem : list) {
										if (groupItem.m_szGroupName
												.equals(m_szUserGroupName)) {
											toast("已存在该分组");
											return;
										}
									}
									m_application.m_IMCImpl
											.AddUserGroup(m_szUserGroupName);

									// The new local item's ID is read from the application list at
									// index local size + 2. For example, with two managed groups
									// that is index 4.
									ImsGroupItem imsNewAddGroup = new ImsGroupItem(
											m_application.GetUserGroupItem()
													.get(m_listUserGroupItems
															.size() + 2).m_ulGroupID,
											m_szUserGroupName);
									m_listUserGroupItems.add(imsNewAddGroup);
									m_adapter.notifyDataSetChanged();
									// Lets subscribers know the group set has changed.
									EventBus.getDefault().post(new EventBaseModel("UpdateFriend"));
									toast("创建分组成功");
								}
							}
						});
				builder.setNegativeButton("取消", null);
				builder.show();
			}
		});
	}

	@Override
	protected void loadData() {
		updateSuccessView();
	}

	public class MyAdapter extends BaseAdapter {
		/**
		 * Defaults to the application context. The Context constructor replaces it with the
		 * activity, which is then used to inflate rows.
		 */
		Context context = getApplication();
		boolean isShown = false;

		public MyAdapter() {
		}

		public MyAdapter(Context context) {
			super();
			this.context = context;
		}

		public int getCount() {
			return m_listUserGroupItems.size();
		}

		public Object getItem(int position) {

			return m_listUserGroupItems.get(position);
		}

		/**
		 * A row's ID is simply its position.
		 */
		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final ViewHolder viewHolder;
			// 当前内存中没有view对象时创建view对象
			if (convertView == null) {
				viewHolder = new ViewHolder();
				// 加载布局
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_manager_group, null);
				// 初始化成员
				viewHolder.strName = (TextView) convertView
						.findViewById(R.id.text_groupname);
				viewHolder.imgDelete = (ImageView) convertView
						.findViewById(R.id.img_delete);
				viewHolder.layoutName = (LinearLayout) convertView
						.findViewById(R.id.layout_groupname);
				viewHolder.layoutCancel = (Button) convertView
						.findViewById(R.id.layout_cancel);
				convertView.setTag(viewHolder);

			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Listeners are set again on every bind, so a recycled row's handlers always point to
			// the current position and item.
			final ImsGroupItem imsGroupItem = (ImsGroupItem) getItem(position);
			viewHolder.strName.setText(imsGroupItem.m_szGroupName);
			final ViewHolder holder = viewHolder;

			viewHolder.imgDelete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Toggles the delete button for the tapped row and clears every other flag, so
					// at most one row shows it. Tapping the same icon twice shows the button and
					// then hides it.
					for (ImsGroupItem groupItem : m_listUserGroupItems) {
						if (groupItem.equals(imsGroupItem)) {
							groupItem.m_bIsChanged = !groupItem.m_bIsChanged;
						} else {
							groupItem.m_bIsChanged = false;
						}
					}
					m_adapter.notifyDataSetChanged();
				}
			});

			viewHolder.layoutName.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					notifyDataSetChanged();
					// A tap on a name first closes any open delete button. If one was open, that
					// is all the tap does and no rename dialog appears.
					boolean isChanged = false;
					for (ImsGroupItem groupItem : m_listUserGroupItems) {
						if (groupItem.m_bIsChanged == true) {
							isChanged = true;
						}
						groupItem.m_bIsChanged = false;
					}
					if (isChanged == true) {
						return;
					}
					final EditText editText = new EditText(
							ManagerUserGroupActivity.this);
					AlertDialog.Builder builder = new AlertDialog.Builder(
							ManagerUserGroupActivity.this);
					builder.setTitle("输入新组名");
					// The dialog is pre-filled with the current name, trimmed.
					editText.setText(holder.strName.getText().toString()
							.trim());
					builder.setView(editText);
					builder.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									String UserGroupName = editText.getText()
											.toString();
									// The same length and duplicate rules apply as when adding,
									// and an empty name is silently ignored. Keeping the unchanged
									// name also counts as a duplicate and is refused.
									if (UserGroupName.length() > 10) {
										toast("群组长度不能超过10个字");
									} else if (UserGroupName == null
											|| UserGroupName.equals("")) {
									} else {
										List<ImsGroupItem> list = m_application
												.GetUserGroupItem();
										for (ImsGroupItem groupItem : list) {
											if (groupItem.m_szGroupName
													.equals(UserGroupName)) {
												toast("已存在该分组");
												return;
											}
										}
										// position + 3 turns a row position into an application
										// index; row 0 is application entry 3.
										m_application.m_IMCImpl
										.UpdateUserGroup(
												m_application
														.GetUserGroupItem()
														.get(position + 3).m_ulGroupID,
												UserGroupName);
										// The new name is written to both the application entry
										// and the local item, so the list and the adapter agree.
										m_application.GetUserGroupItem()
												.get(position + 3).m_szGroupName = UserGroupName;
										((ImsGroupItem) getItem(position)).m_szGroupName = UserGroupName;
										m_adapter.notifyDataSetChanged();
										EventBus.getDefault().post(new EventBaseModel("UpdateFriend"));
										toast("修改组名成功");
									}
								}
							});
					builder.setNegativeButton("取消", null);
					builder.create();
					builder.show();
				}
			});
			viewHolder.layoutCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The group's users are fetched first. A non-empty group is not deleted: the
					// loop runs once because of the break, showing the toast and hiding this row's
					// delete button.
					List<ImsUserItem> imsUserItems = m_application.m_IMCImpl.GetUserItemList(m_application.GetUserGroupItem().get(position+3).m_ulGroupID);
					isShown = false;
					if ((m_application.GetUserGroupItem() != null)
							&& (!imsUserItems.isEmpty())) {
						for (ImsUserItem imsUser : imsUserItems) {
							toast("该分组下存在用户，不能删除。");
							holder.layoutCancel.setVisibility(View.GONE);
							break;
						}
					} else {
						// An empty group is deleted on the service, then removed from the
						// service's group list and from the local list. The application list is
						// offset by 3 and the local list is not.
						m_application.m_IMCImpl.DeleteUserGroup(m_application
								.GetUserGroupItem().get(position + 3).m_ulGroupID);
						ImsGroupItem imsNewAddGroup = m_application
								.GetUserGroupItem().get(position + 3);
						m_application.m_IMCImpl.GetUserGroupItem().remove(
								imsNewAddGroup);
						m_listUserGroupItems.remove(m_listUserGroupItems
								.get(position));
						m_adapter.notifyDataSetChanged();
						EventBus.getDefault().post(new EventBaseModel("UpdateFriend"));
						toast("删除分组成功");
					}
				}
			});

			// Visibility is set on every bind because a recycled row keeps the previous row's
			// state.
			if (imsGroupItem.m_bIsChanged == true) {
				viewHolder.layoutCancel.setVisibility(View.VISIBLE);
			} else {
				viewHolder.layoutCancel.setVisibility(View.GONE);
			}
			return convertView;
		}

		/**
		 * Caches a row's subviews in its tag, so findViewById runs only when the row is inflated.
		 */
		public class ViewHolder {
			private TextView strName;
			private ImageView imgDelete;
			private LinearLayout layoutName;
			private Button layoutCancel;
		}
	}
}
