// Stand-in for the REST endpoints of cn.calmelio.interfaces.IUserResource.
package stubserver;

import java.util.Collections;
import java.util.Map;

/**
 * Stands in for the REST endpoints of cn.calmelio.interfaces.IUserResource (under Cmd.HttpUrl)
 * that the app calls: the HTTP half of the login, user info and a friend's IM token.
 */
public final class IUserResourceRoutes {

    private IUserResourceRoutes() {
    }

    public static void register(Router r) {
        // v1/login: the user the session names, with its IM token (made at the first login)
        r.post(StubServer.REST, "v1/login", q -> {
            Map<String, String> user = q.user();
            if (user == null)
                return Reply.empty();
            if (user.getOrDefault("token", "").isEmpty())
                Store.get().table("user").put(user, "token", Store.get().newToken());
            return Reply.packets(Collections.singletonList(user));
        });
        // v1/ah/user/{id}: one user's info, as the XNS_IM FETCH_AH_USER_INFO packet the user info screens read
        r.get(StubServer.REST, "v1/ah/user/{id}", q -> {
            Map<String, String> user = Store.get().userById(q.p("id"));
            if (user == null)
                return Reply.empty();
            Map<String, String> packet = ImServer.packet("XNS_IM", "FETCH_AH_USER_INFO");
            packet.putAll(user);
            return Reply.packets(Collections.singletonList(packet));
        });
        // v3/user/friendToken?userid: {"ret":"ok","token":...}; "0" for a user who has none
        r.get(StubServer.REST, "v3/user/friendToken", q -> {
            Map<String, String> user = Store.get().userById(q.p("userid"));
            if (user == null)
                return Reply.empty();
            Map<String, Object> map = Reply.ok();
            String szToken = user.getOrDefault("token", "");
            map.put("token", szToken.isEmpty() ? "0" : szToken);
            return map;
        });
    }
}
