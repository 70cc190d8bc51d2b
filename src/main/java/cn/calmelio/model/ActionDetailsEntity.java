/*
 * Holds one activity record, built either from a CmdPacket parsed from a JSON string or from an
 * Android Parcel. parse() wraps each string of a response list in a CmdPacket, and the CmdPacket
 * constructor reads named attributes into the fields. writeToParcel and the Parcel constructor
 * move the same 38 fields, and they must keep one shared order; CREATOR lets Android rebuild
 * instances from that Parcel.
 */
package cn.calmelio.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.calmelio.utils.cmdpacket.CmdPacket;

import java.util.ArrayList;
import java.util.List;

public class ActionDetailsEntity implements Parcelable
{
    public String m_ulMeetingID;            // 会议id
    public String m_szName;                 // 会议名称
    public String m_szProvince;             // 省
    public String m_szCity;                 // 市
    public String m_szRegion;               // 区
    public String m_szAddress;              // 详细地址
    public long m_ulStartTime;              // 活动开始时间
    public long m_ulEndTime;                // 活动结束时间
    public String m_szSponsor;              // 主办单位
    public String m_szSponsorPerson;        // 单位联系人 , 联系电话.
    public String m_szOrganizer;            // 承办单位
    public String m_szBanner;               // Banner
    public long m_ulQuota;                  // 名额
    public String m_szBrief;                // 简介
    public String m_szTicketType;           // 票券类型 (0表示免票 1表示收费 3表示付费选座.)
    public String m_szTicketPrice;          // 票价
    public String m_szTicketPay;            // 选择支付类型
    public long m_ulTicketSellTime;         // 售票开始时间
    public long m_ulTicketOverTime;         // 售票结束时间
    /**
     * Read from "isOpen"; the keys in this class mix camelCase and underscores, and each must
     * match the packet's name exactly.
     */
    public long m_ulIsOpen;
    public long m_ulIsShowJoinBtn;          // 是否显示报名按钮
    public long m_ulAddTime;                // 添加会议时的时间
    public long m_ulCreatorID;              // 创建者id
    public long m_ulStatus;                 // 0待审核 1已通过 2未通过
    public String m_szTicketSetting;        // json.
    public long m_ulPeople;
    public long m_ulGroupID;                // 群组id
    public String m_szGroupList;            // 群列表.
    /**
     * Read from "activityCount" with GetAttribUL.
     */
    public long m_ulActivityCount;
    public long m_ulIsCollection;           // 是否收藏 0代表未收藏 ,1代表收藏
    /**
     * These four strings come from "category", "phone", "reviewPhone" and "reviewEmail".
     */
    public String m_szCategory;
    public String m_szPhone;
    public String m_szReviewPhone;
    public String m_szReviewEmail;
    /**
     * The CmdPacket constructor never sets this field, so it is false there; only the Parcel path
     * carries a value.
     */
    public boolean m_bIsChange;             //是否有变更信息
    /**
     * These three come from "verifyTime", "verifyUserid" and "verifyOpinion".
     */
    public long m_ulVerifyTime;
    public long m_ulVerifyUserid;
    public String m_szVerifyOpinion;

    public ActionDetailsEntity()
    {

    }

    /**
     * Text fields are read with GetAttrib and numeric fields with GetAttribUL. The ticket end time
     * is read from "ticket_overtime", whereas ActionListEntity reads "ticketOvertime" for the same
     * value.
     */
    public ActionDetailsEntity(CmdPacket cmdPacket)
    {
        m_ulMeetingID = cmdPacket.GetAttrib("meetingid");
        m_szName = cmdPacket.GetAttrib("name");
        m_szProvince = cmdPacket.GetAttrib("province");
        m_szCity = cmdPacket.GetAttrib("city");
        m_szRegion = cmdPacket.GetAttrib("region");
        m_szAddress = cmdPacket.GetAttrib("address");
        m_ulStartTime = cmdPacket.GetAttribUL("starttime");
        m_ulEndTime = cmdPacket.GetAttribUL("endtime");
        m_szSponsor = cmdPacket.GetAttrib("sponsor");
        m_szOrganizer = cmdPacket.GetAttrib("organizer");
        m_szBanner = cmdPacket.GetAttrib("banner");
        m_ulQuota = cmdPacket.GetAttribUL("quota");
        m_szBrief = cmdPacket.GetAttrib("brief");
        m_szTicketType = cmdPacket.GetAttrib("ticket_type");
        m_szTicketPrice = cmdPacket.GetAttrib("ticket_price");
        m_szTicketPay = cmdPacket.GetAttrib("ticket_pay");
        m_ulTicketSellTime = cmdPacket.GetAttribUL("ticket_selltime");
        m_ulTicketOverTime = cmdPacket.GetAttribUL("ticket_overtime");
        m_ulAddTime = cmdPacket.GetAttribUL("addtime");
        m_ulCreatorID = cmdPacket.GetAttribUL("creatorid");
        m_ulStatus = cmdPacket.GetAttribUL("status");
        m_szTicketSetting = cmdPacket.GetAttrib("ticket_setting");
        m_ulPeople = cmdPacket.GetAttribUL("people");
        m_ulGroupID = cmdPacket.GetAttribUL("groupid");
        m_szGroupList = cmdPacket.GetAttrib("grouplist");
        m_ulIsOpen = cmdPacket.GetAttribUL("isOpen");
        m_ulIsShowJoinBtn = cmdPacket.GetAttribUL("isShowJoinBtn");
        m_ulIsCollection = cmdPacket.GetAttribUL("iscollection");
        m_szCategory = cmdPacket.GetAttrib("category");
        m_szPhone = cmdPacket.GetAttrib("phone");
        m_szReviewPhone = cmdPacket.GetAttrib("reviewPhone");
        m_szReviewEmail = cmdPacket.GetAttrib("reviewEmail");
        m_ulActivityCount = cmdPacket.GetAttribUL("activityCount");
        m_ulVerifyTime = cmdPacket.GetAttribUL("verifyTime");
        m_ulVerifyUserid = cmdPacket.GetAttribUL("verifyUserid");
        m_szVerifyOpinion = cmdPacket.GetAttrib("verifyOpinion");
        // The order of reads here does not matter, unlike the Parcel order, where
        // m_szSponsorPerson sits right after m_szSponsor.
        m_szSponsorPerson = cmdPacket.GetAttrib("sponsorperson");
    }

    /**
     * Each element must be a String that holds one record. A non-String element throws
     * ClassCastException, and no list is returned. An empty input gives an empty list, and order
     * is kept: two strings give two entities at indexes 0 and 1.
     */
    public static List<ActionDetailsEntity> parse(ArrayList jsonArray)
    {
        List<ActionDetailsEntity> list = new ArrayList<>();

        for (int i = 0; i < jsonArray.size(); i++)
        {
            // 将JsonArray的每一项转换成string
            String strJson = (String) jsonArray.get(i);

            CmdPacket cmdPacket = new CmdPacket();
            cmdPacket.SetString(strJson);

            ActionDetailsEntity item = new ActionDetailsEntity(cmdPacket);

            list.add(item);
        }

        return list;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. A field added in one method
     * must be added at the same position in the other, or every later field is read from the wrong
     * slot.
     */
    protected ActionDetailsEntity(Parcel in)
    {
        this.m_ulMeetingID = in.readString();
        this.m_szName = in.readString();
        this.m_szProvince = in.readString();
        this.m_szCity = in.readString();
        this.m_szRegion = in.readString();
        this.m_szAddress = in.readString();
        this.m_ulStartTime = in.readLong();
        this.m_ulEndTime = in.readLong();
        this.m_szSponsor = in.readString();
        this.m_szSponsorPerson = in.readString();
        this.m_szOrganizer = in.readString();
        this.m_szBanner = in.readString();
        this.m_ulQuota = in.readLong();
        this.m_szBrief = in.readString();
        this.m_szTicketType = in.readString();
        this.m_szTicketPrice = in.readString();
        this.m_szTicketPay = in.readString();
        this.m_ulTicketSellTime = in.readLong();
        this.m_ulTicketOverTime = in.readLong();
        this.m_ulIsOpen = in.readLong();
        this.m_ulIsShowJoinBtn = in.readLong();
        this.m_ulAddTime = in.readLong();
        this.m_ulCreatorID = in.readLong();
        this.m_ulStatus = in.readLong();
        this.m_szTicketSetting = in.readString();
        this.m_ulPeople = in.readLong();
        this.m_ulGroupID = in.readLong();
        this.m_szGroupList = in.readString();
        this.m_ulActivityCount = in.readLong();
        this.m_ulIsCollection = in.readLong();
        this.m_szCategory = in.readString();
        this.m_szPhone = in.readString();
        this.m_szReviewPhone = in.readString();
        this.m_szReviewEmail = in.readString();
        // Any non-zero byte reads as true; writeToParcel writes only 1 or 0.
        this.m_bIsChange = in.readByte() != 0;
        this.m_ulVerifyTime = in.readLong();
        this.m_ulVerifyUserid = in.readLong();
        this.m_szVerifyOpinion = in.readString();
    }

    /**
     * 0 means the parcel carries no file descriptors.
     */
    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * Writes all 38 fields in declaration order: strings with writeString and numbers with
     * writeLong. flags is not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(this.m_ulMeetingID);
        dest.writeString(this.m_szName);
        dest.writeString(this.m_szProvince);
        dest.writeString(this.m_szCity);
        dest.writeString(this.m_szRegion);
        dest.writeString(this.m_szAddress);
        dest.writeLong(this.m_ulStartTime);
        dest.writeLong(this.m_ulEndTime);
        dest.writeString(this.m_szSponsor);
        dest.writeString(this.m_szSponsorPerson);
        dest.writeString(this.m_szOrganizer);
        dest.writeString(this.m_szBanner);
        dest.writeLong(this.m_ulQuota);
        dest.writeString(this.m_szBrief);
        dest.writeString(this.m_szTicketType);
        dest.writeString(this.m_szTicketPrice);
        dest.writeString(this.m_szTicketPay);
        dest.writeLong(this.m_ulTicketSellTime);
        dest.writeLong(this.m_ulTicketOverTime);
        dest.writeLong(this.m_ulIsOpen);
        dest.writeLong(this.m_ulIsShowJoinBtn);
        dest.writeLong(this.m_ulAddTime);
        dest.writeLong(this.m_ulCreatorID);
        dest.writeLong(this.m_ulStatus);
        dest.writeString(this.m_szTicketSetting);
        dest.writeLong(this.m_ulPeople);
        dest.writeLong(this.m_ulGroupID);
        dest.writeString(this.m_szGroupList);
        dest.writeLong(this.m_ulActivityCount);
        dest.writeLong(this.m_ulIsCollection);
        dest.writeString(this.m_szCategory);
        dest.writeString(this.m_szPhone);
        dest.writeString(this.m_szReviewPhone);
        dest.writeString(this.m_szReviewEmail);
        dest.writeByte(this.m_bIsChange ? (byte) 1 : (byte) 0);
        dest.writeLong(this.m_ulVerifyTime);
        dest.writeLong(this.m_ulVerifyUserid);
        dest.writeString(this.m_szVerifyOpinion);
    }

    /**
     * Android calls this to unparcel; createFromParcel delegates to the Parcel constructor.
     */
    public static final Creator<ActionDetailsEntity> CREATOR = new Creator<ActionDetailsEntity>()
    {
        @Override
        public ActionDetailsEntity createFromParcel(Parcel source)
        {
            return new ActionDetailsEntity(source);
        }

        @Override
        public ActionDetailsEntity[] newArray(int size)
        {
            // Only allocates the array, so every slot starts as null.
            return new ActionDetailsEntity[size];
        }
    };
}
