// Stand-in for the REST endpoints of cn.calmelio.interfaces.INewsResource.
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the REST endpoints of cn.calmelio.interfaces.INewsResource (under Cmd.HttpUrl)
 * that the app calls. Here the account ones RegisterActivity uses and the user's favourites
 * (table favorite: userid, category, relId naming a record of the category, baseCreateTime),
 * kept, listed and dropped (ITrainingResource's same path comes here too); and the
 * policies, news and interpretations (all in table news, by newstype), lists and details.
 */
public final class INewsResourceRoutes {

    private INewsResourceRoutes() {
    }

    public static void register(Router r) {
        // POST v1/ah/user: register; "exist" when the user name is taken
        r.post(StubServer.REST, "v1/ah/user", q -> {
            if (q.p("username").isEmpty() || q.p("password").isEmpty())
                return Reply.ret("Error");
            return Store.get().register(q.p("username"), q.p("password")) == null ? Reply.ret("exist") : Reply.ok();
        });
        // PUT v1/ah/user/findPwd: a new password (the app sends its MD5) for a registered user
        r.put(StubServer.REST, "v1/ah/user/findPwd", q -> {
            Map<String, String> user = Store.get().userByName(q.p("username"));
            if (user == null || q.p("newpwd").isEmpty())
                return Reply.empty();
            Store.get().table("user").put(user, "password", q.p("newpwd"));
            return Reply.ok();
        });
        // PUT v1/ah/user/{id}: the profile fields given (the app sends "" for those it leaves alone)
        r.put(StubServer.REST, "v1/ah/user/{id}", q -> {
            Map<String, String> user = Store.get().userById(q.p("id"));
            if (user == null)
                return Reply.ret("Error");
            for (String szField : new String[] { "nickname", "realname", "gender", "province", "city", "region",
                    "address", "mobile", "telephone", "theme" })
                if (!q.p(szField).isEmpty())
                    Store.get().table("user").put(user, szField, q.p(szField));
            return Reply.ok();
        });
        // v1/ah/sysfavorites?ssid&category: the session user's favourites of that category, newest
        // first, each joined with the record its relId names in its category's own table (see
        // favourite()): the record's fields, its name as "title" and its picture as "image" where
        // it has them under other names, and the favourite's relId, category and baseCreateTime
        // (seconds: the time it was kept)
        r.get(StubServer.REST, "v1/ah/sysfavorites", q -> {
            Map<String, String> user = q.user();
            if (user == null)
                return Reply.empty();
            List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
            for (Map<String, String> fav : Store.get().table("favorite").where("userid", user.get("userid"))) {
                if (!q.p("category").isEmpty() && !q.p("category").equals(fav.get("category")))
                    continue;
                Map<String, String> row = new LinkedHashMap<String, String>(fav);
                Map<String, String> record = favourite(fav.get("category"), fav.get("relId"));
                if (record != null) {
                    row.putAll(record);
                    for (String szField : new String[] { "relId", "category", "baseCreateTime" })
                        row.put(szField, fav.getOrDefault(szField, ""));
                }
                rows.add(row);
            }
            rows.sort((a, b) -> Long.compare(number(b.get("baseCreateTime")), number(a.get("baseCreateTime"))));
            return Reply.list(q, rows);
        });
        // POST v1/ah/sysfavorites (ssid, category, relId): keeps a favourite; "exist" when kept already
        r.post(StubServer.REST, "v1/ah/sysfavorites", q -> {
            Map<String, String> user = q.user();
            if (user == null || q.p("relId").isEmpty())
                return Reply.ret("Error");
            Store.Table table = Store.get().table("favorite");
            if (!table.where("userid", user.get("userid"), "category", q.p("category"), "relId", q.p("relId")).isEmpty())
                return Reply.ret("exist");
            Map<String, String> row = new LinkedHashMap<String, String>();
            row.put("userid", user.get("userid"));
            row.put("category", q.p("category"));
            row.put("relId", q.p("relId"));
            row.put("baseCreateTime", Long.toString(System.currentTimeMillis() / 1000));
            table.insert(row, "baseid");
            return Reply.ok();
        });
        // DELETE v1/ah/sysfavorites?relId&category&ssid&isall: one favourite, or with isall "yes"
        // all of the category
        r.delete(StubServer.REST, "v1/ah/sysfavorites", q -> {
            Map<String, String> user = q.user();
            if (user == null)
                return Reply.ret("Error");
            Store.Table table = Store.get().table("favorite");
            List<Map<String, String>> rows = "yes".equals(q.p("isall"))
                    ? table.where("userid", user.get("userid"), "category", q.p("category"))
                    : table.where("userid", user.get("userid"), "category", q.p("category"), "relId", q.p("relId"));
            for (Map<String, String> row : rows)
                table.delete(row);
            return Reply.ok();
        });
        // v1/ah/zcpolicy: policies (news of type 申报快讯 when no type is given) of an area, title a
        // part of the title, centraldept and localdept each the department or the field; islatest
        // "1" newest first
        r.get(StubServer.REST, "v1/ah/zcpolicy", q -> {
            Map<String, String> query = q.query("islatest=", "centraldept=", "localdept=");
            if (q.p("newstype").isEmpty())
                query.put("newstype", "申报快讯");
            List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
            for (Map<String, String> row : Store.get().table("news").select(query, "title"))
                if (isDept(row, q.p("centraldept")) && isDept(row, q.p("localdept")))
                    rows.add(row);
            if ("1".equals(q.p("islatest")))
                rows.sort((a, b) -> Long.compare(number(b.get("date")), number(a.get("date"))));
            return Reply.list(q, withCollection(q, rows));
        });
        // v1/ah/zcpolicy/{id}?ssid: one policy (a news record), its view count up by one
        r.get(StubServer.REST, "v1/ah/zcpolicy/{id}", q -> detail(q));
        // v1/ah/zcnews/{id}?ssid: one news record, its view count up by one
        r.get(StubServer.REST, "v1/ah/zcnews/{id}", q -> detail(q));
        // v2/news/search: news of a type, key a part of the title
        r.get(StubServer.REST, "v2/news/search", q -> Reply.list(q,
                Store.get().table("news").select(q.query("key=title"), "title")));
        // v1/ah/zcread: interpretations (news of type 解读), title a part of the title
        r.get(StubServer.REST, "v1/ah/zcread", q -> Reply.list(q,
                Store.get().table("news").select(q.query(), "title")));
        // v1/ah/zcread/{id}: one interpretation (a news record), its view count up by one
        r.get(StubServer.REST, "v1/ah/zcread/{id}", q -> detail(q));
        // POST v1/favoriteinterpretation (ssid, newsid): keeps an interpretation (table
        // favoriteinterpretation: favouriteid, userid, newsid, time); "exist" when kept already
        r.post(StubServer.REST, "v1/favoriteinterpretation", q -> {
            Map<String, String> user = q.user();
            if (user == null || Store.get().table("news").first("newsid", q.p("newsid")) == null)
                return Reply.ret("Error");
            Store.Table table = Store.get().table("favoriteinterpretation");
            if (!table.where("userid", user.get("userid"), "newsid", q.p("newsid")).isEmpty())
                return Reply.ret("exist");
            Map<String, String> row = new LinkedHashMap<String, String>();
            row.put("userid", user.get("userid"));
            row.put("newsid", q.p("newsid"));
            row.put("time", Long.toString(System.currentTimeMillis() / 1000));
            table.insert(row, "favouriteid");
            return Reply.ok();
        });
        // DELETE v1/favoriteinterpretation/{id}?ssid: drops the session user's favourite of that
        // id, or of the interpretation of that newsid (the id the app's callers pass)
        r.delete(StubServer.REST, "v1/favoriteinterpretation/{id}", q -> {
            Map<String, String> user = q.user();
            if (user == null)
                return Reply.ret("Error");
            Store.Table table = Store.get().table("favoriteinterpretation");
            List<Map<String, String>> rows = table.where("userid", user.get("userid"), "favouriteid", q.p("id"));
            if (rows.isEmpty())
                rows = table.where("userid", user.get("userid"), "newsid", q.p("id"));
            if (rows.isEmpty())
                return Reply.empty();
            for (Map<String, String> row : rows)
                table.delete(row);
            return Reply.ok();
        });
        // v1/favoriteinterpretation?ssid&startrow&rowcount: the session user's kept interpretations,
        // newest first, each with its news record's fields and iscollection 1
        r.get(StubServer.REST, "v1/favoriteinterpretation", q -> {
            Map<String, String> user = q.user();
            if (user == null)
                return Reply.empty();
            List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
            for (Map<String, String> fav : Store.get().table("favoriteinterpretation").where("userid", user.get("userid"))) {
                Map<String, String> news = Store.get().table("news").first("newsid", fav.get("newsid"));
                if (news == null)
                    continue;
                Map<String, String> row = new LinkedHashMap<String, String>(news);
                row.put("favouriteid", fav.get("favouriteid"));
                row.put("iscollection", "1");
                rows.add(0, row);
            }
            return Reply.list(q, rows);
        });
    }

    /** The category's table, id field, and its name and picture fields where not "title"/"image". */
    private static final String[][] FAVOURITES = {
            { "ZhengHe.AnHuiChungYe.Domains.ZcPolicy", "news", "newsid", "title", "image" },
            { "ZhengHe.AnHuiChungYe.Domains.FwService", "fwservice", "uid", "name", "image" },
            { "ZhengHe.AnHuiChungYe.Domains.Space", "cdspace", "spaceId", "spaceName", "image" },
            { "ZhengHe.AnHuiChungYe.Domains.XmStartup", "project", "id", "projectName", "image" },
            { "ZhengHe.AnHuiChungYe.Domains.JsDemand", "technology", "technologyid", "title", "pic" },
            { "ZhengHe.AnHuiChungYe.Domains.JsSupply", "technology", "technologyid", "title", "pic" },
            { "ZhengHe.AnHuiChungYe.Domains.PxTraining", "pxtraining", "baseid", "title", "image" },
            { "ZhengHe.AnHuiChungYe.Domains.PxCourse", "pxcource", "baseid", "title", "image" },
            { "ZhengHe.AnHuiChungYe.Domains.PxRecruitment", "pxrecruitment", "baseid", "title", "image" },
            { IActionResourceRoutes.CATEGORY, "meeting", "meetingid", "name", "banner" } };

    /**
     * The record a favourite of the category keeps, with "title" and "image" its name and picture;
     * an agency (...Sys.Authentication) is a service agency, training agency or investment org of
     * the one id space of v1/ah/sysAuthentication/{id}. Null when there is none.
     */
    static Map<String, String> favourite(String szCategory, String szRelId) {
        if ("ZhengHe.AnHuiChungYe.Domains.Sys.Authentication".equals(szCategory)) {
            Map<String, String> agency = IServerResourceBrowseRoutes.authentication(szRelId);
            if (agency == null)
                return null;
            Map<String, String> row = new LinkedHashMap<String, String>(agency);
            row.put("title", agency.containsKey("agencyname") ? agency.get("agencyname") : agency.get("name"));
            if (!agency.containsKey("image"))
                row.put("image", agency.getOrDefault("pic", ""));
            return row;
        }
        for (String[] kind : FAVOURITES) {
            if (!kind[0].equals(szCategory))
                continue;
            Map<String, String> record = Store.get().table(kind[1]).first(kind[2], szRelId);
            if (record == null)
                return null;
            Map<String, String> row = new LinkedHashMap<String, String>(record);
            row.put("title", record.getOrDefault(kind[3], ""));
            if (record.containsKey(kind[4]))
                row.put("image", record.get(kind[4]));
            return row;
        }
        return null;
    }

    private static long number(String sz) {
        try {
            return Long.parseLong(sz);
        } catch (Exception e) {
            return 0;
        }
    }

    private static boolean isDept(Map<String, String> row, String szDept) {
        return szDept.isEmpty() || szDept.equals(row.get("department")) || szDept.equals(row.get("field"));
    }

    /** The rows with iscollection 1 where the session user keeps the record as a favourite. */
    private static List<Map<String, String>> withCollection(Req q, List<Map<String, String>> rows) {
        Map<String, String> user = q.user();
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        for (Map<String, String> row : rows) {
            Map<String, String> copy = new LinkedHashMap<String, String>(row);
            boolean bKept = user != null && !Store.get().table("favorite")
                    .where("userid", user.get("userid"), "relId", row.get("newsid")).isEmpty();
            copy.put("iscollection", bKept ? "1" : "0");
            list.add(copy);
        }
        return list;
    }

    private static Object detail(Req q) {
        Store.Table table = Store.get().table("news");
        Map<String, String> row = table.first("newsid", q.p("id"));
        if (row == null)
            return Reply.empty();
        table.put(row, "viewcount", Long.toString(number(row.get("viewcount")) + 1));
        // the packet of the news, as C2S's FETCH_NEWS carries it (NewsHistoryViewActivity reads both)
        List<Map<String, String>> rows = withCollection(q, java.util.Collections.singletonList(row));
        rows.get(0).put("xns", "XNS_IM");
        rows.get(0).put("cmd", "FETCH_NEWS");
        return Reply.packets(rows);
    }
}
