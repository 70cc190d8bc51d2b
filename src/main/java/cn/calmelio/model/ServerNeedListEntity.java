/*
 * Holds one list record from a server reply as public fields, built from a CmdPacket or restored
 * from a Parcel. parse loads each string of a list into its own CmdPacket and makes one entity per
 * string. writeToParcel and the Parcel constructor keep one shared field order; ServerListEntity
 * uses that pair through CREATOR to parcel its nested sysAuthentication.
 */
package cn.calmelio.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.calmelio.utils.cmdpacket.CmdPacket;

import java.util.ArrayList;
import java.util.List;

public class ServerNeedListEntity implements Parcelable {
    public String m_szUid;
    public long m_ulAgencyid;
    public String m_szServiceid;
    public String m_szTitle;
    public String m_szKind1;
    public String m_szKind2;
    public String m_szKindid1;
    public String m_szKindid2;
    public long m_ulCreatetime;
    public long m_ulUserid;
    public double m_szPrice;
    /**
     * Not read from the packet; it only travels through the Parcel and stays null unless assigned.
     */
    public String m_szPriceStr;
    public String m_szIsurgent;
    public String m_szClickcount;
    public String m_szCreatetime;
    public String m_szTell;
    public String m_szMobile;
    public String m_szClosetime;
    public String m_szContent;
    public String m_szEmail;
    public String m_szStatus;
    public String m_szUsername;
    public String m_szDemandid;
    public long m_ulResttime;
    public String m_szIsevaluation;
    public String m_szIsCollection;

    public String m_szRequireName; //需求名
    public String m_szEnterprisename; //需求方名称
    public String m_szAuditContent; //认证信息回复

    /**
     * m_bSelected starts false and, like baseName, is not in the packet; both are only set by code
     * or restored from a Parcel.
     */
    public boolean m_bSelected = false;
    public String baseName;


    /**
     * Has no no-argument form, so an entity is always built from a packet or a Parcel. Reads text
     * with GetAttrib, longs with GetAttribUL and the price with GetAttribDB.
     */
    public ServerNeedListEntity(CmdPacket cmdPacket) {
        m_szUid = cmdPacket.GetAttrib("uid");
        m_ulAgencyid = cmdPacket.GetAttribUL("agencyid");
        m_szServiceid = cmdPacket.GetAttrib("serviceid");
        m_szTitle = cmdPacket.GetAttrib("title");
        m_szKind1 = cmdPacket.GetAttrib("kind1");
        m_szKind2 = cmdPacket.GetAttrib("kind2");
        m_szKindid1 = cmdPacket.GetAttrib("kindId1");
        m_szKindid2 = cmdPacket.GetAttrib("kindId2");
        // The key createtime is read twice, as a long here and as text into m_szCreatetime, so
        // both forms of the same attribute are kept.
        m_ulCreatetime = cmdPacket.GetAttribUL("createtime");
        m_ulUserid = cmdPacket.GetAttribUL("userid");
        m_szPrice = cmdPacket.GetAttribDB("price");
        m_szIsurgent = cmdPacket.GetAttrib("isurgent");
        m_szClickcount = cmdPacket.GetAttrib("clickcount");
        m_szCreatetime = cmdPacket.GetAttrib("createtime");
        m_szTell = cmdPacket.GetAttrib("tell");
        m_szMobile = cmdPacket.GetAttrib("mobile");
        m_szClosetime = cmdPacket.GetAttrib("closetime");
        m_szContent = cmdPacket.GetAttrib("content");
        m_szEmail = cmdPacket.GetAttrib("email");
        m_szStatus = cmdPacket.GetAttrib("status");
        m_szUsername = cmdPacket.GetAttrib("username");
        m_szDemandid = cmdPacket.GetAttrib("demandid");
        m_ulResttime = cmdPacket.GetAttribUL("resttime");
        m_szIsevaluation = cmdPacket.GetAttrib("isevaluation");
        m_szIsCollection = cmdPacket.GetAttrib("iscollection");
        m_szRequireName = cmdPacket.GetAttrib("requireName");
        m_szEnterprisename = cmdPacket.GetAttrib("enterprisename");
        m_szAuditContent = cmdPacket.GetAttrib("auditcontent");
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side only would
     * misalign every later value.
     */
    protected ServerNeedListEntity(Parcel in) {
        m_szUid = in.readString();
        m_ulAgencyid = in.readLong();
        m_szServiceid = in.readString();
        m_szTitle = in.readString();
        m_szKind1 = in.readString();
        m_szKind2 = in.readString();
        m_szKindid1 = in.readString();
        m_szKindid2 = in.readString();
        m_ulCreatetime = in.readLong();
        m_ulUserid = in.readLong();
        m_szPrice = in.readDouble();
        m_szPriceStr = in.readString();
        m_szIsurgent = in.readString();
        m_szClickcount = in.readString();
        m_szCreatetime = in.readString();
        m_szTell = in.readString();
        m_szMobile = in.readString();
        m_szClosetime = in.readString();
        m_szContent = in.readString();
        m_szEmail = in.readString();
        m_szStatus = in.readString();
        m_szUsername = in.readString();
        m_szDemandid = in.readString();
        m_ulResttime = in.readLong();
        m_szIsevaluation = in.readString();
        m_szIsCollection = in.readString();
        m_szRequireName = in.readString();
        m_szEnterprisename = in.readString();
        m_szAuditContent = in.readString();
        // Any nonzero byte becomes true.
        m_bSelected = in.readByte() != 0;
        baseName = in.readString();
    }

    /**
     * Android calls this to recreate entities from a Parcel and to allocate arrays of them.
     */
    public static final Creator<ServerNeedListEntity> CREATOR = new Creator<ServerNeedListEntity>() {
        @Override
        public ServerNeedListEntity createFromParcel(Parcel in) {
            return new ServerNeedListEntity(in);
        }

        @Override
        public ServerNeedListEntity[] newArray(int size) {
            return new ServerNeedListEntity[size];
        }
    };

    /**
     * Returns the same static CREATOR instance, not a new one.
     */
    public static Creator<ServerNeedListEntity> getCREATOR() {
        return CREATOR;
    }

    /**
     * One entity per string, in list order; an empty list gives an empty result and each element
     * must be a String or the cast throws.
     */
    public static List<ServerNeedListEntity> parse(ArrayList jsonArray) {
        List<ServerNeedListEntity> list = new ArrayList<ServerNeedListEntity>();
        for (int i = 0; i < jsonArray.size(); i++) {
            String strJson = (String) jsonArray.get(i);
            CmdPacket cmdPacket = new CmdPacket();
            cmdPacket.SetString(strJson);
            ServerNeedListEntity entity = new ServerNeedListEntity(cmdPacket);
            list.add(entity);
        }
        return list;
    }

    /**
     * Returns 0 because nothing special such as a file descriptor is written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order here must match the Parcel constructor; m_bSelected is stored as a byte of 1 or
     * 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(m_szUid);
        dest.writeLong(m_ulAgencyid);
        dest.writeString(m_szServiceid);
        dest.writeString(m_szTitle);
        dest.writeString(m_szKind1);
        dest.writeString(m_szKind2);
        dest.writeString(m_szKindid1);
        dest.writeString(m_szKindid2);
        dest.writeLong(m_ulCreatetime);
        dest.writeLong(m_ulUserid);
        dest.writeDouble(m_szPrice);
        dest.writeString(m_szPriceStr);
        dest.writeString(m_szIsurgent);
        dest.writeString(m_szClickcount);
        dest.writeString(m_szCreatetime);
        dest.writeString(m_szTell);
        dest.writeString(m_szMobile);
        dest.writeString(m_szClosetime);
        dest.writeString(m_szContent);
        dest.writeString(m_szEmail);
        dest.writeString(m_szStatus);
        dest.writeString(m_szUsername);
        dest.writeString(m_szDemandid);
        dest.writeLong(m_ulResttime);
        dest.writeString(m_szIsevaluation);
        dest.writeString(m_szIsCollection);
        dest.writeString(m_szRequireName);
        dest.writeString(m_szEnterprisename);
        dest.writeString(m_szAuditContent);
        dest.writeByte((byte) (m_bSelected ? 1 : 0));
        dest.writeString(baseName);
    }
}
