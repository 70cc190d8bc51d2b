// Stand-in for the gold order endpoints of cn.calmelio.interfaces.IMyGold under Cmd.HttpWebUrl.
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the order endpoints of cn.calmelio.interfaces.IMyGold at Cmd.HttpWebUrl
 * (api/ChuangYeQaun/...): the orders the session user bought with gold (table "cyqorder", buyerid
 * the buyer, userId the seller), one order, and the buyer's and the seller's moves on it.
 * orderStatus: 0 to pay,
 * 1 to take (a course: to evaluate), 2 done, 3 closed, 4 to ask completion, 5 to evaluate, 6
 * refused, 7 to confirm, 8 completion refused.
 */
public final class IMyGoldOrderRoutes {

    private IMyGoldOrderRoutes() {
    }

    public static void register(Router r) {
        // GetMyOrder?ssid&startrow&rowcount&fwtype&orderStatus: the user's orders, newest first;
        // orderStatus -1 is "to take", -2 "to evaluate"
        r.get(StubServer.WEB, "api/ChuangYeQaun/GetMyOrder", q -> {
            Map<String, String> user = q.user();
            if (user == null)
                return new ArrayList<Object>();
            List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
            for (Map<String, String> order : Store.get().table("cyqorder").where("buyerid", user.get("userid")))
                if ((q.p("fwtype").isEmpty() || q.p("fwtype").equals(order.get("moduleType"))) && isState(order, q.p("orderStatus")))
                    rows.add(order);
            rows.sort((a, b) -> b.getOrDefault("baseCreateTime", "").compareTo(a.getOrDefault("baseCreateTime", "")));
            return Reply.objects(Reply.page(q, rows));
        });
        // MyOrderDetail?orderId&ssid: one of the user's orders
        r.get(StubServer.WEB, "api/ChuangYeQaun/MyOrderDetail", q -> {
            Map<String, String> order = own(q, q.p("orderId"));
            return order == null ? Reply.empty() : Reply.object(order);
        });
        // POST SetOrder (orderId, mark, ssid): CancelOrder closes an order not paid yet,
        // QyConfirmedService confirms completion, QyCancelCompService refuses it, 4 asks again;
        // the seller's marks: FwConfirmedService takes a paid order, FwCancelOrder refuses it,
        // FwConfirmedCompService asks the buyer to confirm completion (also after a refusal)
        r.post(StubServer.WEB, "api/ChuangYeQaun/SetOrder", q -> {
            boolean bSeller = q.p("mark").startsWith("Fw");
            Map<String, String> order = bSeller ? sold(q, q.p("orderId")) : own(q, q.p("orderId"));
            String szFrom = order == null ? "" : order.getOrDefault("orderStatus", "");
            String szTo = null;
            if ("FwConfirmedService".equals(q.p("mark")) && "1".equals(szFrom))
                szTo = "4";
            else if ("FwCancelOrder".equals(q.p("mark")) && "1".equals(szFrom))
                szTo = "6";
            else if ("FwConfirmedCompService".equals(q.p("mark")) && ("4".equals(szFrom) || "8".equals(szFrom)))
                szTo = "7";
            if ("CancelOrder".equals(q.p("mark")) && "0".equals(szFrom))
                szTo = "3";
            else if ("QyConfirmedService".equals(q.p("mark")) && "7".equals(szFrom))
                szTo = "5";
            else if ("QyCancelCompService".equals(q.p("mark")) && "7".equals(szFrom))
                szTo = "8";
            else if ("4".equals(q.p("mark")) && order != null)
                szTo = "4";
            Map<String, Object> map = new LinkedHashMap<String, Object>();
            if (szTo == null) {
                map.put("Status", "0");
                map.put("Info", "订单状态不允许此操作");
                return map;
            }
            Store.get().table("cyqorder").put(order, "orderStatus", szTo);
            // a cancelled order's order-centre order (see IServerResourceGoldRoutes) is closed by the buyer too
            Map<String, String> sysOrder = Store.get().table("sysorder").first("baseid", order.get("sysOrderID"));
            if ("3".equals(szTo) && sysOrder != null)
                Store.get().table("sysorder").put(sysOrder, "orderStatus", "4");
            map.put("Status", "1");
            map.put("Info", "操作成功");
            return map;
        });
    }

    private static Map<String, String> sold(Req q, String szOrderId) {
        Map<String, String> user = q.user();
        Map<String, String> order = Store.get().table("cyqorder").first("baseId", szOrderId);
        return user == null || order == null || !user.get("userid").equals(order.get("userId")) ? null : order;
    }

    private static Map<String, String> own(Req q, String szOrderId) {
        Map<String, String> user = q.user();
        Map<String, String> order = Store.get().table("cyqorder").first("baseId", szOrderId);
        return user == null || order == null || !user.get("userid").equals(order.get("buyerid")) ? null : order;
    }

    static boolean isState(Map<String, String> order, String szState) {
        String szStatus = order.getOrDefault("orderStatus", "");
        boolean bCourse = "PxCourse".equals(order.get("moduleType"));
        if (szState.isEmpty())
            return true;
        if ("-1".equals(szState))
            return "1".equals(szStatus) && !bCourse;
        if ("-2".equals(szState))
            return "5".equals(szStatus) || ("1".equals(szStatus) && bCourse);
        return szState.equals(szStatus);
    }
}
