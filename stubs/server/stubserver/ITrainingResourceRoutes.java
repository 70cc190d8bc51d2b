// Stand-in for the REST endpoints of cn.calmelio.interfaces.ITrainingResource.
package stubserver;

import java.util.Map;

/**
 * Stands in for the REST endpoints of cn.calmelio.interfaces.ITrainingResource (under
 * Cmd.HttpUrl) that the app calls. Here the sign-ups list (table pxtrainingticket); the training
 * part adds the rest.
 */
public final class ITrainingResourceRoutes {

    private ITrainingResourceRoutes() {
    }

    public static void register(Router r) {
        // v1/ah/pxtrainingticket?ssid&auditStatus&trainingId: the session user's sign-ups, or with
        // a trainingId the sign-ups of that training; newest first
        r.get(StubServer.REST, "v1/ah/pxtrainingticket", q -> {
            Map<String, String> user = q.user();
            if (user == null)
                return Reply.empty();
            java.util.List<Map<String, String>> rows = Store.get().table("pxtrainingticket").select(q.query());
            if (q.p("trainingId").isEmpty())
                rows.removeIf(row -> !user.get("userid").equals(row.get("userid")));
            rows.sort((a, b) -> Long.compare(Long.parseLong(b.getOrDefault("baseCreateTime", "0")),
                    Long.parseLong(a.getOrDefault("baseCreateTime", "0"))));
            return Reply.list(q, rows);
        });
    }
}
