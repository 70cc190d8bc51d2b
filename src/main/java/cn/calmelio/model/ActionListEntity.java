/*
 * Holds the short form of an activity: nine fields built per JSON string by parse() through a
 * CmdPacket, or restored from a Parcel. The ticket end time is read from "ticketOvertime", unlike
 * ActionDetailsEntity's "ticket_overtime", so code that moves between the two must not assume the
 * key names match. Parcel reads and writes use their own field order, which the two methods must
 * share.
 */
package cn.calmelio.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.calmelio.utils.cmdpacket.CmdPacket;

import java.util.ArrayList;
import java.util.List;

public class ActionListEntity implements Parcelable
{
    public long m_ulStartTime;
    public long m_ulTicketOverTime;
    public String m_szName;
    public String m_szCity;
    public String m_szRegion;
    public String m_szProvince;
    public String m_szMeetingID;
    public String m_szBanner;
    public String m_szTicketPriceType; // 0免票 1收费 3付费选座

    public ActionListEntity()
    {

    }

    /**
     * String fields use GetAttrib and the two times use GetAttribUL, keyed by the names as
     * written.
     */
    public ActionListEntity(CmdPacket cmdPacket)
    {
        m_szMeetingID = cmdPacket.GetAttrib("meetingid");
        m_szName = cmdPacket.GetAttrib("name");
        m_szProvince = cmdPacket.GetAttrib("province");
        m_szCity = cmdPacket.GetAttrib("city");
        m_szRegion = cmdPacket.GetAttrib("region");
        m_ulStartTime = cmdPacket.GetAttribUL("starttime");
        m_ulTicketOverTime = cmdPacket.GetAttribUL("ticketOvertime");
        m_szBanner = cmdPacket.GetAttrib("banner");
        m_szTicketPriceType = cmdPacket.GetAttrib("ticketPriceType");
    }

    /**
     * Every element must be a String, or the cast throws and no list is returned. An empty input
     * gives an empty list, and the input order is kept.
     */
    public static List<ActionListEntity> parse(ArrayList jsonArray)
    {
        List<ActionListEntity> list = new ArrayList<>();

        for (int i = 0; i < jsonArray.size(); i++)
        {
            // 将JsonArray的每一项转换成string
            String strJson = (String) jsonArray.get(i);

            CmdPacket cmdPacket = new CmdPacket();
            cmdPacket.SetString(strJson);

            ActionListEntity item = new ActionListEntity(cmdPacket);

            list.add(item);
        }

        return list;
    }

    /**
     * The Parcel order is not the declaration order: region and price type come before province,
     * and city comes last. The reads here must follow writeToParcel slot for slot.
     */
    protected ActionListEntity(Parcel in)
    {
        this.m_ulStartTime = in.readLong();
        this.m_ulTicketOverTime = in.readLong();
        this.m_szName = in.readString();
        this.m_szRegion = in.readString();
        this.m_szTicketPriceType = in.readString();
        this.m_szProvince = in.readString();
        this.m_szMeetingID = in.readString();
        this.m_szBanner = in.readString();
        this.m_szCity = in.readString();
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * Must stay in step with the Parcel constructor; flags is not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeLong(this.m_ulStartTime);
        dest.writeLong(this.m_ulTicketOverTime);
        dest.writeString(this.m_szName);
        dest.writeString(this.m_szRegion);
        dest.writeString(this.m_szTicketPriceType);
        dest.writeString(this.m_szProvince);
        dest.writeString(this.m_szMeetingID);
        dest.writeString(this.m_szBanner);
        dest.writeString(this.m_szCity);
    }

    /**
     * Required by Parcelable to rebuild single instances and arrays of them.
     */
    public static final Creator<ActionListEntity> CREATOR = new Creator<ActionListEntity>()
    {
        @Override
        public ActionListEntity createFromParcel(Parcel source)
        {
            return new ActionListEntity(source);
        }

        @Override
        public ActionListEntity[] newArray(int size)
        {
            return new ActionListEntity[size];
        }
    };
}
