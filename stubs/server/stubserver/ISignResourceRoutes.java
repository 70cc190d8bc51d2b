// Stand-in for the sign-in (assign) REST endpoints of the app's server.
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the REST endpoints of cn.calmelio.interfaces.ISignResource (under Cmd.HttpUrl): the
 * session user's sign-ins (table assign), newest first and paged, as packets SignModel reads;
 * signing in adds one at the given place with the server's time.
 */
public final class ISignResourceRoutes {

    private ISignResourceRoutes() {
    }

    private static Store.Table t() {
        return Store.get().table("assign");
    }

    private static long num(Map<String, String> row, String szField) {
        try {
            return Long.parseLong(row.getOrDefault(szField, "0"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static void register(Router r) {
        // v1/fch/assign?ssid&startrow&rowcount: the user's sign-ins, newest first
        r.get(StubServer.REST, "v1/fch/assign", q -> {
            Map<String, String> user = q.user();
            if (user == null)
                return Reply.empty();
            List<Map<String, String>> rows = new ArrayList<Map<String, String>>(t().where("userid", user.get("userid")));
            rows.sort((a, b) -> num(a, "createTime") != num(b, "createTime")
                    ? Long.compare(num(b, "createTime"), num(a, "createTime")) : Long.compare(num(b, "id"), num(a, "id")));
            return Reply.list(q, rows);
        });
        // POST v1/fch/assign (ssid, address, remark, latitude, longitude, imageurl): a new sign-in
        r.post(StubServer.REST, "v1/fch/assign", q -> {
            Map<String, String> user = q.user();
            if (user == null)
                return Reply.ret("Error");
            if (q.p("address").isEmpty() || q.p("imageurl").isEmpty())
                return Reply.ret("Error");
            Map<String, String> row = new LinkedHashMap<String, String>();
            row.put("userid", user.get("userid"));
            row.put("address", q.p("address"));
            row.put("remark", q.p("remark"));
            row.put("latitude", q.p("latitude"));
            row.put("longitude", q.p("longitude"));
            row.put("image", q.p("imageurl"));
            row.put("createTime", Long.toString(System.currentTimeMillis() / 1000));
            t().insert(row, "id");
            return Reply.ok();
        });
    }
}
