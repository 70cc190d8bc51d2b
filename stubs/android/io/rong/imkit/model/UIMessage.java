/* Stand-in for the RongCloud IM SDK (io.rong), which no registry here serves: only what the app calls; messages go through the stand-in servers (stubs/server/stubserver/ImRong). */
package io.rong.imkit.model;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

/** A row of a message list. */
public class UIMessage {
    private final Message m_message;

    private UIMessage(Message message) {
        m_message = message;
    }

    public static UIMessage obtain(Message message) {
        return new UIMessage(message);
    }

    public Message getMessage() {
        return m_message;
    }

    public int getMessageId() {
        return m_message.getMessageId();
    }

    public MessageContent getContent() {
        return m_message.getContent();
    }

    public void setContent(MessageContent content) {
        m_message.setContent(content);
    }
}
