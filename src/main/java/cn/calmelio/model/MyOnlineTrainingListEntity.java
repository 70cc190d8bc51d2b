/*
 * Models one online training order, filled from a parsed CmdPacket or restored from a Parcel.
 * parse builds one entity per server string. The CmdPacket constructor copies text fields with
 * GetAttrib, ids, dates and ranks with GetAttribUL, and price and amount with GetAttribDB.
 * writeToParcel and the protected Parcel constructor share one field order that differs from the
 * packet read order, so the two Parcel methods must be edited together.
 */
package cn.calmelio.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.calmelio.utils.cmdpacket.CmdPacket;

import java.util.ArrayList;
import java.util.List;

public class MyOnlineTrainingListEntity implements Parcelable {

    public String m_szCmd;                  //报文标志符
    public String m_szOrderNo;              //订单编号
    public String m_szLinkMobile;           //联系人手机号码
    public String m_szProductPic;           //商品图
    public String m_szOrderStatus;          //订单状态
    public long   m_ulCreatedate;           //订单创建时间
    public String m_szBaseid;
    public long   m_ulUserid;               //用户id
    public String m_szLinkName;             //联系人
    public String m_szProductName;          //培训课程名
    public String m_szPlatform;             //商品来源
    public String m_szPreferInfo;           //商品优惠政策
    public String m_szCommentStatus;        //评论状态
    public long m_ulCreateId;
    /**
     * Price is stored as a double, read with GetAttribDB and carried through the Parcel with
     * writeDouble and readDouble.
     */
    public double m_szPrice;
    public double m_dAmount;
    public String m_szAgencyBaseId;
    public String m_szAgencyBaseName;
    public String m_szPayStatus;
    public String m_szTypeCost;
    public String m_szKind1;
    /**
     * The three rank values are longs taken with GetAttribUL and parcelled with writeLong.
     */
    public long m_lRank1;
    public long m_lRank2;
    public long m_lRank3;
    public String m_szNote;
    public long m_ulCommentDate;

    /**
     * Leaves every string null and every number zero; all fields are public, so callers fill them
     * directly.
     */
    public MyOnlineTrainingListEntity() {
    }

    /**
     * Each field comes from the packet attribute under the key shown; the same packet is read once
     * per field, with no checks between reads.
     */
    public MyOnlineTrainingListEntity(CmdPacket cmdPacket) {
        m_szCmd = cmdPacket.GetAttrib("cmd");
        m_szOrderNo = cmdPacket.GetAttrib("orderNo");
        m_szLinkMobile = cmdPacket.GetAttrib("linkMobile");
        m_szProductPic = cmdPacket.GetAttrib("productPic");
        m_szOrderStatus = cmdPacket.GetAttrib("orderStatus");
        m_ulCreatedate = cmdPacket.GetAttribUL("createdate");
        m_szBaseid = cmdPacket.GetAttrib("baseid");
        m_ulUserid = cmdPacket.GetAttribUL("userid");
        m_szLinkName = cmdPacket.GetAttrib("linkName");
        m_szProductName = cmdPacket.GetAttrib("productName");
        m_szPlatform = cmdPacket.GetAttrib("platform");
        m_szPreferInfo = cmdPacket.GetAttrib("preferInfo");
        m_szCommentStatus = cmdPacket.GetAttrib("commentStatus");
        m_szTypeCost = cmdPacket.GetAttrib("typeCost");
        m_ulCreateId = cmdPacket.GetAttribUL("createId");
        m_szPrice = cmdPacket.GetAttribDB("price");
        m_dAmount = cmdPacket.GetAttribDB("amount");
        m_szAgencyBaseId = cmdPacket.GetAttrib("agencyBaseId");
        m_szAgencyBaseName = cmdPacket.GetAttrib("agencyBaseName");
        m_szPayStatus = cmdPacket.GetAttrib("payStatus");
        m_szKind1 = cmdPacket.GetAttrib("kind1");
        m_lRank1 = cmdPacket.GetAttribUL("rank1");
        m_lRank2 = cmdPacket.GetAttribUL("rank2");
        m_lRank3 = cmdPacket.GetAttribUL("rank");
        m_szNote = cmdPacket.GetAttrib("note");
        m_ulCommentDate = cmdPacket.GetAttribUL("commentDate");
    }

    /**
     * Each element must be a String or the cast throws ClassCastException; an empty input gives an
     * empty list, and entities keep input order.
     */
    public static List<MyOnlineTrainingListEntity> parse(ArrayList jsonArray) {
        List<MyOnlineTrainingListEntity> list = new ArrayList<MyOnlineTrainingListEntity>();
        for (int i = 0; i < jsonArray.size(); i++) {
            String strJson = (String)jsonArray.get(i);
            CmdPacket cmdPacket = new CmdPacket();
            cmdPacket.SetString(strJson);
            MyOnlineTrainingListEntity entity = new MyOnlineTrainingListEntity(cmdPacket);
            list.add(entity);
        }
        return list;
    }

    /**
     * Zero says the flattened data holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This sequence is the contract with the Parcel constructor: 26 values, with strings, longs
     * and doubles interleaved. typeCost is written after payStatus here, although the packet
     * constructor reads it earlier; that is fine, since only the two Parcel methods must agree.
     * Reading a long where a string was written would shift every later value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.m_szCmd);
        dest.writeString(this.m_szOrderNo);
        dest.writeString(this.m_szLinkMobile);
        dest.writeString(this.m_szProductPic);
        dest.writeString(this.m_szOrderStatus);
        dest.writeLong(this.m_ulCreatedate);
        dest.writeString(this.m_szBaseid);
        dest.writeLong(this.m_ulUserid);
        dest.writeString(this.m_szLinkName);
        dest.writeString(this.m_szProductName);
        dest.writeString(this.m_szPlatform);
        dest.writeString(this.m_szPreferInfo);
        dest.writeString(this.m_szCommentStatus);
        dest.writeLong(this.m_ulCreateId);
        dest.writeDouble(this.m_szPrice);
        dest.writeDouble(this.m_dAmount);
        dest.writeString(this.m_szAgencyBaseId);
        dest.writeString(this.m_szAgencyBaseName);
        dest.writeString(this.m_szPayStatus);
        dest.writeString(this.m_szTypeCost);
        dest.writeString(this.m_szKind1);
        dest.writeLong(this.m_lRank1);
        dest.writeLong(this.m_lRank2);
        dest.writeLong(this.m_lRank3);
        dest.writeString(this.m_szNote);
        dest.writeLong(this.m_ulCommentDate);
    }

    /**
     * Android looks up this static CREATOR to rebuild entities from a Parcel; createFromParcel
     * delegates to the protected constructor.
     */
    public static final Creator<MyOnlineTrainingListEntity> CREATOR = new Creator<MyOnlineTrainingListEntity>() {
        @Override
        public MyOnlineTrainingListEntity createFromParcel(Parcel source) {
            return new MyOnlineTrainingListEntity(source);
        }

        @Override
        public MyOnlineTrainingListEntity[] newArray(int size) {
            return new MyOnlineTrainingListEntity[size];
        }
    };

    /**
     * Reads the 26 values in the same order and with the same types as writeToParcel.
     */
    protected MyOnlineTrainingListEntity(Parcel in) {
        this.m_szCmd = in.readString();
        this.m_szOrderNo = in.readString();
        this.m_szLinkMobile = in.readString();
        this.m_szProductPic = in.readString();
        this.m_szOrderStatus = in.readString();
        this.m_ulCreatedate = in.readLong();
        this.m_szBaseid = in.readString();
        this.m_ulUserid = in.readLong();
        this.m_szLinkName = in.readString();
        this.m_szProductName = in.readString();
        this.m_szPlatform = in.readString();
        this.m_szPreferInfo = in.readString();
        this.m_szCommentStatus = in.readString();
        this.m_ulCreateId = in.readLong();
        this.m_szPrice = in.readDouble();
        this.m_dAmount = in.readDouble();
        this.m_szAgencyBaseId = in.readString();
        this.m_szAgencyBaseName = in.readString();
        this.m_szPayStatus = in.readString();
        this.m_szTypeCost = in.readString();
        this.m_szKind1 = in.readString();
        this.m_lRank1 = in.readLong();
        this.m_lRank2 = in.readLong();
        this.m_lRank3 = in.readLong();
        this.m_szNote = in.readString();
        this.m_ulCommentDate = in.readLong();
    }
}
