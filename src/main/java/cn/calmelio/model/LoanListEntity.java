/*
 * Holds one loan list row (id, city, name and picture) read from CmdPacket attributes by key, and
 * parse maps each JSON string of a list to one entity in order. All four strings travel through a
 * parcel, written and read in the same order, and CREATOR rebuilds instances for the platform.
 */
package cn.calmelio.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.calmelio.utils.cmdpacket.CmdPacket;

import java.util.ArrayList;
import java.util.List;

/**
 * 贷款列表
 */
public class LoanListEntity implements Parcelable {
    //id
    public String m_szId;
    //城市
    public String m_szCity;
    //名称
    public String m_szName;
    //图片
    public String m_szPic;

    public LoanListEntity(CmdPacket cmdPacket) {
        m_szId = cmdPacket.GetAttrib("id");
        m_szCity = cmdPacket.GetAttrib("city");
        m_szName = cmdPacket.GetAttrib("name");
        m_szPic = cmdPacket.GetAttrib("pic");
    }

    /**
     * Each element must be a String, or the cast fails. An input of three strings gives three
     * entities in the same order, each parsed through its own CmdPacket.
     */
    public static List<LoanListEntity> parse(ArrayList jsonArray) {
        List<LoanListEntity> list = new ArrayList<>();
        for (int i = 0; i < jsonArray.size(); i++) {
            String strJson = (String) jsonArray.get(i);

            CmdPacket cmdPacket = new CmdPacket();
            cmdPacket.SetString(strJson);
            LoanListEntity listEntity = new LoanListEntity(cmdPacket);
            list.add(listEntity);
        }
        return list;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order id, city, name, pic must match the Parcel constructor's read order, or
        // the values land in the wrong fields.
        dest.writeString(this.m_szId);
        dest.writeString(this.m_szCity);
        dest.writeString(this.m_szName);
        dest.writeString(this.m_szPic);
    }

    protected LoanListEntity(Parcel in) {
        this.m_szId = in.readString();
        this.m_szCity = in.readString();
        this.m_szName = in.readString();
        this.m_szPic = in.readString();
    }

    public static final Creator<LoanListEntity> CREATOR = new Creator<LoanListEntity>() {
        @Override
        public LoanListEntity createFromParcel(Parcel source) {
            return new LoanListEntity(source);
        }

        @Override
        public LoanListEntity[] newArray(int size) {
            return new LoanListEntity[size];
        }
    };
}
