/*
 * Maps one offline training record from a CmdPacket's named attributes into public fields, and
 * parse turns a list of packet strings into a list of such records. parse loads each string into a
 * fresh CmdPacket and hands it to the packet constructor, which copies each attribute by key. The
 * object can then pass between Android components as a Parcelable. writeToParcel and the Parcel
 * constructor must keep the same field order and types.
 */
package cn.calmelio.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.calmelio.utils.cmdpacket.CmdPacket;

import java.util.ArrayList;
import java.util.List;

public class OfflineTrainingDetailsEntity implements Parcelable {

    public String m_szBaseId;
    public String m_szAddress;
    public String m_szGoodRate;
    public String m_szCity;
    public long m_ulEndTime;
    /**
     * Filled from the same baseid key as m_szBaseId, so both hold the same value after packet
     * construction, yet each is parceled separately.
     */
    public String m_szBaseID;
    public String m_szTuition;
    public long m_ulStartTime;
    public String m_szTitle;
    public String m_szAgencyName;
    public String m_szProvince;
    public String m_szUserCount;
    public String m_szFavoritedCount;
    public String m_szVisitTimes;
    public String m_szArea;
    public String m_szBrief;
    public String m_szImage;
    public long m_ulIsCollection;
    public String m_szTrainingType;
    public long m_ulUserId;
    /**
     * Taken from the trainingCost attribute, not from a key named price.
     */
    public String m_szPrice;
    /**
     * Set to true only when the isSign attribute reads as exactly 1; 0, 2 or any other number
     * gives false.
     */
    public boolean m_isSign;
    public long m_ulExpireTime;

    public OfflineTrainingDetailsEntity(){

    }

    public OfflineTrainingDetailsEntity(CmdPacket cmdPacket) {
        m_szBaseId = cmdPacket.GetAttrib("baseid");
        m_szProvince= cmdPacket.GetAttrib("province");
        m_szCity= cmdPacket.GetAttrib("city");
        m_szAddress= cmdPacket.GetAttrib("address");
        m_ulStartTime= cmdPacket.GetAttribUL("starttime");
        m_ulEndTime= cmdPacket.GetAttribUL("endtime");
        m_szGoodRate= cmdPacket.GetAttrib("goodRate");
        m_szBaseID= cmdPacket.GetAttrib("baseid");
        m_szTuition= cmdPacket.GetAttrib("tuition");
        m_szTitle= cmdPacket.GetAttrib("title");
        m_szAgencyName= cmdPacket.GetAttrib("agencyName");
        m_szUserCount= cmdPacket.GetAttrib("userCount");
        m_szFavoritedCount= cmdPacket.GetAttrib("favoritedCount");
        m_szVisitTimes= cmdPacket.GetAttrib("visitTimes");
        m_szArea= cmdPacket.GetAttrib("area");
        m_szBrief= cmdPacket.GetAttrib("brief");
        m_szImage= cmdPacket.GetAttrib("image");
        m_ulIsCollection= cmdPacket.GetAttribUL("iscollection");
        m_szTrainingType = cmdPacket.GetAttrib("trainingType");
        m_szPrice = cmdPacket.GetAttrib("trainingCost");
        m_ulUserId = cmdPacket.GetAttribUL("userid");
        m_isSign = cmdPacket.GetAttribUL("isSign") == 1;
        m_ulExpireTime = cmdPacket.GetAttribUL("expiretime");
    }

    /**
     * Takes a raw ArrayList whose elements must each be a String holding one record; any other
     * element type throws ClassCastException at the cast. Each string gets its own CmdPacket, so
     * records never share parsed state. Result order matches input order. An empty input yields an
     * empty list, while a null input throws at size().
     */
    public static List<OfflineTrainingDetailsEntity> parse(ArrayList jsonArray) {
        List<OfflineTrainingDetailsEntity> list = new ArrayList<>();

        for (int i = 0; i < jsonArray.size(); i++) {
            String strJson = (String) jsonArray.get(i);
            CmdPacket cmdPacket = new CmdPacket();
            cmdPacket.SetString(strJson);
            OfflineTrainingDetailsEntity entity = new OfflineTrainingDetailsEntity(cmdPacket);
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
        dest.writeString(this.m_szBaseId);
        dest.writeString(this.m_szAddress);
        dest.writeString(this.m_szGoodRate);
        dest.writeString(this.m_szCity);
        dest.writeLong(this.m_ulEndTime);
        dest.writeString(this.m_szBaseID);
        dest.writeString(this.m_szTuition);
        dest.writeLong(this.m_ulStartTime);
        dest.writeString(this.m_szTitle);
        dest.writeString(this.m_szAgencyName);
        dest.writeString(this.m_szProvince);
        dest.writeString(this.m_szUserCount);
        dest.writeString(this.m_szFavoritedCount);
        dest.writeString(this.m_szVisitTimes);
        dest.writeString(this.m_szArea);
        dest.writeString(this.m_szBrief);
        dest.writeString(this.m_szImage);
        dest.writeLong(this.m_ulIsCollection);
        dest.writeString(this.m_szTrainingType);
        dest.writeLong(this.m_ulUserId);
        dest.writeString(this.m_szPrice);
        dest.writeByte(this.m_isSign ? (byte) 1 : (byte) 0);
        dest.writeLong(this.m_ulExpireTime);
    }

    /**
     * Mirrors writeToParcel step by step: four strings, then m_ulEndTime as a long, and so on. A
     * single mismatch shifts every later read.
     */
    protected OfflineTrainingDetailsEntity(Parcel in) {
        this.m_szBaseId = in.readString();
        this.m_szAddress = in.readString();
        this.m_szGoodRate = in.readString();
        this.m_szCity = in.readString();
        this.m_ulEndTime = in.readLong();
        this.m_szBaseID = in.readString();
        this.m_szTuition = in.readString();
        this.m_ulStartTime = in.readLong();
        this.m_szTitle = in.readString();
        this.m_szAgencyName = in.readString();
        this.m_szProvince = in.readString();
        this.m_szUserCount = in.readString();
        this.m_szFavoritedCount = in.readString();
        this.m_szVisitTimes = in.readString();
        this.m_szArea = in.readString();
        this.m_szBrief = in.readString();
        this.m_szImage = in.readString();
        this.m_ulIsCollection = in.readLong();
        this.m_szTrainingType = in.readString();
        this.m_ulUserId = in.readLong();
        this.m_szPrice = in.readString();
        this.m_isSign = in.readByte() != 0;
        this.m_ulExpireTime = in.readLong();
    }

    /**
     * Parcelable factory: createFromParcel delegates to the Parcel constructor, and newArray
     * returns an array of nulls of the given size.
     */
    public static final Creator<OfflineTrainingDetailsEntity> CREATOR = new Creator<OfflineTrainingDetailsEntity>() {
        @Override
        public OfflineTrainingDetailsEntity createFromParcel(Parcel source) {
            return new OfflineTrainingDetailsEntity(source);
        }

        @Override
        public OfflineTrainingDetailsEntity[] newArray(int size) {
            return new OfflineTrainingDetailsEntity[size];
        }
    };
}
