// Stand-in for the REST endpoint of cn.calmelio.interfaces.ICalendar.
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the REST endpoint of cn.calmelio.interfaces.ICalendar (under Cmd.HttpUrl): the
 * policy notices of table policynotify (type, department, province, city, starttime and endtime
 * in Unix seconds, notice, remark, url) whose application window overlaps the asked range.
 */
public final class ICalendarRoutes {

    private ICalendarRoutes() {
    }

    public static void register(Router r) {
        // v1/policy?starttime&endtime: notices open at some time between the two (either absent: unbounded)
        r.get(StubServer.REST, "v1/policy", q -> {
            long ulFrom = seconds(q.p("starttime"), Long.MIN_VALUE);
            long ulTo = seconds(q.p("endtime"), Long.MAX_VALUE);
            List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
            for (Map<String, String> row : Store.get().table("policynotify").rows())
                if (seconds(row.get("starttime"), 0) <= ulTo && seconds(row.get("endtime"), 0) >= ulFrom)
                    rows.add(row);
            return Reply.list(q, rows);
        });
    }

    private static long seconds(String sz, long ulDefault) {
        try {
            return Long.parseLong(sz);
        } catch (NumberFormatException | NullPointerException e) {
            return ulDefault;
        }
    }
}
