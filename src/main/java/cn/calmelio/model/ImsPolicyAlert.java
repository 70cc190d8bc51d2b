/*
 * A policy subscription read from a CmdPacket's policyid, name and matchnum attributes; the
 * default constructor leaves the name null.
 */
package cn.calmelio.model;

import cn.calmelio.utils.cmdpacket.CmdPacket;

/**
 * 项目（政策）订阅：订阅的政策和新匹配的条数
 */
public class ImsPolicyAlert
{
    public long   m_ulPolicyID;
    public String m_szPolicyName;
    public long   m_ulMatchNum;

    public ImsPolicyAlert()
    {
    }

    public ImsPolicyAlert(CmdPacket cmdPacket)
    {
        m_ulPolicyID = cmdPacket.GetAttribUL("policyid");
        m_szPolicyName = cmdPacket.GetAttrib("name");
        m_ulMatchNum = cmdPacket.GetAttribUL("matchnum");
    }
}
