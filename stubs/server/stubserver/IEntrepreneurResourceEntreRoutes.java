// Stand-in for the REST endpoints of cn.calmelio.interfaces.IEntrepreneurResource that the entrepreneurship screen's investment and course tiles use.
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the endpoints of cn.calmelio.interfaces.IEntrepreneurResource (under Cmd.HttpUrl)
 * behind the entrepreneurship screen's investment org and course (mooc) tiles: the investment
 * orgs (table "investorg", shared with ILoanResource's), the courses (table "mooc") and a course's
 * outline (table "mooccourse").
 */
public final class IEntrepreneurResourceEntreRoutes {

    private IEntrepreneurResourceEntreRoutes() {
    }

    public static void register(Router r) {
        // v1/ah/investOrg?startrow&rowcount&key: investment orgs, key searches the name; each row
        // names its org by orgId and briefs it by its introduction
        r.get(StubServer.REST, "v1/ah/investOrg", q -> {
            List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
            for (Map<String, String> org : Store.get().table("investorg").select(q.query("key=name"), "name")) {
                Map<String, String> row = new LinkedHashMap<String, String>(org);
                row.put("orgId", org.get("id"));
                row.put("briefDescription", org.get("orgIntroduction"));
                rows.add(row);
            }
            return Reply.list(q, rows);
        });
        // v1/mooc?startrow&rowcount&mooctype&moneytype&key: courses by type and cost, key searches the name
        r.get(StubServer.REST, "v1/mooc", q -> Reply.list(q, Store.get().table("mooc").select(q.query("key=name"), "name")));
        // v1/mooc/{id}?ssid: one course
        r.get(StubServer.REST, "v1/mooc/{id}", q -> {
            Map<String, String> mooc = Store.get().table("mooc").first("id", q.p("id"));
            if (mooc == null)
                return Reply.empty();
            List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
            rows.add(mooc);
            return Reply.packets(rows);
        });
        // v1/moocCourse?moocId: the course's chapters and sections
        r.get(StubServer.REST, "v1/moocCourse", q -> Reply.list(q, Store.get().table("mooccourse").where("moocid", q.p("moocId"))));
    }
}
