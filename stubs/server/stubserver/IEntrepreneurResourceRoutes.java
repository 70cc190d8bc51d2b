// Stand-in for the REST endpoints of cn.calmelio.interfaces.IEntrepreneurResource.
package stubserver;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the REST endpoints of cn.calmelio.interfaces.IEntrepreneurResource (under
 * Cmd.HttpUrl) that the app calls. Here the project list the home page shows, the founder
 * home's policy news (table news) and service agencies (table fwagency); the entrepreneurship
 * part adds the rest.
 */
public final class IEntrepreneurResourceRoutes {

    private IEntrepreneurResourceRoutes() {
    }

    public static void register(Router r) {
        // v1/ah/xmstartup: projects; key searches the project name, agencyId the agency
        // (the founder home's filters send code ids: industry CF, financestep CA; its province and
        // city come without 省 and 市; 创业项目's send XMIndustry, XMFinanceType, XMFinanceStep and XMScale ids)
        r.get(StubServer.REST, "v1/ah/xmstartup", q -> {
            Map<String, String> query = q.query("key=projectName", "agencyId=agencyBaseId", "province=", "city=");
            decode(query, "industry", "CF", "financestep", "CA");
            decode(query, "industry", "XMIndustry", "financetype", "XMFinanceType", "financestep", "XMFinanceStep", "scale", "XMScale");
            List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
            for (Map<String, String> project : Store.get().table("project").select(query, "projectName"))
                if (place(q.p("province"), project.get("province")) && place(q.p("city"), project.get("city")))
                    rows.add(project);
            return Reply.list(q, rows);
        });
        // v1/fch/fpyz (as IMainPage's) lists the poverty relief posts; v1/fch/fpyz/{id}: one post
        r.get(StubServer.REST, "v1/fch/fpyz/{id}", q -> Reply.list(q, Store.get().table("poverty").where("spaceId", q.p("id"))));
        // v1/fch/fpyz/company/{id}: the firms working at a post
        r.get(StubServer.REST, "v1/fch/fpyz/company/{id}", q -> Reply.list(q, Store.get().table("povertycompany").where("spaceId", q.p("id"))));
        // v1/financingImage?financingId: the pictures of one record, in order (the course detail asks it with its id)
        r.get(StubServer.REST, "v1/financingImage", q -> Reply.list(q, Store.get().table("financingimage").where("financingId", q.p("financingId"))));
        // v1/cytNews/typenews?newstype&department&place&province&city&district&ssid: policies (news
        // of type 申报快讯 or 政策快讯, or the newstype given), department the department or the field
        // (系统), place, province, city and district where given; newest first, each with
        // iscollection 1 when the session user keeps it (category ...ZcPolicy)
        r.get(StubServer.REST, "v1/cytNews/typenews", q -> {
            List<String> types = q.p("newstype").isEmpty() ? Arrays.asList("申报快讯", "政策快讯") : Arrays.asList(q.p("newstype"));
            Map<String, String> user = q.user();
            List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
            for (Map<String, String> news : Store.get().table("news").select(q.query("newstype=", "department=", "type=", "field="))) {
                if (types.contains(news.get("newstype")) && (q.p("department").isEmpty()
                        || q.p("department").equals(news.get("department")) || q.p("department").equals(news.get("field"))))
                    rows.add(news);
            }
            return policies(q, user, rows);
        });
        // v1/space/info?province&city&area&spaceType: the spaces of the place (each part where
        // given) and type (a CB code id, 0 all) summed up: their count, area, entered area and
        // rates (occupancyRate, percent), incubated projects, service orgs (table spaceorg), the
        // spaces as a JSON list and the orgs' types with counts as another
        r.get(StubServer.REST, "v1/space/info", q -> {
            Map<String, String> query = q.query("spaceType=");
            if (!"0".equals(q.p("spaceType")))
                query.put("spaceType", q.p("spaceType"));
            decode(query, "spaceType", "CB");
            List<Map<String, String>> spaces = Store.get().table("cdspace").select(query);
            if (spaces.isEmpty())
                return Reply.empty();
            long ulArea = 0, ulEntered = 0, ulProjects = 0, ulOrgs = 0;
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            Map<String, Long> types = new LinkedHashMap<String, Long>();
            for (Map<String, String> space : spaces) {
                long ulSize = number(space.get("spaceSize"));
                ulArea += ulSize;
                ulEntered += ulSize * number(space.get("occupancyRate")) / 100;
                ulProjects += number(space.get("projectCount"));
                List<Map<String, String>> orgs = Store.get().table("spaceorg").where("spaceId", space.get("spaceId"));
                ulOrgs += orgs.size();
                for (Map<String, String> org : orgs)
                    types.merge(org.get("orgType"), 1L, Long::sum);
                Map<String, Object> item = new LinkedHashMap<String, Object>();
                item.put("spaceId", space.get("spaceId"));
                item.put("spacePicture", Reply.expand(space.getOrDefault("image", "")));
                item.put("spaceName", space.get("spaceName"));
                item.put("spaceCehatchNum", space.getOrDefault("projectCount", ""));
                item.put("spaceOrgNum", Integer.toString(orgs.size()));
                list.add(item);
            }
            List<Map<String, Object>> orgTypes = new ArrayList<Map<String, Object>>();
            for (Map.Entry<String, Long> e : types.entrySet()) {
                Map<String, Object> item = new LinkedHashMap<String, Object>();
                item.put("orgType", e.getKey());
                item.put("orgNum", e.getValue());
                orgTypes.add(item);
            }
            long ulRate = ulArea == 0 ? 0 : ulEntered * 100 / ulArea;
            Map<String, String> info = new LinkedHashMap<String, String>();
            info.put("spaceNum", Integer.toString(spaces.size()));
            info.put("spaceSumArea", Long.toString(ulArea));
            info.put("enterArea", Long.toString(ulEntered));
            info.put("currentEnterRate", Long.toString(ulRate));
            info.put("floatRate", Long.toString(100 - ulRate));
            info.put("spaceCehatchNum", Long.toString(ulProjects));
            info.put("spaceOrgNum", Long.toString(ulOrgs));
            info.put("spaces", new Gson().toJson(list));
            info.put("orgType", new Gson().toJson(orgTypes));
            return Reply.packets(Collections.singletonList(info));
        });
        // v3/fwtagency?province&city&area&kind1&key: service agencies, the province and city as the
        // app sends them (without 省 and 市), kind1 a service kind id of either level (ofKind), key a part of the name
        r.get(StubServer.REST, "v3/fwtagency", q -> {
            List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
            for (Map<String, String> agency : Store.get().table("fwagency").select(q.query("key=agencyname",
                    "province=", "city=", "order=", "kind1=", "kind2="), "agencyname"))
                if (place(q.p("province"), agency.get("province")) && place(q.p("city"), agency.get("city"))
                        && IServerResourceBrowseRoutes.ofKind(q.p("kind1"), agency.get("kind1"), null))
                    rows.add(agency);
            return Reply.list(q, rows);
        });
    }

    /**
     * The query with each named field's code id (an id of the syscode list named after it) put as
     * that code's description, as the records keep it; a value that is no such id stays.
     */
    static void decode(Map<String, String> query, String... fieldsAndCodes) {
        for (int i = 0; i + 1 < fieldsAndCodes.length; i += 2) {
            String szValue = query.get(fieldsAndCodes[i]);
            if (szValue == null || szValue.isEmpty())
                continue;
            List<Map<String, String>> codes = Store.get().table("syscode").where("codeId", fieldsAndCodes[i + 1], "id", szValue);
            if (!codes.isEmpty())
                query.put(fieldsAndCodes[i], codes.get(0).get("description"));
        }
    }

    /** The leading number of a text such as "2000平米" (0 without one). */
    private static long number(String sz) {
        String szDigits = sz == null ? "" : sz.replaceAll("^\\D*(\\d*).*$", "$1");
        return szDigits.isEmpty() ? 0 : Long.parseLong(szDigits);
    }

    /** The policies (news) newest first, each with iscollection 1 when the user keeps it (category ...ZcPolicy). */
    static Object policies(Req q, Map<String, String> user, List<Map<String, String>> news) {
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        for (Map<String, String> one : news) {
            Map<String, String> row = new LinkedHashMap<String, String>(one);
            row.put("iscollection", user != null && !Store.get().table("favorite").where("userid", user.get("userid"),
                    "category", "ZhengHe.AnHuiChungYe.Domains.ZcPolicy", "relId", one.get("newsid")).isEmpty() ? "1" : "0");
            rows.add(row);
        }
        rows.sort((a, b) -> Long.compare(Long.parseLong(b.getOrDefault("date", "0")), Long.parseLong(a.getOrDefault("date", "0"))));
        return Reply.list(q, rows);
    }

    /** Whether a place the app sends, with or without its 省 or 市, names the record's (any place when empty). */
    static boolean place(String szGiven, String szRecord) {
        return szGiven.isEmpty() || (szRecord != null && szRecord.replace("省", "").replace("市", "")
                .equals(szGiven.replace("省", "").replace("市", "")));
    }
}
