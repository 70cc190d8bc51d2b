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
        // v1/fch/fpyz (as IMainPage's) lists the poverty relief posts; v1/fch/fpyz/{id}: one post
        r.get(StubServer.REST, "v1/fch/fpyz/{id}", q -> Reply.list(q, Store.get().table("poverty").where("spaceId", q.p("id"))));
        // v1/fch/fpyz/company/{id}: the firms working at a post
        r.get(StubServer.REST, "v1/fch/fpyz/company/{id}", q -> Reply.list(q, Store.get().table("povertycompany").where("spaceId", q.p("id"))));
        // v1/financingImage?financingId: the pictures of one record, in order (the course detail asks it with its id)
        r.get(StubServer.REST, "v1/financingImage", q -> Reply.list(q, Store.get().table("financingimage").where("financingId", q.p("financingId"))));
    }
}
