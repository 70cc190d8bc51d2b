/*
 * Describes one payment method: an id, a name and a state, plus three name-and-link pairs for the
 * undertaking, the trade protocol and the related description. Each field is private and reached
 * from outside only through its getter and setter. The object can travel between Android
 * components as a Parcelable. writeToParcel and the Parcel constructor move all nine strings in
 * declaration order, so a new field has to be added to both in the same slot.
 */
package cn.calmelio.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 功能：支付方式类
 */

public class PayType implements Parcelable {

    private String BaseId;
    private String Name;
    private String State;

    private  String UndertakingName;  //承诺名称
    private  String UndertakingUrl;  //承诺网址
    private  String TradeProtocolName;  //交易协议
    private String TradeProtocolUrl;
    private  String DescriptionName;  //相关说明
    private  String DescriptionUrl;



    public String getUndertakingName() {
        return UndertakingName;
    }

    public void setUndertakingName(String undertakingName) {
        UndertakingName = undertakingName;
    }

    public String getUndertakingUrl() {
        return UndertakingUrl;
    }

    public void setUndertakingUrl(String undertakingUrl) {
        UndertakingUrl = undertakingUrl;
    }

    public String getTradeProtocolName() {
        return TradeProtocolName;
    }

    public void setTradeProtocolName(String tradeProtocolName) {
        TradeProtocolName = tradeProtocolName;
    }

    public String getTradeProtocolUrl() {
        return TradeProtocolUrl;
    }

    public void setTradeProtocolUrl(String tradeProtocolUrl) {
        TradeProtocolUrl = tradeProtocolUrl;
    }

    public String getDescriptionName() {
        return DescriptionName;
    }

    public void setDescriptionName(String descriptionName) {
        DescriptionName = descriptionName;
    }

    public String getDescriptionUrl() {
        return DescriptionUrl;
    }

    public void setDescriptionUrl(String descriptionUrl) {
        DescriptionUrl = descriptionUrl;
    }

    public String getBaseId() {
        return BaseId;
    }

    public void setBaseId(String BaseId) {
        this.BaseId = BaseId;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public String getState() {
        return State;
    }

    public void setState(String State) {
        this.State = State;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Nine writeString calls in field-declaration order; a null field is written as a null string
     * and reads back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.BaseId);
        dest.writeString(this.Name);
        dest.writeString(this.State);
        dest.writeString(this.UndertakingName);
        dest.writeString(this.UndertakingUrl);
        dest.writeString(this.TradeProtocolName);
        dest.writeString(this.TradeProtocolUrl);
        dest.writeString(this.DescriptionName);
        dest.writeString(this.DescriptionUrl);
    }

    /**
     * Leaves all nine fields null until the setters are called.
     */
    public PayType() {
    }

    /**
     * Reads the nine strings in the same order writeToParcel wrote them; a mismatch would swap
     * values such as a link and a name without any error.
     */
    protected PayType(Parcel in) {
        this.BaseId = in.readString();
        this.Name = in.readString();
        this.State = in.readString();
        this.UndertakingName = in.readString();
        this.UndertakingUrl = in.readString();
        this.TradeProtocolName = in.readString();
        this.TradeProtocolUrl = in.readString();
        this.DescriptionName = in.readString();
        this.DescriptionUrl = in.readString();
    }

    /**
     * Lets the Android framework rebuild PayType objects from a Parcel; newArray only allocates an
     * empty array.
     */
    public static final Parcelable.Creator<PayType> CREATOR = new Parcelable.Creator<PayType>() {
        @Override
        public PayType createFromParcel(Parcel source) {
            return new PayType(source);
        }

        @Override
        public PayType[] newArray(int size) {
            return new PayType[size];
        }
    };
}
