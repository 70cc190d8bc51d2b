/*
 * A saved meeting together with a selection flag for list screens. It starts with an empty meeting
 * and is not selected.
 */
package cn.calmelio.model;

/**
 * 收藏的会议加选中标记
 */
public class ImsMeetingMark
{
    public ImsMeeting m_imsMeeting;
    public boolean    m_bSelected;

    public ImsMeetingMark()
    {
        m_imsMeeting = new ImsMeeting();
        m_bSelected = false;
    }
}
