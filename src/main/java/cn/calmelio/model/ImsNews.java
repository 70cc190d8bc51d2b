/*
 * One news, policy or interpretation item, read field by field from a CmdPacket; parse builds a
 * list of these from serialized packet strings. String fields start empty so that a default-built
 * item, as ImsNewsMark creates, has no null text.
 */
package cn.calmelio.model;

import cn.calmelio.utils.cmdpacket.CmdPacket;

import java.util.ArrayList;
import java.util.List;

/**
 * 资讯（新闻、政策、解读）
 */
public class ImsNews
{
    /**
     * The news ID is a string here, while m_ulWebNewsID is numeric; the two come from separate
     * attributes.
     */
    public String m_szNewsID = "";
    public long   m_ulWebNewsID;
    public String m_szTitle = "";
    public String m_szType = "";
    public long   m_ulDate;
    public String m_szContent = "";
    public String m_szDetail = "";
    public String m_szNewsContent = "";
    public String m_szDepartment = "";
    public String m_szPlace = "";
    public String m_szProvince = "";
    public String m_szCity = "";
    public String m_szDistrict = "";
    public String m_szIndustry = "";
    public String m_szField = "";
    public long   m_ulViewCount;
    public long   m_ulIsCollection;
    public String m_szReadPolicy = "";
    public String m_szPolicypic = "";
    public String m_szRelId = "";          // 收藏记录所指的资讯
    public long   m_ulBaseCreateTime;      // 收藏时间

    public ImsNews()
    {
    }

    /**
     * bInterpretation 为真时是政策解读：另带被解读的政策和配图
     */
    public ImsNews(CmdPacket cmdPacket, boolean bInterpretation)
    {
        m_szNewsID = cmdPacket.GetAttrib("newsid");
        m_ulWebNewsID = cmdPacket.GetAttribUL("webnewsid");
        m_szTitle = cmdPacket.GetAttrib("title");
        m_szType = cmdPacket.GetAttrib("newstype");
        m_ulDate = cmdPacket.GetAttribUL("date");
        m_szContent = cmdPacket.GetAttrib("content");
        m_szDetail = cmdPacket.GetAttrib("detail");
        m_szDepartment = cmdPacket.GetAttrib("department");
        m_szPlace = cmdPacket.GetAttrib("place");
        m_szProvince = cmdPacket.GetAttrib("province");
        m_szCity = cmdPacket.GetAttrib("city");
        m_szDistrict = cmdPacket.GetAttrib("district");
        m_szIndustry = cmdPacket.GetAttrib("industry");
        m_szField = cmdPacket.GetAttrib("field");
        m_ulViewCount = cmdPacket.GetAttribUL("viewcount");
        m_ulIsCollection = cmdPacket.GetAttribUL("iscollection");
        m_szRelId = cmdPacket.GetAttrib("relId");
        m_ulBaseCreateTime = cmdPacket.GetAttribUL("baseCreateTime");
        // 新闻和政策详情的正文也在 newscontent
        m_szNewsContent = cmdPacket.GetAttrib("newscontent");
        // Only interpretations read readpolicy and policypic; other items keep their empty
        // defaults.
        if (bInterpretation)
        {
            m_szReadPolicy = cmdPacket.GetAttrib("readpolicy");
            m_szPolicypic = cmdPacket.GetAttrib("policypic");
        }
    }

    /**
     * Each element must be a String holding a serialized CmdPacket, or the cast throws
     * ClassCastException. Items come out in input order and are always parsed as
     * non-interpretations. An empty list gives an empty list.
     */
    public static List<ImsNews> parse(ArrayList jsonArray)
    {
        List<ImsNews> list = new ArrayList<ImsNews>();
        for (int i = 0; i < jsonArray.size(); i++)
        {
            // A new packet is made for each element, so each item is parsed from its own string
            // alone.
            CmdPacket cmdPacket = new CmdPacket();
            cmdPacket.SetString((String) jsonArray.get(i));
            list.add(new ImsNews(cmdPacket, false));
        }
        return list;
    }
}
