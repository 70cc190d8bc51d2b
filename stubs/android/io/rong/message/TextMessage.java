/* Stand-in for the RongCloud IM SDK (io.rong), which no registry here serves: only what the app calls; messages go through the stand-in servers (stubs/server/stubserver/ImRong). */
package io.rong.message;

import io.rong.imlib.model.MessageContent;

import java.util.Map;

/** Content "RC:TxtMsg". */
public class TextMessage extends MessageContent {

    private final String m_szContent;

    private TextMessage(String szContent) {
        m_szContent = szContent == null ? "" : szContent;
    }

    public static TextMessage obtain(String szContent) {
        return new TextMessage(szContent);
    }

    public String getContent() {
        return m_szContent;
    }

    @Override
    public void encode(Map<String, String> fields) {
        fields.put("content", m_szContent);
    }

    @Override
    public String getSummary() {
        return m_szContent;
    }

    @Override
    public String getObjectName() {
        return "RC:TxtMsg";
    }
}
