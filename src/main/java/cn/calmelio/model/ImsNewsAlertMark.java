/*
 * Pairs a subscription with a selection flag; the subscription is created empty, so it is non-null
 * from the start.
 */
package cn.calmelio.model;

/**
 * 资讯订阅加选中标记
 */
public class ImsNewsAlertMark
{
    public ImsNewsAlert m_imsNewsAlert;
    public boolean      m_bSelected;

    public ImsNewsAlertMark()
    {
        m_imsNewsAlert = new ImsNewsAlert();
        m_bSelected = false;
    }
}
