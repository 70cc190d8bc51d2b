package cn.calmelio.model;

/**
 * @Description 消息回执
 */

public class ImsAckMessage {
    public long	m_ulRowId;	// 消息行ID
    public long	m_ulToId;	// groupid or 接收方ID
    /**
     * Tells how to read m_ulToId: true means a user ID, false means a group ID.
     */
    public boolean m_bIsUser; // 消息用户or群组标记，false-消息发送给群组，true-消息发送给用户
    public long	m_ulTime;
}
