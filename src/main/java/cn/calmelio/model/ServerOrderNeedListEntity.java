/*
 * Holds one row of a service appointment list, read from a CmdPacket, and carries it between
 * Android components as a Parcelable. parse turns each JSON string of a list into a CmdPacket and
 * then into one entity. writeToParcel and the Parcel constructor move the ten fields in one fixed
 * order, four longs and then six strings, so the two must always change together.
 */
package cn.calmelio.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.calmelio.utils.cmdpacket.CmdPacket;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe: 服务预约列表实体
 */

public class ServerOrderNeedListEntity implements Parcelable {

    /**
     * The numeric fields are read with GetAttribUL and go through the Parcel as longs. The text
     * fields are read with GetAttrib and go through as strings.
     */
    public long m_ulSubmittime,m_ulCreatetime;
    public long m_ulAgencyid, m_ulUserid;
    public String m_szDemandName,m_szDemandid,m_szId,m_szAgencyname,m_szStatus,m_szUsername;

    /**
     * Returns the same static CREATOR that the Parcel machinery uses.
     */
    public static Creator<ServerOrderNeedListEntity> getCREATOR() {
        return CREATOR;
    }

    public ServerOrderNeedListEntity(CmdPacket cmdPacket) {
        m_ulSubmittime = cmdPacket.GetAttribUL("submittime");
        m_ulCreatetime=cmdPacket.GetAttribUL("createtime");
        m_ulAgencyid = cmdPacket.GetAttribUL("agencyid");
        m_ulUserid = cmdPacket.GetAttribUL("userid");
        m_szDemandName=cmdPacket.GetAttrib("demandName");
        m_szDemandid = cmdPacket.GetAttrib("demandid");
        m_szId = cmdPacket.GetAttrib("id");
        m_szAgencyname = cmdPacket.GetAttrib("agencyname");
        m_szStatus = cmdPacket.GetAttrib("status");
        m_szUsername = cmdPacket.GetAttrib("username");

    }


    /**
     * 数据的解析
     */
    public static List<ServerOrderNeedListEntity> parse(ArrayList jsonArray) {

        // The output keeps the input order and has one entry per element, so an empty input gives
        // an empty list. Each element must be a String, or the cast below throws
        // ClassCastException.
        List<ServerOrderNeedListEntity> list = new ArrayList<>();
        for (int i = 0; i < jsonArray.size(); i++) {
            String strJson = (String) jsonArray.get(i);
            CmdPacket cmdPacket = new CmdPacket();
            // Each element gets its own new CmdPacket, so no two rows share parsed state.
            cmdPacket.SetString(strJson);
            ServerOrderNeedListEntity entity = new ServerOrderNeedListEntity(cmdPacket);
            list.add(entity);
        }
        return list;
    }

    @Override
    public int describeContents() {
        // Zero tells Android that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the Parcel layout. The Parcel constructor reads in exactly this sequence,
        // so inserting or moving a field on one side only shifts every later value.
        dest.writeLong(this.m_ulSubmittime);
        dest.writeLong(this.m_ulCreatetime);
        dest.writeLong(this.m_ulAgencyid);
        dest.writeLong(this.m_ulUserid);
        dest.writeString(this.m_szDemandName);
        dest.writeString(this.m_szDemandid);
        dest.writeString(this.m_szId);
        dest.writeString(this.m_szAgencyname);
        dest.writeString(this.m_szStatus);
        dest.writeString(this.m_szUsername);
    }

    protected ServerOrderNeedListEntity(Parcel in) {
        this.m_ulSubmittime = in.readLong();
        this.m_ulCreatetime = in.readLong();
        this.m_ulAgencyid = in.readLong();
        this.m_ulUserid = in.readLong();
        this.m_szDemandName = in.readString();
        this.m_szDemandid = in.readString();
        this.m_szId = in.readString();
        this.m_szAgencyname = in.readString();
        this.m_szStatus = in.readString();
        this.m_szUsername = in.readString();
    }

    /**
     * Android calls createFromParcel to rebuild an entity from bytes written by writeToParcel, and
     * newArray to allocate typed arrays.
     */
    public static final Creator<ServerOrderNeedListEntity> CREATOR = new Creator<ServerOrderNeedListEntity>() {
        @Override
        public ServerOrderNeedListEntity createFromParcel(Parcel source) {
            return new ServerOrderNeedListEntity(source);
        }

        @Override
        public ServerOrderNeedListEntity[] newArray(int size) {
            return new ServerOrderNeedListEntity[size];
        }
    };

}
