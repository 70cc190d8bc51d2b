// Part of the stand-in for the app's IM servers (C2N and C2S), see ImServer.
package stubserver;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the IM stand-in (see ImServer): what C2S does with each packet, on the records of Store.
 * Tables: user, friend (userid, friendid, groupid), usergroup (userid, groupid, groupname), group
 * (groupid, groupname, creatorid, ...), groupmember (groupid, userid, membertype, membername, ...),
 * depart (departid, parentid, departname), departmember (departid, userid), bulletin (uid, type,
 * fromuid, touid, groupid, msg, time, result), imessage and rcmessage (messages kept for users who
 * are offline, delivered at their next login), sysmsg (msgid, touid, type "msg" a notice or "notice" a
 * news alert, title, content, url, time, senduserid, senduser, delivered: pushed at once or at the next login).
 * A photo avatar's bytes are the store's file header/USERID-HEADERPHOTO.jpg.
 */
final class ImCommands {

    private static final String[] USER_FIELDS = {"userid", "username", "nickname", "realname", "email", "gender",
            "province", "city", "region", "address", "mobile", "telephone", "company", "position", "industry",
            "userheader", "headerphoto", "role", "auth", "status", "regtime", "theme", "noteword"};

    private ImCommands() {
    }

    private static Store.Table t(String szName) {
        return Store.get().table(szName);
    }

    private static String now() {
        return Long.toString(System.currentTimeMillis() / 1000);
    }

    /** The user's public fields put into a packet. */
    private static Map<String, String> withUser(Map<String, String> packet, Map<String, String> user) {
        if (user != null)
            for (String szField : USER_FIELDS)
                if (user.get(szField) != null)
                    packet.put(szField, user.get(szField));
        return packet;
    }

    private static Map<String, String> reply(Map<String, String> in, String szCmd) {
        Map<String, String> packet = ImServer.packet(in.get("xns"), szCmd);
        packet.put("fromuid", in.getOrDefault("fromuid", "0"));
        packet.put("touid", in.getOrDefault("touid", "0"));
        return packet;
    }

    static void handle(ImServer.Conn conn, Map<String, String> in) {
        String szXns = in.getOrDefault("xns", "");
        String szCmd = in.getOrDefault("cmd", "");
        if (szXns.equals("XNS_IM") && szCmd.equals("LOGIN")) {
            login(conn, in);
            return;
        }
        if (szXns.equals("XNS_RC") && szCmd.equals("CONNECT")) {
            ImRong.connect(conn, in);
            return;
        }
        String szMe = conn.m_szUserId;
        if (szMe == null)
            return;
        in.put("fromuid", szMe);
        if (szXns.equals("XNS_RC"))
            ImRong.handle(conn, in);
        else if (szXns.equals("XNS_IM"))
            im(conn, szMe, szCmd, in);
        else if (szXns.equals("XNS_GROUP"))
            ImGroups.handle(conn, szMe, szCmd, in);
        else if (szXns.equals("XNS_DEPART"))
            depart(conn, szCmd, in);
        else if (szXns.equals("XNS_FS_NF"))
            ImFiles.handle(conn, szMe, szCmd, in);
    }

    //-------------------------------------------------------------------------
    private static void login(ImServer.Conn conn, Map<String, String> in) {
        Map<String, String> user = Store.get().userByName(in.getOrDefault("username", ""));
        Map<String, String> reply = ImServer.packet("XNS_IM", "LOGIN");
        if (user == null) {
            reply.put("ret", "3");
            conn.send(reply);
            return;
        }
        if (!Store.passwordMatches(user, in.get("userpass"))) {
            reply.put("ret", "4");
            conn.send(reply);
            return;
        }
        String szMe = user.get("userid");
        reply.put("ret", "0");
        reply.put("sessionid", Store.get().openSession(szMe));
        conn.send(withUser(reply, user));
        conn.m_szUserId = szMe;
        conn.m_szKind = "c2s";

        for (Map<String, String> row : t("usergroup").where("userid", szMe)) {
            Map<String, String> packet = ImServer.packet("XNS_IM", "USER_GROUP_ITEM");
            packet.put("groupid", row.get("groupid"));
            packet.put("groupname", row.get("groupname"));
            conn.send(packet);
        }
        for (Map<String, String> row : t("friend").where("userid", szMe))
            conn.send(userItem(row.get("friendid"), row.getOrDefault("groupid", "0")));
        for (Map<String, String> member : t("groupmember").where("userid", szMe))
            ImGroups.sendGroup(conn, member.get("groupid"));
        for (Map<String, String> row : t("depart").rows())
            conn.send(departItem(row));
        for (Map<String, String> row : t("imessage").where("touid", szMe, "delivered", "0")) {
            conn.send(new LinkedHashMap<String, String>(row));
            t("imessage").put(row, "delivered", "1");
        }
        for (Map<String, String> row : t("bulletin").where("touid", szMe, "result", "0"))
            conn.send(bulletinPacket(row));
        for (Map<String, String> row : t("sysmsg").where("touid", szMe, "delivered", "0"))
            sysMsg(row);
    }

    /** Pushes a system message (table sysmsg) to its user when online; else it waits for the next login. */
    private static void sysMsg(Map<String, String> row) {
        Map<String, String> packet = ImServer.packet("XNS_IM", "FETCH_NEW_SYSMSG");
        for (String szField : new String[]{"msgid", "time", "title", "content", "url", "type", "senduserid", "senduser"})
            packet.put(szField, row.getOrDefault(szField, ""));
        if (ImServer.sendTo(row.get("touid"), "c2s", packet))
            t("sysmsg").put(row, "delivered", "1");
    }

    static Map<String, String> userItem(String szUserId, String szGroupId) {
        Map<String, String> packet = withUser(ImServer.packet("XNS_IM", "USER_ITEM"), Store.get().userById(szUserId));
        packet.put("groupid", szGroupId);
        return packet;
    }

    private static Map<String, String> departItem(Map<String, String> row) {
        Map<String, String> packet = ImServer.packet("XNS_DEPART", "DEPART_ITEM");
        packet.putAll(row);
        return packet;
    }

    /** Adds a bulletin (a notice to one user) and sends it when the user is online. */
    static void bulletin(String szType, String szFrom, String szTo, String szGroupId, String szMsg) {
        Map<String, String> row = new LinkedHashMap<String, String>();
        row.put("type", szType);
        row.put("fromuid", szFrom);
        row.put("touid", szTo);
        row.put("groupid", szGroupId);
        row.put("msg", szMsg == null ? "" : szMsg);
        row.put("time", now());
        row.put("result", "0");
        row = t("bulletin").insert(row, "uid");
        ImServer.sendTo(szTo, "c2s", bulletinPacket(row));
    }

    static Map<String, String> bulletinPacket(Map<String, String> row) {
        Map<String, String> packet = ImServer.packet("XNS_IM", "FETCH_BULLETIN");
        packet.putAll(row);
        Map<String, String> from = Store.get().userById(row.get("fromuid"));
        if (from != null) {
            packet.put("fromusername", from.getOrDefault("nickname", ""));
            packet.put("userheader", from.getOrDefault("userheader", "0"));
        }
        Map<String, String> group = t("group").first("groupid", row.get("groupid"));
        if (group != null)
            packet.put("title", group.getOrDefault("groupname", ""));
        return packet;
    }

    private static boolean isFriend(String szMe, String szOther) {
        return !t("friend").where("userid", szMe, "friendid", szOther).isEmpty();
    }

    private static void addFriendRow(String szMe, String szOther) {
        if (isFriend(szMe, szOther))
            return;
        Map<String, String> row = new LinkedHashMap<String, String>();
        row.put("userid", szMe);
        row.put("friendid", szOther);
        row.put("groupid", "0");
        t("friend").insert(row, null);
    }

    //-------------------------------------------------------------------------
    private static void im(ImServer.Conn conn, String szMe, String szCmd, Map<String, String> in) {
        String szUser = in.getOrDefault("userid", "");
        if (szCmd.equals("MESSAGE")) {
            Map<String, String> packet = new LinkedHashMap<String, String>(in);
            if (!ImServer.sendTo(in.getOrDefault("touid", ""), "c2s", packet)) {
                packet.put("delivered", "0");
                t("imessage").insert(packet, null);
            }
        } else if (szCmd.equals("ADD_FRIEND")) {
            if (Store.get().userById(szUser) != null && !isFriend(szMe, szUser))
                bulletin("1", szMe, szUser, "0", in.get("msg"));
        } else if (szCmd.equals("ACCEPT_FRIEND") || szCmd.equals("REJECT_FRIEND")) {
            boolean bAccept = szCmd.equals("ACCEPT_FRIEND");
            for (Map<String, String> row : t("bulletin").where("type", "1", "fromuid", szUser, "touid", szMe))
                t("bulletin").put(row, "result", bAccept ? "1" : "2");
            if (Store.get().userById(szUser) == null)
                return;
            if (bAccept) {
                addFriendRow(szMe, szUser);
                addFriendRow(szUser, szMe);
                conn.send(userItem(szUser, "0"));
                // the requester hears of it by an IM command message, as MyApplication.FetchCmdMsg reads it
                ImRong.command(szMe, szUser, "addFriend", ImServer.encode(userItem(szMe, "0")));
            }
            bulletin(bAccept ? "2" : "3", szMe, szUser, "0", "");
        } else if (szCmd.equals("DELETE_FRIEND")) {
            for (Map<String, String> row : t("friend").where("userid", szMe, "friendid", szUser))
                t("friend").delete(row);
            for (Map<String, String> row : t("friend").where("userid", szUser, "friendid", szMe))
                t("friend").delete(row);
            Map<String, String> packet = reply(in, "DELETE_FRIEND");
            packet.put("userid", szUser);
            conn.send(packet);
            Map<String, String> other = ImServer.packet("XNS_IM", "DELETE_FRIEND");
            other.put("userid", szMe);
            ImRong.command(szMe, szUser, "deleteFriend", ImServer.encode(other));
        } else if (szCmd.equals("ADD_TEMP_FRIEND") || szCmd.equals("FETCH_USER_BASEINFO") || szCmd.equals("FETCH_USER_INFO")) {
            Map<String, String> user = Store.get().userById(szUser);
            if (user != null)
                conn.send(withUser(reply(in, szCmd), user));
        } else if (szCmd.equals("FETCH_ADDRESS_BOOK_FRIEND")) {
            for (String szMobile : in.getOrDefault("mobiles", "").split(",")) {
                szMobile = szMobile.replace("'", "").trim();
                Map<String, String> user = szMobile.isEmpty() ? null : t("user").first("mobile", szMobile);
                if (user != null)
                    conn.send(withUser(reply(in, szCmd), user));
            }
        } else if (szCmd.equals("ADD_USER_GROUP") || szCmd.equals("UPDATE_USER_GROUP")) {
            List<Map<String, String>> rows = t("usergroup").where("userid", szMe, "groupid", in.getOrDefault("groupid", ""));
            if (rows.isEmpty()) {
                Map<String, String> row = new LinkedHashMap<String, String>();
                row.put("userid", szMe);
                row.put("groupid", in.getOrDefault("groupid", ""));
                row.put("groupname", in.getOrDefault("groupname", ""));
                t("usergroup").insert(row, null);
            } else {
                t("usergroup").put(rows.get(0), "groupname", in.getOrDefault("groupname", ""));
            }
        } else if (szCmd.equals("DELETE_USER_GROUP")) {
            for (Map<String, String> row : t("usergroup").where("userid", szMe, "groupid", in.getOrDefault("groupid", "")))
                t("usergroup").delete(row);
            Map<String, String> packet = reply(in, szCmd);
            packet.put("groupid", in.getOrDefault("groupid", ""));
            conn.send(packet);
        } else if (szCmd.equals("UPDATE_FRIEND_GROUP")) {
            for (Map<String, String> row : t("friend").where("userid", szMe, "friendid", szUser))
                t("friend").put(row, "groupid", in.getOrDefault("groupid", "0"));
        } else if (szCmd.equals("INVITE_GROUP_MEMBER")) {
            bulletin("5", szMe, szUser, in.getOrDefault("groupid", "0"), in.get("groupname"));
        } else if (szCmd.equals("SET_PICTURE")) {
            // a default avatar chosen: kept on the user in place of any photo, and told back
            Map<String, String> me = Store.get().userById(szMe);
            if (me == null)
                return;
            t("user").put(me, "userheader", in.getOrDefault("userheader", "0"));
            t("user").put(me, "headerphoto", "0");
            Map<String, String> packet = reply(in, szCmd);
            packet.put("userheader", me.get("userheader"));
            conn.send(packet);
        } else if (szCmd.equals("SET_HEADER_PHOTO")) {
            // a photo avatar: its bytes kept where CMTool.getHeaderUrl finds them on the file server,
            // its id on the user, and the photo told back (SetUserInfoActivity.onGetHeaderPhoto)
            Map<String, String> me = Store.get().userById(szMe);
            if (me == null)
                return;
            t("user").put(me, "headerphoto", in.getOrDefault("headerphoto", "0"));
            Store.get().putFile("header/" + szMe + "-" + me.get("headerphoto") + ".jpg", ImServer.data(in));
            Map<String, String> packet = reply(in, "GET_HEADER_PHOTO");
            packet.put("headerphoto", me.get("headerphoto"));
            conn.send(ImServer.withData(packet, ImServer.data(in)));
        } else if (szCmd.equals("FETCH_NEWS_FILE")) {
            ImFiles.fetchNewsFile(conn, in);
        } else if (szCmd.equals("SEND_SYSMSG")) {
            // SendNoticeActivity joins the recipients' ids with "|"
            Map<String, String> me = Store.get().userById(szMe);
            for (String szTo : in.getOrDefault("memberid", "").split("\\|")) {
                if (Store.get().userById(szTo.trim()) == null)
                    continue;
                Map<String, String> row = new LinkedHashMap<String, String>();
                row.put("touid", szTo.trim());
                for (String szField : new String[]{"time", "title", "content", "url", "type"})
                    row.put(szField, in.getOrDefault(szField, ""));
                row.put("senduserid", szMe);
                row.put("senduser", me == null ? "" : me.getOrDefault("nickname", ""));
                row.put("delivered", "0");
                sysMsg(t("sysmsg").insert(row, "msgid"));
            }
        }
    }

    private static void depart(ImServer.Conn conn, String szCmd, Map<String, String> in) {
        String szDepart = in.getOrDefault("departid", "");
        if (szCmd.equals("FETCH_DEPART_ITEM")) {
            for (Map<String, String> row : t("depart").where("parentid", szDepart))
                conn.send(departItem(row));
        } else if (szCmd.equals("FETCH_DEPART_MEMBER")) {
            for (Map<String, String> row : t("departmember").where("departid", szDepart)) {
                Map<String, String> packet = withUser(ImServer.packet("XNS_DEPART", "DEPART_MEMBER_ITEM"), Store.get().userById(row.get("userid")));
                packet.put("departid", szDepart);
                conn.send(packet);
            }
        }
    }
}
