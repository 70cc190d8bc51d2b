/* Stand-in for the RongCloud IM SDK (io.rong), which no registry here serves: only what the app calls; messages go through the stand-in servers (stubs/server/stubserver/ImRong). */
package io.rong.message;

import io.rong.imlib.model.MessageContent;

import java.util.Map;

/** Content "RC:CmdMsg". */
public class CommandMessage extends MessageContent {

    private final String m_szName;
    private final String m_szData;

    private CommandMessage(String szName, String szData) {
        m_szName = szName == null ? "" : szName;
        m_szData = szData == null ? "" : szData;
    }

    public static CommandMessage obtain(String szName, String szData) {
        return new CommandMessage(szName, szData);
    }

    public String getName() {
        return m_szName;
    }

    public String getData() {
        return m_szData;
    }

    @Override
    public void encode(Map<String, String> fields) {
        fields.put("name", m_szName);
        fields.put("data", m_szData);
    }

    @Override
    public String getSummary() {
        return "";
    }

    @Override
    public String getObjectName() {
        return "RC:CmdMsg";
    }
}
