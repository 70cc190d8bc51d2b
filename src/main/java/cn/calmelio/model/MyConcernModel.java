/*
 * Holds one concern entry, made of an id, a name, a group id and a parent id, built either from a
 * parsed CmdPacket or from a Parcel. parse turns a list of server strings into entries in input
 * order, and MyConcernKeysModel reuses the CmdPacket constructor to fill its rank, office and key
 * lists. writeToParcel and the protected Parcel constructor must keep the same field order.
 */
package cn.calmelio.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.calmelio.utils.cmdpacket.CmdPacket;

import java.util.ArrayList;
import java.util.List;

public class MyConcernModel implements Parcelable {
    private String m_szID;
    private String m_szName;
    private long m_ulGroupId;
    private String m_szParId;

    public MyConcernModel(CmdPacket cmdPacket) {
        m_szID = cmdPacket.GetAttrib("id");
        m_szName = cmdPacket.GetAttrib("name");
        // groupid is read as a long; MyConcernKeysModel reads the same key to decide which list an
        // entry joins.
        m_ulGroupId = cmdPacket.GetAttribUL("groupid");
        m_szParId = cmdPacket.GetAttrib("parid");
    }

    /**
     * Each element must be a String or the cast throws; an empty input returns an empty list.
     */
    public static List<MyConcernModel> parse(ArrayList jsonArray) {
        List<MyConcernModel> list = new ArrayList<MyConcernModel>();
        for (int i = 0; i < jsonArray.size(); i++) {
            String strJson = (String)jsonArray.get(i);
            CmdPacket cmdPacket = new CmdPacket();
            cmdPacket.SetString(strJson);
            MyConcernModel model = new MyConcernModel(cmdPacket);
            list.add(model);
        }
        return list;
    }

    public String getM_szID() {
        return m_szID;
    }

    public void setM_szID(String m_szID) {
        this.m_szID = m_szID;
    }

    public String getM_szName() {
        return m_szName;
    }

    public void setM_szName(String m_szName) {
        this.m_szName = m_szName;
    }

    public long getM_ulGroupId() {
        return m_ulGroupId;
    }

    public void setM_ulGroupId(long m_ulGroupId) {
        this.m_ulGroupId = m_ulGroupId;
    }

    public String getM_szParId() {
        return m_szParId;
    }

    public void setM_szParId(String m_szParId) {
        this.m_szParId = m_szParId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes string, string, long, string; the Parcel constructor reads in exactly this order, so
     * a new field has to go at the same position in both methods or every later value shifts.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.m_szID);
        dest.writeString(this.m_szName);
        dest.writeLong(this.m_ulGroupId);
        dest.writeString(this.m_szParId);
    }

    /**
     * Android finds this static CREATOR to recreate entries, for example when a list of them is
     * passed in an Intent; newArray only allocates the array.
     */
    public static final Creator<MyConcernModel> CREATOR = new Creator<MyConcernModel>() {
        @Override
        public MyConcernModel createFromParcel(Parcel source) {
            return new MyConcernModel(source);
        }

        @Override
        public MyConcernModel[] newArray(int size) {
            return new MyConcernModel[size];
        }
    };

    protected MyConcernModel(Parcel in) {
        this.m_szID = in.readString();
        this.m_szName = in.readString();
        this.m_ulGroupId = in.readLong();
        this.m_szParId = in.readString();
    }
}
