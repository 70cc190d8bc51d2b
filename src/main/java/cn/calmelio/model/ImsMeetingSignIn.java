/*
 * One meeting check-in: the ticket that was used and the check-in time in seconds. It starts with
 * an empty ticket rather than null.
 */
package cn.calmelio.model;

/**
 * 一次会议签到：签到的门票和签到时间（秒）
 */
public class ImsMeetingSignIn
{
    public ImsMeetingTicket m_imsMeetingTicket;
    public long             m_ulSigninTime;

    public ImsMeetingSignIn()
    {
        m_imsMeetingTicket = new ImsMeetingTicket();
    }
}
