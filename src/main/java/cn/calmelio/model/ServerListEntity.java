/*
 * Holds one record from a server reply as public fields, filled either from a CmdPacket attribute
 * set or from a Parcel. parse loads each string of a list into its own CmdPacket and builds one
 * entity per string, so callers get a List of these. writeToParcel and the Parcel constructor must
 * handle the same fields in the same order, which lets Android rebuild an entity through CREATOR
 * when it is passed between components. toGoldOrder copies the order fields into an ImsGoldEntity
 * for code that works with that type.
 */
package cn.calmelio.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.calmelio.utils.cmdpacket.CmdPacket;

import java.util.ArrayList;
import java.util.List;

public class ServerListEntity implements Parcelable {
    /**
     * m_szCmd and m_szUid come from the packet keys cmd and uid and are parcelled like every other
     * field.
     */
    public String m_szCmd;
    public String m_szUid;

    public String m_szBaseId;
    /**
     * Read from the key agencyBaseId; m_szAgenId further down is read from agencyid, so the two
     * fields hold different packet values.
     */
    public String m_szAgencyid;
    public String m_szName;
    public String m_szKind1;
    public String m_szKind2;
    public String m_szKindid1;
    public String m_szKindid2;
    public String m_szImage;
    public String m_szCompanyname;
    /**
     * Read with GetAttribDB, so it holds a double.
     */
    public double m_szPrice;
    public double m_dAmount;
    /**
     * Not set by the CmdPacket constructor; it is only carried through the Parcel, so it stays
     * null unless code assigns it.
     */
    public String m_szPriceStr;
    public String m_szModuleType;
    public double latitude;
    public double longitude;
    public String m_szAreaid;
    public String m_szContent;
    /**
     * Read from the key userid, while m_ulUserId reads userId; both are kept and parcelled
     * separately.
     */
    public long m_ulUserid;
    public long m_ulDemanduserid;
    public long m_ulCreatetime;
    public long m_ulCreateDate;
    public long m_ulCommentDate;
    public long m_ulUpdatetime;
    public long m_ulMeritcount;
    public long m_ulOrdercount;
    public long m_ulExchange;
    public String m_szOrderstatus;
    public String m_szAddress;
    public String m_szServiceid;
    public String m_szOrderid;
    public String m_szIsevaluation;
    public String m_szIsCollection; // 是否收藏
    public String m_szAuthenticationId;
    public String m_szAgenId;

    public long m_ulMerit; //评价时使用
    public long m_ulQuality;
    public String m_szEvaluationcontent;
    public double m_szGoodrate;

    public String m_szAgencyname;
    public String m_szUsername;
    public String m_szServicename;
    public String m_szAuditContent; //认证信息回复
    public String m_szSpacePic; //空间图片
    /**
     * Not part of the packet; it starts false and travels through the Parcel as a single byte.
     */
    public boolean m_bSelected = false;

    // mylove
    public String m_szRelId;//收藏ID
    public String m_szTitle; //服务名
    public long m_ulAttitude;//服务态度

    //我的订单
    public String m_szOrderNo;
    public long m_ulUserId;

    public long m_ulBaseCreateTime;
    public String m_szProductPic;//产品图片
    public String m_szProductName;//产品名称
    public String m_szOrderStatus;//订单状态
    public String m_szCommentStatus;//评价状态
    public String m_szPayStatus;//支付状态
    /**
     * Filled only from a Parcel or by direct assignment; the packet key orderid goes to
     * m_szOrderid instead.
     */
    public String m_szOrderId;//订单ID
    public String m_szAgencyBaseName;//产品供应商
    public long m_ulCreateId;  //发布人ID
    public long m_lRank1;
    public long m_lRank2;
    /**
     * Read from the key rank, not rank3.
     */
    public long m_lRank3;
    public String m_szPreferInfo;//我的优惠商品详情
    public String m_szNote;//我的偏好-介绍、体验、咨询、服务
    public long m_lIscyq;//是否存在有效的体验券

    /**
     * The unprefixed fields from here to sysAuthentication are not read by the CmdPacket
     * constructor; they get values only by direct assignment or from a Parcel.
     */
    public String image;
    public String title;
    public String baseId;
    public String money;
    public String authenticationName;
    public String moduleType;
    public String relId;
    public ServerNeedListEntity sysAuthentication;

    /**
     * Leaves every field at its default (null, 0 or false) for code that fills the fields itself.
     */
    public ServerListEntity() {

    }

    /**
     * Copies each attribute by key into its field, using GetAttrib for text, GetAttribDB for
     * doubles and GetAttribUL for longs. Some field pairs are fed by keys that differ only in
     * case, such as userid and userId or orderstatus and orderStatus, and each pair member is read
     * on its own.
     */
    public ServerListEntity(CmdPacket cmdPacket) {
        m_szCmd = cmdPacket.GetAttrib("cmd");
        m_szUid = cmdPacket.GetAttrib("uid");

        m_szBaseId = cmdPacket.GetAttrib("baseid");
        m_szAgencyid = cmdPacket.GetAttrib("agencyBaseId");
        m_szAgencyBaseName = cmdPacket.GetAttrib("agencyBaseName");
        m_szName = cmdPacket.GetAttrib("name");
        m_szKind1 = cmdPacket.GetAttrib("kind1");
        m_szModuleType = cmdPacket.GetAttrib("moduleType");
        m_szKind2 = cmdPacket.GetAttrib("kind2");
        m_szKindid1 = cmdPacket.GetAttrib("kindId1");
        m_szKindid2 = cmdPacket.GetAttrib("kindId2");
        m_szImage = cmdPacket.GetAttrib("image");
        m_szCompanyname = cmdPacket.GetAttrib("companyname");
        m_szPrice = cmdPacket.GetAttribDB("price");
        m_dAmount = cmdPacket.GetAttribDB("amount");
        m_szAreaid = cmdPacket.GetAttrib("areaid");
        m_szContent = cmdPacket.GetAttrib("content");
        m_ulCreatetime = cmdPacket.GetAttribUL("createTime");
        m_ulCreateDate = cmdPacket.GetAttribUL("createdate");
        m_ulCommentDate = cmdPacket.GetAttribUL("commentDate");
        m_ulUpdatetime = cmdPacket.GetAttribUL("updatetime");
        m_ulMeritcount = cmdPacket.GetAttribUL("meritcount");
        m_ulOrdercount = cmdPacket.GetAttribUL("ordercount");
        m_ulExchange = cmdPacket.GetAttribUL("exchange");
        m_szOrderstatus = cmdPacket.GetAttrib("orderstatus");
        m_szAddress = cmdPacket.GetAttrib("address");
        m_ulUserid = cmdPacket.GetAttribUL("userid");
        m_ulUserId = cmdPacket.GetAttribUL("userId");
        m_szServiceid = cmdPacket.GetAttrib("serviceid");
        m_szOrderid = cmdPacket.GetAttrib("orderid");

        m_ulMerit = cmdPacket.GetAttribUL("merit"); //评价时使用
        m_ulAttitude=cmdPacket.GetAttribUL("attitude");//服务态度
        m_ulQuality = cmdPacket.GetAttribUL("quality");
        m_szEvaluationcontent = cmdPacket.GetAttrib("evaluationcontent");
        m_szGoodrate = cmdPacket.GetAttribDB("goodrate");
        m_szIsevaluation = cmdPacket.GetAttrib("isevaluation");
        m_szAgenId = cmdPacket.GetAttrib("agencyid");
        m_szAgencyname = cmdPacket.GetAttrib("agencyName");
        m_szServicename = cmdPacket.GetAttrib("servicename");
        m_ulDemanduserid = cmdPacket.GetAttribUL("demanduserid");
        m_szIsCollection = cmdPacket.GetAttrib("iscollection");
        m_szAuthenticationId = cmdPacket.GetAttrib("authenticationId");
        latitude = cmdPacket.GetAttribDB("latitude");
        longitude = cmdPacket.GetAttribDB("longitude");
        m_szUsername = cmdPacket.GetAttrib("username");
        m_szSpacePic = cmdPacket.GetAttrib("pics");
        m_szAuditContent = cmdPacket.GetAttrib("auditcontent");

        // mylove
        m_szRelId = cmdPacket.GetAttrib("relId");
        m_szTitle = cmdPacket.GetAttrib("title");

        m_ulBaseCreateTime = cmdPacket.GetAttribUL("baseCreateTime");
        m_szProductPic = cmdPacket.GetAttrib("productPic");
        m_szProductName = cmdPacket.GetAttrib("productName");
        m_szOrderStatus = cmdPacket.GetAttrib("orderStatus");
        m_szCommentStatus = cmdPacket.GetAttrib("commentStatus");
        m_szPayStatus = cmdPacket.GetAttrib("payStatus");
        m_szOrderNo = cmdPacket.GetAttrib("orderNo");
        m_ulCreateId = cmdPacket.GetAttribUL("createId");
        m_szPreferInfo = cmdPacket.GetAttrib("preferInfo");
        m_lRank1 = cmdPacket.GetAttribUL("rank1");
        m_lRank2 = cmdPacket.GetAttribUL("rank2");
        m_lRank3 = cmdPacket.GetAttribUL("rank");
        m_szNote = cmdPacket.GetAttrib("note");
        m_lIscyq=cmdPacket.GetAttribUL("iscyq");
    }

    /**
     * Must read fields in exactly the order writeToParcel writes them; adding or moving a field on
     * one side only shifts every later read onto the wrong value.
     */
    protected ServerListEntity(Parcel in) {
        m_szCmd = in.readString();
        m_szUid = in.readString();
        // relId is read third, right after m_szUid, because writeToParcel writes it there rather
        // than with the other unprefixed fields.
        relId = in.readString();
        m_szBaseId = in.readString();
        m_szAgencyid = in.readString();
        m_szName = in.readString();
        m_szKind1 = in.readString();
        m_szKind2 = in.readString();
        m_szKindid1 = in.readString();
        m_szKindid2 = in.readString();
        m_szImage = in.readString();
        m_szCompanyname = in.readString();
        m_szPrice = in.readDouble();
        m_dAmount = in.readDouble();
        m_szPriceStr = in.readString();
        m_szModuleType = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
        m_szAreaid = in.readString();
        m_szContent = in.readString();
        m_ulCreatetime = in.readLong();
        m_ulCreateDate = in.readLong();
        m_ulCommentDate = in.readLong();
        m_ulUpdatetime = in.readLong();
        m_ulMeritcount = in.readLong();
        m_ulOrdercount = in.readLong();
        m_ulExchange = in.readLong();
        m_szOrderstatus = in.readString();
        m_szAddress = in.readString();
        m_ulUserid = in.readLong();
        m_ulUserId = in.readLong();
        m_szServiceid = in.readString();
        m_szOrderid = in.readString();
        m_ulMerit = in.readLong();
        m_ulAttitude = in.readLong();
        m_ulQuality = in.readLong();
        m_szEvaluationcontent = in.readString();
        m_szGoodrate = in.readDouble();
        m_szIsevaluation = in.readString();
        m_szAgenId = in.readString();
        m_szAgencyname = in.readString();
        m_szUsername = in.readString();
        m_szServicename = in.readString();
        m_ulDemanduserid = in.readLong();
        m_szIsCollection = in.readString();
        m_szAuthenticationId = in.readString();
        m_szAuditContent = in.readString();
        m_szSpacePic = in.readString();
        // Any nonzero byte becomes true; writeToParcel writes 1 or 0.
        m_bSelected = in.readByte() != 0;
        m_szRelId = in.readString();
        m_szTitle = in.readString();
        m_ulBaseCreateTime = in.readLong();
        m_szProductPic = in.readString();
        m_szProductName = in.readString();
        m_szOrderStatus = in.readString();
        m_szCommentStatus = in.readString();
        m_szPayStatus = in.readString();
        m_szOrderNo = in.readString();
        m_szOrderId = in.readString();
        m_szAgencyBaseName = in.readString();
        m_ulCreateId = in.readLong();
        m_szPreferInfo = in.readString();
        m_lRank1 = in.readLong();
        m_lRank2 = in.readLong();
        m_lRank3 = in.readLong();
        m_szNote = in.readString();
        m_lIscyq = in.readLong();
        baseId = in.readString();
        title = in.readString();
        moduleType = in.readString();
        money = in.readString();
        // Loaded with ServerNeedListEntity's class loader so its CREATOR can be found;
        // writeParcelable may have stored null here, which reads back as null.
        sysAuthentication = in.readParcelable(ServerNeedListEntity.class.getClassLoader());
        image = in.readString();
        authenticationName = in.readString();
    }

    /**
     * Android uses this to rebuild entities from a Parcel and to allocate arrays of them.
     */
    public static final Creator<ServerListEntity> CREATOR = new Creator<ServerListEntity>() {
        @Override
        public ServerListEntity createFromParcel(Parcel in) {
            return new ServerListEntity(in);
        }

        @Override
        public ServerListEntity[] newArray(int size) {
            return new ServerListEntity[size];
        }
    };

    /** The order as the gold order it was paid with, as the evaluate screens read it (amount in gold). */
    public ImsGoldEntity toGoldOrder() {
        ImsGoldEntity order = new ImsGoldEntity();
        // baseId takes m_szOrderid, the value of the packet key orderid, not m_szOrderId.
        order.baseId = m_szOrderid;
        order.orderNumber = m_szOrderNo;
        order.strFwName = m_szProductName;
        order.strFwImageUrl = m_szProductPic;
        order.moduleType = m_szModuleType;
        // Divides by 100 and casts to long, which drops the fraction toward zero: 12345 becomes
        // 123.45 and then "123", 99 becomes "0", and -150 becomes "-1".
        order.money = String.valueOf((long) (m_dAmount / 100));
        // Uses m_ulCreateDate (packet key createdate), not m_ulBaseCreateTime.
        order.baseCreateTime = cn.calmelio.utils.CMTool.getAllTime(m_ulCreateDate);
        return order;
    }

    /**
     * Builds one entity per element in list order; an empty list gives an empty result.
     */
    public static List<ServerListEntity> parse(ArrayList jsonArray) {
        List<ServerListEntity> list = new ArrayList<ServerListEntity>();
        for (int i = 0; i < jsonArray.size(); i++) {
            // Each element must be a String, otherwise the cast throws ClassCastException.
            String strJson = (String) jsonArray.get(i);
            // A fresh CmdPacket per element keeps attributes of one record from carrying into the
            // next.
            CmdPacket cmdPacket = new CmdPacket();
            cmdPacket.SetString(strJson);
            ServerListEntity entity = new ServerListEntity(cmdPacket);
            list.add(entity);
        }
        return list;
    }

    /**
     * Returns 0 because no file descriptors or other special objects are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes fields in the order the Parcel constructor reads them; any change here needs the same
     * change there.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(m_szCmd);
        dest.writeString(m_szUid);
        dest.writeString(relId);
        dest.writeString(m_szBaseId);
        dest.writeString(m_szAgencyid);
        dest.writeString(m_szName);
        dest.writeString(m_szKind1);
        dest.writeString(m_szKind2);
        dest.writeString(m_szKindid1);
        dest.writeString(m_szKindid2);
        dest.writeString(m_szImage);
        dest.writeString(m_szCompanyname);
        dest.writeDouble(m_szPrice);
        dest.writeDouble(m_dAmount);
        dest.writeString(m_szPriceStr);
        dest.writeString(m_szModuleType);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeString(m_szAreaid);
        dest.writeString(m_szContent);
        dest.writeLong(m_ulCreatetime);
        dest.writeLong(m_ulCreateDate);
        dest.writeLong(m_ulCommentDate);
        dest.writeLong(m_ulUpdatetime);
        dest.writeLong(m_ulMeritcount);
        dest.writeLong(m_ulOrdercount);
        dest.writeLong(m_ulExchange);
        dest.writeString(m_szOrderstatus);
        dest.writeString(m_szAddress);
        dest.writeLong(m_ulUserid);
        dest.writeLong(m_ulUserId);
        dest.writeString(m_szServiceid);
        dest.writeString(m_szOrderid);
        dest.writeLong(m_ulMerit);
        dest.writeLong(m_ulAttitude);
        dest.writeLong(m_ulQuality);
        dest.writeString(m_szEvaluationcontent);
        dest.writeDouble(m_szGoodrate);
        dest.writeString(m_szIsevaluation);
        dest.writeString(m_szAgenId);
        dest.writeString(m_szAgencyname);
        dest.writeString(m_szUsername);
        dest.writeString(m_szServicename);
        dest.writeLong(m_ulDemanduserid);
        dest.writeString(m_szIsCollection);
        dest.writeString(m_szAuthenticationId);
        dest.writeString(m_szAuditContent);
        dest.writeString(m_szSpacePic);
        // Stores the boolean as 1 or 0, since it is written as a byte.
        dest.writeByte((byte) (m_bSelected ? 1 : 0));
        dest.writeString(m_szRelId);
        dest.writeString(m_szTitle);
        dest.writeLong(m_ulBaseCreateTime);
        dest.writeString(m_szProductPic);
        dest.writeString(m_szProductName);
        dest.writeString(m_szOrderStatus);
        dest.writeString(m_szCommentStatus);
        dest.writeString(m_szPayStatus);
        dest.writeString(m_szOrderNo);
        dest.writeString(m_szOrderId);
        dest.writeString(m_szAgencyBaseName);
        dest.writeLong(m_ulCreateId);
        dest.writeString(m_szPreferInfo);
        dest.writeLong(m_lRank1);
        dest.writeLong(m_lRank2);
        dest.writeLong(m_lRank3);
        dest.writeString(m_szNote);
        dest.writeLong(m_lIscyq);
        dest.writeString(baseId);
        dest.writeString(title);
        dest.writeString(moduleType);
        dest.writeString(money);
        // Passes the same flags on to the nested entity's own writeToParcel.
        dest.writeParcelable(sysAuthentication, flags);
        dest.writeString(image);
        dest.writeString(authenticationName);
    }
}
