package cn.calmelio.viewModel;

import cn.calmelio.MyApplication;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.db.DBMgr;
import cn.calmelio.listener.HttpCallBack;
import cn.calmelio.listener.ResultArrayCallBack;
import cn.calmelio.listener.ResultStringCallBack;
import cn.calmelio.model.ImsGroupInfo;
import cn.calmelio.model.ImsMeetingTicket;
import cn.calmelio.model.ImsMessageItem;
import cn.calmelio.model.ImsSysNotify;
import cn.calmelio.model.ToDoModel;
import cn.calmelio.utils.Cmd;
import cn.calmelio.utils.cmdpacket.CmdPacket;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

public class ToDoViewModel {

    /**
     * Set by FetchTodo and dereferenced by FetchAddFriend and the meeting branch of FetchBulletin,
     * so those handlers need a FetchTodo call to have run first in the process.
     */
    private static MyApplication m_application;
    /**
     * One list shared by every FetchTodo call; it is the same instance handed to
     * callBack.onSuccess, so a later FetchTodo clears what an earlier caller received.
     */
    private static List<ToDoModel> m_list = new ArrayList<>();

    public static void FetchTodo(BaseActivity baseActivity,Call call, final ResultArrayCallBack callBack){
        // Clearing before enqueue keeps entries from a previous fetch out of this response.
        m_list.clear();
        m_application = (MyApplication)baseActivity.getApplication();
        call.enqueue(new HttpCallBack(baseActivity) {
            @Override
            public void onArrayCallBack(ArrayList jsonArray) {
                for(int i=0;i<jsonArray.size();i++) {
                    String strJson = (String) jsonArray.get(i);
                    CmdPacket cmdPacket = new CmdPacket();
                    cmdPacket.SetString(strJson);
                    // The return value is ignored because each handler appends to m_list itself;
                    // packets with an unhandled namespace or command add nothing.
                    OnC2SReceivedPacket(cmdPacket);
                }
                callBack.onSuccess(m_list);
            }

            @Override
            public void onMapCallBack(Map<String, String> map) {
                // An empty-result reply is passed on with HttpResultEmpty as its reason, so
                // callers can tell "nothing listed" from an error; any other map reply goes to the
                // inherited two-argument onFailure.
                if (map.get("ret").equals(Cmd.HttpResultEmpty)) {
                    callBack.onFailure(Cmd.HttpResultEmpty);
                } else {
                    onFailure(null, null);
                }
            }

            @Override
            public void onFailure(String string) {
                callBack.onFailure(string);
            }
        });
    }

    /**
     * Routes by namespace and command: XNS_IM with FETCH_BULLETIN goes to FetchBulletin, XNS_GROUP
     * with BULLETIN_ITEM goes straight to FetchAddFriend, and every other pair returns null
     * without touching m_list.
     */
    public static ToDoModel OnC2SReceivedPacket(CmdPacket InCmdPacket)
    {
        String szXNS = InCmdPacket.GetXns();
        String szCmd = InCmdPacket.GetCmd();
        if(szXNS.equals("XNS_IM")){
            if(szCmd.equals("FETCH_BULLETIN"))
                return FetchBulletin(InCmdPacket);
        }else if(szXNS.equals("XNS_GROUP")){
            if(szCmd.equals("BULLETIN_ITEM"))
                return FetchAddFriend(InCmdPacket);
        }
        return null;
    }

    private static ToDoModel FetchBulletin(CmdPacket cmdPacket){
        ToDoModel toDoModel;
        // The seven friend and group notice types share FetchAddFriend's formatting, which already
        // adds the entry to m_list, so this branch must not add it again.
        if (cmdPacket.GetAttribUS("type") == Cmd.BULLETIN_ADD_FRIEND
                || cmdPacket.GetAttribUS("type") == Cmd.BULLETIN_ACCEPT_FRIEND
                || cmdPacket.GetAttribUS("type") == Cmd.BULLETIN_REJECT_FRIEND
                || cmdPacket.GetAttribUS("type") == Cmd.BULLETIN_APPLY_JOIN_GROUP
                || cmdPacket.GetAttribUS("type") == Cmd.BULLETIN_INVITE_GROUP
                || cmdPacket.GetAttribUS("type") == Cmd.BULLETIN_ACCEPT_APPLY_GROUP
                || cmdPacket.GetAttribUS("type") == Cmd.BULLETIN_REJECT_APPLY_GROUP)
            toDoModel = FetchAddFriend(cmdPacket);
        else {
            // Any other bulletin type is built from the packet itself and listed here.
            toDoModel = new ToDoModel(cmdPacket);
            m_list.add(toDoModel);
            if(cmdPacket.GetAttribUS("type") == Cmd.BULLETIN_MEETING_THROUGH){
                // For a meeting-approved bulletin the data attribute holds a ticket ID as text;
                // the numeric ID is turned into its decimal string to compare, so ticket 42
                // matches data "42". The loop does not stop at a match, so every ticket with that
                // ID is marked passed.
                for(int i = 0; i < m_application.m_IMCImpl.GetMeetingTicket().size(); i++){
                    ImsMeetingTicket meetingTicket = m_application.m_IMCImpl.GetMeetingTicket().get(i);
                    if((meetingTicket.m_ulTicketID + "").equals(cmdPacket.GetAttrib("data"))){
                        meetingTicket.m_ulTicketStatus = Cmd.MEETING_STATUS_PASS;
                        ImsGroupInfo groupInfo = m_application.m_GroupMgrImpl.GetGroupInfo(meetingTicket.m_imsMeeting.m_ulGroupID);
                        // If the meeting's group is not found locally, GetGroupList is called; the
                        // ticket status has already been updated either way.
                        if(groupInfo == null){
                            m_application.m_IMCImpl.GetGroupList();
                        }
                    }
                }
            }
        }
        return toDoModel;
    }

    /**
     * The namespace picks which manager fills the ImsSysNotify, and the two calls take their
     * arguments in opposite order; for any other namespace the notify stays as constructed. Friend
     * notices put the sender's nickname before a fixed phrase, group notices use the notify text,
     * and types outside the seven leave title and detail unset.
     */
    private static ToDoModel FetchAddFriend(CmdPacket cmdPacket){
        String szXNS = cmdPacket.GetXns();
        ImsSysNotify imsSysNotify = new ImsSysNotify();
        if(szXNS.equals("XNS_IM")){
            m_application.m_IMCImpl.PopCmdPacketToImsSysNotify(cmdPacket,imsSysNotify);
        }else if(szXNS.equals("XNS_GROUP")){
            m_application.m_GroupMgrImpl.PopCmdPacketToImsSysNotify(imsSysNotify,cmdPacket);
        }
        short ulType = imsSysNotify.m_usType;
        ToDoModel toDoModel = new ToDoModel();
        // The entry's own uid comes from the packet, not the notify, while the owner is always the
        // local user.
        toDoModel.m_ulUID = cmdPacket.GetAttribUL("uid");
        toDoModel.m_ulUserId = m_application.GetLocalUserID();
        toDoModel.m_ulFromId = imsSysNotify.m_ulFromUID;
        toDoModel.m_ulToId = imsSysNotify.m_ulToUID;
        toDoModel.m_ulGroupId = imsSysNotify.m_ulGroupID;
        toDoModel.m_ulUserHeader = imsSysNotify.m_ulUserHeader;
        toDoModel.m_ulHeaderPhoto = imsSysNotify.m_ulHeaderPhoto;
        switch (ulType){
            case Cmd.BULLETIN_ADD_FRIEND://type:1请求加好友
                toDoModel.m_szTitle = imsSysNotify.m_szFromNickName + " 请求加您为好友";
                toDoModel.m_szDetail="附加消息：" + imsSysNotify.m_szMsg;
                break;
            case Cmd.BULLETIN_ACCEPT_FRIEND:   //ulType=2 同意对方添加好友
                toDoModel.m_szTitle = imsSysNotify.m_szFromNickName + " 接受了您的好友申请";
                toDoModel.m_szDetail="附加消息：" + imsSysNotify.m_szMsg;
                break;
            case Cmd.BULLETIN_REJECT_FRIEND:  //ulType=3 拒绝对方添加好友
                toDoModel.m_szTitle = imsSysNotify.m_szFromNickName + " 拒绝了您的好友申请";
                toDoModel.m_szDetail="附加消息：" + imsSysNotify.m_szMsg;
                break;
            case Cmd.BULLETIN_APPLY_JOIN_GROUP:
                toDoModel.m_szTitle = imsSysNotify.m_szNotifyText;
                toDoModel.m_szDetail="附加消息：" + imsSysNotify.m_szMsg;
                break;
            case Cmd.BULLETIN_INVITE_GROUP:
                toDoModel.m_szTitle = imsSysNotify.m_szNotifyText;
                toDoModel.m_szDetail="附加消息：" + imsSysNotify.m_szMsg;
                break;
            case Cmd.BULLETIN_ACCEPT_APPLY_GROUP:
                toDoModel.m_szTitle = imsSysNotify.m_szNotifyText;
                toDoModel.m_szDetail="附加消息：" + imsSysNotify.m_szMsg;
                break;
            case Cmd.BULLETIN_REJECT_APPLY_GROUP:
                toDoModel.m_szTitle = imsSysNotify.m_szNotifyText;
                toDoModel.m_szDetail="附加消息：" + imsSysNotify.m_szMsg;
                break;
        }
        toDoModel.m_ulTime = imsSysNotify.m_ulTime;
        toDoModel.m_nType = ulType;
        toDoModel.m_nStatus = imsSysNotify.m_ulStatus;
        // Adding here, not in the callers, lists the entry for both the FetchBulletin route and
        // the direct XNS_GROUP route.
        m_list.add(toDoModel);
        return toDoModel;
    }

    public static void FetchSysMsg(MyApplication application,List<ImsMessageItem> list,List<ToDoModel> SysList){
        for(ImsMessageItem imsMessageItem:list){
            ToDoModel toDoModel = new ToDoModel();
            ImsSysNotify imsSysNotify = imsMessageItem.m_imsSysNotify;
            toDoModel.m_ulUserId = application.GetLocalUserID();
            toDoModel.m_ulFromId = imsSysNotify.m_ulFromUID;
            toDoModel.m_ulToId = imsSysNotify.m_ulToUID;
            toDoModel.m_ulGroupId = imsSysNotify.m_ulGroupID;
            if(imsMessageItem.m_imsSysNotify.m_usType==Cmd.BULLETIN_ADD_FRIEND){
                toDoModel.m_szTitle = imsSysNotify.m_szFromNickName + " 请求加您为好友";
                toDoModel.m_szDetail="附加消息：" + imsSysNotify.m_szMsg;
                toDoModel.m_ulTime = imsSysNotify.m_ulTime;
                toDoModel.m_nType = Cmd.BULLETIN_ADD_FRIEND;
            }
            else if(imsSysNotify.m_usType==Cmd.BULLETIN_ACCEPT_FRIEND){
                toDoModel.m_szTitle = imsSysNotify.m_szFromNickName + " 接受了您的好友申请";
                toDoModel.m_szDetail="附加消息：" + imsSysNotify.m_szMsg;
                toDoModel.m_ulTime = imsSysNotify.m_ulTime;
                toDoModel.m_nType = Cmd.BULLETIN_ACCEPT_FRIEND;
            }
            else if(imsSysNotify.m_usType==Cmd.BULLETIN_REJECT_FRIEND){
                toDoModel.m_szTitle = imsSysNotify.m_szFromNickName + " 拒绝了您的好友申请";
                toDoModel.m_szDetail="附加消息：" + imsSysNotify.m_szMsg;
                toDoModel.m_ulTime = imsSysNotify.m_ulTime;
                toDoModel.m_nType = Cmd.BULLETIN_REJECT_FRIEND;
            }
            else if(imsSysNotify.m_usType==Cmd.BULLETIN_REJECT_APPLY_GROUP){
                toDoModel.m_szTitle = imsSysNotify.m_szNotifyText;
                toDoModel.m_szDetail="附加消息：" + imsSysNotify.m_szMsg;
                toDoModel.m_ulTime = imsSysNotify.m_ulTime;
                toDoModel.m_nType = Cmd.BULLETIN_REJECT_APPLY_GROUP;
            }
            else if(imsSysNotify.m_usType==Cmd.BULLETIN_ACCEPT_APPLY_GROUP){
                toDoModel.m_szTitle = imsSysNotify.m_szNotifyText;
                toDoModel.m_szDetail="附加消息：" + imsSysNotify.m_szMsg;
                toDoModel.m_ulTime = imsSysNotify.m_ulTime;
                toDoModel.m_nType = Cmd.BULLETIN_ACCEPT_APPLY_GROUP;
            }
            else if(imsSysNotify.m_usType==Cmd.BULLETIN_APPLY_JOIN_GROUP){
                toDoModel.m_szTitle = imsSysNotify.m_szNotifyText;
                toDoModel.m_szDetail="附加消息：" + imsSysNotify.m_szMsg;
                toDoModel.m_ulTime = imsSysNotify.m_ulTime;
                toDoModel.m_nType = Cmd.BULLETIN_APPLY_JOIN_GROUP;
            }
            else if(imsSysNotify.m_usType==Cmd.BULLETIN_INVITE_GROUP){
                toDoModel.m_szTitle = imsSysNotify.m_szNotifyText;
                toDoModel.m_szDetail="附加消息：" + imsSysNotify.m_szMsg;
                toDoModel.m_ulTime = imsSysNotify.m_ulTime;
                toDoModel.m_nType = Cmd.BULLETIN_INVITE_GROUP;
            }
            DBMgr.InsertSyspMsg(toDoModel);
        }
        // Runs once after the loop, so an exception during an insert leaves the pending items in
        // place.
        application.m_IMCImpl.ClearImsSysMessageItem();
    }

    /**
     * Appends the local user's stored rows to SysList without clearing it, so two calls on the
     * same list duplicate entries.
     */
    public static void FetchSysMsg(MyApplication application, List<ToDoModel> SysList){
        SysList.addAll(DBMgr.GetSysMsg(application.GetLocalUserID()));
    }

    /**
     * Only a map reply can succeed: "ok" and "exist" both reach onSuccess with a null payload,
     * HttpResultExecution goes to the inherited two-argument onFailure, and any other ret value
     * produces no callback. A null callBack is tolerated throughout.
     */
    public static void DeleteUserBulletin(BaseActivity baseActivity,Call messageProduce, final ResultStringCallBack callBack) {
        messageProduce.enqueue(new HttpCallBack(baseActivity) {
            @Override
            public void onArrayCallBack(ArrayList jsonArray) {
                // An array reply is routed to the failure path.
                onFailure(null, null);
            }

            @Override
            public void onMapCallBack(Map<String, String> map) {
                if (callBack != null) {
                    String result = map.get("ret");
                    if (result.equals(Cmd.HttpResultExecution)) {//执行错误
                        onFailure(null, null);
                        return;
                    } else if (result.equals("exist")) {
                        callBack.onSuccess(null);
                    } else if (result.equals("ok")) {
                        callBack.onSuccess(null);
                    }
                }
            }

            @Override
            public void onFailure(String string) {
                if (callBack != null)
                    callBack.onFailure(string);
            }
        });
    }

}
