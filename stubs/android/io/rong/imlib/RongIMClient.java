/* Stand-in for the RongCloud IM SDK (io.rong), which no registry here serves: only what the app calls; messages go through the stand-in servers (stubs/server/stubserver/ImRong). */
package io.rong.imlib;

import android.os.Handler;
import android.os.Looper;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.CommandMessage;
import io.rong.message.ImageMessage;
import io.rong.message.RecallNotificationMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The IM client: one connection to the stand-in IM server (asked of the navigation server on
 * port 6888 of the host that the property stubserver.address names), the messages and
 * conversations of this run, kept in memory, and the listeners. Callbacks run on the main thread.
 */
public class RongIMClient {

    public interface OnReceiveMessageListener {
        boolean onReceived(Message message, int left);
    }

    public interface ConnectionStatusListener {
        /**
         * The SDK's ConnectionStatus has more states than these six; this stub only ever reports
         * CONNECTED, TOKEN_INCORRECT, NETWORK_UNAVAILABLE and KICKED_OFFLINE_BY_OTHER_CLIENT.
         */
        enum ConnectionStatus {
            CONNECTED, CONNECTING, DISCONNECTED, KICKED_OFFLINE_BY_OTHER_CLIENT, NETWORK_UNAVAILABLE, TOKEN_INCORRECT
        }

        void onChanged(ConnectionStatus connectionStatus);
    }

    /**
     * Only five error codes exist in this stub, and they carry no numeric value, whereas the SDK's
     * ErrorCode has many more codes, each with its number.
     */
    public enum ErrorCode {
        UNKNOWN, RC_NET_UNAVAILABLE, RC_CONN_USER_OR_PASSWD_ERROR, NOT_IN_GROUP, RC_MSG_SEND_FAIL
    }

    public static abstract class ConnectCallback {
        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode errorCode);

        public abstract void onTokenIncorrect();
    }

    public static abstract class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    /** What a send ends in: the message, and the error (null when sent). */
    public interface SendCallback {
        void onResult(Message message, ErrorCode errorCode);
    }

    public static final int NAVI_PORT = 6888;

    private static RongIMClient s_instance;

    private final Handler m_handler = new Handler(Looper.getMainLooper());
    // each user's messages and conversations are kept apart (the SDK keeps a store per user)
    private final Map<String, List<Message>> m_mapMessage = new LinkedHashMap<String, List<Message>>();
    /**
     * Every user's messages and conversations live only in these maps and end with the process,
     * unlike the SDK, which keeps each user's messages in a local database across runs.
     */
    private final Map<String, List<Conversation>> m_mapConversation = new LinkedHashMap<String, List<Conversation>>();
    private List<Message> m_listMessage = new CopyOnWriteArrayList<Message>();
    private List<Conversation> m_listConversation = new CopyOnWriteArrayList<Conversation>();
    private final Map<Integer, SendCallback> m_mapSending = new LinkedHashMap<Integer, SendCallback>();
    private final List<Runnable> m_listChanged = new CopyOnWriteArrayList<Runnable>();
    private OnReceiveMessageListener m_receiveListener;
    private ConnectionStatusListener m_statusListener;
    private Socket m_socket;
    private DataOutputStream m_out;
    private String m_szUserId = "";
    private int m_nNextId = 1;

    public static synchronized RongIMClient getInstance() {
        if (s_instance == null)
            s_instance = new RongIMClient();
        return s_instance;
    }

    public static void connect(final String szToken, final ConnectCallback callback) {
        getInstance().doConnect(szToken, callback);
    }

    public void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        m_receiveListener = listener;
    }

    public void setConnectionStatusListener(ConnectionStatusListener listener) {
        m_statusListener = listener;
    }

    /** Called after every change of the messages or conversations (the kit's screens refresh). */
    public void addChangedListener(Runnable listener) {
        m_listChanged.add(listener);
    }

    public void removeChangedListener(Runnable listener) {
        m_listChanged.remove(listener);
    }

    public String getCurrentUserId() {
        return m_szUserId;
    }

    //-------------------------------------------------------------------------
    private static String host() {
        String szAddress = System.getProperty("stubserver.address", "localhost:8060");
        int i = szAddress.lastIndexOf(':');
        return i < 0 ? szAddress : szAddress.substring(0, i);
    }

    private void doConnect(final String szToken, final ConnectCallback callback) {
        disconnect();
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                Socket socket = null;
                try {
                    Map<String, String> navi;
                    Socket naviSocket = new Socket(host(), NAVI_PORT);
                    try {
                        Map<String, String> ask = packet("XNS_C2N", "MOBILECONNECT");
                        write(new DataOutputStream(naviSocket.getOutputStream()), ask);
                        navi = read(new DataInputStream(naviSocket.getInputStream()));
                    } finally {
                        naviSocket.close();
                    }
                    socket = new Socket(navi.get("ip"), Integer.parseInt(navi.get("port")));
                    DataOutputStream out = new DataOutputStream(socket.getOutputStream());
                    DataInputStream in = new DataInputStream(socket.getInputStream());
                    Map<String, String> connect = packet("XNS_RC", "CONNECT");
                    connect.put("token", szToken == null ? "" : szToken);
                    write(out, connect);
                    final Map<String, String> reply = read(in);
                    // Any reply other than ok is reported as an incorrect token here, whereas the
                    // SDK calls onTokenIncorrect only for a rejected token and onError for other
                    // connect failures.
                    if (!"ok".equals(reply.get("errcode"))) {
                        socket.close();
                        post(new Runnable() {
                            @Override
                            public void run() {
                                status(ConnectionStatusListener.ConnectionStatus.TOKEN_INCORRECT);
                                if (callback != null)
                                    callback.onTokenIncorrect();
                            }
                        });
                        return;
                    }
                    synchronized (RongIMClient.this) {
                        m_socket = socket;
                        m_out = out;
                        m_szUserId = reply.get("userid");
                        if (!m_mapMessage.containsKey(m_szUserId)) {
                            m_mapMessage.put(m_szUserId, new CopyOnWriteArrayList<Message>());
                            m_mapConversation.put(m_szUserId, new CopyOnWriteArrayList<Conversation>());
                        }
                        m_listMessage = m_mapMessage.get(m_szUserId);
                        m_listConversation = m_mapConversation.get(m_szUserId);
                    }
                    post(new Runnable() {
                        @Override
                        public void run() {
                            status(ConnectionStatusListener.ConnectionStatus.CONNECTED);
                            changed(); // this user's conversations show
                            if (callback != null)
                                callback.onSuccess(reply.get("userid"));
                        }
                    });
                    while (true)
                        onPacket(read(in));
                } catch (final Exception e) {
                    boolean bMine;
                    synchronized (RongIMClient.this) {
                        bMine = socket != null && socket == m_socket;
                        if (bMine) {
                            m_socket = null;
                            m_out = null;
                        }
                    }
                    if (socket == null) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null)
                                    callback.onError(ErrorCode.RC_NET_UNAVAILABLE);
                            }
                        });
                    } else if (bMine) {
                        // After a lost connection this stub only reports NETWORK_UNAVAILABLE and
                        // stays disconnected until connect is called again, unlike the SDK, which
                        // reconnects by itself.
                        post(new Runnable() {
                            @Override
                            public void run() {
                                status(ConnectionStatusListener.ConnectionStatus.NETWORK_UNAVAILABLE);
                            }
                        });
                    }
                }
            }
        }, "rong-client");
        thread.setDaemon(true);
        thread.start();
    }

    public void disconnect() {
        Socket socket;
        synchronized (this) {
            socket = m_socket;
            m_socket = null;
            m_out = null;
        }
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                // closed
            }
        }
    }

    private void post(Runnable runnable) {
        m_handler.post(runnable);
    }

    private void status(ConnectionStatusListener.ConnectionStatus connectionStatus) {
        if (m_statusListener != null)
            m_statusListener.onChanged(connectionStatus);
    }

    private void onPacket(final Map<String, String> in) {
        post(new Runnable() {
            @Override
            public void run() {
                String szCmd = in.get("cmd");
                if ("KICKED".equals(szCmd)) {
                    disconnect();
                    status(ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT);
                } else if ("SENT".equals(szCmd)) {
                    onSent(in);
                } else if ("MESSAGE".equals(szCmd)) {
                    onMessage(in);
                }
            }
        });
    }

    private void onSent(Map<String, String> in) {
        int nId = Integer.parseInt(in.get("localid"));
        SendCallback callback;
        synchronized (m_mapSending) {
            callback = m_mapSending.remove(nId);
        }
        Message message = findMessage(nId);
        if (message == null)
            return;
        boolean bOk = "ok".equals(in.get("errcode"));
        message.setSentStatus(bOk ? Message.SentStatus.SENT : Message.SentStatus.FAILED);
        if (bOk)
            message.setSentTime(Long.parseLong(in.get("senttime")));
        changed();
        if (callback != null)
            callback.onResult(message, bOk ? null : ErrorCode.valueOf(in.get("errcode")));
    }

    private void onMessage(Map<String, String> in) {
        Conversation.ConversationType type = Conversation.ConversationType.setValue(in.get("type"));
        Message message = Message.obtain(in.get("targetid"), type, content(in));
        message.setSenderUserId(in.get("senderid"));
        message.setSentTime(Long.parseLong(in.get("senttime")));
        message.setUId(in.get("uid"));
        message.setMessageDirection(Message.MessageDirection.RECEIVE);
        message.setSentStatus(Message.SentStatus.RECEIVED);
        // left is always 0 in this stub, since each message arrives alone; the SDK passes how many
        // received messages are still queued after this one.
        boolean bHandled = m_receiveListener != null && m_receiveListener.onReceived(message, 0);
        // command messages are not kept in a conversation
        if (!bHandled && !(message.getContent() instanceof CommandMessage)) {
            store(message);
            Conversation conversation = conversation(type, message.getTargetId(), true);
            if (!isOpen(conversation))
                conversation.setUnreadMessageCount(conversation.getUnreadMessageCount() + 1);
            changed();
        }
    }

    private static MessageContent content(Map<String, String> in) {
        String szName = in.get("objectname");
        String szContent = in.getOrDefault("content", "");
        if ("RC:CmdMsg".equals(szName))
            return CommandMessage.obtain(in.get("name"), in.get("data"));
        if ("RC:ImgMsg".equals(szName))
            return ImageMessage.obtain(szContent);
        if ("RC:VcMsg".equals(szName))
            return VoiceMessage.obtain(szContent);
        if ("RC:ImgTextMsg".equals(szName))
            return RichContentMessage.obtain(szContent);
        if ("RC:RcNtf".equals(szName))
            return RecallNotificationMessage.obtain(szContent);
        return TextMessage.obtain(szContent);
    }

    //-------------------------------------------------------------------------
    // 会话与消息
    private String m_szOpenKey = "";

    /** The conversation a screen shows now (its messages are read as they come), or null. */
    public void setOpenConversation(Conversation.ConversationType type, String szTargetId) {
        m_szOpenKey = type == null ? "" : type.getName() + "/" + szTargetId;
        Conversation conversation = type == null ? null : conversation(type, szTargetId, false);
        if (conversation != null && conversation.getUnreadMessageCount() > 0) {
            conversation.setUnreadMessageCount(0);
            changed();
        }
    }

    private boolean isOpen(Conversation conversation) {
        return m_szOpenKey.equals(conversation.getConversationType().getName() + "/" + conversation.getTargetId());
    }

    private void store(Message message) {
        synchronized (this) {
            message.setMessageId(m_nNextId++);
        }
        m_listMessage.add(message);
        conversation(message.getConversationType(), message.getTargetId(), true).setLatestMessage(message);
    }

    public Conversation conversation(Conversation.ConversationType type, String szTargetId, boolean bCreate) {
        for (Conversation conversation : m_listConversation)
            if (conversation.getConversationType() == type && conversation.getTargetId().equals(szTargetId))
                return conversation;
        if (!bCreate)
            return null;
        Conversation conversation = new Conversation(type, szTargetId);
        m_listConversation.add(conversation);
        return conversation;
    }

    private Message findMessage(int nId) {
        for (Message message : m_listMessage)
            if (message.getMessageId() == nId)
                return message;
        return null;
    }

    private void changed() {
        for (Runnable listener : m_listChanged)
            listener.run();
    }

    /** Keeps the message, sends it and reports the end to the callback (on the main thread). */
    public void sendMessage(final Message message, SendCallback callback) {
        message.setSenderUserId(m_szUserId);
        message.setMessageDirection(Message.MessageDirection.SEND);
        message.setSentStatus(Message.SentStatus.SENDING);
        if (!(message.getContent() instanceof CommandMessage))
            store(message);
        else
            synchronized (this) {
                message.setMessageId(m_nNextId++);
            }
        if (callback != null) {
            synchronized (m_mapSending) {
                m_mapSending.put(message.getMessageId(), callback);
            }
        }
        Map<String, String> out = packet("XNS_RC", "MESSAGE");
        out.put("type", message.getConversationType().getName());
        out.put("targetid", message.getTargetId());
        out.put("objectname", message.getObjectName());
        out.put("localid", Integer.toString(message.getMessageId()));
        message.getContent().encode(out);
        boolean bSent = false;
        synchronized (this) {
            if (m_out != null) {
                try {
                    write(m_out, out);
                    bSent = true;
                } catch (IOException e) {
                    // not connected
                }
            }
        }
        if (!bSent) {
            message.setSentStatus(Message.SentStatus.FAILED);
            synchronized (m_mapSending) {
                m_mapSending.remove(message.getMessageId());
            }
            if (callback != null)
                callback.onResult(message, ErrorCode.RC_NET_UNAVAILABLE);
        }
        changed();
    }

    /** The messages of a conversation, oldest first. */
    public List<Message> getMessages(Conversation.ConversationType type, String szTargetId) {
        List<Message> list = new ArrayList<Message>();
        for (Message message : m_listMessage)
            if (message.getConversationType() == type && message.getTargetId().equals(szTargetId))
                list.add(message);
        return list;
    }

    /** Conversations, those set on top first, then the latest first. */
    public List<Conversation> getConversationList() {
        List<Conversation> list = new ArrayList<Conversation>(m_listConversation);
        java.util.Collections.sort(list, new java.util.Comparator<Conversation>() {
            @Override
            public int compare(Conversation a, Conversation b) {
                if (a.isTop() != b.isTop())
                    return a.isTop() ? -1 : 1;
                long ta = a.getLatestMessage() == null ? 0 : a.getLatestMessage().getSentTime();
                long tb = b.getLatestMessage() == null ? 0 : b.getLatestMessage().getSentTime();
                return Long.compare(tb, ta);
            }
        });
        return list;
    }

    public int getUnreadCount(Conversation.ConversationType... types) {
        int nCount = 0;
        for (Conversation conversation : m_listConversation)
            for (Conversation.ConversationType type : types)
                if (conversation.getConversationType() == type)
                    nCount += conversation.getUnreadMessageCount();
        return nCount;
    }

    /** Up to nCount messages that contain szKey, sent before ulBefore (0: from the newest), newest first. */
    public void searchMessages(Conversation.ConversationType type, String szTargetId, String szKey, int nCount, long ulBefore, ResultCallback<List<Message>> callback) {
        List<Message> all = getMessages(type, szTargetId);
        List<Message> list = new ArrayList<Message>();
        for (int i = all.size() - 1; i >= 0 && list.size() < nCount; i--) {
            Message message = all.get(i);
            if ((ulBefore == 0 || message.getSentTime() < ulBefore) && message.getContent().getSummary().contains(szKey))
                list.add(message);
        }
        callback.onSuccess(list);
    }

    /** Up to nCount messages older than the one of id nOldestId (-1: from the newest), newest first. */
    public void getHistoryMessages(Conversation.ConversationType type, String szTargetId, int nOldestId, int nCount, ResultCallback<List<Message>> callback) {
        List<Message> all = getMessages(type, szTargetId);
        List<Message> list = new ArrayList<Message>();
        for (int i = all.size() - 1; i >= 0 && list.size() < nCount; i--)
            if (nOldestId < 0 || all.get(i).getMessageId() < nOldestId)
                list.add(all.get(i));
        callback.onSuccess(list);
    }

    public boolean clearMessages(Conversation.ConversationType type, String szTargetId) {
        for (Message message : getMessages(type, szTargetId))
            m_listMessage.remove(message);
        Conversation conversation = conversation(type, szTargetId, false);
        if (conversation != null) {
            conversation.setLatestMessage(null);
            conversation.setUnreadMessageCount(0);
        }
        changed();
        return true;
    }

    public boolean removeConversation(Conversation.ConversationType type, String szTargetId) {
        Conversation conversation = conversation(type, szTargetId, false);
        if (conversation != null)
            m_listConversation.remove(conversation);
        changed();
        return conversation != null;
    }

    //-------------------------------------------------------------------------
    // framing as the stand-in servers read it: 4-byte length, then "<key=value>..." in UTF-8, then
    // a 4-byte length of the data section (none here: 0) and its bytes
    private static Map<String, String> packet(String szXns, String szCmd) {
        Map<String, String> packet = new LinkedHashMap<String, String>();
        packet.put("xns", szXns);
        packet.put("cmd", szCmd);
        return packet;
    }

    private static void write(DataOutputStream out, Map<String, String> packet) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : packet.entrySet())
            sb.append('<').append(e.getKey()).append('=').append(e.getValue() == null ? "" : e.getValue().replace(">", "/:}")).append('>');
        byte[] data = sb.toString().getBytes(StandardCharsets.UTF_8);
        out.writeInt(data.length);
        out.write(data);
        out.writeInt(0);
        out.flush();
    }

    private static Map<String, String> read(DataInputStream in) throws IOException {
        byte[] data = new byte[in.readInt()];
        in.readFully(data);
        in.readFully(new byte[in.readInt()]);
        String szData = new String(data, StandardCharsets.UTF_8);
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
