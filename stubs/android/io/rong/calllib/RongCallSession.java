/* Stand-in for the RongCloud IM SDK (io.rong), which no registry here serves: only what the app calls; messages go through the stand-in servers (stubs/server/stubserver/ImRong). */
package io.rong.calllib;

/** A voice or video call; none runs here. */
public class RongCallSession {
    private long m_ulActiveTime;

    public long getActiveTime() {
        return m_ulActiveTime;
    }
}
