// Stand-in for the endpoints of cn.calmelio.interfaces.IHomeResource.
package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the endpoints of cn.calmelio.interfaces.IHomeResource that the app calls: the
 * founder's guide (interest types, the user's saved choices, saving them) under Cmd.HttpUrl, and
 * the site search, whose absolute address is on the host of Cmd.HttpWebUrl. v1/ah/homead is
 * served by IMainPageRoutes.
 */
public final class IHomeResourceRoutes {

    private IHomeResourceRoutes() {
    }

    public static void register(Router r) {
        // v1/ah/imUserInterest?codeType: the options of one list (need, stage or industry)
        r.get(StubServer.REST, "v1/ah/imUserInterest", q -> Reply.list(q,
                Store.get().table("interest").where("codeType", q.p("codeType"))));
        // v1/ah/imUserInterest/userInterests?ssid: the saved choices; none gives an empty array
        r.get(StubServer.REST, "v1/ah/imUserInterest/userInterests", q -> {
            Map<String, String> user = q.user();
            if (user == null)
                return Reply.empty();
            return Reply.packets(Store.get().table("userinterest").where("userid", user.get("userid")));
        });
        // POST v1/ah/imUserInterest: saves the choices; industury and module come comma-joined
        // and are kept as the JSON arrays the guide reads back
        r.post(StubServer.REST, "v1/ah/imUserInterest", q -> {
            Map<String, String> user = q.user();
            if (user == null)
                return Reply.empty();
            Store.Table table = Store.get().table("userinterest");
            Map<String, String> changes = new LinkedHashMap<String, String>();
            changes.put("userid", user.get("userid"));
            changes.put("city", q.p("city"));
            changes.put("stage", q.p("stage"));
            changes.put("industury", jsonArray(q.p("industury")));
            changes.put("moduleCode", jsonArray(q.p("module")));
            List<Map<String, String>> rows = table.where("userid", user.get("userid"));
            if (rows.isEmpty())
                table.insert(changes, "baseid");
            else
                table.update(rows.get(0), changes);
            return Reply.ok();
        });
        // Search/SearchService: type and keyword (in Name or Content), page index from 1 (the first page) and size
        r.post(StubServer.WEB, "Search/SearchService", q -> {
            List<Map<String, String>> hits = new ArrayList<Map<String, String>>();
            String szKey = q.p("keyword");
            for (Map<String, String> row : Store.get().table("search").rows()) {
                if (!q.p("type").isEmpty() && !q.p("type").equals(row.get("Type")))
                    continue;
                if (szKey.isEmpty() || row.getOrDefault("Name", "").contains(szKey) || row.getOrDefault("Content", "").contains(szKey))
                    hits.add(row);
            }
            int nSize = Math.max(1, q.i("size", 10));
            int nIndex = Math.max(1, q.i("index", 1));
            int nStart = Math.min(hits.size(), (nIndex - 1) * nSize);
            List<Map<String, String>> page = hits.subList(nStart, Math.min(hits.size(), nStart + nSize));
            Map<String, Object> datas = new LinkedHashMap<String, Object>();
            datas.put("dataStart", nStart);
            datas.put("dataCount", hits.size());
            datas.put("pageSize", nSize);
            datas.put("dataSize", page.size());
            datas.put("pageCount", (hits.size() + nSize - 1) / nSize);
            datas.put("pageIndex", nIndex);
            datas.put("datas", Reply.objects(page));
            Map<String, Object> result = new LinkedHashMap<String, Object>();
            result.put("token", "");
            result.put("status", hits.isEmpty() ? "Empty" : "ok");
            result.put("message", "");
            result.put("datas", datas);
            return result;
        });
    }

    private static String jsonArray(String szCommaList) {
        List<String> list = new ArrayList<String>();
        for (String sz : szCommaList.split(","))
            if (!sz.trim().isEmpty())
                list.add(sz.trim());
        return new com.google.gson.Gson().toJson(list.isEmpty() ? Collections.emptyList() : list);
    }
}
