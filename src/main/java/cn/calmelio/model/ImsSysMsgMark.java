/*
 * Pairs a system message with a selection flag, starting from an empty message and unselected.
 */
package cn.calmelio.model;

public class ImsSysMsgMark {
	public ImsSysMsg m_imsSysMsg;
	public boolean m_bSelected;
	
	public ImsSysMsgMark()
	{
		m_imsSysMsg = new ImsSysMsg();
		m_bSelected = false;
	}
}
