/* Stand-in for the RongCloud IM SDK (io.rong), which no registry here serves: only what the app calls; messages go through the stand-in servers (stubs/server/stubserver/ImRong). */
package io.rong.imlib.model;

import android.net.Uri;

public class Group {
    private final String m_szId;
    private final String m_szName;
    private final Uri m_portrait;

    public Group(String szId, String szName, Uri portrait) {
        m_szId = szId;
        m_szName = szName;
        m_portrait = portrait;
    }

    public String getId() {
        return m_szId;
    }

    public String getName() {
        return m_szName;
    }

    public Uri getPortraitUri() {
        return m_portrait;
    }
}
