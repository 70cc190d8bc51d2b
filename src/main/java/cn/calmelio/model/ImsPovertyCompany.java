/*
 * Holds the company part of a poverty record, using the same packet keys as the matching fields of
 * ImsPoverty, and supports both packet and Parcel construction. parse converts a list of packet
 * strings one by one, and the Parcel methods carry all seven fields to another instance and back.
 */
package cn.calmelio.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.calmelio.utils.cmdpacket.CmdPacket;

import java.util.ArrayList;
import java.util.List;

public class ImsPovertyCompany implements Parcelable{
    public String m_szLegalPerson;//法人
    public String m_szCompanyName;//企业名称
    public String m_ManagementName;//园区管理机构
    public String m_szCompanyMobile;//电话
    public long   m_szManagerWorkerCount;//企业人数
    public long m_ulPoorWorkerCount;//贫困户人数
    /**
     * Read with GetAttribUL, so it is stored here as a long rather than as text.
     */
    public long m_ulDailyIncome;//日收入
    public ImsPovertyCompany() {
        super();
    }

    public ImsPovertyCompany(CmdPacket cmdPacket){
        super();
        m_szLegalPerson = cmdPacket.GetAttrib("legalperson");
        m_ulPoorWorkerCount = cmdPacket.GetAttribUL("poorWorkercount");
        m_ManagementName = cmdPacket.GetAttrib("managementName");
        m_szCompanyMobile = cmdPacket.GetAttrib("companymobile");
        m_szCompanyName = cmdPacket.GetAttrib("companyname");
        m_szManagerWorkerCount = cmdPacket.GetAttribUL("managementWorkercount");
        m_ulDailyIncome = cmdPacket.GetAttribUL("dailyIncome");
    }

    /**
     * Every element is cast to String, so a non-string element throws ClassCastException. An empty
     * input returns an empty list.
     */
    public static List<ImsPovertyCompany> parse(ArrayList jsonArray)
    {
        List<ImsPovertyCompany> list = new ArrayList<>();
        for (int i = 0; i < jsonArray.size(); ++i) {
            String strJson = (String) jsonArray.get(i);
            CmdPacket cmdPacket = new CmdPacket();
            cmdPacket.SetString(strJson);
            ImsPovertyCompany entity = new ImsPovertyCompany(cmdPacket);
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
        dest.writeString(this.m_szLegalPerson);
        dest.writeString(this.m_ManagementName);
        dest.writeString(this.m_szCompanyMobile);
        dest.writeString(this.m_szCompanyName);
        dest.writeLong(this.m_szManagerWorkerCount);
        dest.writeLong(this.m_ulPoorWorkerCount);
        dest.writeLong(this.m_ulDailyIncome);
    }

    /**
     * Follows writeToParcel field for field, and m_ulDailyIncome comes back as a long.
     */
    protected ImsPovertyCompany(Parcel in) {
        this.m_szLegalPerson = in.readString();
        this.m_ManagementName = in.readString();
        this.m_szCompanyMobile = in.readString();
        this.m_szCompanyName = in.readString();
        this.m_szManagerWorkerCount = in.readLong();
        this.m_ulPoorWorkerCount = in.readLong();
        this.m_ulDailyIncome = in.readLong();
    }

    /**
     * Used by Android to rebuild instances through the Parcel constructor.
     */
    public static final Creator<ImsPovertyCompany> CREATOR = new Creator<ImsPovertyCompany>() {
        @Override
        public ImsPovertyCompany createFromParcel(Parcel source) {
            return new ImsPovertyCompany(source);
        }

        @Override
        public ImsPovertyCompany[] newArray(int size) {
            return new ImsPovertyCompany[size];
        }
    };
}
