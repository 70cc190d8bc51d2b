/* Stand-in for the RongCloud IM SDK (io.rong), which no registry here serves: only what the app calls; messages go through the stand-in servers (stubs/server/stubserver/ImRong). */
package io.rong.imkit.model;

import io.rong.imlib.model.Conversation;
import io.rong.message.RecallNotificationMessage;

import java.util.List;

/** Events the kit posts on io.rong.eventbus.EventBus. */
public class Event {

    public static class MessageDeleteEvent {
        private final List<Integer> m_listIds;

        public MessageDeleteEvent(List<Integer> listIds) {
            m_listIds = listIds;
        }

        public List<Integer> getMessageIds() {
            return m_listIds;
        }
    }

    public static class MessagesClearEvent {
        private final String m_szTargetId;
        private final Conversation.ConversationType m_type;

        public MessagesClearEvent(String szTargetId, Conversation.ConversationType type) {
            m_szTargetId = szTargetId;
            m_type = type;
        }

        public String getTargetId() {
            return m_szTargetId;
        }

        public Conversation.ConversationType getType() {
            return m_type;
        }
    }

    public static class MessageRecallEvent {
        private final int m_nMessageId;
        private final RecallNotificationMessage m_recall;
        private final boolean m_bSuccess;

        public MessageRecallEvent(int nMessageId, RecallNotificationMessage recall, boolean bSuccess) {
            m_nMessageId = nMessageId;
            m_recall = recall;
            m_bSuccess = bSuccess;
        }

        public int getMessageId() {
            return m_nMessageId;
        }

        public RecallNotificationMessage getRecallNotificationMessage() {
            return m_recall;
        }

        public boolean isRecallSuccess() {
            return m_bSuccess;
        }
    }
}
