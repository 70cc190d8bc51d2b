/*
 * Models one investment organisation entry built from a CmdPacket record, plus a selection flag
 * for the UI. parse turns a list of serialized packet strings into entities by loading each string
 * into a fresh CmdPacket and reading named attributes. The Parcelable half lets the entity pass
 * between Android components, writing fields in a fixed order that the Parcel constructor reads
 * back in the same sequence.
 */
package cn.calmelio.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.calmelio.utils.cmdpacket.CmdPacket;

import java.util.ArrayList;
import java.util.List;

public class EntrepreneurInvestOrgListEntity implements Parcelable {
    public long m_ulUid;
    public String m_szOrgId;
    public String m_szToUid;
    public String m_szFromUid;
    public String m_szInvestName;
    public String m_szInvestField;
    public String m_szInvestImg;
    public String m_szBriefDescription;
    public boolean m_bIsCollection;
    public String m_szBrief;
    public long m_isFront;
    public String m_szProvince;
    public String m_szCity;
    public String m_szDistrict;
    /**
     * Not read by the packet constructor, so entities from parse start with false until the UI
     * sets it.
     */
    public boolean m_bSelected;
    /**
     * Each field is read by its attribute key; numeric keys go through GetAttribUL and the
     * collection flag through GetAttribUS.
     */
    public EntrepreneurInvestOrgListEntity(CmdPacket packet) {
        this.m_ulUid = packet.GetAttribUL("userid");
        this.m_szOrgId = packet.GetAttrib("orgId");
        this.m_szToUid = packet.GetAttrib("touid");
        this.m_szFromUid = packet.GetAttrib("fromuid");
        this.m_szInvestName = packet.GetAttrib("name");
        this.m_szInvestField = packet.GetAttrib("industry");
        this.m_szProvince = packet.GetAttrib("province");
        this.m_szCity = packet.GetAttrib("city");
        this.m_szDistrict = packet.GetAttrib("district");
        this.m_szInvestImg = packet.GetAttrib("pic");
        this.m_szBriefDescription = packet.GetAttrib("briefDescription");
        // Only a value of exactly 1 means collected; for example 0 or 2 both give false.
        this.m_bIsCollection = (packet.GetAttribUS("isCollection") == 1);
        this.m_szBrief = packet.GetAttrib("brief");
        this.m_isFront= packet.GetAttribUL("isFront");
    }

    /**
     * Walks the raw list by index, casting each element to String, so a non-String element throws
     * ClassCastException; an empty list yields an empty result, and the output keeps the input
     * order.
     */
    public static List<EntrepreneurInvestOrgListEntity> parse(ArrayList Data) {

        List<EntrepreneurInvestOrgListEntity> ListUser = new ArrayList<EntrepreneurInvestOrgListEntity>();
        for (int j = 0; j < Data.size(); j++) {
            String strSub = (String) Data.get(j);
            CmdPacket packetSub = new CmdPacket();
            // A new CmdPacket per element keeps attributes from one record from leaking into the
            // next.
            packetSub.SetString(strSub);
            EntrepreneurInvestOrgListEntity info = new EntrepreneurInvestOrgListEntity(
                    packetSub);
            ListUser.add(info);
        }
        return ListUser;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The sequence of writes is a contract with the Parcel constructor below: adding, removing or
     * reordering a field on one side without the other shifts every later read.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.m_ulUid);
        dest.writeString(this.m_szOrgId);
        dest.writeString(this.m_szToUid);
        dest.writeString(this.m_szFromUid);
        dest.writeString(this.m_szInvestName);
        dest.writeString(this.m_szInvestField);
        dest.writeString(this.m_szInvestImg);
        dest.writeString(this.m_szBriefDescription);
        dest.writeByte(this.m_bIsCollection ? (byte) 1 : (byte) 0);
        dest.writeString(this.m_szBrief);
        // The selection flag goes into the parcel too, so a UI selection survives the trip even
        // though the packet never supplies it.
        dest.writeByte(this.m_bSelected ? (byte) 1 : (byte) 0);
        dest.writeLong(this.m_isFront);
    }

    /**
     * Reads in exactly the order writeToParcel writes; booleans are decoded as any non-zero byte
     * meaning true.
     */
    protected EntrepreneurInvestOrgListEntity(Parcel in) {
        this.m_ulUid = in.readLong();
        this.m_szOrgId = in.readString();
        this.m_szToUid = in.readString();
        this.m_szFromUid = in.readString();
        this.m_szInvestName = in.readString();
        this.m_szInvestField = in.readString();
        this.m_szInvestImg = in.readString();
        this.m_szBriefDescription = in.readString();
        this.m_bIsCollection = in.readByte() != 0;
        this.m_szBrief = in.readString();
        this.m_bSelected = in.readByte() != 0;
        this.m_isFront = in.readLong();
    }

    public static final Parcelable.Creator<EntrepreneurInvestOrgListEntity> CREATOR = new Parcelable.Creator<EntrepreneurInvestOrgListEntity>() {
        @Override
        public EntrepreneurInvestOrgListEntity createFromParcel(Parcel source) {
            return new EntrepreneurInvestOrgListEntity(source);
        }

        @Override
        public EntrepreneurInvestOrgListEntity[] newArray(int size) {
            return new EntrepreneurInvestOrgListEntity[size];
        }
    };
}
