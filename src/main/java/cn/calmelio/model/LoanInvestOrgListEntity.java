/*
 * Holds one row of an investment-organisation list, read from named CmdPacket attributes, and
 * parse converts a list of JSON strings into entities in order. writeToParcel and the Parcel
 * constructor exchange seven strings, m_szId through m_szDistrict, in a fixed order. The
 * collection flag, related id, creation time and title are filled only by the CmdPacket
 * constructor, so they hold default values after unparceling.
 */
package cn.calmelio.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.calmelio.utils.cmdpacket.CmdPacket;

import java.util.ArrayList;
import java.util.List;

/**
 * 贷款投资机构
 */
public class LoanInvestOrgListEntity implements Parcelable {
    //id
    public String m_szId;
    //名称
    public String m_szName;
    //所属行业
    public String m_szIndustry;
    //图片
    public String m_szPic;
    //省
    public String m_szProvince;
    //城市
    public String m_szCity;
    //区
    public String m_szDistrict;

    //false表示未收藏,true表示已收藏
    public boolean m_bIsCollection;
    //相关id
    public String m_szRelId;
    //创建时间
    public long m_ulBaseCreateTime;
    /**
     * Read from the "title" attribute and not carried in the parcel.
     */
    public String m_szTitle;

    public LoanInvestOrgListEntity(CmdPacket cmdPacket) {
        m_szId = cmdPacket.GetAttrib("id");
        m_szName = cmdPacket.GetAttrib("name");
        m_szIndustry = cmdPacket.GetAttrib("industry");
        m_szProvince = cmdPacket.GetAttrib("province");
        m_szCity = cmdPacket.GetAttrib("city");
        m_szDistrict = cmdPacket.GetAttrib("district");
        m_szPic = cmdPacket.GetAttrib("pic");
        // Uses the lower-case key "iscollection"; the flag is true only for the value 1, and any
        // other number gives false.
        m_bIsCollection=cmdPacket.GetAttribUL("iscollection") == 1;
        m_szRelId=cmdPacket.GetAttrib("relId");
        m_szTitle=cmdPacket.GetAttrib("title");
        // The creation time is read through GetAttribUL and kept as a long.
        m_ulBaseCreateTime=cmdPacket.GetAttribUL("baseCreateTime");
    }

    /**
     * Each element must be a String, or the cast throws ClassCastException. An input of two
     * strings gives two entities in the same order, and an empty list gives an empty result.
     */
    public static List<LoanInvestOrgListEntity> parse(ArrayList jsonArray) {
        List<LoanInvestOrgListEntity> list = new ArrayList<>();
        for (int i = 0; i < jsonArray.size(); i++) {
            String strJson = (String) jsonArray.get(i);

            CmdPacket cmdPacket = new CmdPacket();
            cmdPacket.SetString(strJson);
            LoanInvestOrgListEntity listEntity = new LoanInvestOrgListEntity(cmdPacket);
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
        // m_szPic is written fourth, before the location fields. This differs from the CmdPacket
        // constructor's read order but matches the Parcel constructor, so the two parcel methods
        // must be kept in step.
        dest.writeString(this.m_szId);
        dest.writeString(this.m_szName);
        dest.writeString(this.m_szIndustry);
        dest.writeString(this.m_szPic);
        dest.writeString(this.m_szProvince);
        dest.writeString(this.m_szCity);
        dest.writeString(this.m_szDistrict);
    }

    protected LoanInvestOrgListEntity(Parcel in) {
        this.m_szId = in.readString();
        this.m_szName = in.readString();
        this.m_szIndustry = in.readString();
        this.m_szPic = in.readString();
        this.m_szProvince = in.readString();
        this.m_szCity = in.readString();
        this.m_szDistrict = in.readString();
    }

    public static final Creator<LoanInvestOrgListEntity> CREATOR = new Creator<LoanInvestOrgListEntity>() {
        @Override
        public LoanInvestOrgListEntity createFromParcel(Parcel source) {
            return new LoanInvestOrgListEntity(source);
        }

        @Override
        public LoanInvestOrgListEntity[] newArray(int size) {
            return new LoanInvestOrgListEntity[size];
        }
    };
}
