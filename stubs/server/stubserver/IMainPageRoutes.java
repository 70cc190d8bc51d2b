// Stand-in for the REST endpoints of cn.calmelio.interfaces.IMainPage.
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the REST endpoints of cn.calmelio.interfaces.IMainPage (under Cmd.HttpUrl) that
 * the home page calls: banners, service agencies, poverty relief posts, news and meetings, each
 * filtered by its query fields and paged by startrow and rowcount.
 */
public final class IMainPageRoutes {

    private IMainPageRoutes() {
    }

    public static void register(Router r) {
        // v1/ah/homead (also IHomeResource.HomeAdModelResource): banner objects with their
        // mapParameters object ("mapParameters.NAME" fields of the record)
        r.get(StubServer.REST, "v1/ah/homead", q -> {
            List<Map<String, String>> rows = Store.get().table("homead").rows();
            return rows.isEmpty() ? Reply.empty() : Reply.objects(rows);
        });
        // v1/ah/sysAuthentication/fwagency: key searches the agency name, city a part of the city (the
        // services market sends it without its 市), kind1 a service kind of either level (ofKind)
        r.get(StubServer.REST, "v1/ah/sysAuthentication/fwagency", q -> {
            List<Map<String, String>> rows = Store.get().table("fwagency").select(q.query("order=", "key=agencyname", "kind1="), "agencyname", "city");
            rows.removeIf(agency -> !IServerResourceBrowseRoutes.ofKind(q.p("kind1"), agency.get("kind1"), null));
            return Reply.list(q, rows);
        });
        // v1/fch/fpyz: yzType names the record's category, yzSize its size (a field label; scale is
        // the area in 平方米 the list shows), yzdevelopment its development, yzuse 已使用 or 未使用
        // (use above 0 or not, as the list shows it)
        r.get(StubServer.REST, "v1/fch/fpyz", q -> {
            List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
            for (Map<String, String> row : Store.get().table("poverty").select(
                    q.query("yzType=category", "yzSize=size", "yzdevelopment=development", "yzuse=", "key=spaceName"), "spaceName"))
                if (q.p("yzuse").isEmpty() || q.p("yzuse").equals(IMeetingResourceRoutes.number(row.get("use")) > 0 ? "已使用" : "未使用"))
                    rows.add(row);
            return Reply.list(q, rows);
        });
        // v1/ah/zcnews: news of a type, title a part of the title
        r.get(StubServer.REST, "v1/ah/zcnews", q -> Reply.list(q,
                Store.get().table("news").select(q.query(), "title")));
        // v1/ah/meeting (also IActionResource.FetchAction): title a part of the name, the list's
        // filters as for the meeting lists, the meetings passed review only
        r.get(StubServer.REST, "v1/ah/meeting", q -> Reply.list(q, IMeetingResourceRoutes.matching(q, IMeetingResourceRoutes.open(
                Store.get().table("meeting").select(q.query("title=name", "type=", "time=", "free=", "province=", "city=", "region="), "name")))));
    }
}
