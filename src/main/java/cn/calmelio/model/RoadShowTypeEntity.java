/*
 * Holds one road show type with a list of subtypes and a selection flag. The CmdPacket constructor
 * and parse fill only the description, ID and parent ID, so the user field stays null, the subtype
 * list stays empty and the flag stays false. The Parcel pair carries all six fields, writing the
 * flag as one byte and the subtype list through writeTypedList, then reading that list back with
 * EntrepreneurTypeListEntity.CREATOR.
 */
package cn.calmelio.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.calmelio.utils.cmdpacket.CmdPacket;

import java.util.ArrayList;
import java.util.List;

public class RoadShowTypeEntity implements Parcelable {
    public String m_szDescription;
    public String m_szID;
    public String m_szBaseParentId;
    public String m_szUseridTemp;

    /**
     * Starts empty so callers can add subtypes without a null check. The Parcel constructor
     * replaces it with a new list.
     */
    public ArrayList<EntrepreneurTypeListEntity> m_ListSub = new ArrayList<EntrepreneurTypeListEntity>();
    /**
     * Not set from CmdPacket. It goes through the Parcel as byte 1 for true and 0 for false.
     */
    public boolean m_szIsSelect = false;

    public RoadShowTypeEntity() {
    }

    protected RoadShowTypeEntity(Parcel in) {
        this.m_szDescription = in.readString();
        this.m_szID = in.readString();
        this.m_szBaseParentId = in.readString();
        this.m_szUseridTemp = in.readString();
        this.m_szIsSelect = in.readByte() != 0;
        // If m_ListSub was null when written, writeTypedList stores a length of -1 and this call
        // returns null, overwriting the empty default.
        this.m_ListSub = in.createTypedArrayList(EntrepreneurTypeListEntity.CREATOR);
    }

    public static final Creator<RoadShowTypeEntity> CREATOR = new Creator<RoadShowTypeEntity>() {
        @Override
        public RoadShowTypeEntity createFromParcel(Parcel in) {
            return new RoadShowTypeEntity(in);
        }

        @Override
        public RoadShowTypeEntity[] newArray(int size) {
            return new RoadShowTypeEntity[size];
        }
    };

    public RoadShowTypeEntity(CmdPacket cp) {
        m_szDescription = cp.GetAttrib("description");
        m_szID = cp.GetAttrib("id");
        m_szBaseParentId = cp.GetAttrib("baseParentId");
    }

    public static List<RoadShowTypeEntity> parse(ArrayList json) {
        List<RoadShowTypeEntity> mArrayList = new ArrayList<RoadShowTypeEntity>();
        for (int i = 0; i < json.size(); i++) {
            String jObject = (String) json.get(i);
            CmdPacket mCmdPacket = new CmdPacket();
            mCmdPacket.SetString(jObject);
            RoadShowTypeEntity entity = new RoadShowTypeEntity(mCmdPacket);
            mArrayList.add(entity);
        }
        return mArrayList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.m_szDescription);
        dest.writeString(this.m_szID);
        dest.writeString(this.m_szBaseParentId);
        dest.writeString(this.m_szUseridTemp);
        dest.writeByte(this.m_szIsSelect ? (byte) 1 : (byte) 0);
        dest.writeTypedList(this.m_ListSub);
    }
}
