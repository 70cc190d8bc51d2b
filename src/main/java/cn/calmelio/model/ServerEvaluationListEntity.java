/*
 * Turns server packet strings into records of an evaluation, and carries those records between
 * Android components through a Parcel. parse wraps each string in a fresh CmdPacket and hands it
 * to the packet constructor, which reads every field by key name. writeToParcel and the Parcel
 * constructor carry the same thirteen fields in one fixed order, and nothing but that shared order
 * links the two.
 */
package cn.calmelio.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.calmelio.utils.cmdpacket.CmdPacket;

import java.util.ArrayList;
import java.util.List;

public class ServerEvaluationListEntity implements Parcelable {
    public String m_szUid;
    public long   m_ulUserid;
    public String m_szServiceid;
    public String m_szOrderid;
    public long   m_ulMerit;
    public long   m_ulAttitude;
    public long   m_ulQuality;
    public double m_szGoodrate;
    public String m_szEvaluationcontent;
    public long   m_ulCreatetime;
    public long   m_ulUpdatetime;
    public String m_szUsername;
    public long   m_ulEvaluationcreatetime;

    /**
     * Each field is looked up by its key name, so the order of these lookups does not have to
     * match the order used in the parcel.
     */
    public ServerEvaluationListEntity (CmdPacket pak)
    {
        m_szUid                  = pak.GetAttrib("uid");
        m_ulCreatetime           = pak.GetAttribUL("createtime");
        m_ulUpdatetime           = pak.GetAttribUL("updatetime");
        m_ulUserid               = pak.GetAttribUL("userid");
        m_szServiceid            = pak.GetAttrib("serviceid");
        m_szOrderid              = pak.GetAttrib("orderid");
        m_ulMerit                = pak.GetAttribUL("merit");
        m_ulAttitude             = pak.GetAttribUL("attitude");
        m_ulQuality              = pak.GetAttribUL("quality");
        m_szGoodrate             = pak.GetAttribDB("goodrate");
        m_szEvaluationcontent    = pak.GetAttrib("evaluationcontent");
        m_szUsername             = pak.GetAttrib("username");
        m_ulEvaluationcreatetime = pak.GetAttribUL("evaluationcreatetime");
    }

    /**
     * Every element of the raw list must be a String holding one packet's text, or the cast throws
     * ClassCastException. An empty list gives an empty result, and the output keeps the input
     * order.
     */
    public static List<ServerEvaluationListEntity> parse(ArrayList jsonArray) {
        List<ServerEvaluationListEntity> entities = new ArrayList<>();
        for (int i = 0; i < jsonArray.size(); i++) {

            String strJson = (String) jsonArray.get(i);
            // Each element gets its own packet object, so one entry's parsed attributes are not
            // reused for the next.
            CmdPacket pak = new CmdPacket();
            pak.SetString(strJson);
            ServerEvaluationListEntity entity  = new ServerEvaluationListEntity(pak);
            entities.add(entity);
        }
        return entities;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.m_szUid);
        dest.writeLong(this.m_ulUserid);
        dest.writeString(this.m_szServiceid);
        dest.writeString(this.m_szOrderid);
        dest.writeLong(this.m_ulMerit);
        dest.writeLong(this.m_ulAttitude);
        dest.writeLong(this.m_ulQuality);

        dest.writeDouble(this.m_szGoodrate);
        dest.writeString(this.m_szEvaluationcontent);
        dest.writeLong(this.m_ulCreatetime);
        dest.writeLong(this.m_ulUpdatetime);
        dest.writeString(this.m_szUsername);
        dest.writeLong(this.m_ulEvaluationcreatetime);

    }

    /**
     * The Parcelable contract needs this static field, because the platform uses it to rebuild
     * single instances and arrays from a parcel.
     */
    public static final Creator<ServerEvaluationListEntity> CREATOR = new Creator<ServerEvaluationListEntity>() {
        @Override
        public ServerEvaluationListEntity createFromParcel(Parcel source) {
            return new ServerEvaluationListEntity(source);
        }

        @Override
        public ServerEvaluationListEntity[] newArray(int size) {
            return new ServerEvaluationListEntity[size];
        }
    };

    /**
     * Reads the values back in writeToParcel's order. For example, the eighth value is goodrate,
     * read with readDouble to match its writeDouble.
     */
    protected ServerEvaluationListEntity(Parcel in) {


        this.m_szUid                  = in.readString();
        this.m_ulUserid               = in.readLong();
        this.m_szServiceid            = in.readString();
        this.m_szOrderid              = in.readString();
        this.m_ulMerit                = in.readLong();
        this.m_ulAttitude             = in.readLong();
        this.m_ulQuality              = in.readLong();

        this.m_szGoodrate             = in.readDouble();
        this.m_szEvaluationcontent    = in.readString();
        this.m_ulCreatetime           = in.readLong();
        this.m_ulUpdatetime           = in.readLong();
        this.m_szUsername             = in.readString();
        this.m_ulEvaluationcreatetime = in.readLong();
    }
}
