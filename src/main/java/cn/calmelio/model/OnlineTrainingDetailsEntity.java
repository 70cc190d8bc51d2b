/*
 * Carries the detail record of one online training, filled from a CmdPacket attribute set, left
 * blank by the no-argument constructor, or restored from a Parcel. parse builds one entity per
 * packet string in the given list. writeToParcel and the Parcel constructor carry all twenty
 * fields in one shared order that differs from the declaration order, so the two must be edited
 * together. The packet constructor sets neither m_szOrderId nor m_szGoldType, so those stay null
 * unless they are assigned before parceling.
 */
package cn.calmelio.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.calmelio.utils.cmdpacket.CmdPacket;

import java.util.ArrayList;
import java.util.List;

public class OnlineTrainingDetailsEntity implements Parcelable {
    public String m_szCmd;
    public String m_szGoodRate;
    public String m_szUserCount;
    public String m_szChapterCount;
    public String m_szFavoriteCount;
    public String m_szBaseId;
    public String m_szTuition;
    public String m_szFavoritedCount;
    public String m_szAgencyBaseId;
    public String m_szTitle;
    public String m_szImage;
    public long m_lIscyq;
    public String m_szBrief;
    public long m_ulIsCollection;
    public String m_szAgencyName;
    public String m_szOrderId;
    public long m_ulUserId;
    public String m_szOrderNo;
    public String m_szType;
    public String m_szGoldType;

    /**
     * Leaves every String field null and every long field 0; the public fields can be filled
     * directly afterwards.
     */
    public OnlineTrainingDetailsEntity() {
    }

    /**
     * m_szType is read from the packet attribute "kind1"; the three long fields come from
     * GetAttribUL, while the rest, counts and rates included, stay strings.
     */
    public OnlineTrainingDetailsEntity(CmdPacket cmdPacket) {
        m_szGoodRate = cmdPacket.GetAttrib("goodRate");
        m_szUserCount = cmdPacket.GetAttrib("userCount");
        m_szChapterCount = cmdPacket.GetAttrib("chapterCount");
        m_szBaseId = cmdPacket.GetAttrib("baseid");
        m_szTuition = cmdPacket.GetAttrib("tuition");
        m_szFavoritedCount = cmdPacket.GetAttrib("favoritedCount");
        m_szTitle = cmdPacket.GetAttrib("title");
        m_szImage = cmdPacket.GetAttrib("image");
        m_szBrief = cmdPacket.GetAttrib("brief");
        m_ulIsCollection = cmdPacket.GetAttribUL("iscollection");
        m_szAgencyBaseId = cmdPacket.GetAttrib("agencyBaseId");
        m_szAgencyName = cmdPacket.GetAttrib("agencyName");
        m_ulUserId = cmdPacket.GetAttribUL("userid");
        m_szOrderNo = cmdPacket.GetAttrib("orderNo");
        m_szFavoriteCount = cmdPacket.GetAttrib("favoriteCount");
        m_szType = cmdPacket.GetAttrib("kind1");
        m_lIscyq = cmdPacket.GetAttribUL("iscyq");
        m_szCmd = cmdPacket.GetAttrib("cmd");
    }

    /**
     * Expects each element to be a String of packet text; any other element type fails the cast
     * with ClassCastException, and an empty list gives an empty result.
     */
    public static List<OnlineTrainingDetailsEntity> parse(ArrayList jsonArray) {
        List<OnlineTrainingDetailsEntity> mLists = new ArrayList<>();
        for (int i = 0; i < jsonArray.size(); i++) {
            String strJson = (String) jsonArray.get(i);
            CmdPacket cmdPacket = new CmdPacket();
            cmdPacket.SetString(strJson);
            OnlineTrainingDetailsEntity commentListEntity = new OnlineTrainingDetailsEntity(cmdPacket);
            mLists.add(commentListEntity);
        }
        return mLists;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order here is the parcel layout: the Parcel constructor reads the same sequence of mixed
     * String and long slots, and any mismatch shifts every later field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(m_szGoodRate);
        dest.writeString(m_szUserCount);
        dest.writeString(m_szChapterCount);
        dest.writeString(m_szBaseId);
        dest.writeString(m_szTuition);
        dest.writeString(m_szFavoritedCount);
        dest.writeString(m_szTitle);
        dest.writeString(m_szImage);
        dest.writeString(m_szBrief);
        dest.writeLong(m_ulIsCollection);
        dest.writeString(m_szAgencyBaseId);
        dest.writeString(m_szAgencyName);
        dest.writeLong(m_ulUserId);
        dest.writeString(m_szOrderNo);
        dest.writeString(m_szOrderId);
        dest.writeString(m_szFavoriteCount);
        dest.writeString(m_szType);
        dest.writeString(m_szGoldType);
        dest.writeLong(m_lIscyq);
        dest.writeString(m_szCmd);
    }

    /**
     * Used by the Android framework to rebuild instances; newArray only allocates an empty array
     * of the requested size.
     */
    public static final Parcelable.Creator<OnlineTrainingDetailsEntity> CREATOR = new Parcelable.Creator<OnlineTrainingDetailsEntity>() {
        @Override
        public OnlineTrainingDetailsEntity createFromParcel(Parcel source) {
            return new OnlineTrainingDetailsEntity(source);
        }

        @Override
        public OnlineTrainingDetailsEntity[] newArray(int size) {
            return new OnlineTrainingDetailsEntity[size];
        }
    };

    /**
     * Mirrors writeToParcel position for position; a field added to one method must be added at
     * the same place in the other.
     */
    protected OnlineTrainingDetailsEntity(Parcel in) {
        m_szGoodRate = in.readString();
        m_szUserCount = in.readString();
        m_szChapterCount = in.readString();
        m_szBaseId = in.readString();
        m_szTuition = in.readString();
        m_szFavoritedCount = in.readString();
        m_szTitle = in.readString();
        m_szImage = in.readString();
        m_szBrief = in.readString();
        m_ulIsCollection = in.readLong();
        m_szAgencyBaseId = in.readString();
        m_szAgencyName = in.readString();
        m_ulUserId = in.readLong();
        m_szOrderNo = in.readString();
        m_szOrderId = in.readString();
        m_szFavoriteCount = in.readString();
        m_szType = in.readString();
        m_szGoldType = in.readString();
        m_lIscyq = in.readLong();
        m_szCmd = in.readString();
    }
}
