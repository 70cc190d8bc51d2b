/*
 * A single chat message that can be copied with clone, converted from a group message, or sent
 * through a Parcel. Three places list its fields: clone, the Parcel constructor and writeToParcel.
 * Each covers all fourteen fields, and the Parcel pair must keep the same order, so a new field
 * needs adding in all three places.
 */
package cn.calmelio.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 一条单聊消息，可复制（转发时每个收信人一份）和放进 Intent
 */
public class ImsMessage implements Cloneable, Parcelable
{
    public long   m_ulUserId;          // 会话对方，未设时由收发人推出
    public long   m_ulFromUserID;
    public long   m_ulToUserID;
    public String m_szFromUserName;
    public long   m_ulTime;
    public String m_szMessage;
    public long   m_ulFontSize;
    public long   m_ulFontColor;
    public long   m_ulFontFlag;
    public String m_szFontFace;
    public long   m_ulBmpCount;
    public long   m_ulRowID;
    public String m_szResources;
    public long   m_ulMessageStatus;

    /**
     * Leaves every field at 0 or null, including the strings.
     */
    public ImsMessage()
    {
    }

    /**
     * 由群消息转成单聊消息（转发群里的内容）
     */
    public ImsMessage(ImsGroupMessage groupMessage)
    {
        // Copies the sender, time, text, font, resources and status; m_ulUserId, m_ulToUserID and
        // m_ulRowID are not copied and stay 0.
        m_ulFromUserID = groupMessage.m_ulFromUserID;
        m_szFromUserName = groupMessage.m_szFromUserName;
        m_ulTime = groupMessage.m_ulTime;
        m_szMessage = groupMessage.m_szMessage;
        m_ulFontSize = groupMessage.m_ulFontSize;
        m_ulFontColor = groupMessage.m_ulFontColor;
        m_ulFontFlag = groupMessage.m_ulFontFlag;
        m_szFontFace = groupMessage.m_szFontFace;
        m_ulBmpCount = groupMessage.m_ulBmpCount;
        m_szResources = groupMessage.m_szResources;
        m_ulMessageStatus = groupMessage.m_ulMessageStatus;
    }

    @Override
    public ImsMessage clone()
    {
        // Builds a fresh object instead of using Object.clone, so no CloneNotSupportedException
        // can arise; string fields are shared, which works because String is immutable.
        ImsMessage msg = new ImsMessage();
        msg.m_ulUserId = m_ulUserId;
        msg.m_ulFromUserID = m_ulFromUserID;
        msg.m_ulToUserID = m_ulToUserID;
        msg.m_szFromUserName = m_szFromUserName;
        msg.m_ulTime = m_ulTime;
        msg.m_szMessage = m_szMessage;
        msg.m_ulFontSize = m_ulFontSize;
        msg.m_ulFontColor = m_ulFontColor;
        msg.m_ulFontFlag = m_ulFontFlag;
        msg.m_szFontFace = m_szFontFace;
        msg.m_ulBmpCount = m_ulBmpCount;
        msg.m_ulRowID = m_ulRowID;
        msg.m_szResources = m_szResources;
        msg.m_ulMessageStatus = m_ulMessageStatus;
        return msg;
    }

    /**
     * Reads in writeToParcel's order: three longs, a string, a long, a string, three longs, a
     * string, two longs, a string and a long. Reordering either side shifts every later read.
     */
    protected ImsMessage(Parcel in)
    {
        m_ulUserId = in.readLong();
        m_ulFromUserID = in.readLong();
        m_ulToUserID = in.readLong();
        m_szFromUserName = in.readString();
        m_ulTime = in.readLong();
        m_szMessage = in.readString();
        m_ulFontSize = in.readLong();
        m_ulFontColor = in.readLong();
        m_ulFontFlag = in.readLong();
        m_szFontFace = in.readString();
        m_ulBmpCount = in.readLong();
        m_ulRowID = in.readLong();
        m_szResources = in.readString();
        m_ulMessageStatus = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeLong(m_ulUserId);
        dest.writeLong(m_ulFromUserID);
        dest.writeLong(m_ulToUserID);
        dest.writeString(m_szFromUserName);
        dest.writeLong(m_ulTime);
        dest.writeString(m_szMessage);
        dest.writeLong(m_ulFontSize);
        dest.writeLong(m_ulFontColor);
        dest.writeLong(m_ulFontFlag);
        dest.writeString(m_szFontFace);
        dest.writeLong(m_ulBmpCount);
        dest.writeLong(m_ulRowID);
        dest.writeString(m_szResources);
        dest.writeLong(m_ulMessageStatus);
    }

    @Override
    public int describeContents()
    {
        // No file descriptors are flattened, so no special contents flag is reported.
        return 0;
    }

    /**
     * Android looks up this static field to rebuild messages and to create typed arrays of them.
     */
    public static final Parcelable.Creator<ImsMessage> CREATOR = new Parcelable.Creator<ImsMessage>()
    {
        @Override
        public ImsMessage createFromParcel(Parcel source)
        {
            return new ImsMessage(source);
        }

        @Override
        public ImsMessage[] newArray(int size)
        {
            return new ImsMessage[size];
        }
    };
}
