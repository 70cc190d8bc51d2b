/* Stand-in for the RongCloud IM SDK (io.rong), which no registry here serves: only what the app calls; messages go through the stand-in servers (stubs/server/stubserver/ImRong). */
package io.rong.callkit;

public enum RongCallAction {
    ACTION_OUTGOING_CALL("ACTION_OUTGOING_CALL"), ACTION_INCOMING_CALL("ACTION_INCOMING_CALL");

    private final String m_szName;

    RongCallAction(String szName) {
        m_szName = szName;
    }

    public String getName() {
        return m_szName;
    }
}
