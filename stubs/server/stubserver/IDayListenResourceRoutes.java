// Stand-in for the REST endpoints of cn.calmelio.interfaces.IDayListenResource.
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stands in for the REST endpoints of cn.calmelio.interfaces.IDayListenResource (under
 * Cmd.HttpUrl) on table everydaylisten (the ImsEverydayListen fields plus place, province, city,
 * district and department): the list by filters, the search by key, and the hot keys.
 */
public final class IDayListenResourceRoutes {

    private IDayListenResourceRoutes() {
    }

    public static void register(Router r) {
        // v2/everyDayListen?startrow&rowcount&key: key a part of the title
        r.get(StubServer.REST, "v2/everyDayListen", q -> Reply.list(q,
                Store.get().table("everydaylisten").select(q.query("key=title"), "title")));
        // v2/everyDayListen/list: hotkey, place, province, city, district, department equal
        r.get(StubServer.REST, "v2/everyDayListen/list", q -> Reply.list(q,
                Store.get().table("everydaylisten").select(q.query("hotkey=hotKey"))));
        // v2/everyDayListen/hotkey: the hot keys the records carry, each once
        r.get(StubServer.REST, "v2/everyDayListen/hotkey", q -> {
            Set<String> keys = new LinkedHashSet<String>();
            for (Map<String, String> row : Store.get().table("everydaylisten").rows())
                if (row.get("hotKey") != null && !row.get("hotKey").isEmpty())
                    keys.add(row.get("hotKey"));
            List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
            for (String szKey : keys) {
                Map<String, String> row = new LinkedHashMap<String, String>();
                row.put("key", szKey);
                rows.add(row);
            }
            return Reply.list(q, rows);
        });
    }
}
