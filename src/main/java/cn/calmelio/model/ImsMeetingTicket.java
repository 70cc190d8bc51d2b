/*
 * Represents one meeting registration that can be built empty, from a CmdPacket reply or from a
 * Parcel. The CmdPacket path reads the ticket attributes and then lets ImsMeeting parse the same
 * packet, so one reply carries both. The Parcel path mirrors writeToParcel field for field, so the
 * two must always change together.
 */
package cn.calmelio.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.calmelio.utils.cmdpacket.CmdPacket;

/**
 * 会议门票（报名）：报名人信息、状态、签到，和所属会议
 */
public class ImsMeetingTicket implements Parcelable
{
    public long       m_ulTicketID;
    public long       m_ulTicketMeetingID;
    /**
     * Strings start empty so a default-built ticket has no null text; both non-default
     * constructors overwrite them.
     */
    public String     m_szTicketName = "";
    public String     m_szMobile = "";
    public String     m_szEmail = "";
    public String     m_szOther = "";
    public String     m_szCode = "";
    public long       m_ulTicketStatus;        // 0 审核中，1 通过，2 驳回
    public long       m_ulTicketAddTime;
    public long       m_ulTicketVerifyTime;
    public long       m_ulSignin;              // 1 已签到
    public long       m_ulSigninTime;
    /**
     * A default-built ticket has a meeting object to read from at once; the packet and Parcel
     * constructors replace it.
     */
    public ImsMeeting m_imsMeeting = new ImsMeeting();

    public ImsMeetingTicket()
    {
    }

    /**
     * 门票和所属会议在同一个包里
     */
    public ImsMeetingTicket(CmdPacket cmdPacket)
    {
        m_ulTicketID = cmdPacket.GetAttribUL("ticketid");
        // The meeting ID is stored on the ticket directly, apart from whatever the nested meeting
        // parses below.
        m_ulTicketMeetingID = cmdPacket.GetAttribUL("meetingid");
        m_szTicketName = cmdPacket.GetAttrib("ticketname");
        m_szMobile = cmdPacket.GetAttrib("mobile");
        m_szEmail = cmdPacket.GetAttrib("email");
        m_szOther = cmdPacket.GetAttrib("other");
        m_szCode = cmdPacket.GetAttrib("code");
        m_ulTicketStatus = cmdPacket.GetAttribUL("ticketstatus");
        m_ulTicketAddTime = cmdPacket.GetAttribUL("ticketaddtime");
        m_ulTicketVerifyTime = cmdPacket.GetAttribUL("ticketverifytime");
        m_ulSignin = cmdPacket.GetAttribUL("signin");
        m_ulSigninTime = cmdPacket.GetAttribUL("signintime");
        // Hands the whole packet to ImsMeeting, so the meeting's attributes must sit in the same
        // packet as the ticket's.
        m_imsMeeting = new ImsMeeting(cmdPacket);
    }

    /**
     * Reads two longs, five strings, five longs and then the meeting, which is exactly
     * writeToParcel's order. A field added to one side only would shift every later read.
     */
    protected ImsMeetingTicket(Parcel in)
    {
        m_ulTicketID = in.readLong();
        m_ulTicketMeetingID = in.readLong();
        m_szTicketName = in.readString();
        m_szMobile = in.readString();
        m_szEmail = in.readString();
        m_szOther = in.readString();
        m_szCode = in.readString();
        m_ulTicketStatus = in.readLong();
        m_ulTicketAddTime = in.readLong();
        m_ulTicketVerifyTime = in.readLong();
        m_ulSignin = in.readLong();
        m_ulSigninTime = in.readLong();
        // The class loader lets Android find ImsMeeting's CREATOR for the nested object.
        m_imsMeeting = in.readParcelable(ImsMeeting.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeLong(m_ulTicketID);
        dest.writeLong(m_ulTicketMeetingID);
        dest.writeString(m_szTicketName);
        dest.writeString(m_szMobile);
        dest.writeString(m_szEmail);
        dest.writeString(m_szOther);
        dest.writeString(m_szCode);
        dest.writeLong(m_ulTicketStatus);
        dest.writeLong(m_ulTicketAddTime);
        dest.writeLong(m_ulTicketVerifyTime);
        dest.writeLong(m_ulSignin);
        dest.writeLong(m_ulSigninTime);
        dest.writeParcelable(m_imsMeeting, flags);
    }

    @Override
    public int describeContents()
    {
        // No file descriptors are flattened, so no special contents flag is reported.
        return 0;
    }

    /**
     * Android looks up this static field by name to rebuild tickets, for example from Intent
     * extras, and to create typed arrays of them.
     */
    public static final Parcelable.Creator<ImsMeetingTicket> CREATOR = new Parcelable.Creator<ImsMeetingTicket>()
    {
        @Override
        public ImsMeetingTicket createFromParcel(Parcel source)
        {
            return new ImsMeetingTicket(source);
        }

        @Override
        public ImsMeetingTicket[] newArray(int size)
        {
            return new ImsMeetingTicket[size];
        }
    };
}
