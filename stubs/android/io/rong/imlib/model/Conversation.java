/* Stand-in for the RongCloud IM SDK (io.rong), which no registry here serves: only what the app calls; messages go through the stand-in servers (stubs/server/stubserver/ImRong). */
package io.rong.imlib.model;

/** A conversation with one user or one group, with its unread count, top and notify states. */
public class Conversation {

    /**
     * Only two types exist here, and setValue takes a name; the SDK's enum has more, such as
     * CHATROOM, and its setValue takes an int code.
     */
    public enum ConversationType {
        PRIVATE("private"), GROUP("group");

        private final String m_szName;

        ConversationType(String szName) {
            m_szName = szName;
        }

        public String getName() {
            return m_szName;
        }

        /** The type of a name as getName gives it, in any case; null when none. */
        public static ConversationType setValue(String szName) {
            for (ConversationType type : values())
                if (type.m_szName.equalsIgnoreCase(szName))
                    return type;
            return null;
        }
    }

    public enum ConversationNotificationStatus {
        DO_NOT_DISTURB, NOTIFY
    }

    private final ConversationType m_type;
    private final String m_szTargetId;
    private String m_szTitle = "";
    private boolean m_bTop;
    private ConversationNotificationStatus m_notify = ConversationNotificationStatus.NOTIFY;
    private int m_nUnread;
    private Message m_latest;

    public Conversation(ConversationType type, String szTargetId) {
        m_type = type;
        m_szTargetId = szTargetId;
    }

    public ConversationType getConversationType() {
        return m_type;
    }

    public String getTargetId() {
        return m_szTargetId;
    }

    public String getConversationTitle() {
        return m_szTitle;
    }

    public void setConversationTitle(String szTitle) {
        m_szTitle = szTitle == null ? "" : szTitle;
    }

    public boolean isTop() {
        return m_bTop;
    }

    public void setTop(boolean bTop) {
        m_bTop = bTop;
    }

    public ConversationNotificationStatus getNotificationStatus() {
        return m_notify;
    }

    public void setNotificationStatus(ConversationNotificationStatus status) {
        m_notify = status;
    }

    public int getUnreadMessageCount() {
        return m_nUnread;
    }

    public void setUnreadMessageCount(int nUnread) {
        m_nUnread = nUnread;
    }

    public Message getLatestMessage() {
        return m_latest;
    }

    public void setLatestMessage(Message message) {
        m_latest = message;
    }
}
