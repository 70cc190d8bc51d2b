// Stand-in for the service provider's endpoints of cn.calmelio.interfaces.IMyGold: gold aptitude, bank card, received orders, cashing.
package stubserver;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the endpoints of cn.calmelio.interfaces.IMyGold that a certified service provider
 * (user category 3) calls. Under Cmd.HttpUrl: the gold aptitude of a service (table cyqservice:
 * baseId, relId the service, idCreator, cyqMainId the kind of gold, money, state 0 applied / 1
 * withdrawn, auditState and anHuiAuditState 0 waiting / 1 passed / 2 refused, baseCreateTime in
 * seconds), the bank card (table cyqcashbank, one per user, idCreator) and deleting an own
 * service. At Cmd.HttpWebUrl (api/ChuangYeQaun/...): the gold orders the user sold (table
 * cyqorder, userId the seller, createid given as the buyer; cashStatus 0 not cashed, 1 cashing, 2
 * audited, 3 cashed, 4 refused; cashInfoId the cashing) and the cashings (table cyqcashinfo:
 * BaseId, userid, Title, CashStatus 0 to 6 as 兑付详情 reads it, allMoney, CreateTime).
 */
public final class IMyGoldProviderRoutes {

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private IMyGoldProviderRoutes() {
    }

    public static void register(Router r) {
        registerAptitude(r);
        registerCash(r);
        // v1/ah/cyqcash/detail?ssid: the user's bank card (an empty one when none is bound)
        r.get(StubServer.REST, "v1/ah/cyqcash/detail", q -> {
            Map<String, String> user = q.user();
            Map<String, String> card = user == null ? null : Store.get().table("cyqcashbank").first("idCreator", user.get("userid"));
            return Reply.object(card == null ? new LinkedHashMap<String, String>() : card);
        });
        // POST v1/ah/cyqcash/add: binds the user's bank card, or changes the bound one
        r.post(StubServer.REST, "v1/ah/cyqcash/add", q -> {
            Map<String, String> user = q.user();
            if (user == null)
                return Reply.ret("Error");
            Map<String, String> fields = new LinkedHashMap<String, String>();
            for (String szField : new String[] {"receivingUnit", "openingBank", "openingBankNumber", "taxpayerNumber",
                    "financeManager", "phone", "tel", "bankNumber", "mark"})
                fields.put(szField, q.p(szField));
            fields.put("baseUpdateTime", now());
            Map<String, String> card = Store.get().table("cyqcashbank").first("idCreator", user.get("userid"));
            if (card != null) {
                Store.get().table("cyqcashbank").update(card, fields);
                return Reply.ok();
            }
            fields.put("baseId", "");
            fields.put("idCreator", user.get("userid"));
            fields.put("authenticationId", user.get("userid"));
            fields.put("baseCreateTime", now());
            Store.get().table("cyqcashbank").insert(fields, "baseId");
            return Reply.ok();
        });
        // DELETE v1/ah/fwservice/delete?serviceid&ssid: deletes one of the user's services ({"ret":"ok"})
        r.delete(StubServer.REST, "v1/ah/fwservice/delete", q -> {
            Map<String, String> user = q.user();
            Map<String, String> service = Store.get().table("fwservice").first("uid", q.p("serviceid"));
            if (user == null || service == null || !user.get("userid").equals(service.get("userid")))
                return Reply.ret("Error");
            Store.get().table("fwservice").delete(service);
            return Reply.ok();
        });
        // GetMyreceiveOrder?ssid&startrow&rowcount&orderStatus&fwtype&cashstate&cyqtype: the gold
        // orders the user sold, newest first; orderStatus -1 is "to take", -2 "to evaluate"
        r.get(StubServer.WEB, "api/ChuangYeQaun/GetMyreceiveOrder", q -> {
            Map<String, String> user = q.user();
            List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
            if (user == null)
                return rows;
            for (Map<String, String> order : Store.get().table("cyqorder").where("userId", user.get("userid"))) {
                Map<String, String> out = received(order);
                if (IMyGoldOrderRoutes.isState(out, q.p("orderStatus")) && matches(out, "moduleType", q.p("fwtype"))
                        && matches(out, "cashStatus", q.p("cashstate")) && matches(out, "cyqMainId", q.p("cyqtype")))
                    rows.add(out);
            }
            rows.sort((a, b) -> b.getOrDefault("baseCreateTime", "").compareTo(a.getOrDefault("baseCreateTime", "")));
            return Reply.objects(Reply.page(q, rows));
        });
        // MyReceiveOrderDetail?orderId&ssid: one of them
        r.get(StubServer.WEB, "api/ChuangYeQaun/MyReceiveOrderDetail", q -> {
            Map<String, String> order = sold(q, q.p("orderId"));
            return order == null ? Reply.empty() : Reply.object(received(order));
        });
    }

    private static void registerAptitude(Router r) {
        // v1/ah/cyqservice/money?serviceid: the gold price of a service that has an aptitude
        // applied for or passed ({"money":N}), else {"ret":"unexist"}
        r.get(StubServer.REST, "v1/ah/cyqservice/money", q -> {
            for (Map<String, String> apt : Store.get().table("cyqservice").where("relId", q.p("serviceid")))
                if (live(apt)) {
                    Map<String, Object> map = new LinkedHashMap<String, Object>();
                    map.put("money", number(apt.get("money")));
                    return map;
                }
            return Reply.ret("unexist");
        });
        // POST v1/ah/cyqservice/apply: the owner applies for a service to be paid with a kind of
        // gold: "exist" when that kind is applied for or passed already; else waiting for audit
        r.post(StubServer.REST, "v1/ah/cyqservice/apply", q -> {
            Map<String, String> user = q.user();
            Map<String, String> service = Store.get().table("fwservice").first("uid", q.p("serviceid"));
            Map<String, String> kind = Store.get().table("cyqmain").first("BaseId", q.p("cyqMainId"));
            if (user == null || service == null || kind == null || !user.get("userid").equals(service.get("userid")))
                return Reply.ret("Error");
            for (Map<String, String> apt : Store.get().table("cyqservice").where("relId", service.get("uid"), "cyqMainId", kind.get("BaseId")))
                if (live(apt))
                    return Reply.ret("exist");
            Map<String, String> apt = new LinkedHashMap<String, String>();
            apt.put("baseId", "");
            apt.put("relId", service.get("uid"));
            apt.put("idCreator", user.get("userid"));
            apt.put("authenticationId", user.get("userid"));
            apt.put("baseCreateTime", Long.toString(System.currentTimeMillis() / 1000));
            apt = Store.get().table("cyqservice").insert(apt, "baseId");
            Store.get().table("cyqservice").update(apt, applied(q, service, kind));
            return Reply.ok();
        });
        // POST v1/ah/cyqservice/update: applies again for a withdrawn or refused aptitude of the
        // service (that kind of gold, else the service's withdrawn or refused one); "exist" when
        // that kind is applied for or passed already
        r.post(StubServer.REST, "v1/ah/cyqservice/update", q -> {
            Map<String, String> user = q.user();
            Map<String, String> service = Store.get().table("fwservice").first("uid", q.p("serviceid"));
            Map<String, String> kind = Store.get().table("cyqmain").first("BaseId", q.p("cyqMainId"));
            if (user == null || service == null || kind == null || !user.get("userid").equals(service.get("userid")))
                return Reply.ret("Error");
            Map<String, String> found = null;
            for (Map<String, String> apt : Store.get().table("cyqservice").where("relId", service.get("uid"))) {
                if (live(apt) && kind.get("BaseId").equals(apt.get("cyqMainId")))
                    return Reply.ret("exist");
                if (!live(apt) && (found == null || kind.get("BaseId").equals(apt.get("cyqMainId"))))
                    found = apt;
            }
            if (found == null)
                return Reply.ret("unexist");
            Store.get().table("cyqservice").update(found, applied(q, service, kind));
            return Reply.ok();
        });
        // POST v1/ah/cyqservice/cancel (id): withdraws an aptitude still waiting for audit
        r.post(StubServer.REST, "v1/ah/cyqservice/cancel", q -> {
            Map<String, String> apt = Store.get().table("cyqservice").first("baseId", q.p("id"));
            if (apt == null || !"0".equals(apt.get("state")) || !"0".equals(apt.get("auditState")))
                return Reply.ret("unexist");
            Store.get().table("cyqservice").put(apt, "state", "1");
            return Reply.ok();
        });
        // v1/ah/cyq/jbtype?id&moduleType&startrow&rowcount: a service's aptitudes (ServerGoldType), newest first
        r.get(StubServer.REST, "v1/ah/cyq/jbtype", q -> {
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            Map<String, String> service = Store.get().table("fwservice").first("uid", q.p("id"));
            List<Map<String, String>> apts = Store.get().table("cyqservice").where("relId", q.p("id"));
            apts.sort((a, b) -> b.getOrDefault("baseCreateTime", "").compareTo(a.getOrDefault("baseCreateTime", "")));
            for (Map<String, String> apt : apts) {
                if (!q.p("moduleType").isEmpty() && !q.p("moduleType").equals(apt.get("moduleType")))
                    continue;
                Map<String, String> kind = Store.get().table("cyqmain").first("BaseId", apt.get("cyqMainId"));
                Map<String, Object> row = new LinkedHashMap<String, Object>(Reply.object(apt));
                for (String szField : new String[] {"money", "state", "auditState", "anHuiAuditState"})
                    row.put(szField, number(apt.get(szField)));
                row.put("title", service == null ? apt.get("title") : service.get("name"));
                row.put("image", service == null ? "" : Reply.expand(service.getOrDefault("image", "")));
                row.put("serviceKind", service == null ? "" : service.getOrDefault("kind1", ""));
                row.put("serviceMoney", service == null ? "" : service.getOrDefault("price", ""));
                row.put("mainName", kind == null ? "" : kind.get("CyqMainName"));
                list.add(row);
            }
            return Reply.page(q, list);
        });
        // GetCyqMainList?RelId: the kinds of gold (PayType) with the papers to agree to; State 0
        // for a kind the service has applied for or passed already
        r.get(StubServer.WEB, "api/ChuangYeQaun/GetCyqMainList", q -> {
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            for (Map<String, String> kind : Store.get().table("cyqmain").rows()) {
                boolean bTaken = false;
                for (Map<String, String> apt : Store.get().table("cyqservice").where("relId", q.p("RelId"), "cyqMainId", kind.get("BaseId")))
                    bTaken |= live(apt);
                Map<String, Object> type = kind(kind);
                type.put("State", bTaken ? "0" : "1");
                type.put("UndertakingName", "创业金币服务机构承诺书");
                type.put("UndertakingUrl", "rule/undertaking.html");
                type.put("TradeProtocolName", "阜阳市电子创业金币服务机构承诺书");
                type.put("TradeProtocolUrl", "rule/tradeprotocol.html");
                type.put("DescriptionName", "使用创业金币支付资质所需附件说明");
                type.put("DescriptionUrl", "rule/description.html");
                list.add(type);
            }
            return list;
        });
        // GetCyqAllType: every kind of gold (PayType BaseId, Name)
        r.get(StubServer.WEB, "api/ChuangYeQaun/GetCyqAllType", q -> {
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            for (Map<String, String> kind : Store.get().table("cyqmain").rows())
                list.add(kind(kind));
            return list;
        });
    }

    private static void registerCash(Router r) {
        // POST ApplyCashService (orderIdList "1,2,"): cashes the user's finished orders not cashed
        // yet into one cashing (bank card needed); Status 1, else 0 with Info
        r.post(StubServer.WEB, "api/ChuangYeQaun/ApplyCashService", q -> {
            Map<String, String> user = q.user();
            if (user == null)
                return status("0", "请先登录");
            if (Store.get().table("cyqcashbank").first("idCreator", user.get("userid")) == null)
                return status("0", "请先绑定银行卡");
            List<Map<String, String>> orders = new ArrayList<Map<String, String>>();
            long ulMoney = 0;
            for (String szId : q.p("orderIdList").split(",")) {
                if (szId.trim().isEmpty())
                    continue;
                Map<String, String> order = sold(q, szId.trim());
                if (order == null || !"2".equals(order.get("orderStatus")) || !"0".equals(order.getOrDefault("cashStatus", "0")))
                    return status("0", "订单 " + szId.trim() + " 不能兑现");
                orders.add(order);
                ulMoney += number(order.get("money"));
            }
            if (orders.isEmpty())
                return status("0", "请选择要兑换的订单");
            LocalDateTime now = LocalDateTime.now();
            Map<String, String> cash = new LinkedHashMap<String, String>();
            cash.put("BaseId", "");
            cash.put("userid", user.get("userid"));
            cash.put("Title", now.getYear() + "年" + now.getMonthValue() + "月兑现申请（" + orders.size() + "笔）");
            cash.put("CashStatus", "0");
            cash.put("allMoney", Long.toString(ulMoney));
            cash.put("CreateTime", now.format(TIME));
            cash = Store.get().table("cyqcashinfo").insert(cash, "BaseId");
            for (Map<String, String> order : orders) {
                Map<String, String> changes = new LinkedHashMap<String, String>();
                changes.put("cashStatus", "1");
                changes.put("cashInfoId", cash.get("BaseId"));
                changes.put("cashTime", now.format(TIME));
                Store.get().table("cyqorder").update(order, changes);
            }
            return status("1", "提交成功");
        });
        // GetCashInfoList?startrow&rowcount&cashStatus: the user's cashings (ExchangeConfirm), newest first
        r.get(StubServer.WEB, "api/ChuangYeQaun/GetCashInfoList", q -> {
            Map<String, String> user = q.user();
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            if (user == null)
                return list;
            List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
            for (Map<String, String> cash : Store.get().table("cyqcashinfo").where("userid", user.get("userid")))
                if (matches(cash, "CashStatus", q.p("cashStatus")))
                    rows.add(cash);
            rows.sort((a, b) -> b.getOrDefault("CreateTime", "").compareTo(a.getOrDefault("CreateTime", "")));
            for (Map<String, String> cash : Reply.page(q, rows)) {
                Map<String, Object> row = new LinkedHashMap<String, Object>();
                row.put("BaseId", cash.get("BaseId"));
                row.put("Title", cash.get("Title"));
                row.put("ApplyState", cash.get("CashStatus"));
                row.put("CreateTime", cash.get("CreateTime"));
                list.add(row);
            }
            return list;
        });
        // CashInfoDetail?cyqCashId: one cashing (ExchangeConfirmDetail) with the bank card it pays to
        r.get(StubServer.WEB, "api/ChuangYeQaun/CashInfoDetail", q -> {
            Map<String, String> cash = cashing(q);
            if (cash == null)
                return Reply.empty();
            Map<String, Object> detail = new LinkedHashMap<String, Object>();
            detail.put("Title", cash.get("Title"));
            detail.put("CashStatus", number(cash.get("CashStatus")));
            for (String szField : new String[] {"AuditOpinion", "AuditTime", "AnHuiAuditOpinion", "AnHuiAuditTime"})
                detail.put(szField, cash.getOrDefault(szField, ""));
            detail.put("allMoney", number(cash.get("allMoney")));
            Map<String, String> card = Store.get().table("cyqcashbank").first("idCreator", cash.get("userid"));
            Map<String, Object> bank = new LinkedHashMap<String, Object>();
            if (card != null)
                for (Map.Entry<String, String> e : card.entrySet())
                    bank.put(Character.toUpperCase(e.getKey().charAt(0)) + e.getKey().substring(1), e.getValue());
            detail.put("CyqCashBankModels", bank);
            return detail;
        });
        // GetCashInfoDetailList?cyqCashId&startrow&rowcount: the orders of a cashing (ExchangeOrderDetail)
        r.get(StubServer.WEB, "api/ChuangYeQaun/GetCashInfoDetailList", q -> {
            Map<String, String> cash = cashing(q);
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            if (cash == null)
                return list;
            for (Map<String, String> order : Reply.page(q, Store.get().table("cyqorder").where("cashInfoId", cash.get("BaseId")))) {
                Map<String, Object> row = new LinkedHashMap<String, Object>();
                row.put("BaseId", order.get("baseId"));
                row.put("ServiceName", order.get("strFwName"));
                row.put("OrderNum", order.get("orderNumber"));
                row.put("CashState", order.getOrDefault("cashStatus", "0"));
                row.put("CashOpinion", order.getOrDefault("cashOpinion", ""));
                row.put("ModuleType", order.get("moduleType"));
                row.put("CreateTime", order.get("baseCreateTime"));
                row.put("Money", order.get("money"));
                list.add(row);
            }
            return list;
        });
    }

    /** An order the session's user sold, or null. */
    private static Map<String, String> sold(Req q, String szId) {
        Map<String, String> user = q.user();
        Map<String, String> order = Store.get().table("cyqorder").first("baseId", szId);
        return user == null || order == null || !user.get("userid").equals(order.get("userId")) ? null : order;
    }

    /** A sold order as MyOrderReceived reads it: createid the buyer, cashStatus 0 unless cashed. */
    private static Map<String, String> received(Map<String, String> order) {
        Map<String, String> out = new LinkedHashMap<String, String>(order);
        out.put("createid", order.getOrDefault("buyerid", ""));
        out.putIfAbsent("cashStatus", "0");
        return out;
    }

    /** The session user's cashing named by cyqCashId, or null. */
    private static Map<String, String> cashing(Req q) {
        Map<String, String> user = q.user();
        Map<String, String> cash = Store.get().table("cyqcashinfo").first("BaseId", q.p("cyqCashId"));
        return user == null || cash == null || !user.get("userid").equals(cash.get("userid")) ? null : cash;
    }

    /** The fields of an application from the request: waiting for both audits. */
    private static Map<String, String> applied(Req q, Map<String, String> service, Map<String, String> kind) {
        Map<String, String> fields = new LinkedHashMap<String, String>();
        fields.put("title", service.get("name"));
        fields.put("moduleType", q.p("moduleType").isEmpty() ? "FwService" : q.p("moduleType"));
        fields.put("money", Long.toString(number(q.p("money"))));
        fields.put("cyqMainId", kind.get("BaseId"));
        fields.put("attchment", q.p("attchment"));
        fields.put("attchmentName", q.p("attchment").isEmpty() ? "" : q.p("attchment").substring(q.p("attchment").lastIndexOf('/') + 1));
        fields.put("state", "0");
        fields.put("auditState", "0");
        fields.put("anHuiAuditState", "0");
        fields.put("auditOpinion", "");
        fields.put("anHuiAuditOpinion", "");
        fields.put("baseUpdateTime", Long.toString(System.currentTimeMillis() / 1000));
        return fields;
    }

    /** An aptitude applied for and not withdrawn nor refused. */
    private static boolean live(Map<String, String> apt) {
        return "0".equals(apt.get("state")) && !"2".equals(apt.get("auditState")) && !"2".equals(apt.get("anHuiAuditState"));
    }

    private static Map<String, Object> kind(Map<String, String> kind) {
        Map<String, Object> type = new LinkedHashMap<String, Object>();
        type.put("BaseId", kind.get("BaseId"));
        type.put("Name", kind.get("CyqMainName"));
        return type;
    }

    private static boolean matches(Map<String, String> row, String szField, String szValue) {
        return szValue.isEmpty() || szValue.equals(row.getOrDefault(szField, ""));
    }

    private static Map<String, Object> status(String szStatus, String szInfo) {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        map.put("Status", szStatus);
        map.put("Info", szInfo);
        return map;
    }

    private static long number(String sz) {
        try {
            return sz == null || sz.isEmpty() ? 0 : (long) Double.parseDouble(sz);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String now() {
        return LocalDateTime.now().format(TIME);
    }
}
