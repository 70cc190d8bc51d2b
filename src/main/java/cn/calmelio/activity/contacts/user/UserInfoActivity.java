/*
 * Shows one user's profile screen. The user record arrives as a parcelable extra, and loadData
 * asks the server for fresh details. Each returned packet goes through OnC2SReceivedPacket, which
 * for the two fetch commands calls OnFetchUserBaseInfo to fill the text views and attach every
 * click handler. The activity also registers itself as a packet listener on the application in
 * initVariables and removes itself in onDestroy, so packets the application dispatches take the
 * same route. Friendship decides the visible panels, and a menu can copy the profile to the
 * clipboard or write it into the phone's contacts provider.
 */
package cn.calmelio.activity.contacts.user;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.RawContacts;
import android.text.ClipboardManager;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.activity.contacts.BigImageViewActivity;
import cn.calmelio.activity.homePage.technology.ExpertViewActivity;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.interfaces.IPacketNotify;
import cn.calmelio.listener.ResultArrayCallBackNew;
import cn.calmelio.model.ImsUserInfo;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.Cmd;
import cn.calmelio.utils.cmdpacket.CmdPacket;
import cn.calmelio.utils.cmdpacket.CmdPacketToModel;
import cn.calmelio.utils.imageutil.ImageLoaderUtil;
import cn.calmelio.viewModel.UtilModel;

import com.google.zxing.WriterException;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class UserInfoActivity extends BaseActivity implements IPacketNotify {

	/**
	 * Application object that keeps the packet listener list, the IM client used for friend checks
	 * and adding friends, and the user cache read by GetUserInfo.
	 */
	private MyApplication m_application;
    private TextView m_btnBack;
	private TextView m_textAddress;
	private TextView m_textUserName;
	private TextView m_textNickName;
	private TextView m_textRealName;
	private TextView m_textTheme;
	private TextView m_textGender;
	private TextView m_textMobile;
	private TextView m_textTelephone;
	private TextView m_textEmail;
	private boolean m_bIsChat;
	/**
	 * Value of the "stranger" extra, read in OnFetchUserBaseInfo; when it equals "stranger" and
	 * the user is not a friend, the more panel is hidden.
	 */
	private String m_stranger;
	/**
	 * Set only when the screen started with request code 10 comes back with result code 10; the
	 * back key then reports result 100 to this activity's caller.
	 */
	private boolean m_bClearAllData;
	
	private LinearLayout m_layoutFriendChat;
    private LinearLayout m_layoutFriendMore;
	private LinearLayout m_layoutNotFriendChat;
	private LinearLayout m_layoutAuthInfo;
	private LinearLayout m_btnFriendChat;
	private LinearLayout m_btnNotFriendChat;
	private LinearLayout m_btnAdd;
	private ImageView m_btnMoreInfo;
	private RelativeLayout m_layoutScan;
	private RelativeLayout m_layoutShowLog;
	private RelativeLayout m_layoutUpdateFriendGroup;
	private PopupWindow m_popupMore;

	private ImageView m_userHeaderView;
	/**
	 * Current profile. It starts as the intent extra and is replaced by a record built from each
	 * fetched packet; a missing extra means no fetch happens and no views are filled.
	 */
	private ImsUserInfo m_imsUserInfo;
	/**
	 * Keeps repeated taps on the scan row from stacking QR card dialogs; set when the dialog opens
	 * and cleared by its dismiss listener.
	 */
	private boolean m_isShowDlg = false;


	@Override
	public int getMainLayout() {
		return R.layout.user_info;
	}

	/**
	 * Builds the menu popup anew on each tap of the more button, so each call creates a fresh
	 * PopupWindow and reassigns m_popupMore, and the listeners always dismiss the current one. The
	 * popup fills the screen with a translucent dark background, and a tap on its root view closes
	 * it.
	 */
	@SuppressWarnings("deprecation")
	private void InitMenuPopWindow()
	{
		LayoutInflater layoutInflater = LayoutInflater.from(getApplication());
		View popView = layoutInflater.inflate(R.layout.view_userinfo_menu,null);
		
		LinearLayout layoutSave=(LinearLayout) popView.findViewById(R.id.layout_save);
		LinearLayout layoutImport=(LinearLayout) popView.findViewById(R.id.layout_import);
		LinearLayout layoutCancel=(LinearLayout) popView.findViewById(R.id.layout_cancel);
		
		popView.setOnClickListener(new View.OnClickListener()
		{public void onClick(View v)
		{m_popupMore.dismiss();}
		});
		
		layoutSave.setOnClickListener(new View.OnClickListener()
		{public void onClick(View v)
		{
			m_popupMore.dismiss();
			// Reads the on-screen text views rather than the model fields, so the clipboard gets
			// whatever the views currently show, including empty text for fields never filled.
			String szInfo=String.format("姓名:%s\n性别:%s\n联系地址:%s\n联系电话:%s\n手机:%s\n电子邮箱:%s",m_textNickName.getText().toString(),m_textGender.getText().toString(),
					m_textAddress.getText().toString(),m_textTelephone.getText().toString(),m_textMobile.getText().toString(),m_textEmail.getText().toString());

			// The android.text ClipboardManager used here is the deprecated variant, which is why
			// the method suppresses deprecation warnings.
			ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

			cm.setText(szInfo);
			toast("已复制至剪贴板");
		}
		});
		
		layoutImport.setOnClickListener(new View.OnClickListener()
		{public void onClick(View v)
		{
			m_popupMore.dismiss();
			AddNewContact();
		}
		});
		
		layoutCancel.setOnClickListener(new View.OnClickListener()
		{public void onClick(View v)
		{m_popupMore.dismiss();}
		});
		
		m_popupMore = new PopupWindow(popView, ViewGroup.LayoutParams.FILL_PARENT,
	              ViewGroup.LayoutParams.FILL_PARENT);
		m_popupMore.setBackgroundDrawable(new ColorDrawable(0x00000000));
		m_popupMore.setAnimationStyle(R.style.AnimBottom);
		
		ColorDrawable dw = new ColorDrawable(0xB0000000);
		m_popupMore.setBackgroundDrawable(dw);
		// Anchored to the include_foot view of the main layout at the bottom centre; focusable and
		// outside-touchable are set after showing, and update applies them to the window already
		// on screen.
		m_popupMore.showAtLocation((View) findViewById(R.id.include_foot), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		m_popupMore.setFocusable(true);
		m_popupMore.setOutsideTouchable(true);
		m_popupMore.update();
	}
	
	private void SetTextArea()
	{
		short usSex;
		String strAddress;
		String strRealNamme;
		  
		if(m_imsUserInfo.m_usGender == Cmd.IMS_USER_GENDER_MAN)
			 usSex = 0;//男
		else
			 usSex = 1;//女
	
		strAddress="";
		if(m_imsUserInfo.m_szProvince!=null && !m_imsUserInfo.m_szProvince.equals(""))
		{
			if(m_imsUserInfo.m_szCity!=null && !m_imsUserInfo.m_szCity.equals(""))
				strAddress=String.format("%s,%s", m_imsUserInfo.m_szProvince,m_imsUserInfo.m_szCity);
			else
				strAddress=m_imsUserInfo.m_szProvince;
				
		}else
		{
			if(m_imsUserInfo.m_szCity!=null&& !m_imsUserInfo.m_szCity.equals(""))
				strAddress=m_imsUserInfo.m_szCity;
		}
		
		if(m_imsUserInfo.m_szRealName==null)
			 strRealNamme="";
		else
			 strRealNamme=m_imsUserInfo.m_szRealName;
		
		if(!strAddress.equals("") && !strRealNamme.equals(""))	
			String.format("%s|%s|%s",(usSex==0)?"男":"女",strAddress,strRealNamme);	
		else
		if(!strAddress.equals(""))
			String.format("%s|%s",(usSex==0)?"男":"女",strAddress);	
		else
			if(!strRealNamme.equals(""))
				String.format("%s|%s",(usSex==0)?"男":"女",strRealNamme);	
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters from the application so packets arriving after destruction no longer reach
		// this activity's views.
		m_application.RemovePacketNotifyListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		 if(requestCode==10 && resultCode==10)
			 m_bClearAllData = true;	 
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bRet = false;
		// 4 is the Android back key code. Handling it here lets the flag become result 100 before
		// finishing, with a left-to-right slide; every other key goes to the base class.
		if(keyCode == 4){
			if(m_bClearAllData)
				setResult(100);
			finish();
			overridePendingTransition(R.anim.in_from_left,R.anim.out_to_right);
			bRet = true;
		}else{
			bRet = super.onKeyDown(keyCode, event);
		}
		return bRet;
	}

	@Override
	protected void initVariables() {
		m_application = (MyApplication) getApplication();
		// Registered before any fetch so packets the application dispatches reach
		// OnC2SReceivedPacket; the matching removal is in onDestroy.
		m_application.AddPacketNotifyListener(this);
		m_bIsChat = getIntent().getBooleanExtra("isChat", false);
		// Null when the extra is absent; loadData then skips the fetch and the views keep their
		// layout defaults.
		m_imsUserInfo=(ImsUserInfo)getIntent().getParcelableExtra("cn.calmelio.ImsUserInfo");
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setHiddenTitleView();
	    m_btnBack = (TextView) findViewById(R.id.btn_back);
		m_btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBtnCancel();
			}
		});
		m_textUserName = (TextView)findViewById(R.id.text_username);
		m_textNickName = (TextView)findViewById(R.id.text_nickname);
		m_textRealName = (TextView)findViewById(R.id.text_realname);
		m_layoutScan = (RelativeLayout)findViewById(R.id.layout_scan);
		m_textTheme = (TextView)findViewById(R.id.text_theme);
		m_textGender = (TextView)findViewById(R.id.text_gender);
		m_textAddress = (TextView)findViewById(R.id.text_address);
		m_textMobile = (TextView)findViewById(R.id.text_mobile);
		m_textTelephone = (TextView)findViewById(R.id.text_telephone);
		m_textEmail = (TextView)findViewById(R.id.text_email);
		m_userHeaderView = (ImageView)findViewById(R.id.view_header);
		m_layoutShowLog = (RelativeLayout)findViewById(R.id.layout_showlog);
		m_layoutAuthInfo = (LinearLayout)findViewById(R.id.layout_auth);
		m_layoutUpdateFriendGroup = (RelativeLayout) findViewById(R.id.layout_update_friend_group);
		m_layoutFriendMore = (LinearLayout)findViewById(R.id.layout_friend_more);
		m_btnAdd = (LinearLayout) findViewById(R.id.layout_add);
		m_btnFriendChat = (LinearLayout)findViewById(R.id.layout_onlychat);
		m_btnNotFriendChat = (LinearLayout)findViewById(R.id.layout_chat);
		m_btnMoreInfo = (ImageView)findViewById(R.id.btn_moreinfo);
		m_layoutFriendChat = (LinearLayout)findViewById(R.id.layout_friend);
		m_layoutNotFriendChat = (LinearLayout)findViewById(R.id.layout_notfriend);
	}

	@Override
	protected void loadData() {
		if(m_imsUserInfo != null)
			FetchUserBaseInfo(m_imsUserInfo.m_ulUserID);
	}


	private void FetchUserBaseInfo(long m_ulUserID) {

		// Builds the request for one user's record by ID; UtilModel.FetchList runs it and hands
		// the result array to the callback below.
		Call<Object> call= UtilHttpRequest.getIUserResource().FetchUserInfo(m_ulUserID);
		UtilModel.FetchList(UserInfoActivity.this, call, new ResultArrayCallBackNew() {
			@Override
			public void onSuccess( ArrayList jsonArray) {
				// Each array element becomes a CmdPacket and goes through the same dispatcher as
				// pushed packets, so only XNS_IM packets with a fetch command update the screen.
				List<CmdPacket> list= CmdPacketToModel.onFetchCmdPacket(jsonArray);
				for(int i=0;i<list.size();i++){
					CmdPacket cmdPacket=list.get(i);
					OnC2SReceivedPacket(cmdPacket);
				}

			}

			@Override
			public void onFailure(String string) {
				// On failure the success view is still shown so the screen leaves its loading
				// state, but no profile fields are filled.
				updateSuccessView();
			}
		});
	}

	private void OnFetchUserBaseInfo(CmdPacket inCmdPacket)
	{
		// Called first so the loading state ends even when the record check below skips the rest.
		updateSuccessView();
		// The null check is on the previous record; the field is then replaced by one parsed from
		// the packet. Listeners below read the field when clicked, so they see the newest record.
		if(m_imsUserInfo!=null){
			m_imsUserInfo = new ImsUserInfo(inCmdPacket);
			m_textNickName.setText(m_imsUserInfo.m_szNickName);
			m_textUserName.setText(m_imsUserInfo.m_szUserName);
			SetTextArea();
			m_textRealName.setText(m_imsUserInfo.m_szRealName);
			m_textTheme.setText(m_imsUserInfo.m_szTheme);
			m_textGender.setText(m_imsUserInfo.m_usGender==Cmd.IMS_USER_GENDER_MAN?"男":"女");
			m_textAddress.setText(m_imsUserInfo.m_szAddress);
			m_textMobile.setText(m_imsUserInfo.m_szMobile);
			m_textTelephone.setText(m_imsUserInfo.m_szTelephone);
			m_textEmail.setText(m_imsUserInfo.m_szEmail);
			ImageLoaderUtil.setHeader(m_userHeaderView, m_imsUserInfo);
			m_stranger = getIntent().getExtras().getString("stranger");
			// The IM client's friend list decides the layout: friends get group editing, chat and
			// the more menu; others get the add and chat panel with email, mobile and telephone
			// hidden.
			if(m_application.m_IMCImpl.IsMyFriend(m_imsUserInfo.m_ulUserID)){
				// 好友也出现
				m_layoutUpdateFriendGroup.setVisibility(View.VISIBLE);

				m_layoutFriendMore.setVisibility(View.VISIBLE);
				m_layoutFriendChat.setVisibility(View.VISIBLE);
				m_layoutNotFriendChat.setVisibility(View.GONE);
				m_btnMoreInfo.setVisibility(View.VISIBLE);
			}else{
				m_layoutFriendChat.setVisibility(View.GONE);
				m_layoutNotFriendChat.setVisibility(View.VISIBLE);
				m_textEmail.setVisibility(View.GONE);
				m_textMobile.setVisibility(View.GONE);
				m_textTelephone.setVisibility(View.GONE);
				// Hiding the more button for non-friends makes the copy and import menu
				// unreachable for them.
				m_btnMoreInfo.setVisibility(View.GONE);
				if(m_stranger != null && m_stranger.equals("stranger"))
					m_layoutFriendMore.setVisibility(View.GONE);
				else
					m_layoutFriendMore.setVisibility(View.VISIBLE);
			}

			// Handlers are attached on every fetch; each setOnClickListener call replaces the
			// earlier listener, so repeated packets do not stack handlers.
			m_userHeaderView.setOnClickListener(new View.OnClickListener () {
				public void onClick(View v) {
					Intent intent = new Intent(UserInfoActivity.this,BigImageViewActivity.class);
					intent.putExtra("userid", m_imsUserInfo.m_ulUserID);
					intent.putExtra("headerphoto",m_imsUserInfo.m_ulHeaderPhoto);
					intent.putExtra("userheader",m_imsUserInfo.m_ulUserHeader);
					intent.putExtra("isBig",true);
					intent.putExtras(intent);
					jumpActivity(intent);
				}
			});
			m_btnMoreInfo.setOnClickListener(new View.OnClickListener () {
				public void onClick(View v) {
					InitMenuPopWindow();
				}
			});

			m_layoutUpdateFriendGroup.setOnClickListener(new View.OnClickListener () {
				public void onClick(View v) {
					Intent intent = new Intent(UserInfoActivity.this,UpdateFriendGroupActivity.class);
					intent.putExtra("userid", m_imsUserInfo.m_ulUserID);
					startActivity(intent);
					overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				}
			});
			m_layoutShowLog.setOnClickListener(new View.OnClickListener () {
				public void onClick(View v) {
					// Looks the user up in the application's cache and passes the ID as a string
					// target for a private conversation history.
					ImsUserInfo imsUserInfo = m_application.GetUserInfo(m_imsUserInfo.m_ulUserID);
					 Intent intent = new Intent(UserInfoActivity.this,ChatHistoryActivity.class);
					 intent.putExtra("TargetId",""+imsUserInfo.m_ulUserID);
					 intent.putExtra("type", Conversation.ConversationType.PRIVATE);
					jumpActivity(intent);
				}
			});
			m_btnAdd.setOnClickListener(new View.OnClickListener () {
				public void onClick(View v) {
					// The own-ID check runs before the friend check. The remark typed in the
					// dialog is capped at 30 characters by the LengthFilter and sent with the
					// request.
					if(m_imsUserInfo.m_ulUserID == m_application.GetLocalUserID()){
						toast("不能加自己为好友！");
					}
					else{
						if(m_application.m_IMCImpl.IsMyFriend(m_imsUserInfo.m_ulUserID))
							toast("你与对方已是好友");
						else{
							final EditText input = new EditText(UserInfoActivity.this);
							input.setHint("最多30字");
							InputFilter[] filters={new InputFilter.LengthFilter(30)};
							input.setFilters(filters);
							AlertDialog.Builder builder = new AlertDialog.Builder(UserInfoActivity.this);
							builder.setTitle("备注信息")
									.setIcon(android.R.drawable.ic_dialog_info)
									.setView(input)
									.setNegativeButton("取消", null);
							builder.setPositiveButton("发送", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Sends the request and immediately shows a confirmation; no
									// reply from the server is awaited here.
									m_application.m_IMCImpl.AddFriend(m_imsUserInfo.m_ulUserID,input.getText().toString());
									AlertDialog.Builder builder = new AlertDialog.Builder(UserInfoActivity.this);
									builder.setMessage("已发送好友请求");
									builder.setPositiveButton("确认", null);
									builder.create();
									builder.show();
								}
							});
							builder.show();
						}
					}
				}
			});

			m_btnFriendChat.setOnClickListener(new View.OnClickListener () {
				public void onClick(View v) {
					// Opens a RongIM private chat keyed by the user ID as text, titled with the
					// nickname, and closes this screen.
					RongIM.getInstance().startPrivateChat(UserInfoActivity.this, ""+m_imsUserInfo.m_ulUserID,m_imsUserInfo.m_szNickName);
					finish();
					overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				}
			});

			m_btnNotFriendChat.setOnClickListener(new View.OnClickListener () {
				public void onClick(View v) {
					CMTool.jumpContact(UserInfoActivity.this, m_imsUserInfo.m_ulUserID);
				}
			});

			// The auth panel is made visible only for the enterprise, service and expert roles;
			// for other roles it keeps its layout visibility. Taps for enterprise or service roles
			// do nothing.
			if(m_imsUserInfo.m_usRole == Cmd.IMS_USER_ROLE_ENTERPRISE||
					m_imsUserInfo.m_usRole == Cmd.IMS_USER_ROLE_SERVICE||
					m_imsUserInfo.m_usRole == Cmd.IMS_USER_ROLE_EXPERT){
				m_layoutAuthInfo.setVisibility(View.VISIBLE);
				m_layoutAuthInfo.setOnClickListener(new View.OnClickListener () {
					public void onClick(View v) {
						// only role 4 has a detail page
						if(m_imsUserInfo.m_usRole == Cmd.IMS_USER_ROLE_EXPERT){
							Intent intent = new Intent(UserInfoActivity.this,ExpertViewActivity.class);
							intent.putExtra("userid", m_imsUserInfo.m_ulUserID);
							startActivity(intent);
							overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
						}
					}
				});
			}

			m_layoutScan.setOnClickListener(new View.OnClickListener () {
				@Override
				public void onClick(View v) {
					if(!m_isShowDlg){
						View viewScan = LayoutInflater.from(UserInfoActivity.this).inflate(R.layout.scan_dialog,null);
						ImageView imageView = (ImageView) viewScan.findViewById(R.id.image_scan);
						ImageView userHeaderView = (ImageView) viewScan.findViewById(R.id.view_header);
						TextView m_textAccount = (TextView)getViewById(viewScan,R.id.text_account);
						TextView m_textNickname = (TextView)getViewById(viewScan,R.id.text_nickname);
						TextView m_textRealName = (TextView)getViewById(viewScan,R.id.text_real_name);
						if(m_imsUserInfo!=null){
							ImageLoaderUtil.setHeader(userHeaderView, m_imsUserInfo);
							m_textAccount.setText("账号："+m_imsUserInfo.m_szUserName);
							m_textNickname.setText("昵称："+m_imsUserInfo.m_szNickName);
							m_textRealName.setText("实名："+m_imsUserInfo.m_szRealName);
						}

						// The QR image is cached as a bitmap file under PIC_DIR; for user ID 123
						// the path is PIC_DIR/user/123-scan.bmp. An existing file is decoded
						// instead of generating the code again.
						String path = String.format(CMTool.PIC_DIR + "/%s/%s-%s.bmp", "user", m_imsUserInfo.m_ulUserID,"scan");
						File file = new File(path);
						if (file.exists()) {
							Bitmap bitmap = BitmapFactory.decodeFile(path);
							imageView.setImageBitmap(bitmap);
						}else{
							try {
								// Generates the QR bitmap, hands it to saveUserBitmap and shows
								// it. On a WriterException the image stays empty, but the card
								// dialog still opens.
								Bitmap bitmap = CMTool.Create2DCode(UserInfoActivity.this,"http://qr.example/site_app/edm.aspx?id=78&userid="+m_imsUserInfo.m_ulUserID);
								CMTool.saveUserBitmap(bitmap, m_imsUserInfo.m_ulUserID);
								imageView.setImageBitmap(bitmap);
							} catch (WriterException e) {
								e.printStackTrace();
							}
						}

						// The dialog is shown before its content is set; the window's content is
						// then replaced by the inflated scan card, and dismissing it by any means
						// clears the guard flag.
						final Dialog cardDLG = new AlertDialog.Builder(UserInfoActivity.this).create();
						cardDLG.show();
						m_isShowDlg = true;
						cardDLG.setCancelable(true);
						cardDLG.setCanceledOnTouchOutside(true);
						cardDLG.setOnDismissListener(new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface arg0) {
								m_isShowDlg = false;
							}
						});
						Window qrwindow = cardDLG.getWindow();
						qrwindow.setContentView((View) viewScan);
					}
				}
			});

		}
	}
	
	/**
	 * Reads the friend ID from the packet and opens a private chat only if the application already
	 * caches that user; otherwise nothing happens.
	 */
	private void OnAddTempFriend(CmdPacket InCmdPacket){
		long ulFriendID=InCmdPacket.GetAttribUL("friendid");
		
		ImsUserInfo imsUserInfo=m_application.GetUserInfo(ulFriendID);
		if(imsUserInfo!=null){
			RongIM.getInstance().startPrivateChat(this, ""+imsUserInfo.m_ulUserID,imsUserInfo.m_szNickName);
		}
	}

	/**
	 * Inserts an empty raw contact, then one data row per field, each linked by the new raw
	 * contact ID. The name is the real name, else the nickname, else no name row. Each other row
	 * is written only for a non-empty field. Any exception is logged and skips the success toast,
	 * but rows already inserted stay in the provider.
	 */
	private void AddNewContact() {
		try{
			ContentValues values = new ContentValues();

			Uri rawContactUri = getContentResolver().insert(RawContacts.CONTENT_URI,values);
			// parseId takes the numeric ID from the end of the returned URI; every data row below
			// uses it as RAW_CONTACT_ID.
			long rawContactId = ContentUris.parseId(rawContactUri);
			String szName="";
			if(!TextUtils.isEmpty(m_imsUserInfo.m_szRealName))
				szName=m_imsUserInfo.m_szRealName;
			else
			if(!TextUtils.isEmpty(m_imsUserInfo.m_szNickName))
				szName=m_imsUserInfo.m_szNickName;

			if(!TextUtils.isEmpty(szName)){
				// The same ContentValues object is reused, so it is cleared before each row to
				// keep keys of an earlier row out of the next insert.
				values.clear();
				values.put(StructuredName.RAW_CONTACT_ID, rawContactId);
				values.put(StructuredName.MIMETYPE,StructuredName.CONTENT_ITEM_TYPE);
				values.put(StructuredName.GIVEN_NAME, szName);
				getContentResolver().insert(android.provider.ContactsContract.Data.CONTENT_URI,values);
			}

			// Mobile is stored as a TYPE_MOBILE phone, while telephone below is stored as a
			// TYPE_WORK phone on the same contact.
			if(!TextUtils.isEmpty(m_imsUserInfo.m_szMobile)){
				values.clear();
				values.put(Phone.RAW_CONTACT_ID, rawContactId);
				values.put(Phone.MIMETYPE,Phone.CONTENT_ITEM_TYPE);
				values.put(Phone.NUMBER, m_imsUserInfo.m_szMobile);
				values.put(Phone.TYPE, Phone.TYPE_MOBILE);
				getContentResolver().insert(android.provider.ContactsContract.Data.CONTENT_URI,values);
			}

			if(!TextUtils.isEmpty(m_imsUserInfo.m_szTelephone)){
				values.clear();

				values.put(Phone.RAW_CONTACT_ID, rawContactId);
				values.put(Phone.MIMETYPE,Phone.CONTENT_ITEM_TYPE);
				values.put(Phone.NUMBER, m_imsUserInfo.m_szTelephone);
				values.put(Phone.TYPE, Phone.TYPE_WORK);
				getContentResolver().insert(android.provider.ContactsContract.Data.CONTENT_URI,values);
			}

			if(!TextUtils.isEmpty(m_imsUserInfo.m_szEmail)){
				values.clear();

				values.put(Email.RAW_CONTACT_ID, rawContactId);
				values.put(Email.MIMETYPE,Email.CONTENT_ITEM_TYPE);
				values.put(Email.DATA, m_imsUserInfo.m_szEmail);
				values.put(Email.TYPE, Email.TYPE_WORK);
				getContentResolver().insert(android.provider.ContactsContract.Data.CONTENT_URI,values);
			}

			// The address goes in as one formatted string on a work postal row; it is not split
			// into street or city columns.
			if(!TextUtils.isEmpty(m_imsUserInfo.m_szAddress)){
				values.clear();

				values.put(StructuredPostal.RAW_CONTACT_ID, rawContactId);
				values.put(StructuredPostal.MIMETYPE,StructuredPostal.CONTENT_ITEM_TYPE);
				values.put(StructuredPostal.FORMATTED_ADDRESS, m_imsUserInfo.m_szAddress);
				values.put(StructuredPostal.TYPE, StructuredPostal.TYPE_WORK);
				getContentResolver().insert(android.provider.ContactsContract.Data.CONTENT_URI,values);
			}

			toast("联系人已导入成功到您的手机通讯录");;
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	
	/**
	 * Central dispatcher, called both by the application for pushed packets and by the HTTP
	 * callback. Both fetch commands are handled the same way; other namespaces and commands are
	 * ignored.
	 */
	@Override
	public void OnC2SReceivedPacket(CmdPacket InCmdPacket) {
		String szXNS = InCmdPacket.GetXns();
		String szCmd = InCmdPacket.GetCmd();
		
		if(szXNS.equals("XNS_IM")){
			if(szCmd.equals("FETCH_AH_USER_INFO"))
				OnFetchUserBaseInfo(InCmdPacket);
			else
			if(szCmd.equals("FETCH_USER_INFO"))
				OnFetchUserBaseInfo(InCmdPacket);
		}
	}

}
