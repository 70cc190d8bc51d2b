// Stand-in for the web pages the app's WebViews open (Cmd.HttpWebUrl, Cmd.HttpMeetingUrl).
package stubserver;

import java.util.Map;

/**
 * Stands in for the web sites the app's WebViews open (Cmd.HttpWebUrl, Cmd.HttpMeetingUrl): a
 * page is a record of table "page" (site "web" or "meeting", path, title, body) shown as plain
 * HTML; a meeting's page (HttpMeetingActivity + id) shows that meeting's record. Other paths of
 * the web site give the file kept at that path.
 */
public final class WebPagesRoutes {

    private WebPagesRoutes() {
    }

    public static void register(Router r) {
        r.get(StubServer.WEB, "{*}", q -> {
            Map<String, String> page = page("web", q.p("*"));
            return page != null ? html(page.get("title"), page.getOrDefault("body", "")) : FileRoutes.file(q.p("*"));
        });
        r.get(StubServer.MEETING, "Meeting/Activity/Applist/{id}", q -> {
            Map<String, String> meeting = Store.get().table("meeting").first("meetingid", q.p("id"));
            if (meeting == null)
                return Reply.notFound("no such meeting");
            StringBuilder sb = new StringBuilder("<dl>");
            for (Map.Entry<String, String> e : meeting.entrySet())
                sb.append("<dt>").append(SoapService.escape(e.getKey())).append("</dt><dd>")
                        .append(SoapService.escape(Reply.expand(e.getValue()))).append("</dd>");
            return html(meeting.get("name"), sb.append("</dl>").toString());
        });
        r.get(StubServer.MEETING, "{*}", q -> {
            Map<String, String> page = page("meeting", q.p("*"));
            return page != null ? html(page.get("title"), page.getOrDefault("body", "")) : Reply.notFound("no such page");
        });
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
