package cn.calmelio.utils.impl;

import cn.calmelio.MyApplication;
import cn.calmelio.model.ImsDepartItem;
import cn.calmelio.model.ImsDepartMember;
import cn.calmelio.utils.cmdpacket.CmdPacket;

import java.util.List;
import java.util.Vector;

/**
 * 部门(机构)管理: the department tree of the local user; XNS_DEPART packets from c2s (DEPART_ITEM,
 * DEPART_MEMBER_ITEM) fill it.
 */
public class DepartMgrCImpl {

    private MyApplication m_application;

    private List<ImsDepartItem> m_listDepart;

    public DepartMgrCImpl(MyApplication application) {
        m_application = application;
        InitAppData();
    }

    public void InitAppData() {
        m_listDepart = new Vector<ImsDepartItem>();
    }

    //顶层部门列表
    public List<ImsDepartItem> GetImsDepartItem() {
        return m_listDepart;
    }

    private ImsDepartItem FindDepart(List<ImsDepartItem> list, long ulDepartID) {
        for (ImsDepartItem item : list) {
            if (item.m_ulDepartID == ulDepartID) {
                return item;
            }
            ImsDepartItem child = FindDepart(item.m_listChildDepart, ulDepartID);
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    //子部门
    public void FetchDepartItem(long ulDepartID) {
        CmdPacket OutCmdPacket = new CmdPacket("XNS_DEPART", "FETCH_DEPART_ITEM", m_application.GetLocalUserID(), 0);
        OutCmdPacket.PutAttribUL("departid", ulDepartID);
        if (m_application.IsLogin()) {
            m_application.SendCmdPacket(OutCmdPacket);
        }
    }

    //部门成员
    public void FetchDepartMemberItem(long ulDepartID) {
        CmdPacket OutCmdPacket = new CmdPacket("XNS_DEPART", "FETCH_DEPART_MEMBER", m_application.GetLocalUserID(), 0);
        OutCmdPacket.PutAttribUL("departid", ulDepartID);
        if (m_application.IsLogin()) {
            m_application.SendCmdPacket(OutCmdPacket);
        }
    }

    public void PopCmdPakcetToImsDepartMember(CmdPacket InCmdPacket, ImsDepartMember OutMember) {
        OutMember.m_ulDepartID = InCmdPacket.GetAttribUL("departid");
        m_application.m_IMCImpl.PopCmdPacketToUserInfo(InCmdPacket, OutMember.m_ImsUserInfo);
    }

    public void OnC2SReceivedPacket(CmdPacket InCmdPacket) {
        String szCmd = InCmdPacket.GetCmd();
        long ulDepartID = InCmdPacket.GetAttribUL("departid");
        if (szCmd.equals("DEPART_ITEM")) {
            ImsDepartItem item = FindDepart(m_listDepart, ulDepartID);
            if (item == null) {
                item = new ImsDepartItem();
                item.m_ulDepartID = ulDepartID;
                item.m_ulParentID = InCmdPacket.GetAttribUL("parentid");
                ImsDepartItem parent = FindDepart(m_listDepart, item.m_ulParentID);
                if (parent == null) {
                    m_listDepart.add(item);
                } else {
                    item.m_ulLevel = parent.m_ulLevel + 1;
                    parent.m_listChildDepart.add(item);
                }
            }
            item.m_szDepartName = InCmdPacket.GetAttrib("departname");
            m_application.updateIMUI("UpdateDepart");
        } else if (szCmd.equals("DEPART_MEMBER_ITEM")) {
            ImsDepartItem item = FindDepart(m_listDepart, ulDepartID);
            if (item != null) {
                ImsDepartMember member = new ImsDepartMember();
                PopCmdPakcetToImsDepartMember(InCmdPacket, member);
                member.m_ulLevel = item.m_ulLevel + 1;
                for (ImsDepartMember old : item.m_listChildMember) {
                    if (old.m_ImsUserInfo.m_ulUserID == member.m_ImsUserInfo.m_ulUserID) {
                        item.m_listChildMember.remove(old);
                        break;
                    }
                }
                item.m_listChildMember.add(member);
            }
        }
    }
}
