/*
 * Carries a phone number, a name and an attached ImsUserInfo so Android can move them between
 * components inside a Parcel. writeToParcel and the protected Parcel constructor must stay in
 * step, because the constructor reads the same three values back in the order they were written.
 */
package cn.calmelio.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MobileFriendModel implements Parcelable {
    public String m_szNumber;
    public String m_szName;
    public ImsUserInfo m_szUserInfo;

    public MobileFriendModel(String szNumber, String szName, ImsUserInfo szUserInfo) {
        m_szNumber = szNumber;
        m_szName = szName;
        m_szUserInfo = szUserInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(m_szNumber);
        dest.writeString(m_szName);
        dest.writeParcelable(m_szUserInfo, flags);
    }

    /**
     * Android's Parcel machinery looks up this static CREATOR to rebuild instances;
     * createFromParcel hands the Parcel to the protected constructor.
     */
    public static final Creator<MobileFriendModel> CREATOR = new Creator<MobileFriendModel>() {
        @Override
        public MobileFriendModel createFromParcel(Parcel in) {
            return new MobileFriendModel(in);
        }

        @Override
        public MobileFriendModel[] newArray(int size) {
            return new MobileFriendModel[size];
        }
    };

    protected MobileFriendModel(Parcel in) {
        m_szNumber = in.readString();
        m_szName = in.readString();
        // The ImsUserInfo class loader lets the Parcel rebuild the nested object; a null written
        // by writeParcelable comes back as null.
        m_szUserInfo = in.readParcelable(ImsUserInfo.class.getClassLoader());
    }
}
