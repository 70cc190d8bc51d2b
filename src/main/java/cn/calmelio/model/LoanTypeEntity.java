/*
 * Holds a loan investment type with an id, a name, a selection flag and a list of
 * EntrepreneurTypeListEntity sub-entries. The CmdPacket constructor and parse fill only the id and
 * name, so the flag starts false and the sub-list starts empty until set through the public
 * fields. Parceling carries all four fields, and the list is rebuilt through its element type's
 * CREATOR.
 */
package cn.calmelio.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.calmelio.utils.cmdpacket.CmdPacket;

import java.util.ArrayList;
import java.util.List;

/**
 * 贷款投资类型
 */
public class LoanTypeEntity implements Parcelable {
    //ID
    public String m_szID;
    //名称
    public String m_szName;
    //是否被选中
    public boolean m_szIsSelect = false;
    //子类
    public ArrayList<EntrepreneurTypeListEntity> m_ListSub = new ArrayList<>();

    /**
     * Leaves the id and name null; the flag and sub-list keep their field initialisers, false and
     * an empty list.
     */
    public LoanTypeEntity() {
    }

    public LoanTypeEntity(CmdPacket cmdPacket) {
        m_szName = cmdPacket.GetAttrib("name");
        m_szID = cmdPacket.GetAttrib("id");
    }

    public static List<LoanTypeEntity> parse(ArrayList jsonArray) {

        List<LoanTypeEntity> list = new ArrayList<LoanTypeEntity>();
        for (int i = 0; i < jsonArray.size(); i++) {
            String strJson = (String) jsonArray.get(i);

            CmdPacket cmdPacket = new CmdPacket();
            cmdPacket.SetString(strJson);
            LoanTypeEntity listEntity = new LoanTypeEntity(cmdPacket);
            list.add(listEntity);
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
        dest.writeString(this.m_szName);
        // The boolean is stored as one byte, 1 for true and 0 for false, and the reader treats any
        // non-zero byte as true.
        dest.writeByte(this.m_szIsSelect ? (byte) 1 : (byte) 0);
        // Each sub-entry is flattened with its own writeToParcel. The reader rebuilds them with
        // EntrepreneurTypeListEntity.CREATOR, so both sides must use the same element type.
        dest.writeTypedList(this.m_ListSub);
    }

    protected LoanTypeEntity(Parcel in) {
        this.m_szID = in.readString();
        this.m_szName = in.readString();
        this.m_szIsSelect = in.readByte() != 0;
        this.m_ListSub = in.createTypedArrayList(EntrepreneurTypeListEntity.CREATOR);
    }

    public static final Creator<LoanTypeEntity> CREATOR = new Creator<LoanTypeEntity>() {
        @Override
        public LoanTypeEntity createFromParcel(Parcel source) {
            return new LoanTypeEntity(source);
        }

        @Override
        public LoanTypeEntity[] newArray(int size) {
            return new LoanTypeEntity[size];
        }
    };
}
