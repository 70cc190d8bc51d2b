/*
 * Shows the local user's system push messages in a list, loaded from the local database by a
 * background task and kept current by packets from the application's listener. The activity
 * registers for packets in initVariables and unregisters in onDestroy, and each FETCH_NEW_SYSMSG
 * packet becomes a new row at the top. m_data is the one list that the adapter, the delete dialogs
 * and the load task all read and change, and each change is followed by notifyDataSetChanged.
 * Deleting one row (long press), the checked rows or all rows removes them from the database first
 * and then from m_data. Per-row checkboxes appear only while the delete popup is showing.
 */
package cn.calmelio.activity.toDo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.db.DBMgr;
import cn.calmelio.interfaces.IPacketNotify;
import cn.calmelio.model.ImsSysMsgItem;
import cn.calmelio.model.ImsSysMsgMark;
import cn.calmelio.model.ImsUserInfo;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.cmdpacket.CmdPacket;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

public class SysMsgListActivity extends BaseActivity implements IPacketNotify{
	  private static String m_szReg = "^(?:http://)?(www\\.portal\\.example/xwzx/zxDetail\\.aspx\\?id=)(\\d+)$";
		private MyApplication       m_app;
		private ListView   m_listIndex;
		private MyAdapter  m_adapter;
		/**
		 * Backing list for the adapter, newest first. Each entry pairs a message with its
		 * m_bSelected delete flag.
		 */
		private List<ImsSysMsgMark>   m_data;
		/**
		 * The delete popup. Its isShowing state decides in getView whether rows show checkboxes.
		 */
		private PopupWindow          m_popupWindow;
		/**
		 * Static reference that is set only just before SelectMemberActivity is started from a
		 * row, and is null until then.
		 */
		public  static SysMsgListActivity m_instance = null;
		/**
		 * Summary item shared through m_IMCImpl. Its unread count is zeroed when this screen
		 * starts and again on each received message.
		 */
		private ImsSysMsgItem        m_sysMsgItem;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
		}

		@Override
		public int getMainLayout() {
			return R.layout.sys_msg;
		}

		@Override
		protected void onDestroy() {
			super.onDestroy();
			MyApplication app = (MyApplication) getApplication();
			app.RemovePacketNotifyListener(this);
		}
		
		@Override
		protected void initVariables() {
			m_app        = (MyApplication) getApplication();
			// Registering here pairs with the removal in onDestroy, so packets stop reaching a
			// destroyed activity.
			m_app.AddPacketNotifyListener(this);
			m_sysMsgItem = m_app.m_IMCImpl.GetSysMsgItem();
			// Opening the screen counts every message as read.
			m_sysMsgItem.m_nMsgCount = 0; 
			// Starts empty and is filled by the task that loadData starts.
			m_data       = new ArrayList<ImsSysMsgMark>();
			m_adapter    = new MyAdapter(this);
		}
		@Override
		protected void initViews(Bundle savedInstanceState) {
			m_listIndex  = (ListView) findViewById(R.id.msg_list);
			m_listIndex.setAdapter(m_adapter);
			setTitle("系统推送");
			setShowRight1Image(true);
			setResourceRight1Image(R.mipmap.title_delete);
			// The delete icon opens the popup and then refreshes the list, so getView rebinds
			// every row with its checkbox visible.
			m_right1Image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					InitPopWindow(v);
					m_adapter.notifyDataSetChanged();
				}
			});
			// ListView事件监听
			m_listIndex.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
              @Override
              public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
            	  AlertDialog.Builder builder = new AlertDialog.Builder(SysMsgListActivity.this);
  				  builder.setTitle("选择操作");
  				  builder.setCancelable(true);
  				  builder.setPositiveButton("删除",new   DialogInterface.OnClickListener() {
  					  @Override
  					  public void onClick(DialogInterface dialog, int which) {
  							// The database row is deleted by message id before the list entry is
  							// removed by position.
  							DBMgr.DelSysMsg(((MyApplication)getApplication()).GetLocalUserID(), m_data.get(position).m_imsSysMsg.m_ulMsgID); 
  							m_data.remove(position);
  							m_adapter.notifyDataSetChanged();
  					  }
  				  });
  				  builder.setNegativeButton("复制内容",new   DialogInterface.OnClickListener() {
  					  @Override
  					  public void onClick(DialogInterface dialog, int which) {
  						  String szContent = "";
  						  // The copied text is "title：intro" joined with a full-width colon, then
  						  // trimmed of outer whitespace.
  						  szContent = m_data.get(position).m_imsSysMsg.m_szMsgTitle  + "："
  								      + m_data.get(position).m_imsSysMsg.m_szMsgIntro; 
  						  ClipboardManager cmb = (ClipboardManager) SysMsgListActivity.this.getSystemService(CLIPBOARD_SERVICE);
  						  cmb.setText(szContent.trim());
  						  toast("已复制至剪贴板");
  					  }
  				  });
  				  builder.create();
  				  builder.show(); 
  				  return true;
              }
            });
		}


		@Override
		protected void loadData()
		{
			// The database read runs off the UI thread, and the rows appear in
			// mTask.onPostExecute.
			new mTask().execute();
		}
		
		private void OnFetchNewSysMsg(CmdPacket inCmdPacket)
		{
			// The count is zeroed again because the new message is shown at once. The packet is
			// decoded into a fresh, unselected mark, and inserting it at index 0 keeps the newest
			// message first.
			m_sysMsgItem = m_app.m_IMCImpl.GetSysMsgItem();
			m_sysMsgItem.m_nMsgCount = 0;
			ImsSysMsgMark msg = new ImsSysMsgMark();
			m_app.m_IMCImpl.PopCmdPacketToImsSysMsg(inCmdPacket, msg.m_imsSysMsg);
			m_data.add(0, msg);
		  	m_adapter.notifyDataSetChanged();
		}

		private void OnAddTempFriend(CmdPacket InCmdPacket)
		{
			long ulFriendID = InCmdPacket.GetAttribUL("friendid");
			ImsUserInfo imsUserInfo = m_app.GetUserInfo(ulFriendID);
			if(imsUserInfo != null) {
				CMTool.jumpContact(this, imsUserInfo.m_ulUserID);
			}
		}
		@Override
		public void OnC2SReceivedPacket(CmdPacket InCmdPacket)
		{
			// Only the XNS_IM namespace with command FETCH_NEW_SYSMSG changes the list. Other
			// packets leave it untouched.
			String szXNS = InCmdPacket.GetXns();
			String szCmd = InCmdPacket.GetCmd();
			if (szXNS.equals("XNS_IM"))
			{
				if (szCmd.equals("FETCH_NEW_SYSMSG"))
				{
					OnFetchNewSysMsg(InCmdPacket);
				}
				else if (szCmd.equals("ADD_TEMP_FRIEND"))
				{
				}
			}
		}
		
		private void InitPopWindow(View v) {
			// Any earlier popup is dismissed, so each press builds and shows exactly one new
			// popup.
			if (m_popupWindow != null) {
				m_popupWindow.dismiss();
			}
			final View popView = LayoutInflater.from(this).inflate(
					R.layout.activity_news_list_del, null);
			TextView m_btnCancle     = (TextView) popView.findViewById(R.id.button_cancle);
			TextView m_btnDelete     = (TextView) popView.findViewById(R.id.button_delete);
			TextView m_btnAllDelete  = (TextView) popView.findViewById(R.id.button_all_delete);
			m_btnAllDelete.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// An empty list gets a toast instead of a confirmation dialog.
						if(m_data.size() == 0) {
							toast("没有要清空的系统推送");
						} else {
						  AlertDialog.Builder builder = new AlertDialog.Builder(SysMsgListActivity.this);
						  builder.setTitle("清空系统推送");
						  builder.setMessage("清空全部系统推送？");
						  builder.setPositiveButton("确认",new   DialogInterface.OnClickListener() {
							  @Override
							  public void onClick(DialogInterface dialog, int which) {
								  // "msg" is the same category key that mTask queries. After
								  // clearing, the shared summary item also loses its last message
								  // and count.
								  DBMgr.ClearSysMsg(((MyApplication)getApplication()).GetLocalUserID(), "msg");
								  m_data.clear();
								  m_adapter.notifyDataSetChanged();
								  m_popupWindow.dismiss();
								  m_app.m_IMCImpl.GetSysMsgItem().m_imsSysMsg = null;
								  m_app.m_IMCImpl.GetSysMsgItem().m_nMsgCount = 0;
							  }
						  });
						  builder.setNegativeButton("取消",null);
						  builder.create();
						  builder.show();
						}
					}
			});
				
			m_btnDelete.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Checked rows are counted first, so an empty selection gets a toast
						// instead of a dialog.
						int nNumber = 0;
						for(int i = 0; i < m_data.size(); i++) {
							if(m_data.get(i).m_bSelected == true) {
								nNumber += 1;
							}
						}
						if(nNumber == 0) {
							toast("至少选择一条系统推送进行删除");
						} else {
						  AlertDialog.Builder builder = new AlertDialog.Builder(SysMsgListActivity.this);
						  builder.setTitle("删除系统推送");
						  builder.setMessage("删除所选系统推送？");
						  builder.setPositiveButton("确认",new   DialogInterface.OnClickListener() {
							  @Override
							  public void onClick(DialogInterface dialog, int which) {
								  int i = 0;
								  // The first pass deletes every checked message from the database
								  // while the indices are still stable.
								  for(i = 0; i < m_data.size(); i++) {
										if(m_data.get(i).m_bSelected) {
											   DBMgr.DelSysMsg(((MyApplication)getApplication()).GetLocalUserID(), m_data.get(i).m_imsSysMsg.m_ulMsgID); 
										}
								  }
								  // The second pass removes rows in place, and i -= 1 re-checks
								  // the slot that shifted down. For example, with rows 1 and 2
								  // checked, removing 1 moves the old row 2 to index 1, i drops to
								  // 0, and the loop increments to 1 and removes it.
								  for(i = 0; i < m_data.size(); i++) {
										if (m_data.get(i).m_bSelected) {
											m_data.remove(i);
											i -= 1;
										}
								  }
								  m_adapter.notifyDataSetChanged();
								  m_popupWindow.dismiss();
							  }
						  });
						  builder.setNegativeButton("取消",null);
						  builder.create();
						  builder.show();
						}
					}
			});
			
			m_btnCancle.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						 // The rebind happens on the next layout pass after the dismiss, so rows
						 // come back with their checkboxes hidden and their flags cleared.
						 m_adapter.notifyDataSetChanged();
						 m_popupWindow.dismiss();
					}
			});
			m_popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// ColorDrawable(0x0000) has zero alpha, so the background is fully transparent.
			m_popupWindow.setBackgroundDrawable(new ColorDrawable(0x0000));
			m_popupWindow.setAnimationStyle(R.style.AnimBottom);
			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE); // 获取屏幕高度，计算弹窗的纵向偏移
			int  height      = wm.getDefaultDisplay().getHeight(); 
			// yoff is the screen height minus 125 dp converted to pixels.
			int  yoff        = height - CMTool.dip2px(125);
			// On API level 24 exactly, the popup is placed with no gravity at the list's top y in
			// the window plus yoff. On every other level it is anchored bottom-centre.
			if(android.os.Build.VERSION.SDK_INT==24){// Android 7.0 按列表位置计算弹窗坐标
				int[] location   = new int[2];
				findViewById(R.id.msg_list).getLocationInWindow(location);
				int             x        = location[0];
				int             y        = location[1];
				m_popupWindow.showAtLocation((View) findViewById(R.id.msg_list), Gravity.NO_GRAVITY, 0,y + yoff);
			}else{
				m_popupWindow.showAtLocation((View) findViewById(R.id.msg_list), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,0);
			}
			m_popupWindow.update();
		}
		
		public class MyAdapter extends BaseAdapter {
			private LayoutInflater mInflater;
			public MyAdapter(Context context) {
				this.mInflater = LayoutInflater.from(context);
			}

			@Override
			public int getCount() {
				return m_data.size();
			}

			@Override
			public Object getItem(int position) {
				return null;
			}

			@Override
			public long getItemId(int position) {
				return 0;
			}

			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				final int index = position;
				ViewHolder holder;
				// A row view is inflated only when none is recycled, and its holder is cached in
				// the tag for reuse.
				if (convertView == null) {
					holder        = new ViewHolder();
					convertView   = mInflater.inflate(R.layout.sys_msg_list, null);
					holder.m_textTitle      = (TextView) convertView.findViewById(R.id.text_title);
					holder.m_textIntro      = (TextView) convertView.findViewById(R.id.text_intro);
					holder.m_textTime       = (TextView) convertView.findViewById(R.id.text_time);
					holder.m_textSender     = (TextView) convertView.findViewById(R.id.text_sender);
					holder.m_textForward    = (TextView) convertView.findViewById(R.id.text_forward);
					holder.m_textMore       = (TextView) convertView.findViewById(R.id.text_more);
					holder.m_cbDelete       = (CheckBox) convertView.findViewById(R.id.cb_delete);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				// The listener is replaced before setChecked runs below. This keeps a recycled
				// view's old listener, which is bound to another index, from being fired by this
				// row's state.
				holder.m_cbDelete.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						if (isChecked) {
							m_data.get(index).m_bSelected = true;
						} else {
							m_data.get(index).m_bSelected = false;
						}
					}
				});
				// While the popup shows, the checkbox mirrors m_bSelected. Otherwise
				// setChecked(false) fires the new listener and clears this row's flag, so
				// selections do not survive closing the popup.
				if (m_popupWindow != null && m_popupWindow.isShowing()) {
					holder.m_cbDelete.setVisibility(View.VISIBLE);
					holder.m_cbDelete.setChecked(m_data.get(position).m_bSelected);
				} else {
					holder.m_cbDelete.setChecked(false);
					holder.m_cbDelete.setVisibility(View.GONE);
				}
				ImsSysMsgMark msg = m_data.get(position);
				holder.m_textTitle.setText(msg.m_imsSysMsg.m_szMsgTitle);
				holder.m_textIntro.setText(msg.m_imsSysMsg.m_szMsgIntro);
				holder.m_textSender.setText("来源：" + msg.m_imsSysMsg.m_szSendUser);
				holder.m_textTime.setText(CMTool.getFormatedTime(msg.m_imsSysMsg.m_ulMsgTime));
				holder.m_textMore.setVisibility(View.VISIBLE);
				// The forward link is hidden on every row, and the more link is always visible.
				holder.m_textForward.setVisibility(View.GONE);
			    Pattern p = Pattern.compile(m_szReg);
				Matcher m = p.matcher(msg.m_imsSysMsg.m_szMsgURL);
				// A matching URL relabels the more link "查看详情". Other URLs keep the layout's text.
				if(m.matches()) {
					holder.m_textMore.setText("查看详情");
				} else {
					holder.m_textMore.setVisibility(View.VISIBLE);
				}
				// The forward action always passes the title and intro. It adds the URL only when
				// that URL matches m_szReg.
				holder.m_textForward.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						m_instance = SysMsgListActivity.this;
						Intent intent = new Intent(SysMsgListActivity.this, SelectMemberActivity.class);
						ImsSysMsgMark msg = m_data.get(index);
						String szUrl = msg.m_imsSysMsg.m_szMsgURL;
						Pattern p = Pattern.compile(m_szReg);
						Matcher m = p.matcher(szUrl);
						if (m.matches()) {
							intent.putExtra("url", szUrl);
						}
						intent.putExtra("msgtitle", m_data.get(index).m_imsSysMsg.m_szMsgTitle);
						intent.putExtra("msgintro", m_data.get(index).m_imsSysMsg.m_szMsgIntro);
						startActivity(intent);
						overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
					}
				});
				// Only a non-matching URL acts here. If the sender is the local user, a toast is
				// shown. If the sender is a known contact, their contact page opens. Otherwise
				// AddTempFriend is requested for the sender ID.
				holder.m_textMore.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ImsSysMsgMark msg = m_data.get(index);
						Pattern       p   = Pattern.compile(m_szReg);
						Matcher       m   = p.matcher(msg.m_imsSysMsg.m_szMsgURL);
						if (!(m.matches())) {
							if(msg.m_imsSysMsg.m_ulSendUserID == m_app.GetLocalUserID()) {
								toast("不能与自己聊天");
					        } else {
					    	    ImsUserInfo imsUserInfo = m_app.GetUserInfo(msg.m_imsSysMsg.m_ulSendUserID);
					    	    if(imsUserInfo != null) {
					    	    	CMTool.jumpContact(SysMsgListActivity.this, imsUserInfo.m_ulUserID);
					    	    } else {
					    		     m_app.m_IMCImpl.AddTempFriend(msg.m_imsSysMsg.m_ulSendUserID);
					    	    }
				            }
						}
					}
				});
				return convertView;
			}
			/**
			 * Caches one row's views so that findViewById runs once per inflated row.
			 */
			public final class ViewHolder {
				public TextView  m_textTitle;
				public TextView  m_textSender;
				public TextView  m_textIntro;
				public TextView  m_textTime;
				public TextView  m_textForward;
				public TextView  m_textMore;
				public CheckBox  m_cbDelete;
			}
		}
		

		/**
		 * Takes no parameters, and its String result is always null.
		 */
		private class mTask extends AsyncTask<String, Integer, String> {
			private List<ImsSysMsgMark> m_loaded;
			@Override
			protected String doInBackground(String... params) {
				// Runs off the UI thread and reads into a separate list; the list the adapter
				// reads is filled and the adapter told only in onPostExecute, on the UI thread.
				m_loaded = new ArrayList<ImsSysMsgMark>(DBMgr.GetSysMsgRecord(m_app.GetLocalUserID(), "msg"));
				return null;
			}
			@Override
			protected void onPostExecute(String result)
			{
				super.onPostExecute(result);
				// Appends to m_data, so a message inserted by a packet before loading finished
				// stays ahead of the loaded rows. Afterwards the string "msg" is posted on the
				// default EventBus.
				m_data.addAll(m_loaded);
				m_adapter.notifyDataSetChanged();
				EventBus.getDefault().post("msg");
				updateSuccessView();
			}
		}
}
