/*
 * Holds one receipt record for submitted payout material: a title, an int cash status, two
 * opinion/time string pairs, an int total and one nested bank-details record, each with plain
 * getters and setters. Both the outer class and the nested CyqCashBankModelsBean implement
 * Parcelable, so the whole record can travel in an Intent or Bundle and be rebuilt on the other
 * side. Rebuilding works only while each writeToParcel and its matching Parcel constructor handle
 * the same fields in the same order with the same primitive types. CREATOR is the entry point the
 * platform calls to run that constructor.
 */
package cn.calmelio.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 兑付资料回执详情Bean
 */
public class ExchangeConfirmDetail implements Parcelable {

    private String Title;
    /**
     * Kept as an int, so it is written with writeInt and read with readInt; the values it may take
     * are not defined in this class.
     */
    private int CashStatus;
    private String AuditOpinion;
    private String AuditTime;
    /**
     * This opinion/time pair is stored apart from AuditOpinion and AuditTime and is parceled right
     * after them.
     */
    private String AnHuiAuditOpinion;
    private String AnHuiAuditTime;
    /**
     * A whole-number int, unlike ExchangeOrderDetail.Money, which is a String; changing its type
     * means changing the matching writeInt and readInt calls together.
     */
    private int allMoney;
    private CyqCashBankModelsBean CyqCashBankModels;

    public String getTitle() {
        return Title;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }

    public int getCashStatus() {
        return CashStatus;
    }

    public void setCashStatus(int CashStatus) {
        this.CashStatus = CashStatus;
    }

    public String getAuditOpinion() {
        return AuditOpinion;
    }

    public void setAuditOpinion(String AuditOpinion) {
        this.AuditOpinion = AuditOpinion;
    }

    public String getAuditTime() {
        return AuditTime;
    }

    public void setAuditTime(String AuditTime) {
        this.AuditTime = AuditTime;
    }

    public String getAnHuiAuditOpinion() {
        return AnHuiAuditOpinion;
    }

    public void setAnHuiAuditOpinion(String AnHuiAuditOpinion) {
        this.AnHuiAuditOpinion = AnHuiAuditOpinion;
    }

    public String getAnHuiAuditTime() {
        return AnHuiAuditTime;
    }

    public void setAnHuiAuditTime(String AnHuiAuditTime) {
        this.AnHuiAuditTime = AnHuiAuditTime;
    }

    public int getAllMoney() {
        return allMoney;
    }

    public void setAllMoney(int allMoney) {
        this.allMoney = allMoney;
    }

    public CyqCashBankModelsBean getCyqCashBankModels() {
        return CyqCashBankModels;
    }

    public void setCyqCashBankModels(CyqCashBankModelsBean CyqCashBankModels) {
        this.CyqCashBankModels = CyqCashBankModels;
    }

    /**
     * Bank and contact details of the receiving side, nine String fields and nothing else; it is
     * parceled inside its outer record or on its own through its own CREATOR.
     */
    public static class CyqCashBankModelsBean implements Parcelable {

        private String ReceivingUnit;
        private String OpeningBank;
        private String OpeningBankNumber;
        private String BankNumber;
        private String TaxpayerNumber;
        private String FinanceManager;
        private String Phone;
        private String Tel;
        private String Mark;

        public String getReceivingUnit() {
            return ReceivingUnit;
        }

        public void setReceivingUnit(String ReceivingUnit) {
            this.ReceivingUnit = ReceivingUnit;
        }

        public String getOpeningBank() {
            return OpeningBank;
        }

        public void setOpeningBank(String OpeningBank) {
            this.OpeningBank = OpeningBank;
        }

        public String getOpeningBankNumber() {
            return OpeningBankNumber;
        }

        public void setOpeningBankNumber(String OpeningBankNumber) {
            this.OpeningBankNumber = OpeningBankNumber;
        }

        public String getBankNumber() {
            return BankNumber;
        }

        public void setBankNumber(String BankNumber) {
            this.BankNumber = BankNumber;
        }

        public String getTaxpayerNumber() {
            return TaxpayerNumber;
        }

        public void setTaxpayerNumber(String TaxpayerNumber) {
            this.TaxpayerNumber = TaxpayerNumber;
        }

        public String getFinanceManager() {
            return FinanceManager;
        }

        public void setFinanceManager(String FinanceManager) {
            this.FinanceManager = FinanceManager;
        }

        public String getPhone() {
            return Phone;
        }

        public void setPhone(String Phone) {
            this.Phone = Phone;
        }

        public String getTel() {
            return Tel;
        }

        public void setTel(String Tel) {
            this.Tel = Tel;
        }

        public String getMark() {
            return Mark;
        }

        public void setMark(String Mark) {
            this.Mark = Mark;
        }

        /**
         * Returning 0 tells the platform that the parcel holds no file descriptors or other
         * special objects.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes the nine strings in declaration order. The Parcel constructor must read them in
         * that same order, because a Parcel stores values without names and a shifted read would
         * put, for example, the bank number into the opening-bank-number field.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.ReceivingUnit);
            dest.writeString(this.OpeningBank);
            dest.writeString(this.OpeningBankNumber);
            dest.writeString(this.BankNumber);
            dest.writeString(this.TaxpayerNumber);
            dest.writeString(this.FinanceManager);
            dest.writeString(this.Phone);
            dest.writeString(this.Tel);
            dest.writeString(this.Mark);
        }

        public CyqCashBankModelsBean() {
        }

        protected CyqCashBankModelsBean(Parcel in) {
            this.ReceivingUnit = in.readString();
            this.OpeningBank = in.readString();
            this.OpeningBankNumber = in.readString();
            this.BankNumber = in.readString();
            this.TaxpayerNumber = in.readString();
            this.FinanceManager = in.readString();
            this.Phone = in.readString();
            this.Tel = in.readString();
            this.Mark = in.readString();
        }

        public static final Creator<CyqCashBankModelsBean> CREATOR = new Creator<CyqCashBankModelsBean>() {
            @Override
            public CyqCashBankModelsBean createFromParcel(Parcel source) {
                return new CyqCashBankModelsBean(source);
            }

            @Override
            public CyqCashBankModelsBean[] newArray(int size) {
                return new CyqCashBankModelsBean[size];
            }
        };
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The field order here is the wire format: string, int, four strings, int, then the nested
     * record. A new field has to be appended here and read at the same position in the Parcel
     * constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.Title);
        dest.writeInt(this.CashStatus);
        dest.writeString(this.AuditOpinion);
        dest.writeString(this.AuditTime);
        dest.writeString(this.AnHuiAuditOpinion);
        dest.writeString(this.AnHuiAuditTime);
        dest.writeInt(this.allMoney);
        // writeParcelable stores the nested object's class name before its contents and writes a
        // null marker when no bank record is set, so a missing record comes back as null.
        dest.writeParcelable(this.CyqCashBankModels, flags);
    }

    public ExchangeConfirmDetail() {
    }

    protected ExchangeConfirmDetail(Parcel in) {
        this.Title = in.readString();
        this.CashStatus = in.readInt();
        this.AuditOpinion = in.readString();
        this.AuditTime = in.readString();
        this.AnHuiAuditOpinion = in.readString();
        this.AnHuiAuditTime = in.readString();
        this.allMoney = in.readInt();
        // The nested class's loader is passed so that the class name stored by writeParcelable can
        // be resolved to CyqCashBankModelsBean on read.
        this.CyqCashBankModels = in.readParcelable(CyqCashBankModelsBean.class.getClassLoader());
    }

    /**
     * The platform calls this when unparceling, for example when getParcelableExtra reads the
     * record from an Intent; newArray backs typed-array reads.
     */
    public static final Parcelable.Creator<ExchangeConfirmDetail> CREATOR = new Parcelable.Creator<ExchangeConfirmDetail>() {
        @Override
        public ExchangeConfirmDetail createFromParcel(Parcel source) {
            return new ExchangeConfirmDetail(source);
        }

        @Override
        public ExchangeConfirmDetail[] newArray(int size) {
            return new ExchangeConfirmDetail[size];
        }
    };
}
