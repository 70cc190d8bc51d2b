// Part of the stand-in for the app's IM servers (C2N and C2S), see ImServer.
package stubserver;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the IM stand-in (see ImServer): the XNS_GROUP packets of C2S on the tables group and
 * groupmember; each change is sent to the group's members who are online.
 */
final class ImGroups {

    private ImGroups() {
    }

    private static Store.Table t(String szName) {
        return Store.get().table(szName);
    }

    private static List<Map<String, String>> members(String szGroupId) {
        return t("groupmember").where("groupid", szGroupId);
    }

    private static void toMembers(String szGroupId, Map<String, String> packet) {
        for (Map<String, String> member : members(szGroupId))
            ImServer.sendTo(member.get("userid"), "c2s", packet);
    }

    static Map<String, String> groupPacket(String szCmd, Map<String, String> group) {
        Map<String, String> packet = ImServer.packet("XNS_GROUP", szCmd);
        packet.putAll(group);
        Map<String, String> creator = Store.get().userById(group.get("creatorid"));
        packet.put("username", creator == null ? "" : creator.getOrDefault("nickname", ""));
        if (szCmd.equals("FETCH_GROUP_BASEINFO")) {
            // a group's card (SearchGroupInfosActivity) reads the creator, its name and the time under these names
            packet.put("groupcreator", group.get("creatorid"));
            packet.put("groupusername", packet.get("username"));
            packet.put("grouptime", group.get("createtime"));
        }
        return packet;
    }

    static Map<String, String> memberPacket(Map<String, String> member) {
        Map<String, String> packet = ImServer.packet("XNS_GROUP", "GROUP_MEMBER_ITEM");
        Map<String, String> user = Store.get().userById(member.get("userid"));
        if (user != null)
            for (String szField : new String[]{"username", "nickname", "realname", "mobile", "email", "userheader", "headerphoto"})
                if (user.get(szField) != null)
                    packet.put(szField, user.get(szField));
        packet.putAll(member);
        return packet;
    }

    /** The group and its members, as the login and a join send them. */
    static void sendGroup(ImServer.Conn conn, String szGroupId) {
        Map<String, String> group = t("group").first("groupid", szGroupId);
        if (group == null)
            return;
        conn.send(groupPacket("GROUP_ITEM", group));
        for (Map<String, String> member : members(szGroupId))
            conn.send(memberPacket(member));
    }

    static void addMember(String szGroupId, String szUserId) {
        if (!t("groupmember").where("groupid", szGroupId, "userid", szUserId).isEmpty())
            return;
        Map<String, String> member = new LinkedHashMap<String, String>();
        member.put("groupid", szGroupId);
        member.put("userid", szUserId);
        member.put("membertype", "normal");
        member.put("membername", "");
        member = t("groupmember").insert(member, null);
        toMembers(szGroupId, memberPacket(member));
        for (ImServer.Conn conn : ImServer.conns())
            if (szUserId.equals(conn.m_szUserId) && "c2s".equals(conn.m_szKind))
                sendGroup(conn, szGroupId);
    }

    private static void removeMember(String szGroupId, String szUserId) {
        for (Map<String, String> member : t("groupmember").where("groupid", szGroupId, "userid", szUserId))
            t("groupmember").delete(member);
    }

    static void handle(ImServer.Conn conn, String szMe, String szCmd, Map<String, String> in) {
        String szGroupId = in.getOrDefault("groupid", "");
        Map<String, String> group = t("group").first("groupid", szGroupId);
        if (group == null)
            return;
        String szUser = in.getOrDefault("userid", "");
        String szMember = in.getOrDefault("memberid", "");
        boolean bManager = szMe.equals(group.get("creatorid"))
                || !t("groupmember").where("groupid", szGroupId, "userid", szMe, "membertype", "manager").isEmpty();
        if (szCmd.equals("FETCH_GROUP_BASEINFO")) {
            conn.send(groupPacket(szCmd, group));
        } else if (szCmd.equals("JOIN_GROUP")) {
            ImCommands.bulletin("4", szMe, group.get("creatorid"), szGroupId, in.get("msg"));
        } else if (szCmd.equals("ACCEPT_JOIN_GROUP") && bManager) {
            addMember(szGroupId, szUser);
            ImCommands.bulletin("66", szMe, szUser, szGroupId, "");
        } else if (szCmd.equals("REJECT_JOIN_GROUP") && bManager) {
            ImCommands.bulletin("77", szMe, szUser, szGroupId, "");
        } else if (szCmd.equals("ACCEPT_INVITE_GROUP")) {
            if (!t("bulletin").where("type", "5", "fromuid", szUser, "touid", szMe, "groupid", szGroupId).isEmpty())
                addMember(szGroupId, szMe);
        } else if (szCmd.equals("EXIT_GROUP")) {
            toMembers(szGroupId, in);
            removeMember(szGroupId, szMe);
        } else if (szCmd.equals("DELETE_GROUP_MEMBER") && bManager) {
            toMembers(szGroupId, in);
            removeMember(szGroupId, szMember);
        } else if (szCmd.equals("DELETE_GROUP") && szMe.equals(group.get("creatorid"))) {
            toMembers(szGroupId, in);
            for (Map<String, String> member : members(szGroupId))
                t("groupmember").delete(member);
            t("group").delete(group);
        } else if (szCmd.equals("SET_MEMBER_TYPE") && szMe.equals(group.get("creatorid"))) {
            for (Map<String, String> member : t("groupmember").where("groupid", szGroupId, "userid", szMember))
                t("groupmember").put(member, "membertype", in.getOrDefault("type", "normal"));
            toMembers(szGroupId, in);
        } else if (szCmd.equals("SET_GROUP_PERSONALINFO")) {
            for (Map<String, String> member : t("groupmember").where("groupid", szGroupId, "userid", szMe)) {
                for (String szField : new String[]{"membername", "memberemail", "membermobile", "memberremark"})
                    t("groupmember").put(member, szField, in.getOrDefault(szField, ""));
                toMembers(szGroupId, memberPacket(member));
            }
        }
    }
}
