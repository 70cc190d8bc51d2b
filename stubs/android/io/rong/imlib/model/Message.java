/* Stand-in for the RongCloud IM SDK (io.rong), which no registry here serves: only what the app calls; messages go through the stand-in servers (stubs/server/stubserver/ImRong). */
package io.rong.imlib.model;

/** One message of a conversation. */
public class Message {

    public enum SentStatus {
        SENDING, SENT, FAILED, RECEIVED, READ
    }

    public enum MessageDirection {
        SEND, RECEIVE
    }

    private int m_nMessageId;
    private Conversation.ConversationType m_type;
    private String m_szTargetId;
    private String m_szSenderUserId = "";
    private MessageContent m_content;
    private long m_ulSentTime;
    private SentStatus m_sentStatus = SentStatus.SENDING;
    private MessageDirection m_direction = MessageDirection.SEND;
    private String m_szUId = "";

    public static Message obtain(String szTargetId, Conversation.ConversationType type, MessageContent content) {
        Message message = new Message();
        message.m_szTargetId = szTargetId;
        message.m_type = type;
        message.m_content = content;
        message.m_ulSentTime = System.currentTimeMillis();
        return message;
    }

    public int getMessageId() {
        return m_nMessageId;
    }

    public void setMessageId(int nMessageId) {
        m_nMessageId = nMessageId;
    }

    public String getObjectName() {
        return m_content == null ? "" : m_content.getObjectName();
    }

    public MessageContent getContent() {
        return m_content;
    }

    public void setContent(MessageContent content) {
        m_content = content;
    }

    public Conversation.ConversationType getConversationType() {
        return m_type;
    }

    public String getTargetId() {
        return m_szTargetId;
    }

    public String getSenderUserId() {
        return m_szSenderUserId;
    }

    public void setSenderUserId(String szSenderUserId) {
        m_szSenderUserId = szSenderUserId;
    }

    public long getSentTime() {
        return m_ulSentTime;
    }

    public void setSentTime(long ulSentTime) {
        m_ulSentTime = ulSentTime;
    }

    public SentStatus getSentStatus() {
        return m_sentStatus;
    }

    public void setSentStatus(SentStatus sentStatus) {
        m_sentStatus = sentStatus;
    }

    public MessageDirection getMessageDirection() {
        return m_direction;
    }

    public void setMessageDirection(MessageDirection direction) {
        m_direction = direction;
    }

    public String getUId() {
        return m_szUId;
    }

    public void setUId(String szUId) {
        m_szUId = szUId;
    }
}
