package cn.calmelio.activity.toDo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.activity.contacts.add.SearchGroupInfosActivity;
import cn.calmelio.activity.contacts.add.SearchUserInfoActivity;
import cn.calmelio.activity.homePage.server.MyServerIssueListActivity;
import cn.calmelio.activity.homePage.server.MyServerOrderActivity;
import cn.calmelio.activity.homePage.server.ServerDetailActivity;
import cn.calmelio.activity.login.LoginActvity;
import cn.calmelio.activity.mine.mymeeting.MeetingTicketDetailActivity;
import cn.calmelio.activity.toDo.mysubscribe.MySubscibeActivity;
import cn.calmelio.adapter.ToDoAdapter;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.interfaces.IPacketNotify;
import cn.calmelio.listener.ResultArrayCallBack;
import cn.calmelio.listener.ResultStringCallBack;
import cn.calmelio.model.EventBaseModel;
import cn.calmelio.model.ImsGroupInfo;
import cn.calmelio.model.ImsSysMsg;
import cn.calmelio.model.ImsSysMsgItem;
import cn.calmelio.model.ToDoCountModel;
import cn.calmelio.model.ToDoModel;
import cn.calmelio.model.ToDoModelComparator;
import cn.calmelio.utils.Cmd;
import cn.calmelio.utils.cmdpacket.CmdPacket;
import cn.calmelio.view.pulltorefreshlv.PullRefreshListView;
import cn.calmelio.viewModel.ToDoViewModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

/**
 * 待办任务
 * 
 */
public class ToDoActivity extends BaseActivity implements IPacketNotify {

	private RelativeLayout m_layoutMySubscribe;
	private RelativeLayout m_layoutMyPush;
	private TextView m_imageNewDot;
	private TextView m_imageMsgDot;
	private PullRefreshListView m_todoList;
	private Button m_btnLogin;

	private MyApplication m_application;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public int getMainLayout() {
		return R.layout.activity_to_do;

	}

	private ToDoAdapter m_adapterToDo;
	private List<ToDoModel> m_list = new ArrayList<ToDoModel>();
	private long m_ulStartRow = 0;
	private long m_ulRowCount = 10;
	private String[] m_stye = { "待评价", "合同确认", "交易确认", "系统推送", "支付确认", "系统通知", "请求添加好友", "已经添加好友",
			"请求添加群", "技术对接" };

	@Subscribe
	public void onEventMainThread(String type) {

		if (type.equals("notice"))
			updateNewsDot();

		if (type.equals("msg"))
			updateMsgDot();

	}

	private long m_ulUserId = 0;

	@Override
	protected void onResume() {
		super.onResume();
		MyApplication.isServerMsgVis = false;

		if (m_application.IsLogin()) {

			if (m_ulUserId != m_application.GetLocalUserID()) {
				m_ulUserId = m_application.GetLocalUserID();
				m_ulStartRow = 0;
				FetchSysMsg();
				m_adapterToDo.notifyDataSetChanged();
				FetchToDoInfo();// 获取事宜
			}

			updateMsgDot();
			updateNewsDot();

			findViewById(R.id.layout_login).setVisibility(View.VISIBLE);
			findViewById(R.id.layout_unlogin).setVisibility(View.GONE);
		} else {
			updateSuccessView();
			findViewById(R.id.layout_unlogin).setVisibility(View.VISIBLE);
			findViewById(R.id.layout_login).setVisibility(View.GONE);
		}

	}

	/**
	 * 更新通知红点
	 */
	private void updateNewsDot() {
		int num = m_application.m_IMCImpl.GetSysMsgCount("notice");
		if (num > 0) {
			m_imageNewDot.setVisibility(View.VISIBLE);
			if (num > 99)
				num = 99;
			m_imageNewDot.setText(num + "");
		} else {
			m_imageNewDot.setVisibility(View.GONE);
		}

	}

	/**
	 * 更新消息红点
	 */
	private void updateMsgDot() {
		int num = m_application.m_IMCImpl.GetSysMsgCount("msg");
		if (num > 0) {
			m_imageMsgDot.setVisibility(View.VISIBLE);
			if (num > 99)
				num = 99;
			m_imageMsgDot.setText(num + "");
		} else {
			m_imageMsgDot.setVisibility(View.GONE);
		}
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		m_layoutMySubscribe = (RelativeLayout) findViewById(R.id.layout_my_subscribe);
		m_layoutMyPush = (RelativeLayout) findViewById(R.id.layout_my_push);
		m_imageNewDot = (TextView) findViewById(R.id.image_new_dot);
		m_imageMsgDot = (TextView) findViewById(R.id.image_push_dot);
		m_todoList = (PullRefreshListView) findViewById(R.id.list_todo);
		m_btnLogin = (Button) findViewById(R.id.btn_login);
		m_btnLogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				jumpActivity(new Intent(ToDoActivity.this, LoginActvity.class));
			}
		});

		m_textBack.setVisibility(View.GONE);
		m_textTitle.setText("我的待办");
		m_layoutMySubscribe.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ToDoActivity.this, MySubscibeActivity.class);
				jumpActivity(intent);
			}
		});
		m_layoutMyPush.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ToDoActivity.this, SysMsgListActivity.class);
				jumpActivity(intent);

			}
		});
		m_todoList.setOnPullListener(new PullRefreshListView.OnPullListener() {

			@Override
			public void onRefresh() {
				refersh();
			}

			@Override
			public void onLoad() {
				FetchToDoInfo();
			}
		});
		m_todoList.setAdapter(m_adapterToDo);
		m_todoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				final ToDoModel model = m_list.get(position);
				if (model.m_nStatus != 7) {

					switch (model.m_nType) {
					case 1:
						Intent intent = new Intent(ToDoActivity.this, SearchUserInfoActivity.class);
						intent.putExtra("userid", model.m_ulFromId);
						intent.putExtra("uid", model.m_ulUID);
						intent.putExtra("istodo", true);
						intent.putExtra("state", model.m_nStatus);
						startActivityForResult(intent, 1);
						getParent().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
						break;

					case 66:
						// 群组

					case 77:
						ImsGroupInfo localGroupInfo = m_application.GetGroupInfo(model.m_ulGroupId);

						Intent groupIntent = new Intent(ToDoActivity.this, SearchGroupInfosActivity.class);
						groupIntent.putExtra("groupid", model.m_ulGroupId);
						if (localGroupInfo != null) {
							Bundle extras = new Bundle();
							extras.putParcelable("cn.calmelio.ImsGroupInfo", localGroupInfo);
							groupIntent.putExtras(extras);
						}
						startActivityForResult(groupIntent, 4);
						getParent().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
						break;

					case 2:
					case 3:
						Intent hetong = new Intent(ToDoActivity.this, SearchUserInfoActivity.class);
						hetong.putExtra("userid", model.m_ulFromId);
						startActivityForResult(hetong, 1);
						getParent().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
						break;
					case 4:
						Intent intent4 = new Intent(ToDoActivity.this, SearchUserInfoActivity.class);
						intent4.putExtra("userid", model.m_ulFromId);
						intent4.putExtra("uid", model.m_ulUID);
						intent4.putExtra("groupid", model.m_ulGroupId);
						intent4.putExtra("istodo", true);
						intent4.putExtra("type", (short) 4);
						intent4.putExtra("state", model.m_nStatus);
						startActivityForResult(intent4, 4);
						getParent().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
						break;

					case 5:
						Intent intent5 = new Intent(ToDoActivity.this, SearchGroupInfosActivity.class);
						intent5.putExtra("userid", model.m_ulFromId);
						intent5.putExtra("uid", model.m_ulUID);
						intent5.putExtra("groupid", model.m_ulGroupId);
						intent5.putExtra("istodo", true);
						intent5.putExtra("state", model.m_nStatus);
						startActivityForResult(intent5, 5);
						getParent().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
						break;

					case 6: // 服务
						Intent intent6 = new Intent(ToDoActivity.this, ServerDetailActivity.class);
						intent6.putExtra("isCollect", true);
						intent6.putExtra("id", model.m_szData);
						jumpActivity(intent6);

						break;

					case 16: // 待办消息类型
						Intent handlerInfo = new Intent(ToDoActivity.this, SendNoticeServerOrgDetailActivity.class);
						Bundle extras = new Bundle();
						extras.putParcelable("model", model);
						handlerInfo.putExtras(extras);
						startActivity(handlerInfo);
						getParent().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
						break;

					// 服务待办
					case 9:
						Intent serverTdintent = new Intent(ToDoActivity.this, MyServerOrderActivity.class);
						serverTdintent.putExtra("type", "2");
						serverTdintent.putExtra("index", "1");
						jumpActivity(serverTdintent);
						break;

					case 7:
					case 8:
						Intent meetingintent = new Intent(ToDoActivity.this, MeetingTicketDetailActivity.class);
						meetingintent.putExtra("meetingticketid", Long.parseLong(model.m_szData));
						startActivity(meetingintent);
						getParent().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
						break;

					case 311:
						// 对方申请待接单
						Intent inApproval = new Intent(ToDoActivity.this, MyServerOrderActivity.class);
						inApproval.putExtra("type", "4");
						inApproval.putExtra("index", "3");
						jumpActivity(inApproval);
						break;
					case 312:
						// 我的发布 被抢
						Intent beBoughtOrPtActivity = new Intent(ToDoActivity.this, MyServerIssueListActivity.class);
						beBoughtOrPtActivity.putExtra("type", "2");
						beBoughtOrPtActivity.putExtra("index", "3");
						jumpActivity(beBoughtOrPtActivity);
						break;
					case 313:
						// 我的发布 被抢
						Intent beBoughtOrForwardActivity = new Intent(ToDoActivity.this,
								MyServerIssueListActivity.class);
						beBoughtOrForwardActivity.putExtra("type", "2");
						beBoughtOrForwardActivity.putExtra("index", "4");
						jumpActivity(beBoughtOrForwardActivity);
						break;
					case 314:
						// 我的委托 已入单
						Intent orderHaveActivity = new Intent(ToDoActivity.this, MyServerOrderActivity.class);
						orderHaveActivity.putExtra("type", "3");
						orderHaveActivity.putExtra("index", "1");
						jumpActivity(orderHaveActivity);
						break;
					case 315:
						// 我的委托 已达成
						Intent orderAlreadyActivity = new Intent(ToDoActivity.this, MyServerOrderActivity.class);
						orderAlreadyActivity.putExtra("type", "3");
						orderAlreadyActivity.putExtra("index", "2");
						jumpActivity(orderAlreadyActivity);
						break;
					case 321:
						// 我的转发(被抢)
						Intent beBoughtActivity = new Intent(ToDoActivity.this, MyServerIssueListActivity.class);
						beBoughtActivity.putExtra("type", "1");
						beBoughtActivity.putExtra("index", "3");
						jumpActivity(beBoughtActivity);
						break;
					case 322:
						// 我的转发 (被转发)
						Intent beForwardActivity = new Intent(ToDoActivity.this, MyServerIssueListActivity.class);
						beForwardActivity.putExtra("type", "1");
						beForwardActivity.putExtra("index", "4");
						jumpActivity(beForwardActivity);
						break;
					case 323:
						// 对方申请待接单
						Intent forwardMineInventory = new Intent(ToDoActivity.this, MyServerOrderActivity.class);
						forwardMineInventory.putExtra("type", "4");
						forwardMineInventory.putExtra("index", "3");
						jumpActivity(forwardMineInventory);
						break;
					case 324:
						// 转发 我抢的
						Intent forwardMineBelRob = new Intent(ToDoActivity.this, MyServerOrderActivity.class);
						forwardMineBelRob.putExtra("type", "1");
						forwardMineBelRob.putExtra("index", "1");
						jumpActivity(forwardMineBelRob);
						break;
					case 325:
						// 转发 我已接单
						Intent forwardMineBelOder = new Intent(ToDoActivity.this, MyServerOrderActivity.class);
						forwardMineBelOder.putExtra("type", "1");
						forwardMineBelOder.putExtra("index", "2");
						jumpActivity(forwardMineBelOder);
						break;
					case 326:
						// 转发 他人申请
						Intent forwardOtherPeopleApply = new Intent(ToDoActivity.this, MyServerOrderActivity.class);
						forwardOtherPeopleApply.putExtra("type", "1");
						forwardOtherPeopleApply.putExtra("index", "3");
						jumpActivity(forwardOtherPeopleApply);
						break;
					case 327:
						// 我的库存 他人申请
						Intent otherPeopleApply = new Intent(ToDoActivity.this, MyServerOrderActivity.class);
						otherPeopleApply.putExtra("type", "4");
						otherPeopleApply.putExtra("index", "1");
						jumpActivity(otherPeopleApply);
						break;

					default:
						Intent intenta = new Intent(ToDoActivity.this, ToDoDetailActivity.class);
						Bundle bundle = new Bundle();
						bundle.putParcelable("model", model);
						intenta.putExtras(bundle);
						startActivity(intenta);
						getParent().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
						break;
					}
				}

			}
		});

		m_todoList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
				final int positionTemp = position;

				AlertDialog.Builder builder = new AlertDialog.Builder(ToDoActivity.this); // 先得到构造器
				builder.setMessage("删除该条记录?"); // 设置内容
				builder.setTitle("提示"); // 设置标题

				builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						DeleteUserBulletin(positionTemp);
						dialog.dismiss();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss(); // 关闭dialog
					}

				});

				builder.setCancelable(false); // 设置是否可以取消，
				builder.create().show(); // 创建AlertDialog对象并显示
				return true;
			}
		});

	}

	private void DeleteUserBulletin(int position) {

		final String UId = "" + m_list.get(position).m_ulUID;

		final Call<Object> call = UtilHttpRequest.getIToDoResource().DeleteToDoBulletin(UId,
				MyApplication.m_szSessionId);

		ToDoViewModel.DeleteUserBulletin(this, call, new ResultStringCallBack() {

			@Override
			public void onSuccess(Map<String, String> resultEntityMaps) {

				for (ToDoModel m : m_list) {

					if (("" + m.m_ulUID).equals(UId)) {
						if (m.m_nStatus == 0) {
							switch (m.m_nType) {
							case 1:
							case 4:
							case 5:
								EventBus.getDefault().post(new ToDoCountModel(1, false));
								break;
							}
						}

						m_list.remove(m);
						break;
					}
				}

				m_adapterToDo.notifyDataSetChanged();
			}

			public void onFailure(String errorMsg) {
			}

		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// requestCode 类型
		// resultCode 状态

		if (data != null) {
			long uid = data.getLongExtra("uid", 0);
			if (uid > 0) {
				for (ToDoModel m : m_list) {
					if (m.m_ulUID == uid) {
						m.m_nStatus = resultCode;
						EventBus.getDefault().post(new ToDoCountModel(1, false));
					}
				}

			} else {
				long userId = data.getLongExtra("userid", 0);
				long groupid = data.getLongExtra("groupid", 0);
				for (ToDoModel m : m_list) {
					if (m.m_nType == requestCode && m.m_nStatus == 0) {

						if ((m.m_ulFromId == userId && userId != 0 && m.m_ulGroupId == groupid)
								|| m.m_ulFromId == userId && userId != 0 && m.m_ulGroupId == groupid && groupid != 0) {
							m.m_nStatus = resultCode;
							EventBus.getDefault().post(new ToDoCountModel(1, false));
						}
					}

				}

			}

			m_adapterToDo.notifyDataSetChanged();
		}

	}

	@Override
	public void jumpActivity(Intent intent) {

		startActivity(intent);
		getParent().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);

	}

	@Override
	protected void initVariables() {
		m_application = (MyApplication) getApplication();
		m_application.AddPacketNotifyListener(this);
		m_adapterToDo = new ToDoAdapter(this, m_list, R.layout.list_item_todo);

	}

	@Override
	protected void onDestroy() {
		m_application.RemovePacketNotifyListener(this);
		super.onDestroy();
	}

	@Subscribe
	public void onEventMainThread(EventBaseModel model) {

		if (model.getMsg().equals("logout")) {
			m_ulUserId = -1;
		}
	}

	@Override
	protected void loadData() {

	}

	private void refersh() {
		m_ulStartRow = 0;
		FetchToDoInfo();
	}

	private void FetchToDoInfo() {
		Call<Object> call = UtilHttpRequest.getIToDoResource().FetchToDo(this.m_ulStartRow, this.m_ulRowCount,
				MyApplication.m_szSessionId);

		ToDoViewModel.FetchTodo(this, call, new ResultArrayCallBack() {

			@Override
			public void onSuccess(List list) {
				if (m_ulStartRow == 0) {
					m_list.clear();
				}
				m_list.addAll(list);
				m_adapterToDo.notifyDataSetChanged();
				m_todoList.onComplete();
				m_ulStartRow = m_ulStartRow + list.size();

				if (list.size() < m_ulRowCount) {
					m_todoList.setHasMoreData(false);
				}

				updateSuccessView();
			}

			@Override
			public void onFailure(String errorMsg) {
				if (m_ulStartRow == 0 && Cmd.HttpResultEmpty.equals(errorMsg)) {
					m_list.clear();
					m_adapterToDo.notifyDataSetChanged();
				}
				m_todoList.onComplete();
				updateSuccessView();
			}
		});

	}

	@Override
	public void OnC2SReceivedPacket(CmdPacket InCmdPacket) {
		String szXNS = InCmdPacket.GetXns(); // xns模块
		String szCmd = InCmdPacket.GetCmd(); // 指令

		if (szXNS.equals("XNS_IM")) {
			if (szCmd.equals("FETCH_BULLETIN")) {
				ToDoModel model = ToDoViewModel.OnC2SReceivedPacket(InCmdPacket);
				AddToDoModel(model);
			} else if (szCmd.equals("FETCH_NEW_SYSMSG")) {
				updateMsgDot();
				updateNewsDot();
			}
		} else if (szXNS.equals("XNS_GROUP")) {
			if (szCmd.equals("BULLETIN_ITEM")) {
				ToDoModel model = ToDoViewModel.OnC2SReceivedPacket(InCmdPacket);
				AddToDoModel(model);
			}
		}
	}

	/**
	 * 添加TODOMODLE
	 * 
	 * @param model
	 */
	private void AddToDoModel(ToDoModel model) {
		if (model != null) {
			m_list.add(model);

			ToDoModelComparator comparator = new ToDoModelComparator();
			Collections.sort(m_list, comparator);

			m_adapterToDo.notifyDataSetChanged();
		}
	}

	private void FetchSysMsg() {
		m_list.clear();
		ToDoViewModel.FetchSysMsg(m_application, m_application.m_IMCImpl.GetImsSysMessageItem(), m_list);
	}

	private void OnFetchNewSysMsg() {
		ImsSysMsgItem targetItem = m_application.m_IMCImpl.GetSysMsgItem();

		if (targetItem.m_nMsgCount > 0) {
			m_imageNewDot.setVisibility(View.VISIBLE);
		} else {
			m_imageNewDot.setVisibility(View.GONE);
		}
	}

	// 异步更新数据
	private class mTask extends AsyncTask<String, Integer, String> {
		public ImsSysMsg imsSysMsg;
		public boolean isNotice = true;

		@Override
		protected String doInBackground(String... params) {
			isNotice = params[0].equals("notice");
			imsSysMsg = m_application.m_IMCImpl.GetSysMsgItem(params[0]);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (imsSysMsg == null) {
				imsSysMsg = new ImsSysMsg();
				imsSysMsg.m_bMsgIsRead = true;
			}
			if (isNotice) {
				if (!imsSysMsg.m_bMsgIsRead) {
					m_imageNewDot.setVisibility(View.VISIBLE);
				} else {
					m_imageNewDot.setVisibility(View.GONE);
				}
			} else {
				if (!imsSysMsg.m_bMsgIsRead) {
					m_imageMsgDot.setVisibility(View.VISIBLE);
				} else {
					m_imageMsgDot.setVisibility(View.GONE);
				}
			}

		}
	}

}
