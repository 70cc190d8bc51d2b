/*
 * Describes one training institution with its location, contact details, rating and review fields,
 * built from a CmdPacket or rebuilt from a Parcel. parse creates one entity per JSON string by
 * loading that string into a fresh CmdPacket. The Parcel constructor and writeToParcel share a
 * positional field order that carries only some of the fields. Serializable, by contrast, covers
 * every non-transient field.
 */
package cn.calmelio.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.calmelio.utils.cmdpacket.CmdPacket;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TrainOrgEntity implements Parcelable, Serializable{

    public String m_szUid;//培训机构
    public String m_szMainService;// 主营业务
    public String m_szName;// 名字
    public String m_szCompanyname;// 机构名
    public String m_szImage;// 图标
    public String m_szProvince;// 省份
    public String m_szCity;// 城市
    public String m_szArea;// 区域
    public String m_szAddress;// 地址
    public String m_szBrief;// 简介
    public long m_ulUserid;
    public double latitude;//纬度
    public double longitude;//经度
    public String m_szMobile;//手机号
    public String m_szTelephone;//电话
    public String m_szIsCollection;
    public double m_dGoodRate;//好评率
    public String m_szAgencyid;//机构id
    public boolean m_bSelected;
    /**
     * Starts as false. The CmdPacket constructor leaves it unset, so only the Parcel path restores
     * a true value.
     */
    public boolean isCheck=false;
    public String m_szRelId;//评论id
    public String m_szTitle;//评论内容
    public long m_ulBaseCreateTime;//评论时间


    /**
     * Must read in the order writeToParcel writes: address, then city, then province, with isCheck
     * last as one byte where any nonzero value means true. m_szArea, m_bSelected, m_szRelId,
     * m_szTitle and m_ulBaseCreateTime are not in the Parcel, so an entity rebuilt here has them
     * null, false or 0.
     */
    protected TrainOrgEntity(Parcel in) {
        m_szUid = in.readString();
        m_szMainService = in.readString();
        m_szName = in.readString();
        m_szCompanyname = in.readString();
        m_szImage = in.readString();
        m_szAddress = in.readString();
        m_szCity = in.readString();
        m_szProvince = in.readString();
        m_szBrief = in.readString();
        m_ulUserid = in.readLong();
        m_szIsCollection = in.readString();
        m_dGoodRate = in.readDouble();
        m_szAgencyid = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
        m_szMobile = in.readString();
        m_szTelephone = in.readString();
        isCheck = in.readByte() != 0;

    }

    /**
     * Each value comes from the attribute with the named key. m_szAgencyid is read from "baseid",
     * while isCheck and m_bSelected keep their field defaults.
     */
    public TrainOrgEntity(CmdPacket cmdPacket) {
        m_szUid = cmdPacket.GetAttrib("id");
        m_szMainService = cmdPacket.GetAttrib("mainservice");
        m_szName = cmdPacket.GetAttrib("name");
        m_szCompanyname = cmdPacket.GetAttrib("companyname");
        m_szImage = cmdPacket.GetAttrib("image");
        m_szProvince = cmdPacket.GetAttrib("province");
        m_szCity = cmdPacket.GetAttrib("city");
        m_szArea = cmdPacket.GetAttrib("area");
        m_szAddress = cmdPacket.GetAttrib("address");
        m_szBrief = cmdPacket.GetAttrib("brief");
        m_ulUserid = cmdPacket.GetAttribUL("userid");
        m_szIsCollection = cmdPacket.GetAttrib("iscollection");
        m_dGoodRate = cmdPacket.GetAttribDB("goodrate");
        m_szAgencyid = cmdPacket.GetAttrib("baseid");
        latitude = cmdPacket.GetAttribDB("latitude");
        longitude = cmdPacket.GetAttribDB("longitude");
        m_szMobile = cmdPacket.GetAttrib("mobile");
        m_szTelephone = cmdPacket.GetAttrib("telephone");
        m_szRelId = cmdPacket.GetAttrib("relId");
        m_szTitle = cmdPacket.GetAttrib("title");
        m_ulBaseCreateTime = cmdPacket.GetAttribUL("baseCreateTime");
    }

    /**
     * Each element must be a String, or the cast throws ClassCastException. The output keeps the
     * input order, and an empty list gives an empty result.
     */
    public static List<TrainOrgEntity> parse(ArrayList jsonArray) {
        List<TrainOrgEntity> list = new ArrayList<TrainOrgEntity>();
        for (int i = 0; i < jsonArray.size(); i++) {
            String strJson = (String) jsonArray.get(i);
            CmdPacket cmdPacket = new CmdPacket();
            cmdPacket.SetString(strJson);
            TrainOrgEntity entity = new TrainOrgEntity(cmdPacket);
            list.add(entity);
        }
        return list;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(m_szUid);
        dest.writeString(m_szMainService);
        dest.writeString(m_szName);
        dest.writeString(m_szCompanyname);
        dest.writeString(m_szImage);
        dest.writeString(m_szAddress);
        dest.writeString(m_szCity);
        dest.writeString(m_szProvince);
        dest.writeString(m_szBrief);
        dest.writeLong(m_ulUserid);
        dest.writeString(m_szIsCollection);
        dest.writeDouble(m_dGoodRate);
        dest.writeString(m_szAgencyid);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeString(m_szMobile);
        dest.writeString(m_szTelephone);
        // Writes the boolean as one byte, 1 or 0, which the != 0 test in the Parcel constructor
        // turns back into true or false.
        dest.writeByte((byte) (isCheck ? 1 : 0));
    }

    /**
     * Parcelable requires this. createFromParcel delegates to the Parcel constructor, and newArray
     * returns an array of nulls of the given size.
     */
    public static final Parcelable.Creator<TrainOrgEntity> CREATOR = new Parcelable.Creator<TrainOrgEntity>() {
        @Override
        public TrainOrgEntity createFromParcel(Parcel source) {
            return new TrainOrgEntity(source);
        }

        @Override
        public TrainOrgEntity[] newArray(int size) {
            return new TrainOrgEntity[size];
        }
    };
}
