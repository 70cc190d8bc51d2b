/*
 * Pairs a system message with a count, starting from an empty message and zero.
 */
package cn.calmelio.model;

public class ImsSysMsgItem {
	public ImsSysMsg m_imsSysMsg;
	public int m_nMsgCount;
	
	public ImsSysMsgItem()
	{
		m_imsSysMsg = new ImsSysMsg();
		m_nMsgCount = 0;
	}
}
