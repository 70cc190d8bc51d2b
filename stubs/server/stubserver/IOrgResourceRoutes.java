// Stand-in for the REST endpoints of cn.calmelio.interfaces.IOrgResource.
package stubserver;

/**
 * Stands in for the REST endpoints of cn.calmelio.interfaces.IOrgResource (under Cmd.HttpUrl) that
 * the app calls. Here the company search of the org screens, on table "corporation".
 */
public final class IOrgResourceRoutes {

    private IOrgResourceRoutes() {
    }

    public static void register(Router r) {
        // v2/corporation/search: companies, corpname a part of the name, by industry and place
        r.get(StubServer.REST, "v2/corporation/search", q -> Reply.list(q, Store.get().table("corporation").select(
                q.query(), "corpname")));
    }
}
