/*
 * Describes one benchmarking category entry with an id, name, sort order, district flag, and a
 * type taken from the packet's command name. Instances come from a CmdPacket, usually through
 * parse, which builds one per raw string in list order, or from an Android Parcel via CREATOR.
 * writeToParcel and the Parcel constructor share one field order: id, name, order, district flag,
 * type, then the check flag as a byte. Any change to one of them must be mirrored in the other.
 */
package cn.calmelio.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.calmelio.utils.cmdpacket.CmdPacket;

import java.util.ArrayList;
import java.util.List;

/**
 * 标杆企业类型模型
 */
public class BenchmarkingTypeModel implements Parcelable {

    public static final Creator<BenchmarkingTypeModel> CREATOR = new Creator<BenchmarkingTypeModel>() {

        @Override
        public BenchmarkingTypeModel createFromParcel(Parcel in) {
            return new BenchmarkingTypeModel(in);
        }

        @Override
        public BenchmarkingTypeModel[] newArray(int size) {
            return new BenchmarkingTypeModel[size];
        }
    };
    /*定位 CITY COMP ORG*/
    private String m_szType;
    /*唯一标识*/
    private String m_szID;
    /*名称*/
    private String m_szName;
    /*顺序值*/
    private long m_ulOrder;
    /*是否包含区域*/
    private long m_IsDistrict;
    /**
     * UI selection state. It is never set from a packet, so freshly parsed entries start
     * unchecked, but it does survive parcelling as a 1 or 0 byte.
     */
    public boolean isCheck=false;

    protected BenchmarkingTypeModel(Parcel in) {
        m_szID = in.readString();
        m_szName = in.readString();
        m_ulOrder = in.readLong();
        m_IsDistrict = in.readLong();
        m_szType = in.readString();
        // Any nonzero byte reads as true, which matches the 1 written for a checked entry.
        isCheck =in.readByte()!=0;

    }

    public BenchmarkingTypeModel(CmdPacket cmdPacket) {
        this.m_szID = cmdPacket.GetAttrib("id");
        this.m_szName = cmdPacket.GetAttrib("name");
        this.m_ulOrder = cmdPacket.GetAttribUL("order");
        this.m_IsDistrict = cmdPacket.GetAttribUL("isdistrictcomp");
        // The type is read from the packet's command name, not from an attribute.
        this.m_szType =cmdPacket.GetCmd();
    }

    public long getM_IsDistrict() {
        return m_IsDistrict;
    }

    public void setM_IsDistrict(long m_IsDistrict) {
        this.m_IsDistrict = m_IsDistrict;
    }

    public String getM_szType() {
        return m_szType;
    }

    public void setM_szType(String m_szType) {
        this.m_szType = m_szType;
    }

    public String getM_szID() {
        return m_szID;
    }

    public String getM_szName() {
        return m_szName;
    }

    public long getM_ulOrder() {
        return m_ulOrder;
    }

    public void setM_szID(String m_szID) {
        this.m_szID = m_szID;
    }

    public void setM_szName(String m_szName) {
        this.m_szName = m_szName;
    }

    public void setM_ulOrder(long m_ulOrder) {
        this.m_ulOrder = m_ulOrder;
    }


    /**
     * 解析数据
     *
     * @param jsonArray 未经解析的数据
     * @return 数据模型集合
     */
    public static List<BenchmarkingTypeModel> parse(ArrayList jsonArray) {
        CmdPacket cmdPacket;
        BenchmarkingTypeModel model;
        String strJson;
        List<BenchmarkingTypeModel> list = new ArrayList<BenchmarkingTypeModel>();

        // A non-String element throws ClassCastException at the cast, and a null list fails on
        // size(). An empty list gives an empty result.
        for (int i = 0; i < jsonArray.size(); ++i) {
            strJson = (String) jsonArray.get(i);
            cmdPacket = new CmdPacket();
            cmdPacket.SetString(strJson);
            model = new BenchmarkingTypeModel(cmdPacket);
            list.add(model);
        }

        return list;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(m_szID);
        dest.writeString(m_szName);
        dest.writeLong(m_ulOrder);
        dest.writeLong(m_IsDistrict);
        dest.writeString(m_szType);
        dest.writeByte((byte) (this.isCheck?1:0));
    }


}
