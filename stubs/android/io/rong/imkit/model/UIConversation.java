/* Stand-in for the RongCloud IM SDK (io.rong), which no registry here serves: only what the app calls; messages go through the stand-in servers (stubs/server/stubserver/ImRong). */
package io.rong.imkit.model;

import io.rong.imlib.model.Conversation;

/** A row of the conversation list. */
public class UIConversation {
    private final Conversation m_conversation;

    public UIConversation(Conversation conversation) {
        m_conversation = conversation;
    }

    public Conversation.ConversationType getConversationType() {
        return m_conversation.getConversationType();
    }

    public String getConversationTargetId() {
        return m_conversation.getTargetId();
    }

    public int getUnReadMessageCount() {
        return m_conversation.getUnreadMessageCount();
    }
}
