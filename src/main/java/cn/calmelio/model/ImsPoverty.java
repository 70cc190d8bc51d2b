/*
 * Holds one incubator park or enterprise record, built either from a command packet or from an
 * Android Parcel. parse turns a list of packet strings into records by loading each string into a
 * new CmdPacket and passing it to the packet constructor. writeToParcel and the Parcel constructor
 * form a pair: they write and read the same fields in the same sequence, and CREATOR calls the
 * Parcel constructor when the platform rebuilds an instance. m_bSelected and m_bIsCollection are
 * not read from the packet, so they are set only through the Parcel path or by direct assignment.
 */
package cn.calmelio.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.calmelio.utils.cmdpacket.CmdPacket;

import java.util.ArrayList;
import java.util.List;

public class ImsPoverty implements Parcelable{
    public String m_szToUid;//接收者uid
    public String m_szFromUid;//发送者uid
    public String m_ulSpaceScale;//企业规模
    public long m_ulcompanyCount;//入孵企业数
    public String m_szCategory;//企业类别
    public String m_szYzBrief;//园区简介
    public String m_szCompanyBrief;//服务平台简介
    public long m_ulWorkerCount;//工作人数
    public String m_szDevelopment;//创办形式
    public String m_szDevelopmentOrganization;//投资人
    public String m_szSpaceAddress;//园区地址

    public String m_szSpacePic;//园区图片
    public String m_szSpacePicture;//园区链接图片
    public String m_szSpaceName;//园区名称
    public String m_szSpaceId;//园区ID
    public String m_szProvince;//省
    public String m_szCity;//市
    public String m_szDistrict;//区
    public long m_ulCreateTime;
    public long m_ulUse;
    /**
     * Starts false and is carried in the parcel as a single byte, 1 for true and 0 for false.
     */
    public boolean m_bSelected;
    public boolean m_bIsCollection;

    public String m_latitude;//纬度
    public String m_longtitude;//经度
    public long   m_ulTotal;//总孵化器个数

    public String m_szCompanyMobile;//企业电话
    public String m_szLegalPerson;//法人
    public String m_szCompanyName;//企业名称
    public String m_ManagementName;//园区管理机构
    public String m_szAdministrator;//管理人员
    public long m_szManagerWorkerCount;//企业人数
    public String m_szTelephone;//管理机构电话
    public long m_ulPoorWorkerCount;//贫困人数
    /**
     * Kept as text, as GetAttrib returns it, unlike the long dailyIncome field in
     * ImsPovertyCompany.
     */
    public String m_ulDailyIncome;//日收入


    public ImsPoverty() {
        super();
    }

    /**
     * Each field is read by its own packet key: counts and times go through GetAttribUL into
     * longs, and everything else stays a string. Some keys differ from the field names, for
     * example "area" fills m_szDistrict, "image" fills m_szSpacePicture and "pics" fills
     * m_szSpacePic.
     */
    public ImsPoverty(CmdPacket cmdPacket){
        super();
        m_ulSpaceScale = cmdPacket.GetAttrib("scale");
        m_ulcompanyCount = cmdPacket.GetAttribUL("companycount");
        m_ulWorkerCount = cmdPacket.GetAttribUL("workercount");
        m_szCategory = cmdPacket.GetAttrib("category");
        m_szSpaceName  =cmdPacket.GetAttrib("spaceName");
        m_szSpaceId = cmdPacket.GetAttrib("spaceId");
        m_szProvince = cmdPacket.GetAttrib("province");
        m_szCity = cmdPacket.GetAttrib("city");
        m_szDistrict = cmdPacket.GetAttrib("area");
        m_szSpacePicture = cmdPacket.GetAttrib("image");
        m_szSpacePic = cmdPacket.GetAttrib("pics");
        m_szYzBrief = cmdPacket.GetAttrib("yzBrief");
        m_szCompanyBrief = cmdPacket.GetAttrib("companyBrief");
        m_szDevelopment = cmdPacket.GetAttrib("development");
        m_szDevelopmentOrganization = cmdPacket.GetAttrib("developmentOrganization");
        m_szAdministrator = cmdPacket.GetAttrib("administrator");
        m_szSpaceAddress = cmdPacket.GetAttrib("address");
        m_szTelephone = cmdPacket.GetAttrib("telephone");
        m_ulCreateTime = cmdPacket.GetAttribUL("createTime");
        m_ulUse = cmdPacket.GetAttribUL("use");
        m_szToUid = cmdPacket.GetAttrib("touid");
        m_szFromUid = cmdPacket.GetAttrib("fromuid");
        m_latitude = cmdPacket.GetAttrib("latitude");
        m_longtitude = cmdPacket.GetAttrib("longitude");
        m_ulTotal = cmdPacket.GetAttribUL("total");

        m_szLegalPerson = cmdPacket.GetAttrib("legalperson");
        m_ulPoorWorkerCount = cmdPacket.GetAttribUL("poorWorkercount");
        m_ManagementName = cmdPacket.GetAttrib("managementName");
        m_szCompanyMobile = cmdPacket.GetAttrib("companymobile");
        m_szCompanyName = cmdPacket.GetAttrib("companyname");
        m_szManagerWorkerCount = cmdPacket.GetAttribUL("managementWorkercount");
        m_ulDailyIncome = cmdPacket.GetAttrib("dailyIncome");
    }

    /**
     * Each element must be a String because the loop casts it, so any other element type throws
     * ClassCastException. An empty list gives an empty result, and output order follows input
     * order, e.g. three strings yield three records at indexes 0 to 2.
     */
    public static List<ImsPoverty> parse(ArrayList jsonArray)
    {
        List<ImsPoverty> list = new ArrayList<>();
        for (int i = 0; i < jsonArray.size(); ++i) {
            String strJson = (String) jsonArray.get(i);
            CmdPacket cmdPacket = new CmdPacket();
            cmdPacket.SetString(strJson);
            ImsPoverty entity = new ImsPoverty(cmdPacket);
            list.add(entity);
        }
        return list;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.m_szToUid);
        dest.writeString(this.m_szFromUid);
        dest.writeString(this.m_ulSpaceScale);
        dest.writeLong(this.m_ulcompanyCount);
        dest.writeString(this.m_szCategory);
        dest.writeString(this.m_szYzBrief);
        dest.writeString(this.m_szCompanyBrief);
        dest.writeLong(this.m_ulWorkerCount);
        dest.writeString(this.m_szDevelopment);
        dest.writeString(this.m_szDevelopmentOrganization);

        dest.writeString(this.m_szSpaceAddress);
        dest.writeString(this.m_szSpacePic);
        dest.writeString(this.m_szSpacePicture);
        dest.writeString(this.m_szSpaceName);
        dest.writeString(this.m_szSpaceId);
        dest.writeString(this.m_szProvince);
        dest.writeString(this.m_szCity);
        dest.writeString(this.m_szDistrict);
        dest.writeLong(this.m_ulCreateTime);
        dest.writeLong(this.m_ulUse);

        // Booleans are written as one byte each, 1 for true and 0 for false.
        dest.writeByte(this.m_bSelected ? (byte) 1 : (byte) 0);
        dest.writeByte(this.m_bIsCollection ? (byte) 1 : (byte) 0);

        dest.writeString(this.m_latitude);
        dest.writeString(this.m_longtitude);
        dest.writeLong(this.m_ulTotal);

        dest.writeString(this.m_szCompanyMobile);
        dest.writeString(this.m_szLegalPerson);
        dest.writeString(this.m_szCompanyName);
        dest.writeString(this.m_ManagementName);
        dest.writeString(this.m_szAdministrator);
        dest.writeLong(this.m_szManagerWorkerCount);
        dest.writeString(this.m_szTelephone);
        dest.writeLong(this.m_ulPoorWorkerCount);
        dest.writeString(this.m_ulDailyIncome);

    }

    /**
     * Reads fields back in exactly the order writeToParcel wrote them. The types must match too,
     * because reading a long where a string was written misaligns everything after it.
     */
    protected ImsPoverty(Parcel in) {
        this.m_szToUid = in.readString();
        this.m_szFromUid = in.readString();
        this.m_ulSpaceScale = in.readString();
        this.m_ulcompanyCount = in.readLong();
        this.m_szCategory = in.readString();
        this.m_szYzBrief = in.readString();
        this.m_szCompanyBrief = in.readString();
        this.m_ulWorkerCount = in.readLong();
        this.m_szDevelopment = in.readString();
        this.m_szDevelopmentOrganization = in.readString();

        this.m_szSpaceAddress = in.readString();
        this.m_szSpacePic = in.readString();
        this.m_szSpacePicture = in.readString();
        this.m_szSpaceName = in.readString();
        this.m_szSpaceId = in.readString();
        this.m_szProvince = in.readString();
        this.m_szCity = in.readString();
        this.m_szDistrict = in.readString();
        this.m_ulCreateTime = in.readLong();
        this.m_ulUse = in.readLong();

        // Any nonzero byte reads back as true, so the 1 or 0 written above restores the original
        // flags.
        this.m_bSelected = in.readByte() != 0;
        this.m_bIsCollection = in.readByte() != 0;

        this.m_latitude = in.readString();
        this.m_longtitude = in.readString();
        this.m_ulTotal = in.readLong();

        this.m_szCompanyMobile = in.readString();
        this.m_szLegalPerson = in.readString();
        this.m_szCompanyName = in.readString();
        this.m_ManagementName = in.readString();
        this.m_szAdministrator = in.readString();
        this.m_szManagerWorkerCount = in.readLong();
        this.m_szTelephone = in.readString();
        this.m_ulPoorWorkerCount = in.readLong();
        this.m_ulDailyIncome = in.readString();
    }

    /**
     * Android looks up this static field by name to rebuild instances. createFromParcel delegates
     * to the Parcel constructor, and newArray supplies typed arrays of the requested size.
     */
    public static final Creator<ImsPoverty> CREATOR = new Creator<ImsPoverty>() {
        @Override
        public ImsPoverty createFromParcel(Parcel source) {
            return new ImsPoverty(source);
        }

        @Override
        public ImsPoverty[] newArray(int size) {
            return new ImsPoverty[size];
        }
    };
}
