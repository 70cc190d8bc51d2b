// Stand-in for the REST endpoints of cn.calmelio.interfaces.IMyGold.
package stubserver;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stands in for the REST endpoints of cn.calmelio.interfaces.IMyGold (under Cmd.HttpUrl) that the
 * app calls: the pay password (the user record's paypassword, kept as the app sends it: the MD5 of
 * the six digits): whether one is set, setting it, changing it.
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
        // POST v1/ah/cyq/password (ssid, password): sets the pay password; "exist" when one is set
        r.post(StubServer.REST, "v1/ah/cyq/password", q -> {
            Map<String, String> user = q.user();
            if (user == null || q.p("password").isEmpty())
                return error(user == null ? "Auth Error" : "Password Error");
            if (!user.getOrDefault("paypassword", "").isEmpty())
                return Reply.ret("exist");
            Store.get().table("user").put(user, "paypassword", q.p("password"));
            return Reply.ok();
        });
        // PUT v1/ah/cyq/password (ssid, password): a new pay password for one that is set (the app
        // asks for the old one, or an SMS code, before it calls)
        r.put(StubServer.REST, "v1/ah/cyq/password", q -> {
            Map<String, String> user = q.user();
            if (user == null || q.p("password").isEmpty())
                return error(user == null ? "Auth Error" : "Password Error");
            if (user.getOrDefault("paypassword", "").isEmpty())
                return error("No Password");
            Store.get().table("user").put(user, "paypassword", q.p("password"));
            return Reply.ok();
        });
    }

    private static Map<String, Object> error(String szError) {
        Map<String, Object> map = Reply.ret("Error");
        map.put("error", szError);
        return map;
    }
}
