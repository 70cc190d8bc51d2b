// Stand-in for the business-card and meeting-contacts endpoints of cn.calmelio.interfaces.IMeetingResource.
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stands in for the meeting card endpoints of cn.calmelio.interfaces.IMeetingResource: a user's
 * card (table "businesscard", one per user) and the people met at meetings, that is the other
 * holders of tickets (table "meetingticket") of the meetings the session user holds tickets for,
 * each sent as his user record with the fields of his card.
 */
public final class IMeetingResourceCardRoutes {

    private IMeetingResourceCardRoutes() {
    }

    public static void register(Router r) {
        // v1/businesCard/user/{id}: "CardHave" when the user has filled in his card
        r.get(StubServer.REST, "v1/businesCard/user/{id}", q ->
                Reply.ret(Store.get().table("businesscard").first("userid", q.p("id")) == null ? "NoCard" : "CardHave"));
        // PUT v1/businesCard: the user's card, made or changed
        r.put(StubServer.REST, "v1/businesCard", q -> {
            if (Store.get().userById(q.p("userid")) == null || q.p("name").isEmpty())
                return Reply.ret("Error");
            Map<String, String> fields = new LinkedHashMap<String, String>();
            fields.put("userid", q.p("userid"));
            fields.put("realname", q.p("name"));
            fields.put("mobile", q.p("mobile"));
            fields.put("email", q.p("eamil"));
            fields.put("company", q.p("company"));
            fields.put("position", q.p("position"));
            fields.put("industry", q.p("industry"));
            fields.put("companyAddress", q.p("companyAddress"));
            fields.put("wechat", q.p("wechat"));
            Store.Table table = Store.get().table("businesscard");
            Map<String, String> card = table.first("userid", q.p("userid"));
            if (card == null)
                table.insert(fields, null);
            else
                table.update(card, fields);
            return Reply.ok();
        });
        // v1/businesCard/{id}?ssid: one user's card
        r.get(StubServer.REST, "v1/businesCard/{id}", q -> {
            Map<String, String> card = card(q.p("id"));
            if (card == null)
                return Reply.empty();
            card.put("xns", "XNS_IM");
            card.put("cmd", "FETCH_BUSINES_CARD");
            List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
            rows.add(card);
            return Reply.packets(rows);
        });
        // v2/businesCard?ssid&meetingid: the cards of the people met (at that meeting when given)
        r.get(StubServer.REST, "v2/businesCard", q -> met(q, q.p("meetingid")));
        // v3/meeting/member/{id}?ssid: the people met at a meeting
        r.get(StubServer.REST, "v3/meeting/member/{id}", q -> met(q, q.p("id")));
        // v3/meeting/myContacts?ssid: the people met at all the user's meetings
        r.get(StubServer.REST, "v3/meeting/myContacts", q -> met(q, ""));
    }

    /** A user's record with his card's fields, or null when he has no card. */
    static Map<String, String> card(String szUserId) {
        Map<String, String> card = Store.get().table("businesscard").first("userid", szUserId);
        Map<String, String> user = Store.get().userById(szUserId);
        if (card == null || user == null)
            return null;
        Map<String, String> out = new LinkedHashMap<String, String>(user);
        out.remove("token");
        out.putAll(card);
        return out;
    }

    static Object met(Req q, String szMeetingId) {
        Map<String, String> user = q.user();
        if (user == null)
            return Reply.empty();
        String szMe = user.get("userid");
        Store.Table tickets = Store.get().table("meetingticket");
        Set<String> people = new LinkedHashSet<String>();
        for (Map<String, String> mine : tickets.where("userid", szMe)) {
            String szMeeting = mine.get("meetingid");
            if (IMeetingResourceRoutes.number(szMeetingId) > 0 && !szMeeting.equals(szMeetingId))
                continue;
            for (Map<String, String> other : tickets.where("meetingid", szMeeting))
                if (!szMe.equals(other.get("userid")) && !other.get("userid").isEmpty())
                    people.add(other.get("userid"));
        }
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        for (String szUserId : people) {
            Map<String, String> card = card(szUserId);
            if (card != null)
                rows.add(card);
        }
        return Reply.list(q, rows);
    }
}
