/*
 * Pairs an organisation type label with its count; the fields are public and also have getters and
 * setters that do no checking.
 */
package cn.calmelio.model;

/**
 * 企业入驻类型实体
 */
public class EntrepreneurEnterTypeEntity {
    /*象限的类型比如 省级  市级   市州级*/
    public String m_szOrgType;
    /*当前类型总量*/
    public long m_ulOrgNum;

    public String getM_szOrgType() {
        return m_szOrgType;
    }

    public void setM_szOrgType(String m_szOrgType) {
        this.m_szOrgType = m_szOrgType;
    }

    public long getM_ulOrgNum() {
        return m_ulOrgNum;
    }

    public void setM_ulOrgNum(long m_ulOrgNum) {
        this.m_ulOrgNum = m_ulOrgNum;
    }
}
