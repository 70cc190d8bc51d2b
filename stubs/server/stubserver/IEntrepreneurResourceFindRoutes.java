// Stand-in for the REST endpoints of cn.calmelio.interfaces.IEntrepreneurResource that find a project or a space use.
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the endpoints of cn.calmelio.interfaces.IEntrepreneurResource (under Cmd.HttpUrl)
 * behind find a project and find a space: a project's detail, the spaces (table "cdspace"), a
 * space's detail and service orgs (table "spaceorg"), and the entrepreneurship favourites
 * (v1/cytcollection). Those favourites share table "favorite" with v1/ah/sysfavorites: type 2 (a
 * project) is the category ...XmStartup, type 3 (a space) ...Space, so one list shows both.
 */
public final class IEntrepreneurResourceFindRoutes {

    private IEntrepreneurResourceFindRoutes() {
    }

    static String category(String szType) {
        if ("2".equals(szType))
            return "ZhengHe.AnHuiChungYe.Domains.XmStartup";
        if ("3".equals(szType))
            return "ZhengHe.AnHuiChungYe.Domains.Space";
        return "cytcollection." + szType;
    }

    /** The record with "iscollection" 1 when the session user keeps it among favourites of that type. */
    static Map<String, String> withCollection(Req q, Map<String, String> record, String szType, String szId) {
        Map<String, String> row = new LinkedHashMap<String, String>(record);
        Map<String, String> user = q.user();
        boolean bKept = user != null && !Store.get().table("favorite").where("userid", user.get("userid"),
                "category", category(szType), "relId", szId).isEmpty();
        row.put("iscollection", bKept ? "1" : "0");
        return row;
    }

    public static void register(Router r) {
        // v1/ah/xmstartup/detail?startupid&ssid: one project, with iscollection
        r.get(StubServer.REST, "v1/ah/xmstartup/detail", q -> {
            Map<String, String> project = Store.get().table("project").first("id", q.p("startupid"));
            if (project == null)
                return Reply.empty();
            List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
            rows.add(withCollection(q, project, "2", q.p("startupid")));
            return Reply.packets(rows);
        });
        // v1/ah/cdspace: spaces by place (province and city with or without 省 and 市), kind, size
        // and services (code ids of CB, CE, CC and CD, or their descriptions); key searches the
        // name, agencyid the agency
        r.get(StubServer.REST, "v1/ah/cdspace", q -> {
            Map<String, String> query = q.query("agencyid=agencyBaseId", "key=spaceName", "province=", "city=");
            IEntrepreneurResourceRoutes.decode(query, "spaceType", "CB", "spaceSize", "CE", "basisServiceType", "CC",
                    "addedServiceType", "CD");
            List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
            for (Map<String, String> space : Store.get().table("cdspace").select(query, "spaceName"))
                if (IEntrepreneurResourceRoutes.place(q.p("province"), space.get("province"))
                        && IEntrepreneurResourceRoutes.place(q.p("city"), space.get("city")))
                    rows.add(space);
            return Reply.list(q, rows);
        });
        // v1/ah/cdspace/{id}?ssid: one space, with iscollection
        r.get(StubServer.REST, "v1/ah/cdspace/{id}", q -> {
            Map<String, String> space = Store.get().table("cdspace").first("spaceId", q.p("id"));
            if (space == null)
                return Reply.empty();
            List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
            rows.add(withCollection(q, space, "3", q.p("id")));
            return Reply.packets(rows);
        });
        // v1/spaceOrg?spaceId: the service orgs of a space
        r.get(StubServer.REST, "v1/spaceOrg", q -> Reply.list(q, Store.get().table("spaceorg").where("spaceId", q.p("spaceId"))));
        // POST v1/cytcollection (targetId, type, ssid, title): "ok", or "exist" when kept already
        r.post(StubServer.REST, "v1/cytcollection", q -> {
            Map<String, String> user = q.user();
            if (user == null || q.p("targetId").isEmpty())
                return Reply.ret("Error");
            Store.Table table = Store.get().table("favorite");
            String szCategory = category(q.p("type"));
            if (!table.where("userid", user.get("userid"), "category", szCategory, "relId", q.p("targetId")).isEmpty())
                return Reply.ret("exist");
            Map<String, String> row = new LinkedHashMap<String, String>();
            row.put("userid", user.get("userid"));
            row.put("category", szCategory);
            row.put("relId", q.p("targetId"));
            row.put("title", q.p("title"));
            row.put("baseCreateTime", Long.toString(System.currentTimeMillis() / 1000));
            table.insert(row, "baseid");
            return Reply.ok();
        });
        // v1/cytcollection?ssid&type: the user's favourites of the type, each with the fields of
        // the project or space it keeps (relId stays the kept record's id)
        r.get(StubServer.REST, "v1/cytcollection", q -> {
            Map<String, String> user = q.user();
            if (user == null)
                return Reply.empty();
            List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
            for (Map<String, String> fav : Store.get().table("favorite").where("userid", user.get("userid"),
                    "category", category(q.p("type")))) {
                Map<String, String> row = new LinkedHashMap<String, String>();
                Map<String, String> kept = "3".equals(q.p("type"))
                        ? Store.get().table("cdspace").first("spaceId", fav.get("relId"))
                        : "2".equals(q.p("type")) ? Store.get().table("project").first("id", fav.get("relId")) : null;
                if (kept != null)
                    row.putAll(kept);
                row.putAll(fav);
                row.put("iscollection", "1");
                rows.add(row);
            }
            return Reply.list(q, rows);
        });
        // DELETE v1/cytcollection/delete?targetId&type&ssid: one favourite
        r.delete(StubServer.REST, "v1/cytcollection/delete", q -> deleteFavourites(q, false));
        // DELETE v1/cytcollection?id&type&ssid: all favourites of the type
        r.delete(StubServer.REST, "v1/cytcollection", q -> deleteFavourites(q, true));
    }

    private static Object deleteFavourites(Req q, boolean bAll) {
        Map<String, String> user = q.user();
        if (user == null)
            return Reply.ret("Error");
        Store.Table table = Store.get().table("favorite");
        List<Map<String, String>> rows = bAll
                ? table.where("userid", user.get("userid"), "category", category(q.p("type")))
                : table.where("userid", user.get("userid"), "category", category(q.p("type")), "relId", q.p("targetId"));
        for (Map<String, String> row : rows)
            table.delete(row);
        return Reply.ok();
    }
}
