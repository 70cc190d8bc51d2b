// Stand-in for the app's servers' URL routing: the *Routes files register here.
package stubserver;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in servers (see StubServer): the routes. Each *Routes class of this package
 * (one per interface of the app, e.g. IUserResourceRoutes for cn.calmelio.interfaces.IUserResource)
 * has a static register(Router) that adds its routes; they are found here by name, so each part
 * adds its own file. A path is relative to the prefix of the Cmd address the caller uses
 * (StubServer.REST for Cmd.HttpUrl, ...), written as in the interface; "{name}" matches one
 * segment, "{*}" the rest.
 */
public final class Router {

    public interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** A SOAP operation: its properties by name in, the value of its OPResult out. */
    public interface SoapOp {
        String call(Map<String, String> props) throws Exception;
    }

    static final class Route {
        String m_szMethod;
        String m_szPrefix;
        String[] m_segments;
        Handler m_handler;

        int literals() {
            int n = 0;
            for (String sz : m_segments)
                if (!sz.startsWith("{"))
                    n++;
            return n;
        }
    }

    private final List<Route> m_routes = new ArrayList<Route>();
    final Map<String, SoapOp> m_soapOps = new LinkedHashMap<String, SoapOp>();

    public void get(String szPrefix, String szPath, Handler handler) {
        add("GET", szPrefix, szPath, handler);
    }

    public void post(String szPrefix, String szPath, Handler handler) {
        add("POST", szPrefix, szPath, handler);
    }

    public void put(String szPrefix, String szPath, Handler handler) {
        add("PUT", szPrefix, szPath, handler);
    }

    public void delete(String szPrefix, String szPath, Handler handler) {
        add("DELETE", szPrefix, szPath, handler);
    }

    /** szMethod "*" takes any method. */
    public void add(String szMethod, String szPrefix, String szPath, Handler handler) {
        Route route = new Route();
        route.m_szMethod = szMethod;
        route.m_szPrefix = szPrefix;
        route.m_segments = split(szPath);
        route.m_handler = handler;
        m_routes.add(route);
        // the longest prefix first, then the most literal segments
        Collections.sort(m_routes, (a, b) -> a.m_szPrefix.length() != b.m_szPrefix.length()
                ? b.m_szPrefix.length() - a.m_szPrefix.length() : b.literals() - a.literals());
    }

    public void soap(String szOperation, SoapOp op) {
        m_soapOps.put(szOperation, op);
    }

    private static String[] split(String szPath) {
        String sz = szPath;
        while (sz.startsWith("/"))
            sz = sz.substring(1);
        while (sz.endsWith("/"))
            sz = sz.substring(0, sz.length() - 1);
        return sz.isEmpty() ? new String[0] : sz.split("/");
    }

    /** The route for a request (filling its path params and relative path), or null. */
    Route find(String szMethod, String szFullPath, Req r) {
        for (Route route : m_routes) {
            if (!route.m_szMethod.equals("*") && !route.m_szMethod.equals(szMethod))
                continue;
            if (!(szFullPath + "/").startsWith(route.m_szPrefix))
                continue;
            String szRest = szFullPath.length() > route.m_szPrefix.length() ? szFullPath.substring(route.m_szPrefix.length()) : "";
            String[] segs = split(szRest);
            Map<String, String> params = match(route.m_segments, segs);
            if (params != null) {
                r.m_pathParams.putAll(params);
                r.m_szPath = szRest;
                return route;
            }
        }
        return null;
    }

    private static Map<String, String> match(String[] tmpl, String[] segs) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        for (int i = 0; i < tmpl.length; i++) {
            if (tmpl[i].equals("{*}")) {
                params.put("*", String.join("/", Arrays.copyOfRange(segs, Math.min(i, segs.length), segs.length)));
                return params;
            }
            if (i >= segs.length)
                return null;
            if (tmpl[i].startsWith("{"))
                params.put(tmpl[i].substring(1, tmpl[i].length() - 1), segs[i]);
            else if (!tmpl[i].equals(segs[i]))
                return null;
        }
        return tmpl.length == segs.length ? params : null;
    }

    /** Calls register(Router) of every *Routes class beside this one. */
    void registerAll() {
        String szPkg = Router.class.getPackage().getName();
        URL url = Router.class.getResource("/" + szPkg.replace('.', '/'));
        List<String> names = new ArrayList<String>();
        try {
            if (url != null && url.getProtocol().equals("file")) {
                for (String szFile : new File(url.toURI()).list())
                    if (szFile.endsWith("Routes.class"))
                        names.add(szFile.substring(0, szFile.length() - 6));
            } else if (url != null && url.getProtocol().equals("jar")) {
                java.util.jar.JarFile jar = ((java.net.JarURLConnection) url.openConnection()).getJarFile();
                for (java.util.Enumeration<java.util.jar.JarEntry> e = jar.entries(); e.hasMoreElements(); ) {
                    String szEntry = e.nextElement().getName();
                    if (szEntry.startsWith(szPkg + "/") && szEntry.endsWith("Routes.class") && szEntry.indexOf('/', szPkg.length() + 1) < 0)
                        names.add(szEntry.substring(szPkg.length() + 1, szEntry.length() - 6));
                }
            }
            Collections.sort(names);
            for (String szName : names) {
                Method method = Class.forName(szPkg + "." + szName).getMethod("register", Router.class);
                method.invoke(null, this);
            }
        } catch (Exception e) {
            throw new IllegalStateException("stubserver: cannot register the routes", e);
        }
    }
}
