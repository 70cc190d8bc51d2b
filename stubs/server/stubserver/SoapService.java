// Stand-in for the app's SOAP web service UniteUserService.asmx (Cmd.m_serviceUrl).
package stubserver;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Stands in for the app's SOAP web service at Cmd.m_serviceUrl (UniteUserService.asmx, namespace
 * http://tempuri.org/): reads the operation and its properties from the posted envelope and
 * answers <OPResponse><OPResult>value</OPResult></OPResponse>, in the SOAP version the request
 * used (1.1 unless the request is 1.2). Here the operations of RegisterActivity; other parts add
 * theirs with Router.soap in their *Routes files.
 */
final class SoapService {

    static final String SOAP11 = "http://schemas.xmlsoap.org/soap/envelope/";
    static final String SOAP12 = "http://www.w3.org/2003/05/soap-envelope";

    private SoapService() {
    }

    static void register(Router router) {
        // send a code by SMS to a mobile not yet registered: 3 sent, 4 already registered, 1 bad call
        router.soap("SendMobileMessage", props -> sendCode(props, false));
        // send a code to a registered mobile (find the password): 3 sent, 4 not registered
        router.soap("SendMobileFindCodeMessage", props -> sendCode(props, true));
        // register: "ok", or "exist" when the user name is taken (as the REST twin v1/ah/user answers)
        router.soap("MobileUserRegister", props -> {
            if (props.getOrDefault("VerifyCode", "").isEmpty())
                return "1";
            String szName = props.getOrDefault("User_Name", "");
            String szPwd = props.getOrDefault("PassWord", "");
            if (szName.isEmpty() || szPwd.isEmpty())
                return "error";
            return Store.get().register(szName, szPwd) == null ? "exist" : "ok";
        });
        // set a new password: "ok", or "Empty" when there is no such user
        router.soap("MobileUserCodeUpdate", props -> {
            if (props.getOrDefault("VerifyCode", "").isEmpty())
                return "1";
            Map<String, String> user = Store.get().userByName(props.getOrDefault("User_Name", ""));
            if (user == null)
                return "Empty";
            Store.get().table("user").put(user, "password", props.getOrDefault("PassWord", ""));
            return "ok";
        });
    }

    /** The SMS is kept in table "sms" (mobile, message, time): what the phone would receive. */
    private static String sendCode(Map<String, String> props, boolean bMustExist) {
        String szMobile = props.getOrDefault("MoileNumber", "");
        if (props.getOrDefault("VerifyCode", "").isEmpty() || szMobile.isEmpty())
            return "1";
        boolean bExists = Store.get().userByName(szMobile) != null;
        if (bExists != bMustExist)
            return "4";
        Map<String, String> sms = new LinkedHashMap<String, String>();
        sms.put("mobile", szMobile);
        sms.put("message", props.getOrDefault("Message", ""));
        sms.put("time", Long.toString(System.currentTimeMillis() / 1000));
        Store.get().table("sms").insert(sms, "smsid");
        return "3";
    }

    static Reply handle(Router router, Req r) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        factory.setExpandEntityReferences(false);
        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        Document doc = factory.newDocumentBuilder().parse(new ByteArrayInputStream(r.m_body));
        Element envelope = doc.getDocumentElement();
        String szSoapNs = SOAP12.equals(envelope.getNamespaceURI()) ? SOAP12 : SOAP11;
        Element body = child(envelope, "Body");
        Element op = body == null ? null : firstElement(body);
        if (op == null)
            return fault(szSoapNs, "no operation in the body");
        Router.SoapOp soapOp = router.m_soapOps.get(op.getLocalName());
        if (soapOp == null)
            return fault(szSoapNs, "unknown operation " + op.getLocalName());
        Map<String, String> props = new LinkedHashMap<String, String>();
        for (Node n = op.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element)
                props.put(n.getLocalName(), n.getTextContent());
        String szResult = soapOp.call(props);
        String szNs = op.getNamespaceURI() == null ? "http://tempuri.org/" : op.getNamespaceURI();
        String szName = op.getLocalName();
        String szXml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<soap:Envelope xmlns:soap=\"" + szSoapNs + "\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\""
                + " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"><soap:Body>"
                + "<" + szName + "Response xmlns=\"" + escape(szNs) + "\">"
                + "<" + szName + "Result>" + escape(szResult) + "</" + szName + "Result>"
                + "</" + szName + "Response></soap:Body></soap:Envelope>";
        return new Reply(200, contentType(szSoapNs), szXml.getBytes(StandardCharsets.UTF_8));
    }

    private static String contentType(String szSoapNs) {
        return (SOAP12.equals(szSoapNs) ? "application/soap+xml" : "text/xml") + "; charset=utf-8";
    }

    private static Reply fault(String szSoapNs, String szMessage) {
        String szFault = SOAP12.equals(szSoapNs)
                ? "<soap:Fault><soap:Code><soap:Value>soap:Sender</soap:Value></soap:Code><soap:Reason><soap:Text xml:lang=\"en\">"
                        + escape(szMessage) + "</soap:Text></soap:Reason></soap:Fault>"
                : "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>" + escape(szMessage) + "</faultstring></soap:Fault>";
        String szXml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + szSoapNs + "\"><soap:Body>"
                + szFault + "</soap:Body></soap:Envelope>";
        return new Reply(500, contentType(szSoapNs), szXml.getBytes(StandardCharsets.UTF_8));
    }

    private static Element child(Element parent, String szLocalName) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element && szLocalName.equals(n.getLocalName()))
                return (Element) n;
        return null;
    }

    private static Element firstElement(Element parent) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element)
                return (Element) n;
        return null;
    }

    static String escape(String sz) {
        return sz == null ? "" : sz.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
