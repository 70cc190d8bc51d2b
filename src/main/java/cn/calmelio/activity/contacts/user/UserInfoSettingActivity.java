/*
 * Offers four actions on one friend whose ImsUserInfo arrives as a parcelable extra. They are:
 * moving the friend to another group by starting UpdateFriendGroupActivity with their id, copying
 * their details to the clipboard, writing them into the phone's contacts, and deleting them after
 * a confirmation dialog. Deletion itself only calls m_IMCImpl.DeleteFriend. The screen closes
 * later, when onEventMainThread receives a "DeleteFriend" event naming this friend's id, so events
 * about other friends leave it open.
 */
package cn.calmelio.activity.contacts.user;

import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.model.EventBaseModel;
import cn.calmelio.model.ImsUserInfo;
import cn.calmelio.utils.Cmd;

import org.greenrobot.eventbus.Subscribe;

public class UserInfoSettingActivity extends BaseActivity
{
	private RelativeLayout m_layoutMoveGroup; // 移动分组
	private RelativeLayout m_layoutSaveInfo; // 复制好友信息
	private RelativeLayout m_layoutImport; // 导入好友
	private TextView m_textDeleteFriend; // 删除好友
	
	private MyApplication m_application;
	private ImsUserInfo m_imsUserInfo;

	@Override
	public int getMainLayout() {
		return R.layout.activity_user_info_set;
	}

	@Override
	protected void initVariables() {
		m_application = (MyApplication) this.getApplication();
		// Needs the "cn.calmelio.ImsUserInfo" parcelable extra; without extras this throws.
		m_imsUserInfo = (ImsUserInfo) this.getIntent().getExtras()
				.getParcelable("cn.calmelio.ImsUserInfo");
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		this.setTitle("资料设置");

		m_layoutMoveGroup = (RelativeLayout) this
				.getViewById(R.id.layout_update_friend_group);
		m_layoutSaveInfo = (RelativeLayout) this
				.getViewById(R.id.layout_copy_info);
		
		m_layoutImport = (RelativeLayout) this.getViewById(R.id.layout_import);

		m_textDeleteFriend = (TextView) this.getViewById(R.id.btn_chat);

		m_layoutMoveGroup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UserInfoSettingActivity.this, UpdateFriendGroupActivity.class);
				// UpdateFriendGroupActivity reads this as a long under the same "userid" key.
				intent.putExtra("userid", m_imsUserInfo.m_ulUserID);
				UserInfoSettingActivity.this.startActivity(intent);
				UserInfoSettingActivity.this.overridePendingTransition(
						R.anim.in_from_right, R.anim.out_to_left);
			}
		});

		m_layoutSaveInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Builds a six-line plain-text card; any gender value other than
				// Cmd.IMS_USER_GENDER_MAN is written as 女.
				String szInfo = String.format(
						"姓名:%s\n性别:%s\n联系地址:%s\n联系电话:%s\n手机:%s\n电子邮箱:%s",
						m_imsUserInfo.m_szNickName,
						m_imsUserInfo.m_usGender == Cmd.IMS_USER_GENDER_MAN ? "男" : "女",
						m_imsUserInfo.m_szAddress,
						m_imsUserInfo.m_szTelephone,
						m_imsUserInfo.m_szMobile, m_imsUserInfo.m_szEmail);
				ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				cm.setText(szInfo);
				toast("已复制至剪贴板");
			}
		});
		
		m_layoutImport.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				try
				{
					ContentValues values = new ContentValues();
					// An empty raw contact is inserted first only to obtain its id. Every data row
					// below is tied to it through RAW_CONTACT_ID, and the same ContentValues is
					// cleared and reused for each row.
					Uri rawContactUri = getContentResolver().insert(ContactsContract.RawContacts.CONTENT_URI, values);
					long rawContactId = ContentUris.parseId(rawContactUri);
					// The real name wins over the nickname; if both are empty, no name row is
					// written and the contact holds only the other fields.
					String szName = "";
					if(!"".equals(m_imsUserInfo.m_szRealName)) {
						szName = m_imsUserInfo.m_szRealName;
					} else if(!"".equals(m_imsUserInfo.m_szNickName)) {
						szName = m_imsUserInfo.m_szNickName;
					}
					//往data表入姓名数据
					if(!"".equals(szName)) {
						values.clear();
						values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
						values.put(ContactsContract.Data.MIMETYPE,"vnd.android.cursor.item/name");//内容类型
						// For the name item type, data2 is the given-name column, so the whole
						// name is stored as the given name.
						values.put("data2",  szName);//联系人名字
						getContentResolver().insert(
							ContactsContract.Data.CONTENT_URI, values);
					}
					//往data表入手机数据
					if(!"".equals(m_imsUserInfo.m_szMobile)) {
						values.clear();
						values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
						values.put(ContactsContract.Data.MIMETYPE,"vnd.android.cursor.item/phone_v2");//内容类型
						values.put("data1", m_imsUserInfo.m_szMobile);
						// In the phone, email and address rows, data1 holds the value and data2
						// the type code. Each row is written only when its field is not the empty
						// string.
						values.put("data2", 2);//手机
						getContentResolver().insert(
								ContactsContract.Data.CONTENT_URI, values);
					}
					//往data表入电话数据
					if(!"".equals(m_imsUserInfo.m_szTelephone)) {
						values.clear();
						values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
						values.put(ContactsContract.Data.MIMETYPE,"vnd.android.cursor.item/phone_v2");//内容类型
						values.put("data1", m_imsUserInfo.m_szTelephone);
						values.put("data2", 3);//工作
						getContentResolver().insert(
								ContactsContract.Data.CONTENT_URI, values);
					}
					//往data表入邮箱数据
					if(!"".equals(m_imsUserInfo.m_szEmail)) {
						values.clear();
						values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
						values.put(ContactsContract.Data.MIMETYPE,"vnd.android.cursor.item/email_v2");//内容类型
						values.put("data1", m_imsUserInfo.m_szEmail);
						values.put("data2", 2);//工作
						getContentResolver().insert(
								ContactsContract.Data.CONTENT_URI, values);
					}
					
					//往data表入地址数据
					if(!"".equals(m_imsUserInfo.m_szAddress)) {
						values.clear();
						values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
						values.put(ContactsContract.Data.MIMETYPE,"vnd.android.cursor.item/postal-address_v2");//内容类型
						values.put("data1", m_imsUserInfo.m_szAddress);
						values.put("data2", 2);//工作
						getContentResolver().insert(
								ContactsContract.Data.CONTENT_URI, values);
					}
					toast("联系人已导入成功到您的手机通讯录");
				}catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		});

		m_textDeleteFriend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(UserInfoSettingActivity.this);
				builder.setMessage("确定删除该好友(" + m_imsUserInfo.m_szNickName
						+ ")?");
				builder.setTitle("提示");
				builder.setPositiveButton("确认",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Only requests the deletion; this screen closes once the matching
								// event reaches onEventMainThread.
								m_application.m_IMCImpl
										.DeleteFriend(m_imsUserInfo.m_ulUserID);
							}
						})

				.setNegativeButton("取消",
						new android.content.DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				// Not cancelable, so the back key or an outside tap cannot dismiss it; the user
				// must pick one of the two buttons.
				builder.setCancelable(false);
				builder.create().show();
			}

		});
	}

	@Override
	protected void loadData() {
		this.updateSuccessView();
	}

	@Subscribe
	public void onEventMainThread(EventBaseModel eventBaseModel) {
		// Both the message and the data must match: for a friend with id 1024, the event data has
		// to be exactly the string "1024".
		if (eventBaseModel != null && eventBaseModel.getMsg() != null
				&& eventBaseModel.getMsg().equals("DeleteFriend")) {
			if (eventBaseModel.getData() != null
					&& eventBaseModel.getData().equals(
							m_imsUserInfo.m_ulUserID + "")) {
				this.finish();
			}
		}
	}
}
