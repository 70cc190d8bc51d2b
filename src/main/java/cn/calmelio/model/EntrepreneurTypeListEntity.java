/*
 * Models a type category with an id, description, selection flag and a list of child categories of
 * the same type, giving a tree. parse builds flat entities from serialized CmdPacket strings,
 * leaving children empty. Parceling writes the children recursively through the same CREATOR, so a
 * whole subtree travels with its root.
 */
package cn.calmelio.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.calmelio.utils.cmdpacket.CmdPacket;

import java.util.ArrayList;
import java.util.List;

public class EntrepreneurTypeListEntity implements Parcelable{

    public String m_szID;
    public String m_szDescription;
    /**
     * Starts false and is never set from the packet; only UI code or the parcel changes it.
     */
    public boolean m_szIsSelect = false;
    /**
     * Starts empty so callers can add children right away; neither the packet constructor nor
     * parse fills it.
     */
    public ArrayList<EntrepreneurTypeListEntity> m_ListSub = new ArrayList<>();

    public EntrepreneurTypeListEntity() {

    }

    public EntrepreneurTypeListEntity(CmdPacket packet) {
        this.m_szID = packet.GetAttrib("id");
        this.m_szDescription = packet.GetAttrib("description");
    }

    /**
     * Walks elements in order, casting each to String, so an empty input returns an empty list and
     * a non-String element throws ClassCastException.
     */
    public static List<EntrepreneurTypeListEntity> parse(ArrayList Data) {

        List<EntrepreneurTypeListEntity> ListUser = new ArrayList<EntrepreneurTypeListEntity>();
        for (int j = 0; j < Data.size(); j++) {
            String strSub = (String) Data.get(j);
            CmdPacket packetSub = new CmdPacket();
            packetSub.SetString(strSub);
            EntrepreneurTypeListEntity info = new EntrepreneurTypeListEntity(
                    packetSub);
            ListUser.add(info);
        }
        return ListUser;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.m_szID);
        dest.writeString(this.m_szDescription);
        dest.writeByte(this.m_szIsSelect ? (byte) 1 : (byte) 0);
        // writeTypedList calls writeToParcel on each child, so nested levels are written
        // depth-first after the parent's own fields.
        dest.writeTypedList(this.m_ListSub);
    }

    protected EntrepreneurTypeListEntity(Parcel in) {
        this.m_szID = in.readString();
        this.m_szDescription = in.readString();
        this.m_szIsSelect = in.readByte() != 0;
        // createTypedArrayList uses this class's CREATOR, recursing into grandchildren the same
        // way, and returns null if a null list was written.
        this.m_ListSub = in.createTypedArrayList(CREATOR);
    }

    public static final Parcelable.Creator<EntrepreneurTypeListEntity> CREATOR = new Parcelable.Creator<EntrepreneurTypeListEntity>() {
        @Override
        public EntrepreneurTypeListEntity createFromParcel(Parcel source) {
            return new EntrepreneurTypeListEntity(source);
        }

        @Override
        public EntrepreneurTypeListEntity[] newArray(int size) {
            return new EntrepreneurTypeListEntity[size];
        }
    };
}
