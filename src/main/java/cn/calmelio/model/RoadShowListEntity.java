/*
 * Holds one entry of an online road show list, built from a CmdPacket or restored from a Parcel.
 * The CmdPacket constructor reads seven string attributes with GetAttrib and the start and end
 * times as longs with GetAttribUL; parse runs it over a list of serialized strings. Unlike the
 * details entity, the Parcel layout here follows declaration order: seven strings, then two longs.
 */
package cn.calmelio.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.calmelio.utils.cmdpacket.CmdPacket;

import java.util.ArrayList;
import java.util.List;

/**
 *线上路演列表
 */
public class RoadShowListEntity implements Parcelable {

    public String m_szArea;        /** 省市区                         */
    public String m_szProvince;    /** 插件服务商所在省份               */
    public String m_szCity;        /** 项目服务商所在城市               */
    public String m_szName;        /** 项目名称                        */
    public String m_szIndustry;    /** 项目所属行业                    */
    /**
     * Read from the lowercase key "baseid", the same key RoadShowDetailsEntity reads into its own
     * m_szBaseId.
     */
    public String m_szBaseId;
    public String m_szImage;       /** 项目封面图片                    */
    public long m_ulStartTime;     /** 开始时间                        */
    public long m_ulEndTime;       /** 结束时间                        */

    public RoadShowListEntity(CmdPacket cp) {
        m_szArea = cp.GetAttrib("area");
        m_szProvince = cp.GetAttrib("province");
        m_szCity = cp.GetAttrib("city");
        m_szName = cp.GetAttrib("name");
        m_szIndustry = cp.GetAttrib("industry");
        m_szBaseId = cp.GetAttrib("baseid");
        m_szImage = cp.GetAttrib("image");
        m_ulStartTime = cp.GetAttribUL("starttime");
        m_ulEndTime = cp.GetAttribUL("endtime");
    }

    /**
     * Returns a new list in input order. An empty input list gives an empty result, and a
     * non-String element throws ClassCastException at the cast.
     */
    public static List<RoadShowListEntity> parse(ArrayList json){
        List<RoadShowListEntity> mArrayList = new ArrayList<>();
        for (int i = 0; i < json.size(); i++) {
            String jObject = (String) json.get(i);
            CmdPacket mCmdPacket = new CmdPacket();
            mCmdPacket.SetString(jObject);
            RoadShowListEntity mRoadShowListEntity = new RoadShowListEntity(mCmdPacket);
            mArrayList.add(mRoadShowListEntity);
        }
        return mArrayList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Any reordering here must be repeated in the Parcel constructor, since values are read back
     * by position only.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.m_szArea);
        dest.writeString(this.m_szProvince);
        dest.writeString(this.m_szCity);
        dest.writeString(this.m_szName);
        dest.writeString(this.m_szIndustry);
        dest.writeString(this.m_szBaseId);
        dest.writeString(this.m_szImage);
        dest.writeLong(this.m_ulStartTime);
        dest.writeLong(this.m_ulEndTime);
    }

    /**
     * The two longs come last, after all seven strings, matching writeToParcel.
     */
    protected RoadShowListEntity(Parcel in) {
        this.m_szArea = in.readString();
        this.m_szProvince = in.readString();
        this.m_szCity = in.readString();
        this.m_szName = in.readString();
        this.m_szIndustry = in.readString();
        this.m_szBaseId = in.readString();
        this.m_szImage = in.readString();
        this.m_ulStartTime = in.readLong();
        this.m_ulEndTime = in.readLong();
    }

    /**
     * Lets Android rebuild entries by calling the protected Parcel constructor.
     */
    public static final Creator<RoadShowListEntity> CREATOR = new Creator<RoadShowListEntity>() {
        @Override
        public RoadShowListEntity createFromParcel(Parcel source) {
            return new RoadShowListEntity(source);
        }

        @Override
        public RoadShowListEntity[] newArray(int size) {
            return new RoadShowListEntity[size];
        }
    };
}
