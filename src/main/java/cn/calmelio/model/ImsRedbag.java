/*
 * Holds one record read from a command packet, with an id, title, formatted amount, times and
 * user, friend and group ids. parse builds a list of these records from packet strings, in order.
 */
package cn.calmelio.model;

import cn.calmelio.utils.cmdpacket.CmdPacket;

import java.util.ArrayList;
import java.util.List;

public class ImsRedbag {
    public long m_ulID;
    public String m_szTitle;
    public String m_szMoney;
    public long m_ulAddtime;
    public long m_ulEndtime;
    public long m_ulUserid;
    public long m_ulFriendId;
    public long m_ulGroupId;

    public ImsRedbag() {
        super();
    }
    public ImsRedbag(CmdPacket cmdPacket) {
        super();
        m_ulID = cmdPacket.GetAttribUL("id");
        m_szTitle = cmdPacket.GetAttrib("title");
        // The packet value is treated as hundredths and shown with two decimals, e.g. 1234 becomes
        // 12.34 and 5 becomes 0.05. String.format uses the default locale for the decimal mark.
        m_szMoney = String.format("%.2f", cmdPacket.GetAttribUL("money")/100.0);
        m_ulAddtime = cmdPacket.GetAttribUL("time");
        m_ulEndtime = cmdPacket.GetAttribUL("time");
        m_ulUserid = cmdPacket.GetAttribUL("userid");
        m_ulFriendId = cmdPacket.GetAttribUL("friendid");
        m_ulGroupId = cmdPacket.GetAttribUL("groupid");
    }
    /**
     * Each element is cast to String and loaded into its own packet. An empty input gives an empty
     * list.
     */
    public static List<ImsRedbag> parse(ArrayList jsonArray)
    {
        List<ImsRedbag> list = new ArrayList<>();
        for (int i = 0; i < jsonArray.size(); ++i) {
            String strJson = (String) jsonArray.get(i);
            CmdPacket cmdPacket = new CmdPacket();
            cmdPacket.SetString(strJson);
            ImsRedbag entity = new ImsRedbag(cmdPacket);
            list.add(entity);
        }
        return list;
    }
}
