/*
 * Decodes a technology-link record from a key/value packet into public fields: listing data,
 * collection info, a contact person and location. parse turns a list of strings into records by
 * loading each string into its own CmdPacket and passing it to the packet constructor. The class
 * has no Parcel support, and the packet constructor never touches m_bSelected, so parsed records
 * stay unselected.
 */
package cn.calmelio.model;

import cn.calmelio.utils.cmdpacket.CmdPacket;

import java.util.ArrayList;
import java.util.List;

/**
 * 技术需求信息
 *
 */

public class ImsTechnologyInfo {
    public String m_szTechnologyID = "";        // 技术链接ID
    public String m_szTitle = "";   // 技术链接标题
    public String m_szIndustry = "";   // 技术链接行业
    public String m_szField = "";   // 技术链接领域
    public String m_szKeyword = "";   // 技术链接关键字
    public String m_szType = ""; //类型
    public String m_szSubtype = "";//子类型
    public String m_szBrief = "";           // 技术链接简介
    public long m_ulCreateTime = 0;
    /**
     * Has no initializer, so it stays 0 until the packet constructor assigns it from
     * "baseCreateTime".
     */
    public long m_ulBaseCreateTime;
    public long       m_ulRecommend = 0;   //是否为推荐
    public long m_ulViewCount = 0;     // 访问量
    public long m_ulUserID = 0;       // 用户ID
    public long m_ulUserid = 0;       // 用户ID
    public String     m_szPic = "";         //  图片链接地址
    public String     m_szOther = "";        // 其他
    public boolean  m_bSelected = false;   // 是否被选中
    /**
     * The -1 default remains only on objects from the no-argument constructor; the packet
     * constructor replaces it with the "auth" value.
     */
    public short    m_usAuth = -1;        // 权限
    // 收藏信息
    public long m_ulIsCollection;
    public String m_szRelId;

    // 技术需求信息
    public String m_szNickName;                // 联系人姓名
    public String m_szEmail;               // 联系人email
    public String m_szTelephone;           // 联系人电话
    public String m_szMobile;               // 联系人手机
    public String m_szAddress;             // 技术需求详细地址
    public String m_szProvince;            // 省
    public String m_szCity;                // 市
    public String m_szRegion;              // 县

    public ImsTechnologyInfo(){

    }

    /**
     * Contact fields use "link"-prefixed keys: the nickname field comes from "linkName", address
     * from "linkAddress" and telephone from "linkPhone".
     */
    public ImsTechnologyInfo(CmdPacket cmdPacket){      // 解析 json
        m_szTechnologyID = cmdPacket.GetAttrib("technologyid");
        m_szTitle = cmdPacket.GetAttrib("title");
        m_szIndustry = cmdPacket.GetAttrib("industry");
        m_szField = cmdPacket.GetAttrib("field");
        m_szKeyword = cmdPacket.GetAttrib("keyword");
        m_szType = cmdPacket.GetAttrib("type");
        m_szSubtype = cmdPacket.GetAttrib("subtype");
        m_szBrief = cmdPacket.GetAttrib("content");
        m_ulCreateTime = cmdPacket.GetAttribUL("createtime");
        m_ulRecommend = cmdPacket.GetAttribUL("recommend");
        m_ulViewCount = cmdPacket.GetAttribUL("viewcount");
        m_ulUserID = cmdPacket.GetAttribUL("userid");
        m_ulUserid = cmdPacket.GetAttribUL("userId");
        m_szOther = cmdPacket.GetAttrib("other");
        m_szPic = cmdPacket.GetAttrib("pic");
        m_ulIsCollection = cmdPacket.GetAttribUL("iscollection");
        // Reads "viewcount" a second time, overwriting the assignment made above from the same
        // key.
        m_ulViewCount = cmdPacket.GetAttribUL("viewcount");
        m_szRelId = cmdPacket.GetAttrib("relId");
        m_ulBaseCreateTime = cmdPacket.GetAttribUL("baseCreateTime");
        m_szNickName = cmdPacket.GetAttrib("linkName");
        m_szEmail = cmdPacket.GetAttrib("linkEmail");
        m_szProvince = cmdPacket.GetAttrib("province");
        m_szCity = cmdPacket.GetAttrib("city");
        m_szRegion = cmdPacket.GetAttrib("region");
        m_szAddress = cmdPacket.GetAttrib("linkAddress");
        m_szTelephone = cmdPacket.GetAttrib("linkPhone");
        m_szMobile = cmdPacket.GetAttrib("linkMobile");
        m_usAuth = cmdPacket.GetAttribUS("auth");
    }

    // 解析
    public static List<ImsTechnologyInfo> parse(ArrayList jsonArray){

        String strJson;                 // json字串
        CmdPacket cmdPacket;            // 解析
        List<ImsTechnologyInfo> list = new ArrayList<ImsTechnologyInfo>();

        // Builds one record per element, in list order; an empty list yields an empty list, and a
        // non-String element makes the cast throw ClassCastException.
        for (int i = 0 ; i < jsonArray.size() ; i++){
            strJson = (String) jsonArray.get(i);
            cmdPacket = new CmdPacket();
            cmdPacket.SetString(strJson);
            ImsTechnologyInfo entity = new ImsTechnologyInfo(cmdPacket);
            list.add(entity);
        }
        return list;
    }
}
