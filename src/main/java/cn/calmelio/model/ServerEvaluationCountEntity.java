/*
 * Holds four review counts (overall, good, middle and bad), read as longs from a CmdPacket and
 * carried across a Parcel in that same order. parse builds one entity per serialized string in a
 * list. Nothing here checks that the overall count equals the sum of the other three.
 */
package cn.calmelio.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.calmelio.utils.cmdpacket.CmdPacket;

import java.util.ArrayList;
import java.util.List;

public class ServerEvaluationCountEntity implements Parcelable {
    public long m_ulCountall;
    public long m_ulCountgood;
    public long m_ulCountmiddle;
    public long m_ulCountbad;

    public ServerEvaluationCountEntity(CmdPacket cp) {
        m_ulCountall = cp.GetAttribUL("countall");
        m_ulCountgood = cp.GetAttribUL("countgood");
        m_ulCountmiddle = cp.GetAttribUL("countmiddle");
        m_ulCountbad = cp.GetAttribUL("countbad");
    }

    /**
     * Keeps input order. An empty input yields an empty list, and a non-String element throws
     * ClassCastException at the cast.
     */
    public static List<ServerEvaluationCountEntity> parse(ArrayList json) {
        List<ServerEvaluationCountEntity> mArrayList = new ArrayList<>();
        for (int i = 0; i < json.size(); i++) {
            String jObject = (String) json.get(i);
            CmdPacket mCmdPacket = new CmdPacket();
            mCmdPacket.SetString(jObject);
            ServerEvaluationCountEntity mServerEvaluationCountEntity = new ServerEvaluationCountEntity(mCmdPacket);
            mArrayList.add(mServerEvaluationCountEntity);
        }
        return mArrayList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes four longs in declaration order. The Parcel constructor reads them back in that exact
     * order, so reordering one side alone swaps the counts.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.m_ulCountall);
        dest.writeLong(this.m_ulCountgood);
        dest.writeLong(this.m_ulCountmiddle);
        dest.writeLong(this.m_ulCountbad);
    }

    protected ServerEvaluationCountEntity(Parcel in) {
        this.m_ulCountall = in.readLong();
        this.m_ulCountgood = in.readLong();
        this.m_ulCountmiddle = in.readLong();
        this.m_ulCountbad = in.readLong();
    }

    public static final Creator<ServerEvaluationCountEntity> CREATOR = new Creator<ServerEvaluationCountEntity>() {
        @Override
        public ServerEvaluationCountEntity createFromParcel(Parcel source) {
            return new ServerEvaluationCountEntity(source);
        }

        @Override
        public ServerEvaluationCountEntity[] newArray(int size) {
            return new ServerEvaluationCountEntity[size];
        }
    };
}
