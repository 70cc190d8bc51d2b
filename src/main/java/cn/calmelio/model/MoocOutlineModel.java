/*
 * Builds course outline entries from server strings: parse wraps each string in a fresh CmdPacket,
 * and the constructor copies the name and course id as text and the parent and level ids as longs.
 */
package cn.calmelio.model;

import cn.calmelio.utils.cmdpacket.CmdPacket;

import java.util.ArrayList;
import java.util.List;

public class MoocOutlineModel {
    public String m_szName;
    public String m_szMoocId;
    public long m_ulParentId;
    public long m_ulLevelId;

    public MoocOutlineModel(CmdPacket cmdPacket) {
        m_szName = cmdPacket.GetAttrib("name");
        m_szMoocId = cmdPacket.GetAttrib("moocid");
        m_ulParentId = cmdPacket.GetAttribUL("parentId");
        m_ulLevelId = cmdPacket.GetAttribUL("levelId");
    }

    /**
     * Every element must be a String or the cast throws ClassCastException; an empty input gives
     * an empty list, and input order is kept.
     */
    public static List<MoocOutlineModel> parse(ArrayList jsonArray) {
        List<MoocOutlineModel> list = new ArrayList<MoocOutlineModel>();
        for (int i = 0; i < jsonArray.size(); i++) {
            String strJson = (String)jsonArray.get(i);
            CmdPacket cmdPacket = new CmdPacket();
            cmdPacket.SetString(strJson);
            MoocOutlineModel entity = new MoocOutlineModel(cmdPacket);
            list.add(entity);
        }
        return list;
    }
}
