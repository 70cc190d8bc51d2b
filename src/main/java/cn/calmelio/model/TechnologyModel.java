/*
 * Models a listing for a technology, service or patent, either offered or sought, read from a
 * CmdPacket. The command name of the packet decides the type label in m_szType, so one class
 * serves six list commands. parse builds one model per JSON string. The Parcel writer and the
 * Parcel constructor move fourteen fields in one shared order.
 */
package cn.calmelio.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.cmdpacket.CmdPacket;

import java.util.ArrayList;
import java.util.List;

public class TechnologyModel implements Parcelable {

    /**
     * m_ulDeadlineTime and m_szPublishType are strings that are never read from the packet. They
     * keep whatever a caller assigns, null by default, and still go through the Parcel.
     */
    public String m_szID,m_szContent,m_szIndustry,m_szInfoType,m_szCooperationType,m_szTradeType,m_szMaturitytype,
            m_szPublishType,m_szInvestment,m_ulDeadlineTime,m_szTitle,m_szPatentnum;
    public long m_ulDeadlinedate;
    public String m_szType,m_szIndustryJson,m_szCooperationTypeJson;

    /**
     * An empty constructor for building a model by hand. Every string starts null and the deadline
     * starts at 0.
     */
    public TechnologyModel() {

    }
    public TechnologyModel(CmdPacket cmdPacket) {
        m_szID = cmdPacket.GetAttrib("id");
        m_szTitle = cmdPacket.GetAttrib("title");
        m_szIndustry = cmdPacket.GetAttrib("industry");
        // The <br/> replacement runs first, so those tags are already newline characters before
        // CMTool.HtmlText processes the text.
        m_szContent = CMTool.HtmlText(cmdPacket.GetAttrib("content").replace("<br/>", "\n"));
        m_ulDeadlinedate = cmdPacket.GetAttribUL("deadlinedate");
        m_szInvestment = cmdPacket.GetAttrib("investment");
        m_szCooperationType = cmdPacket.GetAttrib("cooperationType");
        m_szInfoType = cmdPacket.GetAttrib("infoType");
        m_szTradeType = cmdPacket.GetAttrib("tradetype");
        m_szMaturitytype = cmdPacket.GetAttrib("maturitytype");
        m_szPatentnum = cmdPacket.GetAttrib("patentnum");
        // 按命令类型确定条目类型
        switch (cmdPacket.GetCmd()){
            case "FETCH_CG_PROJECT_LIST":
                m_szType = "我有技术";
                break;
            case "FETCH_CG_SERVICE_LIST":
                m_szType = "我有服务";
                break;
            case "FETCH_CG_PATENT_LIST":
                m_szType = "我有专利";
                break;
            case "FETCH_XQ_PROJECT_LIST":
                m_szType = "我找专利";
                break;
            case "FETCH_XQ_TECHNOLOGY_LIST":
                m_szType = "我找技术";
                break;
            case "FETCH_XQ_SERVICE_LIST":
                m_szType = "我找服务";
                break;
        }
    }

    /**
     * 数据的解析
     */
    public static List<TechnologyModel> parse(ArrayList jsonArray) {

        // One model per element, in input order. Each model takes its type label from its own
        // packet's command.
        List<TechnologyModel> list = new ArrayList<>();
        for (int i = 0; i < jsonArray.size(); i++) {
            String strJson = (String) jsonArray.get(i);
            CmdPacket cmdPacket = new CmdPacket();
            cmdPacket.SetString(strJson);
            TechnologyModel entity = new TechnologyModel(cmdPacket);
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
        dest.writeString(this.m_szID);
        dest.writeString(this.m_szTitle);
        dest.writeString(this.m_szContent);
        dest.writeString(this.m_szIndustry);
        dest.writeString(this.m_szInfoType);
        dest.writeString(this.m_szCooperationType);
        dest.writeString(this.m_szTradeType);
        dest.writeString(this.m_szPatentnum);
        dest.writeString(this.m_szMaturitytype);
        // The single long sits among the strings, so the reader takes it at the same position.
        dest.writeLong(this.m_ulDeadlinedate);
        dest.writeString(this.m_ulDeadlineTime);
        dest.writeString(this.m_szInvestment);
        dest.writeString(this.m_szType);
        dest.writeString(this.m_szPublishType);
    }

    protected TechnologyModel(Parcel in) {
        this.m_szID = in.readString();
        this.m_szTitle = in.readString();
        this.m_szContent = in.readString();
        this.m_szIndustry = in.readString();
        this.m_szInfoType = in.readString();
        this.m_szCooperationType = in.readString();
        this.m_szTradeType = in.readString();
        this.m_szPatentnum = in.readString();
        this.m_szMaturitytype = in.readString();
        this.m_ulDeadlinedate = in.readLong();
        this.m_ulDeadlineTime = in.readString();
        this.m_szInvestment = in.readString();
        this.m_szType = in.readString();
        this.m_szPublishType = in.readString();
    }

    /**
     * Android uses this to rebuild models and typed arrays from a Parcel.
     */
    public static final Creator<TechnologyModel> CREATOR = new Creator<TechnologyModel>() {
        @Override
        public TechnologyModel createFromParcel(Parcel source) {
            return new TechnologyModel(source);
        }

        @Override
        public TechnologyModel[] newArray(int size) {
            return new TechnologyModel[size];
        }
    };


}
