// Stand-in for the REST endpoints of IRedbagResource that the red bag screens call.
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the REST endpoints of cn.calmelio.interfaces.IRedbagResource (under Cmd.HttpUrl)
 * that the red bag screens call: the limits (table redbagsetting: one red bag's and one day's
 * most, in yuan), the check of an amount against them (amounts in fen, the day's total from the
 * table redbag) and the Ping++ charge for a red bag, kept unpaid in redbag until paid; a red bag paid
 * from the balance (the user record's remainingmoney, in yuan), the list of paid red bags, catching
 * one (its receiver, or a member of its group; the bag's money shared equally among its count,
 * credited to the catcher's balance; table redbagcatch) and who caught a bag.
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

    private static long fen(String szYuan) {
        return szYuan == null || szYuan.isEmpty() ? 0 : Math.round(Double.parseDouble(szYuan) * 100);
    }

    private static String yuan(long ulFen) {
        return String.format("%d.%02d", ulFen / 100, ulFen % 100);
    }

    /** May the user catch this red bag: its friend, or a member of its group. */
    private static boolean receiver(Map<String, String> bag, String szUserId) {
        if (!"0".equals(bag.get("groupid")) && !bag.get("groupid").isEmpty())
            return !t("groupmember").where("groupid", bag.get("groupid"), "userid", szUserId).isEmpty();
        return szUserId.equals(bag.get("friendid"));
    }

    private static Map<String, String> packet(Map<String, String> bag) {
        Map<String, String> row = new LinkedHashMap<String, String>();
        for (String szField : new String[]{"id", "title", "money", "time", "friendid", "groupid"})
            row.put(szField, bag.get(szField));
        row.put("userid", bag.get("senderid"));
        return row;
    }

    public static void register(Router r) {
        // v1/pingpay/pay: a red bag paid from the sender's balance (money in fen)
        r.post(StubServer.REST, "v1/pingpay/pay", q -> {
            Map<String, String> user = q.user();
            if (user == null)
                return Reply.ret("Error");
            long ulMoney = q.i("money", 0);
            long ulBalance = fen(user.get("remainingmoney"));
            boolean bGroup = q.i("groupid", 0) > 0;
            if (ulMoney <= 0 || q.i("count", 0) <= 0)
                return Reply.ret("Error");
            if (bGroup ? t("groupmember").where("groupid", q.p("groupid"), "userid", user.get("userid")).isEmpty()
                    : Store.get().userById(q.p("friendid")) == null)
                return Reply.ret("Error");
            if (ulMoney > ulBalance)
                return Reply.ret("Insufficient");
            t("user").put(user, "remainingmoney", yuan(ulBalance - ulMoney));
            Map<String, String> row = new LinkedHashMap<String, String>();
            row.put("orderid", q.p("orderid"));
            row.put("senderid", user.get("userid"));
            row.put("friendid", bGroup ? "0" : q.p("friendid"));
            row.put("groupid", bGroup ? q.p("groupid") : "0");
            row.put("money", Long.toString(ulMoney));
            row.put("count", bGroup ? q.p("count") : "1");
            row.put("remark", q.p("remark"));
            row.put("title", q.p("remark").isEmpty() ? q.p("title") : q.p("remark"));
            row.put("channel", q.p("channel"));
            row.put("date", today());
            row.put("time", Long.toString(System.currentTimeMillis() / 1000));
            row.put("state", "paid");
            t("redbag").insert(row, "id");
            return Reply.ok();
        });
        // v1/pingpay?startrow&rowcount: the paid red bags, the newest first
        r.get(StubServer.REST, "v1/pingpay", q -> {
            List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
            for (Map<String, String> bag : t("redbag").where("state", "paid"))
                rows.add(0, packet(bag));
            return Reply.list(q, rows);
        });
        // v1/pingpay/{id}?startrow&rowcount: who caught the red bag, in the order they caught it
        r.get(StubServer.REST, "v1/pingpay/{id}", q -> Reply.list(q, t("redbagcatch").where("redenvelopeId", q.p("id"))));
        // v1/pingpay/count/{id}: how many bags it holds and how many are caught
        r.get(StubServer.REST, "v1/pingpay/count/{id}", q -> {
            Map<String, String> bag = t("redbag").first("id", q.p("id"));
            if (bag == null)
                return Reply.empty();
            Map<String, Object> map = Reply.ok();
            map.put("all", bag.get("count"));
            map.put("count", Integer.toString(t("redbagcatch").where("redenvelopeId", q.p("id")).size()));
            return map;
        });
        // v1/pingpay/red (ssid, nickname, id): catch a red bag; "Empty" when all are caught
        r.post(StubServer.REST, "v1/pingpay/red", q -> {
            Map<String, String> user = q.user();
            Map<String, String> bag = t("redbag").first("id", q.p("id"));
            if (user == null || bag == null || !"paid".equals(bag.get("state")) || !receiver(bag, user.get("userid")))
                return Reply.ret("Error");
            List<Map<String, String>> caught = t("redbagcatch").where("redenvelopeId", bag.get("id"));
            Map<String, String> mine = null;
            for (Map<String, String> row : caught)
                if (row.get("userid").equals(user.get("userid")))
                    mine = row;
            if (mine == null) {
                int nLeft = Integer.parseInt(bag.get("count")) - caught.size();
                if (nLeft <= 0)
                    return Reply.empty();
                long ulLeft = Long.parseLong(bag.get("money"));
                for (Map<String, String> row : caught)
                    ulLeft -= Long.parseLong(row.get("money"));
                mine = new LinkedHashMap<String, String>();
                mine.put("redenvelopeId", bag.get("id"));
                mine.put("userid", user.get("userid"));
                mine.put("nickname", q.p("nickname").isEmpty() ? user.get("nickname") : q.p("nickname"));
                mine.put("title", bag.get("title"));
                mine.put("money", Long.toString(ulLeft / nLeft));
                mine.put("time", Long.toString(System.currentTimeMillis() / 1000));
                mine = t("redbagcatch").insert(mine, "id");
                t("user").put(user, "remainingmoney", yuan(fen(user.get("remainingmoney")) + ulLeft / nLeft));
            }
            Map<String, Object> map = Reply.ok();
            map.put("money", yuan(Long.parseLong(mine.get("money"))));
            return map;
        });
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
