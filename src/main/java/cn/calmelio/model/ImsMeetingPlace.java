/*
 * A branch venue of a meeting. m_bIsChanged marks a venue edited on screen and not yet submitted.
 */
package cn.calmelio.model;

/**
 * 会议的分会场；m_bIsChanged 标记界面上改过、待提交
 */
public class ImsMeetingPlace
{
    public long    m_ulPlaceID;
    public String  m_szMeetingPlace = "";
    public boolean m_bIsChanged;

    public ImsMeetingPlace()
    {
    }
}
