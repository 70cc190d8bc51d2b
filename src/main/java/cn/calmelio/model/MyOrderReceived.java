/*
 * Carries one received service order as private string fields plus an int order status, each with
 * a getter and setter, and a boolean selection flag. Instances can travel in a Parcel:
 * writeToParcel and the protected Parcel constructor handle the 24 data fields in one shared
 * order. The selection flag is not part of the Parcel, so a copy rebuilt from one always starts
 * unchecked.
 */
package cn.calmelio.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MyOrderReceived implements Parcelable {
    //审核人id
    private String auditUserID;
    //创建时间
    private String baseCreateTime;
    private String baseId;
    //最后修改时间
    private String baseUpdateTime;
    //提现信息id
    private String cashInfoId;
    //提现审核意见
    private String cashOpinion;
    //提现审核状态
    private String cashStatus;
    //审核时间
    private String cashTime;
    //创建者
    private String createid;
    private String cyqMainQuarterId;
    //类型
    private String moduleType;
    //服务费用
    private String money;
    //提现申请时间
    private String operatorsCashTime;
    //订单编号
    private String orderNumber;
    //订单状态
    private int orderStatus;
    //支付时间
    private String payTime;
    //订单来源
    private String platform;
    private String remark;
    //服务ID
    private String serviceId;
    //机构id
    private String strAgencyID;
    //机构名称
    private String strAgencyName;
    private String strFwImageUrl;
    //服务名称
    private String strFwName;
    //用户ID
    private String userId;

    /**
     * isChecked is held only in memory: neither Parcel method touches it, so it is false after
     * either constructor until setChecked is called.
     */
    private boolean isChecked; //记录是否被选中

    public String getAuditUserID() {
        return auditUserID;
    }

    /**
     * The setters store any value, including null, without checks; writeString carries a null
     * through the Parcel and readString returns it as null.
     */
    public void setAuditUserID(String auditUserID) {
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

    public String getCashStatus() {
        return cashStatus;
    }

    public void setCashStatus(String cashStatus) {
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

    /**
     * Returns the text as stored, with no number conversion.
     */
    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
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

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the 24 data fields as 23 strings and one int at the orderStatus position; the Parcel
     * constructor must read them in exactly this order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.auditUserID);
        dest.writeString(this.baseCreateTime);
        dest.writeString(this.baseId);
        dest.writeString(this.baseUpdateTime);
        dest.writeString(this.cashInfoId);
        dest.writeString(this.cashOpinion);
        dest.writeString(this.cashStatus);
        dest.writeString(this.cashTime);
        dest.writeString(this.createid);
        dest.writeString(this.cyqMainQuarterId);
        dest.writeString(this.moduleType);
        dest.writeString(this.money);
        dest.writeString(this.operatorsCashTime);
        dest.writeString(this.orderNumber);
        // This writeInt must meet the readInt at the same position; changing orderStatus to a
        // String means changing both sides.
        dest.writeInt(this.orderStatus);
        dest.writeString(this.payTime);
        dest.writeString(this.platform);
        dest.writeString(this.remark);
        dest.writeString(this.serviceId);
        dest.writeString(this.strAgencyID);
        dest.writeString(this.strAgencyName);
        dest.writeString(this.strFwImageUrl);
        dest.writeString(this.strFwName);
        dest.writeString(this.userId);
    }

    /**
     * Leaves every string null, orderStatus 0 and the flag false; values are then set through the
     * setters.
     */
    public MyOrderReceived() {
    }

    /**
     * Reads fields in the order writeToParcel wrote them; isChecked is not read, so it keeps its
     * default false.
     */
    protected MyOrderReceived(Parcel in) {
        this.auditUserID = in.readString();
        this.baseCreateTime = in.readString();
        this.baseId = in.readString();
        this.baseUpdateTime = in.readString();
        this.cashInfoId = in.readString();
        this.cashOpinion = in.readString();
        this.cashStatus = in.readString();
        this.cashTime = in.readString();
        this.createid = in.readString();
        this.cyqMainQuarterId = in.readString();
        this.moduleType = in.readString();
        this.money = in.readString();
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
        this.userId = in.readString();
    }

    /**
     * Android uses this static CREATOR to rebuild orders from a Parcel; newArray only allocates an
     * array of nulls for the given size.
     */
    public static final Creator<MyOrderReceived> CREATOR = new Creator<MyOrderReceived>() {
        @Override
        public MyOrderReceived createFromParcel(Parcel source) {
            return new MyOrderReceived(source);
        }

        @Override
        public MyOrderReceived[] newArray(int size) {
            return new MyOrderReceived[size];
        }
    };

    /**
     * The flag lets a caller mark orders as selected; it does not survive parcelling.
     */
    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }
}
