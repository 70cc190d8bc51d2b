// Stand-in for the REST endpoints of cn.calmelio.interfaces.ITechnologyResource.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the REST endpoints of cn.calmelio.interfaces.ITechnologyResource (under Cmd.HttpUrl)
 * that the app calls: a company's info (CompanyActivity), on the table corporation; experts (expert); technology
 * supplies and demands (table technology, kind supply or demand); the user's own published items
 * (table techitem, kind cgproject, cgpatent, cgservice, xqtechnology, xqproject or xqservice).
 */
public final class ITechnologyResourceRoutes {

    private ITechnologyResourceRoutes() {
    }

    public static void register(Router r) {
        // v1/corporation/{id}: the company of the account id (the "userid" CompanyActivity is given)
        r.get(StubServer.REST, "v1/corporation/{id}", q -> {
            Map<String, String> row = Store.get().table("corporation").first("userid", q.p("id"));
            return row == null ? Reply.empty() : Reply.packets(Collections.singletonList(row));
        });
        // v1/ah/technology/supply|demand?key&industry&technologytype&province&city&region: the list,
        // the key in the title, the industry contained; newest first
        for (String szKind : new String[]{"supply", "demand"}) {
            r.get(StubServer.REST, "v1/ah/technology/" + szKind, q -> {
                List<Map<String, String>> rows = Store.get().table("technology")
                        .select(q.query("key=title", "technologytype=type"), "title", "industry");
                rows.removeIf(row -> !szKind.equals(row.get("kind")));
                rows.sort((a, b) -> Long.compare(Long.parseLong(b.getOrDefault("createtime", "0")),
                        Long.parseLong(a.getOrDefault("createtime", "0"))));
                return Reply.list(q, rows);
            });
            // v1/ah/technology/supply|demand/{id}: one item (as the packet FETCH_TECHNOLOGY), its view count raised
            r.get(StubServer.REST, "v1/ah/technology/" + szKind + "/{id}", q -> {
                List<Map<String, String>> rows = Store.get().table("technology").where("technologyid", q.p("id"), "kind", szKind);
                if (rows.isEmpty())
                    return Reply.empty();
                Map<String, String> row = rows.get(0);
                Store.get().table("technology").put(row, "viewcount",
                        Long.toString(Long.parseLong(row.getOrDefault("viewcount", "0")) + 1));
                // the detail screens take the packet the IM server's FETCH_TECHNOLOGY gives
                Map<String, String> packet = new LinkedHashMap<String, String>(row);
                packet.put("xns", "XNS_IM");
                packet.put("cmd", "FETCH_TECHNOLOGY");
                return Reply.packets(Collections.singletonList(packet));
            });
        }
        // v1/ah/sysAuthentication/expert?field&expertname&professionaltitle&experttype&province&city&region:
        // experts, the field and the name contained
        r.get(StubServer.REST, "v1/ah/sysAuthentication/expert", q -> Reply.list(q, Store.get().table("expert")
                .select(q.query("field=fieldGoodAt", "experttype=type"), "fieldGoodAt", "expertname")));
        // v1/ah/sysAuthentication/expert/detail?id: one expert by the id the list gives
        r.get(StubServer.REST, "v1/ah/sysAuthentication/expert/detail", q -> {
            Map<String, String> row = Store.get().table("expert").first("id", q.p("id"));
            return row == null ? Reply.empty() : Reply.packets(Collections.singletonList(row));
        });
        // POST v2/technology/{kind}: the session user publishes (publishtype 02) or drafts (01) an item
        r.post(StubServer.REST, "v2/technology/{kind}", q -> {
            Map<String, String> user = q.user();
            if (user == null || !KINDS.containsKey(q.p("kind")))
                return Reply.ret("error");
            Map<String, String> item = new LinkedHashMap<String, String>();
            item.put("userid", user.get("userid"));
            item.put("kind", q.p("kind"));
            item.put("createtime", Long.toString(System.currentTimeMillis() / 1000));
            item.putAll(fields(q));
            // a supply's form sends no deadline: its row shows the day it was posted
            if (q.p("kind").startsWith("cg"))
                item.putIfAbsent("deadlinedate", item.get("createtime"));
            Map<String, Object> reply = Reply.ok();
            reply.put("id", Store.get().table("techitem").insert(item, "id").get("id"));
            return reply;
        });
        // PUT v2/technology/{kind}/{id}: the owner changes the fields sent (an empty field stays)
        r.put(StubServer.REST, "v2/technology/{kind}/{id}", q -> {
            Map<String, String> user = q.user();
            Map<String, String> item = Store.get().table("techitem").first("id", q.p("id"));
            if (user == null || item == null || !user.get("userid").equals(item.get("userid")))
                return Reply.ret("error");
            Store.get().table("techitem").update(item, fields(q));
            return Reply.ok();
        });
        // v2/technology/cg|xq?ssid&publishType: the session user's supplies or demands in that state
        for (String szSide : new String[]{"cg", "xq"}) {
            r.get(StubServer.REST, "v2/technology/" + szSide, q -> {
                Map<String, String> user = q.user();
                if (user == null)
                    return Reply.empty();
                List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
                for (Map<String, String> item : Store.get().table("techitem").where("userid", user.get("userid"))) {
                    if (!item.get("kind").startsWith(szSide)
                            || (!q.p("publishType").isEmpty() && !q.p("publishType").equals(item.get("publishType"))))
                        continue;
                    Map<String, String> row = new LinkedHashMap<String, String>(item);
                    row.put("cmd", KINDS.get(item.get("kind")));
                    rows.add(0, row);
                }
                return Reply.list(q, rows);
            });
        }
    }

    /** The list command of each kind; the app names an item's type by it. */
    private static final Map<String, String> KINDS = new LinkedHashMap<String, String>();

    static {
        KINDS.put("cgproject", "FETCH_CG_PROJECT_LIST");
        KINDS.put("cgpatent", "FETCH_CG_PATENT_LIST");
        KINDS.put("cgservice", "FETCH_CG_SERVICE_LIST");
        KINDS.put("xqtechnology", "FETCH_XQ_TECHNOLOGY_LIST");
        KINDS.put("xqproject", "FETCH_XQ_PROJECT_LIST");
        KINDS.put("xqservice", "FETCH_XQ_SERVICE_LIST");
    }

    /**
     * The non-empty form fields under the names the list gives back; industry and cooperation come
     * as JSON lists of one-key objects and are kept as comma lists, the deadline (yyyy-MM-dd) as
     * seconds.
     */
    private static Map<String, String> fields(Req q) {
        Map<String, String> map = new LinkedHashMap<String, String>();
        String[][] names = {{"title", "title"}, {"patentnum", "patentnum"}, {"maturitytype", "maturitytype"},
                {"investment", "investment"}, {"infotype", "infoType"}, {"tradetype", "tradetype"},
                {"patenttradetype", "tradetype"}, {"content", "content"}, {"publishtype", "publishType"}};
        for (String[] name : names)
            if (!q.p(name[0]).isEmpty())
                map.put(name[1], q.p(name[0]));
        for (String szField : new String[]{"industry", "cooperation", "cooperationtype"}) {
            String szList = commaList(q.p(szField));
            if (!szList.isEmpty())
                map.put(szField.equals("industry") ? "industry" : "cooperationType", szList);
        }
        try {
            if (!q.p("deadlinedate").isEmpty())
                map.put("deadlinedate", Long.toString(new java.text.SimpleDateFormat("yyyy-MM-dd")
                        .parse(q.p("deadlinedate")).getTime() / 1000));
        } catch (java.text.ParseException e) {
            // a deadline in another form is left out
        }
        return map;
    }

    /** "[{"industry1":"a"},{"industry1":"b"}]" gives "a,b"; plain text stays as it is. */
    private static String commaList(String szJson) {
        if (!szJson.startsWith("["))
            return szJson;
        StringBuilder sb = new StringBuilder();
        for (JsonElement e : new JsonParser().parse(szJson).getAsJsonArray())
            for (Map.Entry<String, JsonElement> entry : e.getAsJsonObject().entrySet())
                if (!entry.getValue().getAsString().isEmpty())
                    sb.append(sb.length() > 0 ? "," : "").append(entry.getValue().getAsString());
        return sb.toString();
    }
}
