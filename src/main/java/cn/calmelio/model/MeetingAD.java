/*
 * Holds one meeting advertisement: the meeting id and priority are read as numbers and the image
 * as a string, each taken from a CmdPacket by attribute key.
 */
package cn.calmelio.model;

import cn.calmelio.utils.cmdpacket.CmdPacket;

/**
 * 会议广告
 */
public class MeetingAD
{
    //会议ID
    public long m_ulMeetingid;
    //优先级
    public long m_ulPriority;
    //图片
    public String m_szImage;

    public MeetingAD(CmdPacket cmdPacket) {
        m_ulMeetingid = cmdPacket.GetAttribUL("meetingid");
        m_ulPriority = cmdPacket.GetAttribUL("priority");
        m_szImage = cmdPacket.GetAttrib("image");
    }
}
