/*
 * Holds one record decoded from a key/value packet, and lets it move between Android components as
 * a Parcelable. The record covers listing data (title, industry, type, counts, user ids, picture)
 * plus contact, location, salary and company fields. Records come in through parse, which loads
 * each string of a list into its own CmdPacket and passes it to the packet constructor, where
 * every field is read by attribute name. writeToParcel and the Parcel constructor must stay in
 * lockstep: both walk the same fields in the same order with matching types, so changing one
 * without the other shifts every later read.
 */
package cn.calmelio.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.calmelio.utils.cmdpacket.CmdPacket;

import java.util.ArrayList;
import java.util.List;

/*
* 机构
 */

public class ImsTeacherTrain implements Parcelable {
    /**
     * The "" defaults only remain on objects built by the no-argument constructor; both other
     * constructors overwrite each of these string fields.
     */
    public String m_szBaseId = "";   // 技术链接话题
    public String m_szTitle = "";   // 技术链接标题
    public String m_szIndustry = "";   // 技术链接行业
    public String m_szField = "";   // 技术链接领域
    public String m_szKeyword = "";   // 技术链接关键字
    public String m_szType = ""; //类型
    public String m_szSubtype = "";//子类型
    public String m_szBrief = "";           // 技术链接简介
    public long m_ulCreateTime = 0;
    public long m_ulBaseCreateTime = 0;
    public long       m_ulRecommend=0;   //是否为推荐
    public long m_ulViewCount=0;     // 访问量
    public long m_ulUserID = 0;       // 用户ID
    /**
     * Filled from the key "userId", while m_ulUserID comes from "userid"; the two keys differ only
     * in case, so each field holds whatever the packet carries under its own spelling.
     */
    public long m_ulUserid = 0;       // 用户ID
    public String     m_szPic = "";         //  图片链接地址
    public String     m_szOther="";        // 其他

    /**
     * The packet constructor never sets this flag, so a freshly parsed record is unselected; in
     * the Parcel it is carried as a single byte.
     */
    public boolean  m_bSelected=false;   // 是否被选中

    public short    m_usAuth=-1;        // 权限
    public long m_ulIsCollection;


    // 收藏信息

    public String m_szRelId;

    // 技术需求信息

    public String m_szName;                // 联系人姓名
    public String m_szEmail;               // 联系人email
    public String m_szTelephone;           // 联系人电话
    public String m_szMobile;               // 联系人手机
    public String m_szAddress;             // 技术需求详细地址
    public String m_szProvince;            // 省
    public String m_szCity;                // 市
    public String m_szRegion;              // 县
    public String m_szSalary;  //薪资
    public String m_szCompany;  //公司

    /**
     * Reads fields in exactly the order writeToParcel writes them; Parcel values carry no names,
     * so position alone decides which value lands in which field.
     */
    protected ImsTeacherTrain(Parcel in) {
        m_szBaseId = in.readString();
        m_szTitle = in.readString();
        m_szIndustry = in.readString();
        m_szField = in.readString();
        m_szKeyword = in.readString();
        m_szType = in.readString();
        m_szSubtype = in.readString();
        m_szBrief = in.readString();
        m_ulCreateTime = in.readLong();
        m_ulBaseCreateTime = in.readLong();
        m_ulRecommend = in.readLong();
        m_ulViewCount = in.readLong();
        m_ulUserID = in.readLong();
        m_ulUserid = in.readLong();
        m_szPic = in.readString();
        m_szOther = in.readString();
        m_ulIsCollection = in.readLong();
        m_bSelected = in.readByte() != 0;
        m_szRelId = in.readString();
        m_szName = in.readString();
        m_szEmail = in.readString();
        m_szTelephone = in.readString();
        m_szMobile = in.readString();
        // Auth travels as an int and is narrowed back to short; since it began as a short the cast
        // is lossless, e.g. the default -1 is written as int -1 and read back as -1.
        m_usAuth = (short) in.readInt();
        m_szAddress = in.readString();
        m_szProvince = in.readString();
        m_szCity = in.readString();
        m_szRegion = in.readString();
        m_szSalary = in.readString();
        m_szCompany = in.readString();
    }

    public ImsTeacherTrain() {
    }

    /**
     * Android rebuilds instances through this static CREATOR: createFromParcel delegates to the
     * protected Parcel constructor, and newArray supplies a typed array of the requested size.
     */
    public static final Creator<ImsTeacherTrain> CREATOR = new Creator<ImsTeacherTrain>() {
        @Override
        public ImsTeacherTrain createFromParcel(Parcel in) {
            return new ImsTeacherTrain(in);
        }

        @Override
        public ImsTeacherTrain[] newArray(int size) {
            return new ImsTeacherTrain[size];
        }
    };

    /**
     * Several fields are read under keys that differ from their names: the brief from "content",
     * address from "workPosition", telephone from "phone" and company from "unitName".
     */
    public ImsTeacherTrain(CmdPacket cmdPacket) {      // 解析 json
        m_szBaseId = cmdPacket.GetAttrib("baseid");
        m_szTitle = cmdPacket.GetAttrib("title");
        m_szIndustry = cmdPacket.GetAttrib("industry");
        m_szField = cmdPacket.GetAttrib("field");
        m_szKeyword = cmdPacket.GetAttrib("keyword");
        m_szType = cmdPacket.GetAttrib("type");
        m_szSubtype = cmdPacket.GetAttrib("subtype");
        m_szBrief = cmdPacket.GetAttrib("content");
        m_ulCreateTime = cmdPacket.GetAttribUL("createtime");
        m_ulBaseCreateTime = cmdPacket.GetAttribUL("baseCreateTime");
        m_ulRecommend = cmdPacket.GetAttribUL("recommend");
        m_ulViewCount = cmdPacket.GetAttribUL("viewcount");
        m_ulUserID = cmdPacket.GetAttribUL("userid");
        m_ulUserid = cmdPacket.GetAttribUL("userId");
        m_szOther = cmdPacket.GetAttrib("other");
        m_szPic = cmdPacket.GetAttrib("pic");
        m_ulIsCollection = cmdPacket.GetAttribUL("iscollection");
        // This is a second assignment, from "visitTimes", so its value replaces the "viewcount"
        // value read a few lines above.
        m_ulViewCount = cmdPacket.GetAttribUL("visitTimes");

        m_szRelId = cmdPacket.GetAttrib("relId");
        m_ulCreateTime = cmdPacket.GetAttribUL("createtime");
        m_szName = cmdPacket.GetAttrib("name");
        m_szEmail = cmdPacket.GetAttrib("linkEmail");
        m_szProvince = cmdPacket.GetAttrib("province");
        m_szCity = cmdPacket.GetAttrib("city");
        m_szRegion = cmdPacket.GetAttrib("region");
        m_szAddress = cmdPacket.GetAttrib("workPosition");
        m_szTelephone = cmdPacket.GetAttrib("phone");
        m_szMobile = cmdPacket.GetAttrib("linkMobile");
        m_usAuth = cmdPacket.GetAttribUS("auth");
        m_szSalary =  cmdPacket.GetAttrib("salary");
        m_szCompany =  cmdPacket.GetAttrib("unitName");
    }

    // 解析
    public static List<ImsTeacherTrain> parse(ArrayList jsonArray) {

        String strJson;                 // json字串
        CmdPacket cmdPacket;            // 解析
        List<ImsTeacherTrain> list = new ArrayList<>();

        // Produces one record per element, in list order; an empty list gives an empty result, and
        // each element must be a String or the cast throws ClassCastException.
        for (int i = 0; i < jsonArray.size(); i++) {
            strJson = (String) jsonArray.get(i);
            cmdPacket = new CmdPacket();
            cmdPacket.SetString(strJson);
            ImsTeacherTrain entity = new ImsTeacherTrain(cmdPacket);
            list.add(entity);
        }
        return list;
    }


    @Override
    public int describeContents() {
        // No file descriptors or other special objects are written, so the content flag mask is 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(m_szBaseId);
        dest.writeString(m_szTitle);
        dest.writeString(m_szIndustry);
        dest.writeString(m_szField);
        dest.writeString(m_szKeyword);
        dest.writeString(m_szType);
        dest.writeString(m_szSubtype);
        dest.writeString(m_szBrief);
        dest.writeLong(m_ulCreateTime);
        dest.writeLong(m_ulBaseCreateTime);
        dest.writeLong(m_ulRecommend);
        dest.writeLong(m_ulViewCount);
        dest.writeLong(m_ulUserID);
        dest.writeLong(m_ulUserid);
        dest.writeString(m_szPic);
        dest.writeString(m_szOther);
        dest.writeLong(m_ulIsCollection);
        // The boolean is stored as byte 1 or 0; the reader treats any non-zero byte as true.
        dest.writeByte((byte) (m_bSelected ? 1 : 0));
        dest.writeString(m_szRelId);
        dest.writeString(m_szName);
        dest.writeString(m_szEmail);
        dest.writeString(m_szTelephone);
        dest.writeString(m_szMobile);
        // The short is widened to int here and narrowed back in the Parcel constructor, at the
        // same position right after the mobile number.
        dest.writeInt(m_usAuth);

        dest.writeString(m_szAddress);
        dest.writeString(m_szProvince);
        dest.writeString(m_szCity);
        dest.writeString(m_szRegion);
        dest.writeString(m_szSalary);
        dest.writeString(m_szCompany);
    }
}
