/*
 * Holds one record with a nickname, title, amount, time and ids, read from a command packet. parse
 * maps a list of packet strings onto these records, in order.
 */
package cn.calmelio.model;

import cn.calmelio.utils.cmdpacket.CmdPacket;

import java.util.ArrayList;
import java.util.List;

public class ImsRedbagShow {
    public long m_ulID;
    public String m_szNickName;
    public String m_szTitle;
    public String m_szMoney;
    public long m_ulTime;
    public long m_ulUserid;
    public long m_ulRedenvelopeId;
    public ImsRedbagShow() {
        super();
    }
    public ImsRedbagShow(CmdPacket cmdPacket) {
        super();
        m_ulID = cmdPacket.GetAttribUL("id");
        m_szNickName = cmdPacket.GetAttrib("nickname");
        m_szTitle = cmdPacket.GetAttrib("title");
        // The amount arrives as an integer count of hundredths, e.g. 250 gives 2.50 and 0 gives
        // 0.00.
        m_szMoney = String.format("%.2f", cmdPacket.GetAttribUL("money") / 100.0);
        m_ulTime = cmdPacket.GetAttribUL("time");
        m_ulUserid = cmdPacket.GetAttribUL("userid");
        m_ulRedenvelopeId = cmdPacket.GetAttribUL("redenvelopeId");
    }
    /**
     * A non-string element makes the cast throw ClassCastException, and an empty list returns
     * empty.
     */
    public static List<ImsRedbagShow> parse(ArrayList jsonArray)
    {
        List<ImsRedbagShow> list = new ArrayList<>();
        for (int i = 0; i < jsonArray.size(); ++i) {
            String strJson = (String) jsonArray.get(i);
            CmdPacket cmdPacket = new CmdPacket();
            cmdPacket.SetString(strJson);
            ImsRedbagShow entity = new ImsRedbagShow(cmdPacket);
            list.add(entity);
        }
        return list;
    }
}
