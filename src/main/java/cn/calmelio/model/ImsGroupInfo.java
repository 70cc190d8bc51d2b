/*
 * Group profile passed between Android components as a Parcelable. writeToParcel writes the fields
 * in a fixed order, and the Parcel constructor, reached through CREATOR, reads them back in that
 * same order. A Parcel carries no field names, so the two lists must stay in step; any shift
 * misreads every later value.
 */
package cn.calmelio.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ImsGroupInfo implements Parcelable {
    public long m_ulGroupID;
    public String m_szGroupName;
    public long m_ulCreatorID;
    public String m_szUserName;
    public long m_ulCreateTime;
    public long m_ulGroupType;
    public String m_szBulletin;
    public String m_szTheme;
    public char m_ucGroupMode;
    public long m_ulGroupFileSpace;
    public long m_ulGroupFileUsed;
    public long m_ulGroupHeader;
    public String m_szGroupProvince;
    public String m_szGroupCity;
    public String m_szGroupRegion;
    public String m_szIsShow;
    /**
     * Constant key held on the class; because it is static, it is not written to the Parcel.
     */
    public static final  String PAR_KEY = "cn.calmelio.ImsGroupInfo";


    @Override
    public int describeContents() {
        // No file descriptors are held, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.m_ulGroupID);
        dest.writeString(this.m_szGroupName);
        dest.writeLong(this.m_ulCreatorID);
        dest.writeString(this.m_szUserName);
        dest.writeLong(this.m_ulCreateTime);
        dest.writeLong(this.m_ulGroupType);
        dest.writeString(this.m_szBulletin);
        dest.writeString(this.m_szTheme);
        // The char goes out as an int, and the constructor casts it back, so a value such as 'A'
        // travels as 65.
        dest.writeInt(this.m_ucGroupMode);
        dest.writeLong(this.m_ulGroupFileSpace);
        dest.writeLong(this.m_ulGroupFileUsed);
        dest.writeLong(this.m_ulGroupHeader);
        dest.writeString(this.m_szGroupProvince);
        dest.writeString(this.m_szGroupCity);
        dest.writeString(this.m_szGroupRegion);
        dest.writeString(this.m_szIsShow);
    }

    public ImsGroupInfo() {
    }

    protected ImsGroupInfo(Parcel in) {
        this.m_ulGroupID = in.readLong();
        this.m_szGroupName = in.readString();
        this.m_ulCreatorID = in.readLong();
        this.m_szUserName = in.readString();
        this.m_ulCreateTime = in.readLong();
        this.m_ulGroupType = in.readLong();
        this.m_szBulletin = in.readString();
        this.m_szTheme = in.readString();
        // This narrowing cast undoes the widening in writeToParcel; only the low 16 bits of the
        // int are kept.
        this.m_ucGroupMode = (char) in.readInt();
        this.m_ulGroupFileSpace = in.readLong();
        this.m_ulGroupFileUsed = in.readLong();
        this.m_ulGroupHeader = in.readLong();
        this.m_szGroupProvince = in.readString();
        this.m_szGroupCity = in.readString();
        this.m_szGroupRegion = in.readString();
        this.m_szIsShow = in.readString();
    }

    public static final Creator<ImsGroupInfo> CREATOR = new Creator<ImsGroupInfo>() {
        @Override
        public ImsGroupInfo createFromParcel(Parcel source) {
            return new ImsGroupInfo(source);
        }

        @Override
        public ImsGroupInfo[] newArray(int size) {
            return new ImsGroupInfo[size];
        }
    };
}
