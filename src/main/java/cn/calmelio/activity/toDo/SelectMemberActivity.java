/*
 * Lets the user pick recipients from two pages, a friend list grouped by contact group and a
 * department tree, and then either forwards a chat message to them or passes them to
 * SendNoticeActivity. Both adapters read and change the same selection, an ID list plus an
 * ID-to-name map, so a user chosen on one page also shows as chosen on the other. Launch extras
 * read in initVariables fix the mode: in chat mode the checkboxes and tab bar are hidden and one
 * friend tap forwards at once. Department rows form a flat list rebuilt from the application's
 * tree after each expand or selection change. Missing members are fetched over HTTP or requested
 * when a DEPART_ITEM packet arrives.
 */
package cn.calmelio.activity.toDo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.db.DBMgr;
import cn.calmelio.interfaces.IPacketNotify;
import cn.calmelio.listener.ResultArrayCallBack;
import cn.calmelio.model.ImsDepartItem;
import cn.calmelio.model.ImsDepartMember;
import cn.calmelio.model.ImsGroupItem;
import cn.calmelio.model.ImsGroupMessage;
import cn.calmelio.model.ImsMessage;
import cn.calmelio.model.ImsUserInfo;
import cn.calmelio.model.ImsUserItem;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.cmdpacket.CmdPacket;
import cn.calmelio.utils.imageutil.ImageLoaderUtil;
import cn.calmelio.view.ImageLoadingDialog;
import cn.calmelio.viewModel.ContactsViewModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * Registers itself as a packet listener in initVariables and unregisters in onDestroy; between
 * those, OnC2SReceivedPacket can trigger department member requests and list rebuilds.
 */
public class SelectMemberActivity extends BaseActivity implements IPacketNotify
{
	//---------------Class---------------
	public class MyFriendAdapter extends BaseExpandableListAdapter
	{
		/**
		 * Groups are the entries of m_listUserGroupItems, and children are looked up through the
		 * application by each group's m_ulGroupID, so counts and rows follow whatever the
		 * application holds at draw time. groupHolder is overwritten by every getGroupView call,
		 * so it only refers to the last group row drawn.
		 */
		public FriendGroupHolder groupHolder;

		private MyApplication m_application;
		private SelectMemberActivity m_context;

		public MyFriendAdapter(MyApplication application, SelectMemberActivity context)
		{
			m_application = application;
			m_context = context;
		}

		@Override
		public Object getGroup(int arg0)
		{
			return m_listUserGroupItems.get(arg0);
		}

		@Override
		public int getGroupCount()
		{
			return m_listUserGroupItems.size();
		}

		@Override
		public long getGroupId(int arg0)
		{
			return arg0;
		}

		/**
		 * Draws the group name, the arrow for the expanded state, and a whole-group checkbox
		 * derived from the shared selection. The tag on m_layoutSelect records that state for the
		 * click handler: 1 means not every child is chosen, 2 means all are. Example: a group of 3
		 * users with all 3 chosen gets tag 2 and a checked box; with 2 chosen it gets tag 1. An
		 * empty group counts 0 and stays at tag 1, so clicking it adds nothing.
		 */
		@Override
		public View getGroupView(final int groupPosition, boolean arg1, View arg2, ViewGroup arg3)
		{
			groupHolder = null;
			if(arg2 == null)
			{
				groupHolder = new FriendGroupHolder();
				arg2 = m_context.getLayoutInflater().inflate(R.layout.select_group_list, null);
				groupHolder.m_textIcon = (ImageView)arg2.findViewById(R.id.image_icon);
				groupHolder.m_textName = (TextView)arg2.findViewById(R.id.text_name);
				groupHolder.m_layoutSelect = (LinearLayout)arg2.findViewById(R.id.layout_select);
				groupHolder.m_cbAllSelect = (CheckBox)arg2.findViewById(R.id.cb_select);

				arg2.setTag(groupHolder);
			}
			else
			{
				groupHolder = (FriendGroupHolder)arg2.getTag();
			}

			// m_bIsChat is set once in initVariables, so a recycled row never needs its checkbox
			// made visible again.
			if(m_bIsChat)
			{
				groupHolder.m_cbAllSelect.setVisibility(View.INVISIBLE);
			}

			if(arg1)
			{
				groupHolder.m_textIcon.setImageResource(R.mipmap.arrow_group_expand);
			}
			else
			{
				groupHolder.m_textIcon.setImageResource(R.mipmap.arrow_group);
			}

			ImsGroupItem imsGroupItem = m_listUserGroupItems.get(groupPosition);
			groupHolder.m_textName.setText(imsGroupItem.m_szGroupName);

			int nCounter = 0;
			// Reset before counting, because a recycled view may still carry the previous group's
			// checked state and tag.
			groupHolder.m_cbAllSelect.setChecked(false);
			groupHolder.m_layoutSelect.setTag(1);
			for(int i = 0; i < getChildrenCount(groupPosition); i++)
			{
				ImsUserInfo imsUserInfo = (ImsUserInfo)getChild(groupPosition, i);
				if(imsUserInfo != null)
				{
					long ulUserID = imsUserInfo.m_ulUserID;
					if(m_listSelectMemberID.contains(ulUserID))
						nCounter++;
				}
			}

			if(nCounter != 0 && nCounter == getChildrenCount(groupPosition))
			{
				groupHolder.m_cbAllSelect.setChecked(true);
				groupHolder.m_layoutSelect.setTag(2);
			}

			// Tag 1 adds every child that is not yet chosen; any other tag removes every chosen
			// child. Both branches update the ID list and the name map together, and the final
			// notify redraws the group box and the child boxes.
			groupHolder.m_layoutSelect.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if((int)v.getTag() == 1)
					{
						for(int i = 0; i < getChildrenCount(groupPosition); i++)
						{
							ImsUserInfo imsUserInfo = (ImsUserInfo)getChild(groupPosition, i);
							if(imsUserInfo != null)
							{
								long ulUserID = imsUserInfo.m_ulUserID;
								String szUserName = imsUserInfo.m_szNickName;
								if(!m_listSelectMemberID.contains(ulUserID))
								{
									// The contains check before adding keeps the ID list free of
									// duplicates, so its size equals the number of distinct chosen
									// users shown in the confirm dialog.
									m_listSelectMemberID.add(ulUserID);
									m_mapSelectMemberName.put(ulUserID, szUserName);
								}
							}
						}
					}
					else
					{
						for(int i = 0; i < getChildrenCount(groupPosition); i++)
						{
							ImsUserInfo imsUserInfo = (ImsUserInfo)getChild(groupPosition, i);
							if(imsUserInfo != null)
							{
								long ulUserID = imsUserInfo.m_ulUserID;
								if(m_listSelectMemberID.contains(ulUserID))
								{
									// Passing a long picks ArrayList.remove(Object) through
									// autoboxing, not remove(int index), because long does not
									// narrow to int implicitly; the ID value is removed, not a
									// position.
									m_listSelectMemberID.remove(ulUserID);
									m_mapSelectMemberName.remove(ulUserID);
								}
							}
						}
					}

					m_adapterFriend.notifyDataSetChanged();
				}
			});

			return arg2;
		}

		/**
		 * Asks the application for the group's user items on every call; getGroupView calls this
		 * on each pass of its loops.
		 */
		@Override
		public int getChildrenCount(int arg0)
		{
			ImsGroupItem imsGroupItem = m_listUserGroupItems.get(arg0);
			return m_application.GetUserItem(imsGroupItem.m_ulGroupID).size();
		}

		/**
		 * Returns the user info of the child entry, which can be null; every caller in this class
		 * checks for null before reading it.
		 */
		@Override
		public Object getChild(int arg0, int arg1)
		{
			ImsGroupItem imsGroupItem = m_listUserGroupItems.get(arg0);
			ImsUserItem imsUserItem = m_application.GetUserItem(imsGroupItem.m_ulGroupID).get(arg1);

			return imsUserItem.m_ImsUserInfo;
		}

		@Override
		public long getChildId(int arg0, int arg1)
		{
			return arg1;
		}

		/**
		 * The child checkbox mirrors whether the user's ID is in the shared selection; taps on the
		 * row are handled by the child click listener set in initViews, not by the box itself.
		 */
		@Override
		public View getChildView(int arg0, int arg1, boolean arg2, View arg3, ViewGroup arg4)
		{
			FriendUserHolder holder = null;
			if(arg3 == null)
			{
				holder = new FriendUserHolder();
				arg3 = m_context.getLayoutInflater().inflate(R.layout.invite_group_user_list, null);
				holder.m_cbSelect = (CheckBox)arg3.findViewById(R.id.cb_select);
				holder.m_viewHeader = (ImageView)arg3.findViewById(R.id.view_header);
				holder.m_textNickName = (TextView)arg3.findViewById(R.id.text_nickname);
				arg3.setTag(holder);
			}
			else
			{
				holder = (FriendUserHolder)arg3.getTag();
			}

			if(m_bIsChat)
			{
				holder.m_cbSelect.setVisibility(View.INVISIBLE);
			}

			ImsGroupItem imsGroupItem = m_listUserGroupItems.get(arg0);
			ImsUserItem imsUserItem = m_application.GetUserItem(imsGroupItem.m_ulGroupID).get(arg1);
			ImsUserInfo imsUserInfo = imsUserItem.m_ImsUserInfo;
			if(imsUserInfo != null)
			{
				holder.m_cbSelect.setButtonDrawable(R.drawable.btn_check_item_bg);

				if(m_listSelectMemberID.contains(imsUserInfo.m_ulUserID))
				{
					holder.m_cbSelect.setChecked(true);
				}
				else
				{
					holder.m_cbSelect.setChecked(false);
				}

				ImageLoaderUtil.setHeader(holder.m_viewHeader, imsUserInfo);

				holder.m_textNickName.setText(imsUserInfo.m_szNickName);
			}

			return arg3;
		}

		@Override
		public boolean hasStableIds()
		{
			return false;
		}

		@Override
		public boolean isChildSelectable(int arg0, int arg1)
		{
			return true;
		}

		private final class FriendUserHolder
		{
			public CheckBox m_cbSelect;
			public ImageView m_viewHeader;
			public TextView m_textNickName;
		}

		private final class FriendGroupHolder
		{
			public ImageView m_textIcon;
			public TextView m_textName;
			public LinearLayout m_layoutSelect;
			public CheckBox m_cbAllSelect;
		}
	}

	/**
	 * Holds a flat list mixing ImsDepartItem header rows and ImsDepartMember rows in m_listObject,
	 * rebuilt from the application's department list by updateList; getView tells the two kinds
	 * apart with instanceof.
	 */
	public class MyDepartAdapter extends BaseAdapter
	{
		private MyApplication m_application;
		private SelectMemberActivity m_context;
		private List<Object> m_listObject;

		public MyDepartAdapter(MyApplication application, SelectMemberActivity context)
		{
			m_application = application;
			m_context = context;
			m_listObject = new ArrayList<Object>();
		}

		/**
		 * Used by the item click listener to reach the row object; the caller must check which of
		 * the two types it got.
		 */
		public Object GetDepartItem(int nPos)
		{
			return m_listObject.get(nPos);
		}

		@Override
		public int getCount()
		{
			return m_listObject.size();
		}

		@Override
		public Object getItem(int arg0)
		{
			return null;
		}

		@Override
		public long getItemId(int arg0)
		{
			return arg0;
		}

		/**
		 * Both row layouts share one recycling pool, so a recycled view may hold the other kind of
		 * holder; the instanceof check on its tag inflates a fresh view in that case instead of
		 * casting the wrong holder.
		 */
		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2)
		{
			Object obj = m_listObject.get(arg0);
			if((obj instanceof ImsDepartItem) == true)
			{
				DepartHolder departHolder;
				if(arg1 == null)
				{
					departHolder = new DepartHolder();
					arg1 = m_context.getLayoutInflater().inflate(R.layout.select_group_list, null);
					departHolder.textName = (TextView)arg1.findViewById(R.id.text_name);
					departHolder.textIcon = (ImageView)arg1.findViewById(R.id.image_icon);
					departHolder.m_cbAllSelect = (CheckBox)arg1.findViewById(R.id.cb_select);

					arg1.setTag(departHolder);
				}
				else if((arg1.getTag() instanceof DepartHolder) == true)
				{
					departHolder = (DepartHolder)arg1.getTag();
				}
				else
				{
					departHolder = new DepartHolder();
					arg1 = m_context.getLayoutInflater().inflate(R.layout.select_group_list, null);
					departHolder.textName = (TextView)arg1.findViewById(R.id.text_name);
					departHolder.textIcon = (ImageView)arg1.findViewById(R.id.image_icon);
					departHolder.m_cbAllSelect = (CheckBox)arg1.findViewById(R.id.cb_select);

					arg1.setTag(departHolder);
				}

				final ImsDepartItem imsDepartItem = (ImsDepartItem)obj;
				if(imsDepartItem.m_bExpand == true)
				{
					departHolder.textIcon.setImageResource(R.mipmap.arrow_group_expand);
				}
				else
				{
					departHolder.textIcon.setImageResource(R.mipmap.arrow_group);
				}

				departHolder.textName.setText(imsDepartItem.m_szDepartName);

				// Uses the selected state rather than the checked state; the click handler below
				// reads isSelected to learn whether this department was drawn as fully chosen.
				departHolder.m_cbAllSelect.setSelected(false);

				// Level 0 counts the members of each direct child department plus the department's
				// own members. Example: child departments with 2 and 3 members and 1 own member
				// give 6, and the box is marked only when all 6 IDs are chosen. Departments below
				// the direct children are not counted.
				long ulLevel = imsDepartItem.m_ulLevel;
				if(ulLevel == 0)
				{
					int nAllDepartMemberCounter = 0;
					int nDepartMemberCounter = 0;
					List<ImsDepartItem> imsDepartList = imsDepartItem.m_listChildDepart;
					for(ImsDepartItem imsDepart : imsDepartList)
					{
						List<ImsDepartMember> imsDepartmentMemberList = imsDepart.m_listChildMember;
						for(ImsDepartMember imsDepartMember : imsDepartmentMemberList)
						{
							if(imsDepartMember.m_ImsUserInfo != null)
							{
								nAllDepartMemberCounter++;
								long ulUserID = imsDepartMember.m_ImsUserInfo.m_ulUserID;
								if(m_listSelectMemberID.contains(ulUserID))
								{
									nDepartMemberCounter++;
								}
							}
						}
					}

					List<ImsDepartMember> imsDepartMemberList = imsDepartItem.m_listChildMember;
					for(ImsDepartMember imsDepartMember : imsDepartMemberList)
					{
						if(imsDepartMember.m_ImsUserInfo != null)
						{
							nAllDepartMemberCounter++;
							long ulUserID = imsDepartMember.m_ImsUserInfo.m_ulUserID;
							if(m_listSelectMemberID.contains(ulUserID))
							{
								nDepartMemberCounter++;
							}
						}
					}

					if(nAllDepartMemberCounter != 0 && nAllDepartMemberCounter == nDepartMemberCounter)
					{
						departHolder.m_cbAllSelect.setSelected(true);
					}
				}
				else
				{
					// Other levels count only the department's own chosen members and compare that
					// with the full member list size, entries without user info included.
					int iMemberCounter = 0;
					List<ImsDepartMember> imsDepartMemberList = imsDepartItem.m_listChildMember;
					for(ImsDepartMember imsDepartMember : imsDepartMemberList)
					{
						if(imsDepartMember.m_ImsUserInfo != null)
						{
							long ulUserID = imsDepartMember.m_ImsUserInfo.m_ulUserID;
							if(m_listSelectMemberID.contains(ulUserID))
							{
								iMemberCounter++;
							}
						}
					}

					if(iMemberCounter != 0 && imsDepartMemberList.size() == iMemberCounter)
					{
						departHolder.m_cbAllSelect.setSelected(true);
					}
				}

				// A selected box means everything in scope was drawn as chosen, so the click
				// removes those members; otherwise it adds every member not yet chosen, over the
				// same scope the count above used. updateList then rebuilds the rows and redraws
				// all boxes.
				departHolder.m_cbAllSelect.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						if(v.isSelected())
						{
							if(imsDepartItem.m_ulLevel == 0)
							{
								List<ImsDepartItem> imsDepartList = imsDepartItem.m_listChildDepart;
								for(ImsDepartItem imsDepart : imsDepartList)
								{
									List<ImsDepartMember> imsDepartMemberList = imsDepart.m_listChildMember;
									for(ImsDepartMember imsDepartMember : imsDepartMemberList)
									{
										if(imsDepartMember.m_ImsUserInfo != null)
										{
											long ulUserID = imsDepartMember.m_ImsUserInfo.m_ulUserID;
											if(m_listSelectMemberID.contains(ulUserID))
											{
												m_listSelectMemberID.remove(ulUserID);
												m_mapSelectMemberName.remove(ulUserID);
											}
										}
									}
								}

								List<ImsDepartMember> imsDepartMemberList = imsDepartItem.m_listChildMember;
								for(ImsDepartMember imsDepartMember : imsDepartMemberList)
								{
									if(imsDepartMember.m_ImsUserInfo != null)
									{
										long ulUserID = imsDepartMember.m_ImsUserInfo.m_ulUserID;
										if(m_listSelectMemberID.contains(ulUserID))
										{
											m_listSelectMemberID.remove(ulUserID);
											m_mapSelectMemberName.remove(ulUserID);
										}
									}
								}
							}
							else
							{
								List<ImsDepartMember> imsDepartMemberList = imsDepartItem.m_listChildMember;
								for(ImsDepartMember imsDepartMember : imsDepartMemberList)
								{
									if(imsDepartMember.m_ImsUserInfo != null)
									{
										long ulUserID = imsDepartMember.m_ImsUserInfo.m_ulUserID;
										if(m_listSelectMemberID.contains(ulUserID))
										{
											m_listSelectMemberID.remove(ulUserID);
											m_mapSelectMemberName.remove(ulUserID);
										}
									}
								}
							}
						}
						else
						{
							if(imsDepartItem.m_ulLevel == 0)
							{
								List<ImsDepartItem> imsDepartList = imsDepartItem.m_listChildDepart;
								for(ImsDepartItem imsDepart : imsDepartList)
								{
									List<ImsDepartMember> imsDepartMemberList = imsDepart.m_listChildMember;
									for(ImsDepartMember imsDepartMember : imsDepartMemberList)
									{
										if(imsDepartMember.m_ImsUserInfo != null)
										{
											long ulUserID = imsDepartMember.m_ImsUserInfo.m_ulUserID;
											String szUserName = imsDepartMember.m_ImsUserInfo.m_szNickName;
											if(!m_listSelectMemberID.contains(ulUserID))
											{
												m_listSelectMemberID.add(ulUserID);
												m_mapSelectMemberName.put(ulUserID, szUserName);
											}
										}
									}
								}

								List<ImsDepartMember> imsDepartMemberList = imsDepartItem.m_listChildMember;
								for(ImsDepartMember imsDepartMember : imsDepartMemberList)
								{
									if(imsDepartMember.m_ImsUserInfo != null)
									{
										long ulUserID = imsDepartMember.m_ImsUserInfo.m_ulUserID;
										String szUserName = imsDepartMember.m_ImsUserInfo.m_szNickName;
										if(!m_listSelectMemberID.contains(ulUserID))
										{
											m_listSelectMemberID.add(ulUserID);
											m_mapSelectMemberName.put(ulUserID, szUserName);
										}
									}
								}
							}
							else
							{
								List<ImsDepartMember> imsDepartMemberList = imsDepartItem.m_listChildMember;
								for(ImsDepartMember imsDepartMember : imsDepartMemberList)
								{
									if(imsDepartMember.m_ImsUserInfo != null)
									{
										long ulUserID = imsDepartMember.m_ImsUserInfo.m_ulUserID;
										String szUserName = imsDepartMember.m_ImsUserInfo.m_szNickName;
										if(!m_listSelectMemberID.contains(ulUserID))
										{
											m_listSelectMemberID.add(ulUserID);
											m_mapSelectMemberName.put(ulUserID, szUserName);
										}
									}
								}
							}
						}

						m_adapterDepart.updateList();
					}
				});
			}
			else
			{
				// Member row: shows the avatar, nickname and whether the user is in the shared
				// selection.
				DepartItemHolder departItemHolder;
				if(arg1 == null)
				{
					departItemHolder = new DepartItemHolder();
					arg1 = m_context.getLayoutInflater().inflate(R.layout.invite_group_user_list, null);
					departItemHolder.viewHeader = (ImageView)arg1.findViewById(R.id.view_header);
					departItemHolder.textNickName = (TextView)arg1.findViewById(R.id.text_nickname);
					departItemHolder.cbSelect = (CheckBox)arg1.findViewById(R.id.cb_select);

					arg1.setTag(departItemHolder);
				}
				else if((arg1.getTag() instanceof DepartItemHolder) == true)
				{
					departItemHolder = (DepartItemHolder)arg1.getTag();
				}
				else
				{
					departItemHolder = new DepartItemHolder();
					arg1 = m_context.getLayoutInflater().inflate(R.layout.invite_group_user_list, null);
					departItemHolder.viewHeader = (ImageView)arg1.findViewById(R.id.view_header);
					departItemHolder.textNickName = (TextView)arg1.findViewById(R.id.text_nickname);
					departItemHolder.cbSelect = (CheckBox)arg1.findViewById(R.id.cb_select);

					arg1.setTag(departItemHolder);
				}

				ImsDepartMember imsDepartMember = (ImsDepartMember)obj;
				if(m_listSelectMemberID.contains(imsDepartMember.m_ImsUserInfo.m_ulUserID))
				{
					departItemHolder.cbSelect.setChecked(true);
				}
				else
				{
					departItemHolder.cbSelect.setChecked(false);
				}

				ImageLoaderUtil.setHeader(departItemHolder.viewHeader, imsDepartMember.m_ImsUserInfo);

				departItemHolder.textNickName.setText(imsDepartMember.m_ImsUserInfo.m_szNickName);
			}

			return arg1;
		}

		/**
		 * Runs the rebuild through a task that rebuilds and notifies the list on the UI thread, so
		 * the row count changes only after the new rows are in place.
		 */
		public void updateList()
		{
			mTask task = new mTask();
			task.execute();
		}

		/**
		 * Only forwards to the base class.
		 */
		@Override
		public void notifyDataSetChanged()
		{
			super.notifyDataSetChanged();
		}

		//---------------Function---------------
		private void makeListObject(List<ImsDepartItem> listDepartItems)
		{
			// Appends each department followed by its members when it is expanded; child
			// departments are not added as rows here. Example: A expanded with members m1 and m2,
			// then B collapsed, yields [A, m1, m2, B]. The list must be cleared first, as
			// onPostExecute does.
			for(ImsDepartItem imsDepartItem : listDepartItems)
			{
				m_listObject.add(imsDepartItem);
				if(imsDepartItem.m_bExpand == true)
				{
					m_listObject.addAll(imsDepartItem.m_listChildMember);
				}
			}
		}

		//---------------Class---------------
		private final class DepartHolder
		{
			public ImageView textIcon;
			public TextView textName;
			public CheckBox m_cbAllSelect;
		}

		private final class DepartItemHolder
		{
			public ImageView viewHeader;
			public TextView textNickName;
			public CheckBox cbSelect;
		}

		/**
		 * doInBackground does no work; onPostExecute runs on the UI thread, so the clear, the
		 * rebuild and the notify all happen together there.
		 */
		private class mTask extends AsyncTask<String, Integer, String>
		{
			@Override
			protected String doInBackground(String... params)
			{
				return null;
			}

			@Override
			protected void onPostExecute(String string)
			{
				super.onPostExecute(string);

				m_listObject.clear();
				makeListObject(m_application.GetImsDepartItem());

				notifyDataSetChanged();
			}
		}
	}

	/**
	 * Serves the two prebuilt pages in m_arrayViews, contacts at 0 and departments at 1.
	 * instantiateItem returns the page view itself, which is why isViewFromObject is an identity
	 * check.
	 */
	private class MyPagerAdapter extends PagerAdapter
	{
		@Override
		public boolean isViewFromObject(View arg0, Object arg1)
		{
			return arg0 == arg1;
		}

		@Override
		public int getCount()
		{
			return m_arrayViews.size();
		}

		@Override
		public void destroyItem(View container, int position, Object object)
		{
			((ViewPager)container).removeView(m_arrayViews.get(position));
		}

		@Override
		public Object instantiateItem(View container, int position)
		{
			((ViewPager)container).addView(m_arrayViews.get(position));

			return m_arrayViews.get(position);
		}
	}

	//---------------Variable---------------
	public static SelectMemberActivity m_instance = null;

	private Button m_btnDepartment;
	private Button m_btnContact;
	private Button m_btnNext;
	private PagerAdapter m_pagerAdaper;
	private ArrayList<View> m_arrayViews;
	private View m_viewDepart;
	private View m_viewContact;
	private ListView m_listDepart;
	private ExpandableListView m_listFriend;
	private ImageLoadingDialog m_dialog;
	private MyDepartAdapter m_adapterDepart;
	private MyFriendAdapter m_adapterFriend;

	/**
	 * Friend groups in display order, filtered and reordered in initVariables; MyFriendAdapter
	 * reads this list directly.
	 */
	private List<ImsGroupItem> m_listUserGroupItems;

	private ViewPager m_ViewPager;
	/**
	 * Chosen user IDs shared by both pages, kept in the order they were chosen. Every add also
	 * puts the nickname into m_mapSelectMemberName and every remove drops it, so the two stay in
	 * step. That order is kept when messages are sent or the receiver array is built.
	 */
	private ArrayList<Long> m_listSelectMemberID;
	private HashMap<Long, String> m_mapSelectMemberName;

	private MyApplication m_application;
	/**
	 * Message to forward in chat mode; it is cloned once per receiver, so each receiver gets its
	 * own copy with its own addressing.
	 */
	private ImsMessage m_message;
	private ImsGroupMessage m_groupMessage;
	private String m_imagePath;

	/**
	 * True when forwarding a chat message: checkboxes, tab bar and footer are hidden and a friend
	 * tap sends at once. m_bIsImage selects SendBmpMessage over SendMessage.
	 */
	private boolean m_bIsChat;
	private boolean m_bIsImage;

	/**
	 * These default to empty so the notice screen receives a string even when the extras are
	 * absent.
	 */
	private String m_szMsgTitle = "";
	private String m_szMsgIntro = "";
	private String m_szUrl = "";

	//---------------Function---------------
	@Override
	public void action_Right1(View v)
	{
		// Handles the right title button labelled in initViews. It asks before clearing and does
		// nothing when the selection is empty. On confirm both selection stores are cleared and
		// GetRefresh redraws both pages.
		if(m_listSelectMemberID.size() != 0)
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("清空已选" + (m_bIsChat ? "好友" : "收件人") + "？");
			builder.setPositiveButton("确认", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface arg0, int arg1)
				{
					m_listSelectMemberID.clear();
					m_mapSelectMemberName.clear();

					GetRefresh();
				}
			});

			builder.setNegativeButton("取消", null);
			builder.create();
			builder.show();
		}
	}

	@Override
	public int getMainLayout()
	{
		return R.layout.activity_select_member;
	}

	@Override
	protected void onResume()
	{
		// Redraws both pages each time the screen comes to the front, so selection changes made
		// before are shown.
		super.onResume();

		GetRefresh();
	}

	@Override
	protected void onDestroy()
	{
		// Removes the packet listener added in initVariables, so packets stop reaching this
		// activity after it is destroyed.
		super.onDestroy();

		m_application.RemovePacketNotifyListener(this);
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		// A missing or true "type" extra shows the contacts page and false shows the department
		// page, the same rule initViews uses; here the switch is animated.
		if(intent.getBooleanExtra("type", true))
		{
			m_ViewPager.setCurrentItem(0, true);
		}
		else
		{
			m_ViewPager.setCurrentItem(1, true);
		}
		super.onNewIntent(intent);
	}

	protected void GetRefresh()
	{
		// The friend list only needs a redraw, while the department list is rebuilt through
		// updateList because its rows depend on expand flags. The null checks skip an adapter that
		// has not been created yet.
		if(m_adapterFriend != null)
			m_adapterFriend.notifyDataSetChanged();

		if(m_adapterDepart != null)
			m_adapterDepart.updateList();
	}

	protected void GetDepartRoot()
	{
		// Acts only when the first department is a root (parent ID 0) with no child departments
		// and no members held yet; it then requests both for that root. In every other case it
		// returns without a request.
		List<ImsDepartItem> listOfItems = m_application.m_DepartMgrImpl.GetImsDepartItem();
		if((listOfItems == null) || (listOfItems.isEmpty() == true))
			return;

		ImsDepartItem imsDepartItem = listOfItems.get(0);
		if(imsDepartItem == null)
			return;

		if(imsDepartItem.m_ulParentID != 0)
			return;

		if(imsDepartItem.m_listChildDepart.size() != 0)
			return;

		if(imsDepartItem.m_listChildMember.size() != 0)
			return;

		m_application.m_DepartMgrImpl.FetchDepartItem(imsDepartItem.m_ulDepartID);

		m_application.m_DepartMgrImpl.FetchDepartMemberItem(imsDepartItem.m_ulDepartID);
	}

	private void OnDepartItem(CmdPacket InCmdPacket)
	{
		// Answers a DEPART_ITEM packet by requesting that department's members and rebuilding the
		// list from what is held now.
		long ulDepartID = InCmdPacket.GetAttribUL("departid");

		m_application.m_DepartMgrImpl.FetchDepartMemberItem(ulDepartID);

		m_adapterDepart.updateList();
	}

	@Override
	protected void initVariables()
	{
		// Reads the launch extras and builds the state the views need; it must run before
		// initViews, which attaches the adapters created here.
		m_bIsChat = getIntent().getBooleanExtra("ischat", false);
		m_bIsImage = getIntent().getBooleanExtra("isimage", false);
		m_message = getIntent().getParcelableExtra("message");
		m_groupMessage = getIntent().getParcelableExtra("groupmessage");
		m_imagePath = getIntent().getStringExtra("imagepath");

		// A group message is converted when no direct message was passed, so chat mode works from
		// either extra.
		if((m_message == null) && (m_groupMessage != null))
		{
			m_message = new ImsMessage(m_groupMessage);
		}

		m_application = (MyApplication)getApplication();
		m_application.AddPacketNotifyListener(this);

		m_listSelectMemberID = new ArrayList<Long>();
		m_mapSelectMemberName = new HashMap<Long, String>();

		m_listUserGroupItems = new ArrayList<ImsGroupItem>();
		List<ImsGroupItem> listItems = m_application.GetUserGroupItem();
		for(ImsGroupItem groupItem : listItems)
		{
			// Groups with negative IDs are dropped; IDs of 0 and above are kept.
			if(groupItem.m_ulGroupID > -1)
				m_listUserGroupItems.add(groupItem);
		}

		// Move the second group to the end of the list
		if(m_listUserGroupItems.size() > 1)
		{
			// Example: [A, B, C] becomes [A, C, B], while two groups [A, B] keep their order,
			// since B is already last.
			ImsGroupItem imsGroupItem = m_listUserGroupItems.get(1);
			m_listUserGroupItems.remove(1);
			m_listUserGroupItems.add(imsGroupItem);
		}

		m_adapterFriend = new MyFriendAdapter(m_application, this);

		m_adapterDepart = new MyDepartAdapter(m_application, this);

		// msgintro is read only when msgtitle is present; a missing msgintro then gives null in
		// place of the empty default.
		if(getIntent().getStringExtra("msgtitle") != null)
		{
			m_szMsgTitle = getIntent().getStringExtra("msgtitle");
			m_szMsgIntro = getIntent().getStringExtra("msgintro");
		}

		if(getIntent().getStringExtra("url") != null)
		{
			m_szUrl = getIntent().getStringExtra("url");
		}
	}

	@Override
	protected void initViews(Bundle savedInstanceState)
	{
		m_ViewPager = (ViewPager)findViewById(R.id.viewpager);
		m_btnContact = (Button)findViewById(R.id.btn_contact);
		m_btnDepartment = (Button)findViewById(R.id.btn_department);
		m_btnNext = (Button)findViewById(R.id.button_next);

		setTitle("选择收件人");
		setTvRight1("清空");

		m_viewContact = getLayoutInflater().inflate(R.layout.view_notice_contact, null);
		m_listFriend = (ExpandableListView)m_viewContact.findViewById(R.id.list_friend);
		m_listFriend.setAdapter(m_adapterFriend);
		m_listFriend.setGroupIndicator(null);
		m_listFriend.setDivider(null);

		m_viewDepart = getLayoutInflater().inflate(R.layout.view_notice_depart, null);
		m_listDepart = (ListView)m_viewDepart.findViewById(R.id.list_depart);
		m_listDepart.setAdapter(m_adapterDepart);

		m_dialog = new ImageLoadingDialog(this);

		m_btnContact.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				m_ViewPager.setCurrentItem(0, true);
			}
		});

		m_btnDepartment.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				m_ViewPager.setCurrentItem(1, true);
			}
		});

		// With nothing chosen only a toast is shown. Otherwise a confirm dialog states the count,
		// and confirming either forwards the message or opens the notice screen.
		m_btnNext.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				if(m_listSelectMemberID.size() == 0)
				{
					toast("请选择要发送的" + (m_bIsChat ? "好友" : "收件人"));
				}
				else
				{
					AlertDialog.Builder builder = new AlertDialog.Builder(SelectMemberActivity.this);
					builder.setTitle("选择" + (m_bIsChat ? "好友" : "收件人"));
					builder.setMessage("共发送给" + m_listSelectMemberID.size() + "位" + (m_bIsChat ? "好友" : "收件人") + "？");
					builder.setPositiveButton("确认", new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface arg0, int arg1)
						{
							// Chat path: each chosen ID gets its own clone with the local user as
							// sender, the chosen user as receiver and the current Unix time; it is
							// sent, posted on the EventBus, and the screen closes after the loop.
							if(m_bIsChat)
							{
								if((m_message == null) || (m_listSelectMemberID == null))
								{
									toast("转发失败，请稍后重试！");
									return;
								}
								else
								{
									long m_userid = m_application.GetLocalUserID();

									if(m_listSelectMemberID != null)
									{
										for(long ulUserID : m_listSelectMemberID)
										{
											ImsMessage newMessage = m_message.clone();
											newMessage.m_ulFromUserID = m_userid;
											newMessage.m_ulToUserID = ulUserID;
											newMessage.m_ulTime = CMTool.getUnixTime();

											if(m_bIsImage)
												SendBmpMessage(newMessage);
											else
												SendMessage(newMessage);

											EventBus.getDefault().post(newMessage);
										}
									}

									finish();
								}
							}
							else
							{
								// The static field is set to this activity before starting
								// SendNoticeActivity; this screen is not finished and stays
								// underneath.
								m_instance = SelectMemberActivity.this;

								// Receivers become a JSON array of objects with "userid" and
								// "username" in selection order, passed as a string extra; a
								// JSONException is only logged and leaves that receiver out.
								JSONArray arrayReceiver = new JSONArray();
								if(m_listSelectMemberID != null)
								{
									for(long ulUserID : m_listSelectMemberID)
									{
										JSONObject strData = new JSONObject();
										try
										{
											strData.put("userid", ulUserID);
											strData.put("username", m_mapSelectMemberName.get(ulUserID));

											arrayReceiver.put(strData);
										}
										catch(JSONException e)
										{
											e.printStackTrace();
										}
									}
								}

								Intent intent = new Intent(SelectMemberActivity.this, SendNoticeActivity.class);
								intent.putExtra("member", arrayReceiver.toString());
								intent.putExtra("msgtitle", m_szMsgTitle);
								intent.putExtra("msgintro", m_szMsgIntro);
								intent.putExtra("url", m_szUrl);
								startActivity(intent);
								overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
							}
						}
					});

					builder.setNegativeButton("取消", null);
					builder.create();
					builder.show();
				}
			}
		});

		// In chat mode a single tap sends straight to that friend and finishes without using the
		// selection. Otherwise the tap toggles the user in both selection stores. Returning true
		// consumes the click.
		m_listFriend.setOnChildClickListener(new ExpandableListView.OnChildClickListener()
		{
			public boolean onChildClick(ExpandableListView arg0, View arg1, int arg2, int arg3, long arg4)
			{
				ImsUserInfo imsUserInfo = (ImsUserInfo)m_adapterFriend.getChild(arg2, arg3);
				if(imsUserInfo != null)
				{
					if(m_bIsChat)
					{
						if((m_message == null) || (m_listSelectMemberID == null))
						{
							toast("转发失败，请稍后重试！");
							return true;
						}
						else
						{
							long m_userid = m_application.GetLocalUserID();

							ImsMessage newMessage = m_message.clone();
							newMessage.m_ulFromUserID = m_userid;
							newMessage.m_ulToUserID = imsUserInfo.m_ulUserID;
							newMessage.m_ulTime = CMTool.getUnixTime();

							if(m_bIsImage)
								SendBmpMessage(newMessage);
							else
								SendMessage(newMessage);

							toast("转发成功");

							EventBus.getDefault().post(newMessage);

							finish();

							return true;
						}
					}
					else
					{
						long ulUserID = imsUserInfo.m_ulUserID;
						String szUserName = imsUserInfo.m_szNickName;
						if(m_listSelectMemberID.contains(ulUserID))
						{
							m_listSelectMemberID.remove(ulUserID);
							m_mapSelectMemberName.remove(ulUserID);
						}
						else
						{
							m_listSelectMemberID.add(ulUserID);
							m_mapSelectMemberName.put(ulUserID, szUserName);
						}
					}
				}

				m_adapterFriend.notifyDataSetChanged();

				return true;
			}
		});

		// Dismisses the loading dialog on every relayout of the department list; this is how the
		// dialog shown for an expand goes away once updateList changes the rows. The failure path
		// also dismisses it directly.
		m_listDepart.addOnLayoutChangeListener(new View.OnLayoutChangeListener()
		{
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom)
			{
				m_dialog.dismiss();
			}
		});

		// A collapsed department shows the dialog, is marked expanded, and either fetches members
		// over HTTP when none are held or is rebuilt at once; an expanded one collapses and
		// rebuilds. A member row toggles that user in the selection.
		m_listDepart.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
			{
				Object obj = m_adapterDepart.GetDepartItem(arg2);
				if((obj instanceof ImsDepartItem) == true)
				{
					ImsDepartItem imsDepartItem = (ImsDepartItem)obj;
					if(imsDepartItem.m_bExpand == false)
					{
						m_dialog.show();

						imsDepartItem.m_bExpand = true;

						// Only a null or empty member list starts the network fetch; members
						// appended by it stay on the item, so a later expand skips the fetch.
						if((imsDepartItem.m_listChildMember == null) || (imsDepartItem.m_listChildMember.size() == 0))
						{
							getDepartList(imsDepartItem);
						}
						else
						{
							m_adapterDepart.updateList();
						}
					}
					else
					{
						imsDepartItem.m_bExpand = false;

						m_adapterDepart.updateList();
					}
				}
				else if((obj instanceof ImsDepartMember) == true)
				{
					ImsDepartMember imsDepartMember = (ImsDepartMember)obj;
					if(imsDepartMember != null)
					{
						long ulUserID = imsDepartMember.m_ImsUserInfo.m_ulUserID;
						String szUserName = imsDepartMember.m_ImsUserInfo.m_szNickName;
						if(m_listSelectMemberID.contains(ulUserID))
						{
							m_listSelectMemberID.remove(ulUserID);
							m_mapSelectMemberName.remove(ulUserID);
						}
						else
						{
							m_listSelectMemberID.add(ulUserID);
							m_mapSelectMemberName.put(ulUserID, szUserName);
						}
					}

					m_adapterDepart.updateList();
				}
			}
		});

		// The order here fixes the indexes used by the tab buttons, onNewIntent and updatetTitle:
		// 0 for contacts, 1 for departments.
		m_arrayViews = new ArrayList<View>();

		m_arrayViews.add(m_viewContact);
		m_arrayViews.add(m_viewDepart);

		m_pagerAdaper = new MyPagerAdapter();
		m_ViewPager.setAdapter(m_pagerAdaper);
		// Keeps the tab highlight in step with swipes between the pages.
		m_ViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
			@Override
			public void onPageScrollStateChanged(int arg0)
			{

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2)
			{
			}

			@Override
			public void onPageSelected(int arg0)
			{
				updatetTitle(arg0);
			}
		});

		// The first page is shown without animation, and its tab is highlighted by a direct call
		// as well.
		if(getIntent().getBooleanExtra("type", true))
		{
			m_ViewPager.setCurrentItem(0, false);
			updatetTitle(0);
		}
		else
		{
			m_ViewPager.setCurrentItem(1, false);
			updatetTitle(1);
		}

		// Chat mode hides the tab bar and footer, leaving only the friend list; otherwise the
		// clear button and the next button are shown.
		if(m_bIsChat)
		{
			findViewById(R.id.tabar).setVisibility(View.GONE);
			setTitle("选择好友");
			findViewById(R.id.layout_foot).setVisibility(View.GONE);
		}
		else
		{
			setShowRight1(true);
			m_btnNext.setVisibility(View.VISIBLE);
		}
	}

	//---------------Function---------------
	private void SendMessage(ImsMessage InImsMessage)
	{
		// Sets the status to 1 before storing the message for the local user and handing it to the
		// IM sender, so both see that value.
		InImsMessage.m_ulMessageStatus = 1;

		DBMgr.InsertImsMsg(m_application.GetLocalUserID(), InImsMessage);
		m_application.m_IMCImpl.SendMessage(InImsMessage);
	}

	private void SendBmpMessage(ImsMessage InImsMessage)
	{
		// Sends first, then sets the image count to 1 and registers the message with the IM
		// component.
		SendMessage(InImsMessage);

		InImsMessage.m_ulBmpCount = 1;
		m_application.m_IMCImpl.AddImsMessageItem(InImsMessage);
	}

	private void updatetTitle(int position)
	{
		// The active tab gets the background drawable and red text, the other a background color
		// of 0 (fully transparent) and black text; positions other than 0 and 1 change nothing.
		if(position == 0)
		{
			m_btnContact.setBackgroundResource(R.drawable.bg_related);
			m_btnDepartment.setBackgroundColor(0);
			m_btnContact.setTextColor(getResources().getColor(R.color.red));
			m_btnDepartment.setTextColor(getResources().getColor(R.color.black));
		}
		else if(position == 1)
		{
			m_btnDepartment.setBackgroundResource(R.drawable.bg_related);
			m_btnContact.setBackgroundColor(0);
			m_btnDepartment.setTextColor(getResources().getColor(R.color.red));
			m_btnContact.setTextColor(getResources().getColor(R.color.black));
		}
	}

	private void OnDepartMemberItem(CmdPacket InCmdPacket, ImsDepartItem imsDepartItem)
	{
		// Decodes one packet into a new member, marks it level 1 and appends it to the given
		// department's member list.
		ImsDepartMember imsDepartMember = new ImsDepartMember();
		m_application.m_DepartMgrImpl.PopCmdPakcetToImsDepartMember(InCmdPacket, imsDepartMember);

		imsDepartMember.m_ulLevel = 1;

		imsDepartItem.m_listChildMember.add(imsDepartMember);
	}

	private void getDepartList(final ImsDepartItem imsDepartItem)
	{
		// Requests the department's members over HTTP through the contacts resource. On success
		// each result is cast to a CmdPacket and appended as a member, then the list is rebuilt
		// once; the loading dialog is left to the layout change listener.
		Call<Object> call = UtilHttpRequest.getIContactsResource().FetchDepartMember(imsDepartItem.m_ulDepartID);
		ContactsViewModel.FetchDepartMember(this, call, new ResultArrayCallBack()
		{
			@Override
			public void onSuccess(List list)
			{
				for(int i = 0; i < list.size(); i++)
				{
					CmdPacket cmdPacket = (CmdPacket)list.get(i);
					OnDepartMemberItem(cmdPacket, imsDepartItem);
				}

				m_adapterDepart.updateList();
			}

			// On failure the department is collapsed again, the loading dialog is closed and the
			// user is told.
			@Override
			public void onFailure(String string)
			{
				imsDepartItem.m_bExpand = false;
				m_dialog.dismiss();
				toast("获取成员失败，请稍后重试！");

				m_adapterDepart.updateList();
			}
		});
	}

	@Override
	protected void loadData()
	{
		updateSuccessView();
	}

	@Override
	public void OnC2SReceivedPacket(CmdPacket InCmdPacket)
	{
		// Only XNS_DEPART packets with the command DEPART_ITEM are handled; any other namespace or
		// command is ignored.
		String szXNS = InCmdPacket.GetXns();
		String szCmd = InCmdPacket.GetCmd();

		if(szXNS.equals("XNS_DEPART"))
		{
			if(szCmd.equals("DEPART_ITEM"))
			{
				OnDepartItem(InCmdPacket);
			}
		}
	}
}
