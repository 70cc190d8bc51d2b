/*
 * Holds one vehicle trip record, with car, driver and ride-plan fields, and moves it between
 * Android components as a Parcelable. writeToParcel and the Parcel constructor are the only places
 * that define the wire layout: twenty-six values in a fixed sequence, all strings except the two
 * longs m_ulCarPersons and m_ulPlanPersons. The framework calls CREATOR to rebuild an instance,
 * while the no-argument constructor is used when callers fill the public fields by hand.
 */
package cn.calmelio.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ImsCar implements Parcelable{

	/**
	 * Constant string whose value matches the fully qualified class name; nothing in this class
	 * reads it.
	 */
	public static final String PAR_KEY = "cn.calmelio.model.ImsCar";


	/**
	 * createFromParcel hands the Parcel to the protected constructor, and newArray only allocates,
	 * so every slot starts as null.
	 */
	public static final Parcelable.Creator<ImsCar> CREATOR = new Parcelable.Creator<ImsCar>() {
		public ImsCar createFromParcel(Parcel source) {
			return new ImsCar(source);
		}

		public ImsCar[] newArray(int size) {
			return new ImsCar[size];
		}
	};

	public int describeContents() {
		return 0;
	}

	/**
	 * The write order is the contract: each write needs a matching read at the same position in
	 * the Parcel constructor. For example, m_ulCarPersons is the fourth value and is read back
	 * with readLong. Null strings are written as null and come back as null.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.m_szCarID);
		dest.writeString(this.m_szCarNumber);
		dest.writeString(this.m_szCarType);
		dest.writeLong(this.m_ulCarPersons);
		dest.writeString(this.m_szDriverID);
		dest.writeString(this.m_szCarStartPlace);
		dest.writeString(this.m_szCarDriverName);
		dest.writeString(this.m_szCarDriverReqTimes);
		dest.writeString(this.m_ulDriverPhoneNum);
		dest.writeString(this.m_szPlanID);
		dest.writeString(this.m_szPlanDays);
		dest.writeLong(this.m_ulPlanPersons);
		dest.writeString(this.m_szPlanStartDate);
		dest.writeString(this.m_szPlanEndTime);
		dest.writeString(this.m_szPlanStartPlace);
		dest.writeString(this.m_szPlanEndPlace);
		dest.writeString(this.m_szPlanDriver);
		dest.writeString(this.m_szPlanRemark);
		dest.writeString(this.m_szStartKilometer);
		dest.writeString(this.m_szEndKilometer);
		dest.writeString(this.m_szPlanCreateTime);
		dest.writeString(this.m_szPlanStatus);
		dest.writeString(this.m_szPlanCancelTime);
		dest.writeString(this.m_szPlanEnder);
		dest.writeString(this.m_szUserName);
		dest.writeString(this.m_szIsFeedBack);
	}

	public ImsCar() {
	}

	/**
	 * Reads back in exactly the writeToParcel order. Inserting a field here without the matching
	 * write shifts every later value, so a string read could land on the bytes of a long.
	 */
	protected ImsCar(Parcel in) {
		this.m_szCarID = in.readString();
		this.m_szCarNumber = in.readString();
		this.m_szCarType = in.readString();
		this.m_ulCarPersons = in.readLong();
		this.m_szDriverID = in.readString();
		this.m_szCarStartPlace = in.readString();
		this.m_szCarDriverName = in.readString();
		this.m_szCarDriverReqTimes = in.readString();
		this.m_ulDriverPhoneNum = in.readString();
		this.m_szPlanID = in.readString();
		this.m_szPlanDays = in.readString();
		this.m_ulPlanPersons = in.readLong();
		this.m_szPlanStartDate = in.readString();
		this.m_szPlanEndTime = in.readString();
		this.m_szPlanStartPlace = in.readString();
		this.m_szPlanEndPlace = in.readString();
		this.m_szPlanDriver = in.readString();
		this.m_szPlanRemark = in.readString();
		this.m_szStartKilometer = in.readString();
		this.m_szEndKilometer = in.readString();
		this.m_szPlanCreateTime = in.readString();
		this.m_szPlanStatus = in.readString();
		this.m_szPlanCancelTime = in.readString();
		this.m_szPlanEnder = in.readString();
		this.m_szUserName = in.readString();
		this.m_szIsFeedBack = in.readString();
	}


	// 车辆ID
	public String m_szCarID;
	// 车牌号
	public String m_szCarNumber;
	// 车辆类型
	public String m_szCarType;
	// 车辆服务人数
	public long m_ulCarPersons;
    // 司机ID
    public String m_szDriverID;
    // 车辆停放地点
	public String m_szCarStartPlace;
    // 司机姓名
    public String m_szCarDriverName;
    // 司机要求往返次数
	public String m_szCarDriverReqTimes;
	// 司机电话
	public String m_ulDriverPhoneNum;
	// 乘车计划id
	public String m_szPlanID;
	// 出车天数
	public String m_szPlanDays;
	// 乘车人数
	public long m_ulPlanPersons;
	// 乘车日期
	public String m_szPlanStartDate;
	// 乘车时间
	public String m_szPlanEndTime;
	// 出发地点
	public String m_szPlanStartPlace;
	// 到达地点
	public String m_szPlanEndPlace;
	// 乘车司机
	public String m_szPlanDriver;
	// 备注
	public String m_szPlanRemark;
    // 起始公里
	public String m_szStartKilometer;
	// 终止公里
	public String m_szEndKilometer;
	// 创建此车次的乘车计划时间
	public String m_szPlanCreateTime;
	// 此车次的乘车计划的乘车状态
	public String m_szPlanStatus;
	// 此车次的乘车计划的取消时间
	public String m_szPlanCancelTime;
	// 此车次的乘车计划的乘车人
	public String m_szPlanEnder;
	// 用户名
	public String m_szUserName;
	// 是否已经反馈过（用于行车结束后反馈）
	public String m_szIsFeedBack;
	
}
