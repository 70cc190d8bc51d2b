// Stand-in for ksoap2's SoapSerializationEnvelope (org.ksoap2.serialization): writes bodyOut (a
// SoapObject and its properties) as a SOAP envelope of its version, and reads a reply envelope
// into bodyIn (a SoapObject, or a SoapFault). With dotNet the method's parameters are written in
// its namespace, as .NET services read them; without, unqualified and typed.
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

public class SoapSerializationEnvelope extends SoapEnvelope {
    private static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
    private static final String XSD = "http://www.w3.org/2001/XMLSchema";

    public boolean dotNet;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    /** The first property of the reply, null when it has none; throws the reply's fault. */
    public Object getResponse() throws SoapFault {
        if (bodyIn instanceof SoapFault)
            throw (SoapFault) bodyIn;
        // A reply with several properties still gives only its first one here, where ksoap2 gives
        // a Vector of all of them.
        if (bodyIn instanceof SoapObject && ((SoapObject) bodyIn).getPropertyCount() > 0)
            return ((SoapObject) bodyIn).getProperty(0);
        return null;
    }

    // ------------------------ writing ----------------------- //

    public byte[] write() {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        sb.append("<v:Envelope xmlns:i=\"").append(XSI).append("\" xmlns:d=\"").append(XSD)
                .append("\" xmlns:v=\"").append(env()).append("\"><v:Header /><v:Body>");
        if (bodyOut instanceof SoapObject) {
            SoapObject method = (SoapObject) bodyOut;
            if (dotNet)
                sb.append('<').append(method.m_szName).append(" xmlns=\"").append(escape(method.m_szNamespace)).append("\">");
            else
                sb.append("<n0:").append(method.m_szName).append(" xmlns:n0=\"").append(escape(method.m_szNamespace)).append("\">");
            writeProperties(sb, method);
            sb.append(dotNet ? "</" : "</n0:").append(method.m_szName).append('>');
        }
        sb.append("</v:Body></v:Envelope>");
        return sb.toString().getBytes(StandardCharsets.UTF_8);
    }

    private void writeProperties(StringBuilder sb, SoapObject object) {
        for (int i = 0; i < object.m_values.size(); i++) {
            String name = object.m_names.get(i);
            Object value = object.m_values.get(i);
            sb.append('<').append(name);
            if (value == null) {
                sb.append(" i:nil=\"true\" />");
                continue;
            }
            if (value instanceof SoapObject) {
                sb.append('>');
                writeProperties(sb, (SoapObject) value);
            } else {
                if (!dotNet)
                    sb.append(" i:type=\"d:").append(xsdType(value)).append('"');
                sb.append('>').append(escape(value.toString()));
            }
            sb.append("</").append(name).append('>');
        }
    }

    private static String xsdType(Object value) {
        if (value instanceof Integer)
            return "int";
        if (value instanceof Long)
            return "long";
        if (value instanceof Boolean)
            return "boolean";
        // Any other type is written as an xsd string of its toString(), where ksoap2 throws a
        // RuntimeException for a type it cannot serialize.
        return "string";
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ------------------------ reading ----------------------- //

    public void parse(InputStream in) throws IOException {
        Document doc;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            doc = factory.newDocumentBuilder().parse(in);
        } catch (Exception e) {
            throw new IOException("not a SOAP envelope: " + e.getMessage(), e);
        }
        Element body = child(doc.getDocumentElement(), "Body");
        Element content = body == null ? null : firstElement(body);
        if (body == null)
            throw new IOException("no SOAP Body in the reply");
        if (content == null) {
            bodyIn = null;
        } else if ("Fault".equals(localName(content))) {
            bodyIn = fault(content);
        } else {
            bodyIn = read(content);
        }
    }

    /** SOAP 1.1 faultcode/faultstring, or SOAP 1.2 Code/Value and Reason/Text. */
    private static SoapFault fault(Element fault) {
        // A SOAP 1.2 fault becomes a plain SoapFault carrying the Value and Text strings, where
        // ksoap2 builds a SoapFault12.
        Element code = child(fault, "faultcode");
        Element reason = child(fault, "faultstring");
        if (code == null && child(fault, "Code") != null)
            code = child(child(fault, "Code"), "Value");
        if (reason == null && child(fault, "Reason") != null)
            reason = child(child(fault, "Reason"), "Text");
        return new SoapFault(code == null ? "" : code.getTextContent().trim(),
                reason == null ? "" : reason.getTextContent().trim());
    }

    private static SoapObject read(Element element) {
        SoapObject object = new SoapObject(element.getNamespaceURI(), localName(element));
        for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() != Node.ELEMENT_NODE)
                continue;
            Element e = (Element) n;
            Object value;
            // An element holding only text becomes a plain String, where ksoap2 gives a
            // SoapPrimitive whose toString() is that text.
            if ("true".equals(e.getAttributeNS(XSI, "nil")))
                value = null;
            else if (firstElement(e) != null)
                value = read(e);
            else
                value = e.getTextContent();
            object.addProperty(localName(e), value);
        }
        return object;
    }

    private static String localName(Element e) {
        return e.getLocalName() != null ? e.getLocalName() : e.getTagName();
    }

    private static Element firstElement(Element parent) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE)
                return (Element) n;
        }
        return null;
    }

    private static Element child(Element parent, String name) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE && name.equals(localName((Element) n)))
                return (Element) n;
        }
        return null;
    }
}
