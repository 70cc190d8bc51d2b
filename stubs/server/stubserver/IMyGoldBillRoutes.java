// Stand-in for the gold (创业金币) endpoints of cn.calmelio.interfaces.IMyGold under Cmd.HttpWebUrl.
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the gold endpoints of cn.calmelio.interfaces.IMyGold the app reaches at
 * Cmd.HttpWebUrl (api/ChuangYeQaun/...): the kinds of gold one may apply for (table "cyqmain") and
 * the session user's bill (table "cyqbill": expenseType 2 and 5 are spending, the others income),
 * as the objects Gson reads into ImsGoldEntity.
 */
public final class IMyGoldBillRoutes {

    private IMyGoldBillRoutes() {
    }

    public static void register(Router r) {
        // CyqApplyMainList?ssid: the kinds of gold the session user may apply for (ApplyRole
        // personal for a person, category 1; company for a company, category 4; else all)
        r.get(StubServer.WEB, "api/ChuangYeQaun/CyqApplyMainList", q -> {
            Map<String, String> user = q.user();
            String szCategory = user == null ? "" : user.getOrDefault("category", "");
            String szRole = "1".equals(szCategory) ? "personal" : "4".equals(szCategory) ? "company" : "";
            return Reply.objects(szRole.isEmpty() ? Store.get().table("cyqmain").rows() : Store.get().table("cyqmain").where("ApplyRole", szRole));
        });
        // MyZhangDan?ssid: the user's totals applied for and spent
        r.get(StubServer.WEB, "api/ChuangYeQaun/MyZhangDan", q -> {
            Map<String, String> user = q.user();
            if (user == null)
                return Reply.empty();
            long ulApply = 0, ulUse = 0;
            for (Map<String, String> bill : Store.get().table("cyqbill").where("userId", user.get("userid"))) {
                long ulMoney = number(bill.get("money"));
                if (isSpending(bill))
                    ulUse += ulMoney;
                else
                    ulApply += ulMoney;
            }
            Map<String, Object> map = new LinkedHashMap<String, Object>();
            map.put("ApplyAllMoney", Long.toString(ulApply));
            map.put("UseAllMoney", Long.toString(ulUse));
            map.put("AvailableBalance", Long.toString(ulApply - ulUse));
            return map;
        });
        // GetMyZhangDan?ssid&startrow&rowcount: the user's bill, newest first
        r.get(StubServer.WEB, "api/ChuangYeQaun/GetMyZhangDan", q -> {
            Map<String, String> user = q.user();
            if (user == null)
                return new ArrayList<Object>();
            List<Map<String, String>> rows = new ArrayList<Map<String, String>>(
                    Store.get().table("cyqbill").where("userId", user.get("userid")));
            rows.sort((a, b) -> b.getOrDefault("baseCreateTime", "").compareTo(a.getOrDefault("baseCreateTime", "")));
            return Reply.objects(Reply.page(q, rows));
        });
        // OrderInfoDetail?orderInfoId&ssid: one line of the user's bill
        r.get(StubServer.WEB, "api/ChuangYeQaun/OrderInfoDetail", q -> {
            Map<String, String> user = q.user();
            Map<String, String> bill = Store.get().table("cyqbill").first("baseId", q.p("orderInfoId"));
            if (user == null || bill == null || !user.get("userid").equals(bill.get("userId")))
                return Reply.empty();
            return Reply.object(bill);
        });
    }

    private static boolean isSpending(Map<String, String> bill) {
        return "2".equals(bill.get("expenseType")) || "5".equals(bill.get("expenseType"));
    }

    private static long number(String sz) {
        try {
            return Long.parseLong(sz);
        } catch (Exception e) {
            return 0;
        }
    }
}
