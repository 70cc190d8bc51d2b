/*
 * Holds one row of an online-training listing, read from a CmdPacket attribute set or restored
 * from a Parcel. parse converts a list of packet strings into entities, keeping their order.
 * writeToParcel and the Parcel constructor move eight fields, seven strings and then one long, in
 * the same order, and both must change together.
 */
package cn.calmelio.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.calmelio.utils.cmdpacket.CmdPacket;

import java.util.ArrayList;
import java.util.List;

public class OnlineTrainingListEntity implements Parcelable {
    public String m_szUserCount;
    public String m_szBaseId;
    public String m_szTuition;
    public String m_szTitle;
    public String m_szImage;
    public String m_szFavoriteCount;
    public String m_szBrief;
    public long m_lIscyq;

    /**
     * Only m_lIscyq is read as an unsigned-long attribute; the counts and the tuition are kept as
     * the raw strings from the packet.
     */
    public OnlineTrainingListEntity(CmdPacket cmdPacket) {
        m_szUserCount = cmdPacket.GetAttrib("userCount");
        m_szBaseId = cmdPacket.GetAttrib("baseid");
        m_szTuition = cmdPacket.GetAttrib("tuition");
        m_szTitle = cmdPacket.GetAttrib("title");
        m_szImage = cmdPacket.GetAttrib("image");
        m_szFavoriteCount = cmdPacket.GetAttrib("favoriteCount");
        m_szBrief = cmdPacket.GetAttrib("brief");
        m_lIscyq = cmdPacket.GetAttribUL("iscyq");
    }

    /**
     * Every element is cast to String, so a non-String element throws ClassCastException; an empty
     * input returns an empty list.
     */
    public static List<OnlineTrainingListEntity> parse(ArrayList jsonArray) {
        List<OnlineTrainingListEntity> mLists = new ArrayList<>();
        for (int i = 0; i < jsonArray.size(); i++) {
            String strJson = (String) jsonArray.get(i);
            CmdPacket cmdPacket = new CmdPacket();
            cmdPacket.SetString(strJson);
            OnlineTrainingListEntity commentListEntity = new OnlineTrainingListEntity(cmdPacket);
            mLists.add(commentListEntity);
        }
        return mLists;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in declaration order, which the Parcel constructor reads back one for one.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(m_szUserCount);
        dest.writeString(m_szBaseId);
        dest.writeString(m_szTuition);
        dest.writeString(m_szTitle);
        dest.writeString(m_szImage);
        dest.writeString(m_szFavoriteCount);
        dest.writeString(m_szBrief);
        dest.writeLong(m_lIscyq);
    }

    public static final Parcelable.Creator<OnlineTrainingListEntity> CREATOR = new Parcelable.Creator<OnlineTrainingListEntity>() {
        @Override
        public OnlineTrainingListEntity createFromParcel(Parcel source) {
            return new OnlineTrainingListEntity(source);
        }

        @Override
        public OnlineTrainingListEntity[] newArray(int size) {
            return new OnlineTrainingListEntity[size];
        }
    };

    /**
     * Must read in exactly the order writeToParcel wrote; the long at the end has to stay last.
     */
    protected OnlineTrainingListEntity(Parcel in) {
        m_szUserCount = in.readString();
        m_szBaseId = in.readString();
        m_szTuition = in.readString();
        m_szTitle = in.readString();
        m_szImage = in.readString();
        m_szFavoriteCount = in.readString();
        m_szBrief = in.readString();
        m_lIscyq = in.readLong();
    }
}
