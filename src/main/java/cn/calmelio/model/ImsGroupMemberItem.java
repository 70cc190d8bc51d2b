/*
 * Group member record whose m_imsUserInfo is created with each instance, so it stays non-null
 * until a caller replaces it.
 */
package cn.calmelio.model;

public class ImsGroupMemberItem {
    public ImsUserInfo m_imsUserInfo=new ImsUserInfo();
    public long m_ulGroupID;
    public String m_szMemberEmail;
    public String m_szMemberMobile;
    public String m_szMemberType;
    public long m_ulMemberChatTime;
    public String m_szMemberRemark;
    public String m_szMemberName;
    public ImsGroupMemberItem(){}
}
