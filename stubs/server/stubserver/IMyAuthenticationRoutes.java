// Stand-in for the authentication (real-name, company and provider) REST endpoints of the app's server.
package stubserver;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Stands in for the REST endpoints of cn.calmelio.interfaces.IMyAuthentication under Cmd.HttpUrl:
 * each user has at most one authentication (table authentication: userid, category 1 person,
 * 3 provider, 4 company, step, the form's fields and the uploaded images' addresses). Every
 * submission keeps its category and step on the user too (category, step, auditStatus,
 * authstatus: what the login hands the app); step 5 is passed, other steps wait for the audit.
 * The interface's calls to other hosts reach the web site (RetrofitInstance): IdFaceInfo reads an
 * uploaded picture of an ID card's front by comparing how it looks with the cards of table idcard
 * (id, name, no, address, front and hand: pictures under data/files/idcard); FaceCompare scores
 * (0-100) how like the card's hand-held photo a second picture is; the geocoder
 * (geocoder/v2/) turns an address into the place of table geoplace it names and a point into the
 * nearest place. v1/zmrz starts a certification (a bizno) for a name and number a card holds.
 * GetOne (a company registry lookup) is called by nothing and not served. api/CreatePdfApi writes
 * the form of a company's (authtype 2) or provider's (3) authentication as a one-page PDF.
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
            row = t().insert(fresh, "baseId");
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

    /** A picture's look: its 16x16 thumbnail's RGB values, or null when it is no picture. */
    private static int[] look(byte[] data) {
        try {
            BufferedImage img = data == null ? null : ImageIO.read(new ByteArrayInputStream(data));
            if (img == null)
                return null;
            BufferedImage small = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = small.createGraphics();
            g.drawImage(img.getScaledInstance(16, 16, Image.SCALE_AREA_AVERAGING), 0, 0, null);
            g.dispose();
            int[] px = new int[16 * 16 * 3];
            for (int i = 0; i < 256; i++) {
                int nRgb = small.getRGB(i % 16, i / 16);
                px[i * 3] = (nRgb >> 16) & 255;
                px[i * 3 + 1] = (nRgb >> 8) & 255;
                px[i * 3 + 2] = nRgb & 255;
            }
            return px;
        } catch (Exception e) {
            return null;
        }
    }

    /** The mean difference of two looks per colour value (0 alike .. 255), or 255 when either is none. */
    private static double unlike(int[] a, int[] b) {
        if (a == null || b == null)
            return 255;
        long ulSum = 0;
        for (int i = 0; i < a.length; i++)
            ulSum += Math.abs(a[i] - b[i]);
        return (double) ulSum / a.length;
    }

    /** The look of the kept file a Base64 address names (the app sends its upload's address so). */
    private static int[] lookAt(String szBase64) {
        String szUrl;
        try {
            szUrl = new String(Base64.getDecoder().decode(szBase64.trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
        String szFiles = StubServer.base() + StubServer.FILES.substring(1);
        return szUrl.startsWith(szFiles) ? look(Store.get().file(szUrl.substring(szFiles.length()))) : null;
    }

    /** The ID card whose front the picture shows, or null. */
    private static Map<String, String> cardOf(int[] picture) {
        Map<String, String> best = null;
        double dBest = 12;
        for (Map<String, String> card : Store.get().table("idcard").rows()) {
            double d = unlike(picture, look(Store.get().file(card.get("front"))));
            if (d < dBest) {
                dBest = d;
                best = card;
            }
        }
        return best;
    }

    private static Map<String, Object> datas(String szDatas) {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        map.put("status", szDatas.isEmpty() ? "fail" : "ok");
        map.put("datas", szDatas);
        return map;
    }

    /** geocoder/v2/?address or ?location=lat,lng, as ImsAuthenticationInfo.result reads it */
    private static Object geocoder(Req q) {
        Map<String, String> place = null;
        if (!q.p("address").isEmpty()) {
            int nBest = 0;
            for (Map<String, String> row : Store.get().table("geoplace").rows()) {
                int nScore = 0;
                for (String szPart : new String[] { "province", "city", "district" })
                    if (q.p("address").contains(row.get(szPart)))
                        nScore++;
                if (nScore > nBest && q.p("address").contains(row.get("district"))) {
                    nBest = nScore;
                    place = row;
                }
            }
        } else {
            String[] at = q.p("location").split(",");
            double dBest = Double.MAX_VALUE;
            for (Map<String, String> row : Store.get().table("geoplace").rows()) {
                try {
                    double d = Math.pow(Double.parseDouble(row.get("lat")) - Double.parseDouble(at[0]), 2)
                            + Math.pow(Double.parseDouble(row.get("lng")) - Double.parseDouble(at[1]), 2);
                    if (d < dBest) {
                        dBest = d;
                        place = row;
                    }
                } catch (RuntimeException e) {
                    return Reply.ret("Error");
                }
            }
        }
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        map.put("status", place == null ? "1" : "0");
        if (place == null)
            return map;
        Map<String, Object> result = new LinkedHashMap<String, Object>();
        Map<String, Object> location = new LinkedHashMap<String, Object>();
        location.put("lat", Double.parseDouble(place.get("lat")));
        location.put("lng", Double.parseDouble(place.get("lng")));
        result.put("location", location);
        Map<String, Object> component = new LinkedHashMap<String, Object>();
        component.put("province", place.get("province"));
        component.put("city", place.get("city"));
        component.put("district", place.get("district"));
        result.put("addressComponent", component);
        map.put("result", result);
        return map;
    }

    /** label=field of the form's lines */
    private static final String[] PDF = { "名称=baseName", "统一社会信用代码=orgCreditCode", "组织机构代码=orgCodeCorporate",
            "法定代表人=orgLegalPerson", "企业类型=orgStockType", "注册资本=orgRegisteredCapital", "成立日期=orgDateEstablish",
            "营业期限=orgBusinessDuration", "住所=orgLegalAdress", "经营范围=orgScopeBussiness", "服务类型=serviceType",
            "所在地区=province", "联系人=linkName", "联系电话=linkPhone", "联系手机=linkMobile", "电子邮箱=linkEmail",
            "联系地址=linkAddress" };

    /** A string of a PDF content stream as UCS-2 big-endian hex. */
    private static String hex(String sz) {
        StringBuilder sb = new StringBuilder("<");
        for (char c : sz.toCharArray())
            sb.append(String.format("%04X", (int) c));
        return sb.append(">").toString();
    }

    /** POST api/CreatePdfApi (id, mobile, authtype): the record's form as a one-page PDF under the web site. */
    private static Object pdf(Req q) {
        Map<String, String> row = t().first("baseId", q.p("id"));
        Map<String, String> user = row == null ? null : Store.get().userById(row.get("userid"));
        String szCategory = "2".equals(q.p("authtype")) ? "4" : "3".equals(q.p("authtype")) ? "3" : "";
        if (user == null || !q.p("mobile").equals(user.get("username")) || !szCategory.equals(row.get("category")))
            return new ArrayList<Object>();
        StringBuilder text = new StringBuilder("BT /F1 18 Tf 24 TL 60 780 Td ");
        text.append(hex("4".equals(szCategory) ? "企业实名认证信息表" : "服务商实名认证信息表")).append(" Tj /F1 11 Tf");
        for (String szPair : PDF) {
            String[] pair = szPair.split("=");
            String szValue = pair[1].equals("province") ? row.getOrDefault("province", "") + row.getOrDefault("city", "")
                    + row.getOrDefault("district", "") : row.getOrDefault(pair[1], "");
            if (!szValue.isEmpty())
                text.append(" T* ").append(hex(pair[0] + "：" + szValue)).append(" Tj");
        }
        String szStream = text.append(" ET").toString();
        String[] objects = { "<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 5 0 R >> >> /Contents 4 0 R >>",
                "<< /Length " + szStream.length() + " >>\nstream\n" + szStream + "\nendstream",
                "<< /Type /Font /Subtype /Type0 /BaseFont /STSong-Light /Encoding /UniGB-UCS2-H /DescendantFonts [6 0 R] >>",
                "<< /Type /Font /Subtype /CIDFontType0 /BaseFont /STSong-Light /CIDSystemInfo << /Registry (Adobe) "
                        + "/Ordering (GB1) /Supplement 2 >> /FontDescriptor 7 0 R /DW 1000 >>",
                "<< /Type /FontDescriptor /FontName /STSong-Light /Flags 6 /FontBBox [-25 -254 1000 880] /ItalicAngle 0 "
                        + "/Ascent 880 /Descent -120 /CapHeight 880 /StemV 93 >>" };
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int nXref = pdf.length();
        pdf.append(xref).append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(nXref).append("\n%%EOF\n");
        String szPath = "pdf/form_" + row.get("baseId") + "_" + q.p("authtype") + ".pdf";
        Store.get().putFile(szPath, pdf.toString().getBytes(StandardCharsets.US_ASCII));
        Map<String, Object> map = Reply.ok();
        map.put("FilePath", "/" + szPath);
        return map;
    }

    public static void register(Router r) {
        // IdFaceInfo?picUrl=Base64(address): the name, number and address of the card the picture shows
        r.get(StubServer.WEB, "IdFaceInfo", q -> {
            Map<String, String> card = cardOf(lookAt(q.p("picUrl")));
            if (card == null)
                return datas("");
            Map<String, String> info = new LinkedHashMap<String, String>();
            info.put("name", card.get("name"));
            info.put("no", card.get("no"));
            info.put("address", card.get("address"));
            return datas(new com.google.gson.Gson().toJson(info));
        });
        // FaceCompare?picUrl1=Base64(card front)&picUrl2=Base64(hand-held photo): a score 0-100
        r.get(StubServer.WEB, "FaceCompare", q -> {
            Map<String, String> card = cardOf(lookAt(q.p("picUrl1")));
            double d = card == null ? 255 : unlike(lookAt(q.p("picUrl2")), look(Store.get().file(card.get("hand"))));
            return datas(Long.toString(Math.max(0, Math.round(100 - 2 * d))));
        });
        r.get(StubServer.WEB, "geocoder/v2", IMyAuthenticationRoutes::geocoder);
        r.post(StubServer.WEB, "api/CreatePdfApi", IMyAuthenticationRoutes::pdf);
        // v1/zmrz?name&number: a certification for a card's holder (a bizno and its page), else none
        r.get(StubServer.REST, "v1/zmrz", q -> {
            if (Store.get().table("idcard").where("name", q.p("name"), "no", q.p("number")).isEmpty())
                return Reply.ret("Error");
            Map<String, String> row = new LinkedHashMap<String, String>();
            row.put("name", q.p("name"));
            row.put("number", q.p("number"));
            row.put("passed", "false");
            row = Store.get().table("zmrz").insert(row, "bizno");
            Map<String, Object> map = Reply.ok();
            map.put("bizno", row.get("bizno"));
            map.put("url", StubServer.base() + "web/zmrz/" + row.get("bizno"));
            return map;
        });
        // v1/zmrz/check?bizno: whether that certification passed
        r.get(StubServer.REST, "v1/zmrz/check", q -> {
            Map<String, String> row = Store.get().table("zmrz").first("bizno", q.p("bizno"));
            if (row == null)
                return Reply.ret("Error");
            Map<String, Object> map = Reply.ok();
            map.put("passed", row.get("passed"));
            return map;
        });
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
