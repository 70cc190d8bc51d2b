// Stand-in for the to-do (bulletin) REST endpoints of the app's server.
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the REST endpoints of cn.calmelio.interfaces.IToDoResource (under Cmd.HttpUrl) that
 * the to-do tab calls: the session user's bulletins (table bulletin, see ImCommands), newest first
 * and paged, as the FETCH_BULLETIN packets C2S sends; their count; ignoring and deleting one.
 */
public final class IToDoResourceRoutes {

    private IToDoResourceRoutes() {
    }

    private static Store.Table t() {
        return Store.get().table("bulletin");
    }

    private static long num(Map<String, String> row, String szField) {
        try {
            return Long.parseLong(row.getOrDefault(szField, "0"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The user's bulletins, newest first. */
    private static List<Map<String, String>> mine(Map<String, String> user) {
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>(t().where("touid", user.get("userid")));
        rows.sort((a, b) -> num(a, "time") != num(b, "time") ? Long.compare(num(b, "time"), num(a, "time"))
                : Long.compare(num(b, "uid"), num(a, "uid")));
        return rows;
    }

    /** The user's bulletin with that uid, or null. */
    private static Map<String, String> one(Map<String, String> user, String szId) {
        return user == null ? null : t().where("uid", szId, "touid", user.get("userid")).stream().findFirst().orElse(null);
    }

    public static void register(Router r) {
        // v2/bulletin?startrow&rowcount&ssid: the user's bulletins as FETCH_BULLETIN packets
        r.get(StubServer.REST, "v2/bulletin", q -> {
            Map<String, String> user = q.user();
            if (user == null)
                return Reply.empty();
            List<Map<String, String>> packets = new ArrayList<Map<String, String>>();
            for (Map<String, String> row : Reply.page(q, mine(user)))
                packets.add(ImCommands.bulletinPacket(row));
            return packets.isEmpty() ? Reply.empty() : Reply.packets(packets);
        });
        // v2/bulletin/count?ssid: how many of the user's bulletins still wait (result 0)
        r.get(StubServer.REST, "v2/bulletin/count", q -> {
            Map<String, String> user = q.user();
            if (user == null)
                return Reply.empty();
            Map<String, Object> map = Reply.ok();
            map.put("count", Integer.toString(t().where("touid", user.get("userid"), "result", "0").size()));
            return map;
        });
        // PUT v2/bulletin/ignore/{id} (ssid in the form): the bulletin is ignored (result 7)
        r.put(StubServer.REST, "v2/bulletin/ignore/{id}", q -> {
            Map<String, String> row = one(q.user(), q.p("id"));
            if (row == null)
                return Reply.ret("not exist");
            t().put(row, "result", "7");
            return Reply.ok();
        });
        // DELETE v2/bulletin/{id}?ssid: the bulletin is removed
        r.delete(StubServer.REST, "v2/bulletin/{id}", q -> {
            Map<String, String> row = one(q.user(), q.p("id"));
            if (row == null)
                return Reply.ret("Error");
            t().delete(row);
            return Reply.ok();
        });
    }
}
