/*
 * Holds the session's IM state in Vectors that InitAppData recreates: the local user, known users,
 * friends sorted into friend groups, recent chats, system notices and messages, subscription marks
 * and meeting tickets. XNS_IM requests are built by NewPacket with the local user as sender and go
 * out only while logged in. Tickets, groups and red bag limits come over HTTP instead, through
 * UtilModel callbacks. Incoming packets enter OnC2SReceivedPacket, which dispatches by command. A
 * successful LOGIN resets every list and sets the local user and session id that later requests
 * rely on. Several PopCmdPacketTo* methods parse a packet into a new model and copy its public
 * fields into an existing object, so references held elsewhere stay valid.
 */
package cn.calmelio.utils.impl;

import cn.calmelio.MyApplication;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.db.DBMgr;
import cn.calmelio.listener.ResultArrayCallBack;
import cn.calmelio.listener.ResultArrayCallBackNew;
import cn.calmelio.listener.ResultStringCallBack;
import cn.calmelio.model.EventBaseModel;
import cn.calmelio.model.ImsGroupItem;
import cn.calmelio.model.ImsMeeting;
import cn.calmelio.model.ImsPolicy;
import cn.calmelio.model.ImsPolicyType;
import cn.calmelio.model.ImsMeetingPlace;
import cn.calmelio.model.ImsMeetingSignIn;
import cn.calmelio.model.ImsMeetingTicket;
import cn.calmelio.model.ImsMessage;
import cn.calmelio.model.ImsMessageItem;
import cn.calmelio.model.ImsNews;
import cn.calmelio.model.ImsNewsAlert;
import cn.calmelio.model.ImsNewsAlertMark;
import cn.calmelio.model.ImsPolicyAlert;
import cn.calmelio.model.ImsPolicyAlertMark;
import cn.calmelio.model.ImsSysMsg;
import cn.calmelio.model.ImsSysMsgItem;
import cn.calmelio.model.ImsSysNotify;
import cn.calmelio.model.ImsUserInfo;
import cn.calmelio.model.ImsUserItem;
import cn.calmelio.model.ToDoModel;
import cn.calmelio.utils.Cmd;
import cn.calmelio.utils.cmdpacket.CmdPacket;
import cn.calmelio.viewModel.UtilModel;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import retrofit2.Call;

/**
 * IM管理: the local user, known users, friends and friend groups, recent messages, system
 * notices and subscription marks; XNS_IM packets from c2s come in through OnC2SReceivedPacket.
 */
public class IMCImpl {

    /**
     * Ids of the three built-in friend groups; AddUserGroup gives new groups ids above the current
     * maximum, so they never collide with these.
     */
    public static final long GROUP_FRIEND = 0;      // 我的好友
    public static final long GROUP_STRANGER = 1;    // 陌生人
    public static final long GROUP_BLACK = -1;      // 黑名单

    private MyApplication m_application;

    private ImsUserInfo m_localUserInfo;
    /**
     * GetUserInfo answers the local user's id from m_localUserInfo before searching here, so
     * OnUserInfo updates the local record instead of adding a copy.
     */
    private List<ImsUserInfo> m_listUserInfo;           // 已知用户信息
    /**
     * Friends of every friend group, including strangers and the blacklist; each item records its
     * group id.
     */
    private List<ImsUserItem> m_listUserItem;           // 好友
    private List<ImsGroupItem> m_listUserGroup;         // 好友分组
    private List<ImsMessageItem> m_listRecentMessage;   // 最近消息
    private List<ImsMessageItem> m_listSysMessage;      // 系统通知
    private ImsSysMsgItem m_sysMsgItem;                 // 公告
    private List<ImsSysMsg> m_listSysMsg;
    private List<ImsNewsAlertMark> m_listNewsAlertMark;
    private List<ImsPolicyAlertMark> m_listPolicyAlertMark;
    private List m_listRecommendNews;
    private List m_listRecommendPolicy;
    private List<Long> m_listReadPolicy;
    private List<ImsMeetingTicket> m_listMeetingTicket;

    public IMCImpl(MyApplication application) {
        m_application = application;
        InitAppData();
    }

    /**
     * Called from the constructor and from each successful login. It rebuilds every list, puts the
     * three built-in friend groups back, and clears the local user.
     */
    public void InitAppData() {
        m_localUserInfo = new ImsUserInfo();
        m_listUserInfo = new Vector<ImsUserInfo>();
        m_listUserItem = new Vector<ImsUserItem>();
        m_listUserGroup = new Vector<ImsGroupItem>();
        m_listUserGroup.add(new ImsGroupItem(GROUP_FRIEND, "我的好友"));
        m_listUserGroup.add(new ImsGroupItem(GROUP_STRANGER, "陌生人"));
        m_listUserGroup.add(new ImsGroupItem(GROUP_BLACK, "黑名单"));
        m_listRecentMessage = new Vector<ImsMessageItem>();
        m_listSysMessage = new Vector<ImsMessageItem>();
        m_sysMsgItem = new ImsSysMsgItem();
        m_listSysMsg = new Vector<ImsSysMsg>();
        m_listNewsAlertMark = new Vector<ImsNewsAlertMark>();
        m_listPolicyAlertMark = new Vector<ImsPolicyAlertMark>();
        m_listRecommendNews = new Vector();
        m_listRecommendPolicy = new Vector();
        m_listReadPolicy = new Vector<Long>();
        m_listMeetingTicket = new Vector<ImsMeetingTicket>();
    }

    //-------------------------------------------------------------------------
    public ImsUserInfo GetLocalUserInfo() {
        return m_localUserInfo;
    }

    public long GetLocalUserID() {
        return m_localUserInfo.m_ulUserID;
    }

    public ImsUserInfo GetUserInfo(long ulUserID) {
        // The non-zero check keeps a lookup of id 0 from returning the local record.
        if (ulUserID == GetLocalUserID() && ulUserID != 0) {
            return m_localUserInfo;
        }
        for (ImsUserInfo userInfo : m_listUserInfo) {
            if (userInfo.m_ulUserID == ulUserID) {
                return userInfo;
            }
        }
        return null;
    }

    public List<ImsUserInfo> getImsUserInfoList() {
        // Builds a new list of the user infos of all friend items, strangers and blacklisted users
        // included.
        List<ImsUserInfo> list = new ArrayList<ImsUserInfo>();
        for (ImsUserItem item : m_listUserItem) {
            list.add(item.m_ImsUserInfo);
        }
        return list;
    }

    public List<ImsGroupItem> GetUserGroupItem() {
        return m_listUserGroup;
    }

    //指定组的好友列表
    public List<ImsUserItem> GetUserItemList(long ulGroupID) {
        // A new list on each call; removing from it leaves the friend list unchanged.
        List<ImsUserItem> list = new ArrayList<ImsUserItem>();
        for (ImsUserItem item : m_listUserItem) {
            if (item.m_ulGroupID == ulGroupID) {
                list.add(item);
            }
        }
        return list;
    }

    public ImsUserItem GetUserItem(long ulUserID) {
        for (ImsUserItem item : m_listUserItem) {
            if (item.m_ImsUserInfo.m_ulUserID == ulUserID) {
                return item;
            }
        }
        return null;
    }

    public boolean IsMyFriend(long ulUserID) {
        ImsUserItem item = GetUserItem(ulUserID);
        // Only groups 1 (stranger) and -1 (blacklist) are excluded, so group 0 and any user-made
        // group count as friends.
        return item != null && item.m_ulGroupID != GROUP_STRANGER && item.m_ulGroupID != GROUP_BLACK;
    }

    //-------------------------------------------------------------------------
    // 发往c2s的请求
    private CmdPacket NewPacket(String szCmd, long ulToUID) {
        // The receiver is chosen per request; requests not aimed at a user pass 0.
        return new CmdPacket("XNS_IM", szCmd, GetLocalUserID(), ulToUID);
    }

    private void Send(CmdPacket OutCmdPacket) {
        if (m_application.IsLogin()) {
            m_application.SendCmdPacket(OutCmdPacket);
        }
    }

    public void SendMessage(ImsMessage InImsMessage) {
        CmdPacket OutCmdPacket = NewPacket("MESSAGE", InImsMessage.m_ulToUserID);
        OutCmdPacket.PutAttrib("message", InImsMessage.m_szMessage);
        OutCmdPacket.PutAttribUL("time", InImsMessage.m_ulTime);
        OutCmdPacket.PutAttribUL("fontsize", InImsMessage.m_ulFontSize);
        OutCmdPacket.PutAttribUL("fontcolor", InImsMessage.m_ulFontColor);
        OutCmdPacket.PutAttribUL("fontflag", InImsMessage.m_ulFontFlag);
        // A null font face is sent as an empty string so the attribute is always present.
        OutCmdPacket.PutAttrib("fontface", InImsMessage.m_szFontFace == null ? "" : InImsMessage.m_szFontFace);
        Send(OutCmdPacket);
    }

    public void AddFriend(long ulUserID, String szMsg) {
        CmdPacket OutCmdPacket = NewPacket("ADD_FRIEND", ulUserID);
        OutCmdPacket.PutAttribUL("userid", ulUserID);
        OutCmdPacket.PutAttrib("msg", szMsg);
        Send(OutCmdPacket);
    }

    public void AddFriend(long ulUserID) {
        AddFriend(ulUserID, "");
    }

    public void AcceptFriend(ToDoModel model) {
        // The reply goes to the requester, m_ulFromId, and echoes the to-do's uid.
        CmdPacket OutCmdPacket = NewPacket("ACCEPT_FRIEND", model.m_ulFromId);
        OutCmdPacket.PutAttribUL("userid", model.m_ulFromId);
        OutCmdPacket.PutAttribUL("uid", model.m_ulUID);
        Send(OutCmdPacket);
    }

    public void RejectFriend(long ulUserID) {
        CmdPacket OutCmdPacket = NewPacket("REJECT_FRIEND", ulUserID);
        OutCmdPacket.PutAttribUL("userid", ulUserID);
        Send(OutCmdPacket);
    }

    public void DeleteFriend(long ulUserID) {
        CmdPacket OutCmdPacket = NewPacket("DELETE_FRIEND", ulUserID);
        OutCmdPacket.PutAttribUL("userid", ulUserID);
        Send(OutCmdPacket);
    }

    //临时好友, 用于聊天
    public void AddTempFriend(long ulUserID) {
        CmdPacket OutCmdPacket = NewPacket("ADD_TEMP_FRIEND", ulUserID);
        OutCmdPacket.PutAttribUL("userid", ulUserID);
        Send(OutCmdPacket);
    }

    public void FetchUserBaseInfo(long ulUserID) {
        CmdPacket OutCmdPacket = NewPacket("FETCH_USER_BASEINFO", ulUserID);
        OutCmdPacket.PutAttribUL("userid", ulUserID);
        Send(OutCmdPacket);
    }

    //按手机号查找用户, szMobiles: 'a','b',...
    public void FetchAddressBookFriend(String szMobiles) {
        CmdPacket OutCmdPacket = NewPacket("FETCH_ADDRESS_BOOK_FRIEND", 0);
        OutCmdPacket.PutAttrib("mobiles", szMobiles);
        Send(OutCmdPacket);
    }

    public void InviteGroupMember(long ulUserID, long ulGroupID, String szGroupName) {
        CmdPacket OutCmdPacket = NewPacket("INVITE_GROUP_MEMBER", ulUserID);
        OutCmdPacket.PutAttribUL("userid", ulUserID);
        OutCmdPacket.PutAttribUL("groupid", ulGroupID);
        OutCmdPacket.PutAttrib("groupname", szGroupName == null ? "" : szGroupName);
        Send(OutCmdPacket);
    }

    public void AddUserGroup(String szGroupName) {
        // The maximum starts at 1, so the default groups 0, 1 and -1 give a new id of 2; if the
        // largest id is 5, the new group gets 6.
        long ulGroupID = 1;
        for (ImsGroupItem item : m_listUserGroup) {
            ulGroupID = Math.max(ulGroupID, item.m_ulGroupID);
        }
        ulGroupID++;
        // The group is added locally before sending, so it exists here even when the request is
        // dropped while logged out.
        m_listUserGroup.add(new ImsGroupItem(ulGroupID, szGroupName));
        CmdPacket OutCmdPacket = NewPacket("ADD_USER_GROUP", 0);
        OutCmdPacket.PutAttribUL("groupid", ulGroupID);
        OutCmdPacket.PutAttrib("groupname", szGroupName);
        Send(OutCmdPacket);
    }

    public void UpdateUserGroup(long ulGroupID, String szGroupName) {
        // Only sends the rename; the local name changes only when a USER_GROUP_ITEM for this id
        // arrives.
        CmdPacket OutCmdPacket = NewPacket("UPDATE_USER_GROUP", 0);
        OutCmdPacket.PutAttribUL("groupid", ulGroupID);
        OutCmdPacket.PutAttrib("groupname", szGroupName);
        Send(OutCmdPacket);
    }

    public void DeleteUserGroup(long ulGroupID) {
        // Only sends the request; the local group is removed only when an incoming
        // DELETE_USER_GROUP arrives.
        CmdPacket OutCmdPacket = NewPacket("DELETE_USER_GROUP", 0);
        OutCmdPacket.PutAttribUL("groupid", ulGroupID);
        Send(OutCmdPacket);
    }

    public void UpdateFriendGroup(long ulUserID, long ulGroupID) {
        ImsUserItem item = GetUserItem(ulUserID);
        // The local friend moves to the new group at once, before and regardless of Send.
        if (item != null) {
            item.m_ulGroupID = ulGroupID;
        }
        CmdPacket OutCmdPacket = NewPacket("UPDATE_FRIEND_GROUP", ulUserID);
        OutCmdPacket.PutAttribUL("userid", ulUserID);
        OutCmdPacket.PutAttribUL("groupid", ulGroupID);
        Send(OutCmdPacket);
    }

    public void SendSysMsg(long ulMsgTime, String szTitle, String szContent, String szUrl, String szType, String szMemberID) {
        CmdPacket OutCmdPacket = NewPacket("SEND_SYSMSG", 0);
        OutCmdPacket.PutAttribUL("time", ulMsgTime);
        OutCmdPacket.PutAttrib("title", szTitle);
        OutCmdPacket.PutAttrib("content", szContent);
        OutCmdPacket.PutAttrib("url", szUrl == null ? "" : szUrl);
        OutCmdPacket.PutAttrib("type", szType);
        OutCmdPacket.PutAttrib("memberid", szMemberID);
        Send(OutCmdPacket);
    }

    public void DeleteAllHistoryWord(long ulUserID) {
        // Iterates over a copy so that items can be removed from the live list inside the loop.
        for (ImsMessageItem item : new ArrayList<ImsMessageItem>(m_listRecentMessage)) {
            // Only chat entries of type "user" are dropped, whichever side of the conversation the
            // user was on.
            if (item.m_szType.equals("user") && item.m_imsMessage != null
                    && (item.m_imsMessage.m_ulFromUserID == ulUserID || item.m_imsMessage.m_ulToUserID == ulUserID)) {
                m_listRecentMessage.remove(item);
            }
        }
    }

    //-------------------------------------------------------------------------
    // 最近消息与系统通知
    public List<ImsMessageItem> GetImsRecentMessageItem() {
        return m_listRecentMessage;
    }

    public void AddImsMessageItem(ImsMessage InImsMessage) {
        // Picks the other party of the chat: if the local user is 7, a message from 7 to 9 and one
        // from 9 to 7 both give 9.
        long ulOther = InImsMessage.m_ulFromUserID == GetLocalUserID() ? InImsMessage.m_ulToUserID : InImsMessage.m_ulFromUserID;
        // Earlier entries with the same party are removed first, so this method leaves one entry
        // per party, newest at index 0.
        for (ImsMessageItem item : new ArrayList<ImsMessageItem>(m_listRecentMessage)) {
            if (item.m_szType.equals("user") && item.m_imsMessage != null
                    && (item.m_imsMessage.m_ulFromUserID == ulOther || item.m_imsMessage.m_ulToUserID == ulOther)) {
                m_listRecentMessage.remove(item);
            }
        }
        ImsMessageItem item = new ImsMessageItem();
        item.m_szType = "user";
        item.m_imsMessage = InImsMessage;
        m_listRecentMessage.add(0, item);
    }

    public List<ImsMessageItem> GetImsSysMessageItem() {
        return m_listSysMessage;
    }

    public void ClearImsSysMessageItem() {
        m_listSysMessage.clear();
    }

    public ImsSysMsgItem GetSysMsgItem() {
        return m_sysMsgItem;
    }

    //最新的一条指定类型(notice, msg)的公告
    public ImsSysMsg GetSysMsgItem(String szType) {
        // Scans from the end, so the most recently added message of that type is returned.
        for (int i = m_listSysMsg.size() - 1; i >= 0; i--) {
            if (m_listSysMsg.get(i).m_szMsgType.equals(szType)) {
                return m_listSysMsg.get(i);
            }
        }
        return null;
    }

    public int GetSysMsgCount(String szType) {
        int nCount = 0;
        for (ImsSysMsg msg : m_listSysMsg) {
            // Counts only unread messages of the given type.
            if (msg.m_szMsgType.equals(szType) && !msg.m_bMsgIsRead) {
                nCount++;
            }
        }
        return nCount;
    }

    public void PopCmdPacketToImsSysMsg(CmdPacket InCmdPacket, ImsSysMsg OutSysMsg) {
        OutSysMsg.m_ulMsgID = InCmdPacket.GetAttribUL("msgid");
        OutSysMsg.m_szMsgTitle = InCmdPacket.GetAttrib("title");
        OutSysMsg.m_ulMsgTime = InCmdPacket.GetAttribUL("time");
        OutSysMsg.m_ulSendUserID = InCmdPacket.GetAttribUL("senduserid");
        OutSysMsg.m_szSendUser = InCmdPacket.GetAttrib("senduser");
        OutSysMsg.m_szMsgType = InCmdPacket.GetAttrib("type");
        OutSysMsg.m_szMsgIntro = InCmdPacket.GetAttrib("content");
        OutSysMsg.m_szMsgURL = InCmdPacket.GetAttrib("url");
        OutSysMsg.m_bMsgIsRead = InCmdPacket.GetAttribBL("isread");
    }

    public void PopCmdPacketToImsSysNotify(CmdPacket InCmdPacket, ImsSysNotify OutSysNotify) {
        OutSysNotify.m_ulUID = InCmdPacket.GetAttribUL("uid");
        OutSysNotify.m_usType = InCmdPacket.GetAttribUS("type");
        OutSysNotify.m_ulTime = InCmdPacket.GetAttribUL("time");
        OutSysNotify.m_ulToUID = InCmdPacket.GetToUID();
        OutSysNotify.m_ulFromUID = InCmdPacket.GetFromUID();
        OutSysNotify.m_szFromNickName = InCmdPacket.GetAttrib("fromusername");
        OutSysNotify.m_szMsg = InCmdPacket.GetAttrib("msg");
        OutSysNotify.m_ulGroupID = InCmdPacket.GetAttribUL("groupid");
        OutSysNotify.m_ulStatus = InCmdPacket.GetAttribUL("result");
        OutSysNotify.m_szNotifyText = InCmdPacket.GetAttrib("title");
        OutSysNotify.m_ulUserHeader = InCmdPacket.GetAttribUL("userheader");
        OutSysNotify.m_ulHeaderPhoto = InCmdPacket.GetAttribUL("headerphoto");
        OutSysNotify.m_szRemark = InCmdPacket.GetAttrib("data");
    }

    //把由包解析出的对象的字段拷到已有的对象
    private static void CopyFields(Object from, Object to) {
        // Covers public fields, inherited ones included, and skips static and final ones. Field
        // values are copied as references, so objects inside them become shared with the new
        // model, not cloned.
        for (Field field : from.getClass().getFields()) {
            if (!Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                try {
                    field.set(to, field.get(from));
                } catch (IllegalAccessException e) {
                }
            }
        }
    }

    public void PopCmdPacketToUserInfo(CmdPacket InCmdPacket, ImsUserInfo OutUserInfo) {
        // The packet is parsed by the model's constructor and then copied, so OutUserInfo keeps
        // its identity for everyone holding it.
        CopyFields(new ImsUserInfo(InCmdPacket), OutUserInfo);
    }

    public void PopCmdPacketToImsMeeting(CmdPacket InCmdPacket, ImsMeeting OutMeeting) {
        CopyFields(new ImsMeeting(InCmdPacket), OutMeeting);
    }

    public void PopCmdPacketToImsMeetingTicket(CmdPacket InCmdPacket, ImsMeetingTicket OutTicket) {
        CopyFields(new ImsMeetingTicket(InCmdPacket), OutTicket);
    }

    // 分会场：placeid 与 placename，同 AddMeetingPlace 的字段
    public void PopCmdPacketToImsMeetingPlace(CmdPacket InCmdPacket, ImsMeetingPlace OutPlace) {
        OutPlace.m_ulPlaceID = InCmdPacket.GetAttribUL("placeid");
        OutPlace.m_szMeetingPlace = InCmdPacket.GetAttrib("placename");
    }

    // 签到：签到包即门票包，签到时间取门票的 signintime
    public void PopCmdPacketToImsMeetingSignin(CmdPacket InCmdPacket, ImsMeetingSignIn OutSignIn) {
        // Each call stores a new ticket object in the sign-in rather than updating the one already
        // there.
        OutSignIn.m_imsMeetingTicket = new ImsMeetingTicket(InCmdPacket);
        OutSignIn.m_ulSigninTime = OutSignIn.m_imsMeetingTicket.m_ulSigninTime;
    }

    public void PopCmdPacketToImsNews(CmdPacket InCmdPacket, ImsNews OutNews) {
        CopyFields(new ImsNews(InCmdPacket, false), OutNews);
    }

    public void PopCmdPacketToImsNewsAlert(CmdPacket InCmdPacket, ImsNewsAlert OutAlert) {
        CopyFields(new ImsNewsAlert(InCmdPacket), OutAlert);
    }

    // 项目类别：中央与地方类别编号（取项目列表时原样带回）和名称
    public void PopCmdPacketToImsPolicyType(CmdPacket InCmdPacket, ImsPolicyType OutType) {
        OutType.m_szCentralID = InCmdPacket.GetAttrib("centralid");
        OutType.m_szLocalID = InCmdPacket.GetAttrib("localid");
        OutType.m_szTypeName = InCmdPacket.GetAttrib("typename");
    }

    // 可订阅的项目：policyid 与名称（订阅时作 name 提交）
    public void PopCmdPacketToImsPolicy(CmdPacket InCmdPacket, ImsPolicy OutPolicy) {
        OutPolicy.m_ulPolicyID = InCmdPacket.GetAttribUL("policyid");
        OutPolicy.m_szTitle = InCmdPacket.GetAttrib("title");
    }

    //-------------------------------------------------------------------------
    // 会议门票
    public List<ImsMeetingTicket> GetMeetingTicket() {
        return m_listMeetingTicket;
    }

    public void AddMeetingTicket(ImsMeetingTicket ticket) {
        // A ticket with the same id is replaced, and the newest ticket is always placed at the
        // front.
        ImsMeetingTicket old = GetMeetingTicketInfo(ticket.m_ulTicketID);
        if (old != null) {
            m_listMeetingTicket.remove(old);
        }
        m_listMeetingTicket.add(0, ticket);
    }

    public ImsMeetingTicket GetMeetingTicketInfo(long ulTicketID) {
        for (ImsMeetingTicket ticket : m_listMeetingTicket) {
            if (ticket.m_ulTicketID == ulTicketID) {
                return ticket;
            }
        }
        return null;
    }

    //本人报名该会议的门票
    public ImsMeetingTicket GetMeetingTicketExist(long ulMeetingID) {
        for (ImsMeetingTicket ticket : m_listMeetingTicket) {
            // Returns the first ticket for the meeting in list order.
            if (ticket.m_ulTicketMeetingID == ulMeetingID) {
                return ticket;
            }
        }
        return null;
    }

    //该手机号是否已报名该会议
    public boolean GetMeetingTicketMobile(long ulMeetingID, String szMobile) {
        for (ImsMeetingTicket ticket : m_listMeetingTicket) {
            if (ticket.m_ulTicketMeetingID == ulMeetingID && ticket.m_szMobile.equals(szMobile)) {
                return true;
            }
        }
        return false;
    }

    public void FetchMeetingTicket(final ResultArrayCallBack callBack) {
        // Uses the session id set by OnLogin, so a successful login must come first.
        Call<Object> call = UtilHttpRequest.getIMeetingResource().FetchMeetingTicket(MyApplication.m_szSessionId);
        UtilModel.FetchList(null, call, new ResultArrayCallBackNew() {
            @Override
            public void onSuccess(ArrayList jsonArray) {
                // The whole list is replaced by the server's copy. Each array element is a packet
                // string parsed with SetString, and the callback receives the live list.
                m_listMeetingTicket.clear();
                for (Object strJson : jsonArray) {
                    CmdPacket cmdPacket = new CmdPacket();
                    cmdPacket.SetString((String) strJson);
                    m_listMeetingTicket.add(new ImsMeetingTicket(cmdPacket));
                }
                callBack.onSuccess(m_listMeetingTicket);
            }

            @Override
            public void onFailure(String strMessage) {
                callBack.onFailure(strMessage);
            }
        });
    }

    //-------------------------------------------------------------------------
    // 群组列表, 红包限额, 头像, 新闻附件
    public void GetGroupList() {
        Call<Object> call = UtilHttpRequest.getIContactsResource().FetchGroup(GetLocalUserID());
        UtilModel.FetchList(null, call, new ResultArrayCallBackNew() {
            @Override
            public void onSuccess(ArrayList jsonArray) {
                // Each element is tagged as an XNS_GROUP GROUP_ITEM so GroupMgrCImpl adds or
                // updates it. Groups already known are not removed here, and failures are ignored.
                for (Object strJson : jsonArray) {
                    CmdPacket cmdPacket = new CmdPacket();
                    cmdPacket.SetString((String) strJson);
                    cmdPacket.SetXns("XNS_GROUP");
                    cmdPacket.SetCmd("GROUP_ITEM");
                    m_application.m_GroupMgrImpl.OnC2SReceivedPacket(cmdPacket);
                }
            }

            @Override
            public void onFailure(String strMessage) {
            }
        });
    }

    //红包限额: 单个红包与每日的最大金额
    public void GetRedbagLimite() {
        Call<Object> call = UtilHttpRequest.getIRedbagResource().GetLimit(MyApplication.m_szSessionId);
        UtilModel.FetchMap(null, call, new ResultStringCallBack() {
            @Override
            public void onSuccess(Map<String, String> map) {
                try {
                    // String.valueOf accepts either a number or a string; for example, "200.0"
                    // becomes 200 and "99.9" becomes 99. A missing key turns into "null", fails to
                    // parse, and leaves the earlier values, though the single limit may already
                    // have been set when the daily one fails.
                    m_application.m_nLimitMoney = (int) Double.parseDouble(String.valueOf(map.get("limit")));
                    m_application.m_nDayLimitMoney = (int) Double.parseDouble(String.valueOf(map.get("daylimit")));
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(String strMessage) {
            }
        });
    }

    //选择默认头像
    public void SetPicture(int nHeaderIcon) {
        m_localUserInfo.m_ulUserHeader = nHeaderIcon;
        // Choosing a built-in icon also clears the custom photo id locally before the request is
        // sent.
        m_localUserInfo.m_ulHeaderPhoto = 0;
        CmdPacket OutCmdPacket = NewPacket("SET_PICTURE", GetLocalUserID());
        OutCmdPacket.PutAttribUL("userheader", nHeaderIcon);
        Send(OutCmdPacket);
    }

    //上传自定义头像
    public void SetHeaderPhoto(ByteBuffer bfPhoto, long ulHeaderPhoto) {
        // The local value changes before the request, even when the send is dropped while logged
        // out.
        m_localUserInfo.m_ulHeaderPhoto = ulHeaderPhoto;
        CmdPacket OutCmdPacket = NewPacket("SET_HEADER_PHOTO", GetLocalUserID());
        OutCmdPacket.PutAttribUL("headerphoto", ulHeaderPhoto);
        OutCmdPacket.PutAttribDT(bfPhoto);
        Send(OutCmdPacket);
    }

    public void FetchNewsFile(String szNewsID) {
        CmdPacket OutCmdPacket = NewPacket("FETCH_NEWS_FILE", 0);
        OutCmdPacket.PutAttrib("newsid", szNewsID);
        Send(OutCmdPacket);
    }

    //-------------------------------------------------------------------------
    // 订阅
    public List<ImsNewsAlertMark> GetNewsAlertMark() {
        return m_listNewsAlertMark;
    }

    public List<ImsPolicyAlertMark> GetPolicyAlertMark() {
        return m_listPolicyAlertMark;
    }

    public void OnFetchPolicyAlert(CmdPacket InCmdPacket) {
        // Deleting first keeps one mark per policy id; a refetched alert moves to the end of the
        // list.
        OnDeletePolicyAlert(InCmdPacket);
        ImsPolicyAlertMark mark = new ImsPolicyAlertMark();
        mark.m_ImsPolicyAlert = new ImsPolicyAlert(InCmdPacket);
        m_listPolicyAlertMark.add(mark);
    }

    public void OnDeletePolicyAlert(CmdPacket InCmdPacket) {
        ImsPolicyAlert alert = new ImsPolicyAlert(InCmdPacket);
        // Iterates over a copy and removes every mark with the packet's policy id.
        for (ImsPolicyAlertMark mark : new ArrayList<ImsPolicyAlertMark>(m_listPolicyAlertMark)) {
            if (mark.m_ImsPolicyAlert.m_ulPolicyID == alert.m_ulPolicyID) {
                m_listPolicyAlertMark.remove(mark);
            }
        }
    }

    public void UpdateNewsAlertMatchNum(long ulAlertID) {
        for (ImsNewsAlertMark mark : m_listNewsAlertMark) {
            if (mark.m_imsNewsAlert.m_ulAlertID == ulAlertID) {
                // Resets the match count of every mark whose alert has this id.
                mark.m_imsNewsAlert.m_ulMatchNum = 0;
            }
        }
    }

    public List GetRecommendNewsList() {
        return m_listRecommendNews;
    }

    public void SetRecommendNewsList(List list) {
        // Refills the existing list, so a list returned earlier by GetRecommendNewsList sees the
        // new items.
        m_listRecommendNews.clear();
        m_listRecommendNews.addAll(list);
    }

    public void SetRecommendPolicyList(List list) {
        m_listRecommendPolicy.clear();
        m_listRecommendPolicy.addAll(list);
    }

    //已阅的政策
    public void AddPolicyInfomation(long ulNewsID) {
        // Long values are compared by value, so each id is stored once.
        if (!m_listReadPolicy.contains(ulNewsID)) {
            m_listReadPolicy.add(ulNewsID);
        }
    }

    //-------------------------------------------------------------------------
    // 收自c2s的XNS_IM包
    public void OnC2SReceivedPacket(CmdPacket InCmdPacket) {
        String szCmd = InCmdPacket.GetCmd();
        if (szCmd.equals("LOGIN")) {
            OnLogin(InCmdPacket);
        } else if (szCmd.equals("USER_GROUP_ITEM")) {
            OnUserGroupItem(InCmdPacket);
        } else if (szCmd.equals("DELETE_USER_GROUP")) {
            ImsGroupItem item = null;
            // The last group with a matching id is kept. If none matches, remove(null) leaves the
            // list unchanged, and the built-in groups can be removed this way too.
            for (ImsGroupItem groupItem : m_listUserGroup) {
                if (groupItem.m_ulGroupID == InCmdPacket.GetAttribUL("groupid")) {
                    item = groupItem;
                }
            }
            m_listUserGroup.remove(item);
        } else if (szCmd.equals("USER_ITEM")) {
            // The friend's group comes from the packet, so a repeated item can move a friend
            // between groups.
            OnUserItem(InCmdPacket, InCmdPacket.GetAttribUL("groupid"));
            m_application.updateIMUI("UpdateFriend");
        } else if (szCmd.equals("ADD_TEMP_FRIEND")) {
            // Unknown users are added to the stranger group; for a known friend only the user info
            // is refreshed and the group stays.
            if (GetUserItem(InCmdPacket.GetAttribUL("userid")) == null) {
                OnUserItem(InCmdPacket, GROUP_STRANGER);
            } else {
                OnUserInfo(InCmdPacket);
            }
        } else if (szCmd.equals("FETCH_USER_BASEINFO") || szCmd.equals("FETCH_USER_INFO")
                || szCmd.equals("SET_USERINFO")) {
            OnUserInfo(InCmdPacket);
        } else if (szCmd.equals("DELETE_FRIEND")) {
            ImsUserItem item = GetUserItem(InCmdPacket.GetAttribUL("userid"));
            if (item != null) {
                m_listUserItem.remove(item);
            }
            m_application.updateIMUI("UpdateFriend");
        } else if (szCmd.equals("MESSAGE")) {
            OnMessage(InCmdPacket);
        } else if (szCmd.equals("FETCH_BULLETIN")) {
            // Bulletins become "sys" entries appended to the system message list, separate from
            // the recent chats.
            ImsMessageItem item = new ImsMessageItem();
            item.m_szType = "sys";
            item.m_imsSysNotify = new ImsSysNotify();
            PopCmdPacketToImsSysNotify(InCmdPacket, item.m_imsSysNotify);
            m_listSysMessage.add(item);
            m_application.updateIMUI("UpdateToDo");
        } else if (szCmd.equals("FETCH_NEW_SYSMSG")) {
            ImsSysMsg msg = new ImsSysMsg();
            PopCmdPacketToImsSysMsg(InCmdPacket, msg);
            m_listSysMsg.add(msg);
            // m_sysMsgItem keeps the latest message and a running count that this handler only
            // increases.
            m_sysMsgItem.m_imsSysMsg = msg;
            m_sysMsgItem.m_nMsgCount++;
            // 系统推送（"msg"）和订阅推送（"notice"）的列表读数据库
            DBMgr.InsertSysMsg(m_application.GetLocalUserID(), msg.m_szMsgType, msg);
            // Only the type "notice" goes to the news alert notification; every other type is
            // treated as a system message.
            if (msg.m_szMsgType.equals("notice")) {
                m_application.NotifyNewsAlert();
            } else {
                m_application.NotifySysMsg();
            }
        } else if (szCmd.equals("KICK_OUT")) {
            m_application.Logout();
            m_application.updateIMUI(new EventBaseModel("logout"));
        }
    }

    private void OnLogin(CmdPacket InCmdPacket) {
        // A failed login leaves all current state untouched.
        if (InCmdPacket.GetAttribUS("ret") != Cmd.LOGIN_SYSTEM_SUCCESS) {
            return;
        }
        // The reset must come before filling the local user, or the fresh local record would be
        // replaced right after.
        InitAppData();
        PopCmdPacketToUserInfo(InCmdPacket, m_localUserInfo);
        // Set before GetRedbagLimite, which sends this session id.
        MyApplication.m_szSessionId = InCmdPacket.GetAttrib("sessionid");
        m_application.LoginHttp();
        // the red bag screens check amounts against these limits as they open
        GetRedbagLimite();
    }

    private void OnUserGroupItem(CmdPacket InCmdPacket) {
        long ulGroupID = InCmdPacket.GetAttribUL("groupid");
        for (ImsGroupItem item : m_listUserGroup) {
            // Updates the name of an existing group in place, built-in groups included; otherwise
            // the group is added.
            if (item.m_ulGroupID == ulGroupID) {
                item.m_szGroupName = InCmdPacket.GetAttrib("groupname");
                return;
            }
        }
        m_listUserGroup.add(new ImsGroupItem(ulGroupID, InCmdPacket.GetAttrib("groupname")));
    }

    private ImsUserInfo OnUserInfo(CmdPacket InCmdPacket) {
        long ulUserID = InCmdPacket.GetAttribUL("userid");
        // Packets without a user id are ignored, and the null result makes OnUserItem skip them.
        if (ulUserID == 0) {
            return null;
        }
        ImsUserInfo userInfo = GetUserInfo(ulUserID);
        if (userInfo == null) {
            userInfo = new ImsUserInfo(InCmdPacket);
            m_listUserInfo.add(userInfo);
        } else {
            // Known users are updated in place, so friend items and chat screens holding the
            // object see the new values.
            PopCmdPacketToUserInfo(InCmdPacket, userInfo);
        }
        return userInfo;
    }

    private void OnUserItem(CmdPacket InCmdPacket, long ulGroupID) {
        ImsUserInfo userInfo = OnUserInfo(InCmdPacket);
        if (userInfo == null) {
            return;
        }
        ImsUserItem item = GetUserItem(userInfo.m_ulUserID);
        if (item == null) {
            item = new ImsUserItem();
            m_listUserItem.add(item);
        }
        // The group is overwritten on every call; for ADD_TEMP_FRIEND this happens only when the
        // user was not a friend yet.
        item.m_ImsUserInfo = userInfo;
        item.m_ulGroupID = ulGroupID;
    }

    private void OnMessage(CmdPacket InCmdPacket) {
        ImsMessage msg = new ImsMessage();
        msg.m_ulFromUserID = InCmdPacket.GetFromUID();
        msg.m_ulToUserID = InCmdPacket.GetToUID();
        msg.m_szMessage = InCmdPacket.GetAttrib("message");
        msg.m_ulTime = InCmdPacket.GetAttribUL("time");
        msg.m_ulFontSize = InCmdPacket.GetAttribUL("fontsize");
        msg.m_ulFontColor = InCmdPacket.GetAttribUL("fontcolor");
        msg.m_ulFontFlag = InCmdPacket.GetAttribUL("fontflag");
        msg.m_szFontFace = InCmdPacket.GetAttrib("fontface");
        // The chat list is updated before the notification. An unknown sender is named by the
        // numeric id, so sender 42 with no user info shows as "42".
        AddImsMessageItem(msg);
        ImsUserInfo userInfo = GetUserInfo(msg.m_ulFromUserID);
        m_application.NotifyChat(userInfo == null ? "" + msg.m_ulFromUserID : userInfo.m_szNickName, msg.m_szMessage, "user", msg.m_ulFromUserID);
    }
}
