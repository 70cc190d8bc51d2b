/*
 * Maps one online course chapter from a CmdPacket into eight public string fields: course, level
 * and parent identifiers, a title, and video, ppt and PDF URLs. parse converts a list of packet
 * strings into chapters, using one CmdPacket for each. The class travels between Android
 * components as a Parcelable whose writer and reader share one field order.
 */
package cn.calmelio.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.calmelio.utils.cmdpacket.CmdPacket;

import java.util.ArrayList;
import java.util.List;

public class OnlineChapterDetailsModel implements Parcelable {

    public String m_szIdCourse;
    public String m_szIdLevel;
    public String m_szBaseid;
    public String m_szTitle;
    public String m_szVideoUrl;
    public String m_szIdParent;
    public String m_szPpturl;
    public String m_szPdfurl;

    public OnlineChapterDetailsModel(){

    }

    public OnlineChapterDetailsModel(CmdPacket cmdPacket) {
        m_szIdCourse = cmdPacket.GetAttrib("idCourse");
        m_szIdLevel = cmdPacket.GetAttrib("idLevel");
        m_szBaseid = cmdPacket.GetAttrib("baseid");
        m_szTitle = cmdPacket.GetAttrib("title");
        m_szVideoUrl = cmdPacket.GetAttrib("videoUrl");
        m_szIdParent = cmdPacket.GetAttrib("idParent");
        // The lookup keys are pptUrl and pdfUrl in camelCase; the field names differ in case, but
        // only the key strings decide what is read from the packet.
        m_szPpturl = cmdPacket.GetAttrib("pptUrl");
        m_szPdfurl = cmdPacket.GetAttrib("pdfUrl");
    }

    /**
     * Elements must be Strings or the cast throws ClassCastException. An empty list gives an empty
     * result, and chapter order follows the input.
     */
    public static List<OnlineChapterDetailsModel> parse(ArrayList jsonArray) {
        List<OnlineChapterDetailsModel> list = new ArrayList<>();

        for (int i = 0; i < jsonArray.size(); i++) {
            String strJson = (String) jsonArray.get(i);
            CmdPacket cmdPacket = new CmdPacket();
            cmdPacket.SetString(strJson);
            OnlineChapterDetailsModel entity = new OnlineChapterDetailsModel(cmdPacket);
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
        dest.writeString(this.m_szIdCourse);
        dest.writeString(this.m_szIdLevel);
        dest.writeString(this.m_szBaseid);
        dest.writeString(this.m_szTitle);
        dest.writeString(this.m_szVideoUrl);
        dest.writeString(this.m_szIdParent);
        dest.writeString(this.m_szPpturl);
        dest.writeString(this.m_szPdfurl);
    }

    protected OnlineChapterDetailsModel(Parcel in) {
        this.m_szIdCourse = in.readString();
        this.m_szIdLevel = in.readString();
        this.m_szBaseid = in.readString();
        this.m_szTitle = in.readString();
        this.m_szVideoUrl = in.readString();
        this.m_szIdParent = in.readString();
        this.m_szPpturl = in.readString();
        this.m_szPdfurl = in.readString();
    }

    public static final Creator<OnlineChapterDetailsModel> CREATOR = new Creator<OnlineChapterDetailsModel>() {
        @Override
        public OnlineChapterDetailsModel createFromParcel(Parcel source) {
            return new OnlineChapterDetailsModel(source);
        }

        @Override
        public OnlineChapterDetailsModel[] newArray(int size) {
            return new OnlineChapterDetailsModel[size];
        }
    };
}
