/*
 * Plain holder with no parsing of its own; strings default to empty and both times to 0 until a
 * caller fills them.
 */
package cn.calmelio.model;

/**
 * 日历上的政策申报通知：类别、部门、地区、起止时间（秒）、说明和链接
 */
public class ImsPolicyNotify
{
    public String m_szType = "";
    public String m_szDepartment = "";
    public String m_szProvince = "";
    public String m_szCity = "";
    public long   m_ulStartTime;
    public long   m_ulEndTime;
    public String m_szNotice = "";
    public String m_szRemark = "";
    public String m_szUrl = "";

    public ImsPolicyNotify()
    {
    }
}
