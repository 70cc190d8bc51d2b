/* Stand-in for the RongCloud IM SDK (io.rong), which no registry here serves: only what the app calls; messages go through the stand-in servers (stubs/server/stubserver/ImRong). */
package io.rong.imkit.model;

/** A member's name in one group. */
public class GroupUserInfo {
    private final String m_szGroupId;
    private final String m_szUserId;
    private final String m_szNickname;

    public GroupUserInfo(String szGroupId, String szUserId, String szNickname) {
        m_szGroupId = szGroupId;
        m_szUserId = szUserId;
        m_szNickname = szNickname;
    }

    public String getGroupId() {
        return m_szGroupId;
    }

    public String getUserId() {
        return m_szUserId;
    }

    public String getNickname() {
        return m_szNickname;
    }
}
