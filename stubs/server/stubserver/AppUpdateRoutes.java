// Stand-in for the version file of the app's update check (Cmd.HttpBaseUrl + update/version.json).
package stubserver;

import java.util.Map;

/**
 * Stands in for the version file the update check of cn.calmelio.view.AppUpdate reads
 * (Cmd.HttpBaseUrl + "update/version.json"): the record of table "version" with the highest
 * verCode, as {verCode, verName, url, content}.
 */
public final class AppUpdateRoutes {

    private AppUpdateRoutes() {
    }

    public static void register(Router r) {
        r.get(StubServer.BASE, "update/version.json", q -> {
            Map<String, String> latest = null;
            for (Map<String, String> row : Store.get().table("version").rows())
                if (latest == null || Integer.parseInt(row.get("verCode")) > Integer.parseInt(latest.get("verCode")))
                    latest = row;
            if (latest == null)
                return Reply.notFound("no version");
            Map<String, Object> map = Reply.object(latest);
            map.put("verCode", Integer.parseInt(latest.get("verCode")));
            return map;
        });
    }
}
