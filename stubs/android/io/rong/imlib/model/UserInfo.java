/* Stand-in for the RongCloud IM SDK (io.rong), which no registry here serves: only what the app calls; messages go through the stand-in servers (stubs/server/stubserver/ImRong). */
package io.rong.imlib.model;

import android.net.Uri;

public class UserInfo {
    private final String m_szUserId;
    private final String m_szName;
    private final Uri m_portrait;

    public UserInfo(String szUserId, String szName, Uri portrait) {
        m_szUserId = szUserId;
        m_szName = szName;
        m_portrait = portrait;
    }

    public String getUserId() {
        return m_szUserId;
    }

    public String getName() {
        return m_szName;
    }

    public Uri getPortraitUri() {
        return m_portrait;
    }
}
