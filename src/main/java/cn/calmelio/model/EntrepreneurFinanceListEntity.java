/*
 * Models one financing project listing: project identity, region, field, amount, round and type,
 * briefs, contacts, and collection and selection flags. Entities come from a CmdPacket, usually
 * through parse, which maps each raw string in list order to one entity, or from an Android Parcel
 * via CREATOR. writeToParcel and the Parcel constructor share a fixed sequence of typed values.
 * Any field added, removed or reordered in one must change the same way in the other.
 */
package cn.calmelio.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.calmelio.utils.cmdpacket.CmdPacket;

import java.util.ArrayList;
import java.util.List;

/**
 * 融资项目实体
 */
public class EntrepreneurFinanceListEntity implements Parcelable {
    /*用户id*/
    public String m_szToUid;
    /*用户id*/
    public String m_szFromUid;
    /*项目id(唯一)*/
    public String m_szId;
    /*用户id*/
    public long m_ulUid;
    /*项目名称*/
    public String m_szProjectName;
    /*省 参考接口||资源字典表*/
    public String m_szProvince;
    /*市 参考接口||资源字典表*/
    public String m_szCity;
    /*区 参考接口||资源字典表*/
    public String m_szArea;
    /*项目logo*/
    public String m_szProjectImage;
    /*项目领域 接口||项目领域*/
    public String m_szProjectField;
    /*是否收藏*/
    public boolean m_bIsCollection;
    /*融资金额*/
    public String m_szFinancingMoeny;
    /*项目简介*/
    public String m_szProjectBrief;
    /*融资轮次*/
    public String m_szRound;
    /*是否已上市*/
    public String m_szFinanciers;
    /*团队简介*/
    public String m_szTeamBrief;
    /*选择判断*/
    public boolean m_bSelected;
    /*融资类型 融资规模*/
    public String m_szFinanceType, m_szScale;
    /*联系人数据*/
    public String m_szAddress;
    public String m_szEmail;
    /*联系方式*/
    public String m_szPhone;
    public String m_szDescription;
    /*入驻空间id*/
    public String m_szRelId;
    public String m_szTitle;
    public long m_ulBaseCreateTime;
    public String m_szAgencyBaseId;

    /**
     * Leaves all fields at Java defaults: null strings, 0 numbers and false flags.
     */
    public EntrepreneurFinanceListEntity() {
    }

    public EntrepreneurFinanceListEntity(CmdPacket cmdPacket) {
        this.m_szId = cmdPacket.GetAttrib("id");
        // userid is read as a number here; this class keeps no string form of it.
        this.m_ulUid = cmdPacket.GetAttribUL("userid");
        this.m_szToUid = cmdPacket.GetAttrib("touid");
        this.m_szFromUid = cmdPacket.GetAttrib("fromuid");
        this.m_szProjectName = cmdPacket.GetAttrib("projectName");
        this.m_szDescription = cmdPacket.GetAttrib("description");
        // The project field value comes from the industry attribute.
        this.m_szProjectField = cmdPacket.GetAttrib("industry");
        this.m_szAddress = cmdPacket.GetAttrib("address");
        this.m_szProvince = cmdPacket.GetAttrib("province");
        this.m_szCity = cmdPacket.GetAttrib("city");
        this.m_szArea = cmdPacket.GetAttrib("area");
        // Only exactly 1 marks the project as collected; any other value gives false.
        this.m_bIsCollection = 1 == cmdPacket.GetAttribUL("iscollection") ? true : false;
        this.m_szProjectImage = cmdPacket.GetAttrib("image");
        // Both the financing amount and m_szScale below read the same scale attribute, so they
        // hold the same text after parsing. Later changes to one do not touch the other.
        this.m_szFinancingMoeny = cmdPacket.GetAttrib("scale");
        // The project and team briefs come from financeIntroduction and teamIntroduction.
        this.m_szProjectBrief = cmdPacket.GetAttrib("financeIntroduction");
        this.m_szRound = cmdPacket.GetAttrib("financestep");
        this.m_szScale = cmdPacket.GetAttrib("scale");
        this.m_szFinanciers = cmdPacket.GetAttrib("financiers");
        this.m_szFinanceType = cmdPacket.GetAttrib("financetype");
        this.m_szTeamBrief = cmdPacket.GetAttrib("teamIntroduction");
        this.m_szPhone = cmdPacket.GetAttrib("phone");
        this.m_szRelId = cmdPacket.GetAttrib("relId");
        this.m_szTitle = cmdPacket.GetAttrib("title");
        this.m_ulBaseCreateTime = cmdPacket.GetAttribUL("baseCreateTime");
        this.m_szAgencyBaseId = cmdPacket.GetAttrib("agencyBaseId");
        // m_bSelected is not set here, so parsed entities start unselected.
        this.m_szEmail = cmdPacket.GetAttrib("email");

    }

    /**
     * 解析数据
     *
     * @param jsonArray 未经解析的数据
     * @return 数据模型集合
     */
    public static List<EntrepreneurFinanceListEntity> parse(ArrayList jsonArray) {
        CmdPacket cmdPacket;
        EntrepreneurFinanceListEntity mData;
        String strJson;
        List<EntrepreneurFinanceListEntity> list = new ArrayList<EntrepreneurFinanceListEntity>();
        // A non-String element throws ClassCastException at the cast, and a null list fails on
        // size(). An empty list returns an empty list.
        for (int i = 0; i < jsonArray.size(); ++i) {
            strJson = (String) jsonArray.get(i);
            cmdPacket = new CmdPacket();
            cmdPacket.SetString(strJson);
            mData = new EntrepreneurFinanceListEntity(cmdPacket);
            list.add(mData);
        }
        return list;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The sequence below is the Parcel layout: a String, then the numeric uid as a long, then
        // strings and bytes exactly as the constructor reads them.
        dest.writeString(this.m_szId);
        dest.writeLong(this.m_ulUid);
        dest.writeString(this.m_szToUid);
        dest.writeString(this.m_szFromUid);
        dest.writeString(this.m_szProjectName);
        dest.writeString(this.m_szProvince);
        dest.writeString(this.m_szCity);
        dest.writeString(this.m_szArea);
        dest.writeString(this.m_szProjectImage);
        dest.writeString(this.m_szProjectField);
        // Booleans travel as one byte: 1 for true and 0 for false.
        dest.writeByte(this.m_bIsCollection ? (byte) 1 : (byte) 0);
        dest.writeString(this.m_szFinancingMoeny);
        dest.writeString(this.m_szProjectBrief);
        dest.writeString(this.m_szRound);
        dest.writeString(this.m_szFinanciers);
        dest.writeString(this.m_szTeamBrief);
        // The selection flag sits in the middle of the layout, between the team brief and the
        // finance type, so the reader must take it at the same point.
        dest.writeByte(m_bSelected ? (byte) 1 : (byte) 0);
        dest.writeString(this.m_szFinanceType);
        dest.writeString(this.m_szScale);
        dest.writeString(this.m_szAddress);
        dest.writeString(this.m_szEmail);
        dest.writeString(this.m_szPhone);
        dest.writeString(this.m_szDescription);
        dest.writeString(this.m_szRelId);
        dest.writeString(this.m_szTitle);
        dest.writeLong(this.m_ulBaseCreateTime);
        dest.writeString(this.m_szAgencyBaseId);
    }

    protected EntrepreneurFinanceListEntity(Parcel in) {
        this.m_szId = in.readString();
        this.m_ulUid = in.readLong();
        this.m_szToUid = in.readString();
        this.m_szFromUid = in.readString();
        this.m_szProjectName = in.readString();
        this.m_szProvince = in.readString();
        this.m_szCity = in.readString();
        this.m_szArea = in.readString();
        this.m_szProjectImage = in.readString();
        this.m_szProjectField = in.readString();
        // Any nonzero byte reads back as true.
        this.m_bIsCollection = in.readByte() != 0;
        this.m_szFinancingMoeny = in.readString();
        this.m_szProjectBrief = in.readString();
        this.m_szRound = in.readString();
        this.m_szFinanciers = in.readString();
        this.m_szTeamBrief = in.readString();
        this.m_bSelected = in.readByte() != 0;
        this.m_szFinanceType = in.readString();
        this.m_szScale = in.readString();
        this.m_szAddress = in.readString();
        this.m_szEmail = in.readString();
        this.m_szPhone = in.readString();
        this.m_szDescription = in.readString();
        this.m_szRelId = in.readString();
        this.m_szTitle = in.readString();
        this.m_ulBaseCreateTime = in.readLong();
        this.m_szAgencyBaseId = in.readString();
    }

    /**
     * Android finds this static CREATOR to rebuild entities from a Parcel; newArray only allocates
     * the array and leaves its slots null.
     */
    public static final Creator<EntrepreneurFinanceListEntity> CREATOR = new Creator<EntrepreneurFinanceListEntity>() {
        @Override
        public EntrepreneurFinanceListEntity createFromParcel(Parcel in) {
            return new EntrepreneurFinanceListEntity(in);
        }

        @Override
        public EntrepreneurFinanceListEntity[] newArray(int size) {
            return new EntrepreneurFinanceListEntity[size];
        }
    };
}
