// Stand-in for the app's servers' request handling: one HTTP request as the routes read it.
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in servers (see StubServer): one HTTP request as the routes read it: the query
 * and form fields, the path's {names}, multipart parts and the user the session names.
 */
public final class Req {

    /** One part of a multipart body. */
    public static final class Part {
        public String m_szName;
        public String m_szFileName;
        public byte[] m_data;

        public String text() {
            return new String(m_data, StandardCharsets.UTF_8);
        }
    }

    public final HttpExchange m_exchange;
    public final String m_szMethod;
    /** The path below the route's prefix, e.g. "v1/ah/user/3". */
    public String m_szPath;
    public final byte[] m_body;
    /** Query fields, then form or multipart text fields. */
    public final Map<String, String> m_params = new LinkedHashMap<String, String>();
    public final Map<String, String> m_pathParams = new LinkedHashMap<String, String>();
    public final List<Part> m_parts = new ArrayList<Part>();

    Req(HttpExchange exchange) throws IOException {
        m_exchange = exchange;
        m_szMethod = exchange.getRequestMethod();
        m_body = readAll(exchange.getRequestBody());
        parseForm(exchange.getRequestURI().getRawQuery());
        String szType = exchange.getRequestHeaders().getFirst("Content-Type");
        if (szType != null && szType.startsWith("application/x-www-form-urlencoded"))
            parseForm(new String(m_body, StandardCharsets.UTF_8));
        else if (szType != null && szType.startsWith("multipart/"))
            parseMultipart(szType);
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0)
            out.write(buf, 0, n);
        return out.toByteArray();
    }

    private void parseForm(String szForm) {
        if (szForm == null || szForm.isEmpty())
            return;
        for (String szPair : szForm.split("&")) {
            int i = szPair.indexOf('=');
            String szKey = i < 0 ? szPair : szPair.substring(0, i);
            String szValue = i < 0 ? "" : szPair.substring(i + 1);
            m_params.put(URLDecoder.decode(szKey, StandardCharsets.UTF_8), URLDecoder.decode(szValue, StandardCharsets.UTF_8));
        }
    }

    private void parseMultipart(String szType) {
        int i = szType.indexOf("boundary=");
        if (i < 0)
            return;
        String szBoundary = szType.substring(i + 9).replace("\"", "");
        byte[] delim = ("--" + szBoundary).getBytes(StandardCharsets.ISO_8859_1);
        int nPos = indexOf(m_body, delim, 0);
        while (nPos >= 0) {
            int nStart = nPos + delim.length;
            if (nStart + 2 <= m_body.length && m_body[nStart] == '-' && m_body[nStart + 1] == '-')
                break;
            nStart += 2; // CRLF after the boundary
            int nHeadEnd = indexOf(m_body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), nStart);
            int nNext = indexOf(m_body, delim, nStart);
            if (nHeadEnd < 0 || nNext < 0)
                break;
            String szHead = new String(m_body, nStart, nHeadEnd - nStart, StandardCharsets.UTF_8);
            Part part = new Part();
            part.m_szName = headerParam(szHead, "name");
            part.m_szFileName = headerParam(szHead, "filename");
            int nEnd = nNext - 2; // CRLF before the boundary
            part.m_data = java.util.Arrays.copyOfRange(m_body, nHeadEnd + 4, Math.max(nHeadEnd + 4, nEnd));
            m_parts.add(part);
            if (part.m_szFileName == null && part.m_szName != null)
                m_params.put(part.m_szName, part.text());
            nPos = nNext;
        }
    }

    private static String headerParam(String szHead, String szName) {
        String szKey = "; " + szName + "=\"";
        int i = szHead.indexOf(szKey);
        if (i < 0)
            return null;
        int j = szHead.indexOf('"', i + szKey.length());
        return j < 0 ? null : szHead.substring(i + szKey.length(), j);
    }

    private static int indexOf(byte[] data, byte[] pattern, int nFrom) {
        outer:
        for (int i = nFrom; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++)
                if (data[i + j] != pattern[j])
                    continue outer;
            return i;
        }
        return -1;
    }

    /** A path {name}, else a query or form field, else "". */
    public String p(String szName) {
        String sz = m_pathParams.get(szName);
        if (sz == null)
            sz = m_params.get(szName);
        return sz == null ? "" : sz;
    }

    public int i(String szName, int nDefault) {
        try {
            return Integer.parseInt(p(szName));
        } catch (NumberFormatException e) {
            return nDefault;
        }
    }

    /**
     * The query and form fields as a filter, with fields renamed to the record fields they stand
     * for ("from=to"); a rename to "" drops the field.
     */
    public Map<String, String> query(String... szRenames) {
        Map<String, String> query = new LinkedHashMap<String, String>(m_params);
        query.putAll(m_pathParams);
        for (String szRename : szRenames) {
            String[] pair = szRename.split("=", 2);
            String szValue = query.remove(pair[0]);
            if (!pair[1].isEmpty() && szValue != null)
                query.put(pair[1], szValue);
        }
        return query;
    }

    /** The user record the ssid field names, or null. */
    public Map<String, String> user() {
        return Store.get().userBySession(p("ssid"));
    }

    /** The first uploaded file part, or null. */
    public Part file() {
        for (Part part : m_parts)
            if (part.m_szFileName != null)
                return part;
        return null;
    }

    /** The base address the app reached this server at, e.g. "http://127.0.0.1:8060/". */
    public String base() {
        return StubServer.base();
    }
}
