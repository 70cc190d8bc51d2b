/*
 * Wraps a wealth sum read from a CmdPacket attribute and passes it between Android components as a
 * Parcelable, writing and reading the single double in matching order.
 */
package cn.calmelio.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.calmelio.utils.cmdpacket.CmdPacket;

/**
 * 我的财富
 */
public class MyWealthEntity implements Parcelable {
    /**
     * Copies the packet's sum attribute into sum through GetAttribDB.
     */
    public MyWealthEntity(CmdPacket cmdPacket) {
        sum = cmdPacket.GetAttribDB("sum");
    }

    public double sum;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(this.sum);
    }

    public MyWealthEntity() {
    }

    /**
     * Reads back the one double that writeToParcel wrote.
     */
    protected MyWealthEntity(Parcel in) {
        this.sum = in.readDouble();
    }

    public static final Creator<MyWealthEntity> CREATOR = new Creator<MyWealthEntity>() {
        @Override
        public MyWealthEntity createFromParcel(Parcel source) {
            return new MyWealthEntity(source);
        }

        @Override
        public MyWealthEntity[] newArray(int size) {
            return new MyWealthEntity[size];
        }
    };
}
