/*
 * Holds an investment organisation's detail record, filled from named CmdPacket attributes, and
 * parse maps a list of JSON strings to entities one by one. The collection flag is derived from a
 * numeric attribute. Parceling carries only a subset: writeToParcel and the Parcel constructor
 * exchange twelve strings in a fixed order. Fields outside that set, such as the ids, address and
 * collection flag, come back as null, 0 or false after unparceling.
 */
package cn.calmelio.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.calmelio.utils.cmdpacket.CmdPacket;

import java.util.ArrayList;
import java.util.List;

/**
 * 贷款投资机构详情
 */
public class LoanInvestOrgDetailsEntity implements Parcelable {
    //id
    public String m_szId;
    //用户id
    public long m_ulUid;
    /**
     * Filled from the "touid" attribute and not part of the parcel.
     */
    public String m_szToUid;
    //地址
    public String m_szAddress;
    //投资类型
    public String m_szInvestType;
    //城市
    public String m_szCity;
    //投资规模
    public String m_szInvestScale;
    //所属行业
    public String m_szIndustry;
    //图片
    public String m_szPic;
    //机构介绍
    public String m_szOrgIntroduction;
    //投资模式
    public String m_szInvestMode;
    //省
    public String m_szProvince;
    //电话
    public String m_szPhone;
    //区
    public String m_szDistrict;
    //机构名称
    public String m_szName;
    //投资介绍
    public String m_szInvestIntroduction;
    //服务介绍
    public String m_szServiceIntroduction;
    //贷款介绍
    public String m_szLoanIntroduction;
    //图片
    public String m_szImage;
    /**
     * Filled from the "InvestOrg" attribute and not part of the parcel.
     */
    public String m_szOrg;
    //false表示未收藏,true表示已收藏
    public boolean m_bIsCollection;


    /**
     * m_szPic and m_szImage both read the same "pic" key, so they hold the same value after this
     * constructor runs.
     */
    public LoanInvestOrgDetailsEntity(CmdPacket cmdPacket) {
        m_szId = cmdPacket.GetAttrib("id");
        m_ulUid = cmdPacket.GetAttribUL("userid");
        m_szToUid = cmdPacket.GetAttrib("touid");
        m_szAddress = cmdPacket.GetAttrib("address");
        m_szInvestType = cmdPacket.GetAttrib("investType");
        m_szCity = cmdPacket.GetAttrib("city");
        m_szInvestScale = cmdPacket.GetAttrib("investScale");
        m_szIndustry = cmdPacket.GetAttrib("industry");
        m_szPic = cmdPacket.GetAttrib("pic");
        m_szOrgIntroduction = cmdPacket.GetAttrib("orgIntroduction");
        m_szInvestMode = cmdPacket.GetAttrib("investMode");
        m_szProvince = cmdPacket.GetAttrib("province");
        m_szPhone = cmdPacket.GetAttrib("phone");
        m_szDistrict = cmdPacket.GetAttrib("district");
        m_szName = cmdPacket.GetAttrib("name");
        m_szInvestIntroduction = cmdPacket.GetAttrib("investIntroduction");
        m_szServiceIntroduction = cmdPacket.GetAttrib("serviceIntroduction");
        m_szLoanIntroduction = cmdPacket.GetAttrib("loanIntroduction");
        m_szImage = cmdPacket.GetAttrib("pic");
        m_szOrg = cmdPacket.GetAttrib("InvestOrg");
        // The flag is true only when isCollection is exactly 1. A value of 0, or any other number
        // such as 2, leaves it false.
        m_bIsCollection=cmdPacket.GetAttribUL("isCollection") == 1;
    }

    /**
     * Each element must be a String, or the cast throws. Each string is loaded into its own
     * CmdPacket, and the entities come out in input order; an empty list gives an empty result.
     */
    public static List<LoanInvestOrgDetailsEntity> parse(ArrayList jsonArray) {
        List<LoanInvestOrgDetailsEntity> list = new ArrayList<>();
        for (int i = 0; i < jsonArray.size(); i++) {
            String strJson = (String) jsonArray.get(i);

            CmdPacket cmdPacket = new CmdPacket();
            cmdPacket.SetString(strJson);
            LoanInvestOrgDetailsEntity listEntity = new LoanInvestOrgDetailsEntity(cmdPacket);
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
        // Writes twelve strings, m_szInvestType through m_szInvestIntroduction, and the Parcel
        // constructor reads the same twelve in the same order. A field added here must be read at
        // the same position there, or every later read shifts onto the wrong field.
        dest.writeString(this.m_szInvestType);
        dest.writeString(this.m_szCity);
        dest.writeString(this.m_szInvestScale);
        dest.writeString(this.m_szIndustry);
        dest.writeString(this.m_szPic);
        dest.writeString(this.m_szOrgIntroduction);
        dest.writeString(this.m_szInvestMode);
        dest.writeString(this.m_szProvince);
        dest.writeString(this.m_szPhone);
        dest.writeString(this.m_szDistrict);
        dest.writeString(this.m_szName);
        dest.writeString(this.m_szInvestIntroduction);
    }

    /**
     * Fields outside the written set keep Java defaults: null for strings, 0 for m_ulUid and false
     * for m_bIsCollection.
     */
    protected LoanInvestOrgDetailsEntity(Parcel in) {
        this.m_szInvestType = in.readString();
        this.m_szCity = in.readString();
        this.m_szInvestScale = in.readString();
        this.m_szIndustry = in.readString();
        this.m_szPic = in.readString();
        this.m_szOrgIntroduction = in.readString();
        this.m_szInvestMode = in.readString();
        this.m_szProvince = in.readString();
        this.m_szPhone = in.readString();
        this.m_szDistrict = in.readString();
        this.m_szName = in.readString();
        this.m_szInvestIntroduction = in.readString();
    }

    public static final Creator<LoanInvestOrgDetailsEntity> CREATOR = new Creator<LoanInvestOrgDetailsEntity>() {
        @Override
        public LoanInvestOrgDetailsEntity createFromParcel(Parcel source) {
            return new LoanInvestOrgDetailsEntity(source);
        }

        @Override
        public LoanInvestOrgDetailsEntity[] newArray(int size) {
            return new LoanInvestOrgDetailsEntity[size];
        }
    };
}
