/*
 * One hot-search term, read from the "searchtext" attribute of a CmdPacket. parse converts a raw
 * list of JSON strings into these entities, and Parcelable carries the single string across
 * Android components.
 */
package cn.calmelio.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.calmelio.utils.cmdpacket.CmdPacket;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 热门搜索实体类
 */

public class HotSearchEntity implements Parcelable {

    public String m_szSearchtext;

    public HotSearchEntity(CmdPacket cmdPacket) {
        this.m_szSearchtext = cmdPacket.GetAttrib("searchtext");
    }

    /**
     * Elements must be Strings or the cast throws. Each one goes into a new CmdPacket, the result
     * keeps the input order, and an empty input gives an empty list.
     */
    public static List<HotSearchEntity> parse(ArrayList jsonArray) {

        List<HotSearchEntity> list = new ArrayList<>();
        for (int i = 0; i < jsonArray.size(); i++) {
            String strJson = (String) jsonArray.get(i);
            CmdPacket cmdPacket = new CmdPacket();
            cmdPacket.SetString(strJson);
            HotSearchEntity entity = new HotSearchEntity(cmdPacket);
            list.add(entity);

        }
        return list;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Only the search text is parceled, and the Parcel constructor reads back that one string.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.m_szSearchtext);
    }

    public HotSearchEntity() {
    }

    protected HotSearchEntity(Parcel in) {
        this.m_szSearchtext = in.readString();
    }

    public static final Parcelable.Creator<HotSearchEntity> CREATOR = new Parcelable.Creator<HotSearchEntity>() {
        @Override
        public HotSearchEntity createFromParcel(Parcel source) {
            return new HotSearchEntity(source);
        }

        @Override
        public HotSearchEntity[] newArray(int size) {
            return new HotSearchEntity[size];
        }
    };
}
