/*
 * Model for one guide-page entry built from server data. parse turns a raw list of JSON strings
 * into entities: each string is loaded into its own CmdPacket and read field by field through
 * GetAttrib. Parcelable lets the list move between Android components, and writeToParcel and the
 * Parcel constructor must keep the same field order.
 */
package cn.calmelio.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.calmelio.utils.cmdpacket.CmdPacket;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 我要办的引导页接口查询返回
 */

public class GuideEntity implements Parcelable {

    public String m_szIndustury;
    public String m_szModuleCode;
    public String m_szBaseId;
    public String m_szStage;
    public String m_szCity;

    public GuideEntity(CmdPacket cmdPacket) {
        this.m_szIndustury = cmdPacket.GetAttrib("industury");
        this.m_szModuleCode = cmdPacket.GetAttrib("moduleCode");
        this.m_szStage = cmdPacket.GetAttrib("stage");
        this.m_szBaseId = cmdPacket.GetAttrib("baseid");
        this.m_szCity = cmdPacket.GetAttrib("city");


    }

    /**
     * Every element must be a String, or the cast throws ClassCastException. An empty list yields
     * an empty result, and the output keeps the input order.
     */
    public static List<GuideEntity> parse(ArrayList jsonArray) {

        List<GuideEntity> list = new ArrayList<>();
        for (int i = 0; i < jsonArray.size(); i++) {
            String strJson = (String) jsonArray.get(i);
            // A new packet per element keeps attributes from one entry out of the next.
            CmdPacket cmdPacket = new CmdPacket();
            cmdPacket.SetString(strJson);
            GuideEntity entity = new GuideEntity(cmdPacket);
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
        // The parcel order is industury, moduleCode, baseId, stage, city, which differs from the
        // order the CmdPacket constructor reads them. Only the write here and the Parcel read need
        // to agree.
        dest.writeString(m_szIndustury);
        dest.writeString(m_szModuleCode);
        dest.writeString(m_szBaseId);
        dest.writeString(m_szStage);
        dest.writeString(m_szCity);

    }

    protected GuideEntity(Parcel in) {
        m_szIndustury = in.readString();
        m_szModuleCode = in.readString();
        m_szBaseId = in.readString();
        m_szStage = in.readString();
        m_szCity = in.readString();
    }

    public static final Creator<GuideEntity> CREATOR = new Creator<GuideEntity>() {
        @Override
        public GuideEntity createFromParcel(Parcel source) {
            return new GuideEntity(source);
        }

        @Override
        public GuideEntity[] newArray(int size) {
            return new GuideEntity[size];
        }
    };
}
