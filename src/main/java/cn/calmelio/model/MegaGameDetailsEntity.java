/*
 * Holds the details of one competition: text for the brief, contact, introduction, reward policy,
 * name and arrangement, an id string, and start and end times as numbers. The CmdPacket
 * constructor reads each field by attribute key, and parse maps a list of JSON strings to entities
 * in order. Parceling writes the seven strings first and the two longs after them, and the Parcel
 * constructor reads them back in the same grouping.
 */
package cn.calmelio.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.calmelio.utils.cmdpacket.CmdPacket;

import java.util.ArrayList;
import java.util.List;

/**
 * 大赛详情
 */
public class MegaGameDetailsEntity implements Parcelable {
    //简介
    public String m_szBrief;
    //联系我们
    public String m_szContactUs;
    //介绍
    public String m_szIntroduce;
    //结束时间
    public long m_ulEndTime;
    //baseid
    public String m_szBaseId;
    //开始时间
    public long m_ulStartTime;
    //奖励策略
    public String m_szRewardPolicy;
    //大赛名称
    public String m_szName;
    //大赛体系
    public String m_szArrange;


    /**
     * The times come through GetAttribUL as long values and the strings through GetAttrib, with
     * keys in mixed case such as "contactUs" and "rewardPolicy".
     */
    public MegaGameDetailsEntity(CmdPacket cmdPacket) {
        m_szBrief = cmdPacket.GetAttrib("brief");
        m_szContactUs = cmdPacket.GetAttrib("contactUs");
        m_szIntroduce = cmdPacket.GetAttrib("introduce");
        m_ulEndTime = cmdPacket.GetAttribUL("endtime");
        m_szBaseId = cmdPacket.GetAttrib("baseid");
        m_ulStartTime = cmdPacket.GetAttribUL("starttime");
        m_szRewardPolicy = cmdPacket.GetAttrib("rewardPolicy");
        m_szArrange = cmdPacket.GetAttrib("arrange");
        m_szName = cmdPacket.GetAttrib("name");
    }

    /**
     * Each element must be a String, or the cast throws. Each string is parsed through its own
     * CmdPacket, and the output keeps input order; an empty list gives an empty result.
     */
    public static List<MegaGameDetailsEntity> parse(ArrayList jsonArray) {
        List<MegaGameDetailsEntity> list = new ArrayList<>();
        for (int i = 0; i < jsonArray.size(); i++) {
            String strJson = (String) jsonArray.get(i);

            CmdPacket cmdPacket = new CmdPacket();
            cmdPacket.SetString(strJson);
            MegaGameDetailsEntity listEntity = new MegaGameDetailsEntity(cmdPacket);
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
        dest.writeString(this.m_szBrief);
        dest.writeString(this.m_szContactUs);
        dest.writeString(this.m_szIntroduce);
        dest.writeString(this.m_szBaseId);
        dest.writeString(this.m_szRewardPolicy);
        dest.writeString(this.m_szName);
        dest.writeString(this.m_szArrange);
        // The end time is written before the start time, and the reader follows the same order.
        // Swapping them on one side only would exchange the two times after unparceling.
        dest.writeLong(this.m_ulEndTime);
        dest.writeLong(this.m_ulStartTime);
    }

    protected MegaGameDetailsEntity(Parcel in) {
        this.m_szBrief = in.readString();
        this.m_szContactUs = in.readString();
        this.m_szIntroduce = in.readString();
        this.m_szBaseId = in.readString();
        this.m_szRewardPolicy = in.readString();
        this.m_szName = in.readString();
        this.m_szArrange = in.readString();
        this.m_ulEndTime = in.readLong();
        this.m_ulStartTime = in.readLong();
    }

    public static final Creator<MegaGameDetailsEntity> CREATOR = new Creator<MegaGameDetailsEntity>() {
        @Override
        public MegaGameDetailsEntity createFromParcel(Parcel source) {
            return new MegaGameDetailsEntity(source);
        }

        @Override
        public MegaGameDetailsEntity[] newArray(int size) {
            return new MegaGameDetailsEntity[size];
        }
    };
}
