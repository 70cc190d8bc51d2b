// Stand-in for the web pages the app's WebViews open (Cmd.HttpWebUrl, Cmd.HttpMeetingUrl).
package stubserver;

import java.util.Map;

/**
 * Stands in for the web sites the app's WebViews open (Cmd.HttpWebUrl, Cmd.HttpMeetingUrl): a
 * page is a record of table "page" (site "web" or "meeting", path, title, body) shown as plain
 * HTML; a meeting's page (HttpMeetingActivity + id) lists that meeting's activities. Other paths
 * of the web and meeting sites give the file kept at that path. The office document viewer the
 * app names by its own host (ow365.cn) shows a meeting's file.
 */
public final class WebPagesRoutes {

    private WebPagesRoutes() {
    }

    public static void register(Router r) {
        r.get(StubServer.WEB, "{*}", q -> {
            Map<String, String> page = page("web", q.p("*"));
            return page != null ? html(page.get("title"), page.getOrDefault("body", "")) : FileRoutes.file(q.p("*"));
        });
        // a meeting's activities (table "meetingactivity"): name, prize and time
        r.get(StubServer.MEETING, "Meeting/Activity/Applist/{id}", q -> {
            Map<String, String> meeting = Store.get().table("meeting").first("meetingid", q.p("id"));
            if (meeting == null)
                return Reply.notFound("no such meeting");
            StringBuilder sb = new StringBuilder("<dl>");
            for (Map<String, String> activity : Store.get().table("meetingactivity").where("meetingid", q.p("id")))
                sb.append("<dt>").append(SoapService.escape(activity.get("name"))).append("</dt><dd>")
                        .append(SoapService.escape(activity.getOrDefault("prize", ""))).append(" ")
                        .append(time(IMeetingResourceRoutes.number(activity.get("starttime")))).append("</dd>");
            return html(meeting.get("name") + " 活动列表", sb.append("</dl>").toString());
        });
        // the meeting site's pages, else the file kept at that path (a meeting's files)
        r.get(StubServer.MEETING, "{*}", q -> {
            Map<String, String> page = page("meeting", q.p("*"));
            return page != null ? html(page.get("title"), page.getOrDefault("body", "")) : FileRoutes.file(q.p("*"));
        });
        // the office document viewer the meeting file screen opens (http://ow365.cn/?i=CODE&furl=URL,
        // reached through the proxy setting): a page with the file's name and, for a text file of
        // this server, its text; 404 when this server has no such file
        r.get(StubServer.BASE, "", q -> {
            String szHost = q.m_exchange.getRequestHeaders().getFirst("Host");
            String szUrl = q.p("furl");
            String szBase = StubServer.base().substring(0, StubServer.base().length() - 1);
            if (szHost == null || !szHost.startsWith("ow365.cn") || q.p("i").isEmpty() || !szUrl.startsWith(szBase + "/"))
                return Reply.notFound("no such document");
            String szPath = szUrl.substring(szBase.length());
            if (!szPath.startsWith(StubServer.MEETING))
                return Reply.notFound("no such document");
            byte[] data = Store.get().file(szPath.substring(StubServer.MEETING.length()));
            if (data == null)
                return Reply.notFound("no such document");
            String szName = szPath.substring(szPath.lastIndexOf('/') + 1);
            // Unlike the public online viewer, which renders the office document at furl, this
            // stub shows only a .txt file's text, or else the byte count. It serves only files
            // kept under this server's meeting path and gives 404 for any other furl.
            String szBody = szName.endsWith(".txt") ? "<pre>" + SoapService.escape(new String(data, java.nio.charset.StandardCharsets.UTF_8)) + "</pre>"
                    : "<p>" + data.length + " bytes</p>";
            return html(szName, szBody);
        });
    }

    /** Seconds as the app shows them (the default time zone). */
    private static String time(long ulSeconds) {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date(ulSeconds * 1000));
    }

    private static Map<String, String> page(String szSite, String szPath) {
        for (Map<String, String> row : Store.get().table("page").where("site", szSite, "path", szPath))
            return row;
        return null;
    }

    /** The body of a page record is kept as HTML; the title is escaped. */
    private static Reply html(String szTitle, String szBody) {
        String szT = SoapService.escape(szTitle == null ? "" : szTitle);
        return Reply.html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + szT + "</title></head><body><h1>"
                + szT + "</h1>" + Reply.expand(szBody) + "</body></html>");
    }
}
