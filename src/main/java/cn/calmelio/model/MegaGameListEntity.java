/*
 * Holds one competition list row: image, name, id string, and start and end times as long values.
 * The CmdPacket constructor reads them by key, and parse turns each JSON string of a list into one
 * entity in input order. The parcel methods carry all five fields, the three strings first and the
 * two longs after.
 */
package cn.calmelio.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.calmelio.utils.cmdpacket.CmdPacket;

import java.util.ArrayList;
import java.util.List;

/**
 * 大赛列表
 */
public class MegaGameListEntity implements Parcelable {
    //图片
    public String m_szImage;
    //id
    public String m_szBaseId;
    //开始时间
    public long m_ulStartTime;
    //名称
    public String m_szName;
    //结束时间
    public long m_ulEndTime;

    public MegaGameListEntity(CmdPacket cmdPacket) {
        m_szImage = cmdPacket.GetAttrib("image");
        m_szName = cmdPacket.GetAttrib("name");
        m_szBaseId = cmdPacket.GetAttrib("baseid");
        m_ulStartTime = cmdPacket.GetAttribUL("starttime");
        m_ulEndTime = cmdPacket.GetAttribUL("endtime");
    }

    /**
     * Each element must be a String, or the cast throws ClassCastException. An input of two
     * strings gives two entities, and an empty list gives an empty result.
     */
    public static List<MegaGameListEntity> parse(ArrayList jsonArray) {
        List<MegaGameListEntity> list = new ArrayList<>();
        for (int i = 0; i < jsonArray.size(); i++) {
            String strJson = (String) jsonArray.get(i);

            CmdPacket cmdPacket = new CmdPacket();
            cmdPacket.SetString(strJson);
            MegaGameListEntity listEntity = new MegaGameListEntity(cmdPacket);
            list.add(listEntity);
        }
        return list;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.m_szImage);
        dest.writeString(this.m_szName);
        dest.writeString(this.m_szBaseId);
        // The start time is written before the end time here, the opposite of
        // MegaGameDetailsEntity. Only the pairing with this class's own Parcel constructor
        // matters, and it reads them in this same order.
        dest.writeLong(this.m_ulStartTime);
        dest.writeLong(this.m_ulEndTime);
    }

    protected MegaGameListEntity(Parcel in) {
        this.m_szImage = in.readString();
        this.m_szName = in.readString();
        this.m_szBaseId = in.readString();
        this.m_ulStartTime = in.readLong();
        this.m_ulEndTime = in.readLong();
    }

    public static final Creator<MegaGameListEntity> CREATOR = new Creator<MegaGameListEntity>() {
        @Override
        public MegaGameListEntity createFromParcel(Parcel source) {
            return new MegaGameListEntity(source);
        }

        @Override
        public MegaGameListEntity[] newArray(int size) {
            return new MegaGameListEntity[size];
        }
    };
}
