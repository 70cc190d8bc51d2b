/*
 * Holds one service case record, built from a CmdPacket or restored from a Parcel. The CmdPacket
 * constructor reads the agency ID and both timestamps as longs with GetAttribUL, and the remaining
 * seven values as strings; parse applies it to each serialized string in a list. The Parcel order
 * differs from the declaration order, because content is written after title, so writeToParcel and
 * the Parcel constructor must be changed together.
 */
package cn.calmelio.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.calmelio.utils.cmdpacket.CmdPacket;

import java.util.ArrayList;
import java.util.List;

public class ServerCaseListEntity implements Parcelable {
    public String m_szUid;
    public long m_ulAgencyid;
    public String m_szContent;
    public long m_ulCreatetime;
    public long m_ulUpdatetime;
    public String m_szServiceid;
    public String m_szTitle;
    public String m_szUsername;
    public String m_szKind1;
    public String m_szKind2;


    public ServerCaseListEntity(CmdPacket cp) {
        m_szUid = cp.GetAttrib("uid");                      /**用户id*/
        m_ulAgencyid = cp.GetAttribUL("agencyid");          /**机构id*/
        m_szContent =cp.GetAttrib("content");               /**内容*/
        m_ulCreatetime = cp.GetAttribUL("createtime");      /**创建时间*/
        m_ulUpdatetime = cp.GetAttribUL("updatetime");      /**更新时间*/
        m_szServiceid = cp.GetAttrib("serviceid");
        m_szTitle = cp.GetAttrib("title");
        m_szUsername = cp.GetAttrib("username");
        m_szKind1 = cp.GetAttrib("kind1");
        m_szKind2 = cp.GetAttrib("kind2");
    }

    /**
     * Returns a new list in input order. An empty input gives an empty output, and a non-String
     * element throws ClassCastException.
     */
    public static List<ServerCaseListEntity> parse(ArrayList json) {
        List<ServerCaseListEntity> mArrayList = new ArrayList<>();
        for (int i = 0; i < json.size(); i++) {
            String jObject = (String) json.get(i);
            CmdPacket mCmdPacket = new CmdPacket();
            mCmdPacket.SetString(jObject);
            ServerCaseListEntity mServerCaseListEntity = new ServerCaseListEntity(mCmdPacket);
            mArrayList.add(mServerCaseListEntity);
        }
        return mArrayList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The sequence is a string, three longs, then six strings ending with kind2, with content
     * coming right after title.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.m_szUid);
        dest.writeLong(this.m_ulAgencyid);
        dest.writeLong(this.m_ulCreatetime);
        dest.writeLong(this.m_ulUpdatetime);
        dest.writeString(this.m_szServiceid);
        dest.writeString(this.m_szTitle);
        dest.writeString(this.m_szContent);
        dest.writeString(this.m_szUsername);
        dest.writeString(this.m_szKind1);
        dest.writeString(this.m_szKind2);
    }

    /**
     * Reads the same sequence back. Reading in declaration order instead would take a string where
     * a long was written and shift every later value.
     */
    protected ServerCaseListEntity(Parcel in) {
        this.m_szUid = in.readString();
        this.m_ulAgencyid = in.readLong();
        this.m_ulCreatetime = in.readLong();
        this.m_ulUpdatetime = in.readLong();
        this.m_szServiceid = in.readString();
        this.m_szTitle = in.readString();
        this.m_szContent = in.readString();
        this.m_szUsername = in.readString();
        this.m_szKind1 = in.readString();
        this.m_szKind2 = in.readString();
    }

    public static final Creator<ServerCaseListEntity> CREATOR = new Creator<ServerCaseListEntity>() {
        @Override
        public ServerCaseListEntity createFromParcel(Parcel source) {
            return new ServerCaseListEntity(source);
        }

        @Override
        public ServerCaseListEntity[] newArray(int size) {
            return new ServerCaseListEntity[size];
        }
    };
}
