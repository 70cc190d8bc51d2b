// Stand-in for the REST endpoints of cn.calmelio.interfaces.IOrgResource.
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the REST endpoints of cn.calmelio.interfaces.IOrgResource (under Cmd.HttpUrl) that
 * the app calls. Here the company search of the org screens, on table "corporation"; a government
 * user's concerns (table "myconcern": userid, groupid -1 province, 0 department, 1 rank, 2 office,
 * 3 keyword; name, id) and the decision support lists they choose (news by type); and a notice
 * sent to companies' users, kept as each one's bulletin of type 17 (政府通知).
 */
public final class IOrgResourceRoutes {

    private IOrgResourceRoutes() {
    }

    public static void register(Router r) {
        // v2/corporation/search: companies, corpname a part of the name, by industry and place
        r.get(StubServer.REST, "v2/corporation/search", q -> Reply.list(q, Store.get().table("corporation").select(
                q.query(), "corpname")));
        // v1/zwt/myconcern?ssid: the session user's concerns, one packet each
        r.get(StubServer.REST, "v1/zwt/myconcern", q -> {
            Map<String, String> user = q.user();
            if (user == null)
                return Reply.empty();
            return Reply.list(q, Store.get().table("myconcern").where("userid", user.get("userid")));
        });
        // v1/zwt/myconcern/list?ssid&province&type&search: the news of that type (政策快讯, 他山之石)
        // of the province (any when empty), search a part of the title; newest first, each with
        // iscollection 1 when the session user keeps it (category ...ZcPolicy)
        r.get(StubServer.REST, "v1/zwt/myconcern/list", q -> {
            Map<String, String> user = q.user();
            List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
            for (Map<String, String> news : Store.get().table("news").where("newstype", q.p("type"))) {
                if (IEntrepreneurResourceRoutes.place(q.p("province"), news.getOrDefault("province", ""))
                        && news.getOrDefault("title", "").contains(q.p("search")))
                    rows.add(news);
            }
            return IEntrepreneurResourceRoutes.policies(q, user, rows);
        });
        // POST v2/webservice/zwt/sendmsg (ssid, touserid "id,id", title, message): a bulletin of
        // type 17 from the session user to each user named; "Error" without a sender, users,
        // title or message
        r.post(StubServer.REST, "v2/webservice/zwt/sendmsg", q -> {
            Map<String, String> user = q.user();
            if (user == null || q.p("touserid").isEmpty() || q.p("title").isEmpty() || q.p("message").isEmpty())
                return Reply.ret("Error");
            for (String szTo : q.p("touserid").split(",")) {
                if (Store.get().userById(szTo.trim()) == null)
                    continue;
                Map<String, String> row = new LinkedHashMap<String, String>();
                row.put("type", "17");
                row.put("fromuid", user.get("userid"));
                row.put("touid", szTo.trim());
                row.put("groupid", "0");
                row.put("title", q.p("title"));
                row.put("msg", q.p("message"));
                row.put("data", "");
                row.put("time", Long.toString(System.currentTimeMillis() / 1000));
                row.put("result", "0");
                Store.get().table("bulletin").insert(row, "uid");
            }
            return Reply.ok();
        });
    }
}
