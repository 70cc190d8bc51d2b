/*
 * Models one entrepreneurship space listing: location, contact, description, images, occupancy
 * figures, and collection and selection flags. Entities are filled from a CmdPacket, usually by
 * parse, which makes one per raw string in list order, or they are rebuilt from an Android Parcel
 * through CREATOR. writeToParcel and the Parcel constructor must list the fields in the same order
 * and types, because a Parcel carries no field names. A mismatch shifts every later value.
 */
package cn.calmelio.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.calmelio.utils.cmdpacket.CmdPacket;

import java.util.ArrayList;
import java.util.List;

/**
 * 创业空间实体
 */
public class EntrepreneurAreaListEntity implements Parcelable {
    /*用户操作保留字段（不为空 board流通接口）*/
    public String m_szUid;
    /*用户id*/
    public String m_szToUid;
    /*用户id*/
    public String m_szFromUid;
    /*空间的大小*/
    public String m_szSpaceSize;
    /*空间属性*/
    public String m_szSpaceType;
    /*园区名称*/
    public String m_szSpaceName;
    /*园区id*/
    public String m_szSpaceId;
    /*省 参考接口||资源字典表*/
    public String m_szProvince;
    /*市 参考接口||资源字典表*/
    public String m_szCity;
    /*区 参考接口||资源字典表*/
    public String m_szArea;
    /*联系人姓名 ||用户基本表*/
    public String m_szLinkmanName;
    /*联系人手机号 ||用户基本表*/
    public String m_szLinkmanMobile;
    /*空间描述*/
    public String m_szDescription;
    /*联系人固定号码 ||用户基本表*/
    public String m_szLinkmanPhone;
    /*空间logo ||空间图片*/
    public String m_szSpacePicture;
    /*创建空间 拿到的id*/
    public String m_szId;
    /*商家id*/
    public String m_szRelId;
    /*标题*/
    public String m_szTitle;
    /*创建空间的时间*/
    public long m_ulBaseCreateTime;
    /*主体id*/
    public String m_szAgencyBaseId;
    /*空间图片集合*/
    public String m_szSpacePic;

    /*孵化的数量 ||空间基本信息*/
    public long m_ulSpaceCehatchNum;
    /*入驻的数量 ||空间基本信息*/
    public long m_ulCurrentEnter;
    /*当前的入住率*/
    public double m_dOccupancyRate;
    /*简介 ||空间基本信息*/
    public String m_szSpaceBrief;
    /*基础服务*/
    public String m_szBasisServiceType;
    /*增值服务*/
    public String m_szAddedServiceType;
    /*用户id*/
    public long m_ulUserId;
    /*是否收藏*/
    public boolean m_bIsCollection;
    /*公司简介 ||公司基本简介*/
    public String m_szCompanyBrief;
    /*选择判断*/
    public boolean m_bSelected;

    /**
     * Leaves every field at its Java default: null strings, zero numbers and false flags.
     */
    public EntrepreneurAreaListEntity() {
    }

    public EntrepreneurAreaListEntity(CmdPacket cmdPacket) {
        // The same userid attribute feeds both this string and m_ulUserId below, which holds it as
        // a number.
        this.m_szUid = cmdPacket.GetAttrib("userid");
        // The hatch count is read from the projectCount attribute, not from a key named after the
        // field.
        this.m_ulSpaceCehatchNum = cmdPacket.GetAttribUL("projectCount");
        this.m_ulCurrentEnter = cmdPacket.GetAttribUL("currentEnter");
        // Occupancy rate is parsed here and carried through a parcel round trip.
        this.m_dOccupancyRate = cmdPacket.GetAttribDB("occupancyRate");
        this.m_szToUid = cmdPacket.GetAttrib("touid");
        this.m_szFromUid = cmdPacket.GetAttrib("fromuid");
        this.m_szSpaceSize = cmdPacket.GetAttrib("spaceSize");
        this.m_szSpaceType = cmdPacket.GetAttrib("spaceType");
        this.m_szSpaceName = cmdPacket.GetAttrib("spaceName");
        this.m_szSpaceId = cmdPacket.GetAttrib("spaceId");
        this.m_szProvince = cmdPacket.GetAttrib("province");
        this.m_szCity = cmdPacket.GetAttrib("city");
        this.m_szArea = cmdPacket.GetAttrib("area");
        this.m_szLinkmanName = cmdPacket.GetAttrib("linkmanName");
        // The contact mobile and phone use keys spelled like the Java field names, unlike most
        // other attributes here.
        this.m_szLinkmanMobile = cmdPacket.GetAttrib("m_szLinkmanMobile");
        this.m_szLinkmanPhone = cmdPacket.GetAttrib("m_szLinkmanPhone");
        // The image attribute holds the single logo and pics holds the picture set; they are kept
        // in two separate fields.
        this.m_szSpacePicture = cmdPacket.GetAttrib("image");
        this.m_szSpacePic = cmdPacket.GetAttrib("pics");
        this.m_szSpaceBrief = cmdPacket.GetAttrib("spaceBrief");
        this.m_szBasisServiceType = cmdPacket.GetAttrib("basisServiceType");
        this.m_szAddedServiceType = cmdPacket.GetAttrib("addedServiceType");
        this.m_ulUserId = cmdPacket.GetAttribUL("userid");
        // Only a value of exactly 1 marks the space as collected; 0, 2 or any other number gives
        // false.
        this.m_bIsCollection = 1 == cmdPacket.GetAttribUL("iscollection") ? true : false;
        this.m_szCompanyBrief = cmdPacket.GetAttrib("companyBrief");
        this.m_szDescription = cmdPacket.GetAttrib("description");
        this.m_szId = cmdPacket.GetAttrib("id");
        this.m_szRelId = cmdPacket.GetAttrib("relId");
        this.m_szTitle = cmdPacket.GetAttrib("title");
        this.m_ulBaseCreateTime = cmdPacket.GetAttribUL("baseCreateTime");
        // m_bSelected is not set here, so every parsed entity starts unselected.
        this.m_szAgencyBaseId = cmdPacket.GetAttrib("agencyBaseId");

    }

    /**
     * 解析数据
     *
     * @param jsonArray 未经解析的数据
     * @return 数据模型集合
     */
    public static List<EntrepreneurAreaListEntity> parse(ArrayList jsonArray) {
        CmdPacket cmdPacket;
        EntrepreneurAreaListEntity mData;
        String strJson;
        List<EntrepreneurAreaListEntity> list = new ArrayList<EntrepreneurAreaListEntity>();
        // Elements must be Strings; any other type throws ClassCastException at the cast. A null
        // list throws on size(), and an empty list returns an empty list.
        for (int i = 0; i < jsonArray.size(); ++i) {
            strJson = (String) jsonArray.get(i);
            cmdPacket = new CmdPacket();
            cmdPacket.SetString(strJson);
            mData = new EntrepreneurAreaListEntity(cmdPacket);
            list.add(mData);
        }
        return list;
    }


    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the wire format. The Parcel constructor reads the same sequence,
        // so adding a field means putting it at the same place in both.
        dest.writeString(this.m_szUid);
        dest.writeString(this.m_szToUid);
        dest.writeString(this.m_szFromUid);
        dest.writeString(this.m_szSpaceSize);
        dest.writeString(this.m_szSpaceType);
        dest.writeString(this.m_szSpaceName);
        dest.writeString(this.m_szSpaceId);
        dest.writeString(this.m_szProvince);
        dest.writeString(this.m_szCity);
        dest.writeString(this.m_szArea);
        dest.writeString(this.m_szLinkmanName);
        dest.writeString(this.m_szLinkmanMobile);
        dest.writeString(this.m_szLinkmanPhone);
        dest.writeString(this.m_szSpacePicture);

        // Counts go out as longs and the occupancy rate as a double near the end, matching
        // readLong and readDouble below. Using a different type on one side misaligns everything
        // after it.
        dest.writeLong(this.m_ulSpaceCehatchNum);
        dest.writeLong(this.m_ulCurrentEnter);
        dest.writeString(this.m_szSpaceBrief);
        dest.writeString(this.m_szBasisServiceType);
        dest.writeString(this.m_szAddedServiceType);
        dest.writeLong(this.m_ulUserId);
        // Booleans are written as one byte: 1 for true, 0 for false.
        dest.writeByte(this.m_bIsCollection ? (byte) 1 : (byte) 0);
        dest.writeString(this.m_szCompanyBrief);
        dest.writeString(this.m_szDescription);
        dest.writeString(this.m_szId);
        dest.writeString(this.m_szRelId);
        dest.writeString(this.m_szTitle);
        dest.writeLong(this.m_ulBaseCreateTime);
        dest.writeString(this.m_szAgencyBaseId);
        dest.writeString(this.m_szSpacePic);
        dest.writeDouble(this.m_dOccupancyRate);
        // The selection flag has no packet source, so the Parcel is the only path by which it
        // survives.
        dest.writeByte(m_bSelected ? (byte) 1 : (byte) 0);
    }

    protected EntrepreneurAreaListEntity(Parcel in) {
        this.m_szUid = in.readString();
        this.m_szToUid = in.readString();
        this.m_szFromUid = in.readString();
        this.m_szSpaceSize = in.readString();
        this.m_szSpaceType = in.readString();
        this.m_szSpaceName = in.readString();
        this.m_szSpaceId = in.readString();
        this.m_szProvince = in.readString();
        this.m_szCity = in.readString();
        this.m_szArea = in.readString();
        this.m_szLinkmanName = in.readString();
        this.m_szLinkmanMobile = in.readString();
        this.m_szLinkmanPhone = in.readString();
        this.m_szSpacePicture = in.readString();
        this.m_ulSpaceCehatchNum = in.readLong();
        this.m_ulCurrentEnter = in.readLong();
        this.m_szSpaceBrief = in.readString();
        this.m_szBasisServiceType = in.readString();
        this.m_szAddedServiceType = in.readString();
        this.m_ulUserId = in.readLong();
        // Any nonzero byte reads back as true, which matches the 1 written for true.
        this.m_bIsCollection = in.readByte() != 0;
        this.m_szCompanyBrief = in.readString();
        this.m_szDescription = in.readString();
        this.m_szId = in.readString();
        this.m_szRelId = in.readString();
        this.m_szTitle = in.readString();
        this.m_ulBaseCreateTime = in.readLong();
        this.m_szAgencyBaseId = in.readString();
        this.m_szSpacePic = in.readString();
        this.m_dOccupancyRate = in.readDouble();
        this.m_bSelected = in.readByte() != 0;
    }

    /**
     * Android looks up this static CREATOR to rebuild instances from a Parcel; newArray only sizes
     * the array and fills nothing.
     */
    public static final Creator<EntrepreneurAreaListEntity> CREATOR = new Creator<EntrepreneurAreaListEntity>() {
        @Override
        public EntrepreneurAreaListEntity createFromParcel(Parcel in) {
            return new EntrepreneurAreaListEntity(in);
        }

        @Override
        public EntrepreneurAreaListEntity[] newArray(int size) {
            return new EntrepreneurAreaListEntity[size];
        }
    };
}
