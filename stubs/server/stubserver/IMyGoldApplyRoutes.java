// Stand-in for the gold application and gold payment endpoints of cn.calmelio.interfaces.IMyGold under Cmd.HttpWebUrl.
package stubserver;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the gold endpoints of cn.calmelio.interfaces.IMyGold that apply for gold and pay
 * with it (api/ChuangYeQaun/..., at Cmd.HttpWebUrl). A kind of gold is a record of "cyqmain"
 * (BaseId, CyqMainQuarterId its quarter's pack, ApplyRole personal or company, Year, ApplyBalance
 * the most a user may apply for in the quarter, AvailableBalance what the pack has left,
 * OneYearMax and ThreeYearMax, and the conditions: LocalProvince, MinAge/MaxAge for persons,
 * MaxRegisteredCapital (万元) and CompanyRegistYear for companies, read against the user's
 * authentication record). What a user holds is the user's bill (table "cyqbill"): an application
 * is income (expenseType 1), a payment spending (2); each bill names its kind (cyqMainId, or for
 * older bills cyqName) and quarter (cyqMainQuarterId, or quarterName). Gold orders: table cyqorder
 * (see IMyGoldOrderRoutes), made by IServerResourceGoldRoutes' SaveOrder.
 */
public final class IMyGoldApplyRoutes {

    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private IMyGoldApplyRoutes() {
    }

    public static void register(Router r) {
        // CyqApplyPerInfo / CyqApplyQyInfo?ssid&cyqMainId: the kind (the role's first when none is
        // named) with the user's figures: AvailableBalance the user's balance of it, ApplyBalance
        // what the user may still apply for in its quarter
        r.get(StubServer.WEB, "api/ChuangYeQaun/CyqApplyPerInfo", q -> info(q, "personal"));
        r.get(StubServer.WEB, "api/ChuangYeQaun/CyqApplyQyInfo", q -> info(q, "company"));
        // GetIsComment?ssid: count, the user's gold orders done but not evaluated
        r.get(StubServer.WEB, "api/ChuangYeQaun/GetIsComment", q -> {
            Map<String, String> user = q.user();
            if (user == null)
                return Reply.empty();
            int nCount = 0;
            for (Map<String, String> order : Store.get().table("cyqorder").where("buyerid", user.get("userid"))) {
                String szStatus = order.getOrDefault("orderStatus", "");
                if ("5".equals(szStatus) || ("1".equals(szStatus) && "PxCourse".equals(order.get("moduleType"))))
                    nCount++;
            }
            Map<String, Object> map = new LinkedHashMap<String, Object>();
            map.put("count", Integer.toString(nCount));
            return map;
        });
        // GetCyqApplyRule?ssid&Type&money&QuarterID&ApplyRole: one condition of the pack for the
        // user and amount: Status 1 met, 0 not (Info why), 2 no such user
        r.get(StubServer.WEB, "api/ChuangYeQaun/GetCyqApplyRule", q -> {
            Map<String, String> user = q.user();
            if (user == null)
                return status("2", "用户不存在");
            Map<String, String> kind = Store.get().table("cyqmain").first("CyqMainQuarterId", q.p("QuarterID"));
            if (kind == null || !q.p("ApplyRole").equals(kind.get("ApplyRole")))
                return status("0", "创业金币申领包不存在");
            String szFailed = check(user, kind, q.p("Type"), number(q.p("money")));
            return szFailed == null ? status("1", "") : status("0", szFailed);
        });
        // POST CyqApply (ssid, money, QuarterID, ApplyRole): the application: Status 1 done (the
        // pack gives, the user's bill gets the income), -1 a wrong amount, 0 a condition unmet, 2 no
        // such user, 3 over the year's most, 4 over three years' most, 5 the pack is spent, 6 no such pack
        r.post(StubServer.WEB, "api/ChuangYeQaun/CyqApply", q -> {
            Map<String, String> user = q.user();
            if (user == null)
                return status("2", "用户不存在");
            Store.Table mains = Store.get().table("cyqmain");
            synchronized (mains) {
                Map<String, String> kind = mains.first("CyqMainQuarterId", q.p("QuarterID"));
                if (kind == null || !q.p("ApplyRole").equals(kind.get("ApplyRole")))
                    return status("6", "创业金币申领包不存在");
                long ulMoney = number(q.p("money"));
                if (ulMoney <= 0 || ulMoney > number(kind.get("ApplyBalance")) - applied(user, kind, 0))
                    return status("-1", "申领额度有误");
                for (String szType : types(kind)) {
                    String szFailed = check(user, kind, szType, ulMoney);
                    if (szFailed != null)
                        return status(szType.equals("OneYearAmount") ? "3" : szType.equals("ThreeYearAmount") ? "4" : "0", szFailed);
                }
                if (ulMoney > number(kind.get("AvailableBalance")))
                    return status("5", "本季度创业金币申领包已发放完");
                mains.put(kind, "AvailableBalance", Long.toString(number(kind.get("AvailableBalance")) - ulMoney));
                bill(user, kind, "1", ulMoney, "申领" + kind.get("CyqMainName"), "");
            }
            return status("1", "申领成功");
        });
        // POST SubmitOrderPay (ssid, orderId, password, cyqId): the buyer pays a gold order with
        // the kind cyqId: Status 1 paid (the user's bill gets the spending, the order and its
        // services-market order are paid), 2 too little gold, 3 none of that kind applied for,
        // 4 no seller, 5 paid or closed already, 6 a wrong pay password, 7 no such order, 0 that
        // kind does not pay for the product
        r.post(StubServer.WEB, "api/ChuangYeQaun/SubmitOrderPay", q -> {
            Map<String, String> user = q.user();
            if (user == null)
                return status("0", "请先登录");
            Store.Table bills = Store.get().table("cyqbill");
            synchronized (bills) {
                Map<String, String> order = Store.get().table("cyqorder").first("baseId", q.p("orderId"));
                if (order == null || !user.get("userid").equals(order.get("buyerid")))
                    return status("7", "订单不存在");
                if (!"0".equals(order.get("orderStatus")))
                    return status("5", "该订单已付款或已取消");
                if (user.getOrDefault("paypassword", "").isEmpty() || !user.get("paypassword").equals(q.p("password")))
                    return status("6", "支付密码不正确");
                Map<String, String> kind = Store.get().table("cyqmain").first("BaseId", q.p("cyqId"));
                if (kind == null || applied(user, kind, -1) == 0)
                    return status("3", "您还没有申领创业金币");
                if (!accepts(product(order.get("moduleType"), order.get("serviceId")), kind))
                    return status("0", "该创业金币不能支付此订单");
                long ulMoney = number(order.get("money"));
                if (balance(user, kind) < ulMoney)
                    return status("2", "创业金币金额不足");
                if (Store.get().userById(order.get("userId")) == null)
                    return status("4", "服务商用户不存在");
                bill(user, kind, "2", ulMoney, ("PxCourse".equals(order.get("moduleType")) ? "购买课程：" : "购买服务：")
                        + order.getOrDefault("strFwName", ""), order.get("baseId"));
                Map<String, String> changes = new LinkedHashMap<String, String>();
                changes.put("orderStatus", "1");
                changes.put("cyqMainId", kind.get("BaseId"));
                changes.put("payTime", LocalDateTime.now().format(TIME));
                Store.get().table("cyqorder").update(order, changes);
                Map<String, String> sysOrder = Store.get().table("sysorder").first("baseid", order.get("sysOrderID"));
                if (sysOrder != null) {
                    Map<String, String> paid = new LinkedHashMap<String, String>();
                    paid.put("orderStatus", "2");
                    paid.put("payStatus", "2");
                    Store.get().table("sysorder").update(sysOrder, paid);
                }
            }
            return status("1", "支付成功");
        });
    }

    /** The kind the screen names (else the role's first) with the user's balance and what is left to apply for. */
    private static Object info(Req q, String szRole) {
        Map<String, String> user = q.user();
        Map<String, String> kind = Store.get().table("cyqmain").first("BaseId", q.p("cyqMainId"));
        if (kind == null && q.p("cyqMainId").isEmpty() && !Store.get().table("cyqmain").where("ApplyRole", szRole).isEmpty())
            kind = Store.get().table("cyqmain").where("ApplyRole", szRole).get(0);
        if (user == null || kind == null)
            return Reply.empty();
        Map<String, Object> map = Reply.object(kind);
        map.put("AvailableBalance", Long.toString(balance(user, kind)));
        long ulLeft = Math.min(number(kind.get("ApplyBalance")) - applied(user, kind, 0), number(kind.get("AvailableBalance")));
        map.put("ApplyBalance", Long.toString(Math.max(0, ulLeft)));
        return map;
    }

    /** The conditions a pack of that role checks, in the screens' order. */
    private static String[] types(Map<String, String> kind) {
        return "company".equals(kind.get("ApplyRole"))
                ? new String[] {"MicroBusinesses", "RegYear", "BadRecord", "OneYearAmount", "ThreeYearAmount"}
                : new String[] {"Local", "Age", "OneYearAmount", "ThreeYearAmount"};
    }

    /** Why the user does not meet one condition of the kind for that amount, or null when met. */
    private static String check(Map<String, String> user, Map<String, String> kind, String szType, long ulMoney) {
        boolean bCompany = "company".equals(kind.get("ApplyRole"));
        List<Map<String, String>> auths = Store.get().table("authentication").where("userid", user.get("userid"),
                "category", bCompany ? "4" : "1");
        if (auths.isEmpty())
            return bCompany ? "企业未认证" : "个人未认证";
        Map<String, String> auth = auths.get(0);
        long ulYear = number(kind.get("Year"));
        switch (szType) {
            case "Local":
                return kind.getOrDefault("LocalProvince", "").equals(auth.get("province")) ? null : "非本地户籍";
            case "Age": {
                String szCard = auth.getOrDefault("expIdentityCard", "");
                long ulAge = szCard.length() >= 10 ? ulYear - number(szCard.substring(6, 10)) : -1;
                return ulAge >= number(kind.get("MinAge")) && ulAge <= number(kind.get("MaxAge")) ? null : "年龄不符合条件";
            }
            case "MicroBusinesses":
                return number(auth.get("orgRegisteredCapital")) <= number(kind.get("MaxRegisteredCapital")) ? null : "不属于小微企业";
            case "RegYear": {
                String szDate = auth.getOrDefault("orgDateEstablish", "");
                long ulYears = szDate.length() >= 4 ? ulYear - number(szDate.substring(0, 4)) : -1;
                return ulYears >= 0 && ulYears <= number(kind.get("CompanyRegistYear")) ? null : "注册年限不符合条件";
            }
            case "BadRecord":
                return "1".equals(auth.get("badRecord")) ? "有不良记录" : null;
            case "OneYearAmount":
                return applied(user, kind, 1) + ulMoney <= number(kind.get("OneYearMax")) ? null : "超出本年申领最大额度";
            case "ThreeYearAmount":
                return applied(user, kind, 3) + ulMoney <= number(kind.get("ThreeYearMax")) ? null : "超出三年内申领最大额度";
            default:
                return "未知条件";
        }
    }

    /**
     * What the user applied for of that kind: nYears 0 in its quarter, -1 ever, else in the kind's
     * Year and the years before it up to nYears in all.
     */
    static long applied(Map<String, String> user, Map<String, String> kind, int nYears) {
        long ulSum = 0;
        for (Map<String, String> bill : Store.get().table("cyqbill").where("userId", user.get("userid"), "expenseType", "1")) {
            if (!ofKind(bill, kind))
                continue;
            boolean bCounts;
            if (nYears == 0)
                bCounts = bill.containsKey("cyqMainQuarterId") ? bill.get("cyqMainQuarterId").equals(kind.get("CyqMainQuarterId"))
                        : (bill.getOrDefault("quarterName", "") + bill.getOrDefault("cyqName", "")).equals(kind.get("CyqQuarterName"));
            else if (nYears < 0)
                bCounts = true;
            else {
                String szTime = bill.getOrDefault("baseCreateTime", "");
                long ulBillYear = bill.containsKey("year") ? number(bill.get("year")) : szTime.length() >= 4 ? number(szTime.substring(0, 4)) : 0;
                bCounts = ulBillYear <= number(kind.get("Year")) && ulBillYear > number(kind.get("Year")) - nYears;
            }
            if (bCounts)
                ulSum += number(bill.get("money"));
        }
        return ulSum;
    }

    /** The user's gold of that kind: income less spending (expenseType 2 and 5). */
    static long balance(Map<String, String> user, Map<String, String> kind) {
        long ulSum = 0;
        for (Map<String, String> bill : Store.get().table("cyqbill").where("userId", user.get("userid"))) {
            if (!ofKind(bill, kind))
                continue;
            boolean bSpent = "2".equals(bill.get("expenseType")) || "5".equals(bill.get("expenseType"));
            ulSum += bSpent ? -number(bill.get("money")) : number(bill.get("money"));
        }
        return ulSum;
    }

    private static boolean ofKind(Map<String, String> bill, Map<String, String> kind) {
        return bill.containsKey("cyqMainId") ? bill.get("cyqMainId").equals(kind.get("BaseId"))
                : bill.getOrDefault("cyqName", "").equals(kind.get("CyqMainName"));
    }

    /** A new line of the user's bill. */
    private static void bill(Map<String, String> user, Map<String, String> kind, String szType, long ulMoney, String szRemark, String szOrderId) {
        String szMain = kind.getOrDefault("CyqMainName", "");
        String szQuarter = kind.getOrDefault("CyqQuarterName", "");
        Map<String, String> bill = new LinkedHashMap<String, String>();
        bill.put("baseId", "");
        bill.put("userId", user.get("userid"));
        bill.put("expenseType", szType);
        bill.put("money", Long.toString(ulMoney));
        bill.put("remark", szRemark);
        bill.put("baseCreateTime", LocalDateTime.now().format(TIME));
        bill.put("cyqName", szMain);
        bill.put("quarterName", szQuarter.endsWith(szMain) ? szQuarter.substring(0, szQuarter.length() - szMain.length()) : szQuarter);
        bill.put("dueDate", kind.getOrDefault("OverdueDate", "") + " 23:59:59");
        bill.put("cyqOrderID", szOrderId);
        bill.put("cyqMainId", kind.get("BaseId"));
        bill.put("cyqMainQuarterId", kind.get("CyqMainQuarterId"));
        bill.put("year", kind.getOrDefault("Year", ""));
        Store.get().table("cyqbill").insert(bill, "baseId");
    }

    /** A service (FwService, fwservice uid) or a course (PxCourse, pxcource baseid), or null. */
    static Map<String, String> product(String szModuleType, String szId) {
        if ("PxCourse".equals(szModuleType))
            return Store.get().table("pxcource").first("baseid", szId);
        if ("FwService".equals(szModuleType))
            return Store.get().table("fwservice").first("uid", szId);
        return null;
    }

    /**
     * Whether gold of that kind pays for the product: it is sold for gold (iscyq 1) and, when it
     * names the gold it takes (cyqjb, e.g. "创业金币,科技券"), one of them is part of the kind's name.
     */
    static boolean accepts(Map<String, String> product, Map<String, String> kind) {
        if (product == null || !"1".equals(product.get("iscyq")))
            return false;
        String szTaken = product.getOrDefault("cyqjb", "");
        if (szTaken.isEmpty())
            return true;
        for (String szName : szTaken.split(","))
            if (!szName.trim().isEmpty() && kind.getOrDefault("CyqMainName", "").contains(szName.trim()))
                return true;
        return false;
    }

    static Map<String, Object> status(String szStatus, String szInfo) {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        map.put("Status", szStatus);
        map.put("Info", szInfo);
        return map;
    }

    static long number(String sz) {
        if (sz == null)
            return 0;
        StringBuilder sb = new StringBuilder();
        for (char c : sz.trim().toCharArray()) {
            if (c >= '0' && c <= '9' || (c == '-' && sb.length() == 0))
                sb.append(c);
            else
                break;
        }
        try {
            return Long.parseLong(sb.toString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
