package cn.calmelio.model;

/**
 * 最近消息列表的一项：m_szType 为 "user" 时是单聊的最后一条消息，为系统通知时 m_imsSysNotify 是通知
 */
public class ImsMessageItem
{
    public String       m_szType = "";
    public ImsMessage   m_imsMessage;
    public ImsSysNotify m_imsSysNotify;
    /**
     * m_imsMessage and m_imsSysNotify start null and m_ulMsgCount at 0.
     */
    public long         m_ulMsgCount;

    public ImsMessageItem()
    {
    }
}
