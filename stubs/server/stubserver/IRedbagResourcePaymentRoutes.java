// Stand-in for IRedbagResource.GetMoneyCharge, the Ping++ charge of an order paid with money.
package stubserver;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stands in for cn.calmelio.interfaces.IRedbagResource's GetMoneyCharge (POST
 * Payment/OrderPayPingxxAPP, an address the interface names in full, reached at Cmd.HttpWebUrl):
 * the Ping++ charge for an order paid with money (orderid its number: an order-centre order of
 * table sysorder, amount in cents, or a gold order of cyqorder, money in yuan; type 21 WeChat, 32
 * Alipay, else UnionPay). The charge is kept unpaid in the table "payment"; the order stays to pay.
 */
public final class IRedbagResourcePaymentRoutes {

    private IRedbagResourcePaymentRoutes() {
    }

    public static void register(Router r) {
        r.post(StubServer.WEB, "Payment/OrderPayPingxxAPP", q -> {
            Map<String, String> order = Store.get().table("sysorder").first("orderNo", q.p("orderid"));
            Map<String, String> goldOrder = Store.get().table("cyqorder").first("orderNumber", q.p("orderid"));
            long ulCents;
            if (order != null && "1".equals(order.get("payStatus")))
                ulCents = Long.parseLong(order.getOrDefault("amount", "0"));
            else if (order == null && goldOrder != null && "0".equals(goldOrder.get("orderStatus")))
                ulCents = Long.parseLong(goldOrder.getOrDefault("money", "0")) * 100;
            else
                return Reply.ret(order == null && goldOrder == null ? "Empty" : "paid");
            String szChannel = "21".equals(q.p("type")) ? "wx" : "32".equals(q.p("type")) ? "alipay" : "upacp";
            Map<String, String> payment = new LinkedHashMap<String, String>();
            payment.put("orderNo", q.p("orderid"));
            payment.put("channel", szChannel);
            payment.put("amount", Long.toString(ulCents));
            payment.put("source", q.p("source"));
            payment.put("state", "unpaid");
            payment = Store.get().table("payment").insert(payment, "id");
            Map<String, Object> charge = new LinkedHashMap<String, Object>();
            charge.put("id", "ch_" + Store.get().newToken());
            charge.put("object", "charge");
            charge.put("order_no", q.p("orderid"));
            charge.put("amount", Long.toString(ulCents));
            charge.put("channel", szChannel);
            charge.put("currency", "cny");
            charge.put("paid", "false");
            return charge;
        });
    }
}
