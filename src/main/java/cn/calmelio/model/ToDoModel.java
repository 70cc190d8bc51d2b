/*
 * Holds one to-do or system message, filled either from a CmdPacket's named attributes or from a
 * Parcel. parse turns a list of JSON strings into models: it loads each string into a fresh
 * CmdPacket, and the packet constructor then reads the attributes. writeToParcel and the Parcel
 * constructor must list the same fields in the same order, because a Parcel is read back by
 * position. CREATOR hands each Parcel to that constructor.
 */
package cn.calmelio.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.calmelio.utils.cmdpacket.CmdPacket;

import java.util.ArrayList;
import java.util.List;

public class ToDoModel implements Parcelable {

    public ToDoModel() {

    }

    /**
     * Reads each field by its attribute key. m_ulUserId and m_ulToId both come from the "touid"
     * key, so they hold the same value, and m_nStatus comes from "result".
     */
    public ToDoModel(CmdPacket cmdPacket) {
        m_ulUID = cmdPacket.GetAttribUL("uid");
        m_ulUserId = cmdPacket.GetAttribUL("touid");
        m_ulFromId = cmdPacket.GetAttribUL("fromuid");
        m_ulToId = cmdPacket.GetAttribUL("touid");
        m_ulGroupId = cmdPacket.GetAttribUL("groupid");
        m_nType = cmdPacket.GetAttribUS("type");
        m_szTitle = cmdPacket.GetAttrib("title");
        m_szDetail = cmdPacket.GetAttrib("msg");
        m_szData = cmdPacket.GetAttrib("data");
        m_szFromUserName = cmdPacket.GetAttrib("fromusername");
        m_ulTime = cmdPacket.GetAttribUL("time");
        m_nStatus = cmdPacket.GetAttribUL("result");
        m_ulUserHeader = cmdPacket.GetAttribUL("userheader");
        m_ulHeaderPhoto = cmdPacket.GetAttribUL("headerphoto");
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, including title, sender name,
     * detail and data, which differs from declaration order. Adding a field means adding it at the
     * same position in both methods.
     */
    protected ToDoModel(Parcel in) {
        m_ulUID = in.readLong();
        m_ulUserId = in.readLong();
        m_ulFromId = in.readLong();
        m_ulToId = in.readLong();
        m_ulGroupId = in.readLong();
        m_nType = in.readInt();
        m_szTitle = in.readString();
        m_szFromUserName = in.readString();
        m_szDetail = in.readString();
        m_szData = in.readString();
        m_ulTime = in.readLong();
        m_nStatus = in.readLong();
        m_ulUserHeader = in.readLong();
        m_ulHeaderPhoto = in.readLong();
    }

    @Override
    public int describeContents() {
        // Zero means the flattened contents carry no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(m_ulUID);
        dest.writeLong(m_ulUserId);
        dest.writeLong(m_ulFromId);
        dest.writeLong(m_ulToId);
        dest.writeLong(m_ulGroupId);
        dest.writeInt(m_nType);
        dest.writeString(m_szTitle);
        dest.writeString(m_szFromUserName);
        dest.writeString(m_szDetail);
        dest.writeString(m_szData);
        dest.writeLong(m_ulTime);
        dest.writeLong(m_nStatus);
        dest.writeLong(m_ulUserHeader);
        dest.writeLong(m_ulHeaderPhoto);
    }

    /**
     * Parcelable requires this. createFromParcel delegates to the Parcel constructor, and newArray
     * returns an array of nulls of the requested size.
     */
    public static final Parcelable.Creator<ToDoModel> CREATOR = new Parcelable.Creator<ToDoModel>() {
        @Override
        public ToDoModel createFromParcel(Parcel source) {
            return new ToDoModel(source);
        }

        @Override
        public ToDoModel[] newArray(int size) {
            return new ToDoModel[size];
        }
    };

    public long m_ulUID; // 消息ID
    public long m_ulUserId;        // 对应用户的UID
    public long m_ulFromId;
    public long m_ulToId;
    public long m_ulGroupId;   // 对应群的GroupId
    public int m_nType;            // 系统消息类型
    public String m_szTitle;
    public String m_szFromUserName;
    public String m_szDetail;
    public String m_szData;
    public long m_ulTime;            // 消息来的时间戳
    public long m_nStatus;            // 消息发送的结果
    /**
     * The default 0 holds only for models built with the no-argument constructor, since the other
     * two constructors overwrite both header fields.
     */
    public long m_ulUserHeader = 0;
    public long m_ulHeaderPhoto = 0;

    /**
     * Each element must be a String in the packet's text form, or the cast throws
     * ClassCastException. An empty input gives an empty list, and the output keeps the input
     * order.
     */
    public static List<ToDoModel> parse(ArrayList jsonArray) {
        List<ToDoModel> list = new ArrayList<ToDoModel>();
        for (int i = 0; i < jsonArray.size(); i++) {
            String strJson = (String) jsonArray.get(i);
            CmdPacket cmdPacket = new CmdPacket();
            cmdPacket.SetString(strJson);
            ToDoModel entity = new ToDoModel(cmdPacket);
            list.add(entity);
        }
        return list;
    }

}
