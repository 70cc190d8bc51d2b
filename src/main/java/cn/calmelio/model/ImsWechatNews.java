package cn.calmelio.model;

/**
 * 微信信息
 *
 */

public class ImsWechatNews {

    public long m_ulWeChatMsgID;   /*微信消息ID*/
    public long m_ulNewsID;     /*新闻ID*/
    /**
     * Zero marks a topic message; a non-zero value names the topic this message belongs to.
     */
    public long m_ulParentID;   /*主题ID 为0表示为主题消息*/
    public long m_ulDate;       /*消息时间，统一为整型*/
    public String m_strContent;   /*消息内容*/
    public String m_strPic;       /*消息图片md5清单*/
    public String m_strTitle;     /*消息标题*/
    public String m_strWeChatURL; /*微信url*/
    public long m_ulViewCount;  /*浏览计数*/
}
