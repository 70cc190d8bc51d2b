/*
 * Shows a group's profile: when the group is known locally (from the intent or the group manager),
 * its info is rendered at once; otherwise it is fetched from the server. Fetched packets go
 * through OnC2SReceivedPacket into getGroupInfo, which builds an ImsGroupInfo and calls
 * ShowGroupInfo. Below the profile, either a footer action appears (open the group chat, or ask to
 * join with a note) or, for a pending invitation, accept, reject and ignore buttons. Each of those
 * buttons ends the activity with result code 5, 6 or 7 and an intent carrying the ids involved.
 */
package cn.calmelio.activity.contacts.add;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.interfaces.IPacketNotify;
import cn.calmelio.interfaces.IToDoResource;
import cn.calmelio.listener.ResultArrayCallBack;
import cn.calmelio.listener.ResultStringCallBack;
import cn.calmelio.model.ImsGroupInfo;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.cmdpacket.CmdPacket;
import cn.calmelio.utils.imageutil.ImageLoaderUtil;
import cn.calmelio.viewModel.ContactsViewModel;
import cn.calmelio.viewModel.UtilModel;

import io.rong.imlib.model.Conversation;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import retrofit2.Call;

/**
 * Registers itself with the application as a packet listener in initVariables and unregisters in
 * onDestroy, so application-wide packets reach OnC2SReceivedPacket while the screen is alive.
 */
public class SearchGroupInfosActivity extends BaseActivity implements IPacketNotify {

    private MyApplication m_application;
    /**
     * Id from the "userid" extra; it is passed to AcceptInviteGroup and RejectInviteGroup and put
     * back into the result intent.
     */
    private long m_ulUserID;
    /**
     * Id from the "uid" extra; it is the id sent to updateState when ignoring, and it is returned
     * as "uid" with result 7.
     */
    private long m_ulUID;
    private long m_groupID;
    /**
     * True when the screen was opened for an invitation entry; together with m_ulState it picks
     * which buttons are shown.
     */
    private boolean m_bIsToDo;
    /**
     * Invitation state: 5 shows the footer as "发送消息", 6 shows it as "已拒绝" and not clickable, and
     * any other value shows the accept, reject and ignore buttons.
     */
    private long m_ulState;
    /**
     * Null means no local copy was found, which triggers the fetches in initViews and loadData;
     * getGroupInfo replaces it once a reply arrives.
     */
    private ImsGroupInfo m_groupInfo;
    private TextView m_textGroupName;
    private TextView m_textCreatorName;
    private TextView m_textCreateTime;
    private TextView m_textGroupcity;
    private TextView m_textType;
    private TextView m_textTheme;
    private TextView m_textBulletin;
    private LinearLayout m_layoutAdd;
    private LinearLayout m_layoutChat;
    /**
     * Its text also serves as the footer's mode flag: the chat click handler opens the
     * conversation only when the text equals "发送消息".
     */
    private TextView m_btnAdd;
    private ImageView m_imgOnlychat;
    private Button m_btnIgnore;
    private Button m_btnAccept;
    private Button m_btnReject;
    private ImageView m_imageIcon;

    @Override
    public int getMainLayout() {
        return R.layout.activity_search_group_infos;
    }

    //收到网络返回的群组信息
    private void getGroupInfo(CmdPacket InCmdPacket) {
        // A fresh object replaces any earlier one, so every field comes only from this packet,
        // read attribute by attribute by name.
        m_groupInfo = new ImsGroupInfo();

        m_groupInfo.m_ulGroupID = InCmdPacket.GetAttribUL("groupid");
        m_groupInfo.m_szGroupName = InCmdPacket.GetAttrib("groupname");
        m_groupInfo.m_ulCreatorID = InCmdPacket.GetAttribUL("groupcreator");
        m_groupInfo.m_szUserName = InCmdPacket.GetAttrib("groupusername");
        m_groupInfo.m_ulCreateTime = InCmdPacket.GetAttribUL("grouptime");
        m_groupInfo.m_ulGroupType = InCmdPacket.GetAttribUL("grouptype");
        m_groupInfo.m_szBulletin = InCmdPacket.GetAttrib("groupbulletin");
        m_groupInfo.m_szTheme = InCmdPacket.GetAttrib("grouptheme");
        m_groupInfo.m_ucGroupMode = InCmdPacket.GetAttribUC("groupmode");
        m_groupInfo.m_ulGroupFileSpace = InCmdPacket.GetAttribUL("groupfilespace");
        m_groupInfo.m_ulGroupFileUsed = InCmdPacket.GetAttribUL("groupfileused");
        m_groupInfo.m_ulGroupHeader = InCmdPacket.GetAttribUL("groupheader");
        m_groupInfo.m_szGroupProvince = InCmdPacket.GetAttrib("groupprovince");
        m_groupInfo.m_szGroupCity = InCmdPacket.GetAttrib("groupcity");

        ShowGroupInfo();
    }

    //布局群组信息
    private void ShowGroupInfo() {
        updateSuccessView();

        m_textGroupName.setText(m_groupInfo.m_szGroupName);
        m_textCreatorName.setText(m_groupInfo.m_szUserName);
        // The pattern holds only numeric fields between literal characters, so the English locale
        // changes no words in the output.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年M月d日", Locale.ENGLISH);
        // The creation time is in seconds and Date needs milliseconds: for example 1500000000
        // becomes 1500000000000 ms.
        String data = sdf.format(new Date(m_groupInfo.m_ulCreateTime * 1000L));
        m_textCreateTime.setText(data);
        m_textType.setText(CMTool.getGroupType(m_groupInfo.m_ulGroupType));
        m_textTheme.setText(m_groupInfo.m_szTheme);
        // Both parts must be present, because concatenating a null String in Java yields the text
        // "null"; otherwise the field is blanked.
        if (m_groupInfo.m_szGroupProvince != null && m_groupInfo.m_szGroupCity != null){
            m_textGroupcity.setText(m_groupInfo.m_szGroupProvince + m_groupInfo.m_szGroupCity);
        } else {
            m_textGroupcity.setText("");
        }
        m_textBulletin.setText(m_groupInfo.m_szBulletin);
        // The group header value is handed to ImageLoaderUtil, which sets the icon view.
        ImageLoaderUtil.setGroupHeader(m_imageIcon,m_groupInfo.m_ulGroupHeader);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with AddPacketNotifyListener in initVariables; without it the application would
        // keep this finished activity and go on delivering packets to it.
        m_application.RemovePacketNotifyListener(this);
    }

    @Override
    protected void initVariables() {
        m_application = (MyApplication)getApplication();
        m_application.AddPacketNotifyListener(this);
        // Every missing extra falls back to 0 or false, so a launch without "groupid" looks up and
        // fetches group 0.
        m_ulUserID = getIntent().getLongExtra("userid", 0);
        m_ulUID = getIntent().getLongExtra("uid", 0);
        m_groupID = getIntent().getLongExtra("groupid", 0);
        m_bIsToDo = getIntent().getBooleanExtra("istodo", false);
        m_ulState = getIntent().getLongExtra("state", 0);

        // A parcelled group passed by the caller is preferred; the group manager's copy for
        // m_groupID is the fallback, and it may also be null.
        m_groupInfo = getIntent().getParcelableExtra("cn.calmelio.ImsGroupInfo");
        if (m_groupInfo == null) {
            m_groupInfo = m_application.m_GroupMgrImpl.GetGroupInfo(m_groupID);
        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        m_textGroupName = (TextView)findViewById(R.id.text_groupname);
        m_textCreatorName = (TextView)findViewById(R.id.text_creatorname);
        m_textCreateTime = (TextView)findViewById(R.id.text_createtime);
        m_textGroupcity = (TextView)findViewById(R.id.text_groupcity);
        m_textType = (TextView)findViewById(R.id.text_type);
        m_textTheme = (TextView)findViewById(R.id.text_theme);
        m_textBulletin = (TextView)findViewById(R.id.text_bulletin);

        m_layoutAdd = (LinearLayout)findViewById(R.id.layout_friend);
        m_layoutChat = (LinearLayout)findViewById(R.id.layout_onlychat);
        // The friend-style action layout is reused for the group footer, and the not-friend
        // variant is hidden.
        m_layoutAdd.setVisibility(View.VISIBLE);
        m_btnAdd = (TextView)findViewById(R.id.button_onlychat);
        m_imgOnlychat = (ImageView)getViewById(R.id.image_onlychat);
        findViewById(R.id.layout_notfriend).setVisibility(View.GONE);

        m_imageIcon = (ImageView) findViewById(R.id.image_icon);

        setTitle("群信息");

        // With local info the view is filled now. Membership, judged by the application's
        // GetGroupInfo, decides whether the footer keeps its layout label with the chat icon or
        // reads "申请加入" with the add icon.
        if (m_groupInfo != null) {
            if (!m_bIsToDo) {
                if (m_application.GetGroupInfo(m_groupInfo.m_ulGroupID) != null)
                    m_imgOnlychat.setImageResource(R.mipmap.icon_contactme);
                else {
                    m_btnAdd.setText("申请加入");
                    m_imgOnlychat.setImageResource(R.mipmap.icon_add_group);
                }
            } else{
                // Invitation entries always get the chat icon here; the label is set later from
                // m_ulState.
                m_imgOnlychat.setImageResource(R.mipmap.icon_contactme);
            }

            ShowGroupInfo();
        } else {
            //网络获取群信息
            m_application.m_GroupMgrImpl.FetchGroupInfo(m_groupID);
            m_btnAdd.setText("申请加入");
            m_imgOnlychat.setImageResource(R.mipmap.icon_add_group);
        }

        m_btnAccept = (Button)findViewById(R.id.btn_accept);
        m_btnReject = (Button)findViewById(R.id.btn_reject);
        m_btnIgnore = (Button)findViewById(R.id.btn_ignore);

        m_btnAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Accepting notifies the group manager first, then asks the server to add the
                // local user id as a member, passing an empty string as the second argument.
                m_application.m_GroupMgrImpl.AcceptInviteGroup(m_groupID, m_ulUserID);

                Call<Object> call = UtilHttpRequest.getIGroupResource().addGroupMember(m_groupID,"",m_application.GetLocalUserID() + "");
                UtilModel.FetchMap(SearchGroupInfosActivity.this,call,new ResultStringCallBack() {
                    @Override
                    public void onSuccess(Map<String, String> map) {
                        try {
                            String ret = map.get("ret");
                            // If "ret" is absent, ret is null and equals throws; the catch below
                            // turns that into the same error toast.
                            if (ret.equals("ok")){
                                Intent intent = new Intent();
                                intent.putExtra("groupid", m_groupID);
                                intent.putExtra("userid", m_ulUserID);
                                // Code 5 with the group and inviter ids reports acceptance to the
                                // caller; an "ok" reply is the only path that finishes.
                                setResult(5, intent);
                                finish();
                            }else{
                                toast("系统异常，请重试！");
                            }
                        }catch (Exception e){
                            toast("系统异常，请重试！");
                        }
                    }

                    @Override
                    public void onFailure(String string) {
                        toast("系统异常，请重试！");
                    }
                });
            }
        });

        m_btnReject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rejection only goes through the group manager: no HTTP call and no waiting, so
                // the activity finishes at once with code 6.
                m_application.m_GroupMgrImpl.RejectInviteGroup(m_groupID, m_ulUserID);
                Intent intent = new Intent();
                intent.putExtra("groupid", m_groupID);
                intent.putExtra("userid", m_ulUserID);
                setResult(6, intent);
                finish();
            }
        });

        m_btnIgnore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onIgnore();
            }
        });

        m_layoutChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (m_btnAdd.getText().toString().equals("发送消息")){
                        // If the application does not know the group, a minimal info with the id
                        // and an empty name is built, so the chat can still be opened with an
                        // empty title.
                        ImsGroupInfo imsGroupInfo = m_application.GetGroupInfo(m_groupID);

                        if (imsGroupInfo == null){
                            imsGroupInfo = new ImsGroupInfo();
                            imsGroupInfo.m_ulGroupID = m_groupID;
                            imsGroupInfo.m_szGroupName = "";
                        }

                        Uri uri = Uri.parse("rong://" + getApplicationInfo().processName).buildUpon()
                                .appendPath("conversation").appendPath(Conversation.ConversationType.GROUP.getName().toLowerCase())
                                .appendQueryParameter("targetId", imsGroupInfo.m_ulGroupID + "").
                                        appendQueryParameter("title", imsGroupInfo.m_szGroupName).build();
                        Intent intentGroup = new Intent("android.intent.action.VIEW", uri);
                        intentGroup.putExtra("isGroup", true);
                        jumpActivity(intentGroup);
                } else {
                    MyApplication app = (MyApplication)getApplication();

                    if (m_groupInfo != null){
                        // Membership is checked again through the group manager before offering to
                        // join; a member only sees a notice.
                        if(app.m_GroupMgrImpl.GetGroupInfo(m_groupInfo.m_ulGroupID) != null){
                            AlertDialog.Builder builder = new AlertDialog.Builder(SearchGroupInfosActivity.this);
                            builder.setMessage("您已经加入了该群");
                            builder.setPositiveButton("确认", null);
                            builder.create();
                            builder.show();
                        } else {
                            final EditText input = new EditText(SearchGroupInfosActivity.this);
                            input.setHint("最多30字");
                            // LengthFilter caps the note at 30 characters, which matches the hint.
                            input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
                            AlertDialog.Builder builder = new AlertDialog.Builder(SearchGroupInfosActivity.this);
                            builder.setTitle("备注信息").setIcon(android.R.drawable.ic_dialog_info).setView(input)
                                    .setNegativeButton("取消", null);
                            builder.setPositiveButton("发送", new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int which) {
                                    // The join request carries the group id, the creator id and
                                    // the note. The "已发送请求" dialog appears right after the call,
                                    // without waiting for any reply.
                                    m_application.m_GroupMgrImpl.JoinGroup(m_groupInfo.m_ulGroupID , m_groupInfo.m_ulCreatorID, input.getText().toString());
                                    AlertDialog.Builder builder = new AlertDialog.Builder(SearchGroupInfosActivity.this);
                                    builder.setMessage("已发送请求");
                                    builder.setPositiveButton("确认", null);
                                    builder.create();
                                    builder.show();
                                }
                            });
                            builder.show();
                        }
                    }else{
                        // Both the toast and finish happen when no group info is known, e.g. when
                        // the fetch has not yet returned.
                        toast("该群不存在");
                        finish();
                    }
                }
            }
        });

        // Final visibility is decided last, so these labels override the ones set earlier in this
        // method for invitation entries.
        if (m_bIsToDo) {
            if (m_ulState == 5) {
                findViewById(R.id.layout_accept).setVisibility(View.GONE);
                findViewById(R.id.include_foot).setVisibility(View.VISIBLE);

                findViewById(R.id.layout_accept).setVisibility(View.GONE);
                findViewById(R.id.include_foot).setVisibility(View.VISIBLE);
                m_btnAdd.setText("发送消息");
                m_imgOnlychat.setImageResource(R.mipmap.icon_contactme);

            } else if (m_ulState == 6) {
                findViewById(R.id.layout_accept).setVisibility(View.GONE);
                findViewById(R.id.include_foot).setVisibility(View.VISIBLE);
                m_btnAdd.setText("已拒绝");
                // Disabling the click and hiding the icon leaves a rejected invitation as a
                // read-only label.
                m_layoutChat.setClickable(false);
                m_imgOnlychat.setVisibility(View.GONE);
            } else {
                // A still-pending invitation hides the footer and shows the accept, reject and
                // ignore buttons.
                findViewById(R.id.layout_accept).setVisibility(View.VISIBLE);
                findViewById(R.id.include_foot).setVisibility(View.GONE);
            }
        } else {
            findViewById(R.id.layout_accept).setVisibility(View.GONE);
            findViewById(R.id.include_foot).setVisibility(View.VISIBLE);
        }
    }

    //忽略
    private void onIgnore() {
        IToDoResource iToDoResource = UtilHttpRequest.getIToDoResource();
        // Marks the entry as handled on the server, using the session id and m_ulUID.
        Call<Object> call = iToDoResource.updateState(MyApplication.m_szSessionId,m_ulUID);
        UtilModel.FetchMap(this,call,new ResultStringCallBack() {
            @Override
            public void onSuccess(Map<String, String> map) {
                String ret = map.get("ret");
                // Only an "ok" reply closes the activity with code 7; a missing or other reply,
                // like onFailure, leaves the screen open without a message.
                if (ret != null && ret.equals("ok")){
                    Intent intent = new Intent();
                    intent.putExtra("uid", m_ulUID);
                    setResult(7, intent);
                    finish();
                }
            }

            @Override
            public void onFailure(String string) {

            }
        });
    }

    @Override
    protected void loadData() {
        // The HTTP fetch runs only when no local copy exists; its packets are fed through
        // OnC2SReceivedPacket, the same path as listener packets.
        if (m_groupInfo == null) {
            Call<Object> call = UtilHttpRequest.getIContactsResource().FetchGroupInfo(m_groupID);
            ContactsViewModel.FetchGroup(null,call,new ResultArrayCallBack() {
                @Override
                public void onSuccess(List list) {
                    // An empty list means the group does not exist. finish does not return from
                    // here, but the loop below then runs zero times.
                    if (list.size() == 0){
                        toast("该群不存在");
                        finish();
                    }
                    for (int i = 0; i < list.size(); i++){
                        CmdPacket cmdPacket = (CmdPacket) list.get(i);
                        OnC2SReceivedPacket(cmdPacket);
                    }
                }

                @Override
                public void onFailure(String string) {
                    // A failed fetch switches the base activity to its error view instead of the
                    // group details.
                    updateErrorView();
                }
            });
        }
    }

    @Override
    public void OnC2SReceivedPacket(CmdPacket InCmdPacket) {
        // Only the group namespace's FETCH_GROUP_BASEINFO command is handled; every other packet
        // broadcast by the application is ignored here.
        String szXNS = InCmdPacket.GetXns();
        String szCmd = InCmdPacket.GetCmd();

        if (szXNS.equals("XNS_GROUP")) {
            if (szCmd.equals("FETCH_GROUP_BASEINFO")) {
                getGroupInfo(InCmdPacket);
            }
        }
    }
}
