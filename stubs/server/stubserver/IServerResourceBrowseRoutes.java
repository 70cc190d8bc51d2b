// Stand-in for the REST endpoints of cn.calmelio.interfaces.IServerResource: the services market's browsing.
package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the REST endpoints of cn.calmelio.interfaces.IServerResource (under Cmd.HttpUrl)
 * that the services market's browse and detail screens call: kinds (syscode, expertkind),
 * services (fwservice), an agency's detail (fwagency with sysauthspace), its cases (fwcase), its qualifications
 * (fwqualification), a service's evaluations (fwtevaluation), the needs and a need's detail (fwtdemand).
 * Orders and the user's own services are in the order part's routes.
 */
public final class IServerResourceBrowseRoutes {

    private static final String XNS = "XNS_IM";

    private IServerResourceBrowseRoutes() {
    }

    public static void register(Router r) {
        // v1/ah/syscode?codeId: the codes of one list (FWJGLX: service kinds, parentid "0" on top)
        r.get(StubServer.REST, "v1/ah/syscode", q -> Reply.list(q,
                Store.get().table("syscode").where("codeId", q.p("codeId"))));
        // v1/ah/expert/menu: the expert kinds
        r.get(StubServer.REST, "v1/ah/expert/menu", q -> Reply.list(q, Store.get().table("expertkind").rows()));
        // v1/ah/fwservice: services of an agency, kind ids, place (city a part of it), key in the name
        r.get(StubServer.REST, "v1/ah/fwservice", q -> Reply.list(q, services(q)));
        // v1/ah/fwservice/cyq: the same; buytype 1 only those paid in gold (iscyq 1), 2 only the others
        r.get(StubServer.REST, "v1/ah/fwservice/cyq", q -> {
            List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
            for (Map<String, String> row : services(q)) {
                boolean bGold = "1".equals(row.get("iscyq"));
                if (("1".equals(q.p("buytype")) && !bGold) || ("2".equals(q.p("buytype")) && bGold))
                    continue;
                rows.add(row);
            }
            return Reply.list(q, rows);
        });
        // v1/ah/fwservice/{id}: the service (FETCH_AH_SERVICE_DETAIL, iscollection for the session's
        // user), one FETCH_AH_CYQJB_LIST per gold type and one FETCH_AH_LOGO_LIST per picture
        r.get(StubServer.REST, "v1/ah/fwservice/{id}", q -> {
            Map<String, String> row = Store.get().table("fwservice").first("uid", q.p("id"));
            if (row == null)
                return Reply.empty();
            List<Map<String, String>> out = new ArrayList<Map<String, String>>();
            Map<String, String> detail = packet("FETCH_AH_SERVICE_DETAIL");
            detail.putAll(row);
            detail.remove("pics");
            detail.remove("cyqjb");
            detail.put("iscollection", collected(q, "ZhengHe.AnHuiChungYe.Domains.FwService", row.get("uid")) ? "1" : "0");
            // its newest evaluation (merit, quality, attitude, evaluationcontent), none when it has none
            List<Map<String, String>> evaluations = Store.get().table("fwtevaluation").where("serviceid", row.get("uid"));
            evaluations.sort((a, b) -> Long.compare(Long.parseLong(b.getOrDefault("evaluationcreatetime", "0")),
                    Long.parseLong(a.getOrDefault("evaluationcreatetime", "0"))));
            for (String szField : new String[] {"merit", "quality", "attitude", "evaluationcontent"})
                detail.put(szField, evaluations.isEmpty() ? "" : evaluations.get(0).getOrDefault(szField, ""));
            out.add(detail);
            for (String szTitle : split(row.get("cyqjb"))) {
                Map<String, String> gold = packet("FETCH_AH_CYQJB_LIST");
                gold.put("title", szTitle);
                out.add(gold);
            }
            for (String szPic : split(row.get("pics"))) {
                Map<String, String> logo = packet("FETCH_AH_LOGO_LIST");
                logo.put("pics", szPic);
                out.add(logo);
            }
            return Reply.packets(out);
        });
        // v1/ah/sysAuthentication/{id}: an authenticated org of the one id space (a service agency,
        // a training agency or an investment org, see authentication()) as an object: its name,
        // contacts, creator, the session user's favourite flag, its authType and what its own record
        // tells (an investment org's invest fields, a brief as expBrief), then the fields of its
        // sysauthspace record, and sysAuthSpace {banner [{fullPath}], spaceCase, invest}
        r.get(StubServer.REST, "v1/ah/sysAuthentication/{id}", q -> {
            Map<String, String> agency = authentication(q.p("id"));
            if (agency == null)
                return Reply.empty();
            Map<String, String> space = new LinkedHashMap<String, String>();
            boolean bInvest = agency.containsKey("investMode"), bTraining = !bInvest && !agency.containsKey("agencyname");
            space.put("authType", bInvest ? "投资机构" : bTraining ? "培训机构" : "服务机构");
            space.put("expBrief", agency.getOrDefault(bInvest ? "orgIntroduction" : "brief", ""));
            space.put("banner", agency.getOrDefault(bInvest ? "pic" : "image", ""));
            if (bInvest) {
                space.put("investIndustury", agency.get("industry"));
                space.put("investType", agency.get("investType"));
                space.put("investMode", agency.get("investMode"));
                space.put("investScale", agency.get("investScale"));
                space.put("invest", agency.get("investIntroduction"));
            }
            Map<String, String> authSpace = Store.get().table("sysauthspace").first("agencyid", q.p("id"));
            if (authSpace != null)
                space.putAll(authSpace);
            Map<String, Object> map = new LinkedHashMap<String, Object>();
            map.put("baseName", agency.containsKey("agencyname") ? agency.get("agencyname") : agency.get("name"));
            map.put("linkMobile", agency.containsKey("mobile") ? agency.get("mobile")
                    : agency.containsKey("telephone") ? agency.get("telephone") : agency.get("phone"));
            map.put("linkAddress", agency.get("address"));
            map.put("creator", Long.parseLong(agency.getOrDefault("userid", "0")));
            map.put("iscollection", collected(q, "ZhengHe.AnHuiChungYe.Domains.Sys.Authentication", q.p("id")) ? 1L : 0L);
            Map<String, Object> spaceObj = new LinkedHashMap<String, Object>();
            spaceObj.put("spaceCase", "");
            List<Map<String, Object>> banner = new ArrayList<Map<String, Object>>();
            for (Map.Entry<String, String> e : space.entrySet()) {
                if (e.getKey().equals("spaceCase") || e.getKey().equals("invest"))
                    spaceObj.put(e.getKey(), e.getValue());
                else if (!e.getKey().equals("banner") && !e.getKey().equals("agencyid"))
                    map.put(e.getKey(), e.getValue());
            }
            for (String szPic : split(space.get("banner")))
                banner.add(Collections.<String, Object>singletonMap("fullPath", Reply.expand(szPic)));
            spaceObj.put("banner", banner);
            map.put("sysAuthSpace", spaceObj);
            return map;
        });
        // v1/ah/fwcase?agencyid,startrow,rowcount: an agency's cases, newest first
        r.get(StubServer.REST, "v1/ah/fwcase", q -> {
            List<Map<String, String>> rows = Store.get().table("fwcase").where("agencyid", q.p("agencyid"));
            rows.sort((a, b) -> Long.compare(Long.parseLong(b.getOrDefault("createtime", "0")),
                    Long.parseLong(a.getOrDefault("createtime", "0"))));
            return Reply.list(q, rows);
        });
        // v1/ah/fwqualification?agencyid: an agency's qualifications
        r.get(StubServer.REST, "v1/ah/fwqualification", q -> Reply.list(q,
                Store.get().table("fwqualification").where("agencyid", q.p("agencyid"))));
        // v2/fwtevaluation?serviceid&merit: a service's evaluations (merit 1 good, 2 middle, 3 bad)
        r.get(StubServer.REST, "v2/fwtevaluation", q -> Reply.list(q,
                Store.get().table("fwtevaluation").select(q.query())));
        // v2/fwtevaluation/evaluationcount?serviceid: the counts by merit
        r.get(StubServer.REST, "v2/fwtevaluation/evaluationcount", q -> {
            List<Map<String, String>> rows = Store.get().table("fwtevaluation").where("serviceid", q.p("serviceid"));
            int[] counts = new int[4];
            for (Map<String, String> row : rows) {
                int nMerit = "1".equals(row.get("merit")) ? 1 : "2".equals(row.get("merit")) ? 2 : "3".equals(row.get("merit")) ? 3 : 0;
                counts[nMerit]++;
            }
            Map<String, String> count = new LinkedHashMap<String, String>();
            count.put("countall", Integer.toString(rows.size()));
            count.put("countgood", Integer.toString(counts[1]));
            count.put("countmiddle", Integer.toString(counts[2]));
            count.put("countbad", Integer.toString(counts[3]));
            return Reply.packets(Collections.singletonList(count));
        });
        // v3/fwtdemand?startrow,rowcount,order,city,kind1,kind2,key: the needs others may see (not
        // drafts), kind1 a kind of either level (ofKind), kind2 a second-level id, the city without its 市,
        // key in the title; newest first, each with the milliseconds left until its closing day ends (resttime)
        r.get(StubServer.REST, "v3/fwtdemand", q -> {
            List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
            for (Map<String, String> row : Store.get().table("fwtdemand").select(q.query("kind1=", "kind2=kindId2",
                    "key=title", "city=", "order="), "title")) {
                String szCity = row.getOrDefault("city", "");
                if ("save".equals(row.get("publishtype")) || !ofKind(q.p("kind1"), row.get("kindId1"), row.get("kindId2"))
                        || (!q.p("city").isEmpty() && !q.p("city").equals(szCity.endsWith("市") ? szCity.substring(0, szCity.length() - 1) : szCity)))
                    continue;
                Map<String, String> out = new LinkedHashMap<String, String>(row);
                out.put("resttime", Long.toString(restTime(row.get("closetime"))));
                rows.add(out);
            }
            rows.sort((a, b) -> Long.compare(Long.parseLong(b.getOrDefault("createtime", "0")),
                    Long.parseLong(a.getOrDefault("createtime", "0"))));
            return Reply.list(q, rows);
        });
        // v1/ah/fwagency/{id}: an agency's detail (its fwagency record)
        r.get(StubServer.REST, "v1/ah/fwagency/{id}", q -> {
            Map<String, String> row = Store.get().table("fwagency").first("id", q.p("id"));
            return row == null ? Reply.empty() : Reply.packets(Collections.singletonList(row));
        });
        // v2/fwtdemand/detail?demandid: one need, with the milliseconds left until its closing day ends (resttime)
        r.get(StubServer.REST, "v2/fwtdemand/detail", q -> {
            Map<String, String> row = Store.get().table("fwtdemand").first("uid", q.p("demandid"));
            if (row == null)
                return Reply.empty();
            Map<String, String> out = new LinkedHashMap<String, String>(row);
            out.put("resttime", Long.toString(restTime(row.get("closetime"))));
            return Reply.packets(Collections.singletonList(out));
        });
    }

    /** The services of the market (those passed the audit: auditstatus 1, or none), kind1 of either level (ofKind). */
    private static List<Map<String, String>> services(Req q) {
        List<Map<String, String>> rows = Store.get().table("fwservice").select(q.query("agencyid=agencyBaseId", "kind1=", "kind2=kindId2",
                "key=name", "order=", "buytype="), "name", "city");
        rows.removeIf(row -> !"1".equals(row.getOrDefault("auditstatus", "1")) || !ofKind(q.p("kind1"), row.get("kindId1"), row.get("kindId2")));
        return rows;
    }

    /**
     * Whether a record kept under the service kinds szKind1 (FWJGLX, first level) and szKind2 (second
     * level; null or "" for an agency, which keeps one kind) is of szKind, the picked kind's own id that
     * the app sends as kind1 from its one list of both levels: none asked, either of its kinds, or for a
     * record of one kind only, szKind's parent (a second-level kind's syscode parentid).
     */
    static boolean ofKind(String szKind, String szKind1, String szKind2) {
        if (szKind.isEmpty() || szKind.equals(szKind1) || szKind.equals(szKind2))
            return true;
        List<Map<String, String>> codes = Store.get().table("syscode").where("codeId", "FWJGLX", "id", szKind);
        return (szKind2 == null || szKind2.isEmpty()) && !codes.isEmpty() && codes.get(0).get("parentid").equals(szKind1);
    }

    /** Milliseconds from now to the end of the closing day (yyyy-MM-dd); 0 when it is not a date. */
    static long restTime(String szClose) {
        try {
            long ulEnd = new java.text.SimpleDateFormat("yyyy-MM-dd").parse(szClose).getTime() + 24L * 60 * 60 * 1000;
            return ulEnd - System.currentTimeMillis();
        } catch (Exception e) {
            return 0;
        }
    }

    private static Map<String, String> packet(String szCmd) {
        Map<String, String> map = new LinkedHashMap<String, String>();
        map.put("xns", XNS);
        map.put("cmd", szCmd);
        return map;
    }

    private static List<String> split(String szList) {
        List<String> list = new ArrayList<String>();
        if (szList != null)
            for (String sz : szList.split(","))
                if (!sz.trim().isEmpty())
                    list.add(sz.trim());
        return list;
    }

    /**
     * The authenticated org with that id: service agencies (fwagency id), training agencies
     * (pxagency baseid) and investment orgs (investorg id) share one id space, as the app reads
     * all of them through v1/ah/sysAuthentication/{id} and keeps their favourites under one
     * category. Null when none has it.
     */
    static Map<String, String> authentication(String szId) {
        Map<String, String> org = Store.get().table("fwagency").first("id", szId);
        if (org == null)
            org = Store.get().table("pxagency").first("baseid", szId);
        if (org == null)
            org = Store.get().table("investorg").first("id", szId);
        return org;
    }

    /** Whether the session's user has a favourite of that category naming szRelId. */
    private static boolean collected(Req q, String szCategory, String szRelId) {
        Map<String, String> user = q.user();
        return user != null && !Store.get().table("favorite").where("userid", user.get("userid"),
                "category", szCategory, "relId", szRelId).isEmpty();
    }
}
