/*
 * Models organisation and space management statistics read from a CmdPacket record, such as
 * occupancy, areas, rates and incubation counts, all kept as raw strings. parse maps a list of
 * serialized packet strings to entities through a fresh CmdPacket each. The class is both
 * Parcelable, for passing between Android components, and Serializable, where default Java
 * serialization covers the instance String fields and the static CREATOR is left out.
 */
package cn.calmelio.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.calmelio.utils.cmdpacket.CmdPacket;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class EntrepreneurOrgManageEntity implements Parcelable, Serializable{

    public String m_szCurrentEnter;//当前入驻企业
    public String m_szCurrentEnterRate;//入驻率
    public String m_szSpaceSumArea;//总面积
    public String m_szSpaceNum;//载体数
    public String m_szSpaceOrgNum;//孵化数
    public String m_szEnterArea;//入驻面积
    public String m_szFloatRate;//浮动率
    public String m_szProjectNum;//孵化项目
    public String m_szAgencyNum;//孵化机构
    public String m_szSpaceCehatchNum;//总孵化量
    public String m_szSpaces;//孵化面积
    /**
     * Has no unit or meaning fixed here; it is simply the orgType attribute string.
     */
    public String m_szOrgType;

    /**
     * Copies each attribute as a String with no numeric parsing, so rates and areas keep whatever
     * text the packet holds.
     */
    public EntrepreneurOrgManageEntity(CmdPacket packet) {
        this.m_szCurrentEnter = packet.GetAttrib("currentEnter");
        this.m_szCurrentEnterRate = packet.GetAttrib("currentEnterRate");
        this.m_szSpaceSumArea = packet.GetAttrib("spaceSumArea");
        this.m_szSpaceNum = packet.GetAttrib("spaceNum");
        this.m_szSpaceOrgNum= packet.GetAttrib("spaceOrgNum");
        this.m_szEnterArea = packet.GetAttrib("enterArea");
        this.m_szFloatRate = packet.GetAttrib("floatRate");
        this.m_szProjectNum = packet.GetAttrib("projectNum");
        this.m_szAgencyNum = packet.GetAttrib("agencyNum");
        this.m_szSpaceCehatchNum = packet.GetAttrib("spaceCehatchNum");
        this.m_szSpaces = packet.GetAttrib("spaces");
        this.m_szOrgType = packet.GetAttrib("orgType");
    }

    /**
     * Processes elements in index order and casts each to String; an empty list returns an empty
     * list and a non-String element throws ClassCastException.
     */
    public static List<EntrepreneurOrgManageEntity> parse(ArrayList Data) {

        List<EntrepreneurOrgManageEntity> ListUser = new ArrayList<EntrepreneurOrgManageEntity>();
        for (int j = 0; j < Data.size(); j++) {
            String strSub = (String) Data.get(j);
            CmdPacket packetSub = new CmdPacket();
            // A new CmdPacket per record prevents attributes of one record carrying into the next.
            packetSub.SetString(strSub);
            EntrepreneurOrgManageEntity info = new EntrepreneurOrgManageEntity(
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
     * The parcel order is not the declaration order: the total area is written before the enter
     * rate. The Parcel constructor reads in this same swapped order, so the pair must stay in step
     * or the two values would trade places.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.m_szCurrentEnter);
        // Second in the stream; the constructor's second read expects this field.
        dest.writeString(this.m_szSpaceSumArea);
        dest.writeString(this.m_szCurrentEnterRate);
        dest.writeString(this.m_szSpaceNum);
        dest.writeString(this.m_szSpaceOrgNum);
        dest.writeString(this.m_szEnterArea);
        dest.writeString(this.m_szFloatRate);
        dest.writeString(this.m_szProjectNum);
        dest.writeString(this.m_szAgencyNum);
        dest.writeString(this.m_szSpaceCehatchNum);
        dest.writeString(this.m_szSpaces);
        dest.writeString(this.m_szOrgType);
    }

    /**
     * Reads the twelve strings back in writeToParcel's exact order, including the area and rate
     * swap.
     */
    protected EntrepreneurOrgManageEntity(Parcel in) {
        this.m_szCurrentEnter = in.readString();
        this.m_szSpaceSumArea = in.readString();
        this.m_szCurrentEnterRate = in.readString();
        this.m_szSpaceNum = in.readString();
        this.m_szSpaceOrgNum = in.readString();
        this.m_szEnterArea = in.readString();
        this.m_szFloatRate = in.readString();
        this.m_szProjectNum = in.readString();
        this.m_szAgencyNum = in.readString();
        this.m_szSpaceCehatchNum = in.readString();
        this.m_szSpaces = in.readString();
        this.m_szOrgType = in.readString();
    }

    /**
     * Lets Android rebuild single entities and arrays of them from a parcel.
     */
    public static final Parcelable.Creator<EntrepreneurOrgManageEntity> CREATOR = new Parcelable.Creator<EntrepreneurOrgManageEntity>() {
        @Override
        public EntrepreneurOrgManageEntity createFromParcel(Parcel source) {
            return new EntrepreneurOrgManageEntity(source);
        }

        @Override
        public EntrepreneurOrgManageEntity[] newArray(int size) {
            return new EntrepreneurOrgManageEntity[size];
        }
    };
}
