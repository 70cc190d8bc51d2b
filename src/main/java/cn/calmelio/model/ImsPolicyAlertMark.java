/*
 * Pairs a policy subscription with a selection flag; the subscription is created empty, so it is
 * not null.
 */
package cn.calmelio.model;

/**
 * 项目订阅加选中标记
 */
public class ImsPolicyAlertMark
{
    public ImsPolicyAlert m_ImsPolicyAlert;
    public boolean        m_bSelected;

    public ImsPolicyAlertMark()
    {
        m_ImsPolicyAlert = new ImsPolicyAlert();
        m_bSelected = false;
    }
}
