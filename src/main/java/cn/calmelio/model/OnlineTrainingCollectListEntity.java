/*
 * Holds one collected online-training entry, built either from a CmdPacket attribute set or from a
 * Parcel. parse turns a list of packet strings into entities one by one, keeping their order.
 * writeToParcel and the Parcel constructor move the same six fields in the same order. m_bSelected
 * and m_ulIsCollection are set by neither path, so a freshly built or unparceled object holds
 * false and 1 for them.
 */
package cn.calmelio.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.calmelio.utils.cmdpacket.CmdPacket;

import java.util.ArrayList;
import java.util.List;

public class OnlineTrainingCollectListEntity implements Parcelable {
    public String m_szRelId;
    public String m_szBaseId;
    public long m_szBaseCreateTime;
    public String m_szTitle;
    public long m_ulUserId;
    public String m_szImage;
    public boolean m_bSelected = false;
    public long m_ulIsCollection = 1;

    /**
     * Reads must follow the exact order and types used in writeToParcel; swapping two reads
     * silently puts one field's data into another.
     */
    protected OnlineTrainingCollectListEntity(Parcel in) {
        m_szRelId = in.readString();
        m_szBaseId = in.readString();
        m_szBaseCreateTime = in.readLong();
        m_szTitle = in.readString();
        m_ulUserId = in.readLong();
        m_szImage = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(m_szRelId);
        dest.writeString(m_szBaseId);
        dest.writeLong(m_szBaseCreateTime);
        dest.writeString(m_szTitle);
        dest.writeLong(m_ulUserId);
        dest.writeString(m_szImage);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<OnlineTrainingCollectListEntity> CREATOR = new Creator<OnlineTrainingCollectListEntity>() {
        @Override
        public OnlineTrainingCollectListEntity createFromParcel(Parcel in) {
            return new OnlineTrainingCollectListEntity(in);
        }

        @Override
        public OnlineTrainingCollectListEntity[] newArray(int size) {
            return new OnlineTrainingCollectListEntity[size];
        }
    };

    public OnlineTrainingCollectListEntity(CmdPacket cmdPacket) {
        m_szRelId = cmdPacket.GetAttrib("relId");
        m_szBaseId = cmdPacket.GetAttrib("baseid");
        m_szBaseCreateTime = cmdPacket.GetAttribUL("baseCreateTime");
        m_szTitle = cmdPacket.GetAttrib("title");
        m_ulUserId = cmdPacket.GetAttribUL("userId");
        m_szImage = cmdPacket.GetAttrib("image");
    }

    /**
     * Each element must be a String holding packet text, otherwise the cast throws
     * ClassCastException; an empty list yields an empty result.
     */
    public static List<OnlineTrainingCollectListEntity> parse(ArrayList jsonArray) {
        List<OnlineTrainingCollectListEntity> mLists = new ArrayList<>();
        for (int i = 0; i < jsonArray.size(); i++) {
            String strJson = (String) jsonArray.get(i);
            CmdPacket cmdPacket = new CmdPacket();
            cmdPacket.SetString(strJson);
            OnlineTrainingCollectListEntity commentListEntity = new OnlineTrainingCollectListEntity(cmdPacket);
            mLists.add(commentListEntity);
        }
        return mLists;
    }
}
