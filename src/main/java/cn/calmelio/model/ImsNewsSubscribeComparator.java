/*
 * Sorts subscription marks by ascending alert ID.
 */
package cn.calmelio.model;

import java.util.Comparator;

/**
 * 资讯订阅按订阅编号（先订的在前）排序
 */
public class ImsNewsSubscribeComparator implements Comparator<ImsNewsAlertMark>
{
    @Override
    public int compare(ImsNewsAlertMark lhs, ImsNewsAlertMark rhs)
    {
        long l = lhs.m_imsNewsAlert.m_ulAlertID;
        long r = rhs.m_imsNewsAlert.m_ulAlertID;
        // Compares directly instead of subtracting, since casting a long difference to int can
        // flip its sign.
        return l < r ? -1 : (l == r ? 0 : 1);
    }
}
