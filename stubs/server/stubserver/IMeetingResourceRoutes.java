// Stand-in for the REST endpoints of cn.calmelio.interfaces.IMeetingResource.
package stubserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the REST endpoints of cn.calmelio.interfaces.IMeetingResource (under Cmd.HttpUrl)
 * that the meeting screens call: meeting lists and a meeting (table "meeting") with the user who
 * posted it, the session user's meeting favourites (table "favorite", category "meeting"), which
 * answer "OK" as MeetingViewModel reads them, and sign-up tickets (table "meetingticket"), each
 * sent in one packet with the fields of its meeting.
 */
public final class IMeetingResourceRoutes {

    static final String CATEGORY = "meeting";

    private IMeetingResourceRoutes() {
    }

    public static void register(Router r) {
        // v2/meeting: meetings by category, time, price and place (see matches)
        r.get(StubServer.REST, "v2/meeting", q -> Reply.list(q, matching(q, open(Store.get().table("meeting").rows()))));
        // v1/meeting?key: meetings whose name holds the key
        r.get(StubServer.REST, "v1/meeting", q -> Reply.list(q, open(Store.get().table("meeting").select(q.query("key=name"), "name"))));
        // v4/meeting/related?ssid: the session user's meetings, posted or signed up for, filtered
        r.get(StubServer.REST, "v4/meeting/related", q -> {
            Map<String, String> user = q.user();
            if (user == null)
                return Reply.empty();
            List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
            for (Map<String, String> meeting : Store.get().table("meeting").rows())
                if (user.get("userid").equals(meeting.get("creatorid")) || !Store.get().table("meetingticket")
                        .where("meetingid", meeting.get("meetingid"), "userid", user.get("userid")).isEmpty())
                    rows.add(meeting);
            return Reply.list(q, matching(q, rows));
        });
        // v1/meeting/{id}?ssid: [the user who posted it, the meeting with iscollection and the
        // count of its activities (table "meetingactivity", the lottery page's rows)]
        r.get(StubServer.REST, "v1/meeting/{id}", q -> {
            Map<String, String> meeting = Store.get().table("meeting").first("meetingid", q.p("id"));
            if (meeting != null) {
                meeting = new LinkedHashMap<String, String>(meeting);
                meeting.put("activityCount", Integer.toString(Store.get().table("meetingactivity").where("meetingid", q.p("id")).size()));
            }
            return IActionResourceRoutes.detail(q, meeting, CATEGORY);
        });
        // POST v4/meeting: the session user posts a meeting (meetingid 0; status 0 for review,
        // -1 a draft) or changes one of his own; the category may be given by name or code
        r.post(StubServer.REST, "v4/meeting", q -> {
            Map<String, String> user = q.user();
            if (user == null || q.p("name").isEmpty())
                return Reply.ret("Error");
            Store.Table table = Store.get().table("meeting");
            Map<String, String> meeting = null;
            if (number(q.p("meetingid")) != 0) {
                meeting = table.first("meetingid", q.p("meetingid"));
                if (meeting == null || !user.get("userid").equals(meeting.get("creatorid")))
                    return Reply.ret("Error");
            }
            Map<String, String> fields = new LinkedHashMap<String, String>();
            String[][] names = {{"category", "category"}, {"name", "name"}, {"province", "province"}, {"city", "city"},
                    {"region", "region"}, {"address", "address"}, {"starttime", "starttime"}, {"endtime", "endtime"},
                    {"sponsor", "sponsor"}, {"sponsorperson", "sponsorperson"}, {"organizer", "organizer"}, {"banner", "banner"},
                    {"quota", "quota"}, {"brief", "brief"}, {"ticketType", "ticket_type"}, {"ticketPrice", "ticket_price"},
                    {"ticketSelltime", "ticket_selltime"}, {"ticketOvertime", "ticket_overtime"}, {"ticketSetting", "ticket_setting"},
                    {"phones", "phone"}, {"isopen", "isOpen"}, {"isShowJoinBtn", "isShowJoinBtn"}, {"reviewPhone", "reviewPhone"},
                    {"reviewEmail", "reviewEmail"}, {"status", "status"}};
            for (String[] name : names)
                fields.put(name[1], q.p(name[0]));
            // the list's names for the same facts
            int nType = TYPES.indexOf(q.p("category")) + 1;
            fields.put("type", nType > 0 ? Integer.toString(nType) : q.p("category"));
            fields.put("ticketOvertime", q.p("ticketOvertime"));
            fields.put("ticketPriceType", number(q.p("ticketPrice")) == 0 ? "0" : "1");
            if (meeting == null) {
                fields.put("creatorid", user.get("userid"));
                fields.put("people", "0");
                fields.put("addtime", Long.toString(System.currentTimeMillis() / 1000));
                table.insert(fields, "meetingid");
            } else {
                table.update(meeting, fields);
            }
            return Reply.ret("OK");
        });
        // v3/meeting/myMeeting?ssid[&status]: the meetings the session user posted (status 0 also
        // takes the drafts, -1)
        r.get(StubServer.REST, "v3/meeting/myMeeting", q -> {
            Map<String, String> user = q.user();
            if (user == null)
                return Reply.empty();
            List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
            for (Map<String, String> row : Store.get().table("meeting").where("creatorid", user.get("userid"))) {
                String szStatus = row.get("status");
                if (!q.p("status").isEmpty() && !q.p("status").equals(szStatus) && !(q.p("status").equals("0") && "-1".equals(szStatus)))
                    continue;
                rows.add(command(row, "FETCH_MY_MEETING_LIST"));
            }
            return Reply.list(q, rows);
        });
        // DELETE v3/meeting/{id}?ssid: one of the session user's meetings
        r.delete(StubServer.REST, "v3/meeting/{id}", q -> {
            Map<String, String> user = q.user();
            Map<String, String> meeting = Store.get().table("meeting").first("meetingid", q.p("id"));
            if (user == null || meeting == null || !user.get("userid").equals(meeting.get("creatorid")))
                return Reply.ret("Error");
            Store.get().table("meeting").delete(meeting);
            return Reply.ok();
        });
        // v1/meeting/favorite?ssid: the session user's favourite meetings
        r.get(StubServer.REST, "v1/meeting/favorite", q -> {
            Map<String, String> user = q.user();
            if (user == null)
                return Reply.empty();
            List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
            for (Map<String, String> fav : Store.get().table("favorite").where("userid", user.get("userid"), "category", CATEGORY)) {
                Map<String, String> meeting = Store.get().table("meeting").first("meetingid", fav.get("relId"));
                if (meeting != null)
                    rows.add(command(meeting, "FETCH_FAVORITE_MEETING_LIST"));
            }
            return Reply.list(q, rows);
        });
        // DELETE v1/meeting?ssid: all the session user's favourite meetings
        r.delete(StubServer.REST, "v1/meeting", q -> {
            Map<String, String> user = q.user();
            if (user == null)
                return Reply.ret("Error");
            Store.Table table = Store.get().table("favorite");
            for (Map<String, String> row : table.where("userid", user.get("userid"), "category", CATEGORY))
                table.delete(row);
            return Reply.ret("OK");
        });
        // POST v1/meeting/favorite (ssid, meetingid): "exist" when kept already
        r.post(StubServer.REST, "v1/meeting/favorite", q -> {
            Map<String, String> user = q.user();
            if (user == null || Store.get().table("meeting").first("meetingid", q.p("meetingid")) == null)
                return Reply.ret("Error");
            Store.Table table = Store.get().table("favorite");
            if (!table.where("userid", user.get("userid"), "category", CATEGORY, "relId", q.p("meetingid")).isEmpty())
                return Reply.ret("exist");
            Map<String, String> row = new LinkedHashMap<String, String>();
            row.put("userid", user.get("userid"));
            row.put("category", CATEGORY);
            row.put("relId", q.p("meetingid"));
            table.insert(row, "baseid");
            return Reply.ret("OK");
        });
        // DELETE v1/meeting/{meetingid}?ssid: the session user's favourite of that meeting
        r.delete(StubServer.REST, "v1/meeting/{meetingid}", q -> {
            Map<String, String> user = q.user();
            if (user == null)
                return Reply.ret("Error");
            Store.Table table = Store.get().table("favorite");
            List<Map<String, String>> rows = table.where("userid", user.get("userid"), "category", CATEGORY, "relId", q.p("meetingid"));
            if (rows.isEmpty())
                return Reply.ret("Error");
            for (Map<String, String> row : rows)
                table.delete(row);
            return Reply.ret("OK");
        });
        // POST v1/meeting/ticket (ssid, name, mobile, email, other, meetingid, majorticketid): signs
        // up for a meeting still selling tickets and with places left; a free meeting's ticket is
        // passed at once, a paid one waits for review
        r.post(StubServer.REST, "v1/meeting/ticket", q -> {
            Map<String, String> meeting = Store.get().table("meeting").first("meetingid", q.p("meetingid"));
            if (meeting == null || q.p("name").isEmpty() || q.p("mobile").isEmpty())
                return Reply.ret("Error");
            if (System.currentTimeMillis() / 1000 > number(meeting.get("ticket_overtime")))
                return Reply.ret("Time Out");
            Store.Table tickets = Store.get().table("meetingticket");
            if (!tickets.where("meetingid", meeting.get("meetingid"), "mobile", q.p("mobile")).isEmpty())
                return Reply.ret("Already Join");
            if (number(meeting.get("people")) >= number(meeting.get("quota")))
                return Reply.ret("Full");
            Map<String, String> user = q.user();
            Map<String, String> row = new LinkedHashMap<String, String>();
            row.put("meetingid", meeting.get("meetingid"));
            row.put("userid", user == null ? "" : user.get("userid"));
            row.put("ticketname", q.p("name"));
            row.put("mobile", q.p("mobile"));
            row.put("email", q.p("email"));
            row.put("other", q.p("other"));
            String szPrice = meeting.get("ticket_price");
            boolean bFree = szPrice == null || szPrice.isEmpty() || szPrice.equals("0");
            row.put("ticketstatus", bFree ? "1" : "0");
            row.put("ticketaddtime", Long.toString(System.currentTimeMillis() / 1000));
            row.put("ticketverifytime", bFree ? row.get("ticketaddtime") : "");
            row = tickets.insert(row, "ticketid");
            // the code the ticket's QR carries: the ticket and meeting ids with a check number
            tickets.put(row, "code", String.format("%04d%04d", number(row.get("ticketid")), number(meeting.get("meetingid")) * 7919 % 10000));
            Store.get().table("meeting").put(meeting, "people", Long.toString(number(meeting.get("people")) + 1));
            Map<String, String> out = withMeeting(row);
            out.put("xns", "XNS_IM");
            out.put("cmd", "FETCH_MEETING_TICKET");
            return Reply.packets(Arrays.asList(out));
        });
        // v1/meeting/ticket/list?ssid: the session user's tickets
        r.get(StubServer.REST, "v1/meeting/ticket/list", q -> {
            Map<String, String> user = q.user();
            if (user == null)
                return Reply.empty();
            List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
            for (Map<String, String> row : Store.get().table("meetingticket").where("userid", user.get("userid")))
                rows.add(withMeeting(row));
            return Reply.list(q, rows);
        });
        // v1/meeting/ticket/{id}?ssid: one ticket
        r.get(StubServer.REST, "v1/meeting/ticket/{id}", q -> {
            Map<String, String> row = Store.get().table("meetingticket").first("ticketid", q.p("id"));
            return row == null ? Reply.empty() : Reply.packets(Arrays.asList(withMeeting(row)));
        });
    }

    /** The meetings the public lists show: those passed review (status 1). */
    static List<Map<String, String>> open(List<Map<String, String>> rows) {
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        for (Map<String, String> row : rows)
            if ("1".equals(row.get("status")))
                list.add(row);
        return list;
    }

    /** The meeting categories by their code (1 on), as the post screen numbers them. */
    static final List<String> TYPES = Arrays.asList("互联网", "知识产权", "两化融合", "管理体系", "人才培养", "财税咨询", "科技服务", "其他");

    /**
     * The meetings matching a list's filters: type a category's name, time a period from now
     * ("1" or 一个星期内, "2" two weeks, "3" a month, "4" later; "0" any), free 免费 or 收费 (or
     * the price type 0 and 1), province, city and region the place.
     */
    static List<Map<String, String>> matching(Req q, List<Map<String, String>> rows) {
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        long ulNow = System.currentTimeMillis() / 1000;
        String szTime = q.p("time");
        int nPeriod = Arrays.asList("全部", "一个星期内", "两个星期内", "一个月内", "更长").indexOf(szTime);
        if (nPeriod < 0)
            nPeriod = (int) number(szTime);
        long[] ulDays = {0, 7, 14, 30};
        for (Map<String, String> row : rows) {
            if (!q.p("type").isEmpty() && !q.p("type").equals("全部")
                    && !Integer.toString(TYPES.indexOf(q.p("type")) + 1).equals(row.get("type")))
                continue;
            long ulStart = number(row.get("starttime"));
            if (nPeriod > 0 && nPeriod < 4 && (ulStart < ulNow || ulStart > ulNow + ulDays[nPeriod] * 86400))
                continue;
            if (nPeriod == 4 && ulStart <= ulNow + 30 * 86400)
                continue;
            boolean bFree = number(row.get("ticket_price")) == 0;
            String szFree = q.p("free");
            if ((szFree.equals("免费") || szFree.equals("0")) && !bFree || (szFree.equals("收费") || szFree.equals("1")) && bFree)
                continue;
            if (!same(q.p("province"), row.get("province")) || !same(q.p("city"), row.get("city")) || !same(q.p("region"), row.get("region")))
                continue;
            list.add(row);
        }
        return list;
    }

    private static boolean same(String szWanted, String szValue) {
        return szWanted.isEmpty() || szWanted.equals("全部") || szWanted.equals(szValue);
    }

    /** A record as the packet of an XNS_IM command the screen dispatches on. */
    static Map<String, String> command(Map<String, String> row, String szCmd) {
        Map<String, String> out = new LinkedHashMap<String, String>(row);
        out.put("xns", "XNS_IM");
        out.put("cmd", szCmd);
        return out;
    }

    /** A ticket with the fields of its meeting, as ImsMeetingTicket reads one packet. */
    static Map<String, String> withMeeting(Map<String, String> ticket) {
        Map<String, String> out = new LinkedHashMap<String, String>();
        Map<String, String> meeting = Store.get().table("meeting").first("meetingid", ticket.get("meetingid"));
        if (meeting != null)
            out.putAll(meeting);
        out.putAll(ticket);
        return out;
    }

    static long number(String sz) {
        try {
            return Long.parseLong(sz);
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
