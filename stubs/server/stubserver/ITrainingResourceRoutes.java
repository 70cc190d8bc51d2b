// Stand-in for the REST endpoints of cn.calmelio.interfaces.ITrainingResource.
package stubserver;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the REST endpoints of cn.calmelio.interfaces.ITrainingResource (under
 * Cmd.HttpUrl) that the app calls: sign-ups (table pxtrainingticket), offline trainings (pxtraining),
 * online courses (pxcource) and their chapters (pxchapter), a course's pay
 * state (from sysorder), play places (pxvideorecord), training agencies (pxagency), teacher recruitment (pxrecruitment) and
 * teacher trainings (pxshizi).
 */
public final class ITrainingResourceRoutes {

    private ITrainingResourceRoutes() {
    }

    public static void register(Router r) {
        // v1/ah/pxtrainingticket?ssid&auditStatus&trainingId: the session user's sign-ups, or with
        // a trainingId the sign-ups of that training; newest first
        r.get(StubServer.REST, "v1/ah/pxtrainingticket", q -> {
            Map<String, String> user = q.user();
            // the review screen asks for a training's sign-ups without a session
            if (user == null && q.p("trainingId").isEmpty())
                return Reply.empty();
            java.util.List<Map<String, String>> rows = Store.get().table("pxtrainingticket").select(q.query());
            if (q.p("trainingId").isEmpty())
                rows.removeIf(row -> !user.get("userid").equals(row.get("userid")));
            rows.sort((a, b) -> Long.compare(Long.parseLong(b.getOrDefault("baseCreateTime", "0")),
                    Long.parseLong(a.getOrDefault("baseCreateTime", "0"))));
            // the sign-up's name (field "name") goes back as baseName
            java.util.List<Map<String, String>> out = new java.util.ArrayList<Map<String, String>>();
            for (Map<String, String> row : rows) {
                Map<String, String> copy = new java.util.LinkedHashMap<String, String>(row);
                copy.put("baseName", row.getOrDefault("name", ""));
                out.add(copy);
            }
            return Reply.list(q, out);
        });
        // PUT v1/ah/pxtrainingticket/{id}: the review of one sign-up (auditStatus 1 passed, 2 returned, with an opinion)
        r.put(StubServer.REST, "v1/ah/pxtrainingticket/{id}", q -> {
            Map<String, String> ticket = Store.get().table("pxtrainingticket").first("baseid", q.p("id"));
            // only the user who posted the training reviews its sign-ups
            Map<String, String> training = ticket == null ? null : Store.get().table("pxtraining").first("baseid", ticket.get("trainingId"));
            Map<String, String> user = q.user();
            if (training == null || user == null || !user.get("userid").equals(training.get("userid"))
                    || !q.p("auditStatus").matches("[12]"))
                return Reply.ret("error");
            Map<String, String> changes = new java.util.LinkedHashMap<String, String>();
            changes.put("auditStatus", q.p("auditStatus"));
            changes.put("auditOpinion", q.p("auditOpinion"));
            Store.get().table("pxtrainingticket").update(ticket, changes);
            return Reply.ok();
        });
        // POST v1/ah/pxtrainingticket: the session user signs up for a training (once)
        r.post(StubServer.REST, "v1/ah/pxtrainingticket", q -> {
            Map<String, String> user = q.user();
            Map<String, String> training = Store.get().table("pxtraining").first("baseid", q.p("trainingId"));
            if (user == null || training == null)
                return Reply.ret("error");
            Store.Table tickets = Store.get().table("pxtrainingticket");
            if (!tickets.where("userid", user.get("userid"), "trainingId", q.p("trainingId")).isEmpty())
                return Reply.ret("exist");
            Map<String, String> ticket = new java.util.LinkedHashMap<String, String>();
            ticket.put("userid", user.get("userid"));
            ticket.put("trainingId", q.p("trainingId"));
            for (String szField : new String[]{"name", "mobile", "email", "baseNote"})
                ticket.put(szField, q.p(szField));
            for (String szField : new String[]{"title", "tuition", "starttime", "endtime", "address"})
                ticket.put(szField, training.getOrDefault(szField, ""));
            ticket.put("trainingType", "线下培训");
            ticket.put("auditStatus", "0");
            ticket.put("baseCreateTime", Long.toString(System.currentTimeMillis() / 1000));
            Map<String, Object> reply = Reply.ok();
            reply.put("id", tickets.insert(ticket, "baseid").get("baseid"));
            return reply;
        });
        // v1/ah/pxtraining?key&agencyId&courseType&typeCost&auditStatus: offline trainings, the key in
        // the title, typeCost 1 free and 2 paid; newest first. With an ssid: the trainings that user
        // posted, each with isTicket 1 when someone has signed up
        r.get(StubServer.REST, "v1/ah/pxtraining", q -> {
            List<Map<String, String>> rows = Store.get().table("pxtraining").select(q.query("key=title"), "title");
            rows.removeIf(row -> !costMatches(q.p("typeCost"), row.get("tuition")));
            Map<String, String> user = q.user();
            if (!q.p("ssid").isEmpty()) {
                List<Map<String, String>> mine = new java.util.ArrayList<Map<String, String>>();
                for (Map<String, String> row : rows) {
                    if (user == null || !user.get("userid").equals(row.get("userid")))
                        continue;
                    Map<String, String> copy = new java.util.LinkedHashMap<String, String>(row);
                    copy.put("isTicket", Store.get().table("pxtrainingticket").where("trainingId", row.get("baseid")).isEmpty() ? "0" : "1");
                    mine.add(copy);
                }
                rows = mine;
            }
            return Reply.list(q, newestFirst(rows));
        });
        // v1/ah/pxtraining/{id}?ssid: one training with its sign-up count, and whether the session
        // user has collected it or signed up
        r.get(StubServer.REST, "v1/ah/pxtraining/{id}", q -> {
            Map<String, String> training = Store.get().table("pxtraining").first("baseid", q.p("id"));
            if (training == null)
                return Reply.empty();
            Map<String, String> row = new java.util.LinkedHashMap<String, String>(training);
            Store.Table tickets = Store.get().table("pxtrainingticket");
            row.put("userCount", Integer.toString(tickets.where("trainingId", q.p("id")).size()));
            Map<String, String> user = q.user();
            boolean bCollected = false, bSigned = false;
            if (user != null) {
                bCollected = !Store.get().table("favorite").where("userid", user.get("userid"), "relId", q.p("id"),
                        "category", "ZhengHe.AnHuiChungYe.Domains.PxTraining").isEmpty();
                bSigned = !tickets.where("userid", user.get("userid"), "trainingId", q.p("id")).isEmpty();
            }
            row.put("iscollection", bCollected ? "1" : "0");
            row.put("isSign", bSigned ? "1" : "0");
            return Reply.packets(Collections.singletonList(row));
        });
        // v1/ah/pxcource and v1/ah/pxcource/cyq?key&agencyId&courseType&courseSecondType&typeCost:
        // online courses, newest first
        for (String szPath : new String[]{"v1/ah/pxcource", "v1/ah/pxcource/cyq"}) {
            r.get(StubServer.REST, szPath, q -> {
                List<Map<String, String>> rows = Store.get().table("pxcource").select(q.query("key=title"), "title");
                rows.removeIf(row -> !costMatches(q.p("typeCost"), row.get("tuition")));
                return Reply.list(q, newestFirst(rows));
            });
        }
        // v1/ah/pxcource/{id}?ssid: one online course (FETCH_AH_PX_COURSE_DETAIL) with its chapter
        // count and whether the session user has collected it
        r.get(StubServer.REST, "v1/ah/pxcource/{id}", q -> {
            Map<String, String> course = Store.get().table("pxcource").first("baseid", q.p("id"));
            if (course == null)
                return Reply.empty();
            Map<String, String> row = new java.util.LinkedHashMap<String, String>(course);
            row.put("cmd", "FETCH_AH_PX_COURSE_DETAIL");
            row.put("agencyBaseId", course.getOrDefault("agencyId", ""));
            row.put("chapterCount", Integer.toString(Store.get().table("pxchapter").where("idCourse", q.p("id"), "idLevel", "1").size()));
            Map<String, String> user = q.user();
            row.put("iscollection", user != null && !Store.get().table("favorite").where("userid", user.get("userid"),
                    "relId", q.p("id"), "category", "ZhengHe.AnHuiChungYe.Domains.PxCourse").isEmpty() ? "1" : "0");
            return Reply.packets(Collections.singletonList(row));
        });
        // v1/ah/pxCourceChapter?courseId: a course's chapters and their sections
        r.get(StubServer.REST, "v1/ah/pxCourceChapter", q -> Reply.list(q,
                Store.get().table("pxchapter").where("idCourse", q.p("courseId"))));
        // v1/ah/cyqorder/coursePayStatus?ssid&productId&moduleType: paystatus 1 only when the session
        // user has paid for that product: an order (sysorder) paid (payStatus 2, 3 refund asked, 5
        // confirmed; 1 is still to pay) or a gold order (cyqorder) neither to pay (0), closed (3) nor refused (6)
        r.get(StubServer.REST, "v1/ah/cyqorder/coursePayStatus", q -> {
            Map<String, String> user = q.user();
            boolean bPaid = false;
            if (user != null) {
                for (Map<String, String> order : Store.get().table("sysorder").where("userid", user.get("userid"),
                        "productId", q.p("productId"), "moduleType", q.p("moduleType")))
                    bPaid |= order.getOrDefault("payStatus", "").matches("[235]");
                for (Map<String, String> order : Store.get().table("cyqorder").where("buyerid", user.get("userid"),
                        "serviceId", q.p("productId"), "moduleType", q.p("moduleType")))
                    bPaid |= !order.getOrDefault("orderStatus", "0").matches("[036]");
            }
            Map<String, String> row = new java.util.LinkedHashMap<String, String>();
            row.put("paystatus", bPaid ? "1" : "0");
            return Reply.packets(Collections.singletonList(row));
        });
        // v1/ah/pxvideorecord/curtime?ssid&chapter: where the session user stopped in a chapter
        // ({"curtime": seconds}, 0 when never played)
        r.get(StubServer.REST, "v1/ah/pxvideorecord/curtime", q -> {
            Map<String, String> user = q.user();
            List<Map<String, String>> rows = user == null ? Collections.<Map<String, String>>emptyList()
                    : Store.get().table("pxvideorecord").where("userid", user.get("userid"), "chapter", q.p("chapter"));
            Map<String, Object> reply = new java.util.LinkedHashMap<String, Object>();
            reply.put("curtime", rows.isEmpty() ? 0 : Long.parseLong(rows.get(0).get("curtime")));
            return reply;
        });
        // POST v1/ah/pxvideorecord: the session user's place in a chapter (seconds), kept per chapter
        r.post(StubServer.REST, "v1/ah/pxvideorecord", q -> {
            Map<String, String> user = q.user();
            if (user == null)
                return Reply.ret("error");
            Store.Table table = Store.get().table("pxvideorecord");
            List<Map<String, String>> rows = table.where("userid", user.get("userid"), "chapter", q.p("chapter"));
            Map<String, String> record = new java.util.LinkedHashMap<String, String>();
            record.put("userid", user.get("userid"));
            for (String szField : new String[]{"chapter", "curtime", "playtime", "totaltime"})
                record.put(szField, q.p(szField));
            if (rows.isEmpty())
                table.insert(record, null);
            else
                table.update(rows.get(0), record);
            return Reply.ok();
        });
        // v1/ah/sysAuthentication/pxagency?key&province&city&district&type: training agencies
        r.get(StubServer.REST, "v1/ah/sysAuthentication/pxagency", q -> Reply.list(q, newestFirst(
                Store.get().table("pxagency").select(q.query("key=name", "district=area"), "name"))));
        // v1/ah/pxRecruitment?name&province&city&area: teacher recruitment, the name in the title
        r.get(StubServer.REST, "v1/ah/pxRecruitment", q -> Reply.list(q, newestFirst(
                Store.get().table("pxrecruitment").select(q.query("name=title", "area=region"), "title"))));
        // v1/ah/pxshizi?title&province&city&area: teacher trainings, the title contained
        r.get(StubServer.REST, "v1/ah/pxshizi", q -> Reply.list(q, newestFirst(
                Store.get().table("pxshizi").select(q.query(), "title"))));
        // v1/ah/pxshizi/{id} and v1/ah/pxRecruitment/{id}: one item, its view count raised
        for (String[] item : new String[][]{{"v1/ah/pxshizi/{id}", "pxshizi"}, {"v1/ah/pxRecruitment/{id}", "pxrecruitment"}}) {
            r.get(StubServer.REST, item[0], q -> {
                Store.Table table = Store.get().table(item[1]);
                Map<String, String> row = table.first("baseid", q.p("id"));
                if (row == null)
                    return Reply.empty();
                table.put(row, "visitTimes", Long.toString(Long.parseLong(row.getOrDefault("visitTimes", "0")) + 1));
                return Reply.packets(Collections.singletonList(row));
            });
        }
    }

    /** typeCost "1" takes free items, "2" paid ones, anything else all. */
    private static boolean costMatches(String szTypeCost, String szTuition) {
        boolean bFree = szTuition == null || szTuition.isEmpty() || Double.parseDouble(szTuition) == 0;
        return "1".equals(szTypeCost) ? bFree : !"2".equals(szTypeCost) || !bFree;
    }

    private static List<Map<String, String>> newestFirst(List<Map<String, String>> rows) {
        rows.sort((a, b) -> Long.compare(Long.parseLong(b.getOrDefault("baseCreateTime", "0")),
                Long.parseLong(a.getOrDefault("baseCreateTime", "0"))));
        return rows;
    }
}
