/*
 * Models a service organisation row read from a CmdPacket: names, location, contact numbers, a
 * rating and coordinates, plus client-side flags such as isCheck. parse builds one entity per JSON
 * string of a list. The class is both Parcelable and Serializable, so it can travel through an
 * Intent either way. The Parcel path writes a fixed set of eighteen values, and the Parcel
 * constructor reads them back in that same order.
 */
package cn.calmelio.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.calmelio.utils.cmdpacket.CmdPacket;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ServerOrgEntity implements Parcelable,Serializable {

    public String m_szUid,m_szAgencyName,
                    m_szMainService,m_szProvince,
                    m_szCity,m_szAddress,m_szBrief,
                    m_szImage,m_szCompanyname;
    public long m_ulUserid;
    public String m_szAgencyid,m_szIsCollection,m_szMobile,
            m_szTelephone;
    public double m_dGoodRate;
    public String m_szTitle;

    public String m_szRelId;
    /**
     * m_bSelected and isCheck are never read from the packet. They start false and change only
     * when a caller sets them.
     */
    public boolean m_bSelected;
    public double latitude, longitude;
    public long m_ulBaseCreateTime;
    public boolean isCheck = false;

    /**
     * Each field is read by its packet key. m_szUid comes from the "id" key, while m_szAgencyid
     * has its own "agencyid" key. goodrate, latitude and longitude are read as doubles through
     * GetAttribDB.
     */
    public ServerOrgEntity(CmdPacket cmdPacket) {
        m_szUid = cmdPacket.GetAttrib("id");
        m_szMainService = cmdPacket.GetAttrib("mainservice");
        m_szAgencyName = cmdPacket.GetAttrib("agencyname");
        m_szCompanyname = cmdPacket.GetAttrib("companyname");
        m_szImage = cmdPacket.GetAttrib("image");
        m_szProvince = cmdPacket.GetAttrib("province");
        m_szCity = cmdPacket.GetAttrib("city");
        m_szAddress = cmdPacket.GetAttrib("address");
        m_szBrief = cmdPacket.GetAttrib("brief");
        m_ulUserid = cmdPacket.GetAttribUL("userid");
        m_szIsCollection = cmdPacket.GetAttrib("iscollection");
        m_dGoodRate = cmdPacket.GetAttribDB("goodrate");
        m_szAgencyid = cmdPacket.GetAttrib("agencyid");
        latitude = cmdPacket.GetAttribDB("latitude");
        longitude = cmdPacket.GetAttribDB("longitude");
        m_szMobile = cmdPacket.GetAttrib("mobile");
        m_szTelephone = cmdPacket.GetAttrib("telephone");
        m_szRelId = cmdPacket.GetAttrib("relId");
        m_szTitle = cmdPacket.GetAttrib("title");
        m_ulBaseCreateTime = cmdPacket.GetAttribUL("baseCreateTime");
    }

    /**
     * 数据的解析
     */
    public static List<ServerOrgEntity> parse(ArrayList jsonArray) {

        // One entity per element, in input order; an empty input gives an empty list. A non-String
        // element makes the cast throw ClassCastException.
        List<ServerOrgEntity> list = new ArrayList<>();
        for (int i = 0; i < jsonArray.size(); i++) {
            String strJson = (String) jsonArray.get(i);
            CmdPacket cmdPacket = new CmdPacket();
            cmdPacket.SetString(strJson);
            ServerOrgEntity entity = new ServerOrgEntity(cmdPacket);
            list.add(entity);
        }
        return list;
    }


    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Address, city and province go out here in the reverse of the order the CmdPacket
        // constructor reads them. That is harmless because the Parcel constructor mirrors this
        // exact sequence.
        dest.writeString(this.m_szUid);
        dest.writeString(this.m_szMainService);
        dest.writeString(this.m_szAgencyName);
        dest.writeString(this.m_szCompanyname);
        dest.writeString(this.m_szImage);
        dest.writeString(this.m_szAddress);
        dest.writeString(this.m_szCity);
        dest.writeString(this.m_szProvince);
        dest.writeString(this.m_szBrief);
        dest.writeLong(this.m_ulUserid);
        dest.writeString(this.m_szIsCollection);
        dest.writeDouble(this.m_dGoodRate);
        dest.writeString(this.m_szAgencyid);
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
        dest.writeString(this.m_szMobile);
        dest.writeString(this.m_szTelephone);
        // The boolean travels as one byte, 1 for true and 0 for false. The reader treats any
        // non-zero byte as true.
        dest.writeByte(this.isCheck ? (byte) 1 : (byte) 0);
    }

    protected ServerOrgEntity(Parcel in) {
        this.m_szUid = in.readString();
        this.m_szMainService = in.readString();
        this.m_szAgencyName = in.readString();
        this.m_szCompanyname = in.readString();
        this.m_szImage = in.readString();
        this.m_szAddress = in.readString();
        this.m_szCity = in.readString();
        this.m_szProvince = in.readString();
        this.m_szBrief = in.readString();
        this.m_ulUserid = in.readLong();
        this.m_szIsCollection = in.readString();
        this.m_dGoodRate = in.readDouble();
        this.m_szAgencyid = in.readString();
        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
        this.m_szMobile = in.readString();
        this.m_szTelephone = in.readString();
        this.isCheck = in.readByte() != 0;
    }

    /**
     * Android uses this to rebuild entities and typed arrays from a Parcel.
     */
    public static final Creator<ServerOrgEntity> CREATOR = new Creator<ServerOrgEntity>() {
        @Override
        public ServerOrgEntity createFromParcel(Parcel source) {
            return new ServerOrgEntity(source);
        }

        @Override
        public ServerOrgEntity[] newArray(int size) {
            return new ServerOrgEntity[size];
        }
    };
}
