/* Stand-in for the RongCloud IM SDK (io.rong), which no registry here serves: only what the app calls; messages go through the stand-in servers (stubs/server/stubserver/ImRong). */
package io.rong.message;

import io.rong.imlib.model.MessageContent;

import java.util.Map;

/** A content that travels as one "content" field: a file's or link's address, or a recalled message's id. */
abstract class ContentOnlyMessage extends MessageContent {

    private final String m_szContent;
    private final String m_szObjectName;
    private final String m_szSummary;

    ContentOnlyMessage(String szContent, String szObjectName, String szSummary) {
        m_szContent = szContent == null ? "" : szContent;
        m_szObjectName = szObjectName;
        m_szSummary = szSummary;
    }

    @Override
    public void encode(Map<String, String> fields) {
        fields.put("content", m_szContent);
    }

    @Override
    public String getSummary() {
        return m_szSummary;
    }

    @Override
    public String getObjectName() {
        return m_szObjectName;
    }
}
