/*
 * Holds a header label and whether it is selected, and can cross Android component boundaries as a
 * Parcelable. The no-arg constructor leaves the fields to be set directly, and the parcel carries
 * the name first and then the flag.
 */
package cn.calmelio.model;

import android.os.Parcel;
import android.os.Parcelable;

public class EntrepreneurHeaderEntity implements Parcelable{

    public String m_szTypeName;
    public boolean m_szIsSelect = false;
    public String m_KindType;

    public EntrepreneurHeaderEntity() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.m_szTypeName);
        // The boolean travels as one byte, 1 for true and 0 for false; the parcel constructor
        // treats any non-zero byte as true, so field order here must match the reads there.
        dest.writeByte(this.m_szIsSelect ? (byte) 1 : (byte) 0);
    }

    protected EntrepreneurHeaderEntity(Parcel in) {
        this.m_szTypeName = in.readString();
        this.m_szIsSelect = in.readByte() != 0;
    }

    public static final Parcelable.Creator<EntrepreneurHeaderEntity> CREATOR = new Parcelable.Creator<EntrepreneurHeaderEntity>() {
        @Override
        public EntrepreneurHeaderEntity createFromParcel(Parcel source) {
            return new EntrepreneurHeaderEntity(source);
        }

        @Override
        public EntrepreneurHeaderEntity[] newArray(int size) {
            return new EntrepreneurHeaderEntity[size];
        }
    };
}
