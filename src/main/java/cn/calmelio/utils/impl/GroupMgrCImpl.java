/*
 * Keeps the groups the local user knows and a flat list of member records, and builds XNS_GROUP
 * requests for group actions. Each request starts in NewPacket, which sets the local user as
 * sender and adds "groupid", and then goes through Send, which silently drops it while logged out.
 * Incoming c2s packets reach OnC2SReceivedPacket, which adds or updates groups and members through
 * the PopCmdPacketTo* fillers, or removes them. Changes to the group list raise an
 * "UpdateGroupList" UI refresh. InitAppData replaces both lists, so a list returned earlier by
 * GetGroupItem keeps its old contents.
 */
package cn.calmelio.utils.impl;

import cn.calmelio.MyApplication;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.listener.ResultStringCallBack;
import cn.calmelio.model.ImsGroupInfo;
import cn.calmelio.model.ImsGroupMemberItem;
import cn.calmelio.model.ImsSysNotify;
import cn.calmelio.model.ToDoModel;
import cn.calmelio.utils.cmdpacket.CmdPacket;
import cn.calmelio.viewModel.UtilModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import retrofit2.Call;

/**
 * 群组管理: the local user's groups and their members; XNS_GROUP packets from c2s (GROUP_ITEM,
 * GROUP_MEMBER_ITEM, DELETE_GROUP_MEMBER, EXIT_GROUP, DELETE_GROUP, SET_MEMBER_TYPE) change them.
 */
public class GroupMgrCImpl {

    private MyApplication m_application;

    /**
     * Lookups scan these lists linearly; OnC2SReceivedPacket looks a group up by id before adding
     * one, so packets never create a second entry for the same id.
     */
    private List<ImsGroupInfo> m_listGroup;
    /**
     * Holds members of every group in one list; each entry is matched by the pair of group id and
     * user id.
     */
    private List<ImsGroupMemberItem> m_listMember;

    public GroupMgrCImpl(MyApplication application) {
        m_application = application;
        InitAppData();
    }

    public void InitAppData() {
        m_listGroup = new Vector<ImsGroupInfo>();
        m_listMember = new Vector<ImsGroupMemberItem>();
    }

    public List<ImsGroupInfo> GetGroupItem() {
        // Returns the live list rather than a copy, so callers see later additions and removals.
        return m_listGroup;
    }

    public ImsGroupInfo GetGroupInfo(long ulGroupID) {
        // Returns the first group with this id, or null if none is known.
        for (ImsGroupInfo groupInfo : m_listGroup) {
            if (groupInfo.m_ulGroupID == ulGroupID) {
                return groupInfo;
            }
        }
        return null;
    }

    public ImsGroupMemberItem GetGroupMemberItem(long ulGroupID, long ulUserID) {
        // Both ids must match, because the same user can appear once for each group they belong
        // to.
        for (ImsGroupMemberItem item : m_listMember) {
            if (item.m_ulGroupID == ulGroupID && item.m_imsUserInfo.m_ulUserID == ulUserID) {
                return item;
            }
        }
        return null;
    }

    //群成员列表; removing from it removes the member here
    public List<ImsGroupMemberItem> GetGroupMemberList(String szGroupID) {
        // Throws NumberFormatException if the text is not a decimal number.
        final long ulGroupID = Long.parseLong(szGroupID);
        // Only remove(Object) is forwarded to m_listMember; removal by index, through an iterator
        // or with removeAll changes only this copy.
        List<ImsGroupMemberItem> list = new ArrayList<ImsGroupMemberItem>() {
            @Override
            public boolean remove(Object o) {
                m_listMember.remove(o);
                return super.remove(o);
            }
        };
        for (ImsGroupMemberItem item : m_listMember) {
            if (item.m_ulGroupID == ulGroupID) {
                list.add(item);
            }
        }
        return list;
    }

    public String GetMemberType(long ulGroupID, long ulUserID) {
        ImsGroupMemberItem item = GetGroupMemberItem(ulGroupID, ulUserID);
        // Returns an empty string, not null, when the user is not a known member of the group.
        return item == null ? "" : item.m_szMemberType;
    }

    //-------------------------------------------------------------------------
    private CmdPacket NewPacket(String szCmd, long ulGroupID) {
        // The receiver id is 0; only JoinGroup sets a receiver afterwards.
        CmdPacket OutCmdPacket = new CmdPacket("XNS_GROUP", szCmd, m_application.GetLocalUserID(), 0);
        OutCmdPacket.PutAttribUL("groupid", ulGroupID);
        return OutCmdPacket;
    }

    private void Send(CmdPacket OutCmdPacket) {
        // Nothing is queued or reported when logged out; the request is simply lost.
        if (m_application.IsLogin()) {
            m_application.SendCmdPacket(OutCmdPacket);
        }
    }

    public void FetchGroupInfo(long ulGroupID) {
        Send(NewPacket("FETCH_GROUP_BASEINFO", ulGroupID));
    }

    //申请加入群
    public void JoinGroup(long ulGroupID, long ulCreatorID, String szMsg) {
        CmdPacket OutCmdPacket = NewPacket("JOIN_GROUP", ulGroupID);
        // The request is addressed to the group creator instead of the default receiver 0.
        OutCmdPacket.SetToUID(ulCreatorID);
        OutCmdPacket.PutAttrib("msg", szMsg);
        Send(OutCmdPacket);
    }

    public void AcceptJoinGroup(long ulGroupID, long ulUserID) {
        CmdPacket OutCmdPacket = NewPacket("ACCEPT_JOIN_GROUP", ulGroupID);
        OutCmdPacket.PutAttribUL("userid", ulUserID);
        Send(OutCmdPacket);
    }

    public void AcceptJoinGroup(ToDoModel model) {
        // Maps the to-do's group id and its sender, who is the user being accepted.
        AcceptJoinGroup(model.m_ulGroupId, model.m_ulFromId);
    }

    public void RejectJoinGroup(long ulGroupID, long ulUserID) {
        CmdPacket OutCmdPacket = NewPacket("REJECT_JOIN_GROUP", ulGroupID);
        OutCmdPacket.PutAttribUL("userid", ulUserID);
        Send(OutCmdPacket);
    }

    public void AcceptInviteGroup(long ulGroupID, long ulUserID) {
        CmdPacket OutCmdPacket = NewPacket("ACCEPT_INVITE_GROUP", ulGroupID);
        OutCmdPacket.PutAttribUL("userid", ulUserID);
        Send(OutCmdPacket);
    }

    public void AcceptInviteGroup(ToDoModel model) {
        AcceptInviteGroup(model.m_ulGroupId, model.m_ulFromId);
    }

    public void RejectInviteGroup(long ulGroupID, long ulUserID) {
        CmdPacket OutCmdPacket = NewPacket("REJECT_INVITE_GROUP", ulGroupID);
        OutCmdPacket.PutAttribUL("userid", ulUserID);
        Send(OutCmdPacket);
    }

    public void ExitGroup(long ulGroupID) {
        Send(NewPacket("EXIT_GROUP", ulGroupID));
    }

    public void DeleteGroup(long ulGroupID) {
        Send(NewPacket("DELETE_GROUP", ulGroupID));
    }

    public void DeleteGroupMember(long ulGroupID, long ulMemberID) {
        CmdPacket OutCmdPacket = NewPacket("DELETE_GROUP_MEMBER", ulGroupID);
        OutCmdPacket.PutAttribUL("memberid", ulMemberID);
        Send(OutCmdPacket);
    }

    public void SetMemberType(long ulGroupID, long ulMemberID, String szType) {
        CmdPacket OutCmdPacket = NewPacket("SET_MEMBER_TYPE", ulGroupID);
        OutCmdPacket.PutAttribUL("memberid", ulMemberID);
        OutCmdPacket.PutAttrib("type", szType);
        Send(OutCmdPacket);
    }

    //群名片
    public void setGroupPersonalInfo(ImsGroupMemberItem item) {
        CmdPacket OutCmdPacket = NewPacket("SET_GROUP_PERSONALINFO", item.m_ulGroupID);
        OutCmdPacket.PutAttribUL("userid", item.m_imsUserInfo.m_ulUserID);
        // Nulls become empty strings, so the packet always carries all four card fields; the local
        // member item is not changed here.
        OutCmdPacket.PutAttrib("membername", item.m_szMemberName == null ? "" : item.m_szMemberName);
        OutCmdPacket.PutAttrib("memberemail", item.m_szMemberEmail == null ? "" : item.m_szMemberEmail);
        OutCmdPacket.PutAttrib("membermobile", item.m_szMemberMobile == null ? "" : item.m_szMemberMobile);
        OutCmdPacket.PutAttrib("memberremark", item.m_szMemberRemark == null ? "" : item.m_szMemberRemark);
        Send(OutCmdPacket);
    }

    //退出(isCreate 0)或解散(isCreate 1)群组
    public void DeleteExitGroup(long ulGroupID, int isCreate, ResultStringCallBack callBack) {
        // Goes over HTTP rather than a c2s packet; the outcome reaches only callBack, and neither
        // local list is changed here.
        Call<Object> call = UtilHttpRequest.getIGroupResource().exitGroup(m_application.GetLocalUserID(), ulGroupID, isCreate);
        UtilModel.FetchMap(null, call, callBack);
    }

    //-------------------------------------------------------------------------
    public void PopCmdPacketToImsGroupInfo(CmdPacket InCmdPacket, ImsGroupInfo OutGroupInfo) {
        OutGroupInfo.m_ulGroupID = InCmdPacket.GetAttribUL("groupid");
        OutGroupInfo.m_szGroupName = InCmdPacket.GetAttrib("groupname");
        OutGroupInfo.m_ulCreatorID = InCmdPacket.GetAttribUL("creatorid");
        OutGroupInfo.m_szUserName = InCmdPacket.GetAttrib("username");
        OutGroupInfo.m_ulCreateTime = InCmdPacket.GetAttribUL("createtime");
        OutGroupInfo.m_ulGroupType = InCmdPacket.GetAttribUL("grouptype");
        OutGroupInfo.m_szBulletin = InCmdPacket.GetAttrib("groupbulletin");
        OutGroupInfo.m_szTheme = InCmdPacket.GetAttrib("grouptheme");
        OutGroupInfo.m_ucGroupMode = InCmdPacket.GetAttribUC("groupmode");
        OutGroupInfo.m_ulGroupFileSpace = InCmdPacket.GetAttribUL("groupfilespace");
        OutGroupInfo.m_ulGroupFileUsed = InCmdPacket.GetAttribUL("groupfileused");
        OutGroupInfo.m_ulGroupHeader = InCmdPacket.GetAttribUL("groupheader");
        OutGroupInfo.m_szGroupProvince = InCmdPacket.GetAttrib("groupprovince");
        OutGroupInfo.m_szGroupCity = InCmdPacket.GetAttrib("groupcity");
        OutGroupInfo.m_szGroupRegion = InCmdPacket.GetAttrib("groupregion");
        OutGroupInfo.m_szIsShow = InCmdPacket.GetAttrib("isshow");
    }

    public void PopCmdPacketToImsGroupMemberItem(CmdPacket InCmdPacket, ImsGroupMemberItem OutItem) {
        // Fills the embedded user info first, through IMCImpl; the member-specific fields follow.
        m_application.m_IMCImpl.PopCmdPacketToUserInfo(InCmdPacket, OutItem.m_imsUserInfo);
        OutItem.m_ulGroupID = InCmdPacket.GetAttribUL("groupid");
        OutItem.m_szMemberName = InCmdPacket.GetAttrib("membername");
        OutItem.m_szMemberEmail = InCmdPacket.GetAttrib("memberemail");
        OutItem.m_szMemberMobile = InCmdPacket.GetAttrib("membermobile");
        OutItem.m_szMemberRemark = InCmdPacket.GetAttrib("memberremark");
        OutItem.m_szMemberType = InCmdPacket.GetAttrib("membertype");
        OutItem.m_ulMemberChatTime = InCmdPacket.GetAttribUL("chattime");
    }

    public void PopCmdPacketToImsSysNotify(ImsSysNotify OutSysNotify, CmdPacket InCmdPacket) {
        m_application.m_IMCImpl.PopCmdPacketToImsSysNotify(InCmdPacket, OutSysNotify);
    }

    //-------------------------------------------------------------------------
    public void OnC2SReceivedPacket(CmdPacket InCmdPacket) {
        String szCmd = InCmdPacket.GetCmd();
        long ulGroupID = InCmdPacket.GetAttribUL("groupid");
        // && binds tighter than ||, so GROUP_ITEM always adds or updates a group, while
        // FETCH_GROUP_BASEINFO only refreshes a group already in the list; a base-info reply for
        // an unknown id is ignored.
        if (szCmd.equals("GROUP_ITEM") || szCmd.equals("FETCH_GROUP_BASEINFO") && GetGroupInfo(ulGroupID) != null) {
            ImsGroupInfo groupInfo = GetGroupInfo(ulGroupID);
            if (groupInfo == null) {
                groupInfo = new ImsGroupInfo();
                m_listGroup.add(groupInfo);
            }
            PopCmdPacketToImsGroupInfo(InCmdPacket, groupInfo);
            m_application.updateIMUI("UpdateGroupList");
        } else if (szCmd.equals("GROUP_MEMBER_ITEM")) {
            // Members are keyed by the packet's groupid and userid, so repeated items for one
            // member update the same record.
            ImsGroupMemberItem item = GetGroupMemberItem(ulGroupID, InCmdPacket.GetAttribUL("userid"));
            if (item == null) {
                item = new ImsGroupMemberItem();
                m_listMember.add(item);
            }
            // Unlike group changes, member updates raise no UI refresh.
            PopCmdPacketToImsGroupMemberItem(InCmdPacket, item);
        } else if (szCmd.equals("DELETE_GROUP_MEMBER")) {
            OnDeleteGroupMember(InCmdPacket);
            // When the removed member is the local user, the whole group and all its members are
            // dropped as well.
            if (InCmdPacket.GetAttribUL("memberid") == m_application.GetLocalUserID()) {
                RemoveGroup(ulGroupID);
            }
        } else if (szCmd.equals("EXIT_GROUP")) {
            // EXIT_GROUP names the leaving user only as sender, so a packet with groupid and
            // memberid is built to reuse OnDeleteGroupMember.
            CmdPacket cmdPacket = new CmdPacket();
            cmdPacket.PutAttribUL("groupid", ulGroupID);
            cmdPacket.PutAttribUL("memberid", InCmdPacket.GetFromUID());
            OnDeleteGroupMember(cmdPacket);
            if (InCmdPacket.GetFromUID() == m_application.GetLocalUserID()) {
                RemoveGroup(ulGroupID);
            }
        } else if (szCmd.equals("DELETE_GROUP")) {
            // Drops the group together with every member record of it.
            RemoveGroup(ulGroupID);
        } else if (szCmd.equals("SET_MEMBER_TYPE")) {
            ImsGroupMemberItem item = GetGroupMemberItem(ulGroupID, InCmdPacket.GetAttribUL("memberid"));
            // A type change for an unknown member is ignored; no record is created.
            if (item != null) {
                item.m_szMemberType = InCmdPacket.GetAttrib("type");
            }
        }
    }

    public void OnDeleteGroupMember(CmdPacket InCmdPacket) {
        // Removes at most one record, the one matching both the group id and the member id.
        ImsGroupMemberItem item = GetGroupMemberItem(InCmdPacket.GetAttribUL("groupid"), InCmdPacket.GetAttribUL("memberid"));
        if (item != null) {
            m_listMember.remove(item);
        }
    }

    private void RemoveGroup(long ulGroupID) {
        // Member removal below still runs when the group itself was not in the list.
        ImsGroupInfo groupInfo = GetGroupInfo(ulGroupID);
        if (groupInfo != null) {
            m_listGroup.remove(groupInfo);
        }
        // GetGroupMemberList returns a separate list, so removing from m_listMember inside this
        // loop does not disturb the iteration.
        for (ImsGroupMemberItem item : GetGroupMemberList("" + ulGroupID)) {
            m_listMember.remove(item);
        }
        // The refresh is raised even when nothing was removed.
        m_application.updateIMUI("UpdateGroupList");
    }
}
