/* Stand-in for the RongCloud IM SDK (io.rong), which no registry here serves: only what the app calls; messages go through the stand-in servers (stubs/server/stubserver/ImRong). */
package io.rong.imkit;

/** Settings of the kit's screens. */
public class RongContext {
    private static RongContext s_instance;
    private boolean m_bNewMessageIcon;
    private boolean m_bUnreadMessageIcon;

    public static synchronized RongContext getInstance() {
        if (s_instance == null)
            s_instance = new RongContext();
        return s_instance;
    }

    public void showNewMessageIcon(boolean bShow) {
        m_bNewMessageIcon = bShow;
    }

    public void showUnreadMessageIcon(boolean bShow) {
        m_bUnreadMessageIcon = bShow;
    }

    public boolean isShowUnreadMessageIcon() {
        return m_bUnreadMessageIcon || m_bNewMessageIcon;
    }
}
