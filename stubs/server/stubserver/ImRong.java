// Part of the stand-in for the app's IM servers (C2N and C2S), see ImServer.
package stubserver;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Part of the IM stand-in (see ImServer): the server side of the RongCloud stand-in
 * (stubs/android/io/rong). A client connects with the token that the REST login hands out
 * (the user record's "token"); a MESSAGE (type private or group, targetid, objectname and the
 * content's fields) goes to the target user, or to every other member of the group, with the
 * sender, a message uid and the time added, and is kept for users who are offline.
 */
final class ImRong {

    private ImRong() {
    }

    private static Store.Table t(String szName) {
        return Store.get().table(szName);
    }

    static void connect(ImServer.Conn conn, Map<String, String> in) {
        String szToken = in.getOrDefault("token", "");
        Map<String, String> user = szToken.isEmpty() ? null : t("user").first("token", szToken);
        Map<String, String> reply = ImServer.packet("XNS_RC", "CONNECT");
        reply.put("errcode", user == null ? "tokenincorrect" : "ok");
        if (user == null) {
            conn.send(reply);
            return;
        }
        String szMe = user.get("userid");
        // one IM connection per user: the older one is told it was kicked
        for (ImServer.Conn old : ImServer.conns()) {
            if (szMe.equals(old.m_szUserId) && "rc".equals(old.m_szKind)) {
                old.send(ImServer.packet("XNS_RC", "KICKED"));
                old.m_szUserId = null;
            }
        }
        conn.m_szUserId = szMe;
        conn.m_szKind = "rc";
        reply.put("userid", szMe);
        conn.send(reply);
        for (Map<String, String> row : t("rcmessage").where("receiver", szMe, "delivered", "0")) {
            Map<String, String> packet = new LinkedHashMap<String, String>(row);
            packet.remove("receiver");
            packet.remove("delivered");
            conn.send(packet);
            t("rcmessage").put(row, "delivered", "1");
        }
    }

    static void handle(ImServer.Conn conn, Map<String, String> in) {
        if (!"MESSAGE".equals(in.get("cmd")) || !"rc".equals(conn.m_szKind))
            return;
        String szMe = conn.m_szUserId;
        String szType = in.getOrDefault("type", "private");
        String szTarget = in.getOrDefault("targetid", "");
        Map<String, String> packet = new LinkedHashMap<String, String>(in);
        packet.remove("fromuid");
        packet.put("senderid", szMe);
        packet.put("senttime", Long.toString(System.currentTimeMillis()));
        packet.put("uid", Store.get().newToken());
        Map<String, String> sent = ImServer.packet("XNS_RC", "SENT");
        sent.put("localid", in.getOrDefault("localid", ""));
        sent.put("senttime", packet.get("senttime"));
        if (szType.equals("group")) {
            if (t("groupmember").where("groupid", szTarget, "userid", szMe).isEmpty()) {
                sent.put("errcode", "NOT_IN_GROUP");
                conn.send(sent);
                return;
            }
            for (Map<String, String> member : t("groupmember").where("groupid", szTarget))
                if (!szMe.equals(member.get("userid")))
                    deliver(member.get("userid"), packet);
        } else {
            // the receiver sees the conversation under the sender's id
            packet.put("targetid", szMe);
            deliver(szTarget, packet);
        }
        sent.put("errcode", "ok");
        conn.send(sent);
    }

    private static void deliver(String szUserId, Map<String, String> packet) {
        if (!ImServer.sendTo(szUserId, "rc", packet)) {
            Map<String, String> row = new LinkedHashMap<String, String>(packet);
            row.put("receiver", szUserId);
            row.put("delivered", "0");
            t("rcmessage").insert(row, null);
        }
    }

    /** A command message (RC:CmdMsg, name and data) from one user to another. */
    static void command(String szFrom, String szTo, String szName, String szData) {
        Map<String, String> packet = ImServer.packet("XNS_RC", "MESSAGE");
        packet.put("type", "private");
        packet.put("targetid", szFrom);
        packet.put("senderid", szFrom);
        packet.put("objectname", "RC:CmdMsg");
        packet.put("name", szName);
        packet.put("data", szData);
        packet.put("senttime", Long.toString(System.currentTimeMillis()));
        packet.put("uid", Store.get().newToken());
        deliver(szTo, packet);
    }
}
