// Stand-in for the user cloud endpoints of cn.calmelio.interfaces.IDownFile and IUploadFile.
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the user cloud endpoints of cn.calmelio.interfaces.IDownFile (list, space used,
 * same name) and IUploadFile.DeleteUserFile under Cmd.HttpUrl, on table userfile (userid,
 * filename, path, size, time) that FileRoutes fills on upload and serves downloads from.
 */
public final class IDownFileRoutes {

    /** Each user's cloud space in bytes. */
    static final long SPACE = 100L * 1024 * 1024;

    private IDownFileRoutes() {
    }

    public static void register(Router r) {
        // v2/user/file?ssid&startrow&rowcount: the session user's files as ImsFileItem packets
        r.get(StubServer.REST, "v2/user/file", q -> {
            Map<String, String> user = q.user();
            if (user == null)
                return Reply.empty();
            List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
            for (Map<String, String> f : Store.get().table("userfile").where("userid", user.get("userid"))) {
                Map<String, String> row = new LinkedHashMap<String, String>();
                row.put("fileid", f.get("id"));
                row.put("userid", f.get("userid"));
                row.put("filename", f.get("filename"));
                row.put("filelength", f.get("size"));
                row.put("modifytime", f.get("time"));
                rows.add(row);
            }
            return Reply.list(q, rows);
        });
        // v2/user/file/used?ssid: {"ret":"ok","space","used"}, used the sum of the file sizes
        r.get(StubServer.REST, "v2/user/file/used", q -> {
            Map<String, String> user = q.user();
            if (user == null)
                return Reply.ret("Error");
            long ulUsed = 0;
            for (Map<String, String> f : Store.get().table("userfile").where("userid", user.get("userid")))
                ulUsed += Long.parseLong(f.get("size"));
            Map<String, Object> map = Reply.ok();
            map.put("space", Long.toString(SPACE));
            map.put("used", Long.toString(ulUsed));
            return map;
        });
        // v2/user/file/isrepeat/{userid}?filename: ret "1" when the user has a file of that name
        r.get(StubServer.REST, "v2/user/file/isrepeat/{id}", q -> Reply.ret(
                Store.get().table("userfile").where("userid", q.p("id"), "filename", q.p("filename")).isEmpty() ? "0" : "1"));
        // DELETE v2/user/file?ssid&uid&filename: drops the session user's file of that name
        r.delete(StubServer.REST, "v2/user/file", q -> {
            Map<String, String> user = q.user();
            if (user == null)
                return Reply.ret("Error");
            List<Map<String, String>> rows = Store.get().table("userfile").where("userid", user.get("userid"), "filename", q.p("filename"));
            if (rows.isEmpty())
                return Reply.empty();
            for (Map<String, String> row : rows)
                Store.get().table("userfile").delete(row);
            return Reply.ok();
        });
    }
}
