// Stand-in for the REST endpoints of cn.calmelio.interfaces.IMyGold.
package stubserver;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stands in for the REST endpoints of cn.calmelio.interfaces.IMyGold (under Cmd.HttpUrl) that the
 * app calls. Here the pay password check MyApplication makes after login; the gold part adds the
 * rest.
 */
public final class IMyGoldRoutes {

    private IMyGoldRoutes() {
    }

    public static void register(Router r) {
        // v1/ah/cyq/password/exist?ssid: an ImsGoldEntity whose password is the user's pay password
        // ("" when none is set)
        r.get(StubServer.REST, "v1/ah/cyq/password/exist", q -> {
            Map<String, String> user = q.user();
            if (user == null)
                return Reply.empty();
            Map<String, Object> entity = new LinkedHashMap<String, Object>();
            entity.put("password", user.getOrDefault("paypassword", ""));
            return entity;
        });
    }
}
