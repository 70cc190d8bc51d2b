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
 * agency). An order's evaluation: table cyqordercomment. The providers who took a need: table fwttender.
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
        // POST v1/ah/cyqOrderComment: the buyer evaluates an order (orderId: its gold order, table
        // cyqorder baseId, which a services market order names as orderid; else a services market
        // order's own baseid) once: ranks and note on the service, rank and note on the platform;
        // then the gold order is done (status 2) and the services market order commented
        r.post(StubServer.REST, "v1/ah/cyqOrderComment", q -> {
            Map<String, String> user = q.user();
            if (user == null)
                return Reply.ret("Error");
            Map<String, String> goldOrder = Store.get().table("cyqorder").first("baseId", q.p("orderId"));
            Map<String, String> order = goldOrder != null ? Store.get().table("sysorder").first("orderid", goldOrder.get("baseId"))
                    : Store.get().table("sysorder").first("baseid", q.p("orderId"));
            String szBuyer = goldOrder != null ? goldOrder.get("buyerid") : order != null ? order.get("userid") : user.get("userid");
            if (!user.get("userid").equals(szBuyer))
                return Reply.ret("Error");
            String szNumber = goldOrder != null ? goldOrder.get("orderNumber") : order != null ? order.get("orderNo") : q.p("orderId");
            if (!Store.get().table("cyqordercomment").where("orderId", q.p("orderId")).isEmpty()
                    || !Store.get().table("cyqordercomment").where("orderNo", szNumber).isEmpty())
                return Reply.ret("exist");
            Map<String, String> comment = new LinkedHashMap<String, String>();
            comment.put("orderId", q.p("orderId"));
            comment.put("orderNo", szNumber);
            comment.put("productPic", goldOrder != null ? goldOrder.getOrDefault("strFwImageUrl", "") : order != null ? order.getOrDefault("productPic", "") : "");
            comment.put("userid", user.get("userid"));
            for (String szField : new String[] {"rank1", "rank2", "note", "platRank", "platNote"})
                comment.put(szField, q.p(szField));
            comment.put("commentDate", Long.toString(System.currentTimeMillis() / 1000));
            Store.get().table("cyqordercomment").insert(comment, "id");
            if (order != null)
                Store.get().table("sysorder").put(order, "commentStatus", "1");
            if (goldOrder != null)
                Store.get().table("cyqorder").put(goldOrder, "orderStatus", "2");
            return Reply.ok();
        });
        // PUT v1/ah/sysOrder/{id} (orderStatus, payStatus, commentStatus, ssid): the buyer moves a
        // services market order on: cancels one to pay (4/1/0 from 1/1/0, its gold order closed),
        // confirms the service (3/5/0 from 2/2/0, its gold order to evaluate), asks a refund
        // (2/3/0 from 2/2/0) or confirms the refund (4/4/0 from 2/3/0); others give Error
        r.put(StubServer.REST, "v1/ah/sysOrder/{id}", q -> {
            Map<String, String> user = q.user();
            Map<String, String> order = Store.get().table("sysorder").first("baseid", q.p("id"));
            if (user == null || order == null || !user.get("userid").equals(order.get("userid")))
                return Reply.ret("Error");
            String szFrom = order.get("orderStatus") + "/" + order.get("payStatus") + "/" + order.get("commentStatus");
            String szTo = q.p("orderStatus") + "/" + q.p("payStatus") + "/" + q.p("commentStatus");
            String[][] moves = {{"1/1/0", "4/1/0", "0", "3"}, {"2/2/0", "3/5/0", "1", "5"}, {"2/2/0", "2/3/0", "", ""}, {"2/3/0", "4/4/0", "", ""}};
            for (String[] move : moves) {
                if (!move[0].equals(szFrom) || !move[1].equals(szTo))
                    continue;
                Map<String, String> changes = new LinkedHashMap<String, String>();
                changes.put("orderStatus", q.p("orderStatus"));
                changes.put("payStatus", q.p("payStatus"));
                changes.put("commentStatus", q.p("commentStatus"));
                Store.get().table("sysorder").update(order, changes);
                Map<String, String> goldOrder = Store.get().table("cyqorder").first("baseId", order.get("orderid"));
                if (goldOrder != null && move[2].equals(goldOrder.get("orderStatus")))
                    Store.get().table("cyqorder").put(goldOrder, "orderStatus", move[3]);
                return Reply.ok();
            }
            return Reply.ret("Error");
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
        // POST v3/fwtorderDemand (ssid, demanduserid, demandid): a provider takes someone else's need
        // (table fwttender: demandid, userid the taker); "exist" when taken already
        r.post(StubServer.REST, "v3/fwtorderDemand", q -> {
            Map<String, String> user = q.user();
            Map<String, String> need = Store.get().table("fwtdemand").first("uid", q.p("demandid"));
            if (user == null || need == null || user.get("userid").equals(need.get("userid")))
                return Reply.ret("Error");
            if (!Store.get().table("fwttender").where("demandid", need.get("uid"), "userid", user.get("userid")).isEmpty())
                return Reply.ret("exist");
            Map<String, String> tender = new LinkedHashMap<String, String>();
            tender.put("demandid", need.get("uid"));
            tender.put("userid", user.get("userid"));
            tender.put("createtime", Long.toString(System.currentTimeMillis() / 1000));
            Store.get().table("fwttender").insert(tender, "uid");
            return Reply.ok();
        });
        // v2/fwttender?demandid: the services of the need's kind that its takers offer, paged
        r.get(StubServer.REST, "v2/fwttender", q -> {
            Map<String, String> need = Store.get().table("fwtdemand").first("uid", q.p("demandid"));
            List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
            if (need != null)
                for (Map<String, String> tender : Store.get().table("fwttender").where("demandid", need.get("uid")))
                    rows.addAll(Store.get().table("fwservice").where("userid", tender.get("userid"), "kindId1", need.getOrDefault("kindId1", "")));
            return Reply.list(q, rows);
        });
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
        // POST v1/ah/fwservice/add/service and update/service (serviceid): a certified provider
        // (category 3) publishes a service of its agency or changes its own; either waits for audit
        // (auditstatus 0); "unauth" for anyone else
        r.post(StubServer.REST, "v1/ah/fwservice/add/service", q -> publish(q, null));
        r.post(StubServer.REST, "v1/ah/fwservice/update/service", q -> {
            Map<String, String> row = Store.get().table("fwservice").first("uid", q.p("serviceid"));
            Map<String, String> user = q.user();
            if (row == null || user == null || !user.get("userid").equals(row.get("userid")))
                return Reply.ret("Error");
            return publish(q, row);
        });
        r.delete(StubServer.REST, "v3/fwtservice", q -> remove(q, "fwservice", q.p("uid")));
        // v2/fwtfavorite?ssid,type: the user's favourites of one type, as the records they name (a need with its resttime, as its list gives it)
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
                    if ("demand".equals(q.p("type")))
                        out.put("resttime", Long.toString(IServerResourceBrowseRoutes.restTime(row.get("closetime"))));
                    rows.add(out);
                }
            }
            return Reply.list(q, rows);
        });
        r.post(StubServer.REST, "v2/fwtfavorite", q -> {
            Map<String, String> user = q.user();
            if (user == null)
                return Reply.ret("Error");
            // one already kept answers "exist"
            if (!Store.get().table("favorite").where("userid", user.get("userid"), "category", q.p("type"), "relId", q.p("favoriteid")).isEmpty())
                return Reply.ret("exist");
            Map<String, String> fav = new LinkedHashMap<String, String>();
            fav.put("userid", user.get("userid"));
            fav.put("category", q.p("type"));
            fav.put("relId", q.p("favoriteid"));
            Store.get().table("favorite").insert(fav, "baseid");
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

    /** A provider's new service (row null) or a change of its own, waiting for audit. */
    private static Object publish(Req q, Map<String, String> row) {
        Map<String, String> user = q.user();
        if (user == null || !"3".equals(user.get("category")) || !"1".equals(user.get("authstatus")))
            return Reply.ret("unauth");
        Map<String, String> agency = Store.get().table("fwagency").first("userid", user.get("userid"));
        Map<String, String> kind = null;
        for (Map<String, String> code : Store.get().table("syscode").where("codeId", "FWJGLX"))
            if (code.get("description") != null && code.get("description").equals(q.p("type")))
                kind = code;
        Map<String, String> record = new LinkedHashMap<String, String>();
        record.put("name", q.p("name"));
        record.put("kind1", q.p("type"));
        record.put("kindId1", kind == null ? "" : kind.get("id"));
        record.put("image", q.p("logo"));
        record.put("pics", q.p("logo"));
        record.put("province", q.p("province"));
        record.put("city", q.p("city"));
        record.put("area", q.p("district"));
        record.put("price", q.p("price"));
        record.put("content", q.p("brief"));
        record.put("auditstatus", "0");
        if (row != null) {
            Store.get().table("fwservice").update(row, record);
            return Reply.ok();
        }
        record.put("moduleType", "FwService");
        record.put("userid", user.get("userid"));
        record.put("iscyq", "0");
        record.put("goodrate", "0");
        record.put("exchange", "0");
        record.put("createTime", Long.toString(System.currentTimeMillis() / 1000));
        if (agency != null) {
            for (String szField : new String[] {"agencyid", "agencyBaseId"})
                record.put(szField, agency.get("id"));
            record.put("agencyName", agency.get("agencyname"));
            record.put("companyname", agency.get("companyname"));
            record.put("address", agency.get("address"));
        }
        Map<String, String> service = Store.get().table("fwservice").insert(record, "uid");
        Store.get().table("fwservice").put(service, "serviceid", service.get("uid"));
        return Reply.ok();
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
