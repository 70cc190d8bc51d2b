/*
 * Holds a policy ID and title; the title starts empty.
 */
package cn.calmelio.model;

/**
 * 可订阅的项目（政策）
 */
public class ImsPolicy
{
    public long   m_ulPolicyID;
    public String m_szTitle = "";

    public ImsPolicy()
    {
    }
}
