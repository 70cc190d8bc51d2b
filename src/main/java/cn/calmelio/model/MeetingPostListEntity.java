/*
 * Collects the fields of a meeting being published, all as strings: type, place, times,
 * organisers, ticket and sign-up details, contact data, poster and content. Instances start empty
 * through the no-argument constructor and are filled through the public fields; nothing here reads
 * from a CmdPacket. writeToParcel and the Parcel constructor carry all twenty fields, so the
 * entity can be passed between Android components.
 */
package cn.calmelio.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 会议发布数据
 */
public class MeetingPostListEntity implements Parcelable {
    //会议类型
    public String m_szType;
    //会议名称
    public String m_szName;
    //会议地点
    public String m_szLocation;
    //具体位置
    public String m_szSpecific_location;
    //开始时间
    public String m_szStarttime;
    //结束时间
    public String m_szEndtime;
    //主办方
    public String m_szHost;
    //承办方
    public String m_szUndertake;
    //报名电话
    public String m_szSignup_telephone;
    //是否公开报名
    public String m_szIsopen;
    //是否显示在微信端
    public String m_szIsshow;
    //门票数量
    public String m_szNumber;
    //门票名称
    public String m_szTicketname;
    //门票价格
    public String m_szTiketprice;
    //开售时间
    public String m_szSelltikettime;
    //报名结束
    public String m_szSignup_endtime;
    //通知电话
    public String m_szNotice_telephone;
    //邮箱
    public String m_szEmail;
    //海报
    public String m_szPoster;
    //会议内容
    public String m_szMeetingcontent;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.m_szType);
        dest.writeString(this.m_szName);
        dest.writeString(this.m_szLocation);
        dest.writeString(this.m_szSpecific_location);
        // m_szPoster is written fifth, right after the specific location, rather than in
        // declaration order. The Parcel constructor reads it at the same position. Moving it on
        // one side only would shift every later string onto the wrong field, for example putting
        // the poster into m_szStarttime.
        dest.writeString(this.m_szPoster);
        dest.writeString(this.m_szStarttime);
        dest.writeString(this.m_szEndtime);
        dest.writeString(this.m_szHost);
        dest.writeString(this.m_szUndertake);
        dest.writeString(this.m_szSignup_telephone);
        dest.writeString(this.m_szIsopen);
        dest.writeString(this.m_szIsshow);
        dest.writeString(this.m_szNumber);
        dest.writeString(this.m_szTicketname);
        dest.writeString(this.m_szTiketprice);
        dest.writeString(this.m_szSelltikettime);
        dest.writeString(this.m_szSignup_endtime);
        dest.writeString(this.m_szNotice_telephone);
        dest.writeString(this.m_szEmail);
        dest.writeString(this.m_szMeetingcontent);
    }

    /**
     * Leaves every field null until it is set. Times, flags, counts and prices stay as unparsed
     * strings, and the class does no format checks.
     */
    public MeetingPostListEntity() {
    }

    /**
     * Reads the twenty strings in exactly the order writeToParcel wrote them.
     */
    protected MeetingPostListEntity(Parcel in) {
        this.m_szType = in.readString();
        this.m_szName = in.readString();
        this.m_szLocation = in.readString();
        this.m_szSpecific_location = in.readString();
        this.m_szPoster = in.readString();
        this.m_szStarttime = in.readString();
        this.m_szEndtime = in.readString();
        this.m_szHost = in.readString();
        this.m_szUndertake = in.readString();
        this.m_szSignup_telephone = in.readString();
        this.m_szIsopen = in.readString();
        this.m_szIsshow = in.readString();
        this.m_szNumber = in.readString();
        this.m_szTicketname = in.readString();
        this.m_szTiketprice = in.readString();
        this.m_szSelltikettime = in.readString();
        this.m_szSignup_endtime = in.readString();
        this.m_szNotice_telephone = in.readString();
        this.m_szEmail = in.readString();
        this.m_szMeetingcontent = in.readString();
    }

    public static final Creator<MeetingPostListEntity> CREATOR = new Creator<MeetingPostListEntity>() {
        @Override
        public MeetingPostListEntity createFromParcel(Parcel source) {
            return new MeetingPostListEntity(source);
        }

        @Override
        public MeetingPostListEntity[] newArray(int size) {
            return new MeetingPostListEntity[size];
        }
    };
}
