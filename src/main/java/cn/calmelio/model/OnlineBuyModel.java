/*
 * Holds the pay status string of an online purchase. It is built from a CmdPacket's paystatus
 * attribute or from a Parcel, and parse turns packet strings into a list of these objects.
 */
package cn.calmelio.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.calmelio.utils.cmdpacket.CmdPacket;

import java.util.ArrayList;
import java.util.List;

public class OnlineBuyModel implements Parcelable {

    public OnlineBuyModel(CmdPacket cmdPacket) {
        m_szPaystatus = cmdPacket.GetAttrib("paystatus");
    }
    public OnlineBuyModel() {
    }

    public String m_szPaystatus;

    protected OnlineBuyModel(Parcel in) {
        this.m_szPaystatus = in.readString();
    }

    public static final Creator<OnlineBuyModel> CREATOR = new Creator<OnlineBuyModel>() {
        @Override
        public OnlineBuyModel createFromParcel(Parcel in) {
            OnlineBuyModel obj = new OnlineBuyModel();
            obj.m_szPaystatus = in.readString();
            return obj;
        }

        @Override
        public OnlineBuyModel[] newArray(int size) {
            return new OnlineBuyModel[size];
        }
    };

    /**
     * Each element must be a String or the cast throws; one new CmdPacket is made per element, and
     * input order is kept.
     */
    public static List<OnlineBuyModel> parse(ArrayList jsonArray) {
        List<OnlineBuyModel> list = new ArrayList<>();

        for (int i = 0; i < jsonArray.size(); i++) {
            String strJson = (String) jsonArray.get(i);
            CmdPacket cmdPacket = new CmdPacket();
            cmdPacket.SetString(strJson);
            OnlineBuyModel entity = new OnlineBuyModel(cmdPacket);
            list.add(entity);
        }

        return list;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.m_szPaystatus);
    }
}
