/*
 * Holds one training record with its audit state, cost, organiser, contact details and start and
 * end times. It is built from a CmdPacket, rebuilt from a Parcel, or left empty by the no-argument
 * constructor. parse creates one entity per JSON string through a fresh CmdPacket. writeToParcel
 * and the Parcel constructor carry all eighteen fields in one shared order, which the CREATOR
 * relies on.
 */
package cn.calmelio.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.calmelio.utils.cmdpacket.CmdPacket;

import java.util.ArrayList;
import java.util.List;

public class TrainingTicketEntity implements Parcelable {

    public String m_szAuditStatus;
    public String m_szTrainingId ;
    public String m_szBaseId ;
    public String m_szTypeCost ;
    public String m_szTitle ;
    public String m_szImage ;
    public String m_szUserCount ;
    /**
     * Holds a double, read with GetAttribDB and parcelled with writeDouble and readDouble.
     */
    public double m_szTrainingCost ;
    /**
     * Taken from the "baseCreateTime" attribute, not from a key named after time.
     */
    public long m_ulTime ;
    public String m_szBaseName ;
    public String m_szEmail ;
    public String m_szMobile ;
    public String m_szAddress ;
    public long m_ulStartTime ;
    public long m_ulEndTime ;
    public String m_szAuditOpinion ;
    public String m_szTrainingType ;
    public String m_szTuition ;

    /**
     * Leaves every field null or 0 until the caller assigns it.
     */
    public TrainingTicketEntity() {

    }
    /**
     * Keys mix camelCase names with lower-case ones such as "baseid", "starttime" and "endtime".
     * Each field takes the attribute of exactly the key shown.
     */
    public TrainingTicketEntity(CmdPacket packet) {
        m_szAuditStatus=packet.GetAttrib("auditStatus");
        m_szTrainingId=packet.GetAttrib("trainingId");
        m_szBaseId=packet.GetAttrib("baseid");
        m_szTypeCost=packet.GetAttrib("typeCost");
        m_szTitle=packet.GetAttrib("title");
        m_szImage=packet.GetAttrib("image");
        m_szUserCount=packet.GetAttrib("userCount");
        m_szTrainingCost=packet.GetAttribDB("trainingCost");
        m_ulTime=packet.GetAttribUL("baseCreateTime");
        m_szBaseName=packet.GetAttrib("baseName");
        m_szEmail=packet.GetAttrib("email");
        m_szMobile=packet.GetAttrib("mobile");
        m_szAddress=packet.GetAttrib("address");
        m_ulStartTime=packet.GetAttribUL("starttime");
        m_ulEndTime=packet.GetAttribUL("endtime");
        m_szAuditOpinion=packet.GetAttrib("auditOpinion");
        m_szTrainingType=packet.GetAttrib("trainingType");
        m_szTuition=packet.GetAttrib("tuition");
    }

    /**
     * Each element must be a String, or the cast throws ClassCastException. The output keeps the
     * input order, and an empty list gives an empty result.
     */
    public static List<TrainingTicketEntity> parse(ArrayList jsonArray) {
        List<TrainingTicketEntity> list = new ArrayList<>();
        for (int i = 0; i < jsonArray.size(); i++) {
            String strJson = (String) jsonArray.get(i);
            CmdPacket cmdPacket = new CmdPacket();
            cmdPacket.SetString(strJson);
            TrainingTicketEntity entity = new TrainingTicketEntity(cmdPacket);
            list.add(entity);
        }
        return list;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes m_szBaseId before m_szTrainingId, the reverse of declaration order. The Parcel
     * constructor reads them in this same order, so moving a line here needs the same move there.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(m_szAuditStatus);
        dest.writeString(m_szBaseId);
        dest.writeString(m_szTrainingId);
        dest.writeString(m_szTypeCost);
        dest.writeString(m_szTitle);
        dest.writeString(m_szImage);
        dest.writeString(m_szUserCount);
        dest.writeDouble(m_szTrainingCost);
        dest.writeLong(m_ulTime);
        dest.writeString(m_szBaseName);
        dest.writeString(m_szEmail);
        dest.writeString(m_szMobile);
        dest.writeString(m_szAddress);
        dest.writeLong(m_ulStartTime);
        dest.writeLong(m_ulEndTime);
        dest.writeString(m_szAuditOpinion);
        dest.writeString(m_szTrainingType);
        dest.writeString(m_szTuition);
    }

    /**
     * Parcelable requires this. createFromParcel hands the Parcel to the protected constructor
     * below, and newArray returns an array of nulls.
     */
    public static final Parcelable.Creator<TrainingTicketEntity> CREATOR = new Parcelable.Creator<TrainingTicketEntity>() {
        @Override
        public TrainingTicketEntity createFromParcel(Parcel source) {
            return new TrainingTicketEntity(source);
        }

        @Override
        public TrainingTicketEntity[] newArray(int size) {
            return new TrainingTicketEntity[size];
        }
    };

    /**
     * Mirrors writeToParcel field by field and type by type. A mismatch in order or type would
     * shift every value read after it.
     */
    protected TrainingTicketEntity(Parcel in) {
        m_szAuditStatus = in.readString();
        m_szBaseId = in.readString();
        m_szTrainingId = in.readString();
        m_szTypeCost = in.readString();
        m_szTitle = in.readString();
        m_szImage = in.readString();
        m_szUserCount = in.readString();
        m_szTrainingCost = in.readDouble();
        m_ulTime = in.readLong();
        m_szBaseName = in.readString();
        m_szEmail = in.readString();
        m_szMobile = in.readString();
        m_szAddress = in.readString();
        m_ulStartTime = in.readLong();
        m_ulEndTime = in.readLong();
        m_szAuditOpinion = in.readString();
        m_szTrainingType = in.readString();
        m_szTuition = in.readString();
    }
}
