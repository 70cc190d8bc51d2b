// Stand-in for the REST endpoints of cn.calmelio.interfaces.ILoanResource.
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the REST endpoints of cn.calmelio.interfaces.ILoanResource (under Cmd.HttpUrl):
 * investment orgs (table "investorg", their filter menus in "investmenu") and start-up loans
 * (table "loan"). The detail replies are XNS_IM packets as the detail screens read them: the
 * record, then one packet per picture of its "pics".
 */
public final class ILoanResourceRoutes {

    private ILoanResourceRoutes() {
    }

    public static void register(Router r) {
        // v1/ah/sysAuthentication/investOrg: orgs by industry, mode, type, scale and place; key searches the name
        r.get(StubServer.REST, "v1/ah/sysAuthentication/investOrg", q -> Reply.list(q, Store.get().table("investorg").select(
                q.query("key=name"), "name")));
        // v1/ah/investOrg/menu?type: one filter menu (行业分类, 投资方式, 投资类型, 投资金额)
        r.get(StubServer.REST, "v1/ah/investOrg/menu", q -> Reply.list(q, Store.get().table("investmenu").where("type", q.p("type"))));
        // v1/ah/investOrg/detail?id: FETCH_AH_SERVICE_DETAIL, then FETCH_AH_LOGO_LIST per picture (pics)
        r.get(StubServer.REST, "v1/ah/investOrg/detail", q -> {
            Map<String, String> org = Store.get().table("investorg").first("id", q.p("id"));
            if (org == null)
                return Reply.empty();
            return Reply.packets(detail(org, "FETCH_AH_SERVICE_DETAIL", "FETCH_AH_LOGO_LIST", "pics"));
        });
        // v1/ah/loan: loans by city; key searches the name
        r.get(StubServer.REST, "v1/ah/loan", q -> Reply.list(q, Store.get().table("loan").select(q.query("key=name"), "name")));
        // v1/ah/loan/detail?id: FETCH_LOAN_LIST, then PIC per picture
        r.get(StubServer.REST, "v1/ah/loan/detail", q -> {
            Map<String, String> loan = Store.get().table("loan").first("id", q.p("id"));
            if (loan == null)
                return Reply.empty();
            return Reply.packets(detail(loan, "FETCH_LOAN_LIST", "PIC", "pic"));
        });
    }

    private static List<Map<String, String>> detail(Map<String, String> record, String szCmd, String szPicCmd, String szPicField) {
        List<Map<String, String>> packets = new ArrayList<Map<String, String>>();
        Map<String, String> packet = ImServer.packet("XNS_IM", szCmd);
        packet.putAll(record);
        packets.add(packet);
        String szPics = record.getOrDefault("pics", "");
        for (String szPic : szPics.split(",")) {
            if (szPic.trim().isEmpty())
                continue;
            Map<String, String> pic = ImServer.packet("XNS_IM", szPicCmd);
            pic.put(szPicField, szPic.trim());
            packets.add(pic);
        }
        return packets;
    }
}
