// Stand-in for the app's file server (Cmd.HttpPostFileUrl) and file downloads (IDownFile, image URLs).
package stubserver;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stands in for the app's file server (Cmd.HttpPostFileUrl): uploads (UploadFileUtil's
 * AppHandler.ashx / FwtHandler.ashx, IUploadFile) are kept in the store (table "file", the bytes
 * by path) and served back at HttpPostFileUrl + path; the thumbnails MyApplication.GetUrlImage
 * asks for (v1/image/?url=), the user cloud download of cn.calmelio.interfaces.IDownFile
 * (v2/user/file/{userid}?filename&start) and a group file's download (v2/group/file/{groupid}).
 */
public final class FileRoutes {

    private FileRoutes() {
    }

    public static void register(Router r) {
        for (String szPrefix : new String[] { StubServer.FILES, StubServer.WEB }) {
            // {"IsSucess":true,"NetFile":address of the kept file,"ErrorMsg":""}
            r.post(szPrefix, "AppHandler.ashx", FileRoutes::uploadDotNet);
            r.post(szPrefix, "FwtHandler.ashx", FileRoutes::uploadDotNet);
        }
        r.get(StubServer.FILES, "{*}", q -> file(q.p("*")));
        // v1/image/?url=ADDRESS&width&height: the image a file address names
        r.get(StubServer.REST, "v1/image", q -> {
            String szUrl = q.p("url");
            String szFiles = StubServer.base() + StubServer.FILES.substring(1);
            return file(szUrl.startsWith(szFiles) ? szUrl.substring(szFiles.length()) : szUrl);
        });
        // POST v1/image/header (multipart): a cropped avatar's full-size original (SetUserInfoActivity)
        r.post(StubServer.REST, "v1/image/header", q -> {
            if (q.file() == null)
                return Reply.empty();
            keep("header/big", q.file());
            return Reply.ok();
        });
        // POST v2/user/file/{ssid} (multipart): a file into the user's cloud (table "userfile")
        r.post(StubServer.REST, "v2/user/file/{ssid}", q -> {
            Map<String, String> user = Store.get().userBySession(q.p("ssid"));
            Req.Part part = q.file();
            if (user == null || part == null)
                return Reply.empty();
            Map<String, String> file = keep("cloud/" + user.get("userid"), part);
            Map<String, String> row = new LinkedHashMap<String, String>();
            row.put("userid", user.get("userid"));
            row.put("filename", part.m_szFileName);
            row.put("path", file.get("path"));
            row.put("size", file.get("size"));
            row.put("time", file.get("time"));
            Store.get().table("userfile").insert(row, "id");
            return Reply.ok();
        });
        // v2/user/file/{userid}?filename&start: the bytes of a user's cloud file from start on
        r.get(StubServer.REST, "v2/user/file/{userid}", q -> {
            Map<String, String> row = null;
            for (Map<String, String> f : Store.get().table("userfile").where("userid", q.p("userid"), "filename", q.p("filename")))
                row = f;
            byte[] data = row == null ? null : Store.get().file(row.get("path"));
            if (data == null)
                return Reply.notFound("no such file");
            int nStart = (int) Math.min(data.length, Math.max(0, Long.parseLong(q.p("start").isEmpty() ? "0" : q.p("start"))));
            return new Reply(200, "application/octet-stream", Arrays.copyOfRange(data, nStart, data.length));
        });
        // v2/group/file/{groupid}?ssid&filename: the bytes of a group's file (table groupfile, its
        // filepath) for a member of the group (GroupFileMgrCImpl's download)
        r.get(StubServer.REST, "v2/group/file/{groupid}", q -> {
            Map<String, String> user = q.user();
            if (user == null || Store.get().table("groupmember").where("groupid", q.p("groupid"), "userid", user.get("userid")).isEmpty())
                return Reply.notFound("no right");
            Map<String, String> row = null;
            for (Map<String, String> f : Store.get().table("groupfile").where("groupid", q.p("groupid"), "filename", q.p("filename")))
                row = f;
            byte[] data = row == null || row.get("filepath") == null ? null : Store.get().file(row.get("filepath"));
            return data == null ? Reply.notFound("no such file") : new Reply(200, "application/octet-stream", data);
        });
    }

    private static Object uploadDotNet(Req q) {
        Req.Part part = q.file();
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        if (part == null || part.m_data.length == 0) {
            map.put("IsSucess", false);
            map.put("NetFile", "");
            map.put("ErrorMsg", "没有文件");
            return map;
        }
        String szFolder = (q.p("project").isEmpty() ? "" : q.p("project") + "/") + (q.p("folder").isEmpty() ? "upload" : q.p("folder"));
        Map<String, String> file = keep(szFolder, part);
        map.put("IsSucess", true);
        map.put("NetFile", StubServer.base() + StubServer.FILES.substring(1) + file.get("path"));
        map.put("ErrorMsg", "");
        return map;
    }

    /** Keeps an uploaded part under szFolder with a new name; its record in table "file". */
    static Map<String, String> keep(String szFolder, Req.Part part) {
        String szName = part.m_szFileName.replaceAll("[^A-Za-z0-9._-]", "_");
        Map<String, String> row = new LinkedHashMap<String, String>();
        row.put("name", part.m_szFileName);
        row.put("size", Integer.toString(part.m_data.length));
        row.put("time", Long.toString(System.currentTimeMillis() / 1000));
        row = Store.get().table("file").insert(row, "fileid");
        Store.Table table = Store.get().table("file");
        table.put(row, "path", szFolder.replaceAll("[^A-Za-z0-9/_-]", "_") + "/" + row.get("fileid") + "_" + szName);
        Store.get().putFile(row.get("path"), part.m_data);
        return row;
    }

    static Reply file(String szPath) {
        byte[] data = Store.get().file(szPath);
        if (data == null)
            return Reply.notFound("no such file");
        return new Reply(200, type(szPath), data);
    }

    private static String type(String szPath) {
        String sz = szPath.toLowerCase();
        if (sz.endsWith(".png"))
            return "image/png";
        if (sz.endsWith(".jpg") || sz.endsWith(".jpeg"))
            return "image/jpeg";
        if (sz.endsWith(".pdf"))
            return "application/pdf";
        if (sz.endsWith(".mp4"))
            return "video/mp4";
        if (sz.endsWith(".html") || sz.endsWith(".htm"))
            return "text/html; charset=utf-8";
        return "application/octet-stream";
    }
}
