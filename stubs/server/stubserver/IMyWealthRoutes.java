// Stand-in for the REST endpoint of IMyWealth that the pay screens call.
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for cn.calmelio.interfaces.IMyWealth.FetchMyMoney (v1/money?ssid, under Cmd.HttpUrl):
 * the session's user's cash balance in yuan (the user record's remainingmoney), as one packet
 * with "sum".
 */
public final class IMyWealthRoutes {

    private IMyWealthRoutes() {
    }

    public static void register(Router r) {
        r.get(StubServer.REST, "v1/money", q -> {
            Map<String, String> user = q.user();
            if (user == null)
                return Reply.ret("Error");
            Map<String, String> row = new LinkedHashMap<String, String>();
            row.put("userid", user.get("userid"));
            row.put("sum", user.getOrDefault("remainingmoney", "0").isEmpty() ? "0" : user.getOrDefault("remainingmoney", "0"));
            List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
            rows.add(row);
            return Reply.list(q, rows);
        });
    }
}
