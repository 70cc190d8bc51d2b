// Stand-in for the group-file list endpoint of IDownFile that the group screens call.
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for IDownFile.FetchGroupFileList (v2/group/file/, under Cmd.HttpUrl): the files of a
 * group (table groupfile) in one folder, for a member of that group, paged, each with the name of
 * the member who shared it.
 */
public final class IDownFileGroupRoutes {

    private IDownFileGroupRoutes() {
    }

    public static void register(Router r) {
        r.get(StubServer.REST, "v2/group/file/", q -> {
            Map<String, String> user = q.user();
            if (user == null || Store.get().table("groupmember").where("groupid", q.p("groupid"), "userid", user.get("userid")).isEmpty())
                return Reply.ret("NoRight");
            String szParent = q.p("parentid").isEmpty() ? "0" : q.p("parentid");
            List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
            for (Map<String, String> f : Store.get().table("groupfile").where("groupid", q.p("groupid"), "parentid", szParent)) {
                Map<String, String> row = new LinkedHashMap<String, String>(f);
                Map<String, String> owner = Store.get().userById(f.get("userid"));
                row.put("username", owner == null ? "" : owner.getOrDefault("nickname", ""));
                rows.add(row);
            }
            return Reply.list(q, rows);
        });
    }
}
