/*
 * Models a service type that can hold sub-types in m_ListSub, so the entries form a tree. The
 * CmdPacket constructor fills only the flat fields, which leaves the sub-list empty until a caller
 * fills it; parse does this for each JSON string of a list. Through a Parcel the whole tree is
 * carried: writeTypedList calls each child's writeToParcel in turn, and createTypedArrayList
 * rebuilds the children with the same CREATOR.
 */
package cn.calmelio.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.calmelio.utils.cmdpacket.CmdPacket;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe: 服务的类型类
 */

public class ServerTypeListEntity implements Parcelable {

    /**
     * isSelect and m_szIsSelect are two separate selection flags. Neither is read from the packet,
     * and both are carried through the Parcel.
     */
    public boolean isSelect;
    public String m_szUid,m_szUseridTemp,m_szName,m_szCreatetime,m_szUserid,m_szParentid;
    public boolean m_szIsSelect = false;
    public ArrayList<ServerTypeListEntity> m_ListSub = new ArrayList<ServerTypeListEntity>();

    public ServerTypeListEntity(CmdPacket cmdPacket) {
        m_szUid = cmdPacket.GetAttrib("id");
        m_szCreatetime = cmdPacket.GetAttrib("createtime");
        // m_szUserid is filled from the "description" key.
        m_szUserid = cmdPacket.GetAttrib("description");
        m_szParentid = cmdPacket.GetAttrib("parentid");
        m_szName = cmdPacket.GetAttrib("name");
    }


    /**
     * 数据的解析
     */
    public static List<ServerTypeListEntity> parse(ArrayList jsonArray) {

        // One entity per element, in input order, and each with an empty sub-list.
        List<ServerTypeListEntity> list = new ArrayList<>();
        for (int i = 0; i < jsonArray.size(); i++) {
            String strJson = (String) jsonArray.get(i);
            CmdPacket cmdPacket = new CmdPacket();
            cmdPacket.SetString(strJson);
            ServerTypeListEntity entity = new ServerTypeListEntity(cmdPacket);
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
        dest.writeByte(this.isSelect ? (byte) 1 : (byte) 0);
        dest.writeString(this.m_szUid);
        dest.writeString(this.m_szCreatetime);
        dest.writeString(this.m_szUserid);
        // m_szUseridTemp is never filled from a packet. It is written as whatever a caller
        // assigned, and null by default.
        dest.writeString(this.m_szUseridTemp);
        dest.writeString(this.m_szParentid);
        dest.writeString(this.m_szName);
        dest.writeByte(this.m_szIsSelect ? (byte) 1 : (byte) 0);
        // Writing the children last lets each child write its own fields and its own sub-list, to
        // any depth.
        dest.writeTypedList(this.m_ListSub);
    }

    /**
     * A no-arg constructor for building entries by hand. The sub-list starts empty, the strings
     * start null and both flags start false.
     */
    public ServerTypeListEntity() {

    }

    protected ServerTypeListEntity(Parcel in) {
        this.isSelect = in.readByte() != 0;
        this.m_szUid = in.readString();
        this.m_szCreatetime = in.readString();
        this.m_szUserid = in.readString();
        this.m_szUseridTemp = in.readString();
        this.m_szParentid = in.readString();
        this.m_szName = in.readString();
        this.m_szIsSelect = in.readByte() != 0;
        // createTypedArrayList returns a new list that replaces the empty one from the field
        // initializer.
        this.m_ListSub = in.createTypedArrayList(ServerTypeListEntity.CREATOR);
    }

    public static final Creator<ServerTypeListEntity> CREATOR = new Creator<ServerTypeListEntity>() {
        @Override
        public ServerTypeListEntity createFromParcel(Parcel source) {
            return new ServerTypeListEntity(source);
        }

        @Override
        public ServerTypeListEntity[] newArray(int size) {
            return new ServerTypeListEntity[size];
        }
    };
}
