/*
 * Holds one work plan, mostly as strings with a numeric plan id, and carries it through Android
 * Parcels. The no-argument constructor leaves every field unset for direct assignment.
 * writeToParcel and the Parcel constructor share one fixed sequence, and CREATOR rebuilds
 * instances through that constructor.
 */
package cn.calmelio.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ImsSimplePlan implements Parcelable {
    /**
     * A string constant holding the class's fully qualified name.
     */
    public static final String PAR_KEY ="cn.calmelio.model.ImsSimplePlan";
    public String m_szPWDID;//ppid
    public long m_ulPlanID;//计划id
    public String m_szTitle;//标题
    public String m_szPlanLoad;//计划载荷
    public String m_szRealLoad;//实际载荷
    public String m_szContent;//工作计划内容
    public String m_szStartDate;//开始时间
    public String m_szEndDate;//结束时间
    public String m_szStatus;//状态
    public String m_szRemark;//备注
    public String m_szPlanName;//计划名称

    public ImsSimplePlan() {
        super();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.m_szPWDID);
        dest.writeLong(this.m_ulPlanID);
        dest.writeString(this.m_szTitle);
        dest.writeString(this.m_szPlanLoad);
        dest.writeString(this.m_szRealLoad);
        dest.writeString(this.m_szContent);
        dest.writeString(this.m_szStartDate);
        dest.writeString(this.m_szEndDate);
        dest.writeString(this.m_szStatus);
        dest.writeString(this.m_szRemark);
        dest.writeString(this.m_szPlanName);
    }

    /**
     * Reads back in the write sequence: one string, one long, then nine strings.
     */
    protected ImsSimplePlan(Parcel in) {
        this.m_szPWDID = in.readString();
        this.m_ulPlanID = in.readLong();
        this.m_szTitle = in.readString();
        this.m_szPlanLoad = in.readString();
        this.m_szRealLoad = in.readString();
        this.m_szContent = in.readString();
        this.m_szStartDate = in.readString();
        this.m_szEndDate = in.readString();
        this.m_szStatus = in.readString();
        this.m_szRemark = in.readString();
        this.m_szPlanName = in.readString();
    }

    /**
     * Android finds this static field by name to recreate instances.
     */
    public static final Creator<ImsSimplePlan> CREATOR = new Creator<ImsSimplePlan>() {
        @Override
        public ImsSimplePlan createFromParcel(Parcel source) {
            return new ImsSimplePlan(source);
        }

        @Override
        public ImsSimplePlan[] newArray(int size) {
            return new ImsSimplePlan[size];
        }
    };
}
