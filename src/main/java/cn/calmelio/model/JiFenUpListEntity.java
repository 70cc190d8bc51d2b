/*
 * Holds four score-related strings (reducescore, addscore, logincount, sumscore), stored exactly
 * as read from a key/value packet. parse builds one entity per string of a list, each through its
 * own CmdPacket. The entity can be passed between Android components as a Parcelable whose four
 * strings are written and read in the same order.
 */
package cn.calmelio.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.calmelio.utils.cmdpacket.CmdPacket;

import java.util.ArrayList;
import java.util.List;

public class JiFenUpListEntity implements Parcelable {
    /**
     * The numbers are kept as text, so callers must parse them before doing arithmetic.
     */
    public String m_szReducescore;          //当月积分所减
    public String m_szAddscore;             // 加上新闻加的 登陆所加的
    public String m_szLogincount;           // 当月登陆天数
    public String m_szSumScore;             // 当前总积分

    public JiFenUpListEntity(CmdPacket cmdPacket) {
        m_szReducescore = cmdPacket.GetAttrib("reducescore");
        m_szAddscore = cmdPacket.GetAttrib("addscore");
        m_szLogincount = cmdPacket.GetAttrib("logincount");
        m_szSumScore = cmdPacket.GetAttrib("sumscore");
    }

    // 解析
    public static List<JiFenUpListEntity> parse(ArrayList jsonArray) {

        String strJson;                 // json字串
        CmdPacket cmdPacket;            // 解析
        List<JiFenUpListEntity> list = new ArrayList<>();

        // Empty input gives an empty list; a non-String element throws ClassCastException at the
        // cast.
        for (int i = 0; i < jsonArray.size(); i++) {
            strJson = (String) jsonArray.get(i);
            cmdPacket = new CmdPacket();
            cmdPacket.SetString(strJson);
            JiFenUpListEntity entity = new JiFenUpListEntity(cmdPacket);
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
        dest.writeString(this.m_szReducescore);
        dest.writeString(this.m_szAddscore);
        dest.writeString(this.m_szLogincount);
        dest.writeString(this.m_szSumScore);
    }

    /**
     * Reads the four strings in the order writeToParcel writes them; there is no no-argument
     * constructor, so instances come only from a packet or a Parcel.
     */
    protected JiFenUpListEntity(Parcel in) {
        this.m_szReducescore = in.readString();
        this.m_szAddscore = in.readString();
        this.m_szLogincount = in.readString();
        this.m_szSumScore = in.readString();
    }

    public static final Creator<JiFenUpListEntity> CREATOR = new Creator<JiFenUpListEntity>() {
        @Override
        public JiFenUpListEntity createFromParcel(Parcel source) {
            return new JiFenUpListEntity(source);
        }

        @Override
        public JiFenUpListEntity[] newArray(int size) {
            return new JiFenUpListEntity[size];
        }
    };
}
