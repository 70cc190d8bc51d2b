// Stand-in for the REST endpoints of cn.calmelio.interfaces.IServerResource: the user's service orders.
package stubserver;

import java.util.Map;

/**
 * Stands in for the REST endpoints of cn.calmelio.interfaces.IServerResource (under Cmd.HttpUrl)
 * that the service order screens list on show: the orders the session's user bought (sysOrder
 * myOrder) and those sold by the user's agency (myServiceOrder), filtered by their status fields,
 * paged. Records in the table sysorder: userid is the buyer, createId the seller.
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
    }

    private static Object orders(Req q, String szUserField, Map<String, String> query) {
        Map<String, String> user = q.user();
        if (user == null)
            return Reply.empty();
        query.put(szUserField, user.get("userid"));
        return Reply.list(q, Store.get().table("sysorder").select(query, "productName"));
    }
}
