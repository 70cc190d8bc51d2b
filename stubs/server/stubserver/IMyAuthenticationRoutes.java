// Stand-in for the authentication (real-name, company and provider) REST endpoints of the app's server.
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the REST endpoints of cn.calmelio.interfaces.IMyAuthentication under Cmd.HttpUrl:
 * each user has at most one authentication (table authentication: userid, category 1 person,
 * 3 provider, 4 company, step, the form's fields and the uploaded images' addresses). Every
 * submission keeps its category and step on the user too (category, step, auditStatus,
 * authstatus: what the login hands the app); step 5 is passed, other steps wait for the audit.
 * The interface's calls to other hosts (FaceCompare, IdFaceInfo, GetOne, the geocoder), which
 * RetrofitInstance sends to the web site, are not served: the app shows its own failure text.
 */
public final class IMyAuthenticationRoutes {

    private static final String H = "v1/ah/sysAuthentication/history";
    /** form field -> record field, as ImsAuthenticationInfo names them */
    private static final String[] FORM = { "name=baseName", "companyname=baseName", "cardno=expIdentityCard",
            "expIdentityCard=expIdentityCard", "legalperson=orgLegalPerson", "stocktype=orgStockType",
            "legaladress=orgLegalAdress", "scopebussiness=orgScopeBussiness", "dateestablish=orgDateEstablish",
            "businessduration=orgBusinessDuration", "website=orgWebsSite", "registeredcapital=orgRegisteredCapital",
            "codecorporate=orgCodeCorporate", "creditcode=orgCreditCode", "linkname=linkName",
            "linkaddress=linkAddress", "linkphone=linkPhone", "linkmobile=linkMobile", "linkemail=linkEmail",
            "province=province", "city=city", "district=district", "servicetype=serviceType", "Is_AnHui=isAnHui",
            "cardfront=scanImgsIdentityCard1", "canImgsIdentityCard1=scanImgsIdentityCard1",
            "cardback=scanImgsIdentityCard2", "ScanImgsIdentityCard2=scanImgsIdentityCard2",
            "cardhand=scanImgsIdentityCard3", "ScanImgsIdentityCard3=scanImgsIdentityCard3",
            "BusinessLicence=businessLicence", "ImgInfoScan=imgInfoScan", "Attachments=attachments",
            "ImageZzjgdmz=scanImgsZZJGDMZS", "ImageSwdjz=scanImgsSWDJZ" };
    private static final String[] IMAGES = { "scanImgsIdentityCard1", "scanImgsIdentityCard2", "scanImgsIdentityCard3",
            "businessLicence", "imgInfoScan", "attachments", "scanImgsZZJGDMZS", "scanImgsSWDJZ" };

    private IMyAuthenticationRoutes() {
    }

    private static Store.Table t() {
        return Store.get().table("authentication");
    }

    private static Map<String, String> of(Map<String, String> user) {
        return t().first("userid", user.get("userid"));
    }

    /** The user's state as the login gives it. */
    private static void state(Map<String, String> user, String szCategory, String szStep, String szAudit, String szAuth) {
        Store.Table users = Store.get().table("user");
        users.put(user, "category", szCategory);
        users.put(user, "step", szStep);
        users.put(user, "auditStatus", szAudit);
        if (szAuth != null)
            users.put(user, "authstatus", szAuth);
    }

    /** Stores the submitted fields (empty ones leave the stored value) with the category and step. */
    private static Object submit(Req q) {
        Map<String, String> user = q.user();
        if (user == null)
            return Reply.ret("Error");
        Map<String, String> row = of(user);
        if (row == null || !row.get("category").equals(q.p("category"))) {
            if (row != null)
                t().delete(row);
            Map<String, String> fresh = new LinkedHashMap<String, String>();
            fresh.put("userid", user.get("userid"));
            row = t().insert(fresh, null);
        }
        for (String szPair : FORM) {
            String[] pair = szPair.split("=");
            if (!q.p(pair[0]).isEmpty())
                t().put(row, pair[1], q.p(pair[0]));
        }
        t().put(row, "category", q.p("category"));
        t().put(row, "step", q.p("step"));
        boolean bPassed = "5".equals(q.p("step"));
        state(user, q.p("category"), q.p("step"), bPassed ? "1" : "0", bPassed ? "1" : null);
        return Reply.ok();
    }

    /** The record as ImsAuthenticationInfo reads it: images as [{fullPath}], the area as {baseName}. */
    private static Map<String, Object> info(Map<String, String> row) {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        for (Map.Entry<String, String> e : row.entrySet())
            map.put(e.getKey(), Reply.expand(e.getValue()));
        for (String szField : IMAGES) {
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            if (row.get(szField) != null && !row.get(szField).isEmpty()) {
                Map<String, Object> image = new LinkedHashMap<String, Object>();
                image.put("fullPath", Reply.expand(row.get(szField)));
                list.add(image);
            }
            map.put(szField, list);
        }
        String[][] areas = { { "province", "sysAreaProvince" }, { "city", "sysAreaCity" }, { "district", "sysAreaDistrict" } };
        for (String[] area : areas) {
            if (row.get(area[0]) != null && !row.get(area[0]).isEmpty()) {
                Map<String, Object> name = new LinkedHashMap<String, Object>();
                name.put("baseName", row.get(area[0]));
                map.put(area[1], name);
            }
        }
        return map;
    }

    /** "exist" when another user's authentication holds that number in one of the fields, else "ok". */
    private static Object unused(Req q, String... szFields) {
        Map<String, String> user = q.user();
        for (String szField : szFields)
            for (Map<String, String> row : t().where(szField, q.p("no")))
                if (user == null || !row.get("userid").equals(user.get("userid")))
                    return Reply.ret("exist");
        return Reply.ok();
    }

    public static void register(Router r) {
        // history?ssid&category: the user's authentication of that category
        r.get(StubServer.REST, H, q -> {
            Map<String, String> user = q.user();
            Map<String, String> row = user == null ? null : of(user);
            return row == null || !row.get("category").equals(q.p("category")) ? Reply.empty() : info(row);
        });
        // the person's card images, number, name and area (category 1)
        r.post(StubServer.REST, H + "/add/user", IMyAuthenticationRoutes::submit);
        // the hand-held card photo sent for the audit; step 5 when it passed a check already
        r.post(StubServer.REST, H + "/submitcheck", IMyAuthenticationRoutes::submit);
        // the company's (category 4) and the provider's (category 3) forms and their attachments
        r.post(StubServer.REST, H + "/add/company", IMyAuthenticationRoutes::submit);
        r.post(StubServer.REST, H + "/add/facilitator", IMyAuthenticationRoutes::submit);
        r.post(StubServer.REST, H + "/add/company/attachment", IMyAuthenticationRoutes::submit);
        r.post(StubServer.REST, H + "/add/facilitator/attachment", IMyAuthenticationRoutes::submit);
        // certify/card?no&ssid and certify?no&ssid: is the card number or company code taken
        r.get(StubServer.REST, H + "/certify/card", q -> unused(q, "expIdentityCard"));
        r.get(StubServer.REST, H + "/certify", q -> unused(q, "orgCreditCode", "orgCodeCorporate"));
        // DELETE cancel?ssid: the authentication is withdrawn
        r.delete(StubServer.REST, H + "/cancel", q -> {
            Map<String, String> user = q.user();
            if (user == null || of(user) == null)
                return Reply.ret("Error");
            t().delete(of(user));
            state(user, "0", "0", "0", "0");
            return Reply.ok();
        });
        // POST cancel/recovery (ssid): a withdrawal of changes; the authentication stands as passed
        r.post(StubServer.REST, H + "/cancel/recovery", q -> {
            Map<String, String> user = q.user();
            Map<String, String> row = user == null ? null : of(user);
            if (row == null)
                return Reply.ret("Error");
            t().put(row, "step", "5");
            state(user, row.get("category"), "5", "1", "1");
            return Reply.ok();
        });
    }
}
