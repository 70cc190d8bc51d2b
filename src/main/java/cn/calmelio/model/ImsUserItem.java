package cn.calmelio.model;

/**
 * 用户列表
 *
 */

public class ImsUserItem {
    /**
     * Never null on a new item, because it starts as an empty ImsUserInfo with all fields at their
     * defaults.
     */
    public ImsUserInfo m_ImsUserInfo = new ImsUserInfo();             // 用户信息
    public long m_ulGroupID;            // 群组ID
    public long m_ulInvitatorID;        // 邀请人ID
    public char m_ucAcceptFlag;         // 是否接收 消息
    public long m_ulChatTime;     // 聊天的时间
}
