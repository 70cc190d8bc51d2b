// Stand-in for the Baidu location SDK's BDLocation (com.baidu.location): one position fix with its
// accuracy radius and, when asked for, its address.
package com.baidu.location;

public class BDLocation {
    double m_dLatitude;
    double m_dLongitude;
    float m_fRadius;
    String m_szProvince;
    String m_szCity;
    String m_szDistrict;
    String m_szStreet;
    String m_szStreetNumber;
    String m_szAddrStr;

    public double getLatitude() {
        return m_dLatitude;
    }

    public double getLongitude() {
        return m_dLongitude;
    }

    public float getRadius() {
        return m_fRadius;
    }

    public String getProvince() {
        return m_szProvince;
    }

    public String getCity() {
        return m_szCity;
    }

    public String getDistrict() {
        return m_szDistrict;
    }

    public String getStreet() {
        return m_szStreet;
    }

    public String getStreetNumber() {
        return m_szStreetNumber;
    }

    public String getAddrStr() {
        return m_szAddrStr;
    }
}
