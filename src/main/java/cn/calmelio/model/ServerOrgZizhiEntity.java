/*
 * Models one qualification record tied to an agency (image, title, content and creation time),
 * built from a CmdPacket and passed around as a Parcelable. parse turns a list of JSON strings
 * into entities in the same order. The Parcel writer and reader handle the six strings in one
 * shared order.
 */
package cn.calmelio.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.calmelio.utils.cmdpacket.CmdPacket;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe: 资质的实体类
 */

public class ServerOrgZizhiEntity implements Parcelable {
    /**
     * All six fields are strings. This includes the creation time, which is kept as the packet
     * text and is not converted to a number.
     */
    public String m_szUid,m_szAgencyid,m_szImage,m_szTitle,m_szContent,m_szCreatetime;

    public ServerOrgZizhiEntity(CmdPacket cmdPacket) {
        // Unlike ServerOrgEntity, the id here comes from the "uid" key.
        m_szUid = cmdPacket.GetAttrib("uid");
        m_szAgencyid = cmdPacket.GetAttrib("agencyid");
        m_szImage = cmdPacket.GetAttrib("image");
        m_szTitle = cmdPacket.GetAttrib("title");
        m_szContent = cmdPacket.GetAttrib("content");
        m_szCreatetime = cmdPacket.GetAttrib("createtime");
    }

    /**
     * 数据的解析
     */
    public static List<ServerOrgZizhiEntity> parse(ArrayList jsonArray) {

        // One entity per element, in input order. Each element must be a String or the cast
        // throws.
        List<ServerOrgZizhiEntity> list = new ArrayList<>();
        for (int i = 0; i < jsonArray.size(); i++) {
            String strJson = (String) jsonArray.get(i);
            CmdPacket cmdPacket = new CmdPacket();
            cmdPacket.SetString(strJson);
            ServerOrgZizhiEntity entity = new ServerOrgZizhiEntity(cmdPacket);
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
        // The Parcel constructor reads these six strings in exactly this order.
        dest.writeString(this.m_szUid);
        dest.writeString(this.m_szAgencyid);
        dest.writeString(this.m_szImage);
        dest.writeString(this.m_szTitle);
        dest.writeString(this.m_szContent);
        dest.writeString(this.m_szCreatetime);
    }

    protected ServerOrgZizhiEntity(Parcel in) {
        this.m_szUid = in.readString();
        this.m_szAgencyid = in.readString();
        this.m_szImage = in.readString();
        this.m_szTitle = in.readString();
        this.m_szContent = in.readString();
        this.m_szCreatetime = in.readString();
    }

    /**
     * Android uses this to rebuild records and typed arrays from a Parcel.
     */
    public static final Creator<ServerOrgZizhiEntity> CREATOR = new Creator<ServerOrgZizhiEntity>() {
        @Override
        public ServerOrgZizhiEntity createFromParcel(Parcel source) {
            return new ServerOrgZizhiEntity(source);
        }

        @Override
        public ServerOrgZizhiEntity[] newArray(int size) {
            return new ServerOrgZizhiEntity[size];
        }
    };


}
