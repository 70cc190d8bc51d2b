// Stand-in for the app's IM servers: C2N on 6888 and C2S.
package stubserver;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the app's IM servers, which can't be had: C2N on port 6888 (Cmd.m_c2nPort)
 * answers MOBILECONNECT with the address of C2S; C2S (a free port) carries the app's CmdPackets
 * (login, friends, groups, departments, messages, see ImCommands) and the packets of the RongCloud
 * stand-in (xns XNS_RC) between connected users. Users, sessions and tokens come from Store.
 * Framing on both: a 4-byte big-endian length, then the packet's "<key=value>..." string in UTF-8
 * ('>' in a value written as "/:}"), then a 4-byte length of its data section (0: none) and those
 * bytes, as cn.calmelio.utils.tcp.CmdPacketClient writes it. A packet's data section is kept in
 * its map under DATA, the bytes as ISO-8859-1 chars.
 * The host is the one of the property stubserver.address (a loopback address only).
 */
public final class ImServer {

    public static final int C2N_PORT = 6888;

    /** The key of a packet's data section in its map (see data, withData). */
    static final String DATA = "\0data";

    private static ServerSocket s_c2n;
    private static ServerSocket s_c2s;
    private static final List<Conn> s_conns = new ArrayList<Conn>();

    private ImServer() {
    }

    /** One client connection; m_szUserId is set by LOGIN (kind "c2s") or RC CONNECT (kind "rc"). */
    static final class Conn {
        final Socket m_socket;
        final DataOutputStream m_out;
        volatile String m_szUserId;
        volatile String m_szKind = "";

        Conn(Socket socket) throws IOException {
            m_socket = socket;
            m_out = new DataOutputStream(socket.getOutputStream());
        }

        void send(Map<String, String> packet) {
            byte[] data = encode(packet).getBytes(StandardCharsets.UTF_8);
            byte[] section = data(packet);
            try {
                synchronized (m_out) {
                    m_out.writeInt(data.length);
                    m_out.write(data);
                    m_out.writeInt(section.length);
                    m_out.write(section);
                    m_out.flush();
                }
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            synchronized (s_conns) {
                s_conns.remove(this);
            }
            try {
                m_socket.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }

    /** Starts on the host of the property stubserver.address (StubServer.start starts it too). */
    public static void start() throws IOException {
        String szAddress = System.getProperty(StubServer.ADDRESS_PROPERTY, StubServer.DEFAULT_ADDRESS);
        int i = szAddress.lastIndexOf(':');
        start(i < 0 ? szAddress : szAddress.substring(0, i));
    }

    public static synchronized void start(String szHost) throws IOException {
        if (s_c2s != null)
            return;
        InetAddress address = InetAddress.getByName(szHost);
        if (!address.isLoopbackAddress())
            throw new IllegalArgumentException("imserver: listens on this machine only, not " + address);
        Store.get();
        s_c2s = new ServerSocket();
        s_c2s.setReuseAddress(true);
        s_c2s.bind(new InetSocketAddress(address, 0));
        accept(s_c2s, false);
        s_c2n = new ServerSocket();
        s_c2n.setReuseAddress(true);
        try {
            s_c2n.bind(new InetSocketAddress(address, C2N_PORT));
            accept(s_c2n, true);
        } catch (IOException e) {
            // another run holds the port on this address (a test may take another loopback address)
            System.err.println("imserver: c2n not started on " + address + ":" + C2N_PORT + ": " + e);
        }
    }

    /** Whether C2N listens here (another run may hold its port on this address). */
    public static synchronized boolean hearsC2N() {
        return s_c2n != null && s_c2n.isBound();
    }

    public static synchronized void stop() {
        try {
            if (s_c2n != null)
                s_c2n.close();
            if (s_c2s != null)
                s_c2s.close();
        } catch (IOException e) {
            // closing anyway
        }
        s_c2n = null;
        s_c2s = null;
        for (Conn conn : conns())
            conn.close();
    }

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("imserver: c2n on " + s_c2n.getLocalSocketAddress() + ", c2s on " + s_c2s.getLocalSocketAddress());
    }

    private static void accept(final ServerSocket server, final boolean bC2N) {
        Thread thread = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket socket = server.accept();
                    Thread reader = new Thread(() -> serve(socket, bC2N), bC2N ? "imserver-c2n" : "imserver-c2s");
                    reader.setDaemon(true);
                    reader.start();
                } catch (IOException e) {
                    // closed
                }
            }
        }, "imserver-accept");
        thread.setDaemon(true);
        thread.start();
    }

    private static void serve(Socket socket, boolean bC2N) {
        Conn conn;
        try {
            conn = new Conn(socket);
        } catch (IOException e) {
            return;
        }
        synchronized (s_conns) {
            s_conns.add(conn);
        }
        try {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            while (true) {
                int nLen = in.readInt();
                byte[] data = new byte[nLen];
                in.readFully(data);
                Map<String, String> packet = decode(new String(data, StandardCharsets.UTF_8));
                byte[] section = new byte[in.readInt()];
                in.readFully(section);
                if (section.length > 0)
                    withData(packet, section);
                if (bC2N) {
                    onC2N(conn, packet);
                } else {
                    synchronized (ImServer.class) {
                        ImCommands.handle(conn, packet);
                    }
                }
            }
        } catch (IOException e) {
            // the client went away
        } catch (RuntimeException e) {
            System.err.println("imserver: " + e);
        }
        conn.close();
    }

    private static void onC2N(Conn conn, Map<String, String> packet) {
        if ("XNS_C2N".equals(packet.get("xns")) && "MOBILECONNECT".equals(packet.get("cmd"))) {
            Map<String, String> reply = packet("XNS_C2N", "MOBILECONNECT");
            ServerSocket c2s = s_c2s;
            reply.put("errcode", c2s == null ? "error" : "ok");
            if (c2s != null) {
                reply.put("ip", c2s.getInetAddress().getHostAddress());
                reply.put("port", Integer.toString(c2s.getLocalPort()));
            }
            conn.send(reply);
        }
    }

    static List<Conn> conns() {
        synchronized (s_conns) {
            return new ArrayList<Conn>(s_conns);
        }
    }

    /** Sends to every connection of that user and kind; false when none is online. */
    static boolean sendTo(String szUserId, String szKind, Map<String, String> packet) {
        boolean bSent = false;
        for (Conn conn : conns()) {
            if (szUserId.equals(conn.m_szUserId) && szKind.equals(conn.m_szKind)) {
                conn.send(packet);
                bSent = true;
            }
        }
        return bSent;
    }

    static Map<String, String> packet(String szXns, String szCmd) {
        Map<String, String> packet = new LinkedHashMap<String, String>();
        packet.put("xns", szXns);
        packet.put("cmd", szCmd);
        return packet;
    }

    /** A packet's data section (empty when it has none). */
    static byte[] data(Map<String, String> packet) {
        return packet.getOrDefault(DATA, "").getBytes(StandardCharsets.ISO_8859_1);
    }

    static Map<String, String> withData(Map<String, String> packet, byte[] data) {
        packet.put(DATA, new String(data, StandardCharsets.ISO_8859_1));
        return packet;
    }

    static String encode(Map<String, String> packet) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : packet.entrySet()) {
            if (e.getKey().equals(DATA))
                continue;
            String szValue = e.getValue() == null ? "" : e.getValue();
            sb.append('<').append(e.getKey()).append('=').append(szValue.replace(">", "/:}")).append('>');
        }
        return sb.toString();
    }

    /** Parses "<key=value>..." as CmdPacket.SetString does (a '<' opens a pair only after a '>'). */
    static Map<String, String> decode(String szData) {
        Map<String, String> packet = new LinkedHashMap<String, String>();
        int nStart = 0;
        String szKey = null;
        for (int i = 0; i < szData.length(); i++) {
            char ch = szData.charAt(i);
            if (ch == '<' && (i == 0 || szData.charAt(i - 1) == '>')) {
                nStart = i + 1;
                szKey = null;
            } else if (ch == '=' && szKey == null) {
                szKey = szData.substring(nStart, i);
                nStart = i + 1;
            } else if (ch == '>' && szKey != null) {
                packet.put(szKey, szData.substring(nStart, i).replace("/:}", ">"));
                szKey = null;
            }
        }
        return packet;
    }
}
