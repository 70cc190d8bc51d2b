/*
 * Holds one order record as a plain bean with a getter and setter per field, and lets it pass
 * between Android components as a Parcelable. writeToParcel writes the fields in one fixed
 * sequence, and the Parcel constructor reads them back in that same sequence. CREATOR calls that
 * constructor when the system rebuilds the object. Times and identifiers stay as strings exactly
 * as they were set, with no parsing or validation here. Adding, removing or reordering a field
 * means changing writeToParcel and the Parcel constructor together.
 */
package cn.calmelio.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MyOrderReceivedDetail implements Parcelable {

    /**
     * There are five int fields: this one, cashStatus, money, orderStatus and userId. They default
     * to 0 when never set, while the String fields default to null, and both defaults survive a
     * parcel round trip unchanged.
     */
    private int auditUserID;
    /**
     * Time fields are opaque strings; nothing here parses or compares them, so whatever format the
     * setter receives is kept and parceled as is.
     */
    private String baseCreateTime;
    private String baseId;
    private String baseUpdateTime;
    private String cashInfoId;
    private String cashOpinion;
    private int cashStatus;
    private String cashTime;
    private String createid;
    private String cyqMainQuarterId;
    private String moduleType;
    /**
     * Plain int with no range check; negative values and any unit convention are left to callers.
     */
    private int money;
    private String operatorsCashTime;
    private String orderNumber;
    private int orderStatus;
    private String payTime;
    private String platform;
    private String remark;
    private String serviceId;
    private String strAgencyID;
    private String strAgencyName;
    private String strFwImageUrl;
    private String strFwName;
    private int userId;

    public int getAuditUserID() {
        return auditUserID;
    }

    public void setAuditUserID(int auditUserID) {
        this.auditUserID = auditUserID;
    }

    public String getBaseCreateTime() {
        return baseCreateTime;
    }

    public void setBaseCreateTime(String baseCreateTime) {
        this.baseCreateTime = baseCreateTime;
    }

    public String getBaseId() {
        return baseId;
    }

    public void setBaseId(String baseId) {
        this.baseId = baseId;
    }

    public String getBaseUpdateTime() {
        return baseUpdateTime;
    }

    public void setBaseUpdateTime(String baseUpdateTime) {
        this.baseUpdateTime = baseUpdateTime;
    }

    public String getCashInfoId() {
        return cashInfoId;
    }

    public void setCashInfoId(String cashInfoId) {
        this.cashInfoId = cashInfoId;
    }

    public String getCashOpinion() {
        return cashOpinion;
    }

    public void setCashOpinion(String cashOpinion) {
        this.cashOpinion = cashOpinion;
    }

    public int getCashStatus() {
        return cashStatus;
    }

    public void setCashStatus(int cashStatus) {
        this.cashStatus = cashStatus;
    }

    public String getCashTime() {
        return cashTime;
    }

    public void setCashTime(String cashTime) {
        this.cashTime = cashTime;
    }

    public String getCreateid() {
        return createid;
    }

    public void setCreateid(String createid) {
        this.createid = createid;
    }

    public String getCyqMainQuarterId() {
        return cyqMainQuarterId;
    }

    public void setCyqMainQuarterId(String cyqMainQuarterId) {
        this.cyqMainQuarterId = cyqMainQuarterId;
    }

    public String getModuleType() {
        return moduleType;
    }

    public void setModuleType(String moduleType) {
        this.moduleType = moduleType;
    }

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public String getOperatorsCashTime() {
        return operatorsCashTime;
    }

    public void setOperatorsCashTime(String operatorsCashTime) {
        this.operatorsCashTime = operatorsCashTime;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getPayTime() {
        return payTime;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getStrAgencyID() {
        return strAgencyID;
    }

    public void setStrAgencyID(String strAgencyID) {
        this.strAgencyID = strAgencyID;
    }

    public String getStrAgencyName() {
        return strAgencyName;
    }

    public void setStrAgencyName(String strAgencyName) {
        this.strAgencyName = strAgencyName;
    }

    public String getStrFwImageUrl() {
        return strFwImageUrl;
    }

    public void setStrFwImageUrl(String strFwImageUrl) {
        this.strFwImageUrl = strFwImageUrl;
    }

    public String getStrFwName() {
        return strFwName;
    }

    public void setStrFwName(String strFwName) {
        this.strFwName = strFwName;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    /**
     * Returns 0 because none of the written fields is a file descriptor, so no special-content
     * flag applies.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.auditUserID);
        dest.writeString(this.baseCreateTime);
        dest.writeString(this.baseId);
        dest.writeString(this.baseUpdateTime);
        dest.writeString(this.cashInfoId);
        dest.writeString(this.cashOpinion);
        dest.writeInt(this.cashStatus);
        dest.writeString(this.cashTime);
        dest.writeString(this.createid);
        dest.writeString(this.cyqMainQuarterId);
        dest.writeString(this.moduleType);
        dest.writeInt(this.money);
        dest.writeString(this.operatorsCashTime);
        dest.writeString(this.orderNumber);
        dest.writeInt(this.orderStatus);
        dest.writeString(this.payTime);
        dest.writeString(this.platform);
        dest.writeString(this.remark);
        dest.writeString(this.serviceId);
        dest.writeString(this.strAgencyID);
        dest.writeString(this.strAgencyName);
        dest.writeString(this.strFwImageUrl);
        dest.writeString(this.strFwName);
        dest.writeInt(this.userId);
    }

    /**
     * Used when the object is filled through setters; leaves ints at 0 and strings null until set.
     */
    public MyOrderReceivedDetail() {
    }

    /**
     * Must read the same types in the same order writeToParcel wrote them. For example, money is
     * the third int and the twelfth value overall, right after moduleType, in both methods. Being
     * protected, it is reached through CREATOR rather than called directly by outside code.
     */
    protected MyOrderReceivedDetail(Parcel in) {
        this.auditUserID = in.readInt();
        this.baseCreateTime = in.readString();
        this.baseId = in.readString();
        this.baseUpdateTime = in.readString();
        this.cashInfoId = in.readString();
        this.cashOpinion = in.readString();
        this.cashStatus = in.readInt();
        this.cashTime = in.readString();
        this.createid = in.readString();
        this.cyqMainQuarterId = in.readString();
        this.moduleType = in.readString();
        this.money = in.readInt();
        this.operatorsCashTime = in.readString();
        this.orderNumber = in.readString();
        this.orderStatus = in.readInt();
        this.payTime = in.readString();
        this.platform = in.readString();
        this.remark = in.readString();
        this.serviceId = in.readString();
        this.strAgencyID = in.readString();
        this.strAgencyName = in.readString();
        this.strFwImageUrl = in.readString();
        this.strFwName = in.readString();
        this.userId = in.readInt();
    }

    /**
     * Parcelable factory the system looks up by name: createFromParcel delegates to the Parcel
     * constructor, and newArray returns an array of nulls of the requested size for array
     * unparceling.
     */
    public static final Creator<MyOrderReceivedDetail> CREATOR = new Creator<MyOrderReceivedDetail>() {
        @Override
        public MyOrderReceivedDetail createFromParcel(Parcel source) {
            return new MyOrderReceivedDetail(source);
        }

        @Override
        public MyOrderReceivedDetail[] newArray(int size) {
            return new MyOrderReceivedDetail[size];
        }
    };
}
