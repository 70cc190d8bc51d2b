/*
 * Group id and name pair with a change flag that both constructors leave false; the empty
 * constructor uses id 0 and an empty name.
 */
package cn.calmelio.model;

public class ImsGroupItem {
    public long m_ulGroupID;
    public String m_szGroupName;
    public boolean m_bIsChanged;
    public ImsGroupItem (long ulGroupID,String szGroupName)
    {
        this.m_ulGroupID=ulGroupID;
        this.m_szGroupName=szGroupName;
    }
    public ImsGroupItem()
    {
        this.m_ulGroupID=0;
        this.m_szGroupName="";
    }

}
