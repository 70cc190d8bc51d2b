/*
 * One member of a company group, carrying a user id and a name. It can be built from a command
 * packet or from a Parcel, so it can be passed between Android components in an Intent or Bundle.
 */
package cn.calmelio.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.calmelio.utils.cmdpacket.CmdPacket;

/**
 * 企业组中的一个成员
 */
public class ImsCompanyChild implements Parcelable
{
    public long   m_ulUserID;
    public String m_szName;

    public ImsCompanyChild()
    {
    }

    /**
     * Reads the "userid" and "name" attributes of a command packet into the two fields.
     */
    public ImsCompanyChild(CmdPacket cmdPacket)
    {
        m_ulUserID = cmdPacket.GetAttribUL("userid");
        m_szName = cmdPacket.GetAttrib("name");
    }

    /**
     * Must read in the same order writeToParcel writes: the long id first, then the name.
     */
    protected ImsCompanyChild(Parcel in)
    {
        m_ulUserID = in.readLong();
        m_szName = in.readString();
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The order here is the layout that the Parcel constructor relies on; changing one side
        // alone mixes up the fields.
        dest.writeLong(m_ulUserID);
        dest.writeString(m_szName);
    }

    /**
     * Required by Parcelable so the framework can rebuild single objects and arrays from a Parcel.
     */
    public static final Parcelable.Creator<ImsCompanyChild> CREATOR = new Parcelable.Creator<ImsCompanyChild>()
    {
        @Override
        public ImsCompanyChild createFromParcel(Parcel source)
        {
            return new ImsCompanyChild(source);
        }

        @Override
        public ImsCompanyChild[] newArray(int size)
        {
            return new ImsCompanyChild[size];
        }
    };
}
