// Stand-in for the REST endpoints of IRedbagResource that the red bag screens call.
package stubserver;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stands in for the REST endpoints of cn.calmelio.interfaces.IRedbagResource (under Cmd.HttpUrl)
 * that the red bag screens call: the limits (table redbagsetting: one red bag's and one day's
 * most, in yuan), the check of an amount against them (amounts in fen, the day's total from the
 * table redbag) and the Ping++ charge for a red bag, kept unpaid in redbag until paid.
 */
public final class IRedbagResourceRoutes {

    private IRedbagResourceRoutes() {
    }

    private static Store.Table t(String szName) {
        return Store.get().table(szName);
    }

    private static long setting(String szName) {
        Map<String, String> row = t("redbagsetting").first("name", szName);
        return row == null ? 0 : Long.parseLong(row.get("value"));
    }

    private static String today() {
        return java.time.LocalDate.now().toString();
    }

    public static void register(Router r) {
        // v1/pingpay/limit?ssid: the most for one red bag and for one day
        r.get(StubServer.REST, "v1/pingpay/limit", q -> {
            if (q.user() == null)
                return Reply.ret("Error");
            Map<String, Object> map = Reply.ok();
            map.put("limit", Long.toString(setting("limit")));
            map.put("daylimit", Long.toString(setting("daylimit")));
            return map;
        });
        // v1/pingpay/limit (ssid, money in fen, count): may the user send this red bag today
        r.post(StubServer.REST, "v1/pingpay/limit", q -> {
            Map<String, String> user = q.user();
            if (user == null)
                return Reply.ret("Error");
            long ulMoney = q.i("money", 0);
            long ulCount = Math.max(1, q.i("count", 1));
            if (ulMoney > setting("limit") * 100 * ulCount)
                return Reply.ret("beyond limit");
            long ulToday = 0;
            for (Map<String, String> row : t("redbag").where("senderid", user.get("userid"), "date", today(), "state", "paid"))
                ulToday += Long.parseLong(row.get("money"));
            if (ulToday + ulMoney > setting("daylimit") * 100)
                return Reply.ret("beyond day limit");
            return Reply.ok();
        });
        // v1/pingpay/charge: the red bag is kept unpaid and its Ping++ charge object returned
        r.post(StubServer.REST, "v1/pingpay/charge", q -> {
            Map<String, String> user = q.user();
            if (user == null)
                return Reply.ret("Error");
            Map<String, String> row = new LinkedHashMap<String, String>();
            row.put("orderid", q.p("orderid"));
            row.put("senderid", user.get("userid"));
            row.put("friendid", q.p("friendid"));
            row.put("groupid", q.p("groupid"));
            row.put("money", q.p("money"));
            row.put("count", q.p("count"));
            row.put("remark", q.p("remark"));
            row.put("channel", q.p("channel"));
            row.put("date", today());
            row.put("state", "unpaid");
            row = t("redbag").insert(row, "id");
            Map<String, Object> charge = new LinkedHashMap<String, Object>();
            charge.put("id", "ch_" + Store.get().newToken());
            charge.put("object", "charge");
            charge.put("order_no", q.p("orderid"));
            charge.put("amount", q.p("money"));
            charge.put("channel", q.p("channel"));
            charge.put("currency", "cny");
            charge.put("subject", q.p("title"));
            charge.put("body", q.p("content"));
            charge.put("client_ip", q.p("ip"));
            charge.put("paid", "false");
            return charge;
        });
    }
}
