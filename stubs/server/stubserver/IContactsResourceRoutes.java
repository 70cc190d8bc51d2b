// Stand-in for the REST endpoints of IContactsResource that the IM code calls.
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the REST endpoints of cn.calmelio.interfaces.IContactsResource (under Cmd.HttpUrl)
 * that the IM code calls (ContactsViewModel, MyApplication's group-user provider): groups, group
 * members, department members, and the friend and group searches, as packets on the IM tables
 * (see ImCommands).
 */
public final class IContactsResourceRoutes {

    private IContactsResourceRoutes() {
    }

    private static Store.Table t(String szName) {
        return Store.get().table(szName);
    }

    private static Map<String, String> group(String szCmd, Map<String, String> group) {
        return ImGroups.groupPacket(szCmd, group);
    }

    private static List<Map<String, String>> members(List<Map<String, String>> rows) {
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        for (Map<String, String> member : rows)
            list.add(ImGroups.memberPacket(member));
        return list;
    }

    public static void register(Router r) {
        // v1/group/members?groupid: the members of a group
        r.get(StubServer.REST, "v1/group/members", q -> Reply.list(q, members(t("groupmember").where("groupid", q.p("groupid")))));
        // v1/group/members/{id}?groupid: one member of a group
        r.get(StubServer.REST, "v1/group/members/{id}", q -> Reply.list(q, members(t("groupmember").where("groupid", q.p("groupid"), "userid", q.p("id")))));
        // v1/group/search?username: groups whose name contains it, paged
        r.get(StubServer.REST, "v1/group/search", q -> {
            List<Map<String, String>> list = new ArrayList<Map<String, String>>();
            for (Map<String, String> row : t("group").rows())
                if (row.getOrDefault("groupname", "").contains(q.p("username")) || row.get("groupid").equals(q.p("username")))
                    list.add(group("SEARCH_GROUP", row));
            return Reply.list(q, list);
        });
        // v1/group?userid: the groups a user is a member of
        r.get(StubServer.REST, "v1/group", q -> {
            List<Map<String, String>> list = new ArrayList<Map<String, String>>();
            for (Map<String, String> member : t("groupmember").where("userid", q.p("userid"))) {
                Map<String, String> row = t("group").first("groupid", member.get("groupid"));
                if (row != null)
                    list.add(group("GROUP_ITEM", row));
            }
            return Reply.list(q, list);
        });
        // v1/group/{id}: a group's base info
        r.get(StubServer.REST, "v1/group/{id}", q -> {
            Map<String, String> row = t("group").first("groupid", q.p("id"));
            List<Map<String, String>> list = new ArrayList<Map<String, String>>();
            if (row != null)
                list.add(group("FETCH_GROUP_BASEINFO", row));
            return Reply.list(q, list);
        });
        // v1/userFriend/search?username: users whose user name or nickname contains it, paged
        r.get(StubServer.REST, "v1/userFriend/search", q -> {
            List<Map<String, String>> list = new ArrayList<Map<String, String>>();
            for (Map<String, String> user : t("user").rows())
                if (user.getOrDefault("username", "").contains(q.p("username")) || user.getOrDefault("nickname", "").contains(q.p("username")))
                    list.add(user);
            return Reply.list(q, list);
        });
        // v1/department/item/{id}: the members of a department
        r.get(StubServer.REST, "v1/department/item/{id}", q -> {
            List<Map<String, String>> list = new ArrayList<Map<String, String>>();
            for (Map<String, String> row : t("departmember").where("departid", q.p("id"))) {
                Map<String, String> user = Store.get().userById(row.get("userid"));
                if (user != null) {
                    Map<String, String> packet = new LinkedHashMap<String, String>(user);
                    packet.put("departid", q.p("id"));
                    list.add(packet);
                }
            }
            return Reply.list(q, list);
        });
    }
}
