// Stand-in for the gold order endpoints of cn.calmelio.interfaces.IServerResource: ordering a service or course, the gold that pays it, services bought with gold.
package stubserver;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the endpoints of cn.calmelio.interfaces.IServerResource that order with gold:
 * SaveOrder, OrderPayCyqApplyMainList and GetMoneyByCyq (api/ChuangYeQaun/..., at Cmd.HttpWebUrl)
 * and v1/ah/cyqservice (under Cmd.HttpUrl). An order of a service (FwService, fwservice uid) or
 * course (PxCourse, pxcource baseid) is two linked records: the gold order (table cyqorder,
 * baseId, buyerid, userId the seller, money in gold, orderStatus 0 to pay, sysOrderID) that
 * SubmitOrderPay pays (IMyGoldApplyRoutes), and the order of the order centre (table sysorder,
 * baseid, userid the buyer, createId the seller, orderid the gold order, uid and productId the
 * product, price and amount in cents, createdate in seconds; orderStatus/payStatus/
 * commentStatus 1/1/0 to pay, 2/2/0 paid).
 */
public final class IServerResourceGoldRoutes {

    private IServerResourceGoldRoutes() {
    }

    public static void register(Router r) {
        // POST SaveOrder (ssid, serviceId, remark, moduleType): the session user orders the product:
        // Status 1 made (OrderId the gold order, OrderNumber), 2 one is still to pay (its OrderId,
        // OrderNumber), 3 the course is bought already (its OrderId), 0 refused (Info)
        r.post(StubServer.WEB, "api/ChuangYeQaun/SaveOrder", q -> {
            Map<String, String> user = q.user();
            if (user == null)
                return IMyGoldApplyRoutes.status("0", "请先登录");
            String szModule = q.p("moduleType");
            boolean bCourse = "PxCourse".equals(szModule);
            Map<String, String> product = IMyGoldApplyRoutes.product(szModule, q.p("serviceId"));
            if (product == null)
                return IMyGoldApplyRoutes.status("0", bCourse ? "课程不存在" : "服务不存在");
            if (!"1".equals(product.get("iscyq")))
                return IMyGoldApplyRoutes.status("0", "该服务商未申请创业金币服务资质，请联系服务商进行线下支付！");
            String szSeller = seller(szModule, product);
            if (user.get("userid").equals(szSeller))
                return IMyGoldApplyRoutes.status("0", "不能订购自己的服务");
            Store.Table orders = Store.get().table("cyqorder");
            synchronized (orders) {
                for (Map<String, String> order : orders.where("buyerid", user.get("userid"), "serviceId", q.p("serviceId"), "moduleType", szModule)) {
                    String szStatus = order.getOrDefault("orderStatus", "");
                    if ("0".equals(szStatus))
                        return answer("2", "您有该" + (bCourse ? "课程" : "服务") + "的订单尚未付款（订单号：" + order.get("orderNumber") + "），请先付款", order);
                    if (bCourse && !"3".equals(szStatus) && !"6".equals(szStatus))
                        return answer("3", "您已购买过该课程，可在订单中查看", order);
                }
                return answer("1", "提交成功", make(user, szModule, product, szSeller, q.p("remark")));
            }
        });
        // OrderPayCyqApplyMainList?ssid&serviceId&moduleType: every kind of gold (BaseId, Name),
        // State 1 when it pays for the product and the user holds some
        r.get(StubServer.WEB, "api/ChuangYeQaun/OrderPayCyqApplyMainList", q -> {
            Map<String, String> user = q.user();
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            if (user == null)
                return list;
            Map<String, String> product = IMyGoldApplyRoutes.product(q.p("moduleType"), q.p("serviceId"));
            for (Map<String, String> kind : Store.get().table("cyqmain").rows()) {
                Map<String, Object> mode = new LinkedHashMap<String, Object>();
                mode.put("BaseId", kind.get("BaseId"));
                mode.put("Name", kind.get("CyqMainName"));
                boolean bUsable = IMyGoldApplyRoutes.accepts(product, kind) && IMyGoldApplyRoutes.balance(user, kind) > 0;
                mode.put("State", bUsable ? "1" : "0");
                list.add(mode);
            }
            return list;
        });
        // GetMoneyByCyq?ssid&serviceId&cyqMainID: the user's balance (Money) of that kind and its pack
        r.get(StubServer.WEB, "api/ChuangYeQaun/GetMoneyByCyq", q -> {
            Map<String, String> user = q.user();
            Map<String, String> kind = Store.get().table("cyqmain").first("BaseId", q.p("cyqMainID"));
            if (user == null || kind == null)
                return Reply.empty();
            Map<String, Object> map = new LinkedHashMap<String, Object>();
            map.put("CyqMainID", kind.get("BaseId"));
            map.put("CyqMainName", kind.get("CyqMainName"));
            map.put("Money", IMyGoldApplyRoutes.balance(user, kind));
            map.put("CyqMainQuarterName", kind.get("CyqQuarterName"));
            map.put("CyqMainQuarterID", kind.get("CyqMainQuarterId"));
            return map;
        });
        // v1/ah/cyqservice?cyqMainId&agencyid&key&province&city&startrow&rowcount: the services and
        // courses that gold of that kind pays for (all sold for gold when none is named), as
        // ServerListEntity objects (relId, moduleType, title, image, money, authenticationName,
        // m_szUid and m_ulUserid the product and its seller)
        r.get(StubServer.REST, "v1/ah/cyqservice", q -> {
            Map<String, String> kind = Store.get().table("cyqmain").first("BaseId", q.p("cyqMainId"));
            List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
            for (Map<String, String> service : Store.get().table("fwservice").rows())
                if (sold(service, kind, q, service.get("agencyid"), service.get("name")))
                    rows.add(recommended("FwService", service.get("uid"), service.get("name"), service.get("image"),
                            service.get("price"), service.get("agencyName"), service.get("userid")));
            for (Map<String, String> course : Store.get().table("pxcource").rows())
                if (sold(course, kind, q, course.get("agencyId"), course.get("title")))
                    rows.add(recommended("PxCourse", course.get("baseid"), course.get("title"), course.get("image"),
                            course.get("tuition"), course.get("agencyName"), seller("PxCourse", course)));
            return Reply.objects(Reply.page(q, rows));
        });
    }

    /** The seller: a service's user, a course's training agency's user. */
    private static String seller(String szModule, Map<String, String> product) {
        if (!"PxCourse".equals(szModule))
            return product.getOrDefault("userid", "");
        Map<String, String> agency = Store.get().table("pxagency").first("baseid", product.get("agencyId"));
        return agency == null ? "" : agency.getOrDefault("userid", "");
    }

    /** A new order: the gold order and its order-centre order (free ones paid at once). */
    private static Map<String, String> make(Map<String, String> user, String szModule, Map<String, String> product,
                                            String szSeller, String szRemark) {
        boolean bCourse = "PxCourse".equals(szModule);
        String szId = bCourse ? product.get("baseid") : product.get("uid");
        String szName = bCourse ? product.get("title") : product.get("name");
        String szAgency = product.get("agencyName");
        String szAgencyId = bCourse ? product.get("agencyId") : product.get("agencyid");
        String szPic = product.getOrDefault("image", "");
        long ulPrice = IMyGoldApplyRoutes.number(bCourse ? product.get("tuition") : product.get("price"));
        LocalDateTime now = LocalDateTime.now();

        Map<String, String> order = new LinkedHashMap<String, String>();
        order.put("baseId", "");
        order.put("buyerid", user.get("userid"));
        order.put("userId", szSeller);
        order.put("orderNumber", "");
        order.put("strFwName", szName);
        order.put("strAgencyName", szAgency);
        order.put("strAgencyID", szAgencyId);
        order.put("serviceId", szId);
        order.put("strFwImageUrl", szPic);
        order.put("money", Long.toString(ulPrice));
        order.put("orderStatus", ulPrice == 0 ? "1" : "0");
        order.put("moduleType", szModule);
        order.put("remark", szRemark);
        order.put("baseCreateTime", now.format(IMyGoldApplyRoutes.TIME));
        order = Store.get().table("cyqorder").insert(order, "baseId");
        String szNumber = "CYQ" + now.format(java.time.format.DateTimeFormatter.BASIC_ISO_DATE) + String.format("%03d", IMyGoldApplyRoutes.number(order.get("baseId")) % 1000);
        Store.get().table("cyqorder").put(order, "orderNumber", szNumber);

        Map<String, String> sysOrder = new LinkedHashMap<String, String>();
        sysOrder.put("baseid", "");
        sysOrder.put("orderNo", szNumber);
        sysOrder.put("orderid", order.get("baseId"));
        sysOrder.put("userid", user.get("userid"));
        sysOrder.put("createId", szSeller);
        sysOrder.put("username", user.get("username"));
        sysOrder.put("agencyBaseId", szAgencyId);
        sysOrder.put("agencyBaseName", szAgency);
        sysOrder.put("uid", szId);
        sysOrder.put("productId", szId);
        sysOrder.put("productName", szName);
        sysOrder.put("productPic", szPic);
        sysOrder.put("kind1", bCourse ? "在线课堂" : product.getOrDefault("kind1", ""));
        sysOrder.put("kind2", product.getOrDefault("kind2", ""));
        sysOrder.put("preferInfo", "无"); // SaveOrder carries no discount
        sysOrder.put("price", Long.toString(ulPrice * 100));
        sysOrder.put("amount", Long.toString(ulPrice * 100));
        sysOrder.put("orderStatus", ulPrice == 0 ? "2" : "1");
        sysOrder.put("payStatus", ulPrice == 0 ? "2" : "1");
        sysOrder.put("commentStatus", "0");
        sysOrder.put("createdate", Long.toString(System.currentTimeMillis() / 1000));
        sysOrder.put("moduleType", szModule);
        sysOrder = Store.get().table("sysorder").insert(sysOrder, "baseid");
        Store.get().table("cyqorder").put(order, "sysOrderID", sysOrder.get("baseid"));
        return order;
    }

    private static Map<String, Object> answer(String szStatus, String szInfo, Map<String, String> order) {
        Map<String, Object> map = IMyGoldApplyRoutes.status(szStatus, szInfo);
        map.put("OrderId", order.get("baseId"));
        map.put("OrderNumber", order.get("orderNumber"));
        return map;
    }

    /** Whether the product is sold for gold of the kind (any gold without one) and matches the query. */
    private static boolean sold(Map<String, String> product, Map<String, String> kind, Req q, String szAgency, String szName) {
        if (kind != null ? !IMyGoldApplyRoutes.accepts(product, kind) : !"1".equals(product.get("iscyq")))
            return false;
        if (!q.p("agencyid").isEmpty() && !q.p("agencyid").equals(szAgency))
            return false;
        if (!q.p("key").isEmpty() && (szName == null || !szName.contains(q.p("key"))))
            return false;
        for (String szField : new String[] {"province", "city"})
            if (!q.p(szField).isEmpty() && product.containsKey(szField) && !product.get(szField).contains(q.p(szField)))
                return false;
        return true;
    }

    private static Map<String, String> recommended(String szModule, String szId, String szTitle, String szImage,
                                                   String szMoney, String szAgency, String szUserId) {
        Map<String, String> row = new LinkedHashMap<String, String>();
        row.put("relId", szId);
        row.put("baseId", szId);
        row.put("moduleType", szModule);
        row.put("title", szTitle);
        row.put("image", szImage == null ? "" : szImage);
        row.put("money", szMoney == null ? "0" : szMoney);
        row.put("authenticationName", szAgency == null ? "" : szAgency);
        // the adapter's contact and favourite buttons read these fields by their Java names
        row.put("m_szUid", szId);
        row.put("m_ulUserid", szUserId == null || szUserId.isEmpty() ? "0" : szUserId);
        return row;
    }
}
