// Stand-in for the organiser's endpoints of cn.calmelio.interfaces.IMeetingResource: places, sign-ins, statistics.
package stubserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stands in for the endpoints of cn.calmelio.interfaces.IMeetingResource that a meeting's
 * organiser and its detail page call: the meeting's files (table "meetingfile", kept under the
 * meeting site, Cmd.HttpMeetingUrl), its groups (table "group"), its places (table
 * "meetingplace"), the sign-up and sign-in lists of its tickets (table "meetingticket": ticketstatus
 * 0 in review, 1 passed, 2 returned; signin 1 with signintime and placeid once signed in), signing
 * a ticket in by its code, the ticket counts of the chart, and a returned ticket sent again.
 */
public final class IMeetingResourceManageRoutes {

    private IMeetingResourceManageRoutes() {
    }

    public static void register(Router r) {
        // v3/meeting/file/{id}: the meeting's files, paged
        r.get(StubServer.REST, "v3/meeting/file/{id}", q -> Reply.list(q, t("meetingfile").where("meetingid", q.p("id"))));
        // v1/meeting/group?grouplist={0:201,1:202}: the base info of each group named, with its creator's name as C2S gives it
        r.get(StubServer.REST, "v1/meeting/group", q -> {
            List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
            Matcher m = Pattern.compile(":\\s*\"?(\\d+)").matcher(q.p("grouplist"));
            while (m.find()) {
                Map<String, String> group = t("group").first("groupid", m.group(1));
                if (group != null)
                    rows.add(ImGroups.groupPacket("FETCH_GROUP_BASEINFO", group));
            }
            return rows.isEmpty() ? Reply.empty() : Reply.packets(rows);
        });
        // v1/meeting/place/{meetingid}: the meeting's places
        r.get(StubServer.REST, "v1/meeting/place/{meetingid}", q -> {
            List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
            for (Map<String, String> place : t("meetingplace").where("meetingid", q.p("meetingid")))
                rows.add(command(place, "XNS_IM", "FETCH_MEETING_PLACE"));
            return rows.isEmpty() ? Reply.empty() : Reply.packets(rows);
        });
        // POST v1/meeting/place (placename, meetingid, placeid): placeid -1 adds a place, another
        // renames that place; a name the meeting has already is refused
        r.post(StubServer.REST, "v1/meeting/place", q -> {
            String szName = q.p("placename").trim();
            if (szName.isEmpty() || t("meeting").first("meetingid", q.p("meetingid")) == null
                    || !t("meetingplace").where("meetingid", q.p("meetingid"), "placename", szName).isEmpty())
                return Reply.ret("Error");
            Map<String, String> place;
            if (q.p("placeid").equals("-1")) {
                Map<String, String> row = new LinkedHashMap<String, String>();
                row.put("meetingid", q.p("meetingid"));
                row.put("placename", szName);
                place = t("meetingplace").insert(row, "placeid");
            } else {
                place = t("meetingplace").first("placeid", q.p("placeid"));
                if (place == null || !place.get("meetingid").equals(q.p("meetingid")))
                    return Reply.ret("Error");
                t("meetingplace").put(place, "placename", szName);
            }
            Map<String, Object> out = Reply.ret("OK");
            out.put("placeid", place.get("placeid"));
            return out;
        });
        // DELETE v1/meeting/place/{id}: not while a ticket is signed in there
        r.delete(StubServer.REST, "v1/meeting/place/{id}", q -> {
            Map<String, String> place = t("meetingplace").first("placeid", q.p("id"));
            if (place == null)
                return Reply.ret("Error");
            if (!t("meetingticket").where("meetingid", place.get("meetingid"), "placeid", place.get("placeid"), "signin", "1").isEmpty()) {
                Map<String, Object> out = Reply.ret("Error");
                out.put("error", "Has Signin Error");
                return out;
            }
            t("meetingplace").delete(place);
            return Reply.ret("OK");
        });
        // v1/meeting/signin?meetingid&ssid[&placeid]: for the meeting's organiser, without a place
        // every ticket (the sign-up list), with one the tickets signed in there (-1: anywhere)
        r.get(StubServer.REST, "v1/meeting/signin", q -> {
            Map<String, String> meeting = t("meeting").first("meetingid", q.p("meetingid"));
            Map<String, String> user = q.user();
            if (meeting == null || user == null || !user.get("userid").equals(meeting.get("creatorid")))
                return Reply.ret("Error");
            boolean bPlace = q.m_params.containsKey("placeid");
            List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
            for (Map<String, String> ticket : t("meetingticket").where("meetingid", meeting.get("meetingid"))) {
                if (bPlace && (!"1".equals(ticket.get("signin"))
                        || !q.p("placeid").equals("-1") && !q.p("placeid").equals(ticket.get("placeid"))))
                    continue;
                rows.add(ticketPacket(ticket, bPlace ? "FETCH_MEETING_SIGNIN" : "FETCH_MEETING_PEOPLE"));
            }
            return Reply.list(q, rows);
        });
        // v1/meeting/member/{meetingid}?type: the passed tickets not signed in (type 0) or signed in (1)
        r.get(StubServer.REST, "v1/meeting/member/{meetingid}", q -> {
            List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
            String szSignin = q.p("type").equals("1") ? "1" : "0";
            for (Map<String, String> ticket : t("meetingticket").where("meetingid", q.p("meetingid"), "ticketstatus", "1"))
                if (szSignin.equals("1".equals(ticket.get("signin")) ? "1" : "0"))
                    rows.add(ticketPacket(ticket, "FETCH_MEETING_MEMBER_LIST"));
            return Reply.list(q, rows);
        });
        // v1/meeting/ticket/signin?ssid&code&placeid&meetingid: the organiser signs a passed ticket
        // of a meeting not yet over in at a place; errors as the scan screen tells them apart
        r.get(StubServer.REST, "v1/meeting/ticket/signin", q -> {
            Map<String, String> meeting = t("meeting").first("meetingid", q.p("meetingid"));
            Map<String, String> user = q.user();
            if (meeting == null || user == null)
                return error("Error");
            if (!user.get("userid").equals(meeting.get("creatorid")))
                return error("creator_error");
            if (IMeetingResourceRoutes.number(meeting.get("endtime")) < System.currentTimeMillis() / 1000)
                return error("time_error");
            List<Map<String, String>> tickets = t("meetingticket").where("meetingid", meeting.get("meetingid"), "code", q.p("code").trim());
            if (tickets.isEmpty())
                return error("Code Error");
            Map<String, String> ticket = tickets.get(0);
            if (!"1".equals(ticket.get("ticketstatus")))
                return error("Error");
            if (!"1".equals(ticket.get("signin"))) {
                Map<String, String> changes = new LinkedHashMap<String, String>();
                changes.put("signin", "1");
                changes.put("signintime", Long.toString(System.currentTimeMillis() / 1000));
                changes.put("placeid", q.p("placeid"));
                t("meetingticket").update(ticket, changes);
            }
            Map<String, String> out = ticketPacket(ticket, "SIGNIN_MEETING_TICKET");
            out.put("ret", "ok");
            return Reply.packets(Arrays.asList(out));
        });
        // v1/meeting/ticket/statistical/{id}: the meeting's tickets counted for the chart
        r.get(StubServer.REST, "v1/meeting/ticket/statistical/{id}", q -> {
            if (t("meeting").first("meetingid", q.p("id")) == null)
                return Reply.empty();
            int[] counts = new int[6];
            for (Map<String, String> ticket : t("meetingticket").where("meetingid", q.p("id"))) {
                String szStatus = ticket.get("ticketstatus");
                counts[0]++;
                if ("1".equals(szStatus)) {
                    counts[1]++;
                    counts["1".equals(ticket.get("signin")) ? 4 : 5]++;
                } else if ("2".equals(szStatus)) {
                    counts[2]++;
                } else {
                    counts[3]++;
                }
            }
            Map<String, Object> out = Reply.ret("OK");
            String[] names = {"all", "through", "notthrough", "notaudit", "signin", "notsignin"};
            for (int i = 0; i < names.length; i++)
                out.put(names[i], Integer.toString(counts[i]));
            return out;
        });
        // PUT v1/meeting/ticket/{id} (ssid, name, mobile, email, other, meetingid): the holder sends
        // a returned ticket again, changed; it goes back to review
        r.put(StubServer.REST, "v1/meeting/ticket/{id}", q -> {
            Map<String, String> user = q.user();
            Map<String, String> ticket = t("meetingticket").first("ticketid", q.p("id"));
            if (user == null || ticket == null || !user.get("userid").equals(ticket.get("userid"))
                    || !"2".equals(ticket.get("ticketstatus")) || q.p("name").isEmpty() || q.p("mobile").isEmpty())
                return Reply.ret("Error");
            Map<String, String> changes = new LinkedHashMap<String, String>();
            changes.put("ticketname", q.p("name"));
            changes.put("mobile", q.p("mobile"));
            changes.put("email", q.p("email"));
            changes.put("other", q.p("other"));
            changes.put("ticketstatus", "0");
            changes.put("ticketverifytime", "");
            t("meetingticket").update(ticket, changes);
            return Reply.packets(Arrays.asList(ticketPacket(ticket, "FETCH_MEETING_TICKET")));
        });
    }

    private static Store.Table t(String szName) {
        return Store.get().table(szName);
    }

    private static Map<String, String> command(Map<String, String> row, String szXns, String szCmd) {
        Map<String, String> out = new LinkedHashMap<String, String>(row);
        out.put("xns", szXns);
        out.put("cmd", szCmd);
        return out;
    }

    /** A ticket with its meeting's fields, as the packet of an XNS_IM command. */
    private static Map<String, String> ticketPacket(Map<String, String> ticket, String szCmd) {
        return command(IMeetingResourceRoutes.withMeeting(ticket), "XNS_IM", szCmd);
    }

    private static Map<String, Object> error(String szError) {
        Map<String, Object> out = Reply.ret("Error");
        out.put("error", szError);
        return out;
    }
}
