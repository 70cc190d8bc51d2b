/*
 * Holds one daily-log entry with its linked work plan, all as strings, and moves it between
 * Android components as a Parcel. Fields are set by direct assignment after the no-argument
 * constructor. writeToParcel and the Parcel constructor handle the eleven strings in one fixed
 * order, and CREATOR rebuilds instances from that order.
 */
package cn.calmelio.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ImsSimpleLog implements Parcelable {
    /**
     * A string constant equal to the class's fully qualified name.
     */
    public static final String PAR_KEY ="cn.calmelio.model.ImsSimpleLog";
    public String m_szID;//日报ppid
    public String m_szLogSummary;//日报总结
    public String m_szPWDID;//工作计划ppid
    public String m_szPlanTitle;//工作计划标题
    public String m_szPlanContent;//工作计划内容
    public String m_szPlanLoad;//计划载荷
    public String m_szPlanStatus;//计划状态
    public String m_szRealLoad;//实际载荷
    public String m_szTotalLoad;//累计载荷
    public String m_szSubType;//子类
    public String m_szCreatTime;//创建时间

    public ImsSimpleLog() {
        super();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.m_szID);
        dest.writeString(this.m_szLogSummary);
        dest.writeString(this.m_szPWDID);
        dest.writeString(this.m_szPlanTitle);
        dest.writeString(this.m_szPlanContent);
        dest.writeString(this.m_szPlanLoad);
        dest.writeString(this.m_szPlanStatus);
        dest.writeString(this.m_szRealLoad);
        dest.writeString(this.m_szTotalLoad);
        dest.writeString(this.m_szSubType);
        dest.writeString(this.m_szCreatTime);
    }

    protected ImsSimpleLog(Parcel in) {
        this.m_szID = in.readString();
        this.m_szLogSummary = in.readString();
        this.m_szPWDID = in.readString();
        this.m_szPlanTitle = in.readString();
        this.m_szPlanContent = in.readString();
        this.m_szPlanLoad = in.readString();
        this.m_szPlanStatus = in.readString();
        this.m_szRealLoad = in.readString();
        this.m_szTotalLoad = in.readString();
        this.m_szSubType = in.readString();
        this.m_szCreatTime = in.readString();
    }

    public static final Creator<ImsSimpleLog> CREATOR = new Creator<ImsSimpleLog>() {
        @Override
        public ImsSimpleLog createFromParcel(Parcel source) {
            return new ImsSimpleLog(source);
        }

        @Override
        public ImsSimpleLog[] newArray(int size) {
            return new ImsSimpleLog[size];
        }
    };
}
