/*
 * Plain record for one frequently visited area, holding province, city, district and town names
 * plus a selection count; being Serializable, it can be written with Java serialization.
 */
package cn.calmelio.model;

import java.io.Serializable;

/**
 * 功能：常去地区数据类
 */

public class PolicyOftenListEntity implements Serializable {
    /**
     * 镇
     */
    private String m_szTown;

    /**
     * 省
     */
    private String m_szProvince;

    /**
     * 市
     */
    private String m_szCity;

    /**
     * 区
     */
    private String m_szDistrict;

    /**
     * 选择次数
     */
    private int m_szCount;

    public String getM_szTown() {
        return m_szTown;
    }

    public void setM_szTown(String m_szTown) {
        this.m_szTown = m_szTown;
    }

    public String getM_szProvince() {
        return m_szProvince;
    }

    public void setM_szProvince(String m_szProvince) {
        this.m_szProvince = m_szProvince;
    }

    public String getM_szCity() {
        return m_szCity;
    }

    public void setM_szCity(String m_szCity) {
        this.m_szCity = m_szCity;
    }

    public String getM_szDistrict() {
        return m_szDistrict;
    }

    public void setM_szDistrict(String m_szDistrict) {
        this.m_szDistrict = m_szDistrict;
    }

    /**
     * The count is an int despite its prefix, and PolicyOftenComparator sorts entities on this
     * value in descending order.
     */
    public int getM_szCount() {
        return m_szCount;
    }

    public void setM_szCount(int m_szCount) {
        this.m_szCount = m_szCount;
    }
}
