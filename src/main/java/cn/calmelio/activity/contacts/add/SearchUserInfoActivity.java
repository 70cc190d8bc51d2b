/*
 * Shows another user's profile and lets the viewer message them, send a friend request, or answer
 * a pending friend or group-join request. Intent extras read at start choose the mode. Whether the
 * user is already a known contact decides if the main button opens a chat or an add-friend dialog,
 * and the to-do flag and state decide if the accept, reject and ignore buttons appear. The profile
 * arrives as command packets from a user-info request and is routed through OnC2SReceivedPacket,
 * the same handler registered with the application as a packet listener, which fills the views and
 * keeps the parsed user. Accept, reject and ignore close the screen with a result code and ids for
 * the caller.
 */
package cn.calmelio.activity.contacts.add;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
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
import cn.calmelio.listener.ResultArrayCallBackNew;
import cn.calmelio.listener.ResultStringCallBack;
import cn.calmelio.model.EventBaseModel;
import cn.calmelio.model.ImsUserInfo;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.Cmd;
import cn.calmelio.utils.cmdpacket.CmdPacket;
import cn.calmelio.utils.cmdpacket.CmdPacketToModel;
import cn.calmelio.utils.imageutil.ImageLoaderUtil;
import cn.calmelio.viewModel.UtilModel;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

/**
 * 用户详细信息
 * */
public class SearchUserInfoActivity extends BaseActivity implements IPacketNotify {

    /**
     * Id of the user being shown; it is the subject of every request and of the reply extras
     * "userid".
     */
    private long m_ulUserID;
    /**
     * Id of the pending to-do record; it is sent only by onIgnore and returned as the "uid" extra.
     */
    private long m_ulUID;

    private MyApplication m_application;
    /**
     * Stays null until a matching profile packet is parsed, so the add-friend click does nothing
     * before then.
     */
    private ImsUserInfo m_imsUserInfo;

    private TextView m_textNickName;
    private TextView m_textUserName;
    private TextView m_textRealName;
    private TextView m_textTheme;
    private TextView m_textGender;
    private TextView m_textLocation;
    private TextView m_textAddress;
    private TextView m_textMobile;
    private TextView m_textTelephone;
    private TextView m_textEmail;
    private ImageView m_userHeader;
    private TextView m_btnAdd;
    private LinearLayout m_layoutOnlychat;
    private ImageView m_imgOnlychat;
    private Button m_btnAccept;
    private Button m_btnReject;
    private Button m_btnIgnore;

    /**
     * With m_ulState, decides which footer is visible at the end of initViews.
     */
    private boolean m_bIsToDo;
    private long m_ulState;
    private LinearLayout m_layoutAdd;

    /**
     * 0 selects the friend-request handling and 4 the group-join handling; any other value makes
     * accept, reject and the ignore reply do nothing.
     */
    private short m_sType;

    /**
     * Only read when m_sType is 4; otherwise it defaults to 0.
     */
    private long m_groupID;
    @Override
    public int getMainLayout() {
        return R.layout.activity_search_user_info;
    }

    @Override
    protected void initVariables() {

        // initViews, loadData and the click handlers all rely on the fields set here, so this must
        // complete first.
        m_application = (MyApplication) getApplication();
        m_ulUserID = getIntent().getLongExtra("userid", 0);
        m_ulUID = getIntent().getLongExtra("uid", 0);
        m_groupID = getIntent().getLongExtra("groupid", 0);
        // Registers this screen for incoming packets; onDestroy removes it again so the
        // registration does not outlive the activity.
        m_application.AddPacketNotifyListener(this);
        m_bIsToDo = getIntent().getBooleanExtra("istodo", false);
        m_ulState = getIntent().getLongExtra("state", 0);
        m_sType = getIntent().getShortExtra("type",(short)0);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        m_textNickName = (TextView) findViewById(R.id.text_nickname);
        m_textUserName = (TextView) findViewById(R.id.text_username);
        m_textRealName = (TextView) findViewById(R.id.text_realname);
        m_textTheme = (TextView) findViewById(R.id.text_theme);
        m_textGender = (TextView) findViewById(R.id.text_gender);
        m_textLocation = (TextView) findViewById(R.id.text_location);
        m_textAddress = (TextView) findViewById(R.id.text_address);
        m_textMobile = (TextView) findViewById(R.id.text_mobile);
        m_textTelephone = (TextView) findViewById(R.id.text_telephone);
        m_textEmail = (TextView) findViewById(R.id.text_email);
        m_userHeader = (ImageView) findViewById(R.id.view_header);

        // The friend layout is forced visible; the text set below is overwritten in both branches
        // of the contact check.
        findViewById(R.id.layout_notfriend).setVisibility(View.GONE);
        m_layoutAdd = (LinearLayout) findViewById(R.id.layout_friend);
        m_layoutAdd.setVisibility(View.VISIBLE);
        m_btnAdd = (TextView) findViewById(R.id.button_onlychat);
        m_layoutOnlychat = getViewById(R.id.layout_onlychat);
        m_imgOnlychat = getViewById(R.id.image_onlychat);
        m_btnAdd.setText("添加好友");

        m_btnAccept = (Button)findViewById(R.id.btn_accept);
        m_btnReject = (Button)findViewById(R.id.btn_reject);
        m_btnIgnore = (Button)findViewById(R.id.btn_ignore);


        m_btnAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Friend accept goes through the to-do HTTP resource, and the reply is a list of
                // command strings rather than a status.
                if(m_sType == 0){
                    //同意好友请求
                    IToDoResource iToDoResource = UtilHttpRequest.getIToDoResource();
                    Call<Object> call = iToDoResource.friendResult(m_ulUserID+"",1,m_application.GetLocalUserInfo().m_szNickName,m_application.m_szSessionId);
                    UtilModel.FetchList(SearchUserInfoActivity.this, call , new ResultArrayCallBackNew() {
                        @Override
                        public void onSuccess(ArrayList jsonArray) {
                            // Each string is rebuilt into a CmdPacket and handed to the IM core in
                            // order. An empty list is treated as failure: a toast appears and the
                            // screen stays open.
                            if(jsonArray.size()>0){
                                for(int i=0;i<jsonArray.size();i++){
                                    String cmd = (String) jsonArray.get(i);
                                    CmdPacket cmdPacket = new CmdPacket();
                                    cmdPacket.SetString(cmd);
                                    m_application.m_IMCImpl.OnC2SReceivedPacket(cmdPacket);
                                }
                                EventBus.getDefault().post(new EventBaseModel("UpdateFriend"));
                                Intent intent = new Intent();
                                intent.putExtra("userid",m_ulUserID);
                                // Result 1 with "userid" tells the caller a friend request was
                                // accepted; the "UpdateFriend" event is posted before finishing so
                                // other screens can refresh.
                                setResult(1,intent);
                                finish();
                            }else{
                                CMTool.toast("系统异常，请重试！");
                            }
                        }
                        @Override
                        public void onFailure(String error) {
                            CMTool.toast("系统异常，请重试！");
                        }
                    });
                }else if(m_sType == 4){
                    //同意加群
                    m_application.m_GroupMgrImpl.AcceptJoinGroup(m_groupID,m_ulUserID);
                    Call<Object> call = UtilHttpRequest.getIGroupResource().addGroupMember(m_groupID,"",m_ulUserID+"");
                    UtilModel.FetchMap(SearchUserInfoActivity.this, call, new ResultStringCallBack() {
                        @Override
                        public void onSuccess(Map<String, String> map) {
                            try{
                                // A missing "ret" key makes equals throw, which the catch turns
                                // into the same generic toast as an unknown value. "not exist"
                                // gets its own message about the group being dissolved.
                                if(map.get("ret").equals("ok")){
                                    Intent intent = new Intent();
                                    intent.putExtra("groupid",m_groupID);
                                    intent.putExtra("userid",m_ulUserID);
                                    // Result 3 carries both "groupid" and "userid"; here finish
                                    // runs before the "UpdateGroup" event is posted.
                                    setResult(3,intent);
                                    finish();
                                    EventBus.getDefault().post(new EventBaseModel("UpdateGroup"));
                                }else if(map.get("ret").equals("not exist")){
                                    CMTool.toast("该群已被解散！");
                                }else{
                                    CMTool.toast("系统异常，请重试！");
                                }
                            }catch(Exception e){
                                CMTool.toast("系统异常，请重试！");
                            }
                        }

                        @Override
                        public void onFailure(String error) {
                            CMTool.toast("系统异常，请重试！");
                        }
                    });

                }
            }
        });

        m_btnReject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(m_sType == 0){
                    //拒绝
                    m_application.m_IMCImpl.RejectFriend(m_ulUserID);
                    Intent intent = new Intent();
                    intent.putExtra("userid",m_ulUserID);
                    setResult(2,intent);
                    finish();
                }else if(m_sType == 4){
                    //拒绝加群
                    m_application.m_GroupMgrImpl.RejectJoinGroup(m_groupID,m_ulUserID);
                    Intent intent = new Intent();
                    intent.putExtra("groupid",m_groupID);
                    intent.putExtra("userid",m_ulUserID);
                    setResult(4,intent);
                    finish();
                }
            }
        });

        m_btnIgnore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //忽略
                onIgnore();
            }
        });

        setTitle("联系人信息");

        // Whether the user is a known contact is checked once here, so the click behaviour chosen
        // now stays for the life of the screen.
        if( m_application.GetUserInfo(m_ulUserID)!=null){

            m_btnAdd.setText("发送消息");
            m_imgOnlychat.setImageResource(R.mipmap.icon_contactme);
            m_layoutOnlychat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The user is looked up again on click rather than captured, so a contact
                    // removed since the screen opened makes this null and the click does nothing.
                    ImsUserInfo imsUserInfo = m_application.GetUserInfo(m_ulUserID);
                    if (imsUserInfo == null) {
                        return;
                    }
                    RongIM.getInstance().startPrivateChat(SearchUserInfoActivity.this,
                            imsUserInfo.m_ulUserID+"", imsUserInfo.m_szNickName);
                }
            });
            // Called as soon as the contact is known, then again when the fetch succeeds or fails.
            updateSuccessView();
        }else{
            m_btnAdd.setText("添加好友");
            m_imgOnlychat.setImageResource(R.mipmap.icon_add_friend);
            m_layoutOnlychat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 用户信息尚未加载成功
                    if (m_imsUserInfo == null) {
                        return;
                    }
                    // Checked in this order: self first, then existing friend, and only otherwise
                    // is the request dialog built.
                    if (m_imsUserInfo.m_ulUserID == m_application.GetLocalUserID()) {
                        toast("不能加自己为好友！");
                    }else if(m_application.m_IMCImpl.IsMyFriend(m_imsUserInfo.m_ulUserID)){
                        toast("你与对方已是好友");
                    }else {
                        final EditText input = new EditText(SearchUserInfoActivity.this);
                        input.setHint("最多30字");
                        // The remark is capped at 30 characters by the input filter, matching the
                        // hint.
                        InputFilter[] filters = {new InputFilter.LengthFilter(30)};
                        input.setFilters(filters);
                        AlertDialog.Builder builder = new AlertDialog.Builder(SearchUserInfoActivity.this);
                        builder.setTitle("备注信息").setIcon(android.R.drawable.ic_dialog_info)
                                .setView(input).setNegativeButton("取消", null);
                        builder.setPositiveButton("发送", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // The confirmation dialog is shown straight after the AddFriend
                                // call without waiting for any reply.
                                m_application.m_IMCImpl.AddFriend(m_imsUserInfo.m_ulUserID,input.getText().toString());
                                final AlertDialog.Builder builder = new AlertDialog.Builder(SearchUserInfoActivity.this);
                                builder.setMessage("已发送好友请求");
                                builder.setPositiveButton("确认", null);
                                builder.create();
                                builder.show();
                            }
                        });
                        builder.show();


                    }
                }
            });

        }

        // For to-do entries, states 1 and 3 show the normal footer, states 2 and 4 show it with
        // the button relabelled "已拒绝" and made unclickable, and any other state, for example 0,
        // shows the accept/reject/ignore bar instead. Outside to-do mode the normal footer is
        // always shown.
        if (m_bIsToDo){
            if (m_ulState == 1||m_ulState == 3){
                findViewById(R.id.layout_accept).setVisibility(View.GONE);
                findViewById(R.id.include_foot).setVisibility(View.VISIBLE);
            }else if (m_ulState == 2 || m_ulState ==4){
                findViewById(R.id.layout_accept).setVisibility(View.GONE);
                findViewById(R.id.include_foot).setVisibility(View.VISIBLE);
                m_btnAdd.setText("已拒绝");
                m_layoutOnlychat.setClickable(false);
                m_imgOnlychat.setVisibility(View.GONE);
            }else {
                findViewById(R.id.layout_accept).setVisibility(View.VISIBLE);
                findViewById(R.id.include_foot).setVisibility(View.GONE);
            }
        }else {
            findViewById(R.id.layout_accept).setVisibility(View.GONE);
            findViewById(R.id.include_foot).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Marks the to-do record handled on the server using the session id and m_ulUID, not the user
     * id.
     */
    private void onIgnore() {
        IToDoResource iToDoResource = UtilHttpRequest.getIToDoResource();
        Call<Object> call = iToDoResource.updateState(m_application.m_szSessionId,m_ulUID);
        UtilModel.FetchMap(SearchUserInfoActivity.this, call, new ResultStringCallBack() {
            @Override
            public void onSuccess(Map<String, String> map) {
                String ret = map.get("ret");
                // A null or non-"ok" reply and a failed request all leave the screen open without
                // a message.
                if (ret!=null && ret.equals("ok")){
                    if (m_sType == 0){
                        Intent intent = new Intent();
                        intent.putExtra("uid",m_ulUID);
                        // Both request types return the same result 7 with "uid", so the caller
                        // tells them apart by its own context.
                        setResult(7,intent);
                        finish();
                    }else if (m_sType == 4){
                        Intent intent = new Intent();
                        intent.putExtra("uid",m_ulUID);
                        setResult(7,intent);
                        finish();
                    }
                }
            }

            @Override
            public void onFailure(String error) {

            }
        });

    }

    @Override
    protected void loadData() {
        // The profile is always fetched from the server, even when the contact is already known
        // locally.
        FetchUserBaseInfo(m_ulUserID);
    }

    /**
     * The parameter shadows the field of the same name; loadData passes the field, so both hold
     * the same id.
     */
    private void FetchUserBaseInfo(long m_ulUserID) {
        Call<Object> call = UtilHttpRequest.getIUserResource().FetchUserInfo(m_ulUserID);
        UtilModel.FetchList(SearchUserInfoActivity.this, call, new ResultArrayCallBackNew() {
            @Override
            public void onSuccess(ArrayList jsonArray) {
                // Each packet goes through this activity's own handler, so the namespace and
                // command checks apply and unmatched packets are skipped. If several packets
                // match, each one rewrites the views and the last one wins.
                List<CmdPacket> list = CmdPacketToModel.onFetchCmdPacket(jsonArray);
                for (int i = 0; i < list.size(); i++) {
                    CmdPacket cmdPacket = list.get(i);
                    OnC2SReceivedPacket(cmdPacket);
                }
            }

            @Override
            public void onFailure(String error) {
                // On failure the views keep their layout defaults, but updateSuccessView still
                // runs, as it does on success.
                updateSuccessView();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        m_application.RemovePacketNotifyListener(this);
    }

    private void OnFetchUserBaseInfo(CmdPacket inCmdPacket) {

        updateSuccessView();
        // Replacing m_imsUserInfo here is what enables the add-friend click handler.
        m_imsUserInfo = new ImsUserInfo(inCmdPacket);
        m_textNickName.setText(m_imsUserInfo.m_szNickName);
        m_textUserName.setText(m_imsUserInfo.m_szUserName);
        m_textRealName.setText(m_imsUserInfo.m_szRealName);
        m_textTheme.setText(m_imsUserInfo.m_szTheme);
        // Any gender other than the man constant, including an unset value, is shown as "女".
        m_textGender.setText(m_imsUserInfo.m_usGender == Cmd.IMS_USER_GENDER_MAN ? "男" : "女");
        // The three parts are joined with single spaces even when empty, so province "A" with
        // empty city and region shows as "A" followed by two spaces.
        m_textLocation.setText(String.format("%s %s %s", m_imsUserInfo.m_szProvince, m_imsUserInfo.m_szCity, m_imsUserInfo.m_szRegion));
        m_textAddress.setText(m_imsUserInfo.m_szAddress);
        m_textMobile.setText(m_imsUserInfo.m_szMobile);
        m_textTelephone.setText(m_imsUserInfo.m_szTelephone);
        m_textEmail.setText(m_imsUserInfo.m_szEmail);

        ImageLoaderUtil.setHeader(m_userHeader,m_imsUserInfo);
    }

    @Override
    public void OnC2SReceivedPacket(CmdPacket InCmdPacket) {
        String szXNS = InCmdPacket.GetXns();
        String szCmd = InCmdPacket.GetCmd();
        // Packets from any namespace other than "XNS_IM" are dropped. Both accepted commands are
        // parsed the same way by OnFetchUserBaseInfo, and other commands are ignored.
        if(!szXNS.equals("XNS_IM")) return;
        if(szCmd.equals("FETCH_USER_BASEINFO"))
            OnFetchUserBaseInfo(InCmdPacket);
        else if(szCmd.equals("FETCH_AH_USER_INFO")){
            OnFetchUserBaseInfo(InCmdPacket);
        }
    }
}
