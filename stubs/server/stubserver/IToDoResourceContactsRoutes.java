// Stand-in for the REST endpoint of IToDoResource that answers a friend request (the contacts' part of it).
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for cn.calmelio.interfaces.IToDoResource.friendResult (v3/user/invitationResult, under
 * Cmd.HttpUrl), which SearchUserInfoActivity calls when the user answers a friend request: the
 * request (a bulletin of type 1 from userid to the session's user) is answered, on acceptance both
 * become friends (table friend), the requester hears of it (RongCloud's command message addFriend and
 * a bulletin of type 2) and the reply holds the new friend's USER_ITEM packet for the app.
 */
public final class IToDoResourceContactsRoutes {

    private IToDoResourceContactsRoutes() {
    }

    private static Store.Table t(String szName) {
        return Store.get().table(szName);
    }

    private static void friend(String szUserId, String szFriendId) {
        if (!t("friend").where("userid", szUserId, "friendid", szFriendId).isEmpty())
            return;
        Map<String, String> row = new LinkedHashMap<String, String>();
        row.put("userid", szUserId);
        row.put("friendid", szFriendId);
        row.put("groupid", "0");
        t("friend").insert(row, null);
    }

    public static void register(Router r) {
        // v3/user/invitationResult (userid, type 1 accept, name, ssid)
        r.post(StubServer.REST, "v3/user/invitationResult", q -> {
            Map<String, String> me = q.user();
            String szUser = q.p("userid");
            List<Map<String, String>> requests = me == null ? new ArrayList<Map<String, String>>()
                    : t("bulletin").where("type", "1", "fromuid", szUser, "touid", me.get("userid"));
            if (requests.isEmpty() || Store.get().userById(szUser) == null)
                return Reply.ret("Error");
            boolean bAccept = q.i("type", 0) == 1;
            for (Map<String, String> row : requests)
                t("bulletin").put(row, "result", bAccept ? "1" : "2");
            ImCommands.bulletin(bAccept ? "2" : "3", me.get("userid"), szUser, "0", "");
            if (!bAccept)
                return Reply.ok();
            friend(me.get("userid"), szUser);
            friend(szUser, me.get("userid"));
            ImRong.command(me.get("userid"), szUser, "addFriend", ImServer.encode(ImCommands.userItem(me.get("userid"), "0")));
            List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
            rows.add(ImCommands.userItem(szUser, "0"));
            return Reply.packets(rows);
        });
    }
}
