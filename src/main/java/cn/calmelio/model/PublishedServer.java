/*
 * Maps one serialized record onto plain string fields and turns a list of such records into
 * objects. parse loads each input string into its own CmdPacket with SetString and hands that
 * packet to the constructor, which copies attributes by key straight into public fields. No field
 * is converted or validated here, so values that look numeric, such as the price or the order
 * count, stay strings for callers to parse.
 */
package cn.calmelio.model;

import cn.calmelio.utils.cmdpacket.CmdPacket;

import java.util.ArrayList;
import java.util.List;

public class PublishedServer {

    public String m_area;
    public String m_touid;
    public String m_isTicket;
    public String m_address;
    public String m_city;
    public String m_iscollection;
    public String m_kind1;
    public String m_iscyq;
    public String m_userid;
    public String m_content;
    public String m_agencyName;
    public String m_goodrate;
    public String m_uid;
    public String m_province;
    public String m_fromuid;
    public String m_countOrder;
    public String m_createTime;
    public String m_price;
    public String m_agencyBaseId;
    public String m_name;
    public String m_exchange;
    public String m_pics;
    public String m_cmd;
    public String m_xns;

    /**
     * Each field is filled by one GetAttrib lookup, and the key strings must match the record's
     * attribute names exactly, including mixed case such as "isTicket" and "agencyBaseId".
     */
    public PublishedServer(CmdPacket cp) {
        m_area = cp.GetAttrib("area");
        m_touid = cp.GetAttrib("touid");
        m_isTicket = cp.GetAttrib("isTicket");
        m_address = cp.GetAttrib("address");
        m_city = cp.GetAttrib("city");
        m_iscollection = cp.GetAttrib("iscollection");
        m_kind1 = cp.GetAttrib("kind1");
        m_iscyq = cp.GetAttrib("iscyq");
        m_userid = cp.GetAttrib("userid");
        m_content = cp.GetAttrib("content");
        m_agencyName = cp.GetAttrib("agencyName");
        m_goodrate = cp.GetAttrib("goodrate");
        m_uid = cp.GetAttrib("uid");
        m_province = cp.GetAttrib("province");
        m_fromuid = cp.GetAttrib("fromuid");
        m_countOrder = cp.GetAttrib("countOrder");
        m_createTime = cp.GetAttrib("createTime");
        m_price = cp.GetAttrib("price");
        m_agencyBaseId = cp.GetAttrib("agencyBaseId");
        m_name = cp.GetAttrib("name");
        m_exchange = cp.GetAttrib("exchange");
        m_pics = cp.GetAttrib("pics");
        m_cmd = cp.GetAttrib("cmd");
        m_xns = cp.GetAttrib("xns");
    }

    /**
     * Keeps input order and returns a new list. An empty input gives an empty list, and any
     * element that is not a String fails the cast with ClassCastException.
     */
    public static List<PublishedServer> parse(ArrayList jsonServer) {
        List<PublishedServer> mArrayList = new ArrayList<PublishedServer>();
        for (int i = 0; i < jsonServer.size(); i++) {
            String jObject = (String) jsonServer.get(i);
            // A fresh packet for each element means each record is built only from its own string.
            CmdPacket mCmdPacket = new CmdPacket();
            mCmdPacket.SetString(jObject);
            PublishedServer mPublishedServer = new PublishedServer(mCmdPacket);
            mArrayList.add(mPublishedServer);
        }
        return mArrayList;
    }


}
