// Stand-in for the REST endpoints of cn.calmelio.interfaces.IMeetingResource.
package stubserver;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the REST endpoints of cn.calmelio.interfaces.IMeetingResource (under Cmd.HttpUrl)
 * that the meeting detail screen calls: the meeting (table "meeting") with the user who posted it,
 * and the session user's meeting favourites (table "favorite", category "meeting"), which answer
 * "OK" as MeetingViewModel reads them.
 */
public final class IMeetingResourceRoutes {

    static final String CATEGORY = "meeting";

    private IMeetingResourceRoutes() {
    }

    public static void register(Router r) {
        // v1/meeting/{id}?ssid: [the user who posted it, the meeting with iscollection]
        r.get(StubServer.REST, "v1/meeting/{id}", q -> IActionResourceRoutes.detail(q,
                Store.get().table("meeting").first("meetingid", q.p("id")), CATEGORY));
        // POST v1/meeting/favorite (ssid, meetingid): "exist" when kept already
        r.post(StubServer.REST, "v1/meeting/favorite", q -> {
            Map<String, String> user = q.user();
            if (user == null || Store.get().table("meeting").first("meetingid", q.p("meetingid")) == null)
                return Reply.ret("Error");
            Store.Table table = Store.get().table("favorite");
            if (!table.where("userid", user.get("userid"), "category", CATEGORY, "relId", q.p("meetingid")).isEmpty())
                return Reply.ret("exist");
            Map<String, String> row = new LinkedHashMap<String, String>();
            row.put("userid", user.get("userid"));
            row.put("category", CATEGORY);
            row.put("relId", q.p("meetingid"));
            table.insert(row, "baseid");
            return Reply.ret("OK");
        });
        // DELETE v1/meeting/{meetingid}?ssid: the session user's favourite of that meeting
        r.delete(StubServer.REST, "v1/meeting/{meetingid}", q -> {
            Map<String, String> user = q.user();
            if (user == null)
                return Reply.ret("Error");
            Store.Table table = Store.get().table("favorite");
            List<Map<String, String>> rows = table.where("userid", user.get("userid"), "category", CATEGORY, "relId", q.p("meetingid"));
            if (rows.isEmpty())
                return Reply.ret("Error");
            for (Map<String, String> row : rows)
                table.delete(row);
            return Reply.ret("OK");
        });
    }
}
