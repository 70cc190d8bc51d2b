// Stand-in for the REST endpoints of IGroupResource that the group screens call.
package stubserver;

import com.google.gson.Gson;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the REST endpoints of cn.calmelio.interfaces.IGroupResource (under Cmd.HttpUrl)
 * that the group screens call: changing a group's info (its creator or a manager) and leaving or
 * removing a member, adding the members a group invited or let in, on the IM tables group and
 * groupmember (see ImGroups); a change is told to
 * the members as RongCloud's command message updateGroupInfo.
 */
public final class IGroupResourceRoutes {

    /** The group fields the info screens change. */
    private static final List<String> FIELDS = Arrays.asList("groupname", "grouptype", "grouptheme", "groupbulletin",
            "groupheader", "groupprovince", "groupcity", "isshow");

    private IGroupResourceRoutes() {
    }

    private static Store.Table t(String szName) {
        return Store.get().table(szName);
    }

    private static boolean isManager(String szGroupId, String szUserId) {
        for (Map<String, String> member : t("groupmember").where("groupid", szGroupId, "userid", szUserId))
            if (!"normal".equals(member.get("membertype")))
                return true;
        return false;
    }

    public static void register(Router r) {
        // v3/group/updateGroupInfo (key, value, groupid, ssid): one field of the group
        r.put(StubServer.REST, "v3/group/updateGroupInfo", q -> {
            Map<String, String> user = q.user();
            Map<String, String> group = t("group").first("groupid", q.p("groupid"));
            if (user == null || group == null || !FIELDS.contains(q.p("key")))
                return Reply.ret("Error");
            if (!isManager(q.p("groupid"), user.get("userid")))
                return Reply.ret("NoRight");
            t("group").put(group, q.p("key"), q.p("value"));
            // the members' apps hear of it by RongCloud's command message updateGroupInfo
            Map<String, Object> data = new LinkedHashMap<String, Object>();
            data.put("groupid", Long.parseLong(group.get("groupid")));
            data.put("groupname", group.getOrDefault("groupname", ""));
            data.put("grouptype", Long.parseLong(group.getOrDefault("grouptype", "0").isEmpty() ? "0" : group.get("grouptype")));
            for (String szField : new String[]{"groupprovince", "groupcity", "groupbulletin", "grouptheme"})
                data.put(szField, group.getOrDefault(szField, ""));
            for (Map<String, String> member : t("groupmember").where("groupid", group.get("groupid")))
                ImRong.command(user.get("userid"), member.get("userid"), "updateGroupInfo", new Gson().toJson(data));
            return Reply.ok();
        });
        // v3/group/addGroupMember (groupid, groupname, userids): users join whom the group invited or
        // who asked to join it (a bulletin of type 5 to them, or of type 4 from them)
        r.post(StubServer.REST, "v3/group/addGroupMember", q -> {
            String szGroupId = q.p("groupid");
            if (t("group").first("groupid", szGroupId) == null)
                return Reply.ret("not exist");
            for (String szUser : q.p("userids").split(",")) {
                if (t("bulletin").where("type", "5", "touid", szUser.trim(), "groupid", szGroupId).isEmpty()
                        && t("bulletin").where("type", "4", "fromuid", szUser.trim(), "groupid", szGroupId).isEmpty())
                    return Reply.ret("Error");
                ImGroups.addMember(szGroupId, szUser.trim());
            }
            return Reply.ok();
        });
        // v3/group/exitRYGroup?userid&groupid&isCreate: a member leaves (or is removed); the
        // creator leaving (isCreate 1) ends the group
        r.get(StubServer.REST, "v3/group/exitRYGroup", q -> {
            Map<String, String> group = t("group").first("groupid", q.p("groupid"));
            if (group == null)
                return Reply.empty();
            if ("1".equals(q.p("isCreate")) && q.p("userid").equals(group.get("creatorid"))) {
                for (Map<String, String> member : t("groupmember").where("groupid", q.p("groupid")))
                    t("groupmember").delete(member);
                t("group").delete(group);
                return Reply.ok();
            }
            List<Map<String, String>> rows = t("groupmember").where("groupid", q.p("groupid"), "userid", q.p("userid"));
            if (rows.isEmpty())
                return Reply.empty();
            for (Map<String, String> member : rows)
                t("groupmember").delete(member);
            return Reply.ok();
        });
    }
}
