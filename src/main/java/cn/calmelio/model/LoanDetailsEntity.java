/*
 * Holds one loan record's text fields and user id, built either from a CmdPacket attribute set or
 * from an Android Parcel. parse turns a list of JSON strings into entities by loading each into a
 * fresh CmdPacket and reading attributes by name. writeToParcel and the Parcel constructor carry
 * all eight fields, and CREATOR lets the platform rebuild instances when they pass between
 * components.
 */
package cn.calmelio.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.calmelio.utils.cmdpacket.CmdPacket;

import java.util.ArrayList;
import java.util.List;

/**
 * 贷款详情
 */
public class LoanDetailsEntity implements Parcelable {
    //服务介绍
    public String m_szServiceIntroduction;
    //地址
    public String m_szAddress;
    //投资机构
    public String m_szInvestOrg;
    //投资机构名称
    public String m_szName;
    //贷款机构介绍
    public String m_szLoanIntroduction;
    //图片
    public String m_szPic;
    //投资机构id
    public String m_szInvestOrgId;
    //用户id
    public long m_ulUserId;

    /**
     * Reads each field by its attribute key. The keys are case-sensitive strings, such as
     * "InvestOrg" and "InvestOrgId", so a renamed server key must be changed here. The user id is
     * read as a number through GetAttribUL.
     */
    public LoanDetailsEntity(CmdPacket cmdPacket) {
        m_szServiceIntroduction = cmdPacket.GetAttrib("serviceIntroduction");
        m_szAddress = cmdPacket.GetAttrib("address");
        m_szInvestOrg = cmdPacket.GetAttrib("InvestOrg");
        m_szName = cmdPacket.GetAttrib("name");
        m_szLoanIntroduction = cmdPacket.GetAttrib("loanIntroduction");
        m_szPic = cmdPacket.GetAttrib("pic");
        m_szInvestOrgId = cmdPacket.GetAttrib("InvestOrgId");
        m_ulUserId = cmdPacket.GetAttribUL("userid");
    }

    /**
     * Every element of the raw list must be a String; any other element type throws
     * ClassCastException at the cast. An empty list gives an empty result, and the output has one
     * entity per element in input order.
     */
    public static List<LoanDetailsEntity> parse(ArrayList jsonArray) {
        List<LoanDetailsEntity> list = new ArrayList<>();
        for (int i = 0; i < jsonArray.size(); i++) {
            String strJson = (String) jsonArray.get(i);

            // A new CmdPacket for each element keeps the attributes of one record from carrying
            // over into the next.
            CmdPacket cmdPacket = new CmdPacket();
            cmdPacket.SetString(strJson);
            LoanDetailsEntity listEntity = new LoanDetailsEntity(cmdPacket);
            list.add(listEntity);
        }
        return list;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.m_szServiceIntroduction);
        dest.writeString(this.m_szAddress);
        dest.writeString(this.m_szInvestOrg);
        dest.writeString(this.m_szName);
        dest.writeString(this.m_szLoanIntroduction);
        dest.writeString(this.m_szPic);
        dest.writeString(this.m_szInvestOrgId);
        // The long is written last, so the Parcel constructor must read it last; writes and reads
        // are paired by position only.
        dest.writeLong(this.m_ulUserId);
    }

    protected LoanDetailsEntity(Parcel in) {
        this.m_szServiceIntroduction = in.readString();
        this.m_szAddress = in.readString();
        this.m_szInvestOrg = in.readString();
        this.m_szName = in.readString();
        this.m_szLoanIntroduction = in.readString();
        this.m_szPic = in.readString();
        this.m_szInvestOrgId = in.readString();
        this.m_ulUserId = in.readLong();
    }

    /**
     * Parcelable requires this static field, and the platform looks it up by name to rebuild
     * instances from a parcel.
     */
    public static final Creator<LoanDetailsEntity> CREATOR = new Creator<LoanDetailsEntity>() {
        @Override
        public LoanDetailsEntity createFromParcel(Parcel source) {
            return new LoanDetailsEntity(source);
        }

        @Override
        public LoanDetailsEntity[] newArray(int size) {
            return new LoanDetailsEntity[size];
        }
    };
}
