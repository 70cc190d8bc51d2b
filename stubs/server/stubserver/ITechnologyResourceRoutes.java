// Stand-in for the REST endpoints of cn.calmelio.interfaces.ITechnologyResource.
package stubserver;

import java.util.Collections;
import java.util.Map;

/**
 * Stands in for the REST endpoints of cn.calmelio.interfaces.ITechnologyResource (under Cmd.HttpUrl)
 * that the app calls: a company's info (CompanyActivity), on the table corporation.
 */
public final class ITechnologyResourceRoutes {

    private ITechnologyResourceRoutes() {
    }

    public static void register(Router r) {
        // v1/corporation/{id}: the company of the account id (the "userid" CompanyActivity is given)
        r.get(StubServer.REST, "v1/corporation/{id}", q -> {
            Map<String, String> row = Store.get().table("corporation").first("userid", q.p("id"));
            return row == null ? Reply.empty() : Reply.packets(Collections.singletonList(row));
        });
    }
}
