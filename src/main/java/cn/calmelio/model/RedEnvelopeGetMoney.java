/*
 * Holds one withdrawal record that can be filled from a CmdPacket or sent between Android
 * components as a Parcelable. The CmdPacket constructor reads the IDs, dates and state as longs
 * through GetAttribUL, and the amount and bank details as strings through GetAttrib. writeToParcel
 * and the Parcel constructor are a pair that must use the same sequence of types in the same
 * order, since a Parcel carries values without names.
 */
package cn.calmelio.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.calmelio.utils.cmdpacket.CmdPacket;

public class RedEnvelopeGetMoney implements Parcelable {
    public long m_ulGetMoneyID;	/** 提现ID			*/
    public long m_ulUserID;		/** 用户ID			*/
    /**
     * The amount is kept as the string read from "getmoney" and is not parsed into a number.
     */
    public String m_szGetMoney;	/** 提现金额			*/
    public long m_ulTransferDate;	/** 转账日期			*/
    public long m_ulState;			/** 转账状态			*/
    public long m_ulEnchashmentDate;	/** 提现日期		*/
    public String m_szBankAccountHolder;	/** 银行账户名	*/
    public String m_szBankNumber;	/** 银行卡号			*/
    public String m_szBankName;	/** 银行名称			*/
    public String m_szMobile;		/** 手机号			*/

    /**
     * Android looks this field up by name to rebuild instances; newArray returns an array whose
     * slots are all null.
     */
    public static final Creator<RedEnvelopeGetMoney> CREATOR = new Creator<RedEnvelopeGetMoney>() {
        @Override
        public RedEnvelopeGetMoney createFromParcel(Parcel source) {
            return new RedEnvelopeGetMoney(source);
        }

        @Override
        public RedEnvelopeGetMoney[] newArray(int size) {
            return new RedEnvelopeGetMoney[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is long, long, string, three longs, then four strings. Changing it here alone
        // would shift every later value on read.
        dest.writeLong(this.m_ulGetMoneyID);
        dest.writeLong(this.m_ulUserID);
        dest.writeString(m_szGetMoney);
        dest.writeLong(this.m_ulTransferDate);
        dest.writeLong(this.m_ulState);
        dest.writeLong(this.m_ulEnchashmentDate);
        dest.writeString(m_szBankAccountHolder);
        dest.writeString(m_szBankNumber);
        dest.writeString(m_szBankName);
        dest.writeString(m_szMobile);
    }

    public RedEnvelopeGetMoney(CmdPacket cp) {
        m_ulGetMoneyID = cp.GetAttribUL("getmoneyid");
        m_ulUserID = cp.GetAttribUL("userid");
        m_szGetMoney = cp.GetAttrib("getmoney");
        m_ulTransferDate = cp.GetAttribUL("transferdate");
        m_ulState = cp.GetAttribUL("state");
        m_ulEnchashmentDate = cp.GetAttribUL("enchashmentdate");
        m_szBankAccountHolder = cp.GetAttrib("bankaccountholder");
        m_szBankNumber = cp.GetAttrib("banknumber");
        m_szBankName = cp.GetAttrib("bankname");
        m_szMobile = cp.GetAttrib("mobile");
    }
    /**
     * Leaves every long at 0 and every string at null.
     */
    public RedEnvelopeGetMoney(){

    }

    /**
     * Any field added to writeToParcel must be read here at the same position it is written there.
     */
    protected RedEnvelopeGetMoney(Parcel in) {
        this.m_ulGetMoneyID = in.readLong();
        this.m_ulUserID = in.readLong();
        this.m_szGetMoney = in.readString();
        this.m_ulTransferDate = in.readLong();
        this.m_ulState = in.readLong();
        this.m_ulEnchashmentDate = in.readLong();
        this.m_szBankAccountHolder = in.readString();
        this.m_szBankNumber = in.readString();
        this.m_szBankName = in.readString();
        this.m_szMobile = in.readString();
    }
}
