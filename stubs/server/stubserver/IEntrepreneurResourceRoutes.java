// Stand-in for the REST endpoints of cn.calmelio.interfaces.IEntrepreneurResource.
package stubserver;

/**
 * Stands in for the REST endpoints of cn.calmelio.interfaces.IEntrepreneurResource (under
 * Cmd.HttpUrl) that the app calls. Here the project list the home page shows; the
 * entrepreneurship part adds the rest.
 */
public final class IEntrepreneurResourceRoutes {

    private IEntrepreneurResourceRoutes() {
    }

    public static void register(Router r) {
        // v1/ah/xmstartup: projects; key searches the project name, agencyId the agency
        r.get(StubServer.REST, "v1/ah/xmstartup", q -> Reply.list(q, Store.get().table("project").select(
                q.query("key=projectName", "agencyId=agencyBaseId"), "projectName")));
    }
}
