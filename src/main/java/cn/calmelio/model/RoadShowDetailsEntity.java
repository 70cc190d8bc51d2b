/*
 * Describes one road show project, filled either from a CmdPacket or from a Parcel. The CmdPacket
 * constructor reads the start time and the collection flag as longs through GetAttribUL, and keeps
 * every other value, including the financing amount, as a string. parse applies that constructor
 * to each serialized string in a list. The Parcel layout does not follow the field declaration
 * order: writeToParcel and the Parcel constructor share their own order, and only keeping those
 * two matched keeps values in the right fields.
 */
package cn.calmelio.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.calmelio.utils.cmdpacket.CmdPacket;

import java.util.ArrayList;
import java.util.List;

/**
 * 路演详情
 */
public class RoadShowDetailsEntity implements Parcelable {

    public String m_szBrief;       /** 路演项目填写的一句话              */
    public String m_szArea;        /** 省市区                         */
    public String m_szAddress;     /** 项目服务商所在地区                 */
    public String m_szCity;        /** 项目服务商所在城市                 */
    public String m_szIndustry;    /** 项目所属行业                      */
    public String m_szBaseId;      /** 项目的ID编号                     */
    public long m_ulStartTime;     /** 开始时间                         */
    public String m_szContent;     /** 路演项目介绍                      */
    public String m_szProvince;    /** 插件服务商所在省份                  */
    public String m_szName;        /** 插件项目名称                       */
    public String m_szLiveUrl;     /** 项目路演链接地址                   */
    public String m_szFinancing;   /** 项目融资的钱数                    */
    public long m_ulIsCollection;  /** 是否被收藏                        */
    public String m_szImage;       /** 项目封面图片                      */

    public RoadShowDetailsEntity(CmdPacket cp) {
        m_szBrief = cp.GetAttrib("brief");
        m_szArea = cp.GetAttrib("area");
        m_szAddress = cp.GetAttrib("address");
        m_szCity = cp.GetAttrib("city");
        m_szIndustry = cp.GetAttrib("industry");
        m_szBaseId = cp.GetAttrib("baseid");
        m_ulStartTime = cp.GetAttribUL("starttime");
        m_szContent = cp.GetAttrib("content");
        m_szProvince = cp.GetAttrib("province");
        m_szName = cp.GetAttrib("name");
        // The key "liveUrl" has a capital U, unlike the other all-lowercase keys, so it must match
        // that spelling in the record.
        m_szLiveUrl = cp.GetAttrib("liveUrl");
        m_szFinancing = cp.GetAttrib("financing");
        m_ulIsCollection = cp.GetAttribUL("iscollection");
        m_szImage = cp.GetAttrib("image");
    }

    /**
     * Uses one new CmdPacket per string and keeps input order. An empty input gives an empty list,
     * and a non-String element throws ClassCastException at the cast.
     */
    public static List<RoadShowDetailsEntity> parse(ArrayList json){
        List<RoadShowDetailsEntity> mArrayList = new ArrayList<>();
        for (int i = 0; i < json.size(); i++) {
            String jObject = (String) json.get(i);
            CmdPacket mCmdPacket = new CmdPacket();
            mCmdPacket.SetString(jObject);
            RoadShowDetailsEntity mRoadShowDetailsEntity = new RoadShowDetailsEntity(mCmdPacket);
            mArrayList.add(mRoadShowDetailsEntity);
        }
        return mArrayList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes eleven strings (address first, financing last), then the start time and the
     * collection flag as longs, then the image string. Reading a long where a string was written
     * would corrupt the rest of the read.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.m_szAddress);
        dest.writeString(this.m_szContent);
        dest.writeString(this.m_szArea);
        dest.writeString(this.m_szProvince);
        dest.writeString(this.m_szCity);
        dest.writeString(this.m_szName);
        dest.writeString(this.m_szIndustry);
        dest.writeString(this.m_szBaseId);
        dest.writeString(this.m_szBrief);
        dest.writeString(this.m_szLiveUrl);
        dest.writeString(this.m_szFinancing);
        dest.writeLong(this.m_ulStartTime);
        dest.writeLong(this.m_ulIsCollection);
        dest.writeString(this.m_szImage);
    }

    /**
     * Mirrors writeToParcel step for step. A field added to one must be added at the same position
     * in the other.
     */
    protected RoadShowDetailsEntity(Parcel in) {
        this.m_szAddress = in.readString();
        this.m_szContent = in.readString();
        this.m_szArea = in.readString();
        this.m_szProvince = in.readString();
        this.m_szCity = in.readString();
        this.m_szName = in.readString();
        this.m_szIndustry = in.readString();
        this.m_szBaseId = in.readString();
        this.m_szBrief = in.readString();
        this.m_szLiveUrl = in.readString();
        this.m_szFinancing = in.readString();
        this.m_ulStartTime = in.readLong();
        this.m_ulIsCollection = in.readLong();
        this.m_szImage = in.readString();
    }

    /**
     * createFromParcel delegates to the protected Parcel constructor, and newArray returns an
     * array of null slots.
     */
    public static final Creator<RoadShowDetailsEntity> CREATOR = new Creator<RoadShowDetailsEntity>() {
        @Override
        public RoadShowDetailsEntity createFromParcel(Parcel source) {
            return new RoadShowDetailsEntity(source);
        }

        @Override
        public RoadShowDetailsEntity[] newArray(int size) {
            return new RoadShowDetailsEntity[size];
        }
    };
}
