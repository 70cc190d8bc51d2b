/*
 * Holds one system notification. The constructor sets all four strings to empty text instead of
 * null, and every numeric field stays zero, including the ones it does not assign.
 */
package cn.calmelio.model;

public class ImsSysNotify {
	public long m_ulUID;				//通知UID
	public short m_usType;				//通知类型
	public long m_ulTime;				//通知时间
	public long m_ulToUID;				//接收者UID
	public long m_ulFromUID;			//发送者UID
	public String m_szFromNickName;		//发送者昵称
	public String m_szMsg;				//扩展信息
	public long m_ulGroupID;			//群ID
	public long m_ulStatus;				//申请状态
	public String m_szNotifyText;		//通知文本
	public long m_ulUserHeader;			//申请人头像
	public long m_ulHeaderPhoto;		//群组图像ID
	public String m_szRemark;			//通知扩展备注
	public ImsSysNotify()
	{
		m_szFromNickName = "";
		m_szMsg = "";
		m_ulGroupID = 0;
		m_ulStatus = 0;
		m_szNotifyText = "";
		m_ulUserHeader = 0;
		m_ulHeaderPhoto = 0;
		m_szRemark = "";
	}
}
