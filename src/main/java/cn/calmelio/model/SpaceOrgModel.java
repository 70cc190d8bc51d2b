/*
 * Builds a space organisation entry from a CmdPacket that may come in either of two key layouts,
 * and parse maps a list of JSON strings to such entries. The class is not Parcelable, so these
 * entries are not passed through a Parcel.
 */
package cn.calmelio.model;

import cn.calmelio.utils.StringUtils;
import cn.calmelio.utils.cmdpacket.CmdPacket;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe: 服务机构实体类
 */

public class SpaceOrgModel {
   public String m_szOrgType,m_szOrgImg,m_szOrgName,m_szOrgId,m_szOrgMobile;
    public SpaceOrgModel(CmdPacket cmdPacket) {
        m_szOrgType = cmdPacket.GetAttrib("orgType");
        m_szOrgImg = cmdPacket.GetAttrib("img");
        m_szOrgName = cmdPacket.GetAttrib("orgName");
        m_szOrgId = cmdPacket.GetAttrib("spaceOrgId");
        m_szOrgMobile = cmdPacket.GetAttrib("orgMobile");
        // 没有 spaceOrgId 时改用另一组字段
        if(StringUtils.isEmpty(m_szOrgId)){
            // For example, a packet with id, name, round and caseImg but no spaceOrgId gets
            // m_szOrgId from id, m_szOrgName from name, m_szOrgType from round and m_szOrgImg from
            // caseImg. m_szOrgMobile keeps whatever orgMobile gave.
            m_szOrgType = cmdPacket.GetAttrib("round");
            m_szOrgImg = cmdPacket.GetAttrib("caseImg");
            m_szOrgName = cmdPacket.GetAttrib("name");
            m_szOrgId = cmdPacket.GetAttrib("id");
        }
    }

    /**
     * 数据的解析
     */
    public static List<SpaceOrgModel> parse(ArrayList jsonArray) {

        // One entry per element, in input order; each element must be a String.
        List<SpaceOrgModel> list = new ArrayList<>();
        for (int i = 0; i < jsonArray.size(); i++) {
            String strJson = (String) jsonArray.get(i);
            CmdPacket cmdPacket = new CmdPacket();
            cmdPacket.SetString(strJson);
            SpaceOrgModel entity = new SpaceOrgModel(cmdPacket);
            list.add(entity);
        }
        return list;
    }
}
