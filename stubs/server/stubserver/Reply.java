// Stand-in for the app's servers' replies: packet strings, {"ret":...} maps, objects for Gson.
package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in servers (see StubServer): the reply shapes the app parses. A route returns
 * a Reply, or any other object, which goes out as JSON.
 */
public final class Reply {
    public final int m_nStatus;
    public final String m_szType;
    public final byte[] m_data;

    /** Fields never sent: the passwords. */
    static final java.util.Set<String> SECRET = new java.util.HashSet<String>(java.util.Arrays.asList("password", "paypassword"));

    public Reply(int nStatus, String szType, byte[] data) {
        m_nStatus = nStatus;
        m_szType = szType;
        m_data = data;
    }

    public static Reply html(String szHtml) {
        return new Reply(200, "text/html; charset=utf-8", szHtml.getBytes(StandardCharsets.UTF_8));
    }

    public static Reply notFound(String szWhat) {
        return new Reply(404, "text/plain; charset=utf-8", szWhat.getBytes(StandardCharsets.UTF_8));
    }

    /** {"ret": szRet} */
    public static Map<String, Object> ret(String szRet) {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        map.put("ret", szRet);
        return map;
    }

    public static Map<String, Object> ok() {
        return ret("ok");
    }

    /** {"ret":"Empty"}: nothing matches. */
    public static Map<String, Object> empty() {
        return ret("Empty");
    }

    /**
     * A record in CmdPacket's string form, "<key=value>...": empty values and passwords are left out (the app
     * reads an absent number as 0 but an empty one throws), '>' inside a value is written "/:}" as
     * CmdPacket does, and "{base}" becomes this server's address.
     */
    public static String packet(Map<String, String> record) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : record.entrySet()) {
            String szValue = e.getValue();
            if (szValue == null || szValue.isEmpty() || SECRET.contains(e.getKey()))
                continue;
            sb.append('<').append(e.getKey()).append('=')
                    .append(expand(szValue).replace(">", "/:}")).append('>');
        }
        return sb.toString();
    }

    public static List<String> packets(List<Map<String, String>> records) {
        List<String> list = new ArrayList<String>();
        for (Map<String, String> record : records)
            list.add(packet(record));
        return list;
    }

    /** Rows paged by startrow and rowcount as packets, or {"ret":"Empty"} when none. */
    public static Object list(Req r, List<Map<String, String>> rows) {
        List<Map<String, String>> page = page(r, rows);
        return page.isEmpty() ? empty() : packets(page);
    }

    /** Rows from startrow (0 on), at most rowcount of them (all when absent or 0). */
    public static <T> List<T> page(Req r, List<T> rows) {
        int nStart = Math.max(0, r.i("startrow", 0));
        int nCount = r.i("rowcount", 0);
        int nEnd = nCount > 0 ? Math.min(rows.size(), nStart + nCount) : rows.size();
        return nStart >= nEnd ? new ArrayList<T>() : new ArrayList<T>(rows.subList(nStart, nEnd));
    }

    /**
     * A record as a JSON object for Gson: "a.b" keys go into a nested object "a" (an empty "a."
     * value gives an empty object), "{base}" becomes this server's address.
     */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> object(Map<String, String> record) {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        for (Map.Entry<String, String> e : record.entrySet()) {
            if (SECRET.contains(e.getKey()))
                continue;
            int i = e.getKey().indexOf('.');
            if (i < 0) {
                map.put(e.getKey(), expand(e.getValue()));
                continue;
            }
            Object inner = map.get(e.getKey().substring(0, i));
            if (!(inner instanceof Map)) {
                inner = new LinkedHashMap<String, Object>();
                map.put(e.getKey().substring(0, i), inner);
            }
            if (i + 1 < e.getKey().length())
                ((Map<String, Object>) inner).put(e.getKey().substring(i + 1), expand(e.getValue()));
        }
        return map;
    }

    public static List<Map<String, Object>> objects(List<Map<String, String>> records) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Map<String, String> record : records)
            list.add(object(record));
        return list;
    }

    static String expand(String szValue) {
        return szValue == null ? null : szValue.replace("{base}", StubServer.base());
    }
}
