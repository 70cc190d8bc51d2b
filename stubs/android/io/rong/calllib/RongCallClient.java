/* Stand-in for the RongCloud IM SDK (io.rong), which no registry here serves: only what the app calls; messages go through the stand-in servers (stubs/server/stubserver/ImRong). */
package io.rong.calllib;

/** Calls: no call is in progress here, so the session is null. */
public class RongCallClient {
    private static final RongCallClient s_instance = new RongCallClient();
    private RongCallSession m_session;

    public static RongCallClient getInstance() {
        return s_instance;
    }

    public RongCallSession getCallSession() {
        return m_session;
    }
}
