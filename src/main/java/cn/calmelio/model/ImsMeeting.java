/*
 * Meeting record filled either from a CmdPacket or from a Parcel. parse turns a list of packet
 * strings into meetings by loading each string into a new CmdPacket and passing it to the packet
 * constructor, which copies attributes by key. writeToParcel and the Parcel constructor carry the
 * same fields in one fixed order, and CREATOR connects unparcelling to that constructor.
 * m_bIsChange travels only through the Parcel; the packet constructor does not set it, so meetings
 * built from a packet start with it false.
 */
package cn.calmelio.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.calmelio.utils.cmdpacket.CmdPacket;

import java.util.ArrayList;
import java.util.List;

public class ImsMeeting implements Parcelable {
    public long         m_ulMeetingID;                  //meeting id
    public String       m_szName;                       //name
    public String       m_szProvince;                   //province
    public String       m_szCity;                       //city
    public String       m_szRegion;                     //region
    public String       m_szAddress;                    //address
    public long         m_ulStartTime;                  //start time
    public long         m_ulEndTime;                    //end time
    public String       m_szSponsor;                    //sponsor
    public String       m_szSponsorPerson;              //sponsor person
    public String       m_szOrganizer;                  //organizer
    public String       m_szBanner;                     //banner
    public long         m_ulQuota;                      //quota
    public String       m_szBrief;                      //brief
    public String       m_szTicketType;                 //ticket type
    public String       m_szTicketPrice;                //ticket price
    public String       m_szTicketPay;                  //ticket pay
    public long         m_ulTicketSellTime;             //ticket sell time
    public long         m_ulTicketOverTime;             //ticket over time
    /**
     * Flag-like values such as m_ulIsOpen and m_ulIsCollection are kept as the longs read from the
     * packet, not as booleans.
     */
    public long         m_ulIsOpen;                     //is open
    public long         m_ulIsShowJoinBtn;              //is show join button
    public long         m_ulAddTime;                    //add time
    public long         m_ulCreatorID;                  //creator id
    public long         m_ulStatus;                     //status
    public String       m_szTicketSetting;              //ticket setting
    public long         m_ulPeople;                     //people
    public long         m_ulGroupID;                    //group id
    public String       m_szGroupList;                  //group list
    public long         m_ulActivityCount;              //activity count
    public long         m_ulIsCollection;               //is collection
    public String       m_szCategory;                   //category
    public String       m_szPhone;                      //phone
    public String       m_szReviewPhone;                //review phone
    public String       m_szReviewEmail;                //review email
    /**
     * Local change flag with no packet key. It starts false and keeps its value across Parcel
     * round-trips as a single byte.
     */
    public boolean      m_bIsChange;
    public long         m_ulVerifyTime;                 //verify time
    public long         m_ulVerifyUserid;               //verify userid
    public String       m_szVerifyOpinion;              //verify opinion

    public ImsMeeting(){
    }
    /**
     * Long values such as ids, times, quota and counts come through GetAttribUL, and text comes
     * through GetAttrib, with one key per field. The keys mix styles: most are lower case, some
     * use underscores such as ticket_price, and others are camel case such as isOpen or
     * reviewPhone. Each key must be copied exactly as the packet spells it.
     */
    public ImsMeeting(CmdPacket pkt)
    {
        this.m_ulMeetingID = pkt.GetAttribUL("meetingid");
        this.m_szName =  pkt.GetAttrib("name");
        this.m_szProvince = pkt.GetAttrib("province");
        this.m_szCity = pkt.GetAttrib("city");
        this.m_szRegion = pkt.GetAttrib("region");
        this.m_szAddress = pkt.GetAttrib("address");
        this.m_ulStartTime = pkt.GetAttribUL("starttime");
        this.m_ulEndTime = pkt.GetAttribUL("endtime");
        this.m_szSponsor = pkt.GetAttrib("sponsor");
        this.m_szOrganizer = pkt.GetAttrib("organizer");
        this.m_szBanner = pkt.GetAttrib("banner");
        this.m_ulQuota = pkt.GetAttribUL("quota");
        this.m_szBrief = pkt.GetAttrib("brief");
        this.m_szTicketType = pkt.GetAttrib("ticket_type");
        this.m_szTicketPrice =  pkt.GetAttrib("ticket_price");
        this.m_szTicketPay = pkt.GetAttrib("ticket_pay");
        this.m_ulTicketSellTime = pkt.GetAttribUL("ticket_selltime");
        this.m_ulTicketOverTime = pkt.GetAttribUL("ticket_overtime");
        this.m_ulAddTime=  pkt.GetAttribUL("addtime");
 
        this.m_ulCreatorID =  pkt.GetAttribUL("creatorid");
        this.m_ulStatus=  pkt.GetAttribUL("status");
        this.m_szTicketSetting = pkt.GetAttrib("ticket_setting");
        this.m_ulPeople=  pkt.GetAttribUL("people");
        this.m_ulGroupID =  pkt.GetAttribUL("groupid");
        this.m_szGroupList = pkt.GetAttrib("grouplist");
        // These keys are spelled in camel case, unlike the lower-case keys around them.
        this.m_ulIsOpen =  pkt.GetAttribUL("isOpen");
        this.m_ulIsShowJoinBtn =  pkt.GetAttribUL("isShowJoinBtn");
        this.m_ulIsCollection = pkt.GetAttribUL("iscollection");
        this.m_szCategory = pkt.GetAttrib("category");
        this.m_szPhone =  pkt.GetAttrib("phone");
        this.m_szReviewPhone =  pkt.GetAttrib("reviewPhone");
        this.m_szReviewEmail = pkt.GetAttrib("reviewEmail");
        this.m_ulActivityCount=  pkt.GetAttribUL("activityCount");
        this.m_ulVerifyTime =  pkt.GetAttribUL("verifyTime");
        this.m_ulVerifyUserid=  pkt.GetAttribUL("verifyUserid");
        this.m_szVerifyOpinion = pkt.GetAttrib("verifyOpinion");
        // sponsorperson is read last here, although its field sits beside m_szSponsor. The order
        // of lookups does not matter, because each key is read on its own.
        this.m_szSponsorPerson = pkt.GetAttrib("sponsorperson");

    }

    /**
     * Each element is cast to String without a check, so a non-String element throws
     * ClassCastException, a null list throws NullPointerException, and an empty list gives an
     * empty result. Every element gets its own CmdPacket, so no attribute carries over from one
     * meeting to the next.
     */
    public static List<ImsMeeting> parse(ArrayList value){
        List<ImsMeeting> list=new ArrayList<>();
        for (int i=0;i<value.size();i++){
            String strJson = (String) value.get(i);
            CmdPacket pkt = new CmdPacket();
            pkt.SetString(strJson);

            ImsMeeting entity=new ImsMeeting(pkt);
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
        dest.writeLong(this.m_ulMeetingID);
        dest.writeString(this.m_szName);
        dest.writeString(this.m_szProvince);
        dest.writeString(this.m_szCity);
        dest.writeString(this.m_szRegion);
        dest.writeString(this.m_szAddress);
        dest.writeLong(this.m_ulStartTime);
        dest.writeLong(this.m_ulEndTime);
        dest.writeString(this.m_szSponsor);
        // m_szSponsorPerson is written right after m_szSponsor, matching its declaration rather
        // than its late read from the packet.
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
        // The boolean goes out as one byte, 1 or 0, and the reader maps any non-zero byte back to
        // true.
        dest.writeByte(this.m_bIsChange ? (byte) 1 : (byte) 0);
        dest.writeLong(this.m_ulVerifyTime);
        dest.writeLong(this.m_ulVerifyUserid);
        dest.writeString(this.m_szVerifyOpinion);
    }

    /**
     * Reads in the same order writeToParcel wrote, long for long and string for string; a mismatch
     * shifts every later field.
     */
    protected ImsMeeting(Parcel in) {
        this.m_ulMeetingID = in.readLong();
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
        // Restores m_bIsChange, the one value a CmdPacket does not supply.
        this.m_bIsChange = in.readByte() != 0;
        this.m_ulVerifyTime = in.readLong();
        this.m_ulVerifyUserid = in.readLong();
        this.m_szVerifyOpinion = in.readString();
    }

    /**
     * Android calls createFromParcel to rebuild a meeting, and newArray to allocate typed arrays
     * when unparcelling collections.
     */
    public static final Creator<ImsMeeting> CREATOR = new Creator<ImsMeeting>() {
        @Override
        public ImsMeeting createFromParcel(Parcel source) {
            return new ImsMeeting(source);
        }

        @Override
        public ImsMeeting[] newArray(int size) {
            return new ImsMeeting[size];
        }
    };
}
