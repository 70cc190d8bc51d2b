/*
 * Holds one expert profile from the server plus two client-side flags, and can travel between
 * Android components as a Parcelable. The CmdPacket constructor copies attributes by name:
 * expertid goes to m_ulExpertID, userid to m_ulContactId and id to m_ulUserID. The Parcel
 * constructor and writeToParcel share one fixed layout that also carries isCheck and m_bSelected,
 * which the packet constructor leaves false. Unlike the company classes it defines no equals, so
 * list lookups compare by reference.
 */
package cn.calmelio.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.calmelio.utils.cmdpacket.CmdPacket;

public class ImsExpertInfo implements Parcelable {
	/**
	 * Second selection flag alongside m_bSelected; both are parceled as separate bytes, with
	 * isCheck first.
	 */
	public boolean isCheck = false;
	// 用于标记专家是否被选择
	public boolean m_bSelected = false;
	
	// 专家自己的ID
	public String m_ulExpertID;
	//联系人ID
	public long m_ulContactId;
	// 专家姓名
	public String m_strName;
	/**
	 * Filled from the expertname attribute, separate from m_strName, which comes from name.
	 */
	public String m_strExpertName;
	// 所属领域1
	public String m_strField1;
	// 所属领域2
	public String m_strField2;
	// 固定电话
	public String m_strTelephone;
	// 手机号码
	public String m_strMobile;
	// 电子邮箱
	public String m_strEmail;
	// 联系地址
	public String m_strAddress;
	// 第一工作单位
	public String m_strFirstCompany;
	// 第一工作岗位
	public String m_strFirstJob;
	// 第二工作单位
	public String m_strSecondCompany;
	// 第二工作岗位
	public String m_strSecondJob;
	// 专业技术职务
	public String m_strProfessionalTitle;
	// 专家类型
	public String m_strExpertType;
	// 邮编
	public String m_strPostalCode;
	// 特长和介绍
	public String m_strIntro;
	// 用户ID
	public String m_ulUserID;
	
	public String   m_szUserHeader;
	/**
	 * Numeric value from the headerphoto attribute, parceled as a long right after m_szUserHeader.
	 */
	public long    m_ulHeaderPhoto;
	//是否是收藏专家
    public long m_ulIsCollection;
    
    
	public ImsExpertInfo(){
		
	}
	
	/**
	 * Reads this layout: one string, one long, eighteen strings, two longs, then two flag bytes.
	 * Reading in any other order misaligns every later field.
	 */
	protected ImsExpertInfo(Parcel in) {
		this.m_ulExpertID = in.readString();
		this.m_ulContactId = in.readLong();
        this.m_strName = in.readString();
        this.m_strExpertName = in.readString();
        this.m_strField1 = in.readString();
        this.m_strField2 = in.readString();
        this.m_strTelephone = in.readString();
        this.m_strMobile = in.readString();
        this.m_strEmail = in.readString();
        this.m_strAddress = in.readString();
        this.m_strFirstCompany = in.readString();
        this.m_strFirstJob = in.readString();
        this.m_strSecondCompany = in.readString();
        this.m_strSecondJob = in.readString();
        this.m_strProfessionalTitle = in.readString();
        this.m_strExpertType = in.readString();
        this.m_strPostalCode = in.readString();
        this.m_strIntro = in.readString();
        this.m_ulUserID = in.readString();
        this.m_szUserHeader = in.readString();
        this.m_ulHeaderPhoto = in.readLong();
        this.m_ulIsCollection = in.readLong();
        this.isCheck = in.readByte() != 0;
        this.m_bSelected = in.readByte() != 0;
	}

	/**
	 * Numeric attributes go through GetAttribUL and text ones through GetAttrib. m_strField1 takes
	 * fieldGoodAt and m_strExpertType takes type, so the field names do not always match the keys.
	 * Assignment order here is free because lookup is by name.
	 */
	public ImsExpertInfo(CmdPacket cmdPacket) {
		this.m_ulExpertID = cmdPacket.GetAttrib("expertid");
		this.m_ulContactId = cmdPacket.GetAttribUL("userid");
        this.m_strExpertName = cmdPacket.GetAttrib("expertname");
        this.m_strName = cmdPacket.GetAttrib("name");
        this.m_strField1 = cmdPacket.GetAttrib("fieldGoodAt");
        this.m_strField2 = cmdPacket.GetAttrib("field2");
        this.m_strTelephone = cmdPacket.GetAttrib("telephone");
        this.m_strMobile = cmdPacket.GetAttrib("mobile");
        this.m_strEmail = cmdPacket.GetAttrib("email");
        this.m_strAddress = cmdPacket.GetAttrib("address");
        this.m_strFirstCompany = cmdPacket.GetAttrib("firstcompany");
        this.m_strFirstJob = cmdPacket.GetAttrib("firstjob");
        this.m_strSecondCompany = cmdPacket.GetAttrib("seccompany");
        this.m_strSecondJob = cmdPacket.GetAttrib("secjob");
        this.m_strProfessionalTitle = cmdPacket.GetAttrib("professionaltitle");
        this.m_strPostalCode = cmdPacket.GetAttrib("postalcode");
        this.m_strIntro = cmdPacket.GetAttrib("intro");
        this.m_ulUserID = cmdPacket.GetAttrib("id");
        this.m_szUserHeader = cmdPacket.GetAttrib("pic");
        this.m_ulHeaderPhoto = cmdPacket.GetAttribUL("headerphoto");
        this.m_ulIsCollection = cmdPacket.GetAttribUL("iscollection");
        this.m_strExpertType = cmdPacket.GetAttrib("type");
	}

	/**
	 * Framework entry point for rebuilding experts from a Parcel; newArray returns an array of
	 * nulls.
	 */
	public static final Parcelable.Creator<ImsExpertInfo> CREATOR = new Parcelable.Creator<ImsExpertInfo>() {
		@Override
		public ImsExpertInfo createFromParcel(Parcel source) {
			return new ImsExpertInfo(source);
		}

		@Override
		public ImsExpertInfo[] newArray(int size) {
			return new ImsExpertInfo[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The write order must match the Parcel constructor exactly. m_strExpertType is written before
	 * m_strPostalCode even though the packet constructor assigns them in another order, which
	 * works only because packet lookups are by name.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.m_ulExpertID);
		dest.writeLong(this.m_ulContactId);
        dest.writeString(this.m_strName);
        dest.writeString(this.m_strExpertName);
        dest.writeString(this.m_strField1);
        dest.writeString(this.m_strField2);
        dest.writeString(this.m_strTelephone);
        dest.writeString(this.m_strMobile);
        dest.writeString(this.m_strEmail);
        dest.writeString(this.m_strAddress);
        dest.writeString(this.m_strFirstCompany);
        dest.writeString(this.m_strFirstJob);
        dest.writeString(this.m_strSecondCompany);
        dest.writeString(this.m_strSecondJob);
        dest.writeString(this.m_strProfessionalTitle);
        dest.writeString(this.m_strExpertType);
        dest.writeString(this.m_strPostalCode);
        dest.writeString(this.m_strIntro);
        dest.writeString(this.m_ulUserID);
        dest.writeString(this.m_szUserHeader);
        dest.writeLong(this.m_ulHeaderPhoto);
        dest.writeLong(this.m_ulIsCollection);
        dest.writeByte((byte) (isCheck ? 1 : 0));
        dest.writeByte((byte) (m_bSelected ? 1 : 0));
	}

}
