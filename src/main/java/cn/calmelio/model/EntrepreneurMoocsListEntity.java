/*
 * Models one online course entry built from a CmdPacket record, with counts, cost and collection
 * details and a UI selection flag. parse converts a list of serialized packet strings into
 * entities one by one, each through a fresh CmdPacket. The Parcelable implementation writes every
 * field in a fixed order and the Parcel constructor reads them back in that same order, so both
 * sides must change together.
 */
package cn.calmelio.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.calmelio.utils.cmdpacket.CmdPacket;

import java.util.ArrayList;
import java.util.List;

public class EntrepreneurMoocsListEntity implements Parcelable {
    public String m_szId;
    public long m_ulUid;
    public String m_szToUid;
    public String m_szFromUid;
    public String m_szMoocName;
    public String m_szMoocImage;
    public String m_szCostType;//是否免费
    public long m_ulStudentNum;//学习人数
    public long m_ulHappienutsNum;//评价
    public boolean m_bIsCollection;//是否收藏
    /**
     * Kept as the raw attribute string; nothing here parses it as a number.
     */
    public String m_szTuition;
    public long m_ulChapterNum;//课程节数
    public String m_szBrief;
    /**
     * Held as a String from the packet, unlike the other counts which are read as long.
     */
    public String m_szCollectionNum;
    public String m_szSource;
    /**
     * Set only by UI code or the parcel, never by the packet constructor, so freshly parsed
     * courses start unselected.
     */
    public boolean m_bSelected;
    /**
     * Pulls each field by attribute key; counts use GetAttribUL, while cost, tuition and
     * collection count stay as strings.
     */
    public EntrepreneurMoocsListEntity(CmdPacket packet) {
        this.m_szId = packet.GetAttrib("id");
        this.m_ulUid = packet.GetAttribUL("userId");
        this.m_szToUid = packet.GetAttrib("touid");
        this.m_szFromUid = packet.GetAttrib("fromuid");
        this.m_szMoocName = packet.GetAttrib("name");
        this.m_szCostType = packet.GetAttrib("costType");
        // Only an attribute value of exactly 1 marks the course as collected; any other value,
        // such as 0 or 2, gives false.
        this.m_bIsCollection = (packet.GetAttribUS("isCollection") == 1);
        this.m_szMoocImage = packet.GetAttrib("images");
        this.m_ulStudentNum = packet.GetAttribUL("studentNum");
        this.m_ulHappienutsNum= packet.GetAttribUL("happienutsNum");
        this.m_szTuition = packet.GetAttrib("tuition");
        this.m_ulChapterNum = packet.GetAttribUL("chapterNum");
        this.m_szBrief = packet.GetAttrib("brief");
        this.m_szCollectionNum = packet.GetAttrib("collectionNum");
        this.m_szSource = packet.GetAttrib("source");
    }

    /**
     * Casts each element to String in index order, so the result keeps the input order, an empty
     * list gives an empty list, and a non-String element throws ClassCastException.
     */
    public static List<EntrepreneurMoocsListEntity> parse(ArrayList Data) {

        List<EntrepreneurMoocsListEntity> ListUser = new ArrayList<EntrepreneurMoocsListEntity>();
        for (int j = 0; j < Data.size(); j++) {
            String strSub = (String) Data.get(j);
            CmdPacket packetSub = new CmdPacket();
            // Each record gets its own CmdPacket so attributes from different records never mix.
            packetSub.SetString(strSub);
            EntrepreneurMoocsListEntity info = new EntrepreneurMoocsListEntity(
                    packetSub);
            ListUser.add(info);
        }
        return ListUser;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write order is the parcel format: sixteen values, strings, longs and two flag bytes, which
     * the Parcel constructor consumes in identical order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.m_szId);
        dest.writeLong(this.m_ulUid);
        dest.writeString(this.m_szToUid);
        dest.writeString(this.m_szFromUid);
        dest.writeString(this.m_szMoocName);
        dest.writeString(this.m_szMoocImage);
        dest.writeString(this.m_szCostType);
        dest.writeLong(this.m_ulStudentNum);
        dest.writeLong(this.m_ulHappienutsNum);
        dest.writeByte(this.m_bIsCollection ? (byte) 1 : (byte) 0);
        dest.writeString(this.m_szTuition);
        dest.writeLong(this.m_ulChapterNum);
        dest.writeString(this.m_szBrief);
        dest.writeString(this.m_szCollectionNum);
        dest.writeString(this.m_szSource);
        // The selection flag is written last, matching the final read in the Parcel constructor.
        dest.writeByte(this.m_bSelected ? (byte) 1 : (byte) 0);
    }

    /**
     * Mirrors writeToParcel field for field; any non-zero flag byte decodes to true.
     */
    protected EntrepreneurMoocsListEntity(Parcel in) {
        this.m_szId = in.readString();
        this.m_ulUid = in.readLong();
        this.m_szToUid = in.readString();
        this.m_szFromUid = in.readString();
        this.m_szMoocName = in.readString();
        this.m_szMoocImage = in.readString();
        this.m_szCostType = in.readString();
        this.m_ulStudentNum = in.readLong();
        this.m_ulHappienutsNum = in.readLong();
        this.m_bIsCollection = in.readByte() != 0;
        this.m_szTuition = in.readString();
        this.m_ulChapterNum = in.readLong();
        this.m_szBrief = in.readString();
        this.m_szCollectionNum = in.readString();
        this.m_szSource = in.readString();
        this.m_bSelected = in.readByte() != 0;
    }

    /**
     * Android uses this creator to rebuild courses and arrays of them from a parcel.
     */
    public static final Creator<EntrepreneurMoocsListEntity> CREATOR = new Creator<EntrepreneurMoocsListEntity>() {
        @Override
        public EntrepreneurMoocsListEntity createFromParcel(Parcel source) {
            return new EntrepreneurMoocsListEntity(source);
        }

        @Override
        public EntrepreneurMoocsListEntity[] newArray(int size) {
            return new EntrepreneurMoocsListEntity[size];
        }
    };
}
