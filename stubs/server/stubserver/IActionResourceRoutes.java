// Stand-in for the REST endpoints of cn.calmelio.interfaces.IActionResource.
package stubserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the REST endpoints of cn.calmelio.interfaces.IActionResource (under Cmd.HttpUrl):
 * an action's detail (v1/ah/meeting is in IMainPageRoutes, the code lists v1/ah/syscode in
 * IServerResourceBrowseRoutes), mega games (table "megagame") and road shows (table "roadshow").
 * A road show's state (1 not begun, 2 going on, 3 over) is worked out from its times at the
 * moment of the request.
 */
public final class IActionResourceRoutes {

    /** The category the app files collected actions and road shows under. */
    static final String CATEGORY = "ZhengHe.AnHuiChungYe.Domains.HuoDong.MeetingInfo";

    private IActionResourceRoutes() {
    }

    public static void register(Router r) {
        // v1/ah/meeting/detail?id&ssid: [the user who posted it, the meeting with iscollection]
        r.get(StubServer.REST, "v1/ah/meeting/detail", q -> detail(q, Store.get().table("meeting").first("meetingid", q.p("id")), CATEGORY));
        r.get(StubServer.REST, "v1/ah/hdcompetition", q -> Reply.list(q, Store.get().table("megagame").rows()));
        r.get(StubServer.REST, "v1/ah/hdcompetition/{id}", q -> one(Store.get().table("megagame").first("baseid", q.p("id"))));
        // v1/ah/hdroad: district is the record's area, industry a code id of XMIndustry, key a part
        // of the name, status a state's name (a 当前状态 code's description)
        r.get(StubServer.REST, "v1/ah/hdroad", q -> {
            Map<String, String> query = q.query("district=area", "industry=", "key=name", "status=");
            List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
            for (Map<String, String> row : Store.get().table("roadshow").select(query, "name")) {
                if (!q.p("industry").isEmpty()) {
                    List<Map<String, String>> codes = Store.get().table("syscode").where("codeId", "XMIndustry", "id", q.p("industry"));
                    if (codes.isEmpty() || !codes.get(0).get("description").equals(row.get("industry")))
                        continue;
                }
                if (!q.p("status").isEmpty() && Store.get().table("syscode")
                        .where("codeId", "当前状态", "id", state(row), "description", q.p("status")).isEmpty())
                    continue;
                rows.add(row);
            }
            return Reply.list(q, rows);
        });
        r.get(StubServer.REST, "v1/ah/hdroad/{id}", q -> {
            Map<String, String> row = Store.get().table("roadshow").first("baseid", q.p("id"));
            if (row == null)
                return Reply.empty();
            Map<String, String> out = new LinkedHashMap<String, String>(row);
            out.put("iscollection", collected(q, row.get("baseid"), CATEGORY) ? "1" : "0");
            return Reply.packets(Arrays.asList(out));
        });
    }

    static String state(Map<String, String> row) {
        long ulNow = System.currentTimeMillis() / 1000;
        if (ulNow < Long.parseLong(row.get("starttime")))
            return "1";
        return ulNow <= Long.parseLong(row.get("endtime")) ? "2" : "3";
    }

    static Object one(Map<String, String> row) {
        return row == null ? Reply.empty() : Reply.packets(Arrays.asList(row));
    }

    /** Whether the session user has collected the record relId under the category. */
    static boolean collected(Req q, String szRelId, String szCategory) {
        Map<String, String> user = q.user();
        return user != null && !Store.get().table("favorite")
                .where("userid", user.get("userid"), "category", szCategory, "relId", szRelId).isEmpty();
    }

    /**
     * A meeting's detail as the app parses it: element 1 the meeting (with iscollection for the
     * session user), element 0 the user who posted it.
     */
    static Object detail(Req q, Map<String, String> meeting, String szCategory) {
        if (meeting == null)
            return Reply.empty();
        Map<String, String> out = new LinkedHashMap<String, String>(meeting);
        out.put("iscollection", collected(q, meeting.get("meetingid"), szCategory) ? "1" : "0");
        Map<String, String> creator = Store.get().userById(meeting.get("creatorid"));
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        Map<String, String> poster = new LinkedHashMap<String, String>();
        if (creator != null)
            poster.putAll(creator);
        poster.remove("token");
        rows.add(poster);
        rows.add(out);
        return Reply.packets(rows);
    }
}
