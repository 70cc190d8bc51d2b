/*
 * Selectable template item for the guide page. parse builds instances from a list of JSON strings
 * via CmdPacket, the selection state lives in isChecked, and Parcelable lets the items be handed
 * to another component.
 */
package cn.calmelio.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.calmelio.utils.cmdpacket.CmdPacket;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 引导页查询需要模板
 */

public class GuideNeedMode implements Parcelable {
    /**
     * This flag is never read from the packet and never written to the Parcel. It starts false and
     * is false again on any instance rebuilt by CREATOR.
     */
    private boolean isChecked;
    public String m_szDescription;
    public String m_szID;

    /**
     * No-arg constructor for building an item by hand through the setters; every field starts null
     * or false.
     */
    public GuideNeedMode() {
    }

    public GuideNeedMode(CmdPacket cmdPacket) {
        this.m_szDescription = cmdPacket.GetAttrib("description");
        this.m_szID = cmdPacket.GetAttrib("id");

    }

    /**
     * Each element must be a String or the cast fails. One fresh CmdPacket per element supplies
     * the description and id attributes, and an empty input gives an empty list.
     */
    public static List<GuideNeedMode> parse(ArrayList jsonArray) {

        List<GuideNeedMode> list = new ArrayList<>();
        for (int i = 0; i < jsonArray.size(); i++) {
            String strJson = (String) jsonArray.get(i);
            CmdPacket cmdPacket = new CmdPacket();
            cmdPacket.SetString(strJson);
            GuideNeedMode entity = new GuideNeedMode(cmdPacket);
            list.add(entity);

        }
        return list;
    }

    public String getDescription() {
        return m_szDescription;
    }

    public void setDescription(String m_szDescription) {
        this.m_szDescription = m_szDescription;
    }

    public String getID() {
        return m_szID;
    }

    public void setID(String m_szID) {
        this.m_szID = m_szID;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * ID is written before description, and the Parcel constructor reads them in that same order.
     * CREATOR builds instances through that constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(m_szID);
        dest.writeString(m_szDescription);
    }

    protected GuideNeedMode(Parcel in) {
        m_szID = in.readString();
        m_szDescription = in.readString();
    }

    public static final Creator<GuideNeedMode> CREATOR = new Creator<GuideNeedMode>() {
        @Override
        public GuideNeedMode createFromParcel(Parcel in) {
            return new GuideNeedMode(in);
        }

        @Override
        public GuideNeedMode[] newArray(int size) {
            return new GuideNeedMode[size];
        }
    };
}
