/*
 * Models a sign-in record (image, address, remark and creation time) read from a CmdPacket and
 * carried as a Parcelable. parse builds one record per JSON string. The Parcel writer and reader
 * share one order: image, address, time, remark.
 */
package cn.calmelio.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.calmelio.utils.cmdpacket.CmdPacket;

import java.util.ArrayList;
import java.util.List;

public class SignModel implements Parcelable {

    public String m_szImage, m_szAddress, m_szRemark;
    /**
     * Although its prefix is sz, this field is a long. It is read with GetAttribUL and goes
     * through the Parcel as a long.
     */
    public long m_szCreateTime;

    public SignModel(CmdPacket cmdPacket) {
        m_szAddress = cmdPacket.GetAttrib("address");
        m_szRemark = cmdPacket.GetAttrib("remark");
        m_szCreateTime = cmdPacket.GetAttribUL("createTime");
        m_szImage = cmdPacket.GetAttrib("image");
    }


    /**
     * 数据的解析
     */
    public static List<SignModel> parse(ArrayList jsonArray) {

        // One record per element, in input order. An empty input gives an empty list.
        List<SignModel> list = new ArrayList<>();
        for (int i = 0; i < jsonArray.size(); i++) {
            String strJson = (String) jsonArray.get(i);
            CmdPacket cmdPacket = new CmdPacket();
            cmdPacket.SetString(strJson);
            SignModel entity = new SignModel(cmdPacket);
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
        dest.writeString(this.m_szImage);
        dest.writeString(this.m_szAddress);
        // The long sits between two strings, so the reader must take it at the same position.
        dest.writeLong(this.m_szCreateTime);
        dest.writeString(this.m_szRemark);
    }

    protected SignModel(Parcel in) {
        this.m_szImage = in.readString();
        this.m_szAddress = in.readString();
        this.m_szCreateTime = in.readLong();
        this.m_szRemark = in.readString();
    }

    /**
     * Android uses this to rebuild records and typed arrays from a Parcel.
     */
    public static final Creator<SignModel> CREATOR = new Creator<SignModel>() {
        @Override
        public SignModel createFromParcel(Parcel source) {
            return new SignModel(source);
        }

        @Override
        public SignModel[] newArray(int size) {
            return new SignModel[size];
        }
    };


}
