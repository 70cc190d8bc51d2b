/*
 * Carries a user's profile, decoded from a key/value packet and passed between Android components
 * as a Parcelable. The profile covers identity and login fields, contact and address data, role,
 * auth and status codes, online statistics, coordinates, a token and work details. parse loads
 * each string of a list into its own CmdPacket and builds one object from it through the packet
 * constructor. writeToParcel and the protected Parcel constructor must visit the fields in the
 * same order with the same types, because Parcel values are read back by position only; shorts
 * travel as ints and coordinates as doubles.
 */
package cn.calmelio.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.calmelio.utils.cmdpacket.CmdPacket;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户信息
 *
 */

public class ImsUserInfo implements Parcelable{
    /**
     * Fixed string constant exposed for callers; nothing in this class reads it.
     */
    public static final String PAR_KEY = "cn.calmelio.ImsUserInfo";
    public long m_ulUserID;       // 用户ID
    public String m_szUserName;             // 用户名
    public String m_szPassword;             // 密码
    public String m_szNickName;             // 昵称
    public String m_szEmail;                // 邮箱
    public String m_szRealName;             // 姓名
    /**
     * Short codes such as gender, role, auth and status are read with GetAttribUS and travel
     * through the Parcel as int.
     */
    public short m_usGender;                // 性别
    public String m_szBirthDay;             // 出生日期
    public String m_szCountry;              // 国家
    public String m_szProvince;             // 省
    public String m_szCity;                 // 市
    public String m_szRegion;               // 县
    public String m_szAddress;              // 地址
    public String m_szTelephone;            // 电话
    public String m_szMobile;               // 手机
    public String m_szSite;                 // 站点
    public String m_szPostalcode;           // 邮政编码
    public String m_szTheme;                // 风范
    public String m_szNoteWord;             // 用户短语
    public long m_ulRegTime;     // 注册时间
    public short m_usRole;               // 角色
    public short m_usAuth;               // 权限
    public long m_ulUserHeader;   // 用户头像
    public short m_usStatus;             // 用户状态
    public String szIpInfo;
    public short m_usOnlineDays;        // 在线天数
    public short m_usOnlineToday;       // 今日在线时分
    public String szVersion;                // 版本号           注册的账号版本号
    public String szClient;                 // 用户的客户端

    public long m_ulHeaderPhoto;     // 用户头像

    public double m_lslatitude;         //  纬度

    public double m_lslongitude;        //  经度

    public long m_ulFriendCount;     // 游客量

    public String m_szToken;                // 令牌号

    public String m_szDate;                 // 到期日期
    public String m_szCompany;        //  公司
    public String m_szPosition;       // 职位
    public String m_szCompanyAdd;     //  公司地址
    public String m_szIndustry;       //  行业

    /**
     * Leaves every field at its Java default: null strings and zero numbers.
     */
    public ImsUserInfo() {

    }


    // 解析
    public static List<ImsUserInfo> parse(ArrayList jsonArray) {

        String strJson;                 // json字串
        CmdPacket cmdPacket;            // 解析
        List<ImsUserInfo> list = new ArrayList<ImsUserInfo>();

        // Builds one object per element, in list order; an empty list returns an empty list, and
        // any element that is not a String throws ClassCastException at the cast.
        for (int i = 0; i < jsonArray.size(); i++) {
            strJson = (String) jsonArray.get(i);
            cmdPacket = new CmdPacket();
            cmdPacket.SetString(strJson);
            ImsUserInfo entity = new ImsUserInfo(cmdPacket);
            list.add(entity);
        }
        return list;
    }

    /**
     * Keys are mostly the lowercase field name (e.g. "nickname", "regtime"), with exceptions such
     * as "companyAddress" for the company address and "lat"/"lng" for the coordinates. The order
     * of assignments here differs from the Parcel order and does not need to match it.
     */
    public ImsUserInfo(CmdPacket cmdPacket) {      // 解析 json
        m_ulUserID = cmdPacket.GetAttribUL("userid");
        m_szUserName = cmdPacket.GetAttrib("username");
        m_szPassword = cmdPacket.GetAttrib("password");
        m_szNickName = cmdPacket.GetAttrib("nickname");
        m_szEmail = cmdPacket.GetAttrib("email");
        m_szRealName = cmdPacket.GetAttrib("realname");
        m_usGender = cmdPacket.GetAttribUS("gender");
        m_szBirthDay = cmdPacket.GetAttrib("birthday");
        m_szCountry = cmdPacket.GetAttrib("country");
        m_szProvince = cmdPacket.GetAttrib("province");
        m_szCity = cmdPacket.GetAttrib("city");
        m_szRegion = cmdPacket.GetAttrib("region");
        m_szAddress = cmdPacket.GetAttrib("address");
        m_szTelephone = cmdPacket.GetAttrib("telephone");
        m_szMobile = cmdPacket.GetAttrib("mobile");
        m_szSite = cmdPacket.GetAttrib("site");
        m_szPostalcode = cmdPacket.GetAttrib("postalcode");
        m_szTheme = cmdPacket.GetAttrib("theme");
        m_szNoteWord = cmdPacket.GetAttrib("noteword");
        m_ulRegTime = cmdPacket.GetAttribUL("regtime");
        m_usRole = cmdPacket.GetAttribUS("role");
        m_usAuth = cmdPacket.GetAttribUS("auth");
        m_ulUserHeader = cmdPacket.GetAttribUL("userheader");
        m_usStatus = cmdPacket.GetAttribUS("status");
        szIpInfo = cmdPacket.GetAttrib("ipinfo");
        m_usOnlineDays = cmdPacket.GetAttribUS("onlinedays");
        m_usOnlineToday = cmdPacket.GetAttribUS("onlinetoday");
        szVersion = cmdPacket.GetAttrib("version");
        szClient = cmdPacket.GetAttrib("client");
        m_ulHeaderPhoto = cmdPacket.GetAttribUL("headerphoto");
        m_szCompany = cmdPacket.GetAttrib("company");
        m_szPosition = cmdPacket.GetAttrib("position");
        m_szCompanyAdd = cmdPacket.GetAttrib("companyAddress");
        m_szIndustry = cmdPacket.GetAttrib("industry");
        // The coordinates are the only values read with GetAttribDB, so fractional degrees are
        // kept.
        m_lslatitude = cmdPacket.GetAttribDB("lat");
        m_lslongitude = cmdPacket.GetAttribDB("lng");
        m_ulFriendCount = cmdPacket.GetAttribUL("friendcount");
        m_szToken = cmdPacket.GetAttrib("token");
        m_szDate = cmdPacket.GetAttrib("date");
    }

    @Override
    public int describeContents() {
        // Nothing in the Parcel is a file descriptor, so the special-content mask is 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order defines the Parcel layout, and the Parcel constructor below must mirror
        // it field for field; e.g. m_szCompany is written right after m_szDate and must be read
        // right after it.
        dest.writeLong(m_ulUserID);
        dest.writeString(m_szUserName);
        dest.writeString(m_szPassword);
        dest.writeString(m_szNickName);
        dest.writeString(m_szEmail);
        dest.writeString(m_szRealName);
        // Short fields are widened to int because they are written with writeInt; the reader casts
        // them back to short.
        dest.writeInt(m_usGender);
        dest.writeString(m_szBirthDay);
        dest.writeString(m_szCountry);
        dest.writeString(m_szProvince);
        dest.writeString(m_szCity);
        dest.writeString(m_szRegion);
        dest.writeString(m_szAddress);
        dest.writeString(m_szTelephone);
        dest.writeString(m_szMobile);
        dest.writeString(m_szSite);
        dest.writeString(m_szPostalcode);
        dest.writeString(m_szTheme);
        dest.writeString(m_szNoteWord);
        dest.writeLong(m_ulRegTime);
        dest.writeInt(m_usRole);
        dest.writeInt(m_usAuth);
        dest.writeLong(m_ulUserHeader);
        dest.writeInt(m_usStatus);
        dest.writeString(szIpInfo);
        dest.writeInt(m_usOnlineDays);
        dest.writeInt(m_usOnlineToday);
        dest.writeString(szVersion);
        dest.writeString(szClient);
        dest.writeLong(m_ulHeaderPhoto);
        // Latitude and longitude sit between the header photo and the friend count; moving either
        // pair shifts every later value.
        dest.writeDouble(m_lslatitude);
        dest.writeDouble(m_lslongitude);
        dest.writeLong(m_ulFriendCount);
        dest.writeString(m_szToken);
        dest.writeString(m_szDate);
        dest.writeString(m_szCompany);
        dest.writeString(m_szPosition);
        dest.writeString(m_szCompanyAdd);
        dest.writeString(m_szIndustry);
    }

    /**
     * Consumes values in the same order writeToParcel produced them; any difference in order would
     * assign values to the wrong fields.
     */
    protected ImsUserInfo(Parcel in) {
        m_ulUserID = in.readLong();
        m_szUserName = in.readString();
        m_szPassword = in.readString();
        m_szNickName = in.readString();
        m_szEmail = in.readString();
        m_szRealName = in.readString();
        // Narrowing back to short is lossless because the int was widened from a short; e.g. a
        // gender of 2 is written as int 2 and read back as short 2.
        m_usGender = (short) in.readInt();
        m_szBirthDay = in.readString();
        m_szCountry = in.readString();
        m_szProvince = in.readString();
        m_szCity = in.readString();
        m_szRegion = in.readString();
        m_szAddress = in.readString();
        m_szTelephone = in.readString();
        m_szMobile = in.readString();
        m_szSite = in.readString();
        m_szPostalcode = in.readString();
        m_szTheme = in.readString();
        m_szNoteWord = in.readString();
        m_ulRegTime = in.readLong();
        m_usRole = (short) in.readInt();
        m_usAuth = (short) in.readInt();
        m_ulUserHeader = in.readLong();
        m_usStatus = (short) in.readInt();
        szIpInfo = in.readString();
        m_usOnlineDays = (short) in.readInt();
        m_usOnlineToday = (short) in.readInt();
        szVersion = in.readString();
        szClient = in.readString();
        m_ulHeaderPhoto = in.readLong();
        m_lslatitude = in.readDouble();
        m_lslongitude = in.readDouble();
        m_ulFriendCount = in.readLong();
        m_szToken = in.readString();
        m_szDate = in.readString();
        m_szCompany = in.readString();
        m_szPosition = in.readString();
        m_szCompanyAdd = in.readString();
        m_szIndustry = in.readString();
    }

    /**
     * Android rebuilds instances through this static CREATOR: createFromParcel calls the protected
     * Parcel constructor, and newArray returns a typed array of the given size.
     */
    public static final Creator<ImsUserInfo> CREATOR = new Creator<ImsUserInfo>() {
        @Override
        public ImsUserInfo createFromParcel(Parcel in) {
            return new ImsUserInfo(in);
        }

        @Override
        public ImsUserInfo[] newArray(int size) {
            return new ImsUserInfo[size];
        }
    };
}
