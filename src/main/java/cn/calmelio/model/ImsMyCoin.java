/*
 * A coin transaction record that is filled only from a CmdPacket; its string fields have no
 * default and hold whatever GetAttrib returns.
 */
package cn.calmelio.model;

import cn.calmelio.utils.cmdpacket.CmdPacket;

/**
 * 金币记录
 */
public class ImsMyCoin
{
    public long   m_ulID;
    public long   m_ulUserID;
    public String m_szType;
    public long   m_ulMoney;
    public long   m_ulTime;
    public String m_szRemark;

    public ImsMyCoin(CmdPacket cmdPacket)
    {
        m_ulID = cmdPacket.GetAttribUL("id");
        m_ulUserID = cmdPacket.GetAttribUL("userid");
        m_szType = cmdPacket.GetAttrib("type");
        m_ulMoney = cmdPacket.GetAttribUL("money");
        m_ulTime = cmdPacket.GetAttribUL("time");
        m_szRemark = cmdPacket.GetAttrib("remark");
    }
}
