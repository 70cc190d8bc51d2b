/*
 * Maps one offline training list item from CmdPacket attributes into public fields, including
 * audit status and opinion strings and a ticket flag. parse turns a list of packet strings into
 * items, building each through its own CmdPacket and the packet constructor. The item is a
 * Parcelable whose writeToParcel and Parcel constructor use one shared field order.
 */
package cn.calmelio.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.calmelio.utils.cmdpacket.CmdPacket;

import java.util.ArrayList;
import java.util.List;

public class OfflineTrainingListEntity implements Parcelable {

    public String m_szProvince;
    public String m_szUserCount;
    public String m_szCity;
    public String m_szBaseID;
    public String m_szTuition;
    public String m_szTitle;
    public String m_szAgencyName;
    /**
     * Kept as a String read with GetAttrib, unlike the detail entity, which reads userid as a
     * long.
     */
    public String m_szUserId;
    public String m_szImage;
    public String m_szArea;
    public long m_ulStartTime;
    public long m_ulExpireTime;

    public String m_szAuditStatus;
    public String m_szAuditOpinion;

    /**
     * True only when the isTicket attribute reads as exactly 1.
     */
    public boolean m_isTicket;

    public OfflineTrainingListEntity() {

    }

    public OfflineTrainingListEntity(CmdPacket cmdPacket) {
        m_szCity = cmdPacket.GetAttrib("city");
        m_szUserCount = cmdPacket.GetAttrib("userCount");
        m_szBaseID = cmdPacket.GetAttrib("baseid");
        m_szProvince = cmdPacket.GetAttrib("province");
        m_szTuition = cmdPacket.GetAttrib("tuition");
        m_szTitle = cmdPacket.GetAttrib("title");
        m_szAgencyName = cmdPacket.GetAttrib("agencyName");
        m_szUserId = cmdPacket.GetAttrib("userid");
        m_szImage = cmdPacket.GetAttrib("image");
        m_szArea = cmdPacket.GetAttrib("area");
        m_ulStartTime = cmdPacket.GetAttribUL("starttime");
        m_ulExpireTime = cmdPacket.GetAttribUL("expiretime");
        m_szAuditStatus = cmdPacket.GetAttrib("auditStatus");
        m_szAuditOpinion = cmdPacket.GetAttrib("auditOpinion");
        m_isTicket = cmdPacket.GetAttribUL("isTicket") == 1;
    }

    /**
     * Each element must be a String, or the cast throws ClassCastException, and a null list throws
     * at size(). An empty list yields an empty result, and output order follows input order.
     */
    public static List<OfflineTrainingListEntity> parse(ArrayList jsonArray) {
        List<OfflineTrainingListEntity> list = new ArrayList<>();

        for (int i = 0; i < jsonArray.size(); i++) {
            String strJson = (String) jsonArray.get(i);
            CmdPacket cmdPacket = new CmdPacket();
            cmdPacket.SetString(strJson);
            OfflineTrainingListEntity entity = new OfflineTrainingListEntity(cmdPacket);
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
        dest.writeString(this.m_szProvince);
        dest.writeString(this.m_szUserCount);
        dest.writeString(this.m_szCity);
        dest.writeString(this.m_szBaseID);
        dest.writeString(this.m_szTuition);
        dest.writeString(this.m_szTitle);
        dest.writeString(this.m_szAgencyName);
        dest.writeString(this.m_szUserId);
        dest.writeString(this.m_szImage);
        dest.writeString(this.m_szArea);
        dest.writeLong(this.m_ulStartTime);
        dest.writeLong(this.m_ulExpireTime);
        dest.writeString(this.m_szAuditStatus);
        dest.writeString(this.m_szAuditOpinion);
        dest.writeByte(this.m_isTicket ? (byte) 1 : (byte) 0);
    }

    protected OfflineTrainingListEntity(Parcel in) {
        this.m_szProvince = in.readString();
        this.m_szUserCount = in.readString();
        this.m_szCity = in.readString();
        this.m_szBaseID = in.readString();
        this.m_szTuition = in.readString();
        this.m_szTitle = in.readString();
        this.m_szAgencyName = in.readString();
        this.m_szUserId = in.readString();
        this.m_szImage = in.readString();
        this.m_szArea = in.readString();
        this.m_ulStartTime = in.readLong();
        this.m_ulExpireTime = in.readLong();
        this.m_szAuditStatus = in.readString();
        this.m_szAuditOpinion = in.readString();
        // Any non-zero byte restores true, matching the 1 written for a set flag.
        this.m_isTicket = in.readByte() != 0;
    }

    /**
     * createFromParcel delegates to the Parcel constructor, and newArray returns a null-filled
     * array of the given size.
     */
    public static final Creator<OfflineTrainingListEntity> CREATOR = new Creator<OfflineTrainingListEntity>() {
        @Override
        public OfflineTrainingListEntity createFromParcel(Parcel source) {
            return new OfflineTrainingListEntity(source);
        }

        @Override
        public OfflineTrainingListEntity[] newArray(int size) {
            return new OfflineTrainingListEntity[size];
        }
    };
}
