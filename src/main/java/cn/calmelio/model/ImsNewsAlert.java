/*
 * One news subscription, filled from a CmdPacket, plus parse, which turns serialized packet
 * strings into subscriptions in input order. String fields default to empty for the default
 * constructor, which ImsNewsAlertMark uses.
 */
package cn.calmelio.model;

import cn.calmelio.utils.cmdpacket.CmdPacket;

import java.util.ArrayList;
import java.util.List;

/**
 * 资讯订阅：订阅的类别、部门、地点、地区，和新匹配的条数
 */
public class ImsNewsAlert
{
    public long   m_ulAlertID;
    public String m_strType = "";
    public String m_strDepartment = "";
    public String m_strPlace = "";
    public String m_strProvince = "";
    public String m_strCity = "";
    public String m_strDistrict = "";
    public long   m_ulMatchNum;

    public ImsNewsAlert()
    {
    }

    public ImsNewsAlert(CmdPacket cmdPacket)
    {
        m_ulAlertID = cmdPacket.GetAttribUL("alertid");
        m_strType = cmdPacket.GetAttrib("type");
        m_strDepartment = cmdPacket.GetAttrib("department");
        m_strPlace = cmdPacket.GetAttrib("place");
        m_strProvince = cmdPacket.GetAttrib("province");
        m_strCity = cmdPacket.GetAttrib("city");
        m_strDistrict = cmdPacket.GetAttrib("district");
        m_ulMatchNum = cmdPacket.GetAttribUL("matchnum");
    }

    /**
     * Each element is cast to String, so any other type throws ClassCastException. An empty list
     * returns an empty list, and each string gets its own fresh CmdPacket.
     */
    public static List<ImsNewsAlert> parse(ArrayList jsonArray)
    {
        List<ImsNewsAlert> list = new ArrayList<ImsNewsAlert>();
        for (int i = 0; i < jsonArray.size(); i++)
        {
            CmdPacket cmdPacket = new CmdPacket();
            cmdPacket.SetString((String) jsonArray.get(i));
            list.add(new ImsNewsAlert(cmdPacket));
        }
        return list;
    }
}
