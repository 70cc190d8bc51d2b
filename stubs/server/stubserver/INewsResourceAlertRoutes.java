// Stand-in for the subscription endpoints of cn.calmelio.interfaces.INewsResource (news alerts, project alerts).
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the subscription part of cn.calmelio.interfaces.INewsResource under Cmd.HttpUrl
 * (v1/newsalert..., v1/policyalert...), answered as CmdPacket strings:
 * - a news alert (table newsalert: alertid, userid, type, place, department, province, city,
 *   district) matches the news records whose newstype, place, department, province, city and
 *   district equal its non-empty fields; matchnum counts them. Recommended alerts are the rows of
 *   table newsalertrecommend.
 * - a project (table policyproject: policyid, title, centralid, localid, of a policytype row with
 *   the same centralid and localid) holds the news whose title contains the project's title; a
 *   project alert (table policyalert: userid, policyid, name) follows a project.
 */
public final class INewsResourceAlertRoutes {

    private static final String[] ALERT_FIELDS = { "type", "place", "department", "province", "city", "district" };

    private INewsResourceAlertRoutes() {
    }

    private static Store.Table t(String szName) {
        return Store.get().table(szName);
    }

    /** The news an alert's fields select (an empty field selects any), newest first. */
    private static List<Map<String, String>> newsOf(Map<String, String> alert) {
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        for (Map<String, String> news : t("news").rows()) {
            boolean bMatch = true;
            for (String szField : ALERT_FIELDS) {
                String szWant = alert.getOrDefault(szField, "");
                String szHas = news.getOrDefault(szField.equals("type") ? "newstype" : szField, "");
                if (!szWant.isEmpty() && !szWant.equals(szHas))
                    bMatch = false;
            }
            if (bMatch)
                list.add(news);
        }
        return newestFirst(list);
    }

    /** The news of a project: those whose title contains the project's title, newest first. */
    private static List<Map<String, String>> newsOfProject(Map<String, String> project) {
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        for (Map<String, String> news : t("news").rows())
            if (news.getOrDefault("title", "").contains(project.getOrDefault("title", "")))
                list.add(news);
        return newestFirst(list);
    }

    private static List<Map<String, String>> newestFirst(List<Map<String, String>> list) {
        list.sort((a, b) -> Long.compare(num(b.get("date")), num(a.get("date"))));
        return list;
    }

    private static long num(String sz) {
        try {
            return Long.parseLong(sz);
        } catch (Exception e) {
            return 0;
        }
    }

    /** News rows for the session user, with iscollection from the user's policy favourites. */
    private static Object newsList(Req q, List<Map<String, String>> rows) {
        Map<String, String> user = q.user();
        List<Map<String, String>> page = Reply.page(q, rows);
        if (page.isEmpty())
            return Reply.empty();
        List<String> list = new ArrayList<String>();
        for (Map<String, String> news : page) {
            Map<String, String> row = new LinkedHashMap<String, String>(news);
            boolean bKept = user != null && !t("favorite").where("userid", user.get("userid"),
                    "category", "ZhengHe.AnHuiChungYe.Domains.ZcPolicy", "relId", news.get("newsid")).isEmpty();
            row.put("iscollection", bKept ? "1" : "0");
            list.add(Reply.packet(row));
        }
        return list;
    }

    private static String alertPacket(Map<String, String> alert) {
        Map<String, String> row = new LinkedHashMap<String, String>();
        row.put("alertid", alert.get("alertid"));
        for (String szField : ALERT_FIELDS)
            row.put(szField, alert.getOrDefault(szField, ""));
        row.put("matchnum", Integer.toString(newsOf(alert).size()));
        return ImServer.encode(row);
    }

    private static Object alerts(List<Map<String, String>> rows) {
        if (rows.isEmpty())
            return Reply.empty();
        List<String> list = new ArrayList<String>();
        for (Map<String, String> alert : rows)
            list.add(alertPacket(alert));
        return list;
    }

    /** POST v1/newsalert and v1/newsalert/add: the new alert (or the same one already kept). */
    private static Object addNewsAlert(Req q) {
        Map<String, String> user = q.user();
        if (user == null)
            return Reply.ret("Error");
        Map<String, String> row = new LinkedHashMap<String, String>();
        row.put("userid", user.get("userid"));
        for (String szField : ALERT_FIELDS)
            row.put(szField, q.p(szField));
        Map<String, String> alert = null;
        for (Map<String, String> kept : t("newsalert").where("userid", user.get("userid")))
            if (kept.entrySet().containsAll(row.entrySet()))
                alert = kept;
        if (alert == null)
            alert = t("newsalert").insert(row, "alertid");
        List<String> list = new ArrayList<String>();
        list.add(alertPacket(alert));
        return list;
    }

    private static String projectAlertPacket(Map<String, String> alert, String szRet) {
        Map<String, String> row = new LinkedHashMap<String, String>();
        row.put("policyid", alert.get("policyid"));
        row.put("name", alert.getOrDefault("name", ""));
        Map<String, String> project = t("policyproject").first("policyid", alert.get("policyid"));
        row.put("matchnum", Integer.toString(project == null ? 0 : newsOfProject(project).size()));
        if (szRet != null)
            row.put("ret", szRet);
        return ImServer.encode(row);
    }

    private static List<String> projects(List<Map<String, String>> rows) {
        List<String> list = new ArrayList<String>();
        for (Map<String, String> project : rows) {
            Map<String, String> row = new LinkedHashMap<String, String>();
            row.put("policyid", project.get("policyid"));
            row.put("title", project.get("title"));
            list.add(ImServer.encode(row));
        }
        return list;
    }

    public static void register(Router r) {
        // v1/newsalert?ssid: the user's news alerts
        r.get(StubServer.REST, "v1/newsalert", q -> {
            Map<String, String> user = q.user();
            return user == null ? Reply.empty() : alerts(t("newsalert").where("userid", user.get("userid")));
        });
        r.get(StubServer.REST, "v1/newsalert/recommend", q -> alerts(t("newsalertrecommend").rows()));
        r.post(StubServer.REST, "v1/newsalert", INewsResourceAlertRoutes::addNewsAlert);
        r.post(StubServer.REST, "v1/newsalert/add", INewsResourceAlertRoutes::addNewsAlert);
        // DELETE v1/newsalert/{id}?ssid: the user's remaining alerts (an array, maybe empty)
        r.delete(StubServer.REST, "v1/newsalert/{id}", q -> {
            Map<String, String> user = q.user();
            if (user == null)
                return Reply.ret("Error");
            List<Map<String, String>> rows = t("newsalert").where("userid", user.get("userid"), "alertid", q.p("id"));
            if (rows.isEmpty())
                return Reply.ret("Error");
            t("newsalert").delete(rows.get(0));
            List<String> list = new ArrayList<String>();
            for (Map<String, String> alert : t("newsalert").where("userid", user.get("userid")))
                list.add(alertPacket(alert));
            return list;
        });
        // v1/newsalert/list?type&place&department&province&city&district: the news those select
        r.get(StubServer.REST, "v1/newsalert/list", q -> {
            Map<String, String> alert = new LinkedHashMap<String, String>();
            for (String szField : ALERT_FIELDS)
                alert.put(szField, q.p(szField));
            return newsList(q, newsOf(alert));
        });
        // v1/newsalert/{id}?ssid&startrow&rowcount: the news of one of the user's alerts
        r.get(StubServer.REST, "v1/newsalert/{id}", q -> {
            Map<String, String> user = q.user();
            List<Map<String, String>> rows = user == null ? new ArrayList<Map<String, String>>()
                    : t("newsalert").where("userid", user.get("userid"), "alertid", q.p("id"));
            return rows.isEmpty() ? Reply.empty() : newsList(q, newsOf(rows.get(0)));
        });

        // v1/policyalert?ssid: the projects the user follows
        r.get(StubServer.REST, "v1/policyalert", q -> {
            Map<String, String> user = q.user();
            if (user == null || t("policyalert").where("userid", user.get("userid")).isEmpty())
                return Reply.empty();
            List<String> list = new ArrayList<String>();
            for (Map<String, String> alert : t("policyalert").where("userid", user.get("userid")))
                list.add(projectAlertPacket(alert, null));
            return list;
        });
        // POST v1/policyalert (ssid, title, policyid): follow a project
        r.post(StubServer.REST, "v1/policyalert", q -> {
            Map<String, String> user = q.user();
            if (user == null || t("policyproject").first("policyid", q.p("policyid")) == null)
                return Reply.ret("Error");
            List<Map<String, String>> rows = t("policyalert").where("userid", user.get("userid"), "policyid", q.p("policyid"));
            Map<String, String> alert = rows.isEmpty() ? null : rows.get(0);
            if (alert == null) {
                alert = new LinkedHashMap<String, String>();
                alert.put("userid", user.get("userid"));
                alert.put("policyid", q.p("policyid"));
                alert.put("name", q.p("title"));
                alert = t("policyalert").insert(alert, null);
            }
            List<String> list = new ArrayList<String>();
            list.add(projectAlertPacket(alert, "ok"));
            return list;
        });
        // DELETE v1/policyalert/{policyid}?ssid: stop following it ("err_db" when not followed)
        r.delete(StubServer.REST, "v1/policyalert/{id}", q -> {
            Map<String, String> user = q.user();
            List<Map<String, String>> rows = user == null ? new ArrayList<Map<String, String>>()
                    : t("policyalert").where("userid", user.get("userid"), "policyid", q.p("id"));
            Map<String, String> gone = new LinkedHashMap<String, String>();
            gone.put("policyid", q.p("id"));
            for (Map<String, String> row : rows)
                t("policyalert").delete(row);
            List<String> list = new ArrayList<String>();
            list.add(projectAlertPacket(gone, rows.isEmpty() ? "err_db" : "ok"));
            return list;
        });
        // v1/policyalert/type: the kinds of projects
        r.get(StubServer.REST, "v1/policyalert/type", q -> {
            List<Map<String, String>> rows = t("policytype").rows();
            return rows.isEmpty() ? Reply.empty() : Reply.packets(rows);
        });
        // v1/policyalert/type/list?centralid&localid: the projects of one kind
        r.get(StubServer.REST, "v1/policyalert/type/list", q -> {
            List<Map<String, String>> rows = t("policyproject").where("centralid", q.p("centralid"), "localid", q.p("localid"));
            return rows.isEmpty() ? Reply.empty() : projects(rows);
        });
        // v1/policyalert/type/search?title: the projects whose title holds the words; none: one "empty" packet
        r.get(StubServer.REST, "v1/policyalert/type/search", q -> {
            List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
            for (Map<String, String> project : t("policyproject").rows())
                if (!q.p("title").isEmpty() && project.getOrDefault("title", "").contains(q.p("title")))
                    rows.add(project);
            if (!rows.isEmpty())
                return projects(rows);
            List<String> list = new ArrayList<String>();
            list.add(ImServer.encode(Map.of("ret", "empty")));
            return list;
        });
        // v1/policyalert/policy/{policyid}?ssid&startrow&rowcount: the news of a project
        r.get(StubServer.REST, "v1/policyalert/policy/{id}", q -> {
            Map<String, String> project = t("policyproject").first("policyid", q.p("id"));
            return project == null ? Reply.empty() : newsList(q, newsOfProject(project));
        });
    }
}
