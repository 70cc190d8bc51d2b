/*
 * Plain public-field holder with no logic; its fields start unset.
 */
package cn.calmelio.model;

public class SearchModel {
    public String m_szType;
    public int m_nImage;
    public String m_szContent;

    public int m_nRemindImage;
    public String m_szRemindContent;
}
