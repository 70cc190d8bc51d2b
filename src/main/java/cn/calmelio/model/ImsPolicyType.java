/*
 * Plain holder of two category IDs and a name, all empty by default.
 */
package cn.calmelio.model;

/**
 * 项目类别：中央和地方的类别编号和名称
 */
public class ImsPolicyType
{
    public String m_szCentralID = "";
    public String m_szLocalID = "";
    public String m_szTypeName = "";

    public ImsPolicyType()
    {
    }
}
