/*
 * Reads the phone's mobile-number contacts on a background task, shows each one as a list row, and
 * asks the IM server in batches of up to 30 numbers which of them belong to registered users.
 * Server replies come back through OnC2SReceivedPacket and attach user info to the matching row,
 * which turns it from an invite row into an add or view-profile row. The listener is registered in
 * initVariables and removed in onDestroy, and m_list is only appended on the UI thread, where the
 * adapter also reads it. Tapping "添加" opens a remark dialog and sends a friend request, while
 * tapping "邀请" sends an invitation SMS whose send result a broadcast receiver reports as a toast.
 */
package cn.calmelio.activity.contacts.add;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.telephony.gsm.SmsManager;
import android.text.InputFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.interfaces.IContactsResource;
import cn.calmelio.interfaces.IPacketNotify;
import cn.calmelio.listener.ResultStringCallBack;
import cn.calmelio.model.ImsUserInfo;
import cn.calmelio.model.MobileFriendModel;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.Cmd;
import cn.calmelio.utils.cmdpacket.CmdPacket;
import cn.calmelio.utils.imageutil.ImageLoaderUtil;
import cn.calmelio.viewModel.UtilModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

/**
 * Implements IPacketNotify so the application can push server packets to this screen while it is
 * registered as a listener.
 */
public class ContactRecommendActivity extends BaseActivity implements IPacketNotify {

    private MyApplication m_application;
    private ListView m_listView;
    private List<MobileFriendModel> m_list;
    private RecommendResultAdapter m_adapter;
    private ImsUserInfo userInfo = null;
    private Map<String, String> m_mapName;
    private List<ImsUserInfo> m_listUserInfo;
    private MobileFriendModel m_mobileFriend;
    /**
     * Scratch values written by GetPhoneTask for the cursor row being processed; they are only
     * meaningful inside that loop.
     */
    private String szName, szNumber;

    /**
     * DELIVERED_SMS_ACTION is the action of the delivery PendingIntent built in sendSMS.
     */
    String SENT_SMS_ACTION = "SENT_SMS_ACTION";
    String DELIVERED_SMS_ACTION = "DELIVERED_SMS_ACTION";

    @Override
    public int getMainLayout() {
        return R.layout.activity_contact_recommend;
    }

    @Override
    protected void initVariables() {
        m_application = (MyApplication) getApplication();
        // Must be paired with RemovePacketNotifyListener in onDestroy, otherwise the application
        // keeps calling back into a destroyed activity.
        m_application.AddPacketNotifyListener(this);
        this.m_listUserInfo = new ArrayList<>();
        // The adapter reads m_list only when the list asks for rows, which happens after m_list is
        // assigned on the next line.
        m_adapter = new RecommendResultAdapter();
        m_list = new ArrayList<>();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        m_listView = (ListView) findViewById(R.id.listView);
        setTitle("通讯录好友");
        m_listView.setAdapter(m_adapter);
    }

    @Override
    protected void loadData() {
        // Starts the contact scan off the UI thread; rows appear one by one as the task posts
        // them.
        new GetPhoneTask().execute();
    }

    @Override
    public void onBackPressed() {
        finish();
        // Called after finish so the closing screen slides out to the right.
        this.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    @Override
    protected void onDestroy() {
        /** 取消监听 **/
        super.onDestroy();
        MyApplication application = (MyApplication) getApplication();
        application.RemovePacketNotifyListener(this);
    }

    /**
     * Matches by exact string equality between the normalized contact number and the server's
     * mobile field, so a reply only lands if the server returns the same form, e.g. "13800000000"
     * rather than "+8613800000000". Only the first matching row is updated, so a duplicate contact
     * number keeps its second row as an invite row. The list is made visible because GetPhoneTask
     * hides it until its scan finishes.
     */
    private void OnFetchAddressBookFriend(CmdPacket inCmdPacket) {
        m_listView.setVisibility(View.VISIBLE);
        ImsUserInfo user = new ImsUserInfo(inCmdPacket);
        for (MobileFriendModel m : m_list) {
            if (m.m_szNumber.equals(user.m_szMobile)) {
                m.m_szUserInfo = user;
                m_adapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public void OnC2SReceivedPacket(CmdPacket InCmdPacket) {
        String szXNS = InCmdPacket.GetXns();
        String szCmd = InCmdPacket.GetCmd();

        // Every packet not tagged XNS_IM with command FETCH_ADDRESS_BOOK_FRIEND is ignored here.
        if (szXNS.equals("XNS_IM")) {
            // 获取手机通讯录联系人应答包解析
            if (szCmd.equals("FETCH_ADDRESS_BOOK_FRIEND")) {
                OnFetchAddressBookFriend(InCmdPacket);
            }
        }
    }

    private void invite(String phoneNumber) {
        IContactsResource iContactsResource = UtilHttpRequest.getIContactsResource();

        Call<Object> call = iContactsResource.InviteFriend(MyApplication.m_szSessionId, phoneNumber);
        UtilModel.FetchMap(this, call, new ResultStringCallBack() {
            @Override
            public void onSuccess(Map<String, String> map) {
                // Only a "ok" result shows a toast; any other result and every failure stay
                // silent.
                if (map.get("ret").equals("ok")) {
                    toast("邀请成功");
                }
            }

            @Override
            public void onFailure(String string) {

            }
        });
    }

    /**
     * Rows map one-to-one onto m_list positions; each row is drawn from the MobileFriendModel at
     * that position.
     */
    private class RecommendResultAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return m_list.size();
        }

        @Override
        public Object getItem(int position) {
            return m_list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so the list gets no stable ids.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates a row only when there is no recycled view, caching its child views in a
            // ViewHolder tag so later binds skip findViewById.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.list_item_contact_recommend, null);
                holder = new ViewHolder();
                holder.m_layoutContactItem = (LinearLayout) convertView.findViewById(R.id.layout_contact_item);
                holder.m_header = (ImageView) convertView.findViewById(R.id.view_header);
                holder.m_textNickname = (TextView) convertView.findViewById(R.id.text_nickname);
                holder.m_textUsername = (TextView) convertView.findViewById(R.id.text_username);
                holder.m_textPhone = (TextView) convertView.findViewById(R.id.text_phonenumber);
                holder.m_textAdd = (TextView) convertView.findViewById(R.id.text_add);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final MobileFriendModel mobileFriendModel = m_list.get(position);
            final ImsUserInfo userInfo = mobileFriendModel.m_szUserInfo;
            // A row has three states: registered friend, registered non-friend, or unregistered
            // contact with no user info yet.
            if (userInfo != null) {
                ImageLoaderUtil.setHeader(holder.m_header, userInfo);
                holder.m_textNickname.setText(userInfo.m_szNickName);
                String contactName = mobileFriendModel.m_szName;
                if (contactName != null) {
                    holder.m_textUsername.setVisibility(View.VISIBLE);
                    holder.m_textUsername.setText(String.format("手机联系人: %s", contactName));
                } else {
                    holder.m_textUsername.setVisibility(View.GONE);
                }

                holder.m_textPhone.setText(mobileFriendModel.m_szNumber);
                holder.m_layoutContactItem.setEnabled(true);

                // Friendship is checked at bind time, so the button label reflects the state when
                // the row was last drawn. Both branches open the same profile screen and differ
                // only in the button's look and label.
                if (m_application.m_IMCImpl.IsMyFriend(userInfo.m_ulUserID)) { // 好友
                    holder.m_textAdd.setBackgroundResource(R.drawable.transparent);
                    holder.m_textAdd.setText("已添加");
                    holder.m_textAdd.setTextColor(getResources().getColor(R.color.tvc9));
                    // 进入好友主页
                    holder.m_layoutContactItem.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(ContactRecommendActivity.this, SearchUserInfoActivity.class);
                            intent.putExtra("userid", userInfo.m_ulUserID);
                            jumpActivity(intent);
                        }
                    });
                } else {
                    holder.m_textAdd.setBackgroundResource(R.drawable.shape_logout_btn);
                    holder.m_textAdd.setText("添加");
                    holder.m_textAdd.setTextColor(getResources().getColor(R.color.white));
                    // 进入搜索好友页面
                    holder.m_layoutContactItem.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(ContactRecommendActivity.this, SearchUserInfoActivity.class);
                            intent.putExtra("userid", userInfo.m_ulUserID);
                            jumpActivity(intent);
                        }
                    });
                }
            } else { // 未注册用户
                // Disabling the row keeps a recycled click listener from firing, so for
                // unregistered contacts only the invite button reacts.
                ImageLoaderUtil.setHeader(holder.m_header, 0L);
                holder.m_textNickname.setText(mobileFriendModel.m_szName);
                holder.m_textUsername.setVisibility(View.INVISIBLE);
                holder.m_textPhone.setText(mobileFriendModel.m_szNumber);
                holder.m_textAdd.setText("邀请");
                holder.m_textAdd.setTextColor(getResources().getColor(R.color.white));
                holder.m_textAdd.setBackgroundResource(R.drawable.shape_invite_btn);
                holder.m_layoutContactItem.setEnabled(false);
            }

            // The handler dispatches on the button's current text, so the labels set above double
            // as the row state; "已添加" matches neither case and does nothing. Changing a label
            // means changing the matching case string too.
            holder.m_textAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TextView view = (TextView) v;
                    switch (view.getText().toString()) {
                        case "添加":
                            if (userInfo != null) { // 如果是用户
                                // The self and existing-friend checks are repeated at click time
                                // because the friend list may have changed since the row was
                                // drawn.
                                if (userInfo.m_ulUserID == m_application.GetLocalUserID()) {
                                    toast("不能加自己为好友！");
                                    return;
                                } else if (m_application.m_IMCImpl.IsMyFriend(userInfo.m_ulUserID)) {
                                    toast("你与对方已是好友");
                                    return;
                                }
                                final EditText input = new EditText(ContactRecommendActivity.this);
                                input.setHint("最多30字");
                                // The 30-character cap enforces the limit given in the hint.
                                input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
                                AlertDialog.Builder builder = new AlertDialog.Builder(ContactRecommendActivity.this);
                                builder.setTitle("备注信息").setIcon(android.R.drawable.ic_dialog_info)
                                        .setView(input).setNegativeButton("取消", null);
                                builder.setPositiveButton("发送", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The confirmation dialog is shown right after AddFriend
                                        // is called, without waiting for any server answer.
                                        m_application.m_IMCImpl.AddFriend(userInfo.m_ulUserID, input.getText().toString());
                                        AlertDialog.Builder builder = new AlertDialog.Builder(ContactRecommendActivity.this);
                                        builder.setMessage("已发送好友请求");
                                        builder.setPositiveButton("确认", null);
                                        builder.create();
                                        builder.show();
                                    }
                                });
                                builder.show();
                            }
                            break;
                        case "邀请":
                            // Uses the real name in the invite text, falling back to the nickname
                            // when the real name is null or empty.
                            String name = m_application.m_IMCImpl.GetLocalUserInfo().m_szRealName;
                            if (name == null || name.length() == 0) {
                                name = m_application.m_IMCImpl.GetLocalUserInfo().m_szNickName;
                            }
                            sendSMS(mobileFriendModel.m_szNumber, Cmd.GetInviteSMS(name));
                            break;
                    }
                }
            });
            return convertView;
        }

        private final class ViewHolder {
            public LinearLayout m_layoutContactItem;
            public ImageView m_header;
            public TextView m_textNickname;
            public TextView m_textUsername;
            public TextView m_textPhone;
            public TextView m_textAdd;
        }
    }

    /**
     * Validates the number with CMTool.getIsMobile, sends the text, then listens for the send
     * result.
     */
    private void sendSMS(String phoneNumber, String message) {

        //手机号码验证
        if (!CMTool.getIsMobile(phoneNumber)) {
            toast("暂不支持邀请非手机号码！");
            return;
        }
        //获取短信管理器
        SmsManager smsManager = SmsManager.getDefault();
        //创建发送PendingIntent对象
        Intent sentIntent = new Intent(phoneNumber);
        // The sent intent uses the phone number itself as its action, and the receiver registered
        // at the end filters on that same action, so it hears this message's send result.
        PendingIntent sentPI = PendingIntent.getBroadcast(this, 0, sentIntent, 0);
        //创建送达PendingIntent对象
        Intent deliverIntent = new Intent(DELIVERED_SMS_ACTION);
        PendingIntent deliverPI = PendingIntent.getBroadcast(this, 0, deliverIntent, 0);
        //发送短信
        if (message.length() > 70) {
            ArrayList<String> msgs = smsManager.divideMessage(message);
            for (String msg : msgs) {
                smsManager.sendTextMessage(phoneNumber, null, msg, sentPI, deliverPI);
            }
        } else {
            smsManager.sendTextMessage(phoneNumber, null, message, sentPI, deliverPI);
        }
        // Registered after sending, and again on every invite.
        registerReceiver(sendMessage, new IntentFilter(phoneNumber));

    }

    /**
     * Reads the result code the SMS layer sets on the sent broadcast: RESULT_OK means sent, a
     * generic failure is reported as a SIM problem, and anything else is a plain failure.
     */
    private BroadcastReceiver sendMessage = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (getResultCode()) {
                case Activity.RESULT_OK:
                    toast("短信发送成功");
                    break;
                case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                    toast("短信发送失败，请检查SIM卡！");
                    break;
                default:
                    toast("短信发送失败");
                    break;
            }
        }
    };

    /**
     * onPreExecute hides the list on the UI thread, doInBackground scans contacts and sends the
     * batch queries, and onPostExecute shows the list again.
     */
    private class GetPhoneTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            m_listView.setVisibility(View.GONE);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            m_mapName = new HashMap<>();
            String result = null;
            // Only numbers of type TYPE_MOBILE are read; column 0 is the display name and column 1
            // the number.
            Cursor cur = getContentResolver().query(Phone.CONTENT_URI,
                    new String[]{Phone.DISPLAY_NAME, Phone.NUMBER},
                    Phone.TYPE + "=" + Phone.TYPE_MOBILE, null, null);
            if (cur != null) {
                StringBuilder sb = new StringBuilder();
                int n = 0;
                while (cur.moveToNext()) {
                    // Normalization example: "+86 138 0000 0000" loses its spaces to become
                    // "+8613800000000", then its prefix to become "13800000000". A number with "-"
                    // or other non-digits fails the digit check and is skipped, and a bare "+86"
                    // becomes "" and is skipped too, since the pattern needs at least one digit.
                    szNumber = cur.getString(1);

                    // 去掉空格
                    if (szNumber.contains(" ")) {
                        szNumber = szNumber.replace(" ", "");
                    }
                    // 跳过空号码
                    if (szNumber.equals("")) {
                        continue;
                    }
                    // 去掉手机号前的+86
                    if (szNumber.startsWith("+86")) {
                        szNumber = szNumber.substring(3);
                    }
                    if (!szNumber.matches("^\\d+$")) {
                        continue;
                    }

                    szName = cur.getString(0);
                    // A duplicate number overwrites the earlier name in the map but still gets its
                    // own row and is sent in a batch again.
                    m_mapName.put(szNumber, szName);
                    // Builds a quoted, comma-separated list such as '13800000000','13900000000',
                    // with a trailing comma removed before sending.
                    sb.append("'");
                    sb.append(szNumber);
                    sb.append("'");
                    sb.append(",");
                    n++;
                    // 每30个号码查询一次
                    if (n >= 30) {
                        sb.deleteCharAt(sb.length() - 1);
                        String szRes = sb.toString();
                        m_application.m_IMCImpl.FetchAddressBookFriend(szRes);
                        n = 0;
                        sb = new StringBuilder();
                    }

                    // The batch request above is sent before this row is added to m_list. A reply
                    // is only matched against rows already in m_list when it arrives. The userInfo
                    // field is still null here, so every row starts out as an unregistered
                    // contact. The row is added on the UI thread, where replies and the adapter
                    // read m_list.
                    m_mobileFriend = new MobileFriendModel(szNumber, szName, userInfo);
                    final MobileFriendModel mobileFriend = m_mobileFriend;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            m_list.add(mobileFriend);
                            m_adapter.notifyDataSetChanged();
                        }
                    });
                }
                // Sends the leftover numbers. This is skipped when the count was an exact multiple
                // of 30, because the builder was just reset to empty.
                if (sb.length() > 0) {
                    sb.deleteCharAt(sb.length() - 1);
                    String szRes = sb.toString();
                    m_application.m_IMCImpl.FetchAddressBookFriend(szRes);
                }
                cur.close();
                result = "ok";
            } else {
                // A null cursor means the contacts could not be queried; no rows or requests are
                // produced.
                result = "error";
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // The list is shown whether the scan succeeded or returned "error".
            updateSuccessView();
            m_listView.setVisibility(View.VISIBLE);
            if (result.equals("error")) {
            }
            super.onPostExecute(result);
        }

    }
}
