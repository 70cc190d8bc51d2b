// Stand-in for the app's own HTTP servers (REST, SOAP, files, web pages), on 127.0.0.1.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stands in for the app's own HTTP servers, which can't be had: the REST service (Cmd.HttpUrl,
 * Cmd.HttpBaseUrl), the SOAP services (Cmd.m_serviceUrl and every other *.asmx path, reached through the proxy setting), the file server (Cmd.HttpPostFileUrl)
 * and the web sites the WebViews open (Cmd.HttpWebUrl, Cmd.HttpMeetingUrl), all on one port of
 * 127.0.0.1, each under its own path prefix (see AppAddresses). The routes (the *Routes classes)
 * work on the records of Store. Runs in-process (start / stop) or standalone (main).
 * The system property stubserver.address gives host and port ("127.0.0.1:8060" unless set);
 * only a loopback host is taken.
 */
public final class StubServer {

    public static final String ADDRESS_PROPERTY = "stubserver.address";
    public static final String DEFAULT_ADDRESS = "127.0.0.1:8060";

    /** Path prefixes, one per address of Cmd. */
    public static final String REST = "/FCHRESTful/app/";
    public static final String SOAP = "/WebServices/UniteUserService.asmx";
    public static final String WEB = "/web/";
    public static final String FILES = "/files/";
    public static final String MEETING = "/meeting/";
    public static final String BASE = "/";

    private static final Gson s_gson = new GsonBuilder().disableHtmlEscaping().create();
    private static HttpServer s_server;
    private static ExecutorService s_executor;
    private static Router s_router;
    private static String s_szHost = "127.0.0.1";
    private static int s_nPort;

    private StubServer() {
    }

    /** Starts on the host and port of the property stubserver.address; does nothing when running. */
    public static void start() throws IOException {
        String szAddress = System.getProperty(ADDRESS_PROPERTY, DEFAULT_ADDRESS);
        int i = szAddress.lastIndexOf(':');
        String szHost = i < 0 ? "127.0.0.1" : szAddress.substring(0, i);
        start(szHost, Integer.parseInt(szAddress.substring(i + 1)));
    }

    /** Tests, two JVMs of which may run at once: a loopback address of their own, where C2N's fixed port is theirs. */
    public static void startOnOwnAddress() throws IOException {
        java.util.Random random = new java.util.Random();
        do {
            stop();
            System.setProperty(ADDRESS_PROPERTY, "127.0.0." + (2 + random.nextInt(250)) + ":0");
            start();
        } while (!ImServer.hearsC2N());
    }

    /**
     * Starts on 127.0.0.1:nPort (0: a free port, the same one again after a stop); does nothing
     * when running.
     */
    public static void start(int nPort) throws IOException {
        start("127.0.0.1", nPort);
    }

    public static synchronized void start(String szHost, int nPort) throws IOException {
        if (s_server != null)
            return;
        InetAddress address = InetAddress.getByName(szHost);
        if (!address.isLoopbackAddress())
            throw new IllegalArgumentException("stubserver: listens on this machine only, not " + szHost);
        Store.get();
        Router router = new Router();
        router.registerAll();
        SoapService.register(router);
        HttpServer server = HttpServer.create(new InetSocketAddress(address, nPort == 0 ? s_nPort : nPort), 0);
        server.createContext("/", StubServer::handle);
        s_executor = Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "stubserver-http");
            thread.setDaemon(true);
            return thread;
        });
        server.setExecutor(s_executor);
        server.start();
        s_router = router;
        s_server = server;
        s_szHost = szHost;
        s_nPort = server.getAddress().getPort();
        ImServer.start(szHost);
    }

    public static synchronized void stop() {
        if (s_server != null) {
            s_server.stop(0);
            s_executor.shutdownNow();
            s_server = null;
        }
        ImServer.stop();
    }

    public static synchronized int port() {
        return s_nPort;
    }

    /** "http://HOST:PORT/", the root every Cmd address is made from. */
    public static synchronized String base() {
        return "http://" + s_szHost + ":" + s_nPort + "/";
    }

    private static void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Req r = new Req(exchange);
            String szPath = exchange.getRequestURI().getPath();
            Router router;
            synchronized (StubServer.class) {
                router = s_router;
            }
            if (szPath.equals(SOAP) || szPath.endsWith(".asmx")) {
                reply = SoapService.handle(router, r);
            } else {
                Router.Route route = router.find(r.m_szMethod, szPath, r);
                if (route == null) {
                    System.err.println("stubserver: no route for " + r.m_szMethod + " " + exchange.getRequestURI());
                    reply = Reply.notFound("no route");
                } else {
                    Object result = route.m_handler.handle(r);
                    reply = result instanceof Reply ? (Reply) result
                            : new Reply(200, "application/json; charset=utf-8", s_gson.toJson(result).getBytes(StandardCharsets.UTF_8));
                }
            }
        } catch (Exception e) {
            System.err.println("stubserver: " + exchange.getRequestMethod() + " " + exchange.getRequestURI() + " failed: " + e);
            e.printStackTrace();
            reply = new Reply(500, "text/plain; charset=utf-8", e.toString().getBytes(StandardCharsets.UTF_8));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.m_szType);
        exchange.sendResponseHeaders(reply.m_nStatus, reply.m_data.length == 0 ? -1 : reply.m_data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.m_data);
        }
    }

    /** Standalone: java -cp ... stubserver.StubServer [-Dstubserver.address=127.0.0.1:8060] */
    public static void main(String[] args) throws Exception {
        start();
        System.out.println("stubserver: listening at " + base());
        Thread.currentThread().join();
    }
}
