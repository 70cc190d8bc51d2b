/*
 * Holds one hot keyword, built either from a CmdPacket's key attribute or by unpacking an Android
 * Parcel. parse turns a list of raw packet strings into entities, one per element and in the same
 * order. writeToParcel and the Parcel constructor move the single string field, so the two must
 * stay in step if fields are added.
 */
package cn.calmelio.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.calmelio.utils.cmdpacket.CmdPacket;

import java.util.ArrayList;
import java.util.List;

/**
 * 热点关键字实体
 */
public class DayListenHotKeyListEntity implements Parcelable {

    public static final Creator<DayListenHotKeyListEntity> CREATOR = new Creator<DayListenHotKeyListEntity>() {
        @Override
        public DayListenHotKeyListEntity createFromParcel(Parcel in) {
            return new DayListenHotKeyListEntity(in);
        }

        @Override
        public DayListenHotKeyListEntity[] newArray(int size) {
            return new DayListenHotKeyListEntity[size];
        }
    };
    /*获取到热点的数据*/
    public String m_szKey;

    /**
     * The no-arg form leaves m_szKey null.
     */
    public DayListenHotKeyListEntity(){
    }

    public DayListenHotKeyListEntity(CmdPacket cmdPacket) {
        this.m_szKey = cmdPacket.GetAttrib("key");
    }

    /**
     * 解析数据
     *
     * @param jsonArray 未经解析的数据
     * @return 数据模型集合
     */
    public static List<DayListenHotKeyListEntity> parse(ArrayList jsonArray) {
        CmdPacket cmdPacket;
        DayListenHotKeyListEntity mData;
        String strJson;
        List<DayListenHotKeyListEntity> list = new ArrayList<DayListenHotKeyListEntity>();

        // Each element must be a String; any other type throws ClassCastException at the cast, and
        // a null list fails on size(). An empty list yields an empty result.
        for (int i = 0; i < jsonArray.size(); ++i) {
            strJson = (String) jsonArray.get(i);
            cmdPacket = new CmdPacket();
            cmdPacket.SetString(strJson);
            mData = new DayListenHotKeyListEntity(cmdPacket);
            list.add(mData);
        }
        return list;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.m_szKey);
    }

    protected DayListenHotKeyListEntity(Parcel in) {
        this.m_szKey = in.readString();
    }
}
