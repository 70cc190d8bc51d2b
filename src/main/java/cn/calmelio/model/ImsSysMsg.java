package cn.calmelio.model;

/**
 * Plain holder for one system message; m_bMsgIsRead defaults to false.
 */
public class ImsSysMsg {
	public boolean m_bMsgIsRead;
	public long m_ulMsgID;				//消息ID
	public String m_szMsgTitle;			//消息标题
	public long m_ulMsgTime;			//消息时间
	public long m_ulSendUserID;			//发送人ID
	public String m_szSendUser;			//发送人
	public String m_szMsgType;			//消息类型
	public String m_szMsgIntro;			//消息内容
	public String m_szMsgURL;			//消息URL
}
