// Stand-in for the REST endpoints of cn.calmelio.interfaces.IServerResource: the user's orders, needs, services and favourites.
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the REST endpoints of cn.calmelio.interfaces.IServerResource (under Cmd.HttpUrl)
 * that the service order screens list on show: the orders the session's user bought (sysOrder
 * myOrder) and those sold by the user's agency (myServiceOrder), filtered by their status fields,
 * paged. Records in the table sysorder: userid is the buyer, createId the seller. Also the user's
 * own needs (fwtdemand) and services (fwservice): post, save, change the publish state, delete,
 * list by state; and the favourites of the services market (favorite, category service, demand or
 * agency). An order's evaluation: table cyqordercomment.
 */
public final class IServerResourceOrdersRoutes {

    private IServerResourceOrdersRoutes() {
    }

    public static void register(Router r) {
        // v1/ah/sysOrder/myOrder?ssid,key,orderStatus,payStatus,commentStatus,moduleType
        r.get(StubServer.REST, "v1/ah/sysOrder/myOrder", q -> orders(q, "userid", q.query("key=productName")));
        // v1/ah/sysOrder/myServiceOrder?ssid,productName,orderNo,username,orderStatus,payStatus,commentStatus
        r.get(StubServer.REST, "v1/ah/sysOrder/myServiceOrder", q -> orders(q, "createId",
                q.query("starttime=", "endtime=")));
        // POST v1/ah/cyqOrderComment: the buyer evaluates an order (orderId: the baseid of a services
        // market order, or the baseId of a gold order, table cyqorder) once: ranks and note on the
        // service, rank and note on the platform; the order is then commented (a gold order's status 2)
        r.post(StubServer.REST, "v1/ah/cyqOrderComment", q -> {
            Map<String, String> user = q.user();
            if (user == null)
                return Reply.ret("Error");
            Map<String, String> order = Store.get().table("sysorder").first("baseid", q.p("orderId"));
            Map<String, String> goldOrder = order != null ? null : Store.get().table("cyqorder").first("baseId", q.p("orderId"));
            String szBuyer = order != null ? order.get("userid") : goldOrder != null ? goldOrder.get("buyerid") : user.get("userid");
            if (!user.get("userid").equals(szBuyer))
                return Reply.ret("Error");
            if (!Store.get().table("cyqordercomment").where("orderId", q.p("orderId")).isEmpty())
                return Reply.ret("exist");
            Map<String, String> comment = new LinkedHashMap<String, String>();
            comment.put("orderId", q.p("orderId"));
            comment.put("orderNo", order != null ? order.get("orderNo") : goldOrder != null ? goldOrder.get("orderNumber") : q.p("orderId"));
            comment.put("productPic", order != null ? order.getOrDefault("productPic", "") : goldOrder != null ? goldOrder.getOrDefault("strFwImageUrl", "") : "");
            comment.put("userid", user.get("userid"));
            for (String szField : new String[] {"rank1", "rank2", "note", "platRank", "platNote"})
                comment.put(szField, q.p(szField));
            comment.put("commentDate", Long.toString(System.currentTimeMillis() / 1000));
            Store.get().table("cyqordercomment").insert(comment, "id");
            if (order != null)
                Store.get().table("sysorder").put(order, "commentStatus", "1");
            else if (goldOrder != null)
                Store.get().table("cyqorder").put(goldOrder, "orderStatus", "2");
            return Reply.ok();
        });
        // GET v1/ah/cyqOrderComment?orderId (the order number, or its baseid): the evaluation as
        // FETCH_ORDER_COMMENT (rank1, rank2, note, commentDate, productPic) and FETCH_PLATFORM_COMMENT
        // (rank, note)
        r.get(StubServer.REST, "v1/ah/cyqOrderComment", q -> {
            List<Map<String, String>> found = Store.get().table("cyqordercomment").where("orderNo", q.p("orderId"));
            if (found.isEmpty())
                found = Store.get().table("cyqordercomment").where("orderId", q.p("orderId"));
            if (found.isEmpty())
                return Reply.empty();
            Map<String, String> comment = found.get(0);
            Map<String, String> onOrder = new LinkedHashMap<String, String>();
            onOrder.put("cmd", "FETCH_ORDER_COMMENT");
            for (String szField : new String[] {"rank1", "rank2", "note", "commentDate", "productPic"})
                onOrder.put(szField, comment.get(szField));
            Map<String, String> onPlatform = new LinkedHashMap<String, String>();
            onPlatform.put("cmd", "FETCH_PLATFORM_COMMENT");
            onPlatform.put("rank", comment.get("platRank"));
            onPlatform.put("note", comment.get("platNote"));
            List<Map<String, String>> out = new ArrayList<Map<String, String>>();
            out.add(onOrder);
            out.add(onPlatform);
            return Reply.packets(out);
        });
        registerOwn(r);
    }

    private static void registerOwn(Router r) {
        // v3/fwtdemand/mydemand?ssid,publishtype: the user's needs in one publish state
        r.get(StubServer.REST, "v3/fwtdemand/mydemand", q -> mine(q, "fwtdemand", q.query("ssid=")));
        // v3/fwtdemand: post a need (id empty) or change the user's own one; publishtype save or submit
        r.post(StubServer.REST, "v3/fwtdemand", q -> save(q, "fwtdemand", "title", "province", "city", "email",
                "content", "kind1", "kind2", "price", "tell", "mobile", "enterprisename", "closetime", "isurgent",
                "publishtype"));
        r.put(StubServer.REST, "v3/fwtdemand", q -> setState(q, "fwtdemand", q.p("id")));
        r.delete(StubServer.REST, "v3/fwtdemand/mydemand", q -> remove(q, "fwtdemand", q.p("demandid")));
        // v1/ah/fwservice/my?ssid,auditstatus and v3/fwtagency/service/{userid}?publishtype: the user's services
        r.get(StubServer.REST, "v1/ah/fwservice/my", q -> mine(q, "fwservice", q.query("ssid=", "moduleType=")));
        r.get(StubServer.REST, "v3/fwtagency/service/{id}", q -> Reply.list(q, Store.get().table("fwservice")
                .select(q.query("id=userid", "order=", "time="))));
        r.post(StubServer.REST, "v3/fwtservice", q -> save(q, "fwservice", "name", "province", "city", "content",
                "kind1", "kind2", "price", "image", "publishtype"));
        r.put(StubServer.REST, "v3/fwtservice", q -> setState(q, "fwservice", q.p("id")));
        r.delete(StubServer.REST, "v3/fwtservice", q -> remove(q, "fwservice", q.p("uid")));
        // v2/fwtfavorite?ssid,type: the user's favourites of one type, as the records they name
        r.get(StubServer.REST, "v2/fwtfavorite", q -> {
            Map<String, String> user = q.user();
            if (user == null)
                return Reply.empty();
            String szTable = "agency".equals(q.p("type")) ? "fwagency" : "demand".equals(q.p("type")) ? "fwtdemand" : "fwservice";
            List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
            for (Map<String, String> fav : Store.get().table("favorite").where("userid", user.get("userid"), "category", q.p("type"))) {
                Map<String, String> row = Store.get().table(szTable).first("agency".equals(q.p("type")) ? "id" : "uid", fav.get("relId"));
                if (row != null) {
                    Map<String, String> out = new LinkedHashMap<String, String>(row);
                    out.putIfAbsent("uid", row.get("id"));
                    rows.add(out);
                }
            }
            return Reply.list(q, rows);
        });
        r.post(StubServer.REST, "v2/fwtfavorite", q -> {
            Map<String, String> user = q.user();
            if (user == null)
                return Reply.ret("Error");
            if (Store.get().table("favorite").where("userid", user.get("userid"), "category", q.p("type"), "relId", q.p("favoriteid")).isEmpty()) {
                Map<String, String> fav = new LinkedHashMap<String, String>();
                fav.put("userid", user.get("userid"));
                fav.put("category", q.p("type"));
                fav.put("relId", q.p("favoriteid"));
                Store.get().table("favorite").insert(fav, "baseid");
            }
            return Reply.ok();
        });
        r.delete(StubServer.REST, "v2/fwtfavorite/delete", q -> {
            Map<String, String> user = q.user();
            if (user == null)
                return Reply.ret("Error");
            boolean bDone = false;
            for (Map<String, String> fav : Store.get().table("favorite").where("userid", user.get("userid"), "category", q.p("type"), "relId", q.p("favoriteid")))
                bDone |= Store.get().table("favorite").delete(fav);
            return bDone ? Reply.ok() : Reply.ret("Error");
        });
    }

    /** The user's rows of a table (userid), filtered by the query's fields. */
    private static Object mine(Req q, String szTable, Map<String, String> query) {
        Map<String, String> user = q.user();
        if (user == null)
            return Reply.empty();
        query.put("userid", user.get("userid"));
        return Reply.list(q, Store.get().table(szTable).select(query));
    }

    /** The user's own row by uid, or null. */
    private static Map<String, String> own(Req q, String szTable, String szUid) {
        Map<String, String> user = q.user();
        Map<String, String> row = Store.get().table(szTable).first("uid", szUid);
        return user == null || row == null || !user.get("userid").equals(row.get("userid")) ? null : row;
    }

    /** A new record (field id empty) or a change of the user's own; kind ids get their names. */
    private static Object save(Req q, String szTable, String... szFields) {
        Map<String, String> user = q.user();
        if (user == null) {
            Map<String, Object> map = Reply.ret("Error");
            map.put("error", "Auth Error");
            return map;
        }
        Map<String, String> record = new LinkedHashMap<String, String>();
        for (String szField : szFields)
            record.put(szField, q.p(szField));
        for (String szKind : new String[] {"kind1", "kind2"}) {
            Map<String, String> code = Store.get().table("syscode").first("id", record.get(szKind));
            record.put(szKind.replace("kind", "kindId"), record.get(szKind));
            record.put(szKind, code == null ? record.get(szKind) : code.get("description"));
        }
        if (q.p("id").isEmpty()) {
            record.put("userid", user.get("userid"));
            record.put("username", user.get("username"));
            record.put("createtime", "" + System.currentTimeMillis());
            Store.get().table(szTable).insert(record, "uid");
            return Reply.ok();
        }
        Map<String, String> row = own(q, szTable, q.p("id"));
        if (row == null)
            return Reply.ret("Error");
        Store.get().table(szTable).update(row, record);
        return Reply.ok();
    }

    private static Object setState(Req q, String szTable, String szUid) {
        Map<String, String> row = own(q, szTable, szUid);
        if (row == null)
            return Reply.ret("Error");
        Store.get().table(szTable).put(row, "publishtype", q.p("publishtype"));
        return Reply.ok();
    }

    private static Object remove(Req q, String szTable, String szUid) {
        Map<String, String> row = own(q, szTable, szUid);
        return row != null && Store.get().table(szTable).delete(row) ? Reply.ok() : Reply.ret("Error");
    }

    private static Object orders(Req q, String szUserField, Map<String, String> query) {
        Map<String, String> user = q.user();
        if (user == null)
            return Reply.empty();
        query.put(szUserField, user.get("userid"));
        return Reply.list(q, Store.get().table("sysorder").select(query, "productName"));
    }
}
