// Stand-in for the REST endpoints of cn.calmelio.interfaces.INewsResource.
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the REST endpoints of cn.calmelio.interfaces.INewsResource (under Cmd.HttpUrl)
 * that the app calls. Here the account ones RegisterActivity uses and the user's policy favourites
 * (table favorite: userid, category, relId naming a news record); the news part adds the rest.
 */
public final class INewsResourceRoutes {

    private INewsResourceRoutes() {
    }

    public static void register(Router r) {
        // POST v1/ah/user: register; "exist" when the user name is taken
        r.post(StubServer.REST, "v1/ah/user", q -> {
            if (q.p("username").isEmpty() || q.p("password").isEmpty())
                return Reply.ret("Error");
            return Store.get().register(q.p("username"), q.p("password")) == null ? Reply.ret("exist") : Reply.ok();
        });
        // PUT v1/ah/user/findPwd: a new password (the app sends its MD5) for a registered user
        r.put(StubServer.REST, "v1/ah/user/findPwd", q -> {
            Map<String, String> user = Store.get().userByName(q.p("username"));
            if (user == null || q.p("newpwd").isEmpty())
                return Reply.empty();
            Store.get().table("user").put(user, "password", q.p("newpwd"));
            return Reply.ok();
        });
        // PUT v1/ah/user/{id}: the profile fields given (the app sends "" for those it leaves alone)
        r.put(StubServer.REST, "v1/ah/user/{id}", q -> {
            Map<String, String> user = Store.get().userById(q.p("id"));
            if (user == null)
                return Reply.ret("Error");
            for (String szField : new String[] { "nickname", "realname", "gender", "province", "city", "region",
                    "address", "mobile", "telephone", "theme" })
                if (!q.p(szField).isEmpty())
                    Store.get().table("user").put(user, szField, q.p(szField));
            return Reply.ok();
        });
        // v1/ah/sysfavorites?ssid&category: the session user's favourites of that category, each
        // with the fields of the news record its relId names
        r.get(StubServer.REST, "v1/ah/sysfavorites", q -> {
            Map<String, String> user = q.user();
            if (user == null)
                return Reply.empty();
            List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
            for (Map<String, String> fav : Store.get().table("favorite").where("userid", user.get("userid"))) {
                if (!q.p("category").isEmpty() && !q.p("category").equals(fav.get("category")))
                    continue;
                Map<String, String> row = new LinkedHashMap<String, String>(fav);
                Map<String, String> news = Store.get().table("news").first("newsid", fav.get("relId"));
                if (news != null)
                    row.putAll(news);
                rows.add(row);
            }
            return Reply.list(q, rows);
        });
    }
}
