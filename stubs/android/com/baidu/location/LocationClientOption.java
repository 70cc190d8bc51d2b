// Stand-in for the Baidu location SDK's LocationClientOption (com.baidu.location). Only whether
// an address is wanted changes what the stand-in reports; the rest is kept.
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode {
        Hight_Accuracy
    }

    LocationMode m_mode = LocationMode.Hight_Accuracy;
    String m_szCoorType = "gcj02";
    boolean m_bNeedAddress = false;
    boolean m_bNeedDeviceDirect = false;

    public void setLocationMode(LocationMode mode) {
        m_mode = mode;
    }

    public void setCoorType(String coorType) {
        m_szCoorType = coorType;
    }

    public void setIsNeedAddress(boolean needAddress) {
        m_bNeedAddress = needAddress;
    }

    public void setNeedDeviceDirect(boolean needDeviceDirect) {
        m_bNeedDeviceDirect = needDeviceDirect;
    }
}
